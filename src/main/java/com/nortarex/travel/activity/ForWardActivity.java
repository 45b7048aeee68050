/*
 * Turns an incoming deep-link URI into a start of the matching screen, choosing the target by the
 * URI host and copying query parameters into intent extras. Screens that need an account send
 * signed-out users to LoginActivity instead, passing the target's class name as "forward_key" and
 * any id as "paramer". This activity always finishes right away and shows no screen of its own. An
 * unknown host, or no URI at all, just closes it.
 */
package com.nortarex.travel.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.nortarex.travel.activity.active.AroundWeekendActivity;
import com.nortarex.travel.activity.active.LotteryActivity;
import com.nortarex.travel.activity.order.OrderDetailNewActivity;
import com.nortarex.travel.activity.order.OrderListAct;
import com.nortarex.travel.activity.playway.PlaywayDetailActivity;
import com.nortarex.travel.activity.playway.PlaywayFilterResultActivity;
import com.nortarex.travel.activity.playway.PlaywayStoryListActivity;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.activity.product.ProductListActivity;
import com.nortarex.travel.activity.product.msg.GuidDetailActivity;
import com.nortarex.travel.activity.push.CollectPlaywanListActivity;
import com.nortarex.travel.activity.push.OrderMsgListActivity;
import com.nortarex.travel.activity.user.EveryDayPicActivity;
import com.nortarex.travel.activity.user.InBoxActivity;
import com.nortarex.travel.activity.user.InBoxCommentListActivity;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.activity.user.MyFavorableActivity;
import com.nortarex.travel.activity.user.WebviewActivity;
import com.nortarex.travel.base.BaseActivity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.lidroid.xutils.util.LogUtils;

