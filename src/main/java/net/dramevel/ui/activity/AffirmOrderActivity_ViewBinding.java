/*
 * Binds the views of AffirmOrderActivity's layout onto its fields and clears them again. The
 * one-argument constructor looks views up from the window's decor view, so it only works after the
 * content view is set. unbind may run once; a second call throws IllegalStateException.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;
import net.dramevel.widget.CustomListView;

public class AffirmOrderActivity_ViewBinding implements Unbinder {
  private AffirmOrderActivity target;

  @UiThread
  public AffirmOrderActivity_ViewBinding(AffirmOrderActivity target) {
    // Delegates with the decor view as the source, which contains every view added by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AffirmOrderActivity_ViewBinding(AffirmOrderActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not of the given class; the
    // quoted field name is what that error names.
    target.mText_submit_order = Utils.findRequiredViewAsType(source, R.id.text_submit_order, "field 'mText_submit_order'", TextView.class);
    target.mList_order = Utils.findRequiredViewAsType(source, R.id.list_order_affirm, "field 'mList_order'", CustomListView.class);
    target.mLinear_order_point = Utils.findRequiredViewAsType(source, R.id.linear_order_point, "field 'mLinear_order_point'", LinearLayout.class);
    target.mRelative_coupon = Utils.findRequiredViewAsType(source, R.id.relative_coupon, "field 'mRelative_coupon'", RelativeLayout.class);
    target.mText_total_price = Utils.findRequiredViewAsType(source, R.id.text_total_price, "field 'mText_total_price'", TextView.class);
    target.mText_total_count = Utils.findRequiredViewAsType(source, R.id.text_total_count, "field 'mText_total_count'", TextView.class);
    target.mText_coupon_count = Utils.findRequiredViewAsType(source, R.id.text_coupon_count, "field 'mText_coupon_count'", TextView.class);
    target.mText_cheap_count = Utils.findRequiredViewAsType(source, R.id.text_cheap_count, "field 'mText_cheap_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AffirmOrderActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    // Nulling each field releases the activity's references to its views.
    target.mText_submit_order = null;
    target.mList_order = null;
    target.mLinear_order_point = null;
    target.mRelative_coupon = null;
    target.mText_total_price = null;
    target.mText_total_count = null;
    target.mText_coupon_count = null;
    target.mText_cheap_count = null;
  }
}
