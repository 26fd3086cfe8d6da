/*
 * Checks UpdateDataService against the ContentServer stub. After onCreate the service should be in
 * the foreground with the updating title, and once a start command is handled it should add the
 * server's photos to the database.
 */
package com.leo.tokyo.wallpaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.db.DBFactory;
import com.leo.tokyo.wallpaper.stub.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class UpdateDataServiceTest {

    @Test
    public void refreshGoesIntoTheForegroundAndAddsTheServersPhotos() throws Exception {
        // try-with-resources closes the stub even when an assertion fails.
        try (ContentServer server = ContentServer.start()) {
            ServiceController<UpdateDataService> controller = Robolectric.buildService(UpdateDataService.class,
                    new Intent(RuntimeEnvironment.getApplication(), UpdateDataService.class));
            UpdateDataService service = controller.create().get();

            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.photo_updating),
                    shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());
            controller.startCommand(0, 1);
            // The work happens off the test thread, so this polls for stopSelf up to 1000 times at
            // 10 ms, about ten seconds, then asserts either way.
            for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(10);
            }
            assertTrue(DBFactory.getInstance().countOnlinePhotos() > 0);
        }
    }
}
