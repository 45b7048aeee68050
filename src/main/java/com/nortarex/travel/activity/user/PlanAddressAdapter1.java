/*
 * Adapter over a list of ProductDetail.Mass entries that the caller fills through setDatas.
 * getView inflates a new row on every call. Entries of type "1" get the address_item1 layout, and
 * all other types get address_item with the place, the time and the dissolve icon.
 */
package com.nortarex.travel.activity.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.product.ProductDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PlanAddressAdapter1 extends BaseAdapter {
	private Context context;
	private List<ProductDetail.Mass> datas;
	public PlanAddressAdapter1(Context context){
		this.context=context;
		this.datas=new ArrayList<ProductDetail.Mass>();
	}
	/**
	 * A null argument keeps the current entries; otherwise the entries are copied into the
	 * adapter's own list and the view is refreshed.
	 */
	public void setDatas(List<ProductDetail.Mass> datas){
		if(datas!=null){
			this.datas.clear();
			this.datas.addAll(datas);
			notifyDataSetChanged();
		}
		
	}
	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}

	@Override
	public ProductDetail.Mass getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The passed convertView is overwritten, so rows are never reused; ViewUtils injects the
		// holder's fields from the freshly inflated layout.
		convertView =View.inflate(context, R.layout.address_item,null); 
		ViewHolder holder = new ViewHolder();
		ViewUtils.inject(holder, convertView);
		convertView.setTag(holder);
		ProductDetail.Mass cur =datas.get(position);
		// getType must be non-null, since equals is called on it.
		if(cur.getType().equals("1"))
		{
			convertView =View.inflate(context, R.layout.address_item1,null); 
			ViewHolder holder1 = new ViewHolder();
			ViewUtils.inject(holder1, convertView);
			convertView.setTag(holder1);
		}
		else 
		{
			String productPlace="解散地点 : "+cur.getPlace() ;
			String productTime="解散时间 : "+cur.getTime();
			int img =R.drawable.v_dissolve;
			holder. productPlace.setText(productPlace);
			holder.productTime.setText(productTime);
			holder.image.setImageResource(img);
			convertView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	class ViewHolder{
		@ViewInject(R.id.image)
		private ImageView image;
		@ViewInject(R.id.productPlace)
		private TextView productPlace;
		@ViewInject(R.id.productTime)
		private TextView productTime;
	}
}
