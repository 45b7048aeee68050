/*
 * Shows one travel product's detail screen. On creation it posts a product-message request, adding
 * the session when a user is logged in. When the JSON response reaches onSuccess, it inflates ten
 * section layouts into one scrolling column, injects their views into this activity's fields,
 * parses a NewProductDetail, and fills or hides each section from it. Parsed values are kept in
 * fields that the click handlers read later to open text, map, web, booking, login and list
 * screens, or to dial numbers. The like button sends a favourite create or delete request; its
 * response, routed by the LIKE code, flips the stored like state and icon.
 */
package com.nortarex.travel.activity.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.active.ApplyerListActivity;
import com.nortarex.travel.activity.active.LocationMapActivity;
import com.nortarex.travel.activity.order.TravelSelectActivity;
import com.nortarex.travel.activity.user.IndexAdapter;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.activity.user.MyPlanDetailActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.entity.product.NewProductDetail;
import com.nortarex.travel.entity.product.PlanDetail;
import com.nortarex.travel.entity.product.Price;
import com.nortarex.travel.entity.product.ProductLink;
import com.nortarex.travel.entity.user.ShareEntity;
import com.nortarex.travel.entity.user.Traveller;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.BitmapHelp;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ShareUtil;
import com.nortarex.travel.view.CirclePageIndicator;
import com.nortarex.travel.view.loopview.LoopViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 产品详情界面
 */
@SuppressLint("InflateParams")
public class DetailActivity extends NetWorkActivity {

    //主体数据请求
    private static final int MAIN_VIEW = 0x01;
    // 收藏
    private static final int LIKE = 0x04;

    /**
     * Gallery pager at the top of the title section. onSuccess sets its height to 14/25 of the
     * screen width and initData fills it. Auto-scroll starts in initData and onResume and stops in
     * onPause, and both lifecycle methods check it for null first.
     */
    @ViewInject(R.id.indexHeadVp)
    private LoopViewPager indexHeadVp;
    /**
     * Row of page dots, one child view per gallery image, rebuilt on every call to initData and
     * recoloured by the page listener.
     */
    @ViewInject(R.id.IndexDotLayout)
    private LinearLayout IndexDotLayout;
    @ViewInject(R.id.indexMethodLayout)
    private LinearLayout indexMethodLayout;
    /**
     * Related-product list; onSuccess gives it a DetailProductAdapter and an item click that opens
     * another detail screen.
     */
    @ViewInject(R.id.indexListView)
    private CustomListView indexListView;
    @ViewInject(R.id.indicator)
    private CirclePageIndicator mIndicator;

    /**
     * Backdrop image showing the last gallery picture, sized to half the screen width in
     * onSuccess.
     */
    @ViewInject(R.id.product_backg)
    private ImageView product_backg;

    // 关于活动 布局 标题     内容   更多
    @ViewInject(R.id.about_info)
    private TextView about_info;
    /**
     * Link to the full "about" text; onSuccess hides it when the text measures under the 150 dp
     * cap set on about_info.
     */
    @ViewInject(R.id.about_more)
    private TextView about_more;
    //关于导游 布局      图片     name  电话
    @ViewInject(R.id.about_leader_icon)
    private CircleImageView about_leader_icon;
    @ViewInject(R.id.about_leader_intro)
    private TextView about_leader_intro;
    /**
     * Guide phone number; onSuccess also stores the number in the view's tag, which doPhone reads
     * when this view is clicked.
     */
    @ViewInject(R.id.about_leader_tel)
    private TextView about_leader_tel;
    // 已报名成员
    @ViewInject(R.id.about_leader_more)
    private TextView about_leader_more;
    //产品行程特色布局
    @ViewInject(R.id.day_product)
    private TextView day_product;
    @ViewInject(R.id.address_product)
    private TextView address_product;
    @ViewInject(R.id.name_product)
    private TextView name_product;
    @ViewInject(R.id.price_product)
    private TextView price_product;
    @ViewInject(R.id.time_product)
    private TextView time_product;
    // 喜欢产品
    @ViewInject(R.id.love)
    private ImageView like;
    //产品行程布局
    @ViewInject(R.id.plan_content)
    private TextView plan_content;
    @ViewInject(R.id.plan_time)
    private TextView plan_time;
    @ViewInject(R.id.plan_time_title)
    private TextView plan_time_title;
    @ViewInject(R.id.plan_icon)
    private ImageView plan_icon;
    @ViewInject(R.id.plan_des)
    private TextView plan_des;
    @ViewInject(R.id.plan_more)
    private TextView plan_more;
    /**
     * Row for the first activity time of day one; setPlan hides it together with the whole plan
     * section when that day lists no activity times.
     */
    @ViewInject(R.id.rel_plan)
    private RelativeLayout rel_plan;
    //更多费用说明
    @ViewInject(R.id.money_type)
    private TextView money_type;
    /**
     * Both price texts are set through Html.fromHtml, so the server's include and exclude strings
     * are rendered as HTML rather than shown raw.
     */
    @ViewInject(R.id.money_include_web)
    private TextView money_include_web;
    @ViewInject(R.id.money_exclude_web)
    private TextView money_exclude_web;

    // 集合地点
    @ViewInject(R.id.productPlace_xc)
    private TextView productPlace_xc;
    /**
     * Gathering place in the expanded trip panel. The summary panel has its own copy,
     * productPlace_xc, filled from the same first mass entry.
     */
    @ViewInject(R.id.productPlace)
    private TextView productPlace;
    // 集合时间
    @ViewInject(R.id.productTime_xc)
    private TextView productTime_xc;
    @ViewInject(R.id.productTime)
    private TextView productTime;
    // 解散地点、时间
    @ViewInject(R.id.productPlace_js)
    private TextView productPlace_js;
    /**
     * Dismissal time, filled from the first dismiss entry; its block is hidden when the dismiss
     * list is null or empty.
     */
    @ViewInject(R.id.productTime_js)
    private TextView productTime_js;

    /**
     * Column that receives every section view; it is cleared and refilled on each MAIN_VIEW
     * response.
     */
    @ViewInject(R.id.linear)
    private LinearLayout linear;
    /**
     * Main scroll view. The touch listener in initView shows or hides the title bar from its
     * drags, onSuccess scrolls it to the top, and doPlanZK and doPlanSQ save and restore its
     * offset.
     */
    @ViewInject(R.id.move)
    private ScrollView moveScrollView;

    /**
     * Parsed response; null until the first MAIN_VIEW success, which is why doBack, clickShare and
     * productLike test it before reading the product type.
     */
    private NewProductDetail productDetail;
    // 关于活动内容
    private String activity_info;

    /**
     * Kept as fields, unlike some other sections, because onSuccess changes their visibility after
     * they are added: both are hidden first and shown only when their content is present.
     */
    private View detail_about;
    private View detail_about_leader;
    /**
     * Product-feature section; hidden when the market info description is empty, otherwise filled
     * by setMark.
     */
    private View detail_product_new;


    //用户评价的实体
    @ViewInject(R.id.comment_content)
    private TextView comment_content;
    //用户评价布局
    @ViewInject(R.id.comment_icon)
    private CircleImageView comment_icon;
    /**
     * Star rating of the first comment, set in setComment.
     */
    @ViewInject(R.id.comment_num)
    private RatingBar comment_num;
    @ViewInject(R.id.comment_title)
    private TextView comment_title;
    @ViewInject(R.id.name_content)
    private TextView name_content;
    @ViewInject(R.id.time_content)
    private TextView time_content;
    /**
     * Hidden together with the whole comment section when the response has no comments.
     */
    @ViewInject(R.id.comment_rel)
    private RelativeLayout comment_rel;

    /**
     * Link to the full comment list; setComment hides it when the item count is the string "1".
     */
    @ViewInject(R.id.comment_more)
    private TextView comment_more;
    private View detail_comment;

    // 产品特色
    @ViewInject(R.id.comment_img)
    private ImageView comment_img;
    /**
     * Feature banner container; setMark gives it the same computed height as comment_img.
     */
    @ViewInject(R.id.product_more)
    private RelativeLayout product_more;

    // 预定须知等说明项及电话咨询
    @ViewInject(R.id.yuidng_rel)
    private RelativeLayout yuidng_rel;
    /**
     * Rows two to five open the matching text in ShowProductDetailActivityPW from doClickView.
     * onSuccess hides each row whose text is empty, so a visible row has content to show.
     */
    @ViewInject(R.id.first_rel)
    private RelativeLayout first_rel;
    @ViewInject(R.id.second_rel)
    private RelativeLayout second_rel;
    @ViewInject(R.id.third_rel)
    private RelativeLayout third_rel;
    @ViewInject(R.id.four_rel)
    private RelativeLayout four_rel;
    @ViewInject(R.id.five_rel)
    private RelativeLayout five_rel;
    /**
     * Contact number, shown underlined through an HTML <u> tag when the product has a contact
     * phone.
     */
    @ViewInject(R.id.tel_go)
    private TextView telGo;

    /**
     * Texts for the booking-notice, usage, reminder, refund and disclaimer rows. They are set from
     * the response in onSuccess and read in doClickView; each stays null before the first
     * response.
     */
    private String caluse;
    private String use_method;
    private String kindly_reminder;
    private String refund_rule;
    private String disclaimers;

    /**
     * Created in initView and used by every init*View method, so initView must run before the
     * first response arrives.
     */
    private LayoutInflater inflater;


