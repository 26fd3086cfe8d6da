/*
 * Downloads a JSON configuration in the background from one of three mirror URLs picked at random,
 * then stores what it contains. doInBackground drives the flow: fetchConfig returns the parsed
 * object or null, fetchAdConfig unpacks the nested ads_config object into the AdsManager
 * singleton, and the fanpage and shop strings go into SharedPreferenceFactory.
 * SharedPreferenceFactory must already be initialised, as the application's onCreate does at
 * startup. A failed download stores nothing, and a missing key stops storing at the point where it
 * is read.
 */
package com.leo.tokyo.wallpaper.config;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.leo.tokyo.wallpaper.util.LogDebug;
import com.leo.tokyo.wallpaper.util.SharedPreferenceFactory;
import com.dalmevan.ad.waterfall.AdsManager;
import com.dalmevan.ad.waterfall.model.AdModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetcher extends AsyncTask<Void, Void, Void> {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;

    /**
     * Only one entry is tried per run; if it fails, the run ends without trying another.
     */
    private String[] configUrl = {
            "https://config-one.example/config.json",
            "https://config-two.example/config.json",
            "https://config-three.example/config.json"
    };

    public ConfigFetcher(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Fetch config from one of the mirrors picked at random
        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2, so each mirror has an equal chance.
        String url = configUrl[random.nextInt(configUrl.length)];
        JSONObject jsonObject = fetchConfig(url);
        if (jsonObject != null) {
            try {
                // getJSONObject throws when ads_config is absent, which skips the ad settings and
                // also the fanpage and shop saves below.
                JSONObject adsConfig = jsonObject.getJSONObject("ads_config");
                fetchAdConfig(adsConfig);
                // getString throws JSONException on a missing key, so both values are written only
                // when fanpage and teechip are both present; the teechip value is stored under the
                // key shop.
                String fanpage = jsonObject.getString("fanpage");
                String shop = jsonObject.getString("teechip");
                LogDebug.d(TAG, "adsConfig: " + adsConfig + " " + fanpage + " " + shop);

                // save config
                SharedPreferenceFactory.getInstance().putString("fanpage", fanpage);
                SharedPreferenceFactory.getInstance().putString("shop", shop);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each step saves as soon as it is read, so a failure part way keeps what came before. For
     * example, a missing ad_time still leaves the waterfall saved, and a bad third ad_model entry
     * keeps the first two models.
     */
    public void fetchAdConfig(JSONObject config) {
        if (config == null) return;
        try {
            JSONArray ad_waterfall = config.getJSONArray("ad_waterfall");
            ArrayList<String> lst_waterfalls = new ArrayList<>();
            // Entries are copied in array order, so the saved waterfall keeps the order the config
            // gives.
            for (int i = 0; i < ad_waterfall.length(); i++) {
                lst_waterfalls.add(ad_waterfall.getString(i));
            }

            // save waterfalls
            AdsManager.getInstance().saveWaterFall(lst_waterfalls);

            // save ad time
            long ad_time = config.getLong("ad_time");
            AdsManager.getInstance().setLimitTime(ad_time);

            JSONArray ad_models = config.getJSONArray("ad_model");
            for (int i = 0; i < ad_models.length(); i++) {
                JSONObject ad_model = ad_models.getJSONObject(i);
                String name = ad_model.getString("name");
                String app_id = ad_model.getString("app_id");
                String banner_id = ad_model.getString("banner_id");
                String popup_id = ad_model.getString("popup_id");
                String reward_id = ad_model.getString("reward_id");
                AdsManager.getInstance().saveAdModel(new AdModel(name, app_id, banner_id, popup_id, reward_id));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }


    /**
     * Runs a synchronous OkHttp call, so it must run off the main thread, as doInBackground does.
     * The HTTP status is not examined: only whether the body parses as JSON decides between an
     * object and null, and IO or parse errors are logged as null results.
     */
    public JSONObject fetchConfig(String urlConfig) {
        LogDebug.d(TAG, "url: " + urlConfig);
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(urlConfig)
                    .build();
            Response response = client.newCall(request).execute();
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            Log.e(TAG, "" + e.getLocalizedMessage());
        }
        return null;
    }
}
