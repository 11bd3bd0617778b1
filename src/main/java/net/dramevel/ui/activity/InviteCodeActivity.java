/*
 * Shows the user's invite code with an activity description and image, and lets the user copy the
 * code. onCreate finds the views, attaches the copy listener and posts a request carrying the sid.
 * The network callbacks turn each outcome into a message for InviteHandler. On success the handler
 * fills the views; on no network or a network exception it toasts the error text. The handler
 * holds a weak reference, so results that arrive after the activity finishes are dropped.
 */
package net.dramevel.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.bean.InviteBean;
import net.dramevel.bean.Response;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.ToastUtil;
import net.dramevel.utils.imageloader.ImageLoaderProxy;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

/**
 * 邀请码
 */
public class InviteCodeActivity extends BaseActivity {
    private static final String TAG = "InviteCodeActivity";
    private TextView mText_invite_code;
    private TextView mText_copy;
    private TextView mText_active_content;
    private ImageView mImg_active;
    /**
     * Created at field initialization on the main thread, so handleMessage runs there and can
     * touch views.
     */
    private InviteHandler mHandler = new InviteHandler(this);
    /**
     * For this code msg.obj carries an InviteBean; for the failure code it carries a String.
     */
    private static final int MSG_GET_INVITE_SUCCESSFUL = 0;
    private static final int MSG_GET_INVITE_FAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        initView();
        setAllListener();
        getActiveData();

    }

    private void initView() {
        mImg_active = findViewById(R.id.img_active);
        mText_active_content = findViewById(R.id.text_active_content);
        mText_invite_code = findViewById(R.id.text_invite_code);
        mText_copy = findViewById(R.id.text_copy);
    }

    private void setAllListener() {
        mText_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View pView) {
                VdsAgent.onClick(this, pView);
                ClipboardManager copy = (ClipboardManager) getApplicationContext()
                 .getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the code view currently shows, which is empty text until the
                // reply has been displayed.
                copy.setText(mText_invite_code.getText());
                // The toast appears only when reading the clipboard back gives non-null text.
                if (copy.getText() != null)
                    ToastUtil.showToast(getApplicationContext(), "复制成功");
            }
        });
    }

    private void getActiveData() {
        HashMap<String, String> param = new HashMap<String, String>();
        // The sid is sent as stored, with no check that a user is signed in.
        param.put("sid", PreferencesUtil.getSid());
        NetworkManager.getInstance(getApplicationContext()).asyncPostRequest(APIProtocol.INVITE_FRIEND_UI, param, null,
                new JSONInterpret() {

                    @Override
                    public void sidInvalid() {

                    }

                    @Override
                    public void noNetwork() {
                        // The error text comes from string resources and travels in msg.obj for
                        // the handler to toast.
                        mHandler.obtainMessage(MSG_GET_INVITE_FAIL, getResources().getString(R.string.code_no_network)).sendToTarget();
                    }

                    @Override
                    public void networkException(NetworkException e) {
                        mHandler.obtainMessage(MSG_GET_INVITE_FAIL, getResources().getString(R.string.code_network_exception)).sendToTarget();
                    }

                    @Override
                    public void launchProgress() {
                    }

                    @Override
                    public void interpret(String json) {
                        Log.d(TAG, "getActiveData interpret json--" + json);
                        Response response = JsonUtil.getResponseBean(json);
                        // Only code 0 posts a message; any other code produces neither content nor
                        // a toast.
                        if (response.getCode() == 0) {
                            InviteBean invite = InviteBean.getInviteBean(json);
                            mHandler.obtainMessage(MSG_GET_INVITE_SUCCESSFUL, invite).sendToTarget();
                        }
                    }

                    @Override
                    public void cancelProgress() {
                    }

                });
    }

    private static class InviteHandler extends Handler {
        private WeakReference<InviteCodeActivity> ref;

        InviteHandler(InviteCodeActivity act) {
            ref = new WeakReference<InviteCodeActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InviteCodeActivity act = ref.get();
            // Messages that arrive after the activity is collected or while it is finishing are
            // ignored.
            if (act == null || act.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_GET_INVITE_SUCCESSFUL:
                    InviteBean inviteBean = (InviteBean) msg.obj;
                    // A null bean leaves the views untouched, but the message is still consumed.
                    if (inviteBean != null) {
                        act.mText_active_content.setText(inviteBean.getActivity_explain_info());
                        act.mText_invite_code.setText(inviteBean.getInvitedCode());
                        ImageLoaderProxy.getInstance().displayImage(inviteBean.getImg_url(),act.mImg_active,1);
                    }
                    break;
                case MSG_GET_INVITE_FAIL:
                    // obj is cast to String here, so every failure message must carry text.
                    ToastUtil.showToast(act.getApplicationContext(), (String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    }
}
