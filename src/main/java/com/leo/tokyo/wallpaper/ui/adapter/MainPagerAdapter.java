/*
 * Feeds a ViewPager from a fixed list of fragments. Position i maps to the i-th fragment, the page
 * count is the list size, and tab titles come from casting each fragment to BaseFragment.
 */
package com.leo.tokyo.wallpaper.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.leo.tokyo.wallpaper.ui.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * The main screen's pages, one per fragment; each page's title is its fragment's getTitle().
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments;

    public MainPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every fragment in the list must be a BaseFragment, or this cast throws
        // ClassCastException when titles are asked for.
        return ((BaseFragment) mFragments.get(position)).getTitle();
    }
}
