/*
 * Shows the invite-friends screen in one of two modes chosen by the boolean "isInternal" intent
 * extra. onCreate first sends a mode-specific commission-total request (code 1 for internal,
 * 900002 for a user), then sends the activity-event request (900001), and onSuccess routes each
 * response by its code. The parsed event response is kept in friendParse and read by the QR share,
 * link share and user-mode rule handlers. Until it arrives, those handlers show a wait toast or do
 * nothing.
 */
package com.nortarex.travel.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.InvitaionDetail;
import com.nortarex.travel.entity.user.InvitationSnsShare;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.jsonparse.InvitationFriendParse;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ShareUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationFriendActivity extends NetWorkActivity {
	/**
	 * Request codes passed to sendConnection and matched in onSuccess; they must differ from each
	 * other and from REQUEST_INVITE_COMMISSION.
	 */
	private static final int REQUEST_INVIATION = 900001;
	private static final int REQUEST_INVIATION_TOTLE_SUM = 900002;

	/**
	 * Null until the 900001 response arrives; the share and user-mode rule handlers check for that
	 * or catch the failure.
	 */
	private InvitationFriendParse friendParse;
	/**
	 * 分享按钮邀请好友
	 */
	@ViewInject(R.id.invitaion_share)
	private TextView invitaion_share;
	/**
	 * 我的佣金
	 */
	@ViewInject(R.id.my_income_tv)
	private TextView my_income_tv;

	@ViewInject(R.id.register_commission_total)
	private TextView register_commission_total;

	@ViewInject(R.id.yizhaunmoney)
	private TextView yizhaunmoney;
	@ViewInject(R.id.up_tv)
	private TextView up_tv;
	@ViewInject(R.id.down_tv)
	private TextView down_tv;
	
	/**
	 * 查看佣金
	 */
	@OnClick(R.id.my_income_tv)
	public void toMyIncome(View view) {
		startActivity(new Intent(this, InviteCommissionActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_friends);
		setLeftIC(true, R.drawable.back_button);
		setText(true, "邀请新用户");
		setRightText(true, "规则", getResources().getColor(R.color.order_more_detail));
		try {
			// A missing extras bundle or a missing "isInternal" key throws here, and the catch
			// falls back to the user mode. If the key is present but not true, the user mode is
			// used as well.
			if (getIntent().getExtras().get("isInternal").equals(true)) {
				// Internal mode hides the share button, shows the income link and replaces the
				// explanatory texts.
				invitaion_share.setVisibility(View.INVISIBLE);
				my_income_tv.setVisibility(View.VISIBLE);
				yizhaunmoney.setText("已赚邀请用户注册佣金:");
				up_tv.setText("邀请新用户注册来这游，立即赚取注册佣金。");
				down_tv.setText("新用户注册成功一年内在来这游下单，您均可按商品返佣比例获得订单佣金。");

				initDataInner();

			} else {
				initDataUser();
			}
		} catch (Exception e) {

			initDataUser();
		}
		// Sent in both modes, after the mode-specific request.
		requestDatas("v1");
		NortarexStatistics.onEvent(context, "invitefriends_view");
	}

	/**
	 * Internal mode puts the session in the body params, and the response returns under
	 * REQUEST_INVITE_COMMISSION.
	 */
	private void initDataInner() {
		gson = new Gson();
		UserEntity userBean = SharePrenceUtil.getUserEntity(context);
		setBodyParams(new String[] { "session" },
				new String[] { userBean.getSession() });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method" },
				new String[] { "ranger.user.incomeRelation" },
				REQUEST_INVITE_COMMISSION, false, false);

	}

	private static final int REQUEST_INVITE_COMMISSION = 1;
	private Gson gson;

	/**
	 * 初始化 登陆用户的赚取佣金
	 */
	private void initDataUser() {
		// User mode sends the session next to the method name rather than in the body, asks for
		// fields=all, and gets its response under REQUEST_INVIATION_TOTLE_SUM.
		UserEntity user = SharePrenceUtil.getUserEntity(mContext);
		setBodyParams(new String[] { "fields" }, new String[] { "all" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method", "session" }, new String[] {
						"ranger.activityEventAwardLog.total",
						user.getSession() }, REQUEST_INVIATION_TOTLE_SUM, true,
				false);
	}

	@Override
	protected void onSuccess(JSONObject result, int where, boolean fromCache) {
		switch (where) {
		case REQUEST_INVITE_COMMISSION:
			try {
				// get throws JSONException when the key is missing; the catch only prints it, and
				// the total keeps its previous text.
				register_commission_total.setText(result.get(
						"register_commission_total").toString()
						+ "元");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_INVIATION_TOTLE_SUM:
			// optString gives an empty string for a missing key, so the text becomes just "元"; an
			// earn_total of "12.5" shows "12.5元".
			register_commission_total
					.setText(result.optString("earn_total") + "元");

			break;
		case REQUEST_INVIATION:

			// A null result leaves any earlier parse in place.
			if (result != null) {
				friendParse = new InvitationFriendParse(result);
			}
			break;
		}
	}

	@Override
	protected void onFailure(String result, int where) {

	}

	@OnClick(R.id.back_head_rl)
	public void OnBack(View v) {
		finish();

	}

	/**
	 * 点击之后查看邀请规则详情
	 */
	@OnClick({ R.id.rule_detail_tv, R.id.title_tv_rigth })
	public void ruleInviation(View view) {
		NortarexStatistics.onEvent(context, "invitefriendsview_rule_click");
		// Reads the extra the same way as onCreate; a missing bundle or key leaves tag false.
		boolean tag = false;
		try {
			tag = getIntent().getExtras().get("isInternal").equals(true);
		} catch (Exception e) {
		}
		if (tag) {
			// Internal mode opens the detail screen with only the flag, no title or content.
			Intent intent = new Intent(context, ShowDetailActivity.class);
			intent.putExtra("isInternal", true);
			startActivity(intent);
		} else {
			if (friendParse != null) {
				InvitaionDetail detail = friendParse.getInvitaionDetail();
				// In user mode nothing happens while the event response is unparsed or carries no
				// rule text.
				if (detail != null
						&& !CommonUtils.isEmpty(detail.getEventsRule())) {
					Intent intent = new Intent(context,
							ShowDetailActivity.class);
					intent.putExtra("isInternal", false);
					intent.putExtra("title_detail", "邀请好友详细规则");
					intent.putExtra("content_detail", detail.getEventsRule());
					startActivity(intent);
				}
			}
		}

	}

	/**
	 * 获取二维码分享到各个平台上
	 */
	@OnClick(R.id.shareWeb)
	public void share2Number(View v) {
		// A null friendParse or detail throws inside the try, and any exception here becomes the
		// wait toast.
		try {
			Intent shareIntent = new Intent(context, QrShare.class);
			String imageUrl = friendParse.getInvitaionDetail().getQr_code_img();
			shareIntent.putExtra("imageUrl", imageUrl);
			startActivity(shareIntent);
		} catch (Exception e) {
			ToastUtil
					.show(mContext, "网络有点慢呀，请等几秒钟再点我...");
		}

	}

	/**
	 * 分享邀请链接
	 */
	@OnClick(R.id.share_tv)
	public void hasInvitaion(View view) {
		NortarexStatistics.onEvent(context, "invitefriendsview_share_click");
		if (friendParse != null) {
			InvitationSnsShare share = friendParse.getInvitationSnsShare();
			if (share != null) {

				// The description fills both of the first two text arguments, and the user's
				// avatar is used instead of the share thumbnail when it is non-empty.
				ShareUtil.showShare(context, share.getDesc(), share.getDesc(),
				// 首先上传的是登陆用户的头像图片，如果没有登陆用户头像图片，上传邀请分享图片
						TextUtils.isEmpty(friendParse.getInvitaionDetail()
								.getAvator()) ? share.getThumb() : friendParse
								.getInvitaionDetail().getAvator(),
						share.getAppLink());
			}
		} else {
			// Shown only when no event response has been parsed; a parsed response without share
			// data does nothing.
			ToastUtil.show(mContext,
					"网络有点慢呀，请等几秒钟再点我...");
		}

	}

	/**
	 * 点击事件跳转到邀请的下列好友界面
	 * 
	 * @param v
	 */
	@OnClick(R.id.invitation_records_right)
	private void shareFriend(View v) {
		NortarexStatistics.onEvent(context, "invitefriendsview_records_click");
		Intent listIntent = new Intent(context,
				InvitationFriendListActivity.class);
		startActivity(listIntent);
	}

	/**
	 * 网络请求
	 */
	private void requestDatas(String vString) {
		// Asks for the invitation event tagged invite_register; its response is parsed in
		// onSuccess under REQUEST_INVIATION.
		UserEntity user = SharePrenceUtil.getUserEntity(context);
		setBodyParams(new String[] { "fields", "tag" }, new String[] { "all",
				"invite_register" });
		sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
				new String[] { "method", "session" },
				new String[] { "ranger.activityEvent.view",
						user.getSession() }, REQUEST_INVIATION, true, true);
	}
}
