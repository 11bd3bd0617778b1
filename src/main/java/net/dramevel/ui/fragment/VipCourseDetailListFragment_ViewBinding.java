/*
 * Binds the RecyclerView of a VIP course list fragment to mRecyclerView and clears it on unbind.
 * Bind once on the UI thread, then unbind once.
 */
package net.dramevel.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;

public class VipCourseDetailListFragment_ViewBinding implements Unbinder {
  private VipCourseDetailListFragment target;

  @UiThread
  public VipCourseDetailListFragment_ViewBinding(VipCourseDetailListFragment target, View source) {
    this.target = target;

    // This uses the same inner-scroll-view id as the content fragment, so both fragments' layouts
    // need that id on their list.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipCourseDetailListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
