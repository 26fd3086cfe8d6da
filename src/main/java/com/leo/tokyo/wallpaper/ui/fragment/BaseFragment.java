/*
 * Abstract base fragment that requires every subclass to supply a display title through getTitle.
 */
package com.leo.tokyo.wallpaper.ui.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public abstract String getTitle();
}
