/*
 * Sets the device wallpaper from an image Uri off the main thread. doInBackground loads the bitmap
 * through MediaStore. Below Android N it sets that bitmap unchanged; from N on it stretches it to
 * the display size and applies it to the home screen, the lock screen or both, as the
 * WallpaperType says. Any exception is stored, and onPostExecute then reports success or failure
 * to the listener on the main thread.
 */
package com.leo.tokyo.wallpaper.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.leo.tokyo.wallpaper.util.DisplayResolution;
import com.leo.tokyo.wallpaper.util.LogDebug;

public class SetWallpaperTask
        extends AsyncTask<Void, Void, Void>
{
    private final String TAG = getClass().getSimpleName();
    private WallpaperType mType;
    private Context mContext;
    private OnSetWallpaperListener mListener;
    private Uri mUri;
    /**
     * Stays null unless doInBackground threw; onPostExecute reads it only to choose which callback
     * to call.
     */
    private Exception mError;

    public SetWallpaperTask(WallpaperType pType, Context pContext, Uri pUri, OnSetWallpaperListener pListener) {
        this.mType = pType;
        this.mContext = pContext;
        this.mListener = pListener;
        this.mUri = pUri;
    }

    protected Void doInBackground(Void... params) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.mContext.getContentResolver(), this.mUri);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.mContext);
            // The four-argument setBitmap and the FLAG_SYSTEM and FLAG_LOCK targets exist only
            // from API 24 (N), so older devices skip the type and the resizing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                wallpaperManager.setBitmap(bitmap);
            } else {
                LogDebug.d(TAG, "doInBackground: " + mType);
                switch (this.mType) {
                    case HOME:
                        wallpaperManager.setBitmap(getWallpaperBitmap(bitmap), null, true, WallpaperManager.FLAG_SYSTEM);
                        break;
                    case LOCK:
                        wallpaperManager.setBitmap(getWallpaperBitmap(bitmap), null, true, WallpaperManager.FLAG_LOCK);
                        break;
                    case HOME_AND_LOCK:
                        // Each call builds its own display-sized copy. The null crop rect means
                        // the whole image is used, and true allows the wallpaper to be backed up.
                        wallpaperManager.setBitmap(getWallpaperBitmap(bitmap), null, true, WallpaperManager.FLAG_SYSTEM);
                        wallpaperManager.setBitmap(getWallpaperBitmap(bitmap), null, true, WallpaperManager.FLAG_LOCK);
                }
            }
        } catch (Exception e){
            // Any failure is logged and kept; onPostExecute then calls OnSetWallpaperFail.
            LogDebug.e(TAG, "doInBackground " + e.getMessage());
            mError = e;
        }
        return null;
    }

    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (mError == null) {
            this.mListener.OnSetWallpaperSuccess();
        } else {
            this.mListener.OnSetWallpaperFail();
        }
    }

    /**
     * Makes a new display-sized ARGB_8888 bitmap and draws the stretched image at its top-left
     * corner; since the stretched image already matches the display, it fills the canvas.
     */
    private Bitmap getWallpaperBitmap(Bitmap pBitmap) {
        Bitmap resizedBitmap = getResizedBitmap(pBitmap, DisplayResolution.getWidth(this.mContext), DisplayResolution.getHeight(this.mContext));
        Bitmap wallpaperBitmap = Bitmap.createBitmap(DisplayResolution.getWidth(this.mContext), DisplayResolution.getHeight(this.mContext), Bitmap.Config.ARGB_8888);
        new Canvas(wallpaperBitmap).drawBitmap(resizedBitmap, 0.0F, 0.0F, null);
        return wallpaperBitmap;
    }

    private Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 2000x1000 image for a
        // 1080x1920 display scales by 0.54 and 1.92 to about 1080x1920.
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        // With false, filtering is turned off while scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Each task run calls exactly one of these, from onPostExecute.
     */
    public interface OnSetWallpaperListener
    {
        void OnSetWallpaperSuccess();

        void OnSetWallpaperFail();
    }
}
