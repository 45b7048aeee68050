/*
 * Builds a plan entry from JSON. The JSONObject constructor copies day, date, theme and
 * theme_desc, then turns each "schedule" element into a SchedulePlan holding a time and at most
 * one DescPlan. The no-argument constructor with the setters builds one by hand instead.
 */
package com.nortarex.travel.entity.ttd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripPlanDetail {
	
	private String day;
	private String date;
	private String theme;
	private String themeDesc;
	private List<SchedulePlan> scheduleList;
	
	public TripPlanDetail() {
		
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getThemeDesc() {
		return themeDesc;
	}

	public void setThemeDesc(String themeDesc) {
		this.themeDesc = themeDesc;
	}

	public List<SchedulePlan> getScheduleList() {
		return scheduleList;
	}

	public void setScheduleList(List<SchedulePlan> scheduleList) {
		this.scheduleList = scheduleList;
	}

	/**
	 * Missing string keys become empty strings through optString. scheduleList stays null when
	 * "schedule" is absent or empty, so callers must null-check it.
	 */
	public TripPlanDetail(JSONObject mObject) {
		setDay(mObject.optString("day"));
		setDate(mObject.optString("date"));
		setTheme(mObject.optString("theme"));
		setThemeDesc(mObject.optString("theme_desc"));
		
		JSONArray array = mObject.optJSONArray("schedule");
		if (array != null && array.length() > 0) {
			scheduleList = new ArrayList<SchedulePlan>();
			JSONObject object;
			JSONArray mArray;
			for (int i = 0; i < array.length(); i ++) {
				SchedulePlan mSchedulePlan = new SchedulePlan();
				List<DescPlan> mDescList = mSchedulePlan.getDescList();
				object = array.optJSONObject(i);
				// A non-object element still adds an empty SchedulePlan, so scheduleList always
				// has the same length as the array.
				if (object != null) {
					try {
						// getString throws when "time" is missing. That skips the desc parsing for
						// this element, the exception is only printed, and the plan is still added
						// without a DescPlan.
						mSchedulePlan.setTime(object.getString("time"));
						mArray = object.optJSONArray("desc");
						if (mArray != null && mArray.length() > 0) {
							DescPlan mDescPlan = new DescPlan();
							// Element 0 fills the start half and element 1 the end half, and later
							// elements are ignored. For example, [A, B, C] gives start A and end
							// B, while [A] leaves the end fields null.
							JSONObject descObject = mArray.optJSONObject(0);
							if (descObject != null) {
								mDescPlan.setStartName(descObject.optString("name"));
								mDescPlan.setStartTTDid(descObject.optString("ttd_id"));
								mDescPlan.setStartTTDtype(descObject.optString("ttd_type"));
								mDescPlan.setStartLatitude(descObject.optString("latitude"));
								mDescPlan.setStartlongitude(descObject.optString("longitude"));
							}
							JSONObject desc = mArray.optJSONObject(1);
							if (desc != null) {
								mDescPlan.setEndName(desc.optString("name"));
								mDescPlan.setEndTTDid(desc.optString("ttd_id"));
								mDescPlan.setEndTTDtype(desc.optString("ttd_type"));
								mDescPlan.setEndLatitude(desc.optString("latitude"));
								mDescPlan.setEndlongitude(desc.optString("longitude"));
							}
							// Added even when neither element is an object, which yields a
							// DescPlan whose fields are all null.
							mDescList.add(mDescPlan);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				scheduleList.add(mSchedulePlan);
			}
		}
	}
	
	
}
