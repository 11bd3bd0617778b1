/*
 * Binds AllCouponActivity's list, refresh layout, retry text and its loading, failure and empty
 * views to the matching fields, and unbinds them. Each lookup fails at bind time if its id is
 * missing from the layout or has the wrong type, so every field is set once binding returns.
 * unbind clears the fields and may run only once.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;

public class AllCouponActivity_ViewBinding implements Unbinder {
  private AllCouponActivity target;

  @UiThread
  public AllCouponActivity_ViewBinding(AllCouponActivity target) {
    // The decor view is the lookup root, so binding must follow setContentView, as
    // AllCouponActivity.onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllCouponActivity_ViewBinding(AllCouponActivity target, View source) {
    this.target = target;

    // The quoted field name is what the error names if this id is missing or of another type.
    target.mLinear_loading = Utils.findRequiredViewAsType(source, R.id.linear_loading, "field 'mLinear_loading'", LinearLayout.class);
    target.mLinear_loading_fail = Utils.findRequiredViewAsType(source, R.id.linear_loading_fail, "field 'mLinear_loading_fail'", LinearLayout.class);
    target.mLinear_empty = Utils.findRequiredViewAsType(source, R.id.linear_empty, "field 'mLinear_empty'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    target.mSwipRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipRefresh'", SwipeRefreshLayout.class);
    target.mTextRefresh = Utils.findRequiredViewAsType(source, R.id.text_refresh, "field 'mTextRefresh'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllCouponActivity target = this.target;
    // A second unbind call throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the activity's references to its views.
    target.mLinear_loading = null;
    target.mLinear_loading_fail = null;
    target.mLinear_empty = null;
    target.mListView = null;
    target.mSwipRefresh = null;
    target.mTextRefresh = null;
  }
}
