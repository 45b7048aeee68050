/*
 * Serializable group of choices: a select key, a display name and a list of OptionItem entries.
 * The fixed serialVersionUID lets serialized copies load after compatible edits to the class.
 * Serializing succeeds only if the stored list and its OptionItem elements are themselves
 * serializable.
 */
package com.nortarex.travel.entity.ttd;

import java.io.Serializable;
import java.util.List;

public class Option implements Serializable {
	
	private static final long serialVersionUID = -254184432425096830L;

	private String select_key;
	private String show_name;
	private List<OptionItem> optionItem;
	public String getSelect_key() {
		return select_key;
	}
	public void setSelect_key(String select_key) {
		this.select_key = select_key;
	}
	public String getShow_name() {
		return show_name;
	}
	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}
	public List<OptionItem> getOptionItem() {
		return optionItem;
	}
	public void setOptionItem(List<OptionItem> optionItem) {
		this.optionItem = optionItem;
	}
	
	
}
