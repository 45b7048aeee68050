/*
 * A chat contact. UserDao stores it under getUsername, so changing the username after saving
 * leaves it filed under the old key; nick has no setter here.
 */
package com.nortarex.travel.entity.im;

/**
 * 环信联系人
 */
public class User {
	private String username;
	private String nick;
	private String header; // 按昵称首字母分组的标题

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
