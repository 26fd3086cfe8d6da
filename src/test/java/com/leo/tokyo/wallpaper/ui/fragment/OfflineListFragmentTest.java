/*
 * Checks that the first fragment of MainActivity lists every file in FileUtil's offline folder and
 * that a tap opens the photo viewer for that file. The folder is filled and loadOfflineList() is
 * called before the activity is built, so the grid reads the prepared list. Glide is torn down
 * after each test so its singleton does not carry over into the next Robolectric application.
 */
package com.leo.tokyo.wallpaper.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalmevan.ad.waterfall.AdsManager;
import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.ui.activity.MainActivity;
import com.leo.tokyo.wallpaper.ui.activity.PhotoOnlineViewActivity;
import com.leo.tokyo.wallpaper.util.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OfflineListFragmentTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void showsEveryOfflinePhotoAndATapOpensTheViewerWithType0() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AdsManager.getInstance().init(app, true);
        File folder = FileUtil.getInstance(app).getOfflineFolder();
        folder.mkdirs();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            // The files are empty; only their names and count matter to the grid.
            new File(folder, name).createNewFile();
        }
        FileUtil.getInstance(app).loadOfflineList();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment at index 0 is taken to be the offline list.
        RecyclerView grid = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_photo);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 1 is expected to be b.png, so the test relies on the list keeping the order a,
        // b, c.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoOnlineViewActivity.class.getName(), intent.getComponent().getClassName());
        // Offline photos send type 0, where the online grid sends 1.
        assertEquals(0, intent.getIntExtra("type", -1));
        assertEquals(new File(folder, "b.png").getAbsolutePath(), intent.getStringExtra("extra_photo_click_signature"));
    }
}
