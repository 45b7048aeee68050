// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

import static server.BackendServer.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 预订与支付、订单、点评、优惠券与旅行基金。价格、套餐、优惠券、旅行基金来自 seed-orders.json */
final class Orders {
	/**
	 * 一个套餐：每人价格，可订的星期几（1-7，空为每天），成人/儿童人数范围，附加产品；
	 * portion 不为空时按份卖（份数范围），每份含 per_portion 位成人
	 */
	record Include(String sub_product_id, String name, String desc, int price, int max) {}
	record Package(String product_id, String id, String price_name, int is_default, int adult_price, int child_price,
			List<Integer> weekdays, int[] adult, int[] child, List<Include> includes, int[] portion, int per_portion) {}
	record Coupon(String code, String name, int amount, int min_total, String expire) {}
	record UserCoupon(String mobile, String code) {}
	record Fund(String mobile, String create_time, String channel_name, String expenses_receipts) {}
	record Bank(String bank_id, String bank_name, String bank_char) {}
	/** 一个产品的行程：每天的标题、安排、餐食、活动，集合/解散地点 */
	record Day(String day_title, String title, String itinerary, String day_dining, List<String> activities) {}
	record Mass(String title, String address, String place, String time, String latitude, String longitude, String type) {}
	record Trip(String product_id, List<Day> days, List<Mass> mass) {}

	static final class Seed {
		List<Package> packages = new ArrayList<>();
		List<Coupon> coupons = new ArrayList<>();
		List<UserCoupon> user_coupons = new ArrayList<>();
		List<Fund> funds = new ArrayList<>();
		List<Bank> banks = new ArrayList<>();
		List<Trip> trips = new ArrayList<>();
	}

	/** 可订日期：明天起的这么多天 */
	private static final int DAYS = 60;

	/** 用户领到的一张券；order_id 非空为已用在该订单上 */
	static final class OwnedCoupon {
		final Coupon coupon;
		String order_id = "";

		OwnedCoupon(Coupon coupon) {
			this.coupon = coupon;
		}
	}

	static final String[][] STATUS = { { "waitpay", "待付款" }, { "book", "已预订" }, { "in_service", "进行中" }, { "done", "已完成" }, { "cancel", "已取消" } };
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final BackendServer s;
	private final Seed seed = Store.json("stubs/server/seed-orders.json", Seed.class);
	/** 用户 entity_id -> 券、旅行基金收支（正为收入，负为支出） */
	private final Map<String, List<OwnedCoupon>> coupons = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> funds = new HashMap<>();
	/** 用户 entity_id -> 存下的信用卡；out_trade_no -> 支付记录（支付方式、订单、各次回调） */
	private final Map<String, List<Map<String, Object>>> cards = new HashMap<>();
	private final Map<String, Map<String, Object>> payments = new LinkedHashMap<>();
	private int nextId = 900100;

	Orders(BackendServer s) {
		this.s = s;
		for (UserCoupon uc : seed.user_coupons)
			own(s.store.byMobile(uc.mobile()), uc.code());
		for (Fund f : seed.funds)
			funds.computeIfAbsent(s.store.byMobile(f.mobile()).entity_id, k -> new ArrayList<>())
					.add(map("create_time", f.create_time(), "channel_name", f.channel_name(), "expenses_receipts", f.expenses_receipts()));
		s.store.orders.forEach(this::fill);
		s.methods.put("ranger.checkout2.getCheckoutDiscount", this::checkoutDiscount);
		s.methods.put("ranger.order.create", this::create);
		s.methods.put("ranger.order.view", this::view);
		s.methods.put("ranger.order.index", this::index);
		s.methods.put("ranger.order.cancelOrder", this::cancel);
		s.methods.put("ranger.order.getOrderTripPlan", this::tripPlan);
		s.methods.put("ranger.comment.createOrderProductComment", this::comment);
		s.methods.put("ranger.coupon.index", r -> map("data", coupons.getOrDefault(r.needUser().entity_id, List.of()).stream().map(o -> couponJson(o, false)).toList()));
		s.methods.put("ranger.coupon.bindingCoupon", this::bindCoupon);
		s.methods.put("ranger.Coupon.bindingCoupon", this::bindCoupon);
		s.methods.put("ranger.UserExpensesReceipts.index", this::funds);
		s.methods.put("Ranger.UserExpensesReceipts.getTotalSurplus", r -> map("fund_surplus_total", String.valueOf(fundBalance(r.needUser()))));
		// 旧接口（c、a）：订单详情、账单，预授权（一律未通过，订单保持待付款）
		s.actions.put("Order.OrderDetail", this::oldDetail);
		s.actions.put("Order.OrderBill", this::oldBill);
		s.actions.put("Pay.GetPreAuthData", this::preAuthData);
		s.actions.put("Pay.SetBankCard", this::setBankCard);
		s.actions.put("Pay.PreAuthToPay", this::preAuthToPay);
		// 支付：这里接不到任何支付渠道，所有支付方法都只记录、回答未支付，订单保持待付款
		s.methods.put("ranger.mobilePay.paymentInit", this::paymentInit);
		s.methods.put("ranger.mobilePay.callbackPayLog", this::callbackPayLog);
		s.methods.put("ranger.mobilePay.callbackWechat", this::callbackWechat);
		s.methods.put("ranger.mobilePay.getBankListConfig", r -> map("data", seed.banks.stream().map(this::bankJson).toList()));
		s.methods.put("ranger.mobilePay.saveBankCard", this::saveBankCard);
		s.methods.put("ranger.mobilePay.preBankCardAuth", this::preBankCardAuth);
		s.methods.put("ranger.product.getProductPriceInfo", r -> priceInfo(r, null));
		s.methods.put("ranger.product.getProductPriceItem", r -> priceInfo(r, r.get("price_id")));
		s.methods.put("ranger.product.selectDateOption", this::selectDateOption);
		s.methods.put("ranger.checkout.calculate", this::calculate);
	}

