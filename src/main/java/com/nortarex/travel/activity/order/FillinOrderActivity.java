/*
 * Collects the travellers, a contact, a note and the discount choices for one product price and
 * date, then posts them as an order. onCreate reads the booking parameters from the launching
 * intent, works out the head counts and fires the config and checkout-discount requests. Responses
 * reach onSuccess under the code each request was sent with, and they update the shared discount
 * state (mCheckoutDiscount, detail, array) and the bottom total. The coupon and fund controls
 * reprice through requestPrice, whose getDiscount builds the select_discount array that is kept in
 * array and later sent with the order. The traveller, contact and voucher pickers report back
 * through onActivityResult, and the next-step listener checks the counts before commitOrder posts
 * the order JSON.
 */
package com.nortarex.travel.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.activity.product.TrvavelerEditActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.entity.product.Contact;
import com.nortarex.travel.entity.product.Traveller;
import com.nortarex.travel.entity.product.UserConfig;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.entity.user.VouchersDetail;
import com.nortarex.travel.jsonparse.ProductJsonParse;
import com.nortarex.travel.order.adapter.OrderTravellerListAdapter;
import com.nortarex.travel.order.bean.CheckoutDiscount;
import com.nortarex.travel.order.bean.PriceIncludes;
import com.nortarex.travel.order.bean.PriceSelectBean;
import com.nortarex.travel.order.bean.TravelSelectBean;
import com.nortarex.travel.order.view.ContactMsgView;
import com.nortarex.travel.order.view.OrderBottomView;
import com.nortarex.travel.order.view.TravellerMsgView;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单填写界面
 */
public class FillinOrderActivity extends NetWorkActivity {

    /**
     * Intent extra keys for launching this screen; onCreate reads the extras using literal strings
     * with these same values.
     */
    public static final String ADULT_NUM = "adult_num";
    public static final String CHILD_NUM = "child_num";
    public static final String COPIES_NUM = "copies_num";
    public static final String DATA_ORDER = "data_order";
    public static final String DATA_STRING = "data_string";
    public static final String MAX_NUM = "max_num";
    public static final String PRICE_ORDER = "price_order";
    public static final String PRODUCT_ID = "product_id";
    public static final String TOTAL_PRICE = "total_price";

    /**
     * Codes 5004, 5005 and 5010 tag child activities started for result and select the branch in
     * onActivityResult; the rest tag network requests and select the branch in onSuccess. All
     * values are distinct, so neither switch can mistake one kind for the other.
     */
    private static final int ADD_VOUCHER_REQUESTCODE = 5010;
    private static final int ADD_CONTACT_REQUESTCODE = 5005;
    private static final int ADD_TRAVEL_LIST_REQUESTCODE = 5004;
    private static final int COMMIT_ORDER_ENSURE = 5006;
    private static final int
            GET_TRAVEL_LIST = 5007;
    private static final int GET_CONFIG = 5008;
    private static final int GET_CHECKOU_TDISCOUNT = 5009;
    private static final int REQUEST_PRICE = 5011;
    private static final int REQUEST_PRICE_FUND = 5012;


    @ViewInject(R.id.traveller_view)
    private TravellerMsgView travellerMsgView;
    @ViewInject(R.id.contact_view)
    private ContactMsgView contactMsgView;
    private ProductJsonParse parse;
    private OrderTravellerListAdapter travellerListAdapter;
    /**
     * The booking parameters from the intent. adultNum, childNum and maxNum may be scaled per copy
     * in onCreate, and the final values are the counts that verifyTravellersContacts enforces and
     * getDataString sends.
     */
    private String mProductID;
    private String mDataOrder;
    private PriceSelectBean mPriceSelectBean;
    private int copiesNum;
    private int maxNum;
    private int adultNum;
    private int childNum;
    private String totalPrice;
    private String mDataString;
    @ViewInject(R.id.note_text)
    private EditText mNotEditText;
    @ViewInject(R.id.orderbottom_view)
    private OrderBottomView orderBottomView;
    @ViewInject(R.id.tv_peopleNum)
    private TextView peoplenum;
    @ViewInject(R.id.tv_data)
    private TextView peopleData;


    private CustomDialog mCustomDialog;


