/*
 * Copies a photo file on a background thread, either to a fixed temp file in app storage or to a
 * time-stamped file in the shared pictures folder. CopyType picks the target. The result path is
 * kept in a field and handed to the listener on the main thread. Copy errors are printed, not
 * passed on, so the listener gets a null path when a copy fails.
 */
package com.leo.tokyo.wallpaper.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class CopyFileAsynctask extends AsyncTask<Void, Void, Void> {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private OnCopyFileListener mListener;
    private File mSource;
    /**
     * Written in doInBackground and read in onPostExecute. It stays null if the copy threw.
     */
    private String mOutputPath;
    private CopyType mType;
    public CopyFileAsynctask(Context context, File source, CopyType type, OnCopyFileListener listener) {
        mContext = context;
        mListener = listener;
        mSource = source;
        mType = type;
    }

    public interface OnCopyFileListener {
        public void OnCopyFileSuccess(String absolutePath);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        switch (mType) {
            case COPY_TEMP_FILE:
                try {
                    mOutputPath = copyTempPhoto(mSource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case COPY_TO_SDCARD:
                try {
                    mOutputPath = savePhotoToExternal(mSource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread in every case. Despite the callback's name, this includes failed
        // copies, which deliver null.
        mListener.OnCopyFileSuccess(mOutputPath);
    }

    /**
     * Streams the file in 1024-byte chunks until read returns -1 at end of file. The nested
     * finally blocks close both streams even when a read or write throws. Any existing file at dst
     * is overwritten.
     */
    private String copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return dst.getAbsolutePath();
    }

    public String copyTempPhoto(File source) throws IOException {
        // The name is fixed, so each temp copy replaces the one before it.
        File tempFile = new File(mContext.getFilesDir(), "photo_temp.jpg");
        return copy(source, tempFile);
    }

    /**
     * Writes into the shared pictures folder. The file name uses a 24-hour clock and second
     * resolution, so two saves in the same second share a name. The absolute path is returned.
     */
    public String savePhotoToExternal(File source) throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TokyoRevengers");
        if (!folder.exists()) {
            // Creates the folder and any missing parents on first use.
            folder.mkdirs();
        }
        String date = DateFormat.format("yyyy_MM_dd_HH_mm_ss", new Date()).toString();
        date = date + ".jpg";
        String out = folder.getPath() + File.separator + date;
        File destination = new File(out);
        // The returned path is not needed, because out already holds the same location.
        copy(source, destination);
        return out;
    }
}
