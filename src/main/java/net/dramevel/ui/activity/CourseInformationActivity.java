/*
 * Shows one course's detail screen. On create it counts the current user's rows in the offNow
 * table, then posts the course id to the detail endpoint. A successful reply is handed to
 * InformationHandler on the main thread, which fills the header, builds the four-tab pager and
 * sets up the bottom bar from the course's validity and show status. Taps then drive cart inserts
 * into a local database, free claims, reservations, the hand-off to the order screen, collect
 * toggling and sharing through the WeChat SDK; replies reach the views only through handler
 * messages. The static mCourseInformation and collect_flag, plus mCourseId, are shared by these
 * paths, and a one-second ticker thread drives the countdown for courses awaiting sale.
 */
package net.dramevel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dramevel.R;
import net.dramevel.bean.CombinationBuy;
import net.dramevel.bean.CourseInformation;
import net.dramevel.bean.CourseProduct;
import net.dramevel.bean.ReceiveIntro;
import net.dramevel.bean.Response;
import net.dramevel.bean.SkuList;
import net.dramevel.db.DbManager;
import net.dramevel.db.OffLineHelper;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.db.ShoppingCartHelper;
import net.dramevel.listener.AppBarStateChangeListener;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.fragment.CourseDetailEvaluateFragment;
import net.dramevel.ui.fragment.CourseDetailFragment;
import net.dramevel.ui.fragment.CourseDetailListFragment;
import net.dramevel.ui.fragment.CourseDetailTeacherFragment;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.StatusBarUtil;
import net.dramevel.utils.TimeUtil;
import net.dramevel.utils.ToastUtil;
import net.dramevel.utils.imageloader.ImageLoaderProxy;
import net.dramevel.utils.wxpay.Util;
import net.dramevel.widget.DrawableIndicator;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick serves the seven views registered in
 * setAllListener, dispatching on the view id.
 */
