/*
 * Edits a single contact, either creating a new one or updating an existing one, according to the
 * integer "what" extra (0 add, 1 edit) and the serialized "bean" extra. On save, the form is
 * checked field by field. The chosen province and city identifiers are then combined with the
 * stored session and posted through the base class's setBodyParams and sendConnection. The request
 * code passed as "where" comes back in onSuccess or onFailure. On success the server's JSON is
 * wrapped in a Contact and handed back as the activity result before the screen closes. Meanwhile,
 * a plain thread parses a location file from assets into the map that the city picker shows.
 */
package com.nortarex.travel.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.customview.CustomSelectPlaceDialog;
import com.nortarex.travel.entity.product.Contact;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.listener.PickerClickListener;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.PositionUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 添加新联系人 && 修改联系人信息
 */
public class ContactEditActivity extends NetWorkActivity {

	// 姓名 手机号 邮箱 城市 地址
	@ViewInject(R.id.trvaveler_edit_name)
	private EditText contactName;

	@ViewInject(R.id.trvaveler_mobile)
	private EditText contactNumber;

	@ViewInject(R.id.contact_email)
	private EditText contactEmail;

	@ViewInject(R.id.contact_city)
	private TextView contactCity;

	@ViewInject(R.id.contact_address)
	private EditText contactAddress;

	@ViewInject(R.id.no_tip)
	private View tag;

	@ViewInject(R.id.like_tip)
	private TextView tagText;

	/**
	 * Shared validation dialog. It is built once in setupData with only a cancel button, and each
	 * failed check just swaps its message before showing it.
	 */
	private CustomDialog dialog;
	private Contact currentBean;

	/**
	 * Request codes passed to sendConnection as "where" and matched again in onSuccess.
	 * MSG_DIALOG_SHOW is the message the location thread posts to mHandler.
	 */
	private final static int ADD_CONTACT = 2022;
	private final static int MODIFY_CONTACT = 2023;
	private final static int MSG_DIALOG_SHOW = 2024;

	/**
	 * Set only when a city is chosen. province and city hold identifiers looked up by name.
	 * provinceName, cityName and postcode copy them and are what gets sent, so the city identifier
	 * doubles as the postcode.
	 */
	private String province, city, provinceName, cityName, postcode;

