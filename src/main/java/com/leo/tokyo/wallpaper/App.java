package com.leo.tokyo.wallpaper;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.leo.tokyo.wallpaper.db.DBFactory;
import com.leo.tokyo.wallpaper.util.FileUtil;
import com.leo.tokyo.wallpaper.util.SharedPreferenceFactory;

/**
 * Application subclass whose onCreate runs before any activity or service. The singletons set up
 * here must be ready first, because DBFactory calls fail until init has run.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Init SharedPreference Factory
        SharedPreferenceFactory.getInstance().init(this);

        // Init database
        DBFactory.getInstance().init(this);

        // subscribe FCM (on a device FirebaseInitProvider has initialised Firebase already)
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // Load offline photo list
        FileUtil.getInstance(this).loadOfflineList();
    }
}
