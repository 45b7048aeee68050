/*
 * Holds only the map image address for an activity; it is set through the setter and cannot be
 * read back here.
 */
package com.nortarex.travel.entity.active;

/**
 * 活动地图
 */
public class MapData {
	private String map_img;

	public void setMap_img(String map_img) {
		this.map_img = map_img;
	}
}
