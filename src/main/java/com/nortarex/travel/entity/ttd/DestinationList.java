/*
 * Pairs a destination list with an int total, and each is set through its own setter; total stays
 * 0 until it is set.
 */
package com.nortarex.travel.entity.ttd;

import java.util.List;

/**
 * 目的地列表及总数。
 */
public class DestinationList {

	private List<Destination> destinationList;
	private int total;

	public void setDestinationList(List<Destination> destinationList) {
		this.destinationList = destinationList;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
