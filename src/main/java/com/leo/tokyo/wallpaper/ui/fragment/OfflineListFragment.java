/*
 * Lists the photos from FileUtil.getOfflinePhotos in a two-column vertical staggered grid and
 * opens PhotoOnlineViewActivity for a tapped photo. All setup happens in onCreateView in a fixed
 * order: inflate, bind views with ButterKnife, attach the layout manager, then build the
 * PhotoAdapter with a Glide request manager and a click listener. The list is read once per view
 * creation and is not refreshed afterwards.
 */
package com.leo.tokyo.wallpaper.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.ui.activity.PhotoOnlineViewActivity;
import com.leo.tokyo.wallpaper.ui.adapter.PhotoAdapter;
import com.leo.tokyo.wallpaper.util.FileUtil;
import com.leo.tokyo.wallpaper.util.LogDebug;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class OfflineListFragment extends BaseFragment {

    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.lv_photo)
    RecyclerView mLvPhoto;

    private String mTitle;
    private PhotoAdapter mAdapter;

    /**
     * The framework recreates fragments through this no-argument constructor, and an instance made
     * this way returns a null title.
     */
    public OfflineListFragment(){

    }

    /**
     * The title is held only in this field and is not written to the fragment arguments.
     */
    public OfflineListFragment(String title){
        mTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_offline_list, container, false);
        // Binding has to come before the next lines, because they dereference mLvPhoto.
        ButterKnife.bind(this, rootView);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLvPhoto.setLayoutManager(staggeredGridLayoutManager);

        ArrayList<Photo> photos = FileUtil.getInstance(getContext()).getOfflinePhotos();
        // Logs the count of photos, so the FileUtil result must not be null.
        LogDebug.d(TAG, "file size: " + photos.size());

        mAdapter = new PhotoAdapter(photos, Glide.with(getContext()), new PhotoAdapter.OnItemEventListener() {
            @Override
            public void OnItemClick(Photo photo) {
                Intent intent = new Intent(getContext(), PhotoOnlineViewActivity.class);
                // The offline list sends type 0 and OnlineListFragment sends 1, so the viewer
                // receives both the photo's source and its path under the
                // extra_photo_click_signature key.
                intent.putExtra("type", 0);
                intent.putExtra("extra_photo_click_signature", photo.getPath());
                startActivity(intent);
            }
        });

        mLvPhoto.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

}
