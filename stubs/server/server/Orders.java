// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

import static server.BackendServer.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 预订与支付、订单、点评、优惠券与旅行基金（issue 9）。价格、套餐、优惠券、旅行基金来自 seed-orders.json */
final class Orders {
	/** 一个套餐：每人价格，可订的星期几（1-7，空为每天），成人/儿童人数范围，附加产品 */
	record Include(String sub_product_id, String name, String desc, int price, int max) {}
	record Package(String product_id, String id, String price_name, int is_default, int adult_price, int child_price,
			List<Integer> weekdays, int[] adult, int[] child, List<Include> includes) {}
	record Coupon(String code, String name, int amount, int min_total, String expire) {}
	record UserCoupon(String mobile, String code) {}
	record Fund(String mobile, String create_time, String channel_name, String expenses_receipts) {}

	static final class Seed {
		List<Package> packages = new ArrayList<>();
		List<Coupon> coupons = new ArrayList<>();
		List<UserCoupon> user_coupons = new ArrayList<>();
		List<Fund> funds = new ArrayList<>();
	}

	/** 可订日期：明天起的这么多天 */
	private static final int DAYS = 60;

	private final BackendServer s;
	private final Seed seed = Store.json("stubs/server/seed-orders.json", Seed.class);

	Orders(BackendServer s) {
		this.s = s;
		s.methods.put("ranger.product.getProductPriceInfo", r -> priceInfo(r, null));
		s.methods.put("ranger.product.getProductPriceItem", r -> priceInfo(r, r.get("price_id")));
		s.methods.put("ranger.product.selectDateOption", this::selectDateOption);
		s.methods.put("ranger.checkout.calculate", this::calculate);
	}

	// ---------------------------------------------------------------- 价格

	private List<Package> packages(String productId) {
		return seed.packages.stream().filter(p -> p.product_id().equals(productId)).toList();
	}

	private Package pkg(String productId, String priceId) {
		List<Package> all = packages(productId);
		if (all.isEmpty())
			throw new BackendServer.Fail("no-price", "该产品暂无可预订的套餐");
		return all.stream().filter(p -> p.id().equals(priceId)).findFirst()
				.orElse(all.stream().filter(p -> p.is_default() == 1).findFirst().orElse(all.get(0)));
	}

	/** 套餐可订的日期，yyyy-MM-dd，升序 */
	static List<String> dates(Package p) {
		List<String> list = new ArrayList<>();
		for (LocalDate d = LocalDate.now().plusDays(1); list.size() < DAYS && d.isBefore(LocalDate.now().plusDays(DAYS + 1)); d = d.plusDays(1))
			if (p.weekdays() == null || p.weekdays().isEmpty() || p.weekdays().contains(d.getDayOfWeek().getValue()))
				list.add(d.toString());
		return list;
	}

	private static Map<String, Object> options(int[] range) {
		return map("start", range[0], "end", range[1], "unit", "");
	}

	private static Map<String, Object> packageJson(Package p) {
		List<Map<String, Object>> inc = new ArrayList<>();
		if (p.includes() != null)
			for (Include i : p.includes())
				inc.add(map("id", i.sub_product_id(), "sub_product_id", i.sub_product_id(), "name", i.name(), "desc", i.desc(),
						"max_allow_buy_num", String.valueOf(i.max()), "user_buy_restriction", "0", "use_num", "0", "is_additional_charge", "1"));
		return map("id", p.id(), "is_default", p.is_default(), "price_name", p.price_name(), "init_price_desc", "¥" + p.adult_price() + "起",
				"buy_type", "2", "include_type", "2", "include_maxnum", "0", "include_adultnum", "0", "include_childnum", "0",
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
				"totalPrice", first.isEmpty() ? "0" : String.valueOf(total(p, first, p.adult()[0], p.child()[0], Map.of())),
				"default", map("price_id", p.id(), "date", first, "lastest_date", first, "init_price", p.adult_price()),
				"prices", packageJson(p), "all_prices", packages(product.id()).stream().map(Orders::packageJson).toList(),
				"adultHtmlOptions", options(p.adult()), "childHtmlOptions", options(p.child()), "calendar", calendar, "sub_calendar", sub);
	}

	/** 点了一个出发日：该日的人数范围和按最少人数算的总价 */
	private Object selectDateOption(BackendServer.Req r) {
		Package p = pkg(r.get("product_id"), r.get("price_id"));
		return map("adultHtmlOptions", options(p.adult()), "childHtmlOptions", options(p.child()),
				"totalPrice", String.valueOf(total(p, r.get("date"), p.adult()[0], p.child()[0], Map.of())));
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
		return total(p, str(data, "date"), num(price, "adult_num"), num(price, "child_num"), add);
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
}
