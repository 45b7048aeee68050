// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

import static server.BackendServer.map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** 行程、行程详情、行程计划、行李、天气 */
final class Trips {
	/** 一个景点：行程里的一站 */
	record Stop(String ttd_id, String name, String begin, String end, String desc, String latitude, String longitude) {}
	record Day(String title, String theme_desc, String breakfast, String lunch, String dinner, String bright_spot, List<Stop> stops) {}
	record Term(String title, String desc) {}
	/** 行李类别：items 为 id -> 名称，recommend 为未保存过清单时推荐的 id */
	record Category(String attribute_id, String attribute_name, LinkedHashMap<String, String> items, List<String> recommend) {}
	record Plan(String product_id, String type, String sub_type, String guanjia, String guanjiatel, String tel400, String welcome,
			String feature, List<Map<String, String>> mass, List<Map<String, String>> dismiss, Map<String, List<Term>> terms,
			List<Day> days, List<Category> luggage) {}
	record Message(String msg, String create_time) {}

	/** seed-trips.json 的内容 */
	static final class Seed {
		List<Plan> plans = new ArrayList<>();
		List<Message> messages = new ArrayList<>();
		/** 种子里没有行程计划的产品用的条款与行李清单 */
		Map<String, List<Term>> default_terms = new HashMap<>();
		List<Category> default_luggage = new ArrayList<>();
	}

	/** 一个用户一个订单的行李清单：勾选的系统项、自定义项（类别 id -> 项 id -> 名称）、勾选的自定义项 */
	private static final class Luggage {
		boolean saved;
		final Map<String, Set<String>> system = new HashMap<>(), customerSelected = new HashMap<>();
		final Map<String, LinkedHashMap<String, String>> customer = new HashMap<>();
	}

	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private static final String[] SKY = { "晴", "多云", "阴", "小雨" };
	private static final String[] SKY_ICON = { "weather_sunny", "weather_cloudy", "weather_overcast", "weather_rain" };

	private final BackendServer s;
	private final Seed seed = Store.json("stubs/server/seed-trips.json", Seed.class);
	/** 用户 id + "|" + 订单号 -> 行李清单 */
	private final Map<String, Luggage> luggage = new HashMap<>();
	/** 用户 id -> 已读的订单消息（订单号 + "#" + 序号） */
	private final Map<String, Set<String>> readMessages = new HashMap<>();
	private int nextItemId = 9001;

	Trips(BackendServer s) {
		this.s = s;
		s.methods.put("ranger.orderStroke.view", this::view);
		s.methods.put("ranger.appPushMsg.getOrderMsgList", this::orderMessages);
		s.actions.put("Product2.GetProductTripPlans", this::tripPlans);
		s.actions.put("Product2.GetProductFeatureById", r -> plan(r.get("id")).feature());
		s.actions.put("Product2.GetProductTermsByType", this::terms);
		s.actions.put("System.GetMessageList", this::systemMessages);
		s.actions.put("Travellist.GetRecommendList", r -> luggageList(r, true));
		s.actions.put("Travellist.GetAllList", r -> luggageList(r, false));
		s.actions.put("Travellist.SetProductPlanList", this::saveLuggage);
		s.actions.put("Travellist.AddCustomerItem", this::addLuggageItem);
		s.actions.put("Weather.GetAllWeatherByGis", this::weather);
		// 行程里的每一站是一个景点，与产品部分的玩点同在 store.places：点一站打开它的玩点详情
		for (Plan plan : seed.plans)
			for (Day d : plan.days())
				for (Stop st : d.stops())
					s.store.places.add(Map.of("id", st.ttd_id(), "type", "jingdian", "name", st.name(), "longitude", st.longitude(),
							"latitude", st.latitude(), "desc", st.desc(), "address", "", "telephone", ""));
	}

	// ---------------------------------------------------------------- 辅助

