/*
 * Models a travel plan as a tree of nested classes. PlanDetail holds the plan's name, picture,
 * start, product id, guides and trips; Trips holds the day list, two RecommendGoods lists and the
 * mass and dismiss lists; each PlanDay holds images and activity times; an ActivityTime may hold
 * one playWay with its pictures. Every nested class is a non-static inner class, so an instance
 * can only be created through an instance of its enclosing class, keeps a hidden reference to it
 * and serializes it along with itself. Most fields have getters only, so no method shown here
 * fills them.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Guides guides;
	/**
	 * Boxed Integer, so it can be null; unboxing it to int without a check throws
	 * NullPointerException.
	 */
	private java.lang.Integer msg_show;
	private String name;
	private String pic_url;
	private java.lang.String trip_start;
	private Trips trips;
	/** 订单入口：下单的产品，再次预订用 */
	private String product_id;
	public String getProduct_id() {
		return product_id;
	}
	public java.lang.Integer getMsg_show() {
		return msg_show;
	}
	public Guides getGuides() {
		return guides;
	}
	public java.lang.String getName() {
		return name;
	}
	public java.lang.String getPic_url() {
		return pic_url;
	}
	public java.lang.String getTrip_start() {
		return trip_start;
	}
	public Trips getTrips() {
		return trips;
	}
	
	public class Trips implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * days, playStoryList and recommendGoods have no initializer or setter, so they stay null
		 * unless filled from outside these methods, and callers must check them before iterating.
		 */
		private List<PlanDay> days;
		private List<RecommendGoods> playStoryList;
		private List<RecommendGoods> recommendGoods;
		/**
		 * mass and dismiss start as empty lists sized for one element, so their getters return a
		 * non-null list unless a setter has been passed null.
		 */
		private List<ProductDetail.Mass> mass  = new ArrayList<ProductDetail.Mass>(1);
		private List<ProductDetail.Mass> dismiss = new ArrayList<ProductDetail.Mass>(1);
		
		public List<ProductDetail.Mass> getMass() {
			return mass;
		}
		public void setMass(List<ProductDetail.Mass> mass) {
			this.mass = mass;
		}
		public List<ProductDetail.Mass> getDismiss() {
			return dismiss;
		}
		public void setDismiss(List<ProductDetail.Mass> dismiss) {
			this.dismiss = dismiss;
		}
		public List<PlanDay> getDays() {
			return days;
		}
		public List<RecommendGoods> getPlayStoryList() {
			return playStoryList;
		}
		public List<RecommendGoods> getRecommendGoods() {
			return recommendGoods;
		}
		
		/**
		 * One day of the plan. day, title, the meals and the text fields are strings with setters,
		 * while images and activityTime have getters only.
		 */
		public class PlanDay implements Serializable {
			private static final long serialVersionUID = 1L;
			private List<Images> images;
			private String day;
			private String title;
			private String breakfast;
			private String lunch;
			private String dinner;
			private String bright_spot;
			private String itinerary;
			private String day_title;
			private String day_dining;
			
			private List<ActivityTime> activityTime;
			public List<ActivityTime> getActivityTime() {
				return activityTime;
			}
			public List<Images> getImages() {
				return images;
			}
			
			public String getDay() {
				return day;
			}
			public void setDay(String day) {
				this.day = day;
			}
			public String getTitle() {
				return title;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public String getBreakfast() {
				return breakfast;
			}
			public void setBreakfast(String breakfast) {
				this.breakfast = breakfast;
			}
			public String getLunch() {
				return lunch;
			}
			public void setLunch(String lunch) {
				this.lunch = lunch;
			}
			public String getDinner() {
				return dinner;
			}
			public void setDinner(String dinner) {
				this.dinner = dinner;
			}
			public String getBright_spot() {
				return bright_spot;
			}
			public void setBright_spot(String bright_spot) {
				this.bright_spot = bright_spot;
			}
			public String getItinerary() {
				return itinerary;
			}
			public void setItinerary(String itinerary) {
				this.itinerary = itinerary;
			}
			public String getDay_title() {
				return day_title;
			}
			public void setDay_title(String day_title) {
				this.day_title = day_title;
			}
			public String getDay_dining() {
				return day_dining;
			}
			public void setDay_dining(String day_dining) {
				this.day_dining = day_dining;
			}
			/**
			 * Images declares no serialVersionUID, so Java computes one from the class shape; any
			 * change to its members alters that value and breaks reading previously serialized
			 * data.
			 */
			public class Images implements Serializable {
				private String id;
				private String name;
				private String url;
				
				
				public String getId() {
					return id;
				}
				public void setId(String id) {
					this.id = id;
				}
				public String getName() {
					return name;
				}
				public void setName(String name) {
					this.name = name;
				}
				public String getUrl() {
					return url;
				}
				public void setUrl(String url) {
					this.url = url;
				}
				
			}
			/**
			 * One timed activity in a day. begin_time and end_time are plain strings, so no format
			 * and no ordering between them is enforced.
			 */
			public class ActivityTime implements Serializable {
				private static final long serialVersionUID = 1L;
				private String type;
				private String title;
				private String begin_time;
				private String end_time;
				private String description;
				private String icon;
				private playWay playActivityList;
				
				public playWay getPlayActivityList() {
					return playActivityList;
				}

				public void setPlayActivityList(playWay playActivityList) {
					this.playActivityList = playActivityList;
				}

				public java.lang.String getIcon() {
					return icon;
				}

				/**
				 * playWay mixes picture data (picture_rate, pictures) with post-like fields
				 * (content, login_name, avatar_url, picture, date); only title and the post-like
				 * fields have setters.
				 */
				public class playWay implements Serializable {
					private static final long serialVersionUID = 1L;
					private String picture_rate;
					private String title;
					/**
					 * Written with the fully qualified nested name; it is the same PlayPicture
					 * type that the getter returns.
					 */
					private List<PlanDetail.Trips.PlanDay.ActivityTime.PlayPicture> pictures;
					public List<PlayPicture> getPictures() {
						return pictures;
					}
					public String getPicture_rate() {
						return picture_rate;
					}

					private String content;
					private String login_name;
					private String avatar_url;
					private String picture;
					private String date;
					public String getTitle() {
						return title;
					}
					public void setTitle(String title) {
						this.title = title;
					}
					public String getContent() {
						return content;
					}
					public void setContent(String content) {
						this.content = content;
					}
					public String getLogin_name() {
						return login_name;
					}
					public void setLogin_name(String login_name) {
						this.login_name = login_name;
					}
					public String getAvatar_url() {
						return avatar_url;
					}
					public void setAvatar_url(String avatar_url) {
						this.avatar_url = avatar_url;
					}
					public String getPicture() {
						return picture;
					}
					public void setPicture(String picture) {
						this.picture = picture;
					}
					public String getDate() {
						return date;
					}
					public void setDate(String date) {
						this.date = date;
					}
				}
				
				public java.lang.String getBegin_time() {
					return begin_time;
				}
				public java.lang.String getDescription() {
					return description;
				}
				public java.lang.String getTitle() {
					return title;
				}
				public java.lang.String getEnd_time() {
					return end_time;
				}
				public java.lang.String getType() {
					return type;
				}
				/**
				 * Read-only picture entry holding title, URL and ratio as strings; it has no
				 * setters, so its values come only from outside these methods.
				 */
				public class PlayPicture implements Serializable {
					private static final long serialVersionUID = 1L;
					private String picture_title;
					private String picture_url;
					private String ratio;
					public String getPicture_title() {
						return picture_title;
					}
					public String getPicture_url() {
						return picture_url;
					}
					public String getRatio() {
						return ratio;
					}
				}
			}
		}
		
		/**
		 * One recommended item. init_price and sale_num are strings, so any numeric use needs
		 * parsing by the caller, and type is the only field with a setter.
		 */
		public class RecommendGoods implements Serializable {
			private static final long serialVersionUID = 1L;
			private String type;
			private String picture;
			private String avatar_url;
			private String init_price;
			private String name;
			private String product_id;
			private String sale_num;
			private String pic_url;
			private String scheme_action;
			
			private String h5_url; 
			
			public String getPicture() {
				return picture;
			}
			public java.lang.String getType() {
				return type;
			}
			public String getH5_url() {
				return h5_url;
			}
			public void setType(String type) {
				this.type = type;
			}
			public String getAvatar_url() {
				return avatar_url;
			}
			public String getInit_price() {
				return init_price;
			}
			public String getName() {
				return name;
			}
			public java.lang.String getProduct_id() {
				return product_id;
			}
			public String getSale_num() {
				return sale_num;
			}
			public String getPic_url() {
				return pic_url;
			}
			public String getScheme_action() {
				return scheme_action;
			}
		}
	}
	/**
	 * Guides lets callers both read and write name, but only read scheme.
	 */
	public class Guides implements Serializable {
		private String name;

		private static final long serialVersionUID = 1L;

		public String getScheme() {
			return scheme;
		}

		private String scheme;
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
	
	
}
