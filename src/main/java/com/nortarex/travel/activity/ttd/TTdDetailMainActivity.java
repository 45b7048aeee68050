/*
 * Shows the details of one place to visit, such as an attraction, lodging or restaurant, named by
 * the id, type, title and coordinates in the launching Intent. setupData wires the listeners and
 * sends two requests: the detail itself and a five-item nearby list. onSuccess routes each
 * response by its request code to fill the picture pager, the text rows and the two grids. Like
 * and been-here toggles go through the network, and isLike and isBeen flip only when the server
 * answers; a logged-out user is sent to login, and global Constant flags carry the pending action
 * back to onResume. A task started in onStart and shut down in onStop moves the pager on every
 * five seconds through a Handler.
 */
package com.nortarex.travel.activity.ttd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.SmartBarTools;
import com.nortarex.travel.activity.ShowBigpicActivity;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.ttd.Category;
import com.nortarex.travel.entity.ttd.TTdInfo;
import com.nortarex.travel.entity.ttd.TTdNearList;
import com.nortarex.travel.entity.user.ShareEntity;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.jsonparse.ShareEntityJsonParse;
import com.nortarex.travel.jsonparse.TTdJsonParse;
import com.nortarex.travel.util.BitmapHelp;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ShareUtil;
import com.nortarex.travel.util.UrlUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩乐详情页
 */
public class TTdDetailMainActivity extends NetWorkActivity implements SmartBarTools.SmartBarClickListener {

