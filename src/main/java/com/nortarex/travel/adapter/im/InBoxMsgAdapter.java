/*
 * ArrayAdapter over chat conversations that keeps the same list the base class uses and adds an
 * optional map from username to user profile. getView looks each conversation's username up in
 * that map and, on a hit, shows the profile's display name and avatar. Until setNickOrHeadBySingle
 * supplies a map, rows show the raw username and the default head icon.
 */
package com.nortarex.travel.adapter.im;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.nortarex.travel.R;
import com.nortarex.travel.entity.im.UserDetail;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.ParamsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 环信会话列表(聊天功能已停用)：每行显示对方名字和头像。单聊的名字和头像在
 * setNickOrHeadBySingle 拿到用户资料后才有，之前显示会话的用户名。
 */
public class InBoxMsgAdapter extends ArrayAdapter<EMConversation> {

	private int resource;
	private List<EMConversation> datas;
	private Map<String, UserDetail> userMap;

	public InBoxMsgAdapter(Context context, int resource, List<EMConversation> objects) {
		super(context, resource, objects);
		this.resource = resource;
		// Holds the very list passed to super, so clearing and refilling it in setDatas changes
		// what the base adapter reports.
		this.datas = objects;
	}

	public List<EMConversation> getDatas() {
		return datas;
	}

	public void setDatas(List<EMConversation> list) {
		datas.clear();
		// list must not be null; its elements are copied into the shared list.
		datas.addAll(list);
		notifyDataSetChanged();
	}

	public void setNickOrHeadBySingle(Map<String, UserDetail> userMap) {
		// The map is kept by reference and replaces any earlier one; passing null returns every
		// row to the username and the default icon.
		this.userMap = userMap;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), resource, null);
		}
		EMConversation conversation = getItem(position);
		String name = conversation.getUserName();
		// Keys are conversation usernames, so a user missing from the map leaves the name as the
		// username.
		UserDetail user = userMap == null ? null : userMap.get(name);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.icon);
		if (user != null) {
			name = ParamsUtil.getApplyerName(getContext(), user.getNickname(), user.getName(), user.getUser_id());
			ImageLoader.getInstance().displayImage(user.getAvatar_url(), avatar,
					BitmapUtil.getDisplayImageOptions(R.drawable.v_default_head_icon));
		} else {
			// Reset explicitly, because a recycled row may still show another user's avatar.
			avatar.setImageResource(R.drawable.v_default_head_icon);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(name);
		return convertView;
	}
}
