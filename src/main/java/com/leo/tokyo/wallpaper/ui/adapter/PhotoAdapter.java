/*
 * Binds a list of photos to a grid of thumbnails and reports taps. onCreateViewHolder inflates one
 * item layout, and its holder caches the ImageView. onBindViewHolder loads the photo's thumbnail
 * through getRequestManager and sets a click listener that hands that photo to the listener.
 * Subclasses change how images are loaded by overriding getRequestManager.
 */
package com.leo.tokyo.wallpaper.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.model.Photo;

import java.util.ArrayList;

/**
 * The offline grid: one thumbnail per photo, loaded by the given RequestManager.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    /**
     * Protected so that subclasses can append to the same list that getItemCount counts.
     */
    protected ArrayList<Photo> mPhotos;
    private RequestManager mRequestManager;
    private OnItemEventListener mListener;

    public interface OnItemEventListener {
        void OnItemClick(Photo photo);
    }

    public PhotoAdapter(ArrayList<Photo> photos, RequestManager requestManager, OnItemEventListener listener) {
        mPhotos = photos;
        mRequestManager = requestManager;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Photo photo = mPhotos.get(position);
        getRequestManager(holder.itemView).load(photo.getThumbnail()).into(holder.mIvThumbnail);
        // The click listener is replaced on each bind, so a recycled holder reports the photo it
        // was bound to last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnItemClick(photo);
            }
        });
    }

    /**
     * Hook for subclasses. Here it ignores the view and returns the manager given to the
     * constructor.
     */
    protected RequestManager getRequestManager(View itemView) {
        return mRequestManager;
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvThumbnail;

        ViewHolder(View itemView) {
            super(itemView);
            mIvThumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
        }
    }
}
