/*
 * Tests ConfigFetcher against a local ContentServer stub that is started before and closed after
 * each test. Before each test the ads manager is initialised with a placeholder ad model. The test
 * then reads the ad library's own preference file to check what the fetcher saved: the waterfall
 * order, the ad interval and per-network unit ids. The first test runs the whole task on the
 * thread pool and also expects fanpage and shop links in the app's preferences. The second drops
 * the fanpage key from the fetched JSON and expects the ad settings saved but neither link.
 */
package com.leo.tokyo.wallpaper.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dalmevan.ad.waterfall.AdsConstants;
import com.dalmevan.ad.waterfall.AdsManager;
import com.dalmevan.ad.waterfall.model.AdModel;
import com.leo.tokyo.wallpaper.stub.ContentServer;
import com.leo.tokyo.wallpaper.util.SharedPreferenceFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherTest {
    private ContentServer mServer;
    private Context mContext = RuntimeEnvironment.getApplication();
    private SharedPreferences mAdPreferences;

    @Before
    public void setUp() throws Exception {
        mServer = ContentServer.start();
        // The assertions expect unit ids from the served config, not these model values.
        AdsManager.getInstance().init(mContext, true, new AdModel("unity", "game", "banner", "popup", "reward"));
        mAdPreferences = mContext.getSharedPreferences("ad_waterfall_pref", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        mServer.close();
    }

    @Test
    public void fetchesTheConfigOfAMirrorAndStoresAdSettingsFanpageAndShop() throws Exception {
        // The 20-second bound keeps a stalled fetch from hanging the suite, and get() rethrows any
        // failure from the background work.
        new ConfigFetcher(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(20, TimeUnit.SECONDS);
        assertAdSettingsSaved();
        assertEquals("https://fanpage.tokyo-wallpaper.test/", SharedPreferenceFactory.getInstance().getString("fanpage", ""));
        assertEquals("https://shop.tokyo-wallpaper.test/", SharedPreferenceFactory.getInstance().getString("shop", ""));
    }

    @Test
    public void configWithoutFanpageKeepsAdSettingsButStoresNeitherString() {
        // doInBackground is called directly on the test thread, so everything is stored before the
        // asserts run and no executor is involved.
        new ConfigFetcher(mContext) {
            @Override
            public JSONObject fetchConfig(String urlConfig) {
                // Reuses the real fetch and removes only the fanpage key, so the rest of the
                // config stays as served.
                JSONObject config = super.fetchConfig(urlConfig);
                config.remove("fanpage");
                return config;
            }
        }.doInBackground();
        assertAdSettingsSaved();
        // With fanpage missing, the shop link is expected to be skipped as well, so both reads
        // fall back to the empty default.
        assertEquals("", SharedPreferenceFactory.getInstance().getString("fanpage", ""));
        assertEquals("", SharedPreferenceFactory.getInstance().getString("shop", ""));
    }

    private void assertAdSettingsSaved() {
        assertEquals("unity,admob", mAdPreferences.getString(AdsConstants.PREF_AD_WATERFALL, null));
        // getLong throws if the value was stored with another type, so this also checks the
        // interval was saved as a long.
        assertEquals(60000, mAdPreferences.getLong(AdsConstants.PREF_AD_TIME, 0));
        assertEquals("content-admob-banner", mAdPreferences.getString("admob_banner_id", null));
        assertEquals("content-unity-reward", mAdPreferences.getString("unity_reward_id", null));
    }
}
