// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** 产品列表与筛选、详情、评论、咨询、玩乐、收藏 */
final class Products {
	/** 一个筛选项：label 显示，key 提交，child 为下一级 */
	record Item(String label, String key, List<Item> child) {}
	/** 产品详情的种子：天数、主题、介绍、特色，集合/解散地点 [地点, 时间, 纬度, 经度]，每天 "标题|内容[|用餐|景点的玩点 id,...|住宿的玩点 id]" */
	record Detail(int days, List<String> themes, String intro, String feature, List<Object> mass, List<Object> dismiss, List<String> plan) {}

	/** seed-products.json 的内容 */
	static final class Seed {
		Map<String, List<Item>> filters = new HashMap<>();
		Map<String, Detail> details = new HashMap<>();
		Map<String, String> notes = new HashMap<>();
		List<Map<String, Object>> comments = new ArrayList<>();
		/** 玩点（景点、住宿、餐饮...），放进 store.places */
		List<Map<String, String>> ttd = new ArrayList<>();
	}

	private final BackendServer s;
	private final Seed seed;
	/** 提交的咨询单（Collect/IntentForm） */
	final List<Map<String, Object>> intentions = new ArrayList<>();

	Products(BackendServer s) {
		this.s = s;
		seed = Store.json("stubs/server/seed-products.json", Seed.class);
		s.store.productComments.addAll(seed.comments);
		s.store.places.addAll(seed.ttd);
		s.methods.put("ranger.product.index", this::index);
		s.methods.put("ranger.product.getIndexAppWhere", this::indexAppWhere);
		s.methods.put("ranger.product2.productMessage", this::productMessage);
		s.methods.put("ranger.product2.productTripDays", this::tripDays);
		s.methods.put("ranger.product2.view", this::productView);
		s.actions.put("Product.GetProductTerms", this::productTerms);
		s.methods.put("ranger.product.comment", this::comments);
		s.methods.put("ranger.comment.getOrderComment", this::orderComment);
		s.methods.put("ranger.userFavorites.create", r -> favourite(r, true));
		s.methods.put("ranger.userFavorites.delete", r -> favourite(r, false));
		s.methods.put("ranger.userFavorites.index", this::favourites);
		s.actions.put("Comment.GetProductComment", this::oldComments);
		s.actions.put("Collect.IntentForm", this::intentForm);
		s.actions.put("Ttd.GetTTDDetail", this::ttdDetail);
		s.actions.put("Ttd.GetAroundTTDList", this::aroundTtd);
		s.actions.put("Collect.AddLike", r -> ttdMark(r, true));
		s.actions.put("Collect.RemoveLike", r -> ttdMark(r, false));
		s.actions.put("Collect.ShareDesc", this::ttdShare);
		s.favouriteItems.put("product", id -> {
			Store.Product p = s.store.product(id);
			return p == null ? null : s.productLink(p);
		});
	}

	private Detail detail(Store.Product p) {
		return seed.details.getOrDefault(p.id(), new Detail(1, List.of(), p.product_desc(), p.product_desc(), null, null, null));
	}

	/** 筛选用的目的地：目的地（省份一级）下是其产品所在的城市 */
	private List<Item> dms() {
		List<Item> list = new ArrayList<>();
		list.add(new Item("不限", "0", null));
		for (Store.Destination d : s.store.seed.destinations) {
			List<Item> cities = new ArrayList<>();
			cities.add(new Item("不限", "0", null));
			s.store.seed.products.stream().filter(p -> d.id().equals(p.destination_id())).map(Store.Product::city_id).distinct()
					.forEach(c -> cities.add(new Item(s.store.city(c).name(), c, null)));
			list.add(new Item(d.name(), d.id(), cities));
		}
		return list;
	}

	/** 天数落在筛选项里：1 为 1 天，2 为 2-3 天，3 为 4-6 天，4 为 7 天以上 */
	private static boolean daysMatch(String key, int days) {
		int[] from = { 0, 1, 2, 4, 7 }, to = { 99, 1, 3, 6, 99 };
		int k = Integer.parseInt(key);
		return k < 0 || k >= from.length || days >= from[k] && days <= to[k];
	}

