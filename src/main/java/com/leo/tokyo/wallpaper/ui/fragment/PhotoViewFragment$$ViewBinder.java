/*
 * Binds and clears the four views of a PhotoViewFragment. bind finds the root layout (root_view),
 * the card (cardview), the zoomable PhotoView (photo) and the progress layout (progress) in the
 * source, casts each into its field, and returns an unbinder for that fragment. The unbinder nulls
 * all four fields when unbind is called, and a second call throws.
 */
package com.leo.tokyo.wallpaper.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.chrisbanes.photoview.PhotoView;
import com.leo.tokyo.wallpaper.R;

public class PhotoViewFragment$$ViewBinder<T extends PhotoViewFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Each lookup is required, so the layout has to contain all four ids or bind throws at the
    // first missing one.
    target.mRootView = finder.castView(finder.findRequiredView(source, R.id.root_view, "field 'mRootView'"), R.id.root_view, "field 'mRootView'");
    target.mCardView = finder.castView(finder.findRequiredView(source, R.id.cardview, "field 'mCardView'"), R.id.cardview, "field 'mCardView'");
    target.mPhotoView = finder.castView(finder.findRequiredView(source, R.id.photo, "field 'mPhotoView'"), R.id.photo, "field 'mPhotoView'");
    target.mProgressbar = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'mProgressbar'"), R.id.progress, "field 'mProgressbar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PhotoViewFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, which makes any later call on this unbinder
      // throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRootView = null;
      target.mCardView = null;
      target.mPhotoView = null;
      target.mProgressbar = null;
    }
  }
}
