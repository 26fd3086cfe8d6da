/*
 * Drawer menu actions, each of which starts an activity from the stored context. They share the
 * store link, open the store, policy and more-apps pages, and open links read from the shared
 * preferences. getInstance builds a new object on each call.
 */
package com.leo.tokyo.wallpaper.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.leo.tokyo.wallpaper.R;

/**
 * The drawer menu's actions. Each one starts an activity from the given context.
 */
public class MenuUtil {
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    private Context mContext;

    private MenuUtil(Context context) {
        mContext = context;
    }

    public static MenuUtil getInstance(Context context) {
        return new MenuUtil(context);
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text ends with this app's package name, so it points at this app's own store
        // page.
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + mContext.getPackageName());
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.app_name)));
    }

    public void rate() {
        openUrl(STORE_URL + mContext.getPackageName());
    }

    public void privatePolicy() {
        openUrl(mContext.getString(R.string.privacy_policy_url));
    }

    public void moreapp() {
        openUrl(mContext.getString(R.string.more_apps_url));
    }

    // The links ConfigFetcher stores
    public void fb() {
        openUrl(SharedPreferenceFactory.getInstance().getString("fanpage", ""));
    }

    public void shopping() {
        openUrl(SharedPreferenceFactory.getInstance().getString("shop", ""));
    }

    /**
     * Parses the url and starts a view intent, leaving the choice of app to the system.
     */
    private void openUrl(String url) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