    /**
     * Request codes passed to sendConnection and handed back as `where` in onSuccess. LIKE,
     * IS_BEEN and SHARE are also the smart bar item ids, so smartBarItemClick switches on the same
     * values.
     */
    private static final int MAIN_VIEW = 1;
    private static final int NEAR_LIST = 2;
    private static final int LIKE = 3;
    private static final int SHARE = 4;
    private static final int IS_BEEN = 5;
    /**
     * Made visible when the nearby list comes back empty, with noDataText set to a fixed message;
     * hidden again when the list has items.
     */
    @ViewInject(R.id.no_data)
    private View noDataLayout;
    @ViewInject(R.id.like_tip)
    private TextView noDataText;
    @ViewInject(R.id.scroll_layout)
    private ScrollView scrollView;
    /**
     * Hidden as soon as the detail response is handled and never shown again in this class.
     */
    @ViewInject(R.id.over_tag_layout)
    private View overTagLayout;
    /**
     * Shown together with the description panel and hidden whenever that panel closes.
     */
    @ViewInject(R.id.over_layout)
    private View overLayout;
    @ViewInject(R.id.ttd_detail_category)
    private TextView ttdDeatilCategory;
    @ViewInject(R.id.ttd_detail_leve)
    private TextView ttdDeatilLeve;
    @ViewInject(R.id.ttd_detail_name)
    private TextView ttdDeatilName;
    /**
     * Its height is set in setupData to five eighths of the screen width, and ScrollTask advances
     * it automatically.
     */
    @ViewInject(R.id.pic_vp)
    private ViewPager mainPicVp;
    /**
     * Holds the page counter as "current/total"; for example, the second of four pictures reads
     * "2/4".
     */
    @ViewInject(R.id.pic_text)
    private TextView picText;
    @ViewInject(R.id.ttd_detail_locagtion_name)
    private TextView ttdDeatilLocationName;
    @ViewInject(R.id.ttd_detail_price)
    private TextView ttdDeatilPrice;
    @ViewInject(R.id.ttd_detail_telephone_number)
    private TextView ttdDeatilTelephoneNumber;
    @ViewInject(R.id.ttd_detail_desc)
    private TextView ttdDeatilDesc;
    @ViewInject(R.id.ttd_detail_telephone_layout)
    private LinearLayout ttdDeatilTelephoneLayou;
    @ViewInject(R.id.ttd_detail_gv)
    private GridView categoryGv;
    @ViewInject(R.id.ttd_detailnear_gv)
    private GridView ttdDetailGv;
    /**
     * Guide overlay that the detail response shows when the first-use flag is false; any touch on
     * it hides it.
     */
    @ViewInject(R.id.guild_layout)
    private View bigPicGuild;
    /**
     * Hidden when the smart bar is in use or when the nearby list is empty.
     */
    @ViewInject(R.id.detail_bottom_tag)
    private View bottomTag;
    @ViewInject(R.id.bottom_like)
    private ImageView likeView;
    @ViewInject(R.id.bottom_gohere)
    private ImageView botGoHere;
    @ViewInject(R.id.ttd_detail_location_layout)
    private LinearLayout ttdDeatilLocationLayout;
    /**
     * Hidden when the smart bar is displayed, because the smart bar then carries the like,
     * been-here and share actions.
     */
    @ViewInject(R.id.bottom_layout)
    private View bottomView;
    //当前玩乐详情ID
    private String currentId;
    //当前玩乐详情Type
    private String currentType;
    //当前玩乐详情Title
    private String currentTitle;
    //当前玩乐详情lon
    private String currentLon;
    //当前玩乐详情lat
    private String currentLat;
    /**
     * Parser for both the detail response and the nearby-list response.
     */
    private TTdJsonParse parse;
    private CategoryAdapter adapter;
    private TTdNearAdapter ttdNearAdapter;
    /**
     * Stays null until the MAIN_VIEW response is parsed. The map, dial, description, like and been
     * handlers check it, so taps before the load do nothing.
     */
    private TTdInfo info;
    private TextView popContext;
    private TextView popTitle;
    private View popView;
    private ImgAdapter imgAdapter;
    /**
     * True while the description panel is open; both close paths check it so the hide animation
     * runs only once per opening.
     */
    private boolean popWinShow;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Index of the page to show. onPageSelected writes it on the UI thread and ScrollTask writes
     * it on the executor thread; only the handler applies it to the pager.
     */
    private int currentItem;
    /**
     * True between ACTION_DOWN and ACTION_UP on the pager, so the timed scroll skips its turn
     * while a finger is down.
     */
    private boolean onTouchTrue;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * ScrollTask posts to it because the pager may be changed only from the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mainPicVp.setCurrentItem(currentItem);
        }
    };
    private SmartBarTools smartBar;
    /**
     * Cached share content. The first share tap fetches it; later taps reuse it without a request.
     */
    private ShareEntity shareBean;
    /**
     * 1 means the user has liked this place; any other value means not. The detail response seeds
     * it, each successful LIKE response flips it, and onResume can overwrite it from the global
     * status flags.
     */
    private int isLike;
    /**
     * Same rule as isLike for the been-here mark, driven by IS_BEEN responses.
     */
    private int isBeen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why it comes first. The
        // title bar is removed only when there is no smart bar.
        if (!Constant.hasSmartBar) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The extras are kept in fields because setupData sends id, type, lon and lat with its
        // requests, and the category grid reuses them.
        Intent intent = getIntent();
        currentId = intent.getStringExtra("id");
        currentType = intent.getStringExtra("type");
        currentTitle = intent.getStringExtra("title");
        currentLon = intent.getStringExtra("lon");
        currentLat = intent.getStringExtra("lat");
        setContentView(R.layout.activity_ttddetail_main);
    }

    @Override
    protected void setupData() {
        // Looks up the description panel first, so doClick can fill it once the detail arrives.
        initPopWindow();
        // The three arrays pair by index: LIKE uses the like icon, IS_BEEN the footprint icon and
        // SHARE the share icon.
        smartBar = new SmartBarTools(this, new int[]{LIKE, IS_BEEN, SHARE},
                new int[]{R.drawable.sns_like, R.drawable.sns_foot, R.drawable.sns_share},
                this);
        if (Constant.hasSmartBar) {
            smartBar.disPlaySmartBar();
            bottomView.setVisibility(View.GONE);
            bottomTag.setVisibility(View.GONE);
        }
        // Keeps a fixed 8:5 picture aspect; on a 1080 px wide screen the pager is 1080 * 5 / 8 =
        // 675 px tall.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewPager.LayoutParams.MATCH_PARENT, Constant.screenW * 5 / 8);
        mainPicVp.setLayoutParams(param);
        setText(true, "详情");
        setLeftIC(true, R.drawable.back_button);
        imgAdapter = new ImgAdapter();
        // Returns false, so the ViewPager still receives and handles the swipe; the listener only
        // records whether a finger is down.
        mainPicVp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onTouchTrue = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        onTouchTrue = false;
                        break;
                }
                return false;
            }
        });
        mainPicVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based and is added to 1 as a number before string
                // concatenation, so page index 1 of 4 reads "2/4".
                picText.setText(position + 1 + "/" + mainPicVp.getAdapter().getCount());
                // Lets the timed scroll continue from the page the user swiped to, instead of
                // jumping back.
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ttdDeatilLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    // Passes the loaded coordinates and name to the map screen, along with the
                    // needdPlan extra set to true.
                    Intent mapInt = new Intent(context, MapTTdLocationActivity.class);
                    mapInt.putExtra("lon", info.getLongitude());
                    mapInt.putExtra("lat", info.getLatitude());
                    mapInt.putExtra("name", info.getName());
                    mapInt.putExtra("needdPlan", true);
                    context.startActivity(mapInt);
                }
            }
        });
        ttdDeatilTelephoneLayou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (info != null) {
                    Intent callInt = new Intent();
                    callInt.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    callInt.setData(Uri.parse("tel:" + info.getTelephone()));
                    context.startActivity(callInt);
                }
            }
        });
        parse = new TTdJsonParse();
        adapter = new CategoryAdapter(this);
        // The categories are loaded before setItemSelect(currentType), so there are items for the
        // type to match.
        adapter.setDatas(getCategory());
        categoryGv.setAdapter(adapter);
        adapter.setItemSelect(currentType);
        // A quarter of the screen less 12 px, so four columns fit; on a 1080 px screen each column
        // is 258 px.
        categoryGv.setColumnWidth((Constant.screenW / 4) - 12);
        categoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reloads the nearby list for the tapped category around the same coordinates:
                // first page, five items, with the current id sent along. The same timestamp goes
                // into both "t" and the sign, so both must come from one currentM.
                Category category = (Category) parent.getAdapter().getItem(position);
                //附近列表
                long currentM = System.currentTimeMillis();
                context.sendConnection(Constant.BASE_URL,
                        new String[]{"c", "a", "lon", "lat", "type", "start", "limit", "id", "t", "sign"},
                        new String[]{"Ttd", "GetAroundTTDList", currentLon, currentLat, category.getId(),
                                "0", "5", currentId, currentM + "", ParamsUtil.getSign("Ttd", "GetAroundTTDList", currentM)},
                        NEAR_LIST, true);
                // The highlight moves at once, before the nearby response comes back.
                adapter.setItemSelect(position);
            }
        });
        ttdNearAdapter = new TTdNearAdapter(this);
        ttdDetailGv.setAdapter(ttdNearAdapter);
        ttdDetailGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TTdInfo bean = (TTdInfo) parent.getAdapter().getItem(position);
                // Opens a new instance of this same screen for the tapped nearby place, stacked on
                // top, with the same five extras that onCreate reads.
                Intent intent = new Intent(context, TTdDetailMainActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("type", bean.getType());
                intent.putExtra("title", bean.getName());
                intent.putExtra("lon", bean.getLongitude());
                intent.putExtra("lat", bean.getLatitude());
                startActivity(intent);
            }
        });
        // The user entity is read up front but used only in the logged-in branch.
        UserEntity userBean = SharePrenceUtil.getUserEntity(this);
        long currentM = System.currentTimeMillis();
        // When logged in, the request adds uid, so the response's is_like and is_been describe
        // this user.
        if (SharePrenceUtil.isLogin(this)) {
            context.sendConnection(Constant.BASE_URL,
                    new String[]{"c", "a", "id", "type", "uid", "t", "sign"},
                    new String[]{"Ttd", "GetTTDDetail", currentId, currentType, userBean.getEntity_id(), currentM + "", ParamsUtil.getSign("Ttd", "GetTTDDetail", currentM)},
                    MAIN_VIEW, true, true);
        } else {
            context.sendConnection(Constant.BASE_URL,
                    new String[]{"c", "a", "id", "type", "t", "sign"},
                    new String[]{"Ttd", "GetTTDDetail", currentId, currentType, currentM + "", ParamsUtil.getSign("Ttd", "GetTTDDetail", currentM)},
                    MAIN_VIEW, true, true);
        }
        //附近列表
        currentM = System.currentTimeMillis();
        context.sendConnection(Constant.BASE_URL,
                new String[]{"c", "a", "lon", "lat", "type", "start", "limit", "id", "t", "sign"},
                new String[]{"Ttd", "GetAroundTTDList", currentLon, currentLat, currentType,
                        "0", "5", currentId, currentM + "", ParamsUtil.getSign("Ttd", "GetAroundTTDList", currentM)},
                NEAR_LIST, true, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new executor is made on each onStart, because onStop shuts down the old one and a
        // shut-down executor accepts no tasks. The first step comes 5 seconds after start, then
        // one every 5 seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(
                new ScrollTask(), 5, 5, TimeUnit.SECONDS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageLoader.getInstance().resume();
        // These flags are set by clickLike or clickBeen when the user had to log in first. On
        // return, the deferred action is sent now if login succeeded, and the flags are cleared
        // either way so it runs once. A flag set on another screen (a product's like) finds this
        // detail not yet loaded and sends nothing.
        if (Constant.needUpdateLike) {
            // info must already be loaded, since the request needs its id and type; the current
            // isLike decides between RemoveLike and AddLike, as in clickLike.
            if (SharePrenceUtil.isLogin(this) && info != null) {
                UserEntity user = SharePrenceUtil.getUserEntity(this);
                if (isLike == 1) {
                    long currentM = System.currentTimeMillis();
                    context.sendConnection(Constant.BASE_URL,
                            new String[]{"c", "a", "ttd_id", "type", "is_fav", "uid", "token", "t", "sign"},
                            new String[]{"Collect", "RemoveLike", info.getId() + "", info.getType(), "1", user.getEntity_id(), user.getSession(), currentM + "", ParamsUtil.getSign("Collect", "RemoveLike", currentM)},
                            LIKE, true);
                } else {
                    long currentM = System.currentTimeMillis();
                    context.sendConnection(Constant.BASE_URL,
                            new String[]{"c", "a", "ttd_id", "type", "is_fav", "uid", "token", "t", "sign"},
                            new String[]{"Collect", "AddLike", info.getId() + "", info.getType(), "1", user.getEntity_id(), user.getSession(), currentM + "", ParamsUtil.getSign("Collect", "AddLike", currentM)},
                            LIKE, true);
                }
            }
            Constant.needUpdateLike = false;
            Constant.NEED_LOGIN = true;
        } else if (Constant.needUpdateHere) {
            // Same deferred path for the been-here mark, using is_fav "2" and the IS_BEEN request
            // code.
            if (SharePrenceUtil.isLogin(this) && info != null) {
                UserEntity userBean = SharePrenceUtil.getUserEntity(this);
                if (isBeen == 1) {
                    long currentM = System.currentTimeMillis();
                    context.sendConnection(Constant.BASE_URL,
                            new String[]{"c", "a", "ttd_id", "type", "is_fav", "uid", "token", "t", "sign"},
                            new String[]{"Collect", "RemoveLike", info.getId() + "", info.getType(), "2", userBean.getEntity_id(), userBean.getSession(), currentM + "", ParamsUtil.getSign("Collect", "RemoveLike", currentM)},
                            IS_BEEN, true);
                } else {
                    long currentM = System.currentTimeMillis();
                    context.sendConnection(Constant.BASE_URL,
                            new String[]{"c", "a", "ttd_id", "type", "is_fav", "uid", "token", "t", "sign"},
                            new String[]{"Collect", "AddLike", info.getId() + "", info.getType(), "2", userBean.getEntity_id(), userBean.getSession(), currentM + "", ParamsUtil.getSign("Collect", "AddLike", currentM)},
                            IS_BEEN, true);
                }
            }
            Constant.needUpdateHere = false;
            Constant.NEED_LOGIN = true;
        }
        // Global status flags let another screen report a like change. The icons and isLike are
        // synced here and the flag is reset so the change applies once.
        if (Constant.likeStatusAdd) {
            smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like_sel);
            likeView.setImageResource(R.drawable.sns_like_sel);
            Constant.likeStatusAdd = false;
            isLike = 1;
        } else if (Constant.likeStatusRemove) {
            smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like);
            likeView.setImageResource(R.drawable.sns_like);
            Constant.likeStatusRemove = false;
            isLike = 0;
        }
        // Same sync for the been-here mark, driven by the beenStatusAdd and beenStatusRemove
        // flags.
        if (Constant.beenStatusAdd) {
            smartBar.setSmartItemIcon(IS_BEEN, R.drawable.sns_foot_sel);
            botGoHere.setImageResource(R.drawable.sns_foot_sel);
            Constant.beenStatusAdd = false;
            isBeen = 1;
        } else if (Constant.beenStatusRemove) {
            smartBar.setSmartItemIcon(IS_BEEN, R.drawable.sns_foot);
            botGoHere.setImageResource(R.drawable.sns_foot);
            Constant.beenStatusRemove = false;
            isBeen = 0;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops further timed scrolls while the screen is hidden; onStart builds a fresh executor
        // on return.
        scheduledExecutorService.shutdown();
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        // Dispatches on the request code given when each request was sent; unknown codes are
        // ignored.
        switch (where) {
            case NEAR_LIST:
                if (result.has("data")) {
                    try {
                        result = new JSONObject("{\"act_list\":[],\"list\":[],\"total\":0}");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The nearby list drives the whole bottom section: an empty list shows the no-data
                // message and hides the section tag, and a non-empty one does the reverse.
                TTdNearList nearList = parse.getTTdNearList(result);
                List<TTdInfo> nearTTdList = nearList.getNearTTdList();
                if (nearTTdList.isEmpty()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    bottomTag.setVisibility(View.GONE);
                    noDataText.setText("暂时没有周边数据哦！");
                } else {
                    bottomTag.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                }
                ttdNearAdapter.setDatas(nearTTdList);
                break;
            case MAIN_VIEW:
                // The guide shows only when getFirstUsed returns false for this screen's key.
                boolean isFirst = SharePrenceUtil.getFirstUsed(this, "ttdDetailMainActivity");
                if (!isFirst) {
                    bigPicGuild.setVisibility(View.VISIBLE);
                    bigPicGuild.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            bigPicGuild.setVisibility(View.GONE);
                            // Returns true so the dismissing touch is used up and does not reach
                            // the views underneath.
                            return true;
                        }
                    });
                } else {
                    bigPicGuild.setVisibility(View.GONE);
                }
                overTagLayout.setVisibility(View.GONE);
                info = parse.getTTdDetail(result);
                // Seeds the toggle state from the server, so the first tap sends the opposite
                // action.
                isLike = info.getIs_like();
                isBeen = info.getIs_been();
                if (isLike == 1) {
                    likeView.setImageResource(R.drawable.sns_like_sel);
                    smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like_sel);
                } else {
                    likeView.setImageResource(R.drawable.sns_like);
                    smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like);
                }
                if (isBeen == 1) {
                    botGoHere.setImageResource(R.drawable.sns_foot_sel);
                    smartBar.setSmartItemIcon(IS_BEEN, R.drawable.sns_foot_sel);
                } else {
                    botGoHere.setImageResource(R.drawable.sns_foot);
                    smartBar.setSmartItemIcon(IS_BEEN, R.drawable.sns_foot);
                }
                // Builds one full-size ImageView per thumbnail. The tag keeps its index, so a tap
                // can open the viewer at that picture.
                final List<String> thumbs = info.getThumbs();
                final List<ImageView> imgs = new ArrayList<ImageView>();
                for (int i = 0; i < thumbs.size(); i++) {
                    String url = thumbs.get(i);
                    final ImageView image = new ImageView(this);
                    image.setTag(i);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader.getInstance().displayImage(url,
                            image, BitmapUtil.getDisplayImageOptions(-1));
                    image.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Passes the full thumbnail list, the tapped index and the current
                            // like and been state, so the viewer opens on the same picture.
                            ArrayList<String> thumbs = (ArrayList<String>) info.getThumbs();
                            Intent intent = new Intent(mContext, ShowBigpicActivity.class);
                            intent.putStringArrayListExtra("thums", thumbs);
                            intent.putExtra("currentPosition", (Integer) image.getTag());
                            intent.putExtra("name", info.getName());
                            intent.putExtra("id", info.getId());
                            intent.putExtra("type", info.getType());
                            intent.putExtra("isLike", isLike);
                            intent.putExtra("isBeen", isBeen);
                            mContext.startActivity(intent);
                        }
                    });
                    imgs.add(image);
                }
                // The adapter replaces its list with these views before it is attached, so the
                // pager starts at the first picture.
                imgAdapter.setDatas(imgs);
                mainPicVp.setAdapter(imgAdapter);
                // Asks the scroll view to treat the pager as the focused child, which positions
                // the scroll on the picture area.
                scrollView.requestChildFocus(mainPicVp, mainPicVp);
                picText.setText("1/" + imgs.size());
                ttdDeatilName.setText(info.getName());
                setTtdMessageByType(info);
                ttdDeatilLocationName.setText(info.getAddress());
                // Hides the phone row when the number is an empty string; otherwise the row shows
                // the number after a fixed label.
                if ("".equals(info.getTelephone())) {
                    ttdDeatilTelephoneLayou.setVisibility(View.GONE);
                } else {
                    ttdDeatilTelephoneNumber.setText("联系电话：" + info.getTelephone());
                }
                ttdDeatilDesc.setText(info.getDesc());
                break;
            case LIKE:
                // Set after every successful LIKE response, in either direction.
                Constant.needUpdateLikeList = true;
                // A success means the server applied the action that was sent, which was chosen
                // from the current isLike, so the state flips. For example, isLike 1 sends
                // RemoveLike; on success the plain icon is shown and isLike becomes 0.
                if (isLike == 1) {
                    likeView.setImageResource(R.drawable.sns_like);
                    smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like);
                    Toast.makeText(this, "我仍然喜欢你", Toast.LENGTH_LONG).show();
                    isLike = 0;
                } else {
                    smartBar.setSmartItemIcon(LIKE, R.drawable.sns_like_sel);
                    likeView.setImageResource(R.drawable.sns_like_sel);
                    Toast.makeText(this, "我也喜欢你", Toast.LENGTH_LONG).show();
                    isLike = 1;
                }
                break;
            case IS_BEEN:
                // Same flip for the been-here mark: isBeen 0 sends AddLike with is_fav "2"; on
                // success the selected footprint icon is shown and isBeen becomes 1.
                if (isBeen == 1) {
                    botGoHere.setImageResource(R.drawable.sns_foot);
                    smartBar.setSmartItemIcon(IS_BEEN, R.drawable.sns_foot);
                    Toast.makeText(this, "没去过", Toast.LENGTH_LONG).show();
                    isBeen = 0;
                } else {
                    botGoHere.setImageResource(R.drawable.sns_foot_sel);
                    smartBar.setSmartItemIcon(IS_BEEN, R.drawable.sns_foot_sel);
                    Toast.makeText(this, "去过", Toast.LENGTH_LONG).show();
                    isBeen = 1;
                }
                break;
            case SHARE:
                // Caches the parsed share data in shareBean, so later share taps skip the request,
                // then opens the share sheet.
                shareBean = ShareEntityJsonParse.getShareData(result);
                ShareUtil.showShare(this, shareBean.getName(), shareBean.getDesc(), shareBean.getThumb(), shareBean.getApp_link());
                break;
            default:
                break;
        }
    }

    /**
     * Chooses labels for the level, open-time and price rows by the place's type. Each row is
     * hidden when its value is null or blank after trim. A type matching none of the nine ids
     * leaves all three rows as laid out. Example: type "jingdian" with price "50" shows
     * "门票信息：¥50／人", while "canyin" with the same price uses the 人均消费 label.
     */
    private void setTtdMessageByType(TTdInfo info) {
        if ("jingdian".equals(info.getType())) {
            //level 景点：等级
            if (info.getLevel() == null || "".equals(info.getLevel().trim())) {
                ttdDeatilLeve.setVisibility(View.GONE);
            } else {
                ttdDeatilLeve.setText("等级：" + info.getLevel());
            }
            //open_time 景点：营业时间
            if (info.getOpen_time() == null || "".equals(info.getOpen_time().trim())) {
                ttdDeatilCategory.setVisibility(View.GONE);
            } else {
                ttdDeatilCategory.setText("营业时间：" + info.getOpen_time());
            }
            //price 景点：门票信息
            if (info.getPrice() == null || "".equals(info.getPrice().trim())) {
                ttdDeatilPrice.setVisibility(View.GONE);
            } else {
                ttdDeatilPrice.setText("门票信息：¥" + info.getPrice() + "／人");
            }
        } else if ("zhusu".equals(info.getType())) {
            //住宿 ：星级
            if (info.getLevel() == null || "".equals(info.getLevel().trim())) {
                ttdDeatilLeve.setVisibility(View.GONE);
            } else {
                ttdDeatilLeve.setText("星级：" + info.getLevel());
            }
            //open_time  住宿：营业时间
            if (info.getOpen_time() == null || "".equals(info.getOpen_time().trim())) {
                ttdDeatilCategory.setVisibility(View.GONE);
            } else {
                ttdDeatilCategory.setText("营业时间：" + info.getOpen_time());
            }
            //price  住宿：人均消费
            if (info.getPrice() == null || "".equals(info.getPrice().trim())) {
                ttdDeatilPrice.setVisibility(View.GONE);
            } else {
                ttdDeatilPrice.setText("人均消费：¥" + info.getPrice() + "／人");
            }
        } else if ("canyin".equals(info.getType())) {
            //餐饮 ：等级
            if (info.getLevel() == null || "".equals(info.getLevel().trim())) {
                ttdDeatilLeve.setVisibility(View.GONE);
            } else {
                ttdDeatilLeve.setText("等级：" + info.getLevel());
            }
            //open_time  餐饮：营业时间
            if (info.getOpen_time() == null || "".equals(info.getOpen_time().trim())) {
                ttdDeatilCategory.setVisibility(View.GONE);
            } else {
                ttdDeatilCategory.setText("营业时间：" + info.getOpen_time());
            }
            //price  餐饮：人均消费
            if (info.getPrice() == null || "".equals(info.getPrice().trim())) {
                ttdDeatilPrice.setVisibility(View.GONE);
            } else {
                ttdDeatilPrice.setText("人均消费：¥" + info.getPrice() + "／人");
            }
        } else if ("gouwu".equals(info.getType())) {
            //购物 ：星级
            if (info.getLevel() == null || "".equals(info.getLevel().trim())) {
                ttdDeatilLeve.setVisibility(View.GONE);
            } else {
                ttdDeatilLeve.setText("星级：" + info.getLevel());
            }
            //open_time  购物：营业时间
            if (info.getOpen_time() == null || "".equals(info.getOpen_time().trim())) {
                ttdDeatilCategory.setVisibility(View.GONE);
            } else {
                ttdDeatilCategory.setText("营业时间：" + info.getOpen_time());
            }
            //price  购物：人均消费
            if (info.getPrice() == null || "".equals(info.getPrice().trim())) {
                ttdDeatilPrice.setVisibility(View.GONE);
            } else {
                ttdDeatilPrice.setText("人均消费：¥" + info.getPrice() + "／人");
            }
        } else if ("jiaotong".equals(info.getType())) {
            //交通  ：方式
            if (info.getLevel() == null || "".equals(info.getLevel().trim())) {
                ttdDeatilLeve.setVisibility(View.GONE);
            } else {
                ttdDeatilLeve.setText("方式：" + info.getClass_name());
            }
            //open_time  交通：营业时间
            if (info.getOpen_time() == null || "".equals(info.getOpen_time().trim())) {
                ttdDeatilCategory.setVisibility(View.GONE);
            } else {
                ttdDeatilCategory.setText("营业时间：" + info.getOpen_time());
            }
            //price  交通：人均消费
            if (info.getPrice() == null || "".equals(info.getPrice().trim())) {
                ttdDeatilPrice.setVisibility(View.GONE);
            } else {
                ttdDeatilPrice.setText("人均消费：¥" + info.getPrice() + "／人");
            }
        } else if ("yeshenghuo".equals(info.getType())) {
            //夜生活 ：星级
            if (info.getLevel() == null || "".equals(info.getLevel().trim())) {
                ttdDeatilLeve.setVisibility(View.GONE);
            } else {
                ttdDeatilLeve.setText("星级：" + info.getLevel());
            }
            //open_time  夜生活：营业时间
            if (info.getOpen_time() == null || "".equals(info.getOpen_time().trim())) {
                ttdDeatilCategory.setVisibility(View.GONE);
            } else {
                ttdDeatilCategory.setText("营业时间：" + info.getOpen_time());
            }
            //price  夜生活：人均消费
            if (info.getPrice() == null || "".equals(info.getPrice().trim())) {
                ttdDeatilPrice.setVisibility(View.GONE);
            } else {
                ttdDeatilPrice.setText("人均消费：¥" + info.getPrice() + "／人");
            }
        } else if ("huodongshijian".equals(info.getType())) {
            //活动事件 ：星级
            if (info.getLevel() == null || "".equals(info.getLevel().trim())) {
                ttdDeatilLeve.setVisibility(View.GONE);
            } else {
                ttdDeatilLeve.setText("星级：" + info.getLevel());
            }
            //open_time  活动事件：营业时间
            if (info.getOpen_time() == null || "".equals(info.getOpen_time().trim())) {
                ttdDeatilCategory.setVisibility(View.GONE);
            } else {
                ttdDeatilCategory.setText("营业时间：" + info.getOpen_time());
            }
            //price  活动事件：人均消费
            if (info.getPrice() == null || "".equals(info.getPrice().trim())) {
                ttdDeatilPrice.setVisibility(View.GONE);
            } else {
                ttdDeatilPrice.setText("人均消费：¥" + info.getPrice() + "／人");
            }
        } else if ("lishiwenhua".equals(info.getType())) {
            //历史文化  ：类型
            if (info.getLevel() == null || "".equals(info.getLevel().trim())) {
                ttdDeatilLeve.setVisibility(View.GONE);
            } else {
                ttdDeatilLeve.setText("类型：" + info.getLevel());
            }
            //open_time  历史文化：营业时间
            if (info.getOpen_time() == null || "".equals(info.getOpen_time().trim())) {
                ttdDeatilCategory.setVisibility(View.GONE);
            } else {
                ttdDeatilCategory.setText("营业时间：" + info.getOpen_time());
            }
            //price  历史文化：人均消费
            if (info.getPrice() == null || "".equals(info.getPrice().trim())) {
                ttdDeatilPrice.setVisibility(View.GONE);
            } else {
                ttdDeatilPrice.setText("人均消费：¥" + info.getPrice() + "／人");
            }
        } else if ("minsucunzhai".equals(info.getType())) {
            //民宿村寨  ：类型
            if (info.getLevel() == null || "".equals(info.getLevel().trim())) {
                ttdDeatilLeve.setVisibility(View.GONE);
            } else {
                ttdDeatilLeve.setText("类型：" + info.getLevel());
            }
            //open_time  民宿村寨：营业时间
            if (info.getOpen_time() == null || "".equals(info.getOpen_time().trim())) {
                ttdDeatilCategory.setVisibility(View.GONE);
            } else {
                ttdDeatilCategory.setText("营业时间：" + info.getOpen_time());
            }
            //price  民宿村寨：人均消费
            if (info.getPrice() == null || "".equals(info.getPrice().trim())) {
                ttdDeatilPrice.setVisibility(View.GONE);
            } else {
                ttdDeatilPrice.setText("人均消费：¥" + info.getPrice() + "／人");
            }
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        // Every request code fails the same way: the failure text is shown as a long toast and no
        // view state changes.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.header_left)
    public void doBack(View view) {
        // Closes only this screen; detail screens opened from the nearby grid each close one at a
        // time.
        finish();
    }

    /**
     * Routes taps on the description row and the three bottom buttons by view id. The bottom
     * buttons share their handlers with the smart bar.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.ttd_detail_desc_layout:
                // The panel is filled from the loaded detail, so taps before the load do nothing.
                if (info != null) {
                    popTitle.setText(info.getName() + "详细内容");
                    popContext.setText(info.getDesc());
                    // Slides the panel up from one full panel height below its place to its final
                    // position over 300 ms.
                    Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
                    anim.setDuration(300);
                    popView.startAnimation(anim);
                    popView.setVisibility(View.VISIBLE);
                    overLayout.setVisibility(View.VISIBLE);
                    popWinShow = true;
                }
                break;
            case R.id.bottom_like:
                clickLike();
                break;
            case R.id.bottom_gohere:
                clickBeen();
                break;
            case R.id.bottom_share:
                clickShare();
                break;
        }
    }

    /**
     * Builds the nine fixed categories in grid order. Each id equals a type string checked in
     * setTtdMessageByType and sent as the type parameter, so the grid can select by type and
     * request the nearby list by id.
     */
    private List<Category> getCategory() {
        List<Category> list = new ArrayList<Category>();
        Category jingdian = new Category();
        jingdian.setName("景点");
        jingdian.setId("jingdian");
        list.add(jingdian);

        Category zhusu = new Category();
        zhusu.setName("住宿");
        zhusu.setId("zhusu");
        list.add(zhusu);

        Category canyin = new Category();
        canyin.setName("餐饮");
        canyin.setId("canyin");
        list.add(canyin);

        Category gouwu = new Category();
        gouwu.setName("购物");
        gouwu.setId("gouwu");
        list.add(gouwu);

        Category jiaotong = new Category();
        jiaotong.setName("交通");
        jiaotong.setId("jiaotong");
        list.add(jiaotong);

        Category yeshenghuo = new Category();
        yeshenghuo.setName("夜生活");
        yeshenghuo.setId("yeshenghuo");
        list.add(yeshenghuo);

        Category huodongshijian = new Category();
        huodongshijian.setName("活动事件");
        huodongshijian.setId("huodongshijian");
        list.add(huodongshijian);

        Category lishiwenhua = new Category();
        lishiwenhua.setName("历史文化");
        lishiwenhua.setId("lishiwenhua");
        list.add(lishiwenhua);

        Category minsucunzhai = new Category();
        minsucunzhai.setName("民俗村寨");
        minsucunzhai.setId("minsucunzhai");
        list.add(minsucunzhai);
        return list;
    }

    @Override
    public void smartBarItemClick(int where) {
        switch (where) {
            case LIKE:
                clickLike();
                break;
            case IS_BEEN:
                clickBeen();
                break;
            case SHARE:
                clickShare();
                break;
        }
    }

    /**
     * When logged in and loaded, sends RemoveLike or AddLike with is_fav "1", chosen from isLike;
     * the LIKE response then flips the state. When logged out, it sets needUpdateLike and opens
     * login, and onResume sends the request after the user returns.
     */
    private void clickLike() {
        UserEntity user = SharePrenceUtil.getUserEntity(this);
        if (SharePrenceUtil.isLogin(this)) {
            // Returns quietly before the detail loads, because the request needs info's id and
            // type.
            if (info == null) {
                return;
            }
            if (isLike == 1) {
                long currentM = System.currentTimeMillis();
                context.sendConnection(Constant.BASE_URL,
                        new String[]{"c", "a", "ttd_id", "type", "is_fav", "uid", "token", "t", "sign"},
                        new String[]{"Collect", "RemoveLike", info.getId() + "", info.getType(), "1", user.getEntity_id(), user.getSession(), currentM + "", ParamsUtil.getSign("Collect", "RemoveLike", currentM)},
                        LIKE, true);
            } else {
                long currentM = System.currentTimeMillis();
                context.sendConnection(Constant.BASE_URL,
                        new String[]{"c", "a", "ttd_id", "type", "is_fav", "uid", "token", "t", "sign"},
                        new String[]{"Collect", "AddLike", info.getId() + "", info.getType(), "1", user.getEntity_id(), user.getSession(), currentM + "", ParamsUtil.getSign("Collect", "AddLike", currentM)},
                        LIKE, true);
            }
        } else {
            Constant.needUpdateLike = true;
            Intent login = new Intent(this, LoginActivity.class);
            login.putExtra("go_to_login", true);
            startActivity(login);
        }
    }

    /**
     * Mirrors clickLike for the been-here mark: is_fav "2", the IS_BEEN request code, and
     * needUpdateHere as the deferred flag.
     */
    private void clickBeen() {
        UserEntity userBean = SharePrenceUtil.getUserEntity(this);
        if (SharePrenceUtil.isLogin(this)) {
            if (info == null) {
                return;
            }
            if (isBeen == 1) {
                long currentM = System.currentTimeMillis();
                context.sendConnection(Constant.BASE_URL,
                        new String[]{"c", "a", "ttd_id", "type", "is_fav", "uid", "token", "t", "sign"},
                        new String[]{"Collect", "RemoveLike", info.getId() + "", info.getType(), "2", userBean.getEntity_id(), userBean.getSession(), currentM + "", ParamsUtil.getSign("Collect", "RemoveLike", currentM)},
                        IS_BEEN, true);
            } else {
                long currentM = System.currentTimeMillis();
                context.sendConnection(Constant.BASE_URL,
                        new String[]{"c", "a", "ttd_id", "type", "is_fav", "uid", "token", "t", "sign"},
                        new String[]{"Collect", "AddLike", info.getId() + "", info.getType(), "2", userBean.getEntity_id(), userBean.getSession(), currentM + "", ParamsUtil.getSign("Collect", "AddLike", currentM)},
                        IS_BEEN, true);
            }
        } else {
            Constant.needUpdateHere = true;
            Intent login = new Intent(this, LoginActivity.class);
            login.putExtra("go_to_login", true);
            startActivity(login);
        }
    }

    /**
     * The first tap fetches the share content for the current id and type, and the SHARE response
     * opens the share sheet. Later taps show the cached content at once.
     */
    private void clickShare() {
        if (shareBean == null) {
            long currentM = System.currentTimeMillis();
            context.sendConnection(Constant.BASE_URL,
                    new String[]{"c", "a", "t", "sign", "id", "type"},
                    new String[]{"Collect", "ShareDesc", currentM + "", ParamsUtil.getSign("Collect", "ShareDesc", currentM), currentId, currentType},
                    SHARE, true);
        } else {
            ShareUtil.showShare(this, shareBean.getName(), shareBean.getDesc(), shareBean.getThumb(), shareBean.getApp_link());
        }
    }

    private void initPopWindow() {
        popView = findViewById(R.id.pop_layout);
        // Returning true swallows every touch on the panel, so taps inside it do not fall through
        // to the page beneath.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        popTitle = (TextView) popView.findViewById(R.id.prodictdetail_pop_title);
        ImageView btn = (ImageView) popView
                .findViewById(R.id.prodictdetail_pop_close);
        popContext = (TextView) popView
                .findViewById(R.id.prodictdetail_pop_context);
        View outView = popView.findViewById(R.id.prodictdetail_pop_outlayout);
        // The close button and the outer area both hide the panel with the same animation and
        // reset popWinShow.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWinShow) {
                    Animation anim = AnimationUtils.loadAnimation(
                            mContext, R.anim.hide_popwindow);
                    popView.startAnimation(anim);
                    overLayout.setVisibility(View.GONE);
                    popView.setVisibility(View.GONE);
                    popWinShow = false;
                }
            }
        });
        // Returns false, so the touch still goes on to other handlers after the panel is closed.
        outView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popWinShow) {
                    Animation anim = AnimationUtils.loadAnimation(
                            mContext, R.anim.hide_popwindow);
                    popView.startAnimation(anim);
                    popView.setVisibility(View.GONE);
                    overLayout.setVisibility(View.GONE);
                    popWinShow = false;
                }
                return false;
            }
        });
    }

    /**
     * Pages are the prebuilt ImageViews themselves. instantiateItem adds the view and returns it
     * as the page key, and isViewFromObject compares by identity. setDatas copies the given list
     * into the adapter's own list.
     */
    private class ImgAdapter extends PagerAdapter {
        private List<ImageView> imageViews = new ArrayList<ImageView>();

        public void setDatas(List<ImageView> imageView) {
            imageViews.clear();
            imageViews.addAll(imageView);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * No pager state is saved or restored; the pages are rebuilt from each detail response.
         */
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View containter) {
        }

        @Override
        public void finishUpdate(View containter) {
        }
    }

    /**
     * Runs on the scheduled executor thread. It only works out the next index and posts a message;
     * the handler makes the actual page change on the UI thread.
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (mainPicVp) {
                // skip while no pictures are loaded yet
                if (!onTouchTrue && imgAdapter.getCount() > 0) {
                    // Wraps back to the first picture: with 3 pictures and currentItem 2, (2 + 1)
                    // % 3 = 0.
                    currentItem = (currentItem + 1) % imgAdapter.getCount();
                    handler.obtainMessage().sendToTarget();
                }
            }
        }

    }

    /**
     * Category grid adapter. Each Category carries its own selected flag, which getView turns into
     * the highlighted or plain style.
     */
    private class CategoryAdapter extends BaseAdapter {

        private Context context;
        private List<Category> datas;

        public CategoryAdapter(Context context) {
            this.context = context;
            datas = new ArrayList<Category>();
        }

        public void setDatas(List<Category> list) {
            datas.clear();
            datas.addAll(list);
            notifyDataSetChanged();
        }

        public void addDatas(List<Category> list) {
            datas.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Clears the first selected item it finds, then selects the given position if it is in
         * range. An out-of-range position leaves nothing selected.
         */
        public void setItemSelect(int position) {
            for (Category place : datas) {
                if (place.isSelect()) {
                    place.setSelect(false);
                    break;
                }
            }
            if (datas.size() > position) {
                datas.get(position).setSelect(true);
            }
            notifyDataSetChanged();
        }

        /**
         * Called once in setupData to highlight the category whose id equals the launching type.
         */
        public void setItemSelect(String type) {
            for (Category place : datas) {
                if (place.isSelect()) {
                    place.setSelect(false);
                    break;
                }
                if (place.getId().equals(type)) {
                    place.setSelect(true);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The datas list is created in the constructor and only cleared or extended later.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Category getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and binds a holder only for new cells; recycled cells reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_simple_category, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Category entity = getItem(position);
            // A selected category gets white text on the yellow rounded background; the others get
            // grey text on the plain rounded background.
            if (entity.isSelect()) {
                holder.categoryTitle.setTextColor(Color.parseColor("#ffffff"));
                holder.categoryTitle.setBackgroundResource(R.drawable.yellow_line_corners_bg);
            } else {
                holder.categoryTitle.setTextColor(Color.parseColor("#67686a"));
                holder.categoryTitle.setBackgroundResource(R.drawable.ttddetail_category_corners_bg);
            }
            holder.categoryTitle.setText(entity.getName());
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.simple_category_name)
            TextView categoryTitle;
        }

    }

    /**
     * Adapter for the nearby-place grid. Each cell shows one TTdInfo's image and name, and a tap
     * opens that place's detail screen.
     */
    private class TTdNearAdapter extends BaseAdapter {
        private Context context;
        private List<TTdInfo> datas;

        public TTdNearAdapter(Context context) {
            this.context = context;
            datas = new ArrayList<TTdInfo>();
        }

        /**
         * Clears the grid first, so a null list leaves it empty of items.
         */
        public void setDatas(List<TTdInfo> list) {
            datas.clear();
            if (list != null) {
                datas.addAll(list);
                notifyDataSetChanged();
            }
        }

        public void addDatas(List<TTdInfo> list) {
            datas.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public TTdInfo getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_ttddetail_near,
                        null);
                // Sets the cell height to half of the screen width less a margin. For example,
                // with a 1080 px screen and dip2pix returning 60, each cell is (1080 - 60) / 2 =
                // 510 px tall.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        ViewPager.LayoutParams.MATCH_PARENT, (Constant.screenW - BitmapUtil.dip2pix(context, 20)) / 2);
                convertView.setLayoutParams(params);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TTdInfo entity = getItem(position);
            // The image URL is built by UrlUtil.getLongUrl from the whole entity, and the image is
            // loaded with the display config from BitmapHelp.
            ImageLoader.getInstance().displayImage(UrlUtil.getLongUrl(entity),
                    holder.ttdNearImg, BitmapHelp.getDisplayConfig(context));
            holder.ttdNearTitle.setText(entity.getName());
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.ttd_near_img)
            ImageView ttdNearImg;
            @ViewInject(R.id.ttd_near_title)
            TextView ttdNearTitle;
        }

    }

}
