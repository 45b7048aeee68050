/*
 * Lists places that match a search. Each successful response is parsed by TTdJsonParse and
 * replaces the rows of the list, and each row shows a place's name. PopViewAdapter keeps its own
 * list and redraws whenever that list changes.
 */
package com.nortarex.travel.activity.ttd;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.entity.ttd.Place;
import com.nortarex.travel.jsonparse.TTdJsonParse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索地区的activity
 */
public class DestinationSearchActivity extends NetWorkActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.seacrh_lv)
	private ListView listView;
	@ViewInject(R.id.search_text)
	private EditText searchText;
	@ViewInject(R.id.title_name)
	private TextView title;
	private PopViewAdapter adpater;
	private TTdJsonParse parse;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_destionlist_search);
	}

	/**
	 * Creates the parser and the adapter, so onSuccess depends on this having run first.
	 */
	protected void setupData() {
		title.setText("地区搜索");
		parse = new TTdJsonParse();
		adpater = new PopViewAdapter(this);
		listView.setAdapter(adpater);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Every response, whatever its tag, is treated as a search result and replaces the current
	 * rows; an empty result clears the list.
	 */
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		List<Place> placeList = parse.getSearchResult(result);
		adpater.setDatas(placeList);
	}

	@Override
	protected void onFailure(String result, int where) {
		Toast.makeText(DestinationSearchActivity.this, result, Toast.LENGTH_LONG).show();
	}

	public void doClick(View view){
		switch (view.getId()) {
		case R.id.title_btn:
			DestinationSearchActivity.this.finish();
			break;
		}
	}
	
	/**
	 * Adapter over its own list; incoming lists are copied in and not kept.
	 */
	private class PopViewAdapter extends BaseAdapter {
		private List<Place> datas;
		private Context context;

		public PopViewAdapter(Context context) {
			this.context = context;
			datas = new ArrayList<Place>();
		}

		/**
		 * Replaces all rows; list must not be null, because addAll throws on null.
		 */
		public void setDatas(List<Place> list) {
			datas.clear();
			datas.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Appends to the rows already shown without clearing them.
		 */
		public void addDatas(List<Place> list) {
			datas.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Place getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row when one is given and reads its ViewHolder from the tag. Only a
		 * new row is inflated and injected into a fresh holder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_search, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Place entity = getItem(position);
			holder.placeName.setText(entity.getName());
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.item_search_name)
			TextView placeName;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