	/** 筛选串 "days:2;group:1;theme:2;dms:d1-1"，key 为 0 的条件不限 */
	private Predicate<Store.Product> filter(String filter) {
		Predicate<Store.Product> all = p -> true;
		for (String part : filter.split(";")) {
			String[] kv = part.split(":", 2);
			if (kv.length < 2 || kv[1].isEmpty() || "0".equals(kv[1]))
				continue;
			String v = kv[1];
			switch (kv[0].trim()) {
			case "days":
				all = all.and(p -> daysMatch(v, detail(p).days()));
				break;
			case "group":
				String label = seed.filters.get("group").stream().filter(i -> i.key().equals(v)).map(Item::label).findFirst().orElse("");
				all = all.and(p -> label.equals(p.category_name()));
				break;
			case "theme":
				all = all.and(p -> detail(p).themes().contains(v));
				break;
			case "dms":
				String[] pc = v.split("-");
				all = all.and(p -> ("0".equals(pc[0]) || pc[0].equals(p.destination_id()))
						&& (pc.length < 2 || "0".equals(pc[1]) || pc[1].equals(p.city_id())));
				break;
			default:
				throw new BackendServer.Fail("invalid-filter", "筛选条件有误：" + part);
			}
		}
		return all;
	}

	/** 产品列表（ProductList）：按筛选串过滤后分页，带全部筛选项 search_params */
	private Object index(BackendServer.Req r) {
		List<Map<String, Object>> items = s.store.seed.products.stream().filter(filter(r.get("filter")))
				.map(s::productLink).collect(Collectors.toList());
		Map<String, Object> page = BackendServer.page(r, items);
		@SuppressWarnings("unchecked")
		Map<String, Object> info = (Map<String, Object>) page.get("page");
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("day", BackendServer.map("values", seed.filters.get("day")));
		params.put("group", BackendServer.map("values", seed.filters.get("group")));
		params.put("theme", BackendServer.map("values", seed.filters.get("theme")));
		params.put("dms", BackendServer.map("values", dms()));
		return BackendServer.map("is_recommend", 0, "total_results", items.size(), "items_cnt", ((List<?>) page.get("list")).size(),
				"page_no", info.get("currentPage"), "max_page_no", info.get("pageCount"), "page_size", info.get("pageSize"),
				"items", page.get("list"), "search_params", params);
	}

	/** 度假列表的目的地筛选（CityFilter）：国内、国际两组，各按首字母排；热门为热门城市 */
	private Object indexAppWhere(BackendServer.Req r) {
		List<Object> groups = new ArrayList<>();
		for (boolean oversea : new boolean[] { false, true }) {
			List<Object> hot = new ArrayList<>();
			List<Map<String, Object>> info = new ArrayList<>();
			hot.add(BackendServer.map("province_id", "0", "destination_id", "0", "label", "全部"));
			for (Store.Destination d : s.store.seed.destinations)
				for (Store.City c : s.store.seed.cities)
					if (c.oversea() == oversea && s.store.seed.products.stream().anyMatch(p -> d.id().equals(p.destination_id()) && c.id().equals(p.city_id()))) {
						info.add(BackendServer.map("province_id", d.id(), "province_name", d.name(), "destination_id", c.id(), "label", c.name(),
								"label_char", c.pinyin().substring(0, 1).toUpperCase()));
						if (c.hot())
							hot.add(BackendServer.map("province_id", d.id(), "destination_id", c.id(), "label", c.name()));
					}
			info.sort((a, b) -> String.valueOf(a.get("label_char")).compareTo(String.valueOf(b.get("label_char"))));
			groups.add(BackendServer.map("title", oversea ? "国际" : "国内", "hot_list", hot, "info_list", info));
		}
		return BackendServer.map("dms", groups);
	}

	private Store.Product product(BackendServer.Req r) {
		Store.Product p = s.store.product(r.get("product_id"));
		if (p == null)
			throw new BackendServer.Fail("invalid-product_id", "产品不存在");
		return p;
	}

	/** 集合或解散地点（ProductDetail.Mass） */
	private static Map<String, Object> mass(String title, List<Object> m) {
		return BackendServer.map("title", title, "place", m.get(0), "address", m.get(0), "time", m.get(1),
				"latitude", String.valueOf(m.get(2)), "longitude", String.valueOf(m.get(3)));
	}

