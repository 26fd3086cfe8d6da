/*
 * Robolectric tests of the app's startup pieces. They check that the preference store returns a
 * stored int and that the photo database accepts an insert and counts it as online. They also
 * check that a database left at schema version 1 still takes inserts after DBFactory.init, and
 * that CopyDataTask fills the offline list from the bundled assets.
 */
package com.leo.tokyo.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.leo.tokyo.wallpaper.db.DBFactory;
import com.leo.tokyo.wallpaper.db.DBHelper;
import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.util.CopyDataTask;
import com.leo.tokyo.wallpaper.util.FileUtil;
import com.leo.tokyo.wallpaper.util.SharedPreferenceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsWithPreferencesDatabaseAndOfflineList() {
        // The cast would throw if the manifest named a different application class, so reaching
        // the assert already shows the type.
        App app = (App) RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        SharedPreferenceFactory.getInstance().putInt("version", 4);
        assertEquals(4, SharedPreferenceFactory.getInstance().getInt("version", 0));
        DBFactory.getInstance().insertPhoto(new Photo().setThumbnail("t").setPath("p").setCreated("2020-01-01"));
        // Exactly one row is expected, so this assumes the database starts empty for this test.
        assertEquals(1, DBFactory.getInstance().countOnlinePhotos());
        // Nothing has been copied in this test, so the offline list is expected to be empty.
        assertEquals(0, FileUtil.getInstance(app).getOfflinePhotos().size());
    }

    @Test
    public void aVersionOneDatabaseOpensAfterAnUpdate() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Deleting first makes the hand-built table below the only schema on disk when DBFactory
        // opens the file.
        app.deleteDatabase(DBHelper.DB_NAME);
        SQLiteDatabase old = app.openOrCreateDatabase(DBHelper.DB_NAME, 0, null);
        // Builds the old three-column layout by hand and stamps version 1, so init opens it
        // through whatever upgrade path the helper has from version 1.
        old.execSQL("CREATE TABLE photos(thumbnail TEXT, path TEXT, created TEXT)");
        old.setVersion(1);
        // Closing releases this handle so the helper can reopen the same file.
        old.close();
        DBFactory.getInstance().init(app);
        DBFactory.getInstance().insertPhoto(new Photo().setThumbnail("t").setPath("p").setCreated("2020-01-01"));
        assertEquals(1, DBFactory.getInstance().countOnlinePhotos());
    }

    @Test
    public void copyDataTaskFillsTheOfflineListWithTheBundledPhotos() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda record completion, since captured locals must be
        // effectively final.
        final boolean[] done = {false};
        new CopyDataTask(app, () -> {
            FileUtil.getInstance(app).loadOfflineList();
            done[0] = true;
        }).execute().get();
        ShadowLooper.idleMainLooper();
        assertTrue(done[0]);
        // One offline photo is expected per file in the assets' photos folder, with the copy of
        // offline_01.png first.
        assertEquals(app.getAssets().list("photos").length, FileUtil.getInstance(app).getOfflinePhotos().size());
        assertTrue(FileUtil.getInstance(app).getOfflinePhotos().get(0).getPath().endsWith("offline_01.png"));
    }
}
