/*
 * Drives the app's event screens through the scripted Device: lottery deep links, spinning the
 * wheel and claiming a prize, and the wonderful-events list with its detail, join button and
 * links. Every test starts from the home screen obtained in the @Before method. Results are read
 * back as the text the device's "screen" command prints, so assertions are substring checks on
 * widget id, type and quoted text.
 */
package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortarex.travel.activity.MainActivity;
import com.nortarex.travel.activity.active.LotteryActivity;
import com.nortarex.travel.activity.product.DetailActivity;

import org.junit.Before;
import org.junit.Test;

import phone.Device;

/** Events: the lottery, event booking, wonderful events. */
public class EventsTest extends AppTestBase {

	/**
	 * Set again before each test, so no test depends on the screen another one left behind.
	 */
	private Device phone;

	@Before
	public void start() {
		phone = home();
	}

	/** Opens a lottery by its deep link and spins the wheel; returns the screen when the pointer stops. */
	private String spin(String id) {
		phone.exec("start ForWardActivity data=nortarex://lottery?id=" + id);
		// Gives the forwarding activity time to hand over before the top activity is checked.
		phone.exec("wait 2000");
		assertEquals(LotteryActivity.class, phone.top().getClass());
		phone.exec("tap startBtn");
		// The long wait lets the wheel stop before the screen is captured, and the wait's own
		// printed output is kept in front of the screen text.
		return phone.exec("wait 11000") + phone.exec("screen");
	}

	@Test
	public void lotteryPrizeIsClaimedWithNameAndMobile() {
		String won = spin("l2");
		assertTrue(won, won.contains("请留下联系方式"));
		phone.exec("type phone_et 13800000009");
		// Submitting with only a mobile must be refused, with the name tip shown under the form.
		String noName = phone.exec("tap 提交") + phone.exec("screen");
		assertTrue(noName, noName.contains("phone_tip TextView \"请填写姓名\""));
		phone.exec("type name_et 张三");
		String done = phone.exec("tap 提交") + phone.exec("screen");
		assertTrue(done, done.contains("谢谢您，您的信息已提交成功，稍侯客服会联系您！"));
		// The form's fields are gone once the submission succeeds.
		assertTrue(done, !done.contains("name_et"));
		phone.exec("tap 好的");
		assertEquals(MainActivity.class, phone.top().getClass());
	}

	@Test
	public void lotteryCountsTheChancesOfThePhone() {
		String won = spin("l1");
		assertTrue(won, won.contains("恭喜您抽中"));
		// Two backs leave both the lottery and the forwarding screen, so reopening goes through
		// the deep link again.
		phone.exec("back");
		phone.exec("back");
		phone.exec("start ForWardActivity data=nortarex://lottery?id=l1");
		String again = phone.exec("wait 2000") + phone.exec("screen");
		// The same phone gets one chance at lottery l1: the second open shows the already-joined
		// message instead of the wheel.
		assertTrue(again, again.contains("谢谢您，您已经参加过抽奖活动了！"));
	}

	@Test
	public void wonderfulEventsListOpensOneAndItsLinks() {
		phone.exec("tap tab_center");
		String list = phone.exec("tap 精彩活动") + phone.exec("screen");
		assertTrue(list, list.contains("text_title TextView \"古北水镇冬日特惠\""));
		assertTrue(list, list.contains("text_title TextView \"新用户旅行红包\""));
		String detail = phone.exec("tap 古北水镇冬日特惠") + phone.exec("screen");
		assertTrue(detail, detail.contains("price_after TextView \"￥780\""));
		assertTrue(detail, detail.contains("rule_text TextView \"1. 活动期间每人限购两份；2. 出行前 3 天可免费取消。\""));
		phone.exec("tap join_rightnow");
		assertEquals(DetailActivity.class, phone.top().getClass());
		// The join button opens the product the event links to and passes its id as the PRODUCT_ID
		// extra.
		assertEquals("p103", phone.top().getIntent().getStringExtra(DetailActivity.PRODUCT_ID));
		phone.exec("back");
		phone.exec("back");
		String counted = phone.exec("tap 古北水镇冬日特惠") + phone.exec("screen");
		// a guest cannot be told apart: opening the event and joining it count once each
		assertTrue(counted, counted.contains("count_join TextView \"2人参与\""));
		phone.exec("back");
		phone.exec("tap 新用户旅行红包");
		String page = phone.exec("tap show_detail") + phone.exec("screen");
		// The detail button shows a web page for a destination, checked by the URL printed on the
		// screen.
		assertTrue(page, page.contains("/page/destination?id=d3"));
	}
}
