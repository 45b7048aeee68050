/*
 * Runs the merchant side as the staff account 13900000001. It covers the work-order list and
 * starting service, work-order detail with its finance tab, purchases, collections and refunds
 * through their create, list and delete screens, and group detail. The @Before logs in from the
 * journey tab and opens the company main screen on its group tab. Every test continues from there
 * and reads results back as the printed screen text.
 */
package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortarex.travel.activity.company.CollectionActivity;
import com.nortarex.travel.activity.company.MainActivityCompany;
import com.nortarex.travel.activity.company.NewCollectionActivity;
import com.nortarex.travel.activity.company.OrderDetailActivity;
import com.nortarex.travel.activity.company.RefundActivity;

import org.junit.Before;
import org.junit.Test;

import phone.Device;

/** The merchant side: a tour staff user's work orders, their detail, purchases, collections and refunds, group detail. */
public class MerchantTest extends AppTestBase {

	/**
	 * Set again before each test by startAsStaff.
	 */
	private Device phone;

	@Before
	public void startAsStaff() {
		phone = home();
		phone.exec("tap tab_journey");
		logIn(phone, "13900000001");
		phone.exec("start company.MainActivityCompany");
		// The group tab holds the work-order list that the tests read.
		phone.exec("tap tab_group");
		assertEquals(MainActivityCompany.class, phone.top().getClass());
	}

	@Test
	public void workOrdersListAndServiceStartsAfterConfirming() {
		String list = phone.exec("screen");
		assertTrue(list, list.contains("my_user_name TextView \"王领队\""));
		assertTrue(list, list.contains("num_item TextView \"3人参加\""));
		assertTrue(list, list.contains("work_status TextView \"待服务\""));
		assertTrue(list, list.contains("work_status TextView \"服务结束\""));
		// The seeded start time is computed from today's date, thirteen days back at 06:30:00, so
		// the expected text is built the same way.
		assertTrue(list, list.contains("start_time TextView \"" + java.time.LocalDate.now().minusDays(13) + " 06:30:00\""));
		String dialog = phone.exec("tap start_end") + phone.exec("screen");
		assertTrue(dialog, dialog.contains("确认开始当前工单服务吗？"));
		// Confirming moves the pending order to in service and refreshes the list, as the toast
		// reports.
		String after = phone.exec("tap 确定") + phone.exec("screen");
		assertTrue(after, after.contains("work_status TextView \"服务中\""));
		assertTrue(after, after.contains("toast: 更改成功,已刷新列表"));
	}

	@Test
	public void workOrderDetailShowsOverviewAndFinance() {
		// Opens the seeded work order by its number label.
		phone.exec("tap \"工单编号：GD2026122001\"");
		assertEquals(OrderDetailActivity.class, phone.top().getClass());
		String detail = phone.exec("screen");
		assertTrue(detail, detail.contains("o_group_name TextView \"TG20261220-01\""));
		// 种子的出团日是启动那天起第 6 天
		assertTrue(detail, detail.contains("o_start_timeo TextView \"" + java.time.LocalDate.now().plusDays(6) + "\""));
		assertTrue(detail, detail.contains("cw_borrow_money TextView \"2000\""));
		// The finance overview starts with no collections.
		assertTrue(detail, detail.contains("sh_cw_collections TextView \"0笔\""));
		phone.exec("tap od_status_btn");
		String started = phone.exec("tap 确定") + phone.exec("screen");
		assertTrue(started, started.contains("o_status TextView \"服务中\""));
		// Once started, the same button offers to end the service.
		assertTrue(started, started.contains("od_status_btn Button \"结束服务\""));
	}

	@Test
	public void purchasesOfTheGroupAreListed() {
		phone.exec("tap \"工单编号：GD2026122001\"");
		phone.exec("tap od_tab_caiwu");
		String s = phone.exec("tap cw_bt_purchase_details") + phone.exec("screen");
		assertTrue(s, s.contains("purchase_product_name TextView \"温泉客栈双人间\""));
		assertTrue(s, s.contains("purchase_use_num TextView \"数量:2\""));
		// 1160 is the listed total price for a quantity of 2.
		assertTrue(s, s.contains("purchase_total_price TextView \"1160\""));
	}

