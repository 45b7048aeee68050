/*
 * Drives a pre-authorization payment screen for one order, read from the launching intent's
 * orderid, tel and successMsg extras. onCreate requests the order's amounts, terms, saved cards
 * and bank configuration; onSuccess and onFailure dispatch each reply by its request code. The
 * user either keeps one of the saved cards in mBankList or switches to a new-card form, in which
 * case the saved cards are parked in mConfigBankList and mBankList is emptied. commitData picks
 * its request body from whether mBankList is empty, so these two lists must be moved together.
 * Choosing a bank configuration decides which optional card fields are shown and required.
 */
package com.nortarex.travel.activity.product;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.bankcard.SelectBankActvity;
import com.nortarex.travel.activity.user.OrderInfoAct;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.customview.CustomSelectBankDialog;
import com.nortarex.travel.customview.CustomSelectDatePickerDialog;
import com.nortarex.travel.entity.product.Bank;
import com.nortarex.travel.entity.product.BankConfig;
import com.nortarex.travel.entity.product.BankData;
import com.nortarex.travel.entity.product.BankOrderinfo;
import com.nortarex.travel.entity.product.PayResult;
import com.nortarex.travel.jsonparse.ProductJsonParse;
import com.nortarex.travel.listener.PickerClickListener;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.DivisionEditText;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预授权
 * **/
public class AuthorizeBankActivity extends NetWorkActivity {
	/**
	 * Intent extra key under which the chosen BankConfig comes back in onActivityResult.
	 */
	public static final String BANK_CONFIG_SELECT = "bank_config_select";
	@ViewInject(R.id.authorize_text) private TextView authorizeTextl;
	@ViewInject(R.id.name_bank) private TextView mBankName;//银行名称
	@ViewInject(R.id.bank_endless) private TextView mEndlessDate;
	@ViewInject(R.id.security_code) private EditText mSecurityCode;
	@ViewInject(R.id.id_card) private EditText mIdCard;
	@ViewInject(R.id.name_card) private EditText mCardName;
	@ViewInject(R.id.code_card) private DivisionEditText mCardNos;
	@ViewInject(R.id.head_order_ordername)private TextView mOrderName;
	@ViewInject(R.id.head_order_number)private TextView mOrderNumber;
	@ViewInject(R.id.head_order_totalnumber)private TextView mTotalNumber;
	@ViewInject(R.id.authorize_price)private TextView mAuthorize;//预授权保证金
	@ViewInject(R.id.scrollView_id) private ScrollView sv;
	@ViewInject(R.id.no_tip) private View tag;
	@ViewInject(R.id.like_tip) private TextView tagText;
	@ViewInject(R.id.card_name_layout)private LinearLayout cardNameLayout;
	@ViewInject(R.id.id_card_layout)private LinearLayout idCardLayout;
	@ViewInject(R.id.safe_code_layout)private LinearLayout safeCodeLayout;
	@ViewInject(R.id.bottom_btn_layout)private LinearLayout bottomLayout;
	@ViewInject(R.id.bottom_btn_channce)private TextView bottomChannce;
	@ViewInject(R.id.bottom_btn_add)private TextView bottomAdd;
	@ViewInject(R.id.price_package)private TextView mPricePack;//套餐价格
	@ViewInject(R.id.select_bank)private LinearLayout removeLayout;
	@ViewInject(R.id.choose_bank_icon)private ImageView chooseBankIcon;
	@ViewInject(R.id.choose_bank_name)private TextView chooseBankName;
	@ViewInject(R.id.choose_bank_number)private TextView chooseBankNumber;
	@ViewInject(R.id.choose_bank_btn)private ImageView chooseBankBtn;
	@ViewInject(R.id.change_bank_layout)private LinearLayout chooseBankLayout;
	@ViewInject(R.id.choose_date_layout)private RelativeLayout mSelectDateLayout;
	@ViewInject(R.id.choose_bank_layout)private RelativeLayout mSelectBankLayout;
	/**
	 * Bank configuration last returned by the bank-selection screen; supplies bank_id for new-card
	 * requests.
	 */
	private BankConfig selectBank;
	private BankData mBankData;
	/**
	 * Saved cards offered for payment; an empty list makes commitData and the form treat the input
	 * as a new card.
	 */
	private List<Bank> mBankList;
	/**
	 * Holds the saved cards while the new-card form is open, so bottomChance can put them back,
	 * and collects cards added in this session.
	 */
	private List<Bank> mConfigBankList;
	private ProductJsonParse parse;
	private String currentOrderId;
	private String successMsg;
	/**
	 * safeCode, name and idCard are flags from the chosen BankConfig: "0" hides the field, and
	 * only "1" makes checkBankInfo require it. currentBankId is the saved card id sent as
	 * bank_card_id.
	 */
	private String safeCode,name,idCard,tel,normalPrice,currentBankId;
	private Bank currentBank;
	private CustomDialog dialog;
	
