/*
 * Represents one traveller in three forms: built from a server JSON object, stored as a row of the
 * xUtils table named in @Table through the @Column fields, and passed between Android components
 * as a Parcelable. setTrvavelerType and setTypeByCurrent set type to 1 or 0 by comparing the
 * birthday plus twelve years with a reference time. For ID cards, setTrvavelerType first rebuilds
 * the birthday from an 18-character number. equals and hashCode compare seven identity fields, so
 * two objects with the same name, gender, ID data, id and telephone count as duplicates in
 * collections.
 */
package com.nortarex.travel.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortarex.travel.view.SlideView;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * The table name is used exactly as spelled; changing it would make the library look for a
 * different table.
 */
@Table(name = "trvaveler")
public class Traveller implements Parcelable {

	/**
	 * Local integer key for the database row, separate from the string id; it is parcelled, but it
	 * is not set from JSON and not part of equals.
	 */
	@Id
	private int _id;//可以做id
	
	public SlideView slideView;
	

	@Column(column = "id")
	private String id;
	
	private String uid;

	@Column(column = "name")
	private String name;
	@Column(column = "gender")
	private String gender;
	@Column(column = "idnum")
	private String id_number;
	@Column(column = "idtype")
	private String idtype;
	@Column(column = "birthday")
	private String birthday;
	@Column(column = "status")
	private int status;
    private boolean isSelect;
    private int type;//1表示12岁以下儿童，0表示成人
    private String telephone;
    private String traveller_type;
    private String travellerTypeName;
    private String gender_desc;
    private String is_common_use;
    private String uuid;
    private String c_id_number;
	@Column(column = "idtype_name")
	private String idtype_name;
    public String getIdtype_name() {
		return idtype_name;
	}
	public void setIdtype_name(String idtype_name) {
		this.idtype_name = idtype_name;
	}
	/**
	 * Copies fifteen keys with optString, which returns an empty string for a missing key, so a
	 * non-null object never leaves these fields null. A null object leaves every field at its
	 * default. JSON key uid goes to setEntity_id and traveller_type_name to travellerTypeName;
	 * _id, status, type and isSelect are not read here.
	 */
	public Traveller(JSONObject object){
    	
    	if(object != null){
    		setId(object.optString("id"));
    		setEntity_id(object.optString("uid"));
    		setName(object.optString("name"));
    		setGender(object.optString("gender"));
    		setIdtype(object.optString("idtype"));
    		setTelephone(object.optString("telephone"));
    		setBirthday(object.optString("birthday"));
    		setId_number(object.optString("id_number"));
    		setTraveller_type(object.optString("traveller_type"));
    		setTravellerTypeName(object.optString("traveller_type_name"));
    		setGender_desc(object.optString("gender_desc"));
    		setUuid(object.optString("uuid"));
    		setIs_common_use(object.optString("is_common_use"));
    		setC_id_number(object.optString("c_id_number"));
    		setIdtype_name(object.optString("idtype_name"));
    	}
    }
	
