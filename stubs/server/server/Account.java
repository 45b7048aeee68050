// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** 登录、注册、密码、手机、资料、设置、反馈；login/create/logout/发码在 BackendServer 里 */
final class Account {
	/** 经纬度查省市用的地点（与应用 assets/location 的省市 id 一致） */
	record Position(String province_id, String province, String city_id, String city, String district, double lat, double lng) {}

	/** seed-account.json */
	static final class Seed {
		List<Position> positions = new ArrayList<>();
	}

	private final BackendServer s;
	private final Seed seed = Store.json("stubs/server/seed-account.json", Seed.class);
	/** 意见反馈（旧接口 Comment.Feedback） */
	final List<Map<String, Object>> feedback = new ArrayList<>();
	private int avatars;

	Account(BackendServer s) {
		this.s = s;
		s.methods.put("ranger.User.snsLogin", this::snsLogin);
		s.methods.put("ranger.User.snsBindingMobile", this::snsBindingMobile);
		s.methods.put("ranger.User.setPassword", this::setPassword);
		s.methods.put("ranger.User.forgotPwdSendCode", this::forgotPwdSendCode);
		s.methods.put("ranger.User.resetPwdBeforeLogin", this::resetPwdBeforeLogin);
		s.methods.put("ranger.User.resetPwdAfterLogin", this::resetPwdAfterLogin);
		s.methods.put("ranger.User.sendCodeAfterLogin", this::sendCodeAfterLogin);
		s.methods.put("ranger.User.bindingMobile", this::bindingMobile);
		s.methods.put("ranger.User.update", this::update);
		s.methods.put("ranger.User.resetAvatar", this::resetAvatar);
		s.actions.put("Maps.GetPosition", this::position);
		s.actions.put("Comment.Feedback", this::feedback);
	}

