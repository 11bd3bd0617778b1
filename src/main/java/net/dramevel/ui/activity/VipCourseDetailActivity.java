/*
 * Shows a VIP course's detail screen: onCreate reads the course object from the launching intent
 * and posts its product id to the product query API. The JSON reply is parsed in the network
 * callback and handed to VipDetailHandler, which fills the header and builds a two-page ViewPager.
 * Expanding and collapsing the app bar also go through the handler, to hide or show the toolbar
 * title. mIsCourseList records which page is showing; the two tab clicks and the pager's
 * page-change listener both keep it up to date, so the tab icons match the page whichever way the
 * user switches.
 */
package net.dramevel.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.bean.VipCourseDetail;
import net.dramevel.bean.VipCourseFree;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.listener.AppBarStateChangeListener;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.fragment.BaseFragment;
import net.dramevel.ui.fragment.VipCourseDetailContentFragment;
import net.dramevel.ui.fragment.VipCourseDetailListFragment;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.dramevel.utils.imageloader.ImageLoaderProxy;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCourseDetailActivity extends BaseActivity {

	/**
	 * Handler what-value 0; 1 and 2 are the collapsed and expanded app bar states, and toast text
	 * uses BaseFragment.MSG_ID_SHOW_TOAST (1000), so none of the ids collide.
	 */
	private static final int MSG_ID_GET_VIP_DETAIL_SUCCESS = 0;	// 请求vip课程详情网络数据
	@BindView(R.id.icon_left_callback)
	ImageView mImageLeftBack;
	@BindView(R.id.linear_course_list)
	LinearLayout mLinear_course_list;
	@BindView(R.id.image_course_list)
	ImageView mImage_course_list;
	@BindView(R.id.linear_summary)
	LinearLayout mLinear_summary;
	@BindView(R.id.image_summary)
	ImageView mImage_summary;
	@BindView(R.id.image_course)
	ImageView mImage_course;
	@BindView(R.id.text_course_title)
	TextView mText_course_title;
	@BindView(R.id.app_bar_layout)
	AppBarLayout mAppBarLayout;
	@BindView(R.id.text_title)
	TextView mText_title;
	@BindView(R.id.viewPager)
	ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * True while page 0 (course list) is current and false for page 1 (summary); it starts true
	 * because the pager opens on page 0.
	 */
	private boolean mIsCourseList = true;
	private ArrayList<Fragment> mFragments = new ArrayList<>();
	/**
	 * Created while the activity is constructed, so it runs on that thread's looper; network
	 * callbacks post to it instead of touching views themselves.
	 */
	private VipDetailHandler mHandler = new VipDetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_course_detail);

		// 兼容4.4及以上沉浸式状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		// Binding must come after setContentView so that the annotated views exist before the
		// listeners below use them.
		ButterKnife.bind(this);
		// 获取产品id
		VipCourseFree vip = (VipCourseFree) getIntent().getSerializableExtra(
				"vip _course_detail");

		// 获取vip课程详情网络数据
		getProductKnows(String.valueOf(vip.getProductId()));


		// Title visibility changes go through the handler rather than touching views directly: the
		// expanded state sends 2 (hide title) and the collapsed state sends 1 (show title).
		mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
				if (state == State.EXPANDED) {
					// 展开状态
					mHandler.sendEmptyMessage(2);
				} else if (state == State.COLLAPSED) {
					//折叠状态
					mHandler.sendEmptyMessage(1);
				} else {
					//中间状态
					// 高度变化 520
					float alpha = (520 - verticalOffset) / 520f;
					// In between, the value sent is 1 - (520 - offset) / 520; for example, an
					// offset of 0 gives 1 - 1 = 0.
					mHandler.obtainMessage(3, 1- alpha).sendToTarget();
				}
			}
		});

		// 设置导航图标
		if (mIsCourseList) {
			// mIsCourseList is still true at this point, so the course-list icon shows and the
			// summary icon is hidden.
			mImage_course_list.setVisibility(View.VISIBLE);
			mImage_summary.setVisibility(View.GONE);
		} else {
			mImage_course_list.setVisibility(View.GONE);
			mImage_summary.setVisibility(View.VISIBLE);
		}

		mLinear_course_list.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				// Acts only when the summary page is current, so tapping the tab already shown
				// does nothing; flipping the flag here matches what onPageSelected will set for
				// page 0.
				if (!mIsCourseList) {
					mImage_course_list.setVisibility(View.VISIBLE);
					mImage_summary.setVisibility(View.GONE);
					mIsCourseList = !mIsCourseList;
					mViewPager.setCurrentItem(0);
				}
			}
		});

		mLinear_summary.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				if (mIsCourseList) {
					mImage_course_list.setVisibility(View.GONE);
					mImage_summary.setVisibility(View.VISIBLE);
					mIsCourseList = !mIsCourseList;
					mViewPager.setCurrentItem(1);
				}
			}
		});

		mImageLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
	}

	/**
	 * Called once the detail list arrives; both pages get the same list, with the course list at
	 * index 0 and the summary at index 1, matching the indices the tab clicks pass to
	 * setCurrentItem.
	 */
	private void initViewPager(ArrayList<VipCourseDetail> array_detail) {

		mFragments.add(VipCourseDetailListFragment.newInstance(array_detail));
		mFragments.add(VipCourseDetailContentFragment.newInstance(array_detail));

		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override

			public int getCount() {
				// Fixed at two to match the two fragments added above; adding a third fragment
				// means raising this.
				return 2;
			}
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};

		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Swipes update the icons and the flag the same way the tab clicks do, so
				// mIsCourseList stays true for page 0 and false for page 1.
				switch (position) {
					case 0:
						mImage_course_list.setVisibility(View.VISIBLE);
						mImage_summary.setVisibility(View.GONE);
						mIsCourseList = true;
						break;
					case 1:
						mImage_course_list.setVisibility(View.GONE);
						mImage_summary.setVisibility(View.VISIBLE);
						mIsCourseList = false;
						break;
					default:
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}




	/**
	 * 请求网络数据
	 */
	private void getProductKnows(String productId) {
		// The session id from preferences is sent with the product id in the POST body.
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("sid", PreferencesUtil.getSid());
		paramMap.put("productId", productId);
		NetworkManager.getInstance(mActivity).asyncPostRequest(
				APIProtocol.QUERY_PRODUCT_KONWS, paramMap, null, new JSONInterpret() {
					@Override
					public void interpret(String json) {
						Logger.d( "getProductKnows interpret---" + json);
						try {
							int responseCode = new JSONObject(json).getInt("state");
							// Only state 0 counts as success; any other state, or a JSONException,
							// sends nothing, so the header stays empty and the pager is never
							// built.
							if (responseCode == 0) {
								ArrayList<VipCourseDetail> vipCourseDetail = VipCourseDetail.getVipDetail(json);
								// Views are updated in the handler, not in this callback.
								mHandler.obtainMessage(MSG_ID_GET_VIP_DETAIL_SUCCESS, vipCourseDetail).sendToTarget();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void networkException(NetworkException e) {
						// Both a network exception and no network show up as a toast through the
						// handler, with the text taken from string resources.
						mHandler.obtainMessage(BaseFragment.MSG_ID_SHOW_TOAST,
								getString(R.string.code_network_exception)).sendToTarget();

					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(BaseFragment.MSG_ID_SHOW_TOAST,
								getString(R.string.code_no_network)).sendToTarget();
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

	/**
	 * Keeps act, taken from the weak reference at construction, and uses it for every message.
	 */
	private static class VipDetailHandler extends Handler {
		private WeakReference<VipCourseDetailActivity> ref;
		private VipCourseDetailActivity act;

		VipDetailHandler(VipCourseDetailActivity activity) {
			ref = new WeakReference<>(activity);
			act = ref.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case MSG_ID_GET_VIP_DETAIL_SUCCESS:
					ArrayList<VipCourseDetail> array_detail = (ArrayList<VipCourseDetail>) msg.obj;
					// A null list leaves the screen unchanged, with no adapter set on the pager.
					if (array_detail != null) {
						// The header title and image are set only when there is a first item with
						// an image, but the pager is built either way.
						if (!array_detail.isEmpty() && array_detail.get(0).getProductImg() != null) {
							act.mText_course_title.setText(array_detail.get(0).getProductName());
							ImageLoaderProxy.getInstance().displayImage(array_detail.get(0).getProductImg(),
									act.mImage_course, 0);
						}
						act.initViewPager(array_detail);
					}
					break;

				// Collapsed app bar: show the title in the toolbar.
				case 1:
					act.mText_title.setVisibility(View.VISIBLE);
					break;

				// Expanded app bar: hide the title again.
				case 2:
					act.mText_title.setVisibility(View.GONE);
					break;

				// The toast text arrives in msg.obj as a String from the network failure
				// callbacks.
				case BaseFragment.MSG_ID_SHOW_TOAST:
					ToastUtil.showToast(act, (String) msg.obj);
					break;

				default:
					break;
			}

		}
	}
}
