/*
 * Lists the products the signed-in user distributes, each with its picture, name and commission
 * percentage. onCreate sets the layout, attaches an empty adapter and calls initData, which posts
 * ranger.user.myProduct with the stored session. onSuccess parses the reply with Gson into
 * DistributesGoods and replaces the adapter rows. In each row the picture, the name and the button
 * carry the product id in their tag. One shared listener reads that tag and opens either the
 * product detail screen or the QR code screen for that id.
 */
package com.nortarex.travel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DistributesGoodsActivity extends NetWorkActivity {
	@ViewInject(R.id.dis_goods_lv)
	private ListView disGoodsLv;
	@ViewInject(R.id.dis_goods_back)
	private LinearLayout disGoodsBack;
	/**
	 * Request code matched in onSuccess to pick out the product list response.
	 */
	private static final int REQUEST_DISGOODS_LIST = 1;
	
	
	private DistributesGoodsAdapter adapter;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distributes_goods);
		adapter = new DistributesGoodsAdapter(this);
		disGoodsLv.setAdapter(adapter);
		initData();
	}

	private void initData() {
		gson = new Gson();
		    UserEntity userBean = SharePrenceUtil.getUserEntity(context);
	    	  Log.i("session", userBean.getSession());
			// Asks for page 0 with 20 items and restricts the returned fields to id, name, pic_url
			// and commission, which are the values each row shows or passes on.
			setBodyParams(new String[] { "session", "page_no", "pageSize","item_fields" },
					new String[] { userBean.getSession(), "0", "20","id,name,pic_url,commission" });
			sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
					new String[] { "method" },
					new String[] { "ranger.user.myProduct" },
					REQUEST_DISGOODS_LIST, true, true);
		
	}

	/**
	 * Tapping the back area closes the screen.
	 */
	@OnClick(R.id.dis_goods_back)
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean requestcode) {
		switch (where) {
		case REQUEST_DISGOODS_LIST:
			Log.i("disgoods", result.toString());
			DistributesGoods	distributesGoods = gson.fromJson(result.toString(),DistributesGoods.class);
			// A null item list leaves the adapter as it is; an empty list reaches setDatas and
			// clears the rows.
			if(distributesGoods.getItems()!=null)
				adapter.setDatas(distributesGoods.getItems());
			
			break;
		}

	}

	@Override
	protected void onFailure(String result, int where) {
		// The failure text from the network layer is shown to the user unchanged.
		ToastUtil.show(this, result);
	}

	class DistributesGoodsAdapter extends BaseAdapter {
		private Context context;
		private List<DistributesGoods.DistributesGoodsBean> distributesGoodsBeans = new ArrayList<DistributesGoods.DistributesGoodsBean>();

		public DistributesGoodsAdapter(Context context) {
			this.context = context;
		}


		/**
		 * Replaces all rows and redraws; a null list is ignored.
		 */
		public void setDatas(List<DistributesGoods.DistributesGoodsBean> glist) {
			if (glist != null) {
				distributesGoodsBeans.clear();
				distributesGoodsBeans.addAll(glist);
				notifyDataSetChanged();
			}
		}

		/**
		 * Appends without clearing; glist must be non-null, since ArrayList.addAll throws on null.
		 */
		public void addDatas(List<DistributesGoods.DistributesGoodsBean> glist) {
			distributesGoodsBeans.addAll(glist);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return distributesGoodsBeans != null ? distributesGoodsBeans.size() : 0;
		}

		@Override
		public DistributesGoods.DistributesGoodsBean getItem(int position) {
			return distributesGoodsBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.list_dis_goods_item, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The picture height follows the screen width at a 5:8 ratio; for example, a width of
			// 1080 gives 1080 * 5 / 8 = 675, and integer division drops any fraction.
			holder.img.getLayoutParams().height = Constant.screenW * 5 / 8;
			
			DistributesGoods.DistributesGoodsBean distributesGoodsBean = getItem(position);
             ImageLoader.getInstance().displayImage(distributesGoodsBean.getPic_url(), holder.img,
					BitmapUtil.getDisplayImageOptions(R.color.com_del_enable));
			holder.tvProduct.setText(distributesGoodsBean.getName());
			holder.tvOrders.setText("返佣比例："+distributesGoodsBean.getCommission()+"%");
			
			
			// The id is put on all three clickable views, so the shared listener can tell which
			// product was tapped without knowing the row position.
			holder.img.setTag(distributesGoodsBean.getId());
			holder.tvProduct.setTag(distributesGoodsBean.getId());
			holder.bt.setTag(distributesGoodsBean.getId());
			
			holder.img.setOnClickListener(listener);
			holder.tvProduct.setOnClickListener(listener);
			holder.bt.setOnClickListener(listener);
			return convertView;
		}
	
		class ViewHolder {
			@ViewInject(R.id.lv_dis_goods_img)
			ImageView img;
			@ViewInject(R.id.lv_dis_goods_product)
			TextView tvProduct;
			@ViewInject(R.id.lv_dis_goods_orders)
			TextView tvOrders;
			@ViewInject(R.id.lv_dis_goods_bt)
			private Button bt;
		}
		
		/**
		 * A single listener instance serves every row; it branches on the view's resource id and
		 * takes the product id from the tag set in getView.
		 */
		private View.OnClickListener listener = new View.OnClickListener() {
	          
	        @Override
	        public void onClick(View v) {
	        	  String id = v.getTag().toString();
	        	
	          switch (v.getId()) {
	          case R.id.lv_dis_goods_img:
	          // The picture and the name fall through to the same case and open DetailActivity
	          // with the id extra.
	          case R.id.lv_dis_goods_product:
	        	   Intent dIntent = new Intent(context, DetailActivity.class);
	        	  dIntent.putExtra("id", id);
	        	  DistributesGoodsActivity.this.startActivity(dIntent);
	        	  break;
	          // The button opens QRCodeActivity with the same id extra.
	          case R.id.lv_dis_goods_bt: 
	        	  Intent QRcodeIntent = new Intent(context,QRCodeActivity.class);
	       	      QRcodeIntent.putExtra("id", id);
	        	  DistributesGoodsActivity.this.startActivity(QRcodeIntent);
	        	break;
	           
	          }

	       }
	   };
	}
}
