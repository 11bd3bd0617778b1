/*
 * Binds BindingActivity's six view fields by looking each one up by id under a root view, by
 * default the activity's decor view. Utils.findRequiredViewAsType fails with a message naming the
 * field if a view is missing or of the wrong type. unbind clears those fields and the target, so
 * it can succeed only once.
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

public class BindingActivity_ViewBinding implements Unbinder {
  private BindingActivity target;

  @UiThread
  public BindingActivity_ViewBinding(BindingActivity target) {
    // Uses the decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingActivity_ViewBinding(BindingActivity target, View source) {
    this.target = target;

    target.mText_bind_platform = Utils.findRequiredViewAsType(source, R.id.text_bind_platform, "field 'mText_bind_platform'", TextView.class);
    target.mText_bind_username = Utils.findRequiredViewAsType(source, R.id.text_bind_username, "field 'mText_bind_username'", TextView.class);
    target.mEdit_phone_number = Utils.findRequiredViewAsType(source, R.id.edit_phone_number, "field 'mEdit_phone_number'", EditText.class);
    target.mEdit_verify_code = Utils.findRequiredViewAsType(source, R.id.edit_verify_code, "field 'mEdit_verify_code'", EditText.class);
    target.mText_get_verify = Utils.findRequiredViewAsType(source, R.id.text_get_verify, "field 'mText_get_verify'", TextView.class);
    target.mText_binding = Utils.findRequiredViewAsType(source, R.id.text_binding, "field 'mText_binding'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingActivity target = this.target;
    // A second call finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText_bind_platform = null;
    target.mText_bind_username = null;
    target.mEdit_phone_number = null;
    target.mEdit_verify_code = null;
    target.mText_get_verify = null;
    target.mText_binding = null;
  }
}
