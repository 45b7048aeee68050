/*
 * Carries one weather result as text: an error string, address, date, current description and
 * degree. It also holds a list of Future entries and a string-to-string map. Nothing is parsed or
 * checked here, and every field stays null until its setter runs.
 */
package com.nortarex.travel.entity.tipplay;

import java.util.ArrayList;
import java.util.HashMap;

public class WeatherList {

	/**
	 * Stored beside the data fields. Setting it clears nothing else, so callers decide which
	 * fields to trust.
	 */
	private String error;
	private String address;
	private String date;
	private ArrayList<Future> futureList;

	private HashMap<String, String> suggestionMap;
	
	private String currentDesc;
	/**
	 * A String, not a number, so any unit or numeric format is whatever the supplier wrote.
	 */
	private String currentDegree;
	
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public ArrayList<Future> getFutureList() {
		return futureList;
	}
	public void setFutureList(ArrayList<Future> futureList) {
		this.futureList = futureList;
	}
	public HashMap<String, String> getSuggestionMap() {
		return suggestionMap;
	}
	public void setSuggestionMap(HashMap<String, String> suggestionMap) {
		this.suggestionMap = suggestionMap;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getCurrentDesc() {
		return currentDesc;
	}
	public void setCurrentDesc(String currentDesc) {
		this.currentDesc = currentDesc;
	}
	public String getCurrentDegree() {
		return currentDegree;
	}
	public void setCurrentDegree(String currentDegree) {
		this.currentDegree = currentDegree;
	}
	
	
	
}
