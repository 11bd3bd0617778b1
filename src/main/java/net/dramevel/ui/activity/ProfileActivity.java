/*
 * Shows an expandable list in which each group is a course from the profile list endpoint and each
 * group's children are profile items, fetched per course the first time that group is opened. Each
 * JSONInterpret callback fills mArrayGroup or mDataChildren and then posts a message to
 * ProfileHandler. The handler switches the loading, failed and empty layouts and either creates
 * ProfileAdapter or refreshes it. Both collections are cleared and refilled in place instead of
 * being reassigned. A revise_profile_action broadcast, registered in onCreate and unregistered in
 * onDestroy, reloads the groups and drops every cached child list.
 */
package net.dramevel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.adapter.ProfileAdapter;
import net.dramevel.bean.Course;
import net.dramevel.bean.Profile;
import net.dramevel.bean.Response;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

public class ProfileActivity extends BaseActivity {
    private ExpandableListView mListProfile;
    /**
     * These three overlay layouts are switched only by ProfileHandler, and each access there is
     * null-checked.
     */
    private LinearLayout mLayoutLoading;
    private LinearLayout mLayoutLoadingFail;
    private LinearLayout mLayoutEmpty;

    //上拉加载更多View
    private View mFooterView;

    /**
     * Ids for the two success messages. Failure messages use the literal what value 1000 instead
     * and carry a localized text in obj.
     */
    private static final int MSG_ID_GET_PROFILE_LIST_SUCCESSFUL = 0;
    private static final int MSG_ID_GET_PROFILE_DETAIL_SUCCESSFUL = 1;
    private ReviseReceiver mReviseReceiver;
    private ProfileAdapter mAdapter;
    /**
     * This is the group whose details are being fetched; the detail-success message expands and
     * selects it. Only the most recent position is kept.
     */
    private int mClickedGroupPosition = 0;

    //父布局List
    private ArrayList<Course> mArrayGroup = new ArrayList<>();
    //子布局Map
    private SparseArray<ArrayList<Profile>> mDataChildren = new SparseArray<>();

    //测试页码
    private int mPageNum = 0;
    /**
     * This handler is created during field initialization and every network callback posts to it
     * instead of touching views itself.
     */
    private ProfileHandler mHandler = new ProfileHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration must stay paired with the unregisterReceiver call in onDestroy.
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        mReviseReceiver = new ReviseReceiver();
        IntentFilter intentFilter = new IntentFilter("revise_profile_action");
        registerReceiver(mReviseReceiver, intentFilter);

        setContentView(R.layout.activity_profile_address);

