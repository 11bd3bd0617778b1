/*
 * Runs a course search screen in one of three modes picked from intent extras: a keyword search
 * with a history of past terms, and two preset listings that skip the history and search at once.
 * Every search goes through searchCourse, which posts the current keyword, category levels, sort
 * codes and page number to the search API. The replies come back as messages to SearchHandler,
 * which swaps the loading, empty, failure and result views on the main thread. Two drop-down
 * popups, one for categories and one for sort order, share one popup field, and paging uses a
 * tap-to-load footer under the list.
 */
package net.dramevel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dramevel.R;
import net.dramevel.adapter.ComprehensiveAdapter;
import net.dramevel.adapter.CourseCategoryFirstAdapter;
import net.dramevel.adapter.SearchCourseAdapter;
import net.dramevel.bean.CourseCategoryFirst;
import net.dramevel.bean.CourseCategorySecond;
import net.dramevel.bean.CourseProduct;
import net.dramevel.bean.Response;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.OnListViewItemClickListener;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

/**
 * One onClick switch, keyed by view id, serves the search button, the two filter headers, the
 * refresh text and the clear-history text.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener
{
    @BindView(R.id.edit_search)
    EditText                        mEtSearch;
    @BindView(R.id.text_top)
    TextView                        mTextTop;
    @BindView(R.id.text_refresh)
    TextView                        mText_refresh;
    @BindView(R.id.text_category_one)
    TextView                        mText_category_one;
    @BindView(R.id.text_category_two)
    TextView                        mText_category_two;
    @BindView(R.id.text_clear_record)
    TextView                        mText_clear_record;
    @BindView(R.id.image_search)
    ImageView                       mImage_search;
    @BindView(R.id.img_category_one)
    ImageView                       mImage_category_one;
    @BindView(R.id.img_category_two)
    ImageView                       mImage_category_two;
    @BindView(R.id.relative_top_search)
    RelativeLayout                  mRelative_top_search;
    @BindView(R.id.relative_free)
    RelativeLayout                  mRelative_free;
    @BindView(R.id.relative_category_one)
    RelativeLayout                  mRelative_category_one;
    @BindView(R.id.relative_category_two)
    RelativeLayout                  mRelative_category_two;
    @BindView(R.id.id_flowlayout)
    TagFlowLayout                   id_flowlayout;
    @BindView(R.id.view_search_record)
    LinearLayout                    mLinear_search_record;
    @BindView(R.id.linear_pop)
    LinearLayout                    mLinear_pop;
    @BindView(R.id.view_search_result)
    LinearLayout                    mLinear_search_result;
    @BindView(R.id.linear_loading_fail)
    LinearLayout                    mLinear_loading_fail;
    @BindView(R.id.linear_loading)
    LinearLayout                    mLinear_loading;
    @BindView(R.id.linear_empty)
    LinearLayout                    mLinear_empty;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout              mSwipeRefresh;
    @BindView(R.id.list_search_course)
    ListView                        mListView;
    /**
     * Spinner part of the list footer. Every place that shows it hides mLinear_to_load, and every
     * place that hides it shows mLinear_to_load.
     */
    private LinearLayout            mLinear_footer_loading;
    private LinearLayout            mLinear_to_load;
    /**
     * List inside the sort popup. It is looked up again from a newly inflated view each time that
     * popup opens.
     */
    private ListView                mLvCategoryComprehensive;
    private ListView                mLvCategoryParent;                                          // 一级分类
    private ListView                mLvCategoryChildren;                                        // 二级分类
    /**
     * Holds whichever popup was opened last, category or sort. Each opening builds a new
     * PopupWindow and overwrites this field, so onClick dismisses any open one first; otherwise
     * the old popup would stay on screen with no reference left to close it.
     */
    private PopupWindow             mPopCategoryFilter;
    /**
     * Filter and sort values sent on every search as level1, level2, sortNum, sort2Num and
     * direction. A value that is not set goes out as an empty string rather than being left out of
     * the request.
     */
    private String                  level_one = "", level_two = "", sortNum = "", sort2Num = "", direction = "";
    private CourseCategoryFirst     mCategoryFirst;
    /**
     * Created by the first non-empty first page and kept after that. Later first pages call
     * refreshData on it, and further pages call loadMore.
     */
    private SearchCourseAdapter     mAdapter;
    private List<Map<String, String>> mData           = new ArrayList<Map<String, String>>();
    /**
     * Whether the category header or the sort header is open. onClick sets one and clears the
     * other, and each popup's dismiss listener clears its own flag.
     */
    private Boolean                 mFlag_category_one = false, mFlag_category_two = false;
    private String                  mKeyword           = "";                                    // 搜索关键字
    /**
     * Both come from intent extras in init. If both are true, the free-live mode wins because init
     * tests it first.
     */
    private boolean                 mIsFreeLive        = false;
    private boolean                 mIsAllCourse       = false;
    /**
     * Also decides the footer. A first page with fewer rows than this is taken as the last page,
     * and the footer is removed.
     */
    public final int                PAGE_SIZE          = 20;                                    // 每页加载个数
    /**
     * Zero-based. Every non-paging search resets it to 0, the footer raises it before a paging
     * request, and a failed paging request lowers it again.
     */
    private int                     mCurrentPageNum    = 0;                                     // 第几页数据
    private View                    mFooterView;
    private String[]                mArrayCategory;                                             // 分类数据
    /**
     * Every network callback in this class reports through this handler instead of touching views,
     * so all view changes happen in handleMessage.
     */
    private SearchHandler           mHandler           = new SearchHandler(this);
    /**
     * Sent by queryCategoryLevel, with the parsed list of parent categories in obj.
     */
    private static final int        MSG_ID_GET_CATEGORY_FIRST_LEVEL_SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding has to come before init, because init reads the bound views at once and may
        // start a search from them.
        ButterKnife.bind(this);
        // The translucent status bar is applied from API 20 upward. On older versions the window
        // flags are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Listeners are attached only after init has chosen the mode and inflated the footer.
        init();
        setAllListener();
    }

    /**
     * Sends the five header and control views to this activity's onClick. The footer gets its own
     * listener in init, and the list rows get theirs in the handler.
     */
    private void setAllListener()
    {
        mImage_search.setOnClickListener(this);
        mText_clear_record.setOnClickListener(this);
        mRelative_category_one.setOnClickListener(this);
        mRelative_category_two.setOnClickListener(this);
        mText_refresh.setOnClickListener(this);
    }

    private void init()
    {
        mIsFreeLive = this.getIntent().getBooleanExtra("free_living", false);
        mIsAllCourse = this.getIntent().getBooleanExtra("all_course", false);
        // The free-live check runs first, so the all-course branch is reached only when
        // free_living is false or absent.
        if (mIsFreeLive)
        {
            mRelative_top_search.setVisibility(View.GONE);
            mRelative_free.setVisibility(View.VISIBLE);
            mLinear_search_record.setVisibility(View.GONE);
            mLinear_search_result.setVisibility(View.VISIBLE);
            mTextTop.setText("免费直播");
            sortNum = "6"; // 免费直播 默认排序
            // Both preset modes search right away with an empty keyword. The reply cannot be
            // handled before init returns, because the handler runs on this same main thread, so
            // the footer views inflated further down already exist when it arrives.
            searchCourse(false, false);
        } else if (mIsAllCourse)
        {
            mRelative_top_search.setVisibility(View.GONE);
            mRelative_free.setVisibility(View.VISIBLE);
            mLinear_search_record.setVisibility(View.GONE);
            mLinear_search_result.setVisibility(View.VISIBLE);
            mTextTop.setText("全部课程");
            searchCourse(false, false);
        }
        else
        {
            // Plain search mode shows the history panel and sends no request until the user
            // searches or taps a past term.
            mRelative_top_search.setVisibility(View.VISIBLE);
            mRelative_free.setVisibility(View.GONE);
            mLinear_search_record.setVisibility(View.VISIBLE);
            mLinear_search_result.setVisibility(View.GONE);
        }
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.text_selector_color));
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                // Pull-to-refresh reloads page 0 with isPullControl true. The full loading view is
                // therefore skipped, and the swipe spinner is the only progress shown.
                searchCourse(false, true);

                // Removing and then adding leaves exactly one footer, whether or not the last page
                // had dropped it, and puts it back in the tap-to-load state. This runs before the
                // reply arrives, so a short first page removes the footer again.
                mListView.removeFooterView(mFooterView);
                mListView.addFooterView(mFooterView);
                mLinear_to_load.setVisibility(View.VISIBLE);
                mLinear_footer_loading.setVisibility(View.GONE);

            }
        });
        // Inflated once and reused. onRefresh and the handler add and remove this same view rather
        // than making new ones.
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.layout_load_more, null);
        mLinear_to_load = mFooterView.findViewById(R.id.linear_to_load);
        mLinear_footer_loading = mFooterView.findViewById(R.id.linear_loading);

        // The footer is added before any adapter is set on the list. The adapter is only set
        // later, in message MSG_ID_LOADING_SUCCESSFUL.
        mListView.addFooterView(mFooterView);
        mFooterView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A footer tap shows the footer's own spinner and raises the page before asking
                // for it. For example, after page 0 the first tap requests page 1. isPullControl
                // is true, so the list stays on screen instead of switching to the loading view.
                mLinear_footer_loading.setVisibility(View.VISIBLE);
                mLinear_to_load.setVisibility(View.GONE);
                mCurrentPageNum++;
                searchCourse(true, true);
            }
        });
        // The history tags are loaded in every mode, even when the history panel is hidden.
        getSearchRecord();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // 确认搜索课程
            case R.id.image_search:
                // The empty test below reads the raw, untrimmed text, so input of spaces alone
                // passes it and goes on to the limitString check.
                mKeyword = mEtSearch.getText().toString().trim();
                // 关键字为空
                if (TextUtils.isEmpty(mEtSearch.getText()))
                {
                    ToastUtil.showToast(mActivity, getResources().getString(R.string.search_null_key_toast));
                }
                // 关键字非中文、英文、数字
                else if (!limitString(mEtSearch.getText().toString()))
                {
                    ToastUtil.showToast(mActivity, getResources().getString(R.string.search_error_character_toast));
                } else
                {
                    // saveSearchRecord reads the edit box itself and stores the untrimmed text,
                    // while mKeyword holds the trimmed form sent to the server.
                    mKeyword = mEtSearch.getText().toString().trim();
                    saveSearchRecord();
                    closeSoftKeybord(mEtSearch, mActivity);
                    // A new keyword search starts again at page 0 but keeps the category and sort
                    // values already chosen.
                    searchCourse(false, false);
                }
                break;
            // 点击分类
            case R.id.relative_category_one:
                // Toggles the category header and forces the sort header closed. Both headers are
                // then recolored from the flags, so their colors and arrows match the new state.
                mFlag_category_one = !mFlag_category_one;
                mFlag_category_two = false;
                mText_category_one.setTextColor(getResources().getColor(mFlag_category_one ? R.color.text_selector_color : R.color.black));
                mImage_category_one.setImageResource(mFlag_category_one ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
                mText_category_two.setTextColor(getResources().getColor(mFlag_category_two ? R.color.text_selector_color : R.color.black));
                mImage_category_two.setImageResource(mFlag_category_two ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
                if (mFlag_category_one)
                {
                    // Any open popup of either kind is dismissed before openCourseCategory
                    // overwrites the field. Dismissing the sort popup also runs its listener,
                    // which clears mFlag_category_two again.
                    if (mPopCategoryFilter != null)
                        if (mPopCategoryFilter.isShowing())
                        {
                            mPopCategoryFilter.dismiss();
                        }
                    openCourseCategory(mLinear_pop);
                } else
                {
                    // Tapping the open header a second time closes its popup. The dismiss listener
                    // then clears the flag once more, which leaves it false.
                    mPopCategoryFilter.dismiss();
                }
                break;
            // 点击综合排序
            case R.id.relative_category_two:
                // Same steps as the category case, with the two headers' roles swapped.
                mFlag_category_two = !mFlag_category_two;
                mFlag_category_one = false;
                mText_category_one.setTextColor(getResources().getColor(mFlag_category_one ? R.color.text_selector_color : R.color.black));
                mImage_category_one.setImageResource(mFlag_category_one ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
                mText_category_two.setTextColor(getResources().getColor(mFlag_category_two ? R.color.text_selector_color : R.color.black));
                mImage_category_two.setImageResource(mFlag_category_two ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
                if (mFlag_category_two)
                {
                    if (mPopCategoryFilter != null)
                        if (mPopCategoryFilter.isShowing())
                        {
                            mPopCategoryFilter.dismiss();
                        }
                    openCategoryComprehensive(mLinear_pop);
                } else
                {
                    mPopCategoryFilter.dismiss();
                }
                break;
            // 点击刷新
            case R.id.text_refresh:
                // Retries with the current filters and keyword from page 0, and shows the full
                // loading view.
                searchCourse(false, false);
                break;
            // 清除搜索记录
            case R.id.text_clear_record:
                // Empties both the stored history and the tags on screen.
                clearRecord();
                break;
        }
    }

    /**
     * isLoadingMore chooses between replacing the list and appending a page. isPullControl
     * suppresses the loading message when the swipe spinner or the footer spinner already shows
     * progress. Every outcome is reported to mHandler as a message.
     */
    private void searchCourse(final boolean isLoadingMore, final boolean isPullControl)
    {
        Map<String, String> paramMap = new HashMap<String, String>();
        if (!isLoadingMore)
        {
            // A non-paging search always restarts at page 0. A paging search relies on the caller
            // having already raised mCurrentPageNum.
            mCurrentPageNum = 0;
        }
        paramMap.put("page_num", String.valueOf(mCurrentPageNum));
        paramMap.put("page_size", String.valueOf(PAGE_SIZE));
        // Filters that are not set are still sent, as empty strings, so the request always carries
        // all eight parameters.
        paramMap.put("level1", level_one);
        paramMap.put("level2", level_two);
        paramMap.put("sortNum", sortNum);
        paramMap.put("sort2Num", sort2Num);
        paramMap.put("direction", direction);
        paramMap.put("keyWord", mKeyword);
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.SEARCH_PRODUCT, paramMap, null, new JSONInterpret()
        {

            @Override
            public void launchProgress()
            {
                if (!isPullControl)
                {
                    mHandler.sendEmptyMessage(MSG_ID_LOADING);
                }
            }

            @Override
            public void interpret(String json)
            {
                Logger.d("seekCourse interpret json:--" + json);
                Response beanResponse = JsonUtil.getResponseBean(json);
                // Code 0 counts as success. Any other code fails, and the server's own message
                // becomes the toast text.
                if (beanResponse.getCode() == 0)
                {
                    ArrayList<CourseProduct> array = CourseProduct.fromJsonByObjToArrayList(json);
                    if (array != null)
                    {
                        // An empty first page shows the empty view. A load-more result goes to
                        // MSG_ID_LOADING_MORE_SUCCESSFUL even when it is empty, which lets that case
                        // remove the footer.
                        if (!isLoadingMore)
                        {
                            // For example, a first page with 0 rows shows the empty view, while 7
                            // rows and 20 rows both go to the list. The handler then drops the
                            // footer for 7, since 7 is less than 20, and keeps it for 20.
                            if (array.size() == 0)
                            {
                                mHandler.sendEmptyMessage(MSG_ID_NO_DATA);
                            }
                            else
                            {
                                mHandler.obtainMessage(MSG_ID_LOADING_SUCCESSFUL, array).sendToTarget();
                            }
                        }
                        else
                        {
                            mHandler.obtainMessage(MSG_ID_LOADING_MORE_SUCCESSFUL, array).sendToTarget();
                        }

                    }
                    else
                    {
                        // A failed load-more steps the page back, so the next tap asks the same page.
                        if (isLoadingMore)
                        {
                            mCurrentPageNum--;
                        }
                        mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getString(R.string.get_data_fail)).sendToTarget();
                    }
                }
                else
                {
                    if (isLoadingMore)
                    {
                        // Each failure path undoes the footer's increment in the same way. For
                        // example, if page 2 fails, the counter goes back to 1, so the next tap
                        // asks for page 2 again.
                        mCurrentPageNum--;
                    }
                    mHandler.obtainMessage(MSG_ID_LOADING_FAIL, beanResponse.getMessage()).sendToTarget();
                }
            }

            // Does nothing, so any view changes come only from the messages posted by the other
            // callbacks.
            @Override
            public void cancelProgress()
            {
            }

            @Override
            public void networkException(NetworkException e)
            {
                if (isLoadingMore)
                {
                    mCurrentPageNum--;
                }
                // The toast text for this failure comes from the network-exception string
                // resource, and the exception itself is not logged.
                mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork()
            {
                if (isLoadingMore)
                {
                    mCurrentPageNum--;
                }
                mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getString(R.string.code_no_network)).sendToTarget();
            }

            // Posts no message, so this outcome changes no view.
            @Override
            public void sidInvalid()
            {
            }
        });
    }

    /**
     * 综合排序的选项
     *
     * @param parent
     */
    private void openCategoryComprehensive(View parent)
    {
        // Free-live mode offers three sort rows, and the other modes offer six. The position of
        // the tapped row, not its label, picks the codes that are sent.
        if (mIsFreeLive)
        {
            // 加载直播排序
            mArrayCategory = new String[] { getResources().getString(R.string.comprehensive_sort), "人气","最新"};
        }
        else
        {
            // 加载综合排序
            mArrayCategory = new String[] { getResources().getString(R.string.comprehensive_sort),
                    getResources().getString(R.string.sale_sort), getResources().getString(R.string.category_free),
                    getResources().getString(R.string.category_no_free), getResources().getString(R.string.price_up),
                    getResources().getString(R.string.price_down) };
        }
        // Holds the row labels for the adapter. The click callback reads it again to put the
        // chosen label on the header.
        final ArrayList<String> array = new ArrayList<String>();

        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_pw_category_comprehensive, null);
        mLvCategoryComprehensive = view.findViewById(R.id.list_category_comprehensive);
        // A new popup replaces the field each time this runs. onClick has already dismissed any
        // earlier one.
        mPopCategoryFilter = new PopupWindow(view);
        mPopCategoryFilter.setHeight(LayoutParams.WRAP_CONTENT);
        mPopCategoryFilter.setWidth(LayoutParams.MATCH_PARENT);
        mData.clear();
        for (int i = 0; i < mArrayCategory.length; i++)
        {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("item", mArrayCategory[i]);
            array.add(mArrayCategory[i]);
            mData.add(hashMap);
        }
        mPopCategoryFilter.showAsDropDown(parent);
        // Closing this popup by any route, including choosing a row, returns the sort header to
        // its closed color and down arrow.
        mPopCategoryFilter.setOnDismissListener(new OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                mFlag_category_two = false;
                mText_category_two.setTextColor(mFlag_category_two ? getResources().getColor(
                        R.color.text_selector_color) : getResources().getColor(R.color.black));
                mImage_category_two.setImageResource(mFlag_category_two ? R.drawable.icon_arrow_up
                        : R.drawable.icon_arrow_down);
            }
        });

        mLvCategoryComprehensive.setAdapter(new ComprehensiveAdapter(mActivity, array, new OnListViewItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // Dismissing first runs the listener above, and then the header text becomes the
                // chosen row's label.
                mPopCategoryFilter.dismiss();
                mText_category_two.setText(array.get(position));
                if (mIsFreeLive)
                {
                    // In free-live mode sortNum stays 6 and only sort2Num changes. For example,
                    // choosing row 1 sends sortNum 6 with sort2Num 1.
                    sortNum = "6"; // 直播
                    switch (position)
                    {
                        case 0:
                            sort2Num = "3";
                            break;
                        case 1:
                            sort2Num = "1";
                            break;
                        case 2:
                            sort2Num = "2";
                            break;
                        default:
                            break;
                    }
                }
                else
                {
                    // Rows 4 and 5 send the same sortNum, 5. They differ only by direction: asc
                    // for row 4 and desc for row 5.
                    switch (position)
                    {
                        case 0:
                            sortNum = "1";
                            break;
                        case 1:
                            sortNum = "2";
                            break;
                        case 2:
                            sortNum = "6";
                            break;
                        case 3:
                            sortNum = "7";
                            break;
                        case 4:
                            sortNum = "5";
                            direction = "asc";
                            break;
                        case 5:
                            sortNum = "5";
                            direction = "desc";
                            break;
                        default:
                            break;
                    }
                }
                // Every sort choice reloads from page 0 with the full loading view, keeping the
                // keyword and category.
                searchCourse(false, false);
            }
        }));
    }

    /**
     * 分类的选项
     *
     * @param parent
     */
    private void openCourseCategory(View parent)
    {
        // The popup opens with empty lists. They are filled only when queryCategoryLevel's reply
        // reaches the handler while the popup is still showing.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_pw_categry_filter, null);
        mLvCategoryParent = view.findViewById(R.id.lv_level_parent);
        mLvCategoryChildren = view.findViewById(R.id.lv_level_child);
        mPopCategoryFilter = new PopupWindow(view);
        mPopCategoryFilter.setHeight(LayoutParams.WRAP_CONTENT);
        mPopCategoryFilter.setWidth(LayoutParams.MATCH_PARENT);
        mPopCategoryFilter.showAsDropDown(parent);
        mPopCategoryFilter.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                mFlag_category_one = false;
                mText_category_one.setTextColor(getResources().getColor(
                        mFlag_category_one ? R.color.text_selector_color : R.color.black));
                mImage_category_one.setImageResource(mFlag_category_one ? R.drawable.icon_arrow_up
                        : R.drawable.icon_arrow_down);
            }
        });
        // The categories are fetched again on every opening. Nothing keeps the previous list.
        queryCategoryLevel();
    }

    /**
     * 查询课程分类
     */
    private void queryCategoryLevel()
    {
        // Sends an empty parameter map. Only a code-0 reply posts a message, so a non-zero code, a
        // network exception or no network leaves the popup's lists empty.
        Map<String, String> paramMap = new HashMap<String, String>();
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.COOL_CATEGORY, paramMap, null, new JSONInterpret()
        {

            @Override
            public void launchProgress()
            {

            }

            @Override
            public void interpret(String json)
            {
                Logger.d("queryCategoryLevel interpret json: " + json);
                Response BeanResponse = JsonUtil.getResponseBean(json);
                if (BeanResponse.getCode() == 0)
                {
                    ArrayList<CourseCategoryFirst> arrayList = CourseCategoryFirst
                            .fromJsonByObjToArrayList(json);
                    // The handler drops this list if the popup has closed by the time the message
                    // runs.
                    mHandler.obtainMessage(MSG_ID_GET_CATEGORY_FIRST_LEVEL_SUCCESS, arrayList).sendToTarget();
                }
            }

            @Override
            public void cancelProgress()
            {

            }

            @Override
            public void networkException(NetworkException e)
            {
                e.printStackTrace();
            }

            @Override
            public void noNetwork()
            {

            }

            @Override
            public void sidInvalid()
            {
            }

        });


    }

    /**
     * 加载搜索历史
     */
    private void getSearchRecord()
    {
        // History is one comma-joined string, such as "java,kotlin,android,". split drops the
        // trailing empty piece, and the loops walk from the end so the newest term shows first.
        SharedPreferences sp = getSharedPreferences("history_str", 0);
        String save_history = sp.getString("history", "");
        String[] hisArrays;
        // Empty history sets no adapter, so the flow layout keeps whatever views it already had.
        // clearRecord removes those views before calling this.
        if (!TextUtils.isEmpty(save_history))
        {
            hisArrays = save_history.split(",");
            final ArrayList<String> data = new ArrayList<String>();
            if (hisArrays.length > 30)// 最多显示30条记录
            {
                // With 35 stored terms, i runs from 34 down to 5, which gives the 30 newest. Older
                // terms stay in storage but are not shown.
                for (int i = (hisArrays.length - 1); i > (hisArrays.length - 31); i--)
                {
                    data.add(hisArrays[i]);
                }
            } else
            {
                for (int i = (hisArrays.length - 1); i >= 0; i--)
                {
                    data.add(hisArrays[i]);
                }
            }
            if (data.size() != 0)
            {
                id_flowlayout.setAdapter(new TagAdapter<String>(data)
                {
                    @Override
                    public View getView(FlowLayout parent, int position, String s)
                    {
                        // Each tag gets a newly inflated item view carrying the term's text.
                        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_search_record, null);
                        TextView text_record = view.findViewById(R.id.text_record);
                        text_record.setText(s);
                        return view;
                    }
                });
                id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
                {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent)
                    {
                        // data is the list built in this call, so position follows the
                        // newest-first order shown on screen.
                        String record = data.get(position);
                        // The keyword is trimmed, but the box shows the stored text as it is. The
                        // term is not saved again, because it already comes from history.
                        mKeyword = record.trim();
                        mEtSearch.setText(record);
                        // The history panel is swapped for the results panel right away, before
                        // the reply arrives.
                        mLinear_search_record.setVisibility(View.GONE);
                        mLinear_search_result.setVisibility(View.VISIBLE);
                        closeSoftKeybord(mEtSearch, mActivity);
                        searchCourse(false, false);
                        // Returning true marks the tap as handled.
                        return true;
                    }
                });
            }

        }

    }

    /**
     * 保存搜索历史
     */
    private void saveSearchRecord()
    {
        // Stores the raw text of the edit box, spaces included, exactly as the search button
        // received it.
        String text = mEtSearch.getText().toString();
        SharedPreferences sp = getSharedPreferences("history_str", 0);
        String save_Str = sp.getString("history", "");// 查找历史记录中是否有这个词
        // On empty history, split gives a single empty string, which cannot equal a term that is
        // not empty.
        String[] hisArrays = save_Str.split(",");
        for (int i = 0; i < (hisArrays.length); i++)
        {
            // An exact match anywhere in history ends the method. Repeating an old term therefore
            // leaves its place unchanged instead of moving it to the newest end.
            if (hisArrays[i].equals(text))
            {
                return;
            }
        }
        StringBuffer sb = new StringBuffer(save_Str);
        // Each term is written with a comma after it, so the string grows from "" to "java," to
        // "java,kotlin,".
        sb.append(text + ",");// 每输入一条记录，便用逗号分隔，并保存到SharedPreferences中
        // apply commits the change in memory at once and writes it to disk in the background.
        sp.edit().putString("history", sb.toString()).apply();// 更新历史记录
    }

    /**
     * 清除搜索历史
     */
    private void clearRecord()
    {
        SharedPreferences sp = getSharedPreferences("history_str", 0);
        // clear() empties the whole history_str preferences file, not only the history key.
        sp.edit().clear().apply();
        // 清空已显示的记录
        id_flowlayout.removeAllViews();
        // The reload finds no history and sets no adapter, so the flow layout stays empty after
        // removeAllViews.
        getSearchRecord();
    }

    /*
     * 关闭软键盘
     */
    public static void closeSoftKeybord(EditText mEditText, Context mContext)
    {
        // Hides the keyboard for the window that holds the given edit text. A flag of 0 adds no
        // extra conditions to the hide.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Messages are handled on the thread that built the handler, which is the activity's main
     * thread because the field is set when the activity is created. Codes: 1 fills the category
     * lists, MSG_ID_LOADING shows loading, MSG_ID_NO_DATA shows the empty view, MSG_ID_LOADING_FAIL
     * shows failure with the toast text in obj, MSG_ID_LOADING_SUCCESSFUL replaces the list with a
     * first page, and MSG_ID_LOADING_MORE_SUCCESSFUL appends a further page.
     */
    private static class SearchHandler extends Handler
    {
        private WeakReference<SearchActivity>	ref;
        private SearchActivity act;
        SearchHandler(SearchActivity activity)
        {
            ref = new WeakReference<SearchActivity>(activity);
            // The activity is read from the weak reference once, here, and every case below uses
            // this stored act.
            act = ref.get();
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // 获取一级分类成功
                case MSG_ID_GET_CATEGORY_FIRST_LEVEL_SUCCESS:
                    // The category list is applied only while the popup is open, so a reply that
                    // arrives after the popup closed is ignored.
                    if (act.mPopCategoryFilter != null)
                    {
                        if (act.mPopCategoryFilter.isShowing())
                        {
                            final ArrayList<CourseCategoryFirst> firstLevelCategories = (ArrayList<CourseCategoryFirst>) msg.obj;
                            act.mLvCategoryParent.setAdapter(new CourseCategoryFirstAdapter(act, firstLevelCategories, true, new OnListViewItemClickListener()
                            {
                                @Override
                                public void onItemClick(int position)
                                {
                                    // Row 0 resets the screen: it clears both levels, the
                                    // direction, the keyword and the search box, returns both
                                    // header labels to their defaults and searches page 0. In
                                    // free-live mode sortNum goes back to 6; in the other modes it
                                    // becomes empty.
                                    if (position == 0)
                                    {
                                        act.mPopCategoryFilter.dismiss();
                                        act.mCategoryFirst = new CourseCategoryFirst();
                                        act.mText_category_one.setText("全部分类");
                                        act.mText_category_one.setTextColor(act.getResources().getColor(R.color.black));
                                        act.mImage_category_one.setImageResource(R.drawable.icon_arrow_down);
                                        act.level_one = "";
                                        act.level_two = "";
                                        if (act.mIsFreeLive)
                                        {
                                            act.sortNum = "6";
                                        }
                                        else
                                        {
                                            act.sortNum = "";
                                        }
                                        act.direction = "";
                                        act.mKeyword = "";
                                        act.mEtSearch.setText("");
                                        act.mText_category_two.setText("综合排序");
                                        act.searchCourse(false, false);
                                    }
                                    else
                                    {
                                        // Tapping a parent row only fills the child list. No level
                                        // changes and no search runs until a child row is tapped.
                                        final CourseCategorySecond[] array = ((CourseCategoryFirst) act.mLvCategoryParent.getAdapter()
                                                .getItem(position)).getsCategoryList();
                                        Logger.d("mLvCategoryParent json---"
                                                + ((CourseCategoryFirst) act.mLvCategoryParent.getAdapter().getItem(position)).getId());
                                        // Kept as a final string so that the child listener below
                                        // can send this parent's id as level1.
                                        final String parent_level = String.valueOf(((CourseCategoryFirst) act.mLvCategoryParent.getAdapter().getItem(
                                                position)).getId());
                                        final ArrayList<CourseCategoryFirst> arrayList_children = new ArrayList<CourseCategoryFirst>();
                                        // Children are copied into CourseCategoryFirst objects
                                        // with only their name and id. This lets the same adapter
                                        // class list them, created with false as its third
                                        // argument.
                                        for (int i = 0; i < array.length; i++)
                                        {
                                            CourseCategoryFirst courseCategoryFirst = new CourseCategoryFirst();
                                            courseCategoryFirst.setName(array[i].getName());
                                            courseCategoryFirst.setId(array[i].getId());
                                            arrayList_children.add(courseCategoryFirst);
                                        }
                                        act.mLvCategoryChildren.setAdapter(new CourseCategoryFirstAdapter(act, arrayList_children, false,
                                                new OnListViewItemClickListener()
                                                {
                                                    @Override
                                                    public void onItemClick(int position)
                                                    {
                                                        final CourseCategoryFirst childCategory = (CourseCategoryFirst) act.mLvCategoryChildren
                                                                .getAdapter().getItem(position);
                                                        Logger.d("mLvCategoryChildren courseCategoryFirse json---" + childCategory.getId());
                                                        // The child's parent goes with it, so the search
                                                        // sends both levels.
                                                        act.level_one = parent_level;
                                                        // The child's id becomes level2, and its name
                                                        // replaces the category header text.
                                                        act.level_two = String.valueOf(childCategory.getId());
                                                        act.mText_category_one.setText(childCategory.getName());
                                                        // The flag is cleared before the popup closes, and
                                                        // the dismiss listener clears it again.
                                                        act.mFlag_category_one = false;
                                                        act.mText_category_one
                                                                .setTextColor(act.mFlag_category_one ? act.getResources().getColor(
                                                                        R.color.text_selector_color) : act.getResources().getColor(R.color.black));
                                                        act.mImage_category_one
                                                                .setImageResource(act.mFlag_category_one ? R.drawable.icon_arrow_up
                                                                        : R.drawable.icon_arrow_down);
                                                        act.mPopCategoryFilter.dismiss();
                                                        // Unlike row 0, a child choice keeps the keyword and
                                                        // the sort settings, and then searches from page 0.
                                                        act.searchCourse(false, false);
                                                    }
                                                }));
                                    }
                                }
                            }));
                        }
                    }
                    break;
                // 正在显示加载
                case MSG_ID_LOADING:
                    // Only first-page searches that are not pull-to-refresh reach this case, since
                    // paging and pull requests post no loading message.
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail, act.mLinear_empty, true, false, false);
                    break;
                // 无该课程
                case MSG_ID_NO_DATA:
                    // Stops the swipe spinner if a pull-to-refresh started this search.
                    if (act.mSwipeRefresh != null)
                    {
                        if (act.mSwipeRefresh.isRefreshing())
                        {
                            act.mSwipeRefresh.setRefreshing(false);
                        }
                    }
                    // The results panel replaces the history even when nothing matched, so the
                    // empty view can be seen.
                    act.mLinear_search_record.setVisibility(View.GONE);
                    act.mLinear_search_result.setVisibility(View.VISIBLE);
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail, act.mLinear_empty, false, false, true);
                    break;
                // 加载失败
                case MSG_ID_LOADING_FAIL:
                    // Every failed search sends its message text here. The spinners are stopped, the
                    // footer is back to "tap to load" and the failure view is shown in place of the
                    // history.
                    if (act.mSwipeRefresh != null)
                    {
                        if (act.mSwipeRefresh.isRefreshing())
                        {
                            act.mSwipeRefresh.setRefreshing(false);
                        }
                    }
                    act.mLinear_footer_loading.setVisibility(View.GONE);
                    act.mLinear_to_load.setVisibility(View.VISIBLE);
                    // obj carries the failure text chosen by the callback that posted the message.
                    ToastUtil.showToast(act, (String) msg.obj);
                    act.mLinear_search_record.setVisibility(View.GONE);
                    act.mLinear_search_result.setVisibility(View.VISIBLE);
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail, act.mLinear_empty, false, true, false);
                    break;
                // 加载成功, 更新界面
                case MSG_ID_LOADING_SUCCESSFUL:
                    final ArrayList<CourseProduct> array = (ArrayList<CourseProduct>) msg.obj;
                    if (act.mSwipeRefresh != null)
                    {
                        if (act.mSwipeRefresh.isRefreshing())
                        {
                            act.mSwipeRefresh.setRefreshing(false);
                        }
                    }
                    // Hides the loading, failure and empty views so that the list shows.
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail, act.mLinear_empty, false, false, false);
                    act.mLinear_search_record.setVisibility(View.GONE);
                    act.mLinear_search_result.setVisibility(View.VISIBLE);
                    // The adapter is created and attached only once. Later first pages pass their
                    // rows to refreshData on the same adapter.
                    if (act.mAdapter == null)
                    {
                        act.mAdapter = new SearchCourseAdapter(act.mActivity, array, R.layout.item_search_course);
                        act.mListView.setAdapter(act.mAdapter);
                    } else
                    {
                        act.mAdapter.refreshData(array);
                    }
                    // Fewer rows than PAGE_SIZE means there is no further page. For example, 12
                    // rows removes the footer, while 20 rows removes it and adds it again, which
                    // keeps a single footer.
                    if (array.size() < act.PAGE_SIZE)
                    {
                        act.mListView.removeFooterView(act.mFooterView);
                    } else
                    {
                        act.mListView.removeFooterView(act.mFooterView);
                        act.mListView.addFooterView(act.mFooterView);
                    }

                    // Set again on every first page. The listener reads the product id at the
                    // tapped position from the adapter's current data and sends it as
                    // course_detail_id.
                    act.mListView.setOnItemClickListener(new OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                        {
                            int courseId = act.mAdapter.getPositionItem(position).getProductId();
                            Intent intent = new Intent(act.mActivity, CourseInformationActivity.class);
                            intent.putExtra("course_detail_id", courseId);
                            act.startActivity(intent);

                        }
                    });
                    break;
                // 加载更多
                case MSG_ID_LOADING_MORE_SUCCESSFUL:
                    final ArrayList<CourseProduct> arrayList = (ArrayList<CourseProduct>) msg.obj;
                    // A further page hides the status views but leaves the history and result
                    // panels as they are.
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail, act.mLinear_empty, false, false, false);
                    // Only an empty page ends paging. With 45 matches, pages 0 and 1 bring 20 each
                    // and page 2 brings 5 while the footer stays; a tap for page 3 returns
                    // nothing, which removes the footer and leaves the counter at 3.
                    if (arrayList.size() == 0)
                    {
                        ToastUtil.showToast(act, act.getString(R.string.there_is_no_more_content));
                        act.mListView.removeFooterView(act.mFooterView);
                    } else
                    {
                        if (act.mAdapter != null)
                        {
                            // loadMore appends the rows, and the footer goes back to tap-to-load,
                            // ready for the next page.
                            act.mAdapter.loadMore(arrayList);
                            act.mAdapter.notifyDataSetChanged();
                            act.mLinear_footer_loading.setVisibility(View.GONE);
                            act.mLinear_to_load.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
