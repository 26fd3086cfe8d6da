/*
 * Copies bundled asset photos to the offline folder in the background. doInBackground lists the
 * assets' photos folder and streams each file to a file of the same name in FileUtil's folder,
 * creating that folder first. onPostExecute then calls the listener on the main thread, whether or
 * not the copy succeeded.
 */
package com.leo.tokyo.wallpaper.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the photos bundled in the assets' "photos" folder into the offline folder, then tells
 * the listener on the main thread.
 */
public class CopyDataTask extends AsyncTask<Void, Void, Void> {
    private static final String ASSET_FOLDER = "photos";
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private LoadDBSuccessListener mListener;

    public interface LoadDBSuccessListener {
        void OnLoadSucessful();
    }

    public CopyDataTask(Context context, LoadDBSuccessListener listener) {
        // The application context is kept, so the task holds no activity while it runs in the
        // background.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        File folder = FileUtil.getInstance(mContext).getOfflineFolder();
        // mkdirs returns false when the folder already exists. The copy goes on either way, and
        // files of the same name are overwritten.
        folder.mkdirs();
        try {
            for (String name : mContext.getAssets().list(ASSET_FOLDER)) {
                InputStream in = mContext.getAssets().open(ASSET_FOLDER + "/" + name);
                OutputStream out = new FileOutputStream(new File(folder, name));
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                out.close();
                in.close();
            }
        } catch (IOException e) {
            LogDebug.e(TAG, "copy " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mListener.OnLoadSucessful();
    }
}
