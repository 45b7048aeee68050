/*
 * Walks the trip screens after a login through the journey tab. It covers the trip list by status,
 * one trip's detail with its map, messages, call and rebooking, and the trip plan, which is
 * started directly with order extras. plan() opens the plan screen for a logged-in user, and the
 * later tests move through its day drawer, its select menu (expenses, terms, luggage, weather) and
 * its map. Assertions read the screen dump and the intent extras of the activity on top, so the
 * ids such as p102 and t1033 must match what the backend returns.
 */
package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortarex.travel.activity.MainActivity;
import com.nortarex.travel.activity.NavigationActivity;
import com.nortarex.travel.activity.active.LocationMapActivity;
import com.nortarex.travel.activity.order.TravelSelectActivity;
import com.nortarex.travel.activity.push.OrderMsgListActivity;
import com.nortarex.travel.activity.tipplay.AddLugguageActivity;
import com.nortarex.travel.activity.tipplay.TipPlanMapActivity;
import com.nortarex.travel.activity.tipplay.WeatherActivity;
import com.nortarex.travel.activity.ttd.TTdDetailMainActivity;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.activity.user.MyPlanDetailActivity;

import org.junit.Test;

import phone.Device;

/** Trips: the journey tab, a trip's detail and messages, the trip plan with its tabs, luggage, weather and map. */
public class TripsTest extends AppTestBase {

	/**
	 * Starts the plan activity by class name; extras follow as key=value, and :int marks an
	 * integer extra.
	 */
	private static final String PLAN = "start com.nortarex.travel.activity.tipplay.TipPlanMainActivity";

	/** From the start: the journey tab asks for login; after it the tab shows. */
	private Device loggedIn(String mobile) {
		Device phone = splash();
		assertEquals(NavigationActivity.class, phone.top().getClass());
		phone.exec("tap nav_enter");
		// After the guide, the pullDoorView is swiped up before the journey tab is tapped.
		phone.exec("swipe pullDoorView up");
		phone.exec("tap tab_journey");
		assertEquals(LoginActivity.class, phone.top().getClass());
		logIn(phone, mobile);
		// The login returns to the main window, where the journey tab now shows the trips.
		assertEquals(MainActivity.class, phone.top().getClass());
		return phone;
	}

	/** The trip plan as the order screen starts it: oid, from=2, pid. */
	private Device plan(String oid, String pid) {
		Device phone = loggedIn("13800000001");
		phone.exec(PLAN + " oid=" + oid + " from:int=2 pid=" + pid);
		return phone;
	}

	@Test
	public void journeyTabListsTheUsersTripsByStatusAfterLogin() {
		Device phone = loggedIn("13800000001");
		String planned = phone.exec("screen");
		assertTrue(planned, planned.contains("name_product TextView \"古北水镇两日游\""));
		// The first tab shows only the planned trip; the finished one appears under tab_rb_c.
		assertFalse(planned, planned.contains("胡同骑行与四合院午餐"));
		String done = phone.exec("tap tab_rb_c") + phone.exec("screen");
		assertTrue(done, done.contains("name_product TextView \"胡同骑行与四合院午餐\""));
		assertTrue(done, done.contains("tv_data TextView \"出行时间: 2026-10-03\""));
		String serving = phone.exec("tap tab_rb_b") + phone.exec("screen");
		assertTrue(serving, serving.contains("name_product TextView \"古北水镇两日游\""));
		String help = phone.exec("tap btn_q") + phone.exec("screen");
		// The help page's address appears in the dump; the back that follows closes it.
		assertTrue(help, help.contains("/page/help"));
		phone.exec("back");
		// 较早的行程页（没有入口，由启动器打开）列同样的行程
		String older = phone.exec("start com.nortarex.travel.activity.user.MyJourneyActivity") + phone.exec("screen");
		assertTrue(older, older.contains("name_product TextView \"古北水镇两日游\""));
	}

