/*
 * Lets the user pick a location, either from a list the caller passes in or from server search
 * results, and returns the shown list with the picked entry flagged. The intent supplies placeList
 * plus lon and lat. The list is shown first and also kept in oldList, so clearing the search box
 * or pressing the locate button brings it back. Each non-empty query posts a searchPoi request
 * with those coordinates, and onSuccess replaces the adapter contents with the results. Tapping a
 * row flags only that point and finishes with the adapter's current list under "result". Back
 * navigation returns the same list. modifyListHeight limits the list to the search area height
 * minus 50dp.
 */
package com.nortarex.travel.activity.playway;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.playmethod.Point;
import com.nortarex.travel.entity.playmethod.PointList;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChoosePlaceActivity extends NetWorkActivity implements
		AdapterView.OnItemClickListener {
	public static final int REQUEST_CODE_RESULT = 1;
	@ViewInject(R.id.theme_listview)
	private ListView listView;
	@ViewInject(R.id.play_search_edit)
	private EditText searchEdit;
	@ViewInject(R.id.no_results)
	private TextView noResult;
	@ViewInject(R.id.search_list)
	private LinearLayout searchLay;
	@ViewInject(R.id.createplace)
	private TextView createPlace;
	private PointAdapter adapter;
	private List<Point> placeList; // 传递过来的地点列表
	/**
	 * Static, and refilled from the intent on every launch; clearing the search and the locate
	 * button both restore this list.
	 */
	private static List<Point> oldList;
	private String currentLon;// 经度
	private String currentLat;// 纬度
	private Gson gson;
	private InputMethodManager imm;

	/**
	 * Holds its own ArrayList of the Point references it is given. A select flag set here
	 * therefore also shows up through oldList whenever those are the same objects.
	 */
	private class PointAdapter extends BaseAdapter {
		private List<Point> datas = new ArrayList<>();
		private Context context;

		public PointAdapter(Context context) {
			this.context = context;
		}

		public void setDatas(List<Point> list) {
			datas.clear();
			datas.addAll(list);
			notifyDataSetChanged();
		}

		/** 设置选中 */
		private void setItemSelect(int position) {
			for (Point point : datas) {
				point.setSelect(false);
			}
			datas.get(position).setSelect(true);
			notifyDataSetChanged();
		}

		/**
		 * Returns the live internal list, whose ArrayList type makes the cast in handlerBack
		 * valid.
		 */
		public List<Point> getDatas() {
			return datas;
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Point getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			@ViewInject(R.id.play_place_name)
			TextView placeName;
			@ViewInject(R.id.play_place_desc)
			TextView placeDesc;
			@ViewInject(R.id.play_place_icon)
			ImageView placeIcon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and injected once, and recycled rows reuse the holder kept in
			// their tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_play_place,
						null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Point entity = getItem(position);
			holder.placeName.setText(entity.getName());
			holder.placeDesc.setText(entity.getAddress());

			if (entity.isSelect()) {
				holder.placeIcon.setVisibility(View.VISIBLE);
				holder.placeIcon.setImageResource(R.drawable.play_icon_select);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so text in selected and
				// unselected rows lines up.
				holder.placeIcon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseplace);
		setText(true, "所在位置");
		setLeftIC(true, R.drawable.back_button);
		setRigthIC(true, R.drawable.v_play_icon_location);
		setRightText(true, "定位", Color.parseColor("#ff4861"));
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Dragging the list hides the soft keyboard so the results are not covered.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					dissmissKeyboard();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		adapter = new PointAdapter(this);
		Intent intent = getIntent();
		placeList = (List<Point>) intent.getSerializableExtra("placeList");
		oldList = (List<Point>) intent.getSerializableExtra("placeList");
		currentLon = intent.getStringExtra("lon");
		currentLat = intent.getStringExtra("lat");
		adapter.setDatas(placeList);
		listView.setAdapter(adapter);

		ViewTreeObserver vto = searchLay.getViewTreeObserver();
		// searchLay has no height until it is laid out, so the first sizing waits for a layout
		// pass. The listener then removes itself so it runs only once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// removeOnGlobalLayoutListener exists from API 16, and older releases only offer
				// the deprecated name.
				if (Build.VERSION.SDK_INT >= 16) {
					searchLay.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				} else {
					searchLay.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				}
				modifyListHeight(placeList.size());
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit with text left sends a search without a dialog. Clearing the box
				// restores the original list instead.
				if (!TextUtils.isEmpty(s)) {
					requestData(s.toString(), false);
				} else {
					listView.setVisibility(View.VISIBLE);
					noResult.setVisibility(View.GONE);
					adapter.setDatas(oldList);
					modifyListHeight(oldList.size());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		gson = new Gson();
		imm = (InputMethodManager) getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		searchEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter repeats the search with a progress dialog. Returning false lets the key
				// still get its default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					requestData(searchEdit.getText().toString(), true);
				}
				return false;
			}
		});
		NortarexStatistics.onEvent(context, "createplaying_location_view");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void dissmissKeyboard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	/**
	 * Assumes rows of about 50dp. If 50dp is 150px and searchLay is 600px tall, the cap is 450px:
	 * 4 rows need 600px and get capped at 450px, while 2 rows need 300px and wrap their content.
	 */
	protected void modifyListHeight(int size) {
		int maxHeight = searchLay.getHeight() - CommonUtils.dip2px(mContext, 50);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		if (CommonUtils.dip2px(mContext, 50) * size > maxHeight) {
			params.height = maxHeight;
		} else {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		listView.setLayoutParams(params);
	}

	/**
	 * Responses are tagged 1, which onSuccess matches. showDialog is true only for searches
	 * started with the Enter key.
	 */
	private void requestData(String keyWord, boolean showDialog) {
		setBodyParams(new String[] { "keywords", "longitude", "latitude" },
				new String[] { keyWord, currentLon, currentLat });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.play.searchPoi" }, 1, showDialog, false);

	}

	/**
	 * Returns the whole list on screen, whether original or search results, and not just the
	 * chosen point. The choice is the entry whose select flag is set, if any.
	 */
	private void handlerBack() {
		Intent intent = new Intent();
		intent.putExtra("result", (ArrayList<Point>) adapter.getDatas());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Selection is marked before handlerBack so the returned list carries the flag.
		adapter.setItemSelect(position);
		dissmissKeyboard();
		handlerBack();
	}

	@OnClick({ R.id.leftButton, R.id.title_btn_left })
	public void doBack(View v) {
		handlerBack();
		NortarexStatistics.onEvent(context, "createplaying_location_back_click");
	}

	@OnClick({ R.id.rightButton, R.id.right_layout })
	public void doLocation(View v) {
		listView.setVisibility(View.VISIBLE);
		noResult.setVisibility(View.GONE);
		adapter.setDatas(oldList);
		modifyListHeight(oldList.size());
		NortarexStatistics.onEvent(context, "createplaying_location_locating_click");
	}

	@OnClick({ R.id.createplace })
	public void gotoCreatePlace(View v) {
		Intent gotoIntent = new Intent(this, CreateNewPlaceActivity.class);
		// The current search text is passed on so the new-place screen can start from it. No
		// result is requested back.
		gotoIntent.putExtra("search", searchEdit.getText().toString());
		startActivity(gotoIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handlerBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case 1:
			PointList list = new PointList(result);
			// With a total of zero, the list is hidden, the no-results view is shown and the list
			// height is recalculated for zero rows.
			if (list != null && list.getTotal() > 0) {
				listView.setVisibility(View.VISIBLE);
				noResult.setVisibility(View.GONE);
				adapter.setDatas(list.getList());
				modifyListHeight(list.getList().size());
			} else {
				listView.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
				modifyListHeight(0);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// The failure text from the base class is shown as it is.
		ToastUtil.show(mContext, result);
	}

}
