/*
 * Shows a trip plan as a pinned-section list with a greeting header and a footer. requestData
 * sends a signed Product2/GetProductTripPlans call, adding uid and token for a logged-in user.
 * Request code 1 comes back to onSuccess, where TipPlayerParse turns the reply into a
 * TipPlayEntity. That entity fills the header, the recommendation badge and the rows. Its global
 * and popup items go to the host TipPlanMainActivity, and the list scrolls to the current day when
 * one is given. The entity and its map stay in fields for getMainData and getMapData, which return
 * null before the first successful reply.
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

public class TipPlanListFragment extends BaseTipPlanFragment {

	@ViewInject(R.id.tipe_main_lv)
	private PinnedSectionListView mainListView;
	private TipPlanAdapter adapter;

	/** 头的View相关 */
	private TextView headText, headName, headGuanjia, headGuanjiaTel,
			headNortarexTel, headStarDate;
	private TipPlayerParse parse;
	/**推荐图片*/
	private ImageView tuijianTag;
	/**解析下来的整体实体类*/
	private TipPlayEntity bean;
	/** 请求习惯攻略，我的必游指南数据 */
	public static final int REQUEST_TIP_PLAYER = 1;

	/**
	 * Filled from the parsed entity in onSuccess, so it is null until a REQUEST_TIP_PLAYER reply
	 * has been handled.
	 */
	private HashMap<Integer, List<GlobalTipPlayItem>> mapData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new TipPlanAdapter(context);
		parse = new TipPlayerParse();
		mainListView.setShadowVisible(false);
		View headView = View.inflate(context, R.layout.tip_play_header, null);
		headName = (TextView) headView.findViewById(R.id.tip_head_name);
		headText = (TextView) headView.findViewById(R.id.tip_head_text);
		headGuanjia = (TextView) headView.findViewById(R.id.tip_head_guanjia);
		headGuanjiaTel = (TextView) headView
				.findViewById(R.id.tip_head_guanjiatel);
		headNortarexTel = (TextView) headView.findViewById(R.id.tip_head_lezyotel);
		headStarDate = (TextView) headView.findViewById(R.id.tip_head_starDate);
		tuijianTag=(ImageView) headView.findViewById(R.id.tuijian_tag);
		// Header and footer are both attached before setAdapter. The header makes each list
		// position one greater than the matching adapter position, which setItemSelect accounts
		// for.
		mainListView.addHeaderView(headView);
		LinearLayout bottomView = (LinearLayout) View.inflate(context,
				R.layout.tip_play_bottom, null);
		mainListView.addFooterView(bottomView);
		mainListView.setAdapter(adapter);
		
	}

	public void setHeaderMsg(HeadMsg msg) {
		// A null message leaves every header view as the layout defined it. Only a non-null one
		// makes headText visible and fills the fields.
		if (msg != null) {
			headText.setVisibility(View.VISIBLE);
			headName.setText("尊敬的贵宾" + msg.getUname());
			headText.setText("　　" + msg.getShowtxt());
			headGuanjia.setText(msg.getGuanjia());
			headGuanjiaTel.setText(msg.getGuanjiatel());
			headNortarexTel.setText(msg.getLezyotel());
			headStarDate.setText(msg.getStartDate());
		}
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case REQUEST_TIP_PLAYER:
			bean = parse.getTipData(result);
			// A tuijian value of 1 shows the recommendation badge; any other value hides it.
			if(bean.getTuijian()==1){
				tuijianTag.setVisibility(View.VISIBLE);
			}else{
				tuijianTag.setVisibility(View.GONE);
			}
			HeadMsg beanList = bean.getWelcome();
			List<GlobalTipPlayItem> globalItems = bean.getGlobalItems();
			// The host must be a TipPlanMainActivity, because both this cast and the one on
			// getActivity() throw ClassCastException otherwise.
			TipPlanMainActivity act = (TipPlanMainActivity) context;
			act.setGlobalTipPlayData(globalItems);
			List<TipPlayItem> items = bean.getItems();

			/** 加载请求到的Header的View相关的内容 */
			setHeaderMsg(beanList);
			// Rows are set before setItemSelect runs, because setItemSelect reads the row at
			// thisDay from the adapter.
			adapter.setDatas(items);
			int thisDay = bean.getThisday();
			// A thisDay of 0 means there is no day to jump to. Any other value is used directly as
			// an adapter position and must lie within the row count.
			if (thisDay != 0) {
				setItemSelect(thisDay);
			}
			mapData = bean.getMapData();
			TipPlanMainActivity activity = (TipPlanMainActivity) getActivity();
			activity.setMainPopData(bean.getPopItems());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(context, result);
		dismissDialog();
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View mainView = inflater.inflate(R.layout.fragment_tipplay_list, null);
		return mainView;
	}

	@Override
	protected void requestData() {
		long currentM = System.currentTimeMillis();
		String sign = ParamsUtil.getSign("Product2", "GetProductTripPlans",
				currentM);
		String keys[], values[];
		if (SharePrenceUtil.isLogin(context)) {
			UserEntity user = SharePrenceUtil.getUserEntity(context);
			String userId = user.getEntity_id();
			String token = user.getSession();
			keys = new String[] { "c", "a", "t", "sign", "uid", "token" };
			values = new String[] { "Product2", "GetProductTripPlans",
					currentM + "", sign, userId, token };
		} else {
			keys = new String[] { "c", "a", "t", "sign" };
			values = new String[] { "Product2", "GetProductTripPlans",
					currentM + "", sign };
		}
		// The literal 1 equals REQUEST_TIP_PLAYER, the only code onSuccess acts on.
		sendConnection(Constant.BASE_URL, keys, values, 1, true, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		ImageLoader.getInstance().resume();
	}

	@Override
	public void setItemSelect(int position) {
		// position is an adapter index, so it must be below adapter.getCount() or getItem fails.
		TipPlayItem bean = adapter.getItem(position);
		boolean normalSelection = false;
		if (bean.getIsTop() == 1) {
			normalSelection = true;
		}
		// 列表有一个头部View，最后一项之外的位置需后移一位
		if (position != adapter.getCount() - 1) {
			// With 5 rows, adapter position 2 becomes list position 3, while position 4, the last,
			// stays 4.
			position++;
		}
		// Rows with isTop 1 are scrolled to with plain setSelection. All others are placed 70
		// pixels below the top of the list.
		if (normalSelection) {
			mainListView.setSelection(position);
		} else {
			mainListView.setSelectionFromTop(position, 70);
		}
	}

	@Override
	public HashMap<Integer, List<GlobalTipPlayItem>> getMapData() {
		// Returns null until onSuccess has stored the map from a parsed reply.
		return mapData;
	}

	@Override
	public TipPlayEntity getMainData() {
		// Returns the last parsed entity, or null before any successful reply.
		return bean;
	}

}
