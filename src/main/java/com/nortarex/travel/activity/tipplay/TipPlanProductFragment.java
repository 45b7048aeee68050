/*
 * Shows a product's trip plan as a pinned-section list with a greeting header and a footer.
 * requestData reads the product from the host activity's intent extra "info", builds a signed
 * request that adds uid and token only when a user is logged in, and sends it. onSuccess parses
 * the reply into a TipPlayEntity, fills the header and the recommend badge, loads the day items
 * into the adapter, scrolls to the current day, and hands the global and popup items to the
 * TipPlanMainActivity host. The parsed entity and its map data stay in fields so the host can read
 * them back through getMainData and getMapData.
 */
package com.nortarex.travel.activity.tipplay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.adapter.TipPlanAdapter;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.ProductDetailOld;
import com.nortarex.travel.entity.tipplay.GlobalTipPlayItem;
import com.nortarex.travel.entity.tipplay.HeadMsg;
import com.nortarex.travel.entity.tipplay.TipPlayEntity;
import com.nortarex.travel.entity.tipplay.TipPlayItem;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.jsonparse.TipPlayerParse;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.PinnedSectionListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 行程页面主Fragment
 */
public class TipPlanProductFragment extends BaseTipPlanFragment{
    
    /** 导游请求码  */
    public static final int REQUEST_TIP_PLAYER = 1;
    /** 导游信息解析Utils */
    private TipPlayerParse parse;
    /** 行程适配器 */
    private TipPlanAdapter adapter;
    /* 行程主列表 */
    @ViewInject(R.id.tipe_main_lv)
    private PinnedSectionListView mainListView;
    /** 没有数据时 主标识 */
    @ViewInject(R.id.no_tip)
    private View tag;
    @ViewInject(R.id.like_tip)
    private TextView tagText;
    /**
     * Last parsed trip response. It is null until the first successful reply and is replaced by
     * each later one.
     */
    private TipPlayEntity bean;

    /**
     * Product passed in by the host activity. It is set in requestData and later supplies the
     * phone number used in OnPhone.
     */
    private ProductDetailOld info;

