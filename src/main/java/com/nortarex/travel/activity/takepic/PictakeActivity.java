/*
 * Loads every image path from the device media store into one list, lets the user toggle
 * selections in a grid, and keeps the finish button's count in step through refresh. The running
 * instance is reachable statically, so the preview screen works on the same PicTake objects and
 * then broadcasts ACTION_REFRESH to repaint this one. Finishing either returns the chosen pictures
 * to a caller that expects a result or starts the publish screen with them.
 */
package com.nortarex.travel.activity.takepic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.playway.PlayIssueActivity;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.entity.takepic.PicTake;
import com.nortarex.travel.util.BitmapUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选发布玩法的图片(多选)。Intent 可带已选的 "selectList"。完成时：由发布页打开
 * (startActivityForResult)就回传 what=PicTake.PIC 和 list；否则打开发布页并带上 list。
 * 大图预览页(PicTakeLookActivity)通过 getInstance 读选中的图，取消选中后发 ACTION_REFRESH。
 */
public class PictakeActivity extends BaseActivity {

	/**
	 * Action that refreshReceiver listens for; a sender needs no extras.
	 */
	public static final String ACTION_REFRESH = "com.nortarex.travel.takepic.refresh";

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so a
	 * newer screen's reference is not cleared.
	 */
	private static PictakeActivity instance;

	@ViewInject(R.id.pictake_grid)
	private GridView grid;
	@ViewInject(R.id.pictake_finish)
	private TextView finishText;

	/**
	 * The single list behind both the grid and the selection, since each PicTake carries its own
	 * selected flag.
	 */
	private List<PicTake> pics = new ArrayList<PicTake>();
	private PicAdapter adapter;

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	public static PictakeActivity getInstance() {
		return instance;
	}

	/**
	 * Order matters here. pics is filled before the adapter is attached. The receiver is
	 * registered here so the unregister call in onDestroy always has a match. The final refresh
	 * shows the count of preselected pictures.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_pictake);
		setLeftIC(true, R.drawable.back_button);
		setText(true, "选择图片");
		List<PicTake> selectList = (List<PicTake>) getIntent().getSerializableExtra("selectList");
		// A missing extra becomes an empty list, so loadPics can call contains without a null
		// check.
		loadPics(selectList == null ? new ArrayList<PicTake>() : selectList);
		adapter = new PicAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PicTake pic = pics.get(position);
				pic.setSelect(!pic.isSelect());
				// The flag is flipped on the shared object; refresh repaints the grid and updates
				// the count.
				refresh();
			}
		});
		registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH));
		refresh();
	}

	/**
	 * 相册里的图片，新的在前；已选的按路径标为选中。
	 */
	private void loadPics(List<PicTake> selectList) {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves pics empty and the grid blank.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			PicTake pic = new PicTake();
			pic.setType(PicTake.PIC);
			// Column 0 is DATA, the only projected column, which holds the file path.
			pic.setPicPath(cursor.getString(0));
			// List.contains compares with PicTake.equals, so matching depends on how PicTake
			// defines equality.
			pic.setSelect(selectList.contains(pic));
			pics.add(pic);
		}
		cursor.close();
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		// The count comes from a full scan of pics on every refresh.
		finishText.setText("完成(" + getSelectPic() + ")");
	}

	/**
	 * Builds a new list on each call, in gallery order (newest first), holding the same PicTake
	 * objects the grid shows.
	 */
	public List<PicTake> getSelectList() {
		List<PicTake> list = new ArrayList<PicTake>();
		for (PicTake pic : pics) {
			if (pic.isSelect()) {
				list.add(pic);
			}
		}
		return list;
	}

	public int getSelectPic() {
		return getSelectList().size();
	}

	@OnClick(R.id.pictake_preview)
	public void doPreview(View v) {
		// Preview opens only when something is selected; that screen reads the selection through
		// getInstance.
		if (getSelectPic() > 0) {
			startActivity(new Intent(this, PicTakeLookActivity.class));
		}
	}

	@OnClick(R.id.pictake_finish)
	public void doFinish(View v) {
		clickOnFinish();
	}

	public void clickOnFinish() {
		// Copied into an ArrayList so the extra always carries a concrete serializable list type.
		ArrayList<PicTake> list = new ArrayList<PicTake>(getSelectList());
		// getCallingActivity is non-null only when this screen was started with
		// startActivityForResult.
		if (getCallingActivity() != null) {
			Intent data = new Intent();
			data.putExtra("what", PicTake.PIC);
			data.putExtra("list", (Serializable) list);
			setResult(RESULT_OK, data);
		} else {
			Intent intent = new Intent(this, PlayIssueActivity.class);
			intent.putExtra("list", (Serializable) list);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate, which must run before this point.
		unregisterReceiver(refreshReceiver);
		if (instance == this) {
			instance = null;
		}
	}

	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public PicTake getItem(int position) {
			return pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PictakeActivity.this, R.layout.item_pictake, null);
			}
			PicTake pic = pics.get(position);
			ImageLoader.getInstance().displayImage("file://" + pic.getPicPath(),
					(ImageView) convertView.findViewById(R.id.pictake_image),
					BitmapUtil.getDisplayImageOptions(R.drawable.pictures_no));
			((ImageView) convertView.findViewById(R.id.pictake_check)).setImageResource(
					pic.isSelect() ? R.drawable.product_box_check : R.drawable.product_box_uncheck);
			return convertView;
		}
	}
}
