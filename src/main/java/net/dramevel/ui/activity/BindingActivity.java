/*
 * Links a third-party sign-in account to a phone number. The user enters a phone number, requests
 * a verification code, types it in, and submits a bind-and-login request carrying the uid,
 * username and token from the launching intent. Each network callback hands its outcome to
 * BindingHandler as a Message. The handler shows toasts, starts the resend countdown, saves sid
 * and user id to preferences and switches to MainActivity. A successful login chains requests in
 * order: the bind login yields sid and user_id, the user-info request yields a User, and, only
 * when no VIP info is stored yet, a VIP-type request reads sid and user id back from preferences.
 */
package net.dramevel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.dramevel.R;
import net.dramevel.bean.Response;
import net.dramevel.bean.User;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方账号绑定手机号登录
 */
public class BindingActivity extends BaseActivity {

    /**
     * Message ids for the handler; MSG_ID_SHOW_TOAST is used separately for a toast whose obj is
     * the String to show.
     */
    private static final int MSG_ID_GET_VERIFY_CODE_SUCCESS = 0;
    /**
     * MSG_ID_GET_USERINFO carries a User whose sid has been set, and MSG_ID_GET_USER_VIP_TYPE
     * carries the vipType String.
     */
    private static final int MSG_ID_GET_USERINFO = 1;
    private static final int MSG_ID_GET_USER_VIP_TYPE = 2;

