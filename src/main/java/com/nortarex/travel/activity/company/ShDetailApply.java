/*
 * Gson model of the registered travellers in a group's detail reply: a traveller array whose
 * entries carry name, gender, telephone and remark, all as strings.
 */
package com.nortarex.travel.activity.company;

import java.util.List;

/**
 * 团详情里的报名旅客：{"traveller":[{name, gender("1" 男), telephone, traveller_remark}]}，由 Gson 生成。
 */
public class ShDetailApply {

	private List<TravellerBean> traveller;

	public List<TravellerBean> getTraveller() {
		return traveller;
	}

	public static class TravellerBean {
		private String name;
		private String gender;
		private String telephone;
		/**
		 * Starts as an empty string, which stays when the reply omits the field because Gson
		 * builds the object with its no-argument constructor; an explicit JSON null still sets
		 * null.
		 */
		private String traveller_remark = "";

		public String getName() {
			return name;
		}

		public String getGender() {
			return gender;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getTraveller_remark() {
			return traveller_remark;
		}
	}
}