	/**
	 * Reads the order id, service phone and optional success message from the intent, then sends a
	 * GET for Pay/GetPreAuthData with u_bank_list and bank_config set to 1, under request code 1
	 * (SHOW_PICKER), so the reply fills the screen in onSuccess. The sign is built from
	 * controller, action and the same seconds timestamp sent as t.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		currentOrderId=intent.getStringExtra("orderid");
		tel=intent.getStringExtra("tel");
		successMsg=intent.getStringExtra("successMsg");
		setContentView(R.layout.activity_authorize_bank);
		setText(true, "预授权");
		setLeftIC(true, R.drawable.back_button);
		setRigthIC(true, R.drawable.product_phone);
		//滚动
		authorizeTextl.setMovementMethod(ScrollingMovementMethod.getInstance());
		// While a finger is down on the terms text, the outer ScrollView is told not to intercept,
		// so the text scrolls itself; ACTION_UP hands scrolling back to the ScrollView.
		authorizeTextl.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					sv.requestDisallowInterceptTouchEvent(false);
				else
					sv.requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the event to the TextView, whose ScrollingMovementMethod
				// does the actual scrolling.
				return false;
			}
		});
		
		//网络请求
		context.sendConnection(HttpRequest.HttpMethod.GET, Constant.BASE_URL, new String[] { "c",
			"a", "t", "uid", "token","order_id","u_bank_list","bank_config", "sign" }, new String[] {
				"Pay",
				"GetPreAuthData",
				System.currentTimeMillis() / 1000 + "",
				SharePrenceUtil.getUserEntity(this).getEntity_id(),
				SharePrenceUtil.getUserEntity(this).getSession(),
				currentOrderId,
				"1",
				"1",
				ParamsUtil.getSign("Pay", "GetPreAuthData", System.currentTimeMillis()
						/ 1000) }, 1, true, false);
	}

	@OnClick(R.id.head_left_layout)
	public void OnBack(View v) {
		NortarexStatistics.onEvent(this,"3step_back_click");
		finish();
	}
	
	@OnClick({ R.id.head_phone, R.id.title_iv_rigth })
	public void OnPhone(View v) {
		Intent callInt = new Intent();
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		callInt.setAction(Intent.ACTION_DIAL);
		callInt.setData(Uri.parse("tel:" + tel));
		startActivity(callInt);
		NortarexStatistics.onEvent(AuthorizeBankActivity.this,"custom_service_phone_3step_click");
	}
	
	@OnClick(R.id.change_bank_layout)
	public void showMyBank(View view){
		chooseBank();
	}
	
	@OnClick(R.id.choose_bank_btn)
	public void clickChooseBankBtn(View view){
		chooseBank();
	}
	/**
	 * Opens the saved-card picker over mBankList; picking a card makes it the one commitData
	 * sends, and the dialog's add-card entry switches to the new-card form.
	 */
	private void chooseBank(){
		CustomSelectBankDialog bankDialog=new CustomSelectBankDialog(mContext,mBankList);
		bankDialog.setShowAddCard(true);
		bankDialog.addPickerListener("确定", new PickerClickListener() {
			
			@Override
			public void doPickClick(String currentStr, int currentPosition) {
				// currentPosition indexes mBankList, the same list the dialog was built from.
				currentBank=mBankList.get(currentPosition);
				currentBankId=currentBank.getId();
				// Bank icons are looked up by name as "bank_" plus the bank's bank_id.
				chooseBankIcon.setImageResource(BitmapUtil.getImgByName("bank_"+currentBank.getBank_id()));
				chooseBankName.setText(currentBank.getBank_name());
				chooseBankNumber.setText(currentBank.getCard_no());
			}
		});
		bankDialog.addBankListener(new CustomSelectBankDialog.AddBankListener() {
			
			@Override
			public void doAddBank(CustomSelectBankDialog dialog) {
				addNewCard();
				dialog.dismiss();
			}
		});
		bankDialog.show();
		
		
	}
	/**
	 * The picked expiry text is shown in mEndlessDate and sent later as expired_date.
	 */
	@OnClick(R.id.choose_date_layout)
	public void showDatePicker(View mDatePicker) {
		CustomSelectDatePickerDialog mCustomDatePickerDialog = new CustomSelectDatePickerDialog(this);
		mCustomDatePickerDialog.addPickerListener("确定", new PickerClickListener() {
			
			@Override
			public void doPickClick(String currentStr, int currentPosition) {
				mEndlessDate.setText(currentStr);
			}
		});
		mCustomDatePickerDialog.show();
	}
	
