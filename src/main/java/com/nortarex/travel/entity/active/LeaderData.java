/*
 * Holds one leader's id, name, level, avatar address, profile text and phone. Only the name and
 * the phone can be read back; the other fields are set-only.
 */
package com.nortarex.travel.entity.active;

/**
 * 领队信息
 */
public class LeaderData {
	private String leader_id;
	private String leader_name;
	private String leader_level;
	private String avatar_url;
	private String profile_desc;
	/**
	 * The phone is returned exactly as it was set, with no formatting or checks.
	 */
	private String phone;

	public void setLeader_id(String leader_id) {
		this.leader_id = leader_id;
	}

	public String getLeader_name() {
		return leader_name;
	}

	public void setLeader_name(String leader_name) {
		this.leader_name = leader_name;
	}

	public void setLeader_level(String leader_level) {
		this.leader_level = leader_level;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public void setProfile_desc(String profile_desc) {
		this.profile_desc = profile_desc;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
