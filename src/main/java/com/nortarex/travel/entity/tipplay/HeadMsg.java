/*
 * Plain mutable holder of six strings, all null until their setters run. Each getter and setter
 * reads or writes one field directly, with no checks, trimming or derived values, so whatever
 * fills it decides every format.
 */
package com.nortarex.travel.entity.tipplay;

public class HeadMsg {
	private String guanjia;
	private String guanjiatel;
	private String lezyotel;
	
	private String showtxt;
	private String uname;
	/**
	 * Kept as text. Nothing here parses or validates it as a date, so any format passes through
	 * unchanged.
	 */
	private String startDate;
	
	
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getShowtxt() {
		return showtxt;
	}
	public void setShowtxt(String showtxt) {
		this.showtxt = showtxt;
	}
	public String getGuanjia() {
		return guanjia;
	}
	public void setGuanjia(String guanjia) {
		this.guanjia = guanjia;
	}
	public String getGuanjiatel() {
		return guanjiatel;
	}
	public void setGuanjiatel(String guanjiatel) {
		this.guanjiatel = guanjiatel;
	}
	public String getLezyotel() {
		return lezyotel;
	}
	public void setLezyotel(String lezyotel) {
		this.lezyotel = lezyotel;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	
	
	
	
}
