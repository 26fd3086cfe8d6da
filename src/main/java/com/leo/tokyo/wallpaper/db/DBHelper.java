/*
 * SQLite helper for one photos table holding thumbnail, path and created text, keyed by thumbnail.
 * DBFactory calls its protected methods: insertPhoto upserts a row, getOnlinePhotos reads every
 * row newest day first into Photo objects, and countOnlinePhotos returns the row count. Query
 * errors are logged and give an empty list or zero instead of being thrown.
 */
package com.leo.tokyo.wallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.util.LogDebug;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    private final String TAG = getClass().getName();

    // -------------------------------------------------------------------------
    // CONSTANTS
    // -------------------------------------------------------------------------
    public static final String DB_NAME = "photodb";
    // -------------------------------------------------------------------------
    // TABLE PHOTOS
    // -------------------------------------------------------------------------
    public static final String TB_PHOTO = "photos";
    /**
     * Column names shared by the schema, the inserts and the cursor reads. Because thumbnail is
     * the primary key, there is at most one row per thumbnail value.
     */
    private final String KEY_CREATED = "created";
    private final String KEY_THUMBNAIL = "thumbnail";
    private final String KEY_PATH = "path";
    // -------------------------------------------------------------------------
    // DATABASE SCHEMA
    // -------------------------------------------------------------------------
    private final String CREATE_ONLINE_TABLE = "CREATE TABLE " + TB_PHOTO + "("
            + KEY_THUMBNAIL + " TEXT PRIMARY KEY," + KEY_PATH + " TEXT," + KEY_CREATED + " TEXT"
            + ")";

    public DBHelper(Context context) {
        // Version 2: opening a database stored at an older version runs onUpgrade, which discards
        // all stored rows.
        super(context, DB_NAME, null, 2);
    }

    // -------------------------------------------------------------------------
    // CREATE TABLE NEW DATABASE
    // -------------------------------------------------------------------------
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_ONLINE_TABLE);
    }

    // -------------------------------------------------------------------------
    // UPGRADE TABLE NEW DATABASE
    // -------------------------------------------------------------------------
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop the old table and create it again; the online photos are fetched anew
        db.execSQL("DROP TABLE IF EXISTS " + TB_PHOTO);
        // Recreates the empty table with the current schema, so the new version starts with no
        // photos.
        onCreate(db);
    }

    // -------------------------------------------------------------------------
    // INSERT ONLINE PHOTO
    // -------------------------------------------------------------------------
    protected long insertPhoto(Photo photo) {
        ContentValues values = new ContentValues();
        values.put(KEY_CREATED, photo.getCreated());
        values.put(KEY_THUMBNAIL, photo.getThumbnail());
        values.put(KEY_PATH, photo.getPath());
        SQLiteDatabase db = this.getWritableDatabase();
        // CONFLICT_REPLACE removes any row with the same thumbnail before inserting, so re-adding
        // a photo updates its path and created value. It returns the new row id, or -1 on failure.
        return db.insertWithOnConflict(TB_PHOTO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Only this method is synchronized on the helper, so concurrent reads of the list are
     * serialised, but inserts and counts are not.
     */
    protected synchronized ArrayList<Photo> getOnlinePhotos() {
        ArrayList<Photo> listPhotos = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // date() reduces created to its day, so photos from the same day have no fixed order among
        // them. Values that date() cannot parse give NULL, which sorts last in descending order.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + TB_PHOTO + " ORDER BY date(" + KEY_CREATED + ") DESC", null)) {
            // An empty table skips the loop and returns the empty list.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String created = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
                        String thumbnail = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL));
                        String path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
                        listPhotos.add(new Photo().setCreated(created).setThumbnail(thumbnail).setPath(path));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogDebug.e(TAG, "getOnlinePhotos " + e.getMessage());
        }
        return listPhotos;
    }

    protected long countOnlinePhotos() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts by loading every row into a cursor and taking getCount; a query error returns 0.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + TB_PHOTO, null)) {
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            LogDebug.e(TAG, "countPhotos " + e.getMessage());
        }
        return 0;
    }

}
