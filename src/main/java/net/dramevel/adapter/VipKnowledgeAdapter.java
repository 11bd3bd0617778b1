/*
 * Backs a list of VipChildNode rows, each showing a knowledge title, teacher names and valid end
 * time, and turns a tap on a row's play icon into a two-step replay request. With a stored sid,
 * isReplay posts the knowledge id, and on code 0 its ConsumerPlay reply feeds queryLivePlayParams.
 * A successful PlayParams reply then starts playback through RoomUtils. Without a sid the tap
 * opens LoginActivity instead. Both network callbacks report only by posting messages to mHandler,
 * which does all UI follow-up: dialogs, toasts, clearing preferences and relaunching login.
 */
package net.dramevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils;

import java.util.HashMap;
import java.util.Map;

import net.dramevel.R;
import net.dramevel.bean.ConsumerPlay;
import net.dramevel.bean.PlayParams;
import net.dramevel.bean.Response;
import net.dramevel.bean.VipChildNode;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.ui.activity.LoginActivity;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.dramevel.widget.CustomAlertDialog;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VipKnowledgeAdapter extends BaseAdapter
{
	/**
	 * Serves as the Context for row inflation, network requests, dialogs, toasts and every
	 * startActivity call in this class.
	 */
	private Activity mContext;
	
	/**
	 * Row source, indexed directly by position; the constructor keeps the array reference as
	 * passed, so a null array makes getCount throw.
	 */
	private VipChildNode[] mData;
	
	/**
	 * Message what for a code 9740 reply from the replay check; obj carries the server's message
	 * text for the dialog.
	 */
	private final static int MSG_ID_RESP_CODE_VIP = 0;
	
	/**
	 * Message what for a successful play-parameter query; besides this and MSG_ID_RESP_CODE_VIP
	 * the handler also reacts to raw codes 1000 (toast the obj text) and 1001 (session reset).
	 */
	private final static int MSG_ID_INIT_REPLAY = 1;
    
    public VipKnowledgeAdapter(Activity context, VipChildNode[] datas)
    {
        mContext = context;
        mData = datas;
    }
    
    @Override
    public int getCount()
    {
        // An empty array gives zero rows.
        return mData.length;
    }
    
    @Override
    public Object getItem(int position)
    {
        return mData[position];
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Final so the anonymous listener can capture it; each bind installs a fresh listener, so
        // a recycled view always replays the row it currently shows.
        final VipChildNode vipChildNode = mData[position];
        if (convertView == null){
            // Inflates only when no recycled view is offered; attachToRoot false leaves adding the
            // row to the list itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_knowledge, parent, false);
        }
        // Child views are fetched through ViewHolder.get on every bind, whether the row was just
        // inflated or recycled.
        ImageView imageDownload = ViewHolder.get(convertView, R.id.image_download);
        ImageView imagePlaying = ViewHolder.get(convertView, R.id.image_playing);
        TextView textKnowledgeTitle = ViewHolder.get(convertView, R.id.text_knowledge_title);
        TextView textKnowledgeTeacher = ViewHolder.get(convertView, R.id.text_knowledge_teacher);
        TextView textKnowledgeTime = ViewHolder.get(convertView, R.id.text_knowledge_time);
        // Hidden on every bind, so a recycled row never shows the download icon.
        imageDownload.setVisibility(View.GONE);
        textKnowledgeTitle.setText(vipChildNode.getKnowledgeName());
        // The prefix reads "Lecturer:" before the teacher names.
        textKnowledgeTeacher.setText("主讲：" + vipChildNode.getTeacherNames());
        textKnowledgeTime.setText(vipChildNode.getValidEndTime());
        imagePlaying.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The sid is read at tap time rather than bind time, so a login made after
                        // the row was drawn is picked up.
                        String sid = PreferencesUtil.getSid();
                        if (!TextUtils.isEmpty(sid))
                            {
                                // Both ids become strings because the requests send their form
                                // fields as a String map.
                                isReplay(String.valueOf(vipChildNode.getKnowledgeId()), String.valueOf(vipChildNode.getProductId()));
                            }
                            else {
                                // An empty or null sid sends the user to login and no request is
                                // made.
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }
                    }
                    });
        return convertView;
    }
    
    /**
     * 是否可以播放回放
     * @param knowId
     * @param productId
     */
    private void isReplay (final String knowId, final String productId)
            {
                // Only sid and knowledge id are posted; productId is final so the success branch
                // can pass it on to queryLivePlayParams.
                Map<String, String> map = new HashMap<String, String>();
                String sid = PreferencesUtil.getSid();
                map.put("sid", sid);
                map.put("knowId", knowId);
                // The request is asynchronous; the callbacks below touch no views and hand every
                // UI result to mHandler.
                NetworkManager.getInstance(mContext).asyncPostRequest(APIProtocol.FANCY_AREA_ISREPLAY, map, null, new JSONInterpret()
                         {
                             @Override
                             public void launchProgress()
                             {
                             }
                             
                             @Override
                             public void cancelProgress()
                             {
                             }
                             
                             @Override
                             public void interpret(String json)
                             {
                                 Logger.d("isReplay interpret---" + json);
                                 try {
                                     JSONObject jsonObject = new JSONObject(json);
                                     // getInt and getString throw JSONException when code or
                                     // message is missing, and the catch below only prints the
                                     // stack trace, so such a reply ends the flow.
                                     int code = jsonObject.getInt("code");
                                     String message = jsonObject.getString("message");
                                     if (code == 0)
                                        {
                                            // ConsumerPlay reads content.data from the same JSON;
                                            // a null result leaves the tap without effect.
                                            ConsumerPlay consumerPlay = ConsumerPlay.getConsumerPlay(json);
                                            if (null != consumerPlay) {

                                                String consumerType = consumerPlay.getConsumerType();
                                                String consumerId = consumerPlay.getComsumerId();
                                                // Chains to the second request, carrying the tapped
                                                // row's productId.
                                                queryLivePlayParams(consumerType, consumerId, productId);
                                            }
                                        }
                                        else if (code == 9740){
                                                    mHandler.obtainMessage(MSG_ID_RESP_CODE_VIP, message).sendToTarget();
                                                }
                                } catch (JSONException e) {
                                        e.printStackTrace();
                                        }
                             }
                             
                             @Override
                             public void sidInvalid()
                             {
                                 // Sends a string, but case 1001 ignores obj and shows its own
                                 // resource text before clearing stored data.
                                 mHandler.obtainMessage(1001, mContext.getString(R.string.code_sid_invalid)).sendToTarget();
                             }
                             
                             @Override
                             public void noNetwork()
                             {
                                 // Code 1000 toasts the given text.
                                 mHandler.obtainMessage(1000, mContext.getString(R.string.code_no_network)).sendToTarget();
                             }
                             
                             @Override
                             public void networkException(NetworkException e)
                             {
                                 mHandler.obtainMessage(1000, mContext.getString(R.string.code_network_exception)).sendToTarget();
                             }
                         });
            }
    
    //向服务器申请video的配置参数
    public void queryLivePlayParams(String consumerType, String consumerId, String productId)
            {
                // Public, but in the shown code called only from isReplay's success branch; type
                // and id come from the ConsumerPlay reply, while user_type, busi_type and source
                // are fixed values.
                Map<String, String> map = new HashMap<String, String>();
                map.put("sid", PreferencesUtil.getSid());
                map.put("type", consumerType);
                map.put("id", consumerId);
                map.put("user_type", "1");
                map.put("product_id", productId);
                map.put("busi_type", "2");
                map.put("source",String.valueOf(2));
                NetworkManager.getInstance(mContext).asyncPostRequest(APIProtocol.URL_QUERY_VIDEO_PLAY_PARAMS, map, null, new JSONInterpret()
                         {
                             @Override
                             public void launchProgress()
                             {
                             }
                            
                             @Override
                             public void interpret(String json)
                             {
                                 Logger.d("queryApplivePlayParams interpret!!! json : " + json);
                                 // Codes: 0 parses PlayParams and passes them to the handler, 9708
                                 // triggers the session reset of case 1001, and anything else
                                 // toasts a fixed failure text.
                                 Response response = JsonUtil.getResponseBean(json);
                                 if (response.getCode() == 0)
                                         {
                                                // PlayParams.fromJsonByObj reads the same raw JSON;
                                                // a null result drops the request with no message.
                                                PlayParams playParams = PlayParams.fromJsonByObj(json);
                                                if (playParams != null){
                                                    mHandler.obtainMessage(MSG_ID_INIT_REPLAY, playParams).sendToTarget();
                                                }
                                             }
                                             else if (response.getCode() == 9708)
                                                     {
                                                         mHandler.sendEmptyMessage(1001);
                                                     }
                                                     else
                                                        {
                                                            // The toast says fetching the live parameters
                                                            // failed.
                                                            mHandler.obtainMessage(1000, "获取直播参数失败").sendToTarget();
                                                        }
                             }
                             
                             @Override
                             public void cancelProgress()
                             {
                             }
                             
                             // Unlike the same callback in isReplay, this one posts nothing.
                             @Override
                             public void sidInvalid()
                             {
                             }
                             
                             @Override
                             public void noNetwork()
                             {
                                 mHandler.obtainMessage(1000, mContext.getString(R.string.code_no_network)).sendToTarget();
                             }
                             
                             @Override
                             public void networkException(NetworkException e)
                             {
                                 e.printStackTrace();
                                 mHandler.obtainMessage(1000, mContext.getString(R.string.code_network_exception)).sendToTarget();
                             }
                         });
            }
    
    /**
     * Built with the no-argument constructor, so it runs handleMessage on the Looper of the thread
     * that constructs the adapter; every dialog, toast and activity start that follows a request
     * goes through it.
     */
    private Handler mHandler = new Handler()
            {
        @Override
        public void handleMessage(Message msg)
                {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case MSG_ID_RESP_CODE_VIP:
                    // Final so the button listener can dismiss this same dialog.
                    final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
                                       String message_no = (String)msg.obj;
                                       // Title "Notice", the server message, and one "Got it"
                                       // button that only closes the dialog.
                                       dialog.show("提示", message_no, "知道了",
                                    new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                                VdsAgent.onClick(this, v);
                                                dialog.dismiss();
                                         }
                                        });
                    break;
                
                // obj holds the PlayParams from queryLivePlayParams.
                case MSG_ID_INIT_REPLAY:
                                        PlayParams replayParams = (PlayParams)msg.obj;
            	                        RoomParams roomParams = new RoomParams();
                                        // isLocal mirrors APIProtocol.isInnerTest; classId takes
                                        // the provider id and p takes PlayParams.getP before
                                        // RoomUtils opens playback.
                                        roomParams.isLocal = APIProtocol.isInnerTest;
                                        roomParams.classId = replayParams.getProviderId();
                                        roomParams.p = replayParams.getP();
                                        RoomUtils.startPlayBackClass(mContext, roomParams);
                                        break;
                case 1000:
                    // The cast holds because every sender of 1000 in this class passes a String.
                    ToastUtil.showToast(mContext, (String) msg.obj);
                    break;
                case 1001:
                    // Ignores msg.obj, so both senders, the sid-invalid callback of isReplay and
                    // code 9708 from the parameter query, show the same resource text.
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.code_9708));
                    // Stored preference data is cleared first, then LoginActivity opens with
                    // retry_login set to true.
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
