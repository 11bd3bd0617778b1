/*
 * Shows the VIP course list fetched by one POST request and opens a detail screen for a tapped
 * course. A request starts in onCreate and again from the refresh text. Every callback becomes a
 * message for VipCourseHandler, which switches between the loading, failure and empty panels and
 * fills the list on the thread that created the handler. The adapter is created on the first
 * successful load and refreshed in place after that. An invalid session clears stored preferences
 * and hands over to the login screen.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.adapter.VipCourseAdapter;
import net.dramevel.bean.VipCourseFree;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

/**
 * VIP专区课程列表，点击进入VIP课程详情
 */
public class VipCourseActivity extends BaseActivity {

    private ListView mListView;
    private LinearLayout mLinear_loading;
    private LinearLayout mLinear_loading_fail;
    private LinearLayout mLinear_empty;
    /**
     * Null until the first successful load; item clicks read from it.
     */
    private VipCourseAdapter mAdapter;
    /**
     * Created with the activity, so it is bound to that thread's looper; it holds the activity
     * only weakly.
     */
    private VipCourseHandler mHandler = new VipCourseHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_course);
        mListView = findViewById(R.id.listView);
        mLinear_loading = findViewById(R.id.linear_loading);
        mLinear_loading_fail = findViewById(R.id.linear_loading_fail);
        mLinear_empty = findViewById(R.id.linear_empty);

        // Retry path: runs the same request again, which shows the loading panel again.
        findViewById(R.id.text_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVipCourse();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, VipCourseDetailActivity.class);
                // Rows exist only after the adapter is set, so mAdapter is non-null by the time a
                // click arrives.
                intent.putExtra("vip _course_detail", mAdapter.getPositionCourse(position));
                startActivity(intent);
            }
        });
        getVipCourse();
    }

    /**
     * Posts the session id as "sid" and sorts the reply into three cases. A null list shows the
     * failure panel with the network-error text, an empty list shows the empty panel, and a
     * non-empty list goes to the handler for display. launchProgress shows the loading panel.
     * cancelProgress does nothing, so that panel stays until a result message replaces it.
     */
    private void getVipCourse() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.VIP_COURSE_LIST, paramMap, null, new JSONInterpret() {
            @Override
            public void launchProgress() {
                mHandler.sendEmptyMessage(MSG_ID_LOADING);
            }

            @Override
            public void interpret(String json) {
                Logger.d("getVipCourse interpret json---" + json);
                ArrayList<VipCourseFree> courses = VipCourseFree.getVipCourseFreeList(json);
                // Null and empty are told apart: null is treated as a failure, while an empty list
                // means there are no courses.
                if (courses == null) {
                    mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getString(R.string.code_network_exception)).sendToTarget();
                } else if (courses.size() == 0) {
                    mHandler.sendEmptyMessage(MSG_ID_NO_DATA);
                } else {
                    mHandler.obtainMessage(MSG_ID_LOADING_SUCCESSFUL, courses).sendToTarget();
                }
            }

            @Override
            public void networkException(NetworkException e) {
                // Network failure and no network both end on the failure panel; only the toast
                // text differs.
                mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_LOADING_FAIL, getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void sidInvalid() {
                mHandler.sendEmptyMessage(MSG_ID_SID_INVALID);
            }

            @Override
            public void cancelProgress() {
            }
        });
    }

    private static class VipCourseHandler extends Handler {
        private WeakReference<VipCourseActivity> ref;

        VipCourseHandler(VipCourseActivity activity) {
            ref = new WeakReference<>(activity);
        }

        /**
         * The cast of msg.obj is unchecked. Only MSG_ID_LOADING_SUCCESSFUL carries an
         * ArrayList<VipCourseFree>.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VipCourseActivity act = ref.get();
            if (act == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ID_SID_INVALID:
                    ToastUtil.showToast(act, act.getString(R.string.code_9708));
                    PreferencesUtil.clearData();
                    Intent intent = new Intent(act, LoginActivity.class);
                    intent.putExtra("retry_login", true);
                    act.startActivity(intent);
                    act.finish();
                    break;
                case MSG_ID_LOADING:
                    // The flags follow the panel order loading, failure, empty; here only loading
                    // is true.
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail, act.mLinear_empty, true, false, false);
                    break;
                case MSG_ID_NO_DATA:
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail, act.mLinear_empty, false, false, true);
                    break;
                case MSG_ID_LOADING_FAIL:
                    ToastUtil.showToast(act, (String) msg.obj);
                    // Toasts the text carried in the message, then asks for only the failure
                    // panel.
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail, act.mLinear_empty, false, true, false);
                    break;
                case MSG_ID_LOADING_SUCCESSFUL:
                    // All three flags are false, so none of the panels is requested while the list
                    // is filled.
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail, act.mLinear_empty, false, false, false);
                    ArrayList<VipCourseFree> courses = (ArrayList<VipCourseFree>) msg.obj;
                    // The first success creates and sets the adapter. Later successes, e.g. after
                    // a refresh, hand the new list to refreshData instead of setting a new
                    // adapter.
                    if (act.mAdapter == null) {
                        act.mAdapter = new VipCourseAdapter(act, courses, R.layout.item_vip_course);
                        act.mListView.setAdapter(act.mAdapter);
                    } else {
                        act.mAdapter.refreshData(courses);
                    }
                    break;
            }
        }
    }
}
