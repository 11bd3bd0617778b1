/*
 * Second step of password recovery. It takes the phone number and verify code passed in by the
 * previous screen, checks that the two password entries match, and posts them with the new
 * password to the recovery endpoint. Network callbacks do not touch the UI directly. They post
 * messages to RetrieverHandler, which shows a toast and, on success, closes the screen. The
 * handler holds the activity only weakly and drops messages once the activity is gone or
 * finishing.
 */
package net.dramevel.ui.activity;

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
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.Base64;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

/**
 * 找回密码第二页
 */

public class RetrieverSecondActivity extends BaseActivity {

  @BindView(R.id.edit_new_password)
  EditText mEdit_new_password;

  @BindView(R.id.edit_password)
  EditText mEdit_password;

  @BindView(R.id.text_next_step)
  TextView mText_next_step;

  private String mPhoneNumber;
  private String mCode;

  /**
   * Created during field initialization, so it is tied to the looper of the thread that constructs
   * the activity, and handleMessage runs there.
   */
  private RetrieverHandler mHandler = new RetrieverHandler(this);

  /**
   * Message 0 means success. MSG_ID_SHOW_TOAST carries the toast text as a String in msg.obj.
   */
  private static final int MSG_ID_SET_NEW_PASSWORD_SUCCESS = 0;

  private static class RetrieverHandler extends Handler {
    private WeakReference<RetrieverSecondActivity> ref;

    RetrieverHandler(RetrieverSecondActivity activity) {
      ref = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      RetrieverSecondActivity act = ref.get();
      // The weak reference lets the activity be collected while a request is in flight; a late
      // reply then finds null here and is ignored.
      if (act == null || act.isFinishing()) {
        return;
      }
      // Any MSG_ID_SHOW_TOAST message must hold a String in obj, because the cast below throws
      // for any other type.
      switch (msg.what) {
        case MSG_ID_SET_NEW_PASSWORD_SUCCESS:
          ToastUtil.showToast(act, "密码重置成功");
          act.finish();
          break;
        case MSG_ID_SHOW_TOAST:
          ToastUtil.showToast(act, (String) msg.obj);
          break;
        default:
          break;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_retriever_second);

    ButterKnife.bind(this);

    // Both values come from the launching intent; a missing extra yields null, which
    // setNewPassword puts into the request map as it is.
    mPhoneNumber = getIntent().getStringExtra("retriever_number");
    mCode = getIntent().getStringExtra("retriever_code");

    mText_next_step.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Only equality of the two texts is checked, so two empty fields also match and reach
        // setNewPassword.
        if (VdsAgent.trackEditTextSilent(mEdit_new_password).toString().equals(VdsAgent.trackEditTextSilent(mEdit_password).toString())) {
          setNewPassword();
        } else {
          ToastUtil.showToast(mActivity, "两次输入密码不一致");
        }
      }
    });
  }

  /**
   * 找回密码第二步
   */
  public void setNewPassword() {
    Map<String, String> paramMap = new HashMap<>();
    paramMap.put("verify_code", mCode);
    paramMap.put("mobile", mPhoneNumber);
    // The password bytes come from getBytes() in the platform default charset and are encoded by
    // the project's Base64 helper before sending.
    paramMap.put("password", new String(Base64.encode(VdsAgent.trackEditTextSilent(mEdit_new_password).toString().getBytes())));
    NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.URL_FINDPWD_MOBILE_SAFE,
        paramMap, null, new JSONInterpret() {
          @Override
          public void launchProgress() {
          }

          @Override
          public void interpret(String json) {
            Logger.d("setNewPassword interpret!!! json : " + json);
            Response response = JsonUtil.getResponseBean(json);
            // Only code 0 counts as success; every other code gets the same generic failure toast.
            if (response.getCode() == 0) {
              mHandler.sendEmptyMessage(MSG_ID_SET_NEW_PASSWORD_SUCCESS);
            } else {
              // obtainMessage puts the resolved string in obj, matching the String cast in
              // handleMessage.
              mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_failed_modify_pwd)).sendToTarget();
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
            e.printStackTrace();
            mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_network_exception)).sendToTarget();
          }

          @Override
          public void noNetwork() {
            mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_no_network)).sendToTarget();
          }
        });
  }
}
