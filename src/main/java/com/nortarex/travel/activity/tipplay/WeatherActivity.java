/*
 * Shows the current weather, a future forecast list and a grid of life-index suggestions for the
 * user's position. setupData wires up the adapters and shows a progress dialog. If a stored
 * location exists, it requests weather at once; it then starts a worker thread that prepares a
 * Looper and asks AMap for a fresh location. Each fix sends another request and overwrites the
 * stored location. onSuccess parses the reply into a WeatherList, and updateWeatherList pushes it
 * into the header views and both adapters. onDestroy stops the location manager and quits the
 * worker Looper, which ends that thread.
 */
package com.nortarex.travel.activity.tipplay;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomProgressDialog;
import com.nortarex.travel.entity.tipplay.Future;
import com.nortarex.travel.entity.tipplay.WeatherList;
import com.nortarex.travel.jsonparse.LuggugeParse;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.ParamsUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 天气
 */
public class WeatherActivity extends NetWorkActivity implements View.OnClickListener,AMapLocationListener,Runnable {

	@ViewInject(R.id.tempTv)
	private TextView tempTV;
	/**当前地址*/
	@ViewInject(R.id.currentAddress)
	private TextView tvCurrentAdd;
	/**时间*/
	@ViewInject(R.id.weather_time)
	private TextView tvTime;
	/**gridview-提示信息*/
	@ViewInject(R.id.grid_condition)
	private GridView gvCondition;
	/**后退*/
	@ViewInject(R.id.back_layout)
	private LinearLayout back_layout;
	@ViewInject(R.id.temp_state)
	private TextView temp_state;
	@ViewInject(R.id.temp_future_title)
	private TextView temp_future_title;
	@ViewInject(R.id.temp_degree)
	private ImageView temp_degree;
	
	/**高德地图定位*/
	private LocationManagerProxy aMapLocManager;
	/**定位线程的Looper*/
	private volatile Looper workerLooper;
	