	/** 行程（NewProductDetail.Trip / PlanDetail.Trips / ProductDetail.Trip）：每天的标题、亮点、图片、活动时间、用餐、景点与住宿 */
	private Map<String, Object> trips(Store.Product p) {
		Detail d = detail(p);
		List<Object> days = new ArrayList<>();
		List<String> plan = d.plan() == null ? List.of() : d.plan();
		for (int i = 0; i < plan.size(); i++) {
			String[] t = plan.get(i).split("\\|");
			String day = "第" + (i + 1) + "天";
			Map<String, String> hotel = t.length > 4 ? ttd(t[4]) : null;
			days.add(BackendServer.map("day", String.valueOf(i + 1), "day_title", day, "title", day + " " + t[0], "bright_spot", t[1],
					"itinerary", t[1], "images", List.of(BackendServer.map("id", String.valueOf(i + 1), "name", t[0],
							"url", s.url("/img/" + p.id() + "_day" + (i + 1) + "_640x400.png"))),
					"activityTime", List.of(BackendServer.map("type", "1", "title", t[0], "begin_time", "09:00", "end_time", "17:00",
							"description", t[1], "icon", s.url("/img/plan_icon_60x60.png"))),
					"day_dining", t.length > 2 ? t[2] : "",
					"ttdSight", t.length > 3 ? Arrays.stream(t[3].split(",")).map(id -> BackendServer.map("name", ttd(id).get("name"))).toList() : List.of(),
					"ttdHotel", hotel == null ? List.of() : List.of(BackendServer.map("name", hotel.get("name"))),
					"ttdHotelDesc", hotel == null ? null : hotelDesc(hotel)));
		}
		return BackendServer.map("days", days, "mass", d.mass() == null ? null : List.of(mass("集合", d.mass())),
				"dismiss", d.dismiss() == null ? null : List.of(mass("解散", d.dismiss())));
	}

	/** 住宿玩点的介绍（TtdHotelDesc）：图片、名称、介绍，有值的档次、地址、电话、价格 */
	private Map<String, Object> hotelDesc(Map<String, String> h) {
		List<Object> property = new ArrayList<>();
		for (String[] row : new String[][] { { "档次", "level" }, { "地址", "address" }, { "电话", "telephone" }, { "价格（元）", "price" } })
			if (!h.get(row[1]).isEmpty())
				property.add(BackendServer.map("type", "text", "key", row[0], "value", h.get(row[1])));
		return BackendServer.map("imgurl", thumbs(h), "name", h.get("name"), "content", "<p>" + BackendServer.esc(h.get("desc")) + "</p>", "property", property);
	}

	/** 某产品的点评，新的在前 */
	private List<Map<String, Object>> commentsOf(String productId) {
		List<Map<String, Object>> list = s.store.productComments.stream().filter(c -> productId.equals(c.get("product_id")))
				.collect(Collectors.toList());
		list.sort((a, b) -> String.valueOf(b.get("create_time")).compareTo(String.valueOf(a.get("create_time"))));
		return list;
	}

	/** 点评（ProductComment） */
	private Map<String, Object> comment(Map<String, Object> c) {
		Object avatar = c.get("avatar_url");
		return BackendServer.map("star", c.get("star"), "detail", c.get("detail"), "nickname", c.get("nickname"),
				"avatar_url", avatar == null || String.valueOf(avatar).isEmpty() ? s.url("/img/avatar_" + c.get("nickname") + "_80x80.png") : avatar,
				"create_time", c.get("create_time"));
	}