    /**
     * The contact last returned by the contact picker, passed back to the picker so it can show
     * the current choice.
     */
    private Contact contactSelect;
    private TravelSelectBean selectBea;
    @ViewInject(R.id.voucher_layout)
    private RelativeLayout voucher_layout;
    @ViewInject(R.id.togbtn_fund)
    private ToggleButton mFundButton;
    @ViewInject(R.id.iv_quan1)
    private ImageView iv_quan1;
    @ViewInject(R.id.add_travller)
    private Button add_travller;
    @ViewInject(R.id.add_contact)
    private Button contact;
    @ViewInject(R.id.ll_xiugai)
    private LinearLayout xiugai;
    @ViewInject(R.id.ll_xiugailianxi)
    private LinearLayout xiugailianxi;
    @ViewInject(R.id.voucher_price)
    private TextView mCouponText;
    @ViewInject(R.id.fund_layout)
    private RelativeLayout mFundLayout;
    @ViewInject(R.id.fund_price)
    private TextView mFund;
    /**
     * The travel-fund checkbox; its check state drives fundChangeListener and also decides whether
     * getDiscount adds a fund entry in coupon mode.
     */
    @ViewInject(R.id.iv_quan2)
    private CheckBox mButton;
    @ViewInject(R.id.youhui)
    private TextView youhui;
    @ViewInject(R.id.im_right)
    private RelativeLayout im_right;
    /**
     * The latest parsed discount response. It is null until the first GET_CHECKOU_TDISCOUNT or
     * REQUEST_PRICE_FUND success, and each such response replaces it.
     */
    private CheckoutDiscount mCheckoutDiscount;
    /**
     * The voucher currently applied. It is seeded from the server default and the first listed
     * voucher on the initial load, and it is replaced by whatever the voucher picker returns.
     */
    private VouchersDetail detail;
    private UserConfig configMsg;
    /**
     * The select_discount array that goes into the order. It is overwritten by every priceData
     * call and by every discount response, so it holds whichever of these happened last.
     */
    private JSONArray array;
    /**
     * The body of the initial discount request; it is kept so the voucher picker can receive it.
     */
    private String postDataString;
    ArrayList<VouchersDetail> vouchersDetail;


