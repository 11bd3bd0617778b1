/*
 * Shows the signed-in user's messages in a paged list of 20 per page, with pull-to-refresh, a
 * tap-to-load-more footer and deletion from a long-press context menu. Each network callback only
 * posts a message to MessageHandler, which then updates the list, the footer, the refresh spinner
 * and the loading, failure and empty panels on the main thread. mCurrentPageNum is shared state: a
 * fresh load resets it to 1, the footer advances it before asking, and a failed load-more steps it
 * back. A successful delete reloads page 1, and an invalid session clears stored data and hands
 * over to the login screen.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.dramevel.R;
import net.dramevel.adapter.MessageAdapter;
import net.dramevel.bean.Message;
import net.dramevel.bean.Response;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

public class MessageActivity extends BaseActivity {

    /**
     * MessageHandler handles ids 0 to 2 in the same switch as its own 1000-range ids, so the two
     * sets must stay distinct.
     */
    private static final int MSG_ID_GET_MESSAGE_SUCCESSFUL = 0;
    private static final int MSG_ID_GET_MESSAGE_MORE_SUCCESSFUL = 1;
    private static final int MSG_ID_DELETE_SUCCESS = 2;

    /**
     * Created on the first non-empty page 1 result and reused afterwards, so later page 1 loads
     * hand it new data instead of replacing it.
     */
    private MessageAdapter mAdapter;
    /**
     * Load-more row attached to the list; it is removed when a page signals the end and re-added
     * on refresh or after a delete.
     */
    private View mFooterView;
    /**
     * Spinner and tap prompt inside the footer; every place the code sets them, it shows one and
     * hides the other.
     */
    private LinearLayout mLinear_footer_loading;
    private LinearLayout mLinear_to_load;

    /**
     * Sent as page_size and compared with the length of page 1: fewer items than this means there
     * is no further page.
     */
    public final int PAGE_SIZE = 20;
    /**
     * 1-based page last asked for; getMessage resets it, the footer advances it, and failures step
     * it back.
     */
    private int mCurrentPageNum = 1;

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * handleMessage runs there.
     */
    private MessageHandler mHandler = new MessageHandler(this);

    @BindView(R.id.swipeRefresh) SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.listView) ListView mListView;
    @BindView(R.id.linear_loading) LinearLayout mLinear_loading;
    @BindView(R.id.linear_loading_fail) LinearLayout mLinear_loading_fail;
    @BindView(R.id.linear_empty) LinearLayout mLinear_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);

        // Asking before init is fine: results arrive only as handler messages, which the main
        // looper handles after onCreate returns, by which time init has built the footer and
        // listeners.
        getMessage(false, false);
        init();
    }

    private void init() {
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.text_selector_color));
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing isPullControl true keeps the full-screen loading panel hidden, since the
                // swipe spinner already shows progress.
                getMessage(false, true);
                // Removing before adding leaves exactly one footer, whether or not an earlier end
                // of list had already removed it.
                mListView.removeFooterView(mFooterView);
                mListView.addFooterView(mFooterView);
                mLinear_to_load.setVisibility(View.VISIBLE);
                mLinear_footer_loading.setVisibility(View.GONE);
            }
        });

        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.layout_load_more, null);
        mLinear_footer_loading = mFooterView.findViewById(R.id.linear_loading);
        mLinear_to_load = mFooterView.findViewById(R.id.linear_to_load);

        TextView text_empty = mLinear_empty.findViewById(R.id.text_empty);
        text_empty.setText("暂时没有消息");

        // The footer is present from the start; MessageHandler removes it once a page shows there
        // is nothing more.
        mListView.addFooterView(mFooterView);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinear_footer_loading.setVisibility(View.VISIBLE);
                mLinear_to_load.setVisibility(View.GONE);
                // Advance first, then request: with page 2 loaded the tap asks page 3, and a
                // failure steps back to 2, so the next tap asks page 3 again.
                mCurrentPageNum++;
                // isPullControl is true, so only the footer spinner shows and the full-screen
                // loader stays hidden.
                getMessage(true, true);
            }
        });

        // A long-press on a row then opens the menu built in onCreateContextMenu.
        registerForContextMenu(mListView);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Only the delete item is acted on, and every item still falls through to the superclass
        // result.
        switch (item.getItemId()) {
            case R.id.action_delete:

                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // No header views are added to this list, so the list position indexes the
                // adapter's items directly.
                int position = info.position;

                Message message = mAdapter.getItem(position);
                // The list is not changed here; the row disappears when the success message
                // triggers a reload of page 1.
                deleteMessage(message);

                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Inflated on every long-press on the list, which is the only view registered for a
        // context menu here.
        getMenuInflater().inflate(R.menu.menu, menu);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Requests page mCurrentPageNum of PAGE_SIZE messages and turns the outcome into handler
     * messages. isLoadingMore false restarts at page 1, and true asks for the page the caller has
     * already advanced to. isPullControl true suppresses the full-screen loading panel.
     */
    private void getMessage(final boolean isLoadingMore, final boolean isPullControl) {

        if (!isLoadingMore) {
            mCurrentPageNum = 1;
        }

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("page_num", String.valueOf(mCurrentPageNum));
        paramMap.put("page_size", String.valueOf(PAGE_SIZE));
        // Every callback reports through mHandler, so all view changes happen in handleMessage on
        // the main thread.
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.USER_MESSAGE, paramMap, null, new JSONInterpret() {

            @Override
            public void interpret(String json) {

                Logger.d("getMessage interpret json---" + json);

                Response beanResponse = JsonUtil.getResponseBean(json);
                // A code of 0 marks success; any other code carries a server message that is shown
                // as the failure.
                if (beanResponse.getCode() == 0) {

                    ArrayList<Message> arrayList = Message.fromJsonToArray(json);
                    if (!isLoadingMore) {

                        // An empty first page shows the empty panel, while an empty later page
                        // goes to the load-more case, which ends the list instead.
                        if (arrayList.size() == 0) {
                            mHandler.sendEmptyMessage(MessageHandler.MSG_ID_GET_DATA_SUCCESSFUL_BUT_NO_DATA);
                        } else {
                            mHandler.obtainMessage(MSG_ID_GET_MESSAGE_SUCCESSFUL, arrayList).sendToTarget();
                        }

                    } else {
                        mHandler.obtainMessage(MSG_ID_GET_MESSAGE_MORE_SUCCESSFUL, arrayList).sendToTarget();
                    }
                } else {
                    // A failed load-more steps the page back, so the next tap asks the same page.
                    if (isLoadingMore) {
                        mCurrentPageNum--;
                    }
                    mHandler.obtainMessage(MessageHandler.MSG_ID_GET_DATA_FAIL, beanResponse.getMessage()).sendToTarget();
                }
            }

            @Override
            public void networkException(NetworkException networkException) {
                // Transport failures step back the same way as a refused response, so the page
                // stays retryable.
                if (isLoadingMore) {
                    mCurrentPageNum--;
                }
                mHandler.obtainMessage(MessageHandler.MSG_ID_GET_DATA_FAIL,
                        getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                if (isLoadingMore) {
                    mCurrentPageNum--;
                }
                mHandler.obtainMessage(MessageHandler.MSG_ID_GET_DATA_FAIL,
                        getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void launchProgress() {
                // Only the initial load from onCreate passes isPullControl false, so only that
                // load shows the full-screen loader.
                if (!isPullControl) {
                    mHandler.sendEmptyMessage(MessageHandler.MSG_ID_GET_DATA_LOADING);
                }
            }

            @Override
            public void cancelProgress() {
            }

            @Override
            public void sidInvalid() {
                // MessageHandler then signs the user out and opens the login screen.
                mHandler.sendEmptyMessage(MessageHandler.MSG_ID_SID_INVALID);
            }
        });
    }

    /**
     * Asks the server to delete one message by its id. Success reloads page 1, and any failure,
     * including no network, only shows a toast; invalid-session and progress callbacks do nothing
     * here.
     */
    private void deleteMessage(final Message message) {

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("msgid", String.valueOf(message.getId()));
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.DELETE_MESSAGE, paramMap, null, new JSONInterpret() {

            @Override
            public void interpret(String json) {

                Logger.d("deleteMessage interpret json---" + json);

                Response beanResponse = JsonUtil.getResponseBean(json);
                if (beanResponse.getCode() == 0) {
                    mHandler.sendEmptyMessage(MSG_ID_DELETE_SUCCESS);
                } else {
                    // The server's own message is not used; a fixed delete-failure text is shown
                    // instead.
                    mHandler.obtainMessage(MessageHandler.MSG_ID_REQUEST_FAIL, "删除失败").sendToTarget();
                }
            }

            @Override
            public void networkException(NetworkException networkException) {
                mHandler.obtainMessage(MessageHandler.MSG_ID_REQUEST_FAIL,
                        getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MessageHandler.MSG_ID_REQUEST_FAIL,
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
     * Runs on the main thread and applies each result posted by getMessage or deleteMessage to the
     * activity's views.
     */
    private static class MessageHandler extends Handler {

        /**
         * These ids are kept apart from the activity's ids 0 to 2 so both sets can share the
         * switch in handleMessage.
         */
        private static final int MSG_ID_REQUEST_FAIL = 1000;
        private static final int MSG_ID_SID_INVALID = 1001;
        private static final int MSG_ID_GET_DATA_LOADING = 1002;
        private static final int MSG_ID_GET_DATA_SUCCESSFUL_BUT_NO_DATA = 1003;
        private static final int MSG_ID_GET_DATA_FAIL = 1004;

        private WeakReference<MessageActivity> ref;
        private MessageActivity act;

        MessageHandler(MessageActivity act) {
            ref = new WeakReference<>(act);
            this.act = ref.get();
        }


        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ID_GET_MESSAGE_SUCCESSFUL:

                    ArrayList<Message> array = (ArrayList<Message>) msg.obj;

                    // 关闭刷新动画
                    if (act.mSwipeRefresh != null && act.mSwipeRefresh.isRefreshing()) {
                        act.mSwipeRefresh.setRefreshing(false);
                    }
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail, act.mLinear_empty, false, false, false);

                    // Built once from the first result; later page 1 loads, from a refresh or a
                    // delete, go through refreshData.
                    if (act.mAdapter == null) {
                        act.mAdapter = new MessageAdapter(act.mActivity, array, R.layout.item_message);
                        act.mListView.setAdapter(act.mAdapter);
                    } else {
                        act.mAdapter.refreshData(array);
                    }

                    // A short page marks the end: 12 items on page 1 removes the footer, while
                    // exactly 20 keeps it and the next tap finds out.
                    if (array.size() < act.PAGE_SIZE) {
                        act.mListView.removeFooterView(act.mFooterView);
                    }

                    break;

                case MSG_ID_GET_MESSAGE_MORE_SUCCESSFUL:

                    ArrayList<Message> arrayList = (ArrayList<Message>) msg.obj;
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail, act.mLinear_empty, false, false, false);

                    // An empty later page ends the list with a toast and drops the footer, as
                    // happens with exactly 40 messages when page 3 comes back empty.
                    if (arrayList.size() == 0) {
                        // 没有更多内容
                        ToastUtil.showToast(act, act.getString(R.string.there_is_no_more_content));
                        act.mListView.removeFooterView(act.mFooterView);
                    } else {
                        if (act.mAdapter != null) {
                            // Items are appended and redrawn only when a first page has built the
                            // adapter; the footer then goes back to its tap prompt.
                            act.mAdapter.loadMore(arrayList);
                            act.mAdapter.notifyDataSetChanged();

                            act.mLinear_footer_loading.setVisibility(View.GONE);
                            act.mLinear_to_load.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case MSG_ID_DELETE_SUCCESS:

                    // Reloads page 1 without the full-screen loader. Any later pages already shown
                    // are replaced by the first page, and the footer an end of list removed is put
                    // back, as on a refresh.
                    act.getMessage(false, true);
                    act.mListView.removeFooterView(act.mFooterView);
                    act.mListView.addFooterView(act.mFooterView);
                    act.mLinear_to_load.setVisibility(View.VISIBLE);
                    act.mLinear_footer_loading.setVisibility(View.GONE);
                    break;
                case MessageHandler.MSG_ID_REQUEST_FAIL:

                    ToastUtil.showToast(act, (String) msg.obj);
                    break;
                case MessageHandler.MSG_ID_SID_INVALID:

                    // The session has expired: stored data is cleared and the login screen is
                    // opened with retry_login set, then this screen finishes so Back does not
                    // return to it.
                    ToastUtil.showToast(act, act.getResources().getString(R.string.code_9708));
                    PreferencesUtil.clearData();
                    Intent intent = new Intent(act, LoginActivity.class);
                    intent.putExtra("retry_login", true);
                    act.startActivity(intent);
                    act.finish();

                    break;
                case MessageHandler.MSG_ID_GET_DATA_LOADING:

                    // Full-screen loader, which only the initial load posts.
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail, act.mLinear_empty, true, false, false);
                    break;
                case MessageHandler.MSG_ID_GET_DATA_SUCCESSFUL_BUT_NO_DATA:

                    // 关闭刷新动画
                    if (act.mSwipeRefresh != null && act.mSwipeRefresh.isRefreshing()) {
                        act.mSwipeRefresh.setRefreshing(false);
                    }
                    // Empty panel for a page 1 that has no messages.
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail, act.mLinear_empty, false, false, true);
                    break;
                case MessageHandler.MSG_ID_GET_DATA_FAIL:

                    // 关闭刷新动画
                    if (act.mSwipeRefresh != null && act.mSwipeRefresh.isRefreshing()) {
                        act.mSwipeRefresh.setRefreshing(false);
                    }

                    // Used for page 1 and load-more failures alike, so a failed load-more also
                    // brings up the failure panel.
                    ToastUtil.showToast(act, (String) msg.obj);
                    act.showView(act.mLinear_loading, act.mLinear_loading_fail, act.mLinear_empty, false, true, false);
                    break;
                default:
                    break;
            }
        }
    }
}
