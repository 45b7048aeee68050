/*
 * Shows the booking-notice tab. At creation it reads the user notice from the host
 * ProductDetailActivity's product detail and shows one row for each non-empty text: reminder,
 * booking clause, refund rule and disclaimers. Tapping a row opens ShowProductDetailActivity with
 * a title and that text. noteBean is shared between setViewByData and doClickView, and clicks do
 * nothing until it is set. Failures are shown as a toast.
 */
package com.nortarex.travel.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkFragment;
import com.nortarex.travel.entity.product.ProductDetail;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 报名须知
 */
public class ProductNeedKnowFragment extends NetWorkFragment{
	@ViewInject(R.id.needTipLayout)
	private LinearLayout needTipLayout;
	@ViewInject(R.id.needTip)
	private TextView needTip;
	@ViewInject(R.id.needReqireLayout)
	private LinearLayout needReqireLayout;
	@ViewInject(R.id.needReqire)
	private TextView needReqire;
	@ViewInject(R.id.needRuleLayout)
	private LinearLayout needRuleLayout;
	@ViewInject(R.id.needRule)
	private TextView needRule;
	@ViewInject(R.id.needAgreeLayout)
	private LinearLayout needAgreeLayout;
	@ViewInject(R.id.needAgree)
	private TextView needAgree;
	@ViewInject(R.id.needExpense)
	private TextView needExpense;
	
	/**
	 * Notice data set by setViewByData; it stays null when the product has no notice, which makes
	 * every row click a no-op.
	 */
	private ProductDetail.UserNotice noteBean ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is cast to ProductDetailActivity; if the detail has not loaded yet, binding
		// is skipped and the rows keep their layout defaults.
		ProductDetailActivity parent = (ProductDetailActivity) context;
		ProductDetail bean = parent.getProductDetail();
		if (bean != null) {
			setViewByData(bean);
		}
		NortarexStatistics.onEvent(context, "touristdetails_notes_click");
	}

	/**
	 * The bean must be non-null because getUser_notice is called on it at once; a null notice
	 * leaves every row's visibility unchanged.
	 */
	public void setViewByData(ProductDetail bean){
		this.noteBean = bean.getUser_notice();
		if(noteBean!= null){
			
			// Each row is hidden when its text is null or empty, so only rows with content can be
			// tapped.
			if(TextUtils.isEmpty(noteBean.getKindly_reminder())){
				needTipLayout.setVisibility(View.GONE);
			}else{
				needTipLayout.setVisibility(View.VISIBLE);
			}
			
			if(TextUtils.isEmpty(noteBean.getClause())){
				needReqireLayout.setVisibility(View.GONE);
			}else{
				needReqireLayout.setVisibility(View.VISIBLE);
			}
			
			if(TextUtils.isEmpty(noteBean.getRefund_rule())){
				needRuleLayout.setVisibility(View.GONE);
			}else{
				needRuleLayout.setVisibility(View.VISIBLE);
			}
			if(TextUtils.isEmpty(noteBean.getDisclaimers())){
				needAgreeLayout.setVisibility(View.GONE);
			}else{
				needAgreeLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Five view ids are bound, and the chosen row decides both the title and the notice text sent
	 * to the detail screen. Only the reminder and clause rows log statistics events, and a click
	 * starts an activity only when a case set intent.
	 */
	@OnClick({R.id.needExpenseLayout,R.id.needTipLayout,R.id.needReqireLayout,R.id.needRuleLayout,R.id.needAgreeLayout})
	public void doClickView(View view){
		if(noteBean!= null){
			Intent intent = null;
			switch (view.getId()) {
			case R.id.needTipLayout:// 温馨提示
				intent = new Intent(context, ShowProductDetailActivity.class);
				intent.putExtra("title_detail", "温馨提示");
				intent.putExtra("content_detail", noteBean.getKindly_reminder());
				NortarexStatistics.onEvent(context, "touristdetails_warmprompt_layer");
				break;
			case R.id.needReqireLayout:// 预订条款
				intent = new Intent(context, ShowProductDetailActivity.class);
				intent.putExtra("title_detail", "预定须知");
				intent.putExtra("content_detail", noteBean.getClause());
				NortarexStatistics.onEvent(context, "touristdetails_bookinginfo_layer");
				break;
			case R.id.needRuleLayout:// 退改说明
				intent = new Intent(context, ShowProductDetailActivity.class);
				intent.putExtra("title_detail", "退改说明");
				intent.putExtra("content_detail", noteBean.getRefund_rule());
				break;
			case R.id.needAgreeLayout:// 免责条款
				intent = new Intent(context, ShowProductDetailActivity.class);
				intent.putExtra("title_detail", "免责协议");
				intent.putExtra("content_detail", noteBean.getDisclaimers());
				break;

			default:
				break;
			}
			if(intent != null){
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_needknow, null);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {

	}

	@Override
	protected void onFailure(String result, int where) {
		// Shows the failure text to the user as a toast; successes need no handling here.
		ToastUtil.show(context, result);
	}

}
