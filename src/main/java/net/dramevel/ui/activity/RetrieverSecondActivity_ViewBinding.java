/*
 * Binds RetrieverSecondActivity's two password fields and its next-step button to views looked up
 * by id, and nulls them on unbind. The single-argument constructor uses the window decor view, so
 * the content view must already be set, as onCreate does.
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

public class RetrieverSecondActivity_ViewBinding implements Unbinder {
  private RetrieverSecondActivity target;

  @UiThread
  public RetrieverSecondActivity_ViewBinding(RetrieverSecondActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RetrieverSecondActivity_ViewBinding(RetrieverSecondActivity target, View source) {
    this.target = target;

    target.mEdit_new_password = Utils.findRequiredViewAsType(source, R.id.edit_new_password, "field 'mEdit_new_password'", EditText.class);
    target.mEdit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEdit_password'", EditText.class);
    target.mText_next_step = Utils.findRequiredViewAsType(source, R.id.text_next_step, "field 'mText_next_step'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RetrieverSecondActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the check above and throw instead of
    // succeeding again.
    this.target = null;

    target.mEdit_new_password = null;
    target.mEdit_password = null;
    target.mText_next_step = null;
  }
}
