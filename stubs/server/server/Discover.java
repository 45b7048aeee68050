// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** 搜索、目的地、网页、每日一图、旧首页 */
final class Discover {
	/** stubs/server/seed-discover.json：旧首页的代金券位 */
	static final class Seed {
		List<Store.Banner> vouchers = new ArrayList<>();
	}

	/** 周边游的范围（公里）：范围内没有活动时推荐全部活动 */
	private static final double AROUND_KM = 300;

	private final BackendServer s;
	private final Seed seed = Store.json("stubs/server/seed-discover.json", Seed.class);

	Discover(BackendServer s) {
		this.s = s;
		s.methods.put("ranger.app.index", this::appIndex);
		s.methods.put("ranger.product.hdProductList", this::hdProductList);
	}

	/** 旧首页：轮播（banners）、热门套餐（销量前五）、代金券、玩法（玩法部分的附近玩法，前四个）、底部目的地 */
	@SuppressWarnings("unchecked")
	private Object appIndex(BackendServer.Req r) {
		List<Map<String, Object>> products = s.store.seed.products.stream().sorted(Comparator.comparingInt(p -> -p.sale_num())).limit(5)
				.map(s::productLink).collect(Collectors.toList());
		List<Map<String, Object>> foot = s.store.seed.destinations.stream().map(d -> indexData(d.name(), d.desc(), d.image(),
				"nortarex://dms_play_list?destination_id=" + d.id())).collect(Collectors.toList());
		List<Object> plays = (List<Object>) ((Map<String, Object>) s.methods.get("ranger.play.aroundPlayList").handle(r)).get("list");
		return BackendServer.map("app_index_top", banners(s.store.seed.banners), "app_index_product", products,
				"app_index_middle", banners(seed.vouchers), "app_index_play", plays.subList(0, Math.min(4, plays.size())), "app_index_foot", foot);
	}

	private List<Map<String, Object>> banners(List<Store.Banner> list) {
		return list.stream().map(b -> indexData(b.name(), b.desc(), b.image(), b.schema_action())).collect(Collectors.toList());
	}

	private Map<String, Object> indexData(String name, String desc, String image, String link) {
		return BackendServer.map("name", name, "desc", desc, "image", s.url(image), "redirect_param", link, "schema_action", link);
	}

	/** 两点间的大圆距离（公里） */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
		return 6371 * Math.acos(Math.min(1, Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl)));
	}

	/** 请求里的经纬度，没有为 null */
	static double[] location(BackendServer.Req r) {
		try {
			return new double[] { Double.parseDouble(r.get("latitude")), Double.parseDouble(r.get("longitude")) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 周边活动（ProductList）：kind 为 hd 的产品，filter=dms:目的地 只留该目的地的；带经纬度时只留 AROUND_KM 内的并由近及远，
	 * 范围内一个没有就给全部并标 is_recommend=1。search_params.dms 列出有活动的目的地。
	 */
	private Object hdProductList(BackendServer.Req r) {
		String dms = r.get("filter").startsWith("dms:") ? r.get("filter").substring(4) : "";
		List<Store.Product> all = s.store.seed.products.stream().filter(p -> "hd".equals(p.kind()) && (dms.isEmpty() || dms.equals(p.destination_id())))
				.collect(Collectors.toList());
		double[] at = location(r);
		List<Store.Product> list = all;
		if (at != null) {
			Comparator<Store.Product> near = Comparator.comparingDouble(p -> distance(p, at));
			list = all.stream().filter(p -> distance(p, at) <= AROUND_KM).sorted(near).collect(Collectors.toList());
		}
		boolean recommend = list.isEmpty() && !all.isEmpty();
		if (recommend)
			list = all;
		Map<String, Object> page = BackendServer.page(r, list);
		@SuppressWarnings("unchecked")
		List<Store.Product> items = (List<Store.Product>) page.get("list");
		@SuppressWarnings("unchecked")
		Map<String, Object> p = (Map<String, Object>) page.get("page");
		List<Map<String, Object>> values = s.store.seed.destinations.stream()
				.filter(d -> s.store.seed.products.stream().anyMatch(x -> "hd".equals(x.kind()) && d.id().equals(x.destination_id())))
				.map(d -> BackendServer.map("label", d.name(), "key", d.id(), "selected", d.id().equals(dms))).collect(Collectors.toList());
		return BackendServer.map("is_recommend", recommend ? 1 : 0, "total_results", list.size(), "items_cnt", items.size(),
				"page_no", p.get("currentPage"), "max_page_no", p.get("pageCount"), "page_size", p.get("pageSize"),
				"items", items.stream().map(s::productLink).collect(Collectors.toList()), "search_params", BackendServer.map("dms", BackendServer.map("values", values)));
	}

	private double distance(Store.Product p, double[] at) {
		Store.City c = s.store.city(p.city_id());
		return c == null ? Double.MAX_VALUE : km(at[0], at[1], c.lat(), c.lng());
	}
}
