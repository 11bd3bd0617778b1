/*
 * Wires SettingActivity's annotated view fields to views found in a source view, and clears them
 * again on unbind. Each field is looked up by id and checked against its expected type. The string
 * argument names the field in the error raised when a view is missing or has the wrong type.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the source, so every id is searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Views are assigned in field declaration order. A failed lookup throws before the later
    // fields are set.
    target.mRelative_revise_password = Utils.findRequiredViewAsType(source, R.id.relative_revise_password, "field 'mRelative_revise_password'", RelativeLayout.class);
    target.mRelative_my_info = Utils.findRequiredViewAsType(source, R.id.relative_my_info, "field 'mRelative_my_info'", RelativeLayout.class);
    target.mText_phone_number = Utils.findRequiredViewAsType(source, R.id.text_phone_number, "field 'mText_phone_number'", TextView.class);
    target.mText_nickname = Utils.findRequiredViewAsType(source, R.id.text_nickname, "field 'mText_nickname'", TextView.class);
    target.mRelative_third_login = Utils.findRequiredViewAsType(source, R.id.relative_third_login, "field 'mRelative_third_login'", RelativeLayout.class);
    target.mText_cache = Utils.findRequiredViewAsType(source, R.id.text_cache, "field 'mText_cache'", TextView.class);
    target.mRelative_clear_cache = Utils.findRequiredViewAsType(source, R.id.relative_clear_cache, "field 'mRelative_clear_cache'", RelativeLayout.class);
    target.mRelative_about_me = Utils.findRequiredViewAsType(source, R.id.relative_about_me, "field 'mRelative_about_me'", RelativeLayout.class);
    target.mText_logout = Utils.findRequiredViewAsType(source, R.id.text_logout, "field 'mText_logout'", TextView.class);
    target.mSwitch_net = Utils.findRequiredViewAsType(source, R.id.switch_net, "field 'mSwitch_net'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so this call marks the binding as used up.
    this.target = null;

    target.mRelative_revise_password = null;
    target.mRelative_my_info = null;
    target.mText_phone_number = null;
    target.mText_nickname = null;
    target.mRelative_third_login = null;
    target.mText_cache = null;
    target.mRelative_clear_cache = null;
    target.mRelative_about_me = null;
    target.mText_logout = null;
    target.mSwitch_net = null;
  }
}