	public String getC_id_number() {
		return c_id_number;
	}
	public void setC_id_number(String c_id_number) {
		this.c_id_number = c_id_number;
	}
	public String getTravellerTypeName() {
		return travellerTypeName;
	}
	public void setTravellerTypeName(String travellerTypeName) {
		this.travellerTypeName = travellerTypeName;
	}
	public Traveller(){}
	
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTraveller_type() {
		return traveller_type;
	}
	public void setTraveller_type(String traveller_type) {
		this.traveller_type = traveller_type;
	}
	public String getGender_desc() {
		return gender_desc;
	}
	public void setGender_desc(String gender_desc) {
		this.gender_desc = gender_desc;
	}
	public boolean isSelect() {
		return isSelect;
	}
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getIs_common_use() {
		return is_common_use;
	}
	public void setIs_common_use(String is_common_use) {
		this.is_common_use = is_common_use;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEntity_id() {
		return uid;
	}
	public void setEntity_id(String entity_id) {
		this.uid = entity_id;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getId_number() {
		return id_number;
	}
	public void setId_number(String id_number) {
		this.id_number = id_number;
	}
	public String getIdtype() {
		return idtype;
	}
	public void setIdtype(String idtype) {
		this.idtype = idtype;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Only when idtype is an ID card and id_number has exactly 18 characters does this rewrite
	 * birthday as YYYY-MM-DD before classifying. An ID card of any other length leaves both
	 * birthday and type unchanged, and id_number must be non-null on that branch because length()
	 * is called on it. Every other idtype is classified from the stored birthday.
	 */
	public void setTrvavelerType(String sysTime){
		// Both comparisons call equals on the literal, so a null idtype goes to the else branch.
		if("id_card".equals(getIdtype()) || "身份证".equals(getIdtype()))
		{
			// 18位身份证号的第7到14位为出生日期
			String id_number = getId_number();
			if(id_number.length() == 18)
			{
				String year = id_number.substring(6, 10);
				String mon = id_number.substring(10, 12);
				String dat = id_number.substring(12, 14);
				setBirthday(year+"-"+mon+"-"+dat);
				setTypeByBirthday(sysTime);
			}
		}else{
			setTypeByBirthday(sysTime);
		}
	}

	/**
	 * Parses both strings as yyyy-MM-dd in the default time zone, adds twelve years to the
	 * birthday and sets type 1 when that moment is at or after sysTime, else 0. Both values parse
	 * to midnight, so on the twelfth birthday they are equal and the result is still 1. An
	 * unparsable string only prints a stack trace and leaves type as it was; a null birthday is
	 * not caught. SimpleDateFormat is lenient by default, so an out-of-range month or day rolls
	 * over instead of failing.
	 */
	private void setTypeByBirthday(String sysTime){
		try {
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			long sysLong = sd.parse(sysTime).getTime();
			Calendar calendar = Calendar.getInstance();
			long birLong = sd.parse(getBirthday()).getTime();
			calendar.setTimeInMillis(birLong);
			calendar.add(Calendar.YEAR, 12);
			long algo = calendar.getTimeInMillis();
			if(algo >= sysLong){
				setType(1);
			}else{
				setType(0);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same test as setTypeByBirthday, but against the current clock, which includes the time of
	 * day. On the twelfth birthday, midnight plus twelve years is already earlier than the clock,
	 * so the result is 0, whereas setTypeByBirthday given that day's date yields 1.
	 */
	public void setTypeByCurrent(){
		try {
			long sysLong = System.currentTimeMillis();
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			long birLong = sd.parse(getBirthday()).getTime();
			calendar.setTimeInMillis(birLong);
			calendar.add(Calendar.YEAR, 12);
			long algo = calendar.getTimeInMillis();
			if(algo >= sysLong){
				setType(1);
			}else{
				setType(0);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Combines the same seven fields that equals compares, using the usual multiplier of 31, so
	 * equal travellers hash alike. Changing any of these fields while the object sits in a
	 * hash-based collection makes it unfindable there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((c_id_number == null) ? 0 : c_id_number.hashCode());
		result = prime * result + ((gender == null) ? 0 : gender.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((id_number == null) ? 0 : id_number.hashCode());
		result = prime * result + ((idtype == null) ? 0 : idtype.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((telephone == null) ? 0 : telephone.hashCode());
		return result;
	}

	/**
	 * Two travellers are equal when c_id_number, gender, id, id_number, idtype, name and telephone
	 * all match, with null matching null. birthday, uid, _id, type and the other fields are
	 * ignored, and the getClass test rejects subclasses.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Traveller other = (Traveller) obj;
		if (c_id_number == null) {
			if (other.c_id_number != null)
				return false;
		} else if (!c_id_number.equals(other.c_id_number))
			return false;
		if (gender == null) {
			if (other.gender != null)
				return false;
		} else if (!gender.equals(other.gender))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (id_number == null) {
			if (other.id_number != null)
				return false;
		} else if (!id_number.equals(other.id_number))
			return false;
		if (idtype == null) {
			if (other.idtype != null)
				return false;
		} else if (!idtype.equals(other.idtype))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (telephone == null) {
			if (other.telephone != null)
				return false;
		} else if (!telephone.equals(other.telephone))
			return false;
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the read order in the Parcel constructor exactly; isSelect
	 * and slideView are not written, so they are lost after parcelling.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_id);
		dest.writeString(id);
		dest.writeString(uid);
		dest.writeString(name);
		dest.writeString(gender);
		dest.writeString(id_number);
		dest.writeString(idtype);
		dest.writeString(birthday);
		dest.writeInt(status);
		dest.writeInt(type);
		dest.writeString(telephone);
		dest.writeString(traveller_type);
		dest.writeString(travellerTypeName);
		dest.writeString(gender_desc);
		dest.writeString(is_common_use);
		dest.writeString(uuid);
		dest.writeString(idtype_name);
		dest.writeString(c_id_number);
	}
	
	/**
	 * Reads fields in the exact order writeToParcel writes them; a null parcel yields an object
	 * with all defaults.
	 */
	public Traveller(Parcel parcel){
		if (parcel != null){
			_id = parcel.readInt();
			id = parcel.readString();
			uid = parcel.readString();
			name = parcel.readString();
			gender = parcel.readString();
			id_number = parcel.readString();
			idtype = parcel.readString();
			birthday = parcel.readString();
			status = parcel.readInt();
			type = parcel.readInt();
			telephone = parcel.readString();
			traveller_type = parcel.readString();
			travellerTypeName = parcel.readString();
			gender_desc = parcel.readString();
			is_common_use = parcel.readString();
			uuid = parcel.readString();
			idtype_name = parcel.readString();
			c_id_number = parcel.readString();
		}
	}
	
	/**
	 * Android rebuilds travellers from a Parcel through this static field; createFromParcel
	 * delegates to the Parcel constructor.
	 */
	public static final Creator<Traveller> CREATOR = new Creator<Traveller>() {
		
		@Override
		public Traveller[] newArray(int size) {
			return new Traveller[size];
		}
		
		@Override
		public Traveller createFromParcel(Parcel source) {
			return new Traveller(source);
		}
	};
	
}
