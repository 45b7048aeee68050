/*
 * Lists the collection records of one tour group and routes the user to add, view or auto-create a
 * record. initData posts "ranger.collectionRefund.index" with the session, page "0", size "20",
 * the "group_id" extra and type "0". Results reach onSuccess under request code 1, and a non-null
 * list is handed to the adapter. A null list sends the user on according to the "mark" and
 * "work_status" extras: a toast and close for status "2" or "3", otherwise straight to
 * NewCollectionActivity. The add button's visibility is driven by the same extras in onResume and
 * by EventBus messages, and every navigation path except the toast case finishes this screen.
 */
package com.nortarex.travel.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.company.adapter.CollectionRefund;
import com.nortarex.travel.activity.company.adapter.CollectionRefundAdapter;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import de.greenrobot.event.EventBus;

import java.util.Timer;

import org.json.JSONObject;

public class CollectionActivity extends NetWorkActivity {
	@ViewInject(R.id.collection_back)
	private LinearLayout collection_back;
	@ViewInject(R.id.collection_lv)
	private ListView collection_lv;
	@ViewInject(R.id.collection_new_add)
	private LinearLayout collection_new_add;
	private CollectionRefundAdapter collectionAdapter;
	private CollectionRefund collectionRefund;
	private Gson gson;
	/**
	 * Request code matched in onSuccess. The index request is the only one this activity sends.
	 */
	private final static int REQUEST_COLLECTION_LIST = 1;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cw_collection);
		collectionAdapter = new CollectionRefundAdapter(CollectionActivity.this);
		collection_lv.setAdapter(collectionAdapter);
		// Registers for EventBusMsg posts, which arrive in onEventMainThread. onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		initData();
	}
	

	@Override
	protected void onSuccess(JSONObject result, int where, boolean isFormCache) {
		switch (where) {
		case REQUEST_COLLECTION_LIST:

			Log.i("COLLECT", result.toString());
			// Kept in a field because onItemClick reads its list by position, in step with the
			// data given to the adapter.
			collectionRefund = gson.fromJson(result.toString(),
					CollectionRefund.class);
			if (collectionRefund.getList() != null) {
				collectionAdapter.setDatas(collectionRefund.getList());
			} else {
				Log.i("true==false", getIntent().getExtras().get("mark")
						.toString());
				// The intent must carry a "mark" extra. Values other than "yes" or "del" leave an
				// empty list on screen with no redirect.
				if (getIntent().getExtras().get("mark").equals("yes")
						|| getIntent().getExtras().get("mark").equals("del")) {

					// Status "2" or "3" closes the screen with a "no collection records for this
					// work order" toast, because no new record is allowed then.
					if (getIntent().getExtras().getString("work_status")
							.equals("2")
							|| getIntent().getExtras().getString("work_status")
									.equals("3") ) {
						ToastUtil.show(mContext, "当前工单无收款记录");
						finish();
					}

					// Only open a new collection when the work order is neither finished nor cancelled
					if (!getIntent().getExtras().getString("work_status")
							.equals("2") && !getIntent().getExtras().getString("work_status")
							.equals("3")) {
						// For any other status an empty list jumps straight to the new-collection
						// form. Finishing here means going back does not land on the empty list.
						Intent newCollectionIntent = new Intent(
								CollectionActivity.this,
								NewCollectionActivity.class);
						newCollectionIntent.putExtra("group_id", getIntent()
								.getExtras().get("group_id").toString());
						newCollectionIntent
								.putExtra("work_status",getIntent()
										.getExtras().getString("work_status"));
						startActivity(newCollectionIntent);
						finish();
					}
				}
			}

			break;

		}
	}

	@Override
	protected void onFailure(String msg, int where) {
		ToastUtil.show(CollectionActivity.this, msg);
	}

	private void initData() {

		gson = new Gson();
		UserEntity userBean = SharePrenceUtil.getUserEntity(context);
		// Requests page "0" with page size "20". No other page is requested in this activity.
		setBodyParams(new String[] { "session", "currentPage", "pageSize",
				"group_id", "type" }, new String[] { userBean.getSession(), "0",
				"20", getIntent().getExtras().get("group_id").toString(), "0" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.collectionRefund.index" },
				REQUEST_COLLECTION_LIST, true, false);
	}

	@OnClick({ R.id.collection_back, R.id.collection_new_add })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collection_back:
			finish();
			break;
		case R.id.collection_new_add:

			// Carries the group and status on to the form, then closes this list.
			Intent addIntent = new Intent(CollectionActivity.this,
					NewCollectionActivity.class);
			addIntent.putExtra("group_id", getIntent().getExtras().get("group_id")
					.toString());
			addIntent.putExtra("work_status",getIntent()
					.getExtras().getString("work_status"));
			startActivity(addIntent);
			finish();

			break;
		}
	}

	@OnItemClick(R.id.collection_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent single = new Intent(CollectionActivity.this,
				CollectionSingleActivity.class);
		Log.i("single_id", collectionRefund.getList().get(position).getId());
		// position indexes the same list the adapter was given, so the row's record id is what
		// CollectionSingleActivity fetches.
		single.putExtra("id", collectionRefund.getList().get(position).getId());
		single.putExtra("work_status",getIntent().getExtras().getString("work_status"));
		single.putExtra("group_id", getIntent().getExtras().getString("group_id"));
		startActivity(single);
		// Closing the list here pairs with CollectionSingleActivity reopening it with mark "del"
		// after a delete.
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches when the activity comes back from being stopped. The new rows arrive later
		// through onSuccess and setDatas, so this notify only redraws the current data.
		initData();
		collectionAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		Log.i("onResume() ", "==onResume() ==");
		super.onResume();
		// After a deletion adding is hidden (onCreate has already fetched the list).
		if (getIntent().getExtras().get("mark").equals("del")) {
			collection_new_add.setVisibility(View.GONE);
		}
		// Opened with mark "yes" for a status "2" or "3" work order, adding is hidden.
		if (getIntent().getExtras().get("mark").equals("yes")) {
			if (getIntent().getExtras().getString("work_status").equals("2")
					|| getIntent().getExtras().getString("work_status").equals("3")) {
				collection_new_add.setVisibility(View.GONE);
			}
		}

	};

	@Override
	protected void onDestroy() {
		 super.onDestroy();
		// Unregistering here pairs with the registration in onCreate. Without it EventBus would
		// keep a reference to the destroyed activity.
		EventBus.getDefault().unregister(this);
		 
	}

	/**
	 * Called on the main thread by EventBus. Only the exact message
	 * "com.nortarex.travel.activity.company" hides the add button; any other message is just shown as
	 * a toast.
	 */
	public void onEventMainThread(EventBusMsg event) {
		String msg = event.getMsg();
		Toast.makeText(CollectionActivity.this, msg, Toast.LENGTH_LONG).show();
		Log.i("company", "getmsg" + msg);
		if (msg.equals("com.nortarex.travel.activity.company")) {
			collection_new_add.setVisibility(View.GONE);
		}
	}
}
