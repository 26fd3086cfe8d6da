/*
 * Full-screen viewer for one photo. onCreate hides the status bar, inflates the layout, reads the
 * photo path from the launching intent and has Glide load it into a zoomable PhotoView.
 */
package com.leo.tokyo.wallpaper.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.util.LogDebug;

/**
 * Shows the photo whose path the viewer sends under "extra_photo_click_signature", full screen.
 */
public class FullscreenPhotoActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    private PhotoView mPhotoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_photo);
        mPhotoView = findViewById(R.id.photo);
        // The type extra is only logged and does not change what is shown; it is 0 when absent.
        int type = getIntent().getIntExtra("type", 0);
        String path = getIntent().getStringExtra("extra_photo_click_signature");
        LogDebug.d(TAG, "type " + type + " path " + path);
        // Glide loads the image in the background and ties the request to this activity's
        // lifecycle.
        Glide.with(this).load(path).into(mPhotoView);
    }
}