	@Test
	public void collectionAndRefundAreSavedListedCountedAndDeleted() {
		phone.exec("tap \"工单编号：GD2026122001\"");
		phone.exec("tap od_tab_caiwu");
		phone.exec("tap cw_bt_collections");
		// no collection yet: the list hands over to a new one
		assertEquals(NewCollectionActivity.class, phone.top().getClass());
		assertTrue(phone.exec("tap title_tv_rigth") + phone.exec("screen"), phone.exec("screen").contains("toast: 请选择旅客"));
		phone.exec("tap new_cr_traveller");
		phone.exec("tap 张三");
		phone.exec("tap 李四");
		// Two travellers are chosen before saving again.
		phone.exec("tap activity_traveller_finish");
		String noMoney = phone.exec("tap title_tv_rigth") + phone.exec("screen");
		assertTrue(noMoney, noMoney.contains("toast: 请输入金额"));
		phone.exec("type new_cr_money 120");
		phone.exec("type new_cr_remark 门票差价");
		String list = phone.exec("tap title_tv_rigth") + phone.exec("screen");
		assertEquals(CollectionActivity.class, phone.top().getClass());
		// The list title joins the product name and the remark.
		assertTrue(list, list.contains("cr_product_name TextView \"古北水镇两日游 门票差价\""));
		assertTrue(list, list.contains("cr_money TextView \"￥120\""));
		String finance = phone.exec("back") + phone.exec("screen");
		// Back on the finance tab, the collection count has gone up to 1.
		assertTrue(finance, finance.contains("sh_cw_collections TextView \"1笔\""));

		phone.exec("tap cw_bt_refund");
		phone.exec("tap new_cr_traveller");
		// Select-all picks all three travellers, which the refund list shows joined by 、.
		phone.exec("tap 全选");
		phone.exec("tap activity_traveller_finish");
		phone.exec("type new_cr_money 50");
		String refunds = phone.exec("tap title_tv_rigth") + phone.exec("screen");
		assertEquals(RefundActivity.class, phone.top().getClass());
		assertTrue(refunds, refunds.contains("cr_traveller_name TextView \"张三、李四、王五\""));
		// The refund list holds refunds only, not the collection saved earlier.
		assertTrue(refunds, !refunds.contains("门票差价"));

		phone.exec("back");
		phone.exec("tap cw_bt_collections");
		// The collection row is opened by its joined traveller names.
		phone.exec("tap 张三、李四");
		String single = phone.exec("screen");
		assertTrue(single, single.contains("collection_single_project TextView \"门票差价\""));
		String deleted = phone.exec("tap collection_single_del") + phone.exec("screen");
		// none left: the list hands over to a new one again
		assertEquals(deleted, NewCollectionActivity.class, phone.top().getClass());
		String afterDelete = phone.exec("back") + phone.exec("screen");
		assertTrue(afterDelete, afterDelete.contains("sh_cw_collections TextView \"0笔\""));
		// Deleting the collection leaves the refund still counted.
		assertTrue(afterDelete, afterDelete.contains("sh_cw_refund TextView \"1笔\""));
	}

	@Test
	public void groupDetailShowsTheGroupAndATravellersRemark() {
		// Opens group detail directly for group g501.
		String s = phone.exec("start company.ShGroupDetail group_id=g501") + phone.exec("screen");
		assertTrue(s, s.contains("group_name TextView \"TG20261220-01\""));
		assertTrue(s, s.contains("driver_name TextView \"导游：王领队\""));
		assertTrue(s, s.contains("sh_tv_telephone TextView \"13600000002\""));
		String remark = phone.exec("tap 张三") + phone.exec("screen");
		// Tapping a traveller shows their remark in a dialog as name:remark.
		assertTrue(remark, remark.contains("dialog_message TextView \"张三:素食\""));
		String plan = phone.exec("back") + phone.exec("tap sh_serve_plan") + phone.exec("screen");
		// The service plan screen shows the meeting point.
		assertTrue(plan, plan.contains("东直门集合"));
	}
}
