/*
 * Robolectric tests of the ad waterfall, driven through AdsManager's public calls. Each test
 * re-inits the shared singleton, shows a banner into a fresh FrameLayout and reads the text the
 * serving network adds. Popup outcomes are recorded as words appended to mResult. The assertions
 * expect a network whose ids are empty to fail, so the expected text shows which network served
 * each request.
 */
package com.dalmevan.ad.waterfall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmevan.ad.waterfall.listener.PopupAdsListener;
import com.dalmevan.ad.waterfall.model.AdModel;
import com.leo.tokyo.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final AdsManager mAdsManager = AdsManager.getInstance();
    /**
     * Each callback appends one word and a space, so "close fail " means one closed popup followed
     * by one failed request.
     */
    private String mResult = "";

    private final PopupAdsListener mListener = new PopupAdsListener() {
        @Override
        public void OnShowFail() {
            mResult += "fail ";
        }

        @Override
        public void OnClose() {
            mResult += "close ";
        }
    };

    /**
     * The banner and popup ids are the same, so one argument decides whether both kinds of request
     * of that network succeed.
     */
    private AdModel model(String name, String id) {
        return new AdModel(name, "app", id, id, "reward");
    }

    /** The text of the banner placeholder added, or "" when none was. */
    private String showBanner() {
        FrameLayout banner = new FrameLayout(mContext);
        mAdsManager.showBanner(banner);
        // Reading child 0 relies on the serving network adding one TextView that holds its name.
        return banner.getChildCount() == 0 ? "" : ((TextView) banner.getChildAt(0)).getText().toString();
    }

    @Test
    public void startScreenDefaults_showBannerAndPopup() throws Exception {
        mAdsManager.init(mContext, false,
                new AdModel("admob", mContext.getString(R.string.admob_app_id),
                        mContext.getString(R.string.admob_banner_id),
                        mContext.getString(R.string.admob_interstitial_id),
                        mContext.getString(R.string.admob_reward)),
                new AdModel("unity", mContext.getString(R.string.unity_game_id),
                        mContext.getString(R.string.unity_banner_id),
                        mContext.getString(R.string.unity_popup_id),
                        mContext.getString(R.string.unity_reward_id)));

        assertEquals("AdMob", showBanner());
        mAdsManager.showPopup(mListener);
        assertEquals("close ", mResult);
    }

    @Test
    public void waterfall_followsSavedOrderAndFallsBack() throws Exception {
        mAdsManager.init(mContext, false, model("admob", ""), model("unity", "id"));
        // AdMob has an empty id, so it fails and the waterfall falls through to Unity.
        assertEquals("Unity Ads", showBanner());
        mAdsManager.showPopup(mListener);

        mAdsManager.init(mContext, false, model("admob", "id"), model("unity", "id"));
        // The saved order puts Unity first even though both networks could serve.
        mAdsManager.saveWaterFall(new ArrayList<>(Arrays.asList("unity", "admob")));
        assertEquals("Unity Ads", showBanner());

        mAdsManager.init(mContext, false, model("admob", ""), model("unity", ""));
        // Both networks fail, so no view is added, and the popup request appends fail after the
        // earlier close.
        assertEquals("", showBanner());
        mAdsManager.showPopup(mListener);
        assertEquals("close fail ", mResult);
    }

    @Test
    public void popupWithinLimitTime_failsWithoutAskingNetworks() throws Exception {
        mAdsManager.init(mContext, false, model("admob", "id"));
        mAdsManager.setLimitTime(60000);
        mAdsManager.showPopup(mListener);
        // At 59 s the time since the close is still under 60000 ms, so the second request fails at
        // once. One more second makes it 60 s, which is not less than the limit, so the third
        // request is passed to the networks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        mAdsManager.showPopup(mListener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mAdsManager.showPopup(mListener);
        assertEquals("close fail close ", mResult);
    }

    @Test
    public void savedModel_replacesDefaultAlsoAfterNewInit() throws Exception {
        mAdsManager.init(mContext, false, model("admob", "id"), model("unity", "id"));
        // The saved AdMob model has empty ids, so AdMob fails and Unity serves.
        mAdsManager.saveAdModel(model("admob", ""));
        assertEquals("Unity Ads", showBanner());

        // The new init reads the saved AdMob model from preferences and uses it in place of the
        // model passed in.
        mAdsManager.init(mContext, false, model("admob", "id"), model("unity", "id"));
        assertEquals("Unity Ads", showBanner());
    }

    @Test(expected = NotSupportPlatformException.class)
    public void unknownNetworkName_throws() throws Exception {
        // The unsupported name comes second, so AdMob has already been created when init throws.
        mAdsManager.init(mContext, false, model("admob", "id"), model("facebook", "id"));
    }
}
