/*
 * Looks up nine views of CourseDetailActivity's layout by id, among them the sticky navigation
 * layout with its indicator and view pager and the bottom cart and buy buttons. It stores each in
 * the activity's field and nulls them in unbind.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;
import net.dramevel.widget.SimpleViewPagerIndicator;
import net.dramevel.widget.StickyNavLayout;

/**
 * Binds the @BindView fields of CourseDetailActivity by id and clears them again in unbind.
 */
public class CourseDetailActivity_ViewBinding implements Unbinder {
  private CourseDetailActivity target;

  @UiThread
  public CourseDetailActivity_ViewBinding(CourseDetailActivity target) {
    // Searches from the window's decor view, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDetailActivity_ViewBinding(CourseDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is absent or the view is
    // not of the requested class, so the layout's widgets must fit the field types declared in the
    // activity.
    target.mStick_nav = Utils.findRequiredViewAsType(source, R.id.stick_nav, "field 'mStick_nav'", StickyNavLayout.class);
    target.mImage_course = Utils.findRequiredViewAsType(source, R.id.image_course, "field 'mImage_course'", ImageView.class);
    target.mRelative_course_title = Utils.findRequiredViewAsType(source, R.id.relative_course_title, "field 'mRelative_course_title'", RelativeLayout.class);
    target.mText_course_detail = Utils.findRequiredViewAsType(source, R.id.text_course_detail, "field 'mText_course_detail'", TextView.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_indicator, "field 'mIndicator'", SimpleViewPagerIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mLinear_bottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'mLinear_bottom'", LinearLayout.class);
    target.mText_join_cart = Utils.findRequiredViewAsType(source, R.id.text_join_cart, "field 'mText_join_cart'", TextView.class);
    target.mText_buy_now = Utils.findRequiredViewAsType(source, R.id.text_buy_now, "field 'mText_buy_now'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDetailActivity target = this.target;
    // Unbinding twice throws; target is nulled first, so the binding is used once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields are cleared; listeners or adapters the activity set on these views stay on
    // the views themselves.
    target.mStick_nav = null;
    target.mImage_course = null;
    target.mRelative_course_title = null;
    target.mText_course_detail = null;
    target.mIndicator = null;
    target.mViewPager = null;
    target.mLinear_bottom = null;
    target.mText_join_cart = null;
    target.mText_buy_now = null;
  }
}
