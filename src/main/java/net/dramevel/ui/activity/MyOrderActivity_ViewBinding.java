/*
 * Fills five view fields of MyOrderActivity by id: the pager, its indicator, and the loading,
 * failure and empty panels. unbind clears them. A missing id or a wrong view type makes the lookup
 * throw, with the quoted field name in the message.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;
import net.dramevel.widget.ViewPagerIndicator;

/**
 * Binds the @BindView fields of MyOrderActivity by id and clears them again in unbind.
 */
public class MyOrderActivity_ViewBinding implements Unbinder {
  private MyOrderActivity target;

  @UiThread
  public MyOrderActivity_ViewBinding(MyOrderActivity target) {
    // Searches from the decor view, so setContentView has to come first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyOrderActivity_ViewBinding(MyOrderActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", ViewPagerIndicator.class);
    target.mLinear_loading = Utils.findRequiredViewAsType(source, R.id.linear_loading, "field 'mLinear_loading'", LinearLayout.class);
    target.mLinear_loading_fail = Utils.findRequiredViewAsType(source, R.id.linear_loading_fail, "field 'mLinear_loading_fail'", LinearLayout.class);
    target.mLinear_empty = Utils.findRequiredViewAsType(source, R.id.linear_empty, "field 'mLinear_empty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOrderActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIndicator = null;
    target.mLinear_loading = null;
    target.mLinear_loading_fail = null;
    target.mLinear_empty = null;
  }
}
