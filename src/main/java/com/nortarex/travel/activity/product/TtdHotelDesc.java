/*
 * Read-only hotel description with only getters. Nothing in this class assigns the fields, so any
 * getter may return null.
 */
package com.nortarex.travel.activity.product;

import java.io.Serializable;
import java.util.List;

/**
 * 行程里某天住的酒店：图片、名称、介绍(HTML)和若干属性(type 为 "star" 是星级，"text" 是文字)。
 * 随 Intent 传给 ProductHoteDescActivity。
 */
public class TtdHotelDesc implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Image URLs in list order; may be null or empty.
	 */
	private List<String> imgurl;
	private String name;
	private String content;
	private List<Property> property;

	public List<String> getImgurl() {
		return imgurl;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public List<Property> getProperty() {
		return property;
	}

	/**
	 * The nested type is also Serializable, because Java serialization needs every element of the
	 * property list to be serializable before the whole object can go into an Intent extra.
	 */
	public static class Property implements Serializable {
		private static final long serialVersionUID = 1L;
		private String type;
		private String key;
		private String value;

		public String getType() {
			return type;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}
}
