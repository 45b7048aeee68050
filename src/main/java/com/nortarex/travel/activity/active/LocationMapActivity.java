/*
 * Hosts an AMap MapView, drops one marker at the coordinates passed in the Intent and centres the
 * camera there. Each matching activity callback forwards its lifecycle call to the MapView.
 * Subclasses change which extras are read by overriding initPoint, and can reuse showPoint to
 * place the marker.
 */
package com.nortarex.travel.activity.active;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;

/**
 * 在地图上标出一个地点(集合、解散地点等)。Intent 带 title、address_name 和字符串的
 * address_latitude / address_longitude，读不出数字的坐标按 0 处理。
 */
public class LocationMapActivity extends BaseActivity {

	protected MapView mapView;
	protected AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_map);
		setLeftIC(true, R.drawable.back_button);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView gets its own onCreate with the saved state before its map is fetched and
		// used.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		initPoint();
	}

	/**
	 * 按 Intent 设标题并标出地点；子类读别的 extra 时重写。
	 */
	protected void initPoint() {
		String title = getIntent().getStringExtra("title");
		// A missing title falls back to a default label.
		setText(true, title == null ? "地点" : title);
		showPoint(getIntent().getStringExtra("address_name"), getIntent().getStringExtra("address_latitude"),
				getIntent().getStringExtra("address_longitude"));
	}

	/**
	 * 加一个标记并把镜头移过去，标记的信息窗显示地点名称。
	 */
	protected void showPoint(String name, String lat, String lon) {
		// Missing or malformed coordinates become 0, so a bad extra puts the marker at latitude 0,
		// longitude 0 instead of throwing.
		LatLng latLng = new LatLng(toDouble(lat), toDouble(lon));
		// Both the title and the snippet carry the name; showInfoWindow opens the info window
		// without a tap.
		aMap.addMarker(new MarkerOptions().position(latLng).title(name).snippet(name)).showInfoWindow();
		// changeLatLng moves only the centre and keeps the current zoom.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
	}

	private static double toDouble(String value) {
		try {
			// A null extra and non-numeric text both end in the catch and yield 0.
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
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
}
