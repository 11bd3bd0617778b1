/*
 * Binds the views of the personal page's layout into fields of a PersonalFragment, and later
 * clears them. The constructor looks up each view by resource id under the given root, checks it
 * against the declared type and assigns it straight to the fragment's field. unbind nulls the same
 * 28 fields and drops the fragment reference. Binding happens once per instance, then unbinding
 * once; a second unbind throws.
 */
package net.dramevel.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import net.dramevel.R;

/**
 * Implements Unbinder so the fragment can keep this object and release all of its view references
 * in one unbind call.
 */
public class PersonalFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind. Null means the bindings were already cleared, which is
   * what unbind tests for.
   */
  private PersonalFragment target;

  /**
   * Must run on the UI thread. source is the root view that contains every listed id, usually the
   * fragment's inflated layout.
   */
  @UiThread
  public PersonalFragment_ViewBinding(PersonalFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing from source or the
    // view has another type. The quoted field name is used only in that error message. A layout
    // change that drops any of these ids therefore fails here, at bind time.
    target.mRelative_my_order = Utils.findRequiredViewAsType(source, R.id.relative_my_order, "field 'mRelative_my_order'", RelativeLayout.class);
    target.mRelative_my_course = Utils.findRequiredViewAsType(source, R.id.relative_my_course, "field 'mRelative_my_course'", RelativeLayout.class);
    target.mRelative_my_audition = Utils.findRequiredViewAsType(source, R.id.relative_my_audition, "field 'mRelative_my_audition'", RelativeLayout.class);
    target.mRelative_my_offline = Utils.findRequiredViewAsType(source, R.id.relative_my_offline, "field 'mRelative_my_offline'", RelativeLayout.class);
    target.mRelative_my_message = Utils.findRequiredViewAsType(source, R.id.relative_my_message, "field 'mRelative_my_message'", RelativeLayout.class);
    target.mRelative_invite_code = Utils.findRequiredViewAsType(source, R.id.relative_my_invite_code, "field 'mRelative_invite_code'", RelativeLayout.class);
    target.mRelative_assist = Utils.findRequiredViewAsType(source, R.id.relative_assist, "field 'mRelative_assist'", RelativeLayout.class);
    target.mRelative_help_center = Utils.findRequiredViewAsType(source, R.id.relative_help_center, "field 'mRelative_help_center'", RelativeLayout.class);
    target.mRelative_personal_setting = Utils.findRequiredViewAsType(source, R.id.relative_personal_setting, "field 'mRelative_personal_setting'", RelativeLayout.class);
    target.mText_my_collect = Utils.findRequiredViewAsType(source, R.id.text_my_collect, "field 'mText_my_collect'", TextView.class);
    target.mText_not_pay_order = Utils.findRequiredViewAsType(source, R.id.text_not_pay_order, "field 'mText_not_pay_order'", TextView.class);
    target.mText_shopping_cart = Utils.findRequiredViewAsType(source, R.id.text_shopping_cart, "field 'mText_shopping_cart'", TextView.class);
    target.mText_my_delivery = Utils.findRequiredViewAsType(source, R.id.text_my_delivery, "field 'mText_my_delivery'", TextView.class);
    target.mLinear_coupon = Utils.findRequiredViewAsType(source, R.id.linear_coupon, "field 'mLinear_coupon'", LinearLayout.class);
    // The not-logged-in and logged-in containers are bound side by side so the fragment can switch
    // between the two states.
    target.mRelative_not_login = Utils.findRequiredViewAsType(source, R.id.relative_not_login, "field 'mRelative_not_login'", RelativeLayout.class);
    target.mRelative_already_login = Utils.findRequiredViewAsType(source, R.id.relative_already_login, "field 'mRelative_already_login'", RelativeLayout.class);
    target.mText_login = Utils.findRequiredViewAsType(source, R.id.text_login, "field 'mText_login'", TextView.class);
    target.mText_nickname = Utils.findRequiredViewAsType(source, R.id.text_nickname, "field 'mText_nickname'", TextView.class);
    target.mImage_vip_info = Utils.findRequiredViewAsType(source, R.id.image_vip_info, "field 'mImage_vip_info'", ImageView.class);
    target.mText_vip_date = Utils.findRequiredViewAsType(source, R.id.text_vip_date, "field 'mText_vip_date'", TextView.class);
    target.mImage_sign = Utils.findRequiredViewAsType(source, R.id.image_sign, "field 'mImage_sign'", ImageView.class);
    target.mText_sign = Utils.findRequiredViewAsType(source, R.id.text_sign, "field 'mText_sign'", TextView.class);
    target.mLinear_sign = Utils.findRequiredViewAsType(source, R.id.linear_sign, "field 'mLinear_sign'", LinearLayout.class);
    target.mText_integration = Utils.findRequiredViewAsType(source, R.id.text_integration, "field 'mText_integration'", TextView.class);
    target.mText_coupon_count = Utils.findRequiredViewAsType(source, R.id.text_coupon_count, "field 'mText_coupon_count'", TextView.class);
    target.mLinear_integral = Utils.findRequiredViewAsType(source, R.id.linear_integral, "field 'mLinear_integral'", LinearLayout.class);
    // The SwipeRefreshLayout is bound like any other view; refresh listeners are attached
    // elsewhere, not in this binding.
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    // The header image must be a RoundedImageView in the layout, because the type check is against
    // that class and not ImageView.
    target.mImageHeader = Utils.findRequiredViewAsType(source, R.id.image_user_header, "field 'mImageHeader'", RoundedImageView.class);
  }

  /**
   * CallSuper: a subclass that overrides unbind must call this version, or these fields stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    PersonalFragment target = this.target;
    // A second unbind, or one after clearing, fails fast instead of doing nothing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first and the fields are cleared through the local copy, so this
    // object no longer holds the fragment.
    this.target = null;

    // Nulling each field lets the views be garbage-collected after the fragment's view is
    // destroyed. The fragment must not use these fields after unbind.
    target.mRelative_my_order = null;
    target.mRelative_my_course = null;
    target.mRelative_my_audition = null;
    target.mRelative_my_offline = null;
    target.mRelative_my_message = null;
    target.mRelative_invite_code = null;
    target.mRelative_assist = null;
    target.mRelative_help_center = null;
    target.mRelative_personal_setting = null;
    target.mText_my_collect = null;
    target.mText_not_pay_order = null;
    target.mText_shopping_cart = null;
    target.mText_my_delivery = null;
    target.mLinear_coupon = null;
    target.mRelative_not_login = null;
    target.mRelative_already_login = null;
    target.mText_login = null;
    target.mText_nickname = null;
    target.mImage_vip_info = null;
    target.mText_vip_date = null;
    target.mImage_sign = null;
    target.mText_sign = null;
    target.mLinear_sign = null;
    target.mText_integration = null;
    target.mText_coupon_count = null;
    target.mLinear_integral = null;
    target.mSwipeRefresh = null;
    target.mImageHeader = null;
  }
}
