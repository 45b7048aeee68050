/*
 * Runs the pre-authorization payment screen for an activity order. On creation it requests the
 * order's pre-auth data (saved cards, bank configs, totals and terms) and fills the page. The user
 * then either charges a saved card by its id or types in a new card's details. Every request goes
 * through the inherited sendConnection with a request code (1, CREATE_ORDER or CREATE_BANK), which
 * routes the reply to onSuccess or onFailure. commitData picks its mode by whether mBankList is
 * empty. Entering a new card therefore empties mBankList and keeps its cards in mConfigBankList
 * until cancel or a successful save puts them back.
 */
package com.nortarex.travel.activity.active;

import android.app.Activity;
import android.content.Intent;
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
 * 预授权支付
 */
public class AuthorizeBankActiveActivity extends NetWorkActivity {

    @ViewInject(R.id.authorize_price)
    private TextView                  mAuthorize;
    @ViewInject(R.id.name_bank)
    private TextView                  mBankName;
    @ViewInject(R.id.choose_bank_layout)
    private RelativeLayout            mSelectBankLayout;
    @ViewInject(R.id.choose_date_layout)
    private RelativeLayout            mSelectDateLayout;
    /**
     * Card number input; its getEditText() value is sent as card_no and is checked for emptiness
     * in checkBankInfo.
     */
    @ViewInject(R.id.code_card)
    private DivisionEditText mCardNos;
    @ViewInject(R.id.security_code)
    private EditText                  mSecurityCode;
    @ViewInject(R.id.bank_endless)
    private TextView                  mEndlessDate;
    @ViewInject(R.id.name_card)
    private EditText                  mCardName;
    @ViewInject(R.id.id_card)
    private EditText                  mIdCard;
    @ViewInject(R.id.price_package)
    private TextView                  mPricePack;
    @ViewInject(R.id.head_order_number)
    private TextView                  mOrderNumber;
    @ViewInject(R.id.head_order_ordername)
    private TextView                  mOrderName;
    @ViewInject(R.id.head_order_totalnumber)
    private TextView                  mTotalNumber;
    /**
     * Terms text; it scrolls on its own inside the outer ScrollView sv through the touch listener
     * set in onCreate.
     */
    @ViewInject(R.id.authorize_text)
    private TextView                  authorizeTextl;
    /**
     * The select_bank row that opens SelectBankActvity; it is shown while card entry is active and
     * hidden while a saved card is in use.
     */
    @ViewInject(R.id.select_bank)
    private LinearLayout              removeLayout;
    /**
     * Cancel/add buttons for add-card mode; hidden in setupData and shown by addNewCard or the
     * CREATE_BANK result path.
     */
    @ViewInject(R.id.bottom_btn_layout)
    private LinearLayout              bottomLayout;
    @ViewInject(R.id.bottom_btn_channce)
    private TextView                  bottomChannce;
    @ViewInject(R.id.bottom_btn_add)
    private TextView                  bottomAdd;
    @ViewInject(R.id.change_bank_layout)
    private LinearLayout              chooseBankLayout;
    @ViewInject(R.id.choose_bank_icon)
    private ImageView                 chooseBankIcon;
    @ViewInject(R.id.choose_bank_name)
    private TextView                  chooseBankName;
    @ViewInject(R.id.choose_bank_number)
    private TextView                  chooseBankNumber;
    @ViewInject(R.id.choose_bank_btn)
    private ImageView                 chooseBankBtn;
    /**
     * The three optional input rows below are shown or hidden by the flags that
     * showOrHindeBankItem reads from the chosen bank config.
     */
    @ViewInject(R.id.safe_code_layout)
    private LinearLayout              safeCodeLayout;
    @ViewInject(R.id.card_name_layout)
    private LinearLayout              cardNameLayout;
    @ViewInject(R.id.id_card_layout)
    private LinearLayout              idCardLayout;
    @ViewInject(R.id.scrollView_id)
    private ScrollView                sv;
    @ViewInject(R.id.like_tip)
    private TextView                  tagText;
    /**
     * Placeholder view, hidden once order info arrives in the SHOW_PICKER reply.
     */
    @ViewInject(R.id.no_tip)
    private View                      tag;

