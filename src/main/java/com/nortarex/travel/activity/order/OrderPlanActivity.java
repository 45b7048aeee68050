/*
 * Shows the trip plan of one order by placing a ProductPlanFragment in the container and asking
 * the server for the plan of the order and product ids passed in the intent extras. On success,
 * the "trips" object is mapped to a Trip with Gson, and a second pass builds one list of activity
 * strings per day. Both results go to the fragment through setTrips, while a failure only shows a
 * toast.
 */
package com.nortarex.travel.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alipay.sdk.util.LogUtils;
import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.ProductPlanFragment;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.ProductDetail;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单中行程详情
 *
 */
public class OrderPlanActivity extends NetWorkActivity{
	/** fragment*/
	private ProductPlanFragment planFragment;
	
	/**
	 * Request code for the trip plan call, matched in onSuccess.
	 */
	private static final int MAIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_plan);
		setText(true, "行程信息");
		setLeftIC(true, R.drawable.back_button);
		setRigthIC(true, R.drawable.v_service);
		//创建fragment
		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction tran = manager.beginTransaction();
		planFragment = new ProductPlanFragment();
		tran.replace(R.id.orderContexView, planFragment);
		tran.commit();
		//获取参数
		Intent intent = getIntent();
		String orderId = intent.getStringExtra("orderId");
		String productId = intent.getStringExtra("productId");
		//填充参数
		this.setBodyParams(new String[]{"session","order_id","product_id"}, new String[]{
				SharePrenceUtil.getUserEntity(this).getSession(),
				orderId,productId});
		//发起请求
		this.sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method"}, 
				new String[]{ "ranger.order.getOrderTripPlan"},
				MAIN, true, true);
	}

	@OnClick({ R.id.about_right_rl, R.id.title_iv_rigth })
	public void onCellLayout(View view){
		CommonUtils.callNumber(this);
	}
	
	@OnClick({R.id.about_left_rl})
	public void onBack(View view){
		this.finish();
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean isdata) {
		switch (where) {
		case MAIN:
			Gson gson = new Gson();
			// A reply without a "trips" object leaves the fragment without data.
			JSONObject jsonTrip = result.optJSONObject("trips");
			if (jsonTrip != null) {
				ProductDetail.Trip trip = gson.fromJson(jsonTrip.toString(),
						ProductDetail.Trip.class);
				System.out.println("结果:" + trip.getDays());
				// 解析行程活动表
				ArrayList<ArrayList<String>> acList = new ArrayList<ArrayList<String>>();
				try {
					JSONArray arry = jsonTrip.optJSONObject("trips").optJSONArray(
							"days");
					for (int i = 0; i < arry.length(); i++) {
						ArrayList<String> list = new ArrayList<String>();
						acList.add(list);
						JSONObject jsr = arry.optJSONObject(i).optJSONObject(
								"ttdActivity");
						if (jsr != null) {
							Iterator<String> iter = jsr.keys();
							while (iter.hasNext()) {
								String key = iter.next();
								String value = jsr.getString(key);
								list.add(value);
								LogUtils.e("————————" + "活动VVV" + value);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				planFragment.setTrips(trip, acList);
			}
			break;
		}
		
	}

	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(mContext, result);
	}
}
