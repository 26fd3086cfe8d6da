/*
 * Runs DataLoader.loadDataOfAlbum on a background thread, then notifies the listener on the main
 * thread.
 */
package com.leo.tokyo.wallpaper.task;

import android.content.Context;
import android.os.AsyncTask;

public class NetworkLoadDataTask extends AsyncTask<Void, Void, Void> {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private OnLoadDataCompletedListener mListener;

    public interface OnLoadDataCompletedListener {
        public void OnLoadDataCompleted();
    }

    public NetworkLoadDataTask(Context context, OnLoadDataCompletedListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        DataLoader.loadDataOfAlbum();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Called after every run, whether or not any page loaded.
        mListener.OnLoadDataCompleted();
    }
}