	@Test
	public void tripDetailShowsPointsAndDaysOpensMessagesDialsAndBooksAgain() {
		Device phone = loggedIn("13800000001");
		phone.exec("tap tab_rb_c");
		// Tapping the finished trip's picture opens its detail.
		phone.exec("tap image");
		assertEquals(MyPlanDetailActivity.class, phone.top().getClass());
		String detail = phone.exec("screen");
		assertTrue(detail, detail.contains("productPlace TextView \"集合地点 : 什刹海银锭桥\""));
		assertTrue(detail, detail.contains("productPlace TextView \"解散地点 : 南锣鼓巷北口\""));
		assertTrue(detail, detail.contains("title TextView \"四合院人家\""));
		assertTrue(detail, detail.contains("tv_guide TextView \"当地向导：王师傅\""));

		// Quotes let a label containing spaces be tapped; the meeting point opens the map with its
		// latitude passed as a string extra.
		phone.exec("tap \"集合地点 : 什刹海银锭桥\"");
		assertEquals(LocationMapActivity.class, phone.top().getClass());
		assertEquals("39.9405", phone.top().getIntent().getStringExtra("address_latitude"));
		phone.exec("back");

		phone.exec("tap msg_btn");
		assertEquals(OrderMsgListActivity.class, phone.top().getClass());
		String messages = phone.exec("screen");
		assertTrue(messages, messages.contains("《胡同骑行与四合院午餐》行程已结束，欢迎点评这次旅行。"));
		assertTrue(messages, messages.contains("出行提醒：请于 2026-10-03 08:30 到什刹海银锭桥集合。"));
		phone.exec("back");

		String pictures = phone.exec("tap playway") + phone.exec("screen");
		// The counter reads current/total, so 1/2 is the first of two pictures.
		assertTrue(pictures, pictures.contains("picture_rate TextView \"1/2\""));
		assertTrue(pictures, pictures.contains("tv_playwayTitle TextView \"什刹海\""));

		String call = phone.exec("tap productItemCell");
		// The call cell sends a dial intent, which the reply reports as an action and a tel:
		// number.
		assertTrue(call, call.contains("android.intent.action.DIAL tel:4000000000"));
		phone.exec("tap productItemOrderBt");
		assertEquals(TravelSelectActivity.class, phone.top().getClass());
		// Booking again opens the selection screen with the trip's product id.
		assertEquals("p102", phone.top().getIntent().getStringExtra("product_id"));
	}

	@Test
	public void anotherUsersOrderIsRefused() {
		Device phone = loggedIn("13800000002");
		// A second user starts the first user's order directly; the backend says the order does
		// not exist, and none of the trip is drawn.
		String screen = phone.exec("start com.nortarex.travel.activity.user.MyPlanDetailActivity order_id=900001") + phone.exec("screen");
		assertTrue(screen, screen.contains("toast: 订单不存在"));
		assertFalse(screen, screen.contains("什刹海银锭桥"));
	}

	@Test
	public void tripPlanOfATripUnderWayOpensOnToday() {
		// 900003 昨天出发、今天返程：计划滚到第二天
		String plan = plan("900003", "p103").exec("screen");
		assertTrue(plan, plan.contains("tip_context_theme TextView \"温泉与返程\""));
	}

	@Test
	public void tripPlanShowsDaysTermsDrawerAndPagedSystemMessages() {
		Device phone = plan("900002", "p103");
		String plan = phone.exec("screen");
		assertTrue(plan, plan.contains("tip_head_name TextView \"尊敬的贵宾小明\""));
		assertTrue(plan, plan.contains("tip_context_theme TextView \"水镇与长城夜游\""));
		// 一站是一个玩点：点它打开玩点详情
		String place = phone.exec("tap 司马台长城") + phone.exec("screen");
		assertTrue(place, place.contains("ttd_detail_name TextView \"司马台长城\""));
		phone.exec("back");
		// 日程抽屉：每天一个标题行，其下是当天的景点；左滑关上，点一行滚到那一站
		phone.exec("tap back_btn");
		String drawer = phone.exec("screen");
		// Day titles count as rows too, and the plan itself stays on day one, so day two's theme
		// is not on screen yet.
		assertTrue(drawer, drawer.contains("row 4: tip_play_global_name TextView \"汤河温泉\""));
		assertFalse(drawer, drawer.contains("温泉与返程"));
		phone.exec("swipe menu_context left");
		// Swiping left closes the drawer, so its list view drops out of the dump.
		assertFalse(phone.exec("screen").contains("tip_play_lv"));
		phone.exec("tap back_btn");
		// Tapping a place in the drawer closes the drawer and moves the plan to that place's day.
		String day2 = phone.exec("tap 汤河温泉") + phone.exec("screen");
		assertTrue(day2, day2.contains("tip_context_theme TextView \"温泉与返程\""));
		assertFalse(day2, day2.contains("tip_play_lv"));
		assertTrue(day2, day2.contains("tip_context_value2 TextView \"客栈早餐，自理\"") && day2.contains("早起泡温泉，午后返京"));
		// The day's fourth value row links to its place, here the spa.
		String spa = phone.exec("tap tip_context_value4") + phone.exec("screen");
		assertTrue(spa, spa.contains("ttd_detail_name TextView \"汤河温泉\""));
		phone.exec("back");

		// The menu is opened again before each choice.
		phone.exec("tap select_layout");
		String expense = phone.exec("tap \"费用说明\"") + phone.exec("screen");
		assertTrue(expense, expense.contains("desc_title TextView \"费用包含\""));
		phone.exec("tap select_layout");
		String items = phone.exec("tap \"相关条款\"") + phone.exec("screen");
		assertTrue(items, items.contains("出行前3天前免费取消，之后收取50%费用"));

		String messages = phone.exec("tap bottom_msg") + phone.exec("screen");
		assertTrue(messages, messages.contains("冬季出行请注意保暖，长城景区夜间气温较低。"));
		// Only the first page of messages is shown, so the welcome message is missing until the
		// next page is pulled.
		assertFalse(messages, messages.contains("欢迎使用诺达旅行的行程助手。"));
		// 下拉取下一页，接在列表末尾：再上滑才看得到
		String more = phone.exec("swipe pull_refresh_listview down") + phone.exec("swipe pull_refresh_listview up") + phone.exec("screen");
		assertTrue(more, more.contains("欢迎使用诺达旅行的行程助手。"));
	}

