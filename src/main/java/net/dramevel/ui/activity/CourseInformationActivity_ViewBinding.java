/*
 * Connects the views in CourseInformationActivity's layout to that activity's fields and later
 * clears them. The one-argument constructor uses the window's decor view as the search root and
 * delegates to the two-argument one. That constructor looks up each id and assigns the typed view
 * to the matching field. unbind nulls every field so the views are no longer referenced, and an
 * instance can be unbound only once.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;

public class CourseInformationActivity_ViewBinding implements Unbinder {
  /**
   * The activity being populated. unbind sets it back to null, which also marks the binding as
   * cleared.
   */
  private CourseInformationActivity target;

  @UiThread
  public CourseInformationActivity_ViewBinding(CourseInformationActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the content view are
    // found. The activity's content view must already be set when this runs, or every required
    // lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseInformationActivity_ViewBinding(CourseInformationActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class,
    // naming the field from the description string. A layout change that drops or retypes one of
    // these views therefore fails here at bind time, not at first use.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mText_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mText_title'", TextView.class);
    target.mText_course_title = Utils.findRequiredViewAsType(source, R.id.text_course_title, "field 'mText_course_title'", TextView.class);
    target.mText_live_time = Utils.findRequiredViewAsType(source, R.id.text_live_time, "field 'mText_live_time'", TextView.class);
    target.mText_end_date = Utils.findRequiredViewAsType(source, R.id.text_end_date, "field 'mText_end_date'", TextView.class);
    target.mLinear_left_callback = Utils.findRequiredViewAsType(source, R.id.linear_left_callback, "field 'mLinear_left_callback'", LinearLayout.class);
    target.mLinear_bottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'mLinear_bottom'", LinearLayout.class);
    target.mText_join_cart = Utils.findRequiredViewAsType(source, R.id.text_join_cart, "field 'mText_join_cart'", TextView.class);
    target.mText_buy_now = Utils.findRequiredViewAsType(source, R.id.text_buy_now, "field 'mText_buy_now'", TextView.class);
    target.mLinear_ku_list = Utils.findRequiredViewAsType(source, R.id.linear_ku_list, "field 'mLinear_ku_list'", LinearLayout.class);
    target.mText_price = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'mText_price'", TextView.class);
    target.mText_buy_count = Utils.findRequiredViewAsType(source, R.id.text_buy_count, "field 'mText_buy_count'", TextView.class);
    target.mText_limit_count = Utils.findRequiredViewAsType(source, R.id.text_limit_count, "field 'mText_limit_count'", TextView.class);
    // The view with this id must be a RelativeLayout or a subclass of it, or the type check in the
    // lookup fails.
    target.mRelative_combination = Utils.findRequiredViewAsType(source, R.id.relative_combination, "field 'mRelative_combination'", RelativeLayout.class);
    target.mText_most_discount = Utils.findRequiredViewAsType(source, R.id.text_most_discount, "field 'mText_most_discount'", TextView.class);
    target.mText_combination_count = Utils.findRequiredViewAsType(source, R.id.text_combination_count, "field 'mText_combination_count'", TextView.class);
    target.mImage_course = Utils.findRequiredViewAsType(source, R.id.image_course, "field 'mImage_course'", ImageView.class);
    target.mImage_collect = Utils.findRequiredViewAsType(source, R.id.image_collect, "field 'mImage_collect'", ImageView.class);
    target.mImage_share = Utils.findRequiredViewAsType(source, R.id.image_share, "field 'mImage_share'", ImageView.class);
    target.mImage_offline = Utils.findRequiredViewAsType(source, R.id.image_offline, "field 'mImage_offline'", ImageView.class);
    target.mText_off_count = Utils.findRequiredViewAsType(source, R.id.text_off_count, "field 'mText_off_count'", TextView.class);
    // The field name and the id differ here: mImage_advance is bound to img_advance, so renaming
    // either side means changing this line too.
    target.mImage_advance = Utils.findRequiredViewAsType(source, R.id.img_advance, "field 'mImage_advance'", ImageView.class);
    target.mText_advance_date = Utils.findRequiredViewAsType(source, R.id.text_advance_date, "field 'mText_advance_date'", TextView.class);
    target.mText_advance_time = Utils.findRequiredViewAsType(source, R.id.text_advance_time, "field 'mText_advance_time'", TextView.class);
    target.mLinear_advance = Utils.findRequiredViewAsType(source, R.id.linear_advance, "field 'mLinear_advance'", LinearLayout.class);
    target.mLinear_bottom_line = Utils.findRequiredViewAsType(source, R.id.linear_bottom_line, "field 'mLinear_bottom_line'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseInformationActivity target = this.target;
    // A second call throws instead of silently passing, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The cleared fields are the same set as those bound in the constructor. A field added there
    // must also be nulled here, or its view stays referenced after unbind.
    target.mViewPager = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mText_title = null;
    target.mText_course_title = null;
    target.mText_live_time = null;
    target.mText_end_date = null;
    target.mLinear_left_callback = null;
    target.mLinear_bottom = null;
    target.mText_join_cart = null;
    target.mText_buy_now = null;
    target.mLinear_ku_list = null;
    target.mText_price = null;
    target.mText_buy_count = null;
    target.mText_limit_count = null;
    target.mRelative_combination = null;
    target.mText_most_discount = null;
    target.mText_combination_count = null;
    target.mImage_course = null;
    target.mImage_collect = null;
    target.mImage_share = null;
    target.mImage_offline = null;
    target.mText_off_count = null;
    target.mImage_advance = null;
    target.mText_advance_date = null;
    target.mText_advance_time = null;
    target.mLinear_advance = null;
    target.mLinear_bottom_line = null;
  }
}