	/** 产品详情（NewProductDetail，v3.0）：登录时 is_like 为该用户是否收藏 */
	private Object productMessage(BackendServer.Req r) {
		Store.Product p = product(r);
		Detail d = detail(p);
		Store.User u = r.user();
		Store.Guide g = s.store.guide(p.guide_id());
		Store.City city = s.store.city(p.city_id());
		String dest = s.store.seed.destinations.stream().filter(x -> x.id().equals(p.destination_id())).map(Store.Destination::name).findFirst().orElse("");
		Map<String, String> n = seed.notes;
		List<Object> travellers = new ArrayList<>();
		for (Store.Order o : s.store.orders)
			if (o.product_id.equals(p.id())) {
				Store.User t = s.store.users.get(o.user_id);
				travellers.add(BackendServer.map("traveller_name", t.nickname, "head_img", s.url("/img/avatar_" + t.entity_id + "_80x80.png"),
						"create_time", o.trip_start));
			}
		List<Map<String, Object>> comments = commentsOf(p.id());
		List<Object> related = s.store.seed.products.stream().filter(x -> x != p && x.destination_id().equals(p.destination_id()))
				.map(s::productLink).collect(Collectors.toList());
		Map<String, Object> m = BackendServer.map("product_type", "hd".equals(p.kind()) ? "activity_trip" : "route",
				"contact_guide_schema_action", "", "connect_tel", n.get("connect_tel"), "connect_sign", "1",
				"share_data", BackendServer.map("id", p.id(), "name", p.name(), "desc", p.product_desc(), "thumb", s.url(p.image()),
						"app_link", "nortarex://product_detail?product_id=" + p.id()),
				"is_like", u != null && u.favourites.contains("product:" + p.id()) ? "1" : "0",
				"name", p.name(), "init_price", p.price(), "destination_names", dest + "·" + city.name(),
				"trip_days_nights", d.days() == 1 ? "1天" : d.days() + "天" + (d.days() - 1) + "晚", "calendar_desc", p.calendar_desc(),
				"gallery", List.of(BackendServer.map("url", s.url(p.image())), BackendServer.map("url", s.url("/img/" + p.id() + "_b_640x400.png"))),
				"activity_info", d.intro(),
				"guide_people", g == null ? null : BackendServer.map("avatar", s.url(g.avatar()), "name", g.name(), "intro", g.product_desc(),
						"mobile", "1390000" + g.id().substring(1) + "000"),
				"traveller_list", travellers, "is_enroll_show", "0",
				"prices", List.of(BackendServer.map("price_name", "成人价 ¥" + p.price(), "price_include", n.get("price_include"),
						"price_exclude", n.get("price_exclude"))),
				"comments", BackendServer.map("list", comments.stream().limit(1).map(this::comment).collect(Collectors.toList()),
						"page", BackendServer.map("itemCount", String.valueOf(comments.size()))),
				"market_info", BackendServer.map("desc", d.feature(), "image", BackendServer.map("url", s.url("/img/" + p.id() + "_feature_600x240.png"))),
				"trips", trips(p),
				"disclaimers", n.get("disclaimers"), "refund_rule", n.get("refund_rule"), "use_method", n.get("use_method"),
				"kindly_reminder", n.get("kindly_reminder"), "clause", n.get("clause"), "product_link", related);
		return m;
	}

	/** 旧版产品详情（ProductDetail，v2.0）：活动为 activity_trip（带领队与报名成员），线路为 package_trip（带推荐人） */
	private Object productView(BackendServer.Req r) {
		@SuppressWarnings("unchecked")
		Map<String, Object> m = (Map<String, Object>) productMessage(r);
		Store.Product p = product(r);
		Detail d = detail(p);
		boolean hd = "hd".equals(p.kind());
		Store.Guide g = s.store.guide(p.guide_id());
		Map<String, String> n = seed.notes;
		m.put("product_type", hd ? "activity_trip" : "package_trip");
		m.put("category_name", p.category_name());
		m.put("sale_tag", p.sale_tag() == null ? null : BackendServer.map("icon_url", s.url("/img/tag_" + p.id() + "_60x30.png")));
		m.put("provider", BackendServer.map("logo", s.url(p.provider_logo() == null ? "/img/logo_" + p.id() + "_80x80.png" : p.provider_logo())));
		m.put("coupon", List.of());
		m.put("city_names", s.store.city(p.city_id()).name() + "," + p.name());
		m.put("user_notice", BackendServer.map("kindly_reminder", n.get("kindly_reminder"), "clause", n.get("clause"),
				"refund_rule", n.get("refund_rule"), "disclaimers", n.get("disclaimers")));
		m.put("intro", d.intro());
		m.put("summary", BackendServer.map("market_info", d.feature(), "recommend_reason", p.product_desc(),
				"recommenders", g == null ? null : BackendServer.map("level", "5", "portrait", s.url(g.avatar()), "name", g.name(), "award", g.picture_desc()),
				"guide_people", m.get("guide_people")));
		m.put("activity_summary", !hd ? null : BackendServer.map("activity_info", d.intro(), "traveller_list", m.get("traveller_list"),
				"leader", g == null ? List.of() : List.of(BackendServer.map("head_img", s.url(g.avatar()), "name", g.name(),
						"mobile", "1390000" + g.id().substring(1) + "000"))));
		return m;
	}

