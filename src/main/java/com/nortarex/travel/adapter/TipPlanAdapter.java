/*
 * Feeds a pinned-section list with a day-by-day trip plan, where each TipPlayItem's getIsTop value
 * picks one of four row layouts. getView inflates the matching layout once, caches its views in a
 * ViewHolder, and fills them on every call. Pinned rows show a day number and date. Head, normal
 * and end rows show labelled text pairs and an optional image whose height is rescaled to the
 * screen width once it loads. Rows whose item has a non-empty ttd id get the highlight colour and
 * a listener that opens TTdDetailMainActivity for that item; the other rows are greyed and their
 * listeners cleared.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.ttd.TTdDetailMainActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.tipplay.TipPlayItem;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.view.PinnedSectionListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TipPlanAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * These four values must match what TipPlayItem.getIsTop returns, because that value is used
	 * directly as the view type and must lie in 0..3 to fit getViewTypeCount.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_PINNED = 1;
	public static final int TYPE_HEAD = 2;
	public static final int TYPE_END = 3;

	/**
	 * The adapter's own list; setDatas replaces its contents, never the reference, so it is never
	 * null.
	 */
	private List<TipPlayItem> datas = new ArrayList<TipPlayItem>();
	private Context context;

	/**
	 * Reassigned on every getView call, so it only ever holds the listener built for the most
	 * recently bound row.
	 */
	private DoTTdClickListener ttdClickListener;

	public TipPlanAdapter(Context context){
		this.context=context;
		// Highlight colour for text that links to a detail page; the grey below is used when an
		// item has no ttd id.
		ttdColor=Color.parseColor("#006d94");
		ttdNormalColor=Color.parseColor("#919191");
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Because ListView only hands back recycled views of the same type, a reused row always
		// carries a holder whose fields were looked up for its own layout.
		return getItem(position).getIsTop();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TYPE_PINNED;
	}

	/**
	 * Copies the given items into datas, so later changes to the caller's list do not show until
	 * setDatas is called again; a null argument makes addAll throw.
	 */
	public void setDatas(List<TipPlayItem> datas){
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}

	@Override
	public TipPlayItem getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final TipPlayItem entity=getItem(position);
		// A fresh listener captures this row's entity; it is attached below only in branches where
		// the item has a ttd id.
		ttdClickListener=new DoTTdClickListener(entity);
		// Views are inflated and looked up only for a new row; a recycled row takes its holder
		// from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			int type = getItemViewType(position);
			switch (type) {
				case TYPE_NORMAL:
					convertView = View.inflate(context, R.layout.item_main_tipplay, null);	
					holder.contextTitle1 = (TextView) convertView.findViewById(R.id.tip_context_title1);
					holder.contextValue1 = (TextView) convertView.findViewById(R.id.tip_context_value1);
					holder.contextImage = (ImageView) convertView.findViewById(R.id.tip_context_img);
					break;
				case TYPE_END:
					convertView = View.inflate(context, R.layout.item_main_tipplay_end, null);
					holder.contextTitle1 = (TextView) convertView.findViewById(R.id.tip_context_title1);
					holder.contextValue1 = (TextView) convertView.findViewById(R.id.tip_context_value1);
					holder.contextTitle2 = (TextView) convertView.findViewById(R.id.tip_context_title2);
					holder.contextValue2 = (TextView) convertView.findViewById(R.id.tip_context_value2);
					holder.contextImage = (ImageView) convertView.findViewById(R.id.tip_context_img);
					break;
				case TYPE_PINNED:
					convertView = View.inflate(context, R.layout.item_main_top, null);
					holder.topDay = (TextView) convertView.findViewById(R.id.tip_top_day);
					holder.topDate = (TextView) convertView.findViewById(R.id.tip_top_date);
					break;
				case TYPE_HEAD:
					convertView = View.inflate(context, R.layout.item_both_tipplay, null);
					holder.titleLayout=(LinearLayout) convertView.findViewById(R.id.tip_context_layout1);
					holder.contextIndex = (TextView) convertView.findViewById(R.id.tip_context_index);
					holder.contextDate = (TextView) convertView.findViewById(R.id.tip_context_date);
					holder.contextTheme = (TextView) convertView.findViewById(R.id.tip_context_theme);
					holder.contextTitle1 = (TextView) convertView.findViewById(R.id.tip_context_title1);
					holder.contextValue1 = (TextView) convertView.findViewById(R.id.tip_context_value1);
					holder.contextTitle2 = (TextView) convertView.findViewById(R.id.tip_context_title2);
					holder.contextValue2 = (TextView) convertView.findViewById(R.id.tip_context_value2);
					holder.contextImage = (ImageView) convertView.findViewById(R.id.tip_context_img);

					holder.contextTitle3 = (TextView) convertView.findViewById(R.id.tip_context_title3);
					holder.contextValue3 = (TextView) convertView.findViewById(R.id.tip_context_value3);
					holder.contextTitle4 = (TextView) convertView.findViewById(R.id.tip_context_title4);
					holder.contextValue4 = (TextView) convertView.findViewById(R.id.tip_context_value4);
					holder.contextImage = (ImageView) convertView.findViewById(R.id.tip_context_img);
					break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding switches on the same getIsTop value used for inflation, so each case only
		// touches views its own layout provided.
		switch (entity.getIsTop()) {
			case TYPE_NORMAL:
				holder.contextTitle1.setText(entity.getTitle());
				holder.contextValue1.setText(entity.getName());

				String normalUrl=entity.getImg_url();
				if(TextUtils.isEmpty(normalUrl)){
					holder.contextImage.setVisibility(View.GONE);
				}else{
					holder.contextImage.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(normalUrl, holder.contextImage, BitmapUtil.getDisplayImageOptions(-1), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							if (loadedImage != null){
								// Scales the image to the screen width while keeping its aspect
								// ratio: with screenW 1080 and a 540x300 bitmap, 1080/540*300
								// gives a height of 600.
								int height=(int)(((float)Constant.screenW/(float)loadedImage.getWidth())*loadedImage.getHeight());
								holder.contextImage.getLayoutParams().height=height;
							}
						}
					});
				}

				String normalId=entity.getTtd_id();
				// The else branch resets colour and listeners so that a recycled row does not keep
				// the link of the item it showed before.
				if(!TextUtils.isEmpty(normalId)){
					holder.contextValue1.setTextColor(ttdColor);
					holder.contextValue1.setOnClickListener(ttdClickListener);
					holder.contextImage.setOnClickListener(ttdClickListener);
				}else{
					holder.contextValue1.setTextColor(ttdNormalColor);
					holder.contextValue1.setOnClickListener(null);
					holder.contextImage.setOnClickListener(null);
				}
				break;
			case TYPE_END:
				// With a one-item list the first label is the item's own title plus a colon;
				// otherwise it is a fixed label.
				if(datas!=null&&datas.size()==1){
					holder.contextTitle1.setText(entity.getTitle()+"：");
				}else{
					holder.contextTitle1.setText("解散时间：");
				}
				holder.contextValue1.setText(entity.getTime());

				holder.contextTitle2.setText(entity.getTitle());
				holder.contextValue2.setText(entity.getName());

				String endUrl=entity.getImg_url();
				if(TextUtils.isEmpty(endUrl)){
					holder.contextImage.setVisibility(View.GONE);
				}else{
					holder.contextImage.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(endUrl, holder.contextImage, BitmapUtil.getDisplayImageOptions(-1), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							if (loadedImage != null){
								int height=(int)(((float)Constant.screenW/(float)loadedImage.getWidth())*loadedImage.getHeight());
								holder.contextImage.getLayoutParams().height=height;
							}
						}
					});
				}

				String endId=entity.getTtd_id();
				if(!TextUtils.isEmpty(endId)){
					holder.contextValue2.setTextColor(ttdColor);
					holder.contextValue2.setOnClickListener(ttdClickListener);
					holder.contextImage.setOnClickListener(ttdClickListener);
				}else{
					holder.contextValue2.setTextColor(ttdNormalColor);
					holder.contextValue2.setOnClickListener(null);
					holder.contextImage.setOnClickListener(null);
				}
				break;
			case TYPE_PINNED:
				// A day of "3" shows as DAY3 here; head rows show the zero-padded form from
				// formatDay.
				holder.topDay.setText("DAY" + entity.getDay());
				holder.topDate.setText(entity.getDate());
				break;
			case TYPE_HEAD:
				holder.contextIndex.setText(formatDay(entity.getDay()));
				holder.contextDate.setText(entity.getDate_zn());
				holder.contextTheme.setText(entity.getTheme());

				// The last-item check comes first, so in a two-item list a head row at position 1
				// takes this branch, not the position-1 branch.
				if(position==datas.size()-1){
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.contextTitle1.setText("用餐安排："); 
					holder.contextValue1.setText(entity.getMeals());
					holder.contextTitle2.setText("行程安排："); 
					// The description is parsed as HTML so that tags in it render as styled text.
					holder.contextValue2.setText(Html.fromHtml(entity.getTheme_desc()));
					holder.contextTitle3.setText("解散时间：");
					holder.contextValue3.setText(entity.getTime());
					holder.contextTitle4.setText(entity.getTitle());
					holder.contextValue4.setText(entity.getName());
					holder.contextValue4.setTextColor(ttdNormalColor);
					holder.contextValue4.setOnClickListener(null);
					holder.contextImage.setOnClickListener(null);
				}else if(position==1){
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.contextTitle1.setText("集合时间：");
					holder.contextValue1.setText(entity.getTime());
					holder.contextTitle2.setText(entity.getTitle());
					holder.contextValue2.setText(entity.getName());
					holder.contextTitle3.setText("用餐安排："); 
					holder.contextValue3.setText(entity.getMeals());
					holder.contextTitle4.setText("行程安排："); 
					holder.contextValue4.setText(Html.fromHtml(entity.getTheme_desc()));
					holder.contextValue4.setTextColor(ttdNormalColor);
					holder.contextValue4.setOnClickListener(null);
					holder.contextImage.setOnClickListener(null);
				}else{
					// Other head rows hide the title layout and use only slots 2 to 4; slot 4
					// carries the name, and only this branch may make it a link.
					holder.titleLayout.setVisibility(View.GONE);
					holder.contextTitle2.setText("用餐安排："); 
					holder.contextValue2.setText(entity.getMeals());
					holder.contextTitle3.setText("行程安排："); 
					holder.contextValue3.setText(Html.fromHtml(entity.getTheme_desc()));
					holder.contextTitle4.setText(entity.getTitle()); 
					holder.contextValue4.setText(entity.getName());

					String ttdId=entity.getTtd_id();
					if(!TextUtils.isEmpty(ttdId)){
						holder.contextValue4.setTextColor(ttdColor);
						holder.contextValue4.setOnClickListener(ttdClickListener);
						holder.contextImage.setOnClickListener(ttdClickListener);
					}else{
						holder.contextValue4.setTextColor(ttdNormalColor);
						holder.contextValue4.setOnClickListener(null);
						holder.contextImage.setOnClickListener(null);
					}
				}

				// Shared by all three head branches: the image is hidden when there is no URL,
				// otherwise loaded and resized as in the other row types.
				String url=entity.getImg_url();
				if(TextUtils.isEmpty(url)){
					holder.contextImage.setVisibility(View.GONE);
				}else{
					holder.contextImage.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(url, holder.contextImage, BitmapUtil.getDisplayImageOptions(-1), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							if (loadedImage != null){
								int height=(int)(((float)Constant.screenW/(float)loadedImage.getWidth())*loadedImage.getHeight());
								holder.contextImage.getLayoutParams().height=height;
							}
						}
					});
				}
				break;
		}

		return convertView;
	}

	/**
	 * Both colours are set in the constructor and read by every binding case.
	 */
	private int ttdColor;
	private int ttdNormalColor;

	/**
	 * Holds the union of the views from all four layouts; each layout fills only the fields its
	 * case looks up and leaves the rest null.
	 */
	class ViewHolder {
		TextView topDay;
		TextView topDate;
		LinearLayout titleLayout;
		TextView contextIndex;
		TextView contextDate;
		TextView contextTheme;
		TextView contextTitle1;
		TextView contextValue1;
		TextView contextTitle2;
		TextView contextValue2;
		TextView contextTitle3;
		TextView contextValue3;
		TextView contextTitle4;
		TextView contextValue4;
		ImageView contextImage;
	}

	/**
	 * Pads the day to two digits, e.g. "7" becomes "07" and "12" stays "12"; a day that is not a
	 * whole number makes parseInt throw NumberFormatException.
	 */
	private String formatDay(String day){
		int num=Integer.parseInt(day);
		return String.format("%02d", num);
	}

	/**
	 * Bound to one item when created; onClick copies that item's ttd id, type, name and
	 * coordinates into the extras for TTdDetailMainActivity.
	 */
	private class DoTTdClickListener implements View.OnClickListener{
		private TipPlayItem entity;

		public DoTTdClickListener(TipPlayItem bean){
			this.entity=bean;
		}

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context,TTdDetailMainActivity.class);
			intent.putExtra("id", entity.getTtd_id());
			intent.putExtra("type", entity.getTtd_type());
			intent.putExtra("title", entity.getName());
			intent.putExtra("lon", entity.getLongitude());
			intent.putExtra("lat", entity.getLatitude());
			context.startActivity(intent);
		}
	}
}
