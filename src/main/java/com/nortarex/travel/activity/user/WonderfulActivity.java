/*
 * Shows a list fetched from the server. onCreate sets up the list view and sends one signed
 * request tagged WONDERFUL_LIST. onSuccess reads the "list" array into WonderfulEntity objects and
 * gives them to the adapter. Tapping a row opens WonderfulDetailActivity with that entity's id.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nortarex.travel.R;
import com.nortarex.travel.adapter.WonderfulListAdapter;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.WonderfulEntity;
import com.nortarex.travel.receiver.PushUtil;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.MD5;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WonderfulActivity extends NetWorkActivity {
	@ViewInject(R.id.wonderful_list)
	private ListView mListView;
	private WonderfulListAdapter listAdapter;
	private ArrayList<WonderfulEntity> listWonderfulEntity;
	/**
	 * Request tag that links the response in onSuccess to this request.
	 */
	private static final int WONDERFUL_LIST=200004;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wonderful);
		setText(true, "精彩活动");
		setLeftIC(true, R.drawable.back_button);
		NortarexStatistics.onEvent(this, "event_list_times");
		listAdapter = new WonderfulListAdapter(this);
		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(itemClickListener);
		String channel=PushUtil.getChannel(this, "UMENG_CHANNEL");
		listWonderfulEntity=new ArrayList<WonderfulEntity>();
		requestWonderful(channel);
	}
	
	/**
	 * The sign is an MD5 of "ActiveGetActiveList" plus the same timestamp sent as t. With time
	 * 1000, t is "1000" and the sign is MD5("ActiveGetActiveList1000"), so both must use one time
	 * value. start and limit are sent empty.
	 */
	private void requestWonderful(String channel){
		long  time=System.currentTimeMillis();
		sendConnection(Constant.BASE_URL,
				new String[] { "c","a","t","channel", "start","limit","sign" },
				new String[] { "Active","GetActiveList", time+""
				,channel,"","",MD5.getMD5("ActiveGetActiveList"+time)}, WONDERFUL_LIST,true);
	}
	
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(listAdapter!=null){
			// The adapter maps the tapped position to its entity; a null entity is ignored.
			WonderfulEntity mWonderfulEntity=(WonderfulEntity) listAdapter.getItem(position);
			if(mWonderfulEntity!=null){
				Intent intent=new Intent(WonderfulActivity.this, WonderfulDetailActivity.class);
				intent.putExtra("id", mWonderfulEntity.getId());
				startActivity(intent);
			  }
			}
		}
	};

	@OnClick(R.id.back)
	public void OnBack(View v) {
		finish();
	}

	@Override
	protected void setupData() {
		
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch(where){
		case WONDERFUL_LIST:
			if (result != null) {
				JSONArray array = result.optJSONArray("list");
				if (array != null) {
					// Each success builds a new list. Null array elements are skipped. If "list"
					// is missing, the adapter keeps its current data.
					listWonderfulEntity = new ArrayList<WonderfulEntity>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null) {
							WonderfulEntity mWonderfulEntity = new WonderfulEntity();
							mWonderfulEntity.setJSONObject(obj);
							listWonderfulEntity.add(mWonderfulEntity);
						}
					}
					listAdapter.setData(listWonderfulEntity);
				}
			}
			break;
		}
	}

	/**
	 * Failures are ignored, and the list keeps whatever it last showed.
	 */
	@Override
	protected void onFailure(String result, int where) {
	}
	
}
