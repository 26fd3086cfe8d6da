/*
 * Runs the app's main screen. It shows a full-screen layout with a toolbar-driven navigation
 * drawer, a tab bar over a ViewPager of an offline and an optional online photo list, and a banner
 * ad; the drawer buttons forward to MenuUtil. onCreate binds views through ButterKnife before
 * setupToolbar and the tab setup, because both use the bound fields. Selecting a page requests a
 * popup ad. The back key closes the drawer first, then either finishes or shows a rating dialog,
 * depending on two stored preference flags.
 */
package com.leo.tokyo.wallpaper.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import angtrim.com.fivestarslibrary.FiveStarsDialog;
import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.NeverRateAppListener;
import angtrim.com.fivestarslibrary.NotNowListener;
import angtrim.com.fivestarslibrary.ReviewListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.db.DBFactory;
import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.ui.adapter.MainPagerAdapter;
import com.leo.tokyo.wallpaper.ui.fragment.OfflineListFragment;
import com.leo.tokyo.wallpaper.ui.fragment.OnlineListFragment;
import com.leo.tokyo.wallpaper.util.LogDebug;
import com.leo.tokyo.wallpaper.util.MenuUtil;
import com.leo.tokyo.wallpaper.util.SharedPreferenceFactory;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.dalmevan.ad.waterfall.AdsManager;
import com.dalmevan.ad.waterfall.listener.PopupAdsListener;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity  {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.tab_bar)
    SmartTabLayout mTabBar;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.drawerlayout)
    DrawerLayout mDrawer;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Set to this in onCreate; the click handlers pass it to MenuUtil.getInstance.
     */
    private Context mContext;

    /**
     * Needs mDrawer already bound. The toggle draws the drawer icon in the toolbar and also
     * listens to the drawer. It hides the footer view while the drawer is fully open and shows it
     * again once the drawer is fully closed.
     */
    protected void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawer, toolbar, R.string.app_name, R.string.app_name) {

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                findViewById(R.id.footer).setVisibility(View.GONE);

            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                findViewById(R.id.footer).setVisibility(View.VISIBLE);
            }
        };
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawer.addDrawerListener(actionBarDrawerToggle);
        // syncState matches the toggle's icon to the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Each drawer action below only delegates to the matching MenuUtil method. The binder calls
     * these handlers through debounced click listeners.
     */
    @OnClick(R.id.menu_action_share)
    public void onMenuShareClicked(){
        MenuUtil.getInstance(mContext).share();
    }

    @OnClick(R.id.menu_action_rate)
    public void onMenuRateClicked(){
        MenuUtil.getInstance(mContext).rate();
    }

    @OnClick(R.id.menu_action_privacy_policy)
    public void onMenuPolicyClicked(){
        MenuUtil.getInstance(mContext).privatePolicy();
    }

    @OnClick(R.id.menu_action_moreapp)
    public void onMenuMoreAppClicked(){
        MenuUtil.getInstance(mContext).moreapp();
    }

    @OnClick(R.id.btn_fb)
    public void onBtnFbClicked(){
        MenuUtil.getInstance(mContext).fb();
    }

    @OnClick(R.id.btn_shop)
    public void onBtnShopClicked(){
        MenuUtil.getInstance(mContext).shopping();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Hides the status bar for this whole window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The bound fields mTabBar, mPager, mDrawer and tvVersion stay null until this call, so it
        // must come before setupToolbar and every later use of them.
        ButterKnife.bind(this);

        setupToolbar();

        AdsManager.getInstance().showBanner(findViewById(R.id.banner));
        Glide.with(this).load(R.drawable.logo).into((ImageView)findViewById(R.id.logo));

        ArrayList<Fragment> listFragments = new ArrayList<>();
        // The offline tab always comes first. The online tab is added only when the database
        // returns a non-null list with at least one online photo. With only the offline tab, the
        // tab bar is hidden.
        listFragments.add(new OfflineListFragment(getString(R.string.offline)));
        ArrayList<Photo> photos = DBFactory.getInstance().getOnlinePhotos();
        if (photos != null && photos.size() > 0) {
            listFragments.add(new OnlineListFragment(getString(R.string.online)));
            mTabBar.setVisibility(View.VISIBLE);
        }else{
            mTabBar.setVisibility(View.GONE);
        }

        // The Facebook and shop buttons show only when a non-empty string is stored under the keys
        // fanpage and shop. A missing key yields the default "", which hides the button.
        String url = SharedPreferenceFactory.getInstance().getString("fanpage", "");
        if (url != null && url.length() > 0) {
            findViewById(R.id.btn_fb).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.btn_fb).setVisibility(View.GONE);
        }
        url = SharedPreferenceFactory.getInstance().getString("shop", "");
        if (url != null && url.length() > 0) {
            findViewById(R.id.btn_shop).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.btn_shop).setVisibility(View.GONE);
        }
        PackageInfo pInfo = null;
        try {
            // Reads this app's own package info. The version text becomes the version string
            // resource, a space, then versionName; for versionName 1.2 it ends in " 1.2".
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;

        tvVersion.setText(getString(R.string.version) + " " + version);

        LogDebug.i(TAG, "tabsize-: " + listFragments.size());

        // The adapter receives one or two fragments in the order added above, and that order sets
        // the order of the tabs.
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), listFragments);
        mPager.setAdapter(pagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AdsManager.getInstance().showPopup(new PopupAdsListener() {
                    @Override
                    public void OnShowFail() {

                    }

                    @Override
                    public void OnClose() {

                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called after the adapter is set, so the tab bar can build its tabs from the pager's
        // adapter.
        mTabBar.setViewPager(mPager);

    }



    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Order of checks: an open drawer is closed and nothing else happens. Otherwise the activity
     * finishes if never_show_rate_app is true, shows the rating dialog if first_launch is false or
     * unset, and finishes if first_launch is true. super.onBackPressed is never called, so leaving
     * always goes through finish.
     */
    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
            return;
        }
        if ((SharedPreferenceFactory.getInstance().getBoolean("never_show_rate_app", false))) {
            finish();
        }else if (!(SharedPreferenceFactory.getInstance().getBoolean("first_launch", false))) {

                // Rating, negative rating and never-rate all set never_show_rate_app without
                // finishing. The user stays on the screen, and the next back press finishes at
                // once. The star threshold passed to setUpperBound decides which of the review and
                // negative listeners runs.
                FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(this, getResources().getString(R.string.email));
                fiveStarsDialog.setRateText(getResources().getString(R.string.rate_dialog_content))
                        .setTitle(getResources().getString(R.string.rate_dialog_title))
                        .setForceMode(true)
                        .setStarColor(Color.parseColor("#FFD600"))
                        .setReviewListener(new ReviewListener() {
                            @Override
                            public void onReview(int numberOfStars) {
                                LogDebug.i(TAG, "onReview");
                                SharedPreferenceFactory.getInstance().putBoolean("never_show_rate_app", true);
                            }
                        })
                        .setNegativeReviewListener(new NegativeReviewListener() {
                            @Override
                            public void onNegativeReview(int stars) {
                                LogDebug.i(TAG, "onNegativeReview");
                                SharedPreferenceFactory.getInstance().putBoolean("never_show_rate_app", true);

                            }
                        })
                        .setNeverRateAppListener(new NeverRateAppListener() {
                            @Override
                            public void OnNeverRateApp() {
                                SharedPreferenceFactory.getInstance().putBoolean("never_show_rate_app", true);
                                LogDebug.i(TAG, "setNeverRateAppListener");
                            }
                        })
                        .setNotNowListener(new NotNowListener() {
                            @Override
                            public void OnNotNowReview() {
                                // Not now finishes right away and leaves the flags unchanged, so
                                // the dialog appears again on a later back press.
                                finish();
                            }
                        })
                        .setUpperBound(4)
                        .showAfter(0);
        } else {
            finish();
        }
    }
}
