/*
 * Shows a paged list of play-way entries filtered by province and destination IDs, loaded from the
 * server and extended by pulling up at the bottom of the list. onCreate reads the IDs from the
 * intent and requests page 1. onSuccess replaces or appends adapter data depending on the request
 * tag, and keeps the latest parse so its total count decides whether another page exists. The
 * filter button opens DestinationFilterActivity; a returned filter resets paging and reloads.
 * Tapping a row opens PlaywayDetailActivity for that entry.
 */
package com.nortarex.travel.activity.playway;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.playway.adapter.PlaywayFilterListAdapter;
import com.nortarex.travel.activity.playway.bean.PlayWayEntity;
import com.nortarex.travel.activity.playway.jsonparse.PlaywayListParse;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class PlaywayFilterResultActivity extends NetWorkActivity{

	/**
	 * 筛选页面请求码
	 */
	private static final int FILTER_REQUESTCODE = 500;
	
	/**
	 * 请求筛选的列表结果
	 */
	private static final int REQUEST_FILTE_LIST = 502;
	
	/**
	 * 更多数据
	 */
	private static final int MORE_PLAY_LIST = 503;
	
	
	/**
	 * Sent as pageSize with every request, so page 3 covers entries 21 to 30.
	 */
	private static final int PAGE_SIZE = 10;
	
	/**
	 * 当前页码
	 */
	private int currentPage=1;
	
	/**
	 * 结果列表
	 */
	@ViewInject(R.id.result_list)
	private PullToRefreshListView refreshListView;
	
	/**
	 * 适配器
	 */
	private PlaywayFilterListAdapter listAdapter;
	
	/**
	 * 省
	 */
	private String provinceID;
	
	/**
	 * 市
	 */
	private String destinationID;
	
	/**
	 * 列表解析
	 */
	private PlaywayListParse parse;
	
	/**
	 * 是否筛选进来的请求
	 */
	public static final String IS_FILTER = "is_filter";
	
	/**
	 * 省参数
	 */
	public static final String PROVINCE_ID = "province_id";
	

	/**
	 * 市参数
	 */
	public static final String DESTINATION_ID = "destination_id";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_result);
		
		setText(true, "玩法");
		setLeftIC(true, R.drawable.back_button);
		
		setRightText(true, "筛选", Color.parseColor("#ff4861"));
		setRigthIC(true, R.drawable.v_filter);
		
		provinceID = getIntent().getStringExtra(PROVINCE_ID);
		destinationID = getIntent().getStringExtra(DESTINATION_ID);
		
		listAdapter = new PlaywayFilterListAdapter(this,BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
		
		refreshListView.setAdapter(listAdapter);
		
	
		refreshListView.setPullToRefreshOverScrollEnabled(false);
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		// Only pulling at the bottom triggers refreshListener, so the pull always means "load
		// more", never "reload from top".
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		refreshListView.setOnRefreshListener(refreshListener);
		
		refreshListView.getRefreshableView().setOnItemClickListener(itemListener);
		
		requestFilterList(REQUEST_FILTE_LIST,currentPage, provinceID, destinationID);
		
		
		NortarexStatistics.onEvent(context, "playing_filterresult_view");
	}
	/**
	 * 玩法列表监听器
	 * 
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			if(listAdapter!=null)
			{
				// The click position runs one ahead of the adapter index, so position 1 reads
				// adapter item 0.
				PlayWayEntity entity = (PlayWayEntity)listAdapter.getItem(position-1);
				if(entity!=null)
				{
					Intent intent = new Intent(context,PlaywayDetailActivity.class);
					// The entity ID travels under the "play_way_id" key, which the detail screen
					// must read.
					intent.putExtra("play_way_id", entity.getId());
					startActivity(intent);
				}
			}
			
			
		}
	};
	
	/**
	 * 刷新数据监听
	 * 
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			
			// Before the first page has been parsed there is no total count, so a pull requests
			// the first page again.
			if(parse==null)
			{
				requestFilterList(REQUEST_FILTE_LIST,currentPage,provinceID,destinationID);
			}
			else if(listAdapter!=null)
			{
				// Example: with a total count of 25 and 20 rows shown, currentPage goes from 2 to
				// 3 and page 3 is appended; with 25 of 25 shown, the toast fires instead.
				int size = listAdapter.getCount();
				
				if(size<parse.getTotalCount())
				{
					// The page is bumped before the request; onFailure steps it back for
					// MORE_PLAY_LIST, so a retried pull asks for the same page again.
					currentPage++;
					
					requestFilterList(MORE_PLAY_LIST,currentPage,provinceID,destinationID);
					
				}
				else
				{
					Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT).show();
					// No request is sent here, so this short delayed task is what ends the pull
					// indicator via onRefreshComplete.
					new GetDataTask().execute();
				}
			}
		}
	};
	
	
	/**
	 * 请求筛选和翻页数据
	 * @param province
	 * @param destination
	 */
	private void requestFilterList(int where,int currentPage,String province,String destination)
	{
		// The body uses the fields provinceID and destinationID rather than the province and
		// destination arguments, so the fields must already hold the wanted filter; the key and
		// value arrays pair up by position.
		setBodyParams(new String[]{"currentPage","pageSize","province_id","destination_id","fields"}, new String[]{currentPage+"",PAGE_SIZE+"",provinceID,destinationID,"all"});//填写自定义参数
		// The where tag comes back unchanged in onSuccess or onFailure and selects between
		// replacing and appending.
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[]{"method"}, new String[]{"ranger.play.index"},where,true,false);
	}
	
	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		
		// Each reply replaces parse, so the total count checked in refreshListener always comes
		// from the most recent page.
		switch (where) {
			case REQUEST_FILTE_LIST:
				
				if(result!=null)
				{
					parse = new PlaywayListParse(result);
					
					if(parse!=null&&parse.getPlaywayList()!=null)
					{
						// A fresh filter or first load replaces the rows entirely.
						listAdapter.setData(parse.getPlaywayList());
					}
					
					refreshListView.onRefreshComplete();
				}
				
				
				break;
			case MORE_PLAY_LIST:
			{
				if(result!=null)
				{
					parse = new PlaywayListParse(result);
					
					if(parse!=null&&parse.getPlaywayList()!=null)
					{
						// A further page is added after the rows already shown.
						listAdapter.addData(parse.getPlaywayList());
					}
					
					refreshListView.onRefreshComplete();
				}
			
			}
				break;

			default:
				break;
		}
		
	}

	@Override
	protected void onFailure(String result, int where) {
		
		refreshListView.onRefreshComplete();
		
		if(where==MORE_PLAY_LIST)
		{
			currentPage--;
		}
		
		if(!CommonUtils.isEmpty(result))
		{
			ToastUtil.show(context, result);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK reply to FILTER_REQUESTCODE carrying data changes the filter;
		// cancelling the filter screen leaves the current list as it is.
		switch (requestCode) {
			case FILTER_REQUESTCODE:
				if(resultCode == RESULT_OK&&data!=null)
				{
					provinceID = data.getStringExtra(PROVINCE_ID);
					destinationID = data.getStringExtra(DESTINATION_ID);
					// A new filter result sets the page counter back to 1 and reloads, and the
					// reply replaces the list.
					currentPage=1;
					requestFilterList(REQUEST_FILTE_LIST,currentPage, provinceID, destinationID);
				}
				break;

			default:
				break;
		}
		
		
		
		
	}
	
	
	/**
	 * 点击筛选按钮
	 * 
	 */
	@OnClick({ R.id.phone_btn, R.id.right_layout })
	public void clickFilter(View view)
	{
		Intent it = new Intent(context,DestinationFilterActivity.class);
		// The current IDs and IS_FILTER go along with the intent; the reply is handled in
		// onActivityResult under FILTER_REQUESTCODE.
		it.putExtra(IS_FILTER, true);
		it.putExtra(PROVINCE_ID, provinceID);
		it.putExtra(DESTINATION_ID, destinationID);
		startActivityForResult(it, FILTER_REQUESTCODE);
		
		NortarexStatistics.onEvent(context, "playing_filterresult_filter_click");
		
	}
	
	/**
	 * 结束
	 * @param view
	 */
	@OnClick(R.id.ic_back)
	public void onFinish(View view)
	{
		this.finish();
		
		NortarexStatistics.onEvent(context, "playing_filterresult_back_click");
	}
	
	
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			
			// Simulates a background job.
			try {
				// An interrupted sleep is ignored and onPostExecute still runs.
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Call onRefreshComplete when the list has been refreshed.
			refreshListView.onRefreshComplete();
		}
	}

	
}
