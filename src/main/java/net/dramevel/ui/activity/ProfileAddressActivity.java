/*
 * Collects a recipient's phone number, name and detailed address, plus a province, city and
 * district picked from a three-level picker, and posts them to the profile detail endpoint. On
 * start it requests the user's info and prefills every non-empty field. Tapping the region row
 * parses province.json into index-aligned lists and opens the picker, whose choice overwrites
 * mProvince, mCity and mDistrict. Network callbacks post to ProfileAddressHandler, which fills the
 * form, shows failure toasts, or on success sets RESULT_OK and finishes.
 */
package net.dramevel.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.dramevel.R;
import net.dramevel.bean.JsonBean;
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

public class ProfileAddressActivity extends BaseActivity {
    /**
     * These fields are assigned by ButterKnife.bind through the generated
     * ProfileAddressActivity_ViewBinding, which writes them directly, so they cannot be private.
     */
    @BindView(R.id.edit_phone_number)
    EditText mEdit_phone_number;
    @BindView(R.id.edit_real_name)
    EditText mEdit_real_name;
    @BindView(R.id.relative_province)
    RelativeLayout mRelative_province;
    @BindView(R.id.text_province)
    TextView mText_province;
    @BindView(R.id.text_submit)
    TextView mText_submit;
    @BindView(R.id.edit_detail_address)
    EditText mEdit_detail_address;

