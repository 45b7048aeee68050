/*
 * Keeps invite messages in one static list that every instance shares, so all DAOs see the same
 * messages; each access locks on the list itself.
 */
package com.nortarex.travel.dao.im;

import android.content.Context;

import com.nortarex.travel.entity.im.InviteMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 好友/群邀请消息（只在内存中保存）
 */
public class InviteMessgeDao {
	private static final List<InviteMessage> messages = new ArrayList<InviteMessage>();

	/**
	 * The context is ignored, because all state lives in the static list.
	 */
	public InviteMessgeDao(Context context) {
	}

	public List<InviteMessage> getMessagesList() {
		synchronized (messages) {
			// Returns a copy, so callers can iterate it while other threads change the list.
			return new ArrayList<InviteMessage>(messages);
		}
	}

	/** 删除来自 from 的邀请 */
	public void deleteMessage(String from) {
		synchronized (messages) {
			// Removing through the iterator avoids ConcurrentModificationException and drops every
			// message from that sender, not just the first; a null from removes nothing.
			for (Iterator<InviteMessage> it = messages.iterator(); it.hasNext();) {
				InviteMessage msg = it.next();
				if (from != null && from.equals(msg.getFrom()))
					it.remove();
			}
		}
	}
}
