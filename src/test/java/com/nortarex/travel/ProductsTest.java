/*
 * Drives product screens through the Device and fails at the first step the launcher rejects: the
 * product list with its filter and paging, an older vacation list, the product detail and the
 * screens it links to, favourites, comments, consultation requests and the things-to-do pages with
 * their maps. Every step goes through run, which joins the launcher's replies and rejects any
 * error, crash, unmatched tap or undelivered result, so a mistyped id fails where it happens
 * rather than showing up later as a missing text. Some screens are started with extras built in
 * the test, such as hotel or map data parsed with Gson and parcelable picker items, to check they
 * work from those extras alone.
 */
package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.activity.ForWardActivity;
import com.nortarex.travel.activity.ShowBigpicActivity;
import com.nortarex.travel.activity.active.ApplyerListActivity;
import com.nortarex.travel.activity.active.LocationMapActivity;
import com.nortarex.travel.activity.order.TravelSelectActivity;
import com.nortarex.travel.activity.product.CommitSuccessActivity;
import com.nortarex.travel.activity.product.ConsultationOrderActivity;
import com.nortarex.travel.activity.product.DetailActivity;
import com.nortarex.travel.activity.product.ExpenseActivity;
import com.nortarex.travel.activity.product.ProductDetailActivity;
import com.nortarex.travel.activity.product.ProductHoteDescActivity;
import com.nortarex.travel.activity.product.ProductWebActivity;
import com.nortarex.travel.activity.product.SelectItemTtdActivity;
import com.nortarex.travel.activity.product.TtdHotelDesc;
import com.nortarex.travel.activity.product.ShowProductDetailActivity;
import com.nortarex.travel.activity.product.ShowProductDetailActivityPW;
import com.nortarex.travel.activity.product.ProductListActivity;
import com.nortarex.travel.activity.ttd.MapNearActivity;
import com.nortarex.travel.activity.ttd.MapTTdLocationActivity;
import com.nortarex.travel.activity.ttd.TTdDetailMainActivity;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.activity.user.MyCollectActivity;
import com.nortarex.travel.activity.user.MyPlanDetailActivity;
import com.nortarex.travel.entity.product.ProductLink;
import com.nortarex.travel.entity.ttd.DestationItem;
import com.nortarex.travel.entity.ttd.GroupItem;
import com.nortarex.travel.entity.ttd.TTdInfoList;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;

import phone.Device;

/** Products: list and filter, detail, comments, consultation, things to do, favourites. */
public class ProductsTest extends AppTestBase {

