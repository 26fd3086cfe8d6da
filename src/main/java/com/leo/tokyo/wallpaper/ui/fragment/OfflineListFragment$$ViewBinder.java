/*
 * Binds and clears the single RecyclerView field of an OfflineListFragment. bind finds the view
 * with id lv_photo in the source, casts it into mLvPhoto and returns an unbinder tied to that
 * fragment. The unbinder nulls the same field later, and only one unbind call is allowed per bind.
 */
package com.leo.tokyo.wallpaper.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.leo.tokyo.wallpaper.R;

public class OfflineListFragment$$ViewBinder<T extends OfflineListFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with an exception when the inflated layout has no lv_photo view,
    // rather than leaving mLvPhoto null.
    target.mLvPhoto = finder.castView(finder.findRequiredView(source, R.id.lv_photo, "field 'mLvPhoto'"), R.id.lv_photo, "field 'mLvPhoto'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends OfflineListFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first call clears the target reference, so a second call on the same unbinder lands
      // here and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mLvPhoto = null;
    }
  }
}
