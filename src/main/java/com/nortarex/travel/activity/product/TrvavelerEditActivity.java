/*
 * Add and edit screen for one traveller. The intent supplies the option lists in "config", a mode
 * in "what" (0 adds; any other value edits) and, when editing, the traveller in "bean". When
 * confirmed, addTrvaveler validates the form against the static
 * TravelSelectActivity.isNeedTraveller flag. A logged-in user's data is then posted to the server,
 * and onSuccess returns the result to the caller; otherwise saveTravelDB writes it to the local
 * database. The chosen ID type key in idValue drives the rest: "id_card" hides the birthday, sex
 * and type rows, switches the number field to the custom keypad and enables 18-digit ID checks.
 */
package com.nortarex.travel.activity.product;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.order.TravelSelectActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDatePickerDialog;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.customview.CustomSelectDialog;
import com.nortarex.travel.entity.product.KeyValueOption;
import com.nortarex.travel.entity.product.Traveller;
import com.nortarex.travel.entity.product.UserConfig;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.listener.PickerClickListener;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.IdentityCardHelper;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.CustomEditText;
import com.nortarex.travel.view.CustomInputMethodView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 编辑出行人
 */
public class TrvavelerEditActivity extends NetWorkActivity {

	private static final String IS_FILL_ADD = "is_fill_add";
	/**
	 * Request codes passed as `where` to sendConnection; onSuccess switches on them to tell a
	 * create reply from an update reply.
	 */
	private static final int ADD_TRAVELLER = 101;
	private static final int MODIFY_TRAVELLER = 1011;
	/**
	 * Key of the selected ID type from config's id list. It is compared with "id_card" for layout,
	 * keypad choice and validation.
	 */
	private String idValue;
	@ViewInject(R.id.trvaveler_edit_idtype)
	private TextView editIdType;
	@ViewInject(R.id.trvaveler_edit_number)
	private CustomEditText editIdCardNumber;
	@ViewInject(R.id.trvaveler_edit_birdhtdy)
	private TextView editBirthday;
	@ViewInject(R.id.trvaveler_edit_name)
	private EditText editName;
	@ViewInject(R.id.no_tip)
	private View tag;
	@ViewInject(R.id.trvaveler_type)
	private TextView mTravelType;
	@ViewInject(R.id.trvaveler_edit_sexbirthday_layout)
	private View rootLayout;
	@ViewInject(R.id.sex_type)
	private TextView mSexView;
	@ViewInject(R.id.like_tip)
	private TextView tagText;
	@ViewInject(R.id.trvaveler_mobile)
	private EditText mTravellerMobile;
	@ViewInject(R.id.traveller_type)
	private LinearLayout mTravellerType;

	@ViewInject(R.id.traveller_type)
	private LinearLayout traveller_typeLayout;
	
	@ViewInject(R.id.tv_tishi)
	private TextView tishiTextView;
	
	private UserConfig config;
	private CustomDialog dialog;
	/**
	 * 0 means a new traveller is being added; any other value means currentBean is being edited.
	 */
	private int what;
	/**
	 * Traveller passed in for editing. Its id goes into the update request, and when logged out
	 * its fields are overwritten and saved locally.
	 */
	private Traveller currentBean;

	private CustomInputMethodView customInputMethodView;

