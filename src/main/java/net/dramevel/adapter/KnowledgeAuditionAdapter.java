/*
 * Lists the knowledge points of a course, each with title, teacher, date and time, plus an
 * audition icon chosen by its preview status. Tapping the icon sends a logged-out user to login.
 * Otherwise status 1 posts a preview request, while statuses 2 and 3 fetch live or replay play
 * parameters for the product in courseInformation. Every network callback only posts a message to
 * mHandler. The handler opens the live or replay room, shows a toast, or clears the stored
 * preferences and reopens login.
 */
package net.dramevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import net.dramevel.bean.CourseInformation;
import net.dramevel.bean.KnowledgeList;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播预览Adapter
 */
public class KnowledgeAuditionAdapter extends CommonAdapter<KnowledgeList> {


    /**
     * Supplies the product id sent with both the preview and the play-parameter requests.
     */
    private CourseInformation courseInformation;
    /**
     * Activity from which the room screens are started.
     */
    private Activity activity;
    /**
     * Knowledge id that mHandler puts into the evaluation url: onClick sets it to the clicked
     * item's id.
     */
    private int kooId;

    public KnowledgeAuditionAdapter(Context context, List<KnowledgeList> datas, int layoutId, CourseInformation courseInformation, Activity activity) {
        super(context, datas, layoutId);
        this.courseInformation = courseInformation;
        this.activity = activity;
    }

