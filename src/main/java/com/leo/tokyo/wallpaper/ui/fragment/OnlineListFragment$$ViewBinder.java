/*
 * Binds and clears three views of an OnlineListFragment. bind finds the photo RecyclerView
 * (lv_photo), the initial loading layout (load_init) and the load-more layout (load_more_progress)
 * in the source and casts each into its field. It then returns an unbinder that later nulls all
 * three fields, and it permits one unbind call per bind.
 */
package com.leo.tokyo.wallpaper.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.leo.tokyo.wallpaper.R;

public class OnlineListFragment$$ViewBinder<T extends OnlineListFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mLvPhoto = finder.castView(finder.findRequiredView(source, R.id.lv_photo, "field 'mLvPhoto'"), R.id.lv_photo, "field 'mLvPhoto'");
    // Every lookup is required, so a layout missing any of the three ids makes bind throw before
    // the remaining fields are set.
    target.mProgressBar = finder.castView(finder.findRequiredView(source, R.id.load_init, "field 'mProgressBar'"), R.id.load_init, "field 'mProgressBar'");
    target.mLoadmoreProgressBar = finder.castView(finder.findRequiredView(source, R.id.load_more_progress, "field 'mLoadmoreProgressBar'"), R.id.load_more_progress, "field 'mLoadmoreProgressBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends OnlineListFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A repeat call throws here, because the first call clears target after nulling the fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mLvPhoto = null;
      target.mProgressBar = null;
      target.mLoadmoreProgressBar = null;
    }
  }
}
