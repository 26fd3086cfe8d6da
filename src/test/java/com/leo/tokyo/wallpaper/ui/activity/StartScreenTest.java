/*
 * Launches StartScreen the way the launcher does and checks which activity it opens next and what
 * it leaves in preferences and offline storage. One ContentServer runs for the whole class, so the
 * requests the splash makes are answered locally. The shared launch() builds the activity, then
 * advances the main looper until a next activity is recorded, and finally waits for the AsyncTask
 * pool to go idle. The tests differ only in whether "version" is preset to 4 and whether a "url"
 * extra is added.
 */
package com.leo.tokyo.wallpaper.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;

import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.stub.ContentServer;
import com.leo.tokyo.wallpaper.util.FileUtil;
import com.leo.tokyo.wallpaper.util.SharedPreferenceFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    // The splash starts the config fetch and the album load: the content server answers them.
    private static ContentServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // start() points the JVM's HTTPS proxy and trust store system properties at the local
        // server; close() restores the earlier values.
        sServer = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        sServer.close();
    }

    /** Launches StartScreen as the launcher does and returns the activity it opens. */
    private Intent launch(Intent intent) throws InterruptedException {
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(StartScreen.class, intent).setup();
        Intent next = null;
        // Each round sleeps 10 ms of real time so background threads can progress, then advances
        // the paused main looper by 100 ms so posted delays fire. The loop stops after 500 rounds,
        // and next stays null if nothing was started by then.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Lets the config fetch and the loads finish before the server stops.
        while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            Thread.sleep(10);
        }
        return next;
    }

    @Test
    public void firstLaunchCopiesTheBundledPhotosThenOpensMainActivity() throws Exception {
        Intent next = launch(new Intent(RuntimeEnvironment.getApplication(), StartScreen.class));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The number of files under assets/photos must equal the offline photos FileUtil lists, so
        // every bundled photo was copied.
        assertEquals(RuntimeEnvironment.getApplication().getAssets().list("photos").length,
                FileUtil.getInstance(RuntimeEnvironment.getApplication()).getOfflinePhotos().size());
        assertEquals(4, SharedPreferenceFactory.getInstance().getInt("version", 0));
        assertFalse(SharedPreferenceFactory.getInstance().getBoolean("first_launch", true));
    }

    @Test
    public void laterLaunchOpensMainActivityWithoutCopying() throws Exception {
        // Presetting the value a first launch stores makes this run a later launch, and the check
        // below expects the offline list to stay empty.
        SharedPreferenceFactory.getInstance().putInt("version", 4);

        Intent next = launch(new Intent(RuntimeEnvironment.getApplication(), StartScreen.class));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, FileUtil.getInstance(RuntimeEnvironment.getApplication()).getOfflinePhotos().size());
    }

    @Test
    public void laterLaunchWithUrlOpensTheWebView() throws Exception {
        SharedPreferenceFactory.getInstance().putInt("version", 4);
        String url = "https://news.example/tokyo";

        Intent next = launch(new Intent(RuntimeEnvironment.getApplication(), StartScreen.class).putExtra("url", url));

        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        // launch() only records the intent, so the WebView activity is built here from it;
        // Robolectric's WebView shadow keeps the last URL it was asked to load.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
