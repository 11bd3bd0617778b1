/*
 * Backs a list of offline download items: it draws each row's title, sizes, progress, speed and
 * status from its bean, and lets the user pause a running item or ask for one to start. Starting
 * takes two steps. A click stores the row in mPosition and calls queryAppLivePlayParams, and a
 * successful reply is posted to mHandler with that row, where every item in status 0, 4 or 5 is
 * stopped and marked 2 before the target download starts and is marked 0. Each status change is
 * made both on the bean and on the matching offNow database row, keyed by user id and knowledge
 * id. Row checkboxes keep a shared select-all box in step.
 */
package net.dramevel.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gkdownload.DownRoomParams;
import com.gkdownload.GKPlayBackDownload;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.dramevel.R;
import net.dramevel.bean.OffNowBean;
import net.dramevel.bean.PlayParams;
import net.dramevel.bean.Response;
import net.dramevel.db.DbManager;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.activity.BaseActivity;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.ToastUtil;
import net.dramevel.widget.CProgressBar;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;
import net.koolearn.lib.net.Utils.LogUtil;

public class OffNowAdapter extends BaseAdapter {

    private static final String TAG = "OffNowAdapter";
    private Context mContext;
    private ArrayList<OffNowBean> mData;
    private boolean isShow;
    private CheckBox mCheckAll;
    /**
     * Time of the last accepted download-button click, shared by all rows, so the three-second
     * throttle is adapter-wide; starting at 0 lets the first click through.
     */
    private  long mClickTime = 0;
    /**
     * Created by the click handler before each request and filled in by mHandler with the reply's
     * provider id and p before it is passed to startDownLoad.
     */
    private DownRoomParams downRoomParams;
    private static final int MSG_ID_INIT_DOWNLOAD = 0;
    /**
     * Row index a pending parameter request is for; callers set it just before
     * queryAppLivePlayParams copies it, and the reply's arg1 sets it again.
     */
    private int mPosition;
    /**
     * Made with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the adapter, and replies change the list and views there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ID_INIT_DOWNLOAD:
                    // The reply carries the row its request was sent for (arg1), so a click on
                    // another row before the reply changes nothing here.
                    mPosition = msg.arg1;
                    // The target row's knowledge id becomes downId, the same key used for its
                    // off_status update below.
                    downRoomParams.downId = mData.get(mPosition).getKnowledgeId();
                    PlayParams playParams = (PlayParams) msg.obj;
                    LogUtil.d(TAG,"playParams toString--"+playParams.toString());
                    SQLiteDatabase database= DbManager.getOffNowHelper(mContext).getWritableDatabase();
                    // Stops every item in status 0, 4 or 5 and stores 2 for it, so after the start
                    // below the target is the only row in those states; if the promotion step
                    // already marked the target 0, it is caught here too and set back to 0 below.
                    for (int i = 0;i<mData.size();i++){
                        if (mData.get(i).getStatus()==0||mData.get(i).getStatus()==5||mData.get(i).getStatus()==4){
                            mData.get(i).setStatus(2);
                            GKPlayBackDownload.getInstance(mContext).stopDownLoad(mData.get(i).getClassId());
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("off_status",2);
                            // Rows are matched by the current user id and by course_id, which
                            // holds the bean's knowledge id.
                            int count = DbManager.updateData(database,"offNow",contentValues,"userId=? and course_id=?",new String[]{PreferencesUtil.getUserId(),mData.get(i).getKnowledgeId()});
                            if (count<0){
                                DbManager.updateData(database,"offNow",contentValues,"userId=? and course_id=?",new String[]{PreferencesUtil.getUserId(),mData.get(i).getKnowledgeId()});
                            }
                            LogUtil.d(TAG,"offNowAdapter count---2---"+count);
                        }
                    }

                    // The reply's values complete the params whose downId was set from the target
                    // row above.
                    downRoomParams.classId = playParams.getProviderId();
                    downRoomParams.p = playParams.getP();
                    LogUtil.d(TAG,"download p ---"+downRoomParams.p);

                    GKPlayBackDownload.getInstance(mContext).startDownLoad(mContext,downRoomParams);
                    mData.get(mPosition).setStatus(0);
                    LogUtil.d(TAG,"");
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("off_status",0);
                    int count = DbManager.updateData(database,"offNow",contentValues,"userId=? and course_id=?",new String[]{PreferencesUtil.getUserId(),mData.get(mPosition).getKnowledgeId()});
                    if (count<0){
                        DbManager.updateData(database,"offNow",contentValues,"userId=? and course_id=?",new String[]{PreferencesUtil.getUserId(),mData.get(mPosition).getKnowledgeId()});
                    }
                    LogUtil.d(TAG,"offNowAdapter count---3---"+count +" mPosition---"+mPosition);

                    // Rebuilds every row so the stopped items and the started one show their new
                    // status.
                    notifyDataSetChanged();
                    LogUtil.d(TAG,"img_download click--"+mData.get(mPosition).getClassTitle()
                            +"   status---"+mData.get(mPosition).getStatus() +"  mPosition---"+mPosition);
                    break;
                // Posted by the noNetwork callback with a message string, which is shown here as a
                // toast.
                case 1000:
                    ToastUtil.showToast(mContext,(String) msg.obj);
                    break;
            }
        }
    };

    /**
     * The list is held by reference, so status changes made here are seen by its owner. showCheck
     * shows or hides the check column, and check_all is the select-all box kept in step with the
     * items.
     */
    public OffNowAdapter(Context context, ArrayList<OffNowBean> data, boolean showCheck, CheckBox check_all) {
        mContext = context;
        mData = data;
        isShow = showCheck;
        mCheckAll = check_all;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a fresh row without reusing convertView, so the listeners below are
        // bound to this row's views and to the bean at this position.
        final OffNowBean offNowBean = mData.get(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_off_now, parent, false);

        RelativeLayout relative_check = view.findViewById(R.id.relative_check);
        final CheckBox checkBox = view.findViewById(R.id.checkBox);
        TextView text_title = view.findViewById(R.id.text_title);
        TextView text_speed = view.findViewById(R.id.text_speed);
        TextView text_status = view.findViewById(R.id.text_status);
        TextView text_downSize = view.findViewById(R.id.text_downSize);
        TextView text_total_size = view.findViewById(R.id.text_total_size);
        CProgressBar pbProgressBar = view.findViewById(R.id.pbProgressBar);
        final ImageView img_download = view.findViewById(R.id.img_download);


        if (isShow) {
            relative_check.setVisibility(View.VISIBLE);
        } else {
            relative_check.setVisibility(View.GONE);
        }

        text_title.setText(offNowBean.getClassTitle());
        // A zero size leaves the layout's own text; a size of 12.5 shows as "12.5M/", followed by
        // the total such as "30.0M".
        if (offNowBean.getDownSize()!=0.0){
            text_downSize.setText(String.valueOf(offNowBean.getDownSize())+"M/");
        }
        if (offNowBean.getAllSize()!=0.0){
            text_total_size.setText(String.valueOf(offNowBean.getAllSize())+"M");
        }

        pbProgressBar.setProgress(offNowBean.getProgress());
        // Speeds above 1024 are divided by 1024 and shown with two decimals and m/s, so 2048 gives
        // "2.00m/s"; 1024 or less is shown as it is with kb/s.
        DecimalFormat df=new DecimalFormat("0.00");

        // Statuses 0, 4 and 5 show the speed and a pause icon, which are the states the click
        // handler stops; 1 and 6 show the download icon and 2 the waiting icon. Any other status
        // keeps the layout defaults.
        if(offNowBean.getStatus()== 0){
            text_speed.setVisibility(View.VISIBLE);
            if(offNowBean.getSpeed()>1024){
                text_speed.setText(df.format(offNowBean.getSpeed()/1024)+"m/s");
            }else{
                text_speed.setText(String.valueOf(offNowBean.getSpeed())+"kb/s");
            }
            text_status.setText("下载中");
            text_status.setTextColor(mContext.getResources().getColor(R.color.gray));
            img_download.setImageResource(R.drawable.icon_pause);
        }else if(offNowBean.getStatus()==1){
            text_speed.setVisibility(View.GONE);
            text_status.setText("暂停中");
            text_status.setTextColor(mContext.getResources().getColor(R.color.gray));
            img_download.setImageResource(R.drawable.icon_download);
        }else if(offNowBean.getStatus()== 2){
            text_speed.setVisibility(View.GONE);
            text_status.setText("等待中");
            text_status.setTextColor(mContext.getResources().getColor(R.color.gray));
            img_download.setImageResource(R.drawable.icon_waitting);
        }
        else if(offNowBean.getStatus()== 4){
            text_speed.setVisibility(View.VISIBLE);
            if(offNowBean.getSpeed()>1024){
                text_speed.setText(df.format(offNowBean.getSpeed()/1024)+"m/s");
            }else{
                text_speed.setText(String.valueOf(offNowBean.getSpeed())+"kb/s");
            }
            text_status.setText("正在下载文件");
            text_status.setTextColor(mContext.getResources().getColor(R.color.gray));
            img_download.setImageResource(R.drawable.icon_pause);
        }else if(offNowBean.getStatus()== 5){
            text_speed.setVisibility(View.VISIBLE);
            if(offNowBean.getSpeed()>1024){
                text_speed.setText(df.format(offNowBean.getSpeed()/1024)+"m/s");
            }else{
                text_speed.setText(String.valueOf(offNowBean.getSpeed())+"kb/s");
            }
            text_status.setText("数据正在解析中，请耐心等待");
            text_status.setTextColor(mContext.getResources().getColor(R.color.gray));
            img_download.setImageResource(R.drawable.icon_pause);
        }
        else if (offNowBean.getStatus()== 6){
            text_speed.setVisibility(View.GONE);
            LogUtil.d(TAG,"error_message--- "+offNowBean.getErr_message());
            text_status.setText(offNowBean.getErr_message());
            text_status.setTextColor(mContext.getResources().getColor(R.color.red));
            img_download.setImageResource(R.drawable.icon_download);
        }



        img_download.setOnClickListener(new View.OnClickListener() {
            // Opened once for each row when its listener is made, and reused for every click on
            // that row.
            SQLiteDatabase database = DbManager.getOffNowHelper(mContext).getWritableDatabase();
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try{
                    LogUtil.d(TAG,"img_download click!!!--"+offNowBean.getClassTitle()
                            +"   status---"+offNowBean.getStatus() );
                    // The gap is cut to whole seconds, so 2999 ms gives 2 and is refused, while
                    // 3000 ms gives 3 and passes; a refused click leaves mClickTime unchanged.
                    if ((System.currentTimeMillis() - mClickTime) / 1000 < 3) {
                        ToastUtil.showToast(mContext,"操作过于频繁，请稍后重试");
                        return;
                    }
                    mClickTime = System.currentTimeMillis();
                    //暂停当前任务,并启动下一个等待任务
                    if (offNowBean.getStatus()==0||offNowBean.getStatus()==4
                            ||offNowBean.getStatus()==5){
                        // On the pause path the download is stopped, the row and its stored
                        // off_status become 1, and then the first item in status 2 in list order
                        // is promoted.
                        GKPlayBackDownload.getInstance(mContext).stopDownLoad(offNowBean.getClassId());
                        img_download.setImageResource(R.drawable.icon_download);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("off_status",1);
                        int count = DbManager.updateData(database,"offNow",contentValues,"userId=? and course_id=?",new String[]{PreferencesUtil.getUserId(),offNowBean.getKnowledgeId()});
                        if (count<0){
                            DbManager.updateData(database,"offNow",contentValues,"userId=? and course_id=?",new String[]{PreferencesUtil.getUserId(),offNowBean.getKnowledgeId()});
                        }
                        offNowBean.setStatus(1);
                        // Only the first waiting item is handled, because each branch ends in
                        // break; a failed network check shows a toast and leaves all waiting items
                        // as they are.
                        for (int i = 0;i<mData.size();i++){
                            if (mData.get(i).getStatus()==2){
                                OffNowBean off_wait = mData.get(i);
                                mPosition = i;
                                // Wi-Fi starts the request at once, mobile data only when the
                                // no-Wi-Fi preference allows it, and with neither a toast is
                                // shown.
                                if(BaseActivity.isWifiUse(mContext)){
                                    downRoomParams = new DownRoomParams();
                                    downRoomParams.downId = off_wait.getKnowledgeId();
                                    queryAppLivePlayParams(off_wait.getConsumerType(),off_wait.getKnowledgeId(),off_wait.getHallId());
                                }else if (BaseActivity.isMobConnected(mContext)){
                                    if (PreferencesUtil.getCanDownloadNoWifi()){
                                        downRoomParams = new DownRoomParams();
                                        downRoomParams.downId = off_wait.getKnowledgeId();
                                        queryAppLivePlayParams(off_wait.getConsumerType(),off_wait.getKnowledgeId(),off_wait.getHallId());
                                    }else{
                                        ToastUtil.showToast(mContext,mContext.getString(R.string.can_download_no_wifi));
                                        break;
                                    }
                                }else{
                                    ToastUtil.showToast(mContext,"断网了哦");
                                    break;
                                }
                                // The promoted item is marked 0 and stored once its request is
                                // sent; without one it stays waiting.
                                off_wait.setStatus(0);
                                ContentValues waitValues = new ContentValues();
                                waitValues.put("off_status",0);
                                int waitCount = DbManager.updateData(database,"offNow",waitValues,"userId=? and course_id=?",new String[]{PreferencesUtil.getUserId(),off_wait.getKnowledgeId()});
                                if (waitCount<0){
                                    DbManager.updateData(database,"offNow",waitValues,"userId=? and course_id=?",new String[]{PreferencesUtil.getUserId(),off_wait.getKnowledgeId()});
                                }
                                break;
                            }
                        }
                        // Rebuilds the rows so the paused item and any promoted one show their new
                        // status.
                        notifyDataSetChanged();
                    } else {
                        // Any status outside 0, 4 and 5 asks for play parameters for this row
                        // under the same network rules; the status changes only when the reply
                        // reaches mHandler.
                        if(BaseActivity.isWifiUse(mContext)){
                            downRoomParams = new DownRoomParams();
                            downRoomParams.downId = offNowBean.getKnowledgeId();
                            mPosition = position;
                            queryAppLivePlayParams(offNowBean.getConsumerType(),offNowBean.getKnowledgeId(),offNowBean.getHallId());
                        }else if (BaseActivity.isMobConnected(mContext)){
                            if (PreferencesUtil.getCanDownloadNoWifi()){
                                downRoomParams = new DownRoomParams();
                                downRoomParams.downId = offNowBean.getKnowledgeId();
                                mPosition = position;
                                queryAppLivePlayParams(offNowBean.getConsumerType(),offNowBean.getKnowledgeId(),offNowBean.getHallId());
                            }else{
                                ToastUtil.showToast(mContext,mContext.getString(R.string.can_download_no_wifi));
                            }
                        }else{
                            ToastUtil.showToast(mContext,"断网了哦");
                        }
                    }
                }catch (IllegalStateException e){
                    LogUtil.d(TAG,"OffNowAdapter IllegalStateException---"+e.getMessage());
                }

            }
        });



