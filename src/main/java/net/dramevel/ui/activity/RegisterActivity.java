/*
 * Runs the sign-up screen. A valid phone number enables the code button, and a code request posts
 * that number; a successful reply starts a 60-second countdown before another request is possible.
 * Pressing register first runs the local checks in verifyInfo and then posts the form. Every
 * network outcome becomes a message for RegisterHandler, which shows a toast, starts the
 * countdown, or returns the new User to the caller and finishes. The timer and
 * canRetryGetVerifyCode are shared between setRetryBtn and the handler, and onDestroy cancels the
 * timer.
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
import net.dramevel.bean.User;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.Base64;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;
import net.koolearn.lib.net.Utils.TextUtil;

import org.apache.http.util.TextUtils;

/**
 * 注册页
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the what values RegisterHandler switches on, alongside MSG_ID_SHOW_TOAST. All
     * three must differ, because duplicate case labels would not compile.
     */
    private static final int MSG_ID_REGISTER_SUCCESS = 0;
    private static final int MSG_ID_GET_VERIFY_CODE_SUCCESS = 1;
    @BindView(R.id.edit_username)
    EditText mEdit_username;
    @BindView(R.id.edit_phone_number)
    EditText mEdit_phone_number;
    @BindView(R.id.edit_verify_code)
    EditText mEdit_verify_code;
    @BindView(R.id.text_get_verify)
    TextView mText_get_verify;
    @BindView(R.id.edit_password)
    EditText mEdit_password;
    @BindView(R.id.edit_invite_code)
    EditText mEdit_invite_code;
    @BindView(R.id.text_register)
    TextView mText_register;
    @BindView(R.id.text_agree)
    TextView mText_agree;
    /**
     * The handler is created during field initialisation, so it binds to the Looper of the thread
     * building the activity, which is the main thread. Network callbacks post here so that toasts
     * and view changes run on that thread.
     */
    private RegisterHandler mHandler = new RegisterHandler(this);

    /**
     * True while no countdown is running. setRetryBtn clears it and the timer's onFinish sets it
     * back, so repeated success replies cannot start overlapping timers.
     */
    private boolean canRetryGetVerifyCode = true;
    /**
     * Stays null until the first successful code request; it is kept in a field so onDestroy can
     * cancel it.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // Listeners are wired only after ButterKnife.bind, because the bound view fields are null
        // before binding.
        setAllListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The resend countdown stops with the screen.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent, then dispatches by view id. Register posts the form only
        // when verifyInfo passes, so a failed check shows its toast and sends nothing. The code
        // button is clickable only while the phone watcher or the countdown leaves it enabled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.text_register:
                if (verifyInfo()) {
                    doRegister();
                }
                break;
            case R.id.text_get_verify:
                getVerifyCode();
                break;
            case R.id.text_agree:
                // Opens the agreement screen on top; this screen is not finished and stays beneath
                // it.
                startActivity(new Intent(mActivity, ActivityUserAgree.class));
                break;
        }
    }

    /*
    按钮点击和手机号输入框的监听事件
     */
    private void setAllListener() {
        mText_register.setOnClickListener(this);
        mText_get_verify.setOnClickListener(this);
        mText_agree.setOnClickListener(this);

        // Keeps the code button enabled, with its active background, only while
        // JsonUtil.phoneFormat accepts the whole current text. During a countdown, each onTick
        // disables it again within a second.
        mEdit_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (JsonUtil.phoneFormat(s.toString())) {
                    mText_get_verify.setEnabled(true);
                    mText_get_verify.setBackgroundResource(R.drawable.icon_verify_code);
                } else {
                    mText_get_verify.setEnabled(false);
                    mText_get_verify.setBackgroundResource(R.drawable.icon_verify_unable);
                }
            }
        });
    }

    /**
     * 注册账号 请求
     */
    public void doRegister() {

        // Builds the form from the fields as typed. The password is sent as Base64 of the text's
        // bytes. inviteCode is added only when its box is non-empty, so an empty field leaves the
        // key out rather than sending an empty value.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("mobile", VdsAgent.trackEditTextSilent(mEdit_phone_number).toString());
        paramMap.put("verify_code", VdsAgent.trackEditTextSilent(mEdit_verify_code).toString());
        String passwordStr = new String(Base64.encode(VdsAgent.trackEditTextSilent(mEdit_password).toString().getBytes()));
        paramMap.put("password", passwordStr);
        paramMap.put("username", VdsAgent.trackEditTextSilent(mEdit_username).toString());
        if (!TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mEdit_invite_code).toString())) {
            paramMap.put("inviteCode", VdsAgent.trackEditTextSilent(mEdit_invite_code).toString());
        }

        // Posts asynchronously. The callbacks report back only through mHandler, whatever thread
        // delivers them, and the progress and session callbacks do nothing here.
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.URL_REGISTER_SAFE, paramMap, null, new JSONInterpret() {
            @Override
            public void launchProgress() {

            }

            @Override
            public void interpret(String json) {

                Logger.d("doRegister interpret!!! json : " + json);
                Response response = JsonUtil.getResponseBean(json);

                // A response code of 0 means success. Codes 9709, 9707 and 9716 each map to their
                // own fixed toast text, and 9802 shows the server's message. Any other code shows
                // the generic failure text.
                if (response.getCode() == 0) {
                    mHandler.sendEmptyMessage(MSG_ID_REGISTER_SUCCESS);
                } else if (response.getCode() == 9709) {
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "验证码有误").sendToTarget();
                } else if (response.getCode() == 9707) {
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "用户已存在").sendToTarget();
                } else if (response.getCode() == 9716) {
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "手机已存在").sendToTarget();
                } else if (response.getCode() == 9802) {
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, response.getMessage()).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "注册失败").sendToTarget();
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
     * 取得验证码请求
     */
    private void getVerifyCode() {

        // Sends only the phone number and use "2". RetrieverFirstActivity posts to the same
        // endpoint with use "1".
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("mobile", VdsAgent.trackEditTextSilent(mEdit_phone_number).toString());
        paramMap.put("use", "2");

        NetworkManager.getInstance(mActivity).asyncPostRequest(
                APIProtocol.GET_SENG_VCODE, paramMap, null, new JSONInterpret() {
                    @Override
                    public void interpret(String json) {
                        Logger.d("getVerifyCode json---" + json);
                        Response beanResponse = JsonUtil.getResponseBean(json);
                        // Code 0 starts the countdown through the handler, and 9716 gets its own
                        // toast. Any other code gets the generic failure toast.
                        if (beanResponse.getCode() == 0) {
                            mHandler.sendEmptyMessage(MSG_ID_GET_VERIFY_CODE_SUCCESS);

                        } else if (beanResponse.getCode() == 9716) {
                            mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "手机号已注册").sendToTarget();
                        } else {

                            mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "获取验证码失败").sendToTarget();
                        }
                    }

                    @Override
                    public void networkException(NetworkException e) {
                        // Unlike doRegister, this network failure is only toasted; the exception
                        // is not printed.
                        mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_network_exception)).sendToTarget();

                    }

                    @Override
                    public void noNetwork() {
                        mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_no_network)).sendToTarget();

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
     * Handles the three message kinds on the main thread. The activity is taken from the weak
     * reference once, in the constructor, and every case uses the saved act.
     */
    public static class RegisterHandler extends Handler {
        private WeakReference<RegisterActivity> ref;
        private RegisterActivity act;

        RegisterHandler(RegisterActivity registerActivity) {
            ref = new WeakReference<RegisterActivity>(registerActivity);
            act = ref.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ID_REGISTER_SUCCESS:
                    // On success the User carries the plain typed password, not the Base64 form
                    // that was sent. It is returned under "login_after_reg" with RESULT_OK, and
                    // finish hands that result to the screen that started this one for a result.
                    ToastUtil.showToast(act, "注册成功");
                    //user为注册成功后登录的用户信息
                    User user = new User();
                    user.setUserName(VdsAgent.trackEditTextSilent(act.mEdit_username).toString());
                    user.setPassword(VdsAgent.trackEditTextSilent(act.mEdit_password).toString());
                    Intent intent = new Intent();
                    intent.putExtra("login_after_reg", user);
                    act.setResult(RESULT_OK, intent);
                    act.finish();
                    break;
                case MSG_ID_GET_VERIFY_CODE_SUCCESS:
                    // Starts the countdown; setRetryBtn ignores the call if one is already
                    // running.
                    act.setRetryBtn();
                    break;
                case MSG_ID_SHOW_TOAST:
                    // msg.obj must be a String. Every sender of MSG_ID_SHOW_TOAST in this class
                    // passes one.
                    String msgText = (String) msg.obj;
                    ToastUtil.showToast(act, msgText);
                    break;
            }
        }
    }
    /**
     * 获取验证码按钮的倒计时
     */
    private void setRetryBtn() {
        // Counts 60 seconds in 1-second ticks. Each tick shows the whole seconds left by integer
        // division, so 42,700 ms remaining displays as 42. onFinish restores the enabled state,
        // background and default label, and allows a new countdown.
        if (canRetryGetVerifyCode) {
            canRetryGetVerifyCode = false;
            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    mText_get_verify.setEnabled(false);
                    mText_get_verify.setBackgroundResource(R.drawable.icon_verify_unable);
                    mText_get_verify.setText(getString(R.string.register_verify_code_send, (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {

                    mText_get_verify.setEnabled(true);
                    mText_get_verify.setBackgroundResource(R.drawable.icon_verify_code);
                    mText_get_verify.setText("");
                    mText_get_verify.setText(getString(R.string.register_get_verify_code));
                    canRetryGetVerifyCode = true;
                }
            };
            mCountDownTimer.start();

        }
    }

    /*
    验证用户信息
     */
    private boolean verifyInfo() {

        // The checks run in order and stop at the first failure, which shows one toast and returns
        // false. The username must be 2 to 16 chars (String.length, counted in UTF-16 units) and
        // must also be accepted by BaseActivity.limitString.
        if (TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mEdit_username).toString())
                || VdsAgent.trackEditTextSilent(mEdit_username).toString().length() < 2
                || VdsAgent.trackEditTextSilent(mEdit_username).toString().length() > 16) {
            ToastUtil.showToast(mActivity, "用户名为2-16个字符或汉字组成");
            return false;
        } else if (!BaseActivity.limitString(VdsAgent.trackEditTextSilent(mEdit_username).toString())) {
            ToastUtil.showToast(mActivity, "用户名为2-16个字符或汉字组成");
            return false;
        } else if (isNum(VdsAgent.trackEditTextSilent(mEdit_username).toString().substring(0, 1))) {
            ToastUtil.showToast(mActivity, "用户名请勿以数字开头");
            return false;
        } else if (TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mEdit_phone_number).toString()) || !JsonUtil.phoneFormat(VdsAgent.trackEditTextSilent(mEdit_phone_number).toString())) {
            ToastUtil.showToast(mActivity, "请输入正确的电话号码");
            return false;
        } else if (TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mEdit_verify_code).toString())) {
            ToastUtil.showToast(mActivity, "请输入验证码");
            return false;
        } else if (TextUtil.isEmpty(VdsAgent.trackEditTextSilent(mEdit_password).toString()) || VdsAgent.trackEditTextSilent(mEdit_password).toString().length() < 6
                || VdsAgent.trackEditTextSilent(mEdit_password).toString().length() > 16) {
            ToastUtil.showToast(mActivity, "请输入6-16位密码");
            return false;
        }

        return true;
    }

    /*
    是否为数字
     */
    public static boolean isNum(String str) {
        // The whole string must match an optional sign followed by an integer, a decimal, or a
        // bare fraction such as ".5". Since everything after the sign may be empty, a single "7",
        // "+" or "-" returns true, while "." returns false.
        return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }
}
