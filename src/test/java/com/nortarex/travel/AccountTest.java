/*
 * End-to-end tests of the account screens, driven by text commands sent to a phone.Device and
 * checked against its screen dump. For the whole class, System.err is copied into LOG, so tests
 * can read the verification codes and requests the server writes there. Each later test sees all
 * earlier output, which is why code takes the last match. SINGLE_MODELE is switched off before
 * every test.
 */
package com.nortarex.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortarex.travel.activity.MainActivity;
import com.nortarex.travel.activity.user.AccountSafeActivity;
import com.nortarex.travel.activity.user.AddPhoneActivity;
import com.nortarex.travel.activity.user.CommAct;
import com.nortarex.travel.activity.user.FindPasswordActivity;
import com.nortarex.travel.activity.user.LoginActivity;
import com.nortarex.travel.activity.user.ModifyPhoneNumActivity;
import com.nortarex.travel.activity.user.RegisterActivity;
import com.nortarex.travel.activity.user.UserCenterMoreAct;
import com.nortarex.travel.activity.user.UserInfoAct;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.BitmapHelp;
import com.nortarex.travel.util.SharePrenceUtil;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import phone.Device;

/** The account: log in, register, passwords, phone, profile, settings and feedback. */
public class AccountTest extends AppTestBase {

	/**
	 * The stream in place before the class ran. It still receives every byte and is restored
	 * afterwards.
	 */
	private static PrintStream err;
	/** The server's log, where the launcher's user reads the SMS codes. */
	private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

