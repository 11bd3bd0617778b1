/*
 * Lets a signed-in user change the password. The submit button validates three entries,
 * doModifyPassword posts the old and new password with the stored sid, and the callbacks report
 * back through ReviseHandler messages. On success the handler clears the fields, shows a toast,
 * sends a logout request, wipes stored preferences and starts LoginActivity with a reLogin extra
 * before finishing. Failure paths post toast text in msg.obj, while an invalid session posts its
 * own message id.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;
import net.koolearn.lib.net.Utils.TextUtil;

public class RevisePasswordActivity extends BaseActivity {

  @BindView(R.id.text_submit)
  TextView mText_submit;

  @BindView(R.id.edit_old_password)
  EditText mEdit_old_password;

  @BindView(R.id.edit_new_password)
  EditText mEdit_new_password;

  @BindView(R.id.edit_confirm_password)
  EditText mEdit_confirm_password;

  /**
   * Built during field initialization, before onCreate, on the thread that constructs the
   * activity; its handleMessage runs on that thread's looper.
   */
  private ReviseHandler mHandler = new ReviseHandler(this);

  /**
   * Message 0 means success, MSG_ID_SHOW_TOAST carries a toast String in msg.obj, and
   * MSG_ID_SID_INVALID means the session is invalid.
   */
  private static final int MSG_ID_MODIFY_SUCCESS = 0;

  private static class ReviseHandler extends Handler {
    private WeakReference<RevisePasswordActivity> ref;
    private RevisePasswordActivity act;

    ReviseHandler(RevisePasswordActivity activity) {
      ref = new WeakReference<>(activity);
      act = ref.get();
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Any MSG_ID_SHOW_TOAST message must carry a String obj or the cast below throws;
      // MSG_ID_SID_INVALID needs no obj.
      switch (msg.what) {
        case MSG_ID_MODIFY_SUCCESS:
          // Success order matters: inputs are cleared and the toast shown, then logout builds its
          // request, and only then does clearData wipe preferences.
          act.mEdit_old_password.setText("");
          act.mEdit_new_password.setText("");
          act.mEdit_confirm_password.setText("");
          ToastUtil.showToast(act, act.getString(R.string.password_success));
          // 登出
          act.logout();
          PreferencesUtil.clearData();
          Intent intent_reLogin = new Intent(act.mActivity, LoginActivity.class);
          intent_reLogin.putExtra("reLogin", "reLogin");
          act.startActivity(intent_reLogin);
          act.finish();
          break;
        case MSG_ID_SHOW_TOAST:
          ToastUtil.showToast(act, (String) msg.obj);
          break;
        case MSG_ID_SID_INVALID:
          ToastUtil.showToast(act, act.getString(R.string.code_9708));
          break;
        default:
          break;
      }
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_retrieve);

    ButterKnife.bind(this);

    mText_submit.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Checks run in order and stop at the first failure: old, new and confirm must be
        // non-empty, new must be 6 to 16 long, new must equal confirm, and new must differ from
        // old. For example, old "abc123" with new "abc12" fails the length check before any match
        // test.
        if (TextUtil.isEmpty(VdsAgent.trackEditTextSilent(mEdit_old_password).toString())) {
          ToastUtil.showToast(mActivity, getString(R.string.modify_password_input_old_toast));
        } else if (TextUtil.isEmpty(VdsAgent.trackEditTextSilent(mEdit_new_password).toString())) {
          ToastUtil.showToast(mActivity, getString(R.string.modify_password_input_new_toast));
        } else if (TextUtil.isEmpty(VdsAgent.trackEditTextSilent(mEdit_confirm_password).toString())) {
          ToastUtil.showToast(mActivity, getString(R.string.modify_password_input_confrim_pass_toast));
        } else if (VdsAgent.trackEditTextSilent(mEdit_new_password).toString().length() < 6 ||
            VdsAgent.trackEditTextSilent(mEdit_new_password).toString().length() > 16) {
          ToastUtil.showToast(mActivity, "请输入6-16位密码");
        } else if (!VdsAgent.trackEditTextSilent(mEdit_new_password).toString().equals(VdsAgent.trackEditTextSilent(mEdit_confirm_password).toString())) {
          ToastUtil.showToast(mActivity, getString(R.string.modify_password_input_confrim_toast));
        } else if (VdsAgent.trackEditTextSilent(mEdit_old_password).toString().equals(VdsAgent.trackEditTextSilent(mEdit_new_password).toString())) {
          ToastUtil.showToast(mActivity, getString(R.string.modify_password_input_same_toast));
        } else {
          doModifyPassword();
        }
      }
    });
  }

  /**
   * 修改密码
   */
  private void doModifyPassword() {
    Map<String, String> paramMap = new HashMap<>();
    // If this sid has expired, the server's answer arrives through sidInvalid() and shows the
    // MSG_ID_SID_INVALID toast.
    paramMap.put("sid", PreferencesUtil.getSid());
    // Old and new passwords are sent as typed, without the Base64 step used in the recovery flow.
    paramMap.put("old_pwd", VdsAgent.trackEditTextSilent(mEdit_old_password).toString());
    paramMap.put("new_pwd", VdsAgent.trackEditTextSilent(mEdit_new_password).toString());
    NetworkManager.getInstance(this).asyncPostRequest(APIProtocol.URL_MODIFY_PASSWORD_SAFE,
        paramMap, null, new JSONInterpret() {
          @Override
          public void launchProgress() {

          }

          @Override
          public void interpret(String json) {
            // the response carries the new sid, so it is not logged
            Logger.d("doModifyPassword interpret!!!");
            Response responseBean = JsonUtil.getResponseBean(json);
            String sid;
            // On code 0 the sid from the response replaces the stored one before the success
            // message is queued, so the handler's logout sends this new sid.
            if (responseBean.getCode() == 0) {
              sid = User.getSidfromJson(json);
              PreferencesUtil.setSid(sid);
              mHandler.sendEmptyMessage(MSG_ID_MODIFY_SUCCESS);
            } else if (responseBean.getCode() == 9713) {
              mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_9713)).sendToTarget();
            } else {
              mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_failed_modify_pwd)).sendToTarget();
            }
          }

          @Override
          public void cancelProgress() {
          }

          @Override
          public void sidInvalid() {
            // Uses MSG_ID_SID_INVALID, which carries no obj and shows the fixed code_9708 text.
            mHandler.sendEmptyMessage(MSG_ID_SID_INVALID);
          }

          @Override
          public void networkException(NetworkException e) {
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
   * Sends a logout request whose reply is only logged. Only network failures surface, as toasts
   * through mHandler.
   */
  private void logout() {
    Map<String, String> parameters = new HashMap<>();
    // The sid is read at call time. From the success path this is the sid just stored by
    // doModifyPassword, still present because clearData runs only after this method returns.
    parameters.put("sid", PreferencesUtil.getSid());

    NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.URL_LOGOUT, parameters, null, new JSONInterpret() {
      @Override
      public void launchProgress() {

      }

      @Override
      public void cancelProgress() {

      }

      @Override
      public void interpret(String json) {
        Logger.d("logout interpret json---" + json);
      }

      @Override
      public void networkException(NetworkException e) {
        // Logout failures reuse the MSG_ID_SHOW_TOAST toast path.
        mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_network_exception)).sendToTarget();
      }

      @Override
      public void noNetwork() {
        mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getResources().getString(R.string.code_no_network)).sendToTarget();
      }

      @Override
      public void sidInvalid() {

      }
    });
  }
}
