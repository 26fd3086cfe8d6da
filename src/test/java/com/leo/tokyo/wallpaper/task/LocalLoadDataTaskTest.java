/*
 * Tests LocalLoadDataTask, which seeds the database from the JSON array returned by
 * loadDataJsonFile. When the database is empty the task is expected to insert one photo per array
 * entry. When the database already holds that many rows it is expected to insert nothing.
 */
package com.leo.tokyo.wallpaper.task;

import static org.junit.Assert.assertEquals;

import com.leo.tokyo.wallpaper.db.DBFactory;
import com.leo.tokyo.wallpaper.model.Photo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalLoadDataTaskTest {
    private LocalLoadDataTask mTask = new LocalLoadDataTask(RuntimeEnvironment.getApplication());

    @Test
    public void seedsTheDatabaseWithThePhotosOfDataJson() throws Exception {
        mTask.execute().get(20, TimeUnit.SECONDS);
        ArrayList<Photo> photos = DBFactory.getInstance().getOnlinePhotos();
        // The expected count is read from the same JSON the task uses, so the file can change
        // without editing the test.
        assertEquals(new JSONArray(mTask.loadDataJsonFile()).length(), photos.size());
        assertEquals("https://img.tokyo-wallpaper.test/564x/d4.png", photos.get(0).getThumbnail());
        assertEquals("https://img.tokyo-wallpaper.test/1200x/d4.png", photos.get(0).getPath());
        assertEquals("2019-06-30", photos.get(0).getCreated());
    }

    @Test
    public void seedingIsSkippedWhenTheDatabaseHoldsAsManyPhotos() throws Exception {
        int size = new JSONArray(mTask.loadDataJsonFile()).length();
        // Filling exactly size rows meets the skip condition; the count staying at size shows
        // nothing was added.
        for (int i = 0; i < size; i++) {
            DBFactory.getInstance().insertPhoto(new Photo().setThumbnail("stored" + i).setPath("p").setCreated("2018-01-01"));
        }
        mTask.execute().get(20, TimeUnit.SECONDS);
        assertEquals(size, DBFactory.getInstance().countOnlinePhotos());
    }
}