    /**
     * One non-cancelable dialog shared by validation messages, failures and reconfirm prompts;
     * each use resets its model, message and buttons first.
     */
    private CustomDialog              dialog;

    /**
     * Request code of the initial GetPreAuthData request; onCreate passes the literal 1, which
     * matches it.
     */
    private static final int          SHOW_PICKER    = 1;
    /**
     * 选择银行
     */
    public static final String        BANK_CONFIG_SELECT = "bank_config_select";
    /**
     * Request code for the SelectBankActvity result; onFailure also has a case for it.
     */
    private static final int          CALL_BANK      = 2;
    /**
     * 提交更新订单
     */
    private static final int          CREATE_ORDER   = 3;
    /**
     * 新增银行卡
     */
    private static final int          CREATE_BANK    = 4;
    /**
     * Parser created in setupData; the onSuccess branches depend on it.
     */
    private ProductJsonParse          parse;
    private BankData                  mBankData;
    /**
     * Order id from the "orderid" intent extra; it is sent as order_id in every load and pay
     * request.
     */
    private String                    currentOrderId;
    /**
     * Id of the saved card to charge. It is set from the first saved card, from the picker, or
     * from the "id" of a new-card reply.
     */
    private String                    currentBankId;
    /**
     * Bank config returned by SelectBankActvity; it supplies bank_id for typed-card requests and
     * the optional-field flags.
     */
    private BankConfig                selectBank;
    private Bank                      currentBank;
    /**
     * Saved cards from the server; while it is empty, commitData sends typed card details instead
     * of a card id.
     */
    private List<Bank>                mBankList;
    /**
     * Holds the saved cards while the user is in add-card mode, so cancel or a successful save can
     * restore them into mBankList.
     */
    private List<Bank>                mConfigBankList;
    private String                    normalPrice;

    /**
     * Flags from selectBank, compared with "0" and "1": "0" hides the field, "1" makes it required
     * in checkBankInfo.
     */
    private String                    safeCode;
    private String                    name;
    private String                    idCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentOrderId = getIntent().getStringExtra("orderid");