public class ForWardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("TAG", "start____product_detail");

		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			Intent forIntent = null;
			String host = uri.getHost();

			if ("hd_product_list".equals(host)) {// 活动
				forIntent = new Intent(this, AroundWeekendActivity.class);
				// The coordinates come from this intent's extras, not the URI, and default to 0
				// when absent.
				forIntent.putExtra("location_lat", getIntent().getDoubleExtra("location_lat", 0));
				forIntent.putExtra("location_lng", getIntent().getDoubleExtra("location_lng", 0));
			} else if ("day_meitu".equals(host)) {// 每日一图
				forIntent = new Intent(this, EveryDayPicActivity.class);
			} else if ("product_list".equals(host)) {// 产品列表
				String filter = uri.getQueryParameter("filter");
				forIntent = new Intent(this, ProductListActivity.class);
				forIntent.putExtra("STRING_FILTER", filter);
			} else if ("product_detail".equals(host)) {// 详情
				Log.e("TAG", "resume____product_detail");
				String productId = uri.getQueryParameter("product_id");
				forIntent = new Intent(this, DetailActivity.class);
				forIntent.putExtra("id", productId);
			} else if ("dms_play_list".equals(host)) {
				String provinceId = uri.getQueryParameter("province_id");
				String destinationId = uri.getQueryParameter("destination_id");
				forIntent = new Intent(this, PlaywayFilterResultActivity.class);
				forIntent.putExtra("province_id", provinceId);
				forIntent.putExtra("destination_id", destinationId);
			} else if ("dms_play_detail".equals(host)) {
				String id = uri.getQueryParameter("id");
				forIntent = new Intent(this, PlaywayDetailActivity.class);
				forIntent.putExtra("play_way_id", id);
			} else if ("lottery".equals(host)) {
				String id = uri.getQueryParameter("id");
				forIntent = new Intent(this, LotteryActivity.class);
				forIntent.putExtra("lottery_id", id);
			} else if ("play_story_ad".equals(host)) {// 玩法大图的故事
				String tag = uri.getQueryParameter("play_ad_tag");
				forIntent = new Intent(this, PlaywayStoryListActivity.class);
				forIntent.putExtra("key_tag", tag);
			} else if ("push_play_comment_msg_list".equals(host)) {// 消息列表
				if (SharePrenceUtil.isLogin(this)) {
					forIntent = new Intent(this, InBoxCommentListActivity.class);
				} else {
					forIntent = new Intent(this, LoginActivity.class);
					// Login-gated branches all follow this pattern; the forward_key value is the
					// package name plus the target's class path, so it must match that class's
					// real name.
					forIntent.putExtra("forward_key", getPackageName() + ".activity.user.InBoxCommentListActivity");
				}
			} else if ("push_play_favorite_msg_list".equals(host)) {// 消息列表
				if (SharePrenceUtil.isLogin(this)) {
					forIntent = new Intent(this, CollectPlaywanListActivity.class);
				} else {
					forIntent = new Intent(this, LoginActivity.class);
					forIntent.putExtra("forward_key", getPackageName() + ".activity.push.CollectPlaywanListActivity");
				}
			} else if ("order_list".equals(host)) {
				if (SharePrenceUtil.isLogin(this)) {
					forIntent = new Intent(this, OrderListAct.class);
				} else {
					forIntent = new Intent(this, LoginActivity.class);
					forIntent.putExtra("forward_key", getPackageName() + ".activity.order.OrderListAct");
				}
			} else if ("order_detail".equals(host)) {// 订单详情
				String tag = uri.getQueryParameter("order_id");
				if (SharePrenceUtil.isLogin(this)) {
					forIntent = new Intent(this, OrderDetailNewActivity.class);
					forIntent.putExtra("order_id", tag);
					// Set only on the signed-in path; the login path passes the order id as
					// "paramer" alone.
					forIntent.putExtra("is_form_list_page", true);
				} else {
					forIntent = new Intent(this, LoginActivity.class);
					forIntent.putExtra("forward_key", getPackageName() + ".activity.order.OrderDetailNewActivity");
					forIntent.putExtra("paramer", tag);
				}
			} else if ("topic_detail".equals(host)) {// 详情
				if (SharePrenceUtil.isLogin(this)) {
					forIntent = new Intent(this, GuidDetailActivity.class);
					// Passes the whole URI string, not one parameter, on both the signed-in and
					// login paths.
					forIntent.putExtra("paramer", uri.toString());
				} else {
					forIntent = new Intent(this, LoginActivity.class);
					forIntent.putExtra("forward_key", getPackageName() + ".activity.product.msg.GuidDetailActivity");
					forIntent.putExtra("paramer", uri.toString());
				}
			} else if ("order_msg_list".equals(host)) {// 订单消息列表
				String tag = uri.getQueryParameter("order_id");
				if (SharePrenceUtil.isLogin(this)) {
					forIntent = new Intent(this, OrderMsgListActivity.class);
					forIntent.putExtra("orderId", tag);
				} else {
					forIntent = new Intent(this, LoginActivity.class);
					forIntent.putExtra("forward_key", getPackageName() + ".activity.push.OrderMsgListActivity");
					forIntent.putExtra("paramer", tag);
				}
			} else if ("lezyofund".equals(host)) {
				// 旅行基金
				if (SharePrenceUtil.isLogin(this)) {
					forIntent = new Intent(this, MyFavorableActivity.class);
					// Both paths set forwardInvitation, which is what separates this route from
					// user_coupons, which opens the same screen without it.
					forIntent.putExtra("forwardInvitation", true);
				} else {
					forIntent = new Intent(this, LoginActivity.class);
					forIntent.putExtra("forward_key", getPackageName() + ".activity.user.MyFavorableActivity");
					forIntent.putExtra("forwardInvitation", true);
				}
			} else if ("user_coupons".equals(host)) {// 代金券
				if (SharePrenceUtil.isLogin(this)) {
					forIntent = new Intent(this, MyFavorableActivity.class);
				} else {
					forIntent = new Intent(this, LoginActivity.class);
					forIntent.putExtra("forward_key", getPackageName() + ".activity.user.MyFavorableActivity");
				}
			} else if ("push_msg_list".equals(host)) {// 邮件列表
				if (SharePrenceUtil.isLogin(this)) {
					forIntent = new Intent(this, InBoxActivity.class);
				} else {
					forIntent = new Intent(this, LoginActivity.class);
					forIntent.putExtra("forward_key", getPackageName() + ".activity.user.InBoxActivity");
				}
			} else if ("index".equals(host)) {// 打开首页
				forIntent = new Intent(this, MainActivity.class);
				// CLEAR_TOP removes any screens above an existing main screen in the task.
				forIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if ("web".equals(host)) {// 网页
				String url = uri.getQuery();
				LogUtils.e(uri.toString());
				LogUtils.e(url);
				forIntent = new Intent(this, WebviewActivity.class);
				forIntent.putExtra("url_webview", url);
				forIntent.putExtra("hide_title", true);
			}

			// Finishing before starting the next screen is safe here because startActivity still
			// runs in this call, and it keeps this routing screen out of the back stack.
			finish();
			if (forIntent != null) {
				startActivity(forIntent);
			}
		}

	}
}
