/*
 * Fills four view fields of the course fragment from its inflated view by id: the title strip, the
 * pager, an image and a count text. unbind clears them again, and target is held only between the
 * constructor and unbind.
 */
package net.dramevel.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;
import net.dramevel.widget.ViewPagerIndicator;

/**
 * Binds the @BindView fields of MyCourseFragment by id and clears them again in unbind.
 */
public class MyCourseFragment_ViewBinding implements Unbinder {
  private MyCourseFragment target;

  @UiThread
  public MyCourseFragment_ViewBinding(MyCourseFragment target, View source) {
    this.target = target;

    // ButterKnife's lookup fails if an id is missing from the layout or its view has another
    // class, so the layout must contain all four views with these types.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", ViewPagerIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mImg_offline = Utils.findRequiredViewAsType(source, R.id.img_offline, "field 'mImg_offline'", ImageView.class);
    target.mText_off_count = Utils.findRequiredViewAsType(source, R.id.text_off_count, "field 'mText_off_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mViewPager = null;
    target.mImg_offline = null;
    target.mText_off_count = null;
  }
}
