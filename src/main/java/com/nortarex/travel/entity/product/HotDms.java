/*
 * A hot destination that CityFilter builds with Gson from a hot_list entry; selected is not in the
 * JSON and starts false.
 */
package com.nortarex.travel.entity.product;

/**
 * 热门目的地；省份和目的地 id 都为 "0" 时表示全部目的地。selected 是格子中的单选状态。
 */
public class HotDms {

	private String province_id;
	private String destination_id;
	private String label;
	private boolean selected;

	public String getProvince_id() {
		return province_id;
	}
	public String getDestination_id() {
		return destination_id;
	}
	public String getLabel() {
		return label;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
