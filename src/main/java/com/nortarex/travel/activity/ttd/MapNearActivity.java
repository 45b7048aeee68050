/*
 * Shows a list of things-to-do entries, passed in as the "mapList" intent extra, as markers on an
 * AMap map and opens a detail screen for the one the user taps. onCreate reads the list and calls
 * init, which builds the markers and records their positions in latList. onMapLoaded then fits the
 * camera around those positions. Each marker's title carries its list index after a "$", and the
 * info-window callbacks parse it back to find the matching TTdInfo. currentMarker links marker
 * clicks to map clicks so a tap on empty map closes the open window.
 */
package com.nortarex.travel.activity.ttd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.nortarex.travel.R;
import com.nortarex.travel.entity.ttd.TTdInfo;
import com.nortarex.travel.entity.ttd.TTdInfoList;
import com.nortarex.travel.util.BitmapHelp;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.UrlUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MapNearActivity extends Activity implements
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,
		View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener {

	private MapView mapView;
	private AMap aMap;
	@ViewInject(R.id.title_name)
	private TextView title;
	/**
	 * Positions in the same order as list; filled by addMarkersToMap and read only by onMapLoaded
	 * to fit the camera.
	 */
	private List<LatLng> latList;
	/**
	 * The last marker tapped, kept so onMapClick can hide its info window; stays null until a
	 * marker is tapped.
	 */
	private Marker currentMarker;
	private List<TTdInfo> list;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_near);
		ViewUtils.inject(this);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must be given each lifecycle call; passing savedInstanceState here pairs
		// with onSaveInstanceState below so map state can be restored.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		TTdInfoList ttdList = (TTdInfoList) getIntent().getSerializableExtra(
				"mapList");
		// Must be set before init, because addMarkersToMap reads list while the map is being set
		// up.
		list = ttdList.getTtdList();
		title.setText("附近");
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		init();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Created before setUpMap runs, since addMarkersToMap appends to it during setup.
		latList = new ArrayList<LatLng>();
		// The null check keeps listener registration and marker creation to one run per AMap
		// instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);
		addMarkersToMap();// 往地图上添加marker
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap() {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				TTdInfo info = list.get(i);
				String latStr = info.getLatitude();
				String lonStr = info.getLongitude();
				double lat = 0;
				double lon = 0;
				// Only an empty string maps to 0; any other non-numeric text makes parseDouble
				// throw. An entry with both fields empty is placed at 0,0 and still counts toward
				// the camera bounds.
				if ("".equals(latStr)) {
					lat = 0;
				} else {
					lat = Double.parseDouble(latStr);
				}
				if ("".equals(lonStr)) {
					lon = 0;
				} else {
					lon = Double.parseDouble(lonStr);
				}
				LatLng location = new LatLng(lat, lon);
				latList.add(location);
				View view = new View(this);
				// A 54 by 70 pixel view whose background is the drawable for this entry's type,
				// for example "map_" plus type "1" gives "map_1"; fromView turns it into the
				// marker icon.
				ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(54, 70);
				view.setLayoutParams(param);
				view.setBackgroundResource(BitmapUtil.getMarkerImg("map_"
						+ info.getType()));
				// The title is the name plus "$" plus the list index, so name "Museum" at i = 2
				// gives "Museum$2". render and onInfoWindowClick read the index back from this
				// string. Anchor 0.5, 0.5 centres the icon on the point.
				MarkerOptions option = new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(location)
						.title(info.getName() + "$" + i)
						.snippet(info.getDesc())
						.icon(BitmapDescriptorFactory
								.fromView(view))
						.draggable(false);
				aMap.addMarker(option);
			}
		}
	}

	/**
	 * 监听amap地图中marker点击事件回调 marker 为点击的对应mark
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		currentMarker = marker;
		marker.showInfoWindow();// 透出infoWindow
		// Returning false does not consume the click, so the map's default marker handling also
		// runs.
		return false;
	}

	/**
	 * 监听amap地图中marker标题图片点击事件回调事件 marker 为点击的对应mark
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		String title = marker.getTitle();
		// Takes the text after the first "$" as the index, so "Museum$2" gives "2" and list.get(2)
		// is opened.
		String position = title.substring(title.indexOf("$") + 1);
		TTdInfo bean = list.get(Integer.parseInt(position));
		Intent intent = new Intent(this, TTdDetailMainActivity.class);
		intent.putExtra("id", bean.getId());
		intent.putExtra("type", bean.getType());
		intent.putExtra("title", bean.getName());
		intent.putExtra("lon", bean.getLongitude());
		intent.putExtra("lat", bean.getLatitude());
		startActivity(intent);
	}

	/**
	 * 地图加载完成后,改变地图可视范围,使所有点均显示在地图可视区域内
	 */
	@Override
	public void onMapLoaded() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng pot : latList) {
			builder.include(pot);// 将所有点放入可视范围内
		}
		// Bounds are built only when there is at least one point; with none the camera is left
		// unchanged. The padding passed is 1 pixel.
		if (!latList.isEmpty()) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
					1));// 聚焦地图可视范围,完成后，所有地点均显示在可视巩范围内
		}

	}

	public void onClick(View v) {

	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.custom_info_contents, null);
		render(marker, infoContent);
		return null;
	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public View getInfoWindow(Marker marker) {

		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_mark_window, null);
		render(marker, infoWindow);
		// Returning a full custom view here replaces the map's default info-window frame.
		return infoWindow;
	}

	/**
	 * 自定义infowinfow窗口
	 */
	public void render(Marker marker, View view) {
		String title = marker.getTitle();
		String position = title.substring(title.indexOf("$") + 1);
		// Strips the "$index" suffix, so "Museum$2" is shown as "Museum".
		title = title.substring(0, title.indexOf("$"));
		String desc = marker.getSnippet();
		ImageView img = ((ImageView) view.findViewById(R.id.custom_mark_icon));
		TTdInfo info = list.get(Integer.parseInt(position));
		String imgUrl = UrlUtil.getSmallUrl(info);
		// Loads the small image for this entry into the icon view through the shared xUtils
		// BitmapUtils.
		bitmapUtils.display(img, imgUrl);
		TextView titleUi = ((TextView) view.findViewById(R.id.custom_mark_title));
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0,
					titleText.length(), 0);
			titleUi.setTextSize(15);
			titleUi.setText(titleText);

		} else {
			titleUi.setText("");
		}
		TextView snippetUi = ((TextView) view
				.findViewById(R.id.custom_mark_desc));
		if (desc != null) {
			SpannableString snippetText = new SpannableString(desc);
			snippetText.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0,
					snippetText.length(), 0);
			snippetUi.setTextSize(12);
			snippetUi.setText(snippetText);
		} else {
			snippetUi.setText("");
		}
	}

	public void doClick(View view) {
		switch (view.getId()) {
		// Tapping title_btn closes this screen; other ids are ignored.
		case R.id.title_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onMapClick(LatLng point) {
		// Hides the window of the last tapped marker; before any marker tap this does nothing.
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
		}
	}

}
