package com.leo.tokyo.wallpaper.ui.adapter;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.leo.tokyo.wallpaper.model.Photo;

import java.util.ArrayList;

/**
 * The online grid: one thumbnail per photo, and addImages appends the next page at the end.
 */
public class PhotoOnlineAdapter extends PhotoAdapter {

    public PhotoOnlineAdapter(ArrayList<Photo> photos, OnItemEventListener listener) {
        super(photos, null, listener);
    }

    public void addImages(ArrayList<Photo> photos) {
        int start = mPhotos.size();
        mPhotos.addAll(photos);
        notifyItemRangeInserted(start, photos.size());
    }

    @Override
    protected RequestManager getRequestManager(View itemView) {
        return Glide.with(itemView.getContext());
    }
}
