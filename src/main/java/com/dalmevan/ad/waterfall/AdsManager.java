package com.dalmevan.ad.waterfall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.dalmevan.ad.waterfall.listener.BannerAdsListener;
import com.dalmevan.ad.waterfall.listener.PopupAdsListener;
import com.dalmevan.ad.waterfall.model.AdModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows banners and popups from the ad networks in waterfall order: when one network fails, the
 * next one is asked. The waterfall, the limit time and the saved models are kept in
 * SharedPreferences under the AdsConstants keys, so they outlive the process. The limit time is in
 * milliseconds: no popup is shown until that long has passed since the last popup shown closed.
 */
public class AdsManager {
    private static final String TAG = "AdsManager";
    private static final String PREF_NAME = "ad_waterfall_pref";
    private static AdsManager instance = null;

    private SharedPreferences mPreferences;
    private LinkedHashMap<String, AdsPlatform> mPlatforms;
    private long mLastPopupTime;

    private AdsManager() {
    }

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Starts one network per model, in the given order. A model saved by saveAdModel replaces the
     * one given here for the same network.
     */
    public void init(Context pContext, boolean isTest, AdModel... pAdModels) throws NotSupportPlatformException {
        mPreferences = pContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mPlatforms = new LinkedHashMap<>();
        mLastPopupTime = 0;
        for (AdModel adModel : pAdModels) {
            AdsPlatform platform;
            if (AdsConstants.ADMOB.equals(adModel.getName())) {
                platform = new AdmobPlatform();
            } else if (AdsConstants.UNITY.equals(adModel.getName())) {
                platform = new UnityPlatform();
            } else {
                throw new NotSupportPlatformException(adModel.getName());
            }
            AdModel savedModel = getSavedAdModel(adModel.getName());
            platform.mAdModel = savedModel != null ? savedModel : adModel;
            platform.init(pContext, isTest);
            mPlatforms.put(adModel.getName(), platform);
        }
    }

    public void saveWaterFall(ArrayList<String> pWaterFall) {
        mPreferences.edit().putString(AdsConstants.PREF_AD_WATERFALL, TextUtils.join(",", pWaterFall)).apply();
    }

    /**
     * @param pLimitTime the least time between two popups, in milliseconds
     */
    public void setLimitTime(long pLimitTime) {
        mPreferences.edit().putLong(AdsConstants.PREF_AD_TIME, pLimitTime).apply();
    }

    public void saveAdModel(AdModel pAdModel) {
        String name = pAdModel.getName();
        mPreferences.edit()
                .putString(name + "_app_id", pAdModel.getAppId())
                .putString(name + "_banner_id", pAdModel.getBannerId())
                .putString(name + "_popup_id", pAdModel.getPopupId())
                .putString(name + "_reward_id", pAdModel.getRewardId())
                .apply();
        AdsPlatform platform = mPlatforms.get(name);
        if (platform != null) {
            platform.mAdModel = pAdModel;
        }
    }

    public void showBanner(ViewGroup pViewGroup) {
        showBanner(getWaterFall().iterator(), pViewGroup);
    }

    public void showPopup(PopupAdsListener pPopupAdsListener) {
        long limitTime = mPreferences.getLong(AdsConstants.PREF_AD_TIME, 0);
        if (mLastPopupTime > 0 && SystemClock.elapsedRealtime() - mLastPopupTime < limitTime) {
            pPopupAdsListener.OnShowFail();
            return;
        }
        showPopup(getWaterFall().iterator(), pPopupAdsListener);
    }

    private void showBanner(final Iterator<String> pWaterFall, final ViewGroup pViewGroup) {
        final AdsPlatform platform = nextPlatform(pWaterFall);
        if (platform == null) {
            Log.d(TAG, "no banner shown");
            return;
        }
        platform.showBanner(pViewGroup, new BannerAdsListener() {
            @Override
            public void OnShow() {
                Log.d(TAG, "banner shown: " + platform.mAdModel.getName());
            }

            @Override
            public void OnShowFail() {
                showBanner(pWaterFall, pViewGroup);
            }
        });
    }

    private void showPopup(final Iterator<String> pWaterFall, final PopupAdsListener pPopupAdsListener) {
        AdsPlatform platform = nextPlatform(pWaterFall);
        if (platform == null) {
            pPopupAdsListener.OnShowFail();
            return;
        }
        platform.showPopup(new PopupAdsListener() {
            @Override
            public void OnShowFail() {
                showPopup(pWaterFall, pPopupAdsListener);
            }

            @Override
            public void OnClose() {
                mLastPopupTime = SystemClock.elapsedRealtime();
                pPopupAdsListener.OnClose();
            }
        });
    }

    /**
     * The saved waterfall, or init's order where none is saved.
     */
    private List<String> getWaterFall() {
        String waterFall = mPreferences.getString(AdsConstants.PREF_AD_WATERFALL, null);
        if (waterFall == null) {
            return new ArrayList<>(mPlatforms.keySet());
        }
        return Arrays.asList(TextUtils.split(waterFall, ","));
    }

    /**
     * The next network of the waterfall that init started; names it did not start are skipped.
     */
    private AdsPlatform nextPlatform(Iterator<String> pWaterFall) {
        while (pWaterFall.hasNext()) {
            AdsPlatform platform = mPlatforms.get(pWaterFall.next());
            if (platform != null) {
                return platform;
            }
        }
        return null;
    }

    private AdModel getSavedAdModel(String pName) {
        if (!mPreferences.contains(pName + "_app_id")) {
            return null;
        }
        return new AdModel(pName,
                mPreferences.getString(pName + "_app_id", ""),
                mPreferences.getString(pName + "_banner_id", ""),
                mPreferences.getString(pName + "_popup_id", ""),
                mPreferences.getString(pName + "_reward_id", ""));
    }
}
