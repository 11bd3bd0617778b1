/*
 * Loads the signed-in user's profile with one POST request and fills four text views with it.
 * onCreate finds the views, then calls getUserInfo straight away. The network callbacks never
 * touch views themselves; they post messages to InfoHandler, which does all view updates, toasts
 * and the logout path on the thread that created the handler. The handler holds the activity only
 * weakly, so a reply that arrives after the activity is collected is dropped.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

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

/**
 * 我的资料：昵称、手机号、姓名、地址
 */
public class MyInfoActivity extends BaseActivity {

    /**
     * What code of the message that carries the User parsed from a successful reply in msg.obj.
     */
    private static final int MSG_ID_GET_INFO = 0;

    private TextView mText_nickname;
    private TextView mText_phone_number;
    private TextView mText_real_name;
    private TextView mText_address;
    /**
     * Created during field initialisation, on the thread that builds the activity, which for an
     * Activity is the main thread. Messages sent from any callback thread are handled there.
     */
    private InfoHandler mHandler = new InfoHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        mText_nickname = findViewById(R.id.text_nickname);
        mText_phone_number = findViewById(R.id.text_phone_number);
        mText_real_name = findViewById(R.id.text_real_name);
        mText_address = findViewById(R.id.text_address);
        // Called after all four views are found, because the reply is applied to these fields.
        getUserInfo();
    }

    /**
     * Posts the stored session id as "sid". Each outcome becomes one message to mHandler: code 0
     * sends the parsed User, any other code sends the server's message as a toast, and network
     * failure or no network send a fixed string. An invalid session sends MSG_ID_SID_INVALID. The
     * progress callbacks are empty, so no loading indicator is shown.
     */
    private void getUserInfo() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.URL_GET_USER_INFO, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getUserInfo interpret json---" + json);
                Response response = JsonUtil.getResponseBean(json);
                // Only code 0 counts as success. The same json is read twice, once for the status
                // and once into a User.
                if (response.getCode() == 0) {
                    mHandler.obtainMessage(MSG_ID_GET_INFO, User.fromJsonByObj(json)).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_ID_SHOW_TOAST, response.getMessage()).sendToTarget();
                }
            }

            @Override
            public void networkException(NetworkException e) {
                // The string is resolved here on the activity, so the message already carries the
                // final text.
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_network_exception)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_no_network)).sendToTarget();
            }

            @Override
            public void sidInvalid() {
                mHandler.sendEmptyMessage(MSG_ID_SID_INVALID);
            }

            @Override
            public void launchProgress() {
            }

            @Override
            public void cancelProgress() {
            }
        });
    }

    private static class InfoHandler extends Handler {
        private WeakReference<MyInfoActivity> ref;

        InfoHandler(MyInfoActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the activity has been collected; the message is then ignored.
            MyInfoActivity act = ref.get();
            if (act == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ID_GET_INFO:
                    User user = (User) msg.obj;
                    act.mText_nickname.setText(user.getUserName());
                    if (!TextUtils.isEmpty(user.getMobile_number())) {
                        // Masks the middle four of eleven consecutive digits, e.g. 13812345678
                        // becomes 138****5678. A number without such a run is shown unchanged. An
                        // empty number leaves the view's layout text in place.
                        act.mText_phone_number.setText(user.getMobile_number().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    }
                    act.mText_real_name.setText(user.getReal_name());
                    // Province, city, district and street are joined with spaces, and blank parts
                    // are skipped.
                    act.mText_address.setText(join(user.getProvince(), user.getCity(), user.getDistrict(), user.getAddress()));
                    break;
                case MSG_ID_SHOW_TOAST:
                    ToastUtil.showToast(act, (String) msg.obj);
                    break;
                case MSG_ID_SID_INVALID:
                    ToastUtil.showToast(act, act.getString(R.string.code_9708));
                    // Stored preferences are cleared before login opens with retry_login set.
                    // finish removes this screen, so Back does not return to it.
                    PreferencesUtil.clearData();
                    Intent intent = new Intent(act, LoginActivity.class);
                    intent.putExtra("retry_login", true);
                    act.startActivity(intent);
                    act.finish();
                    break;
            }
        }
    }

    /**
     * Joins the non-empty parts in argument order with single spaces; null and empty parts leave
     * no gap. Example: ("A", null, "", "B") gives "A B", and all blank parts give "".
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                // A space goes before every part except the first one appended, so there is no
                // leading or trailing space.
                sb.append(sb.length() == 0 ? "" : " ").append(part);
            }
        }
        return sb.toString();
    }
}
