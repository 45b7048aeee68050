/*
 * Lists play-method entries attached to an order message and opens the detail screen with the
 * tapped entry's id. setData copies the list; each row binds the picture, the name and its own
 * click listener.
 */
package com.nortarex.travel.activity.push;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.playway.PlaywayDetailActivity;
import com.nortarex.travel.activity.playway.bean.PlayWayEntity;
import com.nortarex.travel.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单消息里附带的玩法：每行封面和名称，点一行打开玩法详情。
 */
public class PlaywayAdapter extends BaseAdapter {

	private Context context;
	/**
	 * A private copy, so the caller's list can change without affecting the rows until setData is
	 * called again.
	 */
	private List<PlayWayEntity> datas = new ArrayList<PlayWayEntity>();

	public PlaywayAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<PlayWayEntity> list) {
		datas.clear();
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public PlayWayEntity getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_msg_playway, null);
		}
		// Declared final so the anonymous listener can capture this row's item.
		final PlayWayEntity bean = datas.get(position);
		ImageLoader.getInstance().displayImage(bean.getPicture(), (ImageView) convertView.findViewById(R.id.msg_playway_pic),
				BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
		((TextView) convertView.findViewById(R.id.msg_playway_name)).setText(bean.getName());
		// The listener is replaced on every bind, so a recycled row opens the entry it now shows,
		// not the one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlaywayDetailActivity.class);
				// The detail screen reads the id under PLAY_WAY_ID; an entry without an id passes
				// null.
				intent.putExtra(PlaywayDetailActivity.PLAY_WAY_ID, bean.getId());
				// Starts the screen with the constructor's context; Android needs
				// FLAG_ACTIVITY_NEW_TASK for a non-Activity context, and that flag is not set
				// here, so build the adapter with an Activity.
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