	@Test
	public void luggageTicksAreSavedAndOwnItemsAdded() {
		Device phone = plan("900002", "p103");
		phone.exec("tap select_layout");
		String recommend = phone.exec("tap \"行李清单\"") + phone.exec("screen");
		assertTrue(recommend, recommend.contains("lugg_name TextView \"厚外套\""));
		// At first the luggage list shows only the recommended items; items such as 拖鞋 appear once
		// the add button lists them all.
		assertFalse(recommend, recommend.contains("拖鞋"));

		phone.exec("tap luggage_add");
		String all = phone.exec("screen");
		assertTrue(all, all.contains("lugg_name TextView \"拖鞋\""));
		phone.exec("tap 拖鞋");
		phone.exec("tap luggage_select");
		String saved = phone.exec("screen");
		assertTrue(saved, saved.contains("lugg_name TextView \"拖鞋\""));
		assertTrue(saved, saved.contains("lugg_name TextView \"手电筒\""));
		// The saved list holds the ticked items, 拖鞋 and 手电筒, and not 充电宝.
		assertFalse(saved, saved.contains("充电宝"));

		phone.exec("tap luggage_add");
		phone.exec("tap 自定义");
		assertEquals(AddLugguageActivity.class, phone.top().getClass());
		phone.exec("tap lugg_updown");
		phone.exec("tap 衣物");
		// The wait lets 500 ms of delayed work run before the confirm tap.
		phone.exec("wait 500");
		String empty = phone.exec("tap lugg_add_ok") + phone.exec("screen");
		// An empty name is refused with a prompt, so the item is added only after a name is typed.
		assertTrue(empty, empty.contains("请先填写项目名称"));
		phone.exec("type ed_item_name 泳镜");
		phone.exec("tap lugg_add_ok");
		String added = phone.exec("screen");
		assertTrue(added, added.contains("lugg_name TextView \"泳镜\""));
	}

	@Test
	public void weatherIsWorkedOutForTheLocation() {
		Device phone = plan("900002", "p103");
		phone.exec("tap select_layout");
		phone.exec("tap \"天气预报\"");
		assertEquals(WeatherActivity.class, phone.top().getClass());
		// The wait lets 1000 ms pass so the forecast can load before the screen is read.
		String weather = phone.exec("wait 1000") + phone.exec("screen");
		assertTrue(weather, weather.contains("currentAddress TextView \"北京市\""));
		assertTrue(weather, weather.contains("suggestion_name TextView \"穿衣指数\""));
		// The first forecast day is labelled 今天 instead of a weekday.
		assertTrue(weather, weather.contains("week TextView \"今天\""));
	}

	@Test
	public void mapShowsEachDaysStopsAndAMarkerWindowOpensThePlace() {
		Device phone = plan("900002", "p103");
		phone.exec("tap tip_play_map");
		assertEquals(TipPlanMapActivity.class, phone.top().getClass());
		String day1 = phone.exec("screen");
		assertTrue(day1, day1.contains("ttd_name TextView \"司马台长城\""));
		assertTrue(day1, day1.contains("ttd_distance TextView \"1.3公里\""));
		// The map opens on day one, so it lists only day one's stops, each with its distance.
		assertFalse(day1, day1.contains("汤河温泉"));
		String day2 = phone.exec("tap next_day") + phone.exec("screen");
		// next_day moves the map to day two, and the day counter shows it.
		assertTrue(day2, day2.contains("current_day TextView \"第2天\""));
		assertTrue(day2, day2.contains("ttd_name TextView \"汤河温泉\""));
		assertTrue(day2, day2.contains("ttd_distance TextView \"106.1公里\""));
		// 点一站：它的标记显示信息窗，点信息窗打开这个地方
		String window = phone.exec("tap 汤河温泉") + phone.exec("screen");
		assertTrue(window, window.contains("custom_mark_title TextView \"汤河温泉\""));
		phone.exec("tap custom_mark_title");
		assertEquals(TTdDetailMainActivity.class, phone.top().getClass());
		// The marker window opens the place with its id as the intent's id extra.
		assertEquals("t1033", phone.top().getIntent().getStringExtra("id"));
	}
}
