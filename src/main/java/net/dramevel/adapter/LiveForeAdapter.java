/*
 * Binds lesson rows and, on tap, fetches the lesson's play parameters, then opens its live
 * classroom or its replay. queryAppLivePlayParams stores the lesson id in kooId and posts a form
 * request. The network callbacks only log and post messages to mHandler. The handler then builds
 * RoomParams and starts the room, shows a toast, or clears the stored login and opens the login
 * screen. kooId is shared between the request and the handler, so it must be set before the
 * request goes out.
 */
package net.dramevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dramevel.R;
import net.dramevel.bean.KnowledgeBean;
import net.dramevel.bean.PlayParams;
import net.dramevel.bean.Response;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.activity.LoginActivity;
import net.dramevel.ui.activity.ShareActivity;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

public class LiveForeAdapter extends CommonAdapter<KnowledgeBean> {
    /**
     * Kept as an Activity because RoomUtils.startClass and startPlayBackClass receive it directly.
     */
    private Activity mContext;
    /**
     * Handler message codes for the success path: interpret picks 0 for a live lesson and 1 for a
     * replay. 1000 (toast) and 1001 (re-login) are used as plain numbers below.
     */
    private static final int MSG_ID_INIT_LIVING = 0x0;
    private static final int MSG_ID_INIT_REPLAY = 0x1;
    /**
     * Id of the lesson most recently tapped, written by queryAppLivePlayParams. The handler reads
     * it to build the evaluation URL as kid=<id>&uid=<user id>.
     */
    private int kooId;

