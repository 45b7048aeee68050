/*
 * Shows the itinerary detail screen for one trip, reached either from an order (order_id extra) or
 * from a product page (product_id extra). onCreate builds the pull-to-zoom layout, reads the
 * intent extras and sends one of two POST requests, tagged with REQUESTBYORDER or
 * REQUESTBYPRODUCT. onSuccess parses the JSON into a PlanDetail with Gson and fills the banner,
 * the gather and dismiss address lists, the story and recommendation list, and the day list.
 * PlanDayAdapter builds a PlanDayItemAdapter for each day, and that adapter calls back into the
 * activity to open the full-screen picture overlay (showPlaywayView) and the one-time guide mask.
 * The static ISPRODUCT flag and the field days1 are shared between the activity and the adapters:
 * ISPRODUCT picks the statistics event names, and days1 shapes the day rows.
 */
package com.nortarex.travel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.ForWardActivity;
import com.nortarex.travel.activity.active.LocationMapActivity;
import com.nortarex.travel.activity.order.TravelSelectActivity;
import com.nortarex.travel.activity.push.OrderMsgListActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.customview.CustomProgressDialog;
import com.nortarex.travel.entity.product.PlanDetail;
import com.nortarex.travel.entity.product.PlanDetail.Trips.PlanDay;
import com.nortarex.travel.entity.product.PlanDetail.Trips.PlanDay.ActivityTime;
import com.nortarex.travel.entity.product.PlanDetail.Trips.PlanDay.ActivityTime.PlayPicture;
import com.nortarex.travel.entity.product.PlanDetail.Trips.RecommendGoods;
import com.nortarex.travel.entity.product.ProductDetail.Mass;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.loopview.LoopViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的行程详情
 */
public class MyPlanDetailActivity extends NetWorkActivity {
    /**
     * Request tags passed to sendConnection as the `where` argument; onSuccess switches on them to
     * tell an order-based response from a product-based one.
     */
    private static final int REQUESTBYORDER = 0;
    private static final int REQUESTBYPRODUCT = 1;
    /**
     * 集合地址
     */
    @ViewInject(R.id.productAddressList)
    private ListView productAddressList;
    /**
     * 解散地址
     */
    @ViewInject(R.id.productAddressList1)
    private ListView productAddressList1;
    /**
     * 行程安排
     */
    @ViewInject(R.id.productPlanList)
    private ListView productPlanList;
    // 封面图
    @ViewInject(R.id.iv_zoom)
    private ImageView image;
    /**
     * 行程标题
     */
    @ViewInject(R.id.name)
    private TextView name;
    /**
     * 出行时间
     */
    @ViewInject(R.id.time)
    private TextView time;
    // 天数
    @ViewInject(R.id.day)
    private TextView dayshow;

    // 下单时的产品ID
    private String product_id;
    /**
     * 行程详情
     */
    private PlanDetail planDetail;
    /**
     * Gson Json->Object
     */
    private Gson gson;
    /**
     * 集合地点和解散地点的总集合
     */
    private ArrayList<Mass> addressList;
    /**
     * 集合地点(or 解散地点)的Adapter
     */
    private PlanAddressAdapter planAddressAdapter;
    // 集合地点(or 解散地点)的Adapter1
    private PlanAddressAdapter1 planAddressAdapter1;
    /**
     * 行程安排的Adapter
     */
    private PlanDayAdapter planDayAdapter;
    // 首次加载进度dialog
    private CustomProgressDialog firstRequestProgressDialog;

    /**
     * 当地向导
     */
    @ViewInject(R.id.tv_guide)
    private TextView guide;
    // 作为订单入口的订单id
    private String order_id;
    /**
     * Pull-to-zoom container. loadViewForCode installs its header, zoom and content views, and
     * onCreate then sets the header height to 16:9 of the screen width.
     */
    @ViewInject(R.id.srcoll)
    private PullToZoomScrollViewEx srcoll;

    /**
     * This group of fields belongs to the full-screen picture overlay, which showPlaywayView fills
     * each time a day's picture is tapped.
     */
    @ViewInject(R.id.tv_playwayTitle)
    private TextView playwayTitle;
    @ViewInject(R.id.tv_playerName)
    private TextView playerName;
    @ViewInject(R.id.civ_headIcon)
    private CircleImageView headIcon;
    @ViewInject(R.id.tv_date)
    private TextView playwayDate;
    @ViewInject(R.id.tv_playwayTitle_des)
    private TextView playwayTitleDes;
    /**
     * Overlay container. Its touch listener treats a vertical movement of 5 px or less as a tap
     * and closes the overlay.
     */
    @ViewInject(R.id.srcoll_playway)
    private ScrollView srcoll_playway;
    @ViewInject(R.id.rl_playway)
    private RelativeLayout rl_playway;
    // 画感大图页码
    @ViewInject(R.id.picture_rate)
    private TextView picture_rate;
    // 当地向导(订单入口下否显示,及点击事件)
    @ViewInject(R.id.lay_contactGuide)
    private LinearLayout mContactGuide;
    // 当地向导
    @ViewInject(R.id.tv_hint)
    private TextView mHint;
    // 用户商品订单入口下,消息显示
    @ViewInject(R.id.ll_msg)
    private RelativeLayout mMsg;
    /*** 根据商品跳转 **/