        mListProfile = findViewById(R.id.list_profile);
        // The list draws no default group arrow and no visible press highlight, so the adapter's
        // views alone set the look of a group.
        mListProfile.setGroupIndicator(null);
        mListProfile.setSelector(R.color.transparent);
        mLayoutLoading = findViewById(R.id.layout_loading);
        mLayoutLoadingFail = findViewById(R.id.layout_loading_failed);
        mLayoutEmpty = findViewById(R.id.layout_empty);
        // The footer is inflated once and reused. The list-success message adds or removes it
        // according to the page size.
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.view_load_more, null);

        // mAdapter stays null until the list-success message arrives. Groups exist only through
        // the adapter, so a group click always finds mAdapter set.
        getProfileList();

        // Returning true tells ExpandableListView the click is handled, so it does not toggle the
        // group itself. In that case expansion happens here or in the detail-success message. For
        // an expanded group, the listener collapses it and returns false.
        mListProfile.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
                boolean isGroupExpanded = parent.isGroupExpanded(groupPosition);
                boolean isGroupClick = true;
                if (!isGroupExpanded) {
                    // Child lists are cached in mDataChildren by course id. A cached entry expands
                    // at once; otherwise the position is saved and the detail request runs, and
                    // the group opens only when the reply arrives. Example: the first click on
                    // group 2 with course id 57 starts a fetch, and a later click finds key 57 and
                    // just expands.
                    if (mDataChildren.get(mAdapter.getCourseId(groupPosition)) != null) {
                        mListProfile.expandGroup(groupPosition);
                    } else {
                        mClickedGroupPosition = groupPosition;
                        getProfileDetail(mAdapter.getCourseId(groupPosition));
                    }
                    isGroupClick = true;
                    // handleClickResult receives the same boolean that the method returns.
                    VdsAgent.handleClickResult(Boolean.valueOf(isGroupClick));
                } else {
                    mListProfile.collapseGroup(groupPosition);
                    isGroupClick = false;
                    VdsAgent.handleClickResult(Boolean.valueOf(isGroupClick));
                }

                return isGroupClick;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests that are still in flight can post to mHandler after this point. ProfileHandler
        // ignores them once the weak reference is cleared or the activity is finishing.
        unregisterReceiver(mReviseReceiver);
    }

    /**
     * Requests one page of courses for the stored session id, sending mPageNum, which starts at 0,
     * as page_num.
     */
    private void getProfileList() {
        HashMap<String, String> param = new HashMap<>();
        param.put("sid", PreferencesUtil.getSid());
        param.put("page_num", String.valueOf(mPageNum));
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.PRODUCT_PROFILE_LIST, param, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getProfileList interpret json---" + json);
                Response response = JsonUtil.getResponseBean(json);
                // The code continues only when the code is 0 and the list parses to a non-null
                // value. Any other reply posts nothing, so the layouts stay as they were.
                if (response.getCode() == 0) {
                    ArrayList<Course> arrayList = Course.getCourseList(json);
                    if (arrayList != null) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            Logger.d("getProfile array ---" + arrayList.get(i).toString());
                        }
                        // The list is refilled in place, so the object handed to ProfileAdapter is
                        // the one that changes, and the handler only needs to notify.
                        mArrayGroup.clear();
                        mArrayGroup.addAll(arrayList);
                        // The page size goes to the handler as an autoboxed Integer in obj. There
                        // it chooses between the empty layout, the footer and no footer.
                        mHandler.obtainMessage(MSG_ID_GET_PROFILE_LIST_SUCCESSFUL, arrayList.size()).sendToTarget();
                    }
                }
            }

            @Override
            public void networkException(NetworkException e) {
                // Both failure paths post id 1000 with a localized text. The handler shows that
                // text as a toast and shows the failed layout.
                mHandler.obtainMessage(1000, getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(1000, getResources().getString(R.string.code_no_network)).sendToTarget();
            }

            // The progress and invalid-session callbacks do nothing. The loading layout is hidden
            // only by the handler's messages.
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
     * Fetches the profile items for one course. productId is final so the callback can stamp it on
     * each item and use it as the cache key.
     */
    private void getProfileDetail(final int productId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("sid", PreferencesUtil.getSid());
        param.put("product_id", String.valueOf(productId));

        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.PRODUCT_PROFILE_DETAIL, param, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getProfileDetail interpret json---" + json);
                Response response = JsonUtil.getResponseBean(json);
                if (response.getCode() == 0) {
                    ArrayList<Profile> arrayList = Profile.getProfileList(json);
                    if (arrayList != null) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            arrayList.get(i).setProductId(productId);
                            Logger.d("getProfileDetail---" + arrayList.get(i).toString());
                        }
                        // This is the key the group-click listener looks up. The course is not
                        // fetched again until ReviseReceiver clears the cache.
                        mDataChildren.put(productId, arrayList);
                        // An empty but non-null list is still cached, and it still leads to
                        // expanding a group that has no children.
                        mHandler.sendEmptyMessage(MSG_ID_GET_PROFILE_DETAIL_SUCCESSFUL);
                    }
                }
            }

            @Override
            public void networkException(NetworkException e) {
                // Detail failures share id 1000 with list failures, so they also show the failed
                // layout and hide the empty layout.
                mHandler.obtainMessage(1000, getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(1000, getResources().getString(R.string.code_no_network)).sendToTarget();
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
     * The handler is static, so it holds no implicit reference to the activity and reaches it only
     * through the weak reference.
     */
    public static class ProfileHandler extends Handler {

        private WeakReference<ProfileActivity> ref;

        ProfileHandler(ProfileActivity activity) {
            ref = new WeakReference<ProfileActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // handleMessage works on the activity the weak reference still holds, while it is
            // not finishing.
            ProfileActivity act = ref.get();
            if (act == null || act.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_ID_GET_PROFILE_LIST_SUCCESSFUL:
                    if (act.mLayoutLoading != null) {
                        act.mLayoutLoading.setVisibility(View.GONE);
                    }
                    if (act.mLayoutLoadingFail != null) {
                        act.mLayoutLoadingFail.setVisibility(View.GONE);
                    }
                    // obj must be the Integer size posted by getProfileList, because only that
                    // callback sends this id.
                    int size = (int) msg.obj;
                    if (size == 0) {
                        if (act.mLayoutEmpty != null) {
                            act.mLayoutEmpty.setVisibility(View.VISIBLE);
                        }
                        // The groups an adapter already shows were cleared for this reply.
                        if (act.mAdapter != null) {
                            act.mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (act.mLayoutEmpty != null) {
                            act.mLayoutEmpty.setVisibility(View.GONE);
                        }

                        // The first non-empty page creates the adapter over mArrayGroup and
                        // mDataChildren; later pages only notify it.
                        if (act.mAdapter == null) {
                            act.mAdapter = new ProfileAdapter(act, act.mArrayGroup, act.mDataChildren);
                            act.mListProfile.setAdapter(act.mAdapter);
                        } else {
                            act.mAdapter.notifyDataSetChanged();
                        }

                        // A page with fewer than 20 courses is treated as the last one. For
                        // example, 12 courses removes the footer. A page of 20 or more adds the
                        // footer, and the footer count check keeps it from being added twice.
                        if (size < 20) {
                            //加载完毕
                            act.mListProfile.removeFooterView(act.mFooterView);
                        } else {
                            //仍有更多
                            if (act.mListProfile.getFooterViewsCount() == 0) {
                                act.mListProfile.addFooterView(act.mFooterView);
                            }
                        }
                    }
                    break;
                case MSG_ID_GET_PROFILE_DETAIL_SUCCESSFUL:
                    // A fresh adapter is attached here instead of notifying the old one. A new
                    // adapter starts with no groups expanded, so afterwards only the remembered
                    // group is open, and it is scrolled into view.
                    act.mAdapter = new ProfileAdapter(act, act.mArrayGroup, act.mDataChildren);
                    act.mListProfile.setAdapter(act.mAdapter);
                    act.mListProfile.expandGroup(act.mClickedGroupPosition);
                    act.mListProfile.setSelectedGroup(act.mClickedGroupPosition);
                    break;
                // The text in obj is shown as a toast, and the failed layout replaces both the
                // loading and the empty layouts.
                case 1000:
                    ToastUtil.showToast(act, (String) msg.obj);
                    if (act.mLayoutLoading != null) {
                        act.mLayoutLoading.setVisibility(View.GONE);
                    }
                    if (act.mLayoutLoadingFail != null) {
                        act.mLayoutLoadingFail.setVisibility(View.VISIBLE);
                    }
                    if (act.mLayoutEmpty != null) {
                        act.mLayoutEmpty.setVisibility(View.GONE);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * The receiver is an inner class so it can call getProfileList and reach mDataChildren
     * directly. Clearing every cached child list makes the next opening of any group fetch its
     * details again.
     */
    private class ReviseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getProfileList();
            mDataChildren.clear();
        }
    }
}
