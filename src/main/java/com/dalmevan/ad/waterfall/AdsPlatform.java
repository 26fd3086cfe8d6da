/*
 * Abstract base for an ad provider. A subclass supplies setup with a test flag, popup display and
 * banner display into a given ViewGroup, and reports results through the listener it is handed;
 * mAdModel is exposed publicly.
 */
package com.dalmevan.ad.waterfall;

import android.content.Context;
import android.view.ViewGroup;

import com.dalmevan.ad.waterfall.listener.BannerAdsListener;
import com.dalmevan.ad.waterfall.listener.PopupAdsListener;
import com.dalmevan.ad.waterfall.model.AdModel;

public abstract class AdsPlatform {

    public AdModel mAdModel;

    public abstract void init(Context pContext, boolean isTest);
    public abstract void showPopup(PopupAdsListener pPopupAdsListener);
    public abstract void showBanner(ViewGroup pViewGroup, BannerAdsListener pBannerAdsListener);
}
