/*
 * Binds a CourseDetailListFragment's mRecyclerView to the view with id
 * id_stickynavlayout_innerscrollview under the given source view, and unbind sets that field back
 * to null.
 */
package net.dramevel.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;

public class CourseDetailListFragment_ViewBinding implements Unbinder {
  private CourseDetailListFragment target;

  @UiThread
  public CourseDetailListFragment_ViewBinding(CourseDetailListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDetailListFragment target = this.target;
    // Unbind may run once per binding: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
