package com.nortarex.travel.activity.shareplay;

/**
 * Image links for one picture: a 400 by 300 size and the original.
 */
public class ThumbModel {
	
	private String P400X300;
	
	private String original;

	/**
	 * @return the p400x300
	 */
	public String getP400X300() {
		return P400X300;
	}

	/**
	 * @param p400x300 the p400x300 to set
	 */
	public void setP400X300(String p400x300) {
		P400X300 = p400x300;
	}

	/**
	 * @return the original
	 */
	public String getOriginal() {
		return original;
	}

	/**
	 * @param original the original to set
	 */
	public void setOriginal(String original) {
		this.original = original;
	}
	
	

}
