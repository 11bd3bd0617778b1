/*
 * Lists a course's evaluations in a RecyclerView and loads them page by page: the first page is
 * requested once the view exists, and the next page is requested each time scrolling stops on the
 * last row while the adapter's footer is shown. Replies are parsed in the network callback and
 * posted to EvaluateHandler. For a first load it creates a new adapter; for a load-more it appends
 * to the existing one. A page with fewer than five entries hides the footer, which stops further
 * load-more requests.
 */
package net.dramevel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.adapter.EvaluateAdapter;
import net.dramevel.bean.Evaluate;
import net.dramevel.bean.Response;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

/** 
 * @Description: 课程的评价fragment 
 */ 
public class CourseDetailEvaluateFragment extends BaseFragment {

	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;

	/**
	 * Pages count from 0. A first load sets it back to 0; each load-more request raises it first,
	 * and a load-more that fails on the network takes it back, so the next scroll asks that page again.
	 */
	private int mCurrentPage = 0;
	/**
	 * Read from the arguments set by newInstance, so each instance keeps its own product.
	 */
	private int mProductId;
	private EvaluateHandler mHandler = new EvaluateHandler(this);
	private EvaluateAdapter mAdapter;

	public CourseDetailEvaluateFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_course_detail_tab, container, false);
		// Needs the arguments bundle set by newInstance.
		mProductId = getArguments().getInt("product_id");
		mRecyclerView = view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requests the first page; the load-more wired below only fires once an adapter exists.
		getEvaluateInfo(false);

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			private int lastVisibleItem;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					try {
						// Example: with getItemCount() at 11, coming to rest with position 10 as
						// the last visible row asks for the next page, but only while the footer
						// is shown. Before the first successful load mAdapter is null and the
						// exception is swallowed, so scrolling does nothing.
						if (lastVisibleItem + 1 == mAdapter.getItemCount() &&
								mAdapter.isShowFooter()) {
							// 加载更多的数据
							getEvaluateInfo(true);
						}
					} catch (NullPointerException e) {

					}
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Updated on every scroll step so the idle check above sees the latest last
				// visible position.
				lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
			}
		});
	}


	public static CourseDetailEvaluateFragment newInstance(int id) {
		CourseDetailEvaluateFragment fragment = new CourseDetailEvaluateFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("product_id", id);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 根据课程id，初始化评论信息
	 */
	private void getEvaluateInfo(boolean isLoadingMore) {
		if (isLoadingMore) {
			mCurrentPage++;
		} else {
			mCurrentPage = 0;
		}
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("product_id", String.valueOf(mProductId));
		paramMap.put("page_num",String.valueOf(mCurrentPage));
		NetworkManager.getInstance(getActivity()).asyncPostRequest(APIProtocol.EVALUATE_URL, paramMap, null, new JSONInterpret() {
			@Override
			public void interpret(String json) {
				Logger.d("getEvaluateInfo interpret json---" + json);
				Response response = JsonUtil.getResponseBean(json);
				// Only code 0 with a non-null list posts anything; the isLoadingMore flag captured
				// from the call decides whether the handler replaces the list or appends to it.
				if (response.getCode() == 0) {
					ArrayList<Evaluate> array = Evaluate.getEvaluateArray(json);
					if (array != null) {
						if (isLoadingMore) {
							mHandler.obtainMessage(BaseFragment.MSG_ID_LOADING_MORE_SUCCESSFUL,array).sendToTarget();
						} else {
							mHandler.obtainMessage(BaseFragment.MSG_ID_LOADING_SUCCESSFUL, array).sendToTarget();
						}
					}
				}
			}
			@Override
			public void networkException(NetworkException e) {
				if (isLoadingMore) mCurrentPage--;
			}

			@Override
			public void noNetwork() {
				if (isLoadingMore) mCurrentPage--;
			}

			@Override
			public void launchProgress() {
			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void sidInvalid() {
			}
		});
	}

	public static class EvaluateHandler extends Handler {

		private WeakReference<CourseDetailEvaluateFragment> ref;
		private CourseDetailEvaluateFragment frg;

		EvaluateHandler(CourseDetailEvaluateFragment fragment) {
			ref = new WeakReference<>(fragment);
			frg = ref.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_ID_LOADING_SUCCESSFUL:
					ArrayList<Evaluate> array = (ArrayList<Evaluate>) msg.obj;
					// A first load always builds a fresh adapter and drops the earlier rows;
					// load-more below appends through loadMore instead.
					frg.mAdapter = new EvaluateAdapter(frg.getActivity(), array);
					frg.mRecyclerView.setAdapter(frg.mAdapter);

					// Five is the threshold: 4 entries hide the footer so no more pages are
					// requested, while 5 or more keep it so the next idle scroll at the end asks
					// for another page.
					if (array.size() < 5) {
						frg.mAdapter.setIsShowFooter(false);
					} else {
						frg.mAdapter.setIsShowFooter(true);
					}
					break;

				case MSG_ID_LOADING_MORE_SUCCESSFUL:
					// 加载更多数据
					ArrayList<Evaluate> array_more = (ArrayList<Evaluate>) msg.obj;
					frg.mAdapter.loadMore(array_more);

					if (array_more.size() < 5) {
						frg.mAdapter.setIsShowFooter(false);
					} else {
						frg.mAdapter.setIsShowFooter(true);
					}
					break;

				default:
					break;
			}
		}
	}
}
