package com.leo.tokyo.wallpaper.ui.activity;

import static android.app.WallpaperManager.FLAG_LOCK;
import static android.app.WallpaperManager.FLAG_SYSTEM;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalmevan.ad.waterfall.AdsManager;
import com.dalmevan.ad.waterfall.model.AdModel;
import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.db.DBFactory;
import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.ui.fragment.PhotoViewFragment;
import com.leo.tokyo.wallpaper.util.DisplayResolution;
import com.leo.tokyo.wallpaper.util.FileUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhotoOnlineViewActivityTest {
    private Application mApp;
    private File[] mFiles;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        AdsManager.getInstance().init(mApp, true, new AdModel("admob", "app", "banner", "popup", "reward"));
        File folder = FileUtil.getInstance(mApp).getOfflineFolder();
        folder.mkdirs();
        // a wide red photo, a tall green one, a square blue one
        mFiles = new File[]{png(new File(folder, "a.png"), 40, 20, Color.RED),
                png(new File(folder, "b.png"), 20, 40, Color.GREEN), png(new File(folder, "c.png"), 30, 30, Color.BLUE)};
        FileUtil.getInstance(mApp).loadOfflineList();
    }

    @Test
    public void viewOpensThePagerAtTheTappedPhotoAndSizesEachCard() {
        PhotoOnlineViewActivity activity = open(0, mFiles[1]);
        ViewPager pager = activity.findViewById(R.id.photo_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner)).getChildCount() > 0);
        View tall = page(activity, mFiles[1]);
        View wide = page(activity, mFiles[0]);
        assertEquals(Color.GREEN, pixel(tall.findViewById(R.id.photo)));
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, tall.findViewById(R.id.cardview).getLayoutParams().height);
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, wide.findViewById(R.id.cardview).getLayoutParams().width);
        assertEquals(View.VISIBLE, tall.findViewById(R.id.cardview).getVisibility());
        assertEquals(View.GONE, tall.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void setWallpaperCropsTheCopyAndSetsBothScreens() throws Exception {
        for (File file : mFiles) {
            DBFactory.getInstance().insertPhoto(new Photo().setPath(file.getPath()).setThumbnail(file.getPath()).setCreated("2020-01-01"));
        }
        PhotoOnlineViewActivity activity = open(1, mFiles[2]);
        Intent crop = clickWallpaper(activity);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertArrayEquals(Files.readAllBytes(mFiles[2].toPath()), read(crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI)));
        ArrayList<AspectRatio> ratios = crop.getParcelableArrayListExtra(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS);
        assertEquals(DisplayResolution.getHeight(mApp), ratios.get(2).getAspectRatioY(), 0);
        cropAndChoose(activity, crop, Color.YELLOW, 2);
        Bitmap home = shadowOf(WallpaperManager.getInstance(mApp)).getBitmap(FLAG_SYSTEM);
        assertEquals(DisplayResolution.getWidth(mApp), home.getWidth());
        assertEquals(Color.YELLOW, home.getPixel(0, 0));
        assertEquals(Color.YELLOW, shadowOf(WallpaperManager.getInstance(mApp)).getBitmap(FLAG_LOCK).getPixel(0, 0));
    }

    @Test
    public void theChosenTypeDecidesWhichScreenIsSet() throws Exception {
        PhotoOnlineViewActivity activity = open(0, mFiles[0]);
        Intent crop = clickWallpaper(activity);
        cropAndChoose(activity, crop, Color.CYAN, 0);
        assertEquals(Color.CYAN, shadowOf(WallpaperManager.getInstance(mApp)).getBitmap(FLAG_SYSTEM).getPixel(0, 0));
        assertNull(shadowOf(WallpaperManager.getInstance(mApp)).getBitmap(FLAG_LOCK));
        cropAndChoose(activity, crop, Color.MAGENTA, 1);
        assertEquals(Color.MAGENTA, shadowOf(WallpaperManager.getInstance(mApp)).getBitmap(FLAG_LOCK).getPixel(0, 0));
        assertEquals(Color.CYAN, shadowOf(WallpaperManager.getInstance(mApp)).getBitmap(FLAG_SYSTEM).getPixel(0, 0));
    }

    @Test
    public void aCropErrorShowsItsMessage() {
        PhotoOnlineViewActivity activity = open(0, mFiles[0]);
        Intent crop = clickWallpaper(activity);
        shadowOf(activity).receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IOException("bad crop")));
        assertEquals("bad crop", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(crop, UCrop.RESULT_ERROR, new Intent());
        assertEquals(mApp.getString(R.string.ucrop_exception), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("wallpaper_type_dialog"));
    }

    @Test
    public void saveWritesTheJpegNamedByThe24HourClock() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is about 15:00 now, which the 12-hour clock would name 03
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - utcHour + 36) % 24 - 12)));
        try {
            shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PhotoOnlineViewActivity activity = open(0, mFiles[1]);
            activity.findViewById(R.id.btn_feature_save).performClick();
            String success = mApp.getString(R.string.save_success);
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(success));
            File saved = savedFolder().listFiles()[0];
            assertEquals(success + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
            assertTrue(Integer.parseInt(saved.getName().split("_")[3]) >= 13);
            int pixel = BitmapFactory.decodeFile(saved.getPath()).getPixel(10, 20);
            assertTrue(Color.green(pixel) > 245 && Color.red(pixel) + Color.blue(pixel) < 20);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aDeniedPermissionSavesNothing() {
        PhotoOnlineViewActivity activity = open(0, mFiles[1]);
        activity.findViewById(R.id.btn_feature_save).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!savedFolder().exists() || savedFolder().list().length == 0);
    }

    @Test
    public void shareOffersTheCurrentPhotoThroughTheProvider() throws Exception {
        PhotoOnlineViewActivity activity = open(0, mFiles[0]);
        ((ViewPager) activity.findViewById(R.id.photo_pager)).setCurrentItem(2);
        activity.findViewById(R.id.btn_feature_share).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.leo.tokyo.wallpaper", uri.getScheme() + "://" + uri.getAuthority());
        assertArrayEquals(Files.readAllBytes(mFiles[2].toPath()), read(uri));
    }

    @Test
    public void fullScreenShowsTheCurrentPhoto() {
        PhotoOnlineViewActivity activity = open(0, mFiles[2]);
        activity.findViewById(R.id.btn_feature_full_screen).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenPhotoActivity.class.getName(), intent.getComponent().getClassName());
        ImageView photo = Robolectric.buildActivity(FullscreenPhotoActivity.class, intent).setup().get().findViewById(R.id.photo);
        waitFor(() -> photo.getDrawable() != null);
        assertEquals(Color.BLUE, pixel(photo));
    }

    private PhotoOnlineViewActivity open(int type, File photo) {
        Intent intent = new Intent(mApp, PhotoOnlineViewActivity.class)
                .putExtra("type", type).putExtra("extra_photo_click_signature", photo.getPath());
        return Robolectric.buildActivity(PhotoOnlineViewActivity.class, intent).setup().get();
    }

    private Intent clickWallpaper(PhotoOnlineViewActivity activity) {
        activity.findViewById(R.id.btn_feature_wallpaper).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(UCrop.REQUEST_CROP, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Writes the crop as uCrop would, returns it and picks the dialog's item. */
    private void cropAndChoose(PhotoOnlineViewActivity activity, Intent crop, int color, int item) throws IOException {
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        png(new File(out.getPath()), 10, 20, color);
        ShadowToast.reset();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("wallpaper_type_dialog");
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, item, item);
        waitFor(() -> mApp.getString(R.string.set_wallpaper_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    private View page(PhotoOnlineViewActivity activity, File file) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoViewFragment && file.getPath().equals(
                    fragment.requireArguments().<Photo>getParcelable("param_photo").getPath())) {
                waitFor(() -> fragment.requireView().findViewById(R.id.progress).getVisibility() == View.GONE);
                return fragment.requireView();
            }
        }
        throw new AssertionError("no page for " + file);
    }

    private static File savedFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TokyoRevengers");
    }

    private static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private byte[] read(Uri uri) throws IOException {
        try (InputStream in = mApp.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    private static File png(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Glide and the AsyncTasks work on background threads: bounded polling of the main looper. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
