package com.dalmevan.ad.waterfall;

/**
 * Thrown by AdsManager.init for a model whose name is not one of the AdsConstants networks.
 */
public class NotSupportPlatformException extends Exception {

    public NotSupportPlatformException(String pName) {
        super("Not supported ad platform: " + pName);
    }
}
