/*
 * Turns server JSON responses into the app's product, voucher, calendar, contact, traveler,
 * comment, payment, holiday and order entities. Nested objects are usually passed to Gson as their
 * JSON text, and keys, arrays and maps that need reshaping are read by hand with org.json. Each
 * public method works only on its argument and creates its own Gson, so the class holds no state
 * and calls need no order. On a JSONException most methods log the trace and return what they
 * built up to that point; getHolidayList returns null instead.
 */
package com.nortarex.travel.jsonparse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nortarex.travel.entity.product.BankData;
import com.nortarex.travel.entity.product.Calendar;
import com.nortarex.travel.entity.product.CalendarItem;
import com.nortarex.travel.entity.product.Comment;
import com.nortarex.travel.entity.product.Contact;
import com.nortarex.travel.entity.product.ContactInfo;
import com.nortarex.travel.entity.product.Holiday;
import com.nortarex.travel.entity.product.IncludeDetail;
import com.nortarex.travel.entity.product.KeyValueOption;
import com.nortarex.travel.entity.product.OrderDefectData;
import com.nortarex.travel.entity.product.PayResult;
import com.nortarex.travel.entity.product.Product;
import com.nortarex.travel.entity.product.ProductDetailOld;
import com.nortarex.travel.entity.product.ProductList;
import com.nortarex.travel.entity.product.ProductTraveler;
import com.nortarex.travel.entity.product.RelatedProduct;
import com.nortarex.travel.entity.product.RelatedProductDetail;
import com.nortarex.travel.entity.product.ResetOrderData;
import com.nortarex.travel.entity.product.TitleValue;
import com.nortarex.travel.entity.product.TravelerInfo;
import com.nortarex.travel.entity.product.Traveller;
import com.nortarex.travel.entity.product.TripPlan;
import com.nortarex.travel.entity.product.UserConfig;
import com.nortarex.travel.entity.product.Vouchers;
import com.nortarex.travel.entity.user.VouchersDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductJsonParse {

	public ProductList getProductList(JSONObject json) {
		ProductList pL = new ProductList();
		return pL;
	}

	/**
	 * Gson binds the object's JSON text to Product, matching JSON keys to field names.
	 */
	private Product getProduct(Gson gson, JSONObject obj) {
		Product bean = gson.fromJson(obj.toString(), Product.class);
		return bean;
	}

	/**可用优惠卷列表
	 * @param json
	 * @return
	 */
	public List<VouchersDetail> getVouchersList(JSONObject json) {
		// optJSONArray yields null when "data" is absent or not an array, so the result is then an
		// empty list.
		JSONArray array = json.optJSONArray("data");
		Gson gson = new Gson();
		List<VouchersDetail> pList = new ArrayList<VouchersDetail>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject temp = array.optJSONObject(i);
				VouchersDetail voucherDetail = getVouchers(gson, temp);
				pList.add(voucherDetail);
			}
		}
		return pList;
	}

	private VouchersDetail getVouchers(Gson gson, JSONObject obj) {
		VouchersDetail bean = gson.fromJson(obj.toString(),VouchersDetail.class);
		return bean;
	}
	
	/**
	 * Every key read here except "comment" is required: the first missing or mistyped one throws a
	 * JSONException, which is logged, and the object is returned as filled so far. For example, if
	 * "thumbs" is absent, the related list is set but the thumbnails, trip plan, comment and other
	 * products are not.
	 */
	public ProductDetailOld getProductDetail(JSONObject json){
		ProductDetailOld pL = new ProductDetailOld();
		try {
			Gson gson = new Gson();
			JSONObject detailJson = json.getJSONObject("detail");
			// The Gson result replaces the empty object created above, which is returned only when
			// "detail" cannot be read.
			pL = gson.fromJson(detailJson.toString(), ProductDetailOld.class);
			pL.setIs_like(json.getInt("is_like"));
			pL.setTel(json.getString("tel"));
			ArrayList<RelatedProduct> relateList = new ArrayList<RelatedProduct>();
			JSONArray relatedJson = json.getJSONArray("related_product");
			for(int i = 0; i < relatedJson.length(); i++){
				JSONObject temp = relatedJson.getJSONObject(i);
				RelatedProduct prodect = gson.fromJson(temp.toString(), RelatedProduct.class);
				relateList.add(prodect);
			}
			pL.setRelateList(relateList);
			List<String> thumList = new ArrayList<String>();
			JSONArray array = json.getJSONArray("thumbs");
			for (int i = 0; i < array.length(); i++) {
				String temp = array.getString(i);
				thumList.add(temp);
			}
			pL.setThumbsList(thumList);
			TripPlan plan = gson.fromJson(json.getJSONObject("trip_plan").toString(), TripPlan.class);
			pL.setTripPlan(plan);
			
			// This inner try catches any exception, so an absent or malformed "comment" leaves the
			// comment unset and parsing goes on.
			try {
				//不一定存在这个评价
				JSONObject obJ = json.getJSONObject("comment");
				Comment comment = gson.fromJson(obJ.toString(),Comment.class);
				pL.setComment(comment);
			} catch (Exception e) {
				
			}
			
			List<Product> productList = new ArrayList<Product>();
			JSONArray productArr = json.getJSONArray("other_product");
			for(int i = 0; i < productArr.length(); i++){
				JSONObject temp = productArr.getJSONObject(i);
				productList.add(getProduct(gson, temp));
			}
			pL.setOtherList(productList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pL;
	}
	
	/**
	 * Works like getProductDetail, but "related_product" and "product_include" are optional and
	 * give empty lists when absent. The remaining keys are still required.
	 */
	public ProductDetailOld getOtherProductDetail(JSONObject json){
		ProductDetailOld pL = new ProductDetailOld();
		try {
			Gson gson = new Gson();
			JSONObject detailJson = json.getJSONObject("detail");
			pL = gson.fromJson(detailJson.toString(), ProductDetailOld.class);
			pL.setIs_like(json.getInt("is_like"));
			pL.setTel(json.getString("tel"));
			ArrayList<RelatedProduct> relateList = new ArrayList<RelatedProduct>();
			JSONArray relatedJson = json.optJSONArray("related_product");
			if(relatedJson != null){
				for(int i = 0; i < relatedJson.length(); i++){
					JSONObject temp = relatedJson.getJSONObject(i);
					RelatedProduct prodect = gson.fromJson(temp.toString(), RelatedProduct.class);
					relateList.add(prodect);
				}
			}
			pL.setRelateList(relateList);
			List<IncludeDetail> includeList = new ArrayList<IncludeDetail>();
			JSONArray includeArray = json.optJSONArray("product_include");
			if(includeArray != null){
				for(int i = 0; i < includeArray.length(); i++){
					JSONObject includeOne = includeArray.getJSONObject(i);
					IncludeDetail detail = gson.fromJson(includeOne.toString(),IncludeDetail.class);
					includeList.add(detail);
				}
			}
			pL.setIncludeList(includeList);
			List<String> thumList = new ArrayList<String>();
			JSONArray array = json.getJSONArray("thumbs");
			for (int i = 0; i < array.length(); i++) {
				String temp = array.getString(i);
				thumList.add(temp);
			}
			pL.setThumbsList(thumList);
			TripPlan plan = gson.fromJson(json.getJSONObject("trip_plan").toString(), TripPlan.class);
			pL.setTripPlan(plan);
			
			try {
				//不一定存在这个评价
				JSONObject obJ = json.getJSONObject("comment");
				Comment comment = gson.fromJson(obJ.toString(),Comment.class);
				pL.setComment(comment);
			} catch (Exception e) {
				
			}
			
			List<Product> productList = new ArrayList<Product>();
			JSONArray productArr = json.getJSONArray("other_product");
			for(int i = 0; i < productArr.length(); i++){
				JSONObject temp = productArr.getJSONObject(i);
				productList.add(getProduct(gson, temp));
			}
			pL.setOtherList(productList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pL;
	}
	
	/**预定须知 / 行前提醒
	 * @param result
	 * @return
	 */
	public List<TitleValue> getNeedKnow(JSONObject result) {
		// "data" is an array of arrays whose items are flattened in order. For example,
		// [[a,b],[c]] yields a, b, c.
		List<TitleValue> list = new ArrayList<TitleValue>();
		Gson gson = new Gson();
		try {
			JSONArray array = result.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONArray arr = array.getJSONArray(i);
				for (int j = 0; j < arr.length(); j++) {
					JSONObject obj = arr.getJSONObject(j);
					TitleValue value = gson.fromJson(obj.toString(), TitleValue.class);
					list.add(value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * "detail" is required and is read as a string that Gson parses. "calendar_list", "vouchers"
	 * and "contact" are optional, and each one adds its part only when present.
	 */
	public RelatedProductDetail getRelatedProductDetail(JSONObject result) {
		RelatedProductDetail bean = new RelatedProductDetail();
		Gson gson = new Gson();
		try {
			String deatilJson = result.getString("detail");
			bean = gson.fromJson(deatilJson, RelatedProductDetail.class);
			
			JSONObject calenderJson;
			try {
				calenderJson = result.getJSONObject("calendar_list");
			} catch (Exception e) {
				// With an empty object the key loop below runs zero times, so the bean still gets
				// an empty calendar list.
				calenderJson = new JSONObject("{}");
			}
			List<Calendar> caList = new ArrayList<Calendar>();
			// Each key of calendar_list is used as the entry's date. Its value is an object with
			// price, product_id, sku and an optional "group" array.
			Iterator<String> keysIter = calenderJson.keys();
			while(keysIter.hasNext()){
				String key = keysIter.next();
				JSONObject obj = calenderJson.getJSONObject(key);
				
				Calendar ca = new Calendar();
				ca.setPrice(obj.optInt("price"));
				ca.setProduct_id(obj.optString("product_id"));
				ca.setSku(obj.optString("sku"));
				// When "group" is absent the calendar items are not set on this entry.
				if(obj.has("group")){
					List<CalendarItem> itemList= new ArrayList<CalendarItem>();
					JSONArray jsonArr= obj.getJSONArray("group");
					for(int i =0 ; i< jsonArr.length(); i++){
						// getString on an object element returns its JSON text, which Gson then
						// parses into a CalendarItem.
						String temp = jsonArr.getString(i);
						CalendarItem item= gson.fromJson(temp,CalendarItem.class);
						itemList.add(item);
					}
					ca.setCalendarItem(itemList);
				}
				ca.setDate(key);
				caList.add(ca);
			}
			bean.setCalendarList(caList);
			
			if(result.has("vouchers")){
				JSONObject voucherJson = result.getJSONObject("vouchers");
				Vouchers voucher = new Vouchers();
				// Each key is stored as the voucher number and its value as the price. Every pass
				// overwrites both, so only the pair iterated last is kept.
				Iterator<String> it = voucherJson.keys();
				while (it.hasNext()) {
					String tempKey = it.next();
					String tempValue = voucherJson.getString(tempKey);
					voucher.setNumber(tempKey);
					voucher.setPrice(tempValue);
				}
				// The voucher is attached only when both number and price are non-empty.
				if(!TextUtils.isEmpty(voucher.getNumber()) && !TextUtils.isEmpty(voucher.getPrice())){
					bean.setVouchers(voucher);
				}
			}
			
			if(result.has("contact")){
				// optString returns the contact object's JSON text, which Gson turns into a
				// Contact.
				String contactStr = result.optString("contact");
				if(contactStr != null){
					Contact contact = gson.fromJson(contactStr, Contact.class);
					bean.setContact(contact);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**用户信息配置
	 * @param result
	 * @return
	 */
	public UserConfig getUserConfig(JSONObject result) {
		// Both keys are required. If "id_type" is missing, the traveller list is already set while
		// the id list is not.
		UserConfig bean = new UserConfig();
		if (result != null) {
			try {
				bean.setTravellerList(getKeyValue(result.getJSONObject("traveller_type")));
				bean.setIdList(getKeyValue(result.getJSONObject("id_type")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	
	
	/**
	 * Each key/value pair becomes one option, with the value read as a string. For example,
	 * {"1":"A","2":"B"} yields the options 1→A and 2→B.
	 */
	private List<KeyValueOption> getKeyValue(JSONObject obj) throws JSONException {
		Iterator<String> keysIter = obj.keys();
		List<KeyValueOption> list = new ArrayList<KeyValueOption>();
		while(keysIter.hasNext()){
			KeyValueOption op = new KeyValueOption();
			String key = keysIter.next();
			String value = obj.getString(key);
			op.setKey(key);
			op.setValue(value);
			list.add(op);
		}
		return list;
	}
	
	/**银行列表
	 * @param result
	 * @return
	 */
	public BankData getBankList(JSONObject result) {
		// All parsing of the bank list happens in the BankData constructor.
		BankData mBankData = new BankData(result);
		return mBankData;
	}

	/**联系人列表
	 * @param result
	 * @return
	 */
	public List<Contact> getContactList(JSONObject result) {
		List<Contact> list = new ArrayList<Contact>();
		if (result != null) {
			JSONArray mJSONArray = result.optJSONArray("data");
			// Entries that are not JSON objects come back as null from optJSONObject and are
			// skipped.
			if (mJSONArray != null && mJSONArray.length() > 0) {
				for (int i = 0; i < mJSONArray.length(); i++) {
					JSONObject mJSONObject = mJSONArray.optJSONObject(i);
					if (mJSONObject != null) {
						Contact mTrvaveler = new Contact(mJSONObject);
						list.add(mTrvaveler);
					}
				}
			}
		}
		return list;
	}
	
	/**旅客列表
	 * @param result
	 * @return
	 */
	public ArrayList<Traveller> getTravelerList(JSONObject result) {
		ArrayList<Traveller> list = new ArrayList<Traveller>();
		if (result != null) {
			JSONArray mJSONArray = result.optJSONArray("data");
			// Traveller objects are built by their own constructor from each object entry, and
			// non-object entries are skipped.
			if (mJSONArray != null && mJSONArray.length() > 0) {
				for (int i = 0; i < mJSONArray.length(); i++) {
					JSONObject mJSONObject = mJSONArray.optJSONObject(i);
					if (mJSONObject != null) {
						Traveller mTrvaveler = new Traveller(mJSONObject);
						list.add(mTrvaveler);
					}
				}
			}
		}
		return list;
	}
	
	/**评论列表
	 * @param result
	 * @return
	 */
	public List<Comment> getCommentList(JSONObject result) {
		List<Comment> list = new ArrayList<Comment>();
		if (result != null) {
			result.optString("total");
			// Each element of "list" is handed to the Comment constructor, which does the field
			// parsing.
			JSONArray mArrayComment = result.optJSONArray("list");
			if(mArrayComment != null && mArrayComment.length() > 0){
				for (int i = 0; i < mArrayComment.length(); i++) {
					Comment comment = new Comment(mArrayComment.optJSONObject(i));
					list.add(comment);
				}
			}
		}
		return list;
	}

	/**支付结果
	 * @param result
	 * @return
	 */
	public PayResult getPayResult(JSONObject result) {
		Gson gson = new Gson();
		// Gson maps the top-level fields. The nested "card_data" fields are then copied onto the
		// bean itself, with absent keys giving empty strings.
		PayResult bean = gson.fromJson(result.toString(), PayResult.class);
		try {
			JSONObject obj = result.optJSONObject("card_data");
			if(obj != null){
				bean.setCard_no(obj.optString("card_no"));
				bean.setBank_name(obj.optString("bank_name"));
				bean.setBank_id(obj.optString("bank_id"));
				bean.setCard_holder_name(obj.optString("card_holder_name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**节假日信息
	 * @param result
	 * @return
	 */
	public List<Holiday> getHolidayList(JSONObject result) {
		List<Holiday> list = new ArrayList<Holiday>();
		// Returns null for a null or empty object. Otherwise each key is used as a date whose
		// value holds holiday, type, is_that_day and that_day_desc.
		if(result != null && result.length() > 0){
			Iterator<String> it = result.keys();
			while (it.hasNext()) {
				Holiday bean = new Holiday();
				String key = it.next();
				bean.setDate(key);
				try {
					JSONObject content = result.getJSONObject(key);
					// Entries whose value is an empty object are skipped and do not appear in the
					// list.
					if(content != null && content.length() > 0){
						String holiday = content.getString("holiday");
						String type = content.getString("type");
						String is_that_day= content.getString("is_that_day");
						String that_day_desc = content.getString("that_day_desc");
						bean.setHolidayName(holiday);
						bean.setType(type);
						bean.setIsThatDay(is_that_day);
						bean.setDesc(that_day_desc);
						list.add(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A single entry that is not an object, or that lacks any of the four fields,
					// makes the whole method return null, dropping the entries already parsed.
					return null;
				}
			}
		}else{
			return null;
		}
		return list;
	}

	public ResetOrderData getResetOrderData(JSONObject jsonObj) {
		ResetOrderData bean = new ResetOrderData();
		String msg = jsonObj.optString("sub_msg");
		bean.setSub_msg(msg);
		
		// When "detail" is absent the loop condition fails at once and the list stays empty. Each
		// entry's "desc" becomes the item's desc, and missing keys become empty strings.
		JSONArray array = jsonObj.optJSONArray("detail");
		List<TitleValue> detailList = new ArrayList<TitleValue>();
		for (int i = 0; array != null && i < array.length(); i++) {
			
			JSONObject obj = array.optJSONObject(i);
			if(obj != null){
				TitleValue titleValue = new TitleValue();
				String title = obj.optString("title");
				String value = obj.optString("desc");
				titleValue.setTitle(title);
				titleValue.setDesc(value);
				detailList.add(titleValue);
			}
		}
		bean.setDetailList(detailList);
		
		return bean;
	}

	public OrderDefectData getOrderDefectData(JSONObject jsonObj) {
		Gson gson = new Gson();
		// Gson maps the top-level fields first. The traveler and contact parts are then rebuilt
		// below and set on the bean, replacing whatever Gson bound there.
		OrderDefectData bean = gson.fromJson(jsonObj.toString(),OrderDefectData.class);
		
		// traveler_info.product_traveler maps each product key to its adult and child counts
		TravelerInfo travelerInfo = new TravelerInfo();
		JSONObject travelerObj = jsonObj.optJSONObject("traveler_info");
		List<ProductTraveler> productTravelerList = new ArrayList<ProductTraveler>();
		if(travelerObj != null){
			travelerInfo.setIs_need_complement(travelerObj.optString("is_need_complement"));
			JSONObject subInfo = travelerObj.optJSONObject("product_traveler");
			// An empty iterator stands in when "product_traveler" is absent, so the loop is
			// skipped and the list stays empty.
			Iterator<String> keys = subInfo != null ? subInfo.keys() : new ArrayList<String>().iterator();
			while(keys.hasNext()){
				String key = keys.next();
				ProductTraveler traveler = new ProductTraveler();
				traveler.setKey(key);
				JSONObject subValueJson = subInfo.optJSONObject(key);
				traveler.setAdult_num(subValueJson.optString("adult_num"));
				traveler.setChild_num(subValueJson.optString("child_num"));
				productTravelerList.add(traveler);
			}
		}else{
			// When "traveler_info" is absent the flag is set to "0" and the traveler list stays
			// empty.
			travelerInfo.setIs_need_complement("0");
		}
		travelerInfo.setProductTravelerList(productTravelerList);
		
		ContactInfo contactInfo = new ContactInfo();
		// An absent "contact_info" gives an empty string, for which Gson returns null, so the bean
		// then gets a null ContactInfo.
		String contactJson = jsonObj.optString("contact_info");
		contactInfo = gson.fromJson(contactJson, ContactInfo.class);
		
		bean.setTravelerInfo(travelerInfo);
		bean.setContactInfo(contactInfo);
		return bean;
	}
}
