/*
 * Shows the bill for the order whose id arrives as the oid intent extra. getBiiInfoByNet requests
 * it with a timestamp and an MD5 sign, and onSuccess parses the reply into a BillEntity. setData
 * fills two list views through TitleDescAdapter, and setItem builds the detail rows by hand from a
 * nested JSON array. When the order status is "4", a pay button opens CustomPayDialog. Its button
 * sends a payment request through LightHttpUtils, and the reply comes back to mHandler, which
 * writes the outcome into the dialog.
 */
package com.nortarex.travel.activity.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.connection.LightHttpUtils;
import com.nortarex.travel.customview.CustomPayDialog;
import com.nortarex.travel.entity.product.TitleValue;
import com.nortarex.travel.entity.user.BillEntity;
import com.nortarex.travel.util.MD5;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillAct extends NetWorkActivity {
	/**
	 * Request codes: BILL is routed through onSuccess, and PAY arrives as msg.what in mHandler.
	 */
	private final static int BILL = 10;
	private static final int PAY = 12;
	@ViewInject(R.id.summary_list)
	private ListView summaryListView;
	@ViewInject(R.id.total_bill_list)
	private ListView billListView;
	@ViewInject(R.id.bill_ll)
	private LinearLayout ll_bill;
	@ViewInject(R.id.tag_layout)
	private View tagLayout;
	@ViewInject(R.id.like_tip)
	private TextView tagText;
	@ViewInject(R.id.order_pay_btn)
	private Button payBtn;
	private BillEntity entity;
	
	@ViewInject(R.id.order_callme)
	private TextView callPhone;
	private CustomPayDialog payDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_act);
		setText(true, "账单信息");
		setLeftIC(true, R.drawable.back_button);
	}

	@Override
	protected void setupData() {

		payDialog = new CustomPayDialog(mContext);

		// Handles payment replies from LightHttpUtils. msg.obj holds the raw JSON text, and a
		// message code of 3 is shown as a network error.
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				String json = (String) msg.obj;
				switch (msg.what) {
				case PAY:
					try {
						JSONObject jsonObj = new JSONObject(json);
						String result = jsonObj.getString("ret");
						// A ret of "1" means the call was handled, and data.status then gives the
						// payment outcome: "1" paid, "2" in progress, anything else failed. Any
						// other ret shows the error text from LightHttpUtils.getErrorMsg.
						if ("1".equals(result)) {
							String status = jsonObj.getJSONObject("data").getString("status");
							if ("1".equals(status)) {
								payDialog.setMessage("付款已成功!");
								payBtn.setVisibility(View.GONE);
								// Sets a global flag to show that an order's state has changed.
								Constant.needUpdateOrderStaue = true;
							} else if ("2".equals(status)) {
								payDialog.setMessage("正在付款中,请稍后再试!");
							} else {
								payDialog.setMessage("付款失败,请稍后再试!");
							}
							payDialog.holdDismiss();
						} else {
							payDialog.setMessage(LightHttpUtils.getErrorMsg(json,mContext));
							payDialog.holdDismiss();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					payDialog.setMessage("网络连接错误，请稍后重试");
					payDialog.holdDismiss();
					break;

				default:
					break;
				}
			}
		};
		getBiiInfoByNet();


	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The summary and total_bill lists must be non-null, because TitleDescAdapter.setDatas calls
	 * addAll on them.
	 */
	private void setData() {
		TitleDescAdapter sumAdapter = new TitleDescAdapter(mContext);
		sumAdapter.setDatas(entity.getSummary());
		summaryListView.setAdapter(sumAdapter);
		TitleDescAdapter billAdapter = new TitleDescAdapter(mContext);
		billAdapter.setDatas(entity.getTotal_bill());
		billListView.setAdapter(billAdapter);
		setItem();
	}

	private void setItem() {
		// Without bill_detail, nothing is rebuilt and the pay button and tag layout keep their
		// current state.
		if (entity.getBill_detail() != null) {
			// Clears earlier rows so that running this again does not duplicate them.
			ll_bill.removeAllViews();
			String orderStatue = entity.getOrder_stauts();
			// This local shadows the callPhone field, which is why the text below is set through
			// this.callPhone.
			final String callPhone = entity.getTel();
			final String orderId = entity.getOrder_id();
			if ("4".equals(orderStatue)) {
				payBtn.setVisibility(View.VISIBLE);
				payBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						payDialog.setBtnListener(new CustomPayDialog.PayDialogListener() {

							@Override
							public void doPayButton(Button btn, CustomPayDialog dialog) {
								// Sign example: at time 1000 the request carries t=1000 and
								// sign=MD5("payment1000").
								long time = System.currentTimeMillis();
								LightHttpUtils.getDataByNetGet(mHandler, Constant.PAY_URL, new String[] { "type", "uid",
										"order_id", "a", "t", "sign" },new String[] { "2", SharePrenceUtil.getUserEntity(mContext).getEntity_id(), orderId,
												"payment", time + "", MD5.getMD5("payment" + time) }, PAY);

							}
						});
						payDialog.show();
					}
				});
			} else {
				payBtn.setVisibility(View.GONE);
			}

			this.callPhone.setText("如需帮助请您致电来这游客服电话 " + callPhone + " 下单或者修改订单");

			try {
				// bill_detail is a JSON array of arrays of objects. An object without "title"
				// becomes a date header, and one with "title" becomes a key/value row.
				JSONArray array = new JSONArray(entity.getBill_detail());
				for (int i = 0; i < array.length(); i++) {
					JSONArray item = array.getJSONArray(i);
					for (int j = 0; j < item.length(); j++) {
						JSONObject object = item.getJSONObject(j);
						TextView date = new TextView(mContext);
						date.setPadding(0, 8, 0, 4);
						date.setTextSize(16);
						date.setTextColor(Color.parseColor("#009dd4"));
						TextView key = new TextView(mContext);
						key.setPadding(0, 4, 0, 4);
						key.setTextSize(16);
						key.setTextColor(Color.parseColor("#292929"));
						TextView value = new TextView(mContext);
						value.setPadding(0, 4, 0, 4);
						value.setTextSize(16);
						value.setTextColor(Color.parseColor("#808080"));
						ImageView iv_line = new ImageView(mContext);
						iv_line.setBackgroundColor(Color.parseColor("#b9c5d3"));
						// Divider one pixel high, inset 12 from the left.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  
								 LinearLayout.LayoutParams.MATCH_PARENT,1);
						params.leftMargin = 12;
						iv_line.setLayoutParams(params);
						if (!object.has("title")) {

							LinearLayout dateLayout = new LinearLayout(this);
							dateLayout.setOrientation(LinearLayout.VERTICAL);
							dateLayout.setPadding(0, 8, 0, 8);
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							dateLayout.setLayoutParams(param);
							String time = object.getString("desc");
							date.setText(time);
							// A blank date is not shown, but its divider is still added.
							if (!"".equals(time.trim())) {
								dateLayout.addView(date);
							}
							dateLayout.addView(iv_line);
							ll_bill.addView(dateLayout);
						} else {
							LinearLayout layout = new LinearLayout(mContext);
							// Weights 1 and 3 give the key a quarter of the row width and the
							// value three quarters.
							LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
							LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
							key.setLayoutParams(keyParams);
							value.setLayoutParams(valueParams);
							// Rows with an empty desc are skipped. A missing title or desc throws
							// JSONException, which ends the whole loop while keeping the rows
							// already added.
							if (object.getString("desc") != null
									&& !"".equals(object.getString("desc"))) {
								key.setText(object.getString("title"));
								String desc = object.getString("desc");
								// Amounts that start with the currency sign get their own
								// highlight color.
								if (desc.startsWith("￥")) {
									value.setTextColor(Color
											.parseColor("#ff7656"));
								}
								value.setText(desc);
								layout.addView(key);
								layout.addView(value);
								ll_bill.addView(layout);
							}

						}

					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The tag layout that holds the empty-state text is hidden only after the detail has
			// been rendered.
			tagLayout.setVisibility(View.GONE);
		}
	}

	private void getBiiInfoByNet() {
		long time = System.currentTimeMillis();
		// Sign is the MD5 of "OrderOrderBill" plus the same timestamp sent as t, e.g. t=1000 gives
		// MD5("OrderOrderBill1000"). The stored user supplies uid and token.
		sendConnection(Constant.BASE_URL, new String[] { "c", "a", "t", "sign", "uid", "token", "order_id" }, new String[] { "Order", "OrderBill","" + time, MD5.getMD5("OrderOrderBill"+ time), SharePrenceUtil.getUserEntity(mContext).getEntity_id(),SharePrenceUtil.getUserEntity(mContext).getSession() ,getIntent().getStringExtra("oid")}, BILL,true,true);
	}
	@OnClick({ R.id.left })
	public void doBack(View v) {
		finish();
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case BILL:
			entity = BillEntity.parseBillEntity(result);
			// A null bank_account is treated as "no bill yet": only the empty-state text is set
			// and no lists are filled.
			if (entity.getBank_account() == null) {
				tagText.setText("暂时没有帐单信息哦...");
			} else {
				setData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(this, result);
	}

	/**
	 * List adapter showing TitleValue pairs as title/desc rows, reusing each row's ViewHolder
	 * through the view tag.
	 */
	public class TitleDescAdapter extends BaseAdapter {
		private List<TitleValue> datas = new ArrayList<TitleValue>();
		private Context context;

		public TitleDescAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Replaces the whole contents; addDatas appends instead. Both refresh the list.
		 */
		public void setDatas(List<TitleValue> list) {
			this.datas.clear();
			datas.addAll(list);
			this.notifyDataSetChanged();
		}

		public void addDatas(List<TitleValue> list) {
			datas.addAll(list);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public TitleValue getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is none to reuse, and ViewUtils fills the
			// holder's fields from the annotations.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_titlevalue, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TitleValue entity = getItem(position);
			holder.title.setText(entity.getTitle());
			holder.value.setText(entity.getDesc());
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.title)
			TextView title;
			@ViewInject(R.id.value)
			TextView value;
		}

	}

}
