/*
 * Binds the login screen's views into fields of a LoginActivity and later clears them. The
 * constructor looks each view up by its resource id in a source view and assigns it to the
 * matching field. Calling unbind() sets those fields back to null. Because unbind() clears the
 * stored target first, a second call finds nothing to clear and throws.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;

/**
 * Implements Unbinder so a caller can hold this object after binding and call unbind() when the
 * views are no longer needed.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(), so a null value here means the bindings have
   * already been released.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no source given, views are searched in the activity window's decor view, which covers
    // the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup uses ButterKnife's required-view helper, which fails with an exception naming
    // the quoted field when the id is absent from source or the view has a different type.
    target.mText_register = Utils.findRequiredViewAsType(source, R.id.text_register, "field 'mText_register'", TextView.class);
    target.mLinear_login_phone = Utils.findRequiredViewAsType(source, R.id.linear_login_phone, "field 'mLinear_login_phone'", LinearLayout.class);
    target.mLinear_login_user = Utils.findRequiredViewAsType(source, R.id.linear_login_user, "field 'mLinear_login_user'", LinearLayout.class);
    target.mLinear_phone = Utils.findRequiredViewAsType(source, R.id.linear_phone, "field 'mLinear_phone'", LinearLayout.class);
    target.mLinear_user = Utils.findRequiredViewAsType(source, R.id.linear_user, "field 'mLinear_user'", LinearLayout.class);
    target.mImg_login_phone = Utils.findRequiredViewAsType(source, R.id.img_login_phone, "field 'mImg_login_phone'", ImageView.class);
    target.mImg_login_user = Utils.findRequiredViewAsType(source, R.id.img_login_user, "field 'mImg_login_user'", ImageView.class);
    target.mText_login = Utils.findRequiredViewAsType(source, R.id.text_login, "field 'mText_login'", TextView.class);
    target.mEdit_user = Utils.findRequiredViewAsType(source, R.id.edit_user, "field 'mEdit_user'", EditText.class);
    target.mEdit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEdit_password'", EditText.class);
    target.mEdit_phone_number = Utils.findRequiredViewAsType(source, R.id.edit_phone_number, "field 'mEdit_phone_number'", EditText.class);
    target.mEdit_verify_code = Utils.findRequiredViewAsType(source, R.id.edit_verify_code, "field 'mEdit_verify_code'", EditText.class);
    // This field is bound to the text_get_verify id, not to an id matching its own name.
    target.mText_verify_code = Utils.findRequiredViewAsType(source, R.id.text_get_verify, "field 'mText_verify_code'", TextView.class);
    target.mText_retrieve_password = Utils.findRequiredViewAsType(source, R.id.text_retrieve_password, "field 'mText_retrieve_password'", TextView.class);
    target.mText_login_baidu = Utils.findRequiredViewAsType(source, R.id.text_login_baidu, "field 'mText_login_baidu'", TextView.class);
    target.mText_login_qq = Utils.findRequiredViewAsType(source, R.id.text_login_qq, "field 'mText_login_qq'", TextView.class);
    target.mText_login_weibo = Utils.findRequiredViewAsType(source, R.id.text_login_weibo, "field 'mText_login_weibo'", TextView.class);
    target.mText_login_weixin = Utils.findRequiredViewAsType(source, R.id.text_login_weixin, "field 'mText_login_weixin'", TextView.class);
    target.mImage_left_arrow = Utils.findRequiredViewAsType(source, R.id.image_left_arrow, "field 'mImage_left_arrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the target into a local and nulling the field before clearing makes a repeated
    // unbind() throw instead of running twice.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is nulled, so the activity no longer holds references to
    // the views.
    target.mText_register = null;
    target.mLinear_login_phone = null;
    target.mLinear_login_user = null;
    target.mLinear_phone = null;
    target.mLinear_user = null;
    target.mImg_login_phone = null;
    target.mImg_login_user = null;
    target.mText_login = null;
    target.mEdit_user = null;
    target.mEdit_password = null;
    target.mEdit_phone_number = null;
    target.mEdit_verify_code = null;
    target.mText_verify_code = null;
    target.mText_retrieve_password = null;
    target.mText_login_baidu = null;
    target.mText_login_qq = null;
    target.mText_login_weibo = null;
    target.mText_login_weixin = null;
    target.mImage_left_arrow = null;
  }
}
