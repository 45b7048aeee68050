/*
 * Runs the travel-selection screen. The user picks a package, a departure date on a paged month
 * calendar, a people or copies count and add-on products, and the choices are then handed to
 * FillinOrderActivity. Package data is loaded by POST on start and again on each package switch. A
 * calendar tap asks for that date's options, and every counter change asks the checkout endpoint
 * for a new total. All responses arrive in onSuccess or onFailure keyed by a request code. Each
 * path rewrites the shared mPriceMode, mSelectedPriceModel, date-filtered add-on list, counter
 * limits, mTotalPrice and the JSON summary mDataString that the next step sends on.
 */
package com.nortarex.travel.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.ShowProductDetailActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.order.adapter.AttachedListAdapter;
import com.nortarex.travel.order.adapter.SelectPackageAdapter;
import com.nortarex.travel.order.bean.GatherAddress;
import com.nortarex.travel.order.bean.HtmlOptions;
import com.nortarex.travel.order.bean.PriceCalendar;
import com.nortarex.travel.order.bean.PriceIncludes;
import com.nortarex.travel.order.bean.PriceSelectBean;
import com.nortarex.travel.order.bean.PriceSubCalendar;
import com.nortarex.travel.order.bean.TravelSelectBean;
import com.nortarex.travel.order.calendar.CalendarCard;
import com.nortarex.travel.order.calendar.CalendarCardPager;
import com.nortarex.travel.order.calendar.CardGridItem;
import com.nortarex.travel.order.calendar.CardPagerAdapter;
import com.nortarex.travel.order.calendar.OnCellItemClick;
import com.nortarex.travel.order.calendar.OnNextCalendListener;
import com.nortarex.travel.order.calendar.OnPreCalendarListener;
import com.nortarex.travel.order.jsonparse.ProductPriceInfo;
import com.nortarex.travel.order.view.CopiesNumView;
import com.nortarex.travel.order.view.OrderBottomView;
import com.nortarex.travel.order.view.PeopleNumView;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.selectview.CustomSelectView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds on NetWorkActivity: setBodyParams fills the body, then sendConnection posts it, and the
 * result comes back through onSuccess or onFailure with the request code given. Body parameters
 * are set right before each send.
 */
public class TravelSelectActivity extends NetWorkActivity {
    /**
     * Used both as the intent extra key that carries the product id in and as the request body key
     * for that id.
     */
    public static final String PRODUCT_ID = "product_id";
    private String productID = "";

    /**
     * Request codes handed to sendConnection; onSuccess and onFailure switch on them to route each
     * response. GATHER_ADDRESS_REQUESTCODE is instead the activity-result code for the address
     * picker.
     */
    private static final int PRODUCT_PRICEINFO = 4046;
    private static final int PRODUCT_PRICEINFO_ITEM = 4047;
    private static final int REQUEST_TOTAL_PRICE = 4048;
    private static final int SELECT_DATE_OPTION = 4049;
    private static final int GATHER_ADDRESS_REQUESTCODE = 4045;

    @ViewInject(R.id.calendar_date)
    private CalendarCardPager cardPager;

    /**
     * Taken from the pager in refreshCalendarView, so it is null until the first package response
     * has been handled.
     */
    private CardPagerAdapter cardAdapter;

    private SelectPackageAdapter packageAdapter;

    /**
     * Shows the add-on rows; its add, subtract and description callbacks are the three listeners
     * declared below.
     */
    private AttachedListAdapter listAdapter;

    @ViewInject(R.id.num_people)
    private PeopleNumView peopleNumView;

    @ViewInject(R.id.num_copies)
    private CopiesNumView copiesNumView;

    @ViewInject(R.id.orderbottom_view)
    private OrderBottomView orderBottomView;

    @ViewInject(R.id.package_type_select)
    private CustomSelectView mSelectView;

    @ViewInject(R.id.commend_list)
    private CustomListView customListView;

    @ViewInject(R.id.more_list)
    private Button mMoreButton;

    @ViewInject(R.id.product_list)
    private LinearLayout mProductListLayout;

    @ViewInject(R.id.type_layout)
    private LinearLayout mPackageLayout;

    @ViewInject(R.id.date_layout)
    private LinearLayout mDateLayout;

    @ViewInject(R.id.copies_layout)
    private LinearLayout mNumLayout;

    @ViewInject(R.id.people_layout)
    private LinearLayout mPeopleLayout;

    @ViewInject(R.id.num_text_msg)
    private TextView num_text_msg;

    /**
     * Package currently chosen. It is replaced from each package response, and it is sent to the
     * order screen with its buy type and includes filled in.
     */
    private PriceSelectBean mSelectedPriceModel;

    /**
     * Whole price model from the latest package response; SELECT_DATE_OPTION replaces its adult,
     * child and portion options in place.
     */
    private TravelSelectBean mPriceMode;

    /**
     * Last total shown to the user, or "0" after a failed price or date request. It is passed on
     * as total_price.
     */
    private String mTotalPrice;

    /**
     * Add-on products offered on the selected date, built by getProductList. The add and subtract
     * listeners change counts inside these objects, and getSubProList() sends them.
     */
    private List<PriceIncludes> priceCalendars;

    /**
     * Static, so the value outlives this instance. It is set from each package response and put
     * back to "1" in onDestroy.
     */
    public static String isNeedTraveller = "1";


    private int currentPosition;//当前显示的月份位置
    private int currentPageScrollStatus;//页面滑动状态
    private boolean isFirst;
    private boolean isLast;

    private boolean isArrowPre = true;
    private boolean isArrowNext = false;

    private int defaultAdultMin, defaultAdultMax;//默认最小成人数、最大成人数
    private int defaultChildMin, defaultChildMax;//默认是最小儿童数、最大儿童数
    private int defaultPositionMin, defaultPositionMax;//默认最小位置数

