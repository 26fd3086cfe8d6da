package com.dalmevan.ad.waterfall;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevan.ad.waterfall.listener.BannerAdsListener;
import com.dalmevan.ad.waterfall.listener.PopupAdsListener;

/**
 * What the two ad network stand-ins (AdmobPlatform, UnityPlatform) share: the networks' SDKs are
 * not rebuilt here. A stand-in works only from the ids of its model: an empty popup id makes
 * showPopup fail, otherwise the popup counts as shown and closes at once; an empty banner id makes
 * showBanner fail, otherwise a placeholder naming the network is added: a solid
 * amber block with black text, readable on any screen.
 */
public abstract class StandInPlatform extends AdsPlatform {
    private final String mNetworkName;

    protected StandInPlatform(String pNetworkName) {
        mNetworkName = pNetworkName;
    }

    @Override
    public void init(Context pContext, boolean isTest) {
    }

    @Override
    public void showPopup(PopupAdsListener pPopupAdsListener) {
        if (TextUtils.isEmpty(mAdModel.getPopupId())) {
            pPopupAdsListener.OnShowFail();
        } else {
            pPopupAdsListener.OnClose();
        }
    }

    @Override
    public void showBanner(ViewGroup pViewGroup, BannerAdsListener pBannerAdsListener) {
        if (TextUtils.isEmpty(mAdModel.getBannerId())) {
            pBannerAdsListener.OnShowFail();
        } else {
            TextView banner = new TextView(pViewGroup.getContext());
            banner.setText(mNetworkName);
            banner.setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
            banner.setTextColor(Color.BLACK);
            banner.setGravity(Gravity.CENTER);
            banner.setPadding(0, 24, 0, 24);
            pViewGroup.addView(banner);
            pBannerAdsListener.OnShow();
        }
    }
}
