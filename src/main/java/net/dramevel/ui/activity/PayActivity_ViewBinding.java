/*
 * Connects the six @BindView fields of PayActivity to views in its layout and clears them again.
 * The one-argument constructor uses the window's decor view as the search root. Each lookup throws
 * if the id is missing or the view has a different type, and the message names the field. unbind
 * nulls the same fields and works once.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;

public class PayActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and set to null there, which is how a second unbind call is detected and
   * rejected with IllegalStateException.
   */
  private PayActivity target;

  @UiThread
  public PayActivity_ViewBinding(PayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayActivity_ViewBinding(PayActivity target, View source) {
    this.target = target;

    target.mText_pay_count = Utils.findRequiredViewAsType(source, R.id.text_pay_count, "field 'mText_pay_count'", TextView.class);
    target.mCheck_wechat = Utils.findRequiredViewAsType(source, R.id.check_wechat, "field 'mCheck_wechat'", CheckBox.class);
    target.mCheck_ali = Utils.findRequiredViewAsType(source, R.id.check_ali, "field 'mCheck_ali'", CheckBox.class);
    target.mImage_left_arrow = Utils.findRequiredViewAsType(source, R.id.image_left_arrow, "field 'mImage_left_arrow'", ImageView.class);
    target.mLinear_order_point = Utils.findRequiredViewAsType(source, R.id.linear_order_point, "field 'mLinear_order_point'", LinearLayout.class);
    target.mText_pay = Utils.findRequiredViewAsType(source, R.id.text_pay, "field 'mText_pay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText_pay_count = null;
    target.mCheck_wechat = null;
    target.mCheck_ali = null;
    target.mImage_left_arrow = null;
    target.mLinear_order_point = null;
    target.mText_pay = null;
  }
}
