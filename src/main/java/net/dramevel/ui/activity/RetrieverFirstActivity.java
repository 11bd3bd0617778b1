/*
 * Runs the first step of password recovery: the user enters a phone number, requests a code, then
 * submits the number and code for checking. A valid number enables the code button through a text
 * watcher. A successful code request starts a 60-second countdown guarded by
 * canRetryGetVerifyCode. A successful check opens RetrieverSecondActivity with both values and
 * finishes this screen. Replies become messages for RetrieverHandler, which does the UI work, and
 * onDestroy cancels any running countdown.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.dramevel.R;
import net.dramevel.bean.Response;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

/**
 * 找回密码页面（账号 验证码 下一步）
 */

public class RetrieverFirstActivity extends BaseActivity {

    /**
     * These are the what values RetrieverHandler switches on, alongside MSG_ID_SHOW_TOAST. All
     * three must differ, or the switch would not compile.
     */
    private static final int MSG_ID_GET_VERIFY_CODE_SUCCESSFUL = 0;
    private static final int MSG_ID_SUBMIT_VERIFY_CODE_SUCCESS = 1;
    @BindView(R.id.edit_phone_number)
    EditText mEdit_phone_number;
    @BindView(R.id.edit_verify_code)
    EditText mEdit_verify_code;
    @BindView(R.id.text_get_verify)
    TextView mText_verify_code;
    @BindView(R.id.text_next_step)
    TextView mText_next_step;
    private CountDownTimer mCountDownTimer;
    /**
     * The handler is built during field initialisation on the main thread, so its messages are
     * handled there. Network callbacks use it to reach the views.
     */
    private RetrieverHandler mHandler = new RetrieverHandler(this);
    /**
     * Cleared while a countdown runs and set again by onFinish. A second success reply during the
     * countdown therefore starts no new timer.
     */
    private boolean canRetryGetVerifyCode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retriever_first);
        ButterKnife.bind(this);

        mText_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Posts the phone and code exactly as typed. Whether they are accepted is decided
                // by the server reply in submitVerifyCode.
                submitVerifyCode();
            }
        });
        mText_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Calls BaseActivity.closeBoard before sending the code request.
                BaseActivity.closeBoard(mActivity);
                getVerifyCode();
            }
        });

        mEdit_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the code button only while phoneFormat accepts the full text. During a
                // countdown the next onTick disables it again.
                if (JsonUtil.phoneFormat(s.toString())) {
                    mText_verify_code.setEnabled(true);
                    mText_verify_code.setBackgroundResource(R.drawable.icon_verify_code);
                } else {

                    mText_verify_code.setEnabled(false);
                    mText_verify_code.setBackgroundResource(R.drawable.icon_verify_unable);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The resend countdown stops with the screen.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * 设置按钮文字的一些状态
     */
    private void setRetryBtn() {
        if (canRetryGetVerifyCode) {
            canRetryGetVerifyCode = false;
            // Same 60-second, 1-second-tick countdown as the register screen. The label shows
            // whole seconds left, and onFinish restores the button and the retry flag.
            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mText_verify_code.setEnabled(false);
                    mText_verify_code.setBackgroundResource(R.drawable.icon_verify_unable);
                    mText_verify_code.setText(getString(R.string.register_verify_code_send, (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    mText_verify_code.setEnabled(true);
                    mText_verify_code.setBackgroundResource(R.drawable.icon_verify_code);
                    mText_verify_code.setText("");
                    mText_verify_code.setText(getString(R.string.register_get_verify_code));
                    canRetryGetVerifyCode = true;
                }
            };
            mCountDownTimer.start();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {


        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("mobile", VdsAgent.trackEditTextSilent(mEdit_phone_number).toString());
        // Uses "1" for use; the register screen posts to the same endpoint with "2".
        paramMap.put("use", "1");

        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.GET_SENG_VCODE, paramMap, null, new JSONInterpret() {
            @Override
            public void launchProgress() {

            }

            @Override
            public void interpret(String json) {

                Logger.d("getVerifyCode json---" + json);

                Response beanResponse = JsonUtil.getResponseBean(json);
                // Code 0 starts the countdown through the handler. Any other code is toasted
                // straight from this callback rather than through mHandler. The network-failure
                // callbacks below show nothing on this screen.
                if (beanResponse.getCode() == 0) {
                    mHandler.sendEmptyMessage(MSG_ID_GET_VERIFY_CODE_SUCCESSFUL);
                } else {

                    ToastUtil.showToast(mActivity, "获取验证码失败");
                }

            }

            @Override
            public void networkException(NetworkException e) {

            }

            @Override
            public void noNetwork() {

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
     * 提交验证码进行验证
     */
    public void submitVerifyCode() {


        Map<String, String> paramMap = new HashMap<>();
        // Sends the same use value as the code request, along with the typed code and phone
        // number.
        paramMap.put("verify_code", VdsAgent.trackEditTextSilent(mEdit_verify_code).toString());
        paramMap.put("mobile", VdsAgent.trackEditTextSilent(mEdit_phone_number).toString());
        paramMap.put("use", "1");


        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.URL_VERIFY_CODE, paramMap, null, new JSONInterpret() {
            @Override
            public void launchProgress() {

            }

            @Override
            public void interpret(String json) {

                Logger.d("submitVerifyCode interpret!!! json : " + json);
                Response response = JsonUtil.getResponseBean(json);

                // Code 0 moves on to the next step, and 9709 shows the verfiy_error string. Any
                // other code shows verfiy_submit_fail.
                if (response.getCode() == 0) {
                    mHandler.sendEmptyMessage(MSG_ID_SUBMIT_VERIFY_CODE_SUCCESS);
                } else if (response.getCode() == 9709) {
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.verfiy_error)).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.verfiy_submit_fail)).sendToTarget();
                }

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void sidInvalid() {

            }

            @Override
            public void networkException(NetworkException e) {
                // Prints the stack trace, then toasts the network-exception string resource.
                e.printStackTrace();
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_no_network)).sendToTarget();
            }
        });
    }

    /**
     * Handles the three message kinds on the main thread, using the activity read once from the
     * weak reference in the constructor.
     */
    private static class RetrieverHandler extends Handler {
        private WeakReference<RetrieverFirstActivity> ref;
        private RetrieverFirstActivity act;

        RetrieverHandler(RetrieverFirstActivity activity) {
            ref = new WeakReference<RetrieverFirstActivity>(activity);
            act = ref.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ID_GET_VERIFY_CODE_SUCCESSFUL:
                    // Starts the countdown unless one is already running.
                    act.setRetryBtn();
                    break;
                case MSG_ID_SUBMIT_VERIFY_CODE_SUCCESS:
                    Intent intent = new Intent(act, RetrieverSecondActivity.class);
                    // Both extras are read from the fields when the message is handled, not when
                    // the request was sent. Edits made while the request was in flight are what
                    // get passed on.
                    intent.putExtra("retriever_number", VdsAgent.trackEditTextSilent(act.mEdit_phone_number).toString());
                    intent.putExtra("retriever_code", VdsAgent.trackEditTextSilent(act.mEdit_verify_code).toString());
                    act.startActivity(intent);
                    // Finishing removes this step, so going back from RetrieverSecondActivity
                    // skips it.
                    act.finish();
                    break;
                case MSG_ID_SHOW_TOAST:
                    // msg.obj must be a String. Every sender of MSG_ID_SHOW_TOAST in this class
                    // passes one.
                    String msgtext = (String) msg.obj;
                    ToastUtil.showToast(act, msgtext);
                    break;
            }
        }
    }

}
