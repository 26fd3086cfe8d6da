/*
 * Checks OnlineListFragment inside MainActivity. It reads photos from DBFactory, shows the 20
 * newest first, warns by toast when there is no network, and after each scroll to the end shows a
 * progress view and appends up to 20 more once 2 seconds have passed. setUp inserts 45 photos
 * whose created values rise by one day per index. openGrid() builds the activity and finds the
 * fragment by type rather than by index.
 */
package com.leo.tokyo.wallpaper.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalmevan.ad.waterfall.AdsManager;
import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.db.DBFactory;
import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.ui.activity.MainActivity;
import com.leo.tokyo.wallpaper.ui.activity.PhotoOnlineViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class OnlineListFragmentTest {
    private final Context mApp = RuntimeEnvironment.getApplication();
    private MainActivity mActivity;
    private View mPage;

    @Before
    public void setUp() throws Exception {
        AdsManager.getInstance().init(mApp, true);
        // 45 is 20 + 20 + 5, so the third page is partial and a further scroll adds nothing.
        for (int i = 0; i < 45; i++) {
            // Photo 44 is the newest; the thumbnails are missing local files, never the network.
            DBFactory.getInstance().insertPhoto(new Photo().setThumbnail("thumb" + i)
                    .setPath("https://photos.example/" + i + ".jpg").setCreated(LocalDate.of(2020, 1, 1).plusDays(i).toString()));
        }
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private RecyclerView openGrid() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // mPage keeps the last OnlineListFragment found and stays null if there is none.
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OnlineListFragment) {
                mPage = fragment.getView();
            }
        }
        return mPage.findViewById(R.id.lv_photo);
    }

    @Test
    public void showsTheNewest20WarnsWhenOfflineAndATapOpensTheViewerWithType1() {
        // Clearing the active network before the activity is built makes the no-internet toast
        // appear during setup.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView grid = openGrid();
        assertEquals(mApp.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(20, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PhotoOnlineViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", -1));
        // Position 0 holds photo 44, the one with the latest created value.
        assertEquals("https://photos.example/44.jpg", intent.getStringExtra("extra_photo_click_signature"));
    }

    @Test
    public void eachScrollToTheEndAppendsOnePageAfterTwoSecondsUntilThePhotosRunOut() {
        RecyclerView grid = openGrid();
        View loadMore = mPage.findViewById(R.id.load_more_progress);
        assertEquals(View.GONE, loadMore.getVisibility());

        // 100000 px overshoots any content, so the grid lands at its end.
        grid.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        // Scrolling while the page loads asks for nothing more.
        grid.scrollBy(0, -300);
        grid.scrollBy(0, 300);
        // Two simulated seconds let the delayed append run: 20 + 20 = 40.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(40, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, loadMore.getVisibility());

        // The first round appends the last 5 (40 to 45); the second finds no more photos, so the
        // count stays 45.
        for (int i = 0; i < 2; i++) {
            grid.scrollBy(0, 100000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(45, grid.getAdapter().getItemCount());
        }
    }
}
