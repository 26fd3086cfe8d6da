/*
 * Robolectric tests of MainActivity's pager tabs, drawer actions, fanpage and shop buttons, back
 * handling and rating dialog. open() builds a fresh activity through setup, so whatever a test
 * writes to the database or preferences beforehand decides what that instance shows. click()
 * performs a view click, drains the main looper and returns the next started activity intent.
 * Glide is torn down after each test so its singleton does not carry into the next.
 */
package com.leo.tokyo.wallpaper.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dalmevan.ad.waterfall.AdsManager;
import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.db.DBFactory;
import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.util.SharedPreferenceFactory;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.leo.tokyo.wallpaper";

    @Before
    public void setUp() throws Exception {
        // StartScreen starts the ad networks first; here none.
        AdsManager.getInstance().init(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Click handlers may post work, so the looper is drained first; getNextStartedActivity
        // consumes the intent and gives null when none was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithTheOfflineTabAloneUntilTheDatabaseHoldsPhotos() {
        MainActivity offlineOnly = open();
        // With an empty database only the offline page is expected, and the tab bar stays hidden.
        assertEquals(1, ((ViewPager) offlineOnly.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, offlineOnly.findViewById(R.id.tab_bar).getVisibility());

        // A single stored photo is enough for the next instance to show both tabs.
        DBFactory.getInstance().insertPhoto(new Photo().setThumbnail("t").setPath("p").setCreated("2020-01-01"));
        MainActivity activity = open();
        SmartTabLayout tabs = activity.findViewById(R.id.tab_bar);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("Offline", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("Online", ((TextView) tabs.getTabAt(1)).getText().toString());
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void drawerActionsStartTheirIntents() {
        MainActivity activity = open();
        // Share wraps the send intent in a chooser, so its text is read from the intent inside
        // EXTRA_INTENT.
        Intent share = click(activity, R.id.menu_action_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(STORE_PAGE, click(activity, R.id.menu_action_rate).getDataString());
        assertEquals(activity.getString(R.string.privacy_policy_url), click(activity, R.id.menu_action_privacy_policy).getDataString());
        assertEquals(activity.getString(R.string.more_apps_url), click(activity, R.id.menu_action_moreapp).getDataString());
    }

    @Test
    public void fanpageAndShopButtonsShowAndOpenOnlyStoredLinks() {
        // With no fanpage or shop link stored, both buttons are expected to be hidden.
        MainActivity noLinks = open();
        assertEquals(View.GONE, noLinks.findViewById(R.id.btn_fb).getVisibility());
        assertEquals(View.GONE, noLinks.findViewById(R.id.btn_shop).getVisibility());

        SharedPreferenceFactory.getInstance().putString("fanpage", "https://fanpage.example/tokyo");
        SharedPreferenceFactory.getInstance().putString("shop", "https://shop.example/tokyo");
        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_fb).getVisibility());
        assertEquals("https://fanpage.example/tokyo", click(activity, R.id.btn_fb).getDataString());
        assertEquals("https://shop.example/tokyo", click(activity, R.id.btn_shop).getDataString());
    }

    @Test
    public void backClosesAnOpenDrawerFirstAndTheFooterFollowsTheDrawer() {
        MainActivity activity = open();
        DrawerLayout drawer = activity.findViewById(R.id.drawerlayout);
        // Opening without animation makes the drawer open at once, so the footer can be checked
        // straight away.
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(View.GONE, activity.findViewById(R.id.footer).getVisibility());

        activity.onBackPressed();
        // The closing slide is timed by the main looper's clock, so a second of idle time lets it
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws no frames, so the slide's last step is run here.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footer).getVisibility());
        // Back was taken by the drawer, so no dialog is expected.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backLeavesWithoutRatingOnTheFirstLaunch() {
        // On a first launch, back is expected to finish at once without offering a rating.
        SharedPreferenceFactory.getInstance().putBoolean("first_launch", true);
        MainActivity activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Presses back with rating on, answers the rating dialog and returns never_show_rate_app. */
    private boolean answerRating(MainActivity activity, int stars, int button) {
        // Resetting the flag before each press makes every call reach the dialog, so answers can
        // be tried in turn on one activity.
        SharedPreferenceFactory.getInstance().putBoolean("never_show_rate_app", false);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setRating(stars);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return SharedPreferenceFactory.getInstance().getBoolean("never_show_rate_app", false);
    }

    @Test
    public void ratingDialogAnswersTurnRatingOffSoBackLeavesAndNotNowLeaves() {
        MainActivity activity = open();
        // Five stars with the positive button is expected to open the store page and turn rating
        // off.
        assertTrue(answerRating(activity, 5, AlertDialog.BUTTON_POSITIVE));
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        // Four stars also turns rating off but opens nothing.
        assertTrue(answerRating(activity, 4, AlertDialog.BUTTON_POSITIVE));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Negative turns rating off without finishing; the following back then leaves with no
        // dialog.
        assertTrue(answerRating(activity, 0, AlertDialog.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        MainActivity notNow = open();
        // Neutral keeps rating on and still finishes the activity.
        assertFalse(answerRating(notNow, 0, AlertDialog.BUTTON_NEUTRAL));
        assertTrue(notNow.isFinishing());
    }
}
