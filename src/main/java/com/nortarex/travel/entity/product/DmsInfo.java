/*
 * A destination row that CityFilter builds with Gson from an info_list entry. The id and label
 * strings mirror the JSON keys, while select is not in the JSON and starts false.
 */
package com.nortarex.travel.entity.product;

/**
 * 按首字母排列的目的地；label_char 是首字母，select 是列表中的单选状态。
 */
public class DmsInfo {

	private String province_id;
	private String province_name;
	private String destination_id;
	private String label;
	private String label_char;
	private boolean select;

	public String getProvince_id() {
		return province_id;
	}
	public String getProvince_name() {
		return province_name;
	}
	public String getDestination_id() {
		return destination_id;
	}
	public String getLabel() {
		return label;
	}
	public String getLabel_char() {
		return label_char;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