    public LiveForeAdapter(Activity context, List<KnowledgeBean> datas, int layoutItemID) {
        super(context, datas, layoutItemID);
        mContext = context;
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * adapter. Messages posted from the network callbacks are handled on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_ID_INIT_LIVING:
                    // msg.obj is the PlayParams parsed in interpret; its providerId becomes the
                    // class id and p is passed through as is.
                    PlayParams playParams = (PlayParams) msg.obj;
                    RoomParams roomParams = new RoomParams();
                    roomParams.makeUrl = APIProtocol.EVALUATE_URL_LIVING + "kid=" + kooId + "&uid=" + PreferencesUtil.getUserId();
                    roomParams.classId = playParams.getProviderId();
                    roomParams.isLocal = APIProtocol.isInnerTest;//用于进行本地测试
                    roomParams.p = playParams.getP();
                    // Only the live path passes a share screen; the replay branch sets no
                    // shareActivity.
                    roomParams.shareActivity = ShareActivity.class;
                    RoomUtils.startClass(mContext, roomParams);
                    break;
                case MSG_ID_INIT_REPLAY:
                    PlayParams playbackParams = (PlayParams) msg.obj;
                    Logger.d("liveClassroomId===" + playbackParams.getProviderId());
                    RoomParams playbackRoomParams = new RoomParams();
                    playbackRoomParams.makeUrl = APIProtocol.EVALUATE_URL_LIVING + "kid=" + kooId + "&uid=" + PreferencesUtil.getUserId();
                    playbackRoomParams.classId = playbackParams.getProviderId();
                    playbackRoomParams.isLocal = APIProtocol.isInnerTest;//用于进行本地测试
                    playbackRoomParams.p = playbackParams.getP();
                    RoomUtils.startPlayBackClass(mContext, playbackRoomParams);
                    break;
                // obj must be the String to show; interpret, networkException and noNetwork each
                // supply one.
                case 1000:
                    ToastUtil.showToast(mContext, (String) msg.obj);
                    break;
                // Sent for response code 9708 and from sidInvalid. Stored preferences are cleared
                // before LoginActivity starts with retry_login set, so the user must sign in
                // again.
                case 1001:
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.code_9708));
                    PreferencesUtil.clearData();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("retry_login", true);
                    mContext.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void convert(int position, View convertView, final KnowledgeBean knowledgeBean) {

        TextView text_knowledge_title = ViewHolder.get(convertView, R.id.text_knowledge_title);
        TextView text_knowledge_teacher = ViewHolder.get(convertView, R.id.text_knowledge_teacher);
        TextView text_knowledge_time = ViewHolder.get(convertView, R.id.text_knowledge_time);
        ImageView image_live = ViewHolder.get(convertView, R.id.image_live);

        text_knowledge_title.setText(knowledgeBean.getName());
        text_knowledge_teacher.setText("主讲：" + knowledgeBean.getTeacherNameStr());
        text_knowledge_time.setText("直播时间：" + knowledgeBean.getStartDate() + " " + knowledgeBean.getStartTimeStr() + "-"
                + knowledgeBean.getEndTimeStr());
        // Status 1 opens the live room and 2 the replay. 3 and 4 show the disabled icon and do
        // nothing when tapped; a reused row drops its earlier lesson's listener.
        convertView.setOnClickListener(null);
        switch (knowledgeBean.getPlayStatus()) {
            case 1:
                image_live.setImageResource(R.drawable.icon_live_nable);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Instrumented
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // isPlayback false makes interpret send message 0, which opens the live
                        // room.
                        queryAppLivePlayParams(knowledgeBean, false);
                    }
                });
                break;
            case 2:
                image_live.setImageResource(R.drawable.icon_live_nable);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Instrumented
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        queryAppLivePlayParams(knowledgeBean, true);
                    }
                });
                break;
            case 3:
                image_live.setImageResource(R.drawable.icon_live_unable);
                break;
            case 4:
                image_live.setImageResource(R.drawable.icon_live_unable);
                break;
        }

    }

    /**
     * Builds the form for URL_QUERY_VIDEO_PLAY_PARAMS from the stored sid and the lesson's
     * consumer type, id and product id, plus fixed user_type, busi_type and source values, then
     * posts it asynchronously. isPlayback only travels through to interpret, where it picks
     * message 0 or 1.
     */
    private void queryAppLivePlayParams(final KnowledgeBean knowledgeBean, final boolean isPlayback) {
        final Map<String, String> params = new HashMap<>();
        // Set before sending, so the handler, which runs after the response, builds its URL from
        // this lesson's id.
        kooId = knowledgeBean.getId();
        params.put("sid", PreferencesUtil.getSid());
        params.put("type", knowledgeBean.getConsumerType());
        params.put("id", String.valueOf(knowledgeBean.getId()));
        params.put("product_id", String.valueOf(knowledgeBean.getProductId()));
        params.put("user_type", "1");
        params.put("busi_type", "-1");
        params.put("source", String.valueOf(2));
        NetworkManager.getInstance(mContext).asyncPostRequest(APIProtocol.URL_QUERY_VIDEO_PLAY_PARAMS, params, null,
                new JSONInterpret() {
                    // No progress indicator is shown for this request; both progress callbacks are
                    // empty.
                    @Override
                    public void launchProgress() {
                    }

                    @Override
                    public void interpret(String json) {
                        Logger.d("queryApplivePlayParams interpret!!! json : " + json);
                        // The same json is read twice: once as a generic Response for its code,
                        // then, on code 0, as PlayParams.
                        Response response = JsonUtil.getResponseBean(json);
                        if (response.getCode() == 0) {
                            PlayParams playParams = PlayParams.fromJsonByObj(json);
                            mHandler.obtainMessage(isPlayback ? MSG_ID_INIT_REPLAY : MSG_ID_INIT_LIVING, playParams).sendToTarget();
                        } else if (response.getCode() == 9708) {
                            mHandler.sendEmptyMessage(1001);
                        } else {
                            mHandler.obtainMessage(1000, "初始化直播参数失败").sendToTarget();
                        }
                    }

                    @Override
                    public void cancelProgress() {
                    }

                    @Override
                    public void sidInvalid() {
                        Logger.d("query App live playParams sid invalid---***");
                        mHandler.sendEmptyMessage(1001);
                    }

                    @Override
                    public void networkException(NetworkException e) {
                        // The toast text is looked up here and passed as msg.obj of message 1000
                        // for the handler to show.
                        e.printStackTrace();
                        mHandler.obtainMessage(1000,
                                mContext.getString(R.string.code_network_exception)).sendToTarget();
                    }

                    @Override
                    public void noNetwork() {
                        mHandler.obtainMessage(1000,
                                mContext.getString(R.string.code_no_network)).sendToTarget();
                    }
                }

        );
    }
}
