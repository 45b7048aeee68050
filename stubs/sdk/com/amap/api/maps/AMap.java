// 外部 SDK 替身：高德地图 com.amap.api.maps（地图视图），按本应用的调用处写成；不画地图，只记下标记、折线和镜头，标记的信息窗显示在地图视图里。
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

public class AMap {
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface CancelableCallback {
		void onFinish();
	}

	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private CameraUpdate mCamera;
	private OnMarkerClickListener mMarkerClickListener;
	private OnInfoWindowClickListener mInfoWindowClickListener;
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnMapClickListener mMapClickListener;
	private final MapView mView;
	/** 显示着信息窗的标记和它的窗 */
	private Marker mInfoMarker;
	private View mInfoWindow;

	AMap(MapView view) {
		mView = view;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/** 没有真正的地图要加载：把“加载完成”回调排到主线程，在调用方加完标记之后执行。 */
	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onMapLoaded();
				}
			});
		}
	}

	/**
	 * The marker-click and map-click listeners are stored but never called, since nothing is drawn
	 * to tap; AMap calls them on taps.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, this);
		mMarkers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		mPolylines.add(polyline);
		return polyline;
	}

	/**
	 * Only records the update; no view moves, unlike AMap, which repositions the map.
	 */
	public void moveCamera(CameraUpdate update) {
		mCamera = update;
	}

	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		mCamera = update;
		if (callback != null) {
			// onFinish runs at once, before animateCamera returns, and durationMs is ignored; AMap
			// calls it when the animation ends.
			callback.onFinish();
		}
	}

	public void clear() {
		hideInfoWindow(mInfoMarker);
		mMarkers.clear();
		mPolylines.clear();
	}

	/** 供 Marker.showInfoWindow 调用：应用的 InfoWindowAdapter 给的视图（没有时是标题）显示在地图中央；点窗口回调 OnInfoWindowClickListener。 */
	public void showInfoWindow(final Marker marker) {
		hideInfoWindow(mInfoMarker);
		View window = mInfoWindowAdapter == null ? null : mInfoWindowAdapter.getInfoWindow(marker);
		if (window == null && mInfoWindowAdapter != null)
			window = mInfoWindowAdapter.getInfoContents(marker);
		if (window == null) {
			// Only the title is shown; AMap's default info window also shows the snippet.
			window = new TextView(mView.getContext());
			((TextView) window).setText(marker.getTitle());
		}
		// SDK 把窗口画成一张图：窗口里的视图各自不接点击，整个窗口是一个点击
		asPicture(window);
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInfoWindowClickListener != null)
					mInfoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		mView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mInfoMarker = marker;
		mInfoWindow = window;
	}

	/** 供 Marker.hideInfoWindow 调用 */
	public void hideInfoWindow(Marker marker) {
		if (marker != null && marker == mInfoMarker) {
			mView.removeView(mInfoWindow);
			mInfoMarker = null;
			mInfoWindow = null;
		}
	}

	private static void asPicture(View v) {
		v.setOnClickListener(null);
		v.setClickable(false);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				asPicture(((ViewGroup) v).getChildAt(i));
	}
}
