/*
 * Gson fills this product detail by matching each field name to a key of the result. Names must
 * therefore stay as the JSON spells them, and any missing key leaves its field null. Flags such as
 * is_like and is_enroll_show, and the price, stay strings. Nested pieces borrow types from
 * ProductDetail, PlanDetail and the user and bean packages instead of redefining them.
 */
package com.nortarex.travel.entity.product;

import com.nortarex.travel.activity.product.bean.ProductComment;
import com.nortarex.travel.entity.user.ShareEntity;
import com.nortarex.travel.entity.user.Traveller;

import java.util.List;

/**
 * 产品详情(ranger.product2.productMessage 3.0)，由 Gson 从整个结果生成。
 * 向导沿用 ProductDetail.GuidePeople，行程的每天沿用 PlanDetail.Trips.PlanDay。
 */
public class NewProductDetail {

	private String product_type;
	private String contact_guide_schema_action;
	private String connect_tel;
	private String connect_sign;
	private ShareEntity share_data;
	private String is_like;
	private String name;
	private String init_price;
	private String destination_names;
	private String trip_days_nights;
	private String calendar_desc;
	private List<Gallery> gallery;
	private String activity_info;
	/**
	 * Reuses ProductDetail.GuidePeople, so changing that class changes how this detail's guide is
	 * parsed.
	 */
	private ProductDetail.GuidePeople guide_people;
	private List<Traveller> traveller_list;
	private String is_enroll_show;
	/**
	 * The same Price type as the old detail; its show flag is not in the JSON and starts false.
	 */
	private List<Price> prices;
	/**
	 * Holds only what the result embeds: the first page of comments and the page info with the
	 * total count, either of which may be null.
	 */
	private MyComment comments;
	private Market_Info market_info;
	private Trip trips;
	private String disclaimers;
	private String refund_rule;
	private String use_method;
	private String kindly_reminder;
	private String clause;
	private List<ProductLink> product_link;

	public String getProduct_type() {
		return product_type;
	}
	public String getContact_guide_schema_action() {
		return contact_guide_schema_action;
	}
	public String getConnect_tel() {
		return connect_tel;
	}
	public String getConnect_sign() {
		return connect_sign;
	}
	public ShareEntity getShare_data() {
		return share_data;
	}
	public String getIs_like() {
		return is_like;
	}
	public String getName() {
		return name;
	}
	public String getInit_price() {
		return init_price;
	}
	public String getDestination_names() {
		return destination_names;
	}
	public String getTrip_days_nights() {
		return trip_days_nights;
	}
	public String getCalendar_desc() {
		return calendar_desc;
	}
	public List<Gallery> getGallery() {
		return gallery;
	}
	public String getActivity_info() {
		return activity_info;
	}
	public ProductDetail.GuidePeople getGuide_people() {
		return guide_people;
	}
	public List<Traveller> getTraveller_list() {
		return traveller_list;
	}
	public String getIs_enroll_show() {
		return is_enroll_show;
	}
	public List<Price> getPrices() {
		return prices;
	}
	public MyComment getComments() {
		return comments;
	}
	public Market_Info getMarket_info() {
		return market_info;
	}
	public Trip getTrips() {
		return trips;
	}
	public String getDisclaimers() {
		return disclaimers;
	}
	public String getRefund_rule() {
		return refund_rule;
	}
	public String getUse_method() {
		return use_method;
	}
	public String getKindly_reminder() {
		return kindly_reminder;
	}
	public String getClause() {
		return clause;
	}
	public List<ProductLink> getProduct_link() {
		return product_link;
	}

	/** 图片 */
	public static class Gallery {
		/**
		 * Separate from ProductDetail.Gallery, although both hold only a url.
		 */
		private String url;

		public String getUrl() {
			return url;
		}
	}

	/** 用户评价：第一页评论和分页信息 */
	public static class MyComment {
		private List<ProductComment> list;
		private Page page;

		public List<ProductComment> getList() {
			return list;
		}
		public Page getPage() {
			return page;
		}
	}

	/** 评论分页；itemCount 是评论总数 */
	public static class Page {
		/**
		 * A string rather than a number; it is null when the page or the key is missing.
		 */
		private String itemCount;

		public String getItemCount() {
			return itemCount;
		}
	}

	/** 产品特色：文字和配图 */
	public static class Market_Info {
		private String desc;
		/**
		 * Reuses Gallery, so the image is one object with a url rather than a list.
		 */
		private Gallery image;

		public String getDesc() {
			return desc;
		}
		public Gallery getImage() {
			return image;
		}
	}

	/** 行程：每天的安排、集合地点和解散地点 */
	public static class Trip {
		/**
		 * Each day reuses PlanDetail.Trips.PlanDay instead of ProductDetail.Day.
		 */
		private List<PlanDetail.Trips.PlanDay> days;
		/**
		 * Both lists hold ProductDetail.Mass, so the two kinds of point share one type. They are
		 * told apart only by the list they came from or by the type value the UI sets.
		 */
		private List<ProductDetail.Mass> mass;
		private List<ProductDetail.Mass> dismiss;

		public List<PlanDetail.Trips.PlanDay> getDays() {
			return days;
		}
		public List<ProductDetail.Mass> getMass() {
			return mass;
		}
		public List<ProductDetail.Mass> getDismiss() {
			return dismiss;
		}
	}
}