	/**
	 * 0 means add and 1 means edit. Any other value leaves the title and form unset, and saving
	 * then sends nothing.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		currentBean = (Contact) intent.getSerializableExtra("bean");
		type = intent.getIntExtra("what", 0);

		setContentView(R.layout.activity_contact_edit);
		setLeftIC(true, R.drawable.back_button);
		if (type == 0) {
			setText(true, "添加新联系人");
			NortarexStatistics.onEvent(context, "generalinfo_newcontacts_view");
		} else if (type == 1) {
			NortarexStatistics.onEvent(context, "generalinfo_editcontacts_view");
			setText(true, "编辑联系人");
			// Prefills the form from the bean. The city label shows the province and city names
			// run together with no separator.
			if (currentBean != null) {
				contactName.setText(currentBean.getName());
				contactNumber.setText(currentBean.getMobile());
				contactEmail.setText(currentBean.getEmail());
				contactCity.setText(currentBean.getProvince_name()+currentBean.getCity_name());
				contactAddress.setText(currentBean.getStreet());
			}
		}
		// mHandler is assigned before loadLocationInfo starts its thread, which calls
		// mHandler.sendEmptyMessage when it is done.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Expects a "province-city" string in msg.obj, split at the first hyphen, so "A-B"
				// gives pName "A" and pCity "B".
				case 20:
					String result = (String) msg.obj;
					String pName = result.substring(0, result.indexOf("-"));
					String pCity = result.substring(result.indexOf("-") + 1);
					province = PositionUtil.getProIdByName(pName);
					city = PositionUtil.getCityIdByName(province, pCity);
					provinceName = province;
					cityName = city;
					postcode = city;
					contactCity.setText(pName + pCity);
					break;
				}
			}
		};
		// getLocationJson reads the asset on the UI thread, and only the parsing happens on the
		// worker thread.
		loadLocationInfo(getLocationJson());
	}

	@Override
	protected void setupData() {
		dialog = new CustomDialog(this);
		// Model 0 with a cancel button whose listener is null. The message itself is filled in per
		// validation failure.
		dialog.setModel(0);
		dialog.setLeftBtnListener("取消", null);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case ADD_CONTACT:
			Log.e("TAG", "result 新增==" + result);
			// A null result still finishes with RESULT_OK, so the caller may receive a null
			// "add_contact" extra; ContactListFragment checks for that.
			Contact contact = null;
			if (result != null) {
				contact = new Contact(result);
			}
			ToastUtil.show(this, "新增联系人成功");
			Intent intent = new Intent();
			intent.putExtra("add_contact", contact);
			setResult(Activity.RESULT_OK, intent);
			finish();
			// finish() only schedules the close, so the statistics event after it still runs.
			NortarexStatistics.onEvent(context, "newcontacts_save_success");
			break;
		case MODIFY_CONTACT:
			Log.e("TAG", "result 修改==" + result);
			Contact modifyContact = null;
			if (result != null) {
				modifyContact = new Contact(result);
			}
			ToastUtil.show(this, "修改联系人成功");
			Intent mdoifyIntent = new Intent();
			mdoifyIntent.putExtra("modify_contact", modifyContact);
			setResult(Activity.RESULT_OK, mdoifyIntent);
			finish();
			NortarexStatistics.onEvent(context, "editcontacts_save_success");
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// The server's message is shown only when non-empty, and dismissDialog is called either
		// way.
		if (!CommonUtils.isEmpty(result)) {
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		}
		dismissDialog();
	}

	@OnClick(R.id.back)
	public void OnBack(View v) {
		finish();
	}

	/**
	 * 保存联系人信息
	 * 
	 * @param v
	 */
	@OnClick(R.id.trvaveler_complete)
	public void addTrvaveler(View v) {
		String name = contactName.getText().toString().trim();
		String phone = contactNumber.getText().toString().trim();
		String email = contactEmail.getText().toString().trim();
		String lCity = contactCity.getText().toString().trim();
		String street = contactAddress.getText().toString().trim();

		// Checks run in this order and stop at the first failure, so a blank name with a bad phone
		// shows only the name message. City and address are not required.
		if (TextUtils.isEmpty(name)) {
			dialog.setMessage("姓名不能为空");
			dialog.show();
		} else if (TextUtils.isEmpty(phone)) {
			dialog.setMessage("手机号不能为空");
			dialog.show();
		} else if (!ParamsUtil.isPhoneNumberValid(phone)) {
			dialog.setMessage("手机号格式不正确");
			dialog.show();
		} else if (TextUtils.isEmpty(email)) {
			dialog.setMessage("邮箱不能为空");
			dialog.show();
		} else {
			// In add mode, if no city was picked, provinceName, cityName and postcode are still
			// null when sent.
			if (type == 0) {
				addContact(ADD_CONTACT, name, phone, email, provinceName,
						cityName, postcode, street);
			} else if (type == 1) {
				// In edit mode, location fields that were not re-picked fall back to the bean's
				// stored province, city and postcode, so an edit that skips the picker keeps the
				// existing location.
				if (currentBean != null && CommonUtils.isEmpty(provinceName)) {
					provinceName = currentBean.getProvince();
				}
				if (currentBean != null && CommonUtils.isEmpty(cityName)) {
					cityName = currentBean.getCity();
				}
				if (currentBean != null && CommonUtils.isEmpty(postcode)) {
					postcode = currentBean.getPostcode();
				}
				modifyContact(currentBean, MODIFY_CONTACT, name, email, phone,
						provinceName, cityName, postcode, street);
			}
		}
	}

