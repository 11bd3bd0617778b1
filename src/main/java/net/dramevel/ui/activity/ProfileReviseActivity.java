/*
 * Lets the user edit a delivery record's phone number, recipient name, region and street address,
 * then posts the changes to the server. onCreate fills the form from the Profile passed in the
 * intent. Tapping the region row parses a province/city/district list and, through a handler
 * message, opens a three-level picker whose choice fills mProvince, mCity and mDistrict.
 * Submitting checks the fields in order, posts them, and on success sends the
 * "revise_profile_action" broadcast through the same handler.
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

import net.dramevel.R;
import net.dramevel.bean.JsonBean;
import net.dramevel.bean.Profile;
import net.dramevel.bean.Response;
import net.dramevel.db.PreferencesUtil;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.ToastUtil;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

public class ProfileReviseActivity extends BaseActivity {

	@BindView(R.id.edit_phone_number)
	EditText mEdit_phone_number;
	@BindView(R.id.edit_real_name)
	EditText mEdit_real_name;
	@BindView(R.id.relative_province)
	RelativeLayout mRelative_province;
	@BindView(R.id.text_province)
	TextView mText_province;
	@BindView(R.id.edit_detail_address)
	EditText mEdit_detail_address;
	@BindView(R.id.text_submit)
	TextView mText_submit;

	private static final int MSG_LOAD_SUCCESS = 10;
	// 城市选择器
	private String mProvince = "";
	/**
	 * These start empty, so if the picker is never confirmed the request sends empty province,
	 * city and district values.
	 */
	private String mCity = "";
	private String mDistrict = "";
	/**
	 * The three lists run in parallel: index i is a province, mArrayCities.get(i) holds its city
	 * names, and mArrayAreas.get(i).get(c) holds the districts of city c.
	 */
	private ArrayList<JsonBean> mArrayProvince = new ArrayList<>();
	private ArrayList<ArrayList<String>> mArrayCities = new ArrayList<>();
	private ArrayList<ArrayList<ArrayList<String>>> mArrayAreas = new ArrayList<>();
	/**
	 * Work done in callbacks is turned into messages here, so opening the picker, broadcasting and
	 * toasting all happen in handleMessage.
	 */
	private ReviseHandler mHandler = new ReviseHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_revise);
		ButterKnife.bind(this);
		// Without this extra the screen shows an error toast and finishes, and the submit button
		// never gets a listener.
		final Profile profile = (Profile) getIntent().getSerializableExtra("profile_revise_address");
		if (profile != null) {
			if (!TextUtils.isEmpty(profile.getMobile())) {
				mEdit_phone_number.setText(profile.getMobile());
			}
			if (!TextUtils.isEmpty(profile.getReceiver())) {
				mEdit_real_name.setText(profile.getReceiver());
			}
			// The final profile is captured so that the submit step can send its id and product
			// id.
			mText_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					reviseAddress(profile);
				}
			});
		} else {
			ToastUtil.showToast(mActivity, "数据加载错误，请重试");
			this.finish();
		}
		// Picker data is parsed on each tap; the picker itself opens only when MSG_LOAD_SUCCESS is
		// handled.
		mRelative_province.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				initJsonData();
			}
		});
	}

	/**
	 * Checks run in order: phone, then name, then address. The first one that fails shows its
	 * toast and stops, so a request is sent only when all three pass.
	 */
	private void reviseAddress(Profile profile) {
		HashMap<String, String> param = new HashMap<>();
		// The whole phone field must pass JsonUtil.phoneFormat; no part of it is trimmed or fixed.
		if (JsonUtil.phoneFormat(VdsAgent.trackEditTextSilent(mEdit_phone_number).toString())) {
			param.put("mobile", VdsAgent.trackEditTextSilent(mEdit_phone_number).toString());
			if (!TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mEdit_real_name))) {
				param.put("recipients", VdsAgent.trackEditTextSilent(mEdit_real_name).toString());
				if (!TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mEdit_detail_address))) {
					param.put("address", VdsAgent.trackEditTextSilent(mEdit_detail_address).toString());
					param.put("province", mProvince);
					param.put("city", mCity);
					param.put("district", mDistrict);
					// The ids come from the intent's Profile and tell the server which delivery
					// record and product to change.
					param.put("delivery_id", String.valueOf(profile.getId()));
					param.put("product_id", String.valueOf(profile.getProductId()));
					param.put("sid", PreferencesUtil.getSid());
					NetworkManager.getInstance(mActivity).asyncPostRequest(
							APIProtocol.REVISE_PROFILE_ADDRESS, param, null, new JSONInterpret() {
								@Override
								public void interpret(String json) {
									Logger.d("reviseAddress interpret---" + json);
									Response response = JsonUtil.getResponseBean(json);
									// Only code 0 counts as success; any other code gives a retry
									// toast.
									if (response.getCode() == 0) {
										mHandler.sendEmptyMessage(1005);
									} else {
										mHandler.obtainMessage(MSG_ID_SHOW_TOAST, "修改失败，请重试").sendToTarget();
									}
								}
								@Override
								public void sidInvalid() {}
								@Override
								public void networkException(NetworkException e) {
									// Failures are sent to the handler with the message text in
									// obj, which handleMessage shows as a toast.
									mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_network_exception)).sendToTarget();
								}
								@Override
								public void noNetwork() {
									mHandler.obtainMessage(MSG_ID_SHOW_TOAST, getString(R.string.code_no_network)).sendToTarget();
								}
								@Override
								public void launchProgress() {}
								@Override
								public void cancelProgress() {}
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

	// 解析省市区工作
	private void initJsonData() {
		String JsonData = JsonUtil.getJson(this, "province.json");
		Gson gson = new Gson();
		// Gson turns the JSON text into a list of JsonBean, one per province, each holding its
		// cities and their area lists.
		mArrayProvince = gson.fromJson(JsonData, new TypeToken<ArrayList<JsonBean>>() {}.getType());
		for (int i = 0; i < mArrayProvince.size(); i++) {
			ArrayList<String> CityList = new ArrayList<>();
			ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();
			for (int c = 0; c < mArrayProvince.get(i).getCityList().size(); c++) {
				String CityName = mArrayProvince.get(i).getCityList().get(c).getName();
				CityList.add(CityName);
				ArrayList<String> City_AreaList = new ArrayList<String>();
				// A city with a null or empty area list gets one "" entry, so the third picker
				// column always has a row to pick. For example, picking that city gives mDistrict
				// "" and a label ending in a space.
				if (mArrayProvince.get(i).getCityList().get(c).getArea() == null
						|| mArrayProvince.get(i).getCityList().get(c).getArea().size() == 0) {
					City_AreaList.add("");
				} else {
					for (int d=0; d < mArrayProvince.get(i).getCityList().get(c).getArea().size(); d++) {
						String AreaName = mArrayProvince.get(i).getCityList().get(c).getArea().get(d);
						City_AreaList.add(AreaName);
					}
				}
				Province_AreaList.add(City_AreaList);
			}
			// Adding after each province keeps index i the same across the three lists.
			mArrayCities.add(CityList);
			mArrayAreas.add(Province_AreaList);
		}
		// The picker opens only after this message is handled, once the lists are filled.
		mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
	}

	/**
	 * Builds and shows the three-level picker. Its select listener maps the chosen indices back
	 * through the same three lists.
	 */
	private void showPickerView() {
		OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				mProvince = mArrayProvince.get(options1).getPickerViewText();
				// options2 indexes into the chosen province's city list, and options3 into that
				// city's district list. The three values are joined with spaces for the label.
				mCity = mArrayCities.get(options1).get(options2);
				mDistrict = mArrayAreas.get(options1).get(options2).get(options3);
				mText_province.setText(mProvince + " "+ mCity + " " + mDistrict);
			}
		}).setTitleText("城市选择")
				.setDividerColor(getResources().getColor(R.color.red))
				.setTextColorCenter(Color.BLACK) //设置选中项文字颜色
				.setContentTextSize(20)
				.setSubmitColor(getResources().getColor(R.color.my_info_text_color))
				.setCancelColor(getResources().getColor(R.color.my_info_text_color))
				.setOutSideCancelable(false) .build();
		// The same index structure built in initJsonData is handed to the picker, so the positions
		// it returns match these lists.
		pvOptions.setPicker(mArrayProvince, this.mArrayCities, mArrayAreas);//三级选择器
		pvOptions.show();
	}

	/**
	 * MSG_LOAD_SUCCESS opens the picker. 1005 broadcasts "revise_profile_action" after a
	 * successful save. MSG_ID_SHOW_TOAST shows the String in msg.obj as a toast.
	 */
	private static class ReviseHandler extends Handler {
		/**
		 * The activity is read from the weak reference once, in the constructor, and kept in act.
		 */
		private WeakReference<ProfileReviseActivity> ref;
		private ProfileReviseActivity act;
		ReviseHandler(ProfileReviseActivity activity) {
			ref = new WeakReference<>(activity);
			act = ref.get();
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_LOAD_SUCCESS:
					act.showPickerView();
					break;
				// 1005 is sent after a response with code 0 and tells listeners of
				// "revise_profile_action" that the address changed.
				case 1005:
					Intent intent = new Intent("revise_profile_action");
					act.sendBroadcast(intent);
					break;
				case MSG_ID_SHOW_TOAST:
					ToastUtil.showToast(act, (String) msg.obj);
					break;
			}
		}
	}
}