	/** 旧接口的预订条款（TitleValue）：每组先是只有 title 的组名，再是带 desc 的条目；data 为数组 */
	private Object productTerms(BackendServer.Req r) {
		Map<String, String> n = seed.notes;
		if (s.store.product(r.get("related_id").isEmpty() ? r.get("id") : r.get("related_id")) == null)
			throw new BackendServer.Fail("invalid-id", "产品不存在");
		List<Object> groups = new ArrayList<>();
		String[][] terms = { { "预订须知", "clause" }, { "温馨提示", "kindly_reminder" }, { "退改说明", "refund_rule" }, { "免责协议", "disclaimers" } };
		for (String[] t : terms)
			groups.add(List.of(BackendServer.map("title", t[0]), BackendServer.map("title", t[0], "desc", n.get(t[1]))));
		return groups;
	}

	/** 商品行程（PlanDetail）：名称、图片与每天的安排 */
	private Object tripDays(BackendServer.Req r) {
		Store.Product p = product(r);
		return BackendServer.map("name", p.name(), "pic_url", s.url(p.image()), "trips", trips(p));
	}

	/** 产品点评列表，分页（currentPage、pageSize） */
	private Object comments(BackendServer.Req r) {
		Store.Product p = product(r);
		return BackendServer.page(r, commentsOf(p.id()).stream().map(this::comment).collect(Collectors.toList()));
	}

	/** 一个订单的点评：只能看自己的订单 */
	private Object orderComment(BackendServer.Req r) {
		Store.User u = r.needUser();
		String id = r.get("order_id");
		if (s.store.orders.stream().noneMatch(o -> o.order_id.equals(id) && o.user_id.equals(u.entity_id)))
			throw new BackendServer.Fail("invalid-order_id", "订单不存在");
		return s.store.productComments.stream().filter(c -> id.equals(String.valueOf(c.get("order_id")))).findFirst().map(this::comment)
				.orElseThrow(() -> new BackendServer.Fail("no-comment", "该订单还没有点评"));
	}

