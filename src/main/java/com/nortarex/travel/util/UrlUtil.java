/*
 * Derives cache keys from request URLs by stripping the signature and timestamp parameters. It
 * also picks one thumbnail from an entity's list by position, falling back to the first.
 */
package com.nortarex.travel.util;

import android.text.TextUtils;

import com.nortarex.travel.entity.ttd.TTdInfo;

import java.util.List;

public class UrlUtil
{
	
	
	/**
	 * 截取URL中的签名和时间戳
	 * @param url
	 * @return
	 */
	public static String getCacheKey(String url){
		// Cuts out "sign=" through its following "&", then a "&t=" parameter up to the next "&".
		// Example: "a?x=1&sign=abc&t=9&y=2" becomes "a?x=1&t=9&y=2", then "a?x=1&y=2". URLs
		// without "sign=" are returned unchanged.
		if (!TextUtils.isEmpty(url) && url.contains("sign=")) {
			int startInt = url.indexOf("sign=");
			int endInt = url.indexOf("&", startInt);
			StringBuffer buff = new StringBuffer();
			String startStr = url.substring(0, startInt);
			String endStr = endInt == -1 ? "" : url.substring(endInt + 1);
			url = buff.append(startStr).append(endStr).toString();
			if (url.contains("&t=")) {
				startInt = url.indexOf("&t=");
				endInt = url.indexOf("&", startInt + 1);
				StringBuffer buff1 = new StringBuffer();
				startStr = url.substring(0, startInt);
				endStr = endInt == -1 ? "" : url.substring(endInt);
				url = buff1.append(startStr).append(endStr).toString();
			}
		}
		return url;
	}
	
	
	/**
	 * 取第二张缩略图，没有时取第一张
	 * 
	 * @param entity
	 */
	public static String getUrl(TTdInfo entity) {
		// getThumbs() must not return null; an empty list gives "".
		List<String> thumbs = entity.getThumbs();
		String url = "";
		if (thumbs.size() > 1)
			url = thumbs.get(1);
		else if (!thumbs.isEmpty()) {
			url = thumbs.get(0);
		}
		return url;
	}

	
	/**
	 * 取第一张缩略图
	 * @param entity
	 * @return
	 */
	public static String getNormalUrl(TTdInfo entity) {
		List<String> thumbs = entity.getThumbs();
		String url = "";
		if (!thumbs.isEmpty()) {
			url = thumbs.get(0);
		}
		return url;
	}

	
	/**
	 * 取第三张缩略图，没有时取第一张
	 * @param entity
	 */
	public static String getLongUrl(TTdInfo entity) {
		List<String> thumbs = entity.getThumbs();
		String url = "";
		// Index 2 needs at least three thumbnails; with one or two, the first is used.
		if (thumbs.size() > 2)
			url = thumbs.get(2);
		else if (!thumbs.isEmpty()) {
			url = thumbs.get(0);
		}
		return url;
	}

	
	/**
	 * 取第四张缩略图，没有时取第一张
	 * @param entity
	 */
	public static String getSmallUrl(TTdInfo entity) {
		List<String> thumbs = entity.getThumbs();
		String url = "";
		if (thumbs.size() > 3)
			url = thumbs.get(3);
		else if (!thumbs.isEmpty()) {
			url = thumbs.get(0);
		}
		return url;
	}

	

}
