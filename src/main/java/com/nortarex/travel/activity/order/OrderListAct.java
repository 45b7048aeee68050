/*
 * Lists the signed-in user's orders page by page in a pull-to-refresh list, and lets each row open
 * the order, start an evaluation or cancel the order. Every server call goes through reFreshMethod
 * or cancelRequest, which post to the base URL with a request code. onSuccess switches on that
 * code to replace the list (1), append a page (2) or mark one order cancelled (201). The list
 * field is shared between onSuccess and the adapter, whose getView reads rows from it directly.
 * Page 1 is fetched again on each resume and whenever a pay-result broadcast arrives.
 */
package com.nortarex.travel.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.EvalActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.entity.user.OrderInfoEntity;
import com.nortarex.travel.entity.user.OrderList;
import com.nortarex.travel.util.ArrayListAdapter;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.EmpDataTask;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderListAct extends NetWorkActivity {

	private OrderListAdapter adapter;
	/**
	 * Item count of the last load: taken from the page info on a full load, but from the reply's
	 * top-level "total" field when a page is appended.
	 */
	private int total;
	/**
	 * Action codes for clickOrderListViewSubItem; GOTO_DETAIL and GOTO_ACTION both open the same
	 * detail screen.
	 */
	private static final int GOTO_DETAIL = 0;
	private static final int GOTO_ACTION = 1;
	private static final int CANCEL_ORDER = 2;
	/**
	 * Request code for cancel calls, kept apart from 1 and 2 so onSuccess can tell a cancel reply
	 * from a list page.
	 */
	private static final int REQUEST_CANCEL_ORDER = 201;
	@ViewInject(R.id.likes_lv)
	private PullToRefreshListView listViewRefresh;

	@ViewInject(R.id.no_tip)
	private View tag;

	@ViewInject(R.id.like_tip)
	private TextView tagText;

	private Gson gson;

	/**
	 * Current page as reported by the server; onPullUpToRefresh compares it with pageCount to
	 * decide whether another page exists.
	 */
	private int pageNo = 1;

	private int pageCount = 1;

	/**
	 * Request codes that onSuccess handles as case 1 (replace the whole list) and case 2 (append a
	 * page).
	 */
	private static final int REFERSH_START = 1;

	private static final int REFERSH_ADD = 2;

	private static final int PAGE_SIZE = 10;

	private ArrayList<OrderInfoEntity> list;

	private BroadcastReceiver refreshReveiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
		setText(true, "我的订单");
		setLeftIC(true, R.drawable.back_button);
		setRigthIC(true, R.drawable.v_service);
		// Reloads the first page each time a broadcast with this action is received; the receiver
		// is unregistered in onDestroy.
		refreshReveiver = new RefreshUserInfoReveiver();
		context.registerReceiver(refreshReveiver, new IntentFilter(
				"com.nortarex.travel.pay.result"));
		NortarexStatistics.onEvent(context, "myorder_view");
	}

	@Override
	protected void onResume() {
		// Fetches page 1 as a full reload (code 1) without a dialog on every resume, so the list
		// starts over at page 1 after returning from the detail or evaluation screens.
		reFreshMethod(1, 1, false, false);
		super.onResume();
	}

	/**
	 * Posts the order index method with the stored session, the page number, the fixed page size
	 * of 10 and "all" fields; the what code chooses which onSuccess branch handles the reply.
	 */
	private void reFreshMethod(int pageNo, int what, boolean isShowDialog,
			boolean isFlush) {
		this.setBodyParams(new String[] { "session", "currentPage",
				"pageSize", "fields" }, new String[] {
				SharePrenceUtil.getUserEntity(this).getSession(),
				String.valueOf(pageNo), String.valueOf(PAGE_SIZE), "all" });
		this.sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.order.index" }, what, isShowDialog,
				isFlush);
	}

	@OnClick({ R.id.about_left_rl })
	public void doBack(View view) {
		finish();
		NortarexStatistics.onEvent(context, "myorder_back_click");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReveiver);
	}

	private class RefreshUserInfoReveiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			reFreshMethod(1, 1, false, false);

		}

	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean isdata) {
		switch (where) {
		// Finds the order whose id the server echoes back and marks it cancelled locally instead
		// of reloading; only the first match changes, and an empty id or empty list leaves
		// everything as is.
		case REQUEST_CANCEL_ORDER:
			if (result != null) {
				String orderID = result.optString("order_id");
				if (!CommonUtils.isEmpty(orderID) && list != null
						&& list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getOrder_id().equals(orderID)) {
							list.get(i).setStatus("cancel");
							list.get(i).setStatus_name("已取消");
							adapter.setList(list);
							break;
						}
					}
				}
			}
			break;
		case 1:
			// Full load: the held list is replaced by the server's page and the paging state is
			// reset from its page info.
			list.clear();
			OrderList orderList = gson.fromJson(result.toString(),
					OrderList.class);
			list = (ArrayList<OrderInfoEntity>) orderList.getList();
			this.total = orderList.getPage().getItemCount();
			this.pageNo = orderList.getPage().getCurrentPage();
			this.pageCount = orderList.getPage().getPageCount();
			// A zero item count hides the list and shows the empty tip; a later non-empty load
			// shows the list again and hides the tip.
			if (total == 0) {
				listViewRefresh.setVisibility(View.GONE);
				tag.setVisibility(View.VISIBLE);
				tagText.setText("暂时没有数据哦...");
			} else {
				listViewRefresh.setVisibility(View.VISIBLE);
				tag.setVisibility(View.GONE);
			}
			adapter.setList(list);
			listViewRefresh.onRefreshComplete();
			break;
		case 2:
			OrderList oList = gson.fromJson(result.toString(), OrderList.class);
			ArrayList<OrderInfoEntity> newList = (ArrayList<OrderInfoEntity>) oList
					.getList();
			// Only when every fetched entry is already held (as judged by equals) are those
			// entries removed first, so a repeated page is moved to the end instead of appearing
			// twice; a partial overlap is appended as is.
			if (list.containsAll(newList)) {
				list.removeAll(newList);
			}
			list.addAll(newList);
			this.total = result.optInt("total");
			this.pageNo = oList.getPage().getCurrentPage();
			this.pageCount = oList.getPage().getPageCount();
			adapter.setList(list);
			listViewRefresh.onRefreshComplete();
			break;
		}

	}

	@Override
	protected void onFailure(String result, int where) {
		// Shows the server's message and ends the refresh state for any failed request, including
		// a cancel.
		ToastUtil.show(this, result);
		listViewRefresh.onRefreshComplete();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setupData() {
		gson = new Gson();
		list = new ArrayList<OrderInfoEntity>();
		listViewRefresh.setPullToRefreshOverScrollEnabled(false);
		listViewRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		listViewRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						reFreshMethod(1, REFERSH_START, false, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With pageNo 3 and pageCount 3 no request is sent and EmpDataTask runs on
						// the list instead; with pageNo 2 of 3, page 3 is requested and appended
						// through code 2.
						if (pageNo >= pageCount) {
							Toast.makeText(mContext, "已经到底了哦", Toast.LENGTH_SHORT)
									.show();
							new EmpDataTask(listViewRefresh).execute();
						} else {
							reFreshMethod(pageNo + 1, REFERSH_ADD, false, false);
						}
					}
				});
		LoadingLayoutProxy layoutProxy = (LoadingLayoutProxy) listViewRefresh
				.getLoadingLayoutProxy();
		layoutProxy.setRefreshTextColor(Color.BLACK);
		adapter = new OrderListAdapter(this);
		listViewRefresh.setAdapter(adapter);
		reFreshMethod(1, REFERSH_START, true, false);
	}

	private class OrderListAdapter extends ArrayListAdapter<OrderInfoEntity> {

		public OrderListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertview, ViewGroup vg) {
			// Reads the row from the activity's list rather than from what was passed to setList,
			// so position must stay within the activity's list.
			final OrderInfoEntity entity = OrderListAct.this.list.get(position);
			ViewHold hv;
			if (convertview == null) {
				convertview = LayoutInflater.from(mContext).inflate(
						R.layout.order_list_item, null);
				hv = new ViewHold();
				ViewUtils.inject(hv, convertview);
				convertview.setTag(hv);
			} else {
				hv = (ViewHold) convertview.getTag();
			}
			// Set on every bind, not only on inflation, so a recycled view opens the order it now
			// shows.
			convertview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickOrderListViewSubItem(entity, GOTO_DETAIL);
				}
			});
			if (entity != null) {
				hv.setEntity(entity);
				hv.refreshView();
			}
			return convertview;
		}

		/**
		 * Holds the injected views of one row and the entity bound to it; setEntity must come
		 * before refreshView, which does nothing without an entity.
		 */
		private class ViewHold {

			@ViewInject(R.id.unread_image)
			private ImageView mBoxImageView;

			@ViewInject(R.id.order_no)
			private TextView no;

			@ViewInject(R.id.order_status)
			private TextView status;

			@ViewInject(R.id.order_name)
			private TextView name;

			@ViewInject(R.id.order_depart_tm)
			private TextView departTm;

			@ViewInject(R.id.order_amount)
			private TextView amount;

			@ViewInject(R.id.order_action)
			private TextView action;

			@ViewInject(R.id.order_cancel)
			private TextView cancelOrder;

			@ViewInject(R.id.state_layout)
			private View ls;

			private OrderInfoEntity mEntity;

			public ViewHold() {
				super();
			}

			public void setEntity(OrderInfoEntity entity) {
				this.mEntity = entity;
			}

			@SuppressWarnings("unused")
			public OrderInfoEntity getEntity() {
				return mEntity;
			}

			public void refreshView() {
				if (mEntity != null) {
					final int redColor = Color.rgb(255, 72, 97);
					final int darkColor = Color.rgb(90, 94, 96);
					final int whiteColor = Color.rgb(255, 255, 255);
					ls.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickOrderListViewSubItem(mEntity, GOTO_DETAIL);
						}
					});
					action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickOrderListViewSubItem(mEntity, GOTO_ACTION);
						}
					});
					cancelOrder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Branches on the tag set in refreshView: "commentaction" opens
							// EvalActivity for this order, and any other tag asks to cancel it.
							if ("commentaction".equals(v.getTag())) {
								Intent intent = new Intent(mContext,
										EvalActivity.class);
								intent.putExtra("resource",
										"com.nortarex.travel.activity.order.OrderListAct");
								intent.putExtra("productId",
										mEntity.getProduct_id());
								intent.putExtra("orderId", mEntity.getOrder_id());
								intent.putExtra("productName",
										mEntity.getProduct_name());
								startActivity(intent);
								NortarexStatistics.onEvent(OrderListAct.this,
										"myorder_evaluate_click");
							} else {
								clickOrderListViewSubItem(mEntity, CANCEL_ORDER);
							}
						}
					});
					// Every text, visibility and the cancel button's tag are reset on each bind,
					// because recycled rows still carry the previous order's state.
					no.setText(mEntity.getOrder_id());
					status.setText(mEntity.getStatus_name());
					status.setTextColor(darkColor);
					name.setText(mEntity.getProduct_name());
					departTm.setText(mEntity.getTrip_start());
					amount.setText("￥" + mEntity.getGrand_total());
					action.setText(mEntity.getNext_button_name());
					action.setVisibility(View.GONE);
					cancelOrder.setVisibility(View.GONE);
					cancelOrder.setTag("");
					cancelOrder.setText("取消订单");
					if (mEntity.getUnread_push_msg_num() > 0) {
						mBoxImageView.setVisibility(View.VISIBLE);
					} else {
						mBoxImageView.setVisibility(View.GONE);
					}
					// A commentable order turns the cancel button into an evaluate button, tagged
					// for its click listener. The switch below runs afterwards, so a status of 1
					// makes the action button visible again.
					if (mEntity.getComment_action() == 1) {
						action.setVisibility(View.INVISIBLE);
						cancelOrder.setVisibility(View.VISIBLE);
						cancelOrder.setTag("commentaction");
						cancelOrder.setText("立即评价");
					}
					// Status 1 gets red text, a visible payment-styled action button and the
					// cancel button; status 5 is red; status 2 and status 8 leave the dark color
					// already set.
					switch (mEntity.getStatusId()) {
					case 1:// <!-- 待支付 -->
						status.setTextColor(redColor);
						action.setVisibility(View.VISIBLE);
						cancelOrder.setVisibility(View.VISIBLE);
						action.setBackgroundResource(R.drawable.order_state_waitingpay_shape);
						action.setTextColor(whiteColor);
						break;
					case 2:
						status.setTextColor(darkColor);
						break;
					case 5:
						status.setTextColor(redColor);
						break;
					case 8:
						if (!mEntity.isCommented()) {
							status.setTextColor(darkColor);
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Routes a row action: cancel shows a confirm dialog whose 确定 button calls cancelRequest,
	 * while detail and action both open OrderDetailNewActivity. The price detail flag is false
	 * only for status 1; for example, status 2 passes true.
	 */
	public void clickOrderListViewSubItem(final OrderInfoEntity entity,
			int action) {
		switch (action) {
		case CANCEL_ORDER:
			dialog.setModel(2);
			dialog.setRightBtnListener("取消", null);
			dialog.setLeftBtnListener("确定", new CustomDialog.DialogListener() {
				@Override
				public void doClickButton(Button btn, CustomDialog dialog) {
					cancelRequest(entity);
				}
			});
			dialog.setMessage("您确定取消该订单？");
			dialog.show();
			break;
		case GOTO_DETAIL:
		case GOTO_ACTION:
			Intent intent = new Intent(this, OrderDetailNewActivity.class);
			intent.putExtra("order_id", entity.getOrder_id());
			intent.putExtra("product_id", entity.getProduct_id());
			intent.putExtra("unread_service_num",
					entity.getUnread_push_msg_num());
			intent.putExtra("is_form_list_page", true);
			intent.putExtra("is_show_price_detail",
					entity.getStatusId() == 1 ? false : true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@OnClick({ R.id.about_right_rl, R.id.title_iv_rigth })
	public void onCall(View view) {
		CommonUtils.callNumber(this);
	}

	// 取消 request
	private void cancelRequest(OrderInfoEntity entity) {
		// Sends the order id with the session under code 201 with a dialog; the reply is applied
		// in onSuccess, which expects the same order_id back in the result.
		setBodyParams(new String[] { "session", "order_id" }, new String[] {
				SharePrenceUtil.getUserEntity(this).getSession(),
				entity.getOrder_id() });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.order.cancelOrder" },
				REQUEST_CANCEL_ORDER, true, false);
	}
}
