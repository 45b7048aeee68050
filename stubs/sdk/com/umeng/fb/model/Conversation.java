// 外部 SDK 替身：友盟用户反馈 com.umeng.fb，按本应用的调用处写成；对话保存在手机上（SharedPreferences），没有开发者回复。
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

/** 一段反馈对话：用户的回复存在手机上，同步时标为已发送；开发者回复永远为空。 */
public class Conversation {
	private final List<Reply> mReplies = new ArrayList<Reply>();
	private final SharedPreferences mStore;

	public Conversation(Context context) {
		mStore = context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
		try {
			JSONArray saved = new JSONArray(mStore.getString("replies", "[]"));
			for (int i = 0; i < saved.length(); i++) {
				JSONObject o = saved.getJSONObject(i);
				Reply r = new Reply(o.getString("type"), o.getString("content"), o.getString("status"));
				r.created_at = o.getLong("created_at");
				mReplies.add(r);
			}
		} catch (JSONException e) {
			mReplies.clear();
		}
	}

	public void addUserReply(String content) {
		mReplies.add(new Reply("user_reply", content, "sending"));
		save();
	}

	public List<Reply> getReplyList() {
		return mReplies;
	}

	private void save() {
		JSONArray all = new JSONArray();
		try {
			for (Reply r : mReplies) {
				all.put(new JSONObject().put("type", r.type).put("content", r.content).put("status", r.status).put("created_at", r.created_at));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		mStore.edit().putString("replies", all.toString()).commit();
	}

	/** 回调在主线程上稍后执行，与调用方的界面刷新错开。 */
	public void sync(final SyncListener listener) {
		// Replies still marked sending become sent without any network call, so none ever ends up
		// not_sent; the Umeng SDK uploads them instead.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<Reply> sent = new ArrayList<Reply>();
				for (Reply reply : mReplies) {
					if ("sending".equals(reply.status)) {
						reply.status = "sent";
						sent.add(reply);
					}
				}
				save();
				if (listener != null) {
					listener.onSendUserReply(sent);
					listener.onReceiveDevReply(new ArrayList<Reply>());
				}
			}
		});
	}
}
