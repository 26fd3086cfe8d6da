/*
 * Binds PhotoOnlineViewActivity to its inflated layout. bind finds the toolbar and pager by id and
 * puts them in the activity's fields, then gives each of the four feature buttons a click listener
 * that calls the matching activity method. Each button view is recorded in an InnerUnbinder, which
 * the caller later uses to clear the two fields and detach the listeners.
 */
package com.leo.tokyo.wallpaper.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.leo.tokyo.wallpaper.R;

public class PhotoOnlineViewActivity$$ViewBinder<T extends PhotoOnlineViewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is not under source, and the quoted text names the field
    // or method in that failure message.
    target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.mPhotoPager = finder.castView(finder.findRequiredView(source, R.id.photo_pager, "field 'mPhotoPager'"), R.id.photo_pager, "field 'mPhotoPager'");
    // One local serves all four buttons, so each view is copied into its own unbinder field before
    // the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.btn_feature_wallpaper, "method 'onFeatureWallpaperClick'");
    unbinder.viewFeatureWallpaper = view;
    // DebouncingOnClickListener drops a click that comes right after one it has just handled, so a
    // fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureWallpaperClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_save, "method 'onFeatureSaveClick'");
    unbinder.viewFeatureSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureSaveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_share, "method 'onFeatureShareClick'");
    unbinder.viewFeatureShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureShareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_full_screen, "method 'onFeatureFullScreenClick'");
    unbinder.viewFeatureFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureFullScreenClick();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PhotoOnlineViewActivity> implements Unbinder {
    private T target;

    View viewFeatureWallpaper;

    View viewFeatureSave;

    View viewFeatureShare;

    View viewFeatureFullScreen;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks the bindings as cleared, so a second unbind throws instead of running
      // the clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Relies on all four view fields being set, which bind does before it returns this unbinder.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mPhotoPager = null;

      viewFeatureWallpaper.setOnClickListener(null);
      viewFeatureSave.setOnClickListener(null);
      viewFeatureShare.setOnClickListener(null);
      viewFeatureFullScreen.setOnClickListener(null);
    }
  }
}