	// ---------------------------------------------------------------- 价格

	private List<Package> packages(String productId) {
		return seed.packages.stream().filter(p -> p.product_id().equals(productId)).toList();
	}

	/** 所选套餐，priceId 不对时取默认的；种子里没写套餐的产品按标价每天可订（儿童半价） */
	private Package pkg(String productId, String priceId) {
		List<Package> all = packages(productId);
		Store.Product product = s.store.product(productId);
		if (all.isEmpty() && product == null)
			throw new BackendServer.Fail("no-price", "该产品暂无可预订的套餐");
		if (all.isEmpty())
			return new Package(productId, productId + "-1", "标准团", 1, Integer.parseInt(product.price()), Integer.parseInt(product.price()) / 2,
					null, new int[] { 1, 10 }, new int[] { 0, 5 }, List.of(), null, 0);
		return all.stream().filter(p -> p.id().equals(priceId)).findFirst()
				.orElse(all.stream().filter(p -> p.is_default() == 1).findFirst().orElse(all.get(0)));
	}

	/**
	 * 没有下单时间的订单（种子里的，或别的部分放进 store.orders 的）补上订单部分的字段，种子写了的留着：
	 * 人数默认两位成人，金额按默认套餐，状态已过出行日的为已完成，其余已预订
	 */
	private Store.Order fill(Store.Order o) {
		if (o.create_time != null)
			return o;
		Package p = pkg(o.product_id, null);
		o.price_id = p.id();
		if (o.adult_num == 0)
			o.adult_num = 2;
		if (o.grand_total == 0)
			o.grand_total = o.adult_num * p.adult_price();
		o.subtotal = o.grand_total;
		if (o.status == null)
			o.status = o.trip_end.compareTo(LocalDate.now().toString()) < 0 ? "done" : "book";
		LocalDate booked = LocalDate.parse(o.trip_start).minusDays(30);
		o.create_time = (booked.isBefore(LocalDate.now()) ? booked : LocalDate.now().minusDays(1)) + " 10:00:00";
		Store.User u = s.store.users.get(o.user_id);
		o.consignee = u.nickname;
		o.contact_phone = u.username;
		for (int i = 0; i < o.adult_num; i++)
			o.travellers.add(map("name", u.nickname + (i + 1), "idtype_name", "身份证"));
		return o;
	}

	/** 套餐可订的日期，yyyy-MM-dd，升序 */
	static List<String> dates(Package p) {
		List<String> list = new ArrayList<>();
		for (LocalDate d = LocalDate.now().plusDays(1); list.size() < DAYS && d.isBefore(LocalDate.now().plusDays(DAYS + 1)); d = d.plusDays(1))
			if (p.weekdays() == null || p.weekdays().isEmpty() || p.weekdays().contains(d.getDayOfWeek().getValue()))
				list.add(d.toString());
		return list;
	}

	/** 人数范围；一个也不卖的（不收儿童的套餐）没有这一项 */
	private static Map<String, Object> options(int[] range) {
		return range[1] == 0 ? null : map("start", range[0], "end", range[1], "unit", "");
	}

	private static Map<String, Object> packageJson(Package p) {
		List<Map<String, Object>> inc = new ArrayList<>();
		if (p.includes() != null)
			for (Include i : p.includes())
				inc.add(map("id", i.sub_product_id(), "sub_product_id", i.sub_product_id(), "name", i.name(), "desc", i.desc(),
						"max_allow_buy_num", String.valueOf(i.max()), "user_buy_restriction", "0", "use_num", "0", "is_additional_charge", "1"));
		boolean portion = p.portion() != null;
		return map("id", p.id(), "is_default", p.is_default(), "price_name", p.price_name(), "init_price_desc", "¥" + p.adult_price() + "起",
				"buy_type", portion ? "1" : "2", "include_type", portion ? "0" : "2", "include_maxnum", "0",
				"include_adultnum", String.valueOf(p.per_portion()), "include_childnum", "0",
				"is_need_traveller", "1", "status", "1", "includes", inc);
	}

	/** 出行选择（ProductPriceInfo）：所选套餐（priceId 为空取默认）、全部套餐、价格日历、附加产品日历、人数范围、默认出发日与总价 */
	private Object priceInfo(BackendServer.Req r, String priceId) {
		Store.Product product = s.store.product(r.get("product_id"));
		if (product == null)
			throw new BackendServer.Fail("no-product", "产品不存在");
		Package p = pkg(product.id(), priceId);
		List<String> dates = dates(p);
		String first = dates.isEmpty() ? "" : dates.get(0);
		List<Map<String, Object>> calendar = new ArrayList<>();
		Map<String, Object> sub = new LinkedHashMap<>();
		for (String d : dates)
			calendar.add(map("date", d, "product_id", product.id(), "price_id", p.id(), "adult_price", p.adult_price(), "child_price", p.child_price(),
					"adult_price_status", "1", "child_price_status", p.child()[1] > 0 ? "1" : "0"));
		if (p.includes() != null)
			for (Include i : p.includes())
				sub.put(i.sub_product_id(), dates.stream().map(d -> map("date", d, "adult_price", i.price())).toList());
		return map("id", product.id(), "name", product.name(), "departure_date", first,
				"totalPrice", first.isEmpty() ? "0" : String.valueOf(leastTotal(p, first)), "portionHtmlOptions", portionOptions(p),
				"default", map("price_id", p.id(), "date", first, "lastest_date", first, "init_price", p.adult_price()),
				"prices", packageJson(p), "all_prices", packages(product.id()).isEmpty() ? List.of(packageJson(p)) : packages(product.id()).stream().map(Orders::packageJson).toList(),
				"adultHtmlOptions", options(p.adult()), "childHtmlOptions", options(p.child()), "calendar", calendar, "sub_calendar", sub);
	}

