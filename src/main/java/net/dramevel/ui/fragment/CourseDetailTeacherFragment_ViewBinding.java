/*
 * Binds a CourseDetailTeacherFragment's mRecyclerView to the view with id
 * id_stickynavlayout_innerscrollview under the given source view; unbind nulls the field so the
 * fragment no longer holds that view.
 */
package net.dramevel.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;

public class CourseDetailTeacherFragment_ViewBinding implements Unbinder {
  private CourseDetailTeacherFragment target;

  @UiThread
  public CourseDetailTeacherFragment_ViewBinding(CourseDetailTeacherFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view is not a RecyclerView, so the
    // layout and the field type must agree.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDetailTeacherFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