    /**
     * Replaced with a new instance on each MAIN_VIEW response before parsing.
     */
    private Gson gson;

    /**
     * Adapter for the related-product list, created only when the response has related products.
     */
    private DetailProductAdapter productAdapter;

    /**
     * Enrolled travellers from the response. onSuccess shows their count and doActiveOutlineMember
     * passes the list to ApplyerListActivity.
     */
    private List<Traveller> travellerList;// 参团人员信息
    /**
     * Share payload from the response; clickShare opens the share sheet only when it is non-null.
     */
    private ShareEntity shareBean;
    /**
     * Price packages; the first one fills the fee section, and needExpenseLayout passes the whole
     * list to ExpenseActivity.
     */
    private List<Price> priceList;
    /**
     * Total comment count as a string, kept by setComment and forwarded by doUserComment.
     */
    private String itemCount;

    /**
     * Adapter for the gallery pager, rebuilt in each initData call.
     */
    private IndexAdapter<NewProductDetail.Gallery> indexAdapter;

    /**
     * Like state as a string; "1" means liked and any other value, null included, counts as not
     * liked. It picks the request in doLikeEvent and the toggle applied in the LIKE response.
     */
    private String isLike; // 是否喜欢

    /**
     * Index of the dot that currently shows the selected drawable; initData resets it to 0 because
     * dot 0 starts selected.
     */
    protected int oldPosition;


    /**
     * Intent extra key that carries the product id, both into this screen and when a related
     * product opens a new one.
     */
    public static final String PRODUCT_ID = "id";
    /**
     * Static, so every instance of this screen shares it. A related product opened from this
     * screen runs its own initView and overwrites it, and onResume reads this instance's intent
     * again so that later requests and clicks use the right id.
     */
    public static String productID;


    /**
     * First day's headline in the summary panel: the bright spot, or the itinerary when the bright
     * spot is null, or hidden when both are null.
     */
    @ViewInject(R.id.plan_name_xc)
    private TextView plan_name_xc;

    @ViewInject(R.id.daytitle_1)
    private TextView daytitle_1;
    /**
     * Gathering title in the expanded panel. Its id is also bound to the jihe click handler, which
     * opens the gathering location on the map screen.
     */
    @ViewInject(R.id.jihe)
    private TextView jihe;
    /**
     * Gathering title in the summary panel, taken from the first mass entry.
     */
    @ViewInject(R.id.title_jihe)
    private TextView title_jihe;
    /**
     * Summary panel's gathering block, hidden when the trip has no mass entries.
     */
    @ViewInject(R.id.productPlanLayout_xc)
    private LinearLayout productPlanLayout_xc;
    /**
     * Dismissal block of the expanded panel, hidden when the dismiss list is null or empty.
     */
    @ViewInject(R.id.productPlanLayout_down)
    private LinearLayout productPlanLayout_down;
    /**
     * Gathering block of the expanded panel, hidden only when the mass list is null.
     */
    @ViewInject(R.id.productPlanLayout_xxcc)
    private LinearLayout productPlanLayout_xxcc;
    /**
     * Title bar that the scroll view's touch listener hides or shows.
     */
    @ViewInject(R.id.rel_title)
    private RelativeLayout rel_title;

    /**
     * Containers for days one to five of the expanded panel. onSuccess hides the containers for
     * days two to five when the trip has fewer days; day one's container is not hidden there.
     */
    @ViewInject(R.id.xcxx_day_1)
    private LinearLayout xcxx_day_1;
    @ViewInject(R.id.xcxx_day_2)
    private LinearLayout xcxx_day_2;
    @ViewInject(R.id.xcxx_day_3)
    private LinearLayout xcxx_day_3;
    @ViewInject(R.id.xcxx_day_4)
    private LinearLayout xcxx_day_4;
    @ViewInject(R.id.xcxx_day_5)
    private LinearLayout xcxx_day_5;
    /**
     * Wrapper for all day blocks in the expanded panel, hidden when the day list is empty.
     */
    @ViewInject(R.id.daydayday)
    private LinearLayout daydayday;

    /**
     * dayday1 is hidden when the trip has fewer than two days; dayday11 is hidden in the summary
     * panel when it has exactly one.
     */
    @ViewInject(R.id.dayday1)
    private TextView dayday1;
    @ViewInject(R.id.dayday11)
    private TextView dayday11;

    // 每天行程标题
    @ViewInject(R.id.daytitle1)
    private TextView daytitle1;
    /**
     * Each day title is made visible only when that day has a non-null title.
     */
    @ViewInject(R.id.daytitle2)
    private TextView daytitle2;
    @ViewInject(R.id.daytitle3)
    private TextView daytitle3;
    @ViewInject(R.id.daytitle4)
    private TextView daytitle4;
    @ViewInject(R.id.daytitle5)
    private TextView daytitle5;

    // 每天行程亮点
    @ViewInject(R.id.bright_spot_1)
    private TextView bright_spot_1;
    /**
     * Day highlight texts: each shows the bright spot, falls back to the itinerary, and is hidden
     * when both are null.
     */
    @ViewInject(R.id.bright_spot_2)
    private TextView bright_spot_2;
    @ViewInject(R.id.bright_spot_3)
    private TextView bright_spot_3;
    @ViewInject(R.id.bright_spot_4)
    private TextView bright_spot_4;
    @ViewInject(R.id.bright_spot_5)
    private TextView bright_spot_5;

    // 每天行程图片
    @ViewInject(R.id.detail_bac_1)
    private ImageView detail_bac_1;
    /**
     * Image slots: detail_bac_1 to detail_bac_5 hold day one's first five images, detail_bac_21 to
     * 25 day two's, and so on up to 51 to 55 for day five. Each slot is made visible and set to
     * 5/8 of the screen width in height only when its image exists.
     */
    @ViewInject(R.id.detail_bac_2)
    private ImageView detail_bac_2;
    @ViewInject(R.id.detail_bac_3)
    private ImageView detail_bac_3;
    @ViewInject(R.id.detail_bac_4)
    private ImageView detail_bac_4;
    @ViewInject(R.id.detail_bac_5)
    private ImageView detail_bac_5;
    @ViewInject(R.id.detail_bac_21)
    private ImageView detail_bac_21;
    @ViewInject(R.id.detail_bac_22)
    private ImageView detail_bac_22;
    @ViewInject(R.id.detail_bac_23)
    private ImageView detail_bac_23;
    @ViewInject(R.id.detail_bac_24)
    private ImageView detail_bac_24;
    @ViewInject(R.id.detail_bac_25)
    private ImageView detail_bac_25;
    @ViewInject(R.id.detail_bac_31)
    private ImageView detail_bac_31;
    @ViewInject(R.id.detail_bac_32)
    private ImageView detail_bac_32;
    @ViewInject(R.id.detail_bac_33)
    private ImageView detail_bac_33;
    @ViewInject(R.id.detail_bac_34)
    private ImageView detail_bac_34;
    @ViewInject(R.id.detail_bac_35)
    private ImageView detail_bac_35;
    @ViewInject(R.id.detail_bac_41)
    private ImageView detail_bac_41;
    @ViewInject(R.id.detail_bac_42)
    private ImageView detail_bac_42;
    @ViewInject(R.id.detail_bac_43)
    private ImageView detail_bac_43;
    @ViewInject(R.id.detail_bac_44)
    private ImageView detail_bac_44;
    @ViewInject(R.id.detail_bac_45)
    private ImageView detail_bac_45;
    @ViewInject(R.id.detail_bac_51)
    private ImageView detail_bac_51;
    @ViewInject(R.id.detail_bac_52)
    private ImageView detail_bac_52;
    @ViewInject(R.id.detail_bac_53)
    private ImageView detail_bac_53;
    @ViewInject(R.id.detail_bac_54)
    private ImageView detail_bac_54;
    @ViewInject(R.id.detail_bac_55)
    private ImageView detail_bac_55;

    /**
     * Builds the request from the id that initView reads from the intent, so initView must run
     * before setBodyParams; the response then arrives in onSuccess under MAIN_VIEW.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        initView();
        // A logged-in user gets a third "session" parameter; anonymous users send only the product
        // id and "all" for fields.
        if (SharePrenceUtil.isLogin(mContext)) {
            UserEntity user = SharePrenceUtil.getUserEntity(mContext);
            setBodyParams(new String[]{"product_id", "fields", "session"},
                    new String[]{productID, "all", user.getSession()});
        } else {
            setBodyParams(new String[]{"product_id", "fields"}, new String[]{productID, "all"});
        }

        // Version string sent with this request; doLikeEvent does not set one, so its requests
        // keep whatever the base class holds after this call.
        setVersion("3.0");
        // The "method" parameter names the server operation; MAIN_VIEW is the code onSuccess
        // switches on.
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"},
                new String[]{"ranger.product2.productMessage"}, MAIN_VIEW, true, true);
        // 统计
        if (!TextUtils.isEmpty(productID)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("productID", productID);
            NortarexStatistics.onEvent(this, "productdetails_view", map);
        }

    }

    /**
     * Prepares the inflater and product id that the request and the section builders depend on,
     * and installs the title-bar toggle on the scroll view.
     */
    private void initView() {
        inflater = LayoutInflater.from(mContext);

        // Null when the launching intent carries no "id" extra; onCreate still sends the request
        // in that case, and only the statistics call is skipped.
        productID = getIntent().getStringExtra(PRODUCT_ID);

        // 根据手指滑动方向显示或隐藏标题栏
        moveScrollView.setOnTouchListener(new View.OnTouchListener() {

            // Finger positions of the current gesture, kept between calls: y1 is set on
            // ACTION_DOWN and y2 on each ACTION_MOVE.
            float y1;
            float y2;

            // Compares the current finger position with the press position to decide whether the
            // title bar is shown.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        y2 = event.getY();
                        // A drag downward by 5 px or more shows the title; anything else hides it.
                        // With a press at y=300, a move to 320 gives 20, so the title shows; a
                        // move to 290 gives -10, so it hides.
                        if (y2 - y1 < 5) {
                            rel_title.setVisibility(View.GONE);
                        } else {
                            rel_title.setVisibility(View.VISIBLE);
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // ACTION_UP repeats the same test using the last y2 recorded by a move, so
                        // the bar's final state follows the whole gesture.
                        if (y2 - y1 < 5) {
                            rel_title.setVisibility(View.GONE);
                        } else {
                            rel_title.setVisibility(View.VISIBLE);
                        }
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }

        });

    }


