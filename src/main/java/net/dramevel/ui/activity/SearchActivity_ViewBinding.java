/*
 * Binds twenty-two view fields of SearchActivity to views found by id, and nulls them all on
 * unbind. The fields span the search box and tag layout, the result list and panels, category
 * headers, the empty, loading and failure states, and the refresh layout. Every lookup is
 * required, so the layout must contain each id with a matching view class. The single-argument
 * constructor searches the window decor view once the content view is set.
 */
package net.dramevel.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhy.view.flowlayout.TagFlowLayout;

import net.dramevel.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Delegates with the decor view, which holds the whole content tree, so ids anywhere in the
    // activity layout resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    // Stored so unbind knows which activity's fields to clear.
    this.target = target;

    // The quoted description becomes part of the exception text when an id is missing or its view
    // is not the requested class.
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mEtSearch'", EditText.class);
    // TagFlowLayout comes from an outside flow-layout library; it is cast like any platform view,
    // so the layout must declare that class or a subclass.
    target.id_flowlayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'id_flowlayout'", TagFlowLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_search_course, "field 'mListView'", ListView.class);
    target.mLinear_search_record = Utils.findRequiredViewAsType(source, R.id.view_search_record, "field 'mLinear_search_record'", LinearLayout.class);
    target.mLinear_search_result = Utils.findRequiredViewAsType(source, R.id.view_search_result, "field 'mLinear_search_result'", LinearLayout.class);
    target.mImage_search = Utils.findRequiredViewAsType(source, R.id.image_search, "field 'mImage_search'", ImageView.class);
    target.mText_clear_record = Utils.findRequiredViewAsType(source, R.id.text_clear_record, "field 'mText_clear_record'", TextView.class);
    target.mRelative_category_one = Utils.findRequiredViewAsType(source, R.id.relative_category_one, "field 'mRelative_category_one'", RelativeLayout.class);
    target.mRelative_category_two = Utils.findRequiredViewAsType(source, R.id.relative_category_two, "field 'mRelative_category_two'", RelativeLayout.class);
    target.mText_category_one = Utils.findRequiredViewAsType(source, R.id.text_category_one, "field 'mText_category_one'", TextView.class);
    target.mText_category_two = Utils.findRequiredViewAsType(source, R.id.text_category_two, "field 'mText_category_two'", TextView.class);
    target.mImage_category_one = Utils.findRequiredViewAsType(source, R.id.img_category_one, "field 'mImage_category_one'", ImageView.class);
    target.mImage_category_two = Utils.findRequiredViewAsType(source, R.id.img_category_two, "field 'mImage_category_two'", ImageView.class);
    target.mLinear_pop = Utils.findRequiredViewAsType(source, R.id.linear_pop, "field 'mLinear_pop'", LinearLayout.class);
    target.mRelative_top_search = Utils.findRequiredViewAsType(source, R.id.relative_top_search, "field 'mRelative_top_search'", RelativeLayout.class);
    target.mRelative_free = Utils.findRequiredViewAsType(source, R.id.relative_free, "field 'mRelative_free'", RelativeLayout.class);
    target.mLinear_empty = Utils.findRequiredViewAsType(source, R.id.linear_empty, "field 'mLinear_empty'", LinearLayout.class);
    target.mLinear_loading = Utils.findRequiredViewAsType(source, R.id.linear_loading, "field 'mLinear_loading'", LinearLayout.class);
    target.mLinear_loading_fail = Utils.findRequiredViewAsType(source, R.id.linear_loading_fail, "field 'mLinear_loading_fail'", LinearLayout.class);
    // This is the android.support.v4 SwipeRefreshLayout, so the layout must use that exact widget
    // class for the cast to succeed.
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mText_refresh = Utils.findRequiredViewAsType(source, R.id.text_refresh, "field 'mText_refresh'", TextView.class);
    target.mTextTop = Utils.findRequiredViewAsType(source, R.id.text_top, "field 'mTextTop'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copy to a local, then clear target first, so a second unbind throws at the check below
    // rather than nulling the fields twice.
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same twenty-two fields assigned in the constructor; a field added to one list must
    // be added to the other.
    target.mEtSearch = null;
    target.id_flowlayout = null;
    target.mListView = null;
    target.mLinear_search_record = null;
    target.mLinear_search_result = null;
    target.mImage_search = null;
    target.mText_clear_record = null;
    target.mRelative_category_one = null;
    target.mRelative_category_two = null;
    target.mText_category_one = null;
    target.mText_category_two = null;
    target.mImage_category_one = null;
    target.mImage_category_two = null;
    target.mLinear_pop = null;
    target.mRelative_top_search = null;
    target.mRelative_free = null;
    target.mLinear_empty = null;
    target.mLinear_loading = null;
    target.mLinear_loading_fail = null;
    target.mSwipeRefresh = null;
    target.mText_refresh = null;
    target.mTextTop = null;
  }
}
