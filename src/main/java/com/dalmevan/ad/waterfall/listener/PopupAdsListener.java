package com.dalmevan.ad.waterfall.listener;

/**
 * Result of a popup request: no popup was shown, or the popup shown was closed.
 */
public interface PopupAdsListener {
    void OnShowFail();

    void OnClose();
}
