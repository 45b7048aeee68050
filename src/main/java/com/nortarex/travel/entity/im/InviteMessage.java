/*
 * One friend or group request: sender, timestamp, reason, group id and name, and a status taken
 * from the nested enum. Only from and groupId can be read back; the other fields are set-only.
 */
package com.nortarex.travel.entity.im;

/**
 * 好友或群的申请/邀请消息
 */
public class InviteMessage {
	private String from;
	/**
	 * Defaults to 0 until set; this class does not fix the time unit.
	 */
	private long time;
	private String reason;
	private String groupId; // 好友邀请时为 null
	private String groupName;
	/**
	 * Null until setStatus is called, because nothing assigns a default.
	 */
	private InviteMesageStatus status;

	/** 消息状态 */
	public enum InviteMesageStatus {
		/** 对方请求加你为好友 */
		BEINVITEED,
		/** 对方同意了你的好友请求 */
		BEAGREED,
		/** 对方申请加入你的群 */
		BEAPPLYED
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
}