    /**
     * Read from the free_address extra in init, defaulting to false. It only decides which
     * activity class the success intent names.
     */
    private boolean mIsFree = false;
    /**
     * The region parts start empty. Prefill replaces them only with non-empty values, and a picker
     * choice replaces all three.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mDistrict = "";

    /**
     * These lists are built by initJsonData. Entry i of mArrayCities and of mArrayAreas belongs to
     * province i, and city j of that province owns area list j.
     */
    private ArrayList<JsonBean> mArrayProvince = new ArrayList<>();
    private ArrayList<ArrayList<String>> mArrayCities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> mArrayAreas = new ArrayList<>();
    /**
     * The handler is created during field initialization, before onCreate runs.
     */
    private ProfileAddressHandler mHandler = new ProfileAddressHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_confirm);
        // bind must run after setContentView, because the views are looked up in the window's
        // decor view. It must also run before init and setAllListener, which use the bound fields.
        ButterKnife.bind(this);
        init();
        setAllListener();
    }

    private void init() {
        mIsFree = getIntent().getBooleanExtra("free_address", false);
        // The user info request is sent here, and the form is filled later by the handler if the
        // reply succeeds.
        getUserInfo();
    }

    private void setAllListener() {
        mRelative_province.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Each tap parses province.json again before the picker is shown.
                initJsonData();
            }
        });

        mText_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveProfileAddress();
            }
        });
    }

    /**
     * The checks are nested: phone first, then name, then detailed address, and each failure shows
     * its own toast and stops. Only when all three pass are the region fields added, as they are,
     * and the request sent.
     */
    private void saveProfileAddress() {
        Map<String, String> param = new HashMap<>();
        param.put("sid", PreferencesUtil.getSid());
        // Each field is read through VdsAgent.trackEditTextSilent, both for the check and for the
        // value sent.
        if (JsonUtil.phoneFormat(VdsAgent.trackEditTextSilent(mEdit_phone_number).toString())) {
            param.put("mobile", VdsAgent.trackEditTextSilent(mEdit_phone_number).toString());
            if (!TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mEdit_real_name))) {
                param.put("recipients", VdsAgent.trackEditTextSilent(mEdit_real_name).toString());
                if (!TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mEdit_detail_address))) {
                    param.put("address", VdsAgent.trackEditTextSilent(mEdit_detail_address).toString());
                    param.put("province", mProvince);
                    param.put("city", mCity);
                    param.put("district", mDistrict);
                    NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.PROFILE_DETAIL, param, null, new JSONInterpret() {
                        @Override
                        public void interpret(String json) {
                            Logger.d("saveProfileAddress interpret json---" + json);
                            Response beanResponse = JsonUtil.getResponseBean(json);
                            // A non-zero code is reported with a fixed text, not the server's
                            // message. On success the server message is posted, but the success
                            // case in the handler does not display it.
                            if (beanResponse.getCode() == 0) {
                                mHandler.obtainMessage(MSG_ID_SAVE_PROFILE_SUCCESS, beanResponse.getMessage()).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_ID_SAVE_PROFILE_FAIL, "订单提交失败，请重新提交").sendToTarget();
                            }
                        }

                        @Override
                        public void networkException(NetworkException e) {
                            // Network failures post the fail id with a localized text, which the
                            // handler shows as a toast.
                            mHandler.obtainMessage(MSG_ID_SAVE_PROFILE_FAIL, getResources().getString(R.string.code_network_exception)).sendToTarget();
                        }

                        @Override
                        public void noNetwork() {
                            mHandler.obtainMessage(MSG_ID_SAVE_PROFILE_FAIL, getResources().getString(R.string.code_no_network)).sendToTarget();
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
                } else {
                    ToastUtil.showToast(mActivity, "请填写详细收货地址");
                }
            } else {
                ToastUtil.showToast(mActivity, "请填写收货人姓名");
            }
        } else {
            ToastUtil.showToast(mActivity, "请填写正确的电话号码");
        }
    }

    /**
     * The handler is posted to only when the code is 0. Network failures and error codes post
     * nothing, so the form simply stays unfilled.
     */
    private void getUserInfo() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", PreferencesUtil.getSid());
        NetworkManager.getInstance(mActivity).asyncPostRequest(APIProtocol.URL_GET_USER_INFO, paramMap, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getUserInfo interpret json---" + json);
                Response beanResponse = JsonUtil.getResponseBean(json);
                if (beanResponse.getCode() == 0) {
                    User user = User.fromJsonByObj(json);
                    mHandler.obtainMessage(MSG_GET_USER_INFO_SUCCESSFUL, user).sendToTarget();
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

    /**
     * Flattens the province JSON into three index-aligned lists, a province's cities and each
     * city's areas, and then opens the picker.
     */
    private void initJsonData() {//解析数据
        String JsonData = JsonUtil.getJson(this, "province.json");//读取province.json数据
        Gson gson = new Gson();
        mArrayProvince = gson.fromJson(JsonData, new TypeToken<ArrayList<JsonBean>>() {
        }.getType());

        for (int i = 0; i < mArrayProvince.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < mArrayProvince.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = mArrayProvince.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //无地区数据时添加空字符串，保持三级选项长度一致
                if (mArrayProvince.get(i).getCityList().get(c).getArea() == null
                        || mArrayProvince.get(i).getCityList().get(c).getArea().size() == 0) {
                    // Because of this placeholder, picking area index 0 on a city without areas
                    // gives an empty district instead of an out-of-range index.
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < mArrayProvince.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = mArrayProvince.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            mArrayCities.add(CityList);

            /**
             * 添加地区数据
             */
            mArrayAreas.add(Province_AreaList);
        }
        // The picker is shown only after all three lists are complete.
        showPickerView();
    }

    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        mProvince = mArrayProvince.get(options1).getPickerViewText();
                        // The picker's indices address the lists built by initJsonData. Example:
                        // the choice (2, 0, 3) gives the third province, its first city and that
                        // city's fourth area.
                        mCity = mArrayCities.get(options1).get(options2);
                        mDistrict = mArrayAreas.get(options1).get(options2).get(options3);
                        // The label uses the same single-space format as the prefill in the
                        // handler.
                        mText_province.setText(mProvince + " " + mCity + " " + mDistrict);
                    }
                })
                .setTitleText("城市选择")
                .setDividerColor(getResources().getColor(R.color.red))
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setSubmitColor(getResources().getColor(R.color.my_info_text_color))
                .setCancelColor(getResources().getColor(R.color.my_info_text_color))
                .setOutSideCancelable(false)
                .build();

        pvOptions.setPicker(mArrayProvince, mArrayCities, mArrayAreas);//三级选择器
        pvOptions.show();
    }

    /**
     * Message ids for ProfileAddressHandler. The success id is 0.
     */
    private static final int MSG_GET_USER_INFO_SUCCESSFUL = 1;
    private static final int MSG_ID_SAVE_PROFILE_SUCCESS = 0;
    private static final int MSG_ID_SAVE_PROFILE_FAIL = 2;

    /**
     * Turns the three message ids into UI work on the activity: finish with a result, prefill the
     * form, or show a toast.
     */
    private static class ProfileAddressHandler extends Handler {
        private WeakReference<ProfileAddressActivity> ref;
        private ProfileAddressActivity act;

        ProfileAddressHandler(ProfileAddressActivity activity) {
            ref = new WeakReference<ProfileAddressActivity>(activity);
            act = ref.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ID_SAVE_PROFILE_SUCCESS:
                    if (act.mIsFree) {
                        Intent intent = new Intent(act, CourseInformationActivity.class);
                        // Only the intent's target class depends on mIsFree, and no extras are
                        // added.
                        act.setResult(RESULT_OK, intent);
                        act.finish();
                    } else {
                        Intent intent = new Intent(act, OrderConfirmActivity.class);
                        act.setResult(RESULT_OK, intent);
                        act.finish();
                    }
                    break;
                case MSG_GET_USER_INFO_SUCCESSFUL:
                    User user = (User) msg.obj;
                    if (user != null) {
                        // Each value is written only if it is non-empty, so an empty server field
                        // keeps whatever the form already holds.
                        if (!TextUtils.isEmpty(user.getMobile_number())) {
                            act.mEdit_phone_number.setText(user.getMobile_number());
                        }
                        if (!TextUtils.isEmpty(user.getAddress())) {
                            act.mEdit_detail_address.setText(user.getAddress());
                        }
                        if (!TextUtils.isEmpty(user.getReal_name())) {
                            act.mEdit_real_name.setText(user.getReal_name());
                        }
                        if (!TextUtils.isEmpty(user.getProvince())) {
                            act.mProvince = user.getProvince();
                        }
                        if (!TextUtils.isEmpty(user.getCity())) {
                            act.mCity = user.getCity();
                        }
                        if (!TextUtils.isEmpty(user.getDistrict())) {
                            act.mDistrict = user.getDistrict();
                        }
                        // The label is rebuilt from the three region fields after the prefill,
                        // with single spaces between them.
                        String address = act.mProvince + " " + act.mCity + " " + act.mDistrict;
                        act.mText_province.setText(address);
                    }
                    break;
                case MSG_ID_SAVE_PROFILE_FAIL:
                    String message = (String) msg.obj;
                    // A toast is shown only when the failure text is non-empty.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showToast(act, (String) msg.obj);
                    }
                    break;
                default:
            }
        }
    }
}
