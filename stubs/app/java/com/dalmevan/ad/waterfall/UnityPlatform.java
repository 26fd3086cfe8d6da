package com.dalmevan.ad.waterfall;

/**
 * Stands in for the Unity Ads SDK, which is not rebuilt here: see StandInPlatform.
 */
public class UnityPlatform extends StandInPlatform {

    public UnityPlatform() {
        super("Unity Ads");
    }
}
