/*
 * List adapter for system messages that reuses the inbox message row layout and hides its flag
 * view once, when a row is first inflated. setDatas is clear followed by addDatas, so both paths
 * end in a single refresh.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.tipplay.SystemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表：每行是消息内容和时间。setDatas 换掉全部，addDatas 接在后面(下一页)。
 */
public class DialogUeAdapter extends BaseAdapter {

	private Context context;
	private List<SystemEntity> datas = new ArrayList<SystemEntity>();

	public DialogUeAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<SystemEntity> list) {
		datas.clear();
		// Clearing first and then appending lets setDatas share the one notifyDataSetChanged call
		// in addDatas.
		addDatas(list);
	}

	public void addDatas(List<SystemEntity> list) {
		datas.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public SystemEntity getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the data is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.inbox_msg_item, null);
			// Done only on inflate, because a recycled row already has the flag hidden and nothing
			// here shows it again.
			convertView.findViewById(R.id.inboxFlag).setVisibility(View.GONE);
		}
		SystemEntity entity = datas.get(position);
		((TextView) convertView.findViewById(R.id.inboxContext)).setText(entity.getMsg());
		((TextView) convertView.findViewById(R.id.inboxDate)).setText(entity.getCreate_time());
		return convertView;
	}
}
