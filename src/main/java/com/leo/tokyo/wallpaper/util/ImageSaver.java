/*
 * Saves a bitmap off the main thread. The constructor fixes the target file as
 * Pictures/folder/name.jpg. doInBackground creates the folder and writes the bitmap as a JPEG.
 * onPostExecute reports success or failure on the main thread, with that file's path.
 */
package com.leo.tokyo.wallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap as name.jpg into a folder of the shared pictures directory, then tells the
 * listener on the main thread.
 */
public class ImageSaver extends AsyncTask<Void, Void, String> {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private Bitmap mBitmap;
    private File mFile;
    private ImageSaverListener mListener;

    public interface ImageSaverListener {
        void onSaveSuccess(String path);

        void onSaveFail(String filePath, String error);
    }

    public ImageSaver(Context context, Bitmap bitmap, String folder, String name, ImageSaverListener listener) {
        mContext = context;
        mBitmap = bitmap;
        mFile = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder), name + ".jpg");
        mListener = listener;
    }

    /**
     * Returns null on success, else the error message.
     */
    @Override
    protected String doInBackground(Void... voids) {
        try {
            // If the folder cannot be made, the failure shows up as the IOException from opening
            // the stream.
            mFile.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(mFile);
            try {
                // Quality 100 is the highest JPEG quality. The finally block closes the stream
                // even if compress throws.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return null;
        } catch (IOException e) {
            LogDebug.e(TAG, "save " + e.getMessage());
            // String.valueOf turns a null message into the text "null", so a failure never returns
            // null and is not taken for success.
            return String.valueOf(e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (error == null) {
            mListener.onSaveSuccess(mFile.getAbsolutePath());
        } else {
            mListener.onSaveFail(mFile.getAbsolutePath(), error);
        }
    }
}
