/*
 * Shows one course's detail screen. It reads the course id from the launching intent and posts a
 * request for the detail. When the parsed CourseInformation comes back over EventBus, it builds
 * the four-page ViewPager: detail, timetable, evaluation and teacher. A scroll callback from the
 * sticky header fades the title bar in and the cover image out. The join-cart button sends
 * signed-out users to login; otherwise it writes the loaded course as a row in the local cart
 * database. The EventBus registration in onCreate and the unregister in onDestroy bracket the time
 * in which results can be delivered.
 */
package net.dramevel.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.bean.CourseInformation;
import net.dramevel.bean.Response;
import net.dramevel.db.DbManager;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.db.ShoppingCartHelper;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.fragment.CourseDetailEvaluateFragment;
import net.dramevel.ui.fragment.CourseDetailFragment;
import net.dramevel.ui.fragment.CourseDetailListFragment;
import net.dramevel.ui.fragment.CourseDetailTeacherFragment;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.StatusBarUtil;
import net.dramevel.utils.ToastUtil;
import net.dramevel.widget.SimpleViewPagerIndicator;
import net.dramevel.widget.StickyNavLayout;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程详情
 */

public class CourseDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.stick_nav)
    StickyNavLayout mStick_nav;
    //头布局课程有关
    @BindView(R.id.image_course)
    ImageView mImage_course;
    @BindView(R.id.relative_course_title)
    RelativeLayout mRelative_course_title;
    @BindView(R.id.text_course_detail)
    TextView mText_course_detail;



    @BindView(R.id.id_stickynavlayout_indicator)
    SimpleViewPagerIndicator mIndicator;
    @BindView(R.id.id_stickynavlayout_viewpager)
    ViewPager mViewPager;

    /**
     * Null until setCourseDetail runs. onClick and initViewPager both read it, so tapping
     * join-cart before the detail arrives writes nothing.
     */
    private CourseInformation mCourseInformation;
    private FragmentPagerAdapter mAdapter;
    /**
     * Backing list for the pager adapter; getItem indexes straight into it.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ShoppingCartHelper mShoppingCartHelper;
    /**
     * The indicator and the adapter's page count share these titles, so their order must match the
     * order in which initViewPager adds fragments.
     */
    private String[] mTitles = new String[]{"详情", "课表", "评价", "老师"};

    @BindView(R.id.linear_bottom)
    LinearLayout mLinear_bottom;
    @BindView(R.id.text_join_cart)
    TextView mText_join_cart;
    @BindView(R.id.text_buy_now)
    TextView mText_buy_now;
    /**
     * Product id sent with the detail request; it falls back to 0 when the intent lacks the extra.
     */
    private int mCourseId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent flags are added before super.onCreate and setContentView, so the window
        // is laid out behind the status and navigation bars from the start. API 19 is the first
        // level that has these flags.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_detail);

        // Binding must happen before initViews and setAllListener, which dereference the injected
        // views.
        ButterKnife.bind(this);
        // Registered before the request goes out, so the posted CourseInformation can reach
        // setCourseDetail.
        EventBus.getDefault().register(this);

        StatusBarUtil.setStatusBar(this);

        initViews();
        setAllListener();


        mCourseId = getIntent().getIntExtra("course_detail_id", 0);
        getCourseDetail();

        mShoppingCartHelper = DbManager.getHelper(mActivity);


        // The bottom bar holding the cart and buy buttons is hidden from the start.
        mLinear_bottom.setVisibility(View.GONE);


    }

    @Override
    @Instrumented
    public void onClick(View pView) {
        VdsAgent.onClick(this, pView);
        switch (pView.getId()) {
            case R.id.text_join_cart:
                // A missing sid is treated as not signed in, so the user is sent to login instead
                // of a cart row being written.
                if(TextUtils.isEmpty(PreferencesUtil.getSid())){
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }else {
                    // 加入购物车
                    SQLiteDatabase db = mShoppingCartHelper.getWritableDatabase();
                    if(mCourseInformation!=null){
                        // Each column copies one field from the loaded course, and the row is
                        // keyed to the current user id.
                        ContentValues value = new ContentValues();
                        value.put("userId", PreferencesUtil.getUserId());
                        value.put("course_title", mCourseInformation.getName());//课程名称
                        value.put("course_svip_price", mCourseInformation.getVipPrice());//课程会员价
                        value.put("course_price", mCourseInformation.getPrice());//课程市场价
                        value.put("course_time", mCourseInformation.getPlaybackEndTime());//课程时间
                        value.put("course_img", mCourseInformation.getMobileIconUrl());//课程图片
                        value.put("course_id", mCourseInformation.getProductId());//商品（课程）id
                        value.put("course_delivery", mCourseInformation.getSupportDelivery());//是否支持发货
                        long addRes = DbManager.insertData(db, "course", null, value);
                        // A positive result is the new row id; any other result is reported to the
                        // user as the course already being in the cart.
                        if(addRes>0){
                            ToastUtil.showToast(mActivity,"加入购物车成功");
                        }else {
                            ToastUtil.showToast(mActivity,"该课程已加入购物车");
                        }
                        DbManager.closedDb(db);
                    }

                }
                break;
        }
    }


    private void setAllListener() {
        mText_buy_now.setOnClickListener(this);
        mText_join_cart.setOnClickListener(this);
        // Only onPageScrolled is used. It passes the page index plus the fractional offset to the
        // indicator so it follows the drag continuously; halfway from page 0 to page 1 gives
        // scroll(0, 0.5).
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Requires mCourseInformation to be set, so it is only called from setCourseDetail. Each call
     * appends four more fragments, one per title.
     */
    private void initViewPager() {
        mFragments.add(CourseDetailFragment.getInstance(mCourseInformation.getIntro(), ""));//课程详情
        Bundle bundle = new Bundle();
        bundle.putSerializable("course_information_list", mCourseInformation);
        CourseDetailListFragment courseDetailListFragment = CourseDetailListFragment.newInstance();
        courseDetailListFragment.setArguments(bundle);
        mFragments.add(courseDetailListFragment);//课表
        mFragments.add(CourseDetailEvaluateFragment.newInstance(mCourseInformation.getProductId()));//课程评价
        mFragments.add(CourseDetailTeacherFragment.getInstance(mCourseInformation.getProductId()));//讲课老师

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // 4 titles and 4 fragments give 4 pages; getItem is never asked for an index
                // past the list.
                return Math.min(mTitles.length, mFragments.size());
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
    }

    private void initViews() {
        // 初始化tab标题
        mIndicator.setTitles(mTitles);
        //不默认显示标题栏
       mRelative_course_title.setAlpha(0);
        mText_course_detail.setAlpha(0);
        mStick_nav.setRefreshY(new StickyNavLayout.RefreshY() {
            @Override
            public void setY(int y) {
                Log.d("CourseDetailActivity"," setY***"+y);
                // The fade uses f = 1 - (300 - y) / 300, which reduces to y / 300. At y = 150 the
                // title and its text are half visible and the cover image is half faded. Outside 0
                // < y < 400 these alphas keep whatever was last set.
                if (y > 0 && y < 400) {
                    float f = 1f - (300f - y) / 300f;//透明度
                    Log.d("MainActivity", " setY***"+y+"   f---"+f);
                    mRelative_course_title.setAlpha(f);
                    mText_course_detail.setAlpha(f);
                    mImage_course.setAlpha(1-f);
                }
                // Past 520 the title bar is forced fully opaque, whatever the fade range last left
                // it at.
                if (y>520) {
                    mRelative_course_title.setAlpha(1);
                }
            }

        });


    }

    //详情
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCourseDetail(CourseInformation courseDetail) {
        // ThreadMode.MAIN makes this run on the main thread, so the pager can be built here even
        // though the post comes from the network callback. Any CourseInformation posted on the
        // default bus while this activity is registered also lands here.
        Logger.d("CourseDetail toString---" + courseDetail.toString());
        mCourseInformation = courseDetail;

        initViewPager();
    }


    //获取课程详情
    private void getCourseDetail() {
        // The product id is always sent; the sid is added only when one is stored, so signed-out
        // users still get the detail.
        HashMap<String, String> param = new HashMap<>();
        param.put("product_id", String.valueOf(mCourseId));
        if (!TextUtils.isEmpty(PreferencesUtil.getSid())) {
            param.put("sid", PreferencesUtil.getSid());
        }
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.COURSE_DETAIL, param, null,
                new JSONInterpret() {
                    @Override
                    public void launchProgress() {

                    }

                    @Override
                    public void cancelProgress() {

                    }

                    @Override
                    public void noNetwork() {

                    }

                    @Override
                    public void networkException(NetworkException e) {

                    }

                    @Override
                    public void interpret(String json) {
                        Logger.d("getCourseDetail interpret json---" + json);
                        Response response = JsonUtil.getResponseBean(json);
                        // Only code 0 is handled. Other codes and the network-failure callbacks
                        // post nothing, so the pager stays empty.
                        if (response.getCode() == 0) {
                            CourseInformation courseInformation = CourseInformation.getCourseDetail(json);
                            // Posting instead of calling setCourseDetail directly moves the pager
                            // setup onto the main thread through the subscriber's thread mode.
                            EventBus.getDefault().post(courseInformation);

                        }

                    }

                    @Override
                    public void sidInvalid() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops later posts from reaching this destroyed activity's views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
