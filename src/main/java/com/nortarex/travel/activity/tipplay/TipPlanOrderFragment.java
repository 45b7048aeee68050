/*
 * Loads the trip plan for one order and shows it as a pinned-section list with a welcome header
 * and a footer. requestData takes the order id "oid" from the host TipPlanMainActivity's intent,
 * signs the call with a timestamp and sends it with the stored user id and session token.
 * onSuccess parses the response into a TipPlayEntity, fills the header and adapter, and hands the
 * global and pop items to the host. It keeps the per-day map data and the entity for getMapData
 * and getMainData. The host must be a TipPlanMainActivity, since both request and response code
 * cast to it.
 */
package com.nortarex.travel.activity.tipplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.adapter.TipPlanAdapter;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.tipplay.GlobalTipPlayItem;
import com.nortarex.travel.entity.tipplay.HeadMsg;
import com.nortarex.travel.entity.tipplay.TipPlayEntity;
import com.nortarex.travel.entity.tipplay.TipPlayItem;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.jsonparse.TipPlayerParse;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.PinnedSectionListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 行程安排页面，包含行程列表内容、header、footer
 */
public class TipPlanOrderFragment extends BaseTipPlanFragment {
	/**
	 * Request code given to sendConnection and matched in onSuccess.
	 */
	public static final int REQUEST_TIP_PLAYER = 1;
	@ViewInject(R.id.tipe_main_lv)
	private PinnedSectionListView mainListView;
	// 目前行程用户信息
	private TextView headName, headText;

	private TextView headStarDate;

	private HashMap<Integer, List<GlobalTipPlayItem>> mapData;
	// 目前行程联系方式信息
	private TextView headGuanjia, headGuanjiaTel, headNortarexTel;
	private TipPlayerParse parse;
	private TipPlayEntity bean;

	private TipPlanAdapter adapter;
	private String orderId;
	private ImageView tuijianTag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new TipPlanAdapter(context);
		parse = new TipPlayerParse();
		mainListView.setShadowVisible(true);
		View headView = View.inflate(context, R.layout.tip_play_header, null);
		headName = (TextView) headView.findViewById(R.id.tip_head_name);
		headText = (TextView) headView.findViewById(R.id.tip_head_text);
		headGuanjia = (TextView) headView.findViewById(R.id.tip_head_guanjia);
		headGuanjiaTel = (TextView) headView
				.findViewById(R.id.tip_head_guanjiatel);
		headNortarexTel = (TextView) headView.findViewById(R.id.tip_head_lezyotel);
		headStarDate = (TextView) headView
				.findViewById(R.id.tip_head_starDate);
		tuijianTag=(ImageView) headView.findViewById(R.id.tuijian_tag);
		// Header and footer are added before setAdapter, which older ListView versions require.
		mainListView.addHeaderView(headView);
		LinearLayout bottomView = (LinearLayout) View.inflate(context,
				R.layout.tip_play_otherbottom, null);
		mainListView.addFooterView(bottomView);
		mainListView.setAdapter(adapter);
	}
	@Override
	public void onResume() {
		super.onResume();
		ImageLoader.getInstance().resume();
	}

	/**
	 * 设置行程内容header
	 */
	public void setHeaderMsg(HeadMsg msg) {
		if (msg == null)
			return;
		// The intro text is only made visible once a header message arrives.
		headText.setVisibility(View.VISIBLE);
		headName.setText("尊敬的贵宾" + msg.getUname());
		// Two full-width spaces indent the first line of the intro text.
		headText.setText("　　" + msg.getShowtxt());
		headGuanjia.setText(msg.getGuanjia());
		headGuanjiaTel.setText(msg.getGuanjiatel());
		headNortarexTel.setText(msg.getLezyotel());
		headStarDate.setText(msg.getStartDate());
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case REQUEST_TIP_PLAYER:
			bean = parse.getTipData(result);
			// Only a flag value of 1 shows the recommendation tag.
			if(bean.getTuijian()==1){
				tuijianTag.setVisibility(View.VISIBLE);
			}else{
				tuijianTag.setVisibility(View.GONE);
			}
			HeadMsg welcome = bean.getWelcome();
			List<GlobalTipPlayItem> globalItems = bean.getGlobalItems();
			// Casting the context assumes the host activity; another host would throw
			// ClassCastException.
			TipPlanMainActivity act = (TipPlanMainActivity) context;
			act.setGlobalTipPlayData(globalItems);
			List<TipPlayItem> items = bean.getItems();
			setHeaderMsg(welcome);
			adapter.setDatas(items);
			mapData = bean.getMapData();
			TipPlanMainActivity activity = (TipPlanMainActivity) getActivity();
			activity.setMainPopData(bean.getPopItems());
			int thisDay = bean.getThisday();
			// A value of 0 means no day to jump to, so the list keeps its position.
			if (thisDay != 0){
				setItemSelect(thisDay);
			}
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(context, result);
		dismissDialog();
	}

	@Override
	public void setItemSelect(int position) {
		// Turns an adapter index into a list position by adding one for the header view, except
		// for the last item. Top items scroll flush to the top, others sit 70 px down. E.g. with 5
		// items, 2 becomes 3 and 4 stays 4.
		TipPlayItem bean = adapter.getItem(position);
		boolean normalSelection = ((bean.getIsTop()) == 1 ? true : false);
		if (position != adapter.getCount() - 1) {
			position++;
		}
		if (normalSelection) {
			mainListView.setSelection(position);
		} else {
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
		return inflater.inflate(R.layout.fragment_tipplay_list, null);
	}

	@Override
	protected void requestData() {
		TipPlanMainActivity act = (TipPlanMainActivity) context;
		orderId = act.getIntent().getStringExtra("oid");
		long currentM = System.currentTimeMillis();
		// The signature uses the same controller, action and timestamp that are sent as "c", "a"
		// and "t".
		String sign = ParamsUtil.getSign("Product2", "GetProductTripPlans",
				currentM);
		UserEntity user = SharePrenceUtil.getUserEntity(context);
		String userId = user.getEntity_id();
		String token = user.getSession();
		// Keys and values are paired by index, so both arrays must keep the same order and length.
		String[] keys = new String[] { "c", "a", "t", "sign", "uid", "token",
				"orderid" };
		String[] values = new String[] { "Product2", "GetProductTripPlans",
				currentM + "", sign, userId, token, orderId };
		sendConnection(Constant.BASE_URL, keys, values, REQUEST_TIP_PLAYER,
				true, true);

	}

}
