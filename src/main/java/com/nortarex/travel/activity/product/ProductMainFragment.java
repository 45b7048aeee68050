/*
 * Shows a paged list of travel products with two slide-out filter panels, a destination panel on
 * the left and a style panel on the right, and uses the AMap location service to show the user's
 * city in the destination panel. At startup it requests a location, the destination filter options
 * and the first page of products. The request code passed to sendConnection comes back as the
 * where argument of onSuccess, which chooses the branch. Choices in either panel update dmsString
 * or dayString, which requestProductList joins into the filter parameter before reloading page 1.
 * Pulling up from the end of the list appends the next page while pageNo is below maxPageNo, and
 * each response overwrites both values.
 */
package com.nortarex.travel.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.animation.Techniques;
import com.nortarex.travel.animation.YoYo;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.FilterDestinstionView;
import com.nortarex.travel.customview.FilterStyleView;
import com.nortarex.travel.entity.product.CityFilter;
import com.nortarex.travel.entity.product.DmsInfo;
import com.nortarex.travel.entity.product.FilterSelected;
import com.nortarex.travel.entity.product.HotDms;
import com.nortarex.travel.entity.product.Product;
import com.nortarex.travel.entity.product.ProductFilter;
import com.nortarex.travel.entity.product.ProductList;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.SlidingLayer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductMainFragment extends NetWorkFragment implements
		AMapLocationListener {

	/**
	 * Request codes handled in onSuccess: REQUEST_PRODUCT_LIST replaces the list rows,
	 * REQUEST_PRODUCT_ADD appends a page, and REQUEST_CITY_FILETER fills the destination panel.
	 */
	private static final int REQUEST_PRODUCT_LIST = 1;
	/**
	 * Page size sent as page_size on every product request, both for page 1 and for each later
	 * page.
	 */
	private static final int LIMIT_LIST_REQUEST = 8;
	private static final int REQUEST_PRODUCT_ADD = 2;
	private static final int REQUEST_CITY_FILETER = 808;
	@ViewInject(R.id.title_tv_rigth)
	private TextView mRightTxt;
	@ViewInject(R.id.title_iv_rigth)
	private ImageView mRightImg;
	@ViewInject(R.id.title_tv_title)
	private TextView mTitle;// 标题
	@ViewInject(R.id.lv_product_list)
	private PullToRefreshListView mList;
	@ViewInject(R.id.loadingProgress)
	private ProgressBar loadingProgress;
	@ViewInject(R.id.rl_nodata)
	private View headNoData;

	@ViewInject(R.id.no_data)
	private View noDataLayout;
	@ViewInject(R.id.like_tip)
	private TextView noDataText;

	@ViewInject(R.id.filter_view)
	private View filterViewTag;

	@ViewInject(R.id.left_layout_view)
	private LinearLayout mLeftLayout;
	@ViewInject(R.id.left_view)
	private TextView mLeftView;
	@ViewInject(R.id.left_iamge)
	private ImageView mLeftImage;

	@ViewInject(R.id.right_layout_view)
	private LinearLayout mRightLayout;
	@ViewInject(R.id.right_view)
	private TextView mRightView;
	@ViewInject(R.id.right_iamge)
	private ImageView mRightImage;

	/**
	 * Set from getActivity in onCreate and used by the adapter, toasts, statistics events and the
	 * detail Intent.
	 */
	protected Activity context;
	private int totalSum;
	/**
	 * Both values are overwritten from each product response. Because both start at 1, a pull-up
	 * before any response arrives shows the end-of-list toast instead of sending a request.
	 */
	private int pageNo = 1, maxPageNo = 1;

	private View product_view;// 缓存的根视图，再次创建时复用
	private SlidingLayer mSlidingLayer;
	private SlidingLayer mSlidingLayerRight;
	private ProductMainListAdapter adapter;
	private FilterDestinstionView filterView;
	/**
	 * Built from the "dms" array of the city filter response. It stays null until that response
	 * arrives, so the abroad and domestic listeners do nothing before then.
	 */
	private List<CityFilter> filterList;
	private LocationManagerProxy aMapLocManager;
	private FilterStyleView mFilterStyleView;
	/**
	 * Destination part of the filter, "dms:<province>-<destination>", or empty for all
	 * destinations; dayString holds the style panel's selection. requestProductList combines the
	 * two.
	 */
	private String dmsString = "";
	private String dayString = "";

	/**
	 * Handles a destination picked from the left panel. For example, province id 3 and destination
	 * id 12 produce dmsString "dms:3-12". The label is shown, the panel closes and the list
	 * reloads from page 1 with a dialog and caching enabled.
	 */
	public FilterDestinstionView.OnDmsInfoClickListener dmsInfoListener = new FilterDestinstionView.OnDmsInfoClickListener() {

		@Override
		public void dmsInfoClickListener(DmsInfo info) {
			if (info != null) {
				dmsString = "dms:" + info.getProvince_id() + "-"
						+ info.getDestination_id();
				mLeftView.setText(info.getLabel());
				if (mSlidingLayer.isOpened()) {
					mSlidingLayer.closeLayer(true);
				}
				// Colours both tabs: grey #878d8f when no choice is active and orange #ff6841 once
				// one is. The left tab counts as unset when it is empty or still shows the
				// placeholder "选择目的地".
				String leftString = mLeftView.getText().toString();
				if (CommonUtils.isEmpty(leftString)
						|| leftString.equals("选择目的地")) {
					mLeftView.setTextColor(Color.parseColor("#878d8f"));
				} else {
					mLeftView.setTextColor(Color.parseColor("#ff6841"));
				}
				if (CommonUtils.isEmpty(dayString)) {
					mRightView.setTextColor(Color.parseColor("#878d8f"));
				} else {
					mRightView.setTextColor(Color.parseColor("#ff6841"));
				}
				mLeftImage.setBackgroundResource(R.drawable.v_arrow_select_down);
				// Always restarts at page 1, so the REQUEST_PRODUCT_LIST branch clears the old
				// rows instead of appending to them.
				requestProductList("1", String.valueOf(LIMIT_LIST_REQUEST),
						REQUEST_PRODUCT_LIST, true, true, true);
			}
		}
	};
	public FilterDestinstionView.OnHotItemClickListener hotDmsListener = new FilterDestinstionView.OnHotItemClickListener() {

		@Override
		public void hotClickListener(HotDms hot) {
			if (hot != null) {
				// A hot item whose province and destination ids are both "0" means all
				// destinations. The filter part is cleared and the tab returns to its placeholder,
				// so the colour check below turns it grey.
				if (hot.getProvince_id().equals("0")
						&& hot.getDestination_id().equals("0")) {
					mLeftView.setText("选择目的地");
					dmsString = "";
					NortarexStatistics.onEvent(getActivity(),
							"destinationview_all_click");
				} else {
					dmsString = "dms:" + hot.getProvince_id() + "-"
							+ hot.getDestination_id();
					mLeftView.setText(hot.getLabel());
				}
				if (mSlidingLayer.isOpened()) {
					mSlidingLayer.closeLayer(true);
				}
				String leftString = mLeftView.getText().toString();
				if (CommonUtils.isEmpty(leftString)
						|| leftString.equals("选择目的地")) {
					mLeftView.setTextColor(Color.parseColor("#878d8f"));
				} else {
					mLeftView.setTextColor(Color.parseColor("#ff6841"));
				}
				if (CommonUtils.isEmpty(dayString)) {
					mRightView.setTextColor(Color.parseColor("#878d8f"));
				} else {
					mRightView.setTextColor(Color.parseColor("#ff6841"));
				}
				mLeftImage.setBackgroundResource(R.drawable.v_arrow_select_down);
				requestProductList("1", String.valueOf(LIMIT_LIST_REQUEST),
						REQUEST_PRODUCT_LIST, true, true, true);
			}
		}
	};
	/**
	 * When the international tab is chosen, each CityFilter titled "国际" is passed to the panel. If
	 * several entries share that title, each one is passed in turn and the last one is applied
	 * last.
	 */
	private FilterDestinstionView.IAbroadListListener abroadListener = new FilterDestinstionView.IAbroadListListener() {

		@Override
		public void abroad() {
			if (filterList != null && filterList.size() > 0) {
				for (int i = 0; i < filterList.size(); i++) {
					if (filterList.get(i).getTitle().equals("国际")) {
						filterView.abroadContent(filterList.get(i));
					}
				}
			}
		}
	};
	/**
	 * Same search as the abroad listener, but for entries titled "国内", which go to the domestic
	 * content.
	 */
	private FilterDestinstionView.IDemosticListListener demosticListener = new FilterDestinstionView.IDemosticListListener() {

		@Override
		public void demostic() {
			if (filterList != null && filterList.size() > 0) {
				for (int i = 0; i < filterList.size(); i++) {
					if (filterList.get(i).getTitle().equals("国内")) {
						filterView.domestinContent(filterList.get(i));
					}
				}
			}
		}
	};

	/**
	 * Lets the panel's retry control start a new location request; the result arrives in
	 * onLocationChanged(AMapLocation).
	 */
	public FilterDestinstionView.ReplyLocationClickListener replyLocationClick = new FilterDestinstionView.ReplyLocationClickListener() {

		@Override
		public void locationClickListener() {
			requestLocation();
		}
	};

	@Override
	protected View createView(LayoutInflater inflater) {
		NortarexStatistics.onEvent(getActivity(), "travel_tabbar_click");
		if (product_view != null) {
			ViewGroup parent = (ViewGroup) product_view.getParent();
			if (parent != null) {
				parent.removeView(product_view);
			}
		} else {
			product_view = inflater.inflate(R.layout.fragment_productlist_main,
					null);
		}
		return product_view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mHotDms = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_filter_hotdms, null);
		View mHeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_filter_head, null);
		filterView = (FilterDestinstionView) findViewById(R.id.filter_dest_view);
		mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer);
		mSlidingLayerRight = (SlidingLayer) findViewById(R.id.slidingLayer_right);
		mFilterStyleView = (FilterStyleView) findViewById(R.id.filter_style_view);
		// The hot-destination and header views are inflated without a parent and handed to the
		// destination panel to place.
		filterView.setView(mHotDms, mHeadView);
		loadingProgress.setVisibility(View.VISIBLE);
		context = getActivity();
		LinearLayout ltRight = (LinearLayout) findViewById(R.id.right_layout);
		// The cast requires right_layout to sit inside a RelativeLayout. Its bottom is aligned
		// with the title and its height wraps its content.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ltRight
				.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.title_tv_title);
		lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		mTitle.setText("精彩度假");
		mTitle.setVisibility(View.VISIBLE);
		adapter = new ProductMainListAdapter(context);
		mList.setPullToRefreshOverScrollEnabled(false);
		mList.setScrollingWhileRefreshingEnabled(true);
		// Only pulling up from the end is enabled, which is used to load more; there is no
		// pull-down refresh.
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mList.setAdapter(adapter);
		mList.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked row's Product is taken from the adapter that the AdapterView
						// reports, and its id is passed to DetailActivity under the key "id".
						Product bean = (Product) parent.getAdapter().getItem(
								position);
						Intent intent = new Intent(context,
								DetailActivity.class);
						intent.putExtra("id", bean.getId());
						startActivity(intent);
					}
				});
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				NortarexStatistics.onEvent(context,
						"travellist_loading_pull_times");
				// For example, with pageNo 2 and maxPageNo 5, page 3 is requested with no dialog
				// and caching enabled. On the last page, no request runs to end the indicator, so
				// GetDataTask ends it after a short delay.
				if (pageNo < maxPageNo) {
					requestProductList(String.valueOf(pageNo + 1),
							String.valueOf(LIMIT_LIST_REQUEST),
							REQUEST_PRODUCT_ADD, false, true, false);
				} else {
					Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT)
							.show();
					new GetDataTask().execute();
				}
			}
		});
		filterView.setLocationListener(replyLocationClick);
		filterView.setOnClickDmsInfoListener(dmsInfoListener);
		filterView.setOnClickHotDmsListener(hotDmsListener);
		filterView.setAbroadClickListener(abroadListener);
		filterView.setDemostaicClickListener(demosticListener);
		// Clicking the destination panel itself closes the left layer and resets the arrow and
		// colours without reloading the list.
		filterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSlidingLayer.isOpened()) {
					mSlidingLayer.closeLayer(true);
				}
				String leftString = mLeftView.getText().toString();
				if (CommonUtils.isEmpty(leftString)
						|| leftString.equals("选择目的地")) {
					mLeftView.setTextColor(Color.parseColor("#878d8f"));
				} else {
					mLeftView.setTextColor(Color.parseColor("#ff6841"));
				}
				if (CommonUtils.isEmpty(dayString)) {
					mRightView.setTextColor(Color.parseColor("#878d8f"));
				} else {
					mRightView.setTextColor(Color.parseColor("#ff6841"));
				}
				mLeftImage.setBackgroundResource(R.drawable.v_arrow_select_down);
			}
		});
		mFilterStyleView.setEnsureFilterListener(filterListener);
		// Same reset for the style panel: it closes the right layer and sets the right arrow back
		// down without sending a request.
		mFilterStyleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSlidingLayerRight.isOpened()) {
					mSlidingLayerRight.closeLayer(true);
				}
				String leftString = mLeftView.getText().toString();
				if (CommonUtils.isEmpty(leftString)
						|| leftString.equals("选择目的地")) {
					mLeftView.setTextColor(Color.parseColor("#878d8f"));
				} else {
					mLeftView.setTextColor(Color.parseColor("#ff6841"));
				}
				if (CommonUtils.isEmpty(dayString)) {
					mRightView.setTextColor(Color.parseColor("#878d8f"));
				} else {
					mRightView.setTextColor(Color.parseColor("#ff6841"));
				}
				mRightImage.setBackgroundResource(R.drawable.v_arrow_select_down);
			}
		});
		mLeftLayout.setOnClickListener(leftClickListener);
		mRightLayout.setOnClickListener(rightClickListener);
		// Both layers are configured the same way: closing on tap is on and dragging is off, so
		// they open only through the tab click listeners. Both start closed.
		mSlidingLayer.setStickTo(-4);
		mSlidingLayer.setCloseOnTapEnabled(true);
		mSlidingLayer.setSlidingEnabled(false);
		mSlidingLayer.setOffsetWidth(0);
		mSlidingLayer.closeLayer(true);

		mSlidingLayerRight.setStickTo(-4);
		mSlidingLayerRight.setCloseOnTapEnabled(true);
		mSlidingLayerRight.setSlidingEnabled(false);
		mSlidingLayerRight.setOffsetWidth(0);
		mSlidingLayerRight.closeLayer(true);

		// Startup requests: a location fix, the destination options and the first page of
		// products. The first page uses no dialog, caching and no filter beyond the initial empty
		// strings.
		requestLocation();
		requestCityFilter(REQUEST_CITY_FILETER);
		requestProductList("1", String.valueOf(LIMIT_LIST_REQUEST),
				REQUEST_PRODUCT_LIST, false, true, false);
		NortarexStatistics.onEvent(context, "travellist_view");
	}

	/**
	 * Reassigns aMapLocManager on each call and registers this fragment for updates with a
	 * 10-metre distance threshold. It runs at startup and again on each retry.
	 */
	private void requestLocation() {
		aMapLocManager = LocationManagerProxy.getInstance(getActivity());
		aMapLocManager.requestLocationData("lbs", -1L, 10.0F, this);
	}

	/**
	 * Sends only the method name; the reply is handled by the REQUEST_CITY_FILETER branch of
	 * onSuccess.
	 */
	private void requestCityFilter(int requestcode) {
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.product.getIndexAppWhere" },
				requestcode, false, false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		Gson gson = new Gson();
		switch (where) {
		case REQUEST_PRODUCT_LIST:// 产品列表
			Log.i("TAG", "Filter== result== " + result);
			ProductList productList = gson.fromJson(result.toString(),
					ProductList.class);
			// An is_recommend of 1 shows the headNoData view and 0 hides it; any other value
			// leaves it as it was.
			if (1 == productList.getIs_recommend()) {
				headNoData.setVisibility(View.VISIBLE);
			} else if (productList.getIs_recommend() == 0) {
				headNoData.setVisibility(View.GONE);
			}
			// The new search_params are saved and the style panel is re-initialised only when
			// preferences already hold a product filter. When getProductAllFilter returns null,
			// nothing is saved here.
			ProductFilter pfliter = productList.getSearch_params();
			ProductFilter mFilter = SharePrenceUtil
					.getProductAllFilter(context);
			if (mFilter != null) {
				SharePrenceUtil.saveProductFilters(context, pfliter);
				mFilterStyleView.initFilters();
			}
			totalSum = productList.getTotal_results();
			pageNo = productList.getPage_no();
			maxPageNo = productList.getMax_page_no();
			// The list is cleared before the null check, so a response without items leaves an
			// empty list rather than the previous results.
			adapter.clear();
			if (productList.getItems() != null) {
				adapter.setDatas(productList.getItems());
			}
			// Ends the pull indicator and hides the initial spinner. This branch serves both the
			// startup load and every filter reload.
			mList.onRefreshComplete();
			loadingProgress.setVisibility(View.GONE);
			break;
		case REQUEST_PRODUCT_ADD:// 产品更多列表
			ProductList moreList = gson.fromJson(result.toString(),
					ProductList.class);
			totalSum = moreList.getTotal_results();
			pageNo = moreList.getPage_no();
			maxPageNo = moreList.getMax_page_no();
			// addDatas ignores a null item list, but the paging values above are still updated
			// from the response.
			adapter.addDatas(moreList.getItems());
			mList.onRefreshComplete();
			break;
		case REQUEST_CITY_FILETER:// 城市筛选项列表
			// Entries that are not JSON objects are skipped. filterList is replaced even when the
			// "dms" array is missing, and the filter bar becomes visible in both cases.
			if (result != null) {

				JSONArray array = result.optJSONArray("dms");
				filterList = new ArrayList<CityFilter>();
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						if (object != null) {
							CityFilter mCityFilter = new CityFilter(object);
							filterList.add(mCityFilter);
						}
					}
				}
				filterView.setCityFilter(filterList);
				filterViewTag.setVisibility(View.VISIBLE);
			}
			break;
		default:

			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(context, result);
		loadingProgress.setVisibility(View.GONE);
		mList.onRefreshComplete();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * start is the page number. Because the ternary binds more loosely than +, the join happens
	 * only in the else branch: an empty dayString sends dmsString alone, otherwise dayString, then
	 * ";", then dmsString, which ends in ";" when no destination is set.
	 */
	private void requestProductList(String start, String limit, int what,
			boolean showDialog, boolean cache, boolean isFilter) {
		setBodyParams(
				new String[] { "page_no", "page_size", "filter" },
				new String[] {
						start,
						limit,
						CommonUtils.isEmpty(dayString) ? dmsString : dayString
								+ ";" + dmsString });
		Log.i(
				"TAG",
				"Filter=== "
						+ (CommonUtils.isEmpty(dayString) ? dmsString
								: dayString + ";" + dmsString));
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.product.index" }, what, showDialog,
				cache);
	}

	/**
	 * 筛选条件左边列表
	 */
	public View.OnClickListener leftClickListener = new View.OnClickListener() {

		// Toggles the left layer and closes the right one first, so at most one layer is open. The
		// arrow points up only for the open side, and a statistics event is sent only when the
		// layer opens.
		@Override
		public void onClick(View v) {
			if (mSlidingLayerRight.isOpened()) {
				mSlidingLayerRight.closeLayer(true);
			}
			if (!mSlidingLayer.isOpened()) {
				mSlidingLayer.openLayer(true);
				mLeftImage
						.setBackgroundResource(R.drawable.v_arrow_select_up);
				mRightImage
						.setBackgroundResource(R.drawable.v_arrow_select_down);
				NortarexStatistics.onEvent(getActivity(), "travellist_destination_click");
			} else {
				mSlidingLayer.closeLayer(true);
				mLeftImage
						.setBackgroundResource(R.drawable.v_arrow_select_down);
				mRightImage
						.setBackgroundResource(R.drawable.v_arrow_select_down);
			}

		}
	};
	/**
	 * 筛选条件右边列表
	 */
	public View.OnClickListener rightClickListener = new View.OnClickListener() {

		// Mirror of the left toggle for the style layer, except that it sends no statistics event.
		@Override
		public void onClick(View v) {
			if (mSlidingLayer.isOpened()) {
				mSlidingLayer.closeLayer(true);
			}
			if (!mSlidingLayerRight.isOpened()) {
				mSlidingLayerRight.openLayer(true);
				mRightImage
						.setBackgroundResource(R.drawable.v_arrow_select_up);
				mLeftImage
						.setBackgroundResource(R.drawable.v_arrow_select_down);
			} else {
				mSlidingLayerRight.closeLayer(true);
				mLeftImage
						.setBackgroundResource(R.drawable.v_arrow_select_down);
				mRightImage
						.setBackgroundResource(R.drawable.v_arrow_select_down);

			}
		}
	};

	/**
	 * Runs when the style panel's selection is confirmed. It stores the new dayString, closes the
	 * right layer, recolours the tabs and reloads page 1 with a dialog but without caching.
	 */
	private FilterStyleView.IEnsureFilterListener filterListener = new FilterStyleView.IEnsureFilterListener() {

		@Override
		public void ensureFilter(FilterSelected mSelectedFilter) {
			if (mSelectedFilter != null) {
				dayString = mSelectedFilter.getNewFilterString();
				if (mSlidingLayerRight.isOpened()) {
					mSlidingLayerRight.closeLayer(true);
				}
				String leftString = mLeftView.getText().toString();
				if (CommonUtils.isEmpty(leftString)
						|| leftString.equals("选择目的地")) {
					mLeftView.setTextColor(Color.parseColor("#878d8f"));
				} else {
					mLeftView.setTextColor(Color.parseColor("#ff6841"));
				}
				if (CommonUtils.isEmpty(dayString)) {
					mRightView.setTextColor(Color.parseColor("#878d8f"));
				} else {
					mRightView.setTextColor(Color.parseColor("#ff6841"));
				}
				mRightImage
						.setBackgroundResource(R.drawable.v_arrow_select_down);
				requestProductList("1", String.valueOf(LIMIT_LIST_REQUEST),
						REQUEST_PRODUCT_LIST, true, false, true);
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (aMapLocManager != null) {
			aMapLocManager.destroy();
		}
	}

	/**
	 * The platform Location callbacks required by the listener interface do nothing; only the
	 * AMapLocation overload below handles fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation arg0) {
		if (arg0 != null) {
			Double geoLat = arg0.getLatitude();
			Double geoLng = arg0.getLongitude();
			dismissDialog();
			if (geoLat != 0 && geoLng != 0) {
				filterView.setLocationCity(true, arg0.getCity());
			} else {
				filterView.setLocationCity(false, "定位失败，请重试！");
			}
			Log.e("定位", geoLat + "   ==   " + geoLng);
		}
	}

	/**
	 * Holds the rows in its own list. clear, setDatas and addDatas all call notifyDataSetChanged
	 * after changing it.
	 */
	private class ProductMainListAdapter extends BaseAdapter {

		private List<Product> datas = new ArrayList<Product>();
		private Context context;

		public ProductMainListAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Notifies the list even when it was already empty, so the ListView always redraws.
		 */
		public void clear() {
			if (datas != null && datas.size() > 0) {
				datas.clear();
			}
			notifyDataSetChanged();
		}

		/**
		 * Replaces all rows. A null list is ignored and leaves the current rows unchanged.
		 */
		public void setDatas(List<Product> list) {
			if (list != null) {
				datas.clear();
				datas.addAll(list);
				notifyDataSetChanged();
			}
		}

		public void addDatas(List<Product> list) {
			if (list != null) {
				datas.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Product getItem(int position) {
			// Throws IndexOutOfBoundsException for a position outside the list.
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are the row positions, so an id is not stable when rows change.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if (convertView == null) {
				holder = new HolderView();
				convertView = View.inflate(context,
						R.layout.item_product_main, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			Product product = datas.get(position);
			if (product != null) {
				holder.setProduct(product);
				holder.refreshProduct();
			}
			YoYo.with(Techniques.SlideInUp).duration(1000).playOn(convertView);
			return convertView;
		}

		/**
		 * Caches the row's views; setProduct must be called before refreshProduct, which reads
		 * mProduct.
		 */
		private class HolderView {
			@ViewInject(R.id.title)
			private TextView tvTitle;
			@ViewInject(R.id.tv_price)
			private TextView tvPrice;
			@ViewInject(R.id.iv_product)
			private ImageView ivImage;
			@ViewInject(R.id.iv_flag)
			private ImageView ivFlag;
			private Product mProduct;

			public void setProduct(Product pr) {
				mProduct = pr;
			}

			public void refreshProduct() {

				// The image fills the screen width at a 5:8 height; for example, a screenW of 1080
				// gives a height of 675.
				ViewGroup.LayoutParams lp = ivImage.getLayoutParams();
				lp.width = Constant.screenW;
				lp.height = Constant.screenW * 5 / 8;
				if (mProduct.getPrice() != null) {
					tvPrice.setVisibility(View.VISIBLE);
					// Renders the price as HTML, a large ￥ amount followed by a small "起". The
					// price text is hidden when the product has no price.
					tvPrice.setText(Html.fromHtml(MessageFormat.format(
							"<big>￥{0}</big>&nbsp;<small>起</small>",
							mProduct.getPrice())));
				} else {
					tvPrice.setVisibility(View.GONE);
				}
				// Builds the title as "[category]  name" from whichever parts exist, and hides the
				// title when both are null.
				StringBuffer sb = new StringBuffer();
				if (mProduct.getCategory_name() != null) {
					sb.append("[").append(mProduct.getCategory_name())
							.append("]");
				}
				if (mProduct.getName() != null) {
					sb.append("  ").append(mProduct.getName());
				}
				if (sb.length() > 0) {
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setText(sb.toString());
				} else {
					tvTitle.setVisibility(View.GONE);
				}
				if (mProduct.getPic_url() != null) {
					ImageLoader.getInstance().displayImage(
							mProduct.getPic_url(),
							ivImage,
							BitmapUtil
									.getDisplayImageOptions(R.color.base_empty_cloor));
				}
				// No sale tag hides the flag completely. A tag without an icon URL keeps the
				// flag's space but makes it invisible, and a tag with an icon URL loads that
				// image.
				Product.SaleTag tag = mProduct.getSale_tag();
				if (tag == null) {
					ivFlag.setVisibility(View.GONE);
				} else {
					ivFlag.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(tag.getIcon_url())) {
						ImageLoader.getInstance().displayImage(
								tag.getIcon_url(),
								ivFlag,
								BitmapUtil
										.getDisplayImageOptions(R.color.base_empty_cloor));
						ivFlag.setVisibility(View.VISIBLE);
					} else {
						ivFlag.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Waits 200 ms off the UI thread, then ends the pull indicator on the UI thread. It is used
	 * only when there is no next page to request.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// An interruption is ignored, and onPostExecute still ends the indicator.
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mList.onRefreshComplete();
		}
	}

}
