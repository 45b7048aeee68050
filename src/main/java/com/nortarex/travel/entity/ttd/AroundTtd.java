/*
 * Write-only: the three fields are set and not read here, and total is stored as a string rather
 * than a number.
 */
package com.nortarex.travel.entity.ttd;

/**
 * 发现页周边搜索的一组结果：类型、名称和数量。
 */
public class AroundTtd {

	private String type;
	private String name;
	private String total;

	public void setType(String type) {
		this.type = type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTotal(String total) {
		this.total = total;
	}
}
