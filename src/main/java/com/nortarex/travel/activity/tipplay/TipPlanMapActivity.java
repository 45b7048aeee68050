/*
 * Shows one day of a trip itinerary on an AMap map, with a numbered marker per stop joined by a
 * polyline, plus a matching list of stops and the distances between them. onCreate reads a map
 * from day index to stop lists from the intent extra "mapdata", starts at day 0, and init/setUpMap
 * registers this activity for map events and draws the markers and the list. The day buttons
 * change currentDayPosition and redraw the markers, the polyline and the list, then refit the
 * camera. Selection is shared state kept in step between map and list: each marker's snippet holds
 * its 1-based stop number, which ties it to the list row and the ttdList entry with the same
 * index. The MapView lifecycle calls are forwarded from the activity's own.
 */
package com.nortarex.travel.activity.tipplay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.ttd.TTdDetailMainActivity;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.entity.tipplay.GlobalTipPlayItem;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地图显示全球
 */
public class TipPlanMapActivity extends BaseActivity implements AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, View.OnClickListener,
		AMap.InfoWindowAdapter, AMap.OnMapClickListener {
	private MapView mapView;
	private AMap aMap;
	/**
	 * Marker currently shown with the selected icon; null until the first selection.
	 */
	private Marker currentMarker;
	/**
	 * Unselected icon view built for currentMarker, used to put its normal icon back when another
	 * marker is selected.
	 */
	private View currentTag;
	private UiSettings mUiSettings;// 设置默认缩放按钮是否显示
	/**
	 * Stop positions in ttdList order, rebuilt by addMarkersToMap and used for camera moves and
	 * bounds.
	 */
	private List<LatLng> latList;
	/**
	 * Markers in ttdList order, so markerList.get(i) is the marker for list row i.
	 */
	private List<Marker> markerList;
	private LayoutInflater inflater;
	private LinearLayout preTtdLayout;
	@ViewInject(R.id.next_day)
	private TextView nextDay;
	@ViewInject(R.id.pre_day)
	private TextView preDay;
	@ViewInject(R.id.current_day)
	private TextView currentDay;
	@ViewInject(R.id.tipPlay_ttd_layout)
	private LinearLayout ttdLayout;
	@ViewInject(R.id.tipPlay_distance_layout)
	private LinearLayout distanceLayout;

	private TextView preIndex, preName;
	/**
	 * Index of the highlighted list row; -1 means none is highlighted.
	 */
	private int prePosition = -1;
	private Map<Integer, List<GlobalTipPlayItem>> globalMap;
	private List<GlobalTipPlayItem> ttdList;
	/**
	 * Key into globalMap for the shown day; starts at 0, and the label shows it plus one.
	 */
	private int currentDayPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tipplay_map);
		inflater = LayoutInflater.from(this);
		setText(true, "行程概览");
		setLeftIC(true, R.drawable.back_button);
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs its onCreate with the saved state before getMap is used in init.
		mapView.onCreate(savedInstanceState);
		globalMap = (Map<Integer, List<GlobalTipPlayItem>>) getIntent()
				.getSerializableExtra("mapdata");
		// If the key is absent ttdList is null, and both drawing methods then return without
		// drawing.
		ttdList = globalMap.get(currentDayPosition);
		// With a single day both navigation buttons stay hidden.
		if (globalMap.size() == 1) {
			preDay.setVisibility(View.GONE);
			nextDay.setVisibility(View.GONE);
		}
		init();
	}

	@OnClick(R.id.pre_day)
	public void doPreDay(View view) {
		preDay.setVisibility(View.VISIBLE);
		nextDay.setVisibility(View.VISIBLE);
		// The button is only visible above day 0, so the index stays at 0 or more; e.g. three
		// days, at day 1: it becomes 0, the button hides and the label reads 第1天.
		currentDayPosition--;
		if (currentDayPosition == 0) {
			preDay.setVisibility(View.GONE);
		}
		currentDay.setText("第" + (currentDayPosition + 1) + "天");
		ttdList = globalMap.get(currentDayPosition);
		addMarkersToMap();
		addMenulToMap();
		// The rows were rebuilt, so the old highlight index is dropped; otherwise a click on the
		// new row with that index would be ignored by menuClick.
		prePosition = -1;
		reloadMapLocation();
	}

	@OnClick(R.id.next_day)
	public void doNextDay(View view) {
		preDay.setVisibility(View.VISIBLE);
		nextDay.setVisibility(View.VISIBLE);
		currentDayPosition++;
		// E.g. three days, at day 1: it becomes 2, which equals size - 1, so the next button
		// hides.
		if (currentDayPosition == globalMap.size() - 1) {
			nextDay.setVisibility(View.GONE);
		}
		currentDay.setText("第" + (currentDayPosition + 1) + "天");
		ttdList = globalMap.get(currentDayPosition);
		addMarkersToMap();
		addMenulToMap();
		prePosition = -1;
		reloadMapLocation();
	}

	private void init() {
		latList = new ArrayList<LatLng>();
		markerList = new ArrayList<Marker>();
		// Guard so listeners and settings are set up once, on the first call.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			setUpMap();
		}
	}

	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);
		addMarkersToMap();
		addMenulToMap();
	}

	/**
	 * 绘制maker在图上
	 */
	private void addMarkersToMap() {
		if (ttdList == null)
			return;
		// Map, positions and markers are cleared together so their indexes stay aligned with
		// ttdList; aMap.clear also removes the old polyline.
		latList.clear();
		aMap.clear();
		markerList.clear();
		List<LatLng> locList = new ArrayList<LatLng>();
		for (int i = 0; i < ttdList.size(); i++) {
			GlobalTipPlayItem info = ttdList.get(i);
			String latStr = info.getLatitude();
			String lonStr = info.getLongitude();
			// An empty coordinate string becomes 0; other text that is not a number makes
			// parseDouble throw NumberFormatException.
			double lat = "".equals(latStr) ? 0 : Double.parseDouble(latStr);
			double lon = "".equals(lonStr) ? 0 : Double.parseDouble(lonStr);
			LatLng location = new LatLng(lat, lon);
			latList.add(location);
			View tag = inflater.inflate(R.layout.temp_map_tag, null);
			TextView tagText = (TextView) tag
					.findViewById(R.id.tipplay_map_marker);
			tagText.setText((i + 1) + "");
			// The snippet carries the 1-based stop number that handlerMarkerEvent and
			// onInfoWindowClick parse back into an index; the 0.5 anchor centres the icon on the
			// point.
			MarkerOptions option = new MarkerOptions().anchor(0.5f, 0.5f)
					.position(location).title(info.getName())
					.snippet((i + 1) + "")
					.icon(BitmapDescriptorFactory.fromView(tag))
					.draggable(false);
			Marker marker = aMap.addMarker(option);
			markerList.add(marker);
			locList.add(location);
		}
		// Connects the stops in list order.
		Polyline polyline = aMap.addPolyline(new PolylineOptions()
				.addAll(locList).color(Color.parseColor("#00a1d7")));
		polyline.setWidth(4);
	}

	/**
	 * 绘制列表内容
	 */
	public void addMenulToMap() {
		if (ttdList == null)
			return;
		distanceLayout.removeAllViews();
		ttdLayout.removeAllViews();
		for (int i = 0; i < ttdList.size(); i++) {
			final GlobalTipPlayItem bean = ttdList.get(i);
			// This local shadows the field; the field is reached through this.distanceLayout
			// below.
			LinearLayout distanceLayout = (LinearLayout) inflater.inflate(
					R.layout.temp_tipplay_ttdindex_layout, null);
			TextView distance = (TextView) distanceLayout
					.findViewById(R.id.ttd_distance);
			distance.setText(bean.getDistance());

			LinearLayout ttdLayout = (LinearLayout) inflater.inflate(
					R.layout.temp_tipplay_ttd_layout, null);
			// The 0-based index stored as a tag is read back by menuClick and handlerMarkerEvent.
			ttdLayout.setTag(i);
			final TextView index = (TextView) ttdLayout
					.findViewById(R.id.ttd_index);
			final TextView name = (TextView) ttdLayout
					.findViewById(R.id.ttd_name);
			final LinearLayout rootLayout = (LinearLayout) ttdLayout
					.findViewById(R.id.ttd_layout);
			index.setText(i + 1 + "");
			name.setText(bean.getName());
			ttdLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuClick(v, index, name, rootLayout);
				}
			});
			// Distance rows go between stops, so n stops get n - 1 rows; e.g. 4 stops give 3 rows,
			// and the last stop's distance is not shown.
			if (i != ttdList.size() - 1) {
				this.distanceLayout.addView(distanceLayout);
			}
			this.ttdLayout.addView(ttdLayout);
		}
	}

	/**
	 * Highlights the clicked row (dark text, selected background), restores the previous row to
	 * white text and normal background, selects the matching marker and pans the camera to it.
	 */
	public void menuClick(View v, TextView index, TextView name,
			LinearLayout rootLayout) {
		int currentIndex = (Integer) v.getTag();
		// A second click on the highlighted row does nothing.
		if (currentIndex == prePosition)
			return;
		index.setTextColor(Color.parseColor("#434343"));
		name.setTextColor(Color.parseColor("#434343"));
		rootLayout.setBackgroundResource(R.drawable.tip_playmap_select_bg);
		if (preIndex != null && preName != null) {
			preIndex.setTextColor(Color.parseColor("#ffffff"));
			preName.setTextColor(Color.parseColor("#ffffff"));
			preTtdLayout.setBackgroundResource(R.drawable.tip_playmap_normal_bg);
		}

		// Row i maps to marker i because both were built from the same ttdList.
		Marker marker = markerList.get(currentIndex);
		// Swaps the marker icon, opens its info window and records the selection in the same pre
		// fields.
		handlerMarkerEvent(marker);
		// Pans to the stop over 600 ms without changing zoom, with no completion callback.
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(latList
				.get(currentIndex)), 600, null);
		preIndex = index;
		preName = name;
		preTtdLayout = rootLayout;
		prePosition = currentIndex;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		handlerMarkerEvent(marker);
		// Returning false leaves AMap's own marker-click handling in place after the custom
		// selection.
		return false;
	}

	/**
	 * Turns the marker's snippet into a 0-based index and gives the marker the selected icon. It
	 * keeps a plain icon view as currentTag for restoring the marker later, then highlights the
	 * list row with the same index. E.g. snippet "3" gives positionInt 2 and the third row.
	 */
	public void handlerMarkerEvent(Marker marker) {
		String positionStr = marker.getSnippet();
		int positionInt = Integer.parseInt(positionStr) - 1;
		View tag = inflater.inflate(R.layout.temp_map_tag, null);
		TextView tagText = (TextView) tag.findViewById(R.id.tipplay_map_marker);
		ImageView tagIcon = (ImageView) tag.findViewById(R.id.tip_playmap_icon);
		tagIcon.setImageResource(R.drawable.tip_playmap_select);
		tagText.setText(positionStr);
		View currentView = inflater.inflate(R.layout.temp_map_tag, null);
		TextView currentTagText = (TextView) currentView
				.findViewById(R.id.tipplay_map_marker);
		currentTagText.setText(positionStr);
		marker.setIcon(BitmapDescriptorFactory.fromView(tag));
		marker.showInfoWindow();
		tagIcon.setImageResource(R.drawable.tip_playmap_select);
		// Puts the previous marker back to its normal numbered icon before the new one is
		// recorded.
		if (currentTag != null && currentMarker != null) {
			currentMarker.setIcon(BitmapDescriptorFactory.fromView(currentTag));
		}
		currentMarker = marker;
		currentTag = currentView;

		// The stop rows are the only children of ttdLayout, so child positionInt is the row for
		// this marker.
		LinearLayout menuLayout = (LinearLayout) ttdLayout
				.getChildAt(positionInt);
		TextView index = (TextView) menuLayout.findViewById(R.id.ttd_index);
		TextView name = (TextView) menuLayout.findViewById(R.id.ttd_name);
		LinearLayout rootLayout = (LinearLayout) menuLayout
				.findViewById(R.id.ttd_layout);
		int currentIndex = (Integer) menuLayout.getTag();
		// If the row is already highlighted, the list is left as is; the marker was still updated
		// above.
		if (currentIndex == prePosition)
			return;
		index.setTextColor(Color.parseColor("#434343"));
		name.setTextColor(Color.parseColor("#434343"));
		rootLayout.setBackgroundResource(R.drawable.tip_playmap_select_bg);
		if (preIndex != null && preName != null) {
			preIndex.setTextColor(Color.parseColor("#ffffff"));
			preName.setTextColor(Color.parseColor("#ffffff"));
			preTtdLayout.setBackgroundResource(R.drawable.tip_playmap_normal_bg);
		}
		preIndex = index;
		preName = name;
		preTtdLayout = rootLayout;
		prePosition = currentIndex;
	}

	/**
	 * 监听点击infowindow窗口事件回调
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		String position = marker.getSnippet();
		// The snippet's stop number minus one indexes the current day's list, which was built
		// together with the markers.
		GlobalTipPlayItem bean = ttdList.get(Integer.parseInt(position) - 1);
		// Opens the detail screen with the stop's id, type, name and raw coordinate strings as
		// extras.
		Intent intent = new Intent(this, TTdDetailMainActivity.class);
		intent.putExtra("id", bean.getTtd_id());
		intent.putExtra("type", bean.getTtd_type());
		intent.putExtra("title", bean.getName());
		intent.putExtra("lon", bean.getLongitude());
		intent.putExtra("lat", bean.getLatitude());
		startActivity(intent);
	}

	/**
	 * 监听amap地图加载成功事件回调
	 */
	@Override
	public void onMapLoaded() {
		// 设置所有maker显示在View中
		reloadMapLocation();
	}

	/**
	 * Fits the camera around every stop of the current day with 20 px padding; with no stops the
	 * camera is not moved.
	 */
	private void reloadMapLocation() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng pot : latList) {
			builder.include(pot);
		}
		if (!latList.isEmpty())
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
					builder.build(), 20));
	}

	/**
	 * 监听自定义infowindow窗口的infocontents事件回调
	 */
	@Override
	public View getInfoContents(Marker marker) {

		View infoContent = getLayoutInflater().inflate(
				R.layout.custom_info_contents, null);
		return infoContent;
	}

	/**
	 * 监听自定义infowindow窗口的infowindow事件回调
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// Custom info window whose title comes from the marker title, which holds the stop name.
		View infoWindow = getLayoutInflater().inflate(
				R.layout.tipplay_map_wininfo, null);
		initInfoWindow(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * 自定义infowinfow窗口
	 */
	public void initInfoWindow(Marker marker, View view) {
		// 自定义infowindow窗口
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.custom_mark_title));
		titleUi.setText(title);
	}

	@Override
	public void onClick(View v) {

	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.title_lefticon)
	public void doBack(View v) {
		finish();
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A tap on empty map closes the info window of the last selected marker; its selected icon
		// stays.
		if (currentMarker != null)
			currentMarker.hideInfoWindow();
	}

}
