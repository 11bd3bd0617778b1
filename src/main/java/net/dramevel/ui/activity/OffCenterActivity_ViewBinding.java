/*
 * Connects OffCenterActivity's six view fields to its layout: the constructor finds each view by
 * id under a source view and assigns it, and unbind sets every field back to null so the activity
 * no longer holds those views. A binding can be unbound only once, because the first call clears
 * its target.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;

public class OffCenterActivity_ViewBinding implements Unbinder {
  private OffCenterActivity target;

  @UiThread
  public OffCenterActivity_ViewBinding(OffCenterActivity target) {
    // Passes the window's decor view, so ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OffCenterActivity_ViewBinding(OffCenterActivity target, View source) {
    this.target = target;

    // Each lookup names its field in the description string, which appears in the error raised
    // when the view is absent or of another type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mImage_off_ready = Utils.findRequiredViewAsType(source, R.id.image_off_ready, "field 'mImage_off_ready'", ImageView.class);
    target.mImage_off_now = Utils.findRequiredViewAsType(source, R.id.image_off_now, "field 'mImage_off_now'", ImageView.class);
    target.mLinear_off_already = Utils.findRequiredViewAsType(source, R.id.linear_off_already, "field 'mLinear_off_already'", LinearLayout.class);
    target.mLinear_off_now = Utils.findRequiredViewAsType(source, R.id.linear_off_now, "field 'mLinear_off_now'", LinearLayout.class);
    target.mText_edit = Utils.findRequiredViewAsType(source, R.id.text_edit, "field 'mText_edit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OffCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a second unbind fails at the null check above.
    this.target = null;

    target.mViewPager = null;
    target.mImage_off_ready = null;
    target.mImage_off_now = null;
    target.mLinear_off_already = null;
    target.mLinear_off_now = null;
    target.mText_edit = null;
  }
}