	@BeforeClass
	public static void captureServerLog() {
		err = System.err;
		// Each byte goes both to the old stream and to LOG. Autoflush is on, so lines reach the
		// old stream as they are written.
		System.setErr(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				err.write(b);
				// Locked on LOG so that log() never copies the buffer while another thread is
				// writing to it.
				synchronized (LOG) {
					LOG.write(b);
				}
			}
		}, true));
	}

	@AfterClass
	public static void restoreErr() {
		System.setErr(err);
	}

	@Before
	public void allModels() {
		// A static flag, so it is set at the start of each test rather than left as earlier code
		// set it.
		Constant.SINGLE_MODELE = false;
	}

	private static String log() {
		synchronized (LOG) {
			return new String(LOG.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/** The last code the server logged for the mobile. */
	private static String code(String mobile) {
		// Keeps the last six-digit match, because the log holds every code sent so far. A mobile
		// that was sent two codes yields the second. The test fails if no code was logged.
		Matcher m = Pattern.compile("验证码 " + mobile + ": (\\d{6})").matcher(log());
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		assertNotNull("no code logged for " + mobile, code);
		return code;
	}

	private static void assertShows(Device phone, String... texts) {
		// Every text must appear somewhere in one screen dump, and the failure message includes
		// that dump.
		String screen = phone.exec("screen");
		for (String t : texts) {
			assertTrue(t + " not in\n" + screen, screen.contains(t));
		}
	}

	/** For work the launcher does not wait for: a picture decoded off the main thread, LightHttpUtils' own thread. */
	private static void awaitShown(Device phone, String text) throws InterruptedException {
		// Polls up to 50 times, each time sleeping 100 ms and advancing the device 100 ms, about 5
		// s in all, before the final assert.
		for (int i = 0; i < 50 && !phone.exec("screen").contains(text); i++) {
			Thread.sleep(100);
			phone.exec("wait 100");
		}
		assertShows(phone, text);
	}

	/** Logs in on the login screen with a password; the screen closes. */
	private Device login(String mobile, String password) {
		Device phone = device(LoginActivity.class);
		logIn(phone, mobile, password);
		return phone;
	}

	private static String session() {
		// The session saved in shared preferences by the last login.
		return SharePrenceUtil.getUserEntity(RuntimeEnvironment.getApplication()).getSession();
	}

	@Test
	public void passwordLoginFromTheUserCentreOpensTheProfile() {
		Device phone = firstRun();
		phone.exec("tap tab_center");
		phone.exec("tap user_center_head");
		assertEquals(LoginActivity.class, phone.top().getClass());
		logIn(phone, "1380000");
		assertShows(phone, "toast: 用户名必须是手机号码或邮箱");
		logIn(phone, "13800000001", "654321");
		assertShows(phone, "toast: 用户名或密码错误");
		// Only the password is retyped. The username stays from the previous attempt.
		phone.exec("type login_pass 123456");
		phone.exec("tap login_btn");
		assertEquals(UserInfoAct.class, phone.top().getClass());
		assertTrue(SharePrenceUtil.isLogin(phone.top()));
		// The log must show a setUserDeviceId request whose parameters include a session, answered
		// with code A0006.
		assertTrue(log(), log().matches("(?s).*ranger\\.appPushMsg\\.setUserDeviceId \\[[^\\]]*session[^\\]]*\\] -> \\{\"code\":\"A0006\".*"));
		phone.exec("back");
		assertEquals(MainActivity.class, phone.top().getClass());
		assertShows(phone, "user_center_name TextView \"小明\"");
	}

	/** The session ends elsewhere (logged out on another phone): the next request sends the user back to login. */
	@Test
	public void anExpiredSessionSendsTheUserBackToLogin() throws Exception {
		Device phone = login("13800000001", "123456");
		phone.exec("start " + UserInfoAct.class.getName());
		// Logs the session out straight on the server, outside the app, and expects A0006 in the
		// reply.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "?method=ranger.User.logout&session=" + session()).openConnection();
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("A0006"));
		// Saving the profile sends the next request, which meets the ended session.
		phone.exec("tap uerinfo_tv_ok");
		assertEquals(LoginActivity.class, phone.top().getClass());
		assertShows(phone, "toast: 登录已过期，请重新登录");
		assertFalse(SharePrenceUtil.isLogin(phone.top()));
	}

	@Test
	public void smsCodeLogsInAndAnUnregisteredMobileIsOfferedRegistration() {
		Device phone = device(LoginActivity.class);
		phone.exec("tap tel_code_login");
		phone.exec("type login_username 13800000001");
		phone.exec("tap code_login");
		assertShows(phone, "toast: 验证码已发送,请稍后");
		String code = code("13800000001");
		// Types a code that is sure to be wrong: 000000, or 111111 if the real code happens to be
		// 000000.
		phone.exec("type login_pass " + (code.equals("000000") ? "111111" : "000000"));
		phone.exec("tap login_btn");
		assertShows(phone, "toast: 验证码错误");
		phone.exec("type login_pass " + code);
		phone.exec("tap login_btn");
		// A successful login closes the login screen, so there is no top activity left.
		assertNull(phone.top());
		assertEquals("13800000001", SharePrenceUtil.getUserEntity(RuntimeEnvironment.getApplication()).getMobile_number());

		phone = device(LoginActivity.class);
		phone.exec("tap tel_code_login");
		phone.exec("type login_username 13700000007");
		phone.exec("tap code_login");
		// An unregistered mobile also gets a code. Logging in with it leads to setting a password,
		// which registers the account.
		phone.exec("type login_pass " + code("13700000007"));
		phone.exec("tap login_btn");
		assertEquals(RegisterActivity.class, phone.top().getClass());
		assertShows(phone, "title_tv_title TextView \"设置密码\"");
		phone.exec("type findpwd_reg_password abcdef");
		phone.exec("type findpwd_reg_newpwd abcdef");
		phone.exec("tap findpwd_reg_next");
		assertShows(phone, "toast: 注册成功");
		assertEquals("13700000007", SharePrenceUtil.getUserEntity(phone.top()).getMobile_number());
	}

	@Test
	public void qqSignInBindsAMobileAndSetsAPasswordWeChatIsNotInstalled() {
		Device phone = device(LoginActivity.class);
		phone.exec("tap weixin");
		// The simulated phone has no WeChat, so that button only shows a toast.
		assertShows(phone, "toast: 您还没有安装微信客户端");
		phone.exec("tap qq");
		assertEquals(AddPhoneActivity.class, phone.top().getClass());
		phone.exec("type phone_number 13700000008");
		phone.exec("tap sms_code_btn");
		phone.exec("type sms_code " + code("13700000008"));
		phone.exec("tap btn_save");
		// Taps the control by its text to go on to setting a password.
		phone.exec("tap 设置");
		assertEquals(RegisterActivity.class, phone.top().getClass());
		phone.exec("type findpwd_reg_password qwerty1");
		phone.exec("type findpwd_reg_newpwd qwerty1");
		phone.exec("tap findpwd_reg_next");
		assertShows(phone, "toast: 设置密码成功");
		// The new password then works for a plain login, and the account keeps the nickname given
		// at sign-in.
		login("13700000008", "qwerty1");
		assertTrue(SharePrenceUtil.isLogin(RuntimeEnvironment.getApplication()));
		assertEquals("QQ用户", SharePrenceUtil.getUserEntity(RuntimeEnvironment.getApplication()).getNickname());
	}

	@Test
	public void registerChecksTheFormThenLogsTheNewUserIn() {
		Device phone = device(LoginActivity.class);
		phone.exec("tap title_tv_rigth");
		assertEquals(RegisterActivity.class, phone.top().getClass());
		phone.exec("tap findpwd_reg_getcode");
		// Each form error shows a dialog, which is closed before the next try. For an already
		// registered number the dialog is closed with 取消.
		assertShows(phone, "请输入手机号码");
		phone.exec("tap 知道啦");
		phone.exec("type findpwd_reg_phone 2380000000");
		phone.exec("tap findpwd_reg_getcode");
		assertShows(phone, "请输入手机号码格式不正确哦");
		phone.exec("tap 知道啦");
		phone.exec("type findpwd_reg_phone 13800000001");
		phone.exec("tap findpwd_reg_getcode");
		assertShows(phone, "该手机号已注册");
		phone.exec("tap 取消");
		phone.exec("type findpwd_reg_phone 13700000009");
		phone.exec("tap findpwd_reg_getcode");
		phone.exec("type findpwd_reg_code " + code("13700000009"));
		// Five characters is one short of the six-character minimum.
		phone.exec("type findpwd_reg_password 12345");
		phone.exec("type findpwd_reg_newpwd 12345");
		phone.exec("tap findpwd_reg_next");
		assertShows(phone, "请输入至少6位的密码");
		phone.exec("tap 知道啦");
		phone.exec("type findpwd_reg_password 123456");
		phone.exec("type findpwd_reg_newpwd 123456");
		phone.exec("tap findpwd_reg_next");
		assertShows(phone, "toast: 注册成功");
		assertTrue(SharePrenceUtil.isLogin(phone.top()));
		assertEquals("13700000009", SharePrenceUtil.getUserEntity(phone.top()).getMobile_number());
	}

	@Test
	public void aForgottenPasswordIsResetWithAnSmsCode() {
		Device phone = device(LoginActivity.class);
		phone.exec("tap login_find");
		assertEquals(FindPasswordActivity.class, phone.top().getClass());
		phone.exec("type findpwd_reg_phone 13700000000");
		phone.exec("tap findpwd_reg_getcode");
		assertShows(phone, "该手机号尚未注册");
		phone.exec("tap 取消");
		phone.exec("type findpwd_reg_phone 13900000001");
		phone.exec("tap findpwd_reg_getcode");
		phone.exec("type findpwd_reg_code " + code("13900000001"));
		phone.exec("type findpwd_reg_password newpass");
		phone.exec("type findpwd_reg_newpwd newpass");
		phone.exec("tap btn_forgotpw_next");
		assertShows(phone, "toast: 密码重置成功");
		assertEquals(LoginActivity.class, phone.top().getClass());
		// The old password is now refused.
		logIn(phone, "13900000001");
		assertShows(phone, "toast: 用户名或密码错误");
		phone.exec("type login_pass newpass");
		phone.exec("tap login_btn");
		assertNull(phone.top());
		assertTrue(SharePrenceUtil.isLogin(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void accountSafetyChangesThePasswordAndThePhone() {
		Device phone = login("13800000002", "123456");
		phone.exec("start " + UserInfoAct.class.getName());
		phone.exec("start " + AccountSafeActivity.class.getName());
		// The bound number is shown with its middle four digits starred.
		assertShows(phone, "binding_title TextView \"修改手机\"", "binding_phone TextView \"138****0002\"");
		phone.exec("tap change_password_layout");
		phone.exec("type old_password 111111");
		phone.exec("type new_password abc123");
		// The repeat differs from the new password by one character.
		phone.exec("type repeat_password abc124");
		phone.exec("tap list_right_layout");
		assertShows(phone, "hint_repeat_password TextView \"新密码与重复密码输入不一致\"");
		phone.exec("type repeat_password abc123");
		// a new password changed after it was repeated is not the one confirmed
		phone.exec("type new_password abc125");
		phone.exec("tap list_right_layout");
		assertShows(phone, "hint_repeat_password TextView \"新密码与重复密码输入不一致\"");
		phone.exec("type repeat_password abc125");
		phone.exec("tap list_right_layout");
		// With the new and repeated passwords matching, the old password is checked next.
		assertShows(phone, "toast: 原密码错误");
		phone.exec("type old_password 123456");
		phone.exec("type new_password abc123");
		phone.exec("type repeat_password abc123");
		phone.exec("tap list_right_layout");
		assertShows(phone, "密码修改成功");
		phone.exec("tap 确定");
		assertEquals(AccountSafeActivity.class, phone.top().getClass());

		phone.exec("tap binding_layout");
		assertEquals(ModifyPhoneNumActivity.class, phone.top().getClass());
		phone.exec("type old_phone 13800000002");
		phone.exec("type new_phone 13800000001");
		phone.exec("tap get_code");
		// A number already bound to another account is refused when a code is requested.
		assertShows(phone, "toast: 该手机号已被其他账号使用");
		phone.exec("type new_phone 13600000002");
		phone.exec("tap get_code");
		phone.exec("type code_phone " + code("13600000002"));
		phone.exec("tap ensure_modify");
		assertShows(phone, "手机号修改成功");
		phone.exec("tap 确定");
		assertShows(phone, "binding_phone TextView \"136****0002\"");
		phone.exec("back");
		assertShows(phone, "uerinfo_tv_phone TextView \"136****0002\"");

		// Logging in with the new number and the new password shows that both changes were saved.
		phone = login("13600000002", "abc123");
		assertNull(phone.top());
		assertEquals("13600000002", SharePrenceUtil.getUserEntity(RuntimeEnvironment.getApplication()).getMobile_number());
	}

	@Test
	public void profileIsEditedWithAnAvatarFromStorageThenLogoutShowsLoginAgain() throws Exception {
		Device phone = login("13800000001", "123456");
		phone.exec("start " + MainActivity.class.getName());
		phone.exec("tap tab_center");
		phone.exec("tap 个人资料");
		assertEquals(UserInfoAct.class, phone.top().getClass());
		phone.exec("type uerinfo_nickname 小明明");
		// the back key asks before an edit is lost, and 取消 stays
		phone.exec("back");
		assertShows(phone, "如果离开已编辑的内容会丢失，确定要离开么？");
		phone.exec("tap 取消");
		assertEquals(UserInfoAct.class, phone.top().getClass());
		phone.exec("type uerinfo_name 王小明");
		phone.exec("tap uerinfo_edit_sex");
		// Confirms each picker with its default choice.
		phone.exec("tap 确定");
		phone.exec("tap uerinfo_birthday");
		phone.exec("tap 确定");
		phone.exec("tap uerinfo_position");
		phone.exec("tap 确定");
		assertShows(phone, "uerinfo_position Button \"北京-北京\"");
		// The place is shown as province-city, and after tapping userinfo_tv_change_position as
		// province-district.
		phone.exec("tap userinfo_tv_change_position");
		assertShows(phone, "uerinfo_position Button \"北京-东城区\"", "uerinfo_edit_sex TextView \"男\"");
		// 选择器里的任一城市都能保存
		phone.exec("tap uerinfo_position");
		// Swiping the city and district wheels picks a different place, which is saved as city
		// code 3303, as checked at the end.
		phone.exec("swipe select_sheel_view_city up");
		phone.exec("swipe select_sheel_view_zone down");
		phone.exec("tap 确定");
		assertShows(phone, "uerinfo_position Button \"浙江-温州\"");
		phone.exec("tap uerinfo_desc");
		phone.exec("type edit_desc 爱旅行");
		phone.exec("tap 完成");
		phone.exec("tap uerinfo_tv_ok");
		assertShows(phone, "toast: 您的修改已完成", "uerinfo_desc TextView \"爱旅行\"");

		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/me.png");
		picture.getParentFile().mkdirs();
		// Fetches a PNG from the test server's image path and writes it to DCIM for the album
		// picker.
		Files.write(picture.toPath(), new URL(server.baseUrl().replace("/router/rest", "/img/me_120x120.png")).openStream().readAllBytes());
		phone.exec("tap uerinfo_photo");
		phone.exec("tap open_album");
		phone.exec("pick " + picture);
		phone.exec("pick");
		// The upload finishes off the main thread, so this polls for the toast.
		awaitShown(phone, "toast: 头像上传成功");
		String avatar = SharePrenceUtil.getUserEntity(phone.top()).getAvatar_url();
		assertTrue(avatar, avatar.contains("/img/avatar_"));

		phone.exec("back");
		assertShows(phone, "user_center_name TextView \"小明明\"");
		phone.exec("tap 个人资料");
		phone.exec("tap login_out_btn");
		phone.exec("tap 退出");
		assertShows(phone, "user_center_name TextView \"登录/注册\"");
		assertFalse(SharePrenceUtil.isLogin(phone.top()));

		// Logging in again reloads the profile, so the asserts below show the edits were kept
		// across logout.
		login("13800000001", "123456");
		UserEntity user = SharePrenceUtil.getUserEntity(RuntimeEnvironment.getApplication());
		assertEquals("王小明", user.getReal_name());
		// 男 is stored as gender 1.
		assertEquals("1", user.getGender());
		assertEquals("3303", user.getCity());
		assertEquals("爱旅行", user.getIntro());
		assertEquals(avatar, user.getAvatar_url());
	}

	@Test
	public void settingsClearTheCacheShowAboutAndKeepTheFeedbackOnThePhone() throws Exception {
		// A 2 MB file in the image cache makes the size read 2M.
		File cached = new File(BitmapHelp.getCachePath("nortarex_image", RuntimeEnvironment.getApplication()), "p101.png");
		Files.write(cached.toPath(), new byte[2 * 1024 * 1024]);
		Device phone = device(UserCenterMoreAct.class);
		assertShows(phone, "storage_size TextView \"2M\"");
		phone.exec("tap clear_cache");
		assertShows(phone, "缓存清理完毕", "storage_size TextView \"0M\"");
		// Advances the device 2 s. A second clear on an empty cache then shows a different toast.
		phone.exec("wait 2000");
		phone.exec("tap clear_cache");
		assertShows(phone, "toast: 缓存已清理完毕，请放心使用来这游APP!");

		phone.exec("tap about_nortarex");
		assertShows(phone, "title_tv_title TextView \"关于我们\"", "目的地不了解？");
		phone.exec("back");
		phone.exec("tap act_feedback");
		phone.exec("type fb_send_content 希望多些海岛线路");
		phone.exec("tap fb_send_btn");
		assertShows(phone, "fb_reply_content TextView \"希望多些海岛线路\"");

		// A fresh device started on the main screen still lists the feedback, so it was kept on
		// the phone.
		phone = device(MainActivity.class);
		phone.exec("tap tab_center");
		phone.exec("tap 欢迎吐槽");
		assertShows(phone, "fb_reply_content TextView \"希望多些海岛线路\"");

		phone = device(CommAct.class);
		phone.exec("tap title_tv_rigth");
		assertShows(phone, "toast: 请输入您的意见后，再提交。");
		phone.exec("type comm_ed_ 支付页面有点慢");
		phone.exec("tap title_tv_rigth");
		awaitShown(phone, "toast: 感谢您提交的宝贵意见");
		// The screen closes after a successful submit, and the server log records the
		// Comment.Feedback request.
		assertNull(phone.top());
		assertTrue(log(), log().contains("[server] Comment.Feedback"));
	}
}
