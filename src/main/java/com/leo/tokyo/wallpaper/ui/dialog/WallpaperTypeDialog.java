/*
 * Dialog that lists three wallpaper targets and reports the tapped one as a WallpaperType. The
 * host sets the listener before showing the dialog, and a tap maps the row index to the enum
 * constant at that index.
 */
package com.leo.tokyo.wallpaper.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.wallpaper.WallpaperType;

/**
 * Asks which screen gets the wallpaper: home, lock or both, in WallpaperType's order.
 */
public class WallpaperTypeDialog extends DialogFragment {
    private OnWallpaperTypeSelectListener mListener;

    public interface OnWallpaperTypeSelectListener {
        void OnWallpaperTypeSelect(WallpaperType type);
    }

    public void setOnWallpaperTypeSelectListener(OnWallpaperTypeSelectListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Row order must match WallpaperType's declaration order, because the tap handler picks
        // values()[which]. For example, row 2 gives the third constant, home and lock.
        String[] items = {getString(R.string.wallpaper_type_home), getString(R.string.wallpaper_type_lock),
                getString(R.string.wallpaper_type_home_and_lock)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.wallpaper_type_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An AlertDialog item list dismisses the dialog after a tap, so no
                        // explicit dismiss is needed here.
                        mListener.OnWallpaperTypeSelect(WallpaperType.values()[which]);
                    }
                })
                .create();
    }
}