	/** 种子里的行程计划；没有的产品（如新下单的）按产品与所在城市排一天：城市中心集合、解散，条款与行李用通用的 */
	private Plan plan(String productId) {
		Plan plan = seed.plans.stream().filter(p -> p.product_id().equals(productId)).findFirst().orElse(null);
		Store.Product p = s.store.product(productId);
		if (plan != null || p == null) {
			if (plan == null)
				throw new BackendServer.Fail("invalid-product_id", "产品不存在");
			return plan;
		}
		Store.City c = s.store.city(p.city_id());
		String lat = String.valueOf(c.lat()), lng = String.valueOf(c.lng());
		Store.Guide g = s.store.guide(p.guide_id());
		Map<String, String> point = Map.of("title", "集合地点", "address", c.name() + "市中心", "place", c.name() + "市中心", "time", "08:00",
				"latitude", lat, "longitude", lng);
		Stop stop = new Stop("t" + p.id(), p.name(), "09:00", "17:00", p.product_desc(), lat, lng);
		return new Plan(p.id(), "product", "", g == null ? "客服" : g.name(), "4000000000", "4000000000", "欢迎参加" + p.name() + "。",
				"<p>" + BackendServer.esc(p.product_desc()) + "</p>", List.of(point), List.of(point), seed.default_terms,
				List.of(new Day(p.name(), p.product_desc(), "", "", "", p.calendar_desc(), List.of(stop))), seed.default_luggage);
	}

	/** 当前用户的订单，别人的或不存在的都答订单不存在 */
	private Store.Order order(Store.User u, String orderId) {
		return s.store.orders.stream().filter(o -> o.order_id.equals(orderId) && o.user_id.equals(u.entity_id)).findFirst()
				.orElseThrow(() -> new BackendServer.Fail("invalid-order_id", "订单不存在"));
	}

	private static LocalDate date(Store.Order o, int dayIndex) {
		return LocalDate.parse(o.trip_start).plusDays(dayIndex);
	}

	/** 出行状态：1 待出行，2 服务中，3 已完成 */
	private static String status(Store.Order o) {
		String today = LocalDate.now().toString();
		return today.compareTo(o.trip_start) < 0 ? "1" : today.compareTo(o.trip_end) <= 0 ? "2" : "3";
	}

	private static String dateZn(LocalDate d) {
		return d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
	}

	// ---------------------------------------------------------------- 行程详情与订单消息

	/** 订单的行程详情（PlanDetail）：集合/解散地点、每天的安排与图片、同城的推荐产品 */
	private Object view(BackendServer.Req r) {
		Store.Order o = order(r.needUser(), r.get("order_id"));
		Store.Product p = s.store.product(o.product_id);
		Plan plan = plan(o.product_id);
		Store.Guide g = s.store.guide(p.guide_id());
		List<Object> days = new ArrayList<>();
		for (int i = 0; i < plan.days().size(); i++) {
			Day d = plan.days().get(i);
			List<Object> times = new ArrayList<>();
			for (Stop st : d.stops()) {
				List<Object> pictures = new ArrayList<>();
				for (int k = 1; k <= 2; k++)
					pictures.add(map("picture_title", st.name() + " " + k, "picture_url", s.url("/img/ttd_" + st.ttd_id() + "_" + k + "_640x360.png")));
				times.add(map("type", "ttd", "title", st.name(), "begin_time", st.begin(), "end_time", st.end(), "description", st.desc(),
						"icon", s.url("/img/icon_" + st.ttd_id() + "_80x80.png"),
						"playActivityList", map("picture_rate", "共" + pictures.size() + "张", "title", st.name(), "pictures", pictures,
								"content", st.desc(), "login_name", g == null ? "向导" : g.name(), "avatar_url", g == null ? null : s.url(g.avatar()),
								"picture", s.url("/img/ttd_" + st.ttd_id() + "_1_640x360.png"), "date", date(o, i).toString())));
			}
			days.add(map("day", String.valueOf(i + 1), "title", d.title(), "breakfast", d.breakfast(), "lunch", d.lunch(), "dinner", d.dinner(),
					"bright_spot", d.bright_spot(), "activityTime", times));
		}
		List<Object> recommend = s.store.seed.products.stream().filter(x -> x.city_id().equals(p.city_id()) && !x.id().equals(p.id()))
				.limit(2).map(x -> map("name", x.name(), "product_id", x.id(), "init_price", x.price(), "sale_num", String.valueOf(x.sale_num()),
						"picture", s.url(x.image()), "pic_url", s.url(x.image()), "scheme_action", "nortarex://product_detail?product_id=" + x.id()))
				.collect(Collectors.toList());
		return map("product_id", p.id(), "name", p.name(), "pic_url", s.url(p.image()), "trip_start", o.trip_start, "msg_show", 1,
				"guides", g == null ? null : map("name", g.name()),
				"trips", map("mass", plan.mass(), "dismiss", plan.dismiss(), "days", days, "recommendGoods", recommend));
	}

