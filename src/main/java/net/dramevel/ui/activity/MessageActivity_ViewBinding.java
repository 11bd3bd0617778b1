/*
 * Looks up MessageActivity's swipe-refresh layout, its list and its loading, failure and empty
 * panels by id, assigns them to the activity's fields and clears them in unbind.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.dramevel.R;

/**
 * Binds the @BindView fields of MessageActivity by id and clears them again in unbind.
 */
public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is missing or the
    // view's class does not fit, so layout changes show up at bind time.
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    target.mLinear_loading = Utils.findRequiredViewAsType(source, R.id.linear_loading, "field 'mLinear_loading'", LinearLayout.class);
    target.mLinear_loading_fail = Utils.findRequiredViewAsType(source, R.id.linear_loading_fail, "field 'mLinear_loading_fail'", LinearLayout.class);
    target.mLinear_empty = Utils.findRequiredViewAsType(source, R.id.linear_empty, "field 'mLinear_empty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    // A second unbind throws; clearing target first makes the binding single use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fields are null, so any code that touches them after unbind throws
    // NullPointerException.
    target.mSwipeRefresh = null;
    target.mListView = null;
    target.mLinear_loading = null;
    target.mLinear_loading_fail = null;
    target.mLinear_empty = null;
  }
}
