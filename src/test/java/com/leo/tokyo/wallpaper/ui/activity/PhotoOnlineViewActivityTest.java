/*
 * Robolectric tests, with native graphics, of PhotoOnlineViewActivity. They cover paging the
 * album, setting wallpaper through uCrop and a type dialog, saving, sharing, full screen, and the
 * failure paths. setUp writes three single-colour PNGs of different shapes into the offline folder
 * and reloads the offline list, so pages and outputs can be told apart by pixel colour. open()
 * launches the activity with a type and the tapped photo's path. clickWallpaper, cropAndChoose and
 * choose act in uCrop's place by writing its output file and feeding its result back, then pick an
 * item in the wallpaper type dialog. Background work is awaited through waitFor, which idles the
 * main looper in bounded steps.
 */
package com.leo.tokyo.wallpaper.ui.activity;

import static android.app.WallpaperManager.FLAG_LOCK;
import static android.app.WallpaperManager.FLAG_SYSTEM;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dalmevan.ad.waterfall.AdsManager;
import com.dalmevan.ad.waterfall.model.AdModel;
import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.db.DBFactory;
import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.task.CopyFileAsynctask;
import com.leo.tokyo.wallpaper.task.CopyType;
import com.leo.tokyo.wallpaper.util.DisplayResolution;
import com.leo.tokyo.wallpaper.util.FileUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoOnlineViewActivityTest.DecodingMedia.class)
public class PhotoOnlineViewActivityTest {
    private Application mApp;
    private File[] mFiles;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        AdsManager.getInstance().init(mApp, true, new AdModel("admob", "app", "banner", "popup", "reward"));
        File folder = FileUtil.getInstance(mApp).getOfflineFolder();
        folder.mkdirs();
        // a is wide at 40x20, b tall at 20x40, c square at 30x30; red, green and blue tell their
        // pages apart.
        mFiles = new File[]{png(new File(folder, "a.png"), 40, 20, Color.RED),
                png(new File(folder, "b.png"), 20, 40, Color.GREEN), png(new File(folder, "c.png"), 30, 30, Color.BLUE)};
        // Reloading after writing the files puts all three in the offline list the activity pages
        // through.
        FileUtil.getInstance(mApp).loadOfflineList();
    }

    @Test
    public void viewPagesTheAlbumFromTheTappedPhoto() {
        // Type 0 with b's path is expected to page the three offline files starting at b's index,
        // 1.
        PhotoOnlineViewActivity activity = open(0, mFiles[1]);
        ViewPager pager = activity.findViewById(R.id.photo_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner)).getChildCount() > 0);
        View tall = page(pager, 1);
        assertEquals(Color.GREEN, pixel(tall.findViewById(R.id.photo)));
        // The tall photo is expected to fill the card's height and the wide one its width.
        assertEquals(MATCH_PARENT, tall.findViewById(R.id.cardview).getLayoutParams().height);
        assertEquals(MATCH_PARENT, page(pager, 0).findViewById(R.id.cardview).getLayoutParams().width);
    }

    @Test
    public void setWallpaperCropsAndSetsBothScreens() throws Exception {
        // Inserting the same files as database rows gives the type 1 album photos to page through.
        for (File file : mFiles) {
            DBFactory.getInstance().insertPhoto(new Photo().setPath(file.getPath()).setThumbnail(file.getPath()).setCreated("2020-01-01"));
        }
        PhotoOnlineViewActivity activity = open(1, mFiles[2]);
        Intent crop = clickWallpaper(activity);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop input is expected to be a copy named photo_temp.jpg in the app's files folder,
        // not the original file.
        assertEquals(Uri.fromFile(new File(mApp.getFilesDir(), "photo_temp.jpg")), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // Item 2 is expected to set both the home and the lock screen.
        ShadowWallpaperManager wallpaper = cropAndChoose(activity, crop, Color.YELLOW, 2);
        // The 10x20 crop is expected to be scaled to the display width before it is set.
        assertEquals(DisplayResolution.getWidth(mApp), wallpaper.getBitmap(FLAG_SYSTEM).getWidth());
        assertEquals(Color.YELLOW, wallpaper.getBitmap(FLAG_SYSTEM).getPixel(0, 0));
        assertEquals(Color.YELLOW, wallpaper.getBitmap(FLAG_LOCK).getPixel(0, 0));
    }

    @Test
    public void theChosenTypeDecidesTheScreen() throws Exception {
        PhotoOnlineViewActivity activity = open(0, mFiles[0]);
        Intent crop = clickWallpaper(activity);
        // Item 0 sets only the home screen, so the lock screen has no bitmap yet.
        ShadowWallpaperManager wallpaper = cropAndChoose(activity, crop, Color.CYAN, 0);
        assertEquals(Color.CYAN, wallpaper.getBitmap(FLAG_SYSTEM).getPixel(0, 0));
        assertNull(wallpaper.getBitmap(FLAG_LOCK));
        // Item 1 then sets the lock screen and leaves the home screen's earlier colour in place.
        cropAndChoose(activity, crop, Color.MAGENTA, 1);
        assertEquals(Color.MAGENTA, wallpaper.getBitmap(FLAG_LOCK).getPixel(0, 0));
        assertEquals(Color.CYAN, wallpaper.getBitmap(FLAG_SYSTEM).getPixel(0, 0));
    }

    @Test
    public void aPageLeftBeforeItsPhotoArrivesIsNotFilled() {
        ActivityController<PhotoOnlineViewActivity> controller = Robolectric.buildActivity(PhotoOnlineViewActivity.class,
                new Intent(mApp, PhotoOnlineViewActivity.class).putExtra("extra_photo_click_signature", mFiles[0].getPath())).create().start();
        // Pausing Glide keeps page 0's load pending until the pager has moved away from it.
        Glide.with(controller.get()).pauseRequests();
        ViewPager pager = controller.postCreate(null).resume().visible().get().findViewById(R.id.photo_pager);
        View first = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).requireView();
        // Jumping straight to page 2 leaves page 0 before its photo has arrived.
        pager.setCurrentItem(2, false);
        Glide.with(controller.get()).resumeRequests();
        // Waiting for page 2 lets the resumed requests finish; page 0's spinner staying visible
        // shows its late result was not applied.
        page(pager, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, first.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aCropErrorShowsItsMessage() {
        PhotoOnlineViewActivity activity = open(0, mFiles[0]);
        Intent crop = clickWallpaper(activity);
        // An error carrying a Throwable shows that Throwable's message; with no error extra the
        // generic ucrop_exception text is expected.
        shadowOf(activity).receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IOException("bad crop")));
        assertEquals("bad crop", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(crop, UCrop.RESULT_ERROR, new Intent());
        assertEquals(mApp.getString(R.string.ucrop_exception), ShadowToast.getTextOfLatestToast());
        // A failed crop is expected not to open the type dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("wallpaper_type_dialog"));
    }

    @Test
    public void saveWritesTheJpeg() throws Exception {
        // Granting storage permission beforehand lets the save go ahead without a permission
        // prompt.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(0, mFiles[1]).findViewById(R.id.btn_feature_save).performClick();
        String success = mApp.getString(R.string.save_success);
        // The toast is the success text followed by the saved file's absolute path, so its prefix
        // marks completion.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(success));
        File saved = savedFolder().listFiles()[0];
        assertEquals(success + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // (10,20) is the centre of the 20x40 image; JPEG compression can shift colours slightly,
        // so the check allows a small drift from pure green.
        int pixel = DecodingMedia.getBitmap(mApp.getContentResolver(), Uri.fromFile(saved)).getPixel(10, 20);
        assertTrue(Color.green(pixel) > 245 && Color.red(pixel) + Color.blue(pixel) < 20);
    }

    @Test
    public void failedSaveWallpaperAndShareHideTheSpinner() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creating the parent first lets a plain file take the folder's name, so the save cannot
        // create its directory.
        savedFolder().getParentFile().mkdirs();
        savedFolder().createNewFile(); // a file where the folder should be
        PhotoOnlineViewActivity activity = open(0, mFiles[1]);
        activity.findViewById(R.id.btn_feature_save).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(mApp.getString(R.string.save_fail)));
        // Each failure is expected to dismiss the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A crop output that does not exist makes setting the wallpaper fail.
        choose(activity, clickWallpaper(activity), Uri.fromFile(new File(mApp.getCacheDir(), "missing.jpg")), 0);
        waitFor(() -> mApp.getString(R.string.set_wallpaper_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((ViewPager) activity.findViewById(R.id.photo_pager)).setCurrentItem(2);
        // Deleting the current page's file makes the share copy fail; the dialog shows at once and
        // must close by itself.
        mFiles[2].delete();
        activity.findViewById(R.id.btn_feature_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void copyToSdcardWritesIntoThePicturesFolder() throws Exception {
        String[] out = {null};
        // The callback receives the written path, which must sit in the Pictures subfolder and
        // match the source byte for byte.
        new CopyFileAsynctask(mApp, mFiles[0], CopyType.COPY_TO_SDCARD, path -> out[0] = path).execute();
        waitFor(() -> out[0] != null);
        assertEquals(savedFolder(), new File(out[0]).getParentFile());
        assertArrayEquals(Files.readAllBytes(mFiles[0].toPath()), Files.readAllBytes(new File(out[0]).toPath()));
    }

    @Test
    public void aDeniedPermissionSavesNothing() {
        PhotoOnlineViewActivity activity = open(0, mFiles[1]);
        activity.findViewById(R.id.btn_feature_save).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Answers the permission request as denied, as the system would after the user refused.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Two seconds of idle time give a wrongful save the chance to appear before the folder is
        // checked to be absent or empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!savedFolder().exists() || savedFolder().list().length == 0);
    }

    @Test
    public void shareOffersTheCurrentPhotoByProvider() throws Exception {
        PhotoOnlineViewActivity activity = open(0, mFiles[0]);
        ((ViewPager) activity.findViewById(R.id.photo_pager)).setCurrentItem(2);
        // The pager was moved to page 2 first, so the shared file is expected to be c rather than
        // the tapped a.
        activity.findViewById(R.id.btn_feature_share).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The stream extra sits on the send intent wrapped inside the chooser.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        File copy = new File(mApp.getFilesDir(), "photo_temp.jpg");
        // The uri is expected to come from FileProvider under the package authority and point at
        // the temp copy.
        assertEquals(FileProvider.getUriForFile(mApp, "com.leo.tokyo.wallpaper", copy), uri);
        assertArrayEquals(Files.readAllBytes(mFiles[2].toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void fullScreenShowsTheCurrentPhoto() {
        PhotoOnlineViewActivity activity = open(0, mFiles[2]);
        activity.findViewById(R.id.btn_feature_full_screen).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenPhotoActivity.class.getName(), intent.getComponent().getClassName());
        // The full-screen intent is replayed into a real FullscreenPhotoActivity to check it loads
        // c's blue photo.
        ImageView photo = Robolectric.buildActivity(FullscreenPhotoActivity.class, intent).setup().get().findViewById(R.id.photo);
        waitFor(() -> photo.getDrawable() != null);
        assertEquals(Color.BLUE, pixel(photo));
    }

    private PhotoOnlineViewActivity open(int type, File photo) {
        Intent intent = new Intent(mApp, PhotoOnlineViewActivity.class)
                .putExtra("type", type).putExtra("extra_photo_click_signature", photo.getPath());
        // setup runs create, start, post-create, resume and visible, so the pager is laid out on
        // return.
        return Robolectric.buildActivity(PhotoOnlineViewActivity.class, intent).setup().get();
    }

    private Intent clickWallpaper(PhotoOnlineViewActivity activity) {
        activity.findViewById(R.id.btn_feature_wallpaper).performClick();
        // The crop request is polled for because it starts after background work; peek leaves it
        // queued for the get below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(UCrop.REQUEST_CROP, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Writes and returns a crop as uCrop would, then picks the dialog's item. */
    private ShadowWallpaperManager cropAndChoose(PhotoOnlineViewActivity activity, Intent crop, int color, int item) throws IOException {
        // The activity chooses the output uri; the test writes a 10x20 PNG there as the crop
        // result.
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        png(new File(out.getPath()), 10, 20, color);
        choose(activity, crop, out, item);
        // The success toast marks the end of the background wallpaper setting.
        waitFor(() -> mApp.getString(R.string.set_wallpaper_success).equals(ShadowToast.getTextOfLatestToast()));
        return shadowOf(WallpaperManager.getInstance(mApp));
    }

    /** Hands the crop's result to the activity, then picks the dialog's item. */
    private static void choose(PhotoOnlineViewActivity activity, Intent crop, Uri out, int item) {
        // Clearing toasts keeps an earlier success toast from satisfying the next wait.
        ShadowToast.reset();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // Draining the looper lets the result handler show the type dialog before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // performItemClick with the item as both position and id selects that entry as a tap
        // would.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("wallpaper_type_dialog");
        ((AlertDialog) ((DialogFragment) dialog).getDialog()).getListView().performItemClick(null, item, item);
    }

    /** The page the adapter made for that position, once its photo has loaded. */
    private static View page(ViewPager pager, int position) {
        // instantiateItem returns the fragment the adapter already made for that position; its
        // progress view turning GONE marks the photo as loaded.
        View view = ((Fragment) pager.getAdapter().instantiateItem(pager, position)).requireView();
        waitFor(() -> view.findViewById(R.id.progress).getVisibility() == View.GONE);
        return view;
    }

    private static File savedFolder() {
        // The Pictures subfolder that the save and copy tests expect files to be written to.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TokyoRevengers");
    }

    private static int pixel(ImageView view) {
        // Every test image is a single colour, so the top-left pixel identifies which photo is
        // shown.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** Robolectric's Media.getBitmap gives a blank bitmap: decode as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Opening through the resolver lets the same code read file and content uris.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private static File png(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A filled bitmap stored as lossless PNG keeps the exact colour when decoded again.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Glide and the AsyncTasks run on background threads: bounded polling of the main looper. */
    private static void waitFor(BooleanSupplier done) {
        // Up to 300 rounds of 100 ms looper time plus 10 ms real sleep, about three seconds of
        // wall time, before the final assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time to post their results to the looper.
            LockSupport.parkNanos(10_000_000L);
        }
        assertTrue(done.getAsBoolean());
    }
}
