/*
 * Plain container grouping an order id and status, two item lists, a HeadMsg, a map of
 * GlobalTipPlayItem lists keyed by Integer, PopItem entries and several strings. No method
 * computes anything. Each getter hands back the stored reference and each setter replaces it, so
 * lists and the map are shared with callers, not copied. Object fields start null and the two ints
 * start at 0.
 */
package com.nortarex.travel.entity.tipplay;

import java.util.HashMap;
import java.util.List;

public class TipPlayEntity {

		private String order_id;
		private List<TipPlayItem> items;
		private List<GlobalTipPlayItem> globalItems;
		/**
		 * Defaults to 0 when never set. Callers cannot tell that apart from an explicit 0.
		 */
		private int thisday;
		
		private int tuijian;
		
		private HeadMsg welcome;
		
		private String type;
		private String sub_type;
		/**
		 * Declared as HashMap rather than Map, so setMapData accepts only HashMap instances. This
		 * class does not keep its contents in step with globalItems.
		 */
		private HashMap<Integer, List<GlobalTipPlayItem>> mapData;
		
		private String order_status;
		
		private String id;
		private String tel400;
		
		private List<PopItem> popItems;

		
		public List<PopItem> getPopItems() {
			return popItems;
		}

		public void setPopItems(List<PopItem> popItems) {
			this.popItems = popItems;
		}

		public String getOrder_status() {
			return order_status;
		}

		public void setOrder_status(String order_status) {
			this.order_status = order_status;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getSub_type() {
			return sub_type;
		}

		public void setSub_type(String sub_type) {
			this.sub_type = sub_type;
		}

		public HashMap<Integer, List<GlobalTipPlayItem>> getMapData() {
			return mapData;
		}

		public void setMapData(HashMap<Integer, List<GlobalTipPlayItem>> mapData) {
			this.mapData = mapData;
		}

		public HeadMsg getWelcome() {
			return welcome;
		}

		public void setWelcome(HeadMsg welcome) {
			this.welcome = welcome;
		}

		public int getTuijian() {
			return tuijian;
		}

		public void setTuijian(int tuijian) {
			this.tuijian = tuijian;
		}

		public int getThisday() {
			return thisday;
		}

		public void setThisday(int thisday) {
			this.thisday = thisday;
		}


		

		public List<GlobalTipPlayItem> getGlobalItems() {
			return globalItems;
		}

		public void setGlobalItems(List<GlobalTipPlayItem> globalItems) {
			this.globalItems = globalItems;
		}

		public List<TipPlayItem> getItems() {
			return items;
		}

		public void setItems(List<TipPlayItem> items) {
			this.items = items;
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTel400() {
			return tel400;
		}

		public void setTel400(String tel400) {
			this.tel400 = tel400;
		}
		
		
}