    @BindView(R.id.text_bind_platform)
    TextView mText_bind_platform;
    @BindView(R.id.text_bind_username)
    TextView mText_bind_username;
    @BindView(R.id.edit_phone_number)
    EditText mEdit_phone_number;
    @BindView(R.id.edit_verify_code)
    EditText mEdit_verify_code;
    @BindView(R.id.text_get_verify)
    TextView mText_get_verify;
    @BindView(R.id.text_binding)
    TextView mText_binding;

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, and every message posted from the network callbacks is handled there.
     */
    private BindingHandler mHandler = new BindingHandler(this);
    /**
     * Domain name sent with the bind request; it stays empty unless mSnsPlatform is 1 to 4 when
     * onCreate runs.
     */
    private String mDomain = "";
    private String mDomain_uid = "";
    private String mDomain_uname = "";
    private String mAccess_token = "";
    /**
     * Only read here; -1, or any value other than 1 to 4, leaves mDomain empty and the platform
     * label as the layout sets it.
     */
    public static int mSnsPlatform = -1;
    /**
     * False while a resend countdown runs, so a second success message can't start a second timer.
     */
    private boolean canRetryGetVerifyCode = true;
    /**
     * Null until the first verification code is sent; kept so onDestroy can cancel it.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        // Fills the @BindView fields, so it must run after setContentView and before any view
        // access below, including setAllListener.
        ButterKnife.bind(this);

        // Any of these extras can be absent, giving null; the username is null-checked before it is
        // shown, the uid and token before the bind request.
        mDomain_uname = this.getIntent().getStringExtra("binding_username");
        mDomain_uid = this.getIntent().getStringExtra("binding_uid");
        mAccess_token = this.getIntent().getStringExtra("binding_token");
        if(mDomain_uname != null) {
            mText_bind_username.setText(mDomain_uname);
        }

        // Maps platform codes 1 to 4 to a label and to the domain string that thirdLogin sends;
        // that string also picks the toast for the platform-specific error codes.
        if(mSnsPlatform != -1) {
            if(mSnsPlatform == 1) {
                mText_bind_platform.setText("QQ账号");
                mDomain = "qq";
            } else if (mSnsPlatform == 2) {
                mText_bind_platform.setText("微信账号");
                mDomain = "WeiXin";
            } else if (mSnsPlatform == 3) {
                mText_bind_platform.setText("新浪微博账号");
                mDomain = "sinaweibo";
            } else if (mSnsPlatform == 4) {
                mText_bind_platform.setText("百度账号");
                mDomain = "baidu";
            }
        }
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

    /**
     * Wires three inputs: the phone field enables or disables the send-code button, the send-code
     * button requests a code, and the bind button submits the login.
     */
    private void setAllListener() {
        mText_get_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here, because the watcher below already disables the
                // button for text that JsonUtil.phoneFormat rejects.
                if (!TextUtils.isEmpty(mEdit_phone_number.getText().toString())) {
                    closeBoard(mActivity);
                    getVerifyCode();
                } else {
                    ToastUtil.showToast(mActivity, "手机号不能为空");
                }

            }
        });

        mText_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mEdit_verify_code.getText().toString())) {
                    ToastUtil.showToast(mActivity, getString(R.string.retrieve_password_hint_input_verify_code));
                    return;
                }
                // With an empty uid or token the tap does nothing and shows no toast.
                if (!TextUtils.isEmpty(mDomain_uid) && !TextUtils.isEmpty(mAccess_token)) {
                    thirdLogin();
                }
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
                // Runs after every edit, so the button state follows the whole current text as
                // judged by JsonUtil.phoneFormat.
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
     * Sends the bind-and-login request; the phone number and code are read from the fields at the
     * moment of the call.
     */
    private void thirdLogin() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("domain", mDomain);
        paramMap.put("domain_uid", mDomain_uid);
        paramMap.put("domain_uname", mDomain_uname);
        paramMap.put("access_token", mAccess_token);
        paramMap.put("mobile", mEdit_phone_number.getText().toString());
        paramMap.put("verify_code", mEdit_verify_code.getText().toString());
        paramMap.put("use", "4");
        Logger.d("domain---" + mDomain + "  domain_uid---" + mDomain_uid + "   domain_uname---" + mDomain_uname +
                "  mobile---" + mEdit_phone_number.getText().toString());
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.KOO_THIRD_LOGIN, paramMap, null, new JSONInterpret() {
            @Override
            public void cancelProgress() {
            }

            @Override
            public void launchProgress() {
            }

            @Override
            public void interpret(String json) {
                Logger.d("thirdLogin json---" + json);
                Response response = JsonUtil.getResponseBean(json);
                // Code 0 continues the chain; each other listed code posts a toast, and any other
                // code ends with no feedback.
                if (response.getCode() == 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        String sid = jsonObj.getString("sid");
                        String user_id = jsonObj.getString("user_id");
                        // The push id is set from user_id and sid before the user-info request,
                        // which needs only sid.
                        setPushId(user_id, sid);
                        getUserInfo(sid);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.getCode() == 9745) {
                    // When mDomain is empty because no platform was chosen, none of these branches
                    // matches and no toast is shown; the same holds for the code 9744 branches
                    // below.
                    if (mDomain.equals("qq")) {
                        mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "该手机号已绑定过其他的QQ账号，您可以直接用手机号登录").sendToTarget();
                    } else if (mDomain.equals("baidu")) {
                        mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "该手机号已绑定过其他的百度账号，您可以直接用手机号登录").sendToTarget();
                    } else if (mDomain.equals("sinaweibo")) {
                        mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "该手机号已绑定过其他的新浪微博账号，您可以直接用手机号登录").sendToTarget();
                    } else if (mDomain.equals("WeiXin")) {
                        mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "该手机号已绑定过其他的微信账号，您可以直接用手机号登录").sendToTarget();
                    }
                } else if (response.getCode() == 9724) {
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "验证码失效，请重新获取").sendToTarget();
                } else if (response.getCode() == 9744) {
                    if (mDomain.equals("qq")) {
                        mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "该QQ已绑定新东方在线账号，需解绑后再与酷学账号绑定").sendToTarget();
                    } else if (mDomain.equals("baidu")) {
                        mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "该百度已绑定新东方在线账号，需解绑后再与酷学账号绑定").sendToTarget();
                    } else if (mDomain.equals("sinaweibo")) {
                        mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "该新浪微博已绑定新东方在线账号，需解绑后再与酷学账号绑定").sendToTarget();
                    } else if (mDomain.equals("WeiXin")) {
                        mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "该微信已绑定新东方在线账号，需解绑后再与酷学账号绑定").sendToTarget();
                    }
                } else if(response.getCode() == 9709) {
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, mActivity.getResources().getString(R.string.verfiy_error)).sendToTarget();
                }

            }

            @Override
            public void networkException(NetworkException e) {
                // Toasts go through mHandler, so they are shown on the handler's thread whatever
                // thread runs this callback.
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void sidInvalid() {
            }
        });
    }

    /**
     * Fetches the profile for a fresh sid; only a code-0 reply produces a message, and every other
     * outcome is silent and leaves the user on this screen.
     */
    private void getUserInfo(final String sid) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sid", sid);

        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.URL_GET_USER_INFO, paramMap, null, new JSONInterpret() {
            @Override
            public void cancelProgress() {
            }

            @Override
            public void launchProgress() {
            }

            @Override
            public void interpret(String json) {
                Logger.d("getUserInfo interpret json---" + json);
                Response response = JsonUtil.getResponseBean(json);
                if (response.getCode() == 0) {
                    User user = User.fromJsonByObj(json);
                    // The sid from the login reply is attached so the handler can save it
                    // alongside the user id.
                    user.setSid(sid);
                    Logger.d("get UserInfo --- " + user.toString());
                    mHandler.obtainMessage(MSG_ID_GET_USERINFO, user).sendToTarget();
                }

            }

            @Override
            public void networkException(NetworkException e) {
            }

            @Override
            public void noNetwork() {
            }

            @Override
            public void sidInvalid() {
            }
        });
    }

    /**
     * Takes sid and user id from preferences, so it must run after the handler has stored them for
     * the new login.
     */
    private void getUserVipInfo() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        paramMap.put("userId", PreferencesUtil.getUserId());

        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.GET_USER_VIP_TYPE, paramMap, null, new net.koolearn.lib.net.JSONInterpret() {
            @Override
            public void interpret(String jsonStr) {
                Logger.d("getUserVipInfo interpret---" + jsonStr);
                try {
                    // "content" and then "data" are JSON strings that are parsed again, giving
                    // content -> data -> vipType.
                    JSONObject allObj = new JSONObject(jsonStr);
                    int state = allObj.getInt("state");
                    // A non-zero state, or a parse failure at any of the three levels, leaves the
                    // stored VIP info unchanged.
                    if(state == 0) {
                        String content = allObj.getString("content");
                        JSONObject contentObj = new JSONObject(content);
                        String data = contentObj.getString("data");
                        JSONObject vipObj = new JSONObject(data);
                        String vipType = vipObj.getString("vipType");
                        mHandler.obtainMessage(MSG_ID_GET_USER_VIP_TYPE, vipType).sendToTarget();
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
            public void sidInvalid() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void launchProgress() {

            }
        });

    }

    /**
     * Asks the server to send a verification code to the typed number; the reply decides whether
     * the resend countdown starts.
     */
    private void getVerifyCode() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("mobile", mEdit_phone_number.getText().toString());
        paramMap.put("use", "4");
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.URL_SENG_VCODE, paramMap, null, new JSONInterpret() {
            @Override
            public void cancelProgress() {
            }

            @Override
            public void launchProgress() {
            }

            @Override
            public void interpret(String json) {
                Logger.d("getVerifyCode json---" + json);
                Response response = JsonUtil.getResponseBean(json);
                // Only success starts the resend countdown; the one listed error code gets a
                // toast, and other codes are silent.
                if (response.getCode() == 0) {
                    mHandler.sendEmptyMessage(MSG_ID_GET_VERIFY_CODE_SUCCESS);
                } else if (response.getCode() == 9716) {
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "该手机号已存在").sendToTarget();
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
            public void sidInvalid() {
            }
        });
    }

    /**
     * Dispatches on msg.what; every network outcome in this class reaches the UI and preferences
     * through it.
     */
    private static class BindingHandler extends Handler {
        private WeakReference<BindingActivity> ref;
        /**
         * Read once from ref at construction and used by every case that needs the activity.
         */
        private BindingActivity act;

        BindingHandler(BindingActivity activity) {
            this.ref = new WeakReference<BindingActivity>(activity);
            act = ref.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ID_GET_VERIFY_CODE_SUCCESS:
                    act.setRetryBtn();
                    break;
                case MSG_ID_SHOW_TOAST:
                    ToastUtil.showToast(act, (String) msg.obj);
                    break;
                case MSG_ID_GET_USERINFO:
                    User user = (User) msg.obj;
                    // Both values are stored before getUserVipInfo, which reads them back from
                    // preferences.
                    PreferencesUtil.setSid(user.getSid());
                    PreferencesUtil.setUserId(user.getUserId());

                    //判断是否是vip学员
                    if(TextUtils.isEmpty(PreferencesUtil.getVipInfo())) {
                        act.getUserVipInfo();
                    }

                    // Login is complete here: MainActivity opens and this screen finishes, and
                    // onDestroy then cancels any running countdown.
                    Intent intent_main = new Intent(act, MainActivity.class);
                    act.startActivity(intent_main);
                    act.finish();
                    break;
                case MSG_ID_GET_USER_VIP_TYPE:
                    String vipType = (String) msg.obj;
                    PreferencesUtil.setVipInfo(vipType);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts a 60-second countdown with 1-second ticks that keeps the send-code button disabled
     * and shows the seconds left. For example, 42500 ms remaining shows 42 through integer
     * division. onFinish restores the button and the flag.
     */
    private void setRetryBtn() {
        if (canRetryGetVerifyCode) {
            canRetryGetVerifyCode = false;
            mCountDownTimer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    mText_get_verify.setEnabled(false);
                    mText_get_verify.setBackgroundResource(R.drawable.icon_verify_unable);
                    mText_get_verify.setText(getString(R.string.register_verify_code_send,
                            millisUntilFinished / 1000));
                }

                public void onFinish() {
                    mText_get_verify.setEnabled(true);
                    mText_get_verify.setBackgroundResource(R.drawable.icon_verify_code);
                    mText_get_verify.setText("");
                    mText_get_verify.setText(getString(R.string.register_get_verify_code));
                    // Lets the next successful send start a new countdown.
                    canRetryGetVerifyCode = true;
                }
            };
            mCountDownTimer.start();
        }
    }

    /**
     * Hides the soft keyboard of the activity's window, and only when the input method manager
     * reports it is active.
     */
    public static void closeBoard(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the decor view of mContext cast to Activity, so callers must
        // pass an Activity or the cast fails.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }
}
