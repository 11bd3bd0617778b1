/*
 * Settings screen that shows the cache size, the masked phone number and nickname, and a switch
 * for downloading without Wi-Fi, and routes taps to other screens or to confirmation dialogs. User
 * info and logout go out as async POST requests carrying the stored sid. Their callbacks hand
 * results to SettingHandler as messages, and the handler then updates views or shows a toast.
 * Clearing the cache deletes the cache directory and re-reads its size. Logging out sends the
 * logout request, clears stored preferences and opens the login screen.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.widget.Interface.GKExternalInterface;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.dramevel.R;
import net.dramevel.bean.Response;
import net.dramevel.bean.User;
import net.dramevel.common.CacheConfig;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.dramevel.widget.CustomAlertDialog;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;
import net.koolearn.lib.net.Utils.FileSizeUtil;
import net.koolearn.lib.net.Utils.FileTools;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.relative_revise_password) RelativeLayout mRelative_revise_password;
    @BindView(R.id.relative_my_info) RelativeLayout mRelative_my_info;
    @BindView(R.id.text_phone_number) TextView mText_phone_number;
    @BindView(R.id.text_nickname) TextView mText_nickname;
    @BindView(R.id.relative_third_login) RelativeLayout mRelative_third_login;
    @BindView(R.id.text_cache) TextView mText_cache;
    @BindView(R.id.relative_clear_cache) RelativeLayout mRelative_clear_cache;
    @BindView(R.id.relative_about_me) RelativeLayout mRelative_about_me;
    @BindView(R.id.text_logout) TextView mText_logout;
    @BindView(R.id.switch_net) Switch mSwitch_net;

    /**
     * Created during field initialisation, so the no-argument Handler binds to the looper of the
     * thread that constructs the activity. Network callbacks post here instead of touching views
     * themselves.
     */
    private SettingHandler mHandler = new SettingHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // The label shows the size of the cache directory as formatted by FileSizeUtil. The same
        // value is computed a second time only for the debug log.
        mText_cache.setText(FileSizeUtil.getAutoFileOrFilesSize(CacheConfig.getCachePath(mActivity)));
        Logger.d("text_cache---" + FileSizeUtil.getAutoFileOrFilesSize(CacheConfig.getCachePath(mActivity)));
        // The request starts after the views are bound, because its result is later written into
        // the phone and nickname fields.
        getUserInfo();
        setAllListener();
    }

    private void setAllListener() {
        mRelative_revise_password.setOnClickListener(this);
        mRelative_my_info.setOnClickListener(this);
        mRelative_third_login.setOnClickListener(this);
        mRelative_clear_cache.setOnClickListener(this);
        mRelative_about_me.setOnClickListener(this);
        mText_logout.setOnClickListener(this);
        // The switch is set from the stored preference before the listener is attached, so loading
        // the saved value does not write it straight back. After that, each toggle is saved at
        // once.
        mSwitch_net.setChecked(PreferencesUtil.getCanDownloadNoWifi());
        mSwitch_net.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                PreferencesUtil.setCanDownloadNoWifi(isChecked);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Any exception from starting a screen or building a dialog is swallowed, so a tap that
        // fails does nothing visible.
        try {
            switch (v.getId()) {
                case R.id.relative_my_info:
                    startActivity(new Intent(mActivity, MyInfoActivity.class));
                    break;
                case R.id.relative_revise_password:
                    startActivity(new Intent(mActivity, RevisePasswordActivity.class));
                    break;
                case R.id.relative_third_login:
                    startActivity(new Intent(mActivity, BindingMessageActivity.class));
                    break;
                case R.id.relative_clear_cache:
                    try {
                        showCleanCacheDialog();
                    } catch (Exception ignored) {
                    }
                    break;
                case R.id.relative_about_me:
                    startActivity(new Intent(mActivity, ActivityAbout.class));
                    break;
                case R.id.text_logout:
                    showLogoutDialog();
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    private void getUserInfo() {
        // The stored sid is the only request parameter.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.URL_GET_USER_INFO, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getUserInfo interpret json---" + json);
                Response beanResponse = JsonUtil.getResponseBean(json);
                // Only a response whose code is 0 is parsed into a User and passed on. Any other
                // code, and every failure callback below, leaves the fields as they were.
                if (beanResponse.getCode() == 0) {
                    User user = User.fromJsonByObj(json);
                    Logger.d("get UserInfo --- " + user.toString());
                    // The user travels as the message object. SettingHandler casts it back and
                    // fills the views on the handler's thread.
                    mHandler.obtainMessage(SettingHandler.GET_INFO, user).sendToTarget();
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

    private void showCleanCacheDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(mActivity, 0.25);
        dialog.show(
                "即将清除缓存",
                "确定要清除缓存?",
                "确定",
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Deletes the cache directory on disk, shows the toast, then calls
                        // GKExternalInterface.cleanCache(). The size label is refreshed last so
                        // that it reflects what is left after deletion.
                        FileTools.deleteDirectory(new File(CacheConfig.getCachePath(mActivity) + "/"));
                        ToastUtil.showToast(mActivity, "缓存已清除");
                        GKExternalInterface.cleanCache();
                        mText_cache.setText(FileSizeUtil.getAutoFileOrFilesSize(CacheConfig.getCachePath(mActivity)));
                        dialog.dismiss();
                    }
                },
                "取消",
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        dialog.dismiss();
                    }
                });
    }

    private void showLogoutDialog() {
        try {
            final CustomAlertDialog dialog = new CustomAlertDialog(mActivity, 0.25);
            dialog.show(
                    "退出登录",
                    "确定退出账号？",
                    "确定",
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // logout() must run before PreferencesUtil.clearData(), because it
                            // reads the sid into its request parameters at call time. The request
                            // itself completes asynchronously.
                            logout();
                            PreferencesUtil.clearData();
                            Intent intent_reLogin = new Intent(mActivity, LoginActivity.class);
                            intent_reLogin.putExtra("retry_login", true);
                            startActivity(intent_reLogin);
                            dialog.dismiss();
                            finish();
                        }
                    },
                    "取消",
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            dialog.dismiss();
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    private void logout() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.URL_LOGOUT, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                // A reply is only logged; nothing on screen depends on it.
                Logger.d("logout interpret json---" + json);
            }

            @Override
            public void networkException(NetworkException e) {
                // Both failure callbacks send NETWORK_FAIL with a resource string, which the
                // handler shows as a toast.
                mHandler.obtainMessage(SettingHandler.NETWORK_FAIL, getResources().getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(SettingHandler.NETWORK_FAIL, getResources().getString(R.string.code_no_network)).sendToTarget();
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

    private static class SettingHandler extends Handler {

        /**
         * Distinct message codes for the two kinds of work the handler does.
         */
        private static final int GET_INFO = 1005;
        private static final int NETWORK_FAIL = 1000;
        private WeakReference<SettingActivity> ref;
        /**
         * Holds the activity read from the weak reference when the handler is created.
         * handleMessage uses this field for all view and toast work.
         */
        private SettingActivity act;

        SettingHandler(SettingActivity activity) {
            super();
            ref = new WeakReference<>(activity);
            act = ref.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_INFO:
                    User user = (User) msg.obj;
                    if (user != null) {
                        // Each field is set only when its value is non-empty, so an empty value
                        // keeps whatever the layout already showed.
                        if (!TextUtils.isEmpty(user.getMobile_number())) {
                            // Masks the middle four of eleven consecutive digits: for example,
                            // 12345678901 becomes 123****8901. A value without eleven consecutive
                            // digits is shown unchanged.
                            act.mText_phone_number.setText(user.getMobile_number().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                        }
                        if (!TextUtils.isEmpty(user.getUserName())) {
                            act.mText_nickname.setText(user.getUserName());
                        }
                    }
                    break;
                case NETWORK_FAIL:
                    // msg.obj is the message string chosen by logout()'s failure callbacks.
                    ToastUtil.showToast(act, (String) msg.obj);
                    break;
            }
        }
    }

}