        // Setting the state before the listener is attached keeps this first value from firing it.
        checkBox.setChecked(offNowBean.isCheck());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                offNowBean.setCheck(isChecked);
                boolean isNoneCheck = true;
                boolean isAllCheck = true;
                // isNoneCheck stays true only if no item is checked, and isAllCheck only if every
                // item is checked. The select-all box follows those two cases and is left alone
                // for a mixed list. On an empty list both hold, and the box ends up checked.
                for (int i = 0;i<mData.size();i++){
                    if (mData.get(i).isCheck()){
                        isNoneCheck = false;
                    }
                    if (!mData.get(i).isCheck()){
                        isAllCheck = false;
                    }
                }
                if (isNoneCheck)
                    mCheckAll.setChecked(false);
                if (isAllCheck)
                    mCheckAll.setChecked(true);

                // Redraws the rows so they show the new check state.
                notifyDataSetChanged();
            }
        });
        return view;
    }



    /**
     * 网络请求接口  获取视频播放参数
     *
     */

    public void queryAppLivePlayParams(String consumerType, String kooId,String productId ) {
        // The row is copied now and travels with the reply as arg1, so callers must set mPosition
        // before calling.
        final int position = mPosition;
        // 参数设置
        Map<String, String> paramMap = new HashMap<String, String>();
        // Only consumerType, the knowledge id and the product id change from call to call; the
        // other parameters are fixed values.
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("type", consumerType);
        paramMap.put("id",kooId);				//课程id
        paramMap.put("user_type","1");
        paramMap.put("busi_type","-1");
        paramMap.put("source",String.valueOf(2));
        paramMap.put("product_id",productId);

        // The request is posted asynchronously; only a reply with code 0 and parsable play params
        // leads to a download start.
        NetworkManager.getInstance(mContext).asyncPostRequest(APIProtocol.URL_QUERY_VIDEO_PLAY_PARAMS, paramMap, null, new JSONInterpret() {

            @Override
            public void interpret(String json) {
                LogUtil.d(TAG, "queryApplivePlayParams interpret!!! json : " + json);

                Response response = JsonUtil.getResponseBean(json);
                // Replies with any other code are dropped without any feedback to the user.
                if (response.getCode() == 0) {
                    PlayParams playParams = PlayParams.fromJsonByObj(json);
                    if (playParams!=null) {
                        mHandler.obtainMessage(MSG_ID_INIT_DOWNLOAD, position, 0, playParams).sendToTarget();
                    } else {
                        ToastUtil.showToast(mContext, "获取缓存参数失败");
                    }
                }

            }

            @Override
            public void launchProgress() {
                // The progress callbacks only log.
                LogUtil.d(TAG, "queryApplivePlayParams launchProgress!!!");
            }

            @Override
            public void cancelProgress() {
                LogUtil.d(TAG, "queryApplivePlayParams cancelProgress!!!");
            }

            @Override
            public void sidInvalid() {
                // An invalid sid is only logged, and the row keeps its status.
                LogUtil.d(TAG, "query App live playParams sid invalid---***");
            }

            @Override
            public void noNetwork() {
                // A missing network is reported through message 1000 so the toast is shown from
                // mHandler.
                mHandler.obtainMessage(1000,
                        mContext.getResources().getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void networkException(NetworkException e) {
                // Other network failures are only printed, and the row keeps its status.
                e.printStackTrace();
            }
        });
    }


}