    @Override
    public void convert(int position, View convertView, final KnowledgeList knowledgeList) {
        TextView text_knowledge_title = ViewHolder.get(convertView, R.id.text_knowledge_title);
        TextView text_knowledge_teacher = ViewHolder.get(convertView, R.id.text_knowledge_teacher);
        TextView text_knowledge_time = ViewHolder.get(convertView, R.id.text_knowledge_time);
        ImageView image_audition = ViewHolder.get(convertView, R.id.image_audition);
        text_knowledge_title.setText(knowledgeList.getName());
        text_knowledge_teacher.setText("主讲：" + knowledgeList.getTeacherNameStr());
        text_knowledge_time.setText(knowledgeList.getStarDate() + " " + knowledgeList.getStartTime() + "-" + knowledgeList.getEndTime());
        // Statuses "1", "2" and "3" show the icon: "1" with the book image, "2" and "3" with the
        // same knowledge image. Any other text hides it. getPreviewStatus must not be null, since
        // equals is called on it.
        if (knowledgeList.getPreviewStatus().equals(String.valueOf(1))) {
            image_audition.setVisibility(View.VISIBLE);
            image_audition.setImageResource(R.drawable.icon_book_audition);
        } else if (knowledgeList.getPreviewStatus().equals(String.valueOf(2))) {
            image_audition.setVisibility(View.VISIBLE);
            image_audition.setImageResource(R.drawable.icon_knowledge_audition);
        } else if (knowledgeList.getPreviewStatus().equals(String.valueOf(3))) {
            image_audition.setVisibility(View.VISIBLE);
            image_audition.setImageResource(R.drawable.icon_knowledge_audition);
        } else {
            image_audition.setVisibility(View.GONE);
        }
        // The listener is attached even to hidden icons, but a GONE view takes no taps. So taps
        // come only from rows whose status is "1", "2" or "3", and parseInt below gets a plain
        // number.
        image_audition.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A missing session id means no login, so nothing is requested.
                if (TextUtils.isEmpty(PreferencesUtil.getSid())) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // the evaluation url opened by the handler uses the clicked knowledge id
                    kooId = knowledgeList.getId();
                    // Status 1 asks for a preview. Statuses 2 and 3 both ask for play parameters
                    // and differ only in isReplay (false for 2, true for 3), which picks the
                    // message mHandler turns into a live or replay room.
                    switch (Integer.parseInt(knowledgeList.getPreviewStatus())) {
                        case 1:
                            getPreview(String.valueOf(knowledgeList.getId()));
                            break;
                        case 2:
                            queryAppLivePlayParams(String.valueOf(knowledgeList.getConsumerType()), String.valueOf(knowledgeList.getId()), false);
                            break;
                        case 3:
                            queryAppLivePlayParams(String.valueOf(knowledgeList.getConsumerType()), String.valueOf(knowledgeList.getId()), true);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }


    /**
     * 获取课程预览
     */
    public void getPreview(String knowledgeId) {
        // getPreview is public and repeats the login check, so a direct caller without a session
        // is also sent to login.
        if (TextUtils.isEmpty(PreferencesUtil.getSid())) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("sid", PreferencesUtil.getSid());
            paramMap.put("productId", String.valueOf(courseInformation.getProductId()));
            paramMap.put("knowledgeId", knowledgeId);
            NetworkManager.getInstance(mContext).asyncPostRequest(APIProtocol.GET_PREVIEW, paramMap, null, new JSONInterpret() {
                @Override
                public void launchProgress() {
                }

                @Override
                public void cancelProgress() {
                }

                @Override
                public void interpret(String json) {
                    Logger.d("getPreview interpret json---" + json);
                    try {
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(json);
                        // Reading code means a reply without an integer code throws into the catch
                        // below, which only prints the trace, so no toast appears. Any reply that
                        // has a code, whatever its value, shows its message as a toast.
                        jsonObject.getInt("code");
                        mHandler.obtainMessage(1000, jsonObject.getString("message")).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void sidInvalid() {
                    // An invalid session takes the same path as code 9708 from the play-parameter
                    // request: message 1001.
                    mHandler.sendEmptyMessage(1001);
                }

                @Override
                public void networkException(NetworkException e) {
                    mHandler.obtainMessage(1000, mContext.getString(R.string.code_network_exception)).sendToTarget();
                }

                @Override
                public void noNetwork() {
                    mHandler.obtainMessage(1000, mContext.getString(R.string.code_no_network)).sendToTarget();
                }
            });
        }

    }

    /**
     * 请求直播或者回放参数
     */
    private void queryAppLivePlayParams(String consumerType, String kooId, final boolean isReplay) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("type", consumerType);
        paramMap.put("id", kooId);
        paramMap.put("product_id", String.valueOf(courseInformation.getProductId()));
        paramMap.put("user_type", "1");
        paramMap.put("busi_type", "-1");
        paramMap.put("source", String.valueOf(2));
        NetworkManager.getInstance(mContext).asyncPostRequest(APIProtocol.URL_QUERY_VIDEO_PLAY_PARAMS, paramMap, null, new JSONInterpret() {
            @Override
            public void launchProgress() {

            }

            @Override
            public void interpret(String json) {
                Logger.d("queryApplivePlayParams interpret!!! json : " + json);
                Response response = JsonUtil.getResponseBean(json);
                // Only code 0 yields play parameters. Code 9708 joins sidInvalid on message 1001,
                // and any other code shows a fixed failure toast.
                if (response.getCode() == 0) {
                    PlayParams playParams = PlayParams.fromJsonByObj(json);
                    // The PlayParams travel in the message because the room is started from
                    // handleMessage, not from this callback.
                    mHandler.obtainMessage(isReplay ? MSG_ID_INIT_REPLAY : MSG_ID_INIT_LIVING, playParams).sendToTarget();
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
                e.printStackTrace();
                mHandler.obtainMessage(1000, mContext.getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(1000, mContext.getString(R.string.code_no_network)).sendToTarget();
            }
        });
    }


    /**
     * The two room messages use 0 and 1, so they stay apart from 1000 (toast) and 1001 (login
     * reset) handled below.
     */
    private static final int MSG_ID_INIT_REPLAY = 0;
    private static final int MSG_ID_INIT_LIVING = 1;
    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the adapter. Every network callback posts here, and the room start, toasts and
     * login screen all run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ID_INIT_REPLAY:
                    PlayParams playParams = (PlayParams) msg.obj;
                    Logger.d("liveClassroomId===" + playParams.getProviderId());
                    RoomParams params_back = new RoomParams();
                    // The evaluation url is EVALUATE_URL_LIVING followed by kid and uid query
                    // pairs. uid is read from preferences when the message is handled, not when
                    // the tap happened.
                    params_back.makeUrl = APIProtocol.EVALUATE_URL_LIVING + "kid=" + kooId + "&uid=" + PreferencesUtil.getUserId();
                    params_back.classId = playParams.getProviderId();
                    params_back.isLocal = APIProtocol.isInnerTest;
                    params_back.p = playParams.getP();

                    // Replay rooms start with startPlayBackClass. The live case below builds the
                    // same parameters plus shareActivity and uses startClass.
                    RoomUtils.startPlayBackClass(activity, params_back);
                    break;
                case MSG_ID_INIT_LIVING:
                    PlayParams livePlayParams = (PlayParams) msg.obj;
                    RoomParams params = new RoomParams();
                    params.makeUrl = APIProtocol.EVALUATE_URL_LIVING + "kid=" + kooId + "&uid=" + PreferencesUtil.getUserId();
                    params.classId = livePlayParams.getProviderId();
                    params.isLocal = APIProtocol.isInnerTest;
                    params.p = livePlayParams.getP();
                    params.shareActivity = ShareActivity.class;

                    RoomUtils.startClass(activity, params);
                    break;
                // Message 1000 carries its toast text as obj. Message 1001 carries nothing and
                // uses the fixed code_9708 string.
                case 1000:
                    ToastUtil.showToast(mContext, (String) msg.obj);
                    break;
                case 1001:
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.code_9708));
                    // Stored preferences are cleared before LoginActivity opens with retry_login
                    // set to true.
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
}