	/** 旧接口的点评列表（Comment）：start、limit */
	private Object oldComments(BackendServer.Req r) {
		List<Map<String, Object>> all = commentsOf(r.get("pid"));
		int start = Math.max(0, r.num("start", 0)), limit = Math.max(1, r.num("limit", 5));
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> c : all.subList(Math.min(start, all.size()), Math.min(all.size(), start + limit))) {
			Map<String, Object> m = comment(c);
			list.add(BackendServer.map("name", m.get("nickname"), "comment", m.get("detail"), "avatar_url", m.get("avatar_url"),
					"composite_score", m.get("star"), "total_score", "5", "create_time", m.get("create_time")));
		}
		return BackendServer.map("total", all.size(), "list", list);
	}

	/** 收藏/取消收藏：model（product、play）与 model_id，该项须存在 */
	private Object favourite(BackendServer.Req r, boolean add) {
		Store.User u = r.needUser();
		String model = r.get("model"), id = r.get("model_id");
		java.util.function.Function<String, Map<String, Object>> items = s.favouriteItems.get(model);
		if (items == null || items.apply(id) == null)
			throw new BackendServer.Fail("invalid-model_id", "收藏的内容不存在");
		if (add) {
			// 新收藏告诉该模型的部分（玩法：给作者发一条消息）
			if (u.favourites.add(model + ":" + id) && s.favouriteAdded.containsKey(model))
				s.favouriteAdded.get(model).accept(u, id);
		} else
			u.favourites.remove(model + ":" + id);
		return BackendServer.map("model", model, "model_id", id, "is_like", add ? "1" : "0");
	}

	/** 我的收藏：某一 model 的项，后收藏的在前，分页 */
	private Object favourites(BackendServer.Req r) {
		Store.User u = r.needUser();
		String model = r.get("model");
		java.util.function.Function<String, Map<String, Object>> items = s.favouriteItems.get(model);
		if (items == null)
			throw new BackendServer.Fail("invalid-model", "不支持的收藏类型");
		List<Map<String, Object>> list = new ArrayList<>();
		for (String f : u.favourites)
			if (f.startsWith(model + ":")) {
				Map<String, Object> item = items.apply(f.substring(model.length() + 1));
				if (item != null)
					list.add(item);
			}
		Collections.reverse(list);
		return BackendServer.page(r, list);
	}

	/** 意向单（咨询）：姓名和电话必填，存下后答复标题与说明 */
	private Object intentForm(BackendServer.Req r) {
		String name = r.get("contact_name"), tel = r.get("contact_tel");
		if (name.isEmpty() || !tel.matches("\\d{5,20}"))
			throw new BackendServer.Fail("invalid-contact", "请填写联系人和正确的电话");
		Store.Product p = s.store.product(r.get("product_id"));
		intentions.add(BackendServer.map("uid", r.get("uid"), "product_id", r.get("product_id"), "contact_name", name, "contact_tel", tel,
				"desc", r.get("desc"), "create_time", LocalDate.now().toString()));
		return BackendServer.map("id", String.valueOf(intentions.size()), "title", "提交成功",
				"desc", "我们已收到您" + (p == null ? "" : "对“" + p.name() + "”") + "的咨询，客服会尽快拨打 " + tel + " 与您联系。");
	}

	private Map<String, String> ttd(String id) {
		return s.store.places.stream().filter(t -> t.get("id").equals(id)).findFirst()
				.orElseThrow(() -> new BackendServer.Fail("invalid-id", "玩点不存在"));
	}

	/** 玩点的图片，每个三张 */
	private List<String> thumbs(Map<String, String> t) {
		List<String> list = new ArrayList<>();
		for (int i = 1; i <= 3; i++)
			list.add(s.url("/img/ttd_" + t.get("id") + "_" + i + "_640x400.png"));
		return list;
	}

	/** 玩点详情：ttd_detail、thumbs，以及 uid 对应用户的 is_like / is_been（1 为是） */
	private Object ttdDetail(BackendServer.Req r) {
		Map<String, String> t = ttd(r.get("id"));
		Store.User u = s.store.users.get(r.get("uid"));
		return BackendServer.map("ttd_detail", t, "thumbs", thumbs(t),
				"is_like", u != null && u.favourites.contains("ttd:" + t.get("id")) ? 1 : 0,
				"is_been", u != null && u.favourites.contains("ttd_been:" + t.get("id")) ? 1 : 0);
	}

	/** 周边玩点：同类型（type）、除去 id 本身，按离 lon/lat 的距离排序，start/limit 分段；distance 为米 */
	private Object aroundTtd(BackendServer.Req r) {
		double lon, lat;
		try {
			lon = Double.parseDouble(r.get("lon"));
			lat = Double.parseDouble(r.get("lat"));
		} catch (NumberFormatException e) {
			throw new BackendServer.Fail("invalid-location", "缺少位置");
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, String> t : s.store.places)
			if (t.get("type").equals(r.get("type")) && !t.get("id").equals(r.get("id"))) {
				double dx = (Double.parseDouble(t.get("longitude")) - lon) * 85000, dy = (Double.parseDouble(t.get("latitude")) - lat) * 111000;
				Map<String, Object> m = new LinkedHashMap<>(t);
				m.put("distance", String.valueOf(Math.round(Math.sqrt(dx * dx + dy * dy))));
				m.put("thumbs", BackendServer.map("!app300X300", thumbs(t).get(0)));
				list.add(m);
			}
		list.sort((a, b) -> Long.compare(Long.parseLong((String) a.get("distance")), Long.parseLong((String) b.get("distance"))));
		int start = Math.max(0, r.num("start", 0)), limit = Math.max(1, r.num("limit", 5));
		return BackendServer.map("act_list", List.of(), "list", list.subList(Math.min(start, list.size()), Math.min(list.size(), start + limit)),
				"total", list.size());
	}

	/** 喜欢（is_fav=1）或去过（is_fav=2）一个玩点，记在用户名下 */
	private Object ttdMark(BackendServer.Req r, boolean add) {
		Store.User u = r.needUser();
		String key = ("2".equals(r.get("is_fav")) ? "ttd_been:" : "ttd:") + ttd(r.get("ttd_id")).get("id");
		if (add)
			u.favourites.add(key);
		else
			u.favourites.remove(key);
		return BackendServer.map("ttd_id", r.get("ttd_id"), "is_fav", r.get("is_fav"));
	}

	/** 玩点的分享内容 */
	private Object ttdShare(BackendServer.Req r) {
		Map<String, String> t = ttd(r.get("id"));
		return BackendServer.map("id", t.get("id"), "type", t.get("type"), "name", t.get("name"), "desc", t.get("desc"),
				"thumb", thumbs(t).get(0), "app_link", s.host + "/page/search?query=" + t.get("name"));
	}
}