	/** 点了一个出发日：该日的人数范围和按最少人数算的总价 */
	private Object selectDateOption(BackendServer.Req r) {
		Package p = pkg(r.get("product_id"), r.get("price_id"));
		return map("adultHtmlOptions", options(p.adult()), "childHtmlOptions", options(p.child()), "portionHtmlOptions", portionOptions(p),
				"totalPrice", String.valueOf(leastTotal(p, r.get("date"))));
	}

	/** 按份卖的套餐的份数范围，单位“份”；按人卖的为 null */
	private static Map<String, Object> portionOptions(Package p) {
		return p.portion() == null ? null : map("start", p.portion()[0], "end", p.portion()[1], "unit", "份");
	}

	/** 最少人数（或份数）时的总价 */
	private static int leastTotal(Package p, String date) {
		return total(p, date, p.portion() == null ? p.adult()[0] : p.portion()[0] * p.per_portion(), p.child()[0], Map.of());
	}

	/** 按所选日期、人数、附加产品计算总价（data 同 checkout.calculate） */
	private Object calculate(BackendServer.Req r) {
		JsonObject data = json(r.get("data"));
		return map("totalPrice", String.valueOf(total(data)));
	}

	static JsonObject json(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			if (e.isJsonObject())
				return e.getAsJsonObject();
		} catch (RuntimeException e) {
			// 落到下面
		}
		throw new BackendServer.Fail("invalid-arguments", "参数错误");
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
	}

	static int num(JsonObject o, String k) {
		try {
			return Integer.parseInt(str(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** {product_id, date, price{adult_num, child_num, price_id}, additional[{sub_product_id, qty}] 或 {subId: qty}} 的总价 */
	int total(JsonObject data) {
		JsonObject price = data.has("price") && data.get("price").isJsonObject() ? data.getAsJsonObject("price") : data;
		Package p = pkg(str(data, "product_id"), str(price, "price_id"));
		Map<String, Integer> add = new LinkedHashMap<>();
		JsonElement a = data.get("additional");
		if (a != null && a.isJsonArray())
			for (JsonElement e : (JsonArray) a)
				add.merge(str(e.getAsJsonObject(), "sub_product_id"), num(e.getAsJsonObject(), "qty"), Integer::sum);
		else if (a != null && a.isJsonObject())
			for (String k : a.getAsJsonObject().keySet())
				add.merge(k, num(a.getAsJsonObject(), k), Integer::sum);
		if (p.portion() == null)
			return total(p, str(data, "date"), num(price, "adult_num"), num(price, "child_num"), add);
		int portions = num(price, "portion_num");
		if (portions < p.portion()[0] || portions > p.portion()[1])
			throw new BackendServer.Fail("invalid-num", "份数须在" + p.portion()[0] + "到" + p.portion()[1] + "之间");
		return total(p, str(data, "date"), portions * p.per_portion(), 0, add);
	}

	/** 检查日期、人数与附加产品数量，返回总价（元） */
	static int total(Package p, String date, int adult, int child, Map<String, Integer> additional) {
		if (!dates(p).contains(date))
			throw new BackendServer.Fail("invalid-date", "所选日期不可预订");
		if (adult < p.adult()[0] || adult > p.adult()[1])
			throw new BackendServer.Fail("invalid-num", "成人人数须在" + p.adult()[0] + "到" + p.adult()[1] + "之间");
		if (child < p.child()[0] || child > p.child()[1])
			throw new BackendServer.Fail("invalid-num", "儿童人数须在" + p.child()[0] + "到" + p.child()[1] + "之间");
		int sum = adult * p.adult_price() + child * p.child_price();
		for (Map.Entry<String, Integer> e : additional.entrySet()) {
			Include i = p.includes() == null ? null : p.includes().stream().filter(x -> x.sub_product_id().equals(e.getKey())).findFirst().orElse(null);
			if (i == null || e.getValue() < 0 || e.getValue() > i.max())
				throw new BackendServer.Fail("invalid-additional", "附加产品数量有误");
			sum += e.getValue() * i.price();
		}
		return sum;
	}

	// ---------------------------------------------------------------- 优惠与下单

	/** 把券发给用户；没有这张券、已过期或已领过时抛 Fail */
	OwnedCoupon own(Store.User u, String code) {
		Coupon c = seed.coupons.stream().filter(x -> x.code().equalsIgnoreCase(code)).findFirst()
				.orElseThrow(() -> new BackendServer.Fail("invalid-coupon", "优惠码不存在"));
		if (c.expire().compareTo(LocalDate.now().toString()) < 0)
			throw new BackendServer.Fail("expired-coupon", "优惠券已过期");
		List<OwnedCoupon> list = coupons.computeIfAbsent(u.entity_id, k -> new ArrayList<>());
		if (list.stream().anyMatch(o -> o.coupon == c))
			throw new BackendServer.Fail("coupon-exists", "您已领取过该优惠券");
		OwnedCoupon o = new OwnedCoupon(c);
		list.add(o);
		return o;
	}

	/** 旅行基金余额（元） */
	int fundBalance(Store.User u) {
		return funds.getOrDefault(u.entity_id, List.of()).stream().mapToInt(f -> Integer.parseInt((String) f.get("expenses_receipts"))).sum();
	}

	private void fund(Store.User u, String channel, int amount) {
		funds.computeIfAbsent(u.entity_id, k -> new ArrayList<>())
				.add(map("create_time", LocalDateTime.now().format(TIME), "channel_name", channel, "expenses_receipts", String.valueOf(amount)));
	}

	/** 订单总额为 origin 时可用的券（未用、未过期、满额） */
	private List<OwnedCoupon> usable(Store.User u, int origin) {
		return coupons.getOrDefault(u.entity_id, List.of()).stream().filter(o -> o.order_id.isEmpty()
				&& o.coupon.expire().compareTo(LocalDate.now().toString()) >= 0 && o.coupon.min_total() <= origin).toList();
	}

	/** 一张券（VouchersDetail）；is_select 为 1 时这张券在结算时可选 */
	static Map<String, Object> couponJson(OwnedCoupon o, boolean selectable) {
		Coupon c = o.coupon;
		// use_status：0 未使用，1 已使用，2 已过期
		String status = !o.order_id.isEmpty() ? "1" : c.expire().compareTo(LocalDate.now().toString()) < 0 ? "2" : "0";
		return map("id", c.code(), "coupon_code", c.code(), "coupon_name", c.name(), "s_name", "诺达旅行", "face_value", String.valueOf(c.amount()),
				"full_reduction", String.valueOf(c.min_total()), "start_time", "2026-01-01", "end_time", c.expire(), "use_status", status,
				"is_select", selectable ? "1" : "0");
	}

	/** 所选的券与基金：select 为 [{coupon_code}|{fund_use_all}]，为 null 时默认用面额最大的可用券、不用基金 */
	private record Discount(OwnedCoupon coupon, int fund, JsonArray select) {}

	private Discount discount(Store.User u, int origin, JsonArray select) {
		List<OwnedCoupon> can = usable(u, origin);
		OwnedCoupon coupon = null;
		boolean useFund = false;
		if (select == null) {
			coupon = can.stream().max((a, b) -> a.coupon.amount() - b.coupon.amount()).orElse(null);
			select = new JsonArray();
			if (coupon != null) {
				JsonObject o = new JsonObject();
				o.addProperty("coupon_code", coupon.coupon.code());
				select.add(o);
			}
		} else {
			for (JsonElement e : select) {
				JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
				String code = str(o, "coupon_code");
				if (!code.isEmpty())
					coupon = can.stream().filter(x -> x.coupon.code().equalsIgnoreCase(code)).findFirst()
							.orElseThrow(() -> new BackendServer.Fail("invalid-coupon", "该优惠券不可用"));
				useFund |= "1".equals(str(o, "fund_use_all"));
			}
		}
		int left = origin - (coupon == null ? 0 : Math.min(origin, coupon.coupon.amount()));
		return new Discount(coupon, useFund ? Math.max(0, Math.min(left, fundBalance(u))) : 0, select);
	}

	/** 结算优惠（CheckoutDiscount）：data = {session, product_id, checkout_data, select_discount} */
	private Object checkoutDiscount(BackendServer.Req r) {
		JsonObject data = json(r.get("data"));
		Store.User u = s.store.user(str(data, "session").isEmpty() ? r.session() : str(data, "session"));
		if (u == null)
			throw new BackendServer.Fail("no-session-data", "登录已过期，请重新登录");
		if (!data.has("checkout_data") || !data.get("checkout_data").isJsonObject())
			throw new BackendServer.Fail("invalid-arguments", "缺少结算数据");
		int origin = total(data.getAsJsonObject("checkout_data"));
		JsonElement sel = data.get("select_discount");
		Discount d = discount(u, origin, sel != null && sel.isJsonArray() ? sel.getAsJsonArray() : null);
		int after = origin - (d.coupon() == null ? 0 : Math.min(origin, d.coupon().coupon.amount())) - d.fund();
		return map("checkout_origin_total", String.valueOf(origin), "checkout_discount_after_total", String.valueOf(after),
				"use_rules_option", map("coupon", map("fund", "0"), "fund", map("coupon", "1")),
				"default_select", d.coupon() == null ? null : map("coupon", map("coupon_code", d.coupon().coupon.code(), "face_value", String.valueOf(d.coupon().coupon.amount()))),
				"select_discount", d.select(),
				"discount_info", map("coupon", usable(u, origin).stream().map(o -> couponJson(o, true)).toList(),
						"fund", map("current_available_fund", fundBalance(u))));
	}

	/** 下单：人数、日期、附加产品由服务器计价，旅客数须等于人数，须有联系人；订单待付款 */
	private Object create(BackendServer.Req r) {
		Store.User u = r.needUser();
		JsonObject data = json(r.get("data"));
		JsonObject linkman = data.has("linkman") && data.get("linkman").isJsonObject() ? data.getAsJsonObject("linkman") : null;
		if (str(linkman, "name").isEmpty() || str(linkman, "mobile").isEmpty())
			throw new BackendServer.Fail("invalid-linkman", "请添加一个联系人");
		JsonArray ts = data.has("travellers") && data.get("travellers").isJsonArray() ? data.getAsJsonArray("travellers") : new JsonArray();
		int adult = num(data, "adult_num"), child = num(data, "child_num");
		if (ts.size() != adult + child)
			throw new BackendServer.Fail("invalid-travellers", "旅客人数与预订人数不符");
		Package p = pkg(str(data, "product_id"), str(data, "price_id"));
		int origin = total(data);
		JsonElement sel = data.get("select_discount");
		Discount d = discount(u, origin, sel != null && sel.isJsonArray() ? sel.getAsJsonArray() : new JsonArray());
		Store.Order o = new Store.Order();
		do // 跳过种子已用的订单号
			o.order_id = String.valueOf(nextId++);
		while (s.store.orders.stream().anyMatch(x -> x.order_id.equals(o.order_id)));
		o.user_id = u.entity_id;
		o.product_id = p.product_id();
		o.price_id = p.id();
		o.trip_start = o.trip_end = str(data, "date");
		o.status = "waitpay";
		o.create_time = LocalDateTime.now().format(TIME);
		o.special_needs = str(data, "special_needs");
		o.consignee = str(linkman, "name");
		o.contact_phone = str(linkman, "mobile");
		o.contact_email = str(linkman, "email");
		o.adult_num = adult;
		o.child_num = child;
		for (JsonElement e : ts)
			o.travellers.add(map("name", str(e.getAsJsonObject(), "name"), "idtype_name", "passport".equals(str(e.getAsJsonObject(), "idtype")) ? "护照" : "身份证"));
		JsonElement a = data.get("additional");
		if (a != null && a.isJsonObject())
			for (String k : a.getAsJsonObject().keySet())
				for (Include i : p.includes())
					if (i.sub_product_id().equals(k))
						o.additional.add(map("sub_product_id", k, "name", i.name(), "qty", num(a.getAsJsonObject(), k), "sub_total", num(a.getAsJsonObject(), k) * i.price()));
		o.subtotal = origin;
		if (d.coupon() != null) {
			d.coupon().order_id = o.order_id;
			o.coupon_code = d.coupon().coupon.code();
			o.coupon_amount = Math.min(origin, d.coupon().coupon.amount());
		}
		o.fund_amount = d.fund();
		if (d.fund() > 0)
			fund(u, "订单" + o.order_id + "抵扣", -d.fund());
		o.grand_total = origin - o.coupon_amount - o.fund_amount;
		s.store.orders.add(o);
		return map("order_id", o.order_id, "grand_total", String.valueOf(o.grand_total));
	}

	/** 当前用户的订单，不是他的抛 Fail */
	Store.Order order(BackendServer.Req r) {
		Store.User u = r.needUser();
		return s.store.orders.stream().filter(o -> o.order_id.equals(r.get("order_id")) && o.user_id.equals(u.entity_id)).findFirst().map(this::fill)
				.orElseThrow(() -> new BackendServer.Fail("no-order", "订单不存在"));
	}

	static String statusName(String status) {
		for (String[] st : STATUS)
			if (st[0].equals(status))
				return st[1];
		return "";
	}

	/** 订单详情（OrderDetailEntity，v2.0） */
	private Object view(BackendServer.Req r) {
		Store.Order o = order(r);
		Store.Product p = s.store.product(o.product_id);
		Package pk = pkg(o.product_id, o.price_id);
		List<Map<String, Object>> lines = new ArrayList<>();
		lines.add(map("buy_product", "成人 ¥" + pk.adult_price() + " × " + o.adult_num, "buy_subtotal", String.valueOf(o.adult_num * pk.adult_price())));
		if (o.child_num > 0)
			lines.add(map("buy_product", "儿童 ¥" + pk.child_price() + " × " + o.child_num, "buy_subtotal", String.valueOf(o.child_num * pk.child_price())));
		for (Map<String, Object> a : o.additional)
			lines.add(map("buy_product", a.get("name") + " × " + a.get("qty"), "buy_subtotal", String.valueOf(a.get("sub_total"))));
		if (o.coupon_amount > 0)
			lines.add(map("buy_product", "优惠券", "buy_subtotal", "-" + o.coupon_amount));
		if (o.fund_amount > 0)
			lines.add(map("buy_product", "旅行基金", "buy_subtotal", "-" + o.fund_amount));
		boolean pay = "waitpay".equals(o.status);
		return map("order_id", o.order_id, "product_id", o.product_id, "status", o.status, "status_name", statusName(o.status),
				"create_time", o.create_time, "trip_start", o.trip_start, "grand_total", String.valueOf(o.grand_total), "subtotal", String.valueOf(o.subtotal),
				"special_needs", o.special_needs, "consignee", o.consignee, "contact_phone", o.contact_phone, "contact_email", o.contact_email,
				"is_invoice", "0", "have_trip_info", "0", "fund_amount", o.fund_amount,
				"comment_action", "done".equals(o.status) && !o.commented ? 1 : 0, "is_comment", o.commented ? 1 : 0,
				"traveller", o.travellers.stream().map(t -> map("traveller_name", t.get("name"), "traveller_id_type", t.get("idtype_name"))).toList(),
				"sub_product", lines,
				"goods", map("order_increment_id", o.order_id, "product_id", o.product_id, "price_id", o.price_id, "adult_qty", String.valueOf(o.adult_num), "child_qty", String.valueOf(o.child_num),
						"sub_total", String.valueOf(o.subtotal), "purchase_date", o.trip_start, "scheduler_unit_price", String.valueOf(pk.adult_price()),
						"scheduler_unit_price_child", String.valueOf(pk.child_price()), "product_name", p.name(), "pic_url", s.url(p.image()),
						"price_name", pk.price_name(), "product_scheme_action", "nortarex://product_detail?product_id=" + p.id()),
				"coupon", o.coupon_code == null ? null : map("coupon_code", o.coupon_code, "face_value", String.valueOf(o.coupon_amount)),
				"pay_config", pay ? List.of(map("pay_way", "alipay", "pay_name", "支付宝", "is_default", "1", "icon_url", s.url("/img/pay_alipay_60x60.png")),
						map("pay_way", "wechat", "pay_name", "微信支付", "is_default", "0", "icon_url", s.url("/img/pay_wechat_60x60.png")),
						map("pay_way", "bank", "pay_name", "信用卡支付", "is_default", "0", "icon_url", s.url("/img/pay_bank_60x60.png"))) : List.of());
	}

	// ---------------------------------------------------------------- 支付（一律未支付）

	private Map<String, Object> bankJson(Bank b) {
		return map("bank_id", b.bank_id(), "bank_name", b.bank_name(), "bank_char", b.bank_char(), "bank_icon_url", s.url("/img/bank_" + b.bank_id() + "_60x60.png"));
	}

	/** 发起支付：按支付方式给出支付宝（客户端串或网页）、微信预支付单或已存的信用卡；订单须待付款 */
	private Object paymentInit(BackendServer.Req r) {
		Store.Order o = order(r);
		if (!"waitpay".equals(o.status))
			throw new BackendServer.Fail("order-not-waitpay", "该订单不是待付款状态");
		String way = r.get("pay_way"), no = o.order_id + "-" + (payments.size() + 1);
		payments.put(no, map("order_id", o.order_id, "pay_way", way, "total_fee", o.grand_total, "logs", new ArrayList<String>()));
		switch (way) {
		case "alipay":
			return map("alipay", map("pay_success", "0", "alipay_wap_url", s.host + "/pay/alipay?out_trade_no=" + no,
					"alipay_app_url", "1".equals(r.get("is_use_app")) ? "out_trade_no=\"" + no + "\"&subject=\"" + s.store.product(o.product_id).name() + "\"&total_fee=\"" + o.grand_total + "\"" : null));
		case "wechat":
			return map("wechat", map("appid", "wx_stand_in", "partnerid", "1900000000", "prepayid", "wx" + Store.md5(no).substring(0, 24), "package", "Sign=WXPay",
					"noncestr", Store.md5(no + "nonce").substring(0, 16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Store.md5(no + "sign"), "out_trade_no", no));
		case "bank":
			return map("bankCard", cards.getOrDefault(r.needUser().entity_id, List.of()));
		default:
			throw new BackendServer.Fail("invalid-pay_way", "不支持的支付方式");
		}
	}

	/** 客户端回报的支付结果只记进日志：没有渠道可核对，订单不因此改为已付 */
	@SuppressWarnings("unchecked")
	private Object callbackPayLog(BackendServer.Req r) {
		payments.values().stream().filter(p -> p.get("order_id").equals(r.get("order_id"))).reduce((a, b) -> b)
				.ifPresent(p -> ((List<String>) p.get("logs")).add(r.get("payment_result")));
		Store.Order o = s.store.orders.stream().filter(x -> x.order_id.equals(r.get("order_id"))).findFirst().orElse(null);
		return map("order_id", r.get("order_id"), "status", o == null ? "" : o.status);
	}

	/** 微信支付确认：没有微信的支付通知，status 0 为未支付 */
	private Object callbackWechat(BackendServer.Req r) {
		if (!payments.containsKey(r.get("out_trade_no")))
			throw new BackendServer.Fail("no-trade", "支付单不存在");
		return map("out_trade_no", r.get("out_trade_no"), "status", 0);
	}

	/** 存一张信用卡：银行、持卡人、卡号、有效期、CVV2、身份证都要合规；卡号只回末四位 */
	private Object saveBankCard(BackendServer.Req r) {
		Store.User u = r.needUser();
		Bank b = seed.banks.stream().filter(x -> x.bank_id().equals(r.get("bank_id"))).findFirst()
				.orElseThrow(() -> new BackendServer.Fail("invalid-bank", "请选择银行"));
		String no = r.get("card_no").replace(" ", "");
		if (r.get("card_holder_name").isEmpty())
			throw new BackendServer.Fail("invalid-name", "持卡人姓名不可以为空");
		if (!no.matches("\\d{12,19}"))
			throw new BackendServer.Fail("invalid-card_no", "卡号有误");
		if (!r.get("expyear").matches("\\d{2}") || !r.get("expmonth").matches("0[1-9]|1[0-2]"))
			throw new BackendServer.Fail("invalid-date", "有效期有误");
		if (!r.get("cvv2").matches("\\d{3}"))
			throw new BackendServer.Fail("invalid-cvv2", "卡背面3位数有误");
		if (!r.get("idcard").matches("\\d{17}[\\dXx]"))
			throw new BackendServer.Fail("invalid-idcard", "身份证号码有误");
		List<Map<String, Object>> list = cards.computeIfAbsent(u.entity_id, k -> new ArrayList<>());
		Map<String, Object> c = map("id", "c" + u.entity_id + "-" + (list.size() + 1), "bank_id", b.bank_id(), "bank_name", b.bank_name(),
				"card_no", "**** " + no.substring(no.length() - 4));
		list.add(c);
		return c;
	}

	/** 信用卡预授权：银行不会应答，回答未支付 */
	private Object preBankCardAuth(BackendServer.Req r) {
		Store.Order o = order(r);
		if (cards.getOrDefault(o.user_id, List.of()).stream().noneMatch(c -> c.get("id").equals(r.get("card_id"))))
			throw new BackendServer.Fail("invalid-card", "请选择一张信用卡");
		throw new BackendServer.Fail("pay-unpaid", "银行未完成预授权，订单未支付");
	}

	// ---------------------------------------------------------------- 订单列表、取消、行程

	/** 我的订单（OrderList）：新下的在前，分页 */
	private Object index(BackendServer.Req r) {
		Store.User u = r.needUser();
		List<Map<String, Object>> list = new ArrayList<>();
		s.store.orders.stream().filter(o -> o.user_id.equals(u.entity_id)).map(this::fill).sorted((a, b) -> b.create_time.compareTo(a.create_time)).forEach(o -> {
			Store.Product p = s.store.product(o.product_id);
			list.add(map("order_id", o.order_id, "product_id", o.product_id, "product_name", p == null ? "" : p.name(), "status", o.status,
					"status_name", statusName(o.status), "trip_start", o.trip_start, "grand_total", String.valueOf(o.grand_total),
					"next_button_name", "waitpay".equals(o.status) ? "去支付" : "", "unread_push_msg_num", 0,
					"comment_action", "done".equals(o.status) && !o.commented ? 1 : 0, "commented", o.commented));
		});
		return BackendServer.page(r, list);
	}

	/** 取消待付款的订单：用掉的券退回，抵扣的旅行基金退回 */
	private Object cancel(BackendServer.Req r) {
		Store.Order o = order(r);
		if (!"waitpay".equals(o.status))
			throw new BackendServer.Fail("order-not-cancelable", "该订单不能取消");
		o.status = "cancel";
		coupons.getOrDefault(o.user_id, List.of()).stream().filter(c -> c.order_id.equals(o.order_id)).forEach(c -> c.order_id = "");
		if (o.fund_amount > 0)
			fund(s.store.users.get(o.user_id), "订单" + o.order_id + "取消退回", o.fund_amount);
		return map("order_id", o.order_id, "status", o.status);
	}

	/** 订单的行程（ProductDetail.Trip）：每天的安排与集合地点，trips.days 里为每天的活动 */
	private Object tripPlan(BackendServer.Req r) {
		Store.Order o = order(r);
		Trip t = seed.trips.stream().filter(x -> x.product_id().equals(o.product_id)).findFirst()
				.orElseThrow(() -> new BackendServer.Fail("no-trip", "该订单暂无行程信息"));
		List<Map<String, Object>> acts = new ArrayList<>();
		for (Day d : t.days()) {
			Map<String, Object> a = new LinkedHashMap<>();
			for (int i = 0; i < d.activities().size(); i++)
				a.put(String.valueOf(i + 1), d.activities().get(i));
			acts.add(map("ttdActivity", a));
		}
		return map("order_id", o.order_id, "trips", map("days", t.days().stream().map(d -> map("day_title", d.day_title(), "title", d.title(),
				"itinerary", d.itinerary(), "day_dining", d.day_dining())).toList(), "mass", t.mass(), "trips", map("days", acts)));
	}

	// ---------------------------------------------------------------- 点评

	/** 点评已完成的订单（每单一次）：1-5 星、10-500 字，写进产品点评，奖励 10 元旅行基金 */
	private Object comment(BackendServer.Req r) {
		Store.Order o = order(r);
		if (!"done".equals(o.status))
			throw new BackendServer.Fail("order-not-done", "出行结束后才能评价");
		if (o.commented)
			throw new BackendServer.Fail("order-commented", "该订单已评价");
		int star = r.get("star").matches("\\d+(\\.\\d+)?") ? (int) Math.round(Double.parseDouble(r.get("star"))) : 0;
		if (star < 1 || star > 5)
			throw new BackendServer.Fail("invalid-star", "请为产品打分");
		String detail = r.get("detail");
		if (detail.length() < 10 || detail.length() > 500)
			throw new BackendServer.Fail("invalid-detail", "评价需要10-500字以内哦~");
		Store.User u = r.needUser();
		o.commented = true;
		Map<String, Object> c = map("product_id", o.product_id, "order_id", o.order_id, "user_id", u.entity_id, "nickname", u.nickname,
				"avatar_url", u.avatar_url, "detail", detail, "star", String.valueOf(star), "create_time", LocalDateTime.now().format(TIME));
		s.store.productComments.add(0, c);
		fund(u, "点评奖励", 10);
		return c;
	}

	// ---------------------------------------------------------------- 优惠券与旅行基金

	/** 用优惠码领券；结算页领时（带 checkout_origin_total）还须满额才可用 */
	private Object bindCoupon(BackendServer.Req r) {
		Store.User u = r.needUser();
		if (r.get("coupon_code").isEmpty())
			throw new BackendServer.Fail("invalid-coupon", "优惠码不能为空");
		OwnedCoupon o = own(u, r.get("coupon_code"));
		return couponJson(o, r.get("checkout_origin_total").isEmpty() || o.coupon.min_total() <= r.num("checkout_origin_total", 0));
	}

	/** 旅行基金收支（FundData）：新的在前，分页；余额另由 getTotalSurplus 给出 */
	private Object funds(BackendServer.Req r) {
		List<Map<String, Object>> list = new ArrayList<>(funds.getOrDefault(r.needUser().entity_id, List.of()));
		Collections.reverse(list);
		Map<String, Object> m = BackendServer.page(r, list);
		m.put("tips_tel", "4000000000");
		m.put("fund_use_rule", "旅行基金可在下单时抵扣订单金额，1元基金抵1元；订单取消后退回。");
		m.put("recommend_ad", map("img_url", s.url("/img/fund_banner_640x200.png"), "title", "邀请好友，赚旅行基金", "redirect_param", ""));
		return m;
	}

	// ---------------------------------------------------------------- 旧接口：订单详情、账单、预授权

	/** 旧接口的订单状态码：-1 待付款（待预授权），0 已预订，2 进行中，3 已完成，5 已取消 */
	static String oldStatus(String status) {
		return switch (status) {
		case "waitpay" -> "-1";
		case "book" -> "0";
		case "in_service" -> "2";
		case "done" -> "3";
		default -> "5";
		};
	}

	private static Map<String, Object> item(String title, Object desc) {
		return map("title", title, "desc", String.valueOf(desc));
	}

	/** 旧的订单详情（OrderDetail）：五行概要、套餐、领队，客服电话与备注 */
	private Object oldDetail(BackendServer.Req r) {
		Store.Order o = order(r);
		Store.Product p = s.store.product(o.product_id);
		Package pk = pkg(o.product_id, o.price_id);
		Store.Guide g = p == null ? null : s.store.guide(p.guide_id());
		return map("order_id", o.order_id, "order_status", oldStatus(o.status), "tel", "4000000000", "note", o.special_needs,
				"detail", List.of(item("订单号", o.order_id), item("订单金额", "￥" + o.grand_total), item("出发时间", o.trip_start),
						item("下单时间", o.create_time), item("订单状态", statusName(o.status))),
				"combo", List.of(map("item_id", o.product_id, "detail", List.of(item(p == null ? "" : p.name(), pk.price_name()),
						item("成人" + o.adult_num + " 儿童" + o.child_num, "￥" + o.subtotal)))),
				"member", List.of(item("领队", g == null ? "" : g.name()), item("领队电话", g == null ? "" : "4000000000")));
	}

	/** 旧的账单（BillEntity）：金额汇总、合计与按出行日的明细 */
	private Object oldBill(BackendServer.Req r) {
		Store.Order o = order(r);
		Package pk = pkg(o.product_id, o.price_id);
		List<Map<String, Object>> day = new ArrayList<>();
		day.add(map("desc", o.trip_start));
		day.add(item("成人 ×" + o.adult_num, "￥" + o.adult_num * pk.adult_price()));
		if (o.child_num > 0)
			day.add(item("儿童 ×" + o.child_num, "￥" + o.child_num * pk.child_price()));
		for (Map<String, Object> a : o.additional)
			day.add(item(a.get("name") + " ×" + a.get("qty"), "￥" + a.get("sub_total")));
		return map("order_id", o.order_id, "order_stauts", oldStatus(o.status), "tel", "4000000000", "bank_account", "诺达旅行收款账户",
				"summary", List.of(item("订单金额", "￥" + o.subtotal), item("优惠券", "-￥" + o.coupon_amount), item("旅行基金", "-￥" + o.fund_amount)),
				"total_bill", List.of(item("应付合计", "￥" + o.grand_total)), "bill_detail", List.of(day));
	}

	/** 预授权页的数据：订单概要、已存的卡、支持预授权的银行（各要求填的项）与条款 */
	private Object preAuthData(BackendServer.Req r) {
		Store.Order o = order(r);
		Store.Product p = s.store.product(o.product_id);
		List<Map<String, Object>> banks = new ArrayList<>();
		for (Bank b : seed.banks) {
			Map<String, Object> m = bankJson(b);
			m.putAll(map("cvv2", "1", "card_holder_name", "1", "card_holder_id", "1"));
			banks.add(m);
		}
		return map("order_info", map("subTotal", String.valueOf(o.subtotal), "grandTotal", String.valueOf(o.grand_total), "order_id", o.order_id,
				"p_name", p == null ? "" : p.name(), "p_num", (o.adult_num + o.child_num) + "人"),
				"u_bank_list", cards.getOrDefault(o.user_id, List.of()), "bank_config", banks,
				"terms", "预授权只冻结信用卡额度，出行结束后按实际费用扣款，其余额度解冻。");
	}

	/** 预授权页上存卡：与 saveBankCard 同样检查（有效期为 yyyy-MM） */
	private Object setBankCard(BackendServer.Req r) {
		String[] ym = r.get("expired_date").split("-");
		r.p.putAll(Map.of("idcard", r.get("card_holder_id"), "expyear", ym.length == 2 && ym[0].length() == 4 ? ym[0].substring(2) : "", "expmonth", ym.length == 2 ? ym[1] : ""));
		return saveBankCard(r);
	}

	/** 预授权扣款：银行不会应答，回答未支付 */
	private Object preAuthToPay(BackendServer.Req r) {
		Store.Order o = order(r);
		if (!"waitpay".equals(o.status))
			throw new BackendServer.Fail("order-not-waitpay", "该订单不是待付款状态");
		if (r.get("bank_card_id").isEmpty() && r.get("card_no").isEmpty())
			throw new BackendServer.Fail("invalid-card", "请选择一张信用卡");
		throw new BackendServer.Fail("pay-unpaid", "银行未完成预授权，订单未支付");
	}
}
