/*
 * Downloads wallpaper photo metadata from a paged remote JSON source and inserts each pin into the
 * local database. The starting page comes from the number of photos already stored, treating each
 * album as 50 photos. Pages are then fetched one after another until a request or parse fails.
 * Both the service and NetworkLoadDataTask call this on a background thread, because the HTTP call
 * blocks.
 */
package com.leo.tokyo.wallpaper.task;

import android.util.Base64;

import com.leo.tokyo.wallpaper.db.DBFactory;
import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.util.LogDebug;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLoader {
    public static final String TAG = "DataLoader";

    /**
     * Makes a blocking HTTP GET and parses the whole body as one JSON object. It returns null on a
     * network error or a body that is not valid JSON. The null ends the paging loop in
     * loadDataOfAlbum.
     */
    private static JSONObject loadData(String url) {
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = new OkHttpClient().newCall(request).execute();
            return new JSONObject(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void loadDataOfAlbum() {
        try {
            LogDebug.i(TAG, "count " + DBFactory.getInstance().countOnlinePhotos());
            // Skips albums assumed to be already stored. For example, 120 photos gives 120 / 50 =
            // 2, plus 1, so fetching starts at album "tr3".
            int index = (int) (DBFactory.getInstance().countOnlinePhotos() / 50) + 1;
            JSONObject jsonObject;
            // The loop advances one album at a time and stops at the first album whose fetch
            // returns null.
            do {
                LogDebug.i(TAG, "index " + index);
                String albumName = "tr" + index;
                albumName = albumName.toLowerCase();
                // The base URL is kept Base64-encoded and read back as UTF-8. The album name and
                // "/pins/" are appended to it.
                byte[] b = Base64.decode("aHR0cHM6Ly9hcGkucGludGVyZXN0LmNvbS92My9waWRnZXRzL3NlY3Rpb25zL2xlb3N0dWRpb2RldnRl" +
                        "YW0vMTAwLw==", Base64.DEFAULT);
                String url = new String(b, "UTF-8") + albumName + "/pins/";
                LogDebug.i(TAG, "url: " + url);
                jsonObject = loadData(url);
                if (jsonObject != null) {
                    // A missing "data", "pins" or image key throws JSONException. That exits the
                    // loop and ends the whole load, not just this album.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("pins");
                    LogDebug.i(TAG, "pins size: " + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String thumbnail = jsonArray.getJSONObject(i).getJSONObject("images").getJSONObject("564x").getString("url");
                        // The full-size path is the thumbnail URL with "564x" replaced by "1200x".
                        String path = thumbnail.replace("564x", "1200x");
                        // The pin description is used as the creation date. Parsing only checks
                        // that it starts with a yyyy-MM-dd date; the text is stored unchanged.
                        String created = jsonArray.getJSONObject(i).getString("description");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            dateFormat.parse(created);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // Unparsable descriptions get a fixed default date instead, so every
                            // stored photo has a created value.
                            created = "2019-01-01";
                        }
                        Photo photo = new Photo().setPath(path).setThumbnail(thumbnail).setCreated(created);
                        DBFactory.getInstance().insertPhoto(photo);
                        LogDebug.i(TAG, thumbnail);
                    }
                }
                index++;
            } while (jsonObject != null);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
