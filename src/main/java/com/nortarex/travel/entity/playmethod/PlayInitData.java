/*
 * Starting data for publishing: the list of themes and the nearby points. Both are stored as the
 * references given and stay null until set.
 */
package com.nortarex.travel.entity.playmethod;

import java.util.List;

/**
 * 发布玩法的初始数据：主题与附近地点
 */
public class PlayInitData {
	private List<Theme> themes;
	private PointList near_points;

	public List<Theme> getThemes() {
		return themes;
	}

	public void setThemes(List<Theme> themes) {
		this.themes = themes;
	}

	public PointList getNear_points() {
		return near_points;
	}

	public void setNear_points(PointList near_points) {
		this.near_points = near_points;
	}
}