	/** Runs the lines and fails on any error or crash the launcher reports. */
	private static String run(Device phone, String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines)
			out.append(phone.exec(line));
		String s = out.toString();
		// Any of these phrases in a reply fails the test with all the replies as the message.
		assertFalse(s, s.contains("error:") || s.contains("the app crashed") || s.contains("nothing shown matches")
				|| s.contains("result not delivered"));
		return s;
	}

	/**
	 * Every test starts from ForWardActivity, which the start lines below use to open deep links.
	 */
	private Device open() {
		return device(ForWardActivity.class);
	}

	private static void logIn(Device phone) {
		// Fills in the first test user's phone and password through the login screen; run fails if
		// a field is not found.
		run(phone, "start com.nortarex.travel.activity.user.LoginActivity", "type login_username 13800000001", "type login_pass 123456", "tap login_btn");
	}

	/** Names of the products in the favourites' product tab. */
	private static String favouriteProducts(Device phone) {
		// Reads the inner ListView's adapter instead of the screen text, so rows off screen count
		// too.
		ListView list = ((PullToRefreshListView) phone.top().findViewById(R.id.myProductList)).getRefreshableView();
		StringBuilder names = new StringBuilder();
		// Only ProductLink items are named; other item types are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof ProductLink)
				names.append(((ProductLink) list.getAdapter().getItem(i)).getName()).append(';');
		// Each name ends with a semicolon, so one liked product gives its name plus ";", and none
		// gives an empty string.
		return names.toString();
	}

	@Test
	public void productListNarrowsWithTheChosenFilterAndPagesOnPullUp() {
		Device phone = open();
		// The product_list deep link opens the list.
		run(phone, "start ForWardActivity data=nortarex://product_list");
		assertEquals(ProductListActivity.class, phone.top().getClass());
		String all = run(phone, "screen");
		assertTrue(all, all.contains("慕田峪长城徒步一日游"));
		// Three pulls up load more pages until a later product appears.
		String more = run(phone, "swipe lv_product_list up", "swipe lv_product_list up", "swipe lv_product_list up", "screen");
		assertTrue(more, more.contains("清迈丛林飞跃"));
		// Opening the filter and leaving by its arrow returns to the list unchanged.
		run(phone, "tap title_layout", "tap title_btn_left");
		assertEquals(ProductListActivity.class, phone.top().getClass());
		// another province drops the city chosen in the one before
		String japan = run(phone, "tap title_layout", "tap 江浙沪", "tap 杭州", "tap 日本", "tap title_tv_rigth", "screen");
		assertTrue(japan, japan.contains("东京富士山六日游") && japan.contains("京都大阪五日游"));
		// Days, theme and destination combine, keeping only products that match them.
		String filtered = run(phone, "tap title_layout", "tap 2-3天", "tap 人文", "tap 北京", "tap title_tv_rigth", "screen");
		assertEquals(ProductListActivity.class, phone.top().getClass());
		assertTrue(filtered, filtered.contains("古北水镇两日游") && filtered.contains("承德避暑山庄三日游"));
		assertFalse(filtered, filtered.contains("慕田峪长城徒步一日游") || filtered.contains("清迈丛林飞跃"));
		// a filter nothing matches leaves none of the rows before
		String none = run(phone, "tap title_layout", "tap 7天以上", "tap title_tv_rigth", "screen");
		assertTrue(none, none.contains("怎么木有产品呢?..."));
		assertFalse(none, none.contains("古北水镇两日游"));
	}

	@Test
	public void olderVacationListNarrowsToTheChosenDestinationOrStyle() {
		Device phone = open();
		// left_layout_view opens the destinations, listed as cities.
		String all = run(phone, "start com.nortarex.travel.activity.product.ProductMainFragment", "tap left_layout_view", "screen");
		assertTrue(all, all.contains("慕田峪长城徒步一日游") && all.contains("city_view TextView \"杭州\""));
		// Picking a city puts its name on the left tab and narrows the list to it.
		String hangzhou = run(phone, "tap 杭州", "screen");
		assertTrue(hangzhou, hangzhou.contains("left_view TextView \"杭州\"") && hangzhou.contains("西湖龙井茶园一日游"));
		assertFalse(hangzhou, hangzhou.contains("慕田峪长城徒步一日游"));
		// The right tab filters by days, confirmed with its button.
		String days = run(phone, "start com.nortarex.travel.activity.product.ProductMainFragment", "tap right_layout_view", "tap 2-3天", "tap 确定", "screen");
		assertTrue(days, days.contains("古北水镇两日游") && days.contains("承德避暑山庄三日游"));
		assertFalse(days, days.contains("慕田峪长城徒步一日游"));
	}

	@Test
	public void detailShowsItsSectionsAndAsksForLoginBeforeLikingOrBooking() {
		Device phone = open();
		String detail = run(phone, "start ForWardActivity data=nortarex://product_detail?product_id=p103", "screen");
		assertEquals(DetailActivity.class, phone.top().getClass());
		// Each section's text must appear on the detail screen.
		for (String shown : new String[] { "古北水镇两日游", "¥ 980", "2天1晚", "about_info TextView \"入住古北水镇温泉客栈", "导游：王师傅", "集合地点：东直门交通枢纽", "第1天 抵达水镇",
				"用户评价(1)", "夜长城很震撼", "费用类型：成人价 ¥980" })
			assertTrue(shown + "\n" + detail, detail.contains(shown));
		// Liking while logged out opens login.
		run(phone, "tap productLike");
		assertEquals(LoginActivity.class, phone.top().getClass());
		run(phone, "back", "tap nextBtn");
		assertEquals(LoginActivity.class, phone.top().getClass());
		// Booking while logged out passes the product id to login as the paramer extra.
		assertEquals("p103", phone.top().getIntent().getStringExtra("paramer"));
		run(phone, "back");
		logIn(phone);
		// Logged in, the same button goes on to the trip choice with the product_id extra.
		run(phone, "start ForWardActivity data=nortarex://product_detail?product_id=p103", "tap nextBtn");
		assertEquals(TravelSelectActivity.class, phone.top().getClass());
		assertEquals("p103", phone.top().getIntent().getStringExtra("product_id"));
		// 未登录时点的喜欢留下的标记，不让之后打开的玩点在载入前去读它
		String ttd = run(phone, "start com.nortarex.travel.activity.ttd.TTdDetailMainActivity id=1 type=jingdian lon=116.3972 lat=39.9163", "screen");
		assertTrue(ttd, ttd.contains("ttd_detail_name TextView \"故宫博物院\""));
	}

	@Test
	public void detailOpensItsNotesFeesMeetingPointApplicantsItineraryFeatureAndShare() {
		Device phone = open();
		run(phone, "start ForWardActivity data=nortarex://product_detail?product_id=p103");
		// The booking notes open in ShowProductDetailActivityPW, which close_c closes.
		String notes = run(phone, "tap yuidng_rel", "screen");
		assertEquals(ShowProductDetailActivityPW.class, phone.top().getClass());
		assertTrue(notes, notes.contains("content_text TextView \"请在出发前一天18点前完成预订。\""));
		// needExpenseLayout opens the fee list.
		run(phone, "tap close_c", "tap needExpenseLayout");
		assertEquals(ExpenseActivity.class, phone.top().getClass());
		assertTrue(run(phone, "screen").contains("expenseName TextView \"成人价 ¥980\""));
		// jihex opens the meeting-point map, with the coordinates passed as string extras.
		run(phone, "back", "tap jihex");
		assertEquals(LocationMapActivity.class, phone.top().getClass());
		assertEquals("39.9415", phone.top().getIntent().getStringExtra("address_latitude"));
		// about_leader opens the list of applicants.
		run(phone, "back", "tap about_leader");
		assertEquals(ApplyerListActivity.class, phone.top().getClass());
		assertTrue(run(phone, "screen").contains("lawyerName TextView \"小明\""));
		// product_more opens a web page carrying the product's feature text in its context extra.
		run(phone, "back", "tap product_more");
		assertEquals(ProductWebActivity.class, phone.top().getClass());
		assertEquals("夜长城与温泉，两天一晚轻松成行", phone.top().getIntent().getStringExtra("context"));
		String plan = run(phone, "back", "tap plan_more", "screen");
		assertEquals(MyPlanDetailActivity.class, phone.top().getClass());
		assertTrue(plan, plan.contains("daytitle TextView \"第2天 温泉与返程\"") && plan.contains("productPlace TextView \"集合地点 : 东直门交通枢纽\""));
		// Sharing shows a sheet of targets; picking Weibo reports the share as cancelled.
		String share = run(phone, "back", "tap productShare", "screen");
		assertTrue(share, share.contains("分享到") && share.contains("微信朋友圈"));
		assertTrue(run(phone, "tap 新浪微博", "screen").contains("toast: 分享已取消"));
	}

	@Test
	public void likedProductShowsInFavouritesUntilUnliked() {
		Device phone = open();
		logIn(phone);
		String liked = run(phone, "start ForWardActivity data=nortarex://product_detail?product_id=p103", "tap productLike", "screen");
		// The same button toggles: the first tap answers with one toast, the next with another.
		assertTrue(liked, liked.contains("toast: 我也喜欢你"));
		run(phone, "start com.nortarex.travel.activity.user.MyCollectActivity");
		assertEquals(MyCollectActivity.class, phone.top().getClass());
		// Exactly one product is liked.
		assertEquals("古北水镇两日游;", favouriteProducts(phone));
		// Two backs leave the favourites and the detail before the detail is opened again.
		run(phone, "back", "back", "start ForWardActivity data=nortarex://product_detail?product_id=p103");
		String unliked = run(phone, "tap productLike", "screen");
		assertTrue(unliked, unliked.contains("toast: 我仍然喜欢你"));
		run(phone, "start com.nortarex.travel.activity.user.MyCollectActivity");
		assertEquals("", favouriteProducts(phone));
	}

	@Test
	public void olderDetailShowsItsTabsAndTheOlderTermsAndDescriptionScreens() {
		Device phone = open();
		// The older detail takes the product as the id extra and puts the trip type in brackets
		// before the name.
		String route = run(phone, "start com.nortarex.travel.activity.product.ProductDetailActivity id=p103", "screen");
		assertTrue(route, route.contains("productTitle TextView \"【跟团游】古北水镇两日游\"") && route.contains("productTime TextView \"2天1晚\""));
		assertTrue(route, route.contains("outlineLeadName TextView \"王师傅\"") && route.contains("【周边游】慕田峪长城徒步一日游"));
		// The itinerary tab shows the meeting place and meals.
		String plan = run(phone, "tap 行程", "screen");
		assertTrue(plan, plan.contains("productPlace TextView \"集合地点 : 东直门交通枢纽\"") && plan.contains("productPlanEat TextView \"午餐、晚餐\""));
		// Tapping a hotel by its name opens its description.
		run(phone, "tap 古北水镇温泉客栈");
		assertEquals(ProductHoteDescActivity.class, phone.top().getClass());
		// The title bar's back view closes the older detail itself.
		run(phone, "back", "tap back");
		assertFalse(phone.top() instanceof ProductDetailActivity);
		String again = run(phone, "start com.nortarex.travel.activity.product.ProductDetailActivity id=p101", "screen");
		assertTrue(again, again.contains("activePrice TextView \"￥268\"") && again.contains("leadName TextView \"王师傅\""));
		// The notes tab, then the booking notes row.
		run(phone, "tap 须知", "tap needReqireLayout");
		assertEquals(ShowProductDetailActivity.class, phone.top().getClass());
		assertTrue(run(phone, "screen").contains("content_text TextView \"请在出发前一天18点前完成预订。\""));
		// NeedKnowActivity lists the terms by item.
		String terms = run(phone, "start com.nortarex.travel.activity.product.NeedKnowActivity id=p101", "screen");
		assertTrue(terms, terms.contains("know_item_name TextView \"退改说明\"") && terms.contains("出发前3天以上退订全额退款"));
		// ProductDescActivity takes the description and a phone number as extras; its right icon
		// dials that number.
		String desc = run(phone, "start com.nortarex.travel.activity.product.ProductDescActivity desc=徒步八公里 tel=4000000000", "tap title_iv_rigth");
		assertTrue(desc, desc.contains("android.intent.action.DIAL tel:4000000000"));
	}

	@Test
	public void hotelDescriptionAndThePickerWorkFromTheirExtras() {
		Device phone = open();
		// The picture URL is the test server's base with /router/rest removed, so the image loads
		// from the same server.
		TtdHotelDesc hotel = new Gson().fromJson("{\"imgurl\":[\"" + server.baseUrl().replace("/router/rest", "") + "/img/h1_640x400.png\"],"
				+ "\"name\":\"古北水镇客栈\",\"content\":\"<p>临河的客栈</p>\",\"property\":[{\"type\":\"star\",\"key\":\"星级\",\"value\":\"4\"},"
				+ "{\"type\":\"text\",\"key\":\"入住\",\"value\":\"14:00以后\"}]}", TtdHotelDesc.class);
		// The parsed hotel is passed as the ttdHotelDesc extra, the only data this screen gets.
		phone.top().startActivity(new Intent(phone.top(), ProductHoteDescActivity.class).putExtra("ttdHotelDesc", hotel));
		// The wait lets the started activity come up before the screen is read.
		String desc = run(phone, "wait 100", "screen");
		assertTrue(desc, desc.contains("hoteDescTitle TextView \"古北水镇客栈\"") && desc.contains("hoteDescValue TextView \"14:00以后\"")
				&& desc.contains("hoteDescContext TextView \"临河的客栈"));
		// Each picker list offers one item, built with an id, a name and false.
		GroupItem group = new GroupItem();
		group.setIitem("g1", "亲子", false);
		DestationItem dest = new DestationItem();
		dest.setItem("d1", "北京", false);
		ArrayList<GroupItem> groups = new ArrayList<>();
		groups.add(group);
		ArrayList<DestationItem> dests = new ArrayList<>();
		dests.add(dest);
		phone.top().startActivity(new Intent(phone.top(), SelectItemTtdActivity.class).putParcelableArrayListExtra(SelectItemTtdActivity.GROUP_LIST, groups)
				.putParcelableArrayListExtra(SelectItemTtdActivity.SELECT_LIST, dests));
		run(phone, "wait 100");
		// Held before the taps so its result intent can still be read after confirming.
		Activity picker = phone.top();
		run(phone, "tap 北京", "tap 亲子", "tap ensue_limit");
		Intent chosen = shadowOf(picker).getResultIntent();
		// The result carries the chosen items themselves under the picker's key constants, checked
		// by their ids.
		assertEquals("d1", ((DestationItem) chosen.getParcelableExtra(SelectItemTtdActivity.DESTINATION_ID)).getId());
		assertEquals("g1", ((GroupItem) chosen.getParcelableExtra(SelectItemTtdActivity.GROUP_ID)).getId());
	}

	@Test
	public void commentsListFromTheDetailAndTheOlderScreenAndAnOrderWithoutReview() {
		Device phone = open();
		// comment_more on the detail lists all three reviews.
		String list = run(phone, "start ForWardActivity data=nortarex://product_detail?product_id=p101", "tap comment_more", "screen");
		assertTrue(list, list.contains("用户评论(3)") && list.contains("领队很专业") && list.contains("第二次来了"));
		String older = run(phone, "start com.nortarex.travel.activity.product.CommentListActivity product_id=p102", "screen");
		assertTrue(older, older.contains("name_author TextView \"胡同串子\"") && older.contains("score_coment TextView \"5/5\""));
		logIn(phone);
		// Order 900001 has no review yet, so its review list shows a toast.
		String order = run(phone, "start com.nortarex.travel.activity.product.ProductCommentListActivity order_id=900001", "screen");
		assertTrue(order, order.contains("toast: 该订单还没有点评"));
	}

	@Test
	public void consultationIsRefusedWithoutNameOrPhoneAndStoredOtherwise() {
		Device phone = open();
		// Submitting empty marks the name as required through its hint, and the form stays open.
		run(phone, "start com.nortarex.travel.activity.product.ConsultationOrderActivity product_id=p101", "tap commit_button");
		assertEquals("此项为必填", ((EditText) phone.find("constacts_name")).getHint().toString());
		run(phone, "type constacts_name 张三", "tap commit_button");
		assertEquals(ConsultationOrderActivity.class, phone.top().getClass());
		assertEquals("此项为必填", ((EditText) phone.find("constacts_phone")).getHint().toString());
		String done = run(phone, "type constacts_phone 13800000009", "tap commit_button", "screen");
		assertEquals(CommitSuccessActivity.class, phone.top().getClass());
		// The success screen repeats the product name and the phone number.
		assertTrue(done, done.contains("提交成功") && done.contains("慕田峪长城徒步一日游") && done.contains("13800000009"));
	}

	@Test
	public void thingToDoShowsItsNearbyPlacesByCategoryMapAndRemembersALike() {
		Device phone = open();
		// The things-to-do detail takes id, type and coordinates as extras; the same line reopens
		// this place below.
		String ttd = "start com.nortarex.travel.activity.ttd.TTdDetailMainActivity id=1 type=jingdian lon=116.3972 lat=39.9163";
		String detail = run(phone, ttd, "screen");
		assertTrue(detail, detail.contains("ttd_detail_name TextView \"故宫博物院\"") && detail.contains("等级：5A"));
		// The nearby list first shows one category; 餐饮 switches it to food places.
		assertTrue(detail, detail.contains("ttd_near_title TextView \"景山公园\"") && !detail.contains("四季民福烤鸭"));
		run(phone, "tap pic_vp");
		assertEquals(ShowBigpicActivity.class, phone.top().getClass());
		// The picture viewer receives three picture URLs in thums.
		assertEquals(3, phone.top().getIntent().getStringArrayListExtra("thums").size());
		String food = run(phone, "back", "tap 餐饮", "screen");
		assertTrue(food, food.contains("ttd_near_title TextView \"四季民福烤鸭\"") && !food.contains("景山公园"));
		// A nearby place opens its own detail.
		run(phone, "tap 四季民福烤鸭");
		assertTrue(run(phone, "screen").contains("ttd_detail_name TextView \"四季民福烤鸭\""));
		run(phone, "tap ttd_detail_location_layout");
		assertEquals(MapTTdLocationActivity.class, phone.top().getClass());
		// The map receives the latitude as a string extra.
		assertEquals("39.9147", phone.top().getIntent().getStringExtra("lat"));
		// Liking while logged out opens login.
		run(phone, "back", "tap bottom_like");
		assertEquals(LoginActivity.class, phone.top().getClass());
		run(phone, "back");
		logIn(phone);
		// Each reopening toggles the like: first liked, then unliked.
		String liked = run(phone, ttd, "tap bottom_like", "screen");
		assertTrue(liked, liked.contains("toast: 我也喜欢你"));
		run(phone, "back", ttd, "tap bottom_like");
		assertTrue(run(phone, "screen").contains("toast: 我仍然喜欢你"));
	}

	@Test
	public void thingToDoDescriptionFoldsItsSectionsAndLikesAndTheNearbyMapOpensWithItsList() {
		Device phone = open();
		logIn(phone);
		// DescActivity takes title, description and opening time as extras; only the description
		// section is open at first.
		String desc = run(phone, "start com.nortarex.travel.activity.ttd.DescActivity id=2 type=jingdian title=景山公园 desc=俯瞰紫禁城 time=06:30-21:00", "screen");
		assertTrue(desc, desc.contains("desc TextView \"俯瞰紫禁城\"") && !desc.contains("06:30-21:00"));
		// Opening the time section folds the description away.
		String time = run(phone, "tap time_layout", "screen");
		assertTrue(time, time.contains("time TextView \"06:30-21:00\"") && !time.contains("俯瞰紫禁城"));
		assertTrue(run(phone, "tap bottom_like", "screen").contains("toast: 我也喜欢你"));
		// The nearby map is started with one place parsed from JSON as the mapList extra.
		TTdInfoList near = new Gson().fromJson("{\"ttdList\":[{\"id\":\"2\",\"type\":\"jingdian\",\"name\":\"景山公园\",\"longitude\":\"116.3966\","
				+ "\"latitude\":\"39.9254\",\"thumbs\":[]}],\"total\":1}", TTdInfoList.class);
		phone.top().startActivity(new Intent(phone.top(), MapNearActivity.class).putExtra("mapList", near));
		String map = run(phone, "wait 100", "screen");
		assertEquals(MapNearActivity.class, phone.top().getClass());
		assertTrue(map, map.contains("title_name TextView \"附近\""));
		// The destination search screen opens with its title and search field.
		String search = run(phone, "start com.nortarex.travel.activity.ttd.DestinationSearchActivity", "screen");
		assertTrue(search, search.contains("title_name TextView \"地区搜索\"") && search.contains("search_text EditText"));
	}
}
