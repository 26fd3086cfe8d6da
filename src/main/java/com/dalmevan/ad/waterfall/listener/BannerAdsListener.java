package com.dalmevan.ad.waterfall.listener;

/**
 * How a network tells the manager that its banner showed or failed, so the next one can be asked.
 */
public interface BannerAdsListener {
    void OnShow();

    void OnShowFail();
}
