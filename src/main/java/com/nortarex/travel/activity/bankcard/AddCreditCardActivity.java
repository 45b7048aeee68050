/*
 * Collects a credit card's bank, holder name, card number, expiry, three-digit back code and ID
 * number, checks them, and posts them to the server. On create it fetches the bank list into list.
 * Tapping the bank row opens SelectBankActvity with that list, and the returned pick fills mBank,
 * the icon and the name. The ID field uses an in-app keyboard that is shown and hidden with
 * animations, and isCustomKeyShow tracks it so Back closes the keyboard before leaving the screen.
 * The finish button validates the fields in order, splits the expiry and sends the save request; a
 * successful reply returns the new CreditCard to the caller through setResult.
 */
package com.nortarex.travel.activity.bankcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.bankcard.bean.BankConfig;
import com.nortarex.travel.bankcard.bean.CreditCard;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.customview.CustomSelectDatePickerDialog;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.listener.PickerClickListener;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.IdentityCardHelper;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.CustomEditText;
import com.nortarex.travel.view.CustomInputMethodView;
import com.nortarex.travel.view.DivisionEditText;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCreditCardActivity extends NetWorkActivity implements
		View.OnClickListener {

	/**
	 * Request codes passed to sendConnection and startActivityForResult; onSuccess and
	 * onActivityResult switch on them to route each reply.
	 */
	public static final int SAVE_BANK_MSG = 0x197;
	public static final int REQUEST_BANK_CONFIG = 0x195;
	public static final int REQUEST_CODE_BANK = 0x196;
	/**
	 * Intent extra key used both to send the current choice to SelectBankActvity and to read the
	 * chosen BankConfig back.
	 */
	public static final String BANK_CONFIG_SELECT = "bank_config_select";// 选中元素
	/**
	 * Result extra key that holds the saved CreditCard for the calling screen.
	 */
	public static final String CARD_ITEM = "card_item";

	@ViewInject(R.id.custom_input_method)
	private CustomInputMethodView customInputMethodView;

	@ViewInject(R.id.select_bank)
	private RelativeLayout selectBankLayout;

	@ViewInject(R.id.icon_bank)
	private ImageView mBankIcon;

	@ViewInject(R.id.bank_name)
	private TextView mBankName;

	@ViewInject(R.id.date_card)
	private TextView dateText;

	@ViewInject(R.id.custom_key_board)
	private LinearLayout mCustomKey;

	@ViewInject(R.id.id_layout)
	private RelativeLayout idLayout;

	@ViewInject(R.id.no_card)
	private DivisionEditText mDivisionText;

	@ViewInject(R.id.name_card)
	private EditText nameText;

	@ViewInject(R.id.number_card)
	private EditText mNumberCard;

	@ViewInject(R.id.id_card)
	private CustomEditText editIdCardNumber;

	@ViewInject(R.id.scroll_view)
	private ScrollView mScrollView;

	/**
	 * Bank list from getBankListConfig; it stays null until that reply arrives with a non-empty
	 * data array, so the bank row does nothing before then.
	 */
	private ArrayList<BankConfig> list;
	/**
	 * Bank picked in SelectBankActvity; it is null until a pick returns, which makes saveBankMsg
	 * stop at its first check.
	 */
	private BankConfig mBank;
	/**
	 * One dialog is reused by every validation failure; only its message changes before show.
	 */
	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		setText(true, "添加信用卡");
		setLeftIC(true, R.drawable.back_button);
		setRightText(true, "完成", Color.parseColor("#ff4861"));
		mCustomKey.setOnClickListener(this);
		selectBankLayout.setOnClickListener(this);
		dateText.setOnClickListener(this);
		idLayout.setOnClickListener(this);
		editIdCardNumber.setOnClickListener(this);

		// 设置自定义显示键盘的事件
		editIdCardNumber.setShowCustomInputMethod(showCustomInputMethod);
		// 设置自定义隐藏键盘的事件
		editIdCardNumber.setHideCustomInputMethod(hideCustomInputMethod);
		// 监听输入文本，用来控制键盘中X键的显示
		editIdCardNumber.addTextChangedListener(passengerCarNumberTextWatcher);
		// Keys from the custom keyboard go to customInputMethodListener, which edits the ID field
		// itself.
		customInputMethodView.setInputListener(customInputMethodListener);

		dialog = new CustomDialog(this);
		dialog.setModel(0);
		dialog.setLeftBtnListener("确定", null);

		NortarexStatistics.onEvent(context, "addcreditcard_view");

		// Fetched at once so the list is ready by the time the user taps the bank row.
		requestBankConfig();

	}

	/**
	 * Posts the stored user's session as the body and names the server method as a query
	 * parameter; the reply arrives in onSuccess under REQUEST_BANK_CONFIG.
	 */
	private void requestBankConfig() {
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(AddCreditCardActivity.this);
		setBodyParams(new String[] { "session" }, new String[] { mUserEntity.getSession() });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.mobilePay.getBankListConfig" },
				REQUEST_BANK_CONFIG, false, false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case REQUEST_BANK_CONFIG:
			if (result != null) {
				JSONArray array = result.optJSONArray("data");
				if (array != null && array.length() > 0) {
					// A fresh list replaces any earlier one, and null entries in the array are
					// skipped, so list can be shorter than the array.
					list = new ArrayList<BankConfig>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						if (object != null) {
							BankConfig config = new BankConfig(object);
							list.add(config);
						}
					}
				}
			}
			break;
		case SAVE_BANK_MSG:
			// The statistics event is logged for any success reply; only a non-null result builds
			// the card and closes the screen.
			NortarexStatistics.onEvent(context, "addcreditcard_complete_success_click");
			if(result != null){
				ToastUtil.show(this, "信用卡添加成功！");
				CreditCard card = new CreditCard(result);
				Intent intent = new Intent();
				intent.putExtra(CARD_ITEM, card);
				setResult(RESULT_OK, intent);
				finish();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Failures of both requests only show the server text, if there is any, and the screen stays
	 * open so the user can retry.
	 */
	@Override
	protected void onFailure(String result, int where) {
		if (!CommonUtils.isEmpty(result)) {
			ToastUtil.show(this, result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_BANK:
			if (resultCode == RESULT_OK && data != null) {
				// The row updates only on a non-null pick; a cancelled pick keeps the previous
				// bank.
				mBank = data.getParcelableExtra(BANK_CONFIG_SELECT);
				if (mBank != null) {
					ImageLoader.getInstance().displayImage(
							mBank.getBank_icon_url(), mBankIcon,
							BitmapUtil.getDisplayImageOptions(-1));
					mBankName.setText(mBank.getBank_name());
				}
			}
			break;

		default:
			break;
		}
	}

	@OnClick(R.id.ibtn_back)
	public void onBack(View v) {
		finish();
	}

	/**
	 * Both title-bar right views trigger the save. Checks run in field order and stop at the first
	 * failure, showing one message in the shared dialog.
	 */
	@OnClick({ R.id.tv_top_right, R.id.title_tv_rigth })
	public void saveBankMsg(View v) {
		// Both the picked object and the shown name must be present.
		if (mBank == null
				|| CommonUtils.isEmpty(mBankName.getText().toString())) {
			dialog.setMessage("银行不可以为空！");
			dialog.show();
			return;
		}
		String name = nameText.getText().toString();
		if (CommonUtils.isEmpty(name)) {
			dialog.setMessage("持卡人姓名不可以为空！");
			dialog.show();
			return;
		}
		String cardNum = mDivisionText.getText().toString();
		if (CommonUtils.isEmpty(cardNum)) {
			dialog.setMessage("卡号不可以为空！");
			dialog.show();
			return;
		}
		String date = dateText.getText().toString();
		if (CommonUtils.isEmpty(date)) {
			dialog.setMessage("有效期不可以为空！");
			dialog.show();
			return;
		}
		String cvv = mNumberCard.getText().toString();
		if (CommonUtils.isEmpty(cvv)) {
			dialog.setMessage("卡背面3位数不可以为空！");
			dialog.show();
			return;
		}
		String idNumber = editIdCardNumber.getText().toString();
		if (CommonUtils.isEmpty(idNumber)) {
			dialog.setMessage("身份证号码不可以为空！");
			dialog.show();
			return;
		}

		if (!TextUtils.isEmpty(idNumber)) {
			IdentityCardHelper mCard = new IdentityCardHelper();
			// The ID must pass IdentityCardHelper's 18-digit check before any request is sent.
			if (!mCard.isValidate18Idcard(idNumber)) {
				dialog.setMessage("请输入正确的身份证号码");
				dialog.show();
				return;
			}

		}
		// 有效期格式为“年-月”，四位年份只保留后两位
		String[] arrayDate;
		String year = null, month = null;
		// Example: a four-digit year keeps only its last two digits, so 1234 becomes 34, while the
		// month part is used unchanged.
		if (date.contains("-")) {
			arrayDate = date.split("-");
			// Any text that does not split into exactly two parts is rejected before the request.
			if (arrayDate.length != 2) {
				dialog.setMessage("选择的有效期有误！");
				dialog.show();
				return;
			}

			year = arrayDate[0];
			month = arrayDate[1];
			if (year.length() == 4) {
				year = year.substring(2, 4);
			}

		}
		// Only the card number is trimmed; the other values are sent as entered.
		saveBankCardMsg(mBank, name, cardNum.trim(), cvv, year, month, idNumber);
	}

	/**
	 * Body keys pair with values by position, so both arrays must keep the same order; note that
	 * cvv2 comes after the year and month even though cvv is passed earlier. The reply returns to
	 * onSuccess under SAVE_BANK_MSG.
	 */
	private void saveBankCardMsg(BankConfig bank, String name, String cardNum,
			String cvv, String year, String month, String idNumber) {
		UserEntity mUserEntity = SharePrenceUtil.getUserEntity(AddCreditCardActivity.this);
		setBodyParams(new String[] { "session", "bank_id", "card_holder_name",
				"card_no", "expyear", "expmonth", "cvv2", "idcard" },
				new String[] { mUserEntity.getSession(), bank.getBank_id(),
						name, cardNum, year, month, cvv, idNumber });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.mobilePay.saveBankCard" },
				SAVE_BANK_MSG, true, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_bank:
			// Without a loaded list the tap is ignored. The current mBank is passed along with the
			// list.
			if (list != null && list.size() > 0) {
				Intent bank = new Intent(this,
						SelectBankActvity.class);
				bank.putParcelableArrayListExtra("bank_config", list);
				bank.putExtra(BANK_CONFIG_SELECT, mBank);
				startActivityForResult(bank, REQUEST_CODE_BANK);
			}

			break;
		// Focuses the ID field and hides the system keyboard before showing the custom one, so the
		// two keyboards are not on screen together.
		case R.id.id_layout:
			editIdCardNumber.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editIdCardNumber.getWindowToken(), 0);
			showCustomInputMethodUseAnim();
			break;
		case R.id.id_card:
			// A tap on the field itself reuses the layout's handling.
			idLayout.performClick();
			break;
		case R.id.date_card:
			CustomSelectDatePickerDialog mCustomDatePickerDialog = new CustomSelectDatePickerDialog(
					this, "2015-03-25");
			mCustomDatePickerDialog.addPickerListener("确定",
					new PickerClickListener() {
						@Override
						public void doPickClick(String currentStr,
								int currentPosition) {
							// The picked string goes straight into dateText; saveBankMsg later
							// expects it in year-dash-month form.
							dateText.setText(currentStr);
						}
					});
			mCustomDatePickerDialog.show();
			break;
		// mCustomKey becomes visible together with the keyboard, and tapping it hides the keyboard
		// again.
		case R.id.custom_key_board:
			hideCustomInputMethodUseAnim();
			break;
		default:
			break;
		}
	}

	/* 自定义键盘相关 */
	protected CustomInputMethodView.InputListener customInputMethodListener = new CustomInputMethodView.InputListener() {

		// "<" deletes the last character. Other keys are appended only while the trimmed text is
		// shorter than 18 characters. The key that would make 18 is kept only if the whole number
		// passes the 18-digit check; otherwise a toast is shown and the key is dropped. Example:
		// with 17 characters typed, the 18th is appended only when the full number validates.
		@Override
		public void onInputed(String content) {
			if (!CommonUtils.isEmpty(content)) {
				if ("<".equals(content)) {
					editIdCardNumber.removeLastText();
				} else {
					if (editIdCardNumber.getText().toString().trim().length() < 18) {
						String num = editIdCardNumber.getText().toString()
								.trim() + content;
						if (num.length() == 18) {
							IdentityCardHelper mIdentityCardHelper = new IdentityCardHelper();
							boolean b = mIdentityCardHelper
									.isValidate18Idcard(num);
							if (b) {
								editIdCardNumber.appendText(content);
							} else {
								Toast.makeText(
										AddCreditCardActivity.this,
										"请输入正确的18位身份证号码",
										0).show();
							}
						} else {
							editIdCardNumber.appendText(content);
						}
					}
				}

			}
		}
	};

	/**
	 * Handed to the ID field, which runs it to show the custom keyboard; hideCustomInputMethod is
	 * its counterpart.
	 */
	protected Runnable showCustomInputMethod = new Runnable() {
		@Override
		public void run() {
			showCustomInputMethodUseAnim();
		}
	};

	/**
	 * Sets the flag first so Back will hide the keyboard, then scrolls the form to a fixed
	 * position.
	 */
	protected void showCustomInputMethodUseAnim() {
		isCustomKeyShow = true;

		mScrollView.scrollTo(0, 300);

		mCustomKey.setVisibility(View.VISIBLE);

		customInputMethodView.clearAnimation();
		// The animation runs only when the view is not yet visible. The view becomes visible at
		// animation end, so a repeated call during that time clears and restarts the animation.
		if (customInputMethodView.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.show_custom_input_method);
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

	/**
	 * Clears the flag so the next Back finishes the screen.
	 */
	protected void hideCustomInputMethodUseAnim() {
		isCustomKeyShow = false;

		mCustomKey.setVisibility(View.GONE);

		customInputMethodView.clearAnimation();
		// The view is set invisible as the animation starts, so a second call finds it invisible
		// and skips the animation.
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

	/**
	 * True while the custom keyboard is showing; only the show and hide methods set it.
	 */
	private boolean isCustomKeyShow;

	/**
	 * Back is always consumed: it hides the custom keyboard if that is shown, and otherwise
	 * finishes. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (isCustomKeyShow) {
				hideCustomInputMethodUseAnim();
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	protected TextWatcher passengerCarNumberTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// The X key shows only for 17 or 18 trimmed characters, and above 18 the last setting
		// stays. Example: at 16 characters setShowX gets false, and at 17 it gets true.
		@Override
		public void afterTextChanged(Editable s) {
			String input = s.toString().trim();

			if (input.length() <= 18) {
				customInputMethodView.setShowX(input.length() > 16);
			}
		}
	};
}
