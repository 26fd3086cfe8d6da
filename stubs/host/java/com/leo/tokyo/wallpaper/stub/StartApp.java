package com.leo.tokyo.wallpaper.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.ui.activity.MainActivity;
import com.leo.tokyo.wallpaper.ui.activity.StartScreen;
import com.leo.tokyo.wallpaper.ui.activity.WebviewActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stands in for the device: the start command (mvn -q test-compile exec:exec@start). It is no test.
 * With the ContentServer up, Robolectric creates the App the manifest names and launches the
 * launcher activity with the launcher intent; the main looper runs in steps of 100 ms of device
 * time (so StartScreen's 1.5 s wait elapses), each step once the background tasks have finished,
 * as on a fast device and network. The activities the app starts are followed until none is started
 * for 5 s; then the screen reached and what it shows is printed. With -Durl=... a second launch
 * follows, as the tap on a notification carrying that url would start StartScreen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final Duration STEP = Duration.ofMillis(100);
    private static final Duration SETTLED = Duration.ofSeconds(5);

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<String> mRoute = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        // What the app and Robolectric write to stderr (the device's logcat) goes to -Dstart.log.
        PrintStream console = System.err;
        String log = System.getProperty("start.log");
        if (log != null) {
            System.setErr(new PrintStream(new FileOutputStream(log), true));
            System.out.println("Log: " + log);
        }
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            console.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String url = System.getProperty("url", "");
        try (ContentServer server = ContentServer.start()) {
            mRoute.add("launcher");
            Activity screen = follow(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
            // An unset -Durl reaches here as the unexpanded Maven expression.
            if (url.length() > 0 && !url.startsWith("${")) {
                print(screen);
                mRoute.clear();
                mRoute.add("notification");
                screen = follow(new Intent(mApp, StartScreen.class).setAction("com.open.app").putExtra("url", url));
            }
            print(screen);
        }
    }

    /** Starts the intent's activity and the ones it leads to; returns the one the app settles on. */
    private Activity follow(Intent intent) throws Exception {
        ActivityController<? extends Activity> current = launch(intent);
        Duration quiet = Duration.ZERO;
        while (quiet.compareTo(SETTLED) < 0) {
            awaitBackgroundTasks();
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            quiet = quiet.plus(STEP);
            Intent next = shadowOf(mApp).getNextStartedActivity();
            if (next != null) {
                current.pause();
                if (current.get().isFinishing()) {
                    current.stop().destroy();
                } else {
                    current.stop();
                }
                current = launch(next);
                quiet = Duration.ZERO;
            }
        }
        return current.get();
    }

    private ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        mRoute.add(type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits, in real time, until the AsyncTask thread pool has no task running or queued. */
    private static void awaitBackgroundTasks() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 3000 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(10);
        }
    }

    private void print(Activity screen) throws InterruptedException {
        System.out.println("Route: " + String.join(" -> ", mRoute));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        if (screen instanceof MainActivity) {
            ViewPager pager = screen.findViewById(R.id.pager);
            FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Fragment fragment = adapter.getItem(i);
                RecyclerView grid = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.lv_photo);
                System.out.println("  Tab \"" + adapter.getPageTitle(i) + "\": " + (grid == null ? "grid not created"
                        : grid.getAdapter().getItemCount() + " photos in the grid, " + grid.getChildCount()
                        + " on screen, " + thumbnailsShown(grid) + " thumbnails loaded"));
            }
            System.out.println("  Tab bar: " + visibility(screen.findViewById(R.id.tab_bar)));
            System.out.println("  Fanpage button: " + visibility(screen.findViewById(R.id.btn_fb)));
            System.out.println("  Shop button: " + visibility(screen.findViewById(R.id.btn_shop)));
            System.out.println("  Version label: " + ((TextView) screen.findViewById(R.id.tv_version)).getText());
        } else if (screen instanceof WebviewActivity) {
            System.out.println("  Web view loaded: " + shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    /** Lets Glide's loads finish (at most 5 s, real time); returns how many cells on screen show a picture. */
    private static int thumbnailsShown(RecyclerView grid) throws InterruptedException {
        int shown = 0;
        for (int i = 0; i < 100; i++) {
            shown = 0;
            for (int c = 0; c < grid.getChildCount(); c++) {
                ImageView thumbnail = grid.getChildAt(c).findViewById(R.id.iv_thumbnail);
                shown += thumbnail != null && thumbnail.getDrawable() != null ? 1 : 0;
            }
            if (shown == grid.getChildCount()) {
                break;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
        }
        return shown;
    }

    private static String visibility(View view) {
        return view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
    }
}
