package com.nortarex.travel.activity.shareplay;

/**
 * Liker entry: the entity_id accessors read and write uid, and the avatar_url accessors read and
 * write avatar.
 */
class LikerModel {
	
	private String uid;
	private String avatar;
	/**
	 * @return the entity_id
	 */
	public String getEntity_id() {
		return uid;
	}
	/**
	 * @param entity_id the entity_id to set
	 */
	public void setEntity_id(String entity_id) {
		this.uid = entity_id;
	}
	
	/**
	 * @return the avatar_url
	 */
	public String getAvatar_url() {
		return avatar;
	}
	/**
	 * @param avatar_url the avatar_url to set
	 */
	public void setAvatar_url(String avatar_url) {
		this.avatar = avatar_url;
	}
	
}
