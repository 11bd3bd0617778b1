/*
 * Connects RegisterActivity's view fields to the views in its layout and clears them again. The
 * one-argument constructor uses the window's decor view as the root, so it works only after
 * setContentView. Each lookup takes an id, the field name used in error text, and the expected
 * class.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view has another type.
    // Binding therefore fails at once instead of leaving a null field.
    target.mEdit_username = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'mEdit_username'", EditText.class);
    target.mEdit_phone_number = Utils.findRequiredViewAsType(source, R.id.edit_phone_number, "field 'mEdit_phone_number'", EditText.class);
    target.mEdit_verify_code = Utils.findRequiredViewAsType(source, R.id.edit_verify_code, "field 'mEdit_verify_code'", EditText.class);
    target.mText_get_verify = Utils.findRequiredViewAsType(source, R.id.text_get_verify, "field 'mText_get_verify'", TextView.class);
    target.mEdit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEdit_password'", EditText.class);
    target.mEdit_invite_code = Utils.findRequiredViewAsType(source, R.id.edit_invite_code, "field 'mEdit_invite_code'", EditText.class);
    target.mText_register = Utils.findRequiredViewAsType(source, R.id.text_register, "field 'mText_register'", TextView.class);
    target.mText_agree = Utils.findRequiredViewAsType(source, R.id.text_agree, "field 'mText_agree'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // target doubles as the bound flag. It is cleared before the fields, so a second unbind call
    // throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdit_username = null;
    target.mEdit_phone_number = null;
    target.mEdit_verify_code = null;
    target.mText_get_verify = null;
    target.mEdit_password = null;
    target.mEdit_invite_code = null;
    target.mText_register = null;
    target.mText_agree = null;
  }
}
