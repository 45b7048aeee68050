/*
 * Serializable pairing of a TTdInfo list with an int total. The total is set on its own and need
 * not equal the list's size.
 */
package com.nortarex.travel.entity.ttd;

import java.io.Serializable;
import java.util.List;

public class TTdInfoList implements Serializable{

	private static final long serialVersionUID = 5171891194505424088L;
	
	private List<TTdInfo> ttdList;
	private int total;
	
	
	public List<TTdInfo> getTtdList() {
		return ttdList;
	}
	public void setTtdList(List<TTdInfo> ttdList) {
		this.ttdList = ttdList;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	
}
