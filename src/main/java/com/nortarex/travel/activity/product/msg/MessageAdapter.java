/*
 * Keeps one list of Q&A messages in display order. Full reloads and older pages go in at the
 * front, and new messages are added at the end. Each row is aligned by whether the current user
 * sent the message.
 */
package com.nortarex.travel.activity.product.msg;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答消息列表，旧的在上。自己发的消息靠右，对方的靠左。
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Owned by the adapter; callers change it only through setData, appendToTop and append.
	 */
	private List<Answer> datas = new ArrayList<Answer>();

	public MessageAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Answer> list) {
		datas.clear();
		// Clearing first and then prepending makes the loaded page the whole list, kept in its
		// given order.
		appendToTop(list);
	}

	/**
	 * 更早的一页放在最上面。
	 */
	public void appendToTop(List<Answer> list) {
		if (list != null) {
			// addAll at index 0 keeps the page's own order: with [c,d] shown, prepending [a,b]
			// gives [a,b,c,d].
			datas.addAll(0, list);
		}
		notifyDataSetChanged();
	}

	public void append(Answer answer) {
		// A null answer only triggers a repaint.
		if (answer != null) {
			datas.add(answer);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Answer getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of this row layout must be a LinearLayout, because the gravity cast below
			// depends on it.
			convertView = View.inflate(context, R.layout.item_guid_message, null);
		}
		Answer answer = datas.get(position);
		((LinearLayout) convertView).setGravity(answer.isSelf() ? Gravity.RIGHT : Gravity.LEFT);
		// Alignment, avatar and texts are set on every bind because a recycled view still holds
		// the values of the message it last showed.
		ImageLoader.getInstance().displayImage(answer.getAvatar_url(), (ImageView) convertView.findViewById(R.id.msg_avatar),
				BitmapUtil.getDisplayImageOptions(R.drawable.v_default_head_icon));
		((TextView) convertView.findViewById(R.id.msg_name)).setText(answer.getName() + "  " + answer.getCreate_time());
		((TextView) convertView.findViewById(R.id.msg_content)).setText(answer.getContent());
		return convertView;
	}
}