	/** 验证码对了就用掉，不对抛错 */
	private void useCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(s.store.codes.get(mobile)))
			throw new BackendServer.Fail("invalid-code", "验证码错误");
		s.store.codes.remove(mobile);
	}

	private static String password(BackendServer.Req r, String key) {
		String p = r.get(key);
		if (p.length() < 6)
			throw new BackendServer.Fail("invalid-password", "请输入至少6位的密码");
		return p;
	}

	/** 号码已属于别的用户时不能再绑定 */
	private void free(String mobile, Store.User u) {
		Store.User owner = s.store.byMobile(mobile);
		if (owner != null && owner != u)
			throw new BackendServer.Fail("mobile-exists", "该手机号已被其他账号使用");
	}

	/** 换号：用户名即手机号 */
	private void setMobile(Store.User u, String mobile) {
		if (u.username.matches("1\\d{10}"))
			s.store.byName.remove(u.username);
		u.username = mobile;
		s.store.byName.put(mobile, u);
	}

	/** 第三方登录：同一身份（type + pid）总是同一用户，第一次登录时建号，没有手机号时答 bind_mobile */
	private Object snsLogin(BackendServer.Req r) {
		String type = r.get("type"), pid = r.get("pid");
		if (pid.isEmpty() || !type.matches("[123]"))
			throw new BackendServer.Fail("invalid-sns", "第三方账号无效");
		String key = "sns:" + type + ":" + pid;
		Store.User u = s.store.byName.get(key);
		if (u == null) {
			u = s.store.createUser(key, UUID.randomUUID().toString());
			u.sns = key;
			if (!r.get("name").isEmpty())
				u.nickname = r.get("name");
			u.avatar_url = r.get("avatar");
		}
		return BackendServer.userJson(u, s.store.newSession(u));
	}

	/** 第三方账号绑手机：号码已注册则并入该用户（换它的 session），否则号码归这个第三方用户（new_customer 1，可再设密码） */
	private Object snsBindingMobile(BackendServer.Req r) {
		Store.User u = r.needUser();
		String m = BackendServer.mobile(r, "mobile");
		useCode(m, r.get("code"));
		Store.User owner = s.store.byMobile(m);
		if (owner != null && owner != u) {
			if (u.sns != null)
				s.store.byName.put(u.sns, owner);
			s.store.sessions.remove(r.session());
			return BackendServer.map("new_customer", "0", "session", s.store.newSession(owner));
		}
		setMobile(u, m);
		return BackendServer.map("new_customer", "1", "session", r.session());
	}

	private Object setPassword(BackendServer.Req r) {
		Store.User u = r.needUser();
		u.pwd = Store.hash("SHA-256", password(r, "password"));
		return BackendServer.map();
	}

	/** 找回密码的验证码：号码必须已注册 */
	private Object forgotPwdSendCode(BackendServer.Req r) {
		String m = BackendServer.mobile(r, "mobile");
		if (s.store.byMobile(m) == null)
			throw new BackendServer.Fail("user-not-exists", "该手机号尚未注册");
		System.err.println("[server] 验证码 " + m + ": " + s.store.newCode(m));
		return BackendServer.map("mobile", m);
	}

	private Object resetPwdBeforeLogin(BackendServer.Req r) {
		String m = BackendServer.mobile(r, "mobile");
		Store.User u = s.store.byMobile(m);
		if (u == null)
			throw new BackendServer.Fail("user-not-exists", "该手机号尚未注册");
		String p = password(r, "password");
		useCode(m, r.get("code"));
		u.pwd = Store.hash("SHA-256", p);
		return BackendServer.map();
	}

	private Object resetPwdAfterLogin(BackendServer.Req r) {
		Store.User u = r.needUser();
		if (!s.store.checkPassword(u, r.get("old_password")))
			throw new BackendServer.Fail("invalid-old-password", "原密码错误");
		u.pwd = Store.hash("SHA-256", password(r, "new_password"));
		return BackendServer.map();
	}

	/** 登录后绑定/换手机号的验证码 */
	private Object sendCodeAfterLogin(BackendServer.Req r) {
		Store.User u = r.needUser();
		String m = BackendServer.mobile(r, "mobile");
		free(m, u);
		System.err.println("[server] 验证码 " + m + ": " + s.store.newCode(m));
		return BackendServer.map("mobile", m);
	}

	private Object bindingMobile(BackendServer.Req r) {
		Store.User u = r.needUser();
		String m = BackendServer.mobile(r, "mobile");
		free(m, u);
		useCode(m, r.get("code"));
		boolean change = u.username.matches("1\\d{10}") && !u.username.equals(m);
		setMobile(u, m);
		Map<String, Object> j = BackendServer.userJson(u, r.session());
		j.put("success_msg", change ? "手机号修改成功" : "手机号绑定成功");
		return j;
	}

	/** 修改资料：昵称必填，邮箱、生日、性别、省市要合法 */
	private Object update(BackendServer.Req r) {
		Store.User u = r.needUser();
		String nick = r.get("nickname"), email = r.get("email"), birthday = r.get("birthday"), gender = r.get("gender");
		String province = r.get("province"), city = r.get("city");
		if (nick.isEmpty())
			throw new BackendServer.Fail("invalid-nickname", "昵称不能为空");
		if (!email.isEmpty() && !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"))
			throw new BackendServer.Fail("invalid-email", "邮箱格式不正确");
		if (!birthday.isEmpty()) {
			try {
				if (LocalDate.parse(birthday).isAfter(LocalDate.now()))
					throw new BackendServer.Fail("invalid-birthday", "生日不能晚于今天");
			} catch (java.time.format.DateTimeParseException e) {
				throw new BackendServer.Fail("invalid-birthday", "生日格式不正确");
			}
		}
		if (!gender.isEmpty() && !gender.matches("[012]"))
			throw new BackendServer.Fail("invalid-gender", "性别不正确");
		if (!(province + city).isEmpty() && !Travellers.PLACES.getOrDefault(province, new Travellers.Province()).cities.containsKey(city))
			throw new BackendServer.Fail("invalid-city", "所在地不存在");
		u.nickname = nick;
		u.real_name = r.get("real_name");
		u.email = email;
		u.intro = r.get("intro");
		u.birthday = birthday;
		u.gender = gender.isEmpty() ? "0" : gender;
		u.province = province;
		u.city = city;
		return BackendServer.userJson(u, r.session());
	}

	/** 头像：文件部分 avatarfile 存下，经 /img/ 地址原样返回 */
	private Object resetAvatar(BackendServer.Req r) {
		Store.User u = r.needUser();
		byte[] data = r.files.get("avatarfile");
		if (data == null || data.length == 0)
			throw new BackendServer.Fail("missing-avatarfile", "请选择头像图片");
		String path = "/img/avatar_" + u.entity_id + "_" + (++avatars);
		s.putImage(path, data);
		u.avatar_url = s.url(path);
		return BackendServer.map("avatar_url", u.avatar_url);
	}

	/** 旧接口：经纬度取最近的地点 */
	private Object position(BackendServer.Req r) {
		double lat, lng;
		try {
			lat = Double.parseDouble(r.get("lat"));
			lng = Double.parseDouble(r.get("lon"));
		} catch (NumberFormatException e) {
			throw new BackendServer.Fail("invalid-location", "位置不正确");
		}
		Position p = seed.positions.stream().min(Comparator.comparingDouble(x -> Math.pow(x.lat() - lat, 2) + Math.pow(x.lng() - lng, 2))).get();
		return BackendServer.map("province_id", p.province_id(), "city_id", p.city_id(), "province", p.province(), "city", p.city(), "district", p.district());
	}

	/** 旧接口：意见反馈，游客也可提交 */
	private Object feedback(BackendServer.Req r) {
		String desc = r.get("desc");
		if (desc.isEmpty())
			throw new BackendServer.Fail("missing-desc", "请输入您的意见");
		Store.User u = r.user();
		feedback.add(BackendServer.map("user_id", u == null ? "" : u.entity_id, "desc", desc, "device", r.get("device"), "sys_version", r.get("sys_version")));
		return BackendServer.map("count", feedback.size());
	}
}