	/**
	 * Request code that routes weather replies to the matching case in onSuccess.
	 */
	private static final int ACTION_GET_WEATHER = 1000;
	@ViewInject(R.id.weather_list)
	private ListView weatherList;
	/**自定义dialog*/
	private CustomProgressDialog progressDialog;
	/**天气实体*/
	private WeatherList weatherBean;
	/**listview adapter*/
	private WeatherListAdapter listAdapter;
	/**
	 * Adapter for the suggestion grid, fed with the reply's suggestion map.
	 */
	private GridViewAdapter gridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_layout);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case ACTION_GET_WEATHER:
			String resultStr = result.toString();
			Log.i(TAG, "\u8fd4\u56de\u7684\u5929\u6c14:"+resultStr);
			// The reply is parsed from its JSON text. A null result makes updateWeatherList return
			// without touching any view.
			weatherBean = LuggugeParse.parseWeatherList(resultStr);
			updateWeatherList();
			break;

		default:
			break;
		}
	}

	/**
	 * 设置list dataSource
	 */
	private void updateWeatherList() {
		if(weatherBean==null) return;
		String error = weatherBean.getError();
		// A non-null error hides the details and shows a failure message. The list and grid keep
		// whatever they showed before.
		if(error !=null) {
			this.tvCurrentAdd.setText("未获取到当前的天气情况！");
			this.temp_degree.setVisibility(View.INVISIBLE);
			this.tvTime.setVisibility(View.INVISIBLE);
			this.temp_future_title.setVisibility(View.INVISIBLE);
			this.temp_state.setVisibility(View.INVISIBLE);
		} else {
			this.temp_state.setVisibility(View.VISIBLE);
			this.temp_degree.setVisibility(View.VISIBLE);
			this.tvTime.setVisibility(View.VISIBLE);
			this.temp_future_title.setVisibility(View.VISIBLE);
			// 地址
			String address = weatherBean.getAddress();
			this.tvCurrentAdd.setText(address);
			// 温度
			String degree = weatherBean.getCurrentDegree();
			this.tempTV.setText(degree);
			// 天气，如：晴天
			String desc = weatherBean.getCurrentDesc();
			this.temp_state.setText(desc);
			// 时间
			tvTime.setText(weatherBean.getDate());

			// 未来天气预报
			List<Future> weatherList = weatherBean.getFutureList();
			// An empty or missing forecast leaves the list's earlier rows in place instead of
			// clearing them.
			if (weatherList != null && weatherList.size() > 0) {
				listAdapter.setDatas(weatherList);
			} 
			// The grid's current pixel height is passed on so each suggestion cell can be sized to
			// about a third of it. If the grid has not been laid out yet, this value is 0.
			int gvHeight = this.gvCondition.getHeight();
			HashMap<String, String> map = weatherBean.getSuggestionMap();
			if(map != null && map.size() > 0) {
				this.gridAdapter.setDatas(map,gvHeight);
			}
		}
	}

	private void addLocation(){
		// This runs on the worker thread started in setupData, whose Looper is already prepared
		// when the request is made.
		aMapLocManager = LocationManagerProxy.getInstance(this);  
		// 请求网络定位，结果回调到onLocationChanged
		aMapLocManager.requestLocationData(  
			      "lbs", -1, 10, this);  
	}
	
	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(this, result);
	}

	@Override
	protected void setupData() {
		this.back_layout.setOnClickListener(this);
		// The adapters are attached before any request is sent, because updateWeatherList uses
		// them as soon as a reply arrives.
		this.listAdapter = new WeatherListAdapter(this.mContext);
		this.weatherList.setAdapter(listAdapter);
		this.gridAdapter = new GridViewAdapter(this.mContext);
		this.gvCondition.setAdapter(gridAdapter);
		
		this.showDialog();
		SharePrenceUtil.LonLat location = SharePrenceUtil.getLocation(this);
		// A stored location gives an immediate request. The fresh fix from the worker thread can
		// send a second one, and the later reply overwrites the views.
		if(location != null) {
			getAllWeatherByGis(location.getLon(), location.getLat());
		}
		// This activity is itself the Runnable, so the new thread runs run() below.
		new Thread(this).start();
	}

	/**
	 * 经纬度
	 * @param lon
	 * @param lat
	 */
	private void getAllWeatherByGis(String lon, String lat) {
		// 发送请求
		long currentM = System.currentTimeMillis();
		// t and sign come from the same timestamp. keys and values are matched by index, and lon
		// is sent before lat.
		sendConnection(HttpRequest.HttpMethod.GET, Constant.BASE_URL, new String[] { "c", "a", "t", "lon", "lat", "sign" },
				new String[] { "Weather", "GetAllWeatherByGis", currentM + "", lon, lat,
								ParamsUtil.getSign("Weather", "GetAllWeatherByGis", currentM) },
				ACTION_GET_WEATHER, true, true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_layout:
			this.finish();
			break;
		}
	}
	
	/**
	 * 天气listview适配器
	 *
	 */
	private class WeatherListAdapter extends BaseAdapter {
		/**
		 * The adapter's own copy of the forecast. setDatas replaces its contents rather than
		 * keeping the caller's list.
		 */
		private ArrayList<Future> datas;
		private Context context;
		public WeatherListAdapter(Context context){
			this.context = context;
			this.datas = new ArrayList<Future>();
		}
		public void setDatas(List<Future> list){
			this.datas.clear();
			// The caller must pass a non-null list, because ArrayList.addAll throws on null.
			this.datas.addAll(list);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return datas == null? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				// New rows are inflated once and their views are injected into a holder. Recycled
				// rows reuse the holder stored in their tag.
				convertView = View.inflate(context, R.layout.item_weather_future, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			Future future = datas.get(position);
			holder.weekTv.setText(future.getDay());
			// BitmapUtil maps the icon name from the reply to a drawable id.
			holder.imgIcon.setImageResource(BitmapUtil.getImgByName(future.getImg_icon()));
			holder.tempTv.setText(future.getTemperature());
			return convertView;
		}
		
		
		class ViewHolder {
			@ViewInject(R.id.week)
			TextView weekTv;
			@ViewInject(R.id.weathericon)
			ImageView imgIcon;
			@ViewInject(R.id.weathertemp)
			TextView tempTv;
		}
		
	}

	/**
	 * The plain Location callbacks do nothing. Only the AMapLocation overload below handles fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null fix is ignored. Otherwise weather is requested for the new coordinates, which are
		// then saved through SharePrenceUtil, the same store setupData reads at start.
		if (location != null) {
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            getAllWeatherByGis(geoLng.toString(), geoLat.toString());
            // 获得经纬度信息
            SharePrenceUtil.saveLocation(this, geoLat + "", geoLng + "");
            Log.i(TAG, "(" + geoLat + ","+geoLng+")");
		}
	}

	/**
	 * 天气提示信息adapter
	 *
	 */
	private class GridViewAdapter extends BaseAdapter {
		/**
		 * Keys the suggestion map can carry. getView turns each one into an icon and a label.
		 */
		private static final String TYPE_CAR = "car_washing";
		private static final String TYPE_DRESS = "dressing";
		private static final String TYPE_FLU = "flu";
		private static final String TYPE_SPORT = "sport";
		private static final String TYPE_TRAVEL = "travel";
		private static final String TYPE_UV = "uv";
		/**
		 * Grid height in pixels, captured in setDatas and used to size newly inflated cells.
		 */
		private int height;
		/**
		 * Keys of datas in the HashMap's iteration order, giving each grid position a key. The
		 * order does not follow any fixed key order.
		 */
		private ArrayList<String> list;
		private HashMap<String, String> datas;
		private Context context;
		
		public GridViewAdapter(Context context){
			this.context = context;
			this.datas = new HashMap<String, String>();
			this.list = new ArrayList<String>();
		}
		
		@Override
		public int getCount() {
			return datas == null? 0 : datas.size();
		}
		
		public void setDatas(Map<String, String> map, int height){
			this.height = height;
			datas.clear();
			list.clear();
			// datas is refilled from the caller's map and list is rebuilt from its keys, so both
			// hold the same entries and getCount matches list's size.
			datas.putAll(map);
			Set<String> set = datas.keySet();
	      for (@SuppressWarnings("rawtypes")
			Iterator it = set.iterator(); it.hasNext();) {  
	              String type = (String) it.next();  
	              this.list.add(type);
	          }
			notifyDataSetChanged();
		}
		
		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_weather_suggestion, null);
				// Only freshly inflated cells get this minimum height: a third of the grid height
				// minus 10dp. For example, 630 px minus 30 px at density 3 gives 200 px per cell.
				convertView.setMinimumHeight((this.height - CommonUtils.dip2px(context, 10))/3);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The check skips filling the cell when the position lies beyond the key list.
			if(this.list != null && list.size() > position) {
				int id = 0;
				String name = "";
				String type = this.list.get(position);
				// An unknown key keeps id 0 and an empty label, but its value is still shown.
				if(TYPE_FLU.equals(type)){
					id = R.drawable.flu;
					name = "感冒指数";
				} else if(TYPE_CAR.equals(type)) {
					id = R.drawable.car_washing;
					name = "洗车指数";
				} else if(TYPE_DRESS.equals(type)) {
					id = R.drawable.dressing;
					name = "穿衣指数";
				} else if(TYPE_SPORT.equals(type)) {
					id = R.drawable.sport;
					name = "运动指数";
				} else if(TYPE_TRAVEL.equals(type)) {
					id = R.drawable.travel;
					name = "旅行指数";
				} else if(TYPE_UV.equals(type)) {
					id = R.drawable.uv;
					name = "紫外线指数";
				}
				holder.sugg_icon.setImageResource(id);
				holder.sugg_name.setText(name);
				String value = this.datas.get(type);
				holder.sugg_how.setText(value);
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.suggestion_how)
			TextView sugg_how;//怎样
			@ViewInject(R.id.suggestion_icon)
			ImageView sugg_icon;
			@ViewInject(R.id.suggestion_name)
			TextView sugg_name;
		}
	}

	@Override
	public void run() {
		// prepare gives this thread a message queue before the location request is made. loop()
		// then blocks until onDestroy calls quit.
		Looper.prepare();  
		// Stored in a volatile field so that onDestroy, running on the main thread, sees the
		// value.
		workerLooper = Looper.myLooper();
		addLocation();  
        Looper.loop();
	}
	
	/**
	 * 销毁定位，主动释放资源
	 */
	@Override  
	protected void onDestroy() {  
	    super.onDestroy();  
	    // The location manager is destroyed first, then the Looper is quit so run() returns and
	    // the thread ends. Either one may still be null if the thread has not reached that point.
	    if (aMapLocManager != null) {
	        aMapLocManager.destroy();
	    }
	    if (workerLooper != null) {
	        workerLooper.quit();
	    }
	}  
}