	/**
	 * Request code 2 routes the chosen BankConfig to showOrHindeBankItem in onActivityResult.
	 */
	@OnClick(R.id.choose_bank_layout)
	public void onSelectBank(View v){
		Intent intent=new Intent(mContext, SelectBankActvity.class);
		intent.putExtra("bank_config", mBankData.getBankConfigList());
		startActivityForResult(intent,2);
	}
	
	@OnClick(R.id.more_btn)
	public void setOrderCreate(View view) {
		commitData();

	}

	/**
	 * Two request shapes share the PreAuthToPay endpoint and the CREATE_ORDER reply code: with no
	 * saved cards the full card details go in the body after validation; otherwise only the
	 * selected saved card id is sent.
	 */
	private void commitData(){
		if(mBankList==null||mBankList.isEmpty()){
			// If validation fails no request is sent, but the statistics event below still fires.
			if(checkBankInfo()){
				setProgressDialogMessage("正在预授权...");
				setBodyParams(new String[]{"bank_id", "card_no",
						 "expired_date", "cvv2", "card_holder_name","card_holder_id"},
						 new String[]{selectBank.getBank_id(),mCardNos.getEditText(),
						mEndlessDate.getText().toString(),mSecurityCode.getText().toString(),mCardName.getText().toString(),mIdCard.getText().toString()});
				context.sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "c",
						"a","t", "uid", "token", "order_id", "sign" }, new String[] {
						"Pay",
						"PreAuthToPay",
						System.currentTimeMillis() / 1000 + "",
						SharePrenceUtil.getUserEntity(this).getEntity_id(),
						SharePrenceUtil.getUserEntity(this).getSession(),
						currentOrderId,
						ParamsUtil.getSign("Pay", "PreAuthToPay", System.currentTimeMillis() / 1000) }, CREATE_ORDER, true,
						false);
				
			}
		}else{
			// Saved-card path skips checkBankInfo; currentBankId comes from the first card, the
			// picker, or a card added through SetBankCard.
			setProgressDialogMessage("正在预授权...");
			setBodyParams( new String[]{"bank_card_id"},new String[]{currentBankId});
			context.sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "c",
					"a","t", "uid", "token", "order_id", "sign" }, new String[] {
					"Pay",
					"PreAuthToPay",
					System.currentTimeMillis() / 1000 + "",
					SharePrenceUtil.getUserEntity(this).getEntity_id(),
					SharePrenceUtil.getUserEntity(this).getSession(),
					currentOrderId,
					ParamsUtil.getSign("Pay", "PreAuthToPay", System.currentTimeMillis() / 1000) }, CREATE_ORDER, true,
					false);
		}
		NortarexStatistics.onEvent(AuthorizeBankActivity.this,"preauthorization_btn_click");
	}
	
	
	
	/**
	 * Checks fields in a fixed order and shows a dialog for the first missing one, so one call
	 * reports at most one problem. Security code, holder name and ID number are only required when
	 * their flag from the chosen BankConfig is "1". Needs dialog, which setupData creates.
	 */
	private boolean checkBankInfo() {
		boolean check=false;
		dialog.setModel(0);
		dialog.setLeftBtnListener("取消", null);
		// An empty bank name means no bank configuration is chosen; bottomChance clears it so a
		// later new-card entry must pick a bank again.
		if("".equals(mBankName.getText().toString())){
			dialog.setMessage("亲，还没有选择银行哦！");
			dialog.show();
		}else if("".equals(mCardNos.getEditText())){
			dialog.setMessage("亲，还没有填写卡号哦！");
			dialog.show();
			NortarexStatistics.onEvent(this,"no_card_number_alert");
		}else if("".equals(mEndlessDate.getText())){
			dialog.setMessage("亲，还没有选择有效期哦！");
			dialog.show();
		}else if("1".equals(safeCode)&&"".equals(mSecurityCode.getText().toString())){
			dialog.setMessage("亲，还没有填写安全码哦！");
			dialog.show();
			NortarexStatistics.onEvent(this,"no_security_number_alert");
		}else if("1".equals(name)&&"".equals(mCardName.getText().toString())){
			dialog.setMessage("亲，还没有填写持卡人姓名哦！");
			dialog.show();
		}else if("1".equals(idCard)&&"".equals(mIdCard.getText().toString())){
			dialog.setMessage("亲，还没有填写身份证号码哦！");
			dialog.show();
		}else{
			check=true;
		}
		return check;
	}
	
	/**
	 * Creates the parser, the stash list and the shared dialog, and hides the new-card form, its
	 * buttons and every optional field until a reply or a user action decides what to show.
	 */
	@Override
	protected void setupData() {
		parse = new ProductJsonParse();
		mConfigBankList=new ArrayList<Bank>();
		bottomLayout.setVisibility(View.GONE);
		removeLayout.setVisibility(View.GONE);
		safeCodeLayout.setVisibility(View.GONE);
		cardNameLayout.setVisibility(View.GONE);
		idCardLayout.setVisibility(View.GONE);
		dialog=new CustomDialog(this);
		dialog.setCancelable(false);
	}
	/**
	 * Request codes passed to sendConnection and handed back as where; onCreate passes the literal
	 * 1, which matches SHOW_PICKER.
	 */
	private static final int CREATE_BANK = 0x04;
	private static final int CREATE_ORDER = 0x03;
	private static final int CALL_BANK = 0x02;
	private static final int SHOW_PICKER = 0X01;
	
	
	 /**
	  * Handles replies by request code: SHOW_PICKER fills the order and card views, CREATE_ORDER
	  * handles the payment result, and CREATE_BANK adds a newly saved card; CALL_BANK does
	  * nothing.
	  */
	 @Override
	    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
	        switch (where) {
	            case SHOW_PICKER:
	                if (parse != null) {
	                    mBankData = parse.getBankList(result);
	                    if (mBankData != null) {
	                    	BankOrderinfo bankInfo=mBankData.getBankOrderinfo();
	                    	mBankList = mBankData.getBankList();
	                    	// No saved cards: show the new-card form straight away. Otherwise hide
	                    	// the form and preselect the first saved card, so commitData can send
	                    	// it without the user touching the picker.
	                    	if(mBankList.isEmpty()){
	                    		 chooseBankLayout.setVisibility(View.GONE);
	                    		 chooseBankBtn.setVisibility(View.GONE);
	                    		removeLayout.setVisibility(View.VISIBLE);
	                    	}else{
	                    		chooseBankLayout.setVisibility(View.VISIBLE);
	                    		chooseBankBtn.setVisibility(View.VISIBLE);
	                    		removeLayout.setVisibility(View.GONE);
		                    	currentBank=mBankList.get(0);
		                    	currentBankId=currentBank.getId();
		                    	chooseBankIcon.setImageResource(BitmapUtil.getImgByName("bank_"+currentBank.getBank_id()));
		                    	chooseBankName.setText(currentBank.getBank_name());
		                    	chooseBankNumber.setText(currentBank.getCard_no());
	                    	}
	                    	// Subtotal fills the package price and grand total the
	                    	// pre-authorization deposit, each prefixed with the yuan sign.
	                    	normalPrice=bankInfo.getSubTotal();
	                    	mPricePack.setText("￥"+normalPrice);
							mAuthorize.setText("￥"+bankInfo.getGrandTotal());
							mOrderNumber.setText(bankInfo.getOrder_id());
							mOrderName.setText(bankInfo.getP_name());
							mTotalNumber.setText(bankInfo.getP_num());
							authorizeTextl.setText(mBankData.getTerms());
							tag.setVisibility(View.GONE);
							
	                    }
	                    // successMsg from the launching intent is shown once the data has loaded;
	                    // both buttons here only close the dialog.
	                    if(!TextUtils.isEmpty(successMsg)){
	                    	dialog.setModel(2);
		                    dialog.setMessage(successMsg);
		                    dialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {
								
								@Override
								public void doClickButton(Button btn, CustomDialog dialog) {
									
								}
							});
		                    dialog.setRightBtnListener("继续预授权", new CustomDialog.DialogListener() {
								
								@Override
								public void doClickButton(Button btn, CustomDialog dialog) {
								}
							});
		                    dialog.show();
	                    }
	                    
	                }

	                break;
	            case CALL_BANK:

	                break;
	            case CREATE_ORDER:
	            		PayResult entity=parse.getPayResult(result);
	            		String reconfirm = entity.getReconfirm();
	            		// A reconfirm value of "1" asks the user to confirm again: the deposit is
	            		// refreshed with the returned grand total, and the right button sends the
	            		// same PreAuthToPay request again through commitData.
	            		if(!TextUtils.isEmpty(reconfirm)&&"1".equals(reconfirm)){
	            			dialog.setModel(2);
		                    dialog.setMessage(entity.getSuccess_msg());
		                    dialog.setLeftBtnListener("取消", null);
		                    dialog.setRightBtnListener("继续预授权", new CustomDialog.DialogListener() {
								
								@Override
								public void doClickButton(Button btn, CustomDialog dialog) {
									commitData();
								}
							});
		                    mAuthorize.setText("￥"+entity.getGrand_total());
		                    dialog.show();
	            		}else if("1".equals(entity.getPay_status())){
	            			
	            		}
	                break;
	            //创建新银行卡
	            case CREATE_BANK:
	            	// The server accepted the card, so the form closes and the card chooser shows
	            	// the new card.
	            	removeLayout.setVisibility(View.GONE);
	            	chooseBankLayout.setVisibility(View.VISIBLE);
	            	try {
	            		Bank mBank=new Bank();
	            		mBank.setBank_id(result.getString("bank_id"));
	            		mBank.setBank_name(result.getString("bank_name"));
	            		mBank.setCard_no(result.getString("card_no"));
	            		mConfigBankList.add(mBank);
	            		// After addNewCard, mBankList is empty and mConfigBankList holds the old
	            		// saved cards plus the new one, so this rebuilds the list as old cards
	            		// followed by the new card, e.g. two saved cards become three.
	            		mBankList.addAll(mConfigBankList);
	            		chooseBankIcon.setImageResource(BitmapUtil.getImgByName("bank_"+mBank.getBank_id()));
	            		chooseBankName.setText(mBank.getBank_name());
	            		chooseBankNumber.setText(mBank.getCard_no());
	            		// The server's id for the new card becomes the bank_card_id that
	            		// commitData sends next.
	            		currentBankId=result.getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
	                break;
	            default:
	                break;
	        }

	    }
	    /**
	     * Shows each failure: a toast while loading, a retry dialog for payment, a plain message
	     * for a card that could not be saved.
	     */
	    @Override
	    protected void onFailure(String result, int where) {
	        switch (where) {
	            case SHOW_PICKER:
	                ToastUtil.show(this, result);
	                break;
	            case CALL_BANK:
	                
	                break;
	            case CREATE_ORDER:
		                dialog.setModel(2);
		                dialog.setMessage(result);
		                // Cancelling a failed payment sets the order list and order status refresh
		                // flags and returns to OrderInfoAct through the application's
		                // backActivity.
		                dialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {
							public void doClickButton(Button btn, CustomDialog dialog) {
								// 要跳转到订单页面
								Constant.needUpdateOrderList=true;
								Constant.needUpdateOrderStaue=true;
								NortarexApplication.getInstance().backActivity(OrderInfoAct.class,mContext);
							}
						});
		                // Retry resubmits with whatever card or form data is on screen now.
		                dialog.setRightBtnListener("重新预授权", new CustomDialog.DialogListener() {
							
							@Override
							public void doClickButton(Button btn, CustomDialog dialog) {
								NortarexStatistics.onEvent(AuthorizeBankActivity.this,"book_failure_repay_click");
								commitData();
							}
						});
		                dialog.show();
		                NortarexStatistics.onEvent(this,"book_failure_alert");
	                break;
	            case CREATE_BANK:
	            	 dialog.setModel(0);
	            	 dialog.setLeftBtnListener("取消", null);
	            	 dialog.setMessage(result);
	            	 dialog.show();
	                break;
	            default:
	                break;
	        }
	    }
	    /**
	     * Only RESULT_OK replies are read; any other result leaves the screen unchanged.
	     */
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(resultCode==RESULT_OK){
				selectBank = (BankConfig) data.getParcelableExtra(BANK_CONFIG_SELECT);
				if(requestCode==2){
					showOrHindeBankItem(selectBank);
				}else if(requestCode==4){
					mConfigBankList.clear();
					mConfigBankList.addAll(mBankList);
					mBankList.clear();
					chooseBankLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);
					removeLayout.setVisibility(View.VISIBLE);
					showOrHindeBankItem(selectBank);
				}
			}
		}
	    
	    /**
	     * Reads the selectBank field set just before the call; the configBank argument is not
	     * used. A flag of "0" hides its field and any other value shows it.
	     */
	    private void showOrHindeBankItem(BankConfig configBank){

				mBankName.setText(selectBank.getBank_name());
				safeCode=selectBank.getCvv2();
				name=selectBank.getCard_holder_name();
				idCard=selectBank.getCard_holder_id();
				if(safeCode.equals("0")){
					safeCodeLayout.setVisibility(View.GONE);
				}else{
					safeCodeLayout.setVisibility(View.VISIBLE);
				}
				if(name.equals("0")){
					cardNameLayout.setVisibility(View.GONE);
				}else{
					cardNameLayout.setVisibility(View.VISIBLE);
				}
				if(idCard.equals("0")){
					idCardLayout.setVisibility(View.GONE);
				}else{
					idCardLayout.setVisibility(View.VISIBLE);
				}
		
	    }
	    /**
	     * Switches to the new-card form: the saved cards move to mConfigBankList and mBankList is
	     * emptied, which sends commitData down the full-details path. Optional fields stay hidden
	     * until a bank configuration is chosen.
	     */
	    public void addNewCard(){
	    	mConfigBankList.clear();
			mConfigBankList.addAll(mBankList);
			mBankList.clear();
			chooseBankLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			removeLayout.setVisibility(View.VISIBLE);
			safeCodeLayout.setVisibility(View.GONE);
			cardNameLayout.setVisibility(View.GONE);
			idCardLayout.setVisibility(View.GONE);
			chooseBankBtn.setVisibility(View.GONE);
	    }
	    
	    /**
	     * Leaves the new-card form and appends the stashed cards back to mBankList, which
	     * addNewCard had emptied.
	     */
	    @OnClick(R.id.bottom_btn_channce)
		public void bottomChance(View view){
	    	mBankList.addAll(mConfigBankList);
			chooseBankLayout.setVisibility(View.VISIBLE);
			removeLayout.setVisibility(View.GONE);
			chooseBankBtn.setVisibility(View.VISIBLE);
			// Clearing the bank name makes checkBankInfo demand a bank again if the form is
			// reopened.
			mBankName.setText("");
		}
	    
	    
	    /**
	     * Saves the entered card through Pay/SetBankCard once checkBankInfo passes; the reply
	     * under CREATE_BANK adds it to the list and selects it for payment.
	     */
	    @OnClick(R.id.bottom_btn_add)
	    public void bottomAdd(View view){
	    	if(checkBankInfo()){
				setProgressDialogMessage("载入中...");
				// Same body fields as the new-card PreAuthToPay request, but without an order_id
				// query parameter.
				setBodyParams(new String[]{"bank_id", "card_no",
						"expired_date", "cvv2", "card_holder_name","card_holder_id"},
						new String[]{selectBank.getBank_id(),mCardNos.getEditText(),
						mEndlessDate.getText().toString(),mSecurityCode.getText().toString(),mCardName.getText().toString(),mIdCard.getText().toString()});
				context.sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "c",
						"a","t", "uid", "token", "sign" }, new String[] {
						"Pay",
						"SetBankCard",
						System.currentTimeMillis() / 1000 + "",
						SharePrenceUtil.getUserEntity(this).getEntity_id(),
						SharePrenceUtil.getUserEntity(this).getSession(),
						ParamsUtil.getSign("Pay", "SetBankCard", System.currentTimeMillis() / 1000) }, CREATE_BANK, true,
						false);
			}
	   }
	    
}
