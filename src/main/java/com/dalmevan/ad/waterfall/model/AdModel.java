/*
 * Plain holder of one ad network's ids, set once in the constructor and read through getters.
 * AdsManager picks the network class by the name and saves the four ids under preference keys that
 * start with that name.
 */
package com.dalmevan.ad.waterfall.model;

/**
 * The ids of one ad network, named by its AdsConstants name.
 */
public class AdModel {
    private String name;
    private String appId;
    private String bannerId;
    private String popupId;
    private String rewardId;

    public AdModel(String name, String appId, String bannerId, String popupId, String rewardId) {
        this.name = name;
        this.appId = appId;
        this.bannerId = bannerId;
        this.popupId = popupId;
        this.rewardId = rewardId;
    }

    public String getName() {
        return name;
    }

    public String getAppId() {
        return appId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getPopupId() {
        return popupId;
    }

    public String getRewardId() {
        return rewardId;
    }
}
