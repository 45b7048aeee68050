/*
 * Shows a work order as two fragment pages, with the tab labels and the pager kept in step in both
 * directions. The static BtnStatus holds the order's service status and is seeded from the
 * work_status extra. The bottom button offers the next step for "0" and "1" and is hidden for any
 * other value. Confirming in the dialog posts the next status with
 * ranger.tourGroup.changeSeverStatus. Only a reply whose status is "1" moves BtnStatus forward,
 * refreshes the button and posts an EventBus message for other listeners.
 */
package com.nortarex.travel.activity.company;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CustomDialog;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 服务师的工单详情：“概要”(GaiyaoFragment)和“财务”(CaiwuFragment)两页，两页都从本页的
 * Intent 读 work_id、group_id、work_status。底部按钮改服务状态：待服务(0)可开始服务，
 * 服务中(1)可结束服务，用 ranger.tourGroup.changeSeverStatus 提交；成功后更新 BtnStatus
 * 并发出 "DiBuBtnClicked" 让概要和工单列表刷新。
 */
public class OrderDetailActivity extends NetWorkActivity {

	/**
	 * Request code for the status change, returned as where.
	 */
	private static final int CHANGE_SERVER_STATUS = 1;

	/** 当前工单的服务状态，财务页据此判断工单是否已结束("2") */
	public static String BtnStatus;

	@ViewInject(R.id.od_pager)
	private ViewPager pager;
	@ViewInject(R.id.od_tab_gaiyao)
	private TextView tabGaiyao;
	@ViewInject(R.id.od_tab_caiwu)
	private TextView tabCaiwu;
	@ViewInject(R.id.od_status_btn)
	private Button statusBtn;

	/**
	 * The status sent in the last request; it is copied into BtnStatus only when the server
	 * confirms it.
	 */
	private String pendingStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sh_order_detail);
		setLeftIC(true, R.drawable.back_button);
		setText(true, "工单详情");
		// BtnStatus is static, so it outlives this screen and is overwritten by the next order
		// opened.
		BtnStatus = getIntent().getStringExtra("work_status");
		// The fragments are created once and held here, and the adapter returns these same
		// instances each time.
		final Fragment[] pages = { new GaiyaoFragment(), new CaiwuFragment() };
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The listener does not fire for the page shown first, so the first tab is coloured
		// explicitly.
		selectTab(0);
		refreshButton();
	}

	private void selectTab(int position) {
		// The selected tab gets the highlight colour and the other one gets the grey colour.
		tabGaiyao.setTextColor(Color.parseColor(position == 0 ? "#ff4861" : "#5a5e60"));
		tabCaiwu.setTextColor(Color.parseColor(position == 1 ? "#ff4861" : "#5a5e60"));
	}

	@OnClick({ R.id.od_tab_gaiyao, R.id.od_tab_caiwu })
	public void onTab(View v) {
		// Any click id other than the first tab selects page 1.
		pager.setCurrentItem(v.getId() == R.id.od_tab_gaiyao ? 0 : 1);
	}

	private void refreshButton() {
		// "0" shows start and "1" shows end; "2", null or any other value hides the button.
		if ("0".equals(BtnStatus)) {
			statusBtn.setText("开始服务");
			statusBtn.setVisibility(View.VISIBLE);
		} else if ("1".equals(BtnStatus)) {
			statusBtn.setText("结束服务");
			statusBtn.setVisibility(View.VISIBLE);
		} else {
			statusBtn.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.od_status_btn)
	public void onStatusBtn(View v) {
		// The button only shows for "0" and "1", so next is "1" from "0" and "2" from "1".
		final String next = "0".equals(BtnStatus) ? "1" : "2";
		CustomDialog confirm = new CustomDialog(this);
		confirm.setModel(2);
		confirm.setMessage("1".equals(next) ? "确认开始当前工单服务吗？" : "工单结束后将不能再添加收退款内容，确认结束当前工单吗？");
		confirm.setLeftBtnListener("取消", null);
		confirm.setRightBtnListener("确定", new CustomDialog.DialogListener() {
			@Override
			public void doClickButton(Button btn, CustomDialog dialog) {
				// Stored before sending so onSuccess knows which status was requested.
				pendingStatus = next;
				setBodyParams(new String[] { "session", "work_id", "status" },
						new String[] { SharePrenceUtil.getUserEntity(context).getSession(),
								getIntent().getStringExtra("work_id"), next });
				sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL, new String[] { "method" },
						new String[] { "ranger.tourGroup.changeSeverStatus" }, CHANGE_SERVER_STATUS, true, false);
			}
		});
		confirm.show();
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean isCache) {
		if (where == CHANGE_SERVER_STATUS) {
			// A reply with any other status, or none, leaves BtnStatus unchanged and shows a retry
			// message.
			if ("1".equals(result.optString("status"))) {
				BtnStatus = pendingStatus;
				refreshButton();
				ToastUtil.show(this, "更改成功");
				// Posted after BtnStatus is updated, so subscribers that read it see the new
				// value.
				EventBus.getDefault().post(new EventBusMsg("DiBuBtnClicked"));
			} else {
				ToastUtil.show(this, "更改失败,稍后请重试");
			}
		}
	}

	@Override
	protected void onFailure(String result, int where) {
		ToastUtil.show(this, result);
	}
}
