/*
 * Holds one daily recommendation filled from a JSON object, picking image URLs by screen height,
 * and passes part of it between Android components as a Parcelable. setObject copies the scalar
 * keys through the setters, and setDate also derives missTime from a dash-separated date using
 * this instance's Calendar. getLoadingEntity indexes the "images" object by key so that a size
 * bucket can be looked up. writeToParcel and the Parcel constructor move the same eleven values in
 * the same order; location, thumb_url_sm, year, month and day are not carried. Equality and
 * hashing use id alone.
 */
package com.nortarex.travel.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortarex.travel.util.CommonUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每日推荐
 */
public class DailyRecommend implements Parcelable {

	private String id;
	private String name;
	private String thumbUrl;
	private String thumbUrlSy;
	private String desc;
	private String date;
	private String week;
    private String jieQi;
	/**
	 * Milliseconds for the parsed date, written by setDate; stays 0 while no date has parsed.
	 */
	private long missTime;
	
	private String urlLink;
	private String location;
	private String thumb_url_sm;
	private String year;
	private String month;
	private String day;
    private String redirect_param;
	
	
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getThumb_url_sm() {
		return thumb_url_sm;
	}

	public void setThumb_url_sm(String thumb_url_sm) {
		this.thumb_url_sm = thumb_url_sm;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	/**
	 * Created in the no-argument constructor and reused by each setDate call, so its time-of-day
	 * fields keep the values they had when the object was built.
	 */
	private Calendar calendar;

	public DailyRecommend() {
		calendar=Calendar.getInstance();
	}

	public String getUrlLink() {
		return urlLink;
	}

	public void setUrlLink(String urlLink) {
		this.urlLink = urlLink;
		if(CommonUtils.isEmpty(urlLink)){
			return ;
		}
	}

    public String getRedirect_param() {
        return redirect_param;
    }

    public void setRedirect_param(String redirect_param) {
        this.redirect_param = redirect_param;
    }

	public String getJieQi() {
		return jieQi;
	}
	public void setJieQi(String jieQi) {
		this.jieQi = jieQi;
	}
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
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getThumbUrlSy() {
		return thumbUrlSy;
	}
	public void setThumbUrlSy(String thumbUrlSy) {
		this.thumbUrlSy = thumbUrlSy;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
		// A date without a dash, such as the empty string optString returns for a missing key,
		// leaves missTime unchanged. When there are three or more parts only the first three are
		// used, so a month part of 3 becomes Calendar month 2. A part that is not an integer makes
		// parseInt throw NumberFormatException to the caller.
		if (date.contains("-")) {
			String[] time=date.split("-");
			if (time.length>=3) {
				// Calendar months are zero-based
				calendar.set(Integer.parseInt(time[0]),Integer.parseInt(time[1]) - 1, Integer.parseInt(time[2]));
				// missTime is the chosen day at the clock time the Calendar held when this object
				// was created, not midnight.
				setMissTime(calendar.getTimeInMillis());
			}
		}
	}
	public long getMissTime() {
		return missTime;
	}
	public void setMissTime(long missTime) {
		this.missTime = missTime;
	}
	
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	/**
	 * The size bucket is the first bound screenHeight does not exceed: 1000 passes 800 and 960 and
	 * selects the 640X1136 entry, while anything over 1280 selects 1020X1980. A bucket missing
	 * from images leaves thumbUrl and thumbUrlSy unchanged. Unlike the one-argument form, this
	 * reads location but not thumb_url_sm.
	 */
	public void setObject(JSONObject mJSONObject,int screenHeight) {
		setId(mJSONObject.optString("id"));
		setName(mJSONObject.optString("name"));
		setDesc(mJSONObject.optString("desc"));
		setDate(mJSONObject.optString("date"));
		setWeek(mJSONObject.optString("week"));
		setYear(mJSONObject.optString("year"));
		setLocation(mJSONObject.optString("location"));
		setMonth(mJSONObject.optString("month"));
		setDay(mJSONObject.optString("day"));
		setUrlLink(mJSONObject.optString("url_link"));
        setRedirect_param(mJSONObject.optString("redirect_param"));
		setJieQi(mJSONObject.optString("jieqi"));
		JSONObject imageJson =null;
		Map<String, JSONObject> imgMaps = getLoadingEntity(mJSONObject);
		if (screenHeight<=800) {
			
			imageJson=imgMaps.get("480X800");
		}else if (screenHeight<=960) {
			imageJson=imgMaps.get("640X960");
		}else if (screenHeight<=1136) {
			imageJson=imgMaps.get("640X1136");
		}else if (screenHeight<=1280) {
			imageJson=imgMaps.get("720X1280");
		}else {
			imageJson=imgMaps.get("1020X1980");
		}
		if (imageJson!=null) {
			setThumbUrl(imageJson.optString("thumb_url"));
			setThumbUrlSy(imageJson.optString("thumb_url_sy"));
		}
		
	}
	/**
	 * Always reads the 480X800 entry, whatever the screen, and also takes thumb_url_sm from it;
	 * location is not read here.
	 */
	public void setObject(JSONObject mJSONObject) {
		setId(mJSONObject.optString("id"));
		setName(mJSONObject.optString("name"));
		setDesc(mJSONObject.optString("desc"));
		setDate(mJSONObject.optString("date"));
		setWeek(mJSONObject.optString("week"));
		setYear(mJSONObject.optString("year"));
		setMonth(mJSONObject.optString("month"));
		setDay(mJSONObject.optString("day"));
		setUrlLink(mJSONObject.optString("url_link"));
        setRedirect_param(mJSONObject.optString("redirect_param"));
		setJieQi(mJSONObject.optString("jieqi"));
		Map<String, JSONObject> imgMaps = getLoadingEntity(mJSONObject);
		JSONObject imageJson = imgMaps.get("480X800");
		if (imageJson!=null) {
			setThumbUrl(imageJson.optString("thumb_url"));
			setThumbUrlSy(imageJson.optString("thumb_url_sy"));
			setThumb_url_sm(imageJson.optString("thumb_url_sm"));
		}

	}
	/**
	 * Maps each key of the images object to its value. names() gives null for an empty object,
	 * which the loop condition checks. A value that is not an object is stored as null, which the
	 * callers treat like a missing bucket.
	 */
	private Map<String, JSONObject> getLoadingEntity(JSONObject obj) {
		JSONObject imgs=obj.optJSONObject("images");
		Map<String, JSONObject> imgMap = new HashMap<String, JSONObject>();
		if (imgs!=null) {
			
			JSONArray imgsList = imgs.names();
			for (int i = 0; imgsList != null && i < imgsList.length(); i++) {
				String key = imgsList.optString(i);
				imgMap.put(key, imgs.optJSONObject(key));
			}
		}
		return imgMap;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * createFromParcel delegates to the Parcel constructor, so any field added to writeToParcel
	 * must be read there in the same position.
	 */
	public static final Parcelable.Creator<DailyRecommend> CREATOR=new Parcelable.Creator<DailyRecommend>() {

		@Override
		public DailyRecommend createFromParcel(Parcel in) {
			return new DailyRecommend(in);
		}

		@Override
		public DailyRecommend[] newArray(int size) {
			return new DailyRecommend[size];
		}
	};
	/**
	 * Reads the fields in exactly the order writeToParcel writes them, with missTime as a long; a
	 * null Parcel yields an object with every field at its default.
	 */
	public DailyRecommend(Parcel in) {
		if (in!=null) {
			id=in.readString();
			name=in.readString();
			thumbUrl=in.readString();
			thumbUrlSy=in.readString();
			desc=in.readString();
			date=in.readString();
			week=in.readString();
            jieQi=in.readString();
			missTime=in.readLong();
			urlLink=in.readString();
			redirect_param=in.readString();
		}
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(thumbUrl);
		dest.writeString(thumbUrlSy);
		dest.writeString(desc);
		dest.writeString(date);
		dest.writeString(week);
		dest.writeString(jieQi);
		dest.writeLong(missTime);
		dest.writeString(urlLink);
		dest.writeString(redirect_param);
	}

	/**
	 * The hash depends on id only, matching equals; a null id hashes to 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DailyRecommend other = (DailyRecommend) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	
	
}
