// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

/**
 * 活动报名（旧接口）：第三方登录、下单时验证手机号、活动订单详情、预授权。
 * 可报名的活动来自 seed-activebooking.json；订单存在内存里。预授权是支付：银行不会应答，只答未支付。
 */
final class ActiveBooking {
	static final String ORDER_TYPE = "product_package_activity_trip";

	record Line(String title, String name) {}

	static final class Event {
		String product_id, start_date, info, note;
		boolean free;
		List<Line> trip = new ArrayList<>(), leaders = new ArrayList<>();
	}

	static final class Seed {
		List<Event> events = new ArrayList<>();
	}

	/** CreateOrder 的 data */
	static final class Checkout {
		String uid, token, mobile_code;
		Map<String, String> product;
		List<Map<String, String>> traveler;
	}

	/** 一张活动订单：status "-1" 待预授权，"1" 报名成功 */
	record Order(String order_id, String user_id, Event event, List<Map<String, String>> travelers, String status) {}

	private final BackendServer s;
	private final Seed seed = Store.json("stubs/server/seed-activebooking.json", Seed.class);
	private final List<Order> orders = new ArrayList<>();
	private final Random random = new Random();
	private int nextOrder = 700001;

	ActiveBooking(BackendServer s) {
		this.s = s;
		s.actions.put("Customer.SNSLogin", r -> s.methods.get("ranger.User.snsLogin").handle(r));
		s.actions.put("ActCheckout.SendMobileCode", r -> sendCode(BackendServer.mobile(r, "mobile")));
		s.actions.put("ActCheckout.CreateOrder", this::createOrder);
		// 订单详情与预授权也用于别的订单：不是活动订单的交给先登记的处理
		mine("Order.OrderDetail", this::detail);
		mine("Pay.GetPreAuthData", this::preAuthData);
		mine("Pay.PreAuthToPay", this::preAuthToPay);
	}

	private void mine(String action, BackendServer.Handler h) {
		BackendServer.Handler other = s.actions.get(action);
		s.actions.put(action, r -> other == null || find(r.get("order_id")) != null ? h.handle(r) : other.handle(r));
	}

	/** 没有短信通道：验证码与密码只打在日志里 */
	private Object sendCode(String mobile) {
		System.err.println("[server] 验证码 " + mobile + ": " + s.store.newCode(mobile));
		return BackendServer.map("mobile", mobile);
	}

	private Order find(String id) {
		return orders.stream().filter(o -> o.order_id().equals(id)).findFirst().orElse(null);
	}

	/** 登录用户自己的活动订单 */
	private Order order(BackendServer.Req r) {
		Store.User u = r.needUser();
		Order o = find(r.get("order_id"));
		if (o == null || !o.user_id().equals(u.entity_id))
			throw new BackendServer.Fail("invalid-order_id", "订单不存在");
		return o;
	}

	/**
	 * 报名下单。第一位出行人是报名人本人：已绑手机号的用户直接下单；游客与未绑手机的第三方用户要先验证报名手机号，
	 * 号码已属别的用户时要其切换账号；验证通过后游客得到以该号码注册的新账号，第三方用户绑上该号码，密码以短信发出。
	 * 付费活动的应答总带订单号（客户端凭它直接去预授权）：不问验证码，号码已属别的用户时报错。
	 */
	private Object createOrder(BackendServer.Req r) {
		Checkout c;
		try {
			c = new Gson().fromJson(r.get("data"), Checkout.class);
		} catch (JsonSyntaxException e) {
			c = null;
		}
		if (c == null || c.product == null || c.traveler == null || c.traveler.isEmpty())
			throw new BackendServer.Fail("invalid-data", "报名信息不完整");
		String pid = c.product.get("product_id");
		Event e = seed.events.stream().filter(x -> x.product_id.equals(pid)).findFirst()
				.orElseThrow(() -> new BackendServer.Fail("invalid-product_id", "该活动不存在或未开放报名"));
		for (Map<String, String> t : c.traveler) {
			if (t.getOrDefault("name", "").trim().isEmpty() || !t.getOrDefault("mobile", "").matches("1\\d{10}"))
				throw new BackendServer.Fail("invalid-traveler", "请填写出行人的姓名和正确的手机号");
			if (!"1".equals(t.get("sex")) && !"2".equals(t.get("sex")))
				throw new BackendServer.Fail("invalid-traveler", "请选择出行人的性别");
		}
		Store.User u = null;
		if (c.token != null && !c.token.isEmpty() && (u = s.store.user(c.token)) == null)
			throw new BackendServer.Fail("no-session-data", "登录已过期，请重新登录");
		String mobile = c.traveler.get(0).get("mobile"), code = c.mobile_code == null ? "" : c.mobile_code.trim();
		Map<String, Object> userInfo = null;
		if (u == null || !u.username.matches("1\\d{10}")) {
			Store.User owner = s.store.byMobile(mobile);
			if (owner != null && owner != u && !e.free)
				throw new BackendServer.Fail("mobile-registered", "该手机号已注册，请登录后报名");
			if (owner != null && owner != u)
				return BackendServer.map("action_code", "to_switch_customer", "action_msg", "该手机号已注册");
			if (e.free && code.isEmpty()) {
				sendCode(mobile);
				return BackendServer.map("action_code", "send_mobile_code", "action_msg", "请输入短信验证码");
			}
			if (e.free && !code.equals(s.store.codes.get(mobile)))
				return BackendServer.map("action_code", "check_mobile_code_error", "action_msg", "验证码错误");
			s.store.codes.remove(mobile);
			String pwd = String.format("%06d", random.nextInt(1000000)), session;
			if (u == null) {
				u = s.store.createUser(mobile, pwd);
				u.nickname = c.traveler.get(0).get("name").trim();
				session = s.store.newSession(u);
			} else {
				u.username = mobile;
				s.store.byName.put(mobile, u);
				u.pwd = Store.hash("SHA-256", pwd);
				session = c.token;
			}
			System.err.println("[server] 密码短信 " + mobile + ": " + pwd);
			userInfo = BackendServer.userJson(u, session);
		}
		Order o = new Order(String.valueOf(nextOrder++), u.entity_id, e, c.traveler, e.free ? "1" : "-1");
		orders.add(o);
		return BackendServer.map("order_id", o.order_id(), "order_type", ORDER_TYPE, "user_info", userInfo,
				"success_msg", e.free ? "报名成功" : "订单已提交，请完成预授权",
				"action_code", userInfo == null ? null : "set_customer_mobile_success", "action_msg", userInfo == null ? null : "手机号已更新");
	}

