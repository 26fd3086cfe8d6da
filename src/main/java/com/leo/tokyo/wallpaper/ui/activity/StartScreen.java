/*
 * A splash screen that starts app-wide work and then routes onward. It shows the splash image,
 * sets up AdsManager with two ad configurations, and starts config fetching plus local and network
 * data loading. While the stored "version" is below 4 it runs CopyDataTask. That task's success
 * callback loads the offline list, opens the main screen and stores version 4, so later launches
 * skip the copy. Otherwise a "url" extra sends the user to WebviewActivity, and without it the
 * main screen opens after a short delay.
 */
package com.leo.tokyo.wallpaper.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.config.ConfigFetcher;
import com.leo.tokyo.wallpaper.task.LocalLoadDataTask;
import com.leo.tokyo.wallpaper.task.NetworkLoadDataTask;
import com.leo.tokyo.wallpaper.util.CopyDataTask;
import com.leo.tokyo.wallpaper.util.FileUtil;
import com.leo.tokyo.wallpaper.util.LogDebug;
import com.leo.tokyo.wallpaper.util.SharedPreferenceFactory;
import com.dalmevan.ad.waterfall.AdsManager;
import com.dalmevan.ad.waterfall.NotSupportPlatformException;
import com.dalmevan.ad.waterfall.model.AdModel;

public class StartScreen extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start_screen);
        mContext = this;
        RequestOptions options = new RequestOptions().centerCrop();

        // centerCrop fills the ImageView and trims any overflow of the splash image.
        Glide.with(this)
                .load(R.drawable.splash)
                .apply(options)
                .into((ImageView) findViewById(R.id.splash));

        // A NotSupportPlatformException is only printed, and startup goes on without stopping.
        try {
            AdsManager.getInstance().init(
                    this,
                    false,
                    new AdModel("admob",
                            getString(R.string.admob_app_id),
                            getString(R.string.admob_banner_id),
                            getString(R.string.admob_interstitial_id),
                            getString(R.string.admob_reward)),
                    new AdModel("unity",
                            getString(R.string.unity_game_id),
                            getString(R.string.unity_banner_id),
                            getString(R.string.unity_popup_id),
                            getString(R.string.unity_reward_id))
            );
        } catch (NotSupportPlatformException e) {
            e.printStackTrace();
        }


        // Uses the thread pool so the config fetch does not queue behind LocalLoadDataTask, which
        // is started with plain execute().
        new ConfigFetcher(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new LocalLoadDataTask(this).execute();

        // Created up front but executed only when the stored version is below 4.
        CopyDataTask copyDataTask = new CopyDataTask(this, new CopyDataTask.LoadDBSuccessListener() {
            @Override
            public void OnLoadSucessful() {
                FileUtil.getInstance(mContext).loadOfflineList();
                startMainActivity();
                SharedPreferenceFactory.getInstance().putBoolean("first_launch", false);
                // Storing 4 makes the version check fail on the next launch, so the data copy runs
                // only until one copy has succeeded.
                SharedPreferenceFactory.getInstance().putInt("version", 4);
            }
        });
        // The completion listener is empty, so navigation never waits for the network load.
        new NetworkLoadDataTask(this, new NetworkLoadDataTask.OnLoadDataCompletedListener() {
            @Override
            public void OnLoadDataCompleted() {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // A fresh install reads the default 0, which is below 4, so the copy runs. Once 4 is
        // stored, this branch is skipped.
        if (SharedPreferenceFactory.getInstance().getInt("version", 0) < 4) {
            copyDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Intent intent = getIntent();
            if (intent.hasExtra("url")) {
                String openUrl = intent.getStringExtra("url");
                LogDebug.i(TAG, "openUrl: " + openUrl);
                Intent i = new Intent(this, WebviewActivity.class);
                i.putExtra("url", openUrl);
                startActivity(i);
                // Finishing keeps the splash out of the back stack behind the web view.
                finish();
            } else {
                startMainActivity();
            }
        }
    }

    private void startMainActivity() {
        final Intent i = new Intent(getApplicationContext(), MainActivity.class);
        // The 1500 ms delay keeps the splash visible before the main screen opens. finish then
        // removes the splash, so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(i);
                finish();
            }
        }, 1500);
    }
}
