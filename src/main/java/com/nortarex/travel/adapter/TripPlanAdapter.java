/*
 * Builds one row per trip day: the day label, an optional theme and theme description, and below
 * them one line per schedule entry made in code from LinearLayouts and TextViews. Items come from
 * the list that ArrayListAdapter holds, read through getList(). A start or end place label that
 * carries an id opens TTdDetailMainActivity with that place's id, type, name and coordinates. A
 * label without an id is drawn grey and does nothing when tapped.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.ttd.TTdDetailMainActivity;
import com.nortarex.travel.entity.ttd.DescPlan;
import com.nortarex.travel.entity.ttd.SchedulePlan;
import com.nortarex.travel.entity.ttd.TripPlanDetail;
import com.nortarex.travel.util.ArrayListAdapter;
import com.nortarex.travel.util.CommonUtils;

import java.util.List;

public class TripPlanAdapter extends ArrayListAdapter<TripPlanDetail> {

	private Context mContext;

	public TripPlanAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored, so the schedule lines
		// added to rootLayout below always go into an empty container rather than onto rows left
		// from an earlier item.
		ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.package_item, null);
		TextView mDayTV = (TextView) view.findViewById(R.id.orderitem_day_1);
		TextView mMonthTV = (TextView) view.findViewById(R.id.orderitem_month_1);
		// The month label is hidden for every row, yet it still receives the date text below.
		mMonthTV.setVisibility(View.GONE);
		LinearLayout rootLayout = (LinearLayout) view
				.findViewById(R.id.ll_speace);

		TextView mThemeTv = (TextView) view.findViewById(R.id.theme);
		TextView mThemeDescTv = (TextView) view.findViewById(R.id.theme_desc);

		FrameLayout mDescLayout = (FrameLayout) view
				.findViewById(R.id.theme_desc_layout);

		TripPlanDetail mTrip = getList().get(position);
		if (mTrip != null) {
			// Day 3 shows as "D3".
			mDayTV.setText("D" + mTrip.getDay());
			mMonthTV.setText(mTrip.getDate());
			if(!CommonUtils.isEmpty(mTrip.getTheme())){
				mThemeTv.setVisibility(View.VISIBLE);
				mThemeTv.setText(mTrip.getTheme());
			}else{
				// An empty theme only clears the text and leaves the visibility from the layout as
				// it is.
				mThemeTv.setText("");
			}
			
			if(!CommonUtils.isEmpty(mTrip.getThemeDesc())){
				mDescLayout.setVisibility(View.VISIBLE);
				// The tab and two spaces indent the first line of the description.
				mThemeDescTv.setText("\t  "+mTrip.getThemeDesc());
			}else{
				mDescLayout.setVisibility(View.GONE);
			}

			List<SchedulePlan> mScheduleList = mTrip.getScheduleList();
			if (mScheduleList != null && mScheduleList.size() > 0) {
				// Each schedule entry becomes one horizontal line: the time with weight 1 and the
				// place column with weight 2, so with zero widths the time takes one third of the
				// row and the places two thirds.
				for (int i = 0; i < mScheduleList.size(); i++) {

					LinearLayout layout = new LinearLayout(mContext);
					layout.setPadding(0, 20, 0, 20);
					layout.setOrientation(LinearLayout.HORIZONTAL);

					// 添加时间
					TextView time = new TextView(mContext);
					LinearLayout.LayoutParams paramsTime = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT,
							1.0f);
					time.setTextColor(Color.parseColor("#919191"));
					time.setPadding(0, 0, 4, 0);
					time.setLayoutParams(paramsTime);
					time.setTextSize(16f);// 字体大小

					LinearLayout layoutTTD = new LinearLayout(mContext);
					layoutTTD.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams paramsTime1 = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT,
							2.0f);

					// 添加TTD开始
					TextView start = new TextView(mContext);
					start.setPadding(0, 0, 12, 0);

					// 添加TTD结尾
					TextView end = new TextView(mContext);
					end.setPadding(0, 0, 12, 0);
					LinearLayout.LayoutParams endParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					endParam.topMargin = 8;
					end.setLayoutParams(endParam);

					start.setTextColor(Color.parseColor("#006d94"));
					start.setTextSize(16f);// 字体大小

					end.setTextColor(Color.parseColor("#006d94"));
					end.setTextSize(16f);// 字体大小

					SchedulePlan mSchedule = mScheduleList.get(i);
					if (mSchedule != null && mSchedule.getDescList() != null
							&& mSchedule.getDescList().size() > 0) {

						// Every DescPlan writes into the same start and end views, and each
						// non-null pass empties layoutTTD first, so the line ends up showing the
						// last non-null entry of the list.
						for (int j = 0; j < mSchedule.getDescList().size(); j++) {
							DescPlan mDesc = mSchedule.getDescList().get(j);
							if (mDesc != null) { // 从 出发点
								start.setText("从 " + mDesc.getStartName());
								start.setTextColor(Color.parseColor("#006e93"));
								// The text is blue by default and turns grey when there is no
								// start id, matching the click handler below, which only navigates
								// when that id is present.
								if(TextUtils.isEmpty(mDesc.getStartTTDid())){
									start.setTextColor(Color.parseColor("#919191"));
								}
								
								// The listener reads its DescPlan back from the view's tag.
								start.setTag(mDesc);
								start.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										DescPlan mDescPlan = (DescPlan) v.getTag();
										if(!CommonUtils.isEmpty(mDescPlan.getStartTTDid())){
											Intent intent = new Intent(
													mContext,
													TTdDetailMainActivity.class);
											intent.putExtra("id",
													mDescPlan.getStartTTDid());
											intent.putExtra(
													"type",
													mDescPlan.getStartTTDtype());
											intent.putExtra("title", mDescPlan.getStartName());
											intent.putExtra("lon", mDescPlan.getStartlongitude());
											intent.putExtra("lat", mDescPlan.getStartLatitude());
											mContext.startActivity(intent);
										}
										
									}
								});
								end.setText("到 " + mDesc.getEndName());
								end.setTextColor(Color.parseColor("#006e93"));
								if(TextUtils.isEmpty(mDesc.getEndTTDid())){
									end.setTextColor(Color.parseColor("#919191"));
								}
								
								end.setTag(mDesc);
								end.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										DescPlan mDescPlan = (DescPlan) v.getTag();
										if(!CommonUtils.isEmpty(mDescPlan.getEndTTDid())){
											Intent intent = new Intent(
													mContext,
													TTdDetailMainActivity.class);
											intent.putExtra("id",
													mDescPlan.getEndTTDid());
											intent.putExtra(
													"type",
													mDescPlan.getEndTTDtype());
											intent.putExtra("title", mDescPlan.getEndName());
											intent.putExtra("lon", mDescPlan.getEndlongitude());
											intent.putExtra("lat", mDescPlan.getEndLatitude());
											mContext.startActivity(intent);
										}
									}
								});
								// The time is only set when a non-null DescPlan exists, so a
								// schedule with no usable entries shows an empty time and an empty
								// place column.
								time.setText(mSchedule.getTime());
								// 添加模块
								layoutTTD.removeAllViews();
								layoutTTD.setLayoutParams(paramsTime1);
								// A label is added only when its name is non-empty, so an entry
								// with only an end name shows just the "到" line.
								if(!TextUtils.isEmpty(mDesc.getStartName())){
									layoutTTD.addView(start);
								}
								if(!TextUtils.isEmpty(mDesc.getEndName())){
									layoutTTD.addView(end);
								}
							}
						}
					}
					// Both views are added even when empty, so every schedule entry keeps its
					// padded line.
					layout.addView(time);
					layout.addView(layoutTTD);
					rootLayout.addView(layout);
				}
			}

		}
		return view;
	}
}