    /* headerView */
    private TextView headName,headText,headGuanjia,headGuanjiaTel,headNortarexTel;
    private TextView headStarDate;
    /**
     * Groups of global items taken from the response. They are returned through getMapData and are
     * null before the first reply.
     */
    private HashMap<Integer, List<GlobalTipPlayItem>> mapData;
    private ImageView tuijianTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter=new TipPlanAdapter(context);
        parse=new TipPlayerParse();
        //列表 添加 悬浮头
        mainListView.setShadowVisible(true);
        //给列表添加headerView
        View headView=View.inflate(context, R.layout.tip_play_header, null);
        // The header's text views are looked up once and kept in fields, so setHeaderMsg can fill
        // them after the response arrives.
        initHeaderView(headView);
        mainListView.addHeaderView(headView);
        //给列表添加bottom
        LinearLayout bottomView= (LinearLayout) View.inflate(context, R.layout.tip_play_bottom, null);
        // The header and footer are added before the adapter is set, which is the order older
        // ListView versions require. The header also takes list position 0, which setItemSelect
        // allows for.
        mainListView.addFooterView(bottomView);
        /** 给list添加适配器 */
        mainListView.setAdapter(adapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resumes the shared ImageLoader each time the fragment returns to the foreground.
        ImageLoader.getInstance().resume();
    }
    
    
    /**
     * 初始化headerView中的控件
     * @param v headerView
     */
    private void initHeaderView(View v){
        headName=(TextView) v.findViewById(R.id.tip_head_name);
        headText=(TextView) v.findViewById(R.id.tip_head_text);
        headGuanjia=(TextView) v.findViewById(R.id.tip_head_guanjia);
        headGuanjiaTel=(TextView) v.findViewById(R.id.tip_head_guanjiatel);
        headNortarexTel=(TextView) v.findViewById(R.id.tip_head_lezyotel);
        headStarDate=(TextView) v.findViewById(R.id.tip_head_starDate);
        tuijianTag=(ImageView) v.findViewById(R.id.tuijian_tag);
    }
    
    
    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where) {
        case REQUEST_TIP_PLAYER:
            // Every step below reads from this parsed entity, so parsing must come first.
            bean = parse.getTipData(result);
            // 判断是否是推荐
            // 1推荐，0非推荐
            if (bean.getTuijian() == 1) {
                tuijianTag.setVisibility(View.VISIBLE);
            } else {
                tuijianTag.setVisibility(View.GONE);
            }
            HeadMsg welcome = bean.getWelcome();
            List<GlobalTipPlayItem> globalItems = bean.getGlobalItems();
            // The context is cast to TipPlanMainActivity, so any other host would throw a
            // ClassCastException. The global items are handed to the host.
            TipPlanMainActivity act = (TipPlanMainActivity) context;
            act.setGlobalTipPlayData(globalItems);
            List<TipPlayItem> items = bean.getItems();
            setHeaderMsg(welcome);
            // Items must be in the adapter before setItemSelect runs, because it reads the item at
            // the given position to choose how to scroll.
            adapter.setDatas(items);
            //换成行程数据的日期
            int thisDay = bean.getThisday();
            // A thisday of 0 leaves the list at its top. Any other value is used as the adapter
            // index of the day to show; for example, 2 selects the third item.
            if(thisDay != 0){
                setItemSelect(thisDay);
            }

            mapData = bean.getMapData();
            // The same host, reached through getActivity, receives the popup items.
            TipPlanMainActivity activity = (TipPlanMainActivity)this.getActivity();

            activity.setMainPopData(bean.getPopItems());
            break;
        default:
            break;
        }
    }
    
    /**
     * 导游电话
     * @param v
     */
    @OnClick(R.id.tip_play_btn_call)
    public void OnPhone(View v){
        Intent callInt=new Intent();
        callInt.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the product's tel number filled in, without placing
        // the call.
        callInt.setData(Uri.parse("tel:" + info.getTel()));
        context.startActivity(callInt);

        // The statistics event is logged after the dialer is launched.
        NortarexStatistics.onEvent(context, "custom_service_phone_schedule_click");
    }
    

    /**
     * 给headerView设置数据
     * @param msg 首部数据
     */
    public void setHeaderMsg(HeadMsg msg){
        // A null greeting returns early and leaves the header as it was.
        if(msg==null){
            return;
        }
        headText.setVisibility(View.VISIBLE);
        headName.setText("尊敬的贵宾"+msg.getUname());
        // The two leading full-width spaces indent the first line of the greeting text.
        headText.setText("　　"+msg.getShowtxt());
        headGuanjia.setText(msg.getGuanjia());
        headGuanjiaTel.setText(msg.getGuanjiatel());
        headNortarexTel.setText(msg.getLezyotel());
        headStarDate.setText(msg.getStartDate());
    }
    
    @Override
    public void setItemSelect(int position) {
        // The item's isTop flag picks the scroll mode. A value of 1 aligns the row with the list
        // top; any other value places it 70 pixels below the top.
        TipPlayItem bean = adapter.getItem(position);
        //是否需要置顶
        boolean normalSelection = bean.getIsTop()==1;
        //position如果不是最后一个 +1
        if(position != adapter.getCount()-1){
            position ++;
        }
        //需要置顶
        if(normalSelection){
            mainListView.setSelection(position);
            //需要自定义位置
        }else{
            // The 70 is the offset in pixels from the list's top edge.
            mainListView.setSelectionFromTop(position, 70);
        }
    }
    
    @Override
    public HashMap<Integer, List<GlobalTipPlayItem>> getMapData() {
        return mapData;
    }
    @Override
    public TipPlayEntity getMainData() {
        return bean;
    }
    
    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_trip_plan, null);
    }
    
    @Override
    protected void requestData() {
        TipPlanMainActivity act = (TipPlanMainActivity) context;
        Intent intent = act.getIntent();
        // The intent extras must hold a Serializable ProductDetailOld under "info". Its id is sent
        // as the id parameter.
        info = (ProductDetailOld) intent.getExtras().getSerializable("info");
        /** 请求须要的参数 */
        long currentM = System.currentTimeMillis();
        // The sign is built from the controller, the action and the same timestamp that is sent as
        // t, so both must come from this one currentM.
        String sign = ParamsUtil.getSign("Product2", "GetProductTripPlans", currentM);
        String keys[];
        String values[];
        // Logged-in users also send the uid and token of the stored user. keys and values are
        // matched by index, so the two arrays must always change together.
        if (SharePrenceUtil.isLogin(context)) {
            UserEntity user = SharePrenceUtil.getUserEntity(context);
            String userId = user.getEntity_id();
            String token = user.getSession();
            keys = new String[] { "c", "a", "t", "sign", "uid", "token", "id" };
            values = new String[] { "Product2", "GetProductTripPlans", currentM + "", sign, userId, token, info.getId() };
        } else {
            keys = new String[] { "c", "a", "t", "sign", "id" };
            values = new String[] { "Product2", "GetProductTripPlans", currentM + "", sign, info.getId() };
        }
        // The request code REQUEST_TIP_PLAYER routes the reply to the matching case in onSuccess.
        sendConnection(Constant.BASE_URL, keys, values, REQUEST_TIP_PLAYER, true, true);
    }

    @Override
    protected void onFailure(String result, int where) {
        // A failure only shows a toast. The header, list and cached entity keep their earlier
        // state.
        ToastUtil.show(context,result);  
    }
}
