/*
 * Turns JSON responses from the travel service into entity objects, reading some fields by hand
 * with org.json and mapping others with Gson. Most public methods catch failures, print the stack
 * trace and return whatever was built so far; getTTdDetail and getOrderDetail can return null
 * instead. The private parseTtdList is shared by getZone, getTTDList and getTTdNearList, and the
 * order parsing goes from getOrderDetail through getOrderItem and getOrderTitleItem. getPlaceList
 * also fills the public cityIdMap as a side effect, so that state lives on the instance across
 * calls.
 */
package com.nortarex.travel.jsonparse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nortarex.travel.entity.product.Product;
import com.nortarex.travel.entity.ttd.AroundTtd;
import com.nortarex.travel.entity.ttd.Category;
import com.nortarex.travel.entity.ttd.Destination;
import com.nortarex.travel.entity.ttd.DestinationList;
import com.nortarex.travel.entity.ttd.Option;
import com.nortarex.travel.entity.ttd.OptionItem;
import com.nortarex.travel.entity.ttd.Place;
import com.nortarex.travel.entity.ttd.Segment;
import com.nortarex.travel.entity.ttd.TTdInfo;
import com.nortarex.travel.entity.ttd.TTdInfoList;
import com.nortarex.travel.entity.ttd.TTdNearList;
import com.nortarex.travel.entity.ttd.UpdateEntity;
import com.nortarex.travel.entity.ttd.Weather;
import com.nortarex.travel.entity.ttd.Zone;
import com.nortarex.travel.entity.ttd.ZoneDetail;
import com.nortarex.travel.entity.user.OrderDetail;
import com.nortarex.travel.entity.user.OrderItem;
import com.nortarex.travel.entity.user.OrderTitleItem;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTdJsonParse {

	/**
	 * Used as the id of the synthetic "全部" entry placed first in every city list built by
	 * getPlaceList.
	 */
	private static final String LOC_ERROR = "";
	/**
	 * Created on first use in getPlaceList and never cleared, so entries from earlier calls stay;
	 * a repeated show name overwrites the earlier city key.
	 */
	public HashMap<String, String> cityIdMap;

	/**
	 * Maps the whole object with Gson through a string round trip; nothing here catches, so a
	 * mapping error reaches the caller.
	 */
	public UpdateEntity getUpdateEntity(JSONObject jsonObject) {
		Gson gson = new Gson();
		UpdateEntity entity = gson.fromJson(jsonObject.toString(),
				UpdateEntity.class);
		return entity;
	}

	/**
	 * Entries of "list" that are not objects are skipped. When "list" is missing or empty the
	 * destination list is simply left unset.
	 */
	public DestinationList getDestinationList(JSONObject jsonObject) {
		DestinationList des = new DestinationList();
		try {
			JSONArray arrayList = jsonObject.optJSONArray("list");
			if (arrayList != null && arrayList.length() > 0) {
				List<Destination> list = new ArrayList<Destination>();
				Gson gson = new Gson();
				for (int i = 0; i < arrayList.length(); i++) {
					JSONObject temp = arrayList.optJSONObject(i);
					if (temp != null) {
						Destination destion = gson.fromJson(temp.toString(),
								Destination.class);
						list.add(destion);
					}
				}

				des.setDestinationList(list);
			}
			// getInt throws when "total" is missing or not numeric; the list has already been set
			// by then, so the caller still gets it with total left at its default.
			int total = jsonObject.getInt("total");
			des.setTotal(total);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return des;
	}

	/**
	 * Each section is optional and filled independently, except "ttd_category", which must exist.
	 * A failure partway is caught, so the returned zone keeps every setter that ran before it.
	 */
	public Zone getZone(JSONObject jsonObject) {
		Zone zone = new Zone();
		try {
			JSONArray thums = jsonObject.optJSONArray("thumbs");
			if (thums != null && thums.length() > 0) {
				List<String> imgs = new ArrayList<String>();
				for (int i = 0; i < thums.length(); i++) {
					String str = thums.optString(i);
					imgs.add(str);
				}
				zone.setThumbs(imgs);
			}
			Gson gson = new Gson();
			// ZoneDetail
			JSONObject obj = jsonObject.optJSONObject("detail");
			if (obj != null) {
				ZoneDetail detail = gson.fromJson(obj.toString(),
						ZoneDetail.class);
				zone.setZoneDetail(detail);
			}
			// weather
			JSONObject weather = jsonObject.optJSONObject("weather");
			if (weather != null) {
				Weather weatherBean = gson.fromJson(weather.toString(),
						Weather.class);
				zone.setWeather(weatherBean);
			}

			// The stay, food and sight groups are read only when "ttd_list" is a non-empty object;
			// each group supplies a TTdInfo list and a title.
			JSONObject ttdList = jsonObject.optJSONObject("ttd_list");
			if (ttdList != null && ttdList.length() > 0) {
				// 住宿组:zhusu
				JSONObject zhusuList = ttdList.optJSONObject("zhusu");
				if (zhusuList != null) {
					zone.setZhusuList(parseTtdList(zhusuList.optJSONArray("list")));
					zone.setZhusuListTitle(zhusuList.optString("title"));
				}

				// 餐饮组:canyin
				JSONObject canyinList = ttdList.optJSONObject("canyin");
				if (canyinList != null) {
					zone.setCanyinList(parseTtdList(canyinList.optJSONArray("list")));
					zone.setCanyinListTitle(canyinList.optString("title"));
				}
				// 景点组jingdian
				JSONObject jingdianList = ttdList.optJSONObject("jingdian");
				if (jingdianList != null) {
					zone.setJingdianList(parseTtdList(jingdianList
							.optJSONArray("list")));
					zone.setJingdianListTitle(jingdianList.optString("title"));
				}
			}
			// products
			List<Product> proList = new ArrayList<Product>();
			JSONArray productArray = jsonObject.optJSONArray("product");
			if (productArray != null && productArray.length() > 0) {
				for (int i = 0; i < productArray.length(); i++) {
					// getJSONObject throws on a non-object entry, which ends the whole method
					// before products, likes and categories are set.
					JSONObject temp = productArray.getJSONObject(i);
					Product prodect = gson.fromJson(temp.toString(),
							Product.class);

					proList.add(prodect);
				}
			}
			zone.setProducts(proList);

			// event
			JSONObject huodongshijianList = ttdList == null ? null : ttdList
					.optJSONObject("huodongshijian");
			if (huodongshijianList != null) {
				zone.setHuodongshijianList(parseTtdList(huodongshijianList
						.optJSONArray("list")));
				zone.setHuodongshijianListTitle(huodongshijianList.optString("title"));
			}
			
			zone.setIsLike(jsonObject.optInt("is_like"));
			zone.setIsBeen(jsonObject.optInt("is_been"));
			//parse category 
			JSONObject category = jsonObject.getJSONObject("ttd_category");
			// The nine fixed keys define the list order, and each adds exactly one entry, even
			// when the key is absent from the response.
			List<Category> categoryList = new ArrayList<Category>();
			categoryList.add(getCategory(category, "zhusu"));
			categoryList.add(getCategory(category, "canyin"));
			categoryList.add(getCategory(category, "jiaotong"));
			categoryList.add(getCategory(category, "gouwu"));
			categoryList.add(getCategory(category, "yeshenghuo"));
			categoryList.add(getCategory(category, "lishiwenhua"));
			categoryList.add(getCategory(category, "jingdian"));
			categoryList.add(getCategory(category, "huodongshijian"));
			categoryList.add(getCategory(category, "minsucunzhai"));
			
			zone.setCategoryList(categoryList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zone;
	}
	/**
	 * Always returns a non-null Category: an absent key gives an empty one with no id, and a
	 * present key that is not an object gives one with only the id set. A present object must
	 * carry "name", otherwise the exception propagates to getZone.
	 */
	private Category getCategory(JSONObject category,String keyStr) throws Exception{
		Category categoryBean = null;
		if(!category.has(keyStr)){
			categoryBean = new Category();
		}else{
			JSONObject jingdianCat = category.optJSONObject(keyStr);
			categoryBean = new Category();
			//指定的key
			categoryBean.setId(keyStr);
			if(jingdianCat!=null){
				categoryBean.setName(jingdianCat.getString("name"));
				JSONArray categoryArr = jingdianCat.optJSONArray("condition");
				if(categoryArr!=null && categoryArr.length()>0){
					List<Option> list = new ArrayList<Option>();
					for (int i = 0; i < categoryArr.length(); i++) {
						JSONObject temp = categoryArr.optJSONObject(i);
						if(temp!=null){
							Option option = new Option();
							option.setShow_name(temp.optString("show_name"));
							option.setSelect_key(temp.optString("select_key"));
							List<OptionItem> optionItem = new ArrayList<OptionItem>();
							// Each condition needs an "option_items" object; keys() is called on
							// it without a null check.
							JSONObject object = temp.optJSONObject("option_items");
							
							Iterator<String> keys = object.keys();
							while(keys.hasNext()){
								String key = keys.next();
								OptionItem item = new OptionItem();
								item.setKey(key);
								item.setName(object.optString(key));
								optionItem.add(item);
							}
							// JSON key iteration order is not fixed, so items are sorted by
							// OptionItem's own ordering to give a stable display order.
							if(!optionItem.isEmpty()){
								Collections.sort(optionItem);
							}
							
							option.setOptionItem(optionItem);
							list.add(option);
						}
					}
					categoryBean.setOptions(list);
				}
				
				// Segments are mapped directly with Gson; non-object entries are skipped.
				JSONArray segmentJson = jingdianCat.optJSONArray("segment");
				if(segmentJson!=null && segmentJson.length()>0){
					List<Segment> segmentList = new ArrayList<Segment>();
					Gson gson = new Gson();
					for (int i = 0; i < segmentJson.length(); i++) {
						JSONObject obj = segmentJson.optJSONObject(i);
						if(obj!=null){
							Segment segment = gson.fromJson(obj.toString(), Segment.class);
							segmentList.add(segment);
						}
					}
					categoryBean.setSegments(segmentList);
				}
			}
		}
		
		return categoryBean;
	}
	/**
	 * Flattens every array-valued top-level key into one list, in the order returned by names();
	 * non-array values and non-object elements are skipped. A null input gives an empty list.
	 */
	public List<Place> getSearchResult(JSONObject objectResult) {
		List<Place> placeList = new ArrayList<Place>();
		if (!placeList.isEmpty()) {
			placeList.clear();
		}
		if (objectResult != null) {
			try {
					JSONArray array = objectResult.names();
					if (array != null && array.length() > 0) {
						// 数据
						for (int i = 0; i < array.length(); i++) {
							String key = array.optString(i);
							// Keys that CommonUtils.isEmpty reports as empty are skipped.
							if (!CommonUtils.isEmpty(key)) {
								JSONArray obj = objectResult.optJSONArray(key);
								if (obj != null && obj.length() > 0) {
									for (int j = 0; j < obj.length(); j++) {
										JSONObject jsonObject = obj
												.optJSONObject(j);
										if (jsonObject != null) {
											Place place = new Place();
											place.setId(jsonObject.optString("id"));
											place.setName(jsonObject
													.optString("name"));
											place.setType(jsonObject
													.optString("type"));
											place.setLatitude(jsonObject
													.optString("latitude"));
											place.setLongitude(jsonObject
													.optString("longitude"));
											place.setShowName(jsonObject
													.optString("show_name"));
											placeList.add(place);
										}
									}
								}
							}
						}
					}
				 
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return placeList;
	}

	/**
	 * Builds an insertion-ordered map from city show name to its place list, preceded by a "全部"
	 * key mapped to null. For example
	 * {"list":{"101":{"show_name":"A","option_list":[{"id":"5","name":"X","dms_num":3}]}}} gives
	 * {"全部":null,"A":[全部, X]} and cityIdMap A to 101.
	 */
	public LinkedHashMap<String, List<Place>> getPlaceList(JSONObject objectResult) {
		LinkedHashMap<String, List<Place>> map = new LinkedHashMap<String, List<Place>>();
		try {
			JSONObject arrayoBJ = objectResult.optJSONObject("list");
			if (arrayoBJ != null) {
				map.put("全部", null);
				JSONArray array = arrayoBJ.names();
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						// getJSONObject throws on a non-object city value, ending the loop; the
						// map built so far is still returned.
						JSONObject obj = arrayoBJ.getJSONObject(array
								.optString(i));
						if (obj != null) {
							String cityName = obj.optString("show_name");
							if (!CommonUtils.isEmpty(cityName)) {
								if (cityIdMap == null) {
									cityIdMap = new HashMap<String, String>();
								}
								// The city key is recorded even for cities later dropped for
								// having no options.
								cityIdMap.put(cityName,
										array.optString(i));
								JSONArray listArray = obj
										.optJSONArray("option_list");
								if (listArray != null && listArray.length() > 0) {
									List<Place> placeList = new ArrayList<Place>();
									if(listArray.length()>0){
										Place place = new Place();
										place.setId(LOC_ERROR);
										place.setName("全部");
										placeList.add(place);
									}
									for (int j = 0; j < listArray.length(); j++) {
										JSONObject placeObject = listArray
												.optJSONObject(j);
										if (placeObject != null) {
											Place place = new Place();
											place.setId(placeObject
													.optString("id"));
											place.setName(placeObject
													.optString("name"));
											place.setDms_num(placeObject
													.optInt("dms_num"));
											placeList.add(place);
										}

									}
									// A repeated show name replaces the earlier list but keeps its
									// original position in the map.
									map.put(cityName, placeList);
								}
							}
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * "list" is required; if it is missing, or any item fails in parseTtdList, nothing is set and
	 * an empty TTdInfoList comes back.
	 */
	public TTdInfoList getTTDList(JSONObject jsonObject) {
		TTdInfoList des = new TTdInfoList();
		try {
			JSONArray arrayList = jsonObject.getJSONArray("list");
			List<TTdInfo> list = parseTtdList(arrayList);
			des.setTtdList(list);
			int total = jsonObject.getInt("total");
			des.setTotal(total);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return des;
	}

	/**
	 * Returns null when "thumbs" or "ttd_detail" is missing. If a like or been flag is missing
	 * after mapping succeeds, the partly filled object is returned without thumbs, since setThumbs
	 * runs last.
	 */
	public TTdInfo getTTdDetail(JSONObject jsonObject) {
		TTdInfo des = null;
		try {
			JSONArray arrayList = jsonObject.getJSONArray("thumbs");
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < arrayList.length(); i++) {
				list.add(arrayList.getString(i));
			}
			Gson gson = new Gson();
			JSONObject beanJson = jsonObject.getJSONObject("ttd_detail");
			des = gson.fromJson(beanJson.toString(), TTdInfo.class);
			int isLike = jsonObject.getInt("is_like");
			des.setIs_like(isLike);
			des.setIs_been(jsonObject.getInt("is_been"));
			des.setThumbs(list);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return des;
	}

	/**
	 * Uses optional reads throughout: missing arrays become empty lists through parseTtdList's
	 * null guard, and a missing total becomes 0.
	 */
	public TTdNearList getTTdNearList(JSONObject jsonObject) {
		TTdNearList des = new TTdNearList();
		try {
			des.setTotal(jsonObject.optInt("total"));
			des.setActionTTdList(parseTtdList(jsonObject.optJSONArray("act_list")));
			des.setNearTTdList(parseTtdList(jsonObject.optJSONArray("list")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return des;
	}

	/**
	 * A null array gives an empty list. Any element that is not an object, or that lacks a
	 * "thumbs" object, throws and discards the whole list.
	 */
	private List<TTdInfo> parseTtdList(JSONArray arrayList) throws Exception {
		List<TTdInfo> list = new ArrayList<TTdInfo>();
		if (arrayList != null) {
			// Only TTdInfo fields marked with Expose are filled here, unlike getTTdDetail, which
			// maps every field.
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			for (int i = 0; i < arrayList.length(); i++) {
				JSONObject temp = arrayList.getJSONObject(i);
				TTdInfo destion = gson.fromJson(temp.toString(), TTdInfo.class);
				// thumbs
				List<String> thums = new ArrayList<String>();
				JSONObject imgObj = temp.getJSONObject("thumbs");
				// Up to four sizes are taken in this fixed order and absent ones are skipped, so
				// positions shift; with only "!app96X96" present it ends up at index 0.
				if (imgObj.has("!app300X300")) {
					thums.add(imgObj.getString("!app300X300"));
				}
				if(imgObj.has("!app300X616")){
					thums.add(imgObj.getString("!app300X616"));
				}
				if (imgObj.has("!app150X260")) {
					thums.add(imgObj.getString("!app150X260"));
				}
				if (imgObj.has("!app96X96")) {
					thums.add(imgObj.getString("!app96X96"));
				}
				destion.setThumbs(thums);
				list.add(destion);
			}

		}
		return list;
	}

	/**
	 * Any failure returns null rather than a partial order. "detail" is optional and becomes an
	 * empty list when absent, while "combo" and "member" are required.
	 */
	public OrderDetail getOrderDetail(String json) {
		OrderDetail deatil = new OrderDetail();
		try {
			JSONObject obj = new JSONObject(json);
			deatil.setOrder_id(obj.optString("order_id"));
			deatil.setTel(obj.optString("tel"));
			deatil.setNote(obj.optString("note"));
			deatil.setOrder_stauts(obj.optString("order_status"));
			JSONArray option = obj.optJSONArray("detail");
			deatil.setOrderItemList(getOrderTitleItem(option));
			List<OrderItem> itemList = new ArrayList<OrderItem>();

			JSONArray array = obj.getJSONArray("combo");
			Gson gson = new Gson();
			// One Gson instance is reused for every combo entry.
			for (int i = 0; i < array.length(); i++) {
				OrderItem item = getOrderItem(array.getJSONObject(i), gson);
				itemList.add(item);
			}

			deatil.setComboList(itemList);
			deatil.setMemberList(getOrderTitleItem(obj.getJSONArray("member")));

		} catch (Exception e) {
			deatil = null;
			e.printStackTrace();
		}
		return deatil;
	}

	/**
	 * Gson fills the scalar fields; "detail" must be present and is converted into title and
	 * description pairs.
	 */
	private OrderItem getOrderItem(JSONObject obj, Gson gson) throws Exception {
		OrderItem item = gson.fromJson(obj.toString(), OrderItem.class);

		List<OrderTitleItem> list = getOrderTitleItem(obj.getJSONArray("detail"));

		item.setTitleItem(list);

		return item;

	}

	/**
	 * A null array gives an empty list; each element must be an object with "title" and "desc"
	 * strings, otherwise the exception fails the calling parse.
	 */
	private List<OrderTitleItem> getOrderTitleItem(JSONArray options)
			throws Exception {
		List<OrderTitleItem> listItem = new ArrayList<OrderTitleItem>();
		if (options != null) {
			for (int i = 0; i < options.length(); i++) {
				JSONObject temp = options.getJSONObject(i);
				OrderTitleItem titleItem = new OrderTitleItem();
				titleItem.setTitle(temp.getString("title"));
				titleItem.setDesc(temp.getString("desc"));
				listItem.add(titleItem);
			}

		}

		return listItem;
	}

	/**
	 * 获取发现的搜索结果
	 */
	public HashMap<String, Object> getAroundTtd(JSONObject result) {
		// A null input returns null. Otherwise "location" is always present and defaults to an
		// empty string, while "list" is added only when "info" is a non-empty array.
		HashMap<String, Object> map = null;
		if (result == null) {
			map = null;
		} else {
			map = new HashMap<String, Object>();
			try {
				if(result.has("location")){
					map.put("location", result.getString("location"));
				}else{
					map.put("location", "");
				}
				if (result.has("info")) {
					JSONArray infoArray = result.getJSONArray("info");
					if (infoArray != null && infoArray.length() > 0) {
						ArrayList<AroundTtd> list = new ArrayList<AroundTtd>();
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject obj = infoArray.getJSONObject(i);
							// Empty objects are skipped; each remaining entry sets only the fields
							// present.
							if (obj != null && obj.length() > 0) {
								AroundTtd ttd = new AroundTtd();
								if (obj.has("total")) {
									ttd.setTotal(obj.getString("total"));
								}
								if(obj.has("type")){
									ttd.setType(obj.getString("type"));
								}
								if(obj.has("name")){
									ttd.setName(obj.getString("name"));
								}
								list.add(ttd);
							}
						}
						map.put("list", list);
					}
				}
			} catch (JSONException e) {
				// The map keeps whatever was added before the error, for example a location
				// without a list.
				e.printStackTrace();
			}
		}
		return map;
	}
}