	/**
	 * Built fresh by each confirm in addTrvaveler; saveTravelDB stores it in add mode.
	 */
	private Traveller bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		config = (UserConfig) intent
				.getSerializableExtra("config");
		what = intent.getIntExtra("what", 0);
		currentBean = (Traveller) intent
				.getParcelableExtra("bean");
		setContentView(R.layout.activity_trvaveler_edit);
		// The number field runs these runnables to slide the custom keypad in and out.
		editIdCardNumber.setShowCustomInputMethod(showCustomInputMethod);
		editIdCardNumber.setHideCustomInputMethod(hideCustomInputMethod);
		editIdCardNumber.addTextChangedListener(passengerCarNumberTextWatcher);
		customInputMethodView = (CustomInputMethodView) findViewById(R.id.custom_input_method);
		customInputMethodView.setInputListener(customInputMethodListener);
		// The show and hide helpers compare against VISIBLE and INVISIBLE, so starting INVISIBLE
		// makes the first show play its animation.
		customInputMethodView.setVisibility(View.INVISIBLE);
		if (what == 0) {
			setText(true, "添加旅客信息");
			NortarexStatistics.onEvent(context, "generalinfo_newtraveler_view");
			// isNeedTraveller "0" makes the traveller type mandatory, so the type row is forced
			// visible and the hint names the required fields.
			if(TravelSelectActivity.isNeedTraveller.equals("0")){
				traveller_typeLayout.setVisibility(View.VISIBLE);
				tishiTextView.setText("温馨提示：必填项为旅客姓名、旅客类型。");
			}
		} else {
			setText(true, "编辑旅客信息");
			NortarexStatistics.onEvent(context, "generalinfo_edittraveler_view");
			if(TravelSelectActivity.isNeedTraveller.equals("0")){
				traveller_typeLayout.setVisibility(View.VISIBLE);
			}
			if(TravelSelectActivity.isNeedTraveller.equals("0")){
			 tishiTextView.setText("温馨提示：必填项为旅客姓名、旅客类型。");
			}
		}
		setLeftIC(true, R.drawable.back_button);
		// Sets whether the number field uses the custom keypad for the current idValue; it runs
		// again after every ID type pick.
		updateShowWithType();
	}

	@Override
	protected void setupData() {
		dialog = new CustomDialog(this);
		dialog.setModel(0);
		dialog.setLeftBtnListener("确定", null);
		if (what != 0) {
			if (currentBean != null) {
				editName.setText(currentBean.getName());
				editBirthday.setText(currentBean.getBirthday());
				idValue = currentBean.getIdtype();
				// The stored idtype is looked up in config to get its display name; when config
				// has no match, the bean's own idtype_name is shown.
				String idTypeName = ParamsUtil.getTyepStr(config.getIdList(), idValue);
				editIdType.setText(CommonUtils.isEmpty(idTypeName) ? currentBean.getIdtype_name() : idTypeName);
				editIdCardNumber.setText(currentBean.getId_number());
				mTravelType.setText(currentBean.getTravellerTypeName());
				String sex = currentBean.getGender();
				if(!CommonUtils.isEmpty(sex)){
					// Gender codes match getSex: "1" shows male, "2" female, and anything else
					// leaves the field unchanged.
					if(sex.equals("1") ){
						mSexView.setText("男");
					}else if(sex.equals("2")){
						mSexView.setText("女");
					}
				}
				mTravellerMobile.setText(currentBean.getTelephone());
				if (!CommonUtils.isEmpty(idValue)) {
					// A traveller whose idtype holds the display text for ID card instead of the
					// key is normalised to "id_card". Layout, keypad and validation only test the
					// key.
					if (idValue.equals("身份证")) {
						idValue = "id_card";
					}
				}
			}
		} else {
			// New travellers default to the ID card type.
			idValue = "id_card";
			editIdType.setText("身份证");
		}
		// Shows or hides the birthday/sex and type rows to match the final idValue.
		setInitView(idValue);
	}
	
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case ADD_TRAVELLER:
			Traveller travellerAdd = null;
			if (result != null) {
				// With a null result the extra is null, yet the caller still receives RESULT_OK.
				travellerAdd = new Traveller(result);
			}
			ToastUtil.show(this, "新增旅客成功");
			Intent intent = new Intent();
			intent.putExtra("add_travel", travellerAdd);
			setResult(RESULT_OK, intent);
			this.finish();
			NortarexStatistics.onEvent(context, "newtraveler_save_success");
			break;
			
		case MODIFY_TRAVELLER:
			Traveller travellerModify = null;
			if (result != null) {
				travellerModify = new Traveller(result);
			}
			ToastUtil.show(this, "修改旅客成功");
			Intent mdoifyIntent = new Intent();
			mdoifyIntent.putExtra("modify_travel", travellerModify);
			setResult(RESULT_OK, mdoifyIntent);
			this.finish();
			NortarexStatistics.onEvent(context, "edittraveler_save_success");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// Empty error texts are not toasted, but the base-class dialog is dismissed on every
		// failure.
		if (!CommonUtils.isEmpty(result)) {
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		}
		dismissDialog();
	}

	@OnClick(R.id.sex_type)
	public void setSex(View view){
		List<String> items = new ArrayList<String>();
		items.add("男");
		items.add("女");
		CustomSelectDialog dataDialog = new CustomSelectDialog(context,
				items);
		// Empty or unexpected text preselects the second item, female.
		if("男".equals(mSexView.getText())){
			dataDialog.setCurrentItem(0);
		}else{
			dataDialog.setCurrentItem(1);
		}
		dataDialog.addPickerListener("确定",
				new PickerClickListener() {
					@Override
					public void doPickClick(String currentStr,
							int currentPosition) {
						mSexView.setText(currentStr);
					}
				});
		dataDialog.show();
		
	}
	@OnClick(R.id.trvaveler_type)
	public void setTravelType(View view){
		// The picker lists option values (display names); getTravel later maps the chosen text
		// back to its key.
		List<KeyValueOption> list = config.getTravellerList();
		List<String> idList = new ArrayList<String>();
		for (KeyValueOption temp : list) {
			idList.add(temp.getValue());
		}
		CustomSelectDialog dialog = new CustomSelectDialog(context, idList);
		if(!CommonUtils.isEmpty(mTravelType.getText().toString())){
			// The position is chosen by text: anything containing the child word selects the first
			// option, any other non-empty text the second.
			if(mTravelType.getText().toString().contains("儿童")){
				dialog.setCurrentItem(0);
			}else{
				dialog.setCurrentItem(1);
			}
		}
		dialog.addPickerListener("确定",
				new PickerClickListener() {
					@Override
					public void doPickClick(String currentStr,
							int currentPosition) {
						mTravelType.setText(currentStr);
					}
				});
		dialog.show();
		
	}
	@OnClick(R.id.trvaveler_edit_sure)
	public void addTrvaveler(View v) {
		String name = editName.getText().toString().trim();
		String birthday = editBirthday.getText().toString().trim();
		String idTypeStr = editIdType.getText().toString().trim();
		String idNumber = editIdCardNumber.getText().toString().trim();
		String mobile = mTravellerMobile.getText().toString().trim();
		String travellerType = mTravelType.getText().toString().trim();
		String sexString = mSexView.getText().toString();
		// getSex yields 0 when no sex was picked; 0 is sent as-is.
		int sex = getSex(sexString);
		if (TextUtils.isEmpty(name)) {
			dialog.setMessage("姓名不能为空");
			dialog.show();
			return;
		}else{
			// With isNeedTraveller "1", an ID type and number are required, and ID card numbers
			// must also pass the 18-digit check.
			if(TravelSelectActivity.isNeedTraveller.equals("1")){
				if (TextUtils.isEmpty(idTypeStr)) {
					dialog.setMessage("请选择身份证类型");
					dialog.show();
					return;
				}
				if ("id_card".equals(idValue)) {
					if (TextUtils.isEmpty(idNumber)) {
						dialog.setMessage("请输入身份证号码");
						dialog.show();
						return;
					}else if (!TextUtils.isEmpty(idNumber)) {
						IdentityCardHelper helper = new IdentityCardHelper();
		    			boolean isIdVail = helper.isValidate18Idcard(idNumber);
		    			if(!isIdVail){
		    				dialog.setMessage("请输入正确的身份证号码");
		    				dialog.show();
		    				return;
		    			}
		    		}
				} else if (TextUtils.isEmpty(idNumber)) {
					dialog.setMessage("请输入证件号码");
					dialog.show();
					return;
				}
			}
			
			
			// ID card travellers always send an empty birthday because the birthday row is hidden.
			// Other types need a birthday only in mode "1".
			if ("id_card".equals(idValue)) {
				birthday = "";
			}else if(TravelSelectActivity.isNeedTraveller.equals("1")) {
				if (CommonUtils.isEmpty(birthday)) {
					 dialog.setMessage("请选择出生年月日");
					 dialog.show();
					 return;
					}
			}
			bean = new Traveller();
			bean.setBirthday(birthday);
			bean.setId_number(idNumber);
			bean.setIdtype(idValue);
			bean.setName(name);
			// For non-ID-card types, the chosen type is compared with the type the bean derives
			// via setTypeByCurrent from its data. For example, text containing the child word
			// gives travType 1; if the bean reports 0, mode "1" blocks the save, and other modes
			// only log it.
			if(!"id_card".equals(idValue)){
				// 1: child, 0: adult, -1: unknown
				int travType = -1;
				if (!CommonUtils.isEmpty(travellerType)) {
					if(travellerType.contains("儿童")){
						travType = 1;
					}else if(travellerType.contains("成人")){
						travType = 0;
					}
				}
				bean.setTypeByCurrent();
				int type = bean.getType();
				if (type != travType) {
					if(TravelSelectActivity.isNeedTraveller.equals("1")){
						dialog.setMessage("旅客类型与生日不符");
						dialog.show();
						return;
					}else{
						Log.i("travType", "getIdtype_name:"+bean.getType());
					}
					
				}
			}
			// getTravel returns "" when the text matches no option. In mode "0" that shows a
			// message and nothing is sent.
			String travelType = getTravel(travellerType);
			if(TravelSelectActivity.isNeedTraveller.equals("0")&&travelType.equals("")){
				dialog.setMessage("请选择旅客类型！");
				 dialog.show();
			}else{
				String mIDType = getIDType(idTypeStr); 
				// Logged-in users save through the server; everyone else saves to the local
				// database, where mobile and traveller type are not written.
				if (SharePrenceUtil.isLogin(this)) {
					if (what == 0) {
						addTraveller(ADD_TRAVELLER, name, mIDType,
								idNumber, birthday, mobile,travelType,sex);
					} else {
						modifyTraveller(MODIFY_TRAVELLER, currentBean,name, mIDType, idNumber,
								birthday, mobile, travelType,sex);
					}
				} else {
					saveTravelDB(idNumber, birthday, name,sex);
				}
			}
			
		}

	}
	
	/**
	 * Maps a displayed ID type name back to its key by exact match on the option value; it returns
	 * "" when nothing matches.
	 */
	private String getIDType(String idTypeStr){
		List<KeyValueOption> list = config.getIdList();
		for(int i=0;i<list.size();i++){
			if(list.get(i).getValue().equals(idTypeStr)){
				return list.get(i).getKey();
			}
		}
		return "";
	}
	/**
	 * Same exact-value lookup as getIDType, over the traveller type options.
	 */
	private String getTravel(String travellerType){
		List<KeyValueOption> list = config.getTravellerList();
		for(int i=0;i<list.size();i++){
			if(list.get(i).getValue().equals(travellerType)){
				return list.get(i).getKey();
			}
		}
		return "";
	}

	/**
	 * Opens "Nortarex.db" through xUtils DbUtils on each call. On DbException the trace is printed
	 * and the screen stays open with no result set.
	 */
	private void saveTravelDB(String idNumber, String birthday, String name,int sex) {
		DbUtils db = DbUtils.create(this, "Nortarex.db");
		db.configDebug(Constant.LOG_OPEN);
		db.configAllowTransaction(true); 
		try {
			if(what == 0){
				// Local adds are rejected when a traveller with the same non-empty ID number is
				// already stored; edits skip this check and overwrite currentBean.
				Traveller findFirst = TextUtils.isEmpty(idNumber) ? null : db.findFirst(Selector.from(Traveller.class).where(WhereBuilder.b("idnum", "=", idNumber)));
				if(findFirst != null){
					dialog.setMessage("该乘客已经添加，无需再次添加");
					dialog.show();
				}else{
					bean.setGender(sex+"");
					bean.setStatus(0);
					db.saveOrUpdate(bean);
					 Intent intent = new Intent();
					 intent.putExtra("add_travel", bean);
					 setResult(RESULT_OK, intent);
					 this.finish();
				}
			}else{
				// Edit mode copies the form into the passed-in traveller and stores it with
				// saveOrUpdate, so the existing object is sent back as "modify_travel".
				currentBean.setBirthday(birthday);
				currentBean.setId_number(idNumber);
				currentBean.setIdtype(idValue);
				currentBean.setName(name);
				currentBean.setGender(sex+"");
				currentBean.setStatus(0);
				db.saveOrUpdate(currentBean);
				Intent intent = new Intent();
				intent.putExtra("modify_travel", currentBean);
				setResult(RESULT_OK, intent);
				this.finish();
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts ranger.Traveller.update with the session, the edited traveller's id and the form
	 * values. The reply reaches onSuccess or onFailure carrying `where`.
	 */
	private void modifyTraveller(int where, Traveller currentB, String name,
			String idTypeStr, String idNumber, String birthday, String mobile,String travellerType,int sex) {
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
		setBodyParams(new String[]{"session","id","name","idtype","id_number","traveller_type","telephone","birthday","gender","fields"}, 
				new String[]{mUserEntity.getSession(),currentB.getId(),name,idTypeStr,idNumber,travellerType,mobile,birthday,sex+"","all"});
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] {
				"method"}, new String[] {
				"ranger.Traveller.update"},
				where, true, false);
		
	}

	/**
	 * Same request shape as modifyTraveller but calls ranger.Traveller.create and sends no
	 * traveller id.
	 */
	private void addTraveller(int where, String name, String idTypeStr,
			String idNumber, String birthday, String mobile,String travellerType,int sex) {
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
		setBodyParams(new String[]{"session","name","idtype","id_number","traveller_type","telephone","birthday","gender","fields"}, 
				new String[]{mUserEntity.getSession(),name,idTypeStr,idNumber,travellerType,mobile,birthday,sex+"","all"});
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] {
				"method"}, new String[] {
				"ranger.Traveller.create"},
				where, true, false);
	}

	/**
	 * Maps the displayed sex to the server code: male gives 1, female gives 2, and empty or other
	 * text gives 0.
	 */
	private int getSex(String sexString) {
		int sex = 0;
		if(!CommonUtils.isEmpty(sexString)){
			if(sexString.equals("男") ){
				sex = 1;
			}else if(sexString.equals("女")){
				sex = 2;
			}
		}
		return sex;
	}

	@OnClick(R.id.trvaveler_edit_idtype)
	public void chooseIdCard(View v) {
		// The keypad is hidden first so it does not stay over the picker.
		hideCustomInputMethodUseAnim();
		final List<KeyValueOption> list = config.getIdList();
		List<String> idList = new ArrayList<String>();
		for (KeyValueOption temp : list) {
			idList.add(temp.getValue());
		}
		CustomSelectDialog dialog = new CustomSelectDialog(context, idList);
		dialog.addPickerListener("确定",
				new PickerClickListener() {
					@Override
					public void doPickClick(String currentStr,
							int currentPosition) {
						editIdType.setText(currentStr);
						// idList was built from `list` in the same order, so the picked position
						// indexes the matching option key.
						idValue = list.get(currentPosition).getKey();
						setInitView(idValue);
						// Re-evaluates keypad use for the new type, then focuses the number field
						// with the keyboard that fits it.
						updateShowWithType();
						cardNumberFocusShowInputMethod();
					}
				});
		dialog.show();

		// The current type is preselected after the dialog is built; a name not in the list leaves
		// the picker's default.
		String type = editIdType.getText().toString();
		int key = getOptionKeyByValue(type, list);
		if (key != -1) {
			dialog.setCurrentItem(key);
		}
	}
	

	// Position of the option whose value equals type, or -1 if none matches
	private int getOptionKeyByValue(String type, List<KeyValueOption> list) {
		// The index is incremented before each comparison, so a match on the first option returns
		// 0 and on the third returns 2.
		int index = -1;
		if (TextUtils.isEmpty(type) || list == null || list.size() <= 0) {
			return index;
		}
		for (KeyValueOption kvObj : list) {
			index++;
			if (type.equals(kvObj.getValue())) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Any type except "id_card", including null or empty, shows the birthday/sex and traveller
	 * type rows.
	 */
	private void setInitView(String type) {
		if (!CommonUtils.isEmpty(type) && type.equals("id_card")) {
			rootLayout.setVisibility(View.GONE);
			mTravellerType.setVisibility(View.GONE);
		}else{
			rootLayout.setVisibility(View.VISIBLE);
			mTravellerType.setVisibility(View.VISIBLE);	
		}
	}

	@OnClick(R.id.trvaveler_edit_birdhtdy)
	public void chooseBirthday(View view) {
		CustomDatePickerDialog dialog = new CustomDatePickerDialog(
				context,editBirthday.getText().toString());
		dialog.addPickerListener("确定",
				new PickerClickListener() {
					@Override
					public void doPickClick(String currentStr, int currentPosition) {
						editBirthday.setText(currentStr);
					}
				});
		dialog.show();
	}

	protected void cardNumberFocusShowInputMethod() {
		editIdCardNumber.requestFocus();
		// ID cards use the custom keypad; other types hide it and toggle the system soft keyboard.
		if ("id_card".equals(idValue)) {
			showCustomInputMethodUseAnim();
		} else {
			hideCustomInputMethodUseAnim();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected Runnable showCustomInputMethod = new Runnable() {
		@Override
		public void run() {
			showCustomInputMethodUseAnim();
		}
	};

	protected void showCustomInputMethodUseAnim() {
		// clearAnimation cancels a running slide. The view only becomes VISIBLE when the slide-in
		// ends, so a repeated call mid-animation restarts it.
		customInputMethodView.clearAnimation();
		if (customInputMethodView.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(this,R.anim.show_custom_input_method);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					customInputMethodView.setVisibility(View.VISIBLE);
				}
			});
			customInputMethodView.startAnimation(anim);
		}
	}

	protected Runnable hideCustomInputMethod = new Runnable() {
		@Override
		public void run() {
			hideCustomInputMethodUseAnim();
		}
	};

	protected void hideCustomInputMethodUseAnim() {
		customInputMethodView.clearAnimation();
		// The view turns INVISIBLE as soon as the slide-out starts, so visibility checks, such as
		// the back key, see it hidden at once.
		if (customInputMethodView.getVisibility() != View.INVISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.hide_custom_input_method);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					customInputMethodView.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			customInputMethodView.startAnimation(anim);
		}
	}

	// "<" deletes the last character; ID card digits are validated once 18 are entered
	protected CustomInputMethodView.InputListener customInputMethodListener = new CustomInputMethodView.InputListener() {
		@Override
		public void onInputed(String content) {
			if (!CommonUtils.isEmpty(content)) {
				if ("<".equals(content)) {
					editIdCardNumber.removeLastText();
				} else {
					// Keypad input is only accepted for ID cards with fewer than 18 characters.
					// Other types ignore everything but delete. The 18th character is appended
					// only if the full number passes isValidate18Idcard, so 17 digits plus a wrong
					// final character are rejected with a toast.
					if ("id_card".equals(idValue)
							&& editIdCardNumber.getText().toString().trim()
									.length() < 18) {
						String num = editIdCardNumber.getText().toString()
								.trim()
								+ content;
						if (num.length() == 18) {
							IdentityCardHelper helper = new IdentityCardHelper();
							boolean isIdVail = helper.isValidate18Idcard(num);
							if (isIdVail) {
								editIdCardNumber.appendText(content);
							} else {
								Toast.makeText(TrvavelerEditActivity.this, "请输入正确的18位身份证号码", Toast.LENGTH_SHORT).show();
							}
						}else{
							editIdCardNumber.appendText(content);
						}
						
					}
				}
			}
		}
	};

	protected TextWatcher passengerCarNumberTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String input = s.toString().trim();
			// Once 17 or more characters are present, meaning the next key is the 18th,
			// setShowX(true) is passed to the keypad; shorter input passes false.
			if ("id_card".equals(idValue) && input.length() <= 18) {
				customInputMethodView.setShowX(input.length() > 16);
			}
		}
	};

	@OnClick(R.id.trvaveler_sweetline_turnback)
	public void OnBack(View v) {
		this.finish();
	}
	 @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
           // Back first closes a visible custom keypad and only finishes the screen when it is
           // already hidden; either way the event is consumed.
           if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
        	   if(customInputMethodView.getVisibility() == View.VISIBLE){
        		   hideCustomInputMethodUseAnim();
        	   }else{
        		   this.finish();
        	   }
        	   return true;
           } else {
        	   return super.onKeyDown(keyCode, event);
           }
	 }
	 
	 protected void updateShowWithType() {
		    // Only ID card numbers use the custom keypad; switching to any other type also slides
		    // it away.
		    editIdCardNumber.setUseCustomInputMethod("id_card".equals(idValue));
			if (!"id_card".equals(idValue)) {
				hideCustomInputMethodUseAnim();
			}
		}
	
		public void selectfalse(){
			// Model 1 dialog with a single acknowledge button whose listener and dismiss listener
			// do nothing.
			CustomDialog dialog = new CustomDialog(mContext);
			dialog.setModel(1);
			dialog.setMessage("旅客缺少证件信息，请补充后再选择");
			dialog.setCanceledOnTouchOutside(true);
			dialog.setRightBtnListener("明白了", new CustomDialog.DialogListener() {
				@Override
				public void doClickButton(Button btn, CustomDialog dialog) {
					
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			dialog.show();
		}
	 
	 private View.OnClickListener clearNumListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Empties the ID number field, which also runs the text watcher with empty input.
			editIdCardNumber.setText("");
		}
	};

	
}
