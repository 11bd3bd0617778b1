/*
 * Base fragment that holds the shared handler message ids and a helper that toggles the loading,
 * failure and empty views; its lifecycle and visibility overrides call super first and then report
 * the same event to VdsAgent.
 */
package net.dramevel.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/** 
 * @Description: fragment基类 
 */ 
@Instrumented
public class BaseFragment extends Fragment {

	/**
	 * The ids start at 1000, apart from the small local ids; VipCourseDetailActivity's handler
	 * uses 0, 1 and 2 alongside MSG_ID_SHOW_TOAST.
	 */
	public static final int MSG_ID_SHOW_TOAST = 1000;
	public static final int MSG_ID_SID_INVALID = 1001;// sid失效
	public static final int MSG_ID_LOADING = 1002;
	public static final int MSG_ID_NO_DATA = 1003;
	public static final int MSG_ID_LOADING_FAIL = 1004;
	public static final int MSG_ID_LOADING_SUCCESSFUL = 1005;
	public static final int MSG_ID_LOADING_MORE_SUCCESSFUL = 1006;
	
	/**
	 * 显示加载中、加载失败、空数据视图
	 * @param view_loading
	 * @param view_loading_fail
	 * @param view_empty
	 * @param isLoading
	 * @param isLoadingFail
	 * @param isEmpty
	 */
	public void showView(View view_loading, View view_loading_fail, View view_empty, boolean isLoading, boolean isLoadingFail, boolean isEmpty) {
		// Each view is set from its own flag, VISIBLE when true and GONE otherwise; a null view is
		// skipped, so callers may pass only the views they have.
		if (view_loading != null) {
			view_loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		}
		if (view_loading_fail != null) {
			view_loading_fail.setVisibility(isLoadingFail ? View.VISIBLE : View.GONE);
		}
		if (view_empty != null) {
			view_empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}