        setContentView(R.layout.activity_authorize_bank);
        setText(true,"预授权");
        setLeftIC(true,R.drawable.back_button);
        setRigthIC(true,R.drawable.product_phone);
        authorizeTextl.setMovementMethod(ScrollingMovementMethod.getInstance());
        // While a finger is down on the terms text, the ScrollView may not intercept, so the terms
        // scroll by themselves; ACTION_UP gives scrolling back. Returning false lets the TextView
        // still handle the event.
        authorizeTextl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sv.requestDisallowInterceptTouchEvent(false);
                } else {
                    sv.requestDisallowInterceptTouchEvent(true);
                }

                return false;
            }
        });
        // Names and values are parallel arrays, so entry i of one pairs with entry i of the other,
        // e.g. "order_id" with currentOrderId.
        context.sendConnection(HttpRequest.HttpMethod.GET, Constant.BASE_URL, new String[] { "c", "a", "t", "uid", "token",
                "order_id", "u_bank_list", "bank_config", "sign" }, new String[] { "Pay", "GetPreAuthData",
                        System.currentTimeMillis() / 1000 + "", SharePrenceUtil.getUserEntity(this).getEntity_id(),
                        SharePrenceUtil.getUserEntity(this).getSession(), currentOrderId, "1", "1",
                        ParamsUtil.getSign("Pay", "GetPreAuthData", System.currentTimeMillis() / 1000) }, 1, true,
                false);
    }
    @Override
    protected void setupData() {
        parse = new ProductJsonParse();
        mConfigBankList = new ArrayList<Bank>();
        bottomLayout.setVisibility(View.GONE);
        removeLayout.setVisibility(View.GONE);
        safeCodeLayout.setVisibility(View.GONE);
        cardNameLayout.setVisibility(View.GONE);
        idCardLayout.setVisibility(View.GONE);
        dialog = new CustomDialog(this);
        dialog.setCancelable(false);

    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean isCache) {
        switch (where) {
        case SHOW_PICKER:
            if (parse != null) {
                mBankData = parse.getBankList(result);
                BankOrderinfo bankInfo = mBankData != null ? mBankData.getBankOrderinfo() : null;
                // getBankOrderinfo() is only called on a non-null mBankData, so a null
                // mBankData leaves bankInfo null as well.
                if (mBankData != null) {
                    mBankList = mBankData.getBankList();
                    // No saved cards puts the screen into entry mode: the saved-card row and
                    // switch button are hidden and the select_bank row is shown.
                    if (mBankList.isEmpty()) {
                        chooseBankLayout.setVisibility(View.GONE);
                        chooseBankBtn.setVisibility(View.GONE);
                        removeLayout.setVisibility(View.VISIBLE);
                    } else {
                        chooseBankLayout.setVisibility(View.VISIBLE);
                        chooseBankBtn.setVisibility(View.VISIBLE);
                        removeLayout.setVisibility(View.GONE);
                        // The first saved card becomes the default, so commitData has a card id
                        // even if the user never opens the picker.
                        currentBank = mBankList.get(0);
                        currentBankId = currentBank.getId();
                        // The icon is looked up by name as "bank_" plus the bank id; a bank id of
                        // "3" gives "bank_3".
                        chooseBankIcon.setImageResource(BitmapUtil.getImgByName("bank_" + currentBank.getBank_id()));
                        chooseBankName.setText(currentBank.getBank_name());
                        chooseBankNumber.setText(currentBank.getCard_no());
                    }
                    if (bankInfo != null) {
                        normalPrice = bankInfo.getSubTotal();
                        mPricePack.setText("￥" + normalPrice);
                        mAuthorize.setText("￥" + bankInfo.getGrandTotal());
                        mOrderNumber.setText(bankInfo.getOrder_id());
                        mOrderName.setText(bankInfo.getP_name());
                        mTotalNumber.setText(bankInfo.getP_num());
                        authorizeTextl.setText(mBankData.getTerms());
                        tag.setVisibility(View.GONE);
                    }
                }
            }
            break;
        case CREATE_ORDER:
            // A reconfirm of "1" asks for confirmation with a server message and an updated grand
            // total; continuing calls commitData again with the same inputs. Otherwise only a
            // pay_status of "1" opens the order detail and finishes; other statuses leave the
            // screen as it is.
            PayResult entity = parse.getPayResult(result);
            String reconfirm = entity.getReconfirm();
            if (!TextUtils.isEmpty(reconfirm) && "1".equals(reconfirm)) {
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
            } else {
                String pay_status = entity.getPay_status();
                if ("1".equals(pay_status)) {
                    Intent defectInt = new Intent(mContext, ActiveOrderDetailActivity.class);
                    defectInt.putExtra("ACTIVE_ORDER_ID", entity.getOrder_id());
                    defectInt.putExtra("ACTIVE_ORDER_TYPE", "product_package_activity_trip");
                    mContext.startActivity(defectInt);
                    finish();
                    NortarexStatistics.onEvent(this, "book_succeed_alert");
                    //更新订单列表状态
                    Constant.REFRESH_FLAG = true;
                }
            }
            break;
        case CREATE_BANK:
            // A new card was saved, so entry mode ends. The new card goes onto the stash, and the
            // stash is appended to the emptied mBankList: saved cards A and B become [A, B, new].
            removeLayout.setVisibility(View.GONE);
            chooseBankLayout.setVisibility(View.VISIBLE);
            try {
                Bank newBank = new Bank();
                newBank.setBank_id(result.getString("bank_id"));
                newBank.setBank_name(result.getString("bank_name"));
                newBank.setCard_no(result.getString("card_no"));
                mConfigBankList.add(newBank);
                mBankList.addAll(mConfigBankList);
                chooseBankIcon.setImageResource(BitmapUtil.getImgByName("bank_" + newBank.getBank_id()));
                chooseBankName.setText(newBank.getBank_name());
                chooseBankNumber.setText(newBank.getCard_no());
                // The next commit charges the new card through this id; currentBank still refers
                // to the previously chosen card.
                currentBankId = result.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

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
            dialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {
                
                @Override
                public void doClickButton(Button btn, CustomDialog dialog) {
                    Constant.needUpdateOrderList = true;
                    Constant.needUpdateOrderStaue = true;
                    // OrderInfoAct is handed to the application's backActivity together with the
                    // current context.
                    NortarexApplication.getInstance().backActivity(OrderInfoAct.class, mContext);
                }
            });
            dialog.setRightBtnListener("重新预授权", new CustomDialog.DialogListener() {

                @Override
                public void doClickButton(Button btn, CustomDialog dialog) {
                    NortarexStatistics.onEvent(AuthorizeBankActiveActivity.this, "book_failure_repay_click");
                    commitData();
                }
            });
            dialog.show();
            NortarexStatistics.onEvent(this, "book_failure_alert");
            break;
        case CREATE_BANK:
            dialog.setModel(0);
            dialog.setLeftBtnListener("取消", null);
            dialog.setMessage(result);
            dialog.show();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            selectBank = data.getParcelableExtra(AuthorizeBankActiveActivity.BANK_CONFIG_SELECT);
            if (requestCode == CALL_BANK) {
                showOrHindeBankItem(selectBank);
            } else if (requestCode == CREATE_BANK) {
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
     * Reads the selectBank field; callers pass that same field. The three flags must be non-null.
     * For cvv2 "1", holder name "0" and holder id "1", the CVV and ID rows show and are required,
     * and the name row is hidden.
     */
    private void showOrHindeBankItem(BankConfig configBank) {
        mBankName.setText(selectBank.getBank_name());
        safeCode = selectBank.getCvv2();
        name = selectBank.getCard_holder_name();
        idCard = selectBank.getCard_holder_id();
        if (safeCode.equals("0")) {
            safeCodeLayout.setVisibility(View.GONE);
        } else {
            safeCodeLayout.setVisibility(View.VISIBLE);
        }
        if (name.equals("0")) {
            cardNameLayout.setVisibility(View.GONE);
        } else {
            cardNameLayout.setVisibility(View.VISIBLE);
        }
        if (idCard.equals("0")) {
            idCardLayout.setVisibility(View.GONE);
        } else {
            idCardLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.back_layout)
    public void OnBack(View v) {
        NortarexStatistics.onEvent(this,"3step_back_click");
        this.finish();
    }

    @OnClick({ R.id.right_ic_layout, R.id.title_iv_rigth })
    public void OnPhone(View v) {
    }

    @OnClick(R.id.choose_bank_name)
    public void showMyBank(View view) {
        chooseBank();
    }

    @OnClick(R.id.choose_bank_btn)
    public void clickChooseBankBtn(View view) {
        chooseBank();
    }

    /**
     * The chooser lists mBankList, and a confirmed pick indexes mBankList by position, so both
     * must hold the same cards in the same order. Choosing "add card" switches to entry mode
     * through addNewCard.
     */
    private void chooseBank() {
        CustomSelectBankDialog bankDialog = new CustomSelectBankDialog(mContext, mBankList);
        bankDialog.setShowAddCard(true);
        bankDialog.addPickerListener("确定", new PickerClickListener() {
            
            @Override
            public void doPickClick(String currentStr, int currentPosition) {
                currentBank = mBankList.get(currentPosition);
                currentBankId = currentBank.getId();
                chooseBankIcon.setImageResource(BitmapUtil.getImgByName("bank_" + currentBank.getBank_id()));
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

    @OnClick(R.id.select_bank)
    public void onSelectBank(View v) {
        Intent intent = new Intent(mContext, SelectBankActvity.class);
        intent.putExtra("bank_config", mBankData.getBankConfigList());
        this.startActivityForResult(intent, CALL_BANK);
    }

    @OnClick(R.id.set_create_order)
    public void setOrderCreate(View view) {
        commitData();
    }
    /**
     * 提交订单（预授权）
     */
    private void commitData() {
        // A null or empty mBankList means typed-card mode, which validates the fields first.
        // Otherwise only the saved card id is posted, without validation.
        if (mBankList == null || mBankList.isEmpty()) {
            // 没有已保存的银行卡，提交填写的银行卡信息
            if (checkBankInfo()) {
                setProgressDialogMessage("正在预授权...");
                // Body params are set before sendConnection so the card fields go in the POST
                // body, while order_id and sign travel with the query parameters.
                setBodyParams(
                        new String[] { "bank_id", "card_no", "expired_date", "cvv2", "card_holder_name", "card_holder_id" },
                        new String[] { selectBank.getBank_id(), mCardNos.getEditText(), mEndlessDate.getText().toString(),
                                mSecurityCode.getText().toString(), mCardName.getText().toString(), mIdCard.getText().toString() });
                context.sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "c", "a", "t", "uid", "token",
                        "order_id", "sign" }, new String[] { "Pay", "PreAuthToPay", System.currentTimeMillis() / 1000
                                + "", SharePrenceUtil.getUserEntity(this).getEntity_id(), SharePrenceUtil.getUserEntity(this)
                                .getSession(), currentOrderId,ParamsUtil.getSign("Pay", "PreAuthToPay", System.currentTimeMillis() / 1000) }, CREATE_ORDER, true, false);
            }
        } else {
            setProgressDialogMessage("正在预授权...");
            setBodyParams(new String[] { "bank_card_id" },new String[] { currentBankId });
            context.sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "c", "a", "t", "uid", "token",
                    "order_id", "sign" }, new String[] { "Pay", "PreAuthToPay", System.currentTimeMillis() / 1000 + "",
                    SharePrenceUtil.getUserEntity(this).getEntity_id(), SharePrenceUtil.getUserEntity(this).getSession(), currentOrderId,ParamsUtil.getSign("Pay", "PreAuthToPay", System.currentTimeMillis() / 1000) },
                    CREATE_ORDER, true, false);
        }
        // The click event is logged even when validation stops the request.
        NortarexStatistics.onEvent(this, "preauthorization_btn_click");
    }

    /**
     * Checks fields in order and reports only the first missing one. Optional fields are required
     * only when their flag is "1". An unset bank is caught first, before the flags are read.
     */
    private boolean checkBankInfo() {
        dialog.setModel(0);
        dialog.setLeftBtnListener("取消", null);
        if ("".equals(mBankName.getText().toString())) {
            dialog.setMessage("亲，还没有选择银行哦！");
            dialog.show();
            return false;
        } else if ("".equals(mCardNos.getEditText())) {
            dialog.setMessage("亲，还没有填写卡号哦！");
            dialog.show();
            NortarexStatistics.onEvent(this, "no_card_number_alert");
            return false;
        } else if ("".equals(mEndlessDate.getText().toString())) {
            dialog.setMessage("亲，还没有选择有效期哦！");
            dialog.show();
            return false;
        } else if ("1".equals(safeCode) && "".equals(mSecurityCode.getText().toString())) {
            dialog.setMessage("亲，还没有填写安全码哦！");
            dialog.show();
            NortarexStatistics.onEvent(this, "no_security_number_alert");
            return false;
        } else if ("1".equals(name) && "".equals(mCardName.getText().toString())) {
            dialog.setMessage("亲，还没有填写持卡人姓名哦！");
            dialog.show();
            return false;
        } else if ("1".equals(idCard) && "".equals(mIdCard.getText().toString())) {
            dialog.setMessage("亲，还没有填写身份证号码哦！");
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Enters add-card mode: saved cards are moved to the stash and mBankList is emptied. This
     * makes commitData and the CREATE_BANK path treat the screen as typed-card entry.
     */
    public void addNewCard() {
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

    @OnClick(R.id.bottom_btn_channce)
    public void bottomChance(View view) {
        mBankList.addAll(mConfigBankList);
        chooseBankLayout.setVisibility(View.VISIBLE);
        removeLayout.setVisibility(View.GONE);
        chooseBankBtn.setVisibility(View.VISIBLE);
        mBankName.setText("");
    }

    @OnClick(R.id.bottom_btn_add)
    public void bottomAdd(View view) {
        if (checkBankInfo()) {
            setProgressDialogMessage("载入中...");
            setBodyParams(
                    new String[] { "bank_id", "card_no", "expired_date", "cvv2", "card_holder_name", "card_holder_id" },
                    new String[] { selectBank.getBank_id(), mCardNos.getEditText(), mEndlessDate.getText().toString(),
                            mSecurityCode.getText().toString(), mCardName.getText().toString(), mIdCard.getText().toString() });
            context.sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "c", "a", "t", "uid", "token", "sign" },
                    new String[] { "Pay", "SetBankCard", System.currentTimeMillis() / 1000 + "",
                            SharePrenceUtil.getUserEntity(this).getEntity_id(), SharePrenceUtil.getUserEntity(this).getSession(), 
                            ParamsUtil.getSign("Pay", "SetBankCard", System.currentTimeMillis() / 1000)}, CREATE_BANK,
                    true, false);
        }
    }
}
