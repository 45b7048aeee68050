/*
 * Lets the user pick a province and then one of its cities, pre-selecting any ids passed in the
 * launching intent, and on confirm either returns the picks to the caller or opens a results
 * screen. onCreate reads the extras, initFilters wires both adapters and click listeners, and the
 * list request is sent. onSuccess builds the destinations list, marks the matching province and
 * city selected, fills the adapters and decides whether the city row is shown. A province click
 * swaps the city list through getDestinationCities, a city click replaces the city selection, and
 * onEnsure reads the current ids back from the two adapters.
 */
package com.nortarex.travel.activity.playway;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.playway.adapter.DestinationCitySelectAdapter;
import com.nortarex.travel.activity.playway.adapter.DestinationSelectAdapter;
import com.nortarex.travel.activity.playway.bean.Destination;
import com.nortarex.travel.activity.playway.bean.DestinationCity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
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
 * 目的地选择
 */
public class DestinationFilterActivity extends NetWorkActivity {

	/**
	 * Request code handed to sendConnection and matched in onSuccess to route the response.
	 */
	public static final int QUEST_DESTINATION_LIST = 0xc9;

	@ViewInject(R.id.tv_dms_province)
	private CustomSelectView mDmsProvince;// 省份

	@ViewInject(R.id.tv_dms_city)
	private CustomSelectView mDmsCity;// 城市

	@ViewInject(R.id.iv_hr42)
	private View mArrowView;// 箭头View

	private DestinationSelectAdapter destinationSelectAdapter;
	private DestinationCitySelectAdapter citySelectAdapter;

	/**
	 * Stays null until a response arrives with a non-empty "search_dms" array;
	 * getDestinationCities searches it.
	 */
	private List<Destination> destinations;

	/**
	 * Chooses the outcome in onEnsure: true returns the picks with setResult, false opens
	 * PlaywayFilterResultActivity.
	 */
	private boolean isFitler;

