/*
 * Holds a trip-plan summary as three strings (days, been and feature) with plain accessors; the
 * fixed serialVersionUID keeps saved instances readable as long as the fields stay compatible.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;

public class TripPlan implements Serializable {

	private static final long serialVersionUID = -6906546072134072353L;
	private String days;
	private String been;
	private String feature;
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getBeen() {
		return been;
	}
	public void setBeen(String been) {
		this.been = been;
	}
	public String getFeature() {
		return feature;
	}
	public void setFeature(String feature) {
		this.feature = feature;
	}
	
	
}