public class CourseInformationActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.text_title)
    TextView mText_title;
    @BindView(R.id.text_join_cart)
    TextView mText_join_cart;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.linear_left_callback)
    LinearLayout mLinear_left_callback;
    @BindView(R.id.text_course_title)
    TextView mText_course_title;
    @BindView(R.id.text_live_time)
    TextView mText_live_time;
    @BindView(R.id.text_end_date)
    TextView mText_end_date;
    @BindView(R.id.image_course)
    ImageView mImage_course;
    @BindView(R.id.text_buy_count)
    TextView mText_buy_count;
    @BindView(R.id.text_limit_count)
    TextView mText_limit_count;
    @BindView(R.id.relative_combination)
    RelativeLayout mRelative_combination;
    @BindView(R.id.text_most_discount)
    TextView mText_most_discount;
    @BindView(R.id.text_combination_count)
    TextView mText_combination_count;
    @BindView(R.id.text_buy_now)
    TextView mText_buy_now;
    @BindView(R.id.text_price)
    TextView mText_price;
    @BindView(R.id.image_collect)
    ImageView mImage_collect;
    @BindView(R.id.image_share)
    ImageView mImage_share;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.image_offline)
    ImageView mImage_offline;

    @BindView(R.id.linear_bottom_line)
    LinearLayout mLinear_bottom_line;

    @BindView(R.id.linear_ku_list)
    LinearLayout mLinear_ku_list;

    @BindView(R.id.text_off_count)
    TextView mText_off_count;
    @BindView(R.id.linear_bottom)
    LinearLayout mLinear_bottom;
    @BindView(R.id.linear_advance)
    LinearLayout mLinear_advance;
    @BindView(R.id.img_advance)
    ImageView mImage_advance;
    @BindView(R.id.text_advance_date)
    TextView mText_advance_date;
    @BindView(R.id.text_advance_time)
    TextView mText_advance_time;
    /**
     * Formats prices with two decimals after Float.parseFloat, so a price string of "19.9" is
     * shown as 19.90 and "20" as 20.00.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Static, so it is shared by every instance of this screen and outlives any one of them. Each
     * code-0 detail reply replaces it, and the handler, onClick and the ticker all read it
     * directly.
     */
    public static CourseInformation mCourseInformation;
    private FragmentPagerAdapter mAdapter;
    /**
     * Holds the four tab fragments in the same order as mTitles. initViewPager clears and refills
     * it on each load, and the pager adapter reads it by index.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ShoppingCartHelper mShoppingCartHelper;
    /**
     * Values of msg.what for InformationHandler. Network callbacks, the app bar listener and the
     * ticker thread post them, and the switch in handleMessage dispatches on them.
     */
    private static final int MSG_GET_COURSE_INFORMATION = 0;
    private static final int MSG_TEXT_TITLE_VISIBLE = 1;
    private static final int MSG_TEXT_TITLE_GONE = 2;
    /**
     * Request codes checked in onActivityResult. Login before buying reloads the details, the
     * address screen before a free claim submits the claim, and login from the offline icon
     * re-queries the collect state.
     */
    private static final int REQUEST_TO_STUDY = 1000;
    private static final int REQUEST_TO_PROFILE_CONFIRM = 1001;
    private static final int REQ_CODE_COLLECT_AFTER_LOGIN = 1002;
    private static final int MSG_TO_GET_COMBINATION_SUCCESSFUL = 3;
    private static final int MSG_TO_GET_COMBINATION_FAIL = 4;
    private static final int MSG_ID_GET_FREE_COURSE_SUCCESS = 5;
    private static final int MSG_ID_ADD_COLLECT = 6;
    private static final int MSG_ID_CANCEL_COLLECT = 7;
    private static final int MSG_ID_QUERY_COLLECTED_SUCCESS = 8;
    private static final int MSG_ID_ALPHA_TITLE = 9;
    private static final int MSG_ID_REFRESH_ADVANCE_TIME = 14;
    private static final int MSG_ID_ADVINCE_SUCCESSFUL = 15;
    private static final int MSG_ID_ADVINCE_FAIL = 16;
    /**
     * True when the course is in the user's collection. It is set from verifyCollect's reply and
     * flipped by a successful add or cancel, and the collect button reads it to pick which request
     * to send. It is static, so its value carries over to the next instance of this screen until a
     * query or toggle changes it.
     */
    private static boolean collect_flag = false;
    /**
     * Product id whose details are loaded. It starts from the course_detail_id extra, or 0 when
     * that extra is absent, and changes when another spec option is tapped.
     */
    private int mCourseId;
    /**
     * Set by getCombinationBuy on a code-0 reply. The combination row passes it to
     * CombinationActivity; if it is still null when the row is tapped, the screen shows a toast
     * and closes.
     */
    private CombinationBuy mCombinationBuy;
    private OffLineHelper mOffLineHelper;
    private OffBroadcastReceiver receiver;
    InformationHandler mHandler = new InformationHandler(this);

    /**
     * Views are bound before init, because init's queryOffNow writes to mText_off_count. The
     * receiver for off_count_action lets other screens trigger a recount here, and onDestroy
     * unregisters it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_information);
        // Adds a translucent status bar from API 20 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ButterKnife.bind(this);
        //设置状态栏
        StatusBarUtil.setStatusBar(CourseInformationActivity.this);
        // Blanks the toolbar's own title. mText_title is shown, hidden and faded by the app bar
        // listener instead.
        mToolbar.setTitle("");
        init();
        receiver = new OffBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("off_count_action");
        registerReceiver(receiver, filter);
        setAllListener();
    }

    /**
     * The helpers must exist before queryOffNow and the click handlers use them. getCourseDetail
     * is asynchronous, so the offline count appears before any course data does.
     */
    private void init() {
        mShoppingCartHelper = DbManager.getHelper(mActivity);
        // Without the extra, mCourseId is 0, and 0 is what gets sent as product_id.
        mCourseId = getIntent().getIntExtra("course_detail_id", 0);
        mOffLineHelper = DbManager.getOffNowHelper(getApplicationContext());
        queryOffNow();
        getCourseDetail();
    }

    /**
     * Builds a full-width popup at the bottom of mLinear_bottom_line with two share targets and a
     * cancel button. Each button dismisses the popup after acting, and the isShowing checks make a
     * dismiss happen only while the popup is up.
     */
    private void showSharePop() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_share, null);
        TextView text_wechat = contentView.findViewById(R.id.tv_share_wechat);
        TextView text_wechatmoments = contentView.findViewById(R.id.tv_share_wechatmoments);
        LinearLayout btn_share_cancel = contentView.findViewById(R.id.btn_share_cancel);
        final PopupWindow popupWindow = new PopupWindow(contentView);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        if (popupWindow instanceof PopupWindow) {
            VdsAgent.showAtLocation(popupWindow, mLinear_bottom_line, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            popupWindow.showAtLocation(mLinear_bottom_line, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        text_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Flag 0 sends to a single chat; the moments button below passes 1.
                wechatShare(0);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        text_wechatmoments.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                wechatShare(1);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        btn_share_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Flag 0 sends to a chat (WXSceneSession); any other value sends to the timeline. The link,
     * title and lecturer line come from the loaded course; if none has loaded, the message goes
     * without them. A new API object is created and registered on every share. When the app is not
     * installed, only a toast is shown.
     */
    private void wechatShare(int flag) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(CourseInformationActivity.this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (wxApi.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (mCourseInformation != null) {
                webpage.webpageUrl = APIProtocol.WEBPAGEURL + mCourseInformation.getProductId();
                msg.title = mCourseInformation.getName();
                msg.description = "主讲：" + mCourseInformation.getHallName();
            }
            // The thumbnail is always the bundled share picture scaled to 150x150, whatever the
            // course image is.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picture_share);
            Bitmap bm = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            msg.thumbData = Util.bmpToByteArray(bm, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Uses the current time in milliseconds as the transaction id, so shares sent in
            // different milliseconds carry different ids.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else {
            ToastUtil.showToast(CourseInformationActivity.this, "您还没有安装微信");
        }
    }


    /**
     * Builds the tab strip. Adjust mode spreads the titles across the width, tapping a title moves
     * the pager to that page, and ViewPagerHelper.bind keeps strip and pager in step. The handler
     * calls this after initViewPager on every successful load, so each reload installs a new
     * navigator.
     */
    private void initMagicIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator1);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Counts from mTitles, so the strip has four tabs, matching the four fragments.
                return mTitles == null ? 0 : mTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setNormalColor(0xff000000);
                // Normal and selected colours are the same black, so the DrawableIndicator is the
                // only thing marking the selected tab.
                simplePagerTitleView.setSelectedColor(0xff000000);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        mViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                // Needs a non-null course. When getHasPreview is 1, only the tab at index 1 (课表)
                // gets the layout_audition_view badge, anchored to the right and top of its text
                // with offsets 0 and 7.
                if (mCourseInformation.getHasPreview() == 1 && index == 1) {
                    TextView badgeTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_audition_view, null);
                    badgePagerTitleView.setBadgeView(badgeTextView);
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, UIUtil.dip2px(context, 0)));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 7));

                }
                // Keeps the badge visible when its tab is selected.
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return new DrawableIndicator(context);

            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Sends the seven clickable views to onClick. It also hooks the app bar so that the toolbar
     * title shows when the bar is collapsed, hides when it is expanded, and fades in between.
     */
    private void setAllListener() {
        mImage_offline.setOnClickListener(this);
        mLinear_left_callback.setOnClickListener(this);
        mImage_share.setOnClickListener(this);
        mImage_collect.setOnClickListener(this);
        mText_join_cart.setOnClickListener(this);
        mRelative_combination.setOnClickListener(this);
        mText_buy_now.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Every state change is posted to mHandler rather than applied here, so all three title
        // changes are made in the handler's switch.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int i) {
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    mHandler.sendEmptyMessage(MSG_TEXT_TITLE_GONE);
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    mHandler.sendEmptyMessage(MSG_TEXT_TITLE_VISIBLE);
                } else {
                    Logger.d("AppBarStateChangeListener***" + i);
                    // This works out to f = -i / 820. The offset i is 0 when the bar is fully
                    // expanded and negative while it collapses, so i = -410 gives 1 - 410/820 =
                    // 0.5 and i = -820 gives 1.0. A scroll range deeper than 820 gives values
                    // above 1.
                    float f = 1.0f - (i + 820.0f) / 820.0f;
                    Logger.d("AppBarStateChangeListener---f" + f);
                    // f is boxed as a Float here and unboxed by the MSG_ID_ALPHA_TITLE case.
                    mHandler.obtainMessage(MSG_ID_ALPHA_TITLE, f).sendToTarget();
                }
            }
        });
    }

    /**
     * Rebuilds the four fragments from the current course, in title order. The details tab gets
     * the intro and summary, the schedule tab gets the whole course as a Serializable argument,
     * and the reviews and teacher tabs get the product id. A new adapter is set each time.
     */
    private void initViewPager() {
        try {
            // A reload's adapter would find the last load's fragments by their tags and show those.
            for (Fragment old : mFragments) {
                getSupportFragmentManager().beginTransaction().remove(old).commitNowAllowingStateLoss();
            }
            mFragments.clear();
            mFragments.add(CourseDetailFragment.getInstance(mCourseInformation.getIntro(), mCourseInformation.getSummary()));
            Bundle bundle = new Bundle();
            bundle.putSerializable("course_information_list", mCourseInformation);
            Logger.d("courseInformation init---" + mCourseInformation.toString());
            CourseDetailListFragment courseDetailListFragment = CourseDetailListFragment.newInstance();
            courseDetailListFragment.setArguments(bundle);
            mFragments.add(courseDetailListFragment);
            mFragments.add(CourseDetailEvaluateFragment.newInstance(mCourseInformation.getProductId()));
            mFragments.add(CourseDetailTeacherFragment.getInstance(mCourseInformation.getProductId()));
            mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {


                @Override
                public int getCount() {
                    // getCount comes from mTitles, so mFragments must hold exactly four items or
                    // getItem would go out of range.
                    return mTitles.length;
                }

                @Override
                public Fragment getItem(int i) {
                    return mFragments.get(i);
                }
            };
            mViewPager.setAdapter(mAdapter);
            // Starts on the first tab; the handler then moves to tab 1 for show status 3.
            mViewPager.setCurrentItem(0);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Most actions need a login, tested as a non-empty sid in preferences. Without one, the user
     * is sent to LoginActivity. For buying and the offline icon this uses a request code, so that
     * onActivityResult can continue after login; the cart and collect buttons only open the login
     * screen.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.text_join_cart:
                // Adds one cart row for the logged-in user. The insert result decides the toast:
                // above 0 means a new row was added, anything else is reported as already in the
                // cart. Nothing is written if the course has not loaded.
                if (!TextUtils.isEmpty(PreferencesUtil.getSid())) {
                    SQLiteDatabase sqLiteDatabase = mShoppingCartHelper.getWritableDatabase();
                    if (mCourseInformation != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("userId", PreferencesUtil.getUserId());
                        contentValues.put("course_title", mCourseInformation.getName());
                        contentValues.put("course_svip_price", mCourseInformation.getVipPrice());
                        contentValues.put("course_price", mCourseInformation.getPrice());
                        contentValues.put("course_time", mCourseInformation.getPlaybackEndTime());
                        contentValues.put("course_img", mCourseInformation.getMobileIconUrl());
                        contentValues.put("course_id", mCourseInformation.getProductId());
                        contentValues.put("course_delivery", mCourseInformation.getSupportDelivery());
                        if (DbManager.insertData(sqLiteDatabase, "course", null, contentValues) > 0) {   //如果插入数据 库中的课程不存在的话
                            ToastUtil.showToast(mActivity, "加入购物车成功");
                        } else {
                            ToastUtil.showToast(mActivity, "该课程已加入购物车");
                        }
                        // Closes the database after either outcome of the insert.
                        DbManager.closedDb(sqLiteDatabase);
                    }
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
                break;
            case R.id.text_buy_now:
                if (!TextUtils.isEmpty(PreferencesUtil.getSid())) {
                    // For free courses, delivery 1 claims at once. Delivery 2 first opens the
                    // address screen and makes the claim in onActivityResult. Any other delivery
                    // value does nothing.
                    if (mCourseInformation.getIsFree() == 1) {  //免费领取

                        if (mCourseInformation.getSupportDelivery() == 1) {// 不需要收货地址

                            getFreeCourse(String.valueOf(mCourseId));

                        } else if (mCourseInformation.getSupportDelivery() == 2) {// 需要收货地址
                            Intent intent_free = new Intent(this, ProfileAddressActivity.class);
                            intent_free.putExtra("free_address", true);
                            startActivityForResult(intent_free, REQUEST_TO_PROFILE_CONFIRM);
                        }
                    } else {
                        // Show status 5 sends a reservation instead of a purchase.
                        if (mCourseInformation.getShowStatus() == 5) {//立即预约
                            advanceCourse(String.valueOf(mCourseInformation.getProductId()));
                        } else {
                            // A paid purchase passes a one-item list of CourseProduct to
                            // AffirmOrderActivity as order_affirm, then closes this screen. Both
                            // prices go through Float.parseFloat, so a non-numeric price string
                            // throws NumberFormatException here.
                            Intent intent_buy = new Intent(mActivity, AffirmOrderActivity.class);
                            CourseProduct courseProduct = new CourseProduct();
                            ArrayList<CourseProduct> arrayList = new ArrayList<>();
                            courseProduct.setName(mCourseInformation.getName());
                            courseProduct.setMobileIconUrl(mCourseInformation.getMobileIconUrl());
                            courseProduct.setVipPrice(Float.parseFloat(mCourseInformation.getVipPrice()));
                            courseProduct.setPrice(Float.parseFloat(mCourseInformation.getPrice()));
                            courseProduct.setPlaybackEndTime(mCourseInformation.getPlaybackEndTime());
                            courseProduct.setProductId(mCourseInformation.getProductId());
                            arrayList.add(courseProduct);
                            intent_buy.putExtra("order_affirm", arrayList);

                            // goods_address says whether the order needs an address. A delivery
                            // value other than 1 or 2 leaves the extra unset.
                            if (mCourseInformation.getSupportDelivery() == 1) {// 不需要收货地址
                                intent_buy.putExtra("goods_address", false);
                            } else if (mCourseInformation.getSupportDelivery() == 2) {// 需要收货地址
                                intent_buy.putExtra("goods_address", true);
                            }
                            startActivity(intent_buy);
                            finish();
                        }

                    }
                } else {
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), REQUEST_TO_STUDY);
                }
                break;
            case R.id.relative_combination:
                // mCombinationBuy is filled asynchronously after the details load, so a tap before
                // that reply arrives takes the null branch.
                if (mCombinationBuy != null) {
                    Intent intent_combination = new Intent(this, CombinationActivity.class);
                    intent_combination.putExtra("combination_preferential", mCombinationBuy);
                    startActivity(intent_combination);
                } else {
                    ToastUtil.showToast(mActivity, "获取组合优惠购买信息失败");
                    finish();
                }
                break;
            case R.id.linear_left_callback:
                finish();
                break;
            case R.id.image_offline:
                if (!TextUtils.isEmpty(PreferencesUtil.getSid())) {
                    startActivity(new Intent(mActivity, OffCenterActivity.class));

                } else {
                    // After this login, onActivityResult re-queries the collect state rather than
                    // opening the offline centre.
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), REQ_CODE_COLLECT_AFTER_LOGIN);
                }
                break;

            case R.id.image_share:
                showSharePop();
                break;
            case R.id.image_collect:
                if (!TextUtils.isEmpty(PreferencesUtil.getSid())) {
                    // collect_flag picks the request: add when not collected, cancel when
                    // collected. The flag changes only once the reply reaches the handler, so two
                    // quick taps both send the same kind of request.
                    if (!collect_flag) {
                        addCollect();
                    } else {
                        cancelCollect();
                    }
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK continues, so a cancelled login or address screen leaves the page as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TO_STUDY:
                    // Reloads with the new sid, so the details reflect the logged-in user.
                    getCourseDetail();
                    break;
                case REQUEST_TO_PROFILE_CONFIRM:
                    // The address screen's OK result starts the free claim for mCourseId.
                    getFreeCourse(String.valueOf(mCourseId));
                    break;
                case REQ_CODE_COLLECT_AFTER_LOGIN:
                    verifyCollect();
                    break;
            }
        }
    }

    /**
     * Sets up the reservation strip. It shows the sale time text, then either starts the countdown
     * when under 24 hours remain, or shows the sale date with the plain icon. A Thread can be
     * started only once, so a second call, e.g. after a reload, throws
     * IllegalThreadStateException. That exception is caught here, and the ticker that is already
     * running keeps posting.
     */
    private void initAdvance() {
        try {
            long timeNow = System.currentTimeMillis();
            if (mCourseInformation != null) {
                if (!TextUtils.isEmpty(mCourseInformation.getAdvanceEndTimeStr5())) {
                    mText_advance_time.setText(mCourseInformation.getAdvanceEndTimeStr5() + " 开抢");
                }
                if (!TextUtils.isEmpty(String.valueOf(mCourseInformation.getAdvanceEndTime()))) {
                    // Hours left use integer division. 30 hours away is 108,000,000 ms, which
                    // gives 30 and the date branch; 23 h 59 min gives 23 and starts the countdown.
                    // A sale time already past gives a negative value, which also counts as under
                    // 24.
                    long dffTime = mCourseInformation.getAdvanceEndTime() - timeNow;
                    long hour = dffTime / 1000 / 60 / 60;
                    if (hour < 24) {
                        mImage_advance.setImageResource(R.drawable.icon_advance_time2);
                        mAdvanceThread.start();
                    } else if (!TextUtils.isEmpty(mCourseInformation.getAdvanceEndTimeStr3())) {
                        mText_advance_date.setText(mCourseInformation.getAdvanceEndTimeStr3());
                        mImage_advance.setImageResource(R.drawable.icon_advance_time);
                    }
                }
            } else {
                // With no course loaded, the screen shows a toast and closes.
                ToastUtil.showToast(mActivity, "获取数据失败");
                finish();
            }
        } catch (IllegalThreadStateException e) {
            //NOP
        }
    }

    /**
     * Posts product_id, plus sid when logged in, to the detail endpoint. Only a code-0 reply does
     * anything: it replaces the static mCourseInformation and wakes the handler, which rebuilds
     * the whole screen. Other codes and network failures leave the screen as it is. It is called
     * from init, after login, after a free claim, on spec taps and when the countdown runs out.
     */
    private void getCourseDetail() {
        HashMap<String, String> param = new HashMap<>();
        param.put("product_id", String.valueOf(mCourseId));
        if (!TextUtils.isEmpty(PreferencesUtil.getSid())) {
            param.put("sid", PreferencesUtil.getSid());
        }

        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.COURSE_DETAIL, param, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getCourseDetail interpret json---" + json);
                // Parses the reply once for the code and again, on success, into the course.
                Response response = JsonUtil.getResponseBean(json);
                if (response.getCode() == 0) {
                    mCourseInformation = CourseInformation.getCourseDetail(json);
                    Logger.d("courseInformation get---" + TimeUtil.getTime(mCourseInformation.getPlayBackEndDate()));
                    Logger.d("courseInformation get---" + mCourseInformation.getPlayBackEndDate());
                    mHandler.sendEmptyMessage(MSG_GET_COURSE_INFORMATION);
                }
            }

            @Override
            public void networkException(NetworkException e) {

            }

            @Override
            public void noNetwork() {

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
     * Asks for combination offers on the product. A code-0 reply stores mCombinationBuy and posts
     * success or failure depending on whether it has a promotion list. Any other code posts
     * nothing, so the combination row keeps its current visibility.
     */
    private void getCombinationBuy(int productId) {
        Map<String, String> paramMap = new HashMap<>();

        paramMap.put("product_id", String.valueOf(productId));
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("sourse", "android");
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.COOL_PROMOTION, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                Logger.d("getCombination interpret json:---" + s);
                Response beanResponse = JsonUtil.getResponseBean(s);
                if (beanResponse.getCode() == 0) {
                    mCombinationBuy = CombinationBuy.getCombinaton(s);
                    if (mCombinationBuy.getPromotionList() == null) {
                        mHandler.sendEmptyMessage(MSG_TO_GET_COMBINATION_FAIL);
                    } else {
                        mHandler.sendEmptyMessage(MSG_TO_GET_COMBINATION_SUCCESSFUL);
                    }
                }
            }


            @Override
            public void networkException(NetworkException e) {
                // MSG_ID_SHOW_TOAST is the generic toast message; the handler expects a String
                // obj. It shares its number with REQUEST_TO_STUDY, but message codes and request
                // codes are separate spaces.
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_no_network)).sendToTarget();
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
     * Claims a free course and shows the reply's obj as a toast either way. On success the details
     * reload, so the bottom bar moves to the new status. The handler casts that obj to String.
     */
    private void getFreeCourse(String productId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("productId", productId);
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.PRODUCT_FREE, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                Logger.d("getFreeCourse interpret json:" + s);
                Response beanResponse = JsonUtil.getResponseBean(s);
                ReceiveIntro receiveIntro = ReceiveIntro.getReciverIntro(s);
                if (beanResponse.getCode() == 0) {
                    mHandler.obtainMessage(MSG_ID_GET_FREE_COURSE_SUCCESS, receiveIntro.getObj()).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, receiveIntro.getObj()).sendToTarget();
                }
            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_no_network)).sendToTarget();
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
     * Sends the product as productId; the cancel and check requests name it product_id. If no
     * course has loaded, the request goes without a product id. The reply's code is reduced to a
     * Boolean (true only for 0) for the handler.
     */
    private void addCollect() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        if (mCourseInformation != null) {
            paramMap.put("productId", String.valueOf(mCourseInformation.getProductId()));
        }

        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.COOL_COLLECT, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                Logger.d("addCollect interpret json---" + s);
                Response beanResponse = JsonUtil.getResponseBean(s);
                mHandler.obtainMessage(MSG_ID_ADD_COLLECT, beanResponse.getCode() == 0).sendToTarget();
            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, CourseInformationActivity.this.getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, CourseInformationActivity.this.getResources().getString(R.string.code_no_network)).sendToTarget();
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
     * Removes the course from the collection. A code-0 reply becomes a true Boolean, and the
     * handler uses it to swap the icon and flip collect_flag.
     */
    private void cancelCollect() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        if (mCourseInformation != null) {
            paramMap.put("product_id", String.valueOf(mCourseInformation.getProductId()));
        }
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.COOL_COLLECT_CANCEL, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                Logger.d("cancelCollect interpret json---" + s);
                Response beanResponse = JsonUtil.getResponseBean(s);
                mHandler.obtainMessage(MSG_ID_CANCEL_COLLECT, beanResponse.getCode() == 0).sendToTarget();
            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_no_network)).sendToTarget();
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
     * Reads the collect state from the boolean in the reply's obj. optBoolean gives false when obj
     * is missing or cannot be read as a boolean. It reads mCourseInformation directly, so it needs
     * a loaded course.
     */
    private void verifyCollect() {

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("product_id", String.valueOf(mCourseInformation.getProductId()));
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.COOL_COLLECT_CHECK, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                Logger.d("verifyCollect interpret json---" + s);
                Response beanResponse = JsonUtil.getResponseBean(s);
                if (beanResponse.getCode() == 0) {

                    try {
                        // Parses the whole reply a second time as JSON to reach obj.
                        boolean collect_status = new JSONObject(s).optBoolean("obj");
                        mHandler.obtainMessage(MSG_ID_QUERY_COLLECTED_SUCCESS, collect_status).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-zero code shows a fixed toast and leaves collect_flag and the icon
                    // unchanged.
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "收藏状态查询失败").sendToTarget();
                }
            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, CourseInformationActivity.this.getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, CourseInformationActivity.this.getResources().getString(R.string.code_no_network)).sendToTarget();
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
     * Reserves the product. Both code and obj.status are compared as strings, so "0" in both
     * counts as success, and obj.message is sent along either way. A non-zero code, a missing
     * field or bad JSON sends nothing; the parse error is only printed.
     */
    private void advanceCourse(String productId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("sid", PreferencesUtil.getSid());
        param.put("product_id", productId);
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.PRODUCT_ADVANCE, param, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("advanceCourse interpret json---" + json);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    if (jsonObject.getString("code").equals("0")) {
                        // obj is read with getString and parsed again as its own JSON text.
                        JSONObject objJson = new JSONObject(jsonObject.getString("obj"));
                        String status = objJson.getString("status");
                        String message = objJson.getString("message");
                        if (status.equals("0")) {
                            mHandler.obtainMessage(MSG_ID_ADVINCE_SUCCESSFUL, message).sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_ID_ADVINCE_FAIL, message).sendToTarget();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, CourseInformationActivity.this.getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, CourseInformationActivity.this.getResources().getString(R.string.code_no_network)).sendToTarget();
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
     * Counts the current user's rows in offNow and sets the badge: 0 hides it, 1 to 9 show the
     * number, and 10 or more show "...", e.g. 12 gives "...". It runs on the main thread at start
     * and on each off_count_action broadcast.
     */
    private void queryOffNow() {
        SQLiteDatabase sqLiteDatabase = mOffLineHelper.getWritableDatabase();
        Cursor cursor_course = DbManager.query(sqLiteDatabase, "offNow", null, "userId=?", new String[]{String.valueOf(PreferencesUtil.getUserId())}, null, null, null);
        int count = cursor_course.getCount();
        if (count != 0) {
            mText_off_count.setVisibility(View.VISIBLE);
            if (count < 10) {
                mText_off_count.setText(String.valueOf(count));
            } else {
                mText_off_count.setText("...");
            }
        } else {
            mText_off_count.setVisibility(View.GONE);
        }
        DbManager.closedDb(sqLiteDatabase);
    }

    /**
     * Runs on the looper of the thread that built the activity, which is the main thread. Network
     * callbacks and the ticker thread post here, so all view changes happen on that thread. Any
     * obj sent with what MSG_ID_SHOW_TOAST must be a String, because that case casts it.
     */
    static class InformationHandler extends Handler {
        /**
         * Weak, so a queued message does not keep a closed activity alive.
         */
        private WeakReference<CourseInformationActivity> ref;

        InformationHandler(CourseInformationActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the screen has closed leaves its views alone.
            CourseInformationActivity act = ref.get();
            if (act == null || act.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_GET_COURSE_INFORMATION:
                    // This order matters. The pager adapter must be set in initViewPager before
                    // the setCurrentItem calls below. initMagicIndicator reads getHasPreview, so
                    // it runs only after mCourseInformation is known to be non-null.
                    if (mCourseInformation != null) {
                        // The collect state is queried only when logged in; otherwise the icon
                        // keeps its last image.
                        if (!TextUtils.isEmpty(PreferencesUtil.getSid())) {
                            act.verifyCollect();
                        }
                        act.initViewPager();
                        act.initMagicIndicator();
                        act.mText_course_title.setText(mCourseInformation.getName());
                        // The live time is the first and last live day joined by a dash.
                        act.mText_live_time.setText("直播时间：" + mCourseInformation.getFirstLiveDay() + "-" + mCourseInformation.getEndLiveDay());
                        act.mText_end_date.setText("有效期至：" + mCourseInformation.getPlaybackEndTime());
                        ImageLoaderProxy.getInstance().displayImage(mCourseInformation.getMobileIconUrl(), act.mImage_course, 0);
                        act.mText_buy_count.setText(String.valueOf(mCourseInformation.getSaleCount()) + "人报名");
                        // A restrict count of 0 or less hides the limit label.
                        if (mCourseInformation.getRestrictCount() > 0) {
                            act.mText_limit_count.setText(" / 限" + mCourseInformation.getRestrictCount() + "人");
                        } else {
                            act.mText_limit_count.setVisibility(View.GONE);
                        }
                        // IsValiadV1 1 shows the course as off-shelf with buying disabled. With 0,
                        // the layout follows the show status: 3 hides buying and opens the
                        // schedule tab, 4 sells or gives the course free, 5 and 6 show the
                        // reservation strip, 2 is full, 1 is off-shelf, and 7 is a free claim. Any
                        // other status updates only the header.
                        if (mCourseInformation.getIsValiadV1() == 0) {
                            // Status 3 hides the bottom bar, spec row, combination row, collect
                            // and share, and shows the offline icon instead.
                            if (mCourseInformation.getShowStatus() == 3) {//互动
                                act.mLinear_bottom.setVisibility(View.GONE);
                                act.mLinear_ku_list.setVisibility(View.GONE);
                                act.mRelative_combination.setVisibility(View.GONE);
                                act.mViewPager.setCurrentItem(1);
                                act.mImage_collect.setVisibility(View.GONE);
                                act.mImage_share.setVisibility(View.GONE);
                                act.mImage_offline.setVisibility(View.VISIBLE);
                            } else if (mCourseInformation.getShowStatus() == 4) {//立即购买
                                act.mViewPager.setCurrentItem(0);
                                // Each status that shows the bottom bar also asks for combination
                                // offers; their row appears when the reply arrives.
                                act.getCombinationBuy(act.mCourseId);
                                act.mLinear_bottom.setVisibility(View.VISIBLE);
                                act.mImage_collect.setVisibility(View.VISIBLE);
                                act.mImage_share.setVisibility(View.VISIBLE);
                                act.mImage_offline.setVisibility(View.GONE);
                                act.mText_off_count.setVisibility(View.GONE);
                                // Rebuilds the spec row from scratch on each load. The option for
                                // the current product is marked current and has no click listener;
                                // tapping any other option reloads the screen for that product id.
                                if (mCourseInformation.getSkuList() != null) {
                                    act.mLinear_ku_list.removeAllViews();
                                    final List<SkuList> lists = mCourseInformation.getSkuList();
                                    for (int i = 0; i < lists.size(); i++) {
                                        final SkuList skuList = lists.get(i);
                                        View view = LayoutInflater.from(act).inflate(R.layout.view_ku_list, null);
                                        final TextView text_ku_list = view.findViewById(R.id.text_ku_list);
                                        text_ku_list.setText(skuList.getSkuName());
                                        if (skuList.getProductId() == mCourseInformation.getProductId()) {//当前课程的id
                                            text_ku_list.setBackgroundResource(R.drawable.bg_ku_list_current);

                                        } else {
                                            text_ku_list.setBackgroundResource(R.drawable.bg_ku_list_else);
                                            view.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                @Instrumented
                                                public void onClick(View v) {
                                                    VdsAgent.onClick(this, v);
                                                    // Setting mCourseId before getCourseDetail makes the
                                                    // reload request the tapped product. The reply then
                                                    // rebuilds this row with the new current option.
                                                    act.mCourseId = skuList.getProductId();
                                                    act.getCourseDetail();
                                                    for (int i = 0; i < act.mLinear_ku_list.getChildCount(); i++) {
                                                        if (skuList.getProductId() == act.mCourseId) {

                                                        } else {
                                                            act.mLinear_ku_list.getChildAt(i).setBackgroundResource(R.drawable.bg_ku_list_else);
                                                        }
                                                    }
                                                    text_ku_list.setBackgroundResource(R.drawable.bg_ku_list_current);
                                                }
                                            });

                                        }
                                        act.mLinear_ku_list.addView(view);
                                    }
                                }
                                act.mText_buy_now.setEnabled(true);
                                // isFree 0 shows the price and the cart button. Otherwise the
                                // course is a free claim and the cart is hidden. The price text is
                                // the competitive_price string followed by the two-decimal price,
                                // e.g. "19.9" shows as 19.90.
                                if (mCourseInformation.getIsFree() == 0) {
                                    act.mText_join_cart.setVisibility(View.VISIBLE);
                                    act.mLinear_advance.setVisibility(View.GONE);
                                    act.mText_buy_now.setText("立即购买");
                                    act.mText_price.setText(act.getResources().getString(R.string.competitive_price) + act.df.format(Float.parseFloat(mCourseInformation.getPrice())));
                                } else {
                                    act.mText_join_cart.setVisibility(View.GONE);
                                    act.mLinear_advance.setVisibility(View.GONE);
                                    act.mText_buy_now.setText("免费领取");
                                    act.mText_price.setText("免费");
                                }
                            } else if (mCourseInformation.getShowStatus() == 5) {//立即预约
                                act.mViewPager.setCurrentItem(0);
                                act.getCombinationBuy(act.mCourseId);
                                act.mLinear_bottom.setVisibility(View.VISIBLE);
                                act.mImage_collect.setVisibility(View.VISIBLE);
                                act.mImage_share.setVisibility(View.VISIBLE);
                                act.mImage_offline.setVisibility(View.GONE);
                                act.mText_off_count.setVisibility(View.GONE);
                                act.mText_join_cart.setVisibility(View.GONE);
                                act.mLinear_advance.setVisibility(View.VISIBLE);
                                act.mText_buy_now.setText("立即预约");
                                act.mText_buy_now.setEnabled(true);
                                act.mText_price.setText(act.getResources().getString(R.string.competitive_price) + act.df.format(Float.parseFloat(mCourseInformation.getPrice())));
                                // initAdvance fills the strip and starts the ticker when the sale
                                // is under 24 hours away.
                                act.initAdvance();
                            } else if (mCourseInformation.getShowStatus() == 6) {//已预约
                                act.mViewPager.setCurrentItem(0);
                                act.getCombinationBuy(act.mCourseId);
                                act.mLinear_bottom.setVisibility(View.VISIBLE);
                                act.mImage_collect.setVisibility(View.VISIBLE);
                                act.mImage_share.setVisibility(View.VISIBLE);
                                act.mImage_offline.setVisibility(View.GONE);
                                act.mText_off_count.setVisibility(View.GONE);
                                act.mText_join_cart.setVisibility(View.GONE);
                                act.mLinear_advance.setVisibility(View.VISIBLE);
                                // The already-reserved state shows the same strip and price as
                                // status 5, with the 已预约 label.
                                act.mText_buy_now.setText("已预约");
                                act.mText_buy_now.setEnabled(true);
                                act.mText_price.setText(act.getResources().getString(R.string.competitive_price) + act.df.format(Float.parseFloat(mCourseInformation.getPrice())));
                                act.initAdvance();
                            } else if (mCourseInformation.getShowStatus() == 2) {//报名满额
                                act.mViewPager.setCurrentItem(0);
                                act.getCombinationBuy(act.mCourseId);
                                act.mLinear_bottom.setVisibility(View.VISIBLE);
                                act.mImage_collect.setVisibility(View.VISIBLE);
                                act.mImage_share.setVisibility(View.VISIBLE);
                                act.mImage_offline.setVisibility(View.GONE);
                                act.mText_off_count.setVisibility(View.GONE);
                                act.mText_join_cart.setVisibility(View.GONE);
                                act.mText_buy_now.setText("已报满");
                                // The full and off-shelf states disable the button, so onClick
                                // never handles these states.
                                act.mText_buy_now.setEnabled(false);
                                act.mText_price.setText(act.getResources().getString(R.string.competitive_price) + act.df.format(Float.parseFloat(mCourseInformation.getPrice())));
                            } else if (mCourseInformation.getShowStatus() == 1) {
                                act.mViewPager.setCurrentItem(0);
                                act.getCombinationBuy(act.mCourseId);
                                act.mLinear_bottom.setVisibility(View.VISIBLE);
                                act.mImage_collect.setVisibility(View.VISIBLE);
                                act.mImage_share.setVisibility(View.VISIBLE);
                                act.mImage_offline.setVisibility(View.GONE);
                                act.mText_off_count.setVisibility(View.GONE);
                                act.mText_join_cart.setVisibility(View.GONE);
                                act.mText_buy_now.setText("已下架");
                                act.mText_buy_now.setEnabled(false);
                                act.mText_price.setText(act.getResources().getString(R.string.competitive_price) + act.df.format(Float.parseFloat(mCourseInformation.getPrice())));
                            } else if (mCourseInformation.getShowStatus() == 7) {
                                act.mText_join_cart.setVisibility(View.GONE);
                                act.mLinear_advance.setVisibility(View.GONE);
                                act.mText_buy_now.setText("免费领取");
                                act.mText_price.setText("免费");
                            }
                        } else if (mCourseInformation.getIsValiadV1() == 1) {//云V1下架课程
                            act.mViewPager.setCurrentItem(0);
                            act.getCombinationBuy(act.mCourseId);
                            act.mLinear_bottom.setVisibility(View.VISIBLE);
                            act.mImage_collect.setVisibility(View.VISIBLE);
                            act.mImage_share.setVisibility(View.VISIBLE);
                            act.mImage_offline.setVisibility(View.GONE);
                            act.mText_off_count.setVisibility(View.GONE);
                            act.mText_join_cart.setVisibility(View.GONE);
                            act.mText_buy_now.setText("已下架");
                            act.mText_buy_now.setEnabled(false);
                            act.mText_price.setText(act.getResources().getString(R.string.competitive_price) + act.df.format(Float.parseFloat(mCourseInformation.getPrice())));
                        }

                    } else {
                        // If parsing produced no course, the screen shows a toast and closes.
                        ToastUtil.showToast(act, "获取课程详情失败");
                        act.finish();
                    }
                    break;
                case MSG_TEXT_TITLE_VISIBLE:
                    act.mText_title.setVisibility(View.VISIBLE);
                    break;
                case MSG_TEXT_TITLE_GONE:
                    act.mText_title.setVisibility(View.GONE);
                    break;
                case MSG_TO_GET_COMBINATION_SUCCESSFUL: //显示组合购买
                    if (act.mCombinationBuy != null && act.mCombinationBuy.getPromotionList() != null) {
                        act.mRelative_combination.setVisibility(View.VISIBLE);

                        // Shows the most-discount amount as sent, and the number of combinations
                        // as the length of the promotion array, e.g. 3 entries give 共3种组合.
                        act.mText_most_discount.setText("(最高可省" + act.mCombinationBuy.getMostDiscountAmount() + ")");
                        act.mText_combination_count.setText("共" + act.mCombinationBuy.getPromotionList().length + "种组合");
                    }
                    break;
                case MSG_ID_GET_FREE_COURSE_SUCCESS:
                    ToastUtil.showToast(act, (String) msg.obj);
                    // Reloads after a successful claim so the bottom bar reflects the new status.
                    act.getCourseDetail();
                    break;
                case MSG_TO_GET_COMBINATION_FAIL:
                    act.mRelative_combination.setVisibility(View.GONE);
                    break;

                case MSG_ID_ADD_COLLECT:
                    boolean collect_add = (boolean) msg.obj;
                    if (collect_add) {
                        ToastUtil.showToast(act, "添加收藏成功");
                        act.mImage_collect.setImageResource(R.drawable.icon_collected);
                        // Flips the static flag only on success, so after a failed add the next
                        // tap is still an add.
                        collect_flag = !collect_flag;
                    } else {
                        ToastUtil.showToast(act, "添加收藏失败");
                    }
                    break;
                case MSG_ID_CANCEL_COLLECT:
                    boolean collect_cancel = (boolean) msg.obj;
                    if (collect_cancel) {
                        ToastUtil.showToast(act, "取消收藏成功");
                        act.mImage_collect.setImageResource(R.drawable.icon_collect);
                        collect_flag = !collect_flag;
                    } else {
                        ToastUtil.showToast(act, "取消收藏失败");
                    }
                    break;
                case MSG_ID_QUERY_COLLECTED_SUCCESS:
                    // Replaces the flag with the server's answer rather than flipping it, so this
                    // also corrects a value left over from another instance.
                    collect_flag = (boolean) msg.obj;
                    if (collect_flag) {
                        act.mImage_collect.setImageResource(R.drawable.icon_collected);
                    } else {
                        act.mImage_collect.setImageResource(R.drawable.icon_collect);
                    }
                    break;
                case MSG_ID_ALPHA_TITLE:
                    // Unboxes the Float sent by the app bar listener and applies it as the title's
                    // alpha.
                    float f = (float) msg.obj;
                    act.mText_title.setAlpha(f);
                    break;
                case MSG_ID_REFRESH_ADVANCE_TIME:
                    // Remaining milliseconds until the sale. While this is above zero, the strip
                    // shows TimeUtil.formatRemainingTime of it; at zero or below, the tick reloads
                    // the details instead.
                    long advance_time = mCourseInformation.getAdvanceEndTime() - System.currentTimeMillis();
                    if (advance_time != 0 && advance_time >= 0) {
                        act.mText_advance_date.setText(TimeUtil.formatRemainingTime(advance_time));
                    } else {
                        act.getCourseDetail();
                    }
                    break;
                case MSG_ID_ADVINCE_SUCCESSFUL:
                    ToastUtil.showToast(act, (String) msg.obj);
                    // Only the label changes; mCourseInformation keeps status 5 until the next
                    // reload.
                    act.mText_buy_now.setText("已预约");

                    break;
                case MSG_ID_SHOW_TOAST:
                    // The cast requires every sender of this code to pass a String obj.
                    ToastUtil.showToast(act, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created with the activity but started only from initAdvance. A Thread runs at most once, and
     * onDestroy interrupts it.
     */
    private Thread mAdvanceThread = new Thread(new AdvanceThread());

    /**
     * Posts one refresh message per second until interrupted. An interrupt during sleep throws
     * InterruptedException, which the catch takes, ending the loop. It uses the outer activity's
     * mHandler, so each tick is handled on the main thread.
     */
    private class AdvanceThread implements Runnable {
        public void run() {
            try {
                while (true) {
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.what = MSG_ID_REFRESH_ADVANCE_TIME;
                    mHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recounts the badge whenever off_count_action is broadcast while this screen is registered,
     * i.e. between onCreate and onDestroy.
     */
    private class OffBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryOffNow();
        }
    }

    /**
     * Tab titles in pager order. Both the strip and the pager take their count from this array,
     * and index 1 is where the preview badge goes.
     */
    private String[] mTitles = {"详情", "课表", "评价", "老师"};

    /**
     * Unregisters the receiver from onCreate and interrupts the ticker, which ends its loop.
     * Interrupting a thread that was never started has no effect.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (mAdvanceThread != null) {
            mAdvanceThread.interrupt();
            Logger.d("AdvanceThread is interrupt");
        } else {
            Logger.d("AdvanceThread is null");
        }
    }
}
