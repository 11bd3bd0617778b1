/*
 * Binds RevisePasswordActivity's submit button and its old, new and confirm password fields to
 * views found by id, and nulls them on unbind. The single-argument constructor searches the window
 * decor view, so it works only once the activity's layout is set.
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

public class RevisePasswordActivity_ViewBinding implements Unbinder {
  private RevisePasswordActivity target;

  @UiThread
  public RevisePasswordActivity_ViewBinding(RevisePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RevisePasswordActivity_ViewBinding(RevisePasswordActivity target, View source) {
    this.target = target;

    // These are required lookups: an absent id, or a view of another class, fails at bind time,
    // with the quoted field description in the error.
    target.mText_submit = Utils.findRequiredViewAsType(source, R.id.text_submit, "field 'mText_submit'", TextView.class);
    target.mEdit_old_password = Utils.findRequiredViewAsType(source, R.id.edit_old_password, "field 'mEdit_old_password'", EditText.class);
    target.mEdit_new_password = Utils.findRequiredViewAsType(source, R.id.edit_new_password, "field 'mEdit_new_password'", EditText.class);
    target.mEdit_confirm_password = Utils.findRequiredViewAsType(source, R.id.edit_confirm_password, "field 'mEdit_confirm_password'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RevisePasswordActivity target = this.target;
    // unbind works once; a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText_submit = null;
    target.mEdit_old_password = null;
    target.mEdit_new_password = null;
    target.mEdit_confirm_password = null;
  }
}
