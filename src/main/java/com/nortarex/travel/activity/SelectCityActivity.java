/*
 * Lets the user pick a city from the CityList passed in the launching intent, and returns the
 * chosen id and name to the caller with RESULT_OK. Hot cities appear as a grid in a list header,
 * and all cities appear in a list sorted by their chars value, with a SideBar index beside it. Two
 * radio tabs switch both views between the China and overseas lists; setListData reloads the two
 * adapters and rebuilds the index. The header button shows the current city from an AMap location
 * request, and a delayed Runnable on the shared handler marks the attempt failed after 20 seconds
 * unless a fix arrives first.
 */
package com.nortarex.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.nortarex.travel.R;
import com.nortarex.travel.base.AdapterBase;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.CityList;
import com.nortarex.travel.view.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * The activity is its own Runnable: run() is the location timeout that the handler posts and
 * onLocationChanged cancels.
 */
public class SelectCityActivity extends NetWorkActivity implements RadioGroup.OnCheckedChangeListener, AMapLocationListener, Runnable {

	@ViewInject(R.id.city_list)
	private ListView mDMSList;
	@ViewInject(R.id.hot_dms)
	private GridView mHotDmsView;
	@ViewInject(R.id.sideBar)
	private SideBar mSideBar;
	@ViewInject(R.id.show_tag)
	private TextView showTag;
	@ViewInject(R.id.tab_rb_a)
	private RadioButton mLeftText;
	@ViewInject(R.id.tab_rb_b)
	private RadioButton mRightText;
	@ViewInject(R.id.tabs_rg)
	private RadioGroup rgs;
	@ViewInject(R.id.tabLayout)
	private LinearLayout tabLayout;
	@ViewInject(R.id.location_city)
	private Button mLocationCity;