	/** 订单的服务消息：下单确认；出行前一天起的集合提醒；行程结束后的点评邀请。新的在前，看过即已读 */
	private Object orderMessages(BackendServer.Req r) {
		Store.User u = r.needUser();
		Store.Order o = order(u, r.get("order_id"));
		Store.Product p = s.store.product(o.product_id);
		Plan plan = plan(o.product_id);
		LocalDate today = LocalDate.now(), start = LocalDate.parse(o.trip_start), end = LocalDate.parse(o.trip_end);
		List<Map<String, Object>> list = new ArrayList<>();
		LocalDate booked = start.minusDays(30).isAfter(today) ? today : start.minusDays(30);
		list.add(map("msg", "您预订的《" + p.name() + "》已确认，出行日期 " + o.trip_start + "。", "create_time", booked + " 10:00:00"));
		if (!today.isBefore(start.minusDays(1))) {
			Map<String, String> m = plan.mass().get(0);
			list.add(map("msg", "出行提醒：请于 " + o.trip_start + " " + m.get("time") + " 到" + m.get("place") + "集合。", "create_time",
					start.minusDays(1) + " 18:00:00"));
		}
		if (today.isAfter(end))
			list.add(map("msg", "《" + p.name() + "》行程已结束，欢迎点评这次旅行。", "create_time", end.plusDays(1) + " 10:00:00"));
		Set<String> read = readMessages.computeIfAbsent(u.entity_id, k -> new HashSet<>());
		for (int i = 0; i < list.size(); i++)
			list.get(i).put("is_read", read.add(o.order_id + "#" + i) ? "0" : "1");
		list.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("create_time")).reversed());
		return map("list", list);
	}

	// ---------------------------------------------------------------- 行程计划

	/**
	 * 行程计划（TipPlayerParse）：orderid 为该订单的；只有 id 为该产品的（日期空着）；都没有为用户最近一个未结束的订单的。
	 * 每天一组景点（list 与 ttd_list 同序），欢迎语，有内容的标签页。出行中的 thisday 为当天日期行在列表里的行号（每天一个日期行，其下每站一行）。
	 */
	private Object tripPlans(BackendServer.Req r) {
		Store.User u = r.user();
		Store.Order o = null;
		if (!r.get("orderid").isEmpty()) {
			o = order(r.needUser(), r.get("orderid"));
		} else if (r.get("id").isEmpty()) {
			Store.User me = r.needUser();
			o = s.store.orders.stream().filter(x -> x.user_id.equals(me.entity_id) && !"3".equals(status(x)))
					.min(Comparator.comparing((Store.Order x) -> x.trip_start)).orElseThrow(() -> new BackendServer.Fail("no-trip", "暂无行程"));
		}
		Plan plan = plan(o == null ? r.get("id") : o.product_id);
		List<Object> list = new ArrayList<>(), ttdList = new ArrayList<>();
		for (int i = 0; i < plan.days().size(); i++) {
			Day d = plan.days().get(i);
			List<Object> ttds = new ArrayList<>();
			for (int k = 0; k < d.stops().size(); k++) {
				Stop st = d.stops().get(k);
				// distance：到当天下一站的直线距离，最后一站没有
				String next = k + 1 < d.stops().size() ? String.format(java.util.Locale.ROOT, "%.1f公里", km(st, d.stops().get(k + 1))) : "";
				ttds.add(map("ttd_id", st.ttd_id(), "name", st.name(), "title", st.desc(), "img_url", s.url("/img/ttd_" + st.ttd_id() + "_1_640x360.png"),
						"ttd_type", "jingdian", "latitude", st.latitude(), "longitude", st.longitude(), "time", st.begin() + "-" + st.end(), "distance", next));
			}
			String meals = java.util.stream.Stream.of(d.breakfast(), d.lunch(), d.dinner()).filter(x -> !x.isEmpty()).collect(Collectors.joining("，"));
			list.add(map("day", String.valueOf(i + 1), "date", o == null ? "" : date(o, i).toString(), "date_zn", o == null ? "" : dateZn(date(o, i)),
					"theme", d.title(), "theme_desc", d.theme_desc(), "meals", meals, "ttds", ttds));
			ttdList.add(ttds);
		}
		String status = o == null ? "" : status(o);
		long day = o == null ? 0 : ChronoUnit.DAYS.between(LocalDate.parse(o.trip_start), LocalDate.now());
		return map("id", plan.product_id(), "order_id", o == null ? "" : o.order_id, "type", plan.type(), "sub_type", plan.sub_type(),
				"order_status", status, "tel400", plan.tel400(), "tuijian", 0, "thisday", "2".equals(status) ? plan.days().stream().limit(day).mapToInt(d -> 1 + d.stops().size()).sum() : 0,
				"welcome", map("uname", u == null ? "游客" : u.nickname, "showtxt", plan.welcome(), "guanjia", plan.guanjia(), "guanjiatel",
						plan.guanjiatel(), "lezyotel", plan.tel400(), "startDate", o == null ? "" : o.trip_start),
				"show_title", map("feature", plan.feature().isEmpty() ? "" : "1", "expense", flag(plan, "expense"), "remind", flag(plan, "remind"),
						"item", flag(plan, "item")),
				"list", list, "ttd_list", ttdList);
	}

	/** 两站间的大圆距离（公里） */
	static double km(Stop a, Stop b) {
		return Discover.km(Double.parseDouble(a.latitude()), Double.parseDouble(a.longitude()), Double.parseDouble(b.latitude()), Double.parseDouble(b.longitude()));
	}

	private static String flag(Plan plan, String type) {
		return plan.terms().getOrDefault(type, List.of()).isEmpty() ? "" : "1";
	}

	/** 费用说明 expense、重要提醒 remind、相关条款 item */
	private Object terms(BackendServer.Req r) {
		List<Term> t = plan(r.get("id")).terms().get(r.get("type"));
		if (t == null)
			throw new BackendServer.Fail("invalid-type", "不支持的条款类型");
		return t;
	}

	/** 系统消息：新的在前，start 起取 limit 条 */
	private Object systemMessages(BackendServer.Req r) {
		List<Message> all = seed.messages.stream().sorted(Comparator.comparing(Message::create_time).reversed()).collect(Collectors.toList());
		int start = Math.min(all.size(), Math.max(0, r.num("start", 0))), limit = Math.max(1, r.num("limit", 8));
		return all.subList(start, Math.min(all.size(), start + limit));
	}

	// ---------------------------------------------------------------- 行李清单

	private Luggage luggage(Store.User u, String orderId) {
		return luggage.computeIfAbsent(u.entity_id + "|" + orderId, k -> new Luggage());
	}

	/**
	 * 推荐模式（recommend）：保存过清单时为勾选的项，否则为产品推荐的项；订单号为空时只有产品推荐。
	 * 全部模式：所有系统项与自定义项，带勾选的 id。
	 */
	private Object luggageList(BackendServer.Req r, boolean recommend) {
		Store.User u = r.needUser();
		Plan plan = plan(r.get("product_id"));
		Luggage l = null;
		if (!r.get("order_id").isEmpty()) {
			Store.Order o = order(u, r.get("order_id"));
			if (!o.product_id.equals(plan.product_id()))
				throw new BackendServer.Fail("invalid-order_id", "订单与产品不符");
			l = luggage(u, o.order_id);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		for (Category c : plan.luggage()) {
			String id = c.attribute_id();
			Set<String> sys = l != null && l.saved ? l.system.getOrDefault(id, Set.of()) : new HashSet<>(c.recommend());
			Set<String> cusSel = l == null ? Set.of() : l.customerSelected.getOrDefault(id, Set.of());
			Map<String, String> custom = l == null ? Map.of() : l.customer.getOrDefault(id, new LinkedHashMap<>());
			Map<String, String> sysItems = new LinkedHashMap<>(c.items()), cusItems = new LinkedHashMap<>(custom);
			if (recommend) {
				sysItems.keySet().retainAll(sys);
				cusItems.keySet().retainAll(cusSel);
			}
			data.put(id, map("attribute_id", id, "attribute_name", c.attribute_name(), "system_item", sysItems, "customer_item", cusItems,
					"system_item_selected", String.join(",", sys), "customer_item_selected", String.join(",", cusSel)));
		}
		return data;
	}

	/** 保存勾选：set_option 为 {类别id:{system_item_selected,customer_item_selected}}，没列出的类别即全不选 */
	private Object saveLuggage(BackendServer.Req r) {
		Store.User u = r.needUser();
		Store.Order o = order(u, r.get("order_id"));
		Plan plan = plan(o.product_id);
		Luggage l = luggage(u, o.order_id);
		JsonObject set;
		try {
			set = JsonParser.parseString(r.get("set_option")).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new BackendServer.Fail("invalid-set_option", "清单格式不正确");
		}
		Map<String, Set<String>> sys = new HashMap<>(), cus = new HashMap<>();
		for (Category c : plan.luggage()) {
			JsonObject one = set.has(c.attribute_id()) ? set.getAsJsonObject(c.attribute_id()) : new JsonObject();
			sys.put(c.attribute_id(), ids(one, "system_item_selected", c.items().keySet()));
			cus.put(c.attribute_id(), ids(one, "customer_item_selected", l.customer.getOrDefault(c.attribute_id(), new LinkedHashMap<>()).keySet()));
		}
		l.system.clear();
		l.system.putAll(sys);
		l.customerSelected.clear();
		l.customerSelected.putAll(cus);
		l.saved = true;
		return map("order_id", o.order_id);
	}

	/** "1,2" 中的 id，须都在 known 里 */
	private static Set<String> ids(JsonObject one, String key, Set<String> known) {
		Set<String> ids = new HashSet<>();
		if (one.has(key))
			for (String id : one.get(key).getAsString().split(","))
				if (!id.isBlank()) {
					if (!known.contains(id.trim()))
						throw new BackendServer.Fail("invalid-item_id", "清单项不存在：" + id);
					ids.add(id.trim());
				}
		return ids;
	}

	/** 自定义一项：名称不能为空，同一类别下不能重名 */
	private Object addLuggageItem(BackendServer.Req r) {
		Store.User u = r.needUser();
		Store.Order o = order(u, r.get("order_id"));
		Plan plan = plan(o.product_id);
		String attr = r.get("attr_id"), name = r.get("item_name");
		Category c = plan.luggage().stream().filter(x -> x.attribute_id().equals(attr)).findFirst()
				.orElseThrow(() -> new BackendServer.Fail("invalid-attr_id", "请先选择所属分类"));
		if (name.isEmpty())
			throw new BackendServer.Fail("invalid-item_name", "请先填写项目名称");
		LinkedHashMap<String, String> custom = luggage(u, o.order_id).customer.computeIfAbsent(attr, k -> new LinkedHashMap<>());
		if (c.items().containsValue(name) || custom.containsValue(name))
			throw new BackendServer.Fail("item-exists", "该项目已经存在");
		String id = String.valueOf(nextItemId++);
		custom.put(id, name);
		return map("item_id", id, "item_name", name);
	}

	// ---------------------------------------------------------------- 天气

	/**
	 * 按位置与日期推算的天气：年均温随纬度降低，季节振幅随纬度增大（北半球一月最冷）；
	 * 天空状况由经纬度与日期决定；地址为最近的城市。
	 */
	private Object weather(BackendServer.Req r) {
		double lat, lon;
		try {
			lat = Double.parseDouble(r.get("lat"));
			lon = Double.parseDouble(r.get("lon"));
		} catch (NumberFormatException e) {
			return map("weather_error", "未获取到位置");
		}
		if (Math.abs(lat) > 90 || Math.abs(lon) > 180)
			return map("weather_error", "位置不正确");
		Store.City city = s.store.seed.cities.stream()
				.min(Comparator.comparingDouble(c -> Math.pow(c.lat() - lat, 2) + Math.pow(c.lng() - lon, 2))).get();
		LocalDate today = LocalDate.now();
		List<Object> future = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			LocalDate d = today.plusDays(i);
			int t = temperature(lat, d), sky = sky(lat, lon, d);
			future.add(map("day", i == 0 ? "今天" : WEEK[d.getDayOfWeek().ordinal()], "date", dateZn(d), "desc", desc(sky, t),
					"img_icon", icon(sky, t), "temperature", (t - 5) + "~" + (t + 5) + "℃"));
		}
		int t = temperature(lat, today), sky = sky(lat, lon, today);
		Map<String, Object> suggestion = new LinkedHashMap<>();
		suggestion.put("dressing", map("brief", t < 5 ? "寒冷" : t < 15 ? "较冷" : t < 25 ? "舒适" : "炎热"));
		suggestion.put("flu", map("brief", t < 10 ? "易发" : "少发"));
		suggestion.put("travel", map("brief", sky == 3 ? "较不宜" : "适宜"));
		suggestion.put("sport", map("brief", sky == 3 || t < 0 ? "较不宜" : "适宜"));
		suggestion.put("car_washing", map("brief", sky >= 2 ? "不宜" : "适宜"));
		suggestion.put("uv", map("brief", sky == 0 ? (t > 20 ? "强" : "中等") : "弱"));
		return map("position", map("address", city.name() + "市"), "today", map("desc", desc(sky, t), "scene_temperature", t + "℃",
				"date", today.toString() + " " + WEEK[today.getDayOfWeek().ordinal()]), "future", future, "suggestion", suggestion);
	}

	/** 当天平均气温（℃） */
	static int temperature(double lat, LocalDate d) {
		double a = Math.abs(lat), season = Math.cos(2 * Math.PI * (d.getDayOfYear() - 15) / 365.0);
		return (int) Math.round(30 - 0.5 * a - 0.35 * a * (lat >= 0 ? season : -season));
	}

	private static int sky(double lat, double lon, LocalDate d) {
		return Math.floorMod(Arrays.hashCode(new long[] { Math.round(lat), Math.round(lon), d.toEpochDay() }), SKY.length);
	}

	private static String desc(int sky, int t) {
		return sky == 3 && t <= 0 ? "小雪" : SKY[sky];
	}

	private static String icon(int sky, int t) {
		return sky == 3 && t <= 0 ? "weather_snow" : SKY_ICON[sky];
	}
}
