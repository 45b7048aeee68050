/*
 * Bottom dialog with two linked wheels. The left wheel lists the map's keys in the order
 * PositionUtil.sortProvince gives, and the right wheel lists the values stored under the selected
 * key. A scrolling flag stops the right wheel from being rebuilt on each step of a drag: changes
 * during a drag are ignored and the right list is rebuilt once the drag ends, while changes
 * outside a drag rebuild it at once. Confirm reports the two texts to the PickerClickListener, and
 * setCurrentItem preselects both wheels by substring match.
 */
package com.nortarex.travel.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.listener.PickerClickListener;
import com.nortarex.travel.util.PositionUtil;
import com.nortarex.travel.view.wheel.widget.OnWheelChangedListener;
import com.nortarex.travel.view.wheel.widget.OnWheelScrollListener;
import com.nortarex.travel.view.wheel.widget.WheelView;
import com.nortarex.travel.view.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CustomSelectPlaceDialog extends Dialog {
	private WheelView wheelViewCity;
	private WheelView wheelViewZone;
	private PickerClickListener listener;
	private DataAdapter wheelAdapter;
	private TextView ok;
	/**
	 * Maps each left-wheel name to its right-wheel list. A missing or null list throws in
	 * updateCities, because the new adapter calls size() on it.
	 */
	final HashMap<String, ArrayList<String>> cityMap;
	private List<String> proList;
	private DataAdapter wheelAdapterZone;
	private boolean scrolling = false;

	public CustomSelectPlaceDialog(final Context context, HashMap<String, ArrayList<String>> map) {
		super(context, R.style.CustomProgressDialog);
		this.cityMap = map;
		Window window = getWindow();
		window.setWindowAnimations(R.style.MyPopwindow_anim_style);
		setContentView(R.layout.select_place_picker);
		window.getAttributes().gravity = Gravity.BOTTOM;
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setCancelable(true);
		wheelViewCity = (WheelView)findViewById(R.id.select_sheel_view_city);
		List<String> key = new ArrayList<String>();
		Iterator<String> iterator = PositionUtil.sortProvince(map);
		while (iterator.hasNext()) {
			key.add(iterator.next());
		}
		proList = key;
		wheelAdapter = new DataAdapter(context, proList);
		wheelViewCity.setViewAdapter(wheelAdapter);
		wheelViewCity.setWheelBackground(R.color.white);
		wheelViewCity.setDrawShadows(false);
		wheelViewCity.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling=true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Highlight pass: each visible TextView whose text equals the current item gets
				// the select color and the rest get the unselected color, so duplicate texts would
				// all be highlighted.
				String currentText = wheelAdapter.getItemText(wheel.getCurrentItem()).toString();
				LinearLayout itemLaout = wheel.getItemsLayout();
				for(int i = 0; i<itemLaout.getChildCount();i++){
					View child = itemLaout.getChildAt(i);
					if(child instanceof TextView){
						TextView item = (TextView)child;
						if(currentText.equals(item.getText())){
							item.setTextColor(wheelAdapter.getSelectColor());
						}else{
							item.setTextColor(wheelAdapter.getUnSelectColor());
						}
					}
				}
				// Rebuilds the right wheel once, now that the drag has settled.
				CustomSelectPlaceDialog.this.updateCities(context, cityMap.get(currentText));
			}
		});
		
		wheelViewCity.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Skipped while dragging so the right list is not replaced for every intermediate
				// item; onScrollingFinished does the rebuild instead.
				if (!scrolling) {
                    updateCities(context, cityMap.get(wheelAdapter.getItemText(newValue)));
				}
			}
		});
		
		wheelViewZone = (WheelView)findViewById(R.id.select_sheel_view_zone);
		// The right wheel starts with the list under this fixed key, whatever item the left wheel
		// shows first. The map must contain the key, or the adapter throws when counting items.
		ArrayList<String> zoneList = map.get("北京");
		wheelAdapterZone = new DataAdapter(context, zoneList);
		wheelViewZone.setViewAdapter(wheelAdapterZone);
		wheelViewZone.setWheelBackground(R.color.white);
		wheelViewZone.setDrawShadows(false);
		wheelViewZone.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = wheelAdapterZone.getItemText(wheel.getCurrentItem()).toString();
				LinearLayout itemLaout = wheel.getItemsLayout();
				for(int i = 0; i<itemLaout.getChildCount();i++){
					View child = itemLaout.getChildAt(i);
					if(child instanceof TextView){
						TextView item = (TextView)child;
						if(currentText.equals(item.getText())){
							item.setTextColor(wheelAdapterZone.getSelectColor());
						}else{
							item.setTextColor(wheelAdapterZone.getUnSelectColor());
						}
					}
				}
			}
		});
		TextView channce = (TextView) findViewById(R.id.picker_channce);
		ok = (TextView) findViewById(R.id.picker_ok);
		
		channce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Reports both texts joined by a hyphen, e.g. "A-B", with -1 as the index
					// because no single position describes the choice.
					listener.doPickClick(wheelAdapter.getItemText(wheelViewCity.getCurrentItem()) + "-" + wheelAdapterZone.getItemText(wheelViewZone.getCurrentItem()), -1);
				}
				dismiss();
			}
		});
	}

	private void updateCities(Context context,List<String> zhoneList) {
		
		// A new adapter replaces the old one and the selection moves to the middle: 7 items give
		// index 3, and 6 items also give 3.
		wheelAdapterZone = new DataAdapter(context, zhoneList);
		wheelViewZone.setViewAdapter(wheelAdapterZone);
		wheelViewZone.setCurrentItem(wheelAdapterZone.getItemsCount()/2);
	}

	public void setCurrentItem(String pro, String city){
		int pIndex = 0;
		int cIndex = 0;
		String proStr= null;
		if(proList != null){
			// pIndex counts the names before the first one containing pro. For example, ["AX",
			// "BY"] with pro "B" gives 1. The substring test lets a shorter query match a longer
			// name.
			for(String name : proList){
				if(name.contains(pro)){
					proStr = name;
					break;
				}
				pIndex++;
			}
			wheelViewCity.setCurrentItem(pIndex);
		}
		 // 找不到省份时不定位城市
		 if(!TextUtils.isEmpty(city) && proStr != null){
			 // cIndex is an index into the list under proStr, so it lands on the intended entry
			 // only if the right wheel already shows that list when setCurrentItem is called on
			 // it.
			 ArrayList<String> cityList = cityMap.get(proStr);
			 for(String name : cityList){
				 if(name.contains(city)){
					 break;
				 }
				 cIndex++;
			 }
			 wheelViewZone.setCurrentItem(cIndex); 
		 }
	}

	public void addPickerListener(String text, PickerClickListener listener) {
		ok.setText(text);
		this.listener = listener;
	}

	private class DataAdapter extends AbstractWheelTextAdapter{
		private List<String> dataList;
		
		protected DataAdapter(Context context, List<String> dataList) {
			// Passes 0 as the text view id; setItemTextResource below then points at item_name,
			// the TextView inside wheel_item_layout that shows each name.
			super(context, R.layout.wheel_item_layout, 0);
			this.dataList = dataList;
			setItemTextResource(R.id.item_name);
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent, int currentItem) {
			View view = super.getItem(index, cachedView, parent, currentItem);
			return view;
		}
		
		@Override
		public int getItemsCount() {
			return dataList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return  dataList.get(index);
		}

		/**
		 * These fixed colors are used by the highlight pass in both scroll listeners.
		 */
		@Override
		public int getSelectColor() {
			return Color.parseColor("#000000");
		}

		@Override
		public int getUnSelectColor() {
			return Color.parseColor("#b3babc");
		}

	}
	
}
