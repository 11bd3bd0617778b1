/*
 * Shows the signed-in user's unfinished offline downloads, read from the "offNow" table, and
 * drives the downloader library for them. The start-all, stop-all and delete controls change the
 * in-memory list, the table rows and the library together, then send broadcasts so other screens
 * can refresh counts and states. A downloader callback set up in init keeps progress, speed and
 * status on screen. When a download finishes, it moves the row to the "offAlready" table, starts
 * the next waiting row and reloads the list. To start a course, its play params are first fetched
 * from the server, and OffNowHandler hands the answer to the library. Row statuses used here are 0
 * active, 1 paused, 2 waiting, 4 and 5 from the library, and 6 error.
 */
package net.dramevel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gkdownload.DownRoomParams;
import com.gkdownload.GKCallBack;
import com.gkdownload.GKPlayBackDownload;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.dramevel.R;
import net.dramevel.adapter.OffNowAdapter;
import net.dramevel.bean.OffNowBean;
import net.dramevel.bean.PlayParams;
import net.dramevel.bean.Response;
import net.dramevel.db.DbManager;
import net.dramevel.db.OffLineAlreadyHelper;
import net.dramevel.db.OffLineHelper;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.activity.BaseActivity;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.ToastUtil;
import net.dramevel.widget.CustomAlertDialog;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;
import net.koolearn.lib.net.Utils.LogUtil;

public class FragmentOffNow extends BaseFragment {

