/*
 * Fills the base map screen's point hook from Intent extras. Only when asked, it turns the title
 * bar's right text into a button that hands the same coordinates to an external map app.
 */
package com.nortarex.travel.activity.ttd;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.active.LocationMapActivity;
import com.nortarex.travel.util.ToastUtil;

/**
 * 目的地详情的位置：Intent 带 name、lat、lon(字符串)。needdPlan 为 true 时右上角有“导航”，
 * 交给手机上的地图应用规划路线。
 */
public class MapTTdLocationActivity extends LocationMapActivity {

	@Override
	protected void initPoint() {
		// The three values are final because the click listener below reads them after this method
		// has returned.
		final String name = getIntent().getStringExtra("name");
		final String lat = getIntent().getStringExtra("lat");
		final String lon = getIntent().getStringExtra("lon");
		setText(true, name);
		showPoint(name, lat, lon);
		if (getIntent().getBooleanExtra("needdPlan", false)) {
			setRightText(true, "导航");
			findViewById(R.id.title_tv_rigth).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds a geo URI that uses the point both as the centre and as a labelled
					// query; for lat 30.1 and lon 120.2 it gives
					// geo:30.1,120.2?q=30.1,120.2(name), with the name percent-encoded.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + Uri.encode(name) + ")"));
					// Checks for a handler first because startActivity with no matching activity
					// throws ActivityNotFoundException; the toast covers that case.
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					} else {
						ToastUtil.show(MapTTdLocationActivity.this, "没有可用的地图应用");
					}
				}
			});
		}
	}
}
