/*
 * Gson fills the four lists by field name, so a missing key leaves its list null rather than
 * empty. The nested bean classes are static and Serializable, so Gson can build them and the whole
 * tree can be put into an Intent.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;
import java.util.List;

/**
 * 可选城市：国内、国外各有热门城市和全部城市。由 Gson 生成，整个对象放进 Intent 传给选城市页。
 */
public class CityList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<HotCityBean> china_hot_city_list;
	private List<CityBean> china_city_list;
	private List<HotCityBean> oversea_hot_city_list;
	private List<CityBean> oversea_city_list;

	public List<HotCityBean> getChina_hot_city_list() {
		return china_hot_city_list;
	}
	public List<CityBean> getChina_city_list() {
		return china_city_list;
	}
	public List<HotCityBean> getOversea_hot_city_list() {
		return oversea_hot_city_list;
	}
	public List<CityBean> getOversea_city_list() {
		return oversea_city_list;
	}

	/** 热门城市 */
	public static class HotCityBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;
		/**
		 * Not part of the JSON; it defaults to false and records the selection state on this
		 * object.
		 */
		private boolean selected;

		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	/** 城市：chars 是排序用的首字母，parent_name 是所属省份或国家 */
	public static class CityBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;
		private String parent_name;
		private String chars;
		/**
		 * Selection state, like HotCityBean.selected. Because the object is serialized into the
		 * Intent, a selection made before sending travels with it.
		 */
		private boolean selected;

		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getParent_name() {
			return parent_name;
		}
		public String getChars() {
			return chars;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
