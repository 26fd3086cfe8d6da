/*
 * Shows a swipeable pager of wallpapers and acts on whichever photo is current. onCreate picks the
 * list from local files or from the database, using the "type" extra. It opens the pager at the
 * photo whose path matches the signature extra, and page changes keep mPhoto in step. The
 * wallpaper button downloads the photo with Glide, copies it to a temp file and opens UCrop, and
 * onActivityResult applies the cropped image. Saving passes through a storage-permission check
 * first, and sharing copies the file and sends it through a FileProvider URI. One ProgressDialog
 * is shared by all these flows.
 */
package com.leo.tokyo.wallpaper.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.db.DBFactory;
import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.task.CopyFileAsynctask;
import com.leo.tokyo.wallpaper.task.CopyType;
import com.leo.tokyo.wallpaper.ui.adapter.PhotoOnlinePagerAdapter;
import com.leo.tokyo.wallpaper.ui.dialog.WallpaperTypeDialog;
import com.leo.tokyo.wallpaper.util.DisplayResolution;
import com.leo.tokyo.wallpaper.util.FileUtil;
import com.leo.tokyo.wallpaper.util.ImageSaver;
import com.leo.tokyo.wallpaper.util.LogDebug;
import com.leo.tokyo.wallpaper.wallpaper.SetWallpaperTask;
import com.leo.tokyo.wallpaper.wallpaper.WallpaperType;
import com.dalmevan.ad.waterfall.AdsManager;
import com.dalmevan.ad.waterfall.listener.PopupAdsListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PhotoOnlineViewActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Passed to EasyPermissions. onPermissionsGranted does not check it, so any granted request
     * leads to savePhoto.
     */
    private final int RC_WRITE_EXTERNAL_STORAGE_PERM = 1;
    private Context mContext;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.photo_pager)
    ViewPager mPhotoPager;
    /**
     * Created once in onCreate and reused by every flow. showProgressDialog sets its message and
     * style again on each call.
     */
    ProgressDialog mProgressDialog;
    /**
     * Replaced in onCreate, and the same list goes to the pager adapter, so pager positions index
     * it directly.
     */
    private ArrayList<Photo> mPhotoList = new ArrayList<>();
    /**
     * The photo that the wallpaper, save and share buttons act on. It is set in onCreate and on
     * each page change, and stays null if the list is empty.
     */
    private Photo mPhoto;
    /**
     * 0 selects the offline list from FileUtil and any other value the database's online list. It
     * is also forwarded to the fullscreen screen.
     */
    private int mAlbumType;

    @OnClick(R.id.btn_feature_wallpaper)
    public void onFeatureWallpaperClick() {
        // Nothing visible happens until Glide has the file. The spinner appears only then, and it
        // is hidden right after startCrop launches the crop screen.
        Glide.with(mContext).downloadOnly().load(mPhoto.getPath()).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(final File resource, Transition<? super File> transition) {
                showProgressDialog(getString(R.string.please_wait));
                new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                    @Override
                    public void OnCopyFileSuccess(String outPath) {
                        LogDebug.d(TAG, "OnCopyFileSuccess");
                        startCrop(Uri.parse("file://" + outPath));
                        hideProgressDialog();
                    }
                }).execute();
            }
        });
    }

    @OnClick(R.id.btn_feature_save)
    public void onFeatureSaveClick() {
        requestStoragePermission();
    }

    @OnClick(R.id.btn_feature_share)
    public void onFeatureShareClick() {
        sharePhoto();
    }

    @OnClick(R.id.btn_feature_full_screen)
    public void onFeatureFullScreenClick() {
        Intent intent = new Intent(mContext, FullscreenPhotoActivity.class);
        int current = mPhotoPager.getCurrentItem();
        // Uses the pager position rather than mPhoto. If the list is empty the lookup throws and
        // is logged, and the fullscreen screen still starts, without the extras.
        try {
            intent.putExtra("type", mAlbumType);
            intent.putExtra("extra_photo_click_signature", mPhotoList.get(current).getPath());
        } catch (IndexOutOfBoundsException e) {
            LogDebug.e(TAG, e.getMessage());
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous callbacks below can use the activity as a Context.
        mContext = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_online_view);
        // Must follow setContentView, because binding searches the inflated layout for the
        // toolbar, pager and buttons.
        ButterKnife.bind(this);
        AdsManager.getInstance().showBanner(findViewById(R.id.banner));
        AdsManager.getInstance().showPopup(new PopupAdsListener() {
            @Override
            public void OnClose() {

            }

            @Override
            public void OnShowFail() {

            }
        });
        // Needs mToolbar, which exists only after the bind above.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");

        mProgressDialog = new ProgressDialog(this);

        // Added before the adapter is set. For the starting page, mPhoto is assigned directly
        // further down rather than through this listener.
        mPhotoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change asks AdsManager to show a popup ad.
                AdsManager.getInstance().showPopup(new PopupAdsListener() {
                    @Override
                    public void OnClose() {

                    }

                    @Override
                    public void OnShowFail() {

                    }
                });
                // A position outside the list is logged and leaves mPhoto on the previous photo.
                try {
                    mPhoto = mPhotoList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    LogDebug.e(TAG, e.getMessage());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        Intent intent = getIntent();
        mAlbumType = intent.getIntExtra("type", 0);
        String signature = intent.getStringExtra("extra_photo_click_signature");
        // Stays 0 when the signature is null or matches no path. For example, paths [a, b, c] with
        // signature "b" stop the loop with current = 1.
        int current = 0;
        if (mAlbumType == 0) {
            mPhotoList = FileUtil.getInstance(this).getOfflinePhotos();
        } else {
            mPhotoList = DBFactory.getInstance().getOnlinePhotos();
        }
        try {
            for (int i = 0; i < mPhotoList.size(); i++) {
                if (signature == null) {
                    LogDebug.d(TAG, "signature null");
                }
                if (signature != null && signature.equals(mPhotoList.get(i).getPath())) {
                    current = i;
                    break;
                }
            }
            // With an empty list this throws. The catch below logs it, leaving mPhoto null and the
            // pager empty.
            mPhoto = mPhotoList.get(current);
        } catch (IndexOutOfBoundsException e) {
            LogDebug.e(TAG, e.getMessage());
        }
        mPhotoPager.setAdapter(new PhotoOnlinePagerAdapter(getSupportFragmentManager(), mPhotoList));
        // Opens the pager on the matched photo, whose Photo was already stored in mPhoto above.
        mPhotoPager.setCurrentItem(current);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any showing spinner whenever the activity is paused, including when the crop
        // or share screen comes up.
        hideProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop goes on. UCrop.getOutput returns the destination Uri that
        // startCrop set.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri uri = UCrop.getOutput(data);
            // Below Android N the wallpaper is set as HOME without asking. From N on, the dialog's
            // selected WallpaperType is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                setWallpaper(WallpaperType.HOME, uri);
            } else {
                WallpaperTypeDialog wallpaperTypeDialog = new WallpaperTypeDialog();
                wallpaperTypeDialog.setOnWallpaperTypeSelectListener(new WallpaperTypeDialog.OnWallpaperTypeSelectListener() {
                    @Override
                    public void OnWallpaperTypeSelect(WallpaperType type) {
                        LogDebug.d(TAG, "OnWallpaperTypeSelect " + type);
                        setWallpaper(type, uri);
                    }
                });
                wallpaperTypeDialog.show(getSupportFragmentManager(), "wallpaper_type_dialog");
            }
        }
        // Checked apart from the success branch. A cancelled crop matches neither branch and does
        // nothing.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog is not cancelable, so it stays up until a flow calls hideProgressDialog or the
     * activity pauses.
     */
    protected void showProgressDialog(@NonNull String message) {
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected void hideProgressDialog() {
        // Guards a call made before onCreate has created the dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void startCrop(@NonNull Uri uri) {
        // Every crop writes to the same name in the app's private files directory, so each result
        // overwrites the last.
        File image = new File(mContext.getFilesDir(), "photo_temp.jpg");
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(image));
        uCrop = advancedConfig(uCrop);
        uCrop.start(PhotoOnlineViewActivity.this);
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.ucrop_exception), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers five aspect ratios and passes 2 as the default index, which selects the third, the
     * device ratio built from screen width and height. For example, a 1080 by 1920 screen gives
     * the same shape as 9:16.
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        int width = DisplayResolution.getWidth(mContext);
        int height = DisplayResolution.getHeight(mContext);
        AspectRatio aspectRatio1 = new AspectRatio("1:1", 1, 1);
        AspectRatio aspectRatio2 = new AspectRatio("1:2", 1, 2);
        AspectRatio aspectRatio3 = new AspectRatio(getResources().getString(R.string.ucrop_device_resolution), width, height);
        AspectRatio aspectRatio4 = new AspectRatio("3:4", 3, 4);
        AspectRatio aspectRatio5 = new AspectRatio("9:16", 9, 16);
        options.setAspectRatioOptions(2, aspectRatio1, aspectRatio2, aspectRatio3, aspectRatio4, aspectRatio5);
        return uCrop.withOptions(options);
    }

    /**
     * The spinner stays up until the task reports success or failure.
     */
    private void setWallpaper(WallpaperType wallpaperType, Uri wallpaperUri) {
        showProgressDialog(getString(R.string.setting_wallpaper));
        LogDebug.d(TAG, "setWallpaper " + wallpaperType);
        new SetWallpaperTask(wallpaperType, mContext, wallpaperUri, new SetWallpaperTask.OnSetWallpaperListener() {
            @Override
            public void OnSetWallpaperSuccess() {
                // The dismissal is wrapped so an exception there is only logged and the success
                // popup still runs.
                try {
                    hideProgressDialog();
                } catch (Exception e) {
                    LogDebug.e(TAG, "hideProgressDialog exception: " + e.getMessage());
                }
                AdsManager.getInstance().showPopup(new PopupAdsListener() {
                    @Override
                    public void OnClose() {
                        // The success toast appears only when the popup ad closes. If the popup
                        // fails to show, OnShowFail does nothing and no toast appears.
                        Toast.makeText(mContext, getResources().getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void OnShowFail() {

                    }
                });

            }

            @Override
            public void OnSetWallpaperFail() {
                hideProgressDialog();
                Toast.makeText(mContext, getString(R.string.set_wallpaper_fail), Toast.LENGTH_LONG).show();
            }
        }).execute();
    }

    private void sharePhoto() {
        // The spinner is shown before the download starts, so each exit path below must hide it.
        showProgressDialog(getString(R.string.please_wait));
        Glide.with(mContext).downloadOnly().load(mPhoto.getPath()).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                    @Override
                    public void OnCopyFileSuccess(String outPath) {
                        // A null path means the copy failed: nothing to share.
                        if (outPath == null) {
                            hideProgressDialog();
                            return;
                        }
                        // Waits 1000 ms on a Handler created on the current thread before opening
                        // the share chooser.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                // Lets the receiving app read the content Uri. getUriForFile needs
                                // this authority to match a FileProvider configured for the app
                                // and the file to lie under one of its paths.
                                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(mContext, "com.leo.tokyo.wallpaper", new File(outPath));
                                sendIntent.setType("image/*");
                                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                mContext.startActivity(Intent.createChooser(sendIntent, ""));
                                hideProgressDialog();
                            }
                        }, 1000);
                    }
                }).execute();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The spinner is not cancelable, so a failed download must hide it here.
                hideProgressDialog();
            }
        });
    }

    /**
     * Saves the full decoded bitmap into "TokyoRevengers", named by the current time to the
     * second. Two saves in the same second get the same name.
     */
    private void savePhoto() {
        showProgressDialog(getString(R.string.please_wait));
        Glide.with(mContext).asBitmap().load(mPhoto.getPath())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The pattern gives day_month_year_hour_minute_second, with no file
                        // extension added here.
                        SimpleDateFormat format = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
                        // Runs on the thread pool, so the save does not wait behind tasks started
                        // with plain execute().
                        new ImageSaver(mContext,
                                resource,
                                "TokyoRevengers",
                                format.format(new Date()),
                                new ImageSaver.ImageSaverListener() {
                                    @Override
                                    public void onSaveSuccess(final String path) {
                                        // After the save succeeds, a 1000 ms delay comes before
                                        // the spinner is hidden, the path is shown in a toast and
                                        // a popup ad is requested.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                hideProgressDialog();
                                                Toast.makeText(mContext, getString(R.string.save_success) + path, Toast.LENGTH_LONG).show();
                                                AdsManager.getInstance().showPopup(new PopupAdsListener() {
                                                    @Override
                                                    public void OnClose() {

                                                    }

                                                    @Override
                                                    public void OnShowFail() {

                                                    }
                                                });
                                            }
                                        }, 1000);

                                    }

                                    @Override
                                    public void onSaveFail(String filePath, String error) {
                                        hideProgressDialog();
                                        // The error text from ImageSaver is appended straight
                                        // after the failure message.
                                        Toast.makeText(mContext, getString(R.string.save_fail) + error, Toast.LENGTH_LONG).show();
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        hideProgressDialog();
                    }
                });
    }

    private void requestStoragePermission() {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With the permission already held, savePhoto runs at once. Otherwise it runs later from
        // onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this, permission)) {
            savePhoto();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                    RC_WRITE_EXTERNAL_STORAGE_PERM, permission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the results and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        savePhoto();
    }

    /**
     * A denial does nothing. No spinner has been shown yet on this path, so there is nothing to
     * hide.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }
}
