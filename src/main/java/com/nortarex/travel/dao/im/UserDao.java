/*
 * Holds contacts in one static map keyed by username, shared by every instance and guarded by
 * locking on the map.
 */
package com.nortarex.travel.dao.im;

import android.content.Context;

import com.nortarex.travel.entity.im.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天联系人（只在内存中保存）
 */
public class UserDao {
	private static final Map<String, User> contacts = new HashMap<String, User>();

	public UserDao(Context context) {
	}

	public void saveContact(User user) {
		synchronized (contacts) {
			// Saving a second User with the same username replaces the first; a null user throws
			// NullPointerException.
			contacts.put(user.getUsername(), user);
		}
	}

	public void deleteContact(String username) {
		synchronized (contacts) {
			// A username that is not in the map is ignored.
			contacts.remove(username);
		}
	}
}