	/**
	 * Either id may be null when the extra is absent; both are read only in onSuccess to
	 * pre-select entries.
	 */
	private String provinceID;
	private String destinationID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_destination_select);
		setText(true, "筛选");
		setRightText(true, "完成", Color.parseColor("#ff4861"));
		isFitler = getIntent().getBooleanExtra("is_filter", false);
		provinceID = getIntent().getStringExtra("province_id");
		destinationID = getIntent().getStringExtra("destination_id");
		// Adapters must exist before the request is sent, because onSuccess writes straight into
		// them.
		initFilters();
		requestDestionFilterList();
		NortarexStatistics.onEvent(context, "playing_filter_view");
	}

	/**
	 * 请求目的地筛选列表
	 */
	private void requestDestionFilterList() {
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.play.getSearchParam" },
				QUEST_DESTINATION_LIST, true, true);
	}

	/**
	 * 初始化筛选项
	 */
	private void initFilters() {
		//省份
		destinationSelectAdapter = new DestinationSelectAdapter(this);
		mDmsProvince.setAdapter(destinationSelectAdapter);
		mDmsProvince.setOnItemClickListener(proItemListener);
		mDmsProvince.setDividerWidth(46);
		mDmsProvince.setDividerHeight(12);
		//城市
		citySelectAdapter = new DestinationCitySelectAdapter(this);
		mDmsCity.setAdapter(citySelectAdapter);
		mDmsCity.setOnItemClickListener(cityItemListener);
		mDmsCity.setDividerWidth(46);
		mDmsCity.setDividerHeight(12);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean isCancle) {
		switch (where) {
		case QUEST_DESTINATION_LIST:
			// A null result or a missing or empty array leaves both adapters and the city row
			// untouched.
			if (null != result) {
				JSONArray array = result
						.optJSONArray("search_dms");
				if (null != array && array.length() > 0) {
					destinations = new ArrayList<Destination>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						Destination destination = new Destination(object);
						destinations.add(destination);
					}
					// Only a province whose id equals provinceID is selected; its cities are reset
					// and the one matching destinationID is selected, and that list goes to the
					// city adapter. Example: provinceID "3" and destinationID "12" select province
					// "3" and its city "12".
					if (destinations.size() > 0) {
						for (int i = 0; i < destinations.size(); i++) {
							if (!CommonUtils.isEmpty(provinceID)
									&& !CommonUtils.isEmpty(destinations.get(i)
											.getProvince_id())
									&& destinations.get(i)
											.getProvince_id()
											.equals(provinceID)) {
								destinations.get(i).setSelected(true);
								List<DestinationCity> cities = destinations
										.get(i).getCities();
								if (null != cities && cities.size() > 0) {
									for (int j = 0; j < cities.size(); j++) {
										// Clearing each city first means only the city matching
										// destinationID ends up selected.
										cities.get(j).setSelected(false);
										if (!CommonUtils.isEmpty(destinationID)
												&& !CommonUtils.isEmpty(cities
														.get(j)
														.getDestination_id())
												&& cities
														.get(j)
														.getDestination_id()
														.equals(destinationID))
											cities.get(j).setSelected(true);
									}
									citySelectAdapter.setDatas(cities);
								}
							}
						}
					}
					destinationSelectAdapter.setDatas(destinations);
					// The city row is shown only when both ids were passed; otherwise the province
					// adapter selects its first entry and the city row is hidden, even if the city
					// adapter already holds a pre-selected province's cities.
					if (!CommonUtils.isEmpty(provinceID)
							&& !CommonUtils.isEmpty(destinationID)) {
						mDmsCity.setVisibility(View.VISIBLE);
						mArrowView.setVisibility(View.VISIBLE);
					} else {
						destinationSelectAdapter.setSelectFirst();
						mArrowView.setVisibility(View.GONE);
						mDmsCity.setVisibility(View.GONE);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener proItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Both adapters are cleared before the lookup, so switching province never keeps a
			// previous city choice.
			Destination destination = (Destination) destinationSelectAdapter
					.getItem(position);
			destinationSelectAdapter.cancleAll();
			citySelectAdapter.cancleAll();
			if (null != destination
					&& !CommonUtils.isEmpty(destination.getProvince_id())) {
				List<DestinationCity> cities = getDestinationCities(destination
						.getProvince_id());
				// The city row is shown only when the clicked province has at least one city; a
				// null or empty list hides it along with the arrow.
				if (null != cities && cities.size() > 0) {
					mArrowView.setVisibility(View.VISIBLE);
					mDmsCity.setVisibility(View.VISIBLE);
					citySelectAdapter.setDatas(cities);
				} else {
					mArrowView.setVisibility(View.GONE);
					mDmsCity.setVisibility(View.GONE);
				}
				// The clicked province is passed to notifyItem after cancleAll, and the city list
				// is refreshed even when it was not replaced.
				destinationSelectAdapter.notifyItem(destination);
				citySelectAdapter.notifyDataSetChanged();
			} else {
				mArrowView.setVisibility(View.GONE);
				mDmsCity.setVisibility(View.GONE);
			}
		}
	};

	private AdapterView.OnItemClickListener cityItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			DestinationCity destinationCity = (DestinationCity) citySelectAdapter
					.getItem(position);
			// A city without a destination id is ignored, so the current city selection stays as
			// it was.
			if (null != destinationCity
					&& !CommonUtils.isEmpty(destinationCity.getDestination_id())) {
				citySelectAdapter.cancleAll();
				citySelectAdapter.notifyItem(destinationCity);
			}
		}
	};

	@Override
	protected void onFailure(String result, int where) {
		// Only a non-empty failure message is shown; otherwise the failure is silent.
		if (!CommonUtils.isEmpty(result))
			ToastUtil.show(this, result);
	}

	/**
	 * Returns the cities of the first province whose id equals id, or null when nothing is loaded
	 * or nothing matches; id must not be null, which the province listener ensures.
	 */
	private List<DestinationCity> getDestinationCities(String id) {
		if (destinations != null && destinations.size() > 0) {
			for (int i = 0; i < destinations.size(); i++) {
				// Calls equals on the requested id, so an entry with a null province id is
				// skipped.
				if (id.equals(destinations.get(i).getProvince_id())) {
					return destinations.get(i).getCities();
				}
			}
		}
		return null;
	}
	
	@OnClick(R.id.title_tv_rigth)
	public void onEnsure(View v){
		NortarexStatistics.onEvent(context, "playing_filterview_complete_click");
		// The activity finishes in both branches, so the filter screen never stays on the back
		// stack.
		if(isFitler){
			Intent resulteIntent = new Intent();
			resulteIntent.putExtra("province_id", destinationSelectAdapter.getProvinceId());
			resulteIntent.putExtra("destination_id", citySelectAdapter.getCityId());
			setResult(RESULT_OK, resulteIntent);
		}else{
			Intent resulteIntent = new Intent(this,PlaywayFilterResultActivity.class);
			resulteIntent.putExtra("province_id", destinationSelectAdapter.getProvinceId());
			resulteIntent.putExtra("destination_id", citySelectAdapter.getCityId());
			startActivity(resulteIntent);
		}
		finish();
	}

}
