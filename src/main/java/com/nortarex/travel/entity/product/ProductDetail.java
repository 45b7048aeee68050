/*
 * Gson maps the old detail result onto these fields by name. A key with no matching field is
 * dropped, and a missing key leaves its field null. The nested pieces, such as gallery, provider,
 * coupons, trip days, notices and activity data, are static nested classes, so Gson can create
 * them without an outer instance. Some nested types are Serializable and others are not.
 * NewProductDetail and Product reuse several of them, so changes here reach those classes too.
 */
package com.nortarex.travel.entity.product;

import com.nortarex.travel.activity.product.TtdHotelDesc;
import com.nortarex.travel.entity.user.ShareEntity;
import com.nortarex.travel.entity.user.Traveller;

import java.io.Serializable;
import java.util.List;

/**
 * 产品详情(旧版，ranger.product2.view 2.0)，由 Gson 从整个结果生成；
 * "summary" 另由界面单独解析为 Summary。product_type 区分 package_trip、car_day_trip、
 * carpool_day_trip、activity_trip 等。
 */
public class ProductDetail {

	/**
	 * A plain string, so a type not listed above still parses; this class does not check it.
	 */
	private String product_type;
	private String contact_guide_schema_action;
	/**
	 * A string flag, not a boolean, so Gson keeps whatever text the server sends.
	 */
	private String is_like;
	private String category_name;
	private String name;
	private ShareEntity share_data;
	/**
	 * Declared as ProductDetail.SaleTag; Product declares its own subclass with the same shape.
	 */
	private SaleTag sale_tag;
	private List<Gallery> gallery;
	private Provider provider;
	/**
	 * Prices and counts stay strings as sent; nothing here converts them.
	 */
	private String init_price;
	private List<Coupon> coupon;
	private String trip_days_nights;
	private String city_names;
	private Trip trips;
	private UserNotice user_notice;
	private ActivitySummary activity_summary;
	private String intro;
	private String use_method;
	private List<Price> prices;
	private List<ProductLink> product_link;

	public String getProduct_type() {
		return product_type;
	}
	public String getContact_guide_schema_action() {
		return contact_guide_schema_action;
	}
	public String getIs_like() {
		return is_like;
	}
	public String getCategory_name() {
		return category_name;
	}
	public String getName() {
		return name;
	}
	public ShareEntity getShare_data() {
		return share_data;
	}
	public SaleTag getSale_tag() {
		return sale_tag;
	}
	public List<Gallery> getGallery() {
		return gallery;
	}
	public Provider getProvider() {
		return provider;
	}
	public String getInit_price() {
		return init_price;
	}
	public List<Coupon> getCoupon() {
		return coupon;
	}
	public String getTrip_days_nights() {
		return trip_days_nights;
	}
	public String getCity_names() {
		return city_names;
	}
	public Trip getTrips() {
		return trips;
	}
	public UserNotice getUser_notice() {
		return user_notice;
	}
	public ActivitySummary getActivity_summary() {
		return activity_summary;
	}
	public String getIntro() {
		return intro;
	}
	public String getUse_method() {
		return use_method;
	}
	public List<Price> getPrices() {
		return prices;
	}
	public List<ProductLink> getProduct_link() {
		return product_link;
	}

	/** 促销角标 */
	public static class SaleTag implements Serializable {
		private static final long serialVersionUID = 1L;
		private String icon_url;

		public String getIcon_url() {
			return icon_url;
		}
	}

	/** 头图 */
	public static class Gallery {
		private String url;

		public String getUrl() {
			return url;
		}
	}

	/** 供应商 */
	public static class Provider implements Serializable {
		private static final long serialVersionUID = 1L;
		private String logo;

		public String getLogo() {
			return logo;
		}
	}

	/** 可用优惠券 */
	public static class Coupon {
		private String coupon_name;

		public String getCoupon_name() {
			return coupon_name;
		}
	}

	/** 概要："summary" */
	public static class Summary {
		private String market_info;
		private Recommender recommenders;
		private String recommend_reason;

		public String getMarket_info() {
			return market_info;
		}
		public Recommender getRecommenders() {
			return recommenders;
		}
		public String getRecommend_reason() {
			return recommend_reason;
		}
	}

	/** 牛人推荐；level 是星级数字，如 "4.5" */
	public static class Recommender {
		/**
		 * Kept as a string; turning it into a star count is left to the reader, and a non-numeric
		 * value is kept as it is.
		 */
		private String level;
		private String portrait;
		private String name;
		private String award;

		public String getLevel() {
			return level;
		}
		public String getPortrait() {
			return portrait;
		}
		public String getName() {
			return name;
		}
		public String getAward() {
			return award;
		}
	}

	/** 当地向导：auth_item 是认证项的文字 */
	public static class GuidePeople {
		private String avatar;
		private String name;
		private String intro;
		private String mobile;
		private List<String> auth_item;
		private String h5_url;