    /**
     * Log tag used by every log line in this fragment.
     */
    private static final String TAG = "FragmentOffNow";
    /**
     * Shows total and free storage, filled once by setSpace when the view is set up.
     */
    private TextView mText_space;
    /**
     * Handler message that starts a download with the fetched play params (isCheck false).
     */
    private static final int MSG_ID_INIT_DOWNLOAD = 0;
    /**
     * Handler message that only passes class info to the library, for needClassInfo requests
     * (isCheck true).
     */
    private static final int MSG_ID_INIT_CHECK = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_off_now, container, false);
        mText_space = view.findViewById(R.id.text_free_space);
        mListView = view.findViewById(R.id.listView);
        mRelative_delete = view.findViewById(R.id.relative_delete);
        mLinear_start_all = view.findViewById(R.id.linear_start);
        checkBox = view.findViewById(R.id.check_delete);
        mText_delete = view.findViewById(R.id.text_delete);
        mText_all_start = view.findViewById(R.id.text_all_start);
        mText_all_stop = view.findViewById(R.id.text_all_stop);
        mLinear_off_none = view.findViewById(R.id.linear_off_none);

        // The same library instance is used in init to swap the centre listener, so it must be set
        // before onViewCreated runs.
        mGKDownload = GKPlayBackDownload.getInstance(getActivity().getApplicationContext());

        // Long-pressing a row opens the menu built in onCreateContextMenu and handled in
        // onContextItemSelected.
        registerForContextMenu(mListView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init uses the views found in onCreateView, so it runs after they are set.
        init();
        // Listeners read data and mAdapter, which init has already built through queryOffNow.
        setAllListener();
    }

    /**
     * Returns a new fragment with no arguments on each call.
     */
    public static FragmentOffNow getInstance() {
        return new FragmentOffNow();
    }

    /**
     * 编辑广播
     */
    private class DeleteBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each "off_center_edit" broadcast flips the list between edit mode and normal mode.
            isShowDelete();
        }
    }

    /**
     * 删除下载视频
     */
    private void deleteOffNow(OffNowBean offNowBean) {
        // A null bean means bulk delete of the checked rows, after a confirm dialog. A bean means
        // delete that one row at once, with no dialog.
        if (offNowBean == null) {
            CustomAlertDialog dialog = new CustomAlertDialog(getActivity(), .25);

            dialog.show("提示", "是否确认删除选中课程的离线下载?", "确定", new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            SQLiteDatabase database = mOffLineHelper.getWritableDatabase();
                            // Checked rows are collected first and removed afterwards, so removing
                            // from data does not shift the indexes of the loop that scans it.
                            ArrayList<OffNowBean> arrayDelete = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).isCheck()) {
                                    arrayDelete.add(data.get(i));
                                }
                            }
                            for (int i = 0; i < arrayDelete.size(); i++) {
                                data.remove(arrayDelete.get(i));
                                // A row is keyed by course_id (the knowledge id) and userId. The
                                // library entry is removed separately, by class id.
                                DbManager.deleteData(database, "offNow", "course_id=? and userId=?",
                                        new String[]{String.valueOf(arrayDelete.get(i).getKnowledgeId()), PreferencesUtil.getUserId()});
                                GKPlayBackDownload.getInstance(getActivity()).deleteDownLoad(arrayDelete.get(i).getClassId());
                                Intent statusIntent = new Intent();
                                // The knowledge id is sent as an int, so a non-numeric id makes
                                // parseInt throw NumberFormatException here.
                                statusIntent.putExtra("downId", Integer.parseInt(arrayDelete.get(i).getKnowledgeId()));
                                statusIntent.putExtra("status", 0);
                                statusIntent.setAction("down_status_action");
                                // Reports state 0 to the server for the deleted course, with the
                                // class id as room_id and its total size.
                                updateDownStatus(arrayDelete.get(i), 0, arrayDelete.get(i).getClassId(), null, String.valueOf(arrayDelete.get(i).getAllSize()));
                                if (mContext != null) {
                                    mContext.sendBroadcast(statusIntent);
                                }
                            }
                            dialog.dismiss();
                            // The adapter wraps data itself, so notifying it is enough to drop the
                            // removed rows from the list.
                            mAdapter.notifyDataSetChanged();

                            Intent intent = new Intent();
                            // Lets listeners of "off_count_action" recount the offline entries
                            // after the bulk delete.
                            intent.setAction("off_count_action");
                            if (mContext != null) {
                                mContext.sendBroadcast(intent);
                            }
                        }
                    }, "取消",
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            dialog.dismiss();
                        }
                    }
            );
        } else {
            // Single-row path from the context menu. It uses the same table delete, library
            // delete, broadcasts and server report as the bulk path.
            SQLiteDatabase database = mOffLineHelper.getWritableDatabase();
            DbManager.deleteData(database, "offNow", "course_id=? and userId=?",
                    new String[]{String.valueOf(offNowBean.getKnowledgeId()), PreferencesUtil.getUserId()});
            GKPlayBackDownload.getInstance(getActivity()).deleteDownLoad(offNowBean.getClassId());
            data.remove(offNowBean);

            Intent statusIntent = new Intent();
            statusIntent.putExtra("downId", Integer.parseInt(offNowBean.getKnowledgeId()));
            statusIntent.putExtra("status", 0);
            statusIntent.setAction("down_status_action");
            if (mContext != null) {
                mContext.sendBroadcast(statusIntent);
            }

            Intent intent = new Intent();
            intent.setAction("off_count_action");
            if (mContext != null) {
                mContext.sendBroadcast(intent);
            }

            updateDownStatus(offNowBean, 0, offNowBean.getClassId(), null, String.valueOf(offNowBean.getAllSize()));
        }

        // Runs after either branch. In the bulk case this happens as soon as the dialog is shown,
        // before the user answers.
        Intent intent = new Intent();
        intent.setAction("off_count_action");
        if (mContext != null) {
            mContext.sendBroadcast(intent);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Wires the start-all, stop-all, delete and select-all controls. Only the first two share the
     * click throttle.
     */
    private void setAllListener() {
        mText_all_start.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Uses whole seconds, so a click is accepted only when more than 3 full seconds
                // have passed. 3999 ms gives 3 and is refused; 4000 ms gives 4 and passes.
                // mClickTime starts at 0, so the first click always passes. Start and stop share
                // the timer.
                if ((System.currentTimeMillis() - mClickTime) / 1000 > 3) {
                    startAll();
                    mClickTime = System.currentTimeMillis();
                } else {
                    ToastUtil.showToast(getActivity(), "操作过于频繁，请稍后重试");
                }
            }
        });
        mText_all_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if ((System.currentTimeMillis() - mClickTime) / 1000 > 3) {
                    stopAllOff();
                    mClickTime = System.currentTimeMillis();
                } else {
                    ToastUtil.showToast(getActivity(), "操作过于频繁，请稍后重试");
                }
            }
        });
        mText_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Null selects the bulk path: confirm, then delete every checked row.
                deleteOffNow(null);
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                // Sets the check flag on every row to the box's new state, so one tap selects or
                // clears all.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setCheck(isChecked);
                    LogUtil.d(TAG, "is check---" + data.get(i).isCheck());
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void init() {
        // Needs mText_space from onCreateView and an attached activity.
        setSpace();
        mContext = getActivity().getApplicationContext();
        // A new receiver is made for each view. The field keeps it so onDestroyView can unregister
        // the same object.
        deleteBroadcast = new DeleteBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("off_center_edit");
        // Registered on the activity and unregistered in onDestroyView. The two calls must stay
        // paired on the same activity.
        getActivity().registerReceiver(deleteBroadcast, intentFilter);
        queryOffNow();

        // The listener is added after queryOffNow, so data and mAdapter already exist when the
        // first callback touches them. The downloader keeps it after the screen closes, so its
        // database, network checks and toasts go through mContext, not through the activity. A
        // new view's listener takes the place of the last one, so one centre listener answers.
        mGKDownload.removeDownLoadLister(sDownLoadListener);
        mGKDownload.addDownLoadLister(sDownLoadListener = new GKCallBack() {
            @Override
            public void downLoadUpdate(String downId, long progress) {  //下载进度

                // The progress value is cast to int below, and only the first row whose knowledge
                // id equals downId is updated.
                LogUtil.d(TAG, "downLoadUpdate---" + progress + "      downId--" + downId);
                for (int k = 0; k < data.size(); k++) {
                    if (data.get(k).getKnowledgeId().equals(downId)) {
                        data.get(k).setProgress((int) progress);
                        break;
                    }
                }
                // Notifies even when no row matched, which just redraws the list.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void downLoadFinish(String downId) {  //下载完成
                LogUtil.d(TAG, "downLoadFinish--" + downId);
                Intent intent = new Intent();
                // Status 4 in "down_status_action" marks this knowledge id as finished for
                // receivers. parseInt needs a numeric downId.
                intent.putExtra("downId", Integer.parseInt(downId));
                intent.putExtra("status", 4);
                intent.setAction("down_status_action");

                if (mContext != null) {
                    mContext.sendBroadcast(intent);
                }

                // mOffLineHelper is set by queryOffNow, so it is non-null once init has run.
                if (mOffLineHelper != null) {
                    SQLiteDatabase db = mOffLineHelper.getWritableDatabase();
                    // Reads the rows from the table, not from data, so the waiting list and the
                    // finished row reflect what is stored.
                    Cursor cursor_all = DbManager.query(db, "offNow", null, "userId=?", new String[]{PreferencesUtil.getUserId()}
                            , null, null, null);
                    ArrayList<OffNowBean> array_all = (ArrayList<OffNowBean>) DbManager.CursorToOffNow(cursor_all);
                    ArrayList<OffNowBean> array_waiting = new ArrayList<>();

                    for (int i = 0; i < array_all.size(); i++) {    //找出所有等待中的课程
                        int status = array_all.get(i).getStatus();
                        if (status == 2) {
                            array_waiting.add(array_all.get(i));
                        }
                    }

                    // For the finished row, reports state 4 to the server, using the room id of
                    // the latest play params response, and copies the row into "offAlready".
                    for (int i = 0; i < array_all.size(); i++) {
                        if (array_all.get(i).getKnowledgeId().equals(downId)) {
                            if (mPlayParams != null) {
                                updateDownStatus(array_all.get(i), 4, mPlayParams.getProviderId(), null, String.valueOf(array_all.get(i).getAllSize()));
                            }

                            LogUtil.d(TAG, "array offNow---" + array_all.get(i).toString());
                            OffNowBean off = array_all.get(i);
                            // "offAlready" lives in its own helper. The connection is opened for
                            // this insert and closed right after it.
                            OffLineAlreadyHelper helper = DbManager.getOffAlreadyHelper(mContext);
                            SQLiteDatabase database = helper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("userId", PreferencesUtil.getUserId());

                            values.put("course_id", off.getKnowledgeId());
                            values.put("course_title", off.getClassTitle());
                            values.put("hall_id", off.getHallId());
                            values.put("hall_name", off.getHallName());
                            values.put("teacher", off.getTeacherName());
                            values.put("course_time", off.getTime());
                            values.put("course_img", off.getImgUrl());
                            values.put("error_message", "");
                            values.put("classId", off.getClassId());
                            values.put("params_p", off.getP());
                            // Rows copied here get status 3 in the "offAlready" table.
                            values.put("off_status", 3);
                            // Download time is stored as epoch milliseconds in text form.
                            values.put("download_time", String.valueOf(System.currentTimeMillis()));
                            // insertData's return value is only logged.
                            long count = DbManager.insertData(database, "offAlready", null, values);
                            DbManager.closedDb(database);
                            LogUtil.d(TAG, "insert already count---" + count);
                        }
                    }

                    // Starts the first row that was status 2 when array_all was read, before the
                    // finished row is deleted below, unless another listener of the downloader has
                    // already made a row active for this finish. That row is then written as
                    // off_status 0 in the db, while the library request is still pending.
                    if (array_waiting.size() != 0 && DatabaseUtils.queryNumEntries(db, "offNow", "userId=? and off_status=0 and course_id<>?", new String[]{PreferencesUtil.getUserId(), downId}) == 0) {    //等待中的课程不为零，开始下载下一个在离线已下载队列中
                        OffNowBean offNowBean = array_waiting.get(0);
                        mDownParams.downId = offNowBean.getKnowledgeId();
                        queryAppLivePlayParams(offNowBean.getConsumerType(), offNowBean.getKnowledgeId(), false, offNowBean.getHallId());

                        ContentValues values = new ContentValues();
                        values.put("off_status", 0);
                        String select = "userId=? and course_id=?";
                        DbManager.updateData(db, "offNow", values, select, new String[]{PreferencesUtil.getUserId(), offNowBean.getKnowledgeId()});
                    } else {
                        LogUtil.d(TAG, "array_waiting---size is 0");
                    }

                    // Removes the finished row only after the next row has been marked. The count
                    // of deleted rows is only logged.
                    int count = DbManager.deleteData(db, "offNow", "course_id=? and userId=?", new String[]{String.valueOf(downId), PreferencesUtil.getUserId()});


                    // Closed before queryOffNow, which opens its own connection through the
                    // helper.
                    DbManager.closedDb(db);

                    // queryOffNow needs an attached activity for its context, so the list is
                    // rebuilt only while attached. Otherwise data keeps the old rows.
                    if (getActivity() != null)
                        queryOffNow();

                    LogUtil.d(TAG, "downLoadFinish count ---" + count);
                }

                Intent offLineIntent = new Intent();
                // "off_line" tells receivers that the finished list has changed.
                offLineIntent.setAction("off_line");
                if (mContext != null) {
                    mContext.sendBroadcast(offLineIntent);
                }

                Intent countIntent = new Intent();
                countIntent.setAction("off_count_action");
                // Sent so listeners recount after the finished row has moved tables.
                mContext.sendBroadcast(countIntent);

                if (mContext != null) {
                    mContext.sendBroadcast(intent);
                }
            }

            @Override
            public void downSpeed(String downId, int speed) {   //下载速度
                LogUtil.d(TAG, "downSpeed---" + speed + "      downId--" + downId);
                // Same lookup as progress: the first row matching downId gets the speed.
                for (int k = 0; k < data.size(); k++) {
                    if (data.get(k).getKnowledgeId().equals(downId)) {
                        data.get(k).setSpeed(speed);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void downSize(String downId, Double downSize, Double allSize) {
                LogUtil.d(TAG, "downSize---" + downSize + "    aD---" + allSize + "      downId--" + downId);
                // Stores both sizes on the first matching row. The adapter reads them for display.
                for (int k = 0; k < data.size(); k++) {
                    if (data.get(k).getKnowledgeId().equals(downId)) {
                        data.get(k).setAllSize(allSize);
                        data.get(k).setDownSize(downSize);
                        break;
                    }
                }

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void downStatus(String downId, long status) {
                LogUtil.d(TAG, "downStatus---" + status + "      downId--" + downId + "   --- " + getContext());
                // There is no break here, so every row with this knowledge id is updated.
                for (int k = 0; k < data.size(); k++) {
                    if (data.get(k).getKnowledgeId().equals(downId)) {
                        if (status == 8L) {
                            data.get(k).setStatus(4);
                        } else if (status == 10L) {
                            data.get(k).setStatus(5);
                        } else {
                            data.get(k).setStatus(0);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void downInfo(String downId, long info) {
                // Only logged; the value is not used.
                LogUtil.d(TAG, "downInfo---" + info + "      downId--" + downId);

            }

            @Override
            public void downError(String downId, int errorCode) {
                LogUtil.d(TAG, "downError s---" + downId + " code ---" + errorCode);

                // The message depends on the code. For example, 1005 gives "下载失败，请重试(1005)". 1007
                // also calls backScore for this knowledge id.
                String error_message;
                ContentValues values = new ContentValues();
                if (errorCode == 1008) {
                    error_message = "网络异常，请稍后重试！";
                } else if (errorCode == 1007) {
                    error_message = "直播未及时进行，暂无下载资源！";
                    backScore(downId);
                } else if (errorCode == 1006 || errorCode == 1002 || errorCode == 1002 || errorCode == 1002) {
                    error_message = "下载数据暂未生成，请稍后重试！(" + errorCode + ")";
                } else {
                    error_message = "下载失败，请重试(" + errorCode + ")";
                }
                values.put("error_message", error_message);

                // Every row with this knowledge id shows status 6 and the message.
                for (int k = 0; k < data.size(); k++) {
                    if (data.get(k).getKnowledgeId().equals(downId)) {
                        data.get(k).setStatus(6);
                        data.get(k).setErr_message(error_message);
                    }
                }
                mAdapter.notifyDataSetChanged();
                //update db
                SQLiteDatabase database = mOffLineHelper.getWritableDatabase();
                // The error status and its message are written to the row in one update.
                values.put("off_status", 6);
                String select = "userId=? and course_id=?";
                // A disk IO failure is only logged, and the rest of the method still runs.
                try {
                    DbManager.updateData(database, "offNow", values, select, new String[]{PreferencesUtil.getUserId(), downId});
                } catch (SQLiteDiskIOException e) {
                    LogUtil.d(TAG, "FragmentOffNow downError ---" + e.getMessage());
                }

                // Re-reads the row to report state 5 with the error code. It is skipped when the
                // row is gone or no play params have arrived yet.
                Cursor cursor = DbManager.query(database, "offNow", null, select, new String[]{PreferencesUtil.getUserId(), downId}, null, null, null);
                ArrayList<OffNowBean> array = (ArrayList<OffNowBean>) DbManager.CursorToOffNow(cursor);

                if (array.size() != 0 && mPlayParams != null) {
                    updateDownStatus(array.get(0), 5, mPlayParams.getProviderId(), String.valueOf(errorCode), null);
                }

                // A network error leaves the queue as it is, so no waiting row is started.
                if (errorCode == 1008) {
                    return; //网络异常直接跳出，不做其他操作
                }

                // Picks the first status-2 entry in data, unless another listener of the
                // downloader has already made a row active. Wi-Fi starts it at once. Mobile starts
                // it only if the no-Wi-Fi preference allows. With no connection it only shows a
                // toast.
                boolean running = DatabaseUtils.queryNumEntries(database, "offNow", "userId=? and off_status=0", new String[]{PreferencesUtil.getUserId()}) != 0;
                for (int i = 0; i < data.size(); i++) {
                    if (!running && data.get(i).getStatus() == 2) {
                        OffNowBean off_wait = data.get(i);
                        if (BaseActivity.isWifiUse(mContext)) {

                            mDownParams.downId = off_wait.getKnowledgeId();
                            queryAppLivePlayParams(off_wait.getConsumerType(), off_wait.getKnowledgeId(), false, off_wait.getHallId());
                        } else if (BaseActivity.isMobConnected(mContext)) {
                            if (PreferencesUtil.getCanDownloadNoWifi()) {
                                mDownParams.downId = off_wait.getKnowledgeId();
                                queryAppLivePlayParams(off_wait.getConsumerType(), off_wait.getKnowledgeId(), false, off_wait.getHallId());
                            } else {
                                ToastUtil.showToast(mContext, mContext.getString(R.string.can_download_no_wifi));
                            }
                        } else {
                            ToastUtil.showToast(mContext, "断网了哦");
                        }
                        // The chosen row is written as status 0 whichever network branch ran,
                        // including the toast-only ones.
                        values = new ContentValues();
                        values.put("off_status", 0);
                        select = "userId=? and course_id=?";
                        DbManager.updateData(database, "offNow", values, select, new String[]{PreferencesUtil.getUserId(), off_wait.getKnowledgeId()});
                        break;
                    }
                }

                // Rebuilds data from the table so the new status 6 and 0 rows show. This needs an
                // attached activity.
                if (getActivity() != null)
                    queryOffNow();
            }

            @Override
            public void needClassInfo(String downId) {
                LogUtil.d(TAG, "needClassInfo---" + downId);
                if (downId != null) {
                    SQLiteDatabase database = mOffLineHelper.getWritableDatabase();
                    String select = "userId=? and course_id=?";
                    Cursor cursor = DbManager.query(database, "offNow", null, select, new String[]{PreferencesUtil.getUserId(), downId}, null, null, null);
                    ArrayList<OffNowBean> array = (ArrayList<OffNowBean>) DbManager.CursorToOffNow(cursor);
                    if (array.size() != 0) {
                        OffNowBean offNowBean = array.get(0);
                        queryAppLivePlayParams(offNowBean.getConsumerType(), offNowBean.getKnowledgeId(), true, offNowBean.getHallId());
                    }
                }
            }
        });

        // Re-requests play params for every row already at status 0 when the screen opens. Each
        // answer starts its own row, under the knowledge id it was requested with.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getStatus() == 0) {
                OffNowBean off = data.get(i);
                mDownParams.downId = off.getKnowledgeId();
                queryAppLivePlayParams(off.getConsumerType(), off.getKnowledgeId(), false, off.getHallId());
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in init on the same activity.
        getActivity().unregisterReceiver(deleteBroadcast);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The same menu resource is inflated for every long-pressed row.
        getActivity().getMenuInflater().inflate(R.menu.menu, menu);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only action_delete is handled; other items go straight to the super call.
        switch (item.getItemId()) {
            case R.id.action_delete:
                AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // position indexes the adapter set by queryOffNow or isShowDelete, both of which
                // wrap data.
                int position = menuInfo.position;
                LogUtil.d(TAG, "action delete position---" + position);
                OffNowBean offNowBean = (OffNowBean) mAdapter.getItem(position);
                LogUtil.d(TAG, "net.dramevel.bean.OffNowBean---" + offNowBean.toString());
                deleteOffNow(offNowBean);
                break;
        }

        // The super result is returned even after a delete has been handled.
        return super.onContextItemSelected(item);
    }

    /**
     * 查询正在下载的课程
     */
    private void queryOffNow() {
        mOffLineHelper = DbManager.getOffNowHelper(getActivity().getApplicationContext());
        SQLiteDatabase db = mOffLineHelper.getWritableDatabase();
        Cursor cursor_course = DbManager.query(db, "offNow", null, "userId=?", new String[]{PreferencesUtil.getUserId()}
                , null, null, null);

        int count = cursor_course.getCount();
        Log.d(TAG, "queryOffNow---" + count);
        if (count == 0) {
            mLinear_off_none.setVisibility(View.VISIBLE);
        } else {
            mLinear_off_none.setVisibility(View.GONE);
        }
        // Replaces the list object. Listener loops read the field, so they see the new list after
        // each reload.
        data = (ArrayList<OffNowBean>) DbManager.CursorToOffNow(cursor_course);

        for (int i = 0; i < data.size(); i++) {
            OffNowBean offNowBean = data.get(i);
            LogUtil.d(TAG, "array_all===" + offNowBean.toString());
            if (offNowBean.getStatus() == 2) {
            } else if (offNowBean.getStatus() == 0) {
            }

            // Merges sizes from the library by class id. The casts expect downSize as Integer and
            // allSize and finished as Long; other types throw ClassCastException, and a missing
            // key throws NullPointerException.
            Map<String, Object> map = GKPlayBackDownload.getInstance(getActivity().getApplicationContext()).getDownInfo(offNowBean.getClassId());
            if (map != null) {
                int downSize = (Integer) map.get("downSize");
                long allSize = (Long) map.get("allSize");

                long finished = (Long) map.get("finished");

                // A zero from the library leaves the stored size in place. For example, allSize 0
                // keeps the table value.
                if (allSize != 0) {
                    offNowBean.setAllSize(allSize);
                }
                if (downSize != 0) {
                    offNowBean.setDownSize(downSize);
                }

                if (finished != 0) {
                    LogUtil.d(TAG, "allSize---" + allSize + "  downSize---" + downSize + "   finished---" + finished);
                }
            }
        }

        if (data != null) {
            // The adapter is built in normal mode (false). isShowDelete builds the edit-mode one.
            mAdapter = new OffNowAdapter(getActivity(), data, false, checkBox);
            mListView.setAdapter(mAdapter);
            for (int i = 0; i < data.size(); i++) {
                Log.d(TAG, "download status---" + data.get(i).toString());
            }
        }

        DbManager.closedDb(db);
    }

    /**
     * 编辑状态,开始下载与编辑切换
     */
    private void isShowDelete() {
        // Switches only when exactly one of the two bars is visible, then rebuilds the adapter
        // over the same data with the matching edit flag.
        if (mLinear_start_all.getVisibility() == View.VISIBLE && mRelative_delete.getVisibility() == View.GONE) {
            mRelative_delete.setVisibility(View.VISIBLE);
            mLinear_start_all.setVisibility(View.GONE);
            mAdapter = new OffNowAdapter(getActivity(), data, true, checkBox);
            mListView.setAdapter(mAdapter);
        } else if (mLinear_start_all.getVisibility() == View.GONE && mRelative_delete.getVisibility() == View.VISIBLE) {
            mRelative_delete.setVisibility(View.GONE);
            mLinear_start_all.setVisibility(View.VISIBLE);
            mAdapter = new OffNowAdapter(getActivity(), data, false, checkBox);
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * Fetches the play params for one course. The request carries the sid, the consumer type, the
     * knowledge id and the product (hall) id. Only an answer with code 0 is used; other codes,
     * network errors and an invalid sid are just logged or ignored. The answer is handed to
     * mHandler, which runs it on the looper of the thread that built the fragment.
     */
    public void queryAppLivePlayParams(String consumerType, final String kooId, final boolean isCheck, final String product_id) {

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("type", consumerType);
        paramMap.put("id", kooId);
        paramMap.put("user_type", "1");
        paramMap.put("busi_type", "-1");
        paramMap.put("source", String.valueOf(2));
        paramMap.put("product_id", product_id);

        NetworkManager.getInstance(getActivity()).asyncPostRequest(APIProtocol.URL_QUERY_VIDEO_PLAY_PARAMS, paramMap, null, new JSONInterpret() {


            @Override
            public void launchProgress() {
                LogUtil.d(TAG, "queryApplivePlayParams launchProgress!!!");
            }

            @Override
            public void interpret(String json) {
                LogUtil.d(TAG, "queryApplivePlayParams interpret!!! json : " + json);
                Response beanResponse = JsonUtil.getResponseBean(json);
                // A parsed answer is routed by isCheck: true only sets class info, false starts
                // the download.
                if (beanResponse.getCode() == 0) {
                    PlayParams playParams = PlayParams.fromJsonByObj(json);
                    if (playParams == null) {
                        // A null parse result ends with a toast, and the row keeps its status.
                        ToastUtil.showToast(getActivity(), "获取缓存参数失败");
                    } else if (isCheck) {
                        mHandler.obtainMessage(MSG_ID_INIT_CHECK, playParams).sendToTarget();
                    } else {
                        // The knowledge id travels with the answer, as the downId of this course.
                        mHandler.obtainMessage(MSG_ID_INIT_DOWNLOAD, Integer.parseInt(kooId), 0, playParams).sendToTarget();
                    }
                }
            }

            @Override
            public void cancelProgress() {
                LogUtil.d(TAG, "queryApplivePlayParams cancelProgress!!!");
            }

            @Override
            public void sidInvalid() {
                LogUtil.d(TAG, "query App live playParams sid invalid---***");
            }

            @Override
            public void networkException(NetworkException e) {
                // The failure is only printed; the row is not marked as failed.
                e.printStackTrace();
            }

            @Override
            public void noNetwork() {
            }
        });
    }


    /**
     * Runs the play params answers. frg is read from ref once in the constructor and used for
     * every message. A download start fills the shared mDownParams, while a check answer uses a
     * fresh DownRoomParams.
     */
    private static class OffNowHandler extends Handler {
        private WeakReference<FragmentOffNow> ref;
        private FragmentOffNow frg;

        OffNowHandler(FragmentOffNow fragmentOffNow) {
            ref = new WeakReference<FragmentOffNow>(fragmentOffNow);
            frg = ref.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ID_INIT_DOWNLOAD:
                    PlayParams play = (PlayParams) msg.obj;
                    // mDownParams is one shared instance. Its downId is set from the knowledge id
                    // of this response's request (arg1), and p and classId from the response are
                    // added to it. mPlayParams keeps only the latest response and is later read
                    // for room_id in downLoadFinish and downError.
                    frg.mPlayParams = play;
                    // arg1 carries the knowledge id parsed in interpret. For example, kooId "123"
                    // becomes downId "123".
                    frg.mDownParams.downId = String.valueOf(msg.arg1);
                    frg.mDownParams.p = play.getP();
                    frg.mDownParams.classId = play.getProviderId();
                    frg.mGKDownload.startDownLoad(frg.getActivity(), frg.mDownParams);
                    break;
                case MSG_ID_INIT_CHECK:
                    PlayParams checkParams = (PlayParams) msg.obj;
                    // A new object is built here so that a check answer does not change the downId
                    // of the shared mDownParams.
                    DownRoomParams downRoomParams = new DownRoomParams();
                    downRoomParams.p = checkParams.getP();
                    downRoomParams.classId = checkParams.getProviderId();
                    frg.mGKDownload.setClassInfo(downRoomParams);
                    LogUtil.d(TAG, "download p ---2" + downRoomParams.p);
                    break;
            }
        }
    }

    /**
     * 设置全部下载
     */
    private void startAll() {
        if (BaseActivity.isWifiUse(getActivity())) {
            boolean hasDownload = false;
            int position = -1;
            SQLiteDatabase database = mOffLineHelper.getWritableDatabase();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getStatus() == 0) { //在已有正在下载过程中
                    hasDownload = true;
                    position = i;
                    break;
                } else {
                    hasDownload = false;
                }
            }
            if (hasDownload) {

                // Only rows other than the first active one are touched, so that active download
                // keeps running.
                for (int j = 0; j < data.size(); j++) {
                    if (j != position) {
                        data.get(j).setStatus(2);
                        ContentValues values = new ContentValues();
                        values.put("off_status", 2);
                        String select = "userId=? and course_id=?";
                        DbManager.updateData(database, "offNow", values, select, new String[]{PreferencesUtil.getUserId(), data.get(j).getKnowledgeId()});
                    }
                }
            } else {
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setStatus(2);
                    ContentValues values = new ContentValues();
                    values.put("off_status", 2);
                    String select = "userId=? and course_id=?";
                    DbManager.updateData(database, "offNow", values, select, new String[]{PreferencesUtil.getUserId(), data.get(i).getKnowledgeId()});
                }

                if (data.size() != 0) {
                    // The first row in list order starts, whatever its earlier status.
                    OffNowBean off = data.get(0);
                    off.setStatus(0);
                    mDownParams.downId = off.getKnowledgeId();
                    ContentValues values = new ContentValues();
                    values.put("off_status", 0);
                    String select = "userId=? and course_id=?";
                    DbManager.updateData(database, "offNow", values, select, new String[]{PreferencesUtil.getUserId(), off.getKnowledgeId()});
                    // Starting is asynchronous. The library is called only after the play params
                    // answer reaches the handler.
                    queryAppLivePlayParams(off.getConsumerType(), off.getKnowledgeId(), false, off.getHallId());
                }
            }
            mAdapter.notifyDataSetChanged();
            for (int i = 0; i < data.size(); i++) {
                Log.d(TAG, "img_download data ---" + data.get(i).getClassTitle() + "   status---" + data.get(i).getStatus());
            }
        } else if (BaseActivity.isMobConnected(getActivity())) {
            // On mobile data the same logic runs only when the no-Wi-Fi preference is on.
            // Otherwise it shows a toast and changes nothing.
            if (PreferencesUtil.getCanDownloadNoWifi()) {
                boolean hasDownload = false;
                int position = -1;
                SQLiteDatabase database = mOffLineHelper.getWritableDatabase();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getStatus() == 0) {
                        hasDownload = true;
                        position = i;
                        break;
                    } else {
                        hasDownload = false;
                    }
                }

                if (hasDownload) {
                    for (int i = 0; i < data.size(); i++) {
                        if (i != position) {
                            data.get(i).setStatus(2);
                            ContentValues values = new ContentValues();
                            values.put("off_status", 2);
                            String select = "userId=? and course_id=?";
                            DbManager.updateData(database, "offNow", values, select, new String[]{PreferencesUtil.getUserId(), data.get(i).getKnowledgeId()});
                        }
                    }
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setStatus(2);
                        ContentValues values = new ContentValues();
                        values.put("off_status", 2);
                        String select = "userId=? and course_id=?";
                        DbManager.updateData(database, "offNow", values, select, new String[]{PreferencesUtil.getUserId(), data.get(i).getKnowledgeId()});
                    }

                    if (data.size() != 0) {
                        OffNowBean off = data.get(0);
                        off.setStatus(0);
                        mDownParams.downId = off.getKnowledgeId();
                        ContentValues values = new ContentValues();
                        values.put("off_status", 0);
                        String select = "userId=? and course_id=?";
                        DbManager.updateData(database, "offNow", values, select, new String[]{PreferencesUtil.getUserId(), off.getKnowledgeId()});
                        queryAppLivePlayParams(off.getConsumerType(), off.getKnowledgeId(), false, off.getHallId());
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.can_download_no_wifi));
            }
        } else {
            ToastUtil.showToast(getActivity(), "断网了哦");
        }

    }

    /**
     * 设置全部暂停
     */
    private void stopAllOff() {
        // Stops every row in the library by class id and stores status 1 for each, with no network
        // check.
        SQLiteDatabase database = mOffLineHelper.getWritableDatabase();
        for (int i = 0; i < data.size(); i++) {
            GKPlayBackDownload.getInstance(getActivity()).stopDownLoad(data.get(i).getClassId());
            data.get(i).setStatus(1);
            ContentValues values = new ContentValues();
            values.put("off_status", 1);
            String select = "userId=? and course_id=?";
            DbManager.updateData(database, "offNow", values, select, new String[]{PreferencesUtil.getUserId(), data.get(i).getKnowledgeId()});
        }
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < data.size(); i++) {
            Log.d(TAG, "img_download data ---" + data.get(i).getClassTitle() + "   status---" + data.get(i).getStatus());
        }
    }


    /**
     * Reports a download state to the server. err_message and knowledge_size are sent only when
     * non-empty; callers pass one or the other. The answer is only logged, and failures are
     * ignored.
     */
    private void updateDownStatus(OffNowBean offNowBean, int status, String classId, String err_message, String knowledge_size) {

        HashMap<String, String> param = new HashMap<>();
        param.put("sid", PreferencesUtil.getSid());
        param.put("knowledge_id", offNowBean.getKnowledgeId());
        param.put("product_id", offNowBean.getHallId());
        param.put("room_id", classId);
        param.put("state", String.valueOf(status));
        param.put("operate_page", "3");
        if (!TextUtils.isEmpty(err_message)) {
            param.put("err_message", err_message);
        }

        if (!TextUtils.isEmpty(knowledge_size)) {
            param.put("knowledge_size", knowledge_size);
        }

        NetworkManager.getInstance(getActivity()).asyncPostRequest(APIProtocol.MONITOR_DOWNLOAD_STATE, param, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                LogUtil.d(TAG, "updateDownStatus interpret json---" + json);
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
     * Posts the knowledge id after an error 1007. The answer is only logged.
     */
    public void backScore(String knowledge_id) {

        HashMap<String, String> param = new HashMap<>();
        param.put("sid", PreferencesUtil.getSid());
        param.put("knowledge_id", knowledge_id);

        NetworkManager.getInstance(getActivity()).asyncPostRequest(APIProtocol.BACK_DOWNSCORE, param, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                LogUtil.d(TAG, "backScore interpret json---" + json);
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
     * Reads the storage figures from the library's map under the keys "TotalSize" and
     * "getSDFreeSize" and shows them unchanged.
     */
    private void setSpace() {
        Map<String, String> map = GKPlayBackDownload.getInstance(getActivity().getApplicationContext()).getMemeryInfo(getActivity().getApplicationContext());
        String total_size = map.get("TotalSize");
        String free_size = map.get("getSDFreeSize");
        mText_space.setText("总空间：" + total_size + "   可用空间：" + free_size);
    }

    /**
     * Rows of "offNow" for the current user, shared with the adapter. queryOffNow replaces this
     * object.
     */
    private ArrayList<OffNowBean> data = new ArrayList<>();
    /**
     * Select-all box in edit mode. It is also passed to every adapter this fragment builds.
     */
    private CheckBox checkBox;
    private LinearLayout mLinear_off_none;
    private ListView mListView;
    private OffNowAdapter mAdapter;
    /**
     * Library singleton, obtained with the application context.
     */
    private GKPlayBackDownload mGKDownload;
    /** The downloader listener of the centre's latest view. */
    private static GKCallBack sDownLoadListener;
    /**
     * Set on each queryOffNow call and reused by the delete, start, stop and callback paths.
     */
    private OffLineHelper mOffLineHelper;
    private DeleteBroadcast deleteBroadcast;
    private LinearLayout mLinear_start_all;
    private TextView mText_all_stop, mText_all_start, mText_delete;
    private RelativeLayout mRelative_delete;
    /**
     * Application context set in init. It is used for broadcasts so they still work after the
     * activity is gone.
     */
    private Context mContext;
    /**
     * Built at field setup, so its handler thread is the one that creates the fragment.
     */
    private OffNowHandler mHandler = new OffNowHandler(this);
    /**
     * Latest play params answer. It is used for room_id in the finish and error reports.
     */
    private PlayParams mPlayParams;
    /**
     * One shared instance. Each start request overwrites its downId, p and classId.
     */
    private DownRoomParams mDownParams = new DownRoomParams();
    /**
     * Time in milliseconds of the last accepted start-all or stop-all click.
     */
    private long mClickTime = 0;
}