    /**
     * JSON summary of product, date, price counts and add-ons, forwarded to the order screen as
     * data_string.
     */
    private String mDataString;

    /**
     * Scroll state 1 is ViewPager's dragging state. Starting a drag on the first or last page arms
     * isFirst or isLast. A scroll callback with zero pixel offset while still dragging means the
     * pager could not move, so the edge toast shows once and the flag is cleared.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            // Landing on page 0 or on the last page also arms the matching edge flag.
            currentPosition = i;
            if (currentPosition == 0) {
                isFirst = true;
            } else if (currentPosition == cardAdapter.getCount() - 1) {
                isLast = true;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Both arrows are made visible on every scroll; refreshCalendarView hides them only
            // when the calendar has a single month.
            CalendarCard.setBothButtonShow();
            if (currentPosition == 0) {
                if (positionOffsetPixels == 0 && currentPageScrollStatus == 1 && isFirst) {
                    ToastUtil.show(TravelSelectActivity.this, "亲，之前的月份没有套餐数据了！");
                    isFirst = false;
                }
            } else if (currentPosition == (cardAdapter.getCount() - 1)) {
                if (positionOffsetPixels == 0 && currentPageScrollStatus == 1 && isLast) {
                    ToastUtil.show(TravelSelectActivity.this, "亲，之后的月份没有套餐数据了！");
                    isLast = false;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int position) {
            currentPageScrollStatus = position;
            if (currentPosition == 0 && currentPageScrollStatus == 1) {
                isFirst = true;
            } else if (currentPosition == (cardAdapter.getCount() - 1) && currentPageScrollStatus == 1) {
                isLast = true;
            }
        }
    };

    /**
     * Arrow handler: it steps back one month unless the pager is already on page 0, in which case
     * it only shows a toast.
     */
    private OnPreCalendarListener proListener = new OnPreCalendarListener() {
        @Override
        public void onPreCalendar(CalendarCard calendarCard) {
            if (cardPager.getCurrentItem() > 0) {
                cardPager.setCurrentItem(cardPager.getCurrentItem() - 1);
            } else {
                ToastUtil.show(TravelSelectActivity.this, "亲，之前的月份没有套餐数据了！");
            }
        }
    };

    private OnNextCalendListener nextListener = new OnNextCalendListener() {
        @Override
        public void onNextCalendar(CalendarCard calendarCard) {
            int adjustCount = cardPager.getAdapter().getCount();
            int pagerNumber = cardPager.getCurrentItem() + 1;
            // Example: with three months and page 2 showing, pagerNumber is 3 and 2 < 3, so the
            // toast shows instead of moving.
            if (adjustCount - 1 < pagerNumber) {
                ToastUtil.show(TravelSelectActivity.this, "亲，之后的月份没有套餐数据了！");
            } else {
                cardPager.setCurrentItem(cardPager.getCurrentItem() + 1);
            }
        }
    };


    private OnCellItemClick cellItemClick = new OnCellItemClick() {
        @Override
        public void onCellClick(View v, CardGridItem item) {
            // Only cells with a price entry and an adult price of zero or more react. The add-on
            // list and both price labels are rebuilt for that date first. The summary is then
            // built with the tapped date, and the date-option request follows; its response resets
            // the counters and the total.
            if (item != null && item.getPriceCalendar() != null && item.getPriceCalendar().getAdultPrice() >= 0) {
                String data = item.getPriceCalendar().getCalendarData();
                setSubProductList(mPriceMode, mSelectedPriceModel, data);
                setChildPrice(mPriceMode, data, mSelectedPriceModel);
                setPeoplePrice(mPriceMode, data, mSelectedPriceModel);
                mDataString = getDataString(mPriceMode, true, data);
                requestSelectDateOption(productID, mSelectedPriceModel.getId(), data);
            }
            // Logged on every tap, including taps on cells that were ignored above.
            NortarexStatistics.onEvent(context, "travelselection_travelset_click");
        }
    };

