/*
 * Shows tour group work orders in a pull-to-refresh list, loading them page by page through the
 * ranger.tourGroup.index method and letting the user start or end service on an order. initData
 * asks for page 1 with 20 rows, and onSuccess replaces the adapter data. If pageCount is above 1,
 * onSuccess chains requests for pages 2, 3 and onward, each appending rows, until currentPage
 * equals pageCount. The request code given to sendConnection comes back as where in onSuccess, and
 * a static count of orders in status 0 or 1 is summed over the pages into the title. A successful
 * status change posts an EventBus message that this fragment receives itself and answers with a
 * reload.
 */
package com.nortarex.travel.activity.company;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabGroup extends NetWorkFragment {

	@ViewInject(R.id.group_travel_list)
	private PullToRefreshListView gListView;
	private View sh_group_view;
	private Gson gson;//解析返回的JSON
	/**
	 * Request codes that come back as where in onSuccess: 1 for the first page, 4 for each later
	 * page, 2 for a status change.
	 */
	private static final int REQUEST_TABGROUP_LIST = 1;
	private static final int REQUEST_TABGROUP_LIST_S = 4;
	private static final int CHANGE_SERVER_STATUS = 2;
	private ShGroupAdapter groupAdapter;
	/**
	 * Static, so both values are shared by every instance and outlive the fragment. count returns
	 * to 0 only after the last page has been read, and currentPage holds the last page number
	 * requested beyond page 1.
	 */
	private static int count = 0;
	private static int currentPage = 0;
    @ViewInject(R.id.title_num)
    TextView title_num;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    groupAdapter = new ShGroupAdapter(getActivity());
		
		//注册EventBus
		EventBus.getDefault().register(this);
		
		gListView.setPullToRefreshOverScrollEnabled(false); //设置滑动到顶部或底部一些效果
		gListView.setScrollingWhileRefreshingEnabled(true); //设置是否可以在刷新数据的时候能滑动
		gListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Shows the refresh indicator at once; onRefreshComplete in the first-page branch of
		// onSuccess or in onFailure clears it.
		gListView.setRefreshing(true);
		gListView.setAdapter(groupAdapter);
		// A tapped row opens OrderDetailActivity with its work_id, group_id, work_status and
		// entry_num as extras, read from the item the list's own adapter returns for that
		// position.
		gListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				//进入我的体验详情
				ShOrder.ShOrderBean myBean = (ShOrder.ShOrderBean)arg0.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
				intent.putExtra("work_id", myBean.getWork_id());
				intent.putExtra("group_id", myBean.getGroup_id());
				intent.putExtra("work_status", myBean.getWork_status());
				intent.putExtra("entry_num", myBean.getEntry_num());
				startActivity(intent);
			}
		});
		initData();//从网络请求数据
		// Mode BOTH allows pulls at top and bottom, but the listener only logs, so neither pull
		// sends a request.
		gListView.setOnRefreshListener(listener); //设置刷新监听
		
	}
	
	/**
	 * Requests page 1 with 20 rows, using the session from the stored user entity, and the reply
	 * arrives in onSuccess under REQUEST_TABGROUP_LIST. It runs at creation, on a DiBuBtnClicked
	 * event and after a successful code 3 reply.
	 */
	private void initData( ) {

		gson = new Gson();
		UserEntity ub = SharePrenceUtil.getUserEntity(context);
		setBodyParams(new String[]{"session","currentPage","pageSize"},new String[]{ub.getSession(),"1","20"});
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				 new String[]{"method"}, new String[]{"ranger.tourGroup.index"},
				REQUEST_TABGROUP_LIST, true, true);	
	
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.i("TAGtag", "Resume");
		NortarexStatistics.onEvent(context, "orderlist_veiw");
	}

	/**
	 * Both callbacks only write a log line; neither sends a request nor ends the refresh
	 * indicator.
	 */
	private  PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			Log.i("onPullDownToRefresh", "onPullDownToRefresh");
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			Log.i("onPullDownToRefresh", "onPullUpToRefresh");
		}
	};
	
	
	@Override
	protected void onSuccess(JSONObject result, int where,boolean isCached) {
		switch (where) {
		case REQUEST_TABGROUP_LIST: {
			// Ends the indicator before parsing, so it is cleared even when the reply holds no
			// rows.
			gListView.onRefreshComplete();
			ShOrder myBean = gson.fromJson(result.toString(), ShOrder.class);
			// A missing or empty list leaves the adapter's old rows in place. Otherwise, for
			// example, 20 rows with 3 in status 0 and 2 in status 1 add 5 to count, and the title
			// shows (5).
			if(myBean.getList()!=null&&myBean.getList().size()>0){
				groupAdapter.setDatas(myBean.getList());
				for (int j = 0; j < myBean.getList().size(); j++) {
					if(myBean.getList().get(j).getWork_status().equals("0")||myBean.getList().get(j).getWork_status().equals("1"))
						{
						count++;
						}
				}
			}
			title_num.setText("("+count+")");
			try {
				// pageCount decides whether to chain. With pageCount 1, count is reset to 0 after
				// being shown, so the next load counts from 0 again. With more pages, page 2 is
				// requested under code 4 and currentPage becomes 2.
				int con = result.getJSONObject("page").getInt("pageCount");
				if(con>1){ 
					gson = new Gson();
					UserEntity ub = SharePrenceUtil.getUserEntity(context);
					setBodyParams(new String[]{"session","currentPage","pageSize"},new String[]{ub.getSession(),"2","20"});
					Log.i("currentPagecurrentPage", "currentPage:"+result.getJSONObject("page").getInt("currentPage"));
					sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
							 new String[]{"method"}, new String[]{"ranger.tourGroup.index"},
							REQUEST_TABGROUP_LIST_S, false, false);	
					currentPage = 2;
				}else{
					count = 0;
				}
				Log.i("conconcon", con+":con");
			} catch (JSONException e) {
				e.printStackTrace();
			}							
		}
			break;//请求工单列表
		case CHANGE_SERVER_STATUS: {
			// Reply to a start or end request; only status is checked, and "1" counts as success.
			ChangeSeverStatus change = gson.fromJson(result.toString(), ChangeSeverStatus.class);
			Log.i("changechange", "change:"+change+"//change.status:"+change.status);
			// This fragment is itself registered on EventBus, so the posted message also reaches
			// its onEventMainThread, which reloads the list.
			if(change.status.equals("1")){
				ToastUtil.show(getActivity(), "更改成功,已刷新列表");
				EventBus.getDefault().post(new EventBusMsg("DiBuBtnClicked"));
			}else{
				ToastUtil.show(getActivity(), "更改失败,稍后请重试");
			}
		}
		break;//更改服务状态
		// Reads the same reply shape as a status change, but reloads directly through initData and
		// posts a message text that onEventMainThread does not act on.
		case 3: {
			ChangeSeverStatus changeEND = gson.fromJson(result.toString(), ChangeSeverStatus.class);
			Log.i("changechange", "change:"+changeEND+"//change.status:"+changeEND.status);
			if(changeEND.status.equals("1")){
				ToastUtil.show(getActivity(), "更改成功,已刷新列表");
				initData();
				EventBus.getDefault().post(new EventBusMsg("com.nortarex.travel.activity.company"));
			}else{
				ToastUtil.show(getActivity(), "更改失败,稍后请重试");
			}
		}
		break;
		// Later pages are appended rather than replacing rows, and their status 0 and 1 orders add
		// to the running count, so page 1 with 5 and page 2 with 4 shows (9).
		case REQUEST_TABGROUP_LIST_S:{
			ShOrder myBeans = gson.fromJson(result.toString(), ShOrder.class);
			if(myBeans.getList()!=null&&myBeans.getList().size()>0){
				groupAdapter.addDatas(myBeans.getList());
				for (int j = 0; j < myBeans.getList().size(); j++) {
					if(myBeans.getList().get(j).getWork_status().equals("0")||myBeans.getList().get(j).getWork_status().equals("1"))
					{
						count++;
					}
				}
			}
			title_num.setText("("+count+")");
			try {
				// Example with pageCount 3: when page 2 arrives, currentPage 2 differs from 3, so
				// page 3 is requested and currentPage becomes 3. When page 3 arrives, the values
				// are equal, count is reset and the chain stops.
				int con = result.getJSONObject("page").getInt("pageCount");
				if(currentPage==con){
					count = 0;
					return;
				}else{
					currentPage = currentPage+1;
					gson = new Gson();
					UserEntity ub = SharePrenceUtil.getUserEntity(context);
					setBodyParams(new String[]{"session","currentPage","pageSize"},new String[]{ub.getSession(),""+currentPage,"20"});
					sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
							 new String[]{"method"}, new String[]{"ranger.tourGroup.index"},
							REQUEST_TABGROUP_LIST_S, false, false);	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
		break;
		}
	}

	/**
	 * Gson target for status change replies, where only status is read.
	 */
	class ChangeSeverStatus implements Serializable{
		private String status;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
		
		
	}
	/**
	 * Every request code fails the same way: the indicator stops and the failure text is shown as
	 * a toast. No further page is requested and count is not reset.
	 */
	@Override
	protected void onFailure(String result, int where) {
		gListView.onRefreshComplete();
		ToastUtil.show(context, result);
	}

	/**
	 * Inflates the layout once and keeps it; a later call detaches the cached view from its old
	 * parent first, since a view can have only one parent.
	 */
	@Override
	protected View createView(LayoutInflater inflater) {
		if (sh_group_view != null) {
			ViewGroup parent = (ViewGroup) sh_group_view.getParent();
			if (parent != null) {
				parent.removeView(sh_group_view);
			}
		} else {
				sh_group_view = inflater.inflate(R.layout.sh_fragment_group,
						null);
		}
		return sh_group_view;
	}

	
	
	/**
	 * Row views are bound from these annotations by ViewUtils.inject and kept in the row's tag, so
	 * a recycled row skips the lookups.
	 */
	class ViewHolder {
		@ViewInject(R.id.work_status)
		TextView work_status;
		@ViewInject(R.id.product_name)
		TextView product_name;
		@ViewInject(R.id.entry_num)
		TextView entry_num;
		@ViewInject(R.id.work_sn)
		TextView work_sn;
		@ViewInject(R.id.start_time)
		TextView start_time;
		@ViewInject(R.id.start_end)
		ImageView start_end;
	}

	
	/**
	 * Keeps its own list: setDatas clears and refills it and addDatas appends to it, and both
	 * notify the list to redraw.
	 */
	class ShGroupAdapter extends BaseAdapter {
		private Context context;
		private List<ShOrder.ShOrderBean> groupdatas = new ArrayList<ShOrder.ShOrderBean>();
		public ShGroupAdapter(Context context) {
			this.context = context;
		}
		
		public List<ShOrder.ShOrderBean> getGroupdatas() {
			return groupdatas;
		}

		public void setGroupdatas(List<ShOrder.ShOrderBean> groupdatas) {
			this.groupdatas = groupdatas;
		}

		/**
		 * A null argument is ignored and the current rows stay.
		 */
		public void setDatas(List<ShOrder.ShOrderBean> glist) {
			if (glist != null) {
				groupdatas.clear();
				groupdatas.addAll(glist);
				notifyDataSetChanged();
			}
		}
		
		/**
		 * No null check here; onSuccess calls it only with a non-null, non-empty list.
		 */
		public void addDatas(List<ShOrder.ShOrderBean> glist) {
				groupdatas.addAll(glist);
				notifyDataSetChanged();
		}
		

		@Override
		public int getCount() {
			return groupdatas == null ? 0 : groupdatas.size();
		}

		@Override
		public ShOrder.ShOrderBean getItem(int position) {

			return groupdatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.i("positionposition", "position::"+position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.sh_list_item_group,
						null);
				holder = new ViewHolder();
				ViewUtils.inject(holder,convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ShOrder.ShOrderBean myBean = groupdatas.get(position);
			holder.work_sn.setText("工单编号："+myBean.getWork_sn());
			final String workId = myBean.getWork_id();
			final String workStatus = myBean.getWork_status();

			// Status 0 shows the start button, whose confirmed dialog sends changeSeverStatus with
			// status 1, and status 1 shows the end button, which sends status 2. Statuses 2 and 3
			// hide the button with INVISIBLE, so the row keeps its space. Any other value leaves a
			// recycled row's earlier status text and button unchanged.
			if(workStatus.equals("0")){
				NortarexStatistics.onEvent(context, "orderlist_startservice_click");
				holder.work_status.setText("待服务");	
				holder.start_end.setBackgroundResource(R.drawable.service_start);
				holder.start_end.setVisibility(View.VISIBLE);
				holder.start_end.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CustomDialog dialog = new CustomDialog(getActivity());
						dialog.setModel(2);
						dialog.setMessage("确认开始当前工单服务吗？");
						dialog.setCanceledOnTouchOutside(true);
						dialog.setLeftBtnListener("取消",null);
						dialog.setRightBtnListener("确定", new CustomDialog.DialogListener() {
							@Override
							public void doClickButton(Button btn, CustomDialog dialog) {
								// Sets the body parameters and sends under CHANGE_SERVER_STATUS;
								// workId is captured final, so the dialog sends the id of the row
								// that was bound when the click listener was made.
								gson = new Gson();
								UserEntity ub = SharePrenceUtil.getUserEntity(context);
								setBodyParams(new String[]{"session","work_id","status"}
								,new String[]{ub.getSession(),workId,"1"});//开始1
								sendConnection(HttpRequest.HttpMethod.POST,
										Constant.BASE_URL,
										new String[]{"method"},new String[]{"ranger.tourGroup.changeSeverStatus"}
								, CHANGE_SERVER_STATUS, true, true);
							}
						});
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});
						dialog.show();
					}
				});
			}else if(workStatus.equals("1")){
				NortarexStatistics.onEvent(context, "orderlist_endservice_click");
				Log.i("workStatus", "workStatus:"+workStatus+"_position"+position);
				holder.work_status.setText("服务中");
				holder.start_end.setBackgroundResource(R.drawable.service_end);
				holder.start_end.setVisibility(View.VISIBLE);
					holder.start_end.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							CustomDialog dialog = new CustomDialog(getActivity());
							dialog.setModel(2);
							dialog.setMessage("工单结束后将不能再添加收退款内容，确认结束当前工单吗？");
							dialog.setCanceledOnTouchOutside(true);
							dialog.setLeftBtnListener("取消",null);
							dialog.setRightBtnListener("确定", new CustomDialog.DialogListener() {
								@Override
								public void doClickButton(Button btn, CustomDialog dialog) {
									// Same request as the start button, but with status 2.
									gson = new Gson();
									UserEntity ub = SharePrenceUtil.getUserEntity(context);
									setBodyParams(new String[]{"session","work_id","status"},new String[]{ub.getSession(),workId,"2"});//结束
									sendConnection(HttpRequest.HttpMethod.POST,
											Constant.BASE_URL,
											new String[]{"method"},new String[]{"ranger.tourGroup.changeSeverStatus"}
									, CHANGE_SERVER_STATUS, true, true);
								}
							});
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
								}
							});
							dialog.show();
						}
					});

			}else if(workStatus.equals("2")){
				Log.i("workStatus", "workStatus:"+workStatus+"_position"+position);
				holder.work_status.setText("服务结束");
				holder.start_end.setVisibility(View.INVISIBLE);
			}else if(workStatus.equals("3")){
				Log.i("workStatus", "workStatus:"+workStatus+"_position"+position);
				holder.work_status.setText("服务取消");
				holder.start_end.setVisibility(View.INVISIBLE);
			}
			// Start time, product name and entry count are set for every status.
			String startTime = myBean.getStart_time();
			holder.start_time.setText(startTime);
			holder.product_name.setText("商品名称："+myBean.getProduct_name());
			holder.entry_num.setText("参与人数："+myBean.getEntry_num()+"人");
			
			return convertView;
		}
		

	}
	
	//监听事件
		public void onEventMainThread(EventBusMsg event) {
			// EventBus calls this on the main thread for each EventBusMsg posted while the
			// fragment is registered. Only the DiBuBtnClicked text reloads page 1, including the
			// one this fragment posts after a successful status change.
			if(event.getMsg().equals("DiBuBtnClicked")){
			Log.i("DiBuBtnClicked", event.getMsg());
			initData();
		}
		}
   
	@Override
		public void onDestroy() {
			super.onDestroy();
			// Ends the registration made in onCreate, so the bus stops delivering events to the
			// destroyed fragment.
			EventBus.getDefault().unregister(this);
		}
	
}
