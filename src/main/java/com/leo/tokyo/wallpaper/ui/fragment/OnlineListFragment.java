/*
 * Shows the online photos from DBFactory as a two-column staggered grid that grows page by page as
 * the user scrolls. onCreateView loads the whole list into mPhotoList, gives the adapter the first
 * page of 20, and registers a scroll listener whose onLoadMore appends later pages after a
 * two-second delay. getCurrentPageList slices mPhotoList, so the list must be filled before any
 * page is requested. Tapping a photo opens PhotoOnlineViewActivity with type 1 and the photo's
 * path.
 */
package com.leo.tokyo.wallpaper.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.db.DBFactory;
import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.ui.activity.PhotoOnlineViewActivity;
import com.leo.tokyo.wallpaper.ui.adapter.PhotoOnlineAdapter;
import com.leo.tokyo.wallpaper.ui.helper.EndlessRecyclerViewScrollListener;
import com.leo.tokyo.wallpaper.util.InternetConnectionUtil;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class OnlineListFragment extends BaseFragment {

    private final String TAG = getClass().getSimpleName();
    /**
     * Holds the full result of getOnlinePhotos, and pages are cut from it.
     */
    private ArrayList<Photo> mPhotoList = new ArrayList<>();
    private Context mContext;

    @BindView(R.id.lv_photo)
    RecyclerView mLvPhoto;

    @BindView(R.id.load_init)
    RelativeLayout mProgressBar;

    @BindView(R.id.load_more_progress)
    RelativeLayout mLoadmoreProgressBar;

    private String mTitle;
    private PhotoOnlineAdapter mAdapter;

    public OnlineListFragment(){

    }

    public OnlineListFragment(String title){
        mTitle = title;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_online_list, container, false);
        ButterKnife.bind(this, rootView);
        mContext = getContext();

        // When there is no connection the fragment only shows a toast and still builds the list.
        if(!InternetConnectionUtil.checkConnection(mContext)){
            Toast.makeText(mContext, mContext.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLvPhoto.setLayoutManager(staggeredGridLayoutManager);
        // With no item animator, appended items show up without the default change animations.
        mLvPhoto.setItemAnimator(null);
        // The page number comes from EndlessRecyclerViewScrollListener, and the block below hands
        // it straight to getCurrentPageList.
        mLvPhoto.addOnScrollListener(new EndlessRecyclerViewScrollListener(staggeredGridLayoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount) {
                mLoadmoreProgressBar.setVisibility(View.VISIBLE);

                // The Handler is created on the thread running this callback. It runs the append
                // after 2000 ms and reads mAdapter and mLoadmoreProgressBar at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.addImages(getCurrentPageList(page));
                        mLoadmoreProgressBar.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });

        // Must come before the adapter is built, because getCurrentPageList(0) reads mPhotoList.
        mPhotoList = DBFactory.getInstance().getOnlinePhotos();
        mAdapter = new PhotoOnlineAdapter(getCurrentPageList(0), new PhotoOnlineAdapter.OnItemEventListener() {
            @Override
            public void OnItemClick(Photo photo) {
                Intent intent = new Intent(getContext(), PhotoOnlineViewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("extra_photo_click_signature", photo.getPath());
                startActivity(intent);
            }
        });
        mLvPhoto.setAdapter(mAdapter);

        return rootView;
    }

    // Returns the photos of the given page, 20 per page
    private ArrayList<Photo> getCurrentPageList(final int page){

        ArrayList<Photo> photos = new ArrayList<>();

        if(mPhotoList != null && mPhotoList.size() > 0){
            // limit is the last index of the page, capped at the end of the list. With 45 photos,
            // page 0 gives min(19, 44) = 19 and indexes 0 to 19, while page 2 gives min(59, 44) =
            // 44 and indexes 40 to 44. Page 3 starts at 60, which is past 44, so the loop never
            // runs and an empty list comes back. A null or empty mPhotoList also returns an empty
            // list.
            int limit = Math.min(20 * (page + 1) - 1, mPhotoList.size() - 1);

            for(int i = 20 * page; i<= limit; i++){
                photos.add(mPhotoList.get(i));
            }
        }

        return photos;
    }
    

    @Override
    public String getTitle() {
        return mTitle;
    }

}
