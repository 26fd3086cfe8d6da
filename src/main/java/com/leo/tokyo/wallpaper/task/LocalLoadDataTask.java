/*
 * Seeds the database from the data.json asset on a background thread. insertDataToLocalDB parses
 * the asset as a JSON array and inserts one Photo per entry, each with path, thumbnail and created
 * set. The import is skipped when the database already holds at least as many online photos as the
 * asset lists. Nothing happens after completion.
 */
package com.leo.tokyo.wallpaper.task;

import android.content.Context;
import android.os.AsyncTask;

import com.leo.tokyo.wallpaper.db.DBFactory;
import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.util.LogDebug;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalLoadDataTask extends AsyncTask<Void, Void, Void> {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;

    public LocalLoadDataTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        insertDataToLocalDB();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    /**
     * Reads the bundled data.json asset into one string, sizing the buffer from available() and
     * reading it in a single call. It returns null if the asset cannot be opened or read.
     */
    public String loadDataJsonFile() {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open("data.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public void insertDataToLocalDB() {
        try {
            JSONArray jsonArray = new JSONArray(loadDataJsonFile());
            // Guards against importing twice. For example, with 200 entries in the asset and 200
            // or more photos stored, the method returns without inserting.
            if (DBFactory.getInstance().countOnlinePhotos() >= jsonArray.length())
                return;
            LogDebug.i(TAG, "copyExaminationToDB: " + jsonArray.length());
            // A missing key in any entry throws JSONException. Entries before it stay inserted and
            // the rest are skipped.
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject photoObject = jsonArray.getJSONObject(j);
                String path = photoObject.getString("path");
                String thumbnail = photoObject.getString("thumbnail");
                String created = photoObject.getString("created");
                LogDebug.d(TAG, "photo: " + path + "   " + created);
                Photo photo = new Photo().setPath(path).setThumbnail(thumbnail).setCreated(created);
                DBFactory.getInstance().insertPhoto(photo);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
