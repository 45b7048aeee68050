/*
 * Shows one collection record and lets the user delete it. initData posts
 * "ranger.collectionRefund.view" with the session and the "id" extra under request code 1. The
 * delete button posts "ranger.collectionRefund.delete" for the same id under code 2. onSuccess
 * uses the code to either fill the detail views or, after a delete, reopen CollectionActivity with
 * mark "del" and the passed "work_status" and "group_id". Gson is created in initData, before
 * either request can return.
 */
package com.nortarex.travel.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class CollectionSingleActivity extends NetWorkActivity {
	@ViewInject(R.id.collection_single_back)
	private LinearLayout title_back;
	@ViewInject(R.id.collection_single_del)
	private Button btDel;
	
	@ViewInject(R.id.collection_single_other)
	private TextView tv_extra;
	
	@ViewInject(R.id.collection_single_goos)
	private TextView tv_goods;
	@ViewInject(R.id.collection_single_project)
	private TextView tv_project;
	@ViewInject(R.id.collection_single_traveller)
	private TextView tv_traveller;
	@ViewInject(R.id.collection_single_money)
	private TextView tv_money;
		
	private Gson gson;

	/**
	 * Request code for loading the record's details.
	 */
	private static final int REQUEST_COLLECTION_SINGLE = 1;
	/**
	 * Request code for the delete. On success it navigates back to the list instead of refreshing
	 * this screen.
	 */
	private static final int REQUEST_COLLECTION_SINGLE_DEL = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_single_details);
		initData();
	}
	
	private void initData(){
		
			// Created before the first request, so onSuccess can parse either reply.
			gson = new Gson();
			UserEntity userBean = SharePrenceUtil.getUserEntity(context);
			setBodyParams(new String[] { "session", "id"}, 
					new String[] {userBean.getSession(),getIntent().getExtras().get("id").toString() });
			sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] {
					"method" }, new String[] { "ranger.collectionRefund.view" }, REQUEST_COLLECTION_SINGLE, true,
					true);
		}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean isFormCache) {
		
		switch (where) {
		case REQUEST_COLLECTION_SINGLE:
			Log.i("COLLECTSINGLE", result.toString());
			// Maps the reply's top-level keys onto the CollectionSingle fields by name.
			CollectionSingle collectionSingle = gson.fromJson(result.toString(),CollectionSingle.class);
			// Without a product name, the goods view keeps whatever text the layout gives it.
			if(collectionSingle.getProduct_name() != null){
				tv_goods.setText(collectionSingle.getProduct_name());
			}
			if(collectionSingle.getCard_type_name() != null){
				// For the card type "其他" ("other") the free-text remark is shown instead of the
				// type name. Any other type name is shown as is.
				if(collectionSingle.getCard_type_name().equals("其他")){
					tv_project.setText(collectionSingle.getRemark());
				}else{
					tv_project.setText(collectionSingle.getCard_type_name());
				}
				
			}
			// Traveller and amount are set without a check, so a missing value shows as empty
			// text.
			tv_traveller.setText(collectionSingle.getTraveller_name());
			tv_money.setText(collectionSingle.getMoney());
			
			// lock_status "1" marks the record as locked, and only then is the delete button
			// hidden.
			if(collectionSingle.getLock_status().equals("1")){
				
				btDel.setVisibility(View.GONE);	
			}
					
			break;
		case REQUEST_COLLECTION_SINGLE_DEL:
			Log.i("where", where+"");
			Log.i("DEL", result.toString());
			 // Reopens the list with mark "del". CollectionActivity then hides adding, and on an
			 // empty list it either closes or goes to the new-collection form, depending on
			 // work_status.
			 Intent delIntent = new Intent(CollectionSingleActivity.this,CollectionActivity.class);
			 delIntent.putExtra("mark", "del");
			 // getString works here because the list screen puts work_status and group_id as
			 // strings.
			 delIntent.putExtra("work_status", getIntent().getExtras().getString("work_status"));
			 delIntent.putExtra("group_id", getIntent().getExtras().getString("group_id"));
			 startActivity(delIntent);
			 finish();
			break;

		}
		
	}	
				
	

	@Override
	protected void onFailure(String msg, int where) {
		ToastUtil.show(CollectionSingleActivity.this, msg);
	}
		
    /**
     * Gson target for the view reply. Each field name matches a JSON key, and every value is held
     * as a string.
     */
    class CollectionSingle{
	private String id;
	private String product_id;
	private String product_name;
	private String card_type_name;
	private String traveller_name;
	private String money;
	private String remark;
	private String lock_status;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getCard_type_name() {
		return card_type_name;
	}
	public void setCard_type_name(String card_type_name) {
		this.card_type_name = card_type_name;
	}
	public String getTraveller_name() {
		return traveller_name;
	}
	public void setTraveller_name(String traveller_name) {
		this.traveller_name = traveller_name;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getLock_status() {
		return lock_status;
	}
	public void setLock_status(String lock_status) {
		this.lock_status = lock_status;
	}
		
	}
		
    
	@OnClick({ R.id.collection_single_back, R.id.collection_single_del,})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.collection_single_back:
			finish();
			break;
		case R.id.collection_single_del:
			UserEntity userBean = SharePrenceUtil.getUserEntity(context);
			// The delete request sends the same session and id as the view request.
			setBodyParams(
					new String[] { "session", "id" },
					new String[] { userBean.getSession(), getIntent().getExtras().get("id").toString() });
			sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
					new String[] { "method" },
					new String[] { "ranger.collectionRefund.delete" },
					REQUEST_COLLECTION_SINGLE_DEL, true, true);
		}
		}
	
}