    private AdapterView.OnItemClickListener selectItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The adapter marks the row first so that getSelected returns the tapped package; that
            // package's id drives a fresh package-info request.
            if (packageAdapter != null) {
                packageAdapter.setItemSelected(position);
                PriceSelectBean selectBean = packageAdapter.getSelected();
                if (selectBean != null) {
                    requestPackageInfo(selectBean, productID);
                }
            }
        }
    };

    private AttachedListAdapter.OnAddProductListener proAddListener = new AttachedListAdapter.OnAddProductListener() {
        @Override
        public void addProNum(PriceIncludes includes) {
            if (includes != null) {
                int number = includes.getNum();
                // The cap is parsed from getMaxAllowBuyNum, so it must be a decimal integer
                // string. With restriction flag "1" the raised count goes to the use count,
                // otherwise to num. Either way the row is redrawn and a new total is requested.
                int maxNum = Integer.parseInt(includes.getMaxAllowBuyNum());
                if (number < maxNum) {
                    number += 1;
                    if (!CommonUtils.isEmpty(includes.getUserBuyRestriction()) &&
                            includes.getUserBuyRestriction().equals("1")) {
                        includes.setUseNum(number + "");
                    } else {
                        includes.setNum(number);
                    }

                    listAdapter.notifyState(includes);
                    requestTotalPrice(true);
                } else {
                    ToastUtil.show(TravelSelectActivity.this, "此产品的限额最多是 " + includes.getMaxAllowBuyNum());
                }

            }
        }
    };

    private AttachedListAdapter.OnSubProductListener proSubListener = new AttachedListAdapter.OnSubProductListener() {
        @Override
        public void subProNum(PriceIncludes includes) {
            if (includes != null) {
                int number = includes.getNum();
                // With restriction flag "1", a step down is allowed only while getNum exceeds the
                // parsed use count, and the lowered value is stored as the use count. For example,
                // num 3 and use count 2 give a use count of 2. Without the flag, num just drops
                // while above zero, with no message at zero.
                if (!CommonUtils.isEmpty(includes.getUserBuyRestriction()) && includes.getUserBuyRestriction().equals("1")) {
                    if (number > Integer.parseInt(includes.getUseNum())) {
                        number -= 1;
                        if (!CommonUtils.isEmpty(includes.getUserBuyRestriction()) &&
                                includes.getUserBuyRestriction().equals("1")) {
                            includes.setUseNum(number + "");
                        } else {
                            includes.setNum(number);
                        }

                        listAdapter.notifyState(includes);
                        requestTotalPrice(true);
                    } else {
                        ToastUtil.show(TravelSelectActivity.this, "此产品的限额最少是 " + Integer.parseInt(includes.getUseNum()));
                    }
                } else if (number > 0) {
                    number -= 1;
                    includes.setNum(number);

                    listAdapter.notifyState(includes);
                    requestTotalPrice(true);
                }
            }
        }
    };

    private AttachedListAdapter.OnProductDescListener proDescListener = new AttachedListAdapter.OnProductDescListener() {
        @Override
        public void showProDest(PriceIncludes priceIncludes) {
            // Opens the detail screen only when the add-on has a non-empty description, which is
            // passed as the screen content.
            if (priceIncludes != null && !CommonUtils.isEmpty(priceIncludes.getDesc())) {
                Intent intent = new Intent(TravelSelectActivity.this, ShowProductDetailActivity.class);
                intent.putExtra("title_detail", "产品说明");
                intent.putExtra("content_detail", priceIncludes.getDesc());
                startActivity(intent);
            }
        }
    };

    private PeopleNumView.OnAdultSubNumListener adultSunListener = new PeopleNumView.OnAdultSubNumListener() {
        @Override
        public void adultSubNum(int num) {
            // Keeps the counter within the bounds set by setDeafultPeopleNum, and each accepted
            // change requests a new total. At the floor the toast is skipped when the floor is 0.
            if (num > defaultAdultMin) {
                peopleNumView.setAdultNum(num - 1);
                requestTotalPrice(true);
            } else {
                if (defaultAdultMin != 0) {
                    ToastUtil.show(TravelSelectActivity.this, "成人最少" + defaultAdultMin + "人");
                }
            }
        }
    };

    private PeopleNumView.OnAdultAddNumListener adultAddListener = new PeopleNumView.OnAdultAddNumListener() {
        @Override
        public void adultAddNum(int num) {
            // Bounds stay 0 until an adult option arrives, so with no option, any count of zero or
            // more is refused with the maximum toast.
            if (num < defaultAdultMax) {
                peopleNumView.setAdultNum(num + 1);
                requestTotalPrice(true);
            } else {
                ToastUtil.show(TravelSelectActivity.this, "成人最多" + defaultAdultMax + "人");
            }
        }
    };

    private PeopleNumView.OnChildSubNumListener childSubListener = new PeopleNumView.OnChildSubNumListener() {
        @Override
        public void childSunNum(int num) {
            // Same rules as the adult counters, checked against the child bounds; the add listener
            // below mirrors the adult add listener.
            if (num > defaultChildMin) {
                peopleNumView.setChildNum(num - 1);
                requestTotalPrice(true);
            } else {
                if (defaultChildMin != 0) {
                    ToastUtil.show(TravelSelectActivity.this, "儿童最少" + defaultChildMin + "人");
                }
            }
        }
    };

    private PeopleNumView.OnChildAddNumListener childAddListener = new PeopleNumView.OnChildAddNumListener() {
        @Override
        public void childAddNum(int num) {
            if (num < defaultChildMax) {
                peopleNumView.setChildNum(num + 1);
                requestTotalPrice(true);
            } else {
                ToastUtil.show(TravelSelectActivity.this, "儿童最多" + defaultChildMax + "人");
            }
        }
    };

    private View.OnClickListener moreListListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Replaces the shortened list with the full date-filtered list and hides the button.
            // It stays hidden until setSubProductList shows it again for a longer list.
            listAdapter.nodifyProducList(priceCalendars);
            mMoreButton.setVisibility(View.GONE);
            NortarexStatistics.onEvent(context, "additionalproduct_checkmore_click");
        }
    };

    private CopiesNumView.OnSubstactListener substartListener = new CopiesNumView.OnSubstactListener() {
        @Override
        public void sunstact(int num) {
            // Unlike the people counters, the minimum toast shows here even when the minimum is 0.
            if (num > defaultPositionMin) {
                copiesNumView.setNumText(num - 1);
                requestTotalPrice(true);
            }else{
                ToastUtil.show(TravelSelectActivity.this, "最少" + defaultPositionMin + "份");
            }
        }
    };

    public CopiesNumView.OnAddNumListener addListener = new CopiesNumView.OnAddNumListener() {
        @Override
        public void addNum(int num) {
            if (num < defaultPositionMax) {
                copiesNumView.setNumText(num + 1);
                requestTotalPrice(true);
            } else {
                ToastUtil.show(TravelSelectActivity.this, "最多" + defaultPositionMax + "份");
            }
        }
    };

    public CopiesNumView.GatherAddressListener addressListener = new CopiesNumView.GatherAddressListener() {
        @Override
        public void gatherAddress() {
            // The chosen address comes back through onActivityResult under
            // GATHER_ADDRESS_REQUESTCODE.
            Intent addressIntent = new Intent(TravelSelectActivity.this, GatherAddressActivity.class);
            startActivityForResult(addressIntent, GATHER_ADDRESS_REQUESTCODE);
            NortarexStatistics.onEvent(context, "travelselection_assembleplace_click");
        }
    };

    private OrderBottomView.OnNextStepListener nextStepListener = new OrderBottomView.OnNextStepListener() {
        @Override
        public void nextStep() {
            // Does nothing until the first package response has set mPriceMode. Buy type "1" goes
            // with copies mode and "2" with people mode, using the same portion-unit test as
            // refreshSellTypeUI.
            if (mPriceMode != null) {
                if (mPriceMode.getPositionHtmlOptions() != null &&
                        !CommonUtils.isEmpty("" + mPriceMode.getPositionHtmlOptions().getUnit())) {
                    mSelectedPriceModel.setBuyType("1");
                } else {
                    mSelectedPriceModel.setBuyType("2");
                }

                Intent orderIntent = new Intent(TravelSelectActivity.this, FillinOrderActivity.class);
                // The date comes from CalendarCard's static selection, and the price bean carries
                // whatever includes getSubProList() last wrote into it. The product id is taken
                // from the response model, not from productID.
                orderIntent.putExtra("data_order", CalendarCard.getSelectedDay());
                orderIntent.putExtra("price_order", mSelectedPriceModel);
                orderIntent.putExtra("product_id", mPriceMode.getId());
                orderIntent.putExtra("total_price", mTotalPrice);
                orderIntent.putExtra("max_num", copiesNumView.getMaxNum());
                orderIntent.putExtra("copies_num", copiesNumView.getCopiesNum());
                orderIntent.putExtra("adult_num", peopleNumView.getAdultNum());
                orderIntent.putExtra("child_num", peopleNumView.getChildNum());
                orderIntent.putExtra("data_string", mDataString);
                startActivity(orderIntent);

                NortarexStatistics.onEvent(context, "travelselection_next_click_success");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_select);
        setText(true, "出行选择");
        setLeftIC(true, R.drawable.back_button);
        setRigthIC(true, R.drawable.v_service);

        // Falls back to the "paramer" extra when the usual key is missing or empty.
        productID = getIntent().getStringExtra(PRODUCT_ID);
        if(CommonUtils.isEmpty(productID)){
            productID = getIntent().getStringExtra("paramer");
        }

        packageAdapter = new SelectPackageAdapter(this);
        mSelectView.setAdapter(packageAdapter);
        mSelectView.setOnItemClickListener(selectItemListener);
        mSelectView.setDividerHeight(30);
        mSelectView.setDividerWidth(30);

        orderBottomView.setOnNextStepListener(nextStepListener);
        listAdapter = new AttachedListAdapter(context);
        copiesNumView.setOnSubstartListener(substartListener);
        copiesNumView.setOnAddNumListener(addListener);
        copiesNumView.setGatherAddressListener(addressListener);

        peopleNumView.setAdultSunListener(adultSunListener);
        peopleNumView.setAdultAddListener(adultAddListener);
        peopleNumView.setChildSunListener(childSubListener);
        peopleNumView.setChildAddListener(childAddListener);
        customListView.setAdapter(listAdapter);
        listAdapter.setAddProductNumListener(proAddListener);
        listAdapter.setSubProductNumListener(proSubListener);
        listAdapter.setDescProductListener(proDescListener);
        mMoreButton.setOnClickListener(moreListListener);
        cardPager.setOnCellItemClick(cellItemClick);
        cardPager.setProCalendarListener(proListener);
        cardPager.setNextCalendarListener(nextListener);
        // First package-info request; its response fills the package list and the rest of the
        // screen.
        requestPackageType(productID);
        NortarexStatistics.onEvent(context, "travelselection_view");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Always asks for fields "all"; the response is routed to onSuccess under PRODUCT_PRICEINFO.
     */
    private void requestPackageType(String productId) {
        setBodyParams(new String[]{PRODUCT_ID, "fields"},
                new String[]{productId, "all"});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"}, new String[]{"ranger.product.getProductPriceInfo"},
                PRODUCT_PRICEINFO, true, false);
    }


    @Override
    protected void onSuccess(JSONObject result, int where, boolean isCache) {
        switch (where) {
            // Initial load: the default package becomes mSelectedPriceModel, and every package
            // goes to the selection adapter before the whole screen is redrawn.
            case PRODUCT_PRICEINFO:
                ProductPriceInfo priceInfo = new ProductPriceInfo(result, false);

                isNeedTraveller = priceInfo.getTravelSelectBean().getPriceSelectBean().getIsNeedTraveller();
                Log.i("isNeedTraveller", "isNeedTraveller:" + isNeedTraveller);

                mPriceMode = priceInfo.getTravelSelectBean();
                System.out.println(mPriceMode.getOfficialHoliday() + "&&&&&****");
                if (mPriceMode != null) {
                    mSelectedPriceModel = mPriceMode.getPriceSelectBean();
                    List<PriceSelectBean> allPrices = mPriceMode.getPriceSelectBeans();
                    packageAdapter.setDatas(allPrices);
                    refreshUI(mPriceMode);
                }

                // isCalendar false takes the date from CalendarCard's current selection rather
                // than from an argument.
                mDataString = getDataString(mPriceMode, false, "");
                break;
            case PRODUCT_PRICEINFO_ITEM:
                // A package switch refreshes the UI and mDataString. The package adapter list from
                // the initial load is kept.
                ProductPriceInfo priceInfoItem = new ProductPriceInfo(result, true);

                isNeedTraveller = priceInfoItem.getTravelSelectBean().getPriceSelectBean().getIsNeedTraveller();
                Log.i("isNeedTraveller", "isNeedTraveller:" + isNeedTraveller);

                mPriceMode = priceInfoItem.getTravelSelectBean();
                if (mPriceMode != null) {
                    mSelectedPriceModel = mPriceMode.getPriceSelectBean();

                    refreshUI(mPriceMode);
                    mDataString = getDataString(mPriceMode, false, "");
                }
                break;
            case REQUEST_TOTAL_PRICE:
                // Ends the loading animation started by requestTotalPrice. optString yields an
                // empty string when totalPrice is absent, and that value is shown as it is.
                orderBottomView.stopAnim();
                if (result != null) {
                    String price = result.optString("totalPrice");
                    refreshToatalPrice(price);
                }
                break;
            case SELECT_DATE_OPTION:
                orderBottomView.stopAnim();
                if (result != null) {
                    // Each option block replaces the stored one only when present. A response
                    // without childHtmlOptions, for example, keeps the previous child option.
                    JSONObject adultObject = result.optJSONObject("adultHtmlOptions");
                    if (adultObject != null) {
                        HtmlOptions adultHtmlOptions = new HtmlOptions(adultObject);
                        mPriceMode.setAdultHtmlOptions(adultHtmlOptions);
                    }

                    JSONObject childObject = result.optJSONObject("childHtmlOptions");
                    if (childObject != null) {
                        HtmlOptions childHtmlOptions = new HtmlOptions(childObject);
                        mPriceMode.setChildHtmlOptions(childHtmlOptions);
                    }

                    JSONObject portionObject = result.optJSONObject("portionHtmlOptions");
                    if (portionObject != null) {
                        HtmlOptions portionHtmlOptions = new HtmlOptions(portionObject);
                        mPriceMode.setPositionHtmlOptions(portionHtmlOptions);
                    }

                    String price = result.optString("totalPrice");

                    // Same copies-or-people switch as refreshSellTypeUI, but only the counter
                    // views are toggled, so the surrounding layouts keep what refreshSellTypeUI
                    // set. Includemaxnum "1" shows a max-number message. "0" shows an adult-only
                    // or adult-plus-child message, depending on whether the included child count
                    // parses to 0. Any other value shows none.
                    if (mPriceMode.getPositionHtmlOptions() != null &&
                            !CommonUtils.isEmpty(mPriceMode.getPositionHtmlOptions().getUnit() + "")) {
                        peopleNumView.setVisibility(View.GONE);
                        copiesNumView.setVisibility(View.VISIBLE);
                        if(mPriceMode.getPriceSelectBean() != null){
                            if(mPriceMode.getPriceSelectBean().getIncludemaxnum().equals("1")){
                                copiesNumView.setNumMsg(Integer.parseInt(mPriceMode.getPriceSelectBean().getMaxnum()));
                            }else if(mPriceMode.getPriceSelectBean().getIncludemaxnum().equals("0")){
                                int childNum = Integer.parseInt(mPriceMode.getPriceSelectBean().getIncludeChildnum());
                                if(childNum == 0){
                                    copiesNumView.setAduNumMsg(mPriceMode.getPriceSelectBean().getIncludeAdultnum());
                                }else{
                                    copiesNumView.setNumMsgChild(mPriceMode.getPriceSelectBean().getIncludeAdultnum(),
                                            mPriceMode.getPriceSelectBean().getIncludeChildnum());
                                }
                            }
                        }
                    }else{
                        peopleNumView.setVisibility(View.VISIBLE);
                        copiesNumView.setVisibility(View.GONE);
                    }

                    // Counters reset to the new option start values before the summary is rebuilt,
                    // so the summary carries those starts; the total comes straight from this
                    // response.
                    setDeafultNum(mPriceMode);
                    mDataString = getDataString(mPriceMode, false, "");
                    refreshToatalPrice(price);
                }
                break;
        }
    }

    /**
     * Template form of the order summary: the date comes from the argument or from CalendarCard,
     * and the counts come from the model's options through getPrice(TravelSelectBean). Any JSON
     * exception is swallowed, so a partly filled object can come back. The shape is {product_id,
     * date, price:{...}, additional:[...]}.
     */
    private String getDataString(TravelSelectBean selectBean, boolean isCalendar, String data) {
        JSONObject stringObject = new JSONObject();
        try {
            stringObject.put("product_id", productID);

            if (isCalendar) {
                stringObject.put("date", data);
            } else {
                stringObject.put("date", CalendarCard.getSelectedDay());
            }
            stringObject.put("price", getPrice(selectBean));
            stringObject.put("additional", getSubProList(selectBean));
        } catch (Exception e) {

        }
        return stringObject.toString();
    }

    /**
     * Lists every include of the model's package with its current num, not only those offered on
     * the selected date. Null entries are skipped, and is_update is always "0".
     */
    private JSONArray getSubProList(TravelSelectBean selectBean) {
        JSONArray proArray = new JSONArray();
        PriceSelectBean mPriceSelectBean = selectBean.getPriceSelectBean();
        if (mPriceSelectBean != null) {
            List<PriceIncludes> priceCalendars = mPriceSelectBean.getIncludes();
            if (priceCalendars != null) {
                try {
                    if (priceCalendars.size() > 0) {
                        mPriceSelectBean.setIncludes(priceCalendars);

                        for (int i = 0; i < priceCalendars.size(); i++) {
                            JSONObject object = new JSONObject();
                            PriceIncludes priceIncludes = priceCalendars.get(i);
                            if (priceIncludes != null) {
                                object.put("sub_product_id", priceIncludes.getSubProducId());
                                object.put("qty", priceIncludes.getNum() + "");
                                object.put("is_update", "0");
                                proArray.put(object);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return proArray;
    }

    /**
     * Copies mode sends the portion option's start rather than the counter, and people mode sends
     * the adult and child counts. As a side effect it also sets the package buy type.
     */
    private JSONObject getPrice(TravelSelectBean selectBean) {

        JSONObject priceObject = new JSONObject();
        PriceSelectBean mSelectedPriceModel = selectBean.getPriceSelectBean();
        try {
            if (mSelectedPriceModel != null) {
                if (selectBean.getPositionHtmlOptions() != null &&
                        !CommonUtils.isEmpty("" + selectBean.getPositionHtmlOptions().getUnit())) {
                    priceObject.put("portion_num", selectBean.getPositionHtmlOptions().getStart() + "");
                    mSelectedPriceModel.setBuyType("1");
                } else {
                    // A missing adult or child option leaves its counter as it is (setDeafultPeopleNum),
                    // so the counter's count is sent for it.
                    HtmlOptions adultOptions = selectBean.getAdultHtmlOptions(), childOptions = selectBean.getChildHtmlOptions();
                    priceObject.put("adult_num", (adultOptions == null ? peopleNumView.getAdultNum() : adultOptions.getStart()) + "");
                    priceObject.put("child_num", (childOptions == null ? peopleNumView.getChildNum() : childOptions.getStart()) + "");
                    mSelectedPriceModel.setBuyType("2");
                }
                priceObject.put("price_id", mSelectedPriceModel.getId());
            }
        } catch (Exception e) {
        }
        return priceObject;
    }

    @Override
    protected void onFailure(String msg, int where) {
        // A failed package switch (PRODUCT_PRICEINFO_ITEM) has no case here and changes nothing.
        // Price and date failures stop the animation, zero mTotalPrice and show dashes.
        switch (where) {
            case PRODUCT_PRICEINFO:
                if (!CommonUtils.isEmpty(msg)) {
                    ToastUtil.show(this, msg);
                }
                break;
            case REQUEST_TOTAL_PRICE:
            case SELECT_DATE_OPTION:
                orderBottomView.stopAnim();
                mTotalPrice = "0";
                orderBottomView.setTotalPrice("----");
                break;
        }
    }


    /**
     * Order: the calendar is rebuilt first, then counters and visibility, then add-ons for the
     * departure date, and last the total carried in the model.
     */
    private void refreshUI(TravelSelectBean selectBean) {
        refreshCalendarUI(selectBean);
        refreshSellTypeUI(selectBean);
        refreshAdditionalProUI(selectBean);
        refreshToatalPrice(selectBean.getTotalPrice());
    }

    private void refreshAdditionalProUI(TravelSelectBean selectBean) {
        // Needs both a package and a departure date; otherwise the previous add-on list stays on
        // screen.
        if (selectBean.getPriceSelectBean() != null && selectBean.getDepartureDate() != null) {
            setSubProductList(selectBean, selectBean.getPriceSelectBean(), selectBean.getDepartureDate());
        }
    }

    private void refreshSellTypeUI(TravelSelectBean selectBean) {

        // A portion option with a non-empty unit selects copies mode. The people rows are hidden,
        // and the copies rows are shown with an included-people message picked by includemaxnum,
        // as in SELECT_DATE_OPTION.
        if (selectBean.getPositionHtmlOptions() != null &&
                !CommonUtils.isEmpty("" + selectBean.getPositionHtmlOptions().getUnit())) {
            peopleNumView.setVisibility(View.GONE);
            mPeopleLayout.setVisibility(View.GONE);
            copiesNumView.setVisibility(View.VISIBLE);
            mNumLayout.setVisibility(View.VISIBLE);
            if(selectBean.getPriceSelectBean() != null){
                if(selectBean.getPriceSelectBean().getIncludemaxnum().equals("1")){
                    copiesNumView.setNumMsg(Integer.parseInt(selectBean.getPriceSelectBean().getMaxnum()));
                }else if(selectBean.getPriceSelectBean().getIncludemaxnum().equals("0")){
                    int childNum = Integer.parseInt(mPriceMode.getPriceSelectBean().getIncludeChildnum());
                    if(childNum == 0){
                        copiesNumView.setAduNumMsg(selectBean.getPriceSelectBean().getIncludeAdultnum());
                    }else{
                        copiesNumView.setNumMsgChild(selectBean.getPriceSelectBean().getIncludeAdultnum(),
                                selectBean.getPriceSelectBean().getIncludeChildnum());
                    }
                }
            }
        } else {
            peopleNumView.setVisibility(View.VISIBLE);
            mPeopleLayout.setVisibility(View.VISIBLE);
            copiesNumView.setVisibility(View.GONE);
            mNumLayout.setVisibility(View.GONE);
        }

        // Resets counter bounds and values, then sets the adult and child price labels for the
        // model's departure date.
        setDeafultNum(selectBean);

        setPeoplePrice(selectBean, selectBean.getDepartureDate(),selectBean.getPriceSelectBean());
        setChildPrice(selectBean, selectBean.getDepartureDate(),selectBean.getPriceSelectBean());
    }

    private void refreshCalendarUI(TravelSelectBean selectBean) {
        refreshCalendarView(selectBean.getPriceCalendars(), selectBean.getDepartureTimeStamp(), selectBean.getDepartureDate());
    }

    /**
     * Applies the model's adult, child and portion option bounds to the counters.
     */
    private void setDeafultNum(TravelSelectBean selectBeanItem) {
        setDeafultPeopleNum(selectBeanItem.getAdultHtmlOptions(),
                selectBeanItem.getChildHtmlOptions(), selectBeanItem.getPositionHtmlOptions());
        if (!CommonUtils.isEmpty(selectBeanItem.getDepartureDate()) &&
                selectBeanItem.getPriceCalendars() != null && selectBeanItem.getPriceCalendars().size() > 0) {
            for (int i = 0; i < selectBeanItem.getPriceCalendars().size(); i++) {
                if (selectBeanItem.getPriceCalendars().get(i).getCalendarData().equals(selectBeanItem.getDepartureDate())) {

                }
            }
        }
    }

    /**
     * Each non-null option sets its min and max and resets that counter to the min. For example,
     * start 1 and end 9 put the adult counter at 1 with range 1 to 9. A null option leaves the old
     * bounds and count.
     */
    private void setDeafultPeopleNum(HtmlOptions adultOptions, HtmlOptions childOptions, HtmlOptions numOptions) {
        if (adultOptions != null) {
            defaultAdultMin = adultOptions.getStart();
            defaultAdultMax = adultOptions.getEnd();
            peopleNumView.setAdultNum(defaultAdultMin);
        }

        if (childOptions != null) {
            defaultChildMin = childOptions.getStart();
            defaultChildMax = childOptions.getEnd();
            peopleNumView.setChildNum(defaultChildMin);
        }

        if (numOptions != null) {
            defaultPositionMin = numOptions.getStart();
            defaultPositionMax = numOptions.getEnd();
            copiesNumView.setNumText(defaultPositionMin);
        }
    }

    private void refreshToatalPrice(String price) {
        // mTotalPrice is the value later handed to the order screen.
        mTotalPrice = price;
        orderBottomView.setTotalPrice(price);
    }

    private void refreshCalendarView(List<PriceCalendar> priceCalendar, long millisecond,
                                     String departureTime) {

        cardPager.setDefaultTime(millisecond,priceCalendar,departureTime);
        cardPager.setOnPageChangeListener(pageChangeListener);
        // cardAdapter is refreshed before setCurrentItem. The page listener reads
        // cardAdapter.getCount(), so it then sees this calendar's page count.
        cardAdapter = cardPager.getCardPagerAdapter();
        // Jumps to the default month only when its index is inside the page count. When there is a
        // single month, both arrows are hidden.
        if (cardAdapter.getDefaultCard() < cardAdapter.getCount()) {
            cardPager.setCurrentItem(cardAdapter.getDefaultCard(), true);
        }
        if (cardAdapter.getCount() == 1) {
            CalendarCard.setNextButtonHint();
            CalendarCard.setPreButtonHint();
        }
    }

    /**
     * Filters the includes of mSelectedPriceModel for the given date into priceCalendars. That
     * list is the one the more button and getSubProList() use.
     */
    private void setSubProductList(TravelSelectBean selectBean, PriceSelectBean bean, String data) {
        if (priceCalendars != null) {
            priceCalendars = null;
        }
        priceCalendars = getProductList(selectBean, data, mSelectedPriceModel);
        if (priceCalendars != null && priceCalendars.size() > 0) {
            mProductListLayout.setVisibility(View.VISIBLE);
            // With more than three add-ons, subList(0, 2) shows the first two and the More button
            // reveals the full list; three or fewer are all shown. The sublist is a view backed by
            // priceCalendars.
            if (priceCalendars.size() > 3) {
                List<PriceIncludes> priceCa = priceCalendars.subList(0, 2);
                listAdapter.setProducList(priceCa);
                mMoreButton.setVisibility(View.VISIBLE);
            } else {
                listAdapter.setProducList(priceCalendars);
                mMoreButton.setVisibility(View.GONE);
            }
        } else {
            mProductListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GATHER_ADDRESS_REQUESTCODE:
                // Only an OK result with a non-empty address updates the copies view; the extra
                // key is "gather_addres".
                if (resultCode == RESULT_OK && data != null) {
                    GatherAddress address = data.getParcelableExtra("gather_addres");
                    if (address != null && !CommonUtils.isEmpty(address.getAddress())) {
                        copiesNumView.setGatherAddress(address.getAddress());
                    }
                }
                break;
        }
    }

    @OnClick(R.id.iv_title_left)
    public void onBack(View view) {
        finish();
    }

    /**
     * Asks for the options of one package on one date. The response replaces the counter options,
     * resets the counters and sets the total.
     */
    protected void requestSelectDateOption(String productId, String pirceId, String date) {
        orderBottomView.startAnim();
        setBodyParams(new String[]{PRODUCT_ID, "fields", "price_id", "date"},
                new String[]{productId, "all", pirceId, date});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"}, new String[]{"ranger.product.selectDateOption"},
                SELECT_DATE_OPTION, false, false);
    }

    /**
     * Every caller passes true. The summary is built twice from the same live state, once for the
     * body and once to keep as mDataString.
     */
    protected void requestTotalPrice(boolean isAnim) {
        if (isAnim) {
            orderBottomView.startAnim();
        }

        setBodyParams(new String[]{"data"},
                new String[]{getDataString()});
        mDataString = getDataString();

        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"}, new String[]{"ranger.checkout.calculate"},
                REQUEST_TOTAL_PRICE, false, false);
    }

    /**
     * Live form of the summary: counts come from the on-screen counters and add-ons from
     * priceCalendars, unlike the template form, which reads the model.
     */
    private String getDataString() {
        JSONObject stringObject = new JSONObject();
        try {
            stringObject.put("product_id", productID);
            stringObject.put("date", CalendarCard.getSelectedDay());
            stringObject.put("price", getPrice());
            stringObject.put("additional", getSubProList());
        } catch (Exception e) {

        }
        return stringObject.toString();
    }

    private JSONArray getSubProList() {
        JSONArray proArray = new JSONArray();
        try {
            if (priceCalendars != null && priceCalendars.size() > 0) {
                // Writes the date-filtered list back into the package, so the bean sent to the
                // order screen carries these add-ons and their counts.
                mSelectedPriceModel.setIncludes(priceCalendars);

                for (int i = 0; i < priceCalendars.size(); i++) {
                    JSONObject object = new JSONObject();
                    PriceIncludes priceIncludes = priceCalendars.get(i);
                    if (priceIncludes != null) {
                        object.put("sub_product_id", priceIncludes.getSubProducId());
                        object.put("qty", priceIncludes.getNum() + "");
                        object.put("is_update", "0");
                        proArray.put(object);
                    }
                }
            }
        } catch (Exception e) {
        }
        return proArray;
    }

    private JSONObject getPrice() {
        JSONObject object = new JSONObject();

        try {
            // A null mPriceMode or mSelectedPriceModel throws inside the try and is swallowed,
            // which leaves a partly filled or empty object.
            if (mPriceMode.getPositionHtmlOptions() != null &&
                    !CommonUtils.isEmpty("" + mPriceMode.getPositionHtmlOptions().getUnit())) {
                // Copies mode uses the counter's value here, not the option start.
                object.put("portion_num", copiesNumView.getCopiesNum() + "");
                mSelectedPriceModel.setBuyType("1");
            } else {
                object.put("adult_num", peopleNumView.getAdultNum() + "");
                object.put("child_num", peopleNumView.getChildNum() + "");
                mSelectedPriceModel.setBuyType("2");
            }

            object.put("price_id", mSelectedPriceModel.getId());
        } catch (Exception e) {
        }
        return object;
    }


    /**
     * price_id picks one package; the response is handled as PRODUCT_PRICEINFO_ITEM.
     */
    protected void requestPackageInfo(PriceSelectBean bean, String productID) {
        setBodyParams(new String[]{PRODUCT_ID, "price_id", "fields"},
                new String[]{productID, bean.getId(), "all"});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"}, new String[]{"ranger.product.getProductPriceItem"},
                PRODUCT_PRICEINFO_ITEM, true, false);
    }

    /**
     * Matches each include to the sub calendar with the same non-empty id, then to that calendar's
     * entries for the date. Each match sets the include's price to the entry's adult price,
     * changing the shared include, and appends it, so an include appears once per matching entry.
     * Example: includes A and B, with a sub calendar only for A holding an entry on the date, give
     * [A] priced from that entry.
     */
    private List<PriceIncludes> getProductList(TravelSelectBean selectBean, String calendars, PriceSelectBean selectBeanitem) {
        List<PriceIncludes> mPriceCalendar = new ArrayList<PriceIncludes>();
        List<PriceSubCalendar> subCalendar = selectBean.getSubCalendar();
        List<PriceIncludes> includes = selectBeanitem.getIncludes();

        if (includes != null && includes.size() > 0) {
            if (subCalendar != null && subCalendar.size() > 0) {
                for (int i = 0; i < includes.size(); i++) {
                    for (int j = 0; j < subCalendar.size(); j++) {
                        PriceIncludes mIncludes = includes.get(i);
                        PriceSubCalendar mSubCalendar = subCalendar.get(j);
                        if (mIncludes != null && !CommonUtils.isEmpty(mIncludes.getSubProducId())
                                && mSubCalendar != null && !CommonUtils.isEmpty(mSubCalendar.getId())) {
                            if (mIncludes.getSubProducId().equals(mSubCalendar.getId())) {
                                List<PriceCalendar> code = mSubCalendar.getCalendar();
                                if (code != null && code.size() > 0) {
                                    for (int k = 0; k < code.size(); k++) {
                                        if (code.get(k).getCalendarData().equals(calendars)) {
                                            mIncludes.setPrice(code.get(k).getAdultPrice());
                                            mPriceCalendar.add(mIncludes);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return mPriceCalendar;
    }

    private void setPeoplePrice(TravelSelectBean selectBean, String calendars,PriceSelectBean selectBeanitem) {
        // Scans the model's own calendar for the date. The first entry with adult status "1" shows
        // that adult price and stops the scan. A matching entry with any other status hides the
        // adult price and the scan continues.
        List<PriceCalendar> code = selectBean.getPriceCalendars();
        if (code != null && code.size() > 0) {
            for (int i = 0; i < code.size(); i++) {
                PriceCalendar mPriceCalendar = code.get(i);
                if (mPriceCalendar != null && !CommonUtils.isEmpty(mPriceCalendar.getCalendarData())
                        && mPriceCalendar.getCalendarData().equals(calendars)) {
                    if (!CommonUtils.isEmpty(mPriceCalendar.getAdultPriceStatus()) &&
                            mPriceCalendar.getAdultPriceStatus().equals("1")) {
                        peopleNumView.setPeopleSHow(true);
                        peopleNumView.setPoplePrice("" + mPriceCalendar.getAdultPrice());
                        break;
                    } else {
                        peopleNumView.setPeopleSHow(false);
                    }
                }
            }
        }
    }


    private void setChildPrice(TravelSelectBean selectBean, String calendars,PriceSelectBean ses) {
        // Child labels: status "1" shows the price, "0" hides it, and other statuses change
        // nothing. There is no break, so the last matching entry decides.
        List<PriceCalendar> code = selectBean.getPriceCalendars();
        if (code != null && code.size() > 0) {
            for (int i = 0; i < code.size(); i++) {
                PriceCalendar mPriceCalendar = code.get(i);
                if (mPriceCalendar != null && !CommonUtils.isEmpty(mPriceCalendar.getCalendarData())
                        && mPriceCalendar.getCalendarData().equals(calendars)) {
                    if (!CommonUtils.isEmpty(mPriceCalendar.getChildPriceStatus()) &&
                            mPriceCalendar.getChildPriceStatus().equals("1")) {
                        peopleNumView.setChildSHow(true);
                        peopleNumView.setChildPrice("" + mPriceCalendar.getChildPrice());
                    } else if (!CommonUtils.isEmpty(mPriceCalendar.getChildPriceStatus()) &&
                            mPriceCalendar.getChildPriceStatus().equals("0")) {
                        peopleNumView.setChildSHow(false);
                    }
                }
            }
        }
    }

    /**
     * Both right title icon ids lead to the same call action.
     */
    @OnClick({ R.id.iv_title_right, R.id.title_iv_rigth })
    public void onCall(View view) {
        CommonUtils.callNumber(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the static flag's initial value so that the next instance starts from "1".
        isNeedTraveller = "1";
    }
}
