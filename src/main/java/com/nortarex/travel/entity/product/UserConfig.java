/*
 * Bundles KeyValueOption lists for traveller types, ID types and genders with a list of Traveller
 * objects and one Contact; it has plain accessors and no logic. Serializing it requires every list
 * element and the contact to be Serializable as well.
 */
package com.nortarex.travel.entity.product;

import java.io.Serializable;
import java.util.List;

public class UserConfig implements Serializable{

	private static final long serialVersionUID = -8829638216922767477L;
	private List<KeyValueOption> travellerList;
	private List<KeyValueOption> idList;
	private List<KeyValueOption> genderList;
	/**
	 * The field and its accessors share the spelling trvavelers, so any name-based mapping must
	 * use that spelling.
	 */
	private List<Traveller> trvavelers;
	private Contact contact;
	public List<KeyValueOption> getTravellerList() {
		return travellerList;
	}
	public void setTravellerList(List<KeyValueOption> travellerList) {
		this.travellerList = travellerList;
	}
	public List<KeyValueOption> getIdList() {
		return idList;
	}
	public void setIdList(List<KeyValueOption> idList) {
		this.idList = idList;
	}
	public List<KeyValueOption> getGenderList() {
		return genderList;
	}
	public void setGenderList(List<KeyValueOption> genderList) {
		this.genderList = genderList;
	}
	public List<Traveller> getTrvavelers() {
		return trvavelers;
	}
	public void setTrvavelers(List<Traveller> trvavelers) {
		this.trvavelers = trvavelers;
	}
	public Contact getContact() {
		return contact;
	}
	public void setContact(Contact contact) {
		this.contact = contact;
	}
	

}
