/*
 * Shows one travel product's detail page. onCreate posts a view request for the product id from
 * the intent, adding the session when logged in, and builds a three-tab host whose own tab strip
 * is hidden. onSuccess with MAIN_VIEW parses the reply into ProductDetail, the summary,
 * guide_people and per-day activity lists. It then fills the image carousel and its dots, a header
 * template chosen by product type, the coupon strip and custom tab buttons for the tabs that have
 * data. The like button sends a favorite create or delete request; its LIKE reply flips isLike and
 * the icon. Public getters expose the parsed data.
 */
package com.nortarex.travel.activity.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.util.LogUtils;
import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.ForWardActivity;
import com.nortarex.travel.activity.order.TravelSelectActivity;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.activity.user.WebviewActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.ProductDetail;
import com.nortarex.travel.entity.user.ShareEntity;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ShareUtil;
import com.nortarex.travel.view.StickyScrollView;
import com.nortarex.travel.view.loopview.LoopViewPager;
import com.nortarex.travel.view.selectview.CustomSelectView;
import com.nortarex.travel.view.selectview.SelectAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailActivity extends NetWorkActivity {
    /**
     * Request codes passed as the where argument of sendConnection; onSuccess switches on them to
     * tell the product reply from the favorite reply.
     */
    private static final int MAIN_VIEW = 1;
    private static final int LIKE = 4;
    private ProductDetail productDetail;
    /**
     * Raw JSON taken from the reply's summary object; guide_people is handed out through
     * getGuidePeople, summary_json is parsed into summary.
     */
    private JSONObject summary_json,guide_people;//概要
    private Gson gson;
    private String productID;
    private ShareEntity shareBean;
    /**
     * Intent extra key under which callers pass the product id read in onCreate.
     */
    public static final String PRODUCT_ID = "id";
    /**
     * Copy of Constant.screenW, used for the tab indicator's width and for the pixel offsets of
     * its slide animation.
     */
    private int screenW;
    private VoucherAdapter mAdapter;
    /*header*/
    @ViewInject(R.id.scroll_layout)
    private StickyScrollView scrollView;
    @ViewInject(R.id.productHeadLayout)
    private LinearLayout productHeadLayout;
    private LayoutInflater inflater;
    @ViewInject(R.id.productIndexLayout)
    private LinearLayout productIndexLayout;
    private ImgAdapter imgAdapter;
    /*temp_per*/
    @ViewInject(R.id.productVp)
    private LoopViewPager productVp;
    @ViewInject(R.id.productDisancePrice)
    private TextView productDisancePrice;
    @ViewInject(R.id.productHot)
    private ImageView productHot;
    @ViewInject(R.id.productTitle)
    private TextView productTitle;
    @ViewInject(R.id.voucherLayout)
    private LinearLayout voucherLayout;
    @ViewInject(R.id.voucherGridView)
    private  CustomSelectView voucherGridView;
    private List<ProductDetail.Coupon> sourceList;

    @ViewInject(R.id.productTime)
    private TextView productTime;
    @ViewInject(R.id.productLocation)
    private TextView productLocation;
    @ViewInject(R.id.productPrice)
    private TextView productPrice;
    @ViewInject(R.id.productCellText)
    private TextView productCellText;
    /*temp_active*/
    @ViewInject(R.id.activeLogo)
    private ImageView activeLogo;
    @ViewInject(R.id.activePrice)
    private TextView activePrice;
    @ViewInject(R.id.title_like)
    private ImageView likeView;
    /**
     * titles, tags and fragments are parallel arrays: index i of each describes one tab, and
     * onSuccess keeps index i visible only when the matching tabs[i] data is non-null.
     */
    private String[] titles = new String[]{"概要","行程", "须知"};
    private String[] tags = new String[]{"outline", "plan", "needknow"};
    @ViewInject(android.R.id.tabhost)
    private FragmentTabHost mTabHost;
    @ViewInject(R.id.mTabLayout)
    private FrameLayout mTabLayout;
    @ViewInject(R.id.button_layout)
    private LinearLayout buttonLayout;
    @ViewInject(R.id.amim_layout)
    private LinearLayout animLayout;
    @ViewInject(R.id.title_v_bottom_border)
    private View topLine;
    /**
     * oldPosition is the carousel dot shown as selected; prePosition is the last selected tab
     * button, with -1 meaning none since setupButtonView; currentPosition is the button just
     * clicked.
     */
    private int oldPosition, prePosition = -1, currentPosition;
    private Class<?>[] fragments = new Class[]{ProductDetailOutLineFragment.class, ProductPlanFragment.class, ProductNeedKnowFragment.class};
    /**
     * Indexes match the integer tags set on each button in setupButtonView, so the click listener
     * can find a button from its tag.
     */
    private List<TextView> buttonList = new ArrayList<TextView>();
    private boolean isVoucherShow;
    private View animView;
    /**
     * "1" means favorited; read from the reply, flipped after each LIKE success, and used by
     * doLikeEvent to choose delete or create.
     */
    private String isLike;
    ProductDetail.Summary summary = null;
    /**
     * One inner list per trip day holding the values of that day's ttdActivity object; exposed
     * through getMainAc.
     */
    private ArrayList<ArrayList<String>> acList = new ArrayList<ArrayList<String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productdetail_main);
        setText(true,"产品详情");
        // Carousel height is five eighths of the screen width, e.g. a 1080 px wide screen gives
        // 675 px.
        productVp.getLayoutParams().height = Constant.screenW * 5 / 8;
        screenW = Constant.screenW;
        gson = new Gson();
        inflater = LayoutInflater.from(mContext);
        productID = getIntent().getStringExtra(PRODUCT_ID);
        // The session is added to the body only for a logged-in user; otherwise just the id and
        // the fields value are sent.
        if(SharePrenceUtil.isLogin(mContext)){
            UserEntity user = SharePrenceUtil.getUserEntity(mContext);
            setBodyParams(new String[]{"product_id","fields","session"},new String[]{productID,"all",user.getSession()});
        }else {
            setBodyParams(new String[]{"product_id","fields"},new String[]{productID,"all"});
        }
        setVersion("2.0");
        // The reply comes back to onSuccess tagged MAIN_VIEW.
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"},
                new String[]{"ranger.product2.view"},
                MAIN_VIEW, true, true);
        setupTabView();

        // The view event is logged only when the intent carried a non-empty id, though the request
        // above is sent either way.
        if(!TextUtils.isEmpty(productID)){
            HashMap<String,String> map = new HashMap<>();
            map.put("productID",productID);
            NortarexStatistics.onEvent(ProductDetailActivity.this,"productdetails_view",map);
        }
    }

    /**
     * setup tab
     */
    private void setupTabView() {
        // Binds the host to the realtabcontent container; the widget is hidden because the
        // TextView buttons built in setupButtonView switch tabs instead.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (int i = 0; i < fragments.length; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tags[i]).setIndicator(titles[i]);
            mTabHost.addTab(tabSpec, fragments[i], null);
        }
        mTabHost.getTabWidget().setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        productVp.startAutoScroll();
        // clickLike sets this flag before opening login; on return the pending toggle is sent if
        // the user is now logged in, and the flag is cleared either way so a cancelled login does
        // not retry later.
        if(Constant.needUpdateLike){
            if(SharePrenceUtil.isLogin(this)){
                UserEntity user = SharePrenceUtil.getUserEntity(this);
                doLikeEvent(user);
            }
            Constant.needUpdateLike = false;
        }
    }

    @OnClick(R.id.title_share)
    public void productShare(View v) {
        clickShare();
    }

    @OnClick(R.id.title_like)
    public void productLike(View v) {
        clickLike();
        // Statistics are logged only once a detail has loaded; every product type other than
        // activity_trip counts under the tourist event names.
        if (productDetail != null) {
            if (!"activity_trip".equals(productDetail.getProduct_type())) {
                NortarexStatistics.onEvent(ProductDetailActivity.this, "touristdetails_like_click");
            } else {
                NortarexStatistics.onEvent(ProductDetailActivity.this, "activitydetails_like_click");
            }
        }
    }

    @OnClick(R.id.back)
    public void doBack(View v) {
        // The activity is finished first, then the back event is logged for activity_trip products
        // only.
        ProductDetailActivity.this.finish();
        if (productDetail != null) {
            if ("activity_trip".equals(productDetail.getProduct_type())) {
                NortarexStatistics.onEvent(ProductDetailActivity.this, "touristarounddetails_back_click");
            }
        }

    }

    @OnClick(R.id.next)
    public void doNext(View v) {
        // A logged-in user goes straight to booking; otherwise login is opened with the booking
        // screen's class name so it can forward there afterwards.
        if (SharePrenceUtil.isLogin(context)) {
            Intent intent = new Intent(ProductDetailActivity.this, TravelSelectActivity.class);
            intent.putExtra("product_id", productID);
            startActivity(intent);
        } else {
            // The forward key is built from the package name, e.g. package p gives p +
            // ".activity.order.TravelSelectActivity".
            logIn(context.getPackageName() + ".activity.order." + "TravelSelectActivity");
        }

        NortarexStatistics.onEvent(this, "productdetails_booking_click");
    }

    /**
     * Passes the target class name as forward_key and the product id as paramer so the login
     * screen can continue to that screen with this product.
     */
    private void logIn(String activity) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("forward_key", activity);
        intent.putExtra("paramer", productID);
        startActivity(intent);
    }

    @OnClick(R.id.productCellText)
    public  void OnPhone(View v){
        // The contact action comes from the detail; an action starting with "http" (which also
        // matches https) opens in the web view with its title hidden, any other value is parsed as
        // a URI for ForWardActivity, and a missing detail or empty action falls back to
        // CommonUtils.callNumber.
        String forWardParam = productDetail != null ? productDetail.getContact_guide_schema_action() : null;
        if(productDetail!=null && !TextUtils.isEmpty(forWardParam)){
                if(forWardParam.startsWith("http")){
                    Intent intent=new Intent(context,WebviewActivity.class);
                    intent.putExtra("url_webview",forWardParam);
                    intent.putExtra("hide_title",true);
                    startActivity(intent);
                }else{
                    Intent forIntent=new Intent(context,ForWardActivity.class);
                    forIntent.setData(Uri.parse(forWardParam));
                    context.startActivity(forIntent);
            }
        }else{
            CommonUtils.callNumber(mContext);
        }
        NortarexStatistics.onEvent(ProductDetailActivity.this, "productdetails_contactguide_click");
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where) {
            case MAIN_VIEW:
                // 标签页的 fragment 在 tab host 附着到窗口时才加入：之前到的网络结果等附着后再处理，
                // 之前到的缓存不用（网络结果随后就到）
                if (getSupportFragmentManager().findFragmentByTag(tags[0]) == null) {
                    // The posted runnable re-enters this method as a network result after the
                    // host's queued work runs; if the fragments are still missing it simply posts
                    // itself again.
                    final JSONObject early = result;
                    if (!fromCache)
                        mTabHost.post(new Runnable() {
                            @Override
                            public void run() {
                                onSuccess(early, MAIN_VIEW, false);
                            }
                        });
                    break;
                }
                try{
                    // A reply that Gson cannot parse shows an error dialog and returns before any
                    // view is touched, so an earlier productDetail stays in place.
                    productDetail = gson.fromJson(result.toString(), ProductDetail.class);
                }catch(Exception e){
                    e.printStackTrace();
                    dialog.setModel(0);
                    dialog.setMessage("数据获取失败，请稍后再试");
                    dialog.show();
                    return;
                }
                try {
                    // optJSONObject returns null for a missing summary, so the chained call
                    // throws; the catch leaves guide_people at its previous value.
                    guide_people = result.optJSONObject("summary").optJSONObject("guide_people");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    summary_json = result.optJSONObject("summary");
                    // Same pattern: a missing summary object throws here and summary keeps its
                    // previous value.
                    summary = gson.fromJson(summary_json.toString(), ProductDetail.Summary.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                /***********************************活动布局start*********************************************/

                try{
                    JSONObject mAc;
                    // acList gets one list per trip day, even when that day has no ttdActivity.
                    // This keeps the outer index aligned with the day index. The list is
                    // cleared first, so a repeated response replaces the days.
                    acList.clear();
                    // A missing trips or days object throws into the catch below; because the list
                    // was already cleared, acList is then empty rather than stale.
                    JSONArray ttdActivity = result.optJSONObject("trips").optJSONArray("days");
                    for (int i = 0; i < ttdActivity.length(); i++) {
                        ArrayList<String> ttdList = new ArrayList<>();
                        acList.add(ttdList);
                        mAc=ttdActivity.optJSONObject(i).optJSONObject("ttdActivity");

                        if(mAc!=null) {
                            // Only the values are kept, in the key iteration order of the JSON
                            // object; the keys themselves are dropped.
                            Iterator<String> iter = mAc.keys();

                            while (iter.hasNext()) {
                                String key = iter.next();
                                String value = mAc.getString(key);
                                ttdList.add(value);
                                LogUtils.e("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014活动VVV"+value);
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                /***********************************活动布局end*********************************************/

                if (productDetail != null) {
                    FragmentManager manager = getSupportFragmentManager();
                    // The like icon is set from the server's is_like so the first toggle sends the
                    // right create or delete request.
                    isLike = productDetail.getIs_like();
                    if ("1".equals(isLike)) {
                        likeView.setImageResource(R.drawable.v_like_icon_play);
                    } else {
                        likeView.setImageResource(R.drawable.v_like_icon);
                    }

                    // The bold span covers the category plus both brackets: a four-character
                    // category gives a span from 0 to 6, so just the bracketed prefix is bold and
                    // the name stays normal.
                    String html = "【" + productDetail.getCategory_name() + "】" + productDetail.getName();
                    SpannableString ss = new SpannableString(html);
                    StyleSpan span = new StyleSpan(Typeface.BOLD);
                    ss.setSpan(span, 0, productDetail.getCategory_name().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    productTitle.setText(ss);
                    shareBean = productDetail.getShare_data();

                    // The hot badge is shown whenever a sale tag exists, but its icon is only
                    // loaded when the tag has a non-empty URL.
                    ProductDetail.SaleTag saleTag = productDetail.getSale_tag();
                    if (saleTag != null) {
                        productHot.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(saleTag.getIcon_url())) {
                            ImageLoader.getInstance().displayImage(saleTag.getIcon_url(),
                                    productHot,
                                    BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
                        }
                    } else {
                        productHot.setVisibility(View.GONE);
                    }

                    // getDimension returns pixels, truncated to int for the dot size and side
                    // margins.
                    int dotSize = (int) ProductDetailActivity.this.getResources().getDimension(R.dimen.dotSize);
                    int dotPadding = (int) ProductDetailActivity.this.getResources().getDimension(R.dimen.dotMargin);

                    List<ProductDetail.Gallery> gallery = productDetail.getGallery();

                    // One dot is drawn per gallery image, and the first is drawn as selected. Any
                    // dots from an earlier response are removed first.
                    productIndexLayout.removeAllViews();
                    oldPosition = 0;
                    // Each dot uses categorize_next_shape when selected and
                    // categorize_current_shape otherwise; onPageSelected below swaps them by the
                    // same rule.
                    for (int i = 0; i < gallery.size(); i++) {
                        View view = new View(ProductDetailActivity.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
                        if (i == 0) {
                            view.setBackgroundResource(R.drawable.categorize_next_shape);
                        } else {
                            view.setBackgroundResource(R.drawable.categorize_current_shape);
                        }
                        layoutParams.leftMargin = dotPadding;
                        layoutParams.rightMargin = dotPadding;
                        view.setLayoutParams(layoutParams);
                        productIndexLayout.addView(view);
                    }
                    // A single image hides the dot row; an empty gallery leaves the row visible
                    // with no dots.
                    if(gallery.size()==1){
                        productIndexLayout.setVisibility(View.GONE);
                    }else {
                        productIndexLayout.setVisibility(View.VISIBLE);
                    }
                    imgAdapter = new ImgAdapter(gallery);
                    productVp.setAdapter(imgAdapter);
                    productVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            productIndexLayout.getChildAt(oldPosition).setBackgroundResource(R.drawable.categorize_current_shape);
                            productIndexLayout.getChildAt(position).setBackgroundResource(R.drawable.categorize_next_shape);
                            oldPosition = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    productVp.startAutoScroll();

                    // The header is cleared and exactly one template inflated; ViewUtils.inject
                    // binds the @ViewInject fields that live inside that template, such as
                    // activeLogo and activePrice or the price, time, location and coupon views.
                    productHeadLayout.removeAllViews();
                    if ("activity_trip".equals(productDetail.getProduct_type())) {
                        NortarexStatistics.onEvent(context, "touristarounddetails_view");
                        View activeView = inflater.inflate(R.layout.temp_active, null);
                        ViewUtils.inject(ProductDetailActivity.this, activeView);
                        ProductDetail.Provider provider = productDetail.getProvider();
                        if (provider != null) {
                            ImageLoader.getInstance().displayImage(provider.getLogo(),
                                    activeLogo,
                                    BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
                        }
                        activePrice.setText("￥" + productDetail.getInit_price());
                        productHeadLayout.addView(activeView);
                    } else {
                        NortarexStatistics.onEvent(context, "touristdetails_view");
                        View productView = inflater.inflate(R.layout.temp_product, null);
                        ViewUtils.inject(ProductDetailActivity.this, productView);
                        productHeadLayout.addView(productView);

                        // The coupon strip appears only for a non-empty coupon list; 8 px dividers
                        // separate the coupon cells.
                        sourceList=productDetail.getCoupon();
                        if(sourceList!=null&&!sourceList.isEmpty()){
                            mAdapter=new VoucherAdapter(mContext,sourceList);
                            voucherGridView.setAdapter(mAdapter);
                            voucherGridView.setDividerHeight(8);
                            voucherGridView.setDividerWidth(8);
                            voucherLayout.setVisibility(View.VISIBLE);
                        }else {

                            voucherLayout.setVisibility(View.GONE);
                        }

                        productPrice.setText("￥" + productDetail.getInit_price());
                        productDisancePrice.setText("￥" + productDetail.getInit_price());
                        productTime.setText(productDetail.getTrip_days_nights());
                        // Comma-separated city names are joined with arrows, e.g. "A,B,C" becomes
                        // "A→B→C" and a single city gets no arrow.
                        String[] trips = productDetail.getCity_names().split(",");
                        if (trips != null) {
                            String tripsName = "";
                            for (int i = 0; i < trips.length; i++) {
                                String temp = trips[i];
                                if (i != trips.length - 1)
                                    tripsName += temp + "→";
                                else
                                    tripsName += temp;
                            }
                            productLocation.setText(tripsName);
                        }


                    }


                    // Car day trips and carpool day trips relabel the contact button; other types
                    // keep the layout's text.
                    if ("car_day_trip".equals(productDetail.getProduct_type())
                            || "carpool_day_trip".equals(productDetail.getProduct_type())) {
                        productCellText.setText("联系向导");
                    }

                    // The fragment is found by tag; the early check at the top of this case makes
                    // sure it has been attached.
                    ProductDetailOutLineFragment outlineFragment = (ProductDetailOutLineFragment) manager.findFragmentByTag(tags[0]);
                    if (productDetail != null) {
                        outlineFragment.setViewByData(productDetail);
                        //参数
                        Object[] tabs = new Object[3];

                        ProductDetail.Trip trip = productDetail.getTrips();
                        ProductDetail.UserNotice notice = productDetail.getUser_notice();

                        // Slot i of tabs feeds tab i; activity trips use activity_summary for the
                        // first tab instead of the parsed summary.
                        if ("activity_trip".equals(productDetail.getProduct_type())) {
                            ProductDetail.ActivitySummary actSummary = productDetail.getActivity_summary();

                            tabs[0] = actSummary;
                            tabs[1] = trip;
                            tabs[2] = notice;
                        } else {
                            tabs[0] = summary;
                            tabs[1] = trip;
                            tabs[2] = notice;
                        }

                        //判断哪些tab可见
                        List<String> titleList = new ArrayList<>();
                        List<String> tagList = new ArrayList<>();
                        // Null slots drop their tab, e.g. data for tabs 0 and 2 only leaves
                        // titles[0] and titles[2] with tags[0] and tags[2], so button indexes no
                        // longer match the original arrays.
                        for (int i = 0; i < tabs.length; i++) {
                            if (tabs[i] != null) {
                                titleList.add(titles[i]);
                                tagList.add(tags[i]);
                            }
                        }
                        if (!tagList.isEmpty()) {
                            // The first visible tab is selected here to match setupButtonView,
                            // which draws button 0 as selected.
                            mTabHost.setCurrentTabByTag(tagList.get(0));
                            setupButtonView(titleList, tagList);
                            //如果只有一个tab，则不显示，直接把0区域隐藏
                            if (tagList.size() > 1) {
                                mTabLayout.setVisibility(View.VISIBLE);
                            } else {
                                mTabLayout.setVisibility(View.GONE);
                            }
                        } else {
                            mTabLayout.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case LIKE:
                // Set so that another screen can reload its favorites list; the icon and isLike
                // change only after the server accepted the request.
                Constant.needUpdateLikeList = true;
                if ("1".equals(isLike)) {
                    likeView.setImageResource(R.drawable.v_like_icon);
                    Toast.makeText(ProductDetailActivity.this, "我仍然喜欢你", Toast.LENGTH_LONG).show();
                    isLike = "0";
                } else {
                    likeView.setImageResource(R.drawable.v_like_icon_play);
                    Toast.makeText(ProductDetailActivity.this, "我也喜欢你", Toast.LENGTH_LONG).show();
                    isLike = "1";
                }
                break;
        }
    }

    /**
     * 生成按钮和动画view
     *
     * @param titles Tab标题
     */
    private void setupButtonView(List<String> titles, List<String> tags) {
        // Buttons share the row with equal weight, each tagged with its index in the visible
        // lists; prePosition is reset so the next click starts from the first button.
        int padding = (int) ProductDetailActivity.this.getResources().getDimension(R.dimen.productPadding);
        int viewHeight = (int) ProductDetailActivity.this.getResources().getDimension(R.dimen.animViewHeight);
        buttonLayout.removeAllViews();
        buttonList.clear();
        animLayout.removeAllViews();
        prePosition = -1;
        for (int i = 0; i < titles.size(); i++) {
            TextView button = new TextView(ProductDetailActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            button.setLayoutParams(params);
            String title = titles.get(i);
            button.setText(title);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setTag(i);
            button.setGravity(Gravity.CENTER);
            if (i == 0) {
                button.setTextColor(Color.parseColor("#5a5e60"));
            } else {
                button.setTextColor(Color.parseColor("#878d8f"));
            }
            buttonLayout.addView(button);
            buttonList.add(button);
            button.setOnClickListener(new TabClickListener(titles, tags));
            button.setPadding(padding, padding, padding, padding);
        }

        // The indicator is one button wide, e.g. 1080 / 3 = 360 px, and is moved by
        // TabClickListener's animation.
        animView = new View(ProductDetailActivity.this);
        animView.setBackgroundResource(R.drawable.anim_shpe);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenW / titles.size(),
                viewHeight);
        animView.setLayoutParams(params);
        animLayout.addView(animView);
    }

    @Override
    protected void onFailure(String result, int where) {
        Toast.makeText(ProductDetailActivity.this, result, Toast.LENGTH_LONG).show();
    }


    /**
     * Pages the gallery images; the constructor copies the list, and each page inflates a fresh
     * view whose bitmap is set when the asynchronous load completes.
     */
    private class ImgAdapter extends PagerAdapter {
        private List<ProductDetail.Gallery> images = new ArrayList<>();

        public ImgAdapter(List<ProductDetail.Gallery> images) {
            this.images.clear();
            this.images.addAll(images);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View mainView = inflater.inflate(R.layout.item_proudct_detail_headvp, null);
            final ImageView imageView = (ImageView) mainView.findViewById(R.id.product_img);
            ImageLoader.getInstance().loadImage(images.get(position).getUrl(), BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setImageBitmap(loadedImage);
                }
            });
            container.addView(mainView);
            return mainView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the page view itself, so it can be removed
            // directly and compared in isViewFromObject.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Feeds coupons to CustomSelectView: one display row, with open and close icons supplied as
     * the expand and fold views.
     */
    public class VoucherAdapter extends SelectAdapter {
        private List<ProductDetail.Coupon> datas;
        private Context context;

        public VoucherAdapter(Context mContext, List<ProductDetail.Coupon> mList) {
            // A null list becomes an empty one, so getItem and getView can index datas without a
            // null check.
            if (mList != null) {
                datas = mList;
            } else {
                datas = new ArrayList<ProductDetail.Coupon>();
            }
            context = mContext;

        }

        @Override
        public int getDisplayRows() {
            return 1;
        }

        @Override
        public View getExpandView(View view) {
            ImageView iv = new ImageView(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(layoutParams);
            iv.setBackgroundResource(R.drawable.v_voucher_open_icon);

            return iv;
        }

        @Override
        public View getFolderView(View view) {
            ImageView iv = new ImageView(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(layoutParams);
            iv.setBackgroundResource(R.drawable.v_voucher_close_icon);
            return iv;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public ProductDetail.Coupon getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Inflated views carry their holder in the tag, so recycled views skip inflation and
            // injection.
            if (convertView == null) {
                convertView = View.inflate(this.context,
                        R.layout.item_product_voucher, null);

                viewHolder = new ViewHolder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ProductDetail.Coupon bean = datas.get(position);
            viewHolder.productVoucher.setText(bean.getCoupon_name());

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.productVoucher)
            TextView productVoucher;

        }

    }

    /**
     * Switches tabs from the custom buttons using the visible titles and tags lists built in
     * onSuccess.
     */
    private class TabClickListener implements View.OnClickListener {
        private List<String> tags;
        private List<String> titles;

        public TabClickListener(List<String> titles, List<String> tags) {
            this.tags = tags;
            this.titles = titles;
        }

        @Override
        public void onClick(View v) {
            // The button's tag is its index into buttonList, titles and tags; clicking the
            // selected button again does nothing.
            currentPosition = (int) v.getTag();
            if (currentPosition != prePosition) {
                TextView button = buttonList.get(currentPosition);
                //设置选中颜色
                button.setTextColor(Color.parseColor("#5a5e60"));
                //其它设置未选中颜色
                if (prePosition != -1) {
                    TextView preButton = buttonList.get(prePosition);
                    preButton.setTextColor(Color.parseColor("#878d8f"));
                } else {
                    prePosition = 0;
                }

                // Offsets are whole indicator widths, e.g. screen 1080 with 3 tabs moving from 0
                // to 2 slides from 0 to 720 px; fill-after keeps it at the end.
                Animation anim = new TranslateAnimation(screenW / titles.size() * prePosition,
                        screenW / titles.size() * currentPosition, 0, 0);
                anim.setDuration(300);
                anim.setFillAfter(true);
                animView.startAnimation(anim);

                mTabHost.setCurrentTabByTag(tags.get(currentPosition));
                prePosition = currentPosition;

            }
        }
    }

    /**
     * The share sheet opens only when the reply carried share data; the click is logged by product
     * type either way.
     */
    private void clickShare() {
        if (shareBean != null) {
            ShareUtil.showShare(ProductDetailActivity.this, shareBean.getName(), shareBean.getDesc(), shareBean.getThumb(), shareBean.getApp_link());
        }

        if (productDetail != null) {
            if (!"activity_trip".equals(productDetail.getProduct_type())) {
                NortarexStatistics.onEvent(ProductDetailActivity.this, "touristdetails_share_click");
            } else {
                NortarexStatistics.onEvent(ProductDetailActivity.this, "activitydetails_share_click");
            }
        }
    }

    /**
     * A logged-in user's toggle is sent at once; otherwise login opens and onResume sends the
     * toggle after return.
     */
    private void clickLike() {
        UserEntity user = SharePrenceUtil.getUserEntity(ProductDetailActivity.this);
        if (SharePrenceUtil.isLogin(ProductDetailActivity.this)) {
            doLikeEvent(user);
        } else {
            Constant.needUpdateLike = true;
            Intent login = new Intent(ProductDetailActivity.this, LoginActivity.class);
            startActivity(login);
        }
    }

    /**
     * Both branches send the same body; isLike alone chooses the delete or create method, and the
     * reply returns under LIKE.
     */
    private void doLikeEvent(UserEntity user){
        if ("1".equals(isLike)) {
            setBodyParams(new String[]{"model_id", "fav_type", "model", "session"}, new String[]{productID, "1", "product", user.getSession()});
            sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                    new String[]{"method"},
                    new String[]{"ranger.userFavorites.delete"},
                    LIKE, true, false);
        } else {
            setBodyParams(new String[]{"model_id", "fav_type", "model", "session"}, new String[]{productID, "1", "product", user.getSession()});
            sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                    new String[]{"method"},
                    new String[]{"ranger.userFavorites.create"},
                    LIKE, true, false);
        }
    }

    @Override
   protected void onPause(){
        super.onPause();
        productVp.stopAutoScroll();
    }

    /**
     * Returns null until the first product reply has been parsed.
     */
    public ProductDetail getProductDetail(){
        return productDetail;
    }

    /**
     * Returns the live list, which the next product reply clears and refills.
     */
    public ArrayList<ArrayList<String>> getMainAc() {
        return acList;
    }

    public ProductDetail.Summary getSummary(){
        return summary;
    }

    public JSONObject getGuidePeople() {
        return guide_people;
    }
}