		public String getAvatar() {
			return avatar;
		}
		public String getName() {
			return name;
		}
		public String getIntro() {
			return intro;
		}
		public String getMobile() {
			return mobile;
		}
		public List<String> getAuth_item() {
			return auth_item;
		}
		public String getH5_url() {
			return h5_url;
		}
	}

	/** 活动类产品的概要 */
	public static class ActivitySummary {
		private String activity_info;
		private List<Leader> leader;
		/**
		 * Leader and traveller lists stay null when absent; traveller_list uses the shared user
		 * Traveller type.
		 */
		private List<Traveller> traveller_list;

		public String getActivity_info() {
			return activity_info;
		}
		public List<Leader> getLeader() {
			return leader;
		}
		public List<Traveller> getTraveller_list() {
			return traveller_list;
		}
	}

	/** 活动领队 */
	public static class Leader {
		private String head_img;
		private String name;
		private String mobile;

		public String getHead_img() {
			return head_img;
		}
		public String getName() {
			return name;
		}
		public String getMobile() {
			return mobile;
		}
	}

	/** 预订须知 */
	public static class UserNotice {
		/**
		 * These notice texts are plain strings here, while NewProductDetail keeps the same four at
		 * its top level.
		 */
		private String kindly_reminder;
		private String clause;
		private String refund_rule;
		private String disclaimers;

		public String getKindly_reminder() {
			return kindly_reminder;
		}
		public String getClause() {
			return clause;
		}
		public String getRefund_rule() {
			return refund_rule;
		}
		public String getDisclaimers() {
			return disclaimers;
		}
	}

	/** 行程：每天的安排和集合地点 */
	public static class Trip {
		/**
		 * This Trip uses Day and has no dismiss list, unlike NewProductDetail.Trip.
		 */
		private List<Day> days;
		private List<Mass> mass;

		public List<Day> getDays() {
			return days;
		}
		public List<Mass> getMass() {
			return mass;
		}
	}

	/**
	 * 集合或解散地点。type 由界面标记："1" 集合，"0" 解散。
	 */
	public static class Mass implements Serializable {
		private static final long serialVersionUID = 1L;
		private String title;
		private String address;
		private String place;
		private String time;
		private String latitude;
		/**
		 * Latitude and longitude are kept as strings exactly as sent.
		 */
		private String longitude;
		private String type;

		public String getTitle() {
			return title;
		}
		public String getAddress() {
			return address;
		}
		public String getPlace() {
			return place;
		}
		public String getTime() {
			return time;
		}
		public String getLatitude() {
			return latitude;
		}
		public String getLongitude() {
			return longitude;
		}
		public String getType() {
			return type;
		}
		/**
		 * The only setter in this class, so type is the one value code can change after Gson fills
		 * the rest.
		 */
		public void setType(String type) {
			this.type = type;
		}
	}

	/** 行程中的一天 */
	public static class Day {
		private String day_title;
		private String title;
		private String itinerary;
		private String day_dining;
		/**
		 * These camelCase names are also the JSON keys, unlike the snake_case keys elsewhere, and
		 * Gson needs the exact spelling.
		 */
		private List<TtdSight> ttdSight;
		/**
		 * playList and playStoryList share PlayBean, so both kinds of entry carry the same name,
		 * picture and scheme action.
		 */
		private List<PlayBean> playList;
		private List<PlayBean> playStoryList;
		private List<MainActivite> main_activity;
		private List<TtdHotel> ttdHotel;
		/**
		 * A single object, not a list, and its type comes from the activity package.
		 */
		private TtdHotelDesc ttdHotelDesc;

		public String getDay_title() {
			return day_title;
		}
		public String getTitle() {
			return title;
		}
		public String getItinerary() {
			return itinerary;
		}
		public String getDay_dining() {
			return day_dining;
		}
		public List<TtdSight> getTtdSight() {
			return ttdSight;
		}
		public List<PlayBean> getPlayList() {
			return playList;
		}
		public List<PlayBean> getPlayStoryList() {
			return playStoryList;
		}
		public List<MainActivite> getMain_activity() {
			return main_activity;
		}
		public List<TtdHotel> getTtdHotel() {
			return ttdHotel;
		}
		public TtdHotelDesc getTtdHotelDesc() {
			return ttdHotelDesc;
		}
	}

	/** 当天的主要活动，字段同 PlayBean */
	public static class MainActivite extends PlayBean {
	}

	/** 当天相关的玩法或玩法故事 */
	public static class PlayBean {
		private String name;
		private String picture;
		private String scheme_action;

		public String getName() {
			return name;
		}
		public String getPicture() {
			return picture;
		}
		/**
		 * Kept as text from the server; this class does not parse or run it.
		 */
		public String getScheme_action() {
			return scheme_action;
		}
	}

	/** 当天的景点 */
	public static class TtdSight {
		/**
		 * Only the name is kept; Gson drops the other keys of a sight.
		 */
		private String name;

		public String getName() {
			return name;
		}
	}

	/** 当天的住宿 */
	public static class TtdHotel {
		/**
		 * Only the name is kept; Gson drops the other keys of a hotel.
		 */
		private String name;

		public String getName() {
			return name;
		}
	}
}
