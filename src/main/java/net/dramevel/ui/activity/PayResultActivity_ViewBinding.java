/*
 * Binds the two views of PayResultActivity by id and clears them on unbind. Lookups start from the
 * window's decor view unless a root view is passed in. A lookup fails with an exception naming the
 * field when the view is missing or has another type. unbind works once: it sets target to null,
 * so a second call throws IllegalStateException.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;

public class PayResultActivity_ViewBinding implements Unbinder {
  private PayResultActivity target;

  @UiThread
  public PayResultActivity_ViewBinding(PayResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayResultActivity_ViewBinding(PayResultActivity target, View source) {
    this.target = target;

    target.mImage_pay_result = Utils.findRequiredViewAsType(source, R.id.image_pay_result, "field 'mImage_pay_result'", ImageView.class);
    target.mText_pay_result = Utils.findRequiredViewAsType(source, R.id.text_pay_result, "field 'mText_pay_result'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage_pay_result = null;
    target.mText_pay_result = null;
  }
}
