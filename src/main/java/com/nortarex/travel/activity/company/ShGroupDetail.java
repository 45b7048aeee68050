/*
 * Shows one tour group: onCreate builds a list whose header holds the group fields, shows the
 * loading state, and initData posts a ranger.tourGroup.view request for the intent's group_id.
 * onSuccess fills the header from the reply's "work" and "trouGroup" objects, wires the two plan
 * rows and parses the reply with Gson into the traveller adapter. onFailure shows the message and
 * ends loading. Tapping a traveller who has a remark opens a dialog with name and remark.
 */
package com.nortarex.travel.activity.company;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.ShowProductDetailActivity;
import com.nortarex.travel.activity.user.MyPlanDetailActivity;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ShGroupDetail extends NetWorkActivity {

	// 网络请求码
	private static final int REQUEST_GROUPDETAIL = 1;

	// list
	private ShDetailAdapter adapter;

	// json解析
	private Gson gson;

	@ViewInject(R.id.sh_product_name)
	private TextView product_name;
	@ViewInject(R.id.data_send_group)
	private TextView trip_start;
	@ViewInject(R.id.data_back_group)
	private TextView trip_end;
	@ViewInject(R.id.group_name)
	private TextView group_sn;
	@ViewInject(R.id.group_status)
	private TextView status;
	@ViewInject(R.id.driver_name)
	private TextView tour_driver_name;
	@ViewInject(R.id.driver_phone)
	private TextView driver_telephone;

	// 顶部返回事件
	@ViewInject(R.id.sh_detail_back_btn)
	ImageView sh_detail_back_btn;
	@ViewInject(R.id.sh_group_plan)
	RelativeLayout groupPlanLayout;
	@ViewInject(R.id.sh_serve_plan)
	RelativeLayout servePlanLayout;

	@ViewInject(R.id.sh_remark)
	private ImageView sh_remark;

	@ViewInject(R.id.detail_traveler_list)
	private PullToRefreshListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sh_detail_group);
		adapter = new ShDetailAdapter(mContext);

		// list的头部
		View headView = getLayoutInflater().inflate(
				R.layout.sh_detail_group_head, null);
		// Binds the annotated fields that live in the separately inflated header, such as the
		// group labels and the two plan rows.
		ViewUtils.inject(this, headView);

		// The false flag makes the header unselectable, but it still takes a list position, so
		// item positions include it.
		mList.getRefreshableView().addHeaderView(headView, null, false);
		mList.setPullToRefreshOverScrollEnabled(false);
		mList.setScrollingWhileRefreshingEnabled(true);// 加载时 是否允许其他手势操作
		// Pull gestures are off; setRefreshing(true) shows the loading state until the first reply.
		mList.setMode(PullToRefreshBase.Mode.DISABLED);
		mList.setRefreshing(true);

		mList.setAdapter(adapter);

		mList.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 点击headerView 不做处理
						if (position != 1) {
							// parent.getAdapter() is the header-wrapping adapter the ListView
							// uses, so getItem resolves the position through the header offset.
							ShDetailApply.TravellerBean bean = (ShDetailApply.TravellerBean) parent
									.getAdapter().getItem(position);
							Log.i("travellerBeanget", ""
									+ bean.getTraveller_remark().length());
							// A dialog appears only for a non-empty remark, with the text built as
							// name, a colon, then the remark; a tap outside closes it.
							if (bean.getTraveller_remark().length() != 0) {
								String dialogStr = bean.getName() + ":"
										+ bean.getTraveller_remark();
								final CustomDialog dialog = new CustomDialog(
										mContext);
								dialog.setModel(0);
								dialog.setMessage(dialogStr);
								dialog.setCanceledOnTouchOutside(true);
								dialog.setLeftBtnListener("确定", null);
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(
											DialogInterface dialog) {
									}
								});
								dialog.show();
							}
						}

					}
				});

		initData();
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		// Runs first so the loading state ends even if the parsing below throws.
		mList.onRefreshComplete();
		// A missing key throws JSONException, which skips the remaining header fields and click
		// listeners, yet the traveller list below is still parsed.
		try {
			product_name.setText(result.getJSONObject("work").getString(
					"product_name"));
			trip_start.setText(result.getJSONObject("trouGroup").getString(
					"trip_start"));
			trip_end.setText(result.getJSONObject("trouGroup").getString(
					"trip_end"));
			group_sn.setText(result.getJSONObject("trouGroup").getString(
					"group_sn"));
			// 司导判断
			if (result.getJSONObject("work").getString("type").equals("0")) {
				// A work type of "0" shows the driver's name and phone; any other type shows the
				// guide's.
				tour_driver_name.setText("司机："
						+ result.getJSONObject("trouGroup").getString(
								"tour_driver_name"));
				driver_telephone.setText(result.getJSONObject("trouGroup")
						.getString("driver_telephone"));
			} else {
				tour_driver_name.setText("导游："
						+ result.getJSONObject("trouGroup").getString(
								"tour_guide_name"));
				// guide_telephone
				driver_telephone.setText(result.getJSONObject("trouGroup")
						.getString("guide_telephone"));
			}
			// Codes "0" to "3" map to labels; any other value leaves the label's previous text.
			String shtr = result.getJSONObject("work").getString("status");
			if (shtr.equals("0")) {
				status.setText("待服务");
			} else if (shtr.equals("1")) {
				status.setText("服务中");
			} else if (shtr.equals("2")) {
				status.setText("服务结束");
			} else if (shtr.equals("3")) {
				status.setText("服务取消");
			}
			// 获取产品id
			final String productId = result.getJSONObject("work").getString(
					"product_id").toString();
			// Both values are final so the listeners below can capture them; the two rows get
			// these listeners only here, after a reply parses.
			final String shContent = result.getJSONObject("work").getString(
					"content").toString();
			Log.i("product_id", "" + productId + "+" + shContent);

			// 添加点击事件
			groupPlanLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MyPlanDetailActivity.class);
					intent.putExtra("product_id", productId);
					intent.putExtra("INeedHide", "INeedHide");
					startActivity(intent);
				}
			});

			servePlanLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ShowProductDetailActivity.class);
					// Opens the detail page with a fixed title and the work's content as its body.
					intent.putExtra("title_detail", "服务安排");
					intent.putExtra("content_detail", shContent);
					startActivity(intent);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
		switch (where) {
		case REQUEST_GROUPDETAIL:
			// Parses the whole reply, not just the traveller array; gson must already exist, which
			// initData ensures before sending.
			ShDetailApply shdetailapply = gson.fromJson(result.toString(),
					ShDetailApply.class);
			// Only a non-empty traveller list replaces the rows, so an empty or absent list leaves
			// earlier rows in place.
			if (shdetailapply.getTraveller() != null
					&& shdetailapply.getTraveller().size() > 0) {
				if (shdetailapply.getTraveller().size() > 0) {
					adapter.setDatas(shdetailapply.getTraveller());
				}
			}
		default:
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		// The failure text goes straight to a toast; the header fields are not filled.
		ToastUtil.show(context, result);
		mList.onRefreshComplete();
	}

	private void initData() {
		// The stored user's session and the intent's group_id go into the body params, while the
		// method name is passed to sendConnection as its own key/value pair.
		UserEntity user = SharePrenceUtil.getUserEntity(context);
		gson = new Gson();
		String group_id = getIntent().getStringExtra("group_id");
		setBodyParams(new String[] { "session", "group_id" }, new String[] {
				user.getSession(), group_id });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.tourGroup.view" }, REQUEST_GROUPDETAIL,
				true, true);

		// The back button only closes this screen.
		sh_detail_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShGroupDetail.this.finish();
			}
		});
	}

}
