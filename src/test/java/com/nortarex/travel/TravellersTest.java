/*
 * Covers travellers and contacts through the Device. Logged-in tests reach the list through the
 * user centre and the base class's logIn; one test uses the logged-out picker, which keeps
 * travellers on the phone. The helpers build on each other: loggedIn opens the traveller list,
 * addTraveller fills in and submits the edit screen, and swipeDelete removes the first row.
 * childIdNumber builds a number whose birth date is relative to today, so its child label does not
 * change with the run date. The last test calls the two list adapters directly to check how
 * deleteItem handles repeated ids.
 */
package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortarex.travel.activity.MainActivity;
import com.nortarex.travel.activity.product.TrvavelerEditActivity;
import com.nortarex.travel.activity.user.TravellerListActivityNew;
import com.nortarex.travel.adapter.FragmentContactListAdapter;
import com.nortarex.travel.adapter.TravellerListAdapter;
import com.nortarex.travel.entity.product.Contact;
import com.nortarex.travel.entity.product.Traveller;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import phone.Device;

/** Travellers and contacts: the user centre's "常用旅客管理", the edit screens, the list kept on the phone. */
public class TravellersTest extends AppTestBase {

	/** From the start, the user centre's row asks for the login, then opens the travellers' list. */
	private Device loggedIn() {
		// The login is asked for only after the row is tapped, so logIn runs after the tap, and
		// the list opens once it succeeds.
		Device phone = home();
		phone.exec("tap tab_center");
		phone.exec("tap 常用旅客管理");
		logIn(phone, "13800000001");
		assertEquals(TravellerListActivityNew.class, phone.top().getClass());
		return phone;
	}

	/**
	 * Leaves the list on top when the number is accepted, or the edit screen with a dialog when it
	 * is refused.
	 */
	private static void addTraveller(Device phone, String name, String idNumber) {
		phone.exec("tap add_travel");
		phone.exec("type trvaveler_edit_name " + name);
		phone.exec("type trvaveler_edit_number " + idNumber);
		phone.exec("tap trvaveler_edit_sure");
	}

	/** Swipes the first row open by one of its views, taps its delete button, returns the screen after. */
	private static String swipeDelete(Device phone, String rowView) {
		// Swiping a view inside the row opens that row; the delete button is then found by its
		// label.
		phone.exec("swipe " + rowView + " left");
		phone.exec("tap 删除");
		return phone.exec("screen");
	}

	/** A girl's ID number, born two years before today: a child on any day. */
	private static String childIdNumber() {
		// Six fixed digits, then the birth date as yyyyMMdd set two years before today, then three
		// more digits give the 17 digits that the check character covers.
		String s = "330102" + LocalDate.now().minusYears(2).format(DateTimeFormatter.BASIC_ISO_DATE) + "002";
		// One weight for each of the 17 digits; the loop multiplies each digit by the weight at
		// the same position.
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (s.charAt(i) - '0') * w[i];
		// The weighted sum modulo 11 lies in 0..10 and picks one of the 11 characters; for
		// example, a remainder of 2 picks X.
		return s + "10X98765432".charAt(sum % 11);
	}