    public static boolean ISPRODUCT = false;
    /**
     * Phone number from the intent. OnPhone dials it whenever no guide scheme applies.
     */
    private String tel;
    /**
     * Enter animation for playway_layout. It is loaded at the end of onCreate and started by
     * showPlaywayView.
     */
    private Animation open;
    @ViewInject(R.id.iv_playway)
    private LoopViewPager iv_playway;

    /**
     * Setup order matters. loadViewForCode must inject the content views before any list or text
     * field is used. initAddress creates addressList and the address adapters that onSuccess
     * clears and fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_plan_detail);
        // The dialog is created first because the request methods show it, and the delayed
        // runnable in loadViewForCode dismisses it.
        firstRequestProgressDialog = new CustomProgressDialog(mContext);
        // 加载对应的View，之后注入
        loadViewForCode();
        // Header height is width / 16 * 9. For example, screenW 1080 gives 1080 / 16 * 9 = 607.5,
        // which the int cast turns into 607.
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(Constant.screenW,
                (int) (Constant.screenW / 16.0F * 9.0F));
        srcoll.setHeaderLayoutParams(localObject);
        gson = new Gson();
        // If both ids are present, the order route wins because it is tested first. If neither is
        // present, no request is sent and every list stays empty.
        order_id = getIntent().getStringExtra("order_id");
        product_id = getIntent().getStringExtra("product_id");
        Log.i("orderdetainew", "productID1；" + product_id + "orderID1;" + order_id);
        // 电话和 shame用来区别
        schema_action = getIntent().getStringExtra("schema_action");
        // Together with schema_action and sign, this decides what the bottom contact cell says and
        // does, in onSuccess and OnPhone.
        tel = getIntent().getStringExtra("tel");
        sign = getIntent().getStringExtra("sign");

        // ISPRODUCT is set here and stays static, so every later click handler picks its
        // "journey_" or "travelinfo_" statistics event from the entry route.
        if (!TextUtils.isEmpty(order_id)) {
            getDataByOrder(order_id);
            ISPRODUCT = false;
            NortarexStatistics.onEvent(mContext, "myjourney_details_view");
        } else if (!TextUtils.isEmpty(product_id)) {
            getDataByProductId(product_id);
            ISPRODUCT = true;
            NortarexStatistics.onEvent(mContext, "productdetails_travelinfo_view");
        }

        // Creates addressList and the address adapters, which onSuccess needs before it can fill
        // them.
        initAddress();
        // 从底部弹出动画布局,点击隐藏并关闭动画
        srcoll_playway.setOnTouchListener(new View.OnTouchListener() {
            private float y1;
            private float y2;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按下
                        y1 = event.getY();
                        break;
                    case MotionEvent.ACTION_UP: // 抬起

                        y2 = event.getY();
                        // 移动距离不超过5视为点击,关闭画感
                        if (!(Math.abs(y2 - y1) > 5)) {
                            playway_layout.startAnimation(close);
                        }

                        break;
                }
                return false;
            }

        });

        // Any touch on the guide mask hides it and consumes the event.
        // requestDisallowInterceptTouchEvent keeps the parent from taking that touch as a scroll.
        playway_guide.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                playway_guide.setVisibility(View.GONE);
                return true;
            }

        });

        // 播放画感动画控制
        close = AnimationUtils.loadAnimation(this, R.anim.input_activity_close_exit);
        // The close animation hides the overlay views only in onAnimationEnd, so the exit
        // animation can play on visible views before they are set GONE.
        close.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both the inner layout and its ScrollView are hidden, which matches the two views
                // that showPlaywayView makes visible.
                playway_layout.setVisibility(View.GONE);
                srcoll_playway.setVisibility(View.GONE);
            }
        });
        // Loaded once and reused for every open of the picture overlay.
        open = AnimationUtils.loadAnimation(this, R.anim.input_activity_open_enter);
    }

    /**
     * 作为入口的商品文字
     */
    @ViewInject(R.id.productCellText)
    private TextView productCellText;
    /**
     * Guide scheme from the intent. With sign "1", a non-empty value turns the contact cell into a
     * guide link; otherwise the cell falls back to customer service or a phone call.
     */
    private String schema_action;

    /**
     * 模块的标识, 为1且schema_action不为空时联系向导
     **/
    private String sign;

    /**
     * 初始化地址
     */
    private void initAddress() {
        // 初始化商品地址
        planAddressAdapter = new PlanAddressAdapter(this);
        // Both lists get the same addressList and the same click listener, so a given position
        // refers to the same Mass in either list.
        planAddressAdapter1 = new PlanAddressAdapter1(this);
        productAddressList.setAdapter(planAddressAdapter);
        productAddressList.setOnItemClickListener(missOnClickListener);
        productAddressList1.setAdapter(planAddressAdapter1);
        productAddressList1.setOnItemClickListener(missOnClickListener);
        // Created once here. Each onSuccess clears it and refills it, so a repeated response does
        // not duplicate the entries.
        addressList = new ArrayList<Mass>();
    }

