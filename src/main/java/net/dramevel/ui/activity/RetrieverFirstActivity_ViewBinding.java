/*
 * Binds RetrieverFirstActivity's four view fields to views found by id, and clears them again on
 * unbind. The one-argument constructor searches the activity's window decor view, so it works only
 * after the layout is set, and unbind may be called only once per binding.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;

public class RetrieverFirstActivity_ViewBinding implements Unbinder {
  private RetrieverFirstActivity target;

  @UiThread
  public RetrieverFirstActivity_ViewBinding(RetrieverFirstActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RetrieverFirstActivity_ViewBinding(RetrieverFirstActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, fails here, and the
    // quoted field description is part of that error.
    target.mEdit_phone_number = Utils.findRequiredViewAsType(source, R.id.edit_phone_number, "field 'mEdit_phone_number'", EditText.class);
    target.mEdit_verify_code = Utils.findRequiredViewAsType(source, R.id.edit_verify_code, "field 'mEdit_verify_code'", EditText.class);
    target.mText_verify_code = Utils.findRequiredViewAsType(source, R.id.text_get_verify, "field 'mText_verify_code'", TextView.class);
    target.mText_next_step = Utils.findRequiredViewAsType(source, R.id.text_next_step, "field 'mText_next_step'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RetrieverFirstActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdit_phone_number = null;
    target.mEdit_verify_code = null;
    target.mText_verify_code = null;
    target.mText_next_step = null;
  }
}
