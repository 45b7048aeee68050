/*
 * Shows the themes passed in under "themeList" in a grid and lets the user toggle up to three of
 * them. A tap flips a theme's select flag, and getSelectCount enforces the limit before a new
 * theme is turned on. The confirm button returns the whole list with its flags under "result" with
 * RESULT_OK. The back button finishes without setting a result.
 */
package com.nortarex.travel.activity.playway;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.entity.playmethod.Theme;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ChooseThemeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.theme_listview)
	private GridView mGridView;
	private ThemeAdapter adapter;

	private class ThemeAdapter extends BaseAdapter {
		private List<Theme> datas = new ArrayList<>();

		private Context context;

		public ThemeAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Copies the references into the adapter's own list, so flags changed later are set on the
		 * same Theme objects the caller passed.
		 */
		public void setDatas(List<Theme> list) {
			datas.clear();
			datas.addAll(list);
			notifyDataSetChanged();
		}

		public List<Theme> getDatas() {
			return datas;
		}

		/**
		 * Counts flagged themes by a full pass over the list, which onItemClick uses to cap the
		 * selection.
		 */
		public int getSelectCount() {
			int count = 0;
			if (datas == null)
				return count;
			for (Theme bean : datas) {
				if (bean.isSelect())
					count++;
			}
			return count;
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Theme getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			@ViewInject(R.id.play_theme_name)
			TextView themeName;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_play_teme,
						null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Theme entity = getItem(position);
			holder.themeName.setText(entity.getName());

			// Both branches set background and text colour so a recycled cell never keeps the
			// style of the theme it showed before.
			if (entity.isSelect()) {
				holder.themeName
						.setBackgroundResource(R.drawable.package_type_selected);
				holder.themeName.setTextColor(Color.parseColor("#ff4861"));
			} else {
				holder.themeName
						.setBackgroundResource(R.drawable.theme_no_selected);
				holder.themeName.setTextColor(Color.parseColor("#5a5e60"));
			}
			return convertView;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosetheme);
		setText(true, "选择主题");
		setLeftIC(true, R.drawable.back_button);
		setRightText(true, "确定", Color.parseColor("#ff4861"));
		mGridView.setOnItemClickListener(this);
		adapter = new ThemeAdapter(this);
		mGridView.setAdapter(adapter);

		Intent intent = getIntent();
		List<Theme> list = (List<Theme>) intent
				.getSerializableExtra("themeList");
		adapter.setDatas(list);
		NortarexStatistics.onEvent(this, "createplaying_theme_view");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This is the same Theme object held in datas, so changing its flag changes what getDatas
		// returns.
		Theme theme = (Theme) parent.getAdapter().getItem(position);
		if (theme.isSelect()) {
			theme.setSelect(false);
		} else {
			// More than 2 means three are already selected. With 3 selected, a fourth tap only
			// shows the toast, while with 2 the tap selects a third. Deselecting is always
			// allowed.
			if (adapter.getSelectCount() > 2) {
				ToastUtil.show(mContext, "最多可以选择3个主题哦");
			} else {
				theme.setSelect(true);
			}

		}
		// The flag was changed directly on the object, so the grid has to be told to redraw.
		adapter.notifyDataSetChanged();
	}

	@OnClick({ R.id.rightButton, R.id.title_tv_rigth })
	public void doBack(View v) {
		handlerBack();
		NortarexStatistics.onEvent(this, "createplaying_theme_ok_click");
	}

	@OnClick({ R.id.leftButton })
	public void onBack(View v) {
		finish();
		NortarexStatistics.onEvent(this, "createplaying_theme_back_click");
	}

	private void handlerBack() {
		Intent intent = new Intent();
		// The cast holds because datas is always an ArrayList.
		intent.putExtra("result", (ArrayList<Theme>) adapter.getDatas());
		setResult(RESULT_OK, intent);
		finish();
	}
}
