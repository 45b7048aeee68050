/*
 * Holds a start point and an end point, each as name, TTD id, TTD type, latitude and longitude,
 * all strings. TripPlanDetail fills the start half from the first element of a "desc" array and
 * the end half from the second. If either element is absent or not an object, that half's five
 * fields stay null.
 */
package com.nortarex.travel.entity.ttd;

public class DescPlan {
	private String startName;
	private String startTTDid;
	private String startTTDtype;
	/**
	 * Coordinates are kept as text and never converted or range-checked. When TripPlanDetail fills
	 * an object lacking the key, the value arrives as an empty string rather than null.
	 */
	private String startLatitude;
	private String startlongitude;
	private String endName;
	private String endTTDid;
	private String endTTDtype;
	private String endLatitude;
	private String endlongitude;
	public String getStartName() {
		return startName;
	}
	public void setStartName(String startName) {
		this.startName = startName;
	}
	public String getStartTTDid() {
		return startTTDid;
	}
	public void setStartTTDid(String startTTDid) {
		this.startTTDid = startTTDid;
	}
	public String getStartTTDtype() {
		return startTTDtype;
	}
	public void setStartTTDtype(String startTTDtype) {
		this.startTTDtype = startTTDtype;
	}
	public String getStartLatitude() {
		return startLatitude;
	}
	public void setStartLatitude(String startLatitude) {
		this.startLatitude = startLatitude;
	}
	/**
	 * The accessor uses a lowercase "l" (Startlongitude), unlike StartLatitude. Callers and any
	 * name-based mapping must use this exact spelling.
	 */
	public String getStartlongitude() {
		return startlongitude;
	}
	public void setStartlongitude(String startlongitude) {
		this.startlongitude = startlongitude;
	}
	public String getEndName() {
		return endName;
	}
	public void setEndName(String endName) {
		this.endName = endName;
	}
	public String getEndTTDid() {
		return endTTDid;
	}
	public void setEndTTDid(String endTTDid) {
		this.endTTDid = endTTDid;
	}
	public String getEndTTDtype() {
		return endTTDtype;
	}
	public void setEndTTDtype(String endTTDtype) {
		this.endTTDtype = endTTDtype;
	}
	public String getEndLatitude() {
		return endLatitude;
	}
	public void setEndLatitude(String endLatitude) {
		this.endLatitude = endLatitude;
	}
	public String getEndlongitude() {
		return endlongitude;
	}
	public void setEndlongitude(String endlongitude) {
		this.endlongitude = endlongitude;
	}
	
	
	
}