    /**
     * 创建主体布局
     */
    private View initTitleView() {

        // Inflated with a null parent, hence the InflateParams suppression on the class; injection
        // binds this layout's @ViewInject fields and @OnClick handlers to the new view.
        View v = inflater.inflate(R.layout.detail_title_info, null);
        ViewUtils.inject(this, v);
        return v;
    }

    /**
     * 关于活动
     */
    private View initAboutView() {
        // The view is kept in detail_about so onSuccess can show it only when there is activity
        // text.
        detail_about = inflater.inflate(R.layout.detail_about, null);
        ViewUtils.inject(this, detail_about);
        return detail_about;
    }

    /**
     * 创建费用说明布局
     */
    private View detail_feiyongsm;

    /**
     * Fee-note section; its reference is kept in a field although onSuccess does not toggle it.
     */
    private View initFeiYongShuoMingView() {

        detail_feiyongsm = inflater.inflate(R.layout.detail_feiyongsm, null);
        ViewUtils.inject(this, detail_feiyongsm);

        return detail_feiyongsm;
    }


    /**
     * Kept in detail_comment so onSuccess can hide the whole section when there are no comments.
     */
    private View initCommentView() {

        detail_comment = inflater.inflate(R.layout.detail_comment, null);
        ViewUtils.inject(this, detail_comment);

        return detail_comment;
    }

    /*新行程*/
    private View detail_xc;

    /**
     * Summary panel for the trip; doPlanZK and doPlanSQ swap it with the expanded panel.
     */
    private View initXingChengView() {
        detail_xc = inflater.inflate(R.layout.detail_plan_xc, null);
        ViewUtils.inject(this, detail_xc);
        return detail_xc;
    }

    private View detail_xxcc;

    /**
     * The expanded trip panel starts hidden, so only the summary shows until doPlanZK is clicked.
     */
    private View initXingChengXCView() {
        detail_xxcc = inflater.inflate(R.layout.detail_plan_xxcc, null);
        ViewUtils.inject(this, detail_xxcc);
        detail_xxcc.setVisibility(View.GONE);
        return detail_xxcc;
    }

    /**
     * 创建行程布局
     */
    private View detail_plan;

    /**
     * Plan section, hidden by onSuccess or setPlan when day one has no data.
     */
    private View initPlanView() {

        detail_plan = inflater.inflate(R.layout.detail_plan, null);
        ViewUtils.inject(this, detail_plan);
        return detail_plan;
    }


    /**
     * 创建更多费用布局
     */
    private View initMoneyView() {

        // Fee detail section; its views are filled from the first price package.
        View v = inflater.inflate(R.layout.detail_money, null);
        ViewUtils.inject(this, v);
        return v;
    }


    /**
     * 创建关于导游布局
     */
    private View initLeaderView() {
        // Guide section, shown only when the guide's name, avatar and mobile are all present.
        detail_about_leader = inflater.inflate(R.layout.detail_about_leader, null);
        ViewUtils.inject(this, detail_about_leader);
        return detail_about_leader;
    }

    /**
     * 创建产品特色布局
     */
    private View initProductmoreView() {


        // Product-feature section, filled by setMark or hidden when the description is empty.
        detail_product_new = inflater.inflate(R.layout.detail_product_new, null);
        ViewUtils.inject(this, detail_product_new);


        return detail_product_new;
    }

