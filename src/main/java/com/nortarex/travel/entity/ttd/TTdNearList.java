/*
 * Groups three TTdInfo lists and one Product list with an int total and two message strings.
 * Nothing is computed, and setters simply replace the stored values.
 */
package com.nortarex.travel.entity.ttd;

import com.nortarex.travel.entity.product.Product;

import java.util.ArrayList;
import java.util.List;

public class TTdNearList {
	
	private String return_msg;
	private String return_tel;
	/**
	 * Independent of the lists' sizes. Nothing here keeps it in step with them.
	 */
	private int total;
	/**
	 * These four lists start as empty ArrayLists, so getters return non-null lists unless a setter
	 * was passed null. A returned list is the stored one, so adding to it changes this object.
	 */
	private List<TTdInfo> actionTTdList = new ArrayList<TTdInfo>();
	private List<TTdInfo> nearTTdList = new ArrayList<TTdInfo>();
	private List<TTdInfo> tjView = new ArrayList<TTdInfo>();

	private List<Product> product = new ArrayList<Product>();
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<TTdInfo> getActionTTdList() {
		return actionTTdList;
	}
	public void setActionTTdList(List<TTdInfo> actionTTdList) {
		this.actionTTdList = actionTTdList;
	}
	public List<TTdInfo> getNearTTdList() {
		return nearTTdList;
	}
	public void setNearTTdList(List<TTdInfo> nearTTdList) {
		this.nearTTdList = nearTTdList;
	}
	public List<Product> getProduct() {
		return product;
	}
	public void setProduct(List<Product> product) {
		this.product = product;
	}
	public List<TTdInfo> getTjView() {
		return tjView;
	}
	public void setTjView(List<TTdInfo> tjView) {
		this.tjView = tjView;
	}
	public String getReturn_tel() {
		return return_tel;
	}
	public void setReturn_tel(String return_tel) {
		this.return_tel = return_tel;
	}
	public String getReturn_msg() {
		return return_msg;
	}
	public void setReturn_msg(String return_msg) {
		this.return_msg = return_msg;
	}
	
	
}
