/*
 * Shows a list of activity locations, passed in through the launching Intent, as numbered markers
 * on an AMap map and zooms to fit them once the map has loaded. The activity registers itself as
 * the map's marker-click, info-window, map-loaded and map-click listener. The marker-click path
 * swaps the tapped marker's icon and remembers it, so the next tap can reset it and a tap on empty
 * map can hide its info window. MapView lifecycle calls are passed on from the activity's own
 * lifecycle methods.
 */
package com.nortarex.travel.activity.active;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.entity.active.ThroughDms;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class LocationIndexMapActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, View.OnClickListener,AMap.InfoWindowAdapter, AMap.OnMapClickListener {
	private AMap aMap;
	private MapView mapView;
	private UiSettings mUiSettings;
	private TextView preIndex;
	private TextView preName;
	private Marker currentMarker;
	private View currentTag;
	/**
	 * Positions of the markers actually placed, in the same order as markerList; onMapLoaded reads
	 * it to frame the camera.
	 */
	private List<LatLng> latList;
	private List<Marker> markerList;
	private int prePosition = -1;
	private LinearLayout preTtdLayout;
	private LayoutInflater inflater;
	private ArrayList<ThroughDms> mdsList;
	@ViewInject(R.id.tipPlay_ttd_layout)
	private LinearLayout ttdLayout;
	@ViewInject(R.id.tipPlay_distance_layout)
	private LinearLayout distanceLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_map);
		inflater = LayoutInflater.from(this);
		setText(true, "活动地点");
		setLeftIC(true, R.drawable.back_button);
		mapView = (MapView)findViewById(R.id.map);
		// The MapView must get onCreate with the saved state before init() asks it for the map.
		mapView.onCreate(savedInstanceState);
		// May be null if the Intent carries no "address_list"; addMarkersToMap then adds nothing.
		mdsList = getIntent().getParcelableArrayListExtra("address_list");
		init();
	}

	private void init() {
		latList = new ArrayList<LatLng>();
		markerList = new ArrayList<Marker>();
		// Listeners and markers are set up only the first time a map is obtained.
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
		addMarkersToMap();// 往地图上添加marker
	}

	/**
	 * Markers are numbered by their position in mdsList, not by how many were placed. If entry 2
	 * is skipped, entry 3 is still labeled and snippeted "3".
	 */
	private void addMarkersToMap() {
		if(mdsList!=null){
			latList.clear();
			// Clearing the map and all three lists first keeps latList, markerList and the map
			// markers in step, index for index, with each other.
			aMap.clear();
			markerList.clear();
			List <LatLng> locList = new ArrayList<LatLng>();
			
			for (int i = 0; i < mdsList.size(); i++) {
				ThroughDms info = mdsList.get(i);
				String latStr = info.getLatitude();
				String lonStr = info.getLongitude();
				// An empty latitude or longitude string becomes 0; an entry with a missing or any
				// other non-numeric value is skipped.
				if (latStr == null || lonStr == null) {
					continue;
				}
				double lat;
				double d;
				try {
					lat = "".equals(latStr) ? 0:Double.parseDouble(latStr);
					d = "".equals(lonStr)?0:Double.parseDouble(lonStr);
				} catch (NumberFormatException e) {
					continue;
				}
				LatLng location = new LatLng(lat, d);
				latList.add(location);
				
				View tag = inflater.inflate(R.layout.temp_map_index, null);
				TextView tagText = (TextView)tag.findViewById(R.id.tipplay_map_marker);
				// The 1-based index: i = 0 gives "1".
				tagText.setText((i+1)+"");
				MarkerOptions option = new MarkerOptions()
				.anchor(.5f, .5f)
				.position(location)
				.title(info.getName())
				.snippet((i+1)+"")
				.icon(BitmapDescriptorFactory.fromView(tag))
				.draggable(false);
				// The snippet keeps the marker's number so handlerMarkerEvent can rebuild its
				// label without looking up mdsList.
				Marker marker = aMap.addMarker(option);
				markerList.add(marker);
				
				locList.add(location);
			}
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
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		handlerMarkerEvent(marker);
		// Returning false lets the map's own marker-click handling run as well.
		return false;
	}

	/**
	 * Builds two label views with the marker's number from its snippet. One becomes the tapped
	 * marker's icon now. The other is kept as currentTag so that a later tap on a different marker
	 * can reset this one's icon.
	 */
	public void handlerMarkerEvent(Marker marker) {
		String positionStr = marker.getSnippet();

		View tag = inflater.inflate(R.layout.temp_map_index, null);
		TextView tagText = (TextView)tag.findViewById(R.id.tipplay_map_marker);
		tagText.setText(positionStr);
		
		View currentView = inflater.inflate(R.layout.temp_map_index, null);
		TextView currentTagText = (TextView)currentView.findViewById(R.id.tipplay_map_marker);
		currentTagText.setText(positionStr);
		
		marker.setIcon(BitmapDescriptorFactory.fromView(tag));
		marker.showInfoWindow();

		// 显示还原上一个
		if (null != currentTag && null != currentMarker) {
			// Resets the previously tapped marker with the view saved on the last call. On the
			// first tap both fields are null and this is skipped.
			currentMarker.setIcon(BitmapDescriptorFactory.fromView(currentTag));
		}
		
		// These must be set after the reset above, or the marker just tapped would be the one
		// reset.
		currentMarker = marker;
		currentTag = currentView;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}

	@Override
	public void onMapLoaded() {
		// Bounds grow to contain every placed point. For two points, they span both corners.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for(LatLng pot: latList){
			builder.include(pot);
		}
		// With no placed points no bounds are built, and the camera stays where it was; 20 is the
		// padding around the bounds.
		if(!latList.isEmpty()){
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public void doClick(View view) {
		switch (view.getId()) {
		// Closes the activity for the title button; any other id does nothing.
		case R.id.title_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Bound to the title button by xUtils view injection and closes the activity.
	 */
	@OnClick(R.id.title_btn)
	public void doBack(View view) {
		finish();
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.custom_info_contents, null);
		return infoContent;
		
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A fresh view is inflated for each call and filled with the tapped marker's title.
		View infoswindow = getLayoutInflater().inflate(R.layout.activite_map_wininfo, null);
		initInfoWindow(marker, infoswindow);
		return infoswindow;
	}
	
	public void initInfoWindow(Marker marker, View view) {
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.custom_mark_title));
		titleUi.setText(title);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Hides the info window of the last tapped marker; before any tap, currentMarker is null
		// and nothing happens.
		if(currentMarker!=null){
			currentMarker.hideInfoWindow();
		}
	}
}
