/*
 * Pages through an album. Each position builds a new PhotoViewFragment from the photo at that
 * index, and the page count is the list size.
 */
package com.leo.tokyo.wallpaper.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.ui.fragment.PhotoViewFragment;

import java.util.ArrayList;

/**
 * One PhotoViewFragment page per photo of the album, in the list's order.
 */
public class PhotoOnlinePagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Photo> mPhotoList;

    public PhotoOnlinePagerAdapter(FragmentManager fm, ArrayList<Photo> photoList) {
        // With this behavior only the page in view is resumed. The state adapter can drop far
        // pages and keep their saved state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mPhotoList = photoList;
    }

    @Override
    public Fragment getItem(int position) {
        return PhotoViewFragment.newInstance(mPhotoList.get(position));
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }
}
