/*
 * Lists ProductLink items as cards with an image, a "【category】name" title, a price, a sales count
 * and an optional sale-tag icon, and each card slides up into view as it is bound. setDatas
 * replaces the held list and addDatas appends to it. getView reuses rows through a ViewHolder
 * whose fields ViewUtils injects from the annotated ids.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.animation.Techniques;
import com.nortarex.travel.animation.YoYo;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.ProductLink;
import com.nortarex.travel.util.BitmapUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class mProductAdapter extends BaseAdapter {
	private Context context;
	private List<ProductLink> datas;
	public mProductAdapter(Context context) {
		this.context=context;
		datas=new ArrayList<ProductLink>();
	}
	
	public void setDatas(List<ProductLink> list) {
		if(list!=null){
			datas.clear();
			datas.addAll(list);
			this.notifyDataSetChanged();
		}
	}
	
	public void addDatas(List<ProductLink> list) {
		datas.addAll(list);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}

	@Override
	public ProductLink getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_product_other, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			// The image and its placeholder background share a height of five eighths of half the
			// screen width, set once at inflation; a width of 720 gives 360*5/8 = 225.
			holder.productImg.getLayoutParams().height=Constant.screenW/2*5/8;
			holder.product_img_default_bg.getLayoutParams().height=Constant.screenW/2*5/8;
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/*最后一项时产品间的间隔线不显示，否则显示出来*/
		if(position==datas.size()-1){
			// INVISIBLE rather than GONE keeps the space the divider takes up.
			holder.productLine.setVisibility(View.INVISIBLE);
		}else{
			holder.productLine.setVisibility(View.VISIBLE);
		}
		
		ProductLink entity=getItem(position);
		ImageLoader.getInstance().displayImage(entity.getPic_url(), holder.productImg,
				BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
		holder.productPrice.setText("￥"+entity.getPrice());
		holder.productBuy.setText(entity.getSale_num()+"人购买");
		// Category "X" and name "Y" produce "【X】Y".
		String html="【"+entity.getCategory_name()+"】"+entity.getName();
		holder.productDesc.setText(html);
		
		/*sale_tag可能返回空，需要特殊判断；没有图标地址时用R.drawable.v_hot_sale_small*/
		ProductLink.SaleTag tag=entity.getSale_tag();
		// Visibility is reset in both branches, so a recycled row never keeps another product's
		// tag.
		if(tag!=null){
			holder.productTag.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(tag.getIcon_url())){
				ImageLoader.getInstance().displayImage(tag.getIcon_url(), holder.productTag,
						BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
			}else{
				holder.productTag.setImageResource(R.drawable.v_hot_sale_small);
			}
		}else{
			holder.productTag.setVisibility(View.GONE);
		}
		
		// The one-second slide-up runs on every bind, including recycled rows brought back while
		// scrolling.
		YoYo.with(Techniques.SlideInUp).duration(1000L).playOn(convertView);
		return convertView;
	}

	
	/**
	 * 存放具体的布局控件
	 */
	class ViewHolder {
		@ViewInject(R.id.product_other_imagelayout)
		FrameLayout productImageLayout;
		@ViewInject(R.id.product_other_img)
		ImageView productImg;
		@ViewInject(R.id.product_img_default_bg)
		View product_img_default_bg;
		@ViewInject(R.id.product_other_desc)
		TextView productDesc;
		@ViewInject(R.id.product_other_price)
		TextView productPrice;
		@ViewInject(R.id.font_qi)
		TextView fontQi;
		@ViewInject(R.id.product_other_buy)
		TextView productBuy;
		@ViewInject(R.id.product_other_tag)
		ImageView productTag;
		@ViewInject(R.id.productLine)
		View productLine;
	}

}
