/*
 * Gson model of a group's traveller list, whose entries carry an id, a name and a gender label.
 * The entry type is Serializable so a picked list can travel in an Intent extra, which
 * NewCollectionActivity reads back with getSerializableExtra.
 */
package com.nortarex.travel.activity.company.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * ranger.tourGroup.getTraveller 的应答：{"list":[{id, name, gender_name}]}，由 Gson 生成。
 */
public class SelectTraveller {

	private List<SelectTravellerBean> list;

	public List<SelectTravellerBean> getList() {
		return list;
	}

	public static class SelectTravellerBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;
		private String gender_name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getGender_name() {
			return gender_name;
		}
	}
}