    /**
     * Shared handler for the five text rows and the phone row. Each text row builds an intent only
     * when its text is non-empty, so a null intent means nothing starts.
     */
    @OnClick({R.id.yuidng_rel, R.id.first_rel, R.id.second_rel, R.id.third_rel, R.id.four_rel, R.id.five_rel})
    public void doClickView(View v) {
        Intent intent = null;
        // Each text case passes a fixed title and its stored text to the same viewer activity and
        // logs its own statistics event.
        switch (v.getId()) {
            case R.id.yuidng_rel:
                if (!TextUtils.isEmpty(caluse)) {
                    intent = new Intent(context, ShowProductDetailActivityPW.class);
                    intent.putExtra("title_detail", "预定须知");
                    intent.putExtra("content_detail", caluse);
                    NortarexStatistics.onEvent(context, "productdetails_bookinginfo_click");
                }
                break;
            case R.id.first_rel:
                if (!TextUtils.isEmpty(use_method)) {
                    intent = new Intent(context, ShowProductDetailActivityPW.class);
                    intent.putExtra("title_detail", "使用方法");
                    intent.putExtra("content_detail", use_method);
                    NortarexStatistics.onEvent(context, "productdetails_bookinginfo_layer");
                }
                break;
            case R.id.second_rel:

                if (!TextUtils.isEmpty(kindly_reminder)) {
                    intent = new Intent(context, ShowProductDetailActivityPW.class);
                    intent.putExtra("title_detail", "温馨提示");
                    intent.putExtra("content_detail", kindly_reminder);
                    NortarexStatistics.onEvent(context, "productdetails_warmprompt_click");
                }
                break;
            case R.id.third_rel:

                if (!TextUtils.isEmpty(refund_rule)) {
                    intent = new Intent(context, ShowProductDetailActivityPW.class);
                    intent.putExtra("title_detail", "退改说明");
                    intent.putExtra("content_detail", refund_rule);
                    NortarexStatistics.onEvent(context, "productdetails_RCnote_click");
                }
                break;
            case R.id.four_rel:
                if (!TextUtils.isEmpty(disclaimers)) {
                    intent = new Intent(context, ShowProductDetailActivityPW.class);
                    intent.putExtra("title_detail", "免责协议");
                    intent.putExtra("content_detail", disclaimers);
                    NortarexStatistics.onEvent(context, "productdetails_exemptionagreement_click");
                }
                break;
            case R.id.five_rel:
                // Dials the product's contact number; the row does nothing when the number is
                // empty.
                if (!TextUtils.isEmpty(productDetail.getConnect_tel())) {
                    CommonUtils.callNumber(mContext, productDetail.getConnect_tel());
                }
                break;
            default:
                break;
        }
        // Reached by every case; it starts the viewer only when a text case built an intent.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 费用说明
     */
    @OnClick(R.id.needExpenseLayout)
    public void needExpenseLayout(View v) {
        // Opens the full price list only once prices have been parsed. The cast holds for lists
        // Gson creates, since Gson builds an ArrayList for a List field.
        if (priceList != null) {
            Intent intent = new Intent(context, ExpenseActivity.class);
            intent.putExtra("list", (ArrayList<Price>) priceList);
            startActivity(intent);
            NortarexStatistics.onEvent(context, "productdetails_pricepackage_more_click");
        }
    }

    /**
     * Gathering (H) and dismissal (S) name and coordinates, copied from the first mass and dismiss
     * entries in onSuccess. They stay null when the response has no such entry and are passed to
     * the map screen as they are.
     */
    private String address_nameH;
    private String address_nameS;
    private String address_latitudeH;
    private String address_latitudeS;
    private String address_longitudeH;
    private String address_longitudeS;

    /*集合*/
    @OnClick(R.id.jihe)
    public void jihe(View v) {
        // Opens the map at the gathering point with a fixed title; jihex below does the same for a
        // second view id.
        Intent intent = new Intent(context, LocationMapActivity.class);
        intent.putExtra("address_name", address_nameH);
        intent.putExtra("title", "集合地点");
        intent.putExtra("address_longitude", address_longitudeH);
        intent.putExtra("address_latitude", address_latitudeH);
        startActivity(intent);
    }


    /*集合*/
    @OnClick(R.id.jihex)
    public void jihex(View v) {
        // Same gathering-point map as jihe, bound to the jihex view.
        Intent intent = new Intent(context, LocationMapActivity.class);
        intent.putExtra("address_name", address_nameH);
        intent.putExtra("title", "集合地点");
        intent.putExtra("address_longitude", address_longitudeH);
        intent.putExtra("address_latitude", address_latitudeH);
        startActivity(intent);
    }

    /*散团*/
    @OnClick(R.id.jiasan)
    public void jiasan(View v) {
        // Opens the map at the dismissal point, using the S fields.
        Intent intent = new Intent(context, LocationMapActivity.class);
        intent.putExtra("address_name", address_nameS);
        intent.putExtra("title", "解散地点");
        intent.putExtra("address_longitude", address_longitudeS);
        intent.putExtra("address_latitude", address_latitudeS);
        startActivity(intent);
    }


    @Override
    protected void onPause() {
        // Stops the gallery's auto-scroll while the screen is not in the foreground.
        super.onPause();
        if (indexHeadVp != null) {
            indexHeadVp.stopAutoScroll();
        }

    }

    @Override
    public void onResume() {
        // Restarts auto-scroll stopped in onPause, then re-reads this screen's own id into the
        // shared static field.
        super.onResume();
        if (indexHeadVp != null) {
            indexHeadVp.startAutoScroll();
        }
        // Restores the id that a related-product screen opened from here may have overwritten.
        productID = getIntent().getStringExtra(PRODUCT_ID);

    }


    @Override
    protected void onSuccess(JSONObject result, int where, boolean isCache) {
        switch (where) {
            case MAIN_VIEW:
                try {
                    // The order of these addView calls is the top-to-bottom order of the sections.
                    // Each init method also injects its @ViewInject fields, so every field used
                    // below is null until its section has been inflated here. A cached response
                    // and then the network one both arrive here, so each replaces the sections.
                    linear.removeAllViews();
                    // Inflating the title view first injects the header pager, dots, backdrop and
                    // product name fields that the steps below read.
                    linear.addView(initTitleView());
                    linear.addView(initLeaderView());
                    linear.addView(initProductmoreView());
                    linear.addView(initAboutView());
                    linear.addView(initXingChengView());
                    linear.addView(initXingChengXCView());
                    linear.addView(initPlanView());
                    linear.addView(initFeiYongShuoMingView());
                    linear.addView(initCommentView());
                    linear.addView(initMoneyView());

                    // Both sections start hidden and are shown further down only when the response
                    // carries their content.
                    detail_about.setVisibility(View.GONE);
                    detail_about_leader.setVisibility(View.GONE);


                    gson = new Gson();
                    // Header height derived from the width: for a 1080 px screen, 1080 * 14 / 25 =
                    // 604 after integer division.
                    indexHeadVp.getLayoutParams().height = (Constant.screenW * 14 / 25);
                    moveScrollView.smoothScrollTo(0, 0);
                    // Parses the whole JSON object. Any exception in this block, from parsing or
                    // from a missing field, lands in the catch below and shows the failure dialog.
                    productDetail = gson.fromJson(result.toString(),
                            NewProductDetail.class);

                    shareBean = productDetail.getShare_data();
                    isLike = productDetail.getIs_like();

                    // Only the exact string "1" marks the product as liked; null or any other
                    // value shows the unliked icon.
                    if ("1".equals(isLike)) {
                        like.setImageResource(R.drawable.love_new); // 该产品已赞为喜欢
                    } else {
                        like.setImageResource(R.drawable.unlove_new);
                    }

                    name_product.setText(productDetail.getName());
                    // The initial price is shown after a currency sign, as the server sends it,
                    // with no formatting.
                    price_product.setText("¥ " + productDetail.getInit_price());
                    address_product.setText("途径：" + productDetail.getDestination_names());
                    day_product.setText(productDetail.getTrip_days_nights());
                    time_product.setText(productDetail.getCalendar_desc());


                    // 大图列表
                    if (((productDetail.getGallery() == null) ? false : true) && (productDetail.getGallery().size() > 0 ? true : false)) {
                        // Runs only for a non-empty gallery: it builds the dots and pager, then
                        // sets the backdrop to half the screen width, e.g. 540 px on a 1080 px
                        // screen.
                        initData(productDetail.getGallery());
                        product_backg.getLayoutParams().height = Constant.screenW * 1 / 2;
                        Log.i("screenWscreenW", ";;" + Constant.screenW);
                        // Uses the last gallery image: with four images, index 3.
                        String producrbacUrl = productDetail.getGallery().get(productDetail.getGallery().size() - 1).getUrl();
                        ImageLoader.getInstance().displayImage(producrbacUrl, product_backg, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));

                    }


                    // 关于活动
                    activity_info = productDetail.getActivity_info();
                    // The about section becomes visible only for non-empty activity text; the text
                    // is set even when it is empty.
                    about_info.setText(activity_info);
                    if (!TextUtils.isEmpty(activity_info)) {
                        detail_about.setVisibility(View.VISIBLE);
                    }

                    // Caps the text at 150 dp; a measured height below the cap means the text fits
                    // and the "more" link is not needed.
                    about_info.setMaxHeight(CommonUtils.dp2px(DetailActivity.this, 150));


                    // Passing 0 for both specs measures with UNSPECIFIED mode, so the measured
                    // height does not depend on the parent's current layout.
                    about_info.measure(0, 0);

                    // A measured height equal to the cap means the text was cut off, so the "more"
                    // link stays visible.
                    if (about_info.getMeasuredHeight()
                            < CommonUtils.dp2px(DetailActivity.this, 150)) {
                        about_more.setVisibility(View.GONE);
                    }
                    // 关于导游
                    if (productDetail.getGuide_people() != null) {
                        // Logs the guide's fields before the null check below.
                        Log.i("productDetail", ";;" + productDetail.getGuide_people() + ";;" + productDetail.getGuide_people().getAvatar() + ";;" + productDetail.getGuide_people().getName() + ";;" + productDetail.getGuide_people().getMobile());
                        // All three guide values must be non-null to show the section; if any is
                        // missing, the section is hidden.
                        if (((productDetail.getGuide_people().getName()) != null) & ((productDetail.getGuide_people().getAvatar()) != null) & ((productDetail.getGuide_people().getMobile()) != null)) {
                            detail_about_leader.setVisibility(View.VISIBLE);
                            about_leader_intro.setText("导游："
                                    + (productDetail.getGuide_people()
                                    .getName()));
                            // The number goes into both the text and the tag; doPhone dials the
                            // tag value.
                            about_leader_tel.setText(productDetail.getGuide_people().getMobile().toString());
                            about_leader_tel.setTag(productDetail
                                    .getGuide_people().getMobile());
                            ImageLoader.getInstance().displayImage(
                                    productDetail.getGuide_people()
                                            .getAvatar(),
                                    about_leader_icon,
                                    BitmapUtil
                                            .getDisplayImageOptions(R.drawable.v_default_head_icon)
                            );
                        } else {
                            detail_about_leader.setVisibility(View.GONE);
                        }
                    } else {
                        detail_about_leader.setVisibility(View.GONE);
                    }

                    // 参团人员
                    travellerList = productDetail.getTraveller_list();
                    // Shows the enrolled count, e.g. three travellers give "(3)" after the label;
                    // an empty or missing list hides the label.
                    if (travellerList != null && travellerList.size() > 0) {
                        about_leader_more.setText("已报名成员（"
                                + travellerList.size() + "）");

                    } else {
                        about_leader_more.setVisibility(View.GONE);
                    }

                    // An enroll-show flag of "1" hides the traveller label even when travellers
                    // exist.
                    if (productDetail.getIs_enroll_show() != null) {
                        if (productDetail.getIs_enroll_show().equals("1")) {
                            about_leader_more.setVisibility(View.GONE);
                        }
                    }


                    // 更多费用说明
                    priceList = productDetail.getPrices();
                    // Only the first price package fills this section; the rest are reachable
                    // through needExpenseLayout.
                    if (priceList != null && priceList.size() > 0) {
                        // Skips a null first element instead of failing on it.
                        Price price = priceList.get(0);
                        if (price != null) {
                            money_type.setText("费用类型：" + price.getPrice_name());
                            money_include_web
                                    .setText(Html.fromHtml(price.getPrice_include()));
                            money_exclude_web
                                    .setText(Html.fromHtml(price.getPrice_exclude()));
                        }
                    }

                    // 用户评论
                    NewProductDetail.MyComment myComment = productDetail.getComments();

                    // Shows the first comment when the list has entries; otherwise both the inner
                    // row and the section are hidden.
                    if (myComment != null && myComment.getList().size() > 0) {
                        setComment(myComment);
                    } else {
                        comment_rel.setVisibility(View.GONE);
                        detail_comment.setVisibility(View.GONE);
                    }

                    //产品特色
                    NewProductDetail.Market_Info market_info = productDetail.getMarket_info();
                    // An empty description hides the feature section; otherwise setMark fills the
                    // image and stores the text for doTese.
                    if (market_info.getDesc().isEmpty()) {
                        detail_product_new.setVisibility(View.GONE);
                    } else {
                        setMark(market_info);
                    }

                    // The plan section needs trips with at least one day, and is hidden otherwise.
                    NewProductDetail.Trip trips = productDetail.getTrips();
                    if (trips != null) {
                        List<PlanDetail.Trips.PlanDay> listPlan = trips.getDays();
                        // Only the first day is passed on through setPlan.
                        if (listPlan != null && listPlan.size() > 0) {
                            setPlan(listPlan);
                        } else {
                            detail_plan.setVisibility(View.GONE);
                        }
                    } else {
                        detail_plan.setVisibility(View.GONE);
                    }

                    // Stored for doClickView, which opens whichever of these texts the user taps.
                    disclaimers = productDetail.getDisclaimers();
                    refund_rule = productDetail.getRefund_rule();
                    use_method = productDetail.getUse_method();
                    kindly_reminder = productDetail.getKindly_reminder();
                    caluse = productDetail.getClause();


                    // Each row is hidden when its text is empty, so doClickView is reached only
                    // for rows that have content.
                    if (TextUtils.isEmpty(caluse)) {
                        yuidng_rel.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(use_method)) {
                        first_rel.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(kindly_reminder)) {
                        second_rel.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(refund_rule)) {
                        third_rel.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(disclaimers)) {
                        four_rel.setVisibility(View.GONE);
                    }

                    // The number is set only when present; otherwise the layout's own text stays.
                    if (!TextUtils.isEmpty(productDetail.getConnect_tel())) {
                        telGo.setText(Html.fromHtml("<u>" + productDetail.getConnect_tel() + "</u>"));
                    }


                    // 相关产品
                    List<ProductLink> product_linkList = productDetail.getProduct_link();
                    // Related products get a new adapter on each response; an empty or missing
                    // list hides the list view.
                    if (product_linkList != null && product_linkList.size() > 0) {

                        // The adapter is given to the list before its data is set.
                        productAdapter = new DetailProductAdapter(context);
                        indexListView.setAdapter(productAdapter);
                        productAdapter.setDatas(product_linkList);
                        indexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The item is read from the list's adapter at the tapped position,
                                // which can differ from the index into productAdapter's data when
                                // the list adds header rows.
                                ProductLink product = (ProductLink) parent.getAdapter().getItem(position);
                                if (product != null) {

                                    NortarexStatistics.onEvent(context, "travelinfo_product_click");
                                    // Opens a new instance of this screen for the related product;
                                    // its initView overwrites the static productID, which this
                                    // instance's onResume restores.
                                    Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                                    intent.putExtra(PRODUCT_ID, product.getProduct_id());
                                    startActivity(intent);

                                }
                            }
                        });
                    } else {
                        indexListView.setVisibility(View.GONE);
                    }
                    indexListView.setVisibility(View.GONE);


