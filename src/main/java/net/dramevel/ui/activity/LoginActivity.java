/*
 * Signs the user in by username and password, by phone and SMS code, or through a third-party
 * account, and stores the session the server returns. onClick handles every tap. login and
 * snsLogin gather parameters and both end in postLogin, whose callbacks, like those of
 * getVerifyCode and getUserVipInfo, reach the views through LoginHandler. A successful login saves
 * the sid and user id, registers push, fetches the VIP type, broadcasts the login and finishes
 * with RESULT_OK. mIsPhoneLogin picks the form that login reads, canRetryGetVerifyCode and
 * mCountDownTimer hold the code button's 60-second lockout, and mIsRetryLogin sends the user to
 * MainActivity on leaving.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sns.auth.SnsAuth;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.dramevel.R;
import net.dramevel.bean.Response;
import net.dramevel.bean.User;
import net.dramevel.bean.VipInfo;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.Base64;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页：账号密码登录、手机验证码登录、第三方登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handler message ids; each must differ from every other id LoginHandler switches on.
     */
    private static final int MSG_ID_LOGIN_SUCCESS = 0;
    private static final int MSG_ID_GET_VERIFY_CODE_SUCCESS = 1;
    private static final int MSG_ID_GET_USER_VIP_TYPE = 2;
    /**
     * Request code for RegisterActivity, checked again in onActivityResult.
     */
    private static final int REQ_CODE_REGISTER = 100;

    @BindView(R.id.text_register)
    TextView mText_register;
    @BindView(R.id.linear_login_phone)
    LinearLayout mLinear_login_phone;
    @BindView(R.id.linear_login_user)
    LinearLayout mLinear_login_user;
    @BindView(R.id.linear_phone)
    LinearLayout mLinear_phone;
    @BindView(R.id.linear_user)
    LinearLayout mLinear_user;
    @BindView(R.id.img_login_phone)
    ImageView mImg_login_phone;
    @BindView(R.id.img_login_user)
    ImageView mImg_login_user;
    @BindView(R.id.text_login)
    TextView mText_login;
    @BindView(R.id.edit_user)
    EditText mEdit_user;
    @BindView(R.id.edit_password)
    EditText mEdit_password;
    @BindView(R.id.edit_phone_number)
    EditText mEdit_phone_number;
    @BindView(R.id.edit_verify_code)
    EditText mEdit_verify_code;
    @BindView(R.id.text_get_verify)
    TextView mText_verify_code;
    @BindView(R.id.text_retrieve_password)
    TextView mText_retrieve_password;
    @BindView(R.id.text_login_baidu)
    TextView mText_login_baidu;
    @BindView(R.id.text_login_qq)
    TextView mText_login_qq;
    @BindView(R.id.text_login_weibo)
    TextView mText_login_weibo;
    @BindView(R.id.text_login_weixin)
    TextView mText_login_weixin;
    @BindView(R.id.image_left_arrow)
    ImageView mImage_left_arrow;

    /**
     * Built with the activity, so it runs on the looper of the thread that created the activity,
     * the thread on which views may be changed.
     */
    private LoginHandler mHandler = new LoginHandler(this);
    /**
     * Set by switchMode; login reads it to choose between the phone form and the username form.
     */
    private boolean mIsPhoneLogin = false;
    /**
     * Opened after the session was cleared (retry_login) or the password changed (reLogin): the
     * caller is gone, so leaving goes back to the main screen.
     */
    private boolean mIsRetryLogin = false;
    /**
     * False during the 60-second countdown, so the phone field's watcher cannot re-enable the code
     * button early; only onFinish sets it back.
     */
    private boolean canRetryGetVerifyCode = true;
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Either extra counts: retry_login when true, or any non-null reLogin string, even an
        // empty one.
        mIsRetryLogin = getIntent().getBooleanExtra("retry_login", false)
                || getIntent().getStringExtra("reLogin") != null;
        // The screen always opens on the username form.
        switchMode(false);
        setAllListener();
    }

    private void setAllListener() {
        // Every clickable view goes to onClick. The code button starts disabled, and only the
        // phone watcher or the countdown's end enables it.
        View[] views = {mText_register, mLinear_login_phone, mLinear_login_user, mText_login,
                mText_verify_code, mText_retrieve_password, mText_login_baidu, mText_login_qq,
                mText_login_weibo, mText_login_weixin, mImage_left_arrow};
        for (View view : views) {
            view.setOnClickListener(this);
        }
        mText_verify_code.setEnabled(false);
        mText_verify_code.setBackgroundResource(R.drawable.icon_verify_unable);
        mEdit_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is usable only while the number passes phoneFormat and no countdown
                // runs; deleting a digit disables it again.
                boolean valid = JsonUtil.phoneFormat(s.toString()) && canRetryGetVerifyCode;
                mText_verify_code.setEnabled(valid);
                mText_verify_code.setBackgroundResource(valid ? R.drawable.icon_verify_code : R.drawable.icon_verify_unable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_login_phone:
                switchMode(true);
                break;
            case R.id.linear_login_user:
                switchMode(false);
                break;
            case R.id.text_login:
                closeBoard(mActivity);
                login();
                break;
            case R.id.text_get_verify:
                // When the number fails phoneFormat, a toast is shown and no request is sent.
                if (JsonUtil.phoneFormat(mEdit_phone_number.getText().toString())) {
                    getVerifyCode();
                } else {
                    ToastUtil.showToast(mActivity, "请输入正确的手机号");
                }
                break;
            case R.id.text_register:
                // Started for a result so that a finished registration can hand back its account
                // for automatic login.
                startActivityForResult(new Intent(mActivity, RegisterActivity.class), REQ_CODE_REGISTER);
                break;
            case R.id.text_retrieve_password:
                startActivity(new Intent(mActivity, RetrieverFirstActivity.class));
                break;
            case R.id.text_login_qq:
                // The number passed as platform is stored for BindingActivity, and the name serves
                // both as the SnsAuth domain and as the server's domain parameter.
                snsLogin(1, "qq");
                break;
            case R.id.text_login_weixin:
                snsLogin(2, "WeiXin");
                break;
            case R.id.text_login_weibo:
                snsLogin(3, "sinaweibo");
                break;
            case R.id.text_login_baidu:
                snsLogin(4, "baidu");
                break;
            case R.id.image_left_arrow:
                onBackPressed();
                break;
        }
    }

    /**
     * Shows one form and its tab marker. The forms use GONE so the hidden one takes no space,
     * while the markers use INVISIBLE so the tab row keeps its layout.
     */
    private void switchMode(boolean phone) {
        mIsPhoneLogin = phone;
        mLinear_phone.setVisibility(phone ? View.VISIBLE : View.GONE);
        mLinear_user.setVisibility(phone ? View.GONE : View.VISIBLE);
        mImg_login_phone.setVisibility(phone ? View.VISIBLE : View.INVISIBLE);
        mImg_login_user.setVisibility(phone ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册成功后直接用新账号登录
        if (requestCode == REQ_CODE_REGISTER && resultCode == RESULT_OK && data != null) {
            // The returned User fills the username form and login runs with it, going through the
            // same empty-field checks as a manual tap.
            User user = (User) data.getSerializableExtra("login_after_reg");
            if (user != null) {
                switchMode(false);
                mEdit_user.setText(user.getUserName());
                mEdit_password.setText(user.getPassword());
                login();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // For a retry login the main screen is opened first; super.onBackPressed then finishes
        // this screen in either case.
        if (mIsRetryLogin) {
            toMain();
        }
        super.onBackPressed();
    }

    private void toMain() {
        Intent intent = new Intent(mActivity, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward, closes the
        // activities above it and delivers the intent to that instance instead of creating a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 第三方授权：已绑定的账号直接登录，未绑定时去绑定手机号，未授权时提示
     */
    private void snsLogin(final int platform, final String domain) {
        // On authorization the platform is written to BindingActivity's static field and the
        // binding intent is built with nickname, uid and token before the server login; postLogin
        // opens that intent only when the server reports the account unbound.
        SnsAuth.authorize(mActivity, domain, new SnsAuth.Callback() {
            @Override
            public void onAuthorized(String uid, String token, String nickname) {
                BindingActivity.mSnsPlatform = platform;
                Intent intent = new Intent(mActivity, BindingActivity.class);
                intent.putExtra("binding_username", nickname);
                intent.putExtra("binding_uid", uid);
                intent.putExtra("binding_token", token);
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("domain", domain);
                paramMap.put("domain_uid", uid);
                paramMap.put("access_token", token);
                postLogin(APIProtocol.KOO_THIRD_LOGIN, paramMap, intent);
            }

            @Override
            public void onNotAuthorized(String platformName) {
                // Only a toast is shown; the screen stays as it was.
                ToastUtil.showToast(mActivity, "授权失败");
            }
        });
    }

    private void login() {
        HashMap<String, String> paramMap = new HashMap<>();
        String url;
        // In phone mode the number must pass phoneFormat and the code must be non-empty; otherwise
        // a toast is shown and no request is sent.
        if (mIsPhoneLogin) {
            String mobile = mEdit_phone_number.getText().toString();
            String code = mEdit_verify_code.getText().toString();
            if (!JsonUtil.phoneFormat(mobile)) {
                ToastUtil.showToast(mActivity, "请输入正确的手机号");
                return;
            } else if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(mActivity, "请输入验证码");
                return;
            }
            paramMap.put("mobile", mobile);
            paramMap.put("verify_code", code);
            url = APIProtocol.URL_LOGIN_MOBILE;
        } else {
            // The username is trimmed but the password is sent exactly as typed, Base64-encoded
            // from its bytes in the platform's default charset.
            String username = mEdit_user.getText().toString().trim();
            String password = mEdit_password.getText().toString();
            if (TextUtils.isEmpty(username)) {
                ToastUtil.showToast(mActivity, "请输入用户名");
                return;
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast(mActivity, "请输入密码");
                return;
            }
            paramMap.put("username", username);
            paramMap.put("password", new String(Base64.encode(password.getBytes())));
            url = APIProtocol.URL_LOGIN;
        }
        // No binding intent is passed, so a 9746 reply here is shown as an ordinary error.
        postLogin(url, paramMap, null);
    }

    /**
     * A third-party sign-in (binding not null) whose account is not bound yet (9746) goes on to
     * binding a phone.
     */
    private void postLogin(String url, HashMap<String, String> paramMap, final Intent binding) {
        NetworkManager.getInstance(mActivity).asyncPostRequest(url, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("login interpret json---" + json);
                Response response = JsonUtil.getResponseBean(json);
                // Code 0 means the same reply carries the user, which is parsed and passed to the
                // handler.
                if (response.getCode() == 0) {
                    mHandler.obtainMessage(MSG_ID_LOGIN_SUCCESS, User.fromJsonByObj(json)).sendToTarget();
                } else if (binding != null && response.getCode() == 9746) {
                    // The binding screen replaces this one straight from the callback, without
                    // going through the handler.
                    startActivity(binding);
                    finish();
                } else {
                    // Shows the server's message, or "登录失败" when that message is empty or null,
                    // since TextUtils.isEmpty covers both.
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, TextUtils.isEmpty(response.getMessage())
                            ? "登录失败" : response.getMessage()).sendToTarget();
                }
            }

            @Override
            public void networkException(NetworkException e) {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_no_network)).sendToTarget();
            }

            // The progress and sid callbacks are left empty, so nothing is shown while the request
            // runs.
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

    private void getVerifyCode() {
        HashMap<String, String> paramMap = new HashMap<>();
        // The number is read again at send time, and "use" goes out as the fixed value "3".
        paramMap.put("mobile", mEdit_phone_number.getText().toString());
        paramMap.put("use", "3");
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.GET_SENG_VCODE, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getVerifyCode json---" + json);
                Response response = JsonUtil.getResponseBean(json);
                if (response.getCode() == 0) {
                    // Success starts the countdown through the handler; a failure only shows a
                    // toast and leaves the button usable.
                    mHandler.sendEmptyMessage(MSG_ID_GET_VERIFY_CODE_SUCCESS);
                } else {
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, TextUtils.isEmpty(response.getMessage())
                            ? "获取验证码失败" : response.getMessage()).sendToTarget();
                }
            }

            @Override
            public void networkException(NetworkException e) {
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
     * 获取vip类型，保存后购物车和订单按svip价格显示
     */
    private void getUserVipInfo() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("userId", PreferencesUtil.getUserId());
        // Uses the application context, so the request is not tied to this activity, which may
        // already be finished when the reply comes.
        NetworkManager.getInstance(getApplicationContext()).asyncPostRequest(APIProtocol.GET_USER_VIP_TYPE, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String jsonStr) {
                Logger.d("getUserVipInfo interpret---" + jsonStr);
                try {
                    VipInfo vipInfo = VipInfo.getVipInfo(jsonStr);
                    // Success here means the reply's "state" field is 0 (the Response code is not
                    // checked) and a VipInfo was parsed. A missing or non-integer state throws
                    // JSONException, which is logged, and the reply is dropped.
                    if (new JSONObject(jsonStr).getInt("state") == 0 && vipInfo != null) {
                        mHandler.obtainMessage(MSG_ID_GET_USER_VIP_TYPE, vipInfo.getVipType()).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures write nothing to the stored VIP info.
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

    private static class LoginHandler extends Handler {
        private WeakReference<LoginActivity> ref;

        LoginHandler(LoginActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity act = ref.get();
            // act may be null once the activity has been collected; only the cases that need it
            // check for that.
            switch (msg.what) {
                case MSG_ID_LOGIN_SUCCESS:
                    User user = (User) msg.obj;
                    // The session is saved before the null check, so a reply that arrives after
                    // the activity is gone still leaves the user logged in.
                    PreferencesUtil.setSid(user.getSid());
                    PreferencesUtil.setUserId(user.getUserId());
                    if (act == null) {
                        break;
                    }
                    // Order matters: push registration and the VIP request use the ids just
                    // stored, the broadcast reaches any registered receiver of
                    // personal_login_action, and the result is set before finish so the caller
                    // sees RESULT_OK.
                    act.setPushId(user.getUserId(), user.getSid());
                    // The VIP reply only writes preferences, so it may arrive after finish().
                    act.getUserVipInfo();
                    act.sendBroadcast(new Intent("personal_login_action"));
                    ToastUtil.showToast(act, "登录成功");
                    if (act.mIsRetryLogin) {
                        act.toMain();
                    }
                    act.setResult(RESULT_OK);
                    act.finish();
                    break;
                case MSG_ID_GET_USER_VIP_TYPE:
                    // Needs no activity, so the VIP type is stored even after the login screen has
                    // finished.
                    PreferencesUtil.setVipInfo((String) msg.obj);
                    break;
                case MSG_ID_GET_VERIFY_CODE_SUCCESS:
                    if (act != null) {
                        act.setRetryBtn();
                    }
                    break;
                case MSG_ID_SHOW_TOAST:
                    if (act != null) {
                        ToastUtil.showToast(act, (String) msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * 获取验证码按钮的倒计时
     */
    private void setRetryBtn() {
        // The flag stops a second successful request from starting a second timer while one is
        // running.
        if (canRetryGetVerifyCode) {
            canRetryGetVerifyCode = false;
            // Counts down 60000 ms in 1000 ms ticks; the label shows millisUntilFinished / 1000,
            // so 59400 ms left shows as 59 seconds.
            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick sets the disabled look again and updates the seconds in the label.
                    mText_verify_code.setEnabled(false);
                    mText_verify_code.setBackgroundResource(R.drawable.icon_verify_unable);
                    mText_verify_code.setText(getString(R.string.register_verify_code_send, (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    // The button is re-enabled whatever the phone field now holds; the watcher
                    // checks the number again only on the next edit.
                    canRetryGetVerifyCode = true;
                    mText_verify_code.setEnabled(true);
                    mText_verify_code.setBackgroundResource(R.drawable.icon_verify_code);
                    mText_verify_code.setText(getString(R.string.register_get_verify_code));
                }
            };
            mCountDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its ticks from touching this activity's views after it is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
