/*
 * Shows one photo full-screen in a zoomable PhotoView inside a CardView and sizes the card to the
 * photo's shape. The Photo arrives through the fragment arguments set by newInstance, and onCreate
 * reads it back along with a Glide request manager. onCreateView waits for the root view's first
 * layout to get its size, then loads the photo path as a bitmap. When the bitmap arrives, the card
 * fills the width or the height depending on aspect ratio, and the progress layout gives way to
 * the card. onDestroyView clears the Glide target that the load stored in mTarget.
 */
package com.leo.tokyo.wallpaper.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.model.Photo;
import com.leo.tokyo.wallpaper.util.InternetConnectionUtil;

public class PhotoViewFragment extends Fragment {

    private final String TAG = getClass().getSimpleName();
    private static final String ARG_PHOTO = "param_photo";

    @BindView(R.id.progress)
    RelativeLayout mProgressbar;

    @BindView(R.id.photo)
    PhotoView mPhotoView;

    @BindView(R.id.cardview)
    CardView mCardView;

    @BindView(R.id.root_view)
    RelativeLayout mRootView;

    private Context mContext;

    private Photo mPhoto;

    private RequestManager mGlide;

    private SimpleTarget<Bitmap> mTarget;

    public PhotoViewFragment(){

    }

    /**
     * Putting the photo in the arguments Bundle as a Parcelable keeps it across fragment
     * recreation, which the framework does through the empty constructor.
     */
    public static PhotoViewFragment newInstance(Photo photo){
        PhotoViewFragment fragment = new PhotoViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_PHOTO, photo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        // onCreate runs before onCreateView, so mContext and mGlide are ready when the
        // connectivity check and image load use them.
        mGlide = Glide.with(mContext);
        // With no arguments, mPhoto stays null, no image is loaded and the progress layout stays
        // visible.
        if(getArguments() != null){
            mPhoto = getArguments().getParcelable(ARG_PHOTO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A missing connection only shows a toast, and the load is still attempted.
        if(!InternetConnectionUtil.checkConnection(mContext)){
            Toast.makeText(mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        View rootView = inflater.inflate(R.layout.fragment_photo_online_view, container, false);
        ButterKnife.bind(this, rootView);
        // The root view's size is only known after layout, so the load is deferred to the first
        // global layout pass.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Both sizes are final so the inner bitmap callback can use them. They are
                // captured once and do not follow later size changes.
                final int canvasWidth = mRootView.getWidth();
                final int canvasHeight = mRootView.getHeight();
                final RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                if(mPhoto != null){
                    // The returned target is kept so onDestroyView can cancel the load or release
                    // its bitmap.
                    mTarget = mGlide.asBitmap().load(mPhoto.getPath()).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Comparing cross products avoids integer division of the ratios. For
                            // example, a 1920x1080 bitmap in a 1080x1920 root gives 1920*1920 =
                            // 3686400 > 1080*1080 = 1166400, so the fill-width branch is taken. A
                            // 1080x1920 bitmap gives 1080*1920 against 1920*1080, which are equal,
                            // so it falls to the fill-height branch.
                            int bmWidth = resource.getWidth();
                            int bmHeight = resource.getHeight();
                            RelativeLayout.LayoutParams layoutParams;
                            FrameLayout.LayoutParams photoViewParams;
                            // Wider than the root view: fill the width, otherwise fill the height
                            if(bmWidth * canvasHeight > bmHeight * canvasWidth){
                                layoutParams = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                // setMargins takes pixels, so the gap around the card is 40 pixels
                                // on every side whatever the screen density.
                                layoutParams.setMargins(40, 40, 40, 40);
                                mCardView.setLayoutParams(layoutParams);
                                photoViewParams = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT);
                                mPhotoView.setLayoutParams(photoViewParams);
                            }
                            else{
                                // In this branch the card spans the parent's height and takes its
                                // width from content, and both are centred in the root.
                                layoutParams = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.MATCH_PARENT);
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                layoutParams.setMargins(40, 40, 40, 40);
                                mCardView.setLayoutParams(layoutParams);
                                photoViewParams = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT);
                                mPhotoView.setLayoutParams(photoViewParams);
                            }

                            // The progress layout is hidden and the card shown only here, so they
                            // switch only after a bitmap has been delivered.
                            mPhotoView.setImageBitmap(resource);
                            mProgressbar.setVisibility(View.GONE);
                            mCardView.setVisibility(View.VISIBLE);
                            mPhotoView.setVisibility(View.VISIBLE);
                        }
                    });

                    //To prevent calling repeatedly
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener is removed only inside the mPhoto branch, so with no photo
                        // it stays registered and runs on every layout pass. API levels before
                        // Jelly Bean need the older removeGlobalOnLayoutListener name.
                        mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }

            }
        });

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the load in onGlobalLayout, which only runs when mPhoto is set. Clearing the
        // target cancels a load still running and releases its bitmap.
        if(mPhoto != null){
            mGlide.clear(mTarget);
        }
    }

}
