/*
 * Lists the signed-in user's saved products in a pull-to-refresh list, paging through the
 * favorites endpoint with model "product". onCreate sets up the adapter and listeners, then
 * requests page 1. Each reply updates the current and last page numbers before its entries replace
 * the list (first page) or are appended (later pages). The fragment is its own item-click listener
 * and opens DetailActivity for the tapped product.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.adapter.mProductAdapter;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.ProductLink;
import com.nortarex.travel.entity.user.Page;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.entity.user.mProductList;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 我收藏的产品列表
 * 
 */
public class MyProductFragment extends NetWorkFragment implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.myProductList)
	private PullToRefreshListView pullListView;
	@ViewInject(R.id.no_data)
	private  View noDataLayout;
	@ViewInject(R.id.like_tip)
	private TextView noDataText;
	
	private Gson gson ;
	private mProductAdapter adapter ;

	/**
	 * Taken from the Page of the latest reply; onRefresh requests pageNo + 1 only while pageNo is
	 * below maxPageNo.
	 */
	private int pageNo;
	private int maxPageNo;
	/**
	 * The request code comes back as where and picks replace or append in onSuccess, and whether
	 * onFailure ends the pull.
	 */
	private final int REQUEST_MAIN = 1;
	private final int REQUEST_ADD = 2;
	
	@Override
	protected void onSuccess(JSONObject result, int where, boolean isCacheData) {
		// The reply is mapped onto mProductList as a whole. Page numbers are overwritten before
		// the switch, so cached and fresh replies both move the paging position.
		mProductList productList = gson.fromJson(result.toString(), mProductList.class);
		Page page = productList.getPage();
		pageNo = page.getCurrentPage();
		maxPageNo = page.getPageCount();
		
		switch (where) {
		case REQUEST_MAIN:
			adapter.setDatas(productList.getList());
			// The empty state appears only after a first-page load that returns nothing. Later
			// empty pages leave it hidden.
			if(adapter.getCount() == 0){
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("您还没有添加产品哦！");
			}
			else{
				noDataLayout.setVisibility(View.GONE);
			}
			break;
		case REQUEST_ADD:
			adapter.addDatas(productList.getList());
			// The pull that triggered this page is ended only once its data has been appended.
			pullListView.onRefreshComplete();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(context, result);
		// The first-page load shows a dialog rather than the pull indicator, so only REQUEST_ADD
		// needs onRefreshComplete here.
		if (where == REQUEST_ADD)
			pullListView.onRefreshComplete();
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_myproduct_list, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		adapter = new mProductAdapter(context);
		pullListView.setAdapter(adapter);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with pageNo 1 and maxPageNo 1, no request is sent; the toast appears
				// and GetDataTask stops the spinner after about 200 ms.
				if (pageNo < maxPageNo)
					requestProductList(String.valueOf(pageNo + 1),
							LIMIT_LIST_REQUEST + "", REQUEST_ADD, false, false);
				else {
					Toast.makeText(context, "亲，已经到底了哦！", Toast.LENGTH_SHORT)
							.show();
					GetDataTask task = new GetDataTask();
					task.execute();
				}
			}
		});
		pullListView.setOnItemClickListener(this);
		// Page 1 of size 10, shown with a dialog and cache-first. A pull then continues from
		// whatever page this reply reports.
		requestProductList("1", 10 + "", REQUEST_MAIN, true,true);
		NortarexStatistics.onEvent(context, "mylike_traveldetails_view");
	}
	
	private final int LIMIT_LIST_REQUEST = 10;

	private void requestProductList(String start, String limit, int what,
			boolean isShowDialog, boolean isShowCacheFirst) {
		UserEntity entity = SharePrenceUtil.getUserEntity(context);
		String key[] = new String[] { "currentPage", "pageSize","fav_type","model","session" };
		// Positional pairing with key; model is "product" here, while the play-method list sends
		// "play" for the same method name.
		String value[] = new String[] { start, limit,"1","product",entity.getSession() };
		setBodyParams(key, value);
		sendConnection(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				Constant.BASE_URL, new String[] { "method" },
				new String[] { "ranger.userFavorites.index" }, what, isShowDialog, isShowCacheFirst);
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Ends the refresh on the main thread, because the end-of-list branch has no reply to
			// do it.
			pullListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read through the parent's adapter and cast to ProductLink. A null item is
		// ignored; otherwise its id is passed to DetailActivity as "id".
		ProductLink bean = (ProductLink) parent.getAdapter().getItem(position);
		if (bean != null) {
			Intent intent = new Intent(context, DetailActivity.class);
			intent.putExtra("id", bean.getId());
			startActivity(intent);
		}
	}

}