                    // The summary panel is built only when trips exist and have at least one day;
                    // otherwise the panel is hidden.
                    if (productDetail.getTrips() != null && !productDetail.getTrips().getDays().isEmpty() && productDetail.getTrips().getDays().size() != 0) {
                        Log.i("getmasss", ";;" + productDetail.getTrips().getMass());
                        // The summary's gathering block uses the first mass entry and also stores
                        // its coordinates for the map handlers.
                        if (!(productDetail.getTrips().getMass() == null) && !productDetail.getTrips().getMass().isEmpty() && productDetail.getTrips().getMass().size() > 0) {
                            Log.i("masstitle", productDetail.getTrips().getMass().get(0).getTitle());

                            // Address, latitude and longitude are kept as strings and passed
                            // unchanged to LocationMapActivity.
                            address_nameH = productDetail.getTrips().getMass().get(0).getAddress();
                            address_latitudeH = productDetail.getTrips().getMass().get(0).getLatitude();
                            address_longitudeH = productDetail.getTrips().getMass().get(0).getLongitude();

                            title_jihe.setText(productDetail.getTrips().getMass().get(0).getTitle());
                            productPlace_xc.setText("集合地点：" + productDetail.getTrips().getMass().get(0).getPlace());
                            productTime_xc.setText("集合时间：" + productDetail.getTrips().getMass().get(0).getTime());
                        } else {
                            productPlanLayout_xc.setVisibility(View.GONE);
                        }
                        // Fills the summary with the first day's headline and title.
                        if (!(productDetail.getTrips().getDays() == null) && !productDetail.getTrips().getDays().isEmpty() && productDetail.getTrips().getDays().size() != 0) {


                            // The headline prefers the bright spot, falls back to the itinerary,
                            // and is hidden when both are null.
                            if (productDetail.getTrips().getDays().get(0).getBright_spot() != null) {
                                plan_name_xc.setText(productDetail.getTrips().getDays().get(0).getBright_spot());
                            } else if (productDetail.getTrips().getDays().get(0).getItinerary() != null) {
                                plan_name_xc.setText(productDetail.getTrips().getDays().get(0).getItinerary());
                            } else {
                                plan_name_xc.setVisibility(View.GONE);
                            }


                            if (productDetail.getTrips().getDays().get(0).getTitle() != null) {
                                daytitle_1.setText(productDetail.getTrips().getDays().get(0).getTitle());
                            } else {
                                daytitle_1.setVisibility(View.GONE);
                            }

                            // For a one-day trip, the second-day marker is hidden and the title
                            // gets 30 px padding on the left, top and right.
                            if (productDetail.getTrips().getDays().size() == 1) {
                                dayday11.setVisibility(View.GONE);
                                daytitle_1.setPadding(30, 30, 30, 0);
                            }


                        }
                    } else {
                        detail_xc.setVisibility(View.GONE);
                    }