    /**
     * Checking the box sends a fund-mode reprice with fund_use_all "1", but only when a discount
     * response exists and shows a nonzero available fund; otherwise only the icon changes.
     * Unchecking always sends fund_use_all "0". Both paths answer under REQUEST_PRICE_FUND, which
     * rebuilds the discount state.
     */
    private CompoundButton.OnCheckedChangeListener fundChangeListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                iv_quan1.setBackgroundResource(R.drawable.quan2);
                if (mCheckoutDiscount != null && mCheckoutDiscount.getCurrent_available_fund() != 0) {
                    requestPrice(REQUEST_PRICE_FUND, "1", "fund");
                    // With rules_fund_coupon "0", getDiscount puts no coupon entry beside the
                    // fund, so the label shows the fund amount alone as the discount.
                    if ("0".equals(mCheckoutDiscount.getRules_fund_coupon())) {
                        youhui.setText("已优惠" + mCheckoutDiscount.getCurrent_available_fund());
                        youhui.setVisibility(View.VISIBLE);
                        iv_quan1.setBackgroundResource(R.drawable.quan2);
                    }
                }
            } else {
                // When rules_fund_coupon is "1", this request still carries the current voucher's
                // code, so the coupon stays applied while the fund is dropped.
                requestPrice(REQUEST_PRICE_FUND, "0", "fund");
                voucher_layout.setEnabled(true);
                youhui.setVisibility(View.GONE);

            }
            NortarexStatistics.onEvent(FillinOrderActivity.this, "orderfillingview_travelfund_click");
        }
    };
    @OnClick(R.id.ll_yuding)
    public void onyuding(View view){
        Intent intent = new Intent(FillinOrderActivity.this,YudingActivity.class);
        startActivity(intent);
    }
    /**
     * Both title back buttons only show the leave confirmation. The dialog is built in initDialog
     * during onCreate, so the null check matters only before that.
     */
    @OnClick({ R.id.back, R.id.title_btn_left })
    public void onBack(View view) {
        if (mCustomDialog != null) {
            mCustomDialog.show();
        }
    }
    @OnClick({ R.id.iv_right, R.id.title_iv_rigth })
    public void onCall(View view) {
        CommonUtils.callNumber(FillinOrderActivity.this);
    }

    /**
     * Removes only the contact layout. verifyTravellersContacts reads the contact from the view,
     * so after this the order cannot go ahead until a contact is added again.
     */
    private ContactMsgView.OnDeleteContactListener deleteContactListener = new ContactMsgView.OnDeleteContactListener() {
        @Override
        public void deleteContact() {
            if (contactMsgView != null) {
                contactMsgView.deleteContactLayout();
            }
        }
    };




    /**
     * Opens the contact picker and passes the previous choice under "CONTACT". The picked contact
     * comes back in onActivityResult under ADD_CONTACT_REQUESTCODE.
     */
    private ContactMsgView.OnAddContactListener addContactListener = new ContactMsgView.OnAddContactListener() {
        @Override
        public void addContact() {

            Intent contactIntent = new Intent(FillinOrderActivity.this,
                    OrderContactListSelectActivity.class);
            if (contactSelect != null) {
                contactIntent.putExtra("CONTACT", contactSelect);
            }
            startActivityForResult(contactIntent, ADD_CONTACT_REQUESTCODE);
            NortarexStatistics.onEvent(FillinOrderActivity.this.context, "orderfillingview_addcontact_click");
        }
    };


    /**
     * Removes the traveller from the adapter, whose list is also the source for count checks and
     * the order's travellers array.
     */
    private OrderTravellerListAdapter.OnDeleteTravellerListener deleteTraveller = new OrderTravellerListAdapter.OnDeleteTravellerListener() {
        @Override
        public void deleteTraveller(Traveller traveller) {
            if (travellerListAdapter != null) {
                travellerListAdapter.deleteTraveller(traveller);
            }
        }
    };


    /**
     * Sets up the views and listeners, then starts the config and discount requests. The two
     * requests run independently, so configMsg stays null until the GET_CONFIG response arrives,
     * and the bottom total shows the intent's price until the discount response replaces it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fillin_order);
        setText(true, "订单填写");
        setLeftIC(true, R.drawable.back_button);
        setRigthIC(true, R.drawable.v_service);

        parse = new ProductJsonParse();
        mProductID = getIntent().getStringExtra("product_id");
        mDataOrder = getIntent().getStringExtra("data_order");
        mPriceSelectBean = getIntent().getParcelableExtra("price_order");
        // The int extras default to 0 when absent.
        copiesNum = getIntent().getIntExtra("copies_num", 0);
        maxNum = getIntent().getIntExtra("max_num", 0);
        adultNum = getIntent().getIntExtra("adult_num", 0);
        childNum = getIntent().getIntExtra("child_num", 0);
        totalPrice = getIntent().getStringExtra("total_price");
        mDataString = getIntent().getStringExtra("data_string");
        orderBottomView.setOnNextStepListener(nextStepListener);
        travellerListAdapter = new OrderTravellerListAdapter(this);
        travellerMsgView.setAdapter(travellerListAdapter, false);

        travellerListAdapter.setOnDeleteTravellerListenre(deleteTraveller);
        travellerMsgView.setAddTravellerListener(addTravellerListener);


        // Buy type "1" prices per copy, so the per-copy counts are multiplied by the number of
        // copies. For example, copiesNum 2 with includeAdultnum "2" and includeChildnum "1" gives
        // adultNum 4 and childNum 2. These include strings must be integers, or parseInt throws
        // and onCreate fails.
        if (mPriceSelectBean != null && !CommonUtils.isEmpty(mPriceSelectBean.getBuyType())) {
            if (mPriceSelectBean.getBuyType().equals("1")) {
                adultNum = copiesNum * Integer.parseInt(mPriceSelectBean.getIncludeAdultnum());
                childNum = copiesNum * Integer.parseInt(mPriceSelectBean.getIncludeChildnum());
                // maxNum is scaled only when includemaxnum is 1; otherwise the intent's maxNum is
                // kept, e.g. max 3 with 2 copies becomes 6 only in the scaled case.
                if (Integer.parseInt(mPriceSelectBean.getIncludemaxnum()) == 1) {
                    maxNum = copiesNum * maxNum;

                }
            }

            // Picks the label. With adults 2, children 0 and max 0, it shows adults only. Any
            // nonzero maxNum shows the maximum and ignores the child count. Otherwise it shows
            // adults and children. These labels are set only when the price bean has a buy type.
            if (childNum == 0 && maxNum == 0) {
                peoplenum.setText("出行人数：成人" + adultNum + "人");
            } else if (maxNum != 0) {
                peoplenum.setText("出行人数：最多含" + maxNum + "人");

            } else {
                peoplenum.setText("出行人数：" + adultNum + "成人" + childNum + "儿童");
            }
            peopleData.setText("出行日期：" + mDataOrder);

        }
        orderBottomView.setTotalPrice(totalPrice);

        // The voucher row opens the picker, the fund checkbox reprices, and iv_quan1 re-applies or
        // clears the current voucher.
        im_right.setOnClickListener(youhuijuan);
        mButton.setOnCheckedChangeListener(fundChangeListener);

        iv_quan1.setOnClickListener(youhuiListener);
        initDialog();
        contactMsgView.setOnAddContactListener(addContactListener);
        contactMsgView.setOnDeleteContactListener(deleteContactListener);
        NortarexStatistics.onEvent(context, "orderfilling_view");

        getConfig(GET_CONFIG);
        getCheckoutDiscount(GET_CHECKOU_TDISCOUNT);

    }

    /**
     * Builds {session, product_id, checkout_data}, where checkout_data is mDataString parsed as a
     * JSON object and left out when empty. If parsing fails, the exception is caught and the keys
     * already put are still returned.
     */
    private String postString(String mDataString) {
        UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session", mUserEntity.getSession());
            jsonObject.put("product_id", mProductID);
            if (!CommonUtils.isEmpty(mDataString)) {
                JSONObject dataStr = new JSONObject(mDataString);
                jsonObject.put("checkout_data", dataStr);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The first discount request carries no select_discount. Its body is kept in postDataString
     * for the voucher picker, and the answer comes back under GET_CHECKOU_TDISCOUNT.
     */
    private void getCheckoutDiscount(int what) {
        postDataString = postString(mDataString);

        setBodyParams(
                new String[]{"data"},
                new String[]{postDataString});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"},
                new String[]{"ranger.checkout2.getCheckoutDiscount"},
                what,
                true, false
        );
    }

    /**
     * A two-button leave confirmation: "取消" only closes the dialog, and "离开" calls the
     * application's findActivity with DetailActivity.
     */
    private void initDialog() {

        mCustomDialog = new CustomDialog(this);

        mCustomDialog.setModel(2);
        mCustomDialog.setMessage("您确认离开？");
        mCustomDialog.setLeftBtnListener("取消", new CustomDialog.DialogListener() {

            @Override
            public void doClickButton(Button btn, CustomDialog dialog) {
            }
        });
        mCustomDialog.setRightBtnListener("离开", new CustomDialog.DialogListener() {

            @Override
            public void doClickButton(Button btn, CustomDialog dialog) {

                ((NortarexApplication) getApplication()).findActivity(DetailActivity.class);

            }
        });

    }

    /**
     * Fetches the traveller config with no body parameters. The response fills configMsg, which is
     * handed to the traveller editor.
     */
    private void getConfig(int getConfig) {
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"},
                new String[]{"ranger.Traveller.getConfig"},
                getConfig,
                false, false
        );
    }

    /**
     * Dispatches on the code the request was sent with.
     */
    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        Log.e("FillinOrderActivity", "" + result);

        switch (where) {
            case COMMIT_ORDER_ENSURE:
                // The order detail screen opens only when the response has a nonempty order_id;
                // optString yields "" when the key is missing, so the user stays here in that
                // case.
                if (result != null) {
                    String orderID = result.optString("order_id");
                    if (!CommonUtils.isEmpty(orderID)) {
                        Intent intent = new Intent(this, OrderDetailNewActivity.class);
                        intent.putExtra("order_id", orderID);
                        intent.putExtra("product_id", mProductID);
                        startActivity(intent);

                    }
                }

                break;
            case GET_TRAVEL_LIST:
                ArrayList<Traveller> listTraveller = parse.getTravelerList(result);
                // If saved travellers exist, the picker opens with both the current selection and
                // the full list. Otherwise the traveller editor opens in mode 0 with the config,
                // and it is started without a result.
                if (listTraveller != null && listTraveller.size() > 0) {
                    Intent intent = new Intent(this, OrderTravellerListSelectActivity.class);
                    intent.putParcelableArrayListExtra("selected_traveller", travellerListAdapter.geTravellers());
                    intent.putParcelableArrayListExtra("already_traveller", listTraveller);
                    startActivityForResult(intent, ADD_TRAVEL_LIST_REQUESTCODE);
                } else {
                    Intent intent = new Intent(this, TrvavelerEditActivity.class);
                    intent.putExtra("what", 0);
                    intent.putExtra("config", configMsg);
                    startActivity(intent);

                }

                break;
            case GET_CONFIG:
                configMsg = parse.getUserConfig(result);

                break;
            case GET_CHECKOU_TDISCOUNT:
            // The initial discount request and a fund toggle both return a full checkout-discount
            // payload, so both rebuild the discount state, the voucher list and the fund label.
            // Only the initial request resets the selected voucher.
            case REQUEST_PRICE_FUND:
                if (result != null) {
                    mCheckoutDiscount = new CheckoutDiscount(result);

                    if (mCheckoutDiscount != null) {
                        if (where == GET_CHECKOU_TDISCOUNT) {
                            // Only the initial load takes the server's default voucher; a fund
                            // reprice keeps the user's current voucher.
                            detail = mCheckoutDiscount.getDefaultVouchersDetail();
                        }
                        // Taking the server's discount array means an order committed without
                        // touching the discount controls still sends the discounts this response
                        // priced.
                        array = mCheckoutDiscount.getDiscountArray();
                        vouchersDetail = mCheckoutDiscount.getVoucherList();
                        // On a fund reprice with vouchers present, the coupon label is left as it
                        // was.
                        if (vouchersDetail == null || vouchersDetail.isEmpty()) {
                            mCouponText.setText("无可用优惠券");
                        } else {
                            // On the initial load, when a default voucher exists, the first voucher
                            // in the list replaces it and is shown as "满X减Y".
                            if (where == GET_CHECKOU_TDISCOUNT && detail != null && vouchersDetail.get(0) != null) {
                                detail = vouchersDetail.get(0);
                                mCouponText.setText("满" + vouchersDetail.get(0).getFull_reduction()
                                        + "减" + vouchersDetail.get(0).getFace_value());

                            }
                        }
                        // The discounted total (with the default coupon the order will carry)
                        // replaces the bottom price.
                        orderBottomView.setTotalPrice(mCheckoutDiscount.getCheckout_discount_after_total());
                        // When the fund is zero the text changes, but visibility is left as it
                        // was.
                        if (mCheckoutDiscount.getCurrent_available_fund() != 0) {
                            mFund.setVisibility(View.VISIBLE);
                            mFund.setText("可用" + mCheckoutDiscount.getCurrent_available_fund() + "元");
                        } else {
                            mFund.setText("可用0元");
                        }
                    }
                }
                break;
            case REQUEST_PRICE:
                // Only the total is updated from this response; mCheckoutDiscount and the voucher
                // list stay as they were. array already holds the discounts behind this total,
                // because priceData set it when the request was built.
                mButton.setEnabled(true);
                if (result != null) {
                    CheckoutDiscount price = new CheckoutDiscount(result);
                    if (price != null) {
                        orderBottomView.setTotalPrice(price.getCheckout_discount_after_total());
                    }
                }
                break;
            default:
                break;
        }
    }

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
            // A cancelled picker or a missing intent changes nothing. A returned list replaces the
            // whole selection and swaps the add button for the modify row.
            case ADD_TRAVEL_LIST_REQUESTCODE:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<Traveller> traveller = data.getParcelableArrayListExtra("select_traveller_list");
                    if (traveller != null && travellerListAdapter != null) {
                        travellerListAdapter.setTraveller(traveller);
                        xiugai.setVisibility(View.VISIBLE);
                        add_travller.setVisibility(View.GONE);
                    } else {
                        travellerMsgView.setTravellerMsg("");
                        add_travller.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case ADD_CONTACT_REQUESTCODE:
                // A returned contact is stored for the next picker launch and shown, and the add
                // button gives way to the modify row.
                if (resultCode == RESULT_OK && data != null) {
                    contactSelect = (Contact) data.getSerializableExtra("contact_item_string");
                    if (contactSelect != null && contactMsgView != null) {
                        contactMsgView.setContact(contactSelect);
                        xiugailianxi.setVisibility(View.VISIBLE);
                        contact.setVisibility(View.GONE);
                    } else {
                        travellerMsgView.setTravellerMsg("");
                        contact.setVisibility(View.VISIBLE);
                    }

                }
                break;
            case ADD_VOUCHER_REQUESTCODE:
                // detail is replaced by whatever the picker returns, including null. A voucher
                // counts as chosen only when it has a face value.
                if (resultCode == RESULT_OK && data != null) {
                    detail = data.getParcelableExtra("voucher_item_string");
                    if (detail != null && !CommonUtils.isEmpty(detail.getFace_value())) {
                        String code = detail.getCoupon_code();
                        Log.e("qqqqqqqq", code);
                        // full_reduction must be an integer string, or parseInt throws. A value of
                        // 0 means there is no spending threshold, so only the amount is shown; for
                        // example, "200" and "20" show "满200减20".
                        int fd = Integer.parseInt(detail.getFull_reduction());
                        if (fd == 0) {
                            mCouponText.setText("可优惠" + detail.getFace_value());
                        } else {
                            mCouponText.setText("满" + detail.getFull_reduction()
                                    + "减" + detail.getFace_value());
                        }

                        youhui.setText("已优惠" + detail.getFace_value());
                        youhui.setVisibility(View.VISIBLE);
                        mButton.setEnabled(true);
                        iv_quan1.setBackgroundResource(R.drawable.quan1);
                        // mCheckoutDiscount is non-null here because the voucher picker is opened
                        // only from youhuijuan, which requires it. The reprice sends this code,
                        // and getDiscount adds the fund only when stacking is allowed and the fund
                        // box is checked.
                        if (mCheckoutDiscount.getRules_coupon_fund().equals("0")) {

                            requestPrice(REQUEST_PRICE, code, "");
                        } else {
                            requestPrice(REQUEST_PRICE, code, "");
                        }

                    } else {
                        // With no usable voucher, the label is hidden and the price is asked for
                        // with an empty coupon code.
                        youhui.setVisibility(View.GONE);
                        requestPrice(REQUEST_PRICE, "", "");
                    }


                }
                break;
            default:
                break;
        }
    }

    /**
     * detail is either a coupon code or, in fund mode, the fund_use_all flag. formFund "fund"
     * selects fund mode, and any other value selects coupon mode. The answer comes back under
     * what.
     */
    private void requestPrice(int what, String detail, String formFund) {
        setBodyParams(
                new String[]{"data"},
                new String[]{priceData(detail, formFund)});
        sendConnection(
                HttpRequest.HttpMethod.POST,
                Constant.BASE_URL,
                new String[]{"method"},
                new String[]{"ranger.checkout2.getCheckoutDiscount"},
                what,
                true,
                false
        );
    }

    /**
     * Same body as postString plus select_discount. array is updated here, before the request goes
     * out, so the order carries the latest selection even if this request fails.
     */
    private String priceData(String detail, String formFund) {
        UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session", mUserEntity.getSession());
            jsonObject.put("product_id", mProductID);
            if (!CommonUtils.isEmpty(mDataString)) {
                JSONObject dataStr = new JSONObject(mDataString);
                jsonObject.put("checkout_data", dataStr);
            }
            array = getDiscount(detail, formFund);
            jsonObject.put("select_discount", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Fund mode: fund_use_all takes the code ("1" or "0"), and when rules_fund_coupon is "1" a
     * coupon entry with the current voucher's code, or "" if there is none, is put first. For
     * example, code "1" with voucher C gives [{"coupon_code":C},{"fund_use_all":"1"}].
     */
    private JSONArray getDiscount(String code, String formFund) {
        JSONArray mJSONArray = new JSONArray();
        try {
            if (!CommonUtils.isEmpty(formFund) && formFund.equals("fund")) {
                JSONObject mJSONObject = new JSONObject();
                mJSONObject.put("fund_use_all", code);
                if (mCheckoutDiscount != null && mCheckoutDiscount.getRules_fund_coupon().equals("1")) {
                    JSONObject mJSONcoupon = new JSONObject();
                    mJSONcoupon.put("coupon_code", detail != null && !CommonUtils.isEmpty(detail.getCoupon_code()) ? detail.getCoupon_code() : "");
                    mJSONArray.put(mJSONcoupon);
                }
                mJSONArray.put(mJSONObject);

            } else {
                // Coupon mode: the coupon goes first. The fund entry is added only when
                // coupon+fund stacking is allowed and the fund toggle is checked. The fund entry
                // then always asks to use all of the fund.
                JSONObject mJSONObject = new JSONObject();
                mJSONObject.put("coupon_code", code);
                mJSONArray.put(mJSONObject);
                if (mCheckoutDiscount != null && mCheckoutDiscount.getRules_coupon_fund().equals("1")) {
                    if (mButton.isChecked()) {
                        JSONObject mJSONfund = new JSONObject();
                        mJSONfund.put("fund_use_all", "1");
                        mJSONArray.put(mJSONfund);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJSONArray;
    }

    /**
     * Unchecking the fund box first fires fundChangeListener only if the box was checked, and that
     * sends a fund-off reprice. The picker then receives the current voucher, the initial request
     * body, the original total and the voucher list. Nothing opens before a discount response
     * exists.
     */
    private View.OnClickListener youhuijuan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mButton.setChecked(false);
            if (mCheckoutDiscount != null) {
                Intent intent = new Intent(FillinOrderActivity.this, VoucherListActivity.class);
                intent.putExtra("voucher_item_string", detail);
                intent.putExtra("product_id", mProductID);
                intent.putExtra("post_data_string", postDataString);
                intent.putExtra("origin_total",
                        mCheckoutDiscount.getCheckout_origin_total());
                intent.putParcelableArrayListExtra("voucher_list",
                        mCheckoutDiscount.getVoucherList());
                startActivityForResult(intent, ADD_VOUCHER_REQUESTCODE);
                NortarexStatistics.onEvent(FillinOrderActivity.this, "orderfillingview_coupon_click");
            }

        }
    };
    /**
     * Unchecks the fund box, then, in the clickable case, reprices with the current voucher's code
     * when it has one and shows its face value as the discount. In the other case it reprices with
     * no coupon and hides the discount label.
     */
    private View.OnClickListener youhuiListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.isClickable()) {
                mButton.setChecked(false);
                if (detail != null && !CommonUtils.isEmpty(detail.getCoupon_code())) {

                    Log.e("!!!!!", detail.getCoupon_code());
                    requestPrice(REQUEST_PRICE, detail.getCoupon_code(), "");
                    Log.e("!!!!!", "**************");
                }
                if (detail != null && !CommonUtils.isEmpty(detail.getFace_value())) {
                    youhui.setText("已优惠" + detail.getFace_value());
                    youhui.setVisibility(View.VISIBLE);
                } else {
                    youhui.setVisibility(View.GONE);
                }
                iv_quan1.setBackgroundResource(R.drawable.quan1);
            } else {

                requestPrice(REQUEST_PRICE, "", "");
                iv_quan1.setBackgroundResource(R.drawable.quan2);
                mButton.setEnabled(true);
                youhui.setVisibility(View.GONE);

            }
        }
    };

    /**
     * Fetches all saved travellers with every field. The caller picks the code and the dialog and
     * cache flags; the GET_TRAVEL_LIST branch in onSuccess expects this response.
     */
    protected void requestTravellerList(boolean showDialog, int what, boolean cacheOpen) {
        UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
        setBodyParams(new String[]{"session", "fields"},
                new String[]{mUserEntity.getSession(), "all"});
        sendConnection(
                HttpRequest.HttpMethod.POST,
                Constant.BASE_URL,
                new String[]{"method"},
                new String[]{"ranger.Traveller.index"},
                what,
                showDialog,
                cacheOpen
        );
    }

    /**
     * Opens the picker directly with the required adult and child counts and the current
     * selection; the result arrives under ADD_TRAVEL_LIST_REQUESTCODE.
     */
    private TravellerMsgView.OnAddTravellerListener addTravellerListener = new TravellerMsgView.OnAddTravellerListener() {
        @Override
        public void addTravller() {

            Intent intent = new Intent(FillinOrderActivity.this, OrderTravellerListSelectActivity.class);
            intent.putExtra("adultNum", adultNum);
            intent.putExtra("childNum", childNum);
            intent.putParcelableArrayListExtra("selected_traveller", travellerListAdapter.geTravellers());
            startActivityForResult(intent, ADD_TRAVEL_LIST_REQUESTCODE);
            NortarexStatistics.onEvent(FillinOrderActivity.this.context, "orderfillingview_addtraveler_click");
        }

    };

    /**
     * Next step checks the selection against the booked counts and the travel date before any
     * order is sent.
     */
    private OrderBottomView.OnNextStepListener nextStepListener = new OrderBottomView.OnNextStepListener() {
        @Override
        public void nextStep() {
            verifyTravellersContacts(adultNum, childNum, mDataOrder);
        }
    };


    /**
     * Passes only with at least one traveller, exactly adultN type-0 travellers, exactly childN
     * type-1 travellers and a contact in the view. Types other than 0 and 1 are not counted. For
     * example, with adultN 2 and childN 1, two adults and a child pass, while three adults give
     * the too-many-adults toast. Each traveller's setTrvavelerType is called with the date before
     * its type is read.
     */
    protected void verifyTravellersContacts(int adultN, int childN, String mDataO) {
        if (travellerListAdapter != null) {
            List<Traveller> travellers = travellerListAdapter.geTravellers();
            if (travellers == null || travellers.size() <= 0) {
                ToastUtil.show(this, "请添加旅客");
                return;
            } else {
                List<Traveller> adultTraveller = new ArrayList<Traveller>();
                List<Traveller> childTraveller = new ArrayList<Traveller>();
                for (int i = 0; i < travellers.size(); i++) {
                    Traveller mTraveller = travellers.get(i);
                    if (mTraveller != null) {
                        mTraveller.setTrvavelerType(mDataO);
                        int type = mTraveller.getType();
                        // 0: adult, 1: child
                        if (type == 0) {
                            adultTraveller.add(mTraveller);
                        } else if (type == 1) {
                            childTraveller.add(mTraveller);
                        }
                    }
                }
                if (adultN != adultTraveller.size()) {
                    if (adultTraveller.size() > adultN) {
                        ToastUtil.show(this, "成人人数多于已定人数");
                        return;
                    } else if (adultTraveller.size() < adultN) {
                        ToastUtil.show(this, "成人人数少于已定人数");
                        return;
                    }
                }
                if (childN != childTraveller.size()) {
                    if (childTraveller.size() > childN) {
                        ToastUtil.show(this, "儿童人数多于已定人数");
                        return;
                    } else if (childTraveller.size() < childN) {
                        ToastUtil.show(this, "儿童人数少于已定人数");
                        return;
                    }
                }
            }
        }
        // The contact is read from the view rather than contactSelect, so deleting the contact
        // layout blocks the order.
        Contact mContact = contactMsgView.getContact();
        if (mContact == null) {
            ToastUtil.show(this, "请添加一个联系人");
        } else {
            commitOrder();
        }

    }

    /**
     * Sends the session next to the order JSON; the response is handled under COMMIT_ORDER_ENSURE.
     */
    protected void commitOrder() {
        UserEntity mUserEntity = SharePrenceUtil.getUserEntity(this);
        setBodyParams(new String[]{"session", "data"},
                new String[]{mUserEntity.getSession(), getDataString()});
        sendConnection(
                HttpRequest.HttpMethod.POST,
                Constant.BASE_URL,
                new String[]{"method"},
                new String[]{"ranger.order.create"},
                COMMIT_ORDER_ENSURE,
                true,
                false
        );
    }


    /**
     * Builds the order from the booking fields, the note, the sub-product counts, the contact, the
     * travellers and array. Any exception stops the filling early: keys already put stay and later
     * ones are absent. For example, a null mPriceSelectBean leaves everything from price_id on
     * missing. select_discount falls back to an empty string when array is null.
     */
    private String getDataString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("max_num", maxNum);
            jsonObject.put("product_id", mProductID);
            jsonObject.put("portion_num", copiesNum);
            jsonObject.put("adult_num", adultNum);
            jsonObject.put("child_num", childNum);
            jsonObject.put("price_id", mPriceSelectBean.getId());
            jsonObject.put("date", mDataOrder);
            jsonObject.put("special_needs", mNotEditText.getText().toString().trim());
            jsonObject.put("is_invoice", "0");
            jsonObject.put("additional", getProuductList());
            jsonObject.put("linkman", getContactMsg());
            jsonObject.put("travellers", getTravellers());
            jsonObject.put("select_discount", array != null ? array : "");

        } catch (Exception e) {

        }
        return jsonObject.toString();


    }

    /**
     * The hardware back key shows the leave confirmation and consumes the event; other keys and
     * the case with no dialog go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mCustomDialog != null) {
                    mCustomDialog.show();
                    return true;
                }
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps each included sub-product id to its count, skipping counts of zero or less. For
     * example, includes A=2 and B=0 give {"A":2}. A repeated id keeps its last count, since put
     * replaces the value.
     */
    private JSONObject getProuductList() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mPriceSelectBean != null) {
                List<PriceIncludes> calendars = mPriceSelectBean.getIncludes();
                if (calendars != null && calendars.size() > 0) {
                    for (int i = 0; i < calendars.size(); i++) {
                        PriceIncludes priceIncludes = calendars.get(i);
                        if (priceIncludes != null && priceIncludes.getNum() > 0) {
                            jsonObject.put(priceIncludes.getSubProducId(), priceIncludes.getNum());
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return jsonObject;
    }

    /**
     * The contact as name, mobile and email, or an empty object when the view has no contact.
     */
    private JSONObject getContactMsg() {
        JSONObject jsonObject = new JSONObject();

        try {
            Contact mContact = contactMsgView.getContact();
            if (mContact != null) {
                jsonObject.put("name", mContact.getName());
                jsonObject.put("mobile", mContact.getMobile());
                jsonObject.put("email", mContact.getEmail());
            }
        } catch (Exception e) {
        }

        return jsonObject;
    }

    /**
     * One object per non-null traveller. traveller_type is read after setTrvavelerType is called
     * with the travel date.
     */
    private JSONArray getTravellers() {
        JSONArray jsonArray = new JSONArray();
        try {
            if (travellerListAdapter != null) {
                List<Traveller> travellers = travellerListAdapter.geTravellers();
                if (travellers != null && travellers.size() > 0) {
                    for (int i = 0; i < travellers.size(); i++) {
                        Traveller mTraveller = travellers.get(i);
                        if (mTraveller != null) {
                            mTraveller.setTrvavelerType(mDataOrder);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("name", mTraveller.getName());
                            jsonObject.put("traveller_type", mTraveller.getTraveller_type());
                            jsonObject.put("idtype", mTraveller.getIdtype());
                            jsonObject.put("telephone", mTraveller.getTelephone());
                            jsonObject.put("id_number", mTraveller.getId_number());
                            jsonObject.put("gender", mTraveller.getGender());
                            // A birthday with exactly three dash-separated parts is split into
                            // fields, e.g. "1990-05-12" gives year "1990", month "05" and day
                            // "12". Other birthday values add no date fields.
                            if (!CommonUtils.isEmpty(mTraveller.getBirthday()) && mTraveller.getBirthday().contains("-")) {
                                String[] bir = mTraveller.getBirthday().split("-");
                                if (bir != null && bir.length == 3) {
                                    jsonObject.put("year", bir[0]);
                                    jsonObject.put("month", bir[1]);
                                    jsonObject.put("day", bir[2]);
                                }
                            }
                            jsonArray.put(jsonObject);

                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return jsonArray;
    }
}
