package com.leo.tokyo.wallpaper.ui.activity;

import android.app.WallpaperManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewerScratchTest {
    @Test
    public void wm() throws Exception {
        System.out.println("SDK " + android.os.Build.VERSION.SDK_INT);
        System.out.println(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
    }
}