	/**
	 * 修改联系人
	 * 
	 * @param currentB
	 * @param name
	 * @param email
	 * @param phone
	 */
	private void modifyContact(Contact currentB, int where, String name,
			String email, String phone, String provienceCity, String city,
			String postCode, String street) {
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
		// Keys and values pair by position, so both arrays must keep the same order. "id" selects
		// the contact to update and "fields" is "all".
		setBodyParams(new String[] { "id", "session", "name", "email",
				"mobile", "province", "city", "street", "postcode", "fields" },
				new String[] { currentB.getId(), mUserEntity.getSession(),
						name, email, phone, provienceCity, city, street,
						postCode, "all" });
		// The API method travels as a separate "method" parameter, not in the body. The last two
		// flags sit where getContactList in ContactListFragment passes showDialog and cacheOpen.
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.Linkman.update" }, where, true, false);
	}

	/**
	 * 添加联系人
	 * 
	 * @param name
	 * @param email
	 * @param phone
	 */
	private void addContact(int where, String name, String phone,
			String email, String provienceCity, String city, String postCode,
			String street) {
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
		// Same body as modifyContact minus "id". This method takes phone before email, but values
		// still line up with their keys.
		setBodyParams(new String[] { "session", "name", "email", "mobile",
				"province", "city", "street", "postcode", "fields" },
				new String[] { mUserEntity.getSession(), name, email, phone,
						provienceCity, city, street, postCode, "all" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.Linkman.create" }, where, true, false);
	}

	@OnClick(R.id.contact_city_layout)
	public void selectCity(View view) {
		// The picker is fed the map built by the location thread. In edit mode it preselects the
		// bean's province and city names.
		CustomSelectPlaceDialog placeDialog = new CustomSelectPlaceDialog(
				mContext, map);
		if (currentBean != null
				&& !TextUtils.isEmpty(currentBean.getProvince_name())) {
			placeDialog.setCurrentItem(currentBean.getProvince_name(),
					currentBean.getCity_name());
		}
		placeDialog.addPickerListener("确定", new PickerClickListener() {
			@Override
			public void doPickClick(String result, int currentPosition) {
				// The label shows the raw "province-city" string with its hyphen, unlike the edit
				// prefill, which joins the names without one.
				contactCity.setText(result);
				String pName = result.substring(0, result.indexOf("-"));
				String pCity = result.substring(result.indexOf("-") + 1);
				province = PositionUtil.getProIdByName(pName);
				// getCityIdByName takes the province identifier, so the province lookup must
				// happen first.
				city = PositionUtil.getCityIdByName(province, pCity);
				provinceName = province;
				cityName = city;
				postcode = city;
			}
		});
		placeDialog.show();
	}

	/**
	 * 获取assets 里的地址的文件json
	 * 
	 * @return
	 */
	public String getLocationJson() {
		String json = null;
		try {
			// Reads the whole "location" asset into memory in 1024-byte chunks and decodes it with
			// the platform default charset. On IOException it returns null, which loadLocationInfo
			// then passes straight to PaserPosition.
			InputStream isJson = getAssets().open("location");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = isJson.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
			isJson.close();
			baos.close();
			byte[] result = baos.toByteArray();
			json = new String(result);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Picker data, written by the loader thread and read on the UI thread when the city dialog
	 * opens.
	 */
	private HashMap<String, ArrayList<String>> map;
	private Handler mHandler;

	/**
	 * 解析地方 数据
	 */
	protected void loadLocationInfo(final String json) {
		// Runs on a plain thread so parsing does not block the UI. map is assigned before the
		// message is posted to mHandler.
		new Thread() {
			@Override
			public void run() {
				super.run();
				PositionUtil.PaserPosition(json);
				map = PositionUtil.adapterMap();
				mHandler.sendEmptyMessage(MSG_DIALOG_SHOW);
			}
		}.start();
	}

}
