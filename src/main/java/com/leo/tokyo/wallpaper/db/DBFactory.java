/*
 * Lazily created singleton that holds one DBHelper and forwards photo inserts, list reads and
 * counts to it. init must run before any other instance method, because each one delegates to
 * dbHelper; App.onCreate calls it at startup.
 */
package com.leo.tokyo.wallpaper.db;

import android.content.Context;

import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.util.LogDebug;

import java.util.ArrayList;

public class DBFactory {
    private final String TAG = "DBFactory";
    private DBHelper dbHelper;

    private static DBFactory instance = null;

    private DBFactory() {
    }

    public void init(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DBFactory getInstance() {
        if (instance == null) {
            instance = new DBFactory();
        }
        return instance;
    }

    public long insertPhoto(Photo photo){
        return dbHelper.insertPhoto(photo);
    }

    public ArrayList<Photo> getOnlinePhotos(){
        return dbHelper.getOnlinePhotos();
    }

    public long countOnlinePhotos(){
        if (dbHelper == null) {
            LogDebug.d(TAG, "dbHelper null");
        }
        return dbHelper.countOnlinePhotos();
    }
}
