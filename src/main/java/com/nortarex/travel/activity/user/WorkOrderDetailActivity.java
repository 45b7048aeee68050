/*
 * Shows one work order. onCreate requests it as usertype "leader" with the logged-in user's id and
 * session. onSuccess parses the "list" terms, the "user_num" counts and the "member" entries, and
 * refreshUI turns the terms into rows and hands the members to WorkOrderDetailAdapter.
 * joinerFriends is shared with the sign-in screen: toRegister sends it there, and onActivityResult
 * takes back the edited list. Tapping a member with an 11-character phone number opens the dialer.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.travel.R;
import com.nortarex.travel.adapter.WorkOrderDetailAdapter;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.entity.active.JoinerFriend;
import com.nortarex.travel.entity.active.TermsData;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.MD5;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkOrderDetailActivity extends NetWorkActivity implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.detail_layout)
	private LinearLayout mDetailLayout;
	@ViewInject(R.id.people_num)
	private TextView mPeopleNum;
	@ViewInject(R.id.order_list)
	private CustomListView mListView;
	
	/**
	 * 活动详情的条款数据
	 */
	private List<TermsData>list;
	//获取接口
	private static final int REQUEST_WORK_DETAIL=40004;
	
	//业务
	private static final int  REQUEST_CODE=40005;
	
	private LayoutInflater inflater;
	
	private WorkOrderDetailAdapter adapter;
	
	/**
	 * Holds the members from the last response that had any, later replaced by the list returned
	 * from the sign-in screen; it is null until a response with members arrives, and toRegister
	 * sends that null if tapped first.
	 */
	private ArrayList<JoinerFriend>joinerFriends;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_order_detail);
		setText(true, "工单详情");
		setLeftIC(true, R.drawable.back_button);
		inflater=LayoutInflater.from(this);
		adapter=new WorkOrderDetailAdapter(this, inflater);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		String id=getIntent().getStringExtra("id");
		requestDetail("leader", id);
	}
	
	private void requestDetail(String leader,String id){
		long time = System.currentTimeMillis();
		// Reads the stored user twice, for uid and token; the sign covers only c, a and time, e.g.
		// t=1000 signs "ActProductGetWorkOrdersDetail1000".
		sendConnection(Constant.BASE_URL, new String[] { "c", "a", "t", "usertype", "id","uid","token","sign" }, new String[] { "ActProduct", "GetWorkOrdersDetail", "" + time, leader, id,SharePrenceUtil.getUserEntity(mContext).getEntity_id(),SharePrenceUtil.getUserEntity(mContext).getSession(),MD5.getMD5("ActProductGetWorkOrdersDetail"+time)}, REQUEST_WORK_DETAIL,true,true);
	}
	
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch(where){
		case REQUEST_WORK_DETAIL:
			if(result!=null){
				// list and joinerFriends are replaced only when their arrays are non-empty;
				// otherwise they keep what they held before, and refreshUI redraws that.
				JSONArray array=result.optJSONArray("list");
				if(array!=null&&array.length()>0){
					list=new ArrayList<TermsData>();
					for(int i=0;i<array.length();i++){
						JSONObject object=array.optJSONObject(i);
						if(object!=null){
							TermsData data=new TermsData();
							data.setTitle(object.optString("title"));
							// The entry's "name" value becomes the row's description text.
							data.setDesc(object.optString("name"));
							list.add(data);
						}
					}
				}
				JSONObject numObject=result.optJSONObject("user_num");
				if(numObject!=null){
					String total=numObject.optString("total");
					// The male and female counts come from the keys "nan" and "nv"; optString
					// gives an empty string for a missing key, so the line still renders.
					String male=numObject.optString("nan");
					String famale=numObject.optString("nv");
					mPeopleNum.setText("报名人数共（"+total+"名)  男（"+male+"名)  女（"+famale+"名)");
				}
				
				JSONArray memArray=result.optJSONArray("member");
				if(memArray!=null&&memArray.length()>0){
					joinerFriends=new ArrayList<JoinerFriend>();
					for(int i=0;i<memArray.length();i++){
						JSONObject memObject=memArray.optJSONObject(i);
						if(memObject!=null){
							JoinerFriend friend=new JoinerFriend();
							friend.setName(memObject.optString("name"));
							friend.setGender(memObject.optString("sex"));
							friend.setPhoneNum(memObject.optString("mobile"));
							friend.setId(memObject.optString("id"));
							friend.setSign_in(memObject.optString("sign_in"));
							friend.setSign_out(memObject.optString("sign_out"));
							friend.setNon_arrival(memObject.optString("non_arrival"));
							joinerFriends.add(friend);
						}
					}
				}
				refreshUI(list,joinerFriends);
			}
			break;
		}
	}
	
	private void refreshUI(List<TermsData>lis,List<JoinerFriend>joiner){
		// Clearing first keeps repeated responses from stacking duplicate rows.
		mDetailLayout.removeAllViews();
		if(lis!=null&&lis.size()>0){
			for(int i=0;i<lis.size();i++){
				TermsData mTermsData=lis.get(i);
				View mView=inflater.inflate(R.layout.detail_work_item, null);
				TextView mTitleView=(TextView)mView.findViewById(R.id.active_title);
				TextView mNameView=(TextView)mView.findViewById(R.id.active_name);
				mTitleView.setText(mTermsData.getTitle()+":");
				mNameView.setText(mTermsData.getDesc());
				mDetailLayout.addView(mView);
			}
		}
		// An empty member list leaves the adapter with its previous data.
		if(joiner!=null&&joiner.size()>0){
			adapter.setData(joiner);
		}
	}
	
	

	@Override
	protected void onFailure(String result, int where) {
		// Every failed request, whatever its code, shows a toast when the message is non-empty.
		if(!CommonUtils.isEmpty(result)){
			Toast.makeText(this, 	result, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void setupData() {
		
	}

	@OnClick({R.id.back})
	public void OnBack(View v){
		finish();
	}
	
	@OnClick(R.id.check_register)
	public void toRegister(View v){
		Intent signIn=new Intent(WorkOrderDetailActivity.this, JoinerSigninActivity.class);
		signIn.putParcelableArrayListExtra("joiner_list", joinerFriends);
		// REQUEST_CODE ties the result to onActivityResult; it is an activity request code,
		// separate from the where codes of network calls.
		startActivityForResult(signIn, REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_CODE:
			if(data!=null&&resultCode==RESULT_OK){
				ArrayList<JoinerFriend>arrayList=data.getParcelableArrayListExtra("joiner_list");
				if(arrayList!=null){
					// Only the field is replaced; the adapter is not given the new list here.
					joinerFriends=arrayList;
				}
			}
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 never dials; other positions are looked up in the adapter as given.
		if(position>0){
			if(adapter!=null){
				JoinerFriend mJoinerFriend=(JoinerFriend)adapter.getItem(position);
				// Dials only for a phone string of exactly 11 characters; ACTION_DIAL opens the
				// dialer with the number filled in rather than placing the call.
				if(mJoinerFriend!=null&&!CommonUtils.isEmpty(mJoinerFriend.getPhoneNum())&&mJoinerFriend.getPhoneNum().length()==11){
					Intent callInt=new Intent();
					callInt.setAction("android.intent.action.DIAL");
					callInt.setData(Uri.parse("tel:"+mJoinerFriend.getPhoneNum()));
					startActivity(callInt);
				}
			}
		}
	}
	
}
