/*
 * Builds the home screen: a looping banner with page dots, a product list, a row of destination
 * shortcuts and an inbox badge, all filled from one index response. Startup asks for the city list
 * and a location fix, and each location update triggers the index request. onSuccess routes each
 * response by its request code; the index payload is cached to a file and rendered by setData.
 * onFailure shows the error and re-renders the cached payload if one exists. Picking a city or
 * pulling to refresh requests both again, with a chosen city id sent in place of coordinates.
 */
package com.nortarex.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.user.InBoxActivity;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.CityList;
import com.nortarex.travel.entity.product.ProductLink;
import com.nortarex.travel.entity.user.IndexModel;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.search.SearchWindow;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.nortarex.travel.view.loopview.LoopViewPager;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends NetWorkFragment implements AMapLocationListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

  	 @ViewInject (R.id.scrollView)
	private PullToRefreshScrollView scrollView;   
	
	@ViewInject(R.id.search)
	private TextView search;
	
	@ViewInject(R.id.address_main)
	private TextView address_main;
	
	@ViewInject(R.id.indexHeadLayout)
	private RelativeLayout indexHeadLayout;
	
	@ViewInject(R.id.IndexDotLayout)
	private LinearLayout IndexDotLayout;
	
	@ViewInject(R.id.IndexDotMiddleLayout)
	private LinearLayout IndexDotMiddleLayout;
	
	@ViewInject(R.id.IndexDotBottomLayout)
	private LinearLayout IndexDotBottomLayout;
	
	@ViewInject(R.id.indexHeadVp)
	private LoopViewPager indexHeadVp;
	
	@ViewInject(R.id.loadingProgress)
	private ProgressBar loadingProgress;
	
	@ViewInject(R.id.indexMethodLayout)
	private LinearLayout indexMethodLayout;
	
	@ViewInject(R.id.divide_view)
	private View divide_view;
	
	@ViewInject(R.id.indexListView)
	private ListView indexListView;
	
	@ViewInject(R.id.tab_mu)
	private LinearLayout tab_mu;
	@ViewInject(R.id.rel_mu)
	private RelativeLayout rel_mu;
	
	@ViewInject(R.id.inbox_flag)
	private View inBoxFlag;
	
	/**
	 * Index of the banner dot currently highlighted, so onPageSelected can restore that dot before
	 * highlighting the new one.
	 */
	private int oldPosition;
	
	private IndexAdapter indexAdapter;
	
	private HomeProductAdapter productAdapter;
	
	/**
	 * Request code passed to sendConnection as "where" for the index call; REQUEST_CITY (2) marks
	 * the city-list call, and RESLUT_CITY_LIST (3) is the activity request code for the city
	 * picker.
	 */
	private final int MAIN_INDEX =1 ;
	private LayoutInflater inflater;

	private Gson gson;
	
	// 位置相关
	private static final int REQUEST_CITY = 2;
	
	private LocationManagerProxy aMapLocManager;
	/**
	 * Empty until a city is returned from the picker; while empty, getHomeData sends coordinates
	 * instead of a city id.
	 */
	private String city_id = "";
	private double geoLat;  //定位纬度
	private double geoLng;  //定位经度
	
	/**
	 * 城市列表数据缓存
	 */
	private CityList cityList;
	
	private static final int RESLUT_CITY_LIST = 3;
	
	private View index_view;
	
	private List<IndexModel.IndexData> desList;
	
	private String search_index;
	
	@Override
	protected View createView(LayoutInflater inflater) {
		NortarexStatistics.onEvent(getActivity(), "home_tabbar_click");
		Constant.is_home = true;
		if(index_view!=null){
			ViewGroup parent = (ViewGroup) index_view.getParent();  
			if(parent!=null){  
				parent.removeView(index_view);    
			}    
			return index_view;
		}else{
			index_view = inflater.inflate(R.layout.home_fragment_index, null);
			return index_view;	
		}
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Banner height is 14/25 of screen width, e.g. 1080 px wide gives 1080*14/25 = 604 px. The
		// banner and destination row stay hidden until setData has data.
		indexHeadVp.getLayoutParams().height = Constant.screenW*14/25;
		indexHeadVp.setVisibility(View.GONE);
		rel_mu.setVisibility(View.GONE);
		inflater = LayoutInflater.from(context);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(this);
		scrollView.setPullToRefreshOverScrollEnabled(false);
		scrollView.setScrollingWhileRefreshingEnabled(true);
		gson = new Gson();
		productAdapter = new HomeProductAdapter(context);
		indexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductLink product = (ProductLink) parent.getAdapter().getItem(position);
				if(product!=null){
					// Position 0 is logged separately because setData puts the guide entry first
					// when the response has one.
					if(position==0){
						NortarexStatistics.onEvent(context, "home_guide_click");
					}
					CommonUtils.handlerForWard(getActivity(), product.getSchema_action());
				}
				
			}
		});
		
		// 实例化定位
    	aMapLocManager = LocationManagerProxy.getInstance(getActivity());
		// Location results arrive in onLocationChanged(AMapLocation), which is what starts the
		// first index request; the city list is requested right away and independently.
		aMapLocManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 10, this);
		
		
		
		loadingProgress.setVisibility(View.VISIBLE);
		NortarexStatistics.onEvent(context, "home_view");
		getCityList();
	}
	
	@Override
	public void onPause() {
		// Clears the shared home flag and stops banner auto-scroll while the fragment is not
		// visible; onResume restores both.
		super.onPause();
		Constant.is_home = false;
		if(indexHeadVp!=null){
			indexHeadVp.stopAutoScroll();
		}
		
	}


	@Override
	public void onResume() {
		super.onResume();
		Constant.is_home = true;
		if(indexHeadVp!=null){
			indexHeadVp.startAutoScroll();
		}
		
	}
	

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case MAIN_INDEX:
			// The parsed model is also written under the key "index" so onFailure can show the
			// last good data.
			IndexModel indexModel = gson.fromJson(result.toString(), IndexModel.class);
			CommonUtils.fileSave(getActivity(), indexModel, "index");
			setData(indexModel);
			break;
		case REQUEST_CITY:
			// Only cached here; onCityClick ignores taps until this has arrived.
			cityList = gson.fromJson(result.toString(), CityList.class);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	private void setData(IndexModel indexModel) {
		
		// Kept for the search window opened from the search field.
		search_index = indexModel.getSearch_index();
		
		indexHeadVp.setVisibility(View.VISIBLE);
		rel_mu.setVisibility(View.VISIBLE);
		int dotSize = (int) getResources().getDimension(R.dimen.dotSize);
		int dotPadding = (int) getResources().getDimension(R.dimen.dotMargin);
		// 添加轮播圈的指示点
		List<IndexModel.IndexData> gallery = indexModel.getApp_index_top();
		if (gallery != null) {
			IndexDotLayout.removeAllViews();
			// Dots are rebuilt on each call, so the highlight index restarts at the first page.
			// The first dot gets the "next" shape, which onPageSelected also uses as the
			// highlighted state.
			oldPosition = 0;
			for (int i = 0; i < gallery.size(); i++) {
				View view = new View(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
				if (i == 0)
					view.setBackgroundResource(R.drawable.categorize_next_shape);
				else
					view.setBackgroundResource(R.drawable.categorize_current_shape);
				// 指示器间的距离
				params.leftMargin = dotPadding;
				params.rightMargin = dotPadding;
				view.setLayoutParams(params);
				IndexDotLayout.addView(view);
			}
			// A single image needs no indicator, so the dot row is hidden; with two or more it is
			// shown.
			if (gallery.size() == 1) {
				IndexDotLayout.setVisibility(View.GONE);
			}else {
				IndexDotLayout.setVisibility(View.VISIBLE);
			}
		}
		
		

		List<IndexModel.IndexData> indexList = indexModel.getApp_index_top();
		if (indexList != null) {
			indexHeadLayout.setVisibility(View.VISIBLE);
			indexAdapter = new IndexAdapter(indexList);
			indexHeadVp.setAdapter(indexAdapter);
			indexHeadVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Unhighlights the previous dot and highlights the new one. This relies on the
					// dot count matching the adapter's page count, since both come from the same
					// top list.
					IndexDotLayout.getChildAt(oldPosition).setBackgroundResource(R.drawable.categorize_current_shape);
					IndexDotLayout.getChildAt(position).setBackgroundResource(R.drawable.categorize_next_shape);
					oldPosition = position;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			indexHeadVp.startAutoScroll();
		}else {
			indexHeadLayout.setVisibility(View.GONE);
		}
		
		
		// Flat list for the product adapter: the guide entry, then nearby items, then recommended
		// items. Tag codes mark the guide ("0") and the first versus later item of each section;
		// e.g. three nearby items get "10", "11", "11".
		List<ProductLink> list = new ArrayList<ProductLink>();
		ProductLink guide_info = indexModel.getGuide_info();
		if(guide_info!=null){
			guide_info.setTag_show("0");
			list.add(guide_info);
		}
		List<ProductLink> plist = indexModel.getAround_hd_product_list().getList();
		if(plist!=null&&plist.size()!=0){
			for(int i=0;i<plist.size();i++){
				ProductLink productLink = plist.get(i);
				if(i==0){
					productLink.setTag_show("10");
				}else{
					productLink.setTag_show("11");
				}
			}
			list.addAll(plist);
		}
		List<ProductLink> rlist = indexModel.getRecommend_product_list().getList();
		if(rlist!=null){
			for(int i=0;i<rlist.size();i++){
				ProductLink productLink = rlist.get(i);
				if(i==0){
					productLink.setTag_show("20");
				}else{
					productLink.setTag_show("21");
				}
			}
			list.addAll(rlist);
		}
		
		indexListView.setAdapter(productAdapter);
		productAdapter.setDatas(list); 
		// Each section's "more" action is passed separately from the list items.
		productAdapter.setMore_schema_action(indexModel.getRecommend_product_list().getMore_schema_action());
		productAdapter.setMore_schema_action_around(indexModel.getAround_hd_product_list().getMore_schema_action());
		
	
		desList = indexModel.getApp_index_destinations();
		
		// With no destinations the row is emptied, so nothing from an earlier load remains.
		if(desList!=null&&desList.size()>0){
			initDynamicUI(desList.size());
		}else{
			tab_mu.removeAllViews();
		}
		
		
		scrollView.onRefreshComplete();
		loadingProgress.setVisibility(View.GONE);
		
		// The total arrives as a string. Any positive count shows the badge; otherwise INVISIBLE
		// hides it but keeps its space in the layout.
		int inboxNum = Integer.parseInt(indexModel.getInbox_msg_total());
		if(inboxNum>0){
			inBoxFlag.setVisibility(View.VISIBLE);
		}else{
			inBoxFlag.setVisibility(View.INVISIBLE);
		}
		
	}
	
	
	/**
	 * Adds one icon-and-name item per destination, each sized to two sevenths of the screen width
	 * minus a 30 dp margin. Example: 1080 px wide at density 3 gives (1080-90)*2/7 = 282 px.
	 */
	public void initDynamicUI(int length){
	
		int  screenWidth=Constant.screenW;
		int item_margain= CommonUtils.dip2px(context, 30);
		int width = (screenWidth-item_margain)*2/7;
		
		tab_mu.removeAllViews();
		
		for (int i = 0; i < length; i++) {
			View mainView=View.inflate(context, R.layout.home_mu_item, null);
			ImageView icon=(ImageView) mainView.findViewById(R.id.icon);
			TextView name=(TextView) mainView.findViewById(R.id.name);
			
			icon.getLayoutParams().width=width;
			icon.getLayoutParams().height=width;
			name.getLayoutParams().width=width;
			
			IndexModel.IndexData bean = desList.get(i);
			name.setText(TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
			ImageLoader.getInstance().displayImage(bean.getImage(),icon,BitmapUtil.getRoundDisplayOption(context, 3));
			// Only the index is stored; the click reads desList when tapped, so it follows
			// whatever list setData stored last.
			mainView.setTag(i);
			mainView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int i = (Integer) v.getTag();
					IndexModel.IndexData bean2 = desList.get(i);
					String forWardParam = bean2.getSchema_action();
					CommonUtils.handlerForWard(getActivity(), forWardParam);
				}
			});
			
			
			tab_mu.addView(mainView);
		}
	}
	
	
	
	
	
	@OnClick(R.id.inbox)
	public void onInboxClick(View view){
			// Users who are not logged in go to the login screen, which receives the inbox
			// activity's full class name under "forward_key".
			if(SharePrenceUtil.isLogin(context)){
				startActivity(new Intent(context, InBoxActivity.class));
			}else{
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("forward_key", context.getPackageName()+".activity.user.InBoxActivity");
				startActivity(intent);
			}
			NortarexStatistics.onEvent(context, "inbox_click");
	}
	
	@OnClick(R.id.address_main)
	public void onCityClick(View view){
		// Does nothing until the city list has loaded; selection flags are refreshed before the
		// list is handed to the picker.
		if(cityList!=null){
			NortarexStatistics.onEvent(context, "home_location_click");
			handlerCityList();
			Intent intent = new Intent(context,SelectCityActivity.class);
			intent.putExtra("city_list", cityList);
			startActivityForResult(intent, RESLUT_CITY_LIST);
		}
	}
	
	@OnClick(R.id.search)
	public void onSearchWindow(View view){
		SearchWindow.getInstance().showWindow(search_index, getActivity(), divide_view);
	}
	
	
	/**
	 * Across all four city lists, marks the city whose id equals city_id as selected and clears
	 * the rest. Before any city is picked, city_id is empty, so no city with a non-empty id is
	 * marked.
	 */
	public void handlerCityList(){
		List<CityList.HotCityBean> china_hot_city_list = cityList.getChina_hot_city_list();
		List<CityList.CityBean> china_city_list = cityList.getChina_city_list();
		List<CityList.HotCityBean> oversea_hot_city_list = cityList.getOversea_hot_city_list();
		List<CityList.CityBean> oversea_city_list = cityList.getOversea_city_list();
		if(china_hot_city_list!=null){
			for(CityList.HotCityBean city:china_hot_city_list){
				if(city.getId().equals(city_id)){
					city.setSelected(true);
				}else{
					city.setSelected(false);
				}
			}
		}
		if(china_city_list!=null){
			for(CityList.CityBean city:china_city_list){
				if(city.getId().equals(city_id)){
					city.setSelected(true);
				}else{
					city.setSelected(false);
				}
			}
		}
		if(oversea_hot_city_list!=null){
			for(CityList.HotCityBean city:oversea_hot_city_list){
				if(city.getId().equals(city_id)){
					city.setSelected(true);
				}else{
					city.setSelected(false);
				}
			}
		}
		if(oversea_city_list!=null){
			for(CityList.CityBean city:oversea_city_list){
				if(city.getId().equals(city_id)){
					city.setSelected(true);
				}else{
					city.setSelected(false);
				}
			}
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case RESLUT_CITY_LIST:
				// The picker returns the city id and display name; the name replaces the location
				// label and the id drives the reload.
				city_id = data.getStringExtra("id");
				String name = data.getStringExtra("name");
				address_main.setText(name);
				getHomeData(city_id);
				break;

			default:
				break;
			}
		}
	}
	
	
	
	@Override
	protected void onFailure(String result, int where) {
		// Runs for either request code. Any cached index model is re-rendered, so a failed refresh
		// still shows the last saved data.
		loadingProgress.setVisibility(View.GONE);
		scrollView.onRefreshComplete();
		ToastUtil.show(context, result);
		IndexModel indexModel = (IndexModel) CommonUtils.readSave(getActivity(), "index");
		if(indexModel!=null){
			setData(indexModel);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (aMapLocManager != null) {
			// Releases the location client obtained in onCreate.
			aMapLocManager.destroy();
		}
	}
	
	/**
	 * Plain platform location callbacks are not used; only the AMap callback below acts on
	 * updates.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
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
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			geoLat = aMapLocation.getLatitude();
			geoLng = aMapLocation.getLongitude();
			dismissDialog(); 
			Log.e("定位", geoLat+"   ==   "+ geoLng);
			
			// A zero latitude or longitude is treated as no usable fix, and a fixed default city
			// name is shown instead of the reported city.
			if (geoLat == 0.0 || geoLng == 0.0) {
				address_main.setText("北京市");
			}else{
				address_main.setText(aMapLocation.getCity());
			}
			
			// The adapter receives the coordinates before the index request is sent.
			productAdapter.setLat(geoLat);
			productAdapter.setLng(geoLng);
			getHomeData(city_id);
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Refresh reloads both the index and the city list; setData or onFailure ends the pull
		// indicator.
		getHomeData(city_id);
		getCityList();
		NortarexStatistics.onEvent(context, "home_load_pull");
	}
	
	private void getHomeData(String city_id) {
		UserEntity userBean = SharePrenceUtil.getUserEntity(context);
		String lng = "";
		String lat = "";
		// Coordinates are sent only when no city is chosen; with a city id both are empty strings.
		// Before any fix they are the default 0.0, sent as "0.0".
		if(TextUtils.isEmpty(city_id)){
			lng = String.valueOf(geoLng);
			lat = String.valueOf(geoLat);
		}
		// Parameters are matched by position with the names, and the session comes from the stored
		// user.
		setBodyParams(new String[] {"session","city_id","longitude","latitude","fields"}, new String[] { userBean.getSession() ,city_id,lng,lat, "all"});
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.appIndex.index" }, MAIN_INDEX, false, true);
	}

	private void getCityList() {
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" }, new String[] { "ranger.appIndex.getCityList" }, REQUEST_CITY, false, true);
	}
	
	/**
	 * Banner pages built from a copy of the top list, so later changes to the model's list do not
	 * change the page count.
	 */
	private class IndexAdapter extends PagerAdapter{
		private List<IndexModel.IndexData> images = new ArrayList<IndexModel.IndexData>();
		
		public IndexAdapter(List<IndexModel.IndexData> list) {
			if (list != null) {
				images.clear();
				images.addAll(list);
			}
		}
		
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			
			View mainView = inflater.inflate(R.layout.temp_index_vpitem, null);
			// The position is captured when the page is built, so each page opens its own item's
			// action.
			mainView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.handlerForWard(getActivity(), images.get(position).getSchema_action());
				}
			});
			IndexModel.IndexData bean = images.get(position);
			final ImageView imageView = (ImageView) mainView.findViewById(R.id.headPic);
			TextView titleTv = (TextView) mainView.findViewById(R.id.headTitle);
			TextView descTv = (TextView) mainView.findViewById(R.id.headDesc);
			titleTv.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(bean.getDesc())){
				descTv.setVisibility(View.VISIBLE);
				descTv.setText(bean.getDesc());
			}else{
				descTv.setVisibility(View.GONE);
			}
		
			
			// The bitmap is decoded for a target size of screen width by 200 px and set only when
			// loading finishes; until then the page shows the layout's default image.
			ImageSize targetSize = new ImageSize(Constant.screenW, 200);
			ImageLoader.getInstance().loadImage(bean.getImage(), targetSize, BitmapUtil.getDisplayImageOptions(-1), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imageView.setImageBitmap(loadedImage);
				}
			});
			
			container.addView(mainView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return mainView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}
	}

	
	
}