	private FilterDmsCityAdapter cityDmsAdapter;
	private HotDmsAdapter hotAdapter;
	/**
	 * Intent extra key under which the caller must put a Serializable CityList; onCreate reads it
	 * without a null check.
	 */
	public static final String CITYLIST = "city_list";
	private CityList cityList;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Created on the main thread, so the posted timeout runs there and may update the button
	 * directly.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		setText(true, "当前城市");
		setRightText(false, "完成", Color.parseColor("#ff4861"));
		setLeftIC(true, R.drawable.back_button);
		cityList = (CityList) getIntent().getSerializableExtra(CITYLIST);
		// The tab bar appears only when at least one overseas list has entries; otherwise only
		// China data can be shown.
		if (cityList.getOversea_city_list().isEmpty() && cityList.getOversea_hot_city_list().isEmpty()) {
			tabLayout.setVisibility(View.GONE);
		} else {
			tabLayout.setVisibility(View.VISIBLE);
		}
		View headView = LayoutInflater.from(mContext).inflate(R.layout.select_city_header, null);
		// Injecting into the inflated header binds the annotated fields whose views are in that
		// layout, so this must happen before mHotDmsView or mLocationCity is used.
		ViewUtils.inject(this, headView);
		hotAdapter = new HotDmsAdapter(context);
		mHotDmsView.setAdapter(hotAdapter);
		// The header is added before setAdapter, because older ListView versions reject
		// addHeaderView once an adapter is set.
		mDMSList.addHeaderView(headView);
		cityDmsAdapter = new FilterDmsCityAdapter(context.getApplicationContext(), mSideBar);
		mSideBar.setScreen(Constant.screenW, Constant.screenH);
		mSideBar.setTextView(showTag);
		mSideBar.setNoShow(true);
		mDMSList.setAdapter(cityDmsAdapter);
		mDMSList.setVisibility(View.VISIBLE);
		rgs.setOnCheckedChangeListener(this);
		// The China lists are shown first, matching the first tab.
		setListData(cityList.getChina_hot_city_list(), cityList.getChina_city_list());
		requestLocation();
		// If no successful fix has arrived within 20 seconds, run() shows the retry text.
		handler.postDelayed(this, 20000);
		mHotDmsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityList.HotCityBean bean = (CityList.HotCityBean) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.putExtra("id", bean.getId());
				intent.putExtra("name", bean.getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mDMSList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking the header row gives a null item, because addHeaderView(View) registers
				// the header without data; the check stops a header click from finishing the
				// screen.
				CityList.CityBean bean = (CityList.CityBean) parent.getAdapter().getItem(position);
				if (bean == null) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("id", bean.getId());
				intent.putExtra("name", bean.getName());
				setResult(RESULT_OK, intent);
				finish();
			}

		});
	}

	@OnClick(R.id.btn_left)
	public void onBack(View v) {
		finish();
	}

	@OnClick(R.id.location_city)
	public void onLoactionCity(View v) {
		// While the tag reads "loding" a request is pending, so further clicks are ignored; after
		// success or failure, a click starts a new request and a new timeout.
		if (!"loding".equals(v.getTag())) {
			requestLocation();
			handler.postDelayed(this, 20000);
		}

	}

	/**
	 * Sets the pending text and tag before asking for location data, so the click guard is active
	 * at once; GPS is turned off just after the request is made.
	 */
	private void requestLocation() {
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		mLocationCity.setText("定位中...");
		mLocationCity.setTag("loding");
		mAMapLocationManager.requestLocationData("lbs", -1, 15, this);
		mAMapLocationManager.setGpsEnable(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The proxy exists only if requestLocation ran, so it is released only in that case.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.destroy();
		}
	}

	/**
	 * Sorts the given city list in place, so the CityList held by the activity stays sorted after
	 * a tab switch. It then builds the side-bar letters, and finally hands the list to the adapter
	 * even when it is null.
	 */
	public void setListData(List<CityList.HotCityBean> hotCityList, List<CityList.CityBean> cityList) {
		hotAdapter.setData(hotCityList);
		if (cityList != null) {
			Collections.sort(cityList, new Comparator<CityList.CityBean>() {

				@Override
				public int compare(CityList.CityBean object1, CityList.CityBean object2) {
					String str1 = object1.getChars();
					String str2 = object2.getChars();
					// Plain String.compareTo, so ordering is by char code and is case-sensitive:
					// "B" sorts before "a".
					int a = str1.compareTo(str2);
					return a;
				}
			});
			// Example: chars a, b, b after sorting give charList [热, a, b, b], and deduplication
			// turns that into index [热, a, b].
			List<String> charList = new ArrayList<String>();
			for (int i = 0; i < cityList.size(); i++) {
				charList.add(cityList.get(i).getChars());
			}
			// The first index entry stands for the hot-city header; an empty list gets an empty
			// first entry instead.
			if (!cityList.isEmpty()) {
				charList.add(0, "热");
			} else {
				charList.add(0, "");
			}
			// LinkedHashSet drops repeated letters but keeps the sorted first-seen order, which
			// the side bar needs.
			LinkedHashSet<String> hashSet = new LinkedHashSet<String>();
			hashSet.addAll(charList);
			String[] dmsCh = new String[hashSet.size()];
			hashSet.toArray(dmsCh);
			mSideBar.setListView(dmsCh, mDMSList);
		}
		cityDmsAdapter.setData(cityList);
		mSideBar.setSideTextColorRed();
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {

	}

	@Override
	protected void onFailure(String result, int where) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_rb_a:
			setListData(cityList.getChina_hot_city_list(), cityList.getChina_city_list());
			mLeftText.setTextColor(Color.parseColor("#ffffff"));
			mRightText.setTextColor(Color.parseColor("#ff4861"));
			break;
		case R.id.tab_rb_b:
			setListData(cityList.getOversea_hot_city_list(), cityList.getOversea_city_list());
			mLeftText.setTextColor(Color.parseColor("#ff4861"));
			mRightText.setTextColor(Color.parseColor("#ffffff"));
			break;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void run() {
		mLocationCity.setText("定位失败，请点击重试");
		mLocationCity.setTag("failure");
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 counts as success; a null location or any other code falls through to
		// the failure text.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			// A success cancels the pending timeout so it cannot overwrite the city name later.
			handler.removeCallbacks(this);
			String curAddress = amapLocation.getCity();
			LogUtils.e(amapLocation.getLatitude() + "  " + amapLocation.getLongitude());
			mLocationCity.setText(curAddress);
			mLocationCity.setTag("success");
		} else {
			if (amapLocation != null) {
				LogUtils.e("定位失败错误码：" + amapLocation.getAMapException().getErrorCode());
			}
			mLocationCity.setText("定位失败，请点击重试");
			mLocationCity.setTag("failure");
		}
	}

	/**
	 * Adapter for the alphabetical list. Each row shows a letter heading only where its chars
	 * value starts a new group, and a check mark where it is selected.
	 */
	public class FilterDmsCityAdapter extends AdapterBase<CityList.CityBean> implements SectionIndexer {
		/**
		 * Holds the names, not the letters, of the rows in the last range given to setCerrBlod;
		 * the side bar receives it as its selected set.
		 */
		private Set<String> cataList;
		private SideBar sideBar;
		private Context mContext;
		private int leftPading;

		public FilterDmsCityAdapter(Context context, SideBar sideBar) {
			mContext = context;
			cataList = new LinkedHashSet<String>();
			this.sideBar = sideBar;
			// Inset used for the divider under rows that continue a group; rows that start a group
			// get a zero margin.
			leftPading = (int) context.getResources().getDimension(R.dimen.indicator_corner_radius);
		}

		public Set<String> getCata() {
			return cataList;
		}

		/**
		 * Collects the names from firstPosition to lastPosition inclusive, stopping at the list
		 * end, then pushes them to the side bar; it does nothing on an empty or null list.
		 */
		public void setCerrBlod(int firstPosition, int lastPosition) {
			cataList.clear();
			if (mList != null && mList.size() > 0) {
				for (int i = firstPosition; i <= lastPosition && i < mList.size(); i++) {
					String bank = mList.get(i).getName();
					cataList.add(bank);
				}
				sideBar.setSelectedLetter(cataList);
			}
		}

		/**
		 * 返回原分类字母，不做转换
		 * 
		 * @param catalog
		 * @return
		 */
		private String setLetter(String catalog) {
			return catalog;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		/**
		 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		 */
		@Override
		public int getPositionForSection(int section) {
			// section is a char code compared with the upper-cased first char of each chars value.
			// Example: section 66 ('B') matches the first row whose chars starts with "b" or "B".
			// It returns -1 when no row matches, and throws if a chars value is empty.
			for (int i = 0; i < mList.size(); i++) {
				String first = mList.get(i).getChars();
				char firstChar = first.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		/**
		 * position must be a valid index, or get throws after every selection has already been
		 * cleared.
		 */
		public void setPositon(int position) {
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).setSelected(false);
			}
			mList.get(position).setSelected(true);
			cataList.clear();
			notifyDataSetChanged();
		}

		/**
		 * Returns the first selected row, or null when none is selected.
		 */
		public CityList.CityBean getDmsInfo() {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).isSelected()) {
					return mList.get(i);
				}
			}
			return null;
		}

		public void cancelAll() {
			if (mList != null && mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setSelected(false);
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Selects exactly one row; a position outside the list clears every selection.
		 */
		public void notifyItem(int position) {
			if (mList != null && mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					if (position == i) {
						mList.get(i).setSelected(true);
					} else {
						mList.get(i).setSelected(false);
					}
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public void clear() {
			if (mList != null && mList.size() > 0) {
				mList.clear();
			}
			notifyDataSetChanged();
		}

		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// Holder pattern: child views are looked up once per inflated row and reused through
			// the view tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.city_list_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.mCatalog = (TextView) convertView.findViewById(R.id.charator_catalog);
				mViewHolder.mName = (TextView) convertView.findViewById(R.id.city_view);
				mViewHolder.mImage = (ImageView) convertView.findViewById(R.id.select_view);
				mViewHolder.mPro = (TextView) convertView.findViewById(R.id.pro_view);
				mViewHolder.mLine = convertView.findViewById(R.id.line);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// 当前分类首字母
			CityList.CityBean dmsInfo = mList.get(position);
			String catalog = dmsInfo.getChars();
			// The first row always shows its heading, since there is no earlier row to compare
			// with.
			if (position == 0) {
				catalog = setLetter(catalog);
				mViewHolder.mCatalog.setVisibility(View.VISIBLE);
				mViewHolder.mCatalog.setText(catalog.toUpperCase());
				((LinearLayout.LayoutParams) mViewHolder.mLine.getLayoutParams()).leftMargin = 0;
			} else {
				// 上一个分类的首字母
				String lastCatalog = mList.get(position - 1).getChars();

				// A row whose chars ends with the previous row's chars is treated as the same
				// group, so its heading is hidden. For single letters this equals a plain match:
				// "b" after "b" hides the heading.
				if (catalog.endsWith(lastCatalog)) {
					mViewHolder.mCatalog.setVisibility(View.GONE);
					((LinearLayout.LayoutParams) mViewHolder.mLine.getLayoutParams()).leftMargin = leftPading;
				} else {
					catalog = setLetter(catalog);

					mViewHolder.mCatalog.setVisibility(View.VISIBLE);
					mViewHolder.mCatalog.setText(catalog.toUpperCase());
					((LinearLayout.LayoutParams) mViewHolder.mLine.getLayoutParams()).leftMargin = 0;
				}

			}

			// Recycled views keep their old state, so the check mark is set explicitly in both
			// cases.
			if (dmsInfo.isSelected()) {
				mViewHolder.mImage.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.mImage.setVisibility(View.GONE);
			}

			mViewHolder.mName.setText(dmsInfo.getName());
			mViewHolder.mPro.setText(dmsInfo.getParent_name());
			return convertView;
		}

		class ViewHolder {
			TextView mCatalog;
			TextView mName;
			TextView mPro;
			ImageView mImage;
			View mLine;
		}
	}

	/**
	 * Grid adapter for hot cities. Selection state lives on the beans, and the row colours follow
	 * it.
	 */
	public class HotDmsAdapter extends AdapterBase<CityList.HotCityBean> {
		private LayoutInflater inflater;

		public HotDmsAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Same rule as the list adapter: one index is selected, and any other value clears them
		 * all.
		 */
		public void notifyItem(int position) {
			if (mList != null && mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					if (position == i) {
						mList.get(i).setSelected(true);
					} else {
						mList.get(i).setSelected(false);
					}
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * First selected hot city, or null on an empty, null or unselected list.
		 */
		public CityList.HotCityBean getHotDms() {
			if (mList != null && mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).isSelected()) {
						return mList.get(i);
					}
				}
			}
			return null;
		}

		public void cancelAll() {
			if (mList != null && mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setSelected(false);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_hot_dms, null);
				holder = new ViewHolder();
				holder.mHotCity = (TextView) convertView.findViewById(R.id.dms_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CityList.HotCityBean mHotDms = mList.get(position);
			if (mHotDms != null) {
				holder.mHotCity.setText(mHotDms.getName());
				// The selected colour and background are set in both branches, because the text
				// views are reused by recycled cells.
				if (mHotDms.isSelected()) {
					holder.mHotCity.setTextColor(Color.parseColor("#ff4861"));
					holder.mHotCity.setBackgroundResource(R.drawable.package_type_selected);
				} else {
					holder.mHotCity.setTextColor(Color.parseColor("#5a5e60"));
					holder.mHotCity.setBackgroundResource(R.drawable.package_type_no_select);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView mHotCity;
		}
	}
}