    /**
     * 集合or解散地址被点击时触发的事件
     */
    private AdapterView.OnItemClickListener missOnClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Opens the map for the tapped row. The row is read from planAddressAdapter for both
            // lists, because both adapters hold the same addressList.
            Intent intent = new Intent(context, LocationMapActivity.class);

            intent.putExtra("address_name", planAddressAdapter.getItem(arg2).getAddress());

            // onSuccess sets type "1" on gather points and "0" on dismiss points, so "1" selects
            // the gather title and any other value selects the dismiss title.
            if (planAddressAdapter.getItem(arg2).getType().equals("1")) {
                intent.putExtra("title", "集合地点");
            } else {
                intent.putExtra("title", "解散地点");
            }
            intent.putExtra("address_longitude", planAddressAdapter.getItem(arg2).getLongitude());
            intent.putExtra("address_latitude", planAddressAdapter.getItem(arg2).getLatitude());
            // The entry route chooses which statistics event records the address tap.
            if (ISPRODUCT) {
                // travelinfo-集合地点 travelinfo_gather_click
                NortarexStatistics.onEvent(mContext, "travelinfo_gather_click");

            } else {
                // journey-集合地点 journey_gather_click
                NortarexStatistics.onEvent(mContext, "journey_gather_click");
            }
            startActivity(intent);

        }
    };

    /**
     * 请求成功回调
     */
    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        // where is the request tag given to sendConnection. Any other value reaches default and
        // does nothing.
        switch (where) {

            case REQUESTBYORDER:// 订单入口行程
                // The hint is shown only on the order route; the product route hides it.
                mHint.setVisibility(View.VISIBLE);
                // product_id is replaced by the id from the parsed plan, so doNext and logIn book
                // the product that belongs to this order.
                planDetail = gson.fromJson(result.toString(), PlanDetail.class);
                product_id = planDetail.getProduct_id();
                // 向导按钮
                mContactGuide.setVisibility(
                        planDetail.getGuides() != null && !TextUtils.isEmpty(planDetail.getGuides().getScheme())
                                ? View.VISIBLE : View.GONE);

                // 刷新顶部banner
                ImageLoader.getInstance().displayImage(planDetail.getPic_url(), image,
                        BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));

                // 设置出行时间
                if (TextUtils.isEmpty(planDetail.getTrip_start())) {
                    time.setVisibility(View.GONE);
                } else {
                    time.setText("出行时间：" + planDetail.getTrip_start());

                }
                name.setText(planDetail.getName()); // 商品名字,

                // 设置导游
                if (planDetail.getGuides() != null && !TextUtils.isEmpty(planDetail.getGuides().getName())) {
                    guide.setVisibility(View.VISIBLE);
                    guide.setText("当地向导：" + planDetail.getGuides().getName());
                } else {
                    guide.setVisibility(View.GONE); // 向导名字,可以隐藏,如果要显示,就会显示向导二字和相应的名字;
                }

                // msg_show为1时显示消息入口
                mMsg.setVisibility(planDetail.getMsg_show() != null && 1 == planDetail.getMsg_show() ? View.VISIBLE
                        : View.GONE);

                // 集合地址
                addressList.clear();
                // Gather points are tagged "1" and added first, then dismiss points are tagged
                // "0". Example: 2 gather points and 1 dismiss point give positions 0 and 1 as
                // gather and position 2 as dismiss.
                if (planDetail.getTrips().getMass() != null) {
                    for (Mass mass : planDetail.getTrips().getMass()) {
                        mass.setType("1");
                    }
                    addressList.addAll(planDetail.getTrips().getMass()); // 对象里的集合地点
                }
                // 解散地址,
                if (planDetail.getTrips().getDismiss() != null) {
                    for (Mass mass : planDetail.getTrips().getDismiss()) {
                        mass.setType("0"); // 对象里的解散集合地点
                    }
                    addressList.addAll(planDetail.getTrips().getDismiss());
                }

                // 刷新集合和解散地址
                if (addressList != null) {
                    planAddressAdapter.setDatas(addressList);
                    planAddressAdapter1.setDatas(addressList);
                }

                // 产品图片,点击要跳转到 推荐产品页面
                List<RecommendGoods> list = new ArrayList<PlanDetail.Trips.RecommendGoods>();
                /** 役動魅力 */
                List<RecommendGoods> plist = planDetail.getTrips().getPlayStoryList();
                /** 推荐行程 */
                List<RecommendGoods> rlist = planDetail.getTrips().getRecommendGoods();
                /** 給RecommendGoods的目的分类 */
                /**
                 * <p>11 役動 一
                 * <p>12 役動 二
                 * <p>21 推荐 一
                 * <p>22 推荐 二
                 * */
                if (plist != null && 0 < plist.size()) {
                    for (int i = 0; i < plist.size(); i++) {
                        if (i == 0) {
                            plist.get(i).setType("11");
                        } else {
                            plist.get(i).setType("12");
                        }
                    }

                    list.addAll(plist);
                }

                if (rlist != null && 0 < rlist.size()) {
                    for (int i = 0; i < rlist.size(); i++) {
                        if (i == 0) {
                            rlist.get(i).setType("21");
                        } else {
                            rlist.get(i).setType("22");
                        }

                    }
                    list.addAll(rlist);
                }

                // plist旅动魅力;rlist 与该行程有关的推荐行程
                // 刷新产品图片
                productAdapter = new PlanDetailAdapter(context);
                indexListView.setAdapter(productAdapter);
                productAdapter.setDatas(list);
                indexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the tapped item's scheme action through
                        // CommonUtils.handlerForWard, then sends a travel or story click event
                        // based on the item's type tag.
                        RecommendGoods product = (RecommendGoods) parent.getAdapter().getItem(position);
                        if (product != null) {
                            CommonUtils.handlerForWard(MyPlanDetailActivity.this, product.getScheme_action());

                            if (product.getType() == "21" || product.getType() == "22") {
                                NortarexStatistics.onEvent(mContext, "journey_travel_click"); // tip item(旅行)点击

                            } else {
                                NortarexStatistics.onEvent(mContext, "journey_story_click");// tip item（故事）点击

                            }
                        }
                    }
                });

                // 行程安排
                planDayAdapter = new PlanDayAdapter(mContext);
                productPlanList.setAdapter(planDayAdapter);
                planDayAdapter.setDatas(planDetail.getTrips().getDays());
                // days1 holds the day count, or 0 when there are no days. PlanDayAdapter reads it
                // to mark the last day, and PlanDayItemAdapter reads it to relabel a single-day
                // trip.
                days1 = planDetail.getTrips().getDays() == null ? 0 : planDetail.getTrips().getDays().size();

                break;

            // The product route hides the guide, message and hint views. The cell text follows the
            // same branches as OnPhone: sign "1" with a non-empty schema_action gives "联系向导", and
            // every other case gives "咨询客服".
            case REQUESTBYPRODUCT: // 商品入口的行程

                mContactGuide.setVisibility(View.GONE);
                mMsg.setVisibility(View.GONE);
                mHint.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(sign) && sign.equals("1")) {
                    if (!TextUtils.isEmpty(schema_action)) {
                        productCellText.setText("联系向导");
                    } else {
                        productCellText.setText("咨询客服");
                    }
                } else {
                    productCellText.setText("咨询客服");
                }

                // Parsed only after the cell text is set, because that text depends on the intent
                // extras alone and not on the response.
                planDetail = gson.fromJson(result.toString(), PlanDetail.class);

                // 刷新顶部banner
                ImageLoader.getInstance().displayImage(planDetail.getPic_url(), image,
                        BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));

                // 设置出行时间
                if (TextUtils.isEmpty(planDetail.getTrip_start())) {
                    time.setVisibility(View.GONE);
                } else {
                    time.setText("出行时间：" + planDetail.getTrip_start());
                }
                // 商品入口下隐藏标题
                name.setVisibility(View.GONE);

                // 集合和解散地址
                addressList.clear();
                // Same tagging and ordering as the order route: gather points "1" first, then
                // dismiss points "0".
                if (planDetail.getTrips().getMass() != null) {
                    for (Mass mass : planDetail.getTrips().getMass()) {
                        mass.setType("1");
                    }
                    addressList.addAll(planDetail.getTrips().getMass());
                }
                if (planDetail.getTrips().getDismiss() != null) {
                    for (Mass mass : planDetail.getTrips().getDismiss()) {
                        mass.setType("0");
                    }
                    addressList.addAll(planDetail.getTrips().getDismiss());
                }
                if (addressList != null) {
                    planAddressAdapter.setDatas(addressList);
                    planAddressAdapter1.setDatas(addressList);
                }

                // 产品的行程推荐list
                List<RecommendGoods> list2 = new ArrayList<PlanDetail.Trips.RecommendGoods>();
                /** 役動魅力 */
                List<RecommendGoods> plist2 = planDetail.getTrips().getPlayStoryList();
                /** 推荐行程 */
                List<RecommendGoods> rlist2 = planDetail.getTrips().getRecommendGoods();
                // Same "11"/"12" and "21"/"22" tagging as the order route. Only the statistics
                // event names differ in the click handler below.
                if (plist2 != null && 0 < plist2.size()) {
                    for (int i = 0; i < plist2.size(); i++) {
                        if (i == 0) {
                            plist2.get(i).setType("11");
                        } else {
                            plist2.get(i).setType("12");
                        }

                    }
                    list2.addAll(plist2);
                }
                if (rlist2 != null && 0 < rlist2.size()) {
                    for (int i = 0; i < rlist2.size(); i++) {
                        if (i == 0) {
                            rlist2.get(i).setType("21");
                        } else {
                            rlist2.get(i).setType("22");
                        }
                    }
                    list2.addAll(rlist2);
                }

                // 刷新产品图片
                productAdapter = new PlanDetailAdapter(context);
                indexListView.setAdapter(productAdapter);
                productAdapter.setDatas(list2);
                indexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        RecommendGoods product = (RecommendGoods) parent.getAdapter().getItem(position);
                        if (product != null) {
                            CommonUtils.handlerForWard(MyPlanDetailActivity.this, product.getScheme_action());

                            if (product.getType() == "21" || product.getType() == "22") {
                                NortarexStatistics.onEvent(mContext, "travelinfo_product_click"); // tip
                                // item（产品）点击

                            } else {
                                NortarexStatistics.onEvent(mContext, "travelinfo_story_click"); // tip item(故事)点击
                            }
                        }
                    }
                });

                // 行程安排
                planDayAdapter = new PlanDayAdapter(mContext);
                productPlanList.setAdapter(planDayAdapter);
                planDayAdapter.setDatas(planDetail.getTrips().getDays());
                // days1 changes here only when the response has at least one day. Otherwise it
                // keeps its earlier value, which is 0 on a first load.
                if (planDetail.getTrips() != null) {
                    if (planDetail.getTrips().getDays() != null && planDetail.getTrips().getDays().size() != 0) {
                        days1 = planDetail.getTrips().getDays().size();
                    }
                }
            // The product case has no break, so it runs into default, which only breaks.
            default:
                break;
        }
    }

    /**
     * 行程详情失败回调
     */
    @Override
    protected void onFailure(String result, int where) {
        // Shows the failure message as a toast. The progress dialog is closed by the one-second
        // timer in loadViewForCode, not by this callback.
        ToastUtil.show(context, result);
    }

    /**
     * 行程安排
     */
    private PlanDetailAdapter productAdapter;

    /**
     * Holds the combined story and recommendation list that onSuccess builds.
     */
    @ViewInject(R.id.indexListView)
    private ListView indexListView;

    /**
     * 返回
     */
    @OnClick(R.id.back_linear)
    public void OnBack(View v) {
        // The activity finishes first, then the back tap is logged, and only for the product
        // route.
        finish();
        if (ISPRODUCT) {
            // travelinfo-back_click
            NortarexStatistics.onEvent(mContext, "travelinfo_back_click");

        }

    }

    /**
     * 手机返回键事件监听（行程商品）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A hardware back press is logged only on the product route. The key is still passed to
        // super, so the default back handling runs.
        if (ISPRODUCT) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // travelinfo_back-返回
                NortarexStatistics.onEvent(mContext, "travelinfo_back_click");

            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 联系向导
     */
    @OnClick(R.id.contact_guide_btn)
    public void toContactGuide(View v) {
        // Reads the guide scheme. The order route shows mContactGuide only when getGuides() and
        // its scheme are present.
        CommonUtils.handlerForWard(this, planDetail.getGuides().getScheme());
        NortarexStatistics.onEvent(mContext, "journey_contact_click");
    }

    /**
     * 查看订单消息
     */
    @OnClick(R.id.msg_btn)
    public void toMsg(View v) {
        // Opens the order's message list with the order id and a "trips" marker extra.
        Intent mIntent = new Intent(context, OrderMsgListActivity.class);
        mIntent.putExtra("orderId", order_id);
        mIntent.putExtra("trips", "trips");
        startActivity(mIntent);
    }

    /**
     * 播放此天行程画感
     */
    @ViewInject(R.id.playway_layout)
    private View playway_layout;

    /**
     * 行程安排的Adapter
     *
     */
    public class PlanDayAdapter extends BaseAdapter {

        /**
         * Lists one row per PlanDay. Each row holds an inner list that is driven by its own
         * PlanDayItemAdapter.
         */
        private Context context;
        private List<PlanDay> datas;
        private PlanDayItemAdapter adapter;

        public PlanDayAdapter(Context context) {
            this.context = context;
            datas = new ArrayList<PlanDay>();
        }

        /**
         * A null list is ignored and the current rows stay. A non-null list replaces all rows.
         */
        public void setDatas(List<PlanDay> list) {
            if (list != null) {
                datas.clear();
                datas.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public PlanDay getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: a new row is inflated and injected only when convertView is
            // null; otherwise the stored holder is taken from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.user_plan_detail_day, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 行程安排具体时间内容
            PlanDay planDay = datas.get(position);
            // A new item adapter is built on every bind, so a recycled row shows the current day.
            // The field keeps only the adapter from the last bind.
            adapter = new PlanDayItemAdapter(context);
            holder.productPlanList.setAdapter(adapter);

            adapter.setDay(planDay.getDay());
            adapter.setBreakfast(planDay.getBreakfast());
            adapter.setLunch(planDay.getLunch());
            adapter.setDinner(planDay.getDinner());
            adapter.setDatas(planDay.getActivityTime());
            adapter.setBright_spot(planDay.getBright_spot());
            // 当天标题
            adapter.setTitle(planDay.getTitle());

            // The end marker appears on the last day only. Example: with days1 = 3, the row at
            // position 2 makes z_route_mor visible.
            if (days1 == position + 1 && days1 != 0) {
                holder.z_route_mor.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.productPlanList)
            CustomListView productPlanList;
            @ViewInject(R.id.z_route_mor)
            ImageView z_route_mor;
        }
    }

    /**
     * 行程详情的PlanDay的adapter
     *
     */
    public class PlanDayItemAdapter extends BaseAdapter {

        /**
         * Lists the activities of one day. The first row also carries the day label, the day title
         * band and the meal bar.
         */
        private Context context;
        private List<ActivityTime> datas;
        private String breakfast;
        private String lunch;
        private String dinner;
        private String day;
        private String bright_spot;
        private MyPlanDetailActivity planDetailActivity;

        public PlanDayItemAdapter(Context context) {
            this.context = context;
            // The context must be a MyPlanDetailActivity, because getView calls showPlaywayView
            // and toggles playway_guide through this reference.
            this.planDetailActivity = (MyPlanDetailActivity) context;
            datas = new ArrayList<PlanDetail.Trips.PlanDay.ActivityTime>();
        }

        public void setDatas(List<ActivityTime> list) {
            if (list != null) {
                datas.clear();
                datas.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Reports at least 1 row, so a day with no activities still shows its label, title and
            // meals. getView checks that datas is not empty before calling datas.get.
            return datas != null && datas.size() != 0 ? datas.size() : 1;
        }

        @Override
        public ActivityTime getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(this.context, R.layout.user_plan_detail_item, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                // Picture height is 5/8 of the screen width, set once per inflated row. For
                // example, 1080 gives 675.
                holder.playway_iv.getLayoutParams().height = Constant.screenW * 5 / 8;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the first row of a day shows the day label, such as "第2天".
            if (position != 0) {
                holder.day.setVisibility(View.GONE);
            } else {
                holder.day.setVisibility(View.VISIBLE);

                holder.day.setText("第" + day + "天");

                // day must parse as an integer. Day 1 gets no top margin, and every later day gets
                // 20 dp of space above its label.
                if (Integer.parseInt(day) == 1) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.day.getLayoutParams();
                    lp.topMargin = 0;
                } else {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.day.getLayoutParams();
                    lp.topMargin = CommonUtils.dp2px(this.context, 20);
                }
                try {
                    // For a one-day trip, the "第1天" label is replaced by "行程".
                    if (days1 == 1) {
                        holder.day.setText("行程");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The meal bar shows on row 0 only, and is hidden again when breakfast, lunch and
            // dinner are all empty. Each meal text is blank when its value is empty.
            if (position == 0) {
                holder.daytitle_rel.setVisibility(View.VISIBLE);
                holder.bottom_rel.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(breakfast) && TextUtils.isEmpty(lunch) && TextUtils.isEmpty(dinner)) {
                    holder.bottom_rel.setVisibility(View.GONE);
                }
                holder.breakFast.setText(TextUtils.isEmpty(breakfast) ? "" : "早餐：" + breakfast);
                holder.lunch.setText(TextUtils.isEmpty(lunch) ? "" : "午餐：" + lunch);
                holder.dinner.setText(TextUtils.isEmpty(dinner) ? "" : "晚餐：" + dinner);
            } else {
                holder.daytitle_rel.setVisibility(View.GONE);
                holder.bottom_rel.setVisibility(View.GONE);
            }

            // The day title is hidden when empty. It is shown on each row, but row 0 is the only
            // one whose container is visible.
            if (TextUtils.isEmpty(title)) {
                holder.daytitle_tv.setVisibility(View.GONE);
            } else {
                holder.daytitle_tv.setText(title);
            }

            // Nothing from the activity is bound for the placeholder row that getCount returns for
            // an empty day.
            if (datas != null && datas.size() > 0) {
                ActivityTime activityTime = datas.get(position);
                if (!TextUtils.isEmpty(activityTime.getTitle())) {
                    holder.rl_Plan.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_Plan.setVisibility(View.GONE);
                }
                // Time range shown as "begin-end", with the values joined as they arrive.
                holder.time.setText(activityTime.getBegin_time() + "-" + activityTime.getEnd_time());
                holder.title.setText(activityTime.getTitle());
                holder.des.setText(activityTime.getDescription());
                // 刷新行程安排图片
                ImageLoader.getInstance().displayImage(activityTime.getIcon(), holder.icon,
                        BitmapUtil.getDisplayImageOptions(R.drawable.v_default_plan));

                // The picture view and its counter appear only when the activity has a play entry
                // with a non-empty picture.
                if (datas.get(position).getPlayActivityList() != null && !TextUtils
                        .isEmpty(datas.get(position).getPlayActivityList().getPicture())) {
                    holder.playway_iv.setVisibility(View.VISIBLE);
                    holder.picture_rate.setText(activityTime.getPlayActivityList().getPicture_rate());
                    ImageLoader.getInstance().displayImage(activityTime.getPlayActivityList().getPicture(),
                            holder.playway_iv, BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
                } else {
                    holder.playway_iv.setVisibility(View.GONE);
                }

                // Tapping the picture opens the full-screen overlay with this row's play entry.
                holder.playway_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        planDetailActivity.showPlaywayView(datas.get(position).getPlayActivityList());
                    }
                });
                if (datas.get(position).getPlayActivityList() != null && !TextUtils
                        .isEmpty(datas.get(position).getPlayActivityList().getPicture())) {
                    // 判断第一次  shareprefer  count false ture(这第一次显示行程动画引导)
                    SharedPreferences count = context.getSharedPreferences("MyPlanDetailActivitycount", 0);

                    // The guide mask appears once per install. The first row with a picture, while
                    // the stored flag is false, shows the mask at alpha 200 out of 255. It then
                    // commits true, so later rows and later launches skip it.
                    boolean ISBY = count.getBoolean("MyPlanDetailActivitycount", false);
                    // 如果不等于true，就第一次进入此页面，显示蒙版。
                    if (!ISBY) {
                        planDetailActivity.playway_guide.setVisibility(View.VISIBLE);

                        NortarexStatistics.onEvent(this.context, "travelinfo_playguide_layer");
                        planDetailActivity.playway_guide.getBackground().setAlpha(200);
                        // 保存已显示过蒙版的状态，以后不再显示。
                        count.edit().putBoolean("MyPlanDetailActivitycount", true).commit();
                    }
                }

            }

            return convertView;
        }

        /**
         * These setters only store values. PlanDayAdapter calls them for each bind, before getView
         * reads the values.
         */
        public void setBright_spot(String bright_spot) {
            this.bright_spot = bright_spot;
        }

        public void setBreakfast(String breakfast) {
            this.breakfast = breakfast;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setLunch(String lunch) {
            this.lunch = lunch;
        }

        public void setDinner(String dinner) {
            this.dinner = dinner;
        }

        // 当天标题
        private String title;

        /**
         * Stored per day and read by getView for the title band.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Holder for one activity row; its fields are bound by ViewUtils.inject.
         */
        class ViewHolder {
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.playway)
            ImageView playway_iv;
            @ViewInject(R.id.title)
            TextView title;
            @ViewInject(R.id.des)
            TextView des;
            @ViewInject(R.id.icon)
            ImageView icon;
            @ViewInject(R.id.breakFast)
            TextView breakFast;
            @ViewInject(R.id.lunch)
            TextView lunch;
            @ViewInject(R.id.dinner)
            TextView dinner;
            @ViewInject(R.id.day)
            TextView day;
            // 当天标题
            @ViewInject(R.id.daytitle)
            TextView daytitle_tv;
            @ViewInject(R.id.daytitle_rel)
            RelativeLayout daytitle_rel;
            @ViewInject(R.id.bottom_rel)
            RelativeLayout bottom_rel;

            @ViewInject(R.id.rl_Plan)
            RelativeLayout rl_Plan;
            @ViewInject(R.id.picture_rate)
            TextView picture_rate;
        }
    }

    /**
     * 我的行程根据order_id获取行程详情
     */
    private void getDataByOrder(String order_id) {
        // The order request sends the saved user session, the order id and fields "all" to method
        // ranger.orderStroke.view. The response comes back tagged REQUESTBYORDER.
        UserEntity userBean = SharePrenceUtil.getUserEntity(context);
        setBodyParams(new String[]{"session", "order_id", "fields"}, new String[]{userBean.getSession(), order_id, "all"});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method"},
                new String[]{"ranger.orderStroke.view"}, REQUESTBYORDER, false, true);
        firstRequestProgressDialog.show();
    }

    /**
     * 根据商品ID获取 行程详情
     */
    private void getDataByProductId(String productId) {
        SharePrenceUtil.getUserEntity(context);
        // The product request sends no session, only the product id and fields "all", with API
        // version "3.0", to ranger.product2.productTripDays.
        setBodyParams(new String[]{"product_id", "fields"}, new String[]{productId, "all"});
        setVersion("3.0");
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method"},
                new String[]{"ranger.product2.productTripDays"}, REQUESTBYPRODUCT, false, true);
        // Shown here and closed only by the one-second timer started in loadViewForCode.
        firstRequestProgressDialog.show();
    }

    /**
     * 添加下拉缩放的头部、缩放和内容布局
     */
    private void loadViewForCode() {
        // The header, zoom and content layouts are inflated separately and each is injected into
        // this activity, so the @ViewInject fields that live in them get bound before the request
        // callbacks use them.
        View headView = LayoutInflater.from(this).inflate(R.layout.profile_head_view, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.user_journey_detail, null, false);
        ViewUtils.inject(this, headView);
        ViewUtils.inject(this, contentView);
        ViewUtils.inject(this, zoomView);// 必须在此再次初始化，不然报空

        srcoll.setHeaderView(headView);
        srcoll.setZoomView(zoomView);
        srcoll.setScrollContentView(contentView);
        srcoll.getRootView().smoothScrollTo(0, 0);
        // After 1000 ms the scroll view returns to the top and the progress dialog closes. This
        // timer, not the end of the request, decides when the dialog closes.
        srcoll.postDelayed(new Runnable() {
            @Override
            public void run() {
                srcoll.getRootView().smoothScrollTo(0, 0);
                firstRequestProgressDialog.dismiss();
            }
        }, 1000L);

    }

    /**
     * 立即预订
     */
    @OnClick(R.id.productItemOrderBt)
    public void doNext(final View v) {
        // A logged-in user goes straight to TravelSelectActivity with product_id. Otherwise the
        // user is sent to login with a forward key made from the package name plus
        // ".activity.order.TravelSelectActivity".
        if (SharePrenceUtil.isLogin(context)) { // 是否登录
            Intent intent = new Intent(this, TravelSelectActivity.class);
            intent.putExtra("product_id", product_id);
            startActivity(intent);
        } else {
            logIn(context.getPackageName() + ".activity.order.TravelSelectActivity");
        }

        NortarexStatistics.onEvent(this, "productdetails_booking_click"); // 立即預訂
    }

    /**
     * 登录
     */
    private void logIn(String forward_key) {
        // Login gets the forward key and product_id under "paramer", so that booking can resume
        // after login.
        Intent login = new Intent(context, LoginActivity.class);
        login.putExtra("forward_key", forward_key);
        login.putExtra("paramer", product_id);
        // 传入订单商品id至 下单模块
        startActivity(login);
    }

    /*
     * 电话联系
     */
    @OnClick(R.id.productItemCell)
    public void OnPhone(View v) {
        // With sign "1" and a non-empty schema_action: an action starting with "http" opens
        // WebviewActivity with its title hidden, and any other action opens ForWardActivity with
        // the action as URI data. In every other case tel is dialed. Both statistics events are
        // sent on every tap.
        NortarexStatistics.onEvent(this, "productdetails_contactCS_click"); // 联系客服
        // 如果sign等于1并且 schemeAction不为空,则进入向导;否则进入客服电话.
        if ("1".equals(sign)) {
            if (!TextUtils.isEmpty(schema_action)) {
                if (schema_action.startsWith("http")) {
                    Intent webIntent = new Intent(context, WebviewActivity.class);
                    webIntent.putExtra("url_webview", schema_action);
                    webIntent.putExtra("hide_title", true);
                    startActivity(webIntent);
                } else {
                    Intent forIntent = new Intent(context, ForWardActivity.class);
                    forIntent.setData(Uri.parse(schema_action));
                    context.startActivity(forIntent);
                }

            } else {// 无schema_action时拨打电话
                CommonUtils.callNumber(mContext, tel);
            }
        } else {
            CommonUtils.callNumber(mContext, tel);
        }
        // 联系向导
        NortarexStatistics.onEvent(this, "productdetails_contactguide_click");
    }

    /**
     * 点击画感列表item时,弹出的此天的画感大图
     *
     * @param playWay 此天的画感
     */
    public void showPlaywayView(PlanDetail.Trips.PlanDay.ActivityTime.playWay playWay) {
        // The overlay views are made visible before the enter animation starts, so the animation
        // runs on shown views.
        srcoll_playway.setVisibility(View.VISIBLE);
        playway_layout.setVisibility(View.VISIBLE);
        playway_layout.startAnimation(open);
        // Pager height is 14/25 of the screen width. For example, 1000 gives 560.
        iv_playway.getLayoutParams().height = Constant.screenW * 14 / 25;
        /**
         * 当前画感时的画感图片集合
         */
        List<PlayPicture> pictureList = playWay.getPictures();

        // A new adapter is built on every open, so the pager shows only this entry's pictures.
        IndexAdapter<PlayPicture> indexAdapter = new IndexAdapter<PlayPicture>(this, pictureList);
        /**
         * 画感大图的图片翻页效果
         */
        iv_playway.setAdapter(indexAdapter);
        // 刷新图片总张数
        int sum = pictureList.size();
        // The counter starts at "1/sum". onPageSelected shows position + 1, so with 3 pictures,
        // page index 2 shows "3/3".
        picture_rate.setText("1/" + sum);
        iv_playway.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                picture_rate.setText(position + 1 + "/" + sum);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // 刷新图片
        ImageLoader.getInstance().displayImage(playWay.getAvatar_url(), headIcon,
                BitmapUtil.getDisplayImageOptions(R.drawable.v_default_head_icon));
        // The date, poster name, title and text below come straight from the play entry.
        playwayDate.setText(playWay.getDate());
        // 身份登录名字
        playerName.setText(playWay.getLogin_name());
        // 画感title(title)
        playwayTitle.setText(playWay.getTitle());
        // 画感感想
        playwayTitleDes.setText(playWay.getContent());
        // travelinfo_play_click-画感点击
        if (ISPRODUCT) {
            // The entry route picks the statistics event name for the picture tap.
            NortarexStatistics.onEvent(mContext, "travelinfo_play_click");
        } else {
            // journey_play_click-画感点击
            NortarexStatistics.onEvent(mContext, "journey_play_click");
        }

    }

    /**
     * Adds nothing to the superclass behavior.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Public so that PlanDayItemAdapter can show the mask and set its alpha through its
     * planDetailActivity reference.
     */
    @ViewInject(R.id.playway_guide)
    public LinearLayout playway_guide;
    /**
     * Day count set in onSuccess and read by both adapters while they bind rows. It stays 0 until
     * a response with days arrives.
     */
    int days1;
    /**
     * Exit animation. Its listener hides the overlay when it ends, and both touch handlers start
     * it.
     */
    private Animation close;
}