	@Test
	public void travellersAreAddedEditedAndDeleted() {
		Device phone = loggedIn();
		assertTrue(phone.exec("screen").contains("您暂时没有添加旅客信息哦！"));
		addTraveller(phone, "张三", "110101199003071233");
		// Rows keep the order in which they were added, so 张三 is row 0 and the child is row 1.
		addTraveller(phone, "李小四", childIdNumber());
		String list = phone.exec("screen");
		// Only a name and a number were typed, so the adult label and the sex shown in the row
		// both come from the ID number.
		assertTrue(list, list.contains("row 0: - SwipeRow\n              traveller_name TextView \"张三  (成人)\"\n              traveller_sex TextView \"男\"\n              traveller_no TextView \"身份证:110101199003071233\""));
		assertTrue(list, list.contains("row 1: - SwipeRow\n              traveller_name TextView \"李小四  (儿童)\"\n              traveller_sex TextView \"女\""));

		phone.exec("tap 张三  (成人)");
		assertTrue(phone.exec("screen").contains("trvaveler_edit_name EditText \"张三\""));
		// Typing replaces the field's text, so the name becomes 张三丰 and not 张三 with 张三丰 appended.
		phone.exec("type trvaveler_edit_name 张三丰");
		phone.exec("type trvaveler_mobile 13912345678");
		phone.exec("tap trvaveler_edit_sure");
		list = phone.exec("screen");
		assertTrue(list, list.contains("row 0: - SwipeRow\n              traveller_name TextView \"张三丰  (成人)\""));
		assertTrue(list, list.contains("toast: 修改旅客成功"));

		// Row 0 is the edited traveller, so deleting it leaves the child as the new row 0.
		list = swipeDelete(phone, "traveller_no");
		assertFalse(list, list.contains("张三丰"));
		assertTrue(list, list.contains("row 0: - SwipeRow\n              traveller_name TextView \"李小四  (儿童)\""));
		assertTrue(list, list.contains("toast: 删除成功"));

		// 再次进入时从服务器列出的是改过、删过的
		phone.exec("back");
		// Tapping the row again opens the list without another login, so the session is kept.
		assertEquals(MainActivity.class, phone.top().getClass());
		phone.exec("tap 常用旅客管理");
		list = phone.exec("screen");
		assertTrue(list, list.contains("traveller_name TextView \"李小四  (儿童)\""));
		assertFalse(list, list.contains("张三丰"));
	}

	@Test
	public void aWrongIdNumberIsRefused() {
		Device phone = loggedIn();
		// This number differs from the accepted one only in its last character, so its check
		// character does not match and the editor stays on top.
		addTraveller(phone, "王五", "110101199003071234");
		assertEquals(TrvavelerEditActivity.class, phone.top().getClass());
		assertTrue(phone.exec("screen").contains("dialog_message TextView \"请输入正确的身份证号码\""));
		// Closing the dialog leaves the editor open; the list must still be empty afterwards,
		// which shows that nothing was saved.
		phone.exec("tap dialog_left_btn");
		phone.exec("back"); // 先收起证件号的键盘
		phone.exec("back");
		assertTrue(phone.exec("screen").contains("您暂时没有添加旅客信息哦！"));
	}

	/** Logged out, the edit screen keeps the traveller in the phone's database and the picker lists it. */
	@Test
	public void loggedOutTravellersAreKeptOnThePhone() {
		Device phone = firstRun();
		// No login here: the picker is started directly with a date extra, and its title button
		// opens the same edit screen.
		String picker = "start com.nortarex.travel.activity.product.TrvavelerListActivity date=2026-12-14";
		phone.exec(picker);
		assertTrue(phone.exec("screen").contains("like_tip TextView \"暂时没有乘客信息哦！\""));
		phone.exec("tap title_tv_rigth");
		phone.exec("type trvaveler_edit_name 赵六");
		phone.exec("type trvaveler_edit_number 510107198804125615");
		phone.exec("tap trvaveler_edit_sure");
		String list = phone.exec("screen");
		assertTrue(list, list.contains("trvaveler_item_name TextView \"赵六\"\n          trvaveler_item_type TextView \"(身份证)\"\n          trvaveler_item_number TextView \"510107198804125615\""));
		// 再打开编辑：证件类型照旧，改名一次就保存
		phone.exec("tap trvaveler_item_edit");
		// The ID type is filled in from the saved record, so saving with only the name changed
		// passes.
		assertTrue(phone.exec("screen").contains("trvaveler_edit_idtype TextView \"身份证\""));
		phone.exec("type trvaveler_edit_name 赵小六");
		phone.exec("tap trvaveler_edit_sure");

		// 同一证件号不再保存一次
		phone.exec("tap title_tv_rigth");
		phone.exec("type trvaveler_edit_name 赵六");
		phone.exec("type trvaveler_edit_number 510107198804125615");
		// The duplicate is found by its ID number, because the saved name is now 赵小六 and differs
		// from the one typed.
		phone.exec("tap trvaveler_edit_sure");
		assertTrue(phone.exec("screen").contains("dialog_message TextView \"该乘客已经添加，无需再次添加\""));
		phone.exec("tap dialog_left_btn");
		phone.exec("back"); // 先收起证件号的键盘
		phone.exec("back");
		// The third back closes the picker: the keyboard, the editor and the picker together take
		// three backs.
		phone.exec("back");
		assertEquals(MainActivity.class, phone.top().getClass());

		// Starting the picker again lists what the phone kept; split returns one more piece than
		// there are matches, so length - 1 counts the rows, and there must be exactly one.
		list = phone.exec(picker) + phone.exec("screen");
		assertEquals(1, list.split("trvaveler_item_name").length - 1);
		assertTrue(list, list.contains("trvaveler_item_name TextView \"赵小六\""));
	}

