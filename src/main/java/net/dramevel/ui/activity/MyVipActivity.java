/*
 * Loads the user's VIP cards and lists them. onCreate sets the empty panel's text and calls
 * vipCenter, which posts the session id to the VIP center URL. A reply whose state is 0 is parsed
 * into SvipList entries and handed through MyVipHandler to the main thread. Other states, JSON
 * errors and all network callbacks send nothing, so the screen stays as it was.
 */
package net.dramevel.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.adapter.MyVipAdapter;
import net.dramevel.bean.SvipList;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.Logger;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 功能描述：
 *   我的vip会员卡
 * </pre>
 */
public class MyVipActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.linear_loading)  LinearLayout mLinear_loading;
    @BindView(R.id.linear_loading_failed)   LinearLayout mLinear_loading_fail;
    @BindView(R.id.linear_empty)    LinearLayout mLinear_empty;
    private MyVipAdapter mAdapter;
    /**
     * Built during field initialisation on the main thread, so handleMessage runs on that thread.
     */
    private MyVipHandler mHandler = new MyVipHandler(this);

    public static class MyVipHandler extends Handler {
        private WeakReference<MyVipActivity> ref;
        private MyVipActivity act;

        MyVipHandler(MyVipActivity myVip) {
            ref = new WeakReference<>(myVip);
            act = ref.get();
        }

        /**
         * A non-empty list clears all three panel flags and attaches MyVipAdapter; an empty list
         * sets only the empty panel's flag. The adapter is created only while mAdapter is null, so
         * a later list would not replace the one already shown.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_ID_LOADING_SUCCESSFUL:
                    ArrayList<SvipList> arrayList = (ArrayList<SvipList>) msg.obj;
                    if (arrayList.size() != 0){
                        act.showView(act.mLinear_loading,act.mLinear_loading_fail,act.mLinear_empty,false,false,false);
                        if (act.mAdapter == null){
                            act.mAdapter = new MyVipAdapter(act,arrayList,R.layout.item_my_vip);
                            act.mListView.setAdapter(act.mAdapter);
                        }
                    }else {
                        act.showView(act.mLinear_loading,act.mLinear_loading_fail,act.mLinear_empty,false,false,true);
                    }
                    break;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, which assigns mLinear_empty.
        TextView text_empty = mLinear_empty.findViewById(R.id.text_empty);
        text_empty.setText("暂无会员卡");
        vipCenter();
    }

    private void vipCenter() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.VIP_CENTER, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String s) {
                Logger.d("vipCenter interpret---"+s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt throws JSONException if state is missing, and the catch only prints
                    // it.
                    int state = jsonObject.getInt("state");
                    if (state == 0){
                        ArrayList<SvipList> array_vip = SvipList.getVipList(s);
                        mHandler.obtainMessage(MSG_ID_LOADING_SUCCESSFUL, array_vip).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
}
