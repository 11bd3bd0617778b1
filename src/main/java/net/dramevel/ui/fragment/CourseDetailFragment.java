/*
 * Shows a course's content as a two-row RecyclerView: row 0 is a text summary and row 1 is a
 * WebView loading the detail URL, both read from the arguments set by getInstance. A touch
 * listener on the RecyclerView passes drags to that WebView once its row has reached the top of
 * the list. The page then scrolls inside the WebView while it can, and the list scrolls otherwise.
 */
package net.dramevel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.dramevel.R;
import net.dramevel.adapter.TextViewHolder;
import net.dramevel.adapter.WebViewHolder;

/** 
 * @Description: 课程内容 
 */ 
public class CourseDetailFragment extends BaseFragment {
	@BindView(R.id.id_stickynavlayout_innerscrollview)
	RecyclerView mRecyclerView;
	private RecyclerViewAdapter mAdapter;

	/**
	 * Read from the arguments set by getInstance, so each instance keeps its own detail URL and
	 * summary.
	 */
	private String mDetail;
	private String mSummary;

	/**
	 * getItemCount always returns this, and getItemViewType maps position 0 to the text type and
	 * every other position to the web type.
	 */
	private static final int ITEM_VIEW_COUNT = 2;
	private static final int ITEM_TYPE_TEXT_VIEW = 1;
	private static final int ITEM_TYPE_WEB_VIEW = 2;

	private static final String TAG = "SlideConfictActivity";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_course_detail_tab, container, false);
		ButterKnife.bind(this, view);
		mDetail = getArguments().getString("url_detail");
		mSummary = getArguments().getString("summary");

		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter = new RecyclerViewAdapter();
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setOnTouchListener(new RecyclerViewOnTouchListener());
	}

	public static CourseDetailFragment getInstance(String url_detail, String summary) {
		CourseDetailFragment fragment = new CourseDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url_detail", url_detail);
		bundle.putString("summary", summary);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * RecyclerView的适配器
	 */
	private class RecyclerViewAdapter extends RecyclerView.Adapter {

		/**
		 * Created on the first request for a web row and returned for every later one, so the
		 * touch listener always finds the same WebView.
		 */
		private WebViewHolder webViewHolder;

		public WebViewHolder getWebViewHolder() {
			return webViewHolder;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			RecyclerView.ViewHolder holder = null;
			switch (viewType) {
				case ITEM_TYPE_TEXT_VIEW:
					View view_textview = inflater.inflate(R.layout.item_textview, parent, false);
					holder = new TextViewHolder(view_textview);
					break;
				case ITEM_TYPE_WEB_VIEW:
					if(webViewHolder == null){
						View view_webview = inflater.inflate(R.layout.item_webview, parent, false);
						webViewHolder = new WebViewHolder(view_webview);
						holder = webViewHolder;
					}else{
						holder = webViewHolder;
					}
					break;
				default:
					break;
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Binding chooses the data by holder class, not by position: the web holder gets the
			// detail URL and the text holder gets the summary.
			if (holder instanceof WebViewHolder) {
				((WebViewHolder) holder).setUrl(mDetail);
			}
			if (holder instanceof TextViewHolder) {
				((TextViewHolder) holder).text_summary.setText(mSummary);
			}

		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return ITEM_TYPE_TEXT_VIEW;
			}
			return ITEM_TYPE_WEB_VIEW;
		}

		@Override
		public int getItemCount() {
			return ITEM_VIEW_COUNT;
		}
	}

	private class RecyclerViewOnTouchListener implements View.OnTouchListener {


		private int mLastY;
		private int mCurrentY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the event, so the RecyclerView does not scroll it as well.
			boolean mIsIntercept = false;

			final WebViewHolder webViewHolder = mAdapter.getWebViewHolder();
			if (webViewHolder != null) {
				final WebView webView = webViewHolder.itemView.findViewById(R.id.web_view);
				int itemViewTop = webViewHolder.itemView.getTop();

				int dy = 0;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mLastY = (int) event.getY();
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// Up and cancel measure against the last recorded Y, then reset both
						// positions for the next gesture.
						dy = (int) (event.getY() - mLastY);
						mLastY = 0;
						mCurrentY = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						mCurrentY = (int) event.getY();
						// Each move is compared with the previous event, so dy is the step since
						// then: a finger moving from y=400 to y=370 gives dy=-30.
						dy = mCurrentY - mLastY;
						mLastY = mCurrentY;
						break;
				}

				Log.d(TAG, "dy = " + dy);
				Log.d(TAG, "itemViewTop = " + itemViewTop);
				// Events are forwarded only while the web row's top edge sits at the list's top,
				// that is, once the summary row has scrolled away.
				if (itemViewTop == 0) {
					if (shouldIntercept(webView, dy)) {
						webView.onTouchEvent(event);
						mIsIntercept = true;
					}
				}
			}
			return mIsIntercept;
		}

		/**
		 * 是否应该拦截事件
		 *
		 * @param webView
		 * @param dy
		 * @return
		 */
		private boolean shouldIntercept(View webView, int dy) {
			// A negative dy (finger moving up) is taken when the WebView can still scroll its
			// content down, and a positive dy when it can scroll up; a dy of 0, as on ACTION_DOWN,
			// is always taken so the WebView sees the start of the gesture.
			boolean canScrollDown = dy < 0 && ViewCompat.canScrollVertically(webView, 1);
			boolean canScrollUp = dy > 0 && ViewCompat.canScrollVertically(webView, -1);
			return canScrollDown || canScrollUp || dy == 0;
		}
	}
}
