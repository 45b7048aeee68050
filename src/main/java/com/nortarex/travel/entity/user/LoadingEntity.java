/*
 * Holds the launch-screen image map, keyed by size string, behind a single getter and setter.
 */
package com.nortarex.travel.entity.user;

import java.util.Map;

/**
 * 启动页图片：尺寸（如 "640X1136"）到图片地址
 */
public class LoadingEntity {
	private Map<String, String> loadingMap;

	public Map<String, String> getLoadingMap() {
		return loadingMap;
	}

	public void setLoadingMap(Map<String, String> loadingMap) {
		this.loadingMap = loadingMap;
	}
}