	/** The second tab: contacts with province and city from the picker, refused with a malformed e-mail. */
	@Test
	public void contactsAreAddedEditedAndDeleted() {
		Device phone = loggedIn();
		// The second tab holds the contacts; its add button has the same id as the one on the
		// travellers tab.
		phone.exec("tap tab_rb_b");
		assertTrue(phone.exec("screen").contains("no_list_text TextView \"您暂时没有添加联系人哦！\""));
		phone.exec("tap add_travel");
		phone.exec("type trvaveler_edit_name 王小明");
		phone.exec("type trvaveler_mobile 13700001111");
		phone.exec("type contact_email wxm");
		phone.exec("tap contact_city_layout");
		// The city wheel is swiped before confirming; the place asserted below is whatever the
		// picker gives after that swipe.
		phone.exec("swipe select_sheel_view_city up");
		phone.exec("tap picker_ok");
		phone.exec("type contact_address 文三路100号");
		phone.exec("tap trvaveler_complete");
		// A malformed e-mail is refused with a toast while the form stays filled in, so only the
		// e-mail is typed again.
		assertTrue(phone.exec("screen").contains("toast: 邮箱格式不正确"));
		phone.exec("type contact_email wxm@example.com");
		phone.exec("tap trvaveler_complete");
		String list = phone.exec("screen");
		// The list masks the middle four digits of the mobile (13700001111 shows as 137****1111)
		// and joins province, city and street into the address.
		assertTrue(list, list.contains("name TextView \"王小明\"\n              mobile_contact TextView \"电话：137****1111\"\n              email_contact TextView \"邮箱：wxm@example.com\"\n              address_contact TextView \"地址：浙江宁波文三路100号\""));

		phone.exec("tap 王小明");
		assertTrue(phone.exec("screen").contains("contact_city TextView \"浙江宁波\""));
		phone.exec("type contact_email xiaoming@example.com");
		phone.exec("tap trvaveler_complete");
		list = phone.exec("screen");
		// Only the e-mail was changed; the address shows that the city and street survived the
		// edit.
		assertTrue(list, list.contains("email_contact TextView \"邮箱：xiaoming@example.com\"\n              address_contact TextView \"地址：浙江宁波文三路100号\""));

		list = swipeDelete(phone, "mobile_contact");
		assertTrue(list, list.contains("no_list_text TextView \"您暂时没有添加联系人哦！\""));
		assertFalse(list, list.contains("王小明"));
	}

	/** Deleting a row removes every row with its id, also two that follow each other. */
	@Test
	public void deletingRemovesEveryRowWithThatId() throws Exception {
		// The adapters are built straight from the application context, with no screen, so only
		// their list logic runs.
		TravellerListAdapter travellers = new TravellerListAdapter(RuntimeEnvironment.getApplication());
		FragmentContactListAdapter contacts = new FragmentContactListAdapter(RuntimeEnvironment.getApplication());
		// Ids 1, 2, 2, 3 put two equal ids next to each other, which is the case where removing
		// items during a walk over the list can pass over the second one.
		for (String id : new String[] { "1", "2", "2", "3" }) {
			travellers.addTravelItem(new Traveller(new JSONObject().put("id", id)));
			contacts.addContactItem(new Contact(new JSONObject().put("id", id)));
		}
		travellers.deleteItem(new Traveller(new JSONObject().put("id", "2")));
		contacts.deleteItem(new Contact(new JSONObject().put("id", "2")));
		// Removing both 2s leaves ids 1 and 3, so the count is 2 and position 1 holds 3.
		assertEquals(2, travellers.getCount());
		assertEquals("3", ((Traveller) travellers.getItem(1)).getId());
		assertEquals(2, contacts.getCount());
		assertEquals("3", ((Contact) contacts.getItem(1)).getId());
	}
}