                    // Builds the expanded panel from the same trips data: gathering, dismissal,
                    // then up to five days with up to five images each. Days and images past the
                    // fifth are not shown.
                    if (productDetail.getTrips() != null) {

                        // A null mass list hides the gathering block; a non-empty one fills it
                        // from the first entry.
                        if (!(productDetail.getTrips().getMass() == null)) {

                            if (!productDetail.getTrips().getMass().isEmpty() && productDetail.getTrips().getMass().size() != 0) {
                                jihe.setText(productDetail.getTrips().getMass().get(0).getTitle());
                                productPlace.setText("集合地点：" + productDetail.getTrips().getMass().get(0).getPlace());
                                productTime.setText("集合时间：" + productDetail.getTrips().getMass().get(0).getTime());
                            }
                        } else {
                            productPlanLayout_xxcc.setVisibility(View.GONE);
                        }
                        // Dismissal uses only the first entry and also stores its coordinates for
                        // jiasan.
                        if (!(productDetail.getTrips().getDismiss() == null)) {
                            if (!productDetail.getTrips().getDismiss().isEmpty() && productDetail.getTrips().getDismiss().size() != 0) {

                                address_nameS = productDetail.getTrips().getDismiss().get(0).getAddress();
                                address_latitudeS = productDetail.getTrips().getDismiss().get(0).getLatitude();
                                address_longitudeS = productDetail.getTrips().getDismiss().get(0).getLongitude();
                                productPlace_js.setText("解散地点：" + productDetail.getTrips().getDismiss().get(0).getPlace());
                                productTime_js.setText("解散时间：" + productDetail.getTrips().getDismiss().get(0).getTime());
                            } else {
                                productPlanLayout_down.setVisibility(View.GONE);
                            }
                        } else {
                            productPlanLayout_down.setVisibility(View.GONE);
                        }
                        Log.i("qqqqqqq", ";;" + productDetail.getTrips().getDays().size());
                        // Day one is filled when the trip has at least one day; with no days, the
                        // whole day wrapper is hidden below.
                        if (productDetail.getTrips().getDays().size() > 0) {
                            if (productDetail.getTrips().getDays().get(0).getTitle() != null) {
                                daytitle1.setText(productDetail.getTrips().getDays().get(0).getTitle());
                                daytitle1.setVisibility(View.VISIBLE);
                            }
                            // Same preference as in the summary: bright spot, then itinerary, else
                            // hidden.
                            if (productDetail.getTrips().getDays().get(0).getBright_spot() != null) {
                                bright_spot_1.setText(productDetail.getTrips().getDays().get(0).getBright_spot());
                            } else if (productDetail.getTrips().getDays().get(0).getItinerary() != null) {
                                bright_spot_1.setText(productDetail.getTrips().getDays().get(0).getItinerary());
                            } else {
                                bright_spot_1.setVisibility(View.GONE);
                            }

                            Log.i("imagesimages", ";;" + productDetail.getTrips().getDays().get(0).getImages());
                            // Each nested check shows one more slot while the image list is long
                            // enough: with three images, slots 1 to 3 show and slots 4 and 5 stay
                            // as the layout left them.
                            if (!(productDetail.getTrips().getDays().get(0).getImages() == null) && productDetail.getTrips().getDays().get(0).getImages().size() > 0) {
                                String url1 = productDetail.getTrips().getDays().get(0).getImages().get(0).getUrl();
                                detail_bac_1.setVisibility(View.VISIBLE);
                                // Image height is 5/8 of the screen width, e.g. 675 px on a 1080
                                // px screen.
                                detail_bac_1.getLayoutParams().height = Constant.screenW * 5 / 8;
                                ImageLoader.getInstance().displayImage(url1, detail_bac_1, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                if (productDetail.getTrips().getDays().get(0).getImages().size() > 1) {
                                    String url2 = productDetail.getTrips().getDays().get(0).getImages().get(1).getUrl();
                                    detail_bac_2.setVisibility(View.VISIBLE);
                                    detail_bac_2.getLayoutParams().height = Constant.screenW * 5 / 8;
                                    ImageLoader.getInstance().displayImage(url2, detail_bac_2, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                }
                                if (productDetail.getTrips().getDays().get(0).getImages().size() > 2) {
                                    String url3 = productDetail.getTrips().getDays().get(0).getImages().get(2).getUrl();
                                    detail_bac_3.setVisibility(View.VISIBLE);
                                    detail_bac_3.getLayoutParams().height = Constant.screenW * 5 / 8;
                                    ImageLoader.getInstance().displayImage(url3, detail_bac_3, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                }
                                if (productDetail.getTrips().getDays().get(0).getImages().size() > 3) {
                                    String url4 = productDetail.getTrips().getDays().get(0).getImages().get(3).getUrl();
                                    detail_bac_4.setVisibility(View.VISIBLE);
                                    detail_bac_4.getLayoutParams().height = Constant.screenW * 5 / 8;
                                    ImageLoader.getInstance().displayImage(url4, detail_bac_4, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                }
                                if (productDetail.getTrips().getDays().get(0).getImages().size() > 4) {
                                    String url5 = productDetail.getTrips().getDays().get(0).getImages().get(4).getUrl();
                                    detail_bac_5.setVisibility(View.VISIBLE);
                                    detail_bac_5.getLayoutParams().height = Constant.screenW * 5 / 8;
                                    ImageLoader.getInstance().displayImage(url5, detail_bac_5, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                }
                            }


                            // Day two is built only when the trip has at least two days; otherwise
                            // its container and the dayday1 marker are hidden.
                            if (productDetail.getTrips().getDays().size() > 1) {
                                if (productDetail.getTrips().getDays().get(1).getTitle() != null) {
                                    daytitle2.setText(productDetail.getTrips().getDays().get(1).getTitle());
                                    daytitle2.setVisibility(View.VISIBLE);
                                }
                                if (productDetail.getTrips().getDays().get(1).getBright_spot() != null) {
                                    bright_spot_2.setText(productDetail.getTrips().getDays().get(1).getBright_spot());
                                } else if (productDetail.getTrips().getDays().get(1).getItinerary() != null) {
                                    bright_spot_2.setText(productDetail.getTrips().getDays().get(1).getItinerary());
                                } else {
                                    bright_spot_2.setVisibility(View.GONE);
                                }
                                if (!(productDetail.getTrips().getDays().get(1).getImages() == null) && productDetail.getTrips().getDays().get(1).getImages().size() > 0) {
                                    String url21 = productDetail.getTrips().getDays().get(1).getImages().get(0).getUrl();
                                    detail_bac_21.setVisibility(View.VISIBLE);
                                    detail_bac_21.getLayoutParams().height = Constant.screenW * 5 / 8;
                                    ImageLoader.getInstance().displayImage(url21, detail_bac_21, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    if (productDetail.getTrips().getDays().get(1).getImages().size() > 1) {
                                        String url22 = productDetail.getTrips().getDays().get(1).getImages().get(1).getUrl();
                                        detail_bac_22.setVisibility(View.VISIBLE);
                                        detail_bac_22.getLayoutParams().height = Constant.screenW * 5 / 8;
                                        ImageLoader.getInstance().displayImage(url22, detail_bac_22, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    }

                                    if (productDetail.getTrips().getDays().get(1).getImages().size() > 2) {
                                        String url23 = productDetail.getTrips().getDays().get(1).getImages().get(2).getUrl();
                                        detail_bac_23.setVisibility(View.VISIBLE);
                                        detail_bac_23.getLayoutParams().height = Constant.screenW * 5 / 8;
                                        ImageLoader.getInstance().displayImage(url23, detail_bac_23, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    }
                                    if (productDetail.getTrips().getDays().get(1).getImages().size() > 3) {
                                        String url24 = productDetail.getTrips().getDays().get(1).getImages().get(3).getUrl();
                                        detail_bac_24.setVisibility(View.VISIBLE);
                                        detail_bac_24.getLayoutParams().height = Constant.screenW * 5 / 8;
                                        ImageLoader.getInstance().displayImage(url24, detail_bac_24, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    }
                                    if (productDetail.getTrips().getDays().get(1).getImages().size() > 4) {
                                        String url25 = productDetail.getTrips().getDays().get(1).getImages().get(4).getUrl();
                                        detail_bac_25.setVisibility(View.VISIBLE);
                                        detail_bac_25.getLayoutParams().height = Constant.screenW * 5 / 8;
                                        ImageLoader.getInstance().displayImage(url25, detail_bac_25, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    }

                                }
                            } else {
                                // A one-day trip also hides dayday1, the marker between the first
                                // and second days.
                                xcxx_day_2.setVisibility(View.GONE);
                                dayday1.setVisibility(View.GONE);
                            }


                            // Day three follows the same pattern as day two, with slots 31 to 35.
                            if (productDetail.getTrips().getDays().size() > 2) {
                                if (productDetail.getTrips().getDays().get(2).getTitle() != null) {
                                    daytitle3.setText(productDetail.getTrips().getDays().get(2).getTitle());
                                    daytitle3.setVisibility(View.VISIBLE);
                                }
                                if (productDetail.getTrips().getDays().get(2).getBright_spot() != null) {
                                    bright_spot_3.setText(productDetail.getTrips().getDays().get(2).getBright_spot());
                                } else if (productDetail.getTrips().getDays().get(2).getItinerary() != null) {
                                    bright_spot_3.setText(productDetail.getTrips().getDays().get(2).getItinerary());
                                } else {
                                    bright_spot_3.setVisibility(View.GONE);
                                }
                                if (!(productDetail.getTrips().getDays().get(2).getImages() == null) && productDetail.getTrips().getDays().get(2).getImages().size() > 0) {
                                    String url31 = productDetail.getTrips().getDays().get(2).getImages().get(0).getUrl();
                                    detail_bac_31.setVisibility(View.VISIBLE);
                                    detail_bac_31.getLayoutParams().height = Constant.screenW * 5 / 8;
                                    ImageLoader.getInstance().displayImage(url31, detail_bac_31, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    if (productDetail.getTrips().getDays().get(2).getImages().size() > 1) {
                                        String url32 = productDetail.getTrips().getDays().get(2).getImages().get(1).getUrl();
                                        detail_bac_32.setVisibility(View.VISIBLE);
                                        detail_bac_32.getLayoutParams().height = Constant.screenW * 5 / 8;
                                        ImageLoader.getInstance().displayImage(url32, detail_bac_32, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    }

                                    if (productDetail.getTrips().getDays().get(2).getImages().size() > 2) {
                                        String url33 = productDetail.getTrips().getDays().get(2).getImages().get(2).getUrl();
                                        detail_bac_33.setVisibility(View.VISIBLE);
                                        detail_bac_33.getLayoutParams().height = Constant.screenW * 5 / 8;
                                        ImageLoader.getInstance().displayImage(url33, detail_bac_33, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    }
                                    if (productDetail.getTrips().getDays().get(2).getImages().size() > 3) {
                                        String url34 = productDetail.getTrips().getDays().get(2).getImages().get(3).getUrl();
                                        detail_bac_34.setVisibility(View.VISIBLE);
                                        detail_bac_34.getLayoutParams().height = Constant.screenW * 5 / 8;
                                        ImageLoader.getInstance().displayImage(url34, detail_bac_34, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    }
                                    if (productDetail.getTrips().getDays().get(2).getImages().size() > 4) {
                                        String url35 = productDetail.getTrips().getDays().get(2).getImages().get(4).getUrl();
                                        detail_bac_35.setVisibility(View.VISIBLE);
                                        detail_bac_35.getLayoutParams().height = Constant.screenW * 5 / 8;
                                        ImageLoader.getInstance().displayImage(url35, detail_bac_35, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    }

                                }
                            } else {
                                xcxx_day_3.setVisibility(View.GONE);
                            }

                            // Day four uses slots 41 to 45, and its container is hidden for trips
                            // of up to three days.
                            if (productDetail.getTrips().getDays().size() > 3) {
                                if (productDetail.getTrips().getDays().get(3).getTitle() != null) {
                                    daytitle4.setText(productDetail.getTrips().getDays().get(3).getTitle());
                                    daytitle4.setVisibility(View.VISIBLE);
                                }
                                if (productDetail.getTrips().getDays().get(3).getBright_spot() != null) {
                                    bright_spot_4.setText(productDetail.getTrips().getDays().get(3).getBright_spot());
                                } else if (productDetail.getTrips().getDays().get(3).getItinerary() != null) {
                                    bright_spot_4.setText(productDetail.getTrips().getDays().get(3).getItinerary());
                                } else {
                                    bright_spot_4.setVisibility(View.GONE);
                                }
                                if (!(productDetail.getTrips().getDays().get(3).getImages() == null) && productDetail.getTrips().getDays().get(3).getImages().size() > 0) {
                                    String url41 = productDetail.getTrips().getDays().get(3).getImages().get(0).getUrl();
                                    detail_bac_41.setVisibility(View.VISIBLE);
                                    detail_bac_41.getLayoutParams().height = Constant.screenW * 5 / 8;
                                    ImageLoader.getInstance().displayImage(url41, detail_bac_41, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    if (productDetail.getTrips().getDays().get(3).getImages().size() > 1) {
                                        String url42 = productDetail.getTrips().getDays().get(3).getImages().get(1).getUrl();
                                        detail_bac_42.setVisibility(View.VISIBLE);
                                        detail_bac_42.getLayoutParams().height = Constant.screenW * 5 / 8;
                                        ImageLoader.getInstance().displayImage(url42, detail_bac_42, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    }

                                    if (productDetail.getTrips().getDays().get(3).getImages().size() > 2) {
                                        String url43 = productDetail.getTrips().getDays().get(3).getImages().get(2).getUrl();
                                        detail_bac_43.setVisibility(View.VISIBLE);
                                        detail_bac_43.getLayoutParams().height = Constant.screenW * 5 / 8;
                                        ImageLoader.getInstance().displayImage(url43, detail_bac_43, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    }
                                    if (productDetail.getTrips().getDays().get(3).getImages().size() > 3) {
                                        String url44 = productDetail.getTrips().getDays().get(3).getImages().get(3).getUrl();
                                        detail_bac_44.setVisibility(View.VISIBLE);
                                        detail_bac_44.getLayoutParams().height = Constant.screenW * 5 / 8;
                                        ImageLoader.getInstance().displayImage(url44, detail_bac_44, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    }
                                    if (productDetail.getTrips().getDays().get(3).getImages().size() > 4) {
                                        String url45 = productDetail.getTrips().getDays().get(3).getImages().get(4).getUrl();
                                        detail_bac_45.setVisibility(View.VISIBLE);
                                        detail_bac_45.getLayoutParams().height = Constant.screenW * 5 / 8;
                                        ImageLoader.getInstance().displayImage(url45, detail_bac_45, BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    }

                                }
                            } else {
                                xcxx_day_4.setVisibility(View.GONE);
                            }

                            // 行程不超过四天时隐藏第五天
                            if (productDetail.getTrips().getDays().size() > 4) {
                                PlanDetail.Trips.PlanDay day5 = productDetail.getTrips().getDays().get(4);
                                if (day5.getTitle() != null) {
                                    daytitle5.setText(day5.getTitle());
                                    daytitle5.setVisibility(View.VISIBLE);
                                }
                                if (day5.getBright_spot() != null) {
                                    bright_spot_5.setText(day5.getBright_spot());
                                } else if (day5.getItinerary() != null) {
                                    bright_spot_5.setText(day5.getItinerary());
                                } else {
                                    bright_spot_5.setVisibility(View.GONE);
                                }
                                if (day5.getImages() != null) {
                                    // Day five does with a loop what days one to four do with
                                    // nested checks. The loop stops at the shorter of five slots
                                    // and the image count: with three images, slots 51 to 53 show.
                                    ImageView[] bac5 = {detail_bac_51, detail_bac_52, detail_bac_53, detail_bac_54, detail_bac_55};
                                    // A non-null but empty image list runs the loop zero times and
                                    // leaves all five slots untouched.
                                    for (int i = 0; i < bac5.length && i < day5.getImages().size(); i++) {
                                        bac5[i].setVisibility(View.VISIBLE);
                                        bac5[i].getLayoutParams().height = Constant.screenW * 5 / 8;
                                        ImageLoader.getInstance().displayImage(day5.getImages().get(i).getUrl(), bac5[i], BitmapHelp.getDsiPlayOption(context, R.color.base_empty_cloor));
                                    }
                                }
                            } else {
                                xcxx_day_5.setVisibility(View.GONE);
                            }
                        } else {
                            daydayday.setVisibility(View.GONE);
                        }

                    }

                } catch (Exception e) {
                    // Any failure while building the screen shows the inherited dialog with a
                    // retry-later message instead of closing the screen.
                    e.printStackTrace();
                    dialog.setModel(0);
                    dialog.setMessage("数据获取失败，请稍后再试");
                    dialog.show();
                }
                break;

            case LIKE:
                // Raises the shared static flag before the local toggle.
                Constant.needUpdateLikeList = true;
                // The icon and state flip from whatever isLike was before this response.
                // doLikeEvent chose delete or create from that same value, so the toggle mirrors
                // the request that was sent.
                if ("1".equals(isLike)) {
                    like.setImageResource(R.drawable.unlove_new);
                    Toast.makeText(this, "我仍然喜欢你", Toast.LENGTH_LONG).show();
                    isLike = "0";
                } else {
                    like.setImageResource(R.drawable.love_new);
                    Toast.makeText(this, "我也喜欢你", Toast.LENGTH_LONG).show();
                    isLike = "1";
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the plan section from day one only: the first activity time's range, title,
     * description and icon.
     */
    private void setPlan(List<PlanDetail.Trips.PlanDay> listPlan) {
        // 全天行程 全天安排
        plan_content.setText(listPlan.get(0).getBright_spot());
        // The bright spot is set and then hidden at once, so this text is not shown.
        plan_content.setVisibility(View.GONE);

        List<PlanDetail.Trips.PlanDay.ActivityTime> activityTimelist = listPlan
                .get(0).getActivityTime();
        // A day with activity times shows the first one; a day without hides both the row and the
        // whole plan section.
        if (activityTimelist != null && activityTimelist.size() > 0) {
            PlanDetail.Trips.PlanDay.ActivityTime activityTime = listPlan.get(0).getActivityTime().get(0);
            // The range joins the two times with a hyphen, e.g. "08:00" and "10:00" give
            // "08:00-10:00".
            plan_time.setText(activityTime.getBegin_time() + "-"
                    + activityTime.getEnd_time());
            plan_time_title.setText(activityTime.getTitle());
            plan_des.setText(activityTime.getDescription());
            ImageLoader.getInstance().displayImage(activityTime.getIcon(),
                    plan_icon,
                    BitmapUtil.getDisplayImageOptions(R.drawable.v_default_plan));
        } else {
            rel_plan.setVisibility(View.GONE);
            detail_plan.setVisibility(View.GONE);
        }
    }

    /**
     * Feature description saved by setMark and passed to the web screen by doTese.
     */
    private String des;

    /**
     * Sizes the feature banner, then loads its image and replaces it with a rounded-corner copy
     * once loading finishes.
     */
    private void setMark(NewProductDetail.Market_Info market_Info) {
        des = market_Info.getDesc();
        Log.i("aaaaa", ";;" + des);
        // Screen width minus two 15 dp margins, divided by 5 and then times 2 in integer
        // arithmetic. With a 1080 px screen and 45 px for 15 dp: (1080 - 90) / 5 * 2 = 198 * 2 =
        // 396.
        comment_img.getLayoutParams().height = (Constant.screenW - CommonUtils.dp2px(this, 15) * 2) / 5 * 2;
        product_more.getLayoutParams().height = (Constant.screenW - CommonUtils.dp2px(this, 15) * 2) / 5 * 2;

        // Passing -1 to getDisplayImageOptions selects no placeholder resource; the listener does
        // the rounding after the load.
        ImageLoader.getInstance().displayImage(market_Info.getImage().getUrl(),
                comment_img,
                BitmapUtil.getDisplayImageOptions(-1),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // Only a non-null loaded bitmap is rounded; a failed or cancelled load
                        // leaves the view as the loader left it.
                        if (loadedImage != null) {
                            try {
                                ImageView imageViewByTag = (ImageView) view;
                                imageViewByTag.setImageBitmap(loadedImage);
                                // The drawing cache holds what the view currently draws, so the
                                // copy below matches the displayed, scaled image.
                                imageViewByTag.setDrawingCacheEnabled(true);

                                // Copies the cache so the bitmap stays usable after the cache is
                                // disabled below.
                                Bitmap sbmp = Bitmap
                                        .createBitmap(imageViewByTag.getDrawingCache());
                                imageViewByTag.setImageBitmap(BitmapUtil
                                        .toRoundCorner(sbmp, 8));
                                // The cache is turned off after copying, and the copy is recycled
                                // once the rounded version is set; exceptions here are only
                                // printed.
                                imageViewByTag.setDrawingCacheEnabled(false);
                                if (sbmp != null) {
                                    sbmp.recycle();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    /**
     * Opens the product-feature web screen with the saved description under the "context" key; des
     * is null before setMark runs.
     */
    @OnClick(R.id.product_more)
    public void doTese(View v) {
        NortarexStatistics.onEvent(context, "productdetails_feature_more_click");
        Intent intent = new Intent(context, ProductWebActivity.class);
        intent.putExtra("title", "产品特色");
        intent.putExtra("context", des);
        Log.i("detailactivity", "detailactivity" + des);
        startActivity(intent);
    }

    @OnClick(R.id.about_leader_tel)
    public void doPhone(View v) {
        // Dials the number stored in the clicked view's tag, which onSuccess sets on
        // about_leader_tel.
        CommonUtils.callNumber(DetailActivity.this, (String) v.getTag());
    }

    /**
     * Opens the plan detail screen with only the product id, and only when the id is non-empty.
     */
    @OnClick(R.id.plan_more)
    public void doPlan(View v) {
        if (!TextUtils.isEmpty(productID)) {
            NortarexStatistics.onEvent(context, "productdetails_travelinfo_more_click");
            Intent intent = new Intent(context, MyPlanDetailActivity.class);
            intent.putExtra("product_id", productID);
            startActivity(intent);
        }
    }

    /**
     * Opens the full about text; the click does nothing until a non-empty activity text has been
     * received.
     */
    @OnClick(R.id.about_more)
    public void doMore(View v) {
        if (!TextUtils.isEmpty(activity_info)) {
            NortarexStatistics.onEvent(context, "productdetails_aboutaction_more_click");
            Intent intent = new Intent(context, ProductTextActivity.class);
            intent.putExtra("title", "关于活动");
            intent.putExtra("context", activity_info);
            startActivity(intent);
        }

    }

    /**
     * Shows the first comment's star rating, text, nickname, time and avatar, plus the total
     * count. onSuccess calls it only for a non-empty list.
     */
    private void setComment(NewProductDetail.MyComment myComment) {
        itemCount = myComment.getPage().getItemCount();

        // Rating comes from the first comment only; the rest are shown on the comment list screen.
        comment_num.setRating(Float.valueOf(myComment.getList().get(0)
                .getStar()));
        comment_content.setText(myComment.getList().get(0)
                .getDetail());

        name_content.setText(myComment.getList().get(0).getNickname());
        time_content.setText(myComment.getList().get(0).getCreate_time());

        // Title shows the total from the page info, e.g. "12" in parentheses.
        comment_title.setText("用户评价(" + myComment.getPage()
                .getItemCount() + ")");
        ImageLoader.getInstance().displayImage(
                myComment.getList().get(0)
                        .getAvatar_url(),
                comment_icon,
                BitmapUtil
                        .getDisplayImageOptions(R.drawable.v_default_head_icon));

        // A total of exactly "1" hides the "more" link because the single comment is already
        // shown; any other count shows it.
        if (itemCount.equals("1")) {
            comment_more.setVisibility(View.GONE);
        } else {
            comment_more.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the failure text from the base class as a long toast, for either request code.
     */
    @Override
    protected void onFailure(String result, int where) {
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

    /**
     * 点击返回
     */
    @OnClick(R.id.backBtn)
    public void doBack(View v) {
        // finish() only schedules the close, so the extra event below still runs for products
        // whose type is "activity_trip".
        NortarexStatistics.onEvent(this, "productdetails_back_click");
        finish();
        if (productDetail != null && "activity_trip".equals(productDetail.getProduct_type())) {
            NortarexStatistics.onEvent(this, "touristarounddetails_back_click");
        }
    }

    /**
     * 产品分享
     */
    @OnClick(R.id.productShare)
    public void productShare(View v) {
        // Logs the click, then shares through clickShare.
        NortarexStatistics.onEvent(context, "productdetails_share_click");
        clickShare();
    }


    /**
     * Opens the share sheet when share data was received, and logs an event that depends on the
     * product type.
     */
    private void clickShare() {
        // Without share data the click opens nothing, but the type event below is still logged.
        if (shareBean != null) {
            ShareUtil.showShare(this, shareBean.getName(), shareBean.getDesc(), shareBean.getThumb(), shareBean.getApp_link());
        }
        if (productDetail != null) {

            if ("activity_trip".equals(productDetail.getProduct_type())) {
                NortarexStatistics.onEvent(this, "activitydetails_share_click");
            } else {
                NortarexStatistics.onEvent(this, "touristdetails_share_click");
            }
        }
    }

    /**
     * 喜欢，收藏产品
     */
    @OnClick(R.id.productLike)
    public void productLike(View v) {
        // Statistics are logged whether the like request is sent or the login screen opens.
        clickLike();
        NortarexStatistics.onEvent(context, "productdetails_like_click");
        if (productDetail != null) {
            if ("activity_trip".equals(productDetail.getProduct_type())) {
                NortarexStatistics.onEvent(this, "activitydetails_like_click");
            } else {
                NortarexStatistics.onEvent(this, "touristdetails_like_click");
            }
        }
    }

    /**
     * 收藏活动
     */
    private void clickLike() {
        // The user is read before the login check but is only used when the check passes.
        UserEntity user = SharePrenceUtil.getUserEntity(this);
        if (SharePrenceUtil.isLogin(this)) {
            doLikeEvent(user);
        } else {
            // When not logged in, the shared needUpdateLike flag is set and the login screen
            // opens; no favourite request is sent on this path.
            Constant.needUpdateLike = true;
            Intent login = new Intent(this, LoginActivity.class);
            startActivity(login);
        }

    }

    /**
     * Sends delete when the product is currently liked and create otherwise, both under the LIKE
     * code so the response toggles the state in onSuccess.
     */
    private void doLikeEvent(UserEntity user) {
        if ("1".equals(isLike)) {
            // Delete carries fav_type "0", create carries "1"; both send the product id as
            // model_id with model "product".
            setBodyParams(
                    new String[]{"model_id", "fav_type", "model",
                            "session"},
                    new String[]{productID, "0",
                            "product", user.getSession()});
            sendConnection(
                    HttpRequest.HttpMethod.POST,
                    Constant.BASE_URL,
                    new String[]{"method"},
                    new String[]{"ranger.userFavorites.delete"},
                    LIKE, true, false);
        } else {
            setBodyParams(
                    new String[]{"model_id", "fav_type", "model",
                            "session"},
                    new String[]{productID, "1",
                            "product", user.getSession()});
            sendConnection(
                    HttpRequest.HttpMethod.POST,
                    Constant.BASE_URL,
                    new String[]{"method"},
                    new String[]{"ranger.userFavorites.create"},
                    LIKE, true, false);
        }
    }

    /**
     * 点击下一步
     */
    @OnClick(R.id.nextBtn)
    public void doNext1(View v) {
        // A logged-in user goes straight to TravelSelectActivity with the product id. Otherwise
        // login is opened with the name of that activity as its forward target; the event is
        // logged in both cases.
        if (SharePrenceUtil.isLogin(context)) {
            Intent intent = new Intent(this, TravelSelectActivity.class);
            intent.putExtra("product_id", productID);
            startActivity(intent);
        } else {
            // The target is given as the app's package name followed by a fixed class path, not as
            // a Class object.
            logIn(context.getPackageName() + ".activity.order.TravelSelectActivity");
        }
        NortarexStatistics.onEvent(this, "productdetails_booking_click");
    }


    /**
     * 登录
     *
     * @param activity
     */
    private void logIn(String activity) {
        // Passes the forward target and the product id to the login screen under "forward_key" and
        // "paramer".
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("forward_key", activity);
        intent.putExtra("paramer", productID);
        startActivity(intent);
    }


    /**
     * Builds one dot per gallery image and the pager adapter, then links dot colours to page
     * changes.
     */
    private void initData(List<NewProductDetail.Gallery> listGallery) {
        // 初始化小圆点
        IndexDotLayout.removeAllViews();
        // Dot 0 starts selected, so the listener's previous position is reset to match on every
        // rebuild.
        oldPosition = 0;

        // Dot size and margins come from dimension resources, cast to whole pixels.
        int dotSize = (int) getResources().getDimension(R.dimen.dotSize);
        int dotPadding = (int) getResources().getDimension(R.dimen.dotMargin);

        for (int i = 0; i < listGallery.size(); i++) {
            View view = new View(context);
            LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
                    dotSize, dotSize);
            // The first dot gets the drawable that onPageSelected uses for the selected page; all
            // others get the unselected one.
            if (i == 0) {
                view.setBackgroundResource(R.drawable.categorize_next_shape);
            } else {
                view.setBackgroundResource(R.drawable.categorize_current_shape);
            }
            par.leftMargin = dotPadding;
            par.rightMargin = dotPadding;
            view.setLayoutParams(par);
            IndexDotLayout.addView(view);
        }
        // A single image hides the dot row, since there is nothing to switch between.
        if (listGallery.size() == 1) {
            IndexDotLayout.setVisibility(View.GONE);
        } else {
            IndexDotLayout.setVisibility(View.VISIBLE);
        }

        indexAdapter = new IndexAdapter<>(this, listGallery);
        indexHeadVp.setAdapter(indexAdapter);
        // The listener moves the selected drawable from the old dot to the new one. Going from
        // page 0 to page 2 restyles dot 0 as unselected and dot 2 as selected, then stores 2.
        indexHeadVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // getChildAt reads the dot at the pager's position, so dot indexes follow page
                // indexes one to one.
                IndexDotLayout.getChildAt(oldPosition).setBackgroundResource(
                        R.drawable.categorize_current_shape);
                IndexDotLayout.getChildAt(position).setBackgroundResource(
                        R.drawable.categorize_next_shape);
                oldPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts auto-scroll once the adapter is set; onPause and onResume then stop and restart
        // it.
        indexHeadVp.startAutoScroll();
    }

    /**
     * 用户评论
     */
    @OnClick(R.id.comment_more)
    public void doUserComment(View v) {
        // Opens the comment list with the total count from setComment; itemCount is null if no
        // comments were received.
        NortarexStatistics.onEvent(this, "productdetails_usercomments_more_click");
        Intent intent = new Intent(context, ProductCommentListActivity.class);
        intent.putExtra("ITEMCOUNT", itemCount);
        startActivity(intent);
    }

    /**
     * Scroll offset saved when the trip panel expands and restored when it collapses.
     */
    int locationzk;

    @OnClick(R.id.plan_zk)
    public void doPlanZK(View v) {
        // Expanding swaps the summary panel for the expanded one and records the current scroll
        // offset.
        detail_xc.setVisibility(View.GONE);
        detail_xxcc.setVisibility(View.VISIBLE);
        locationzk = moveScrollView.getScrollY();
    }

    @OnClick(R.id.plan_sq)
    public void doPlanSQ(View v) {
        detail_xc.setVisibility(View.VISIBLE);
        detail_xxcc.setVisibility(View.GONE);
        // Collapsing swaps the panels back and returns to the offset saved by doPlanZK, so the
        // user lands where the expand began.
        moveScrollView.scrollTo(0, locationzk);
    }

    /**
     * Opens the plan detail screen with the contact action, phone and sign from the response.
     * Empty or null action and phone become "", and the sign is passed as received.
     */
    @OnClick(R.id.plan_more)
    public void doPlanDetail(View v) {
        Intent intent = new Intent(context, MyPlanDetailActivity.class);
        intent.putExtra("schema_action", TextUtils.isEmpty(productDetail.getContact_guide_schema_action()) ? "" : productDetail.getContact_guide_schema_action());
        intent.putExtra("tel", TextUtils.isEmpty(productDetail.getConnect_tel()) ? "" : productDetail.getConnect_tel());
        intent.putExtra("sign", productDetail.getConnect_sign());
        intent.putExtra("product_id", productID);
        startActivity(intent);
    }

    /**
     * 报名参团人员列表
     */
    @OnClick(R.id.about_leader)
    public void doActiveOutlineMember(View v) {
        // The list screen opens only when the traveller list was received; the statistics event
        // below is logged on every click.
        if (travellerList != null) {
            Intent intent = new Intent(context, ApplyerListActivity.class);
            intent.putExtra("list", (ArrayList<Traveller>) travellerList);
            startActivity(intent);
        }
        NortarexStatistics.onEvent(context, "productdetails_aboutleader_applications_click");
    }
}