	private static Map<String, Object> line(String k, String title, String v) {
		return BackendServer.map("title", title, k, v);
	}

	/** 预授权金额：活动价 × 人数 */
	private int total(Order o) {
		return Integer.parseInt(s.store.product(o.event().product_id).price()) * o.travelers().size();
	}

	/** 活动订单详情（ActiveOrderParse）：detail 按标题取值，member 每人一组，trip 为行程、领队（lider）与介绍 */
	private Object detail(BackendServer.Req r) {
		Order o = order(r);
		String state = o.status().equals("1") ? "报名成功" : "待预授权";
		return BackendServer.map("order_id", o.order_id(), "order_status", o.status(), "order_status_name", state,
				"detail", List.of(line("desc", "订单编号:", o.order_id()), line("desc", "订单状态:", state),
						line("desc", "活动名称:", s.store.product(o.event().product_id).name()),
						line("desc", "同行人数:", String.valueOf(o.travelers().size())), line("desc", "出行时间:", o.event().start_date),
						// 预授权从未成功（银行不应答），已预授权金额为 0
						line("desc", "已预授权:", "\uffe50")),
				"member", o.travelers().stream().map(t -> List.of(line("name", "姓名", t.get("name")),
						line("name", "性别", "1".equals(t.get("sex")) ? "男" : "女"), line("name", "手机号", t.get("mobile"))))
						.collect(Collectors.toList()),
				"trip", BackendServer.map("list", o.event().trip, "lider", o.event().leaders, "info", o.event().info),
				"note", o.event().note);
	}

	/** 预授权页：订单摘要、支持的银行（都要安全码，不要持卡人证件），用户没有存卡 */
	private Object preAuthData(BackendServer.Req r) {
		Order o = order(r);
		if (!o.status().equals("-1"))
			throw new BackendServer.Fail("order-not-waitpay", "该订单无需预授权");
		return BackendServer.map("order_info", BackendServer.map("subTotal", String.valueOf(total(o)), "grandTotal", String.valueOf(total(o)),
						"order_id", o.order_id(), "p_name", s.store.product(o.event().product_id).name(), "p_num", o.travelers().size() + "人"),
				"u_bank_list", List.of(),
				"bank_config", List.of(bank("1", "工商银行", "G"), bank("2", "招商银行", "Z")),
				"terms", "预授权只冻结信用卡额度，活动结束后按实际费用扣款，其余额度解冻。活动开始前取消可全额解冻。");
	}

	private static Map<String, Object> bank(String id, String name, String ch) {
		return BackendServer.map("bank_id", id, "bank_name", name, "bank_char", ch, "cvv2", "1", "card_holder_name", "1", "card_holder_id", "0");
	}

	/** 预授权扣款：先查卡信息，银行不会应答，答未支付，订单仍待预授权 */
	private Object preAuthToPay(BackendServer.Req r) {
		Order o = order(r);
		if (!o.status().equals("-1"))
			throw new BackendServer.Fail("order-not-waitpay", "该订单无需预授权");
		if (r.get("bank_card_id").isEmpty() && !r.get("card_no").replace(" ", "").matches("\\d{12,19}"))
			throw new BackendServer.Fail("invalid-card", "请填写正确的信用卡卡号");
		if (r.get("bank_card_id").isEmpty() && (r.get("expired_date").isEmpty() || r.get("cvv2").isEmpty()))
			throw new BackendServer.Fail("invalid-card", "请填写信用卡有效期和安全码");
		throw new BackendServer.Fail("pay-unpaid", "银行未完成预授权，订单未支付");
	}
}
