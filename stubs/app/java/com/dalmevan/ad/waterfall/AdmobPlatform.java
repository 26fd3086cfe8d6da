package com.dalmevan.ad.waterfall;

/**
 * Stands in for the AdMob SDK (Google Mobile Ads), which is not rebuilt here: see StandInPlatform.
 */
public class AdmobPlatform extends StandInPlatform {

    public AdmobPlatform() {
        super("AdMob");
    }
}
