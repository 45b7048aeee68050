// Stand-in for the app's backend, which can't be had: a small HTTP server (JDK httpserver + Gson)
// that answers the requests the app sends to Constant.BASE_URL, in the envelopes the app parses.
// Data: Store (seeded from stubs/server/seed.json). Run alone: java server.BackendServer [port].
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {
	/** 一个接口方法：返回应答的 data，出错抛 Fail */
	interface Handler {
		Object handle(Req r);
	}

	/** 业务错误：sub_code 与 msg 原样写入应答 */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String sub;
		/** 出错时应答的 data（如敏感词 sensitive_words） */
		final Map<String, Object> data = new LinkedHashMap<>();

		Fail(String sub, String msg) {
			super(msg);
			this.sub = sub;
		}
	}

	/** 一次请求：查询串与 body 合并后的参数，及上传的文件 */
	final class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** 新接口带 session，旧接口带 token */
		String session() {
			return get("session").isEmpty() ? get("token") : get("session");
		}

		/** 游客可用的接口：未登录或 session 无效时为 null */
		Store.User user() {
			return store.user(session());
		}

		/** 需要登录的接口：应用据这两个 sub_code 退出登录 */
		Store.User needUser() {
			if (session().isEmpty())
				throw new Fail("miss-session_id", "请先登录");
			Store.User u = user();
			if (u == null)
				throw new Fail("no-session-data", "登录已过期，请重新登录");
			return u;
		}
	}

	static final String[] SCREEN_SIZES = { "480X800", "640X960", "640X1136", "720X1280", "1020X1980" };
	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern IMG_SIZE = Pattern.compile("(\\d+)[xX](\\d+)");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	final String host;
	final Store store;
	/** method=ranger.X.y 的接口 */
	final Map<String, Handler> methods = new HashMap<>();
	/** 旧接口 c=X&a=Y，键为 "X.Y" */
	final Map<String, Handler> actions = new HashMap<>();
	/** /img/ 下的图：按路径生成，各部分也可放入自己生成的（如二维码） */
	final Map<String, byte[]> images = new HashMap<>();
	/** 收藏列表里一项的内容：模型（product、play）-> id -> 该项，没有为 null；各部分登记自己的模型 */
	final Map<String, java.util.function.Function<String, Map<String, Object>>> favouriteItems = new HashMap<>();
	/** 收藏了一项之后：模型 -> (收藏的用户, id)；玩法据此给主人发站内信。收藏接口（ranger.userFavorites.create）调用 */
	final Map<String, java.util.function.BiConsumer<Store.User, String>> favouriteAdded = new HashMap<>();

	private BackendServer(int port) throws IOException {
		store = Store.load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		host = "http://127.0.0.1:" + http.getAddress().getPort();
		methods.put("ranger.recommend.dailyRecommend", this::dailyRecommend);
		methods.put("ranger.app.checkVersion", this::checkVersion);
		methods.put("ranger.appPushMsg.setUserDeviceId", this::setUserDeviceId);
		methods.put("ranger.appIndex.index", this::index);
		methods.put("ranger.appIndex.getCityList", this::cityList);
		methods.put("ranger.destination.levelOneDestination", this::levelOneDestination);
		methods.put("ranger.orderStroke.index", this::journeys);
		methods.put("ranger.User.registerSendCode", r -> sendCode(r, false));
		methods.put("ranger.User.loginSendCode", r -> sendCode(r, true));
		methods.put("ranger.User.create", this::register);
		methods.put("ranger.User.login", this::login);
		methods.put("ranger.User.logout", this::logout);
		// 各部分的接口各在一个文件里，构造时登记到 methods / actions
		new Discover(this);
		new Products(this);
		new Account(this);
		new Travellers(this);
		new Orders(this);
		new PlayWays(this);
		new Trips(this);
		new Inbox(this);
		new Events(this);
		new Merchant(this);
		new Invites(this);
		new ActiveBooking(this);
		http.createContext("/router/rest", this::rest);
		http.createContext("/img/", this::image);
		http.createContext("/page/", this::page);
		http.start();
	}

	/** port 为 0 时取一个空闲端口，只绑定 127.0.0.1 */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Constant.BASE_URL 取此值 */
	public String baseUrl() {
		return host + "/router/rest";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("BASE_URL=" + s.baseUrl());
	}

	// ---------------------------------------------------------------- HTTP

	private void rest(HttpExchange ex) throws IOException {
		Req r = new Req();
		List<String[]> query = parseForm(ex.getRequestURI().getRawQuery());
		for (String[] kv : query)
			r.p.put(kv[0], kv[1]);
		readBody(ex, r);
		// 旧接口（c、a）的应答另带 ret，LightHttpUtils 的调用方读它；经 sendConnection 发的旧接口读 code
		boolean old = !r.p.containsKey("method") && r.p.containsKey("c");
		String name = old ? r.get("c") + "." + r.get("a") : r.get("method");
		checkSign(query, r);
		Map<String, Object> reply = new LinkedHashMap<>();
		try {
			Handler h = (old ? actions : methods).get(name);
			if (h == null)
				throw new Fail("invalid-method", "不支持的接口：" + name);
			Object data = h.handle(r);
			reply.put("code", "A0006");
			if (old)
				reply.put("ret", "1");
			reply.put("msg", "success");
			reply.put("data", data == null ? map() : data);
		} catch (RuntimeException e) {
			if (!(e instanceof Fail))
				e.printStackTrace();
			reply.put("code", "A0001");
			if (old)
				reply.put("ret", "0");
			reply.put("msg", e instanceof Fail ? e.getMessage() : "服务器错误");
			reply.put("sub_code", e instanceof Fail ? ((Fail) e).sub : "server-error");
			// 应用只在有 data 时才看 code/sub_code，所以出错也带 data
			reply.put("data", e instanceof Fail ? ((Fail) e).data : map());
		}
		String json = GSON.toJson(reply);
		System.err.println("[server] " + name + " " + r.p.keySet() + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
		send(ex, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 按原顺序解析 a=1&b=2 */
	static List<String[]> parseForm(String raw) {
		List<String[]> list = new ArrayList<>();
		if (raw == null || raw.isEmpty())
			return list;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			list.add(new String[] { URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8) });
		}
		return list;
	}

	/** body 为表单编码或 multipart/form-data（文件部分进 files） */
	private static void readBody(HttpExchange ex, Req r) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0) {
			for (String[] kv : parseForm(new String(body, StandardCharsets.ISO_8859_1)))
				r.p.put(kv[0], kv[1]);
			return;
		}
		String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find())
				continue;
			String value = part.substring(h + 4);
			if (value.endsWith("\r\n"))
				value = value.substring(0, value.length() - 2);
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, h).contains("filename="))
				r.files.put(m.group(1), bytes);
			else
				r.p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	/**
	 * 新接口：sign 为除最后的 sign 外所有查询参数 "键值" 排序后拼接的 MD5（小写十六进制）。
	 * 旧接口（LightHttpUtils）：sign = MD5(c+a+t)。对不上只记日志，不拒绝。
	 */
	private static void checkSign(List<String[]> query, Req r) {
		int last = query.size() - 1;
		if (last >= 0 && query.get(last)[0].equals("sign")) {
			List<String> parts = new ArrayList<>();
			for (String[] kv : query.subList(0, last))
				parts.add(kv[0] + kv[1]);
			Collections.sort(parts);
			if (Store.md5(String.join("", parts)).equals(query.get(last)[1]))
				return;
		}
		String oldSign = query.stream().filter(kv -> kv[0].equals("sign")).map(kv -> kv[1]).findFirst().orElse("");
		if (!r.get("c").isEmpty() && Store.md5(r.get("c") + r.get("a") + r.get("t")).equals(oldSign))
			return;
		System.err.println("[server] sign mismatch (accepted): " + query.stream().map(kv -> kv[0] + "=" + kv[1]).collect(Collectors.joining("&")));
	}

	/** 上传的图片（如头像）存在 images 里，之后 GET 该 path 原样返回 */
	void putImage(String path, byte[] data) {
		synchronized (images) {
			images.put(path, data);
		}
	}

	/** /img/* ：按路径生成纯色 PNG；路径中的 WxH 为尺寸（默认 320x200），颜色由路径决定 */
	private void image(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] png;
		synchronized (images) {
			png = images.computeIfAbsent(path, BackendServer::png);
		}
		send(ex, "image/png", png);
	}

	/** 不用 AWT，直接写 PNG：IHDR（8 位 RGB）、IDAT（每行一个 0 过滤字节）、IEND */
	private static byte[] png(String path) {
		Matcher m = IMG_SIZE.matcher(path);
		int w = 320, h = 200, hash = path.hashCode();
		if (m.find()) {
			w = Math.max(1, Math.min(2000, Integer.parseInt(m.group(1))));
			h = Math.max(1, Math.min(2000, Integer.parseInt(m.group(2))));
		}
		byte[] rgb = { (byte) (96 + (hash & 0x7f)), (byte) (96 + (hash >> 7 & 0x7f)), (byte) (96 + (hash >> 14 & 0x7f)) };
		byte[] raw = new byte[(w * 3 + 1) * h];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (w * 3 + 1);
			raw[i] = x == 0 ? 0 : rgb[(x - 1) % 3];
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			z.write(raw);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** /page/destination?id= 目的地页（levelOneDestination 的 url），/page/help 行程帮助页（journeys 的 h5_help），/page/search?query= 搜索页（search_index） */
	private void page(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		for (String[] kv : parseForm(ex.getRequestURI().getRawQuery()))
			q.put(kv[0], kv[1]);
		String head;
		Predicate<Store.Product> filter;
		if (ex.getRequestURI().getPath().endsWith("/destination")) {
			Store.Destination d = store.seed.destinations.stream().filter(x -> x.id().equals(q.get("id"))).findFirst().orElse(null);
			head = d == null ? "<h1>目的地不存在</h1>" : "<h1>" + esc(d.name()) + "</h1><p>" + esc(d.desc()) + "</p>";
			filter = p -> d != null && d.id().equals(p.destination_id());
		} else if (ex.getRequestURI().getPath().endsWith("/help")) {
			head = "<h1>行程帮助</h1><p>预订的产品按出行日期列在“我的行程”：待出行、服务中、已完成。点开一个行程，看行程安排、集合地点、行李清单和天气。</p>";
			filter = p -> false;
		} else {
			String word = q.getOrDefault("query", "").trim();
			head = "<h1>搜索：" + esc(word) + "</h1>";
			filter = p -> !word.isEmpty() && (p.name().contains(word) || store.city(p.city_id()).name().contains(word));
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>" + head + "<ul>");
		store.seed.products.stream().filter(filter).forEach(p -> html.append("<li><a href=\"nortarex://product_detail?product_id=")
				.append(p.id()).append("\">").append(esc(p.name())).append("</a> ¥").append(p.price()).append("</li>"));
		send(ex, "text/html;charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- 辅助

	/** 键值对建 Map，值为 null 的键略去 */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** 种子里以 / 开头的地址指向本服务器 */
	String url(String path) {
		return path == null || !path.startsWith("/") ? path : host + path;
	}

	/** 分页：{page:{pageSize,itemCount,pageCount,currentPage}, list}，页码从 1 起 */
	static Map<String, Object> page(Req r, List<?> all) {
		int size = Math.max(1, r.num("pageSize", r.num("page_size", 10)));
		int cur = Math.max(1, r.num("currentPage", r.num("page_no", r.num("page", 1))));
		int from = Math.min(all.size(), (cur - 1) * size);
		return map("page", map("pageSize", size, "itemCount", all.size(), "pageCount", (all.size() + size - 1) / size, "currentPage", cur),
				"list", all.subList(from, Math.min(all.size(), from + size)));
	}

	/** 版本号 a 是否比 b 新（按点分数字比较） */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0,
					i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
			if (d != 0)
				return d > 0;
		}
		return false;
	}

	/** 首页/列表里的一个产品（ProductLink） */
	Map<String, Object> productLink(Store.Product p) {
		Store.Guide g = store.guide(p.guide_id());
		return map("id", p.id(), "product_id", p.id(), "name", p.name(), "price", p.price(), "pic_url", url(p.image()),
				"calendar_desc", p.calendar_desc(), "product_desc", p.product_desc(), "sale_num", p.sale_num(),
				"comment_num", p.comment_num(), "avatar_url", g == null ? null : url(g.avatar()), "category_name", p.category_name(),
				"sale_tag", p.sale_tag() == null ? null : map("icon_url", url("/img/tag_" + p.id() + "_60x30.png")), "provider", p.provider_logo() == null ? null : map("logo", url(p.provider_logo())),
				"schema_action", "nortarex://product_detail?product_id=" + p.id());
	}

	/** 登录、注册的应答（UserEntity） */
	static Map<String, Object> userJson(Store.User u, String session) {
		String m = u.username;
		boolean mobile = m.matches("1\\d{10}");
		return map("entity_id", u.entity_id, "session", session, "nickname", u.nickname, "avatar_url", u.avatar_url,
				"mobile_number", mobile ? m : "", "hide_mobile", mobile ? m.substring(0, 3) + "****" + m.substring(7) : "",
				"email", m.contains("@") ? m : u.email, "binding", mobile ? "1" : "0", "real_name", u.real_name, "gender", u.gender,
				"birthday", u.birthday, "intro", u.intro, "province", u.province, "city", u.city,
				"bind_mobile", u.sns != null && !mobile ? "1" : null);
	}

	static String mobile(Req r, String key) {
		String m = r.get(key);
		if (!m.matches("1\\d{10}"))
			throw new Fail("invalid-mobile", "手机号码格式不正确");
		return m;
	}

	// ---------------------------------------------------------------- 接口

	/** 每日一图：date（空为今天）那天的图在顶层（启动页读它的 images），list 为从 date 往前 limit 天（默认 9）每天一张 */
	private Object dailyRecommend(Req r) {
		LocalDate day;
		try {
			day = LocalDate.parse(r.get("date"));
		} catch (RuntimeException e) {
			day = LocalDate.now();
		}
		int limit = r.num("limit", 0) > 0 ? Math.min(60, r.num("limit", 0)) : 9;
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = 0; i < limit; i++)
			list.add(daily(day.minusDays(i)));
		Map<String, Object> m = daily(day);
		m.put("type", r.get("type"));
		m.put("list", list);
		return m;
	}

	/** 一天的图：那天有图用那天的，否则按日期轮换；images 按屏幕尺寸给 thumb_url（thumb_url_sm 为小图） */
	private Map<String, Object> daily(LocalDate day) {
		List<Store.Daily> all = store.seed.daily;
		String date = day.toString();
		Store.Daily d = all.stream().filter(x -> date.equals(x.date())).findFirst()
				.orElse(all.get((int) Math.floorMod(day.toEpochDay(), (long) all.size())));
		Map<String, Object> imgs = new LinkedHashMap<>();
		for (String size : SCREEN_SIZES)
			imgs.put(size, map("thumb_url", host + "/img/daily_" + d.id() + "_" + date + "_" + size + ".png",
					"thumb_url_sy", host + "/img/daily_" + d.id() + "_" + date + "_" + size + ".png",
					"thumb_url_sm", host + "/img/daily_" + d.id() + "_" + date + "_200x200.png"));
		return map("id", date, "date", date, "title", d.title(), "name", d.title(), "desc", d.desc(), "year", String.valueOf(day.getYear()),
				"month", String.valueOf(day.getMonthValue()), "day", String.valueOf(day.getDayOfMonth()),
				"week", "星期" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1), "images", imgs);
	}

	/** 版本检查：比 min_version 旧为 2（强制），比 version 旧为 1，否则 0 */
	private Object checkVersion(Req r) {
		Store.Version v = store.seed.app_version;
		String cur = r.get("version");
		int update = newer(v.version(), cur) ? (newer(v.min_version(), cur) ? 2 : 1) : 0;
		return map("is_update", update, "version", v.version(), "update_uri", url(v.update_uri()), "desc", v.desc());
	}

	/** 推送设备号：登录时记到用户名下，游客也可登记 */
	private Object setUserDeviceId(Req r) {
		String id = r.get("device_id");
		if (id.isEmpty() || id.equals("null"))
			throw new Fail("missing-device_id", "缺少设备号");
		Store.User u = r.user();
		store.devices.put(id, new Store.Device(u == null ? "" : u.entity_id, r.get("is_xiaomi")));
		return map("device_id", id);
	}

	/** 首页：city_id 优先，否则取离经纬度最近的城市，都没有用第一个城市 */
	private Object index(Req r) {
		Store.City city;
		if (!r.get("city_id").isEmpty()) {
			city = store.city(r.get("city_id"));
			if (city == null)
				throw new Fail("invalid-city_id", "城市不存在");
		} else {
			double lat, lng;
			try {
				lat = Double.parseDouble(r.get("latitude"));
				lng = Double.parseDouble(r.get("longitude"));
			} catch (NumberFormatException e) {
				lat = lng = 0;
			}
			final double la = lat, ln = lng;
			city = la == 0 || ln == 0 ? store.seed.cities.get(0)
					: store.seed.cities.stream().min(Comparator.comparingDouble(c -> Math.pow(c.lat() - la, 2) + Math.pow(c.lng() - ln, 2))).get();
		}
		String cityId = city.id();
		List<Map<String, Object>> around = new ArrayList<>(), recommend = new ArrayList<>();
		for (Store.Product p : store.seed.products)
			if (p.city_id().equals(cityId))
				("hd".equals(p.kind()) ? around : recommend).add(productLink(p));
		Store.Guide g = store.seed.guides.stream().filter(x -> x.city_id().equals(cityId)).findFirst().orElse(null);
		Store.User u = r.user();
		long unread = u == null ? 0 : u.inbox.stream().filter(m -> !Boolean.TRUE.equals(m.get("read"))).count();
		return map("app_index_top", store.seed.banners.stream().map(b -> map("name", b.name(), "desc", b.desc(), "image", url(b.image()),
						"schema_action", b.schema_action())).collect(Collectors.toList()),
				"app_index_destinations", store.seed.destinations.stream().map(d -> map("name", d.name(), "desc", d.desc(),
						"image", url(d.image()), "schema_action", "nortarex://dms_play_list?destination_id=" + d.id()))
						.collect(Collectors.toList()),
				"guide_info", g == null ? null : map("id", g.id(), "product_id", g.product_id(), "name", g.name(), "picture_desc", g.picture_desc(),
						"site", g.site(), "image", url(g.image()), "product_desc", g.product_desc(), "comment_num", g.comment_num(),
						"avatar_url", url(g.avatar()), "schema_action", "nortarex://product_detail?product_id=" + g.product_id()),
				"around_hd_product_list", map("more_schema_action", "nortarex://hd_product_list", "list", around),
				"recommend_product_list", map("more_schema_action", "nortarex://product_list", "list", recommend),
				"inbox_msg_total", String.valueOf(unread),
				"search_index", host + "/page/search?");
	}

	/** 城市列表（CityList）：国内/海外，各有热门与全部；chars 为拼音首字母 */
	private Object cityList(Req r) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (boolean oversea : new boolean[] { false, true }) {
			String k = oversea ? "oversea" : "china";
			List<Store.City> cs = store.seed.cities.stream().filter(c -> c.oversea() == oversea).collect(Collectors.toList());
			m.put(k + "_hot_city_list", cs.stream().filter(Store.City::hot).map(c -> map("id", c.id(), "name", c.name())).collect(Collectors.toList()));
			m.put(k + "_city_list", cs.stream().map(c -> map("id", c.id(), "name", c.name(),
					"chars", c.pinyin().substring(0, 1).toUpperCase(), "parent_name", c.province())).collect(Collectors.toList()));
		}
		return m;
	}

	/** 一级目的地（Mudi）：goods_num 为该目的地的产品数，url 为目的地页 */
	private Object levelOneDestination(Req r) {
		return page(r, store.seed.destinations.stream().map(d -> map("id", d.id(), "name", d.name(), "image", url(d.image()),
				"goods_num", store.seed.products.stream().filter(p -> d.id().equals(p.destination_id())).count(),
				"url", host + "/page/destination?id=" + d.id())).collect(Collectors.toList()));
	}

	/** 我的行程（JourneyListParse）：按出行日期分 no_travel / in_service / complete_travel */
	private Object journeys(Req r) {
		Store.User u = r.needUser();
		String today = LocalDate.now().toString(), status = r.get("status");
		List<Map<String, Object>> list = new ArrayList<>();
		store.orders.stream().filter(o -> o.user_id.equals(u.entity_id)).sorted(Comparator.comparing(o -> o.trip_start)).forEach(o -> {
			String s = today.compareTo(o.trip_start) < 0 ? "no_travel" : today.compareTo(o.trip_end) <= 0 ? "in_service" : "complete_travel";
			Store.Product p = store.product(o.product_id);
			if (!status.isEmpty() && !status.equals(s) || p == null)
				return;
			Store.Guide g = store.guide(p.guide_id());
			list.add(map("order_id", o.order_id, "product_id", p.id(), "product_name", p.name(), "pic_url", url(p.image()),
					"avatar_url", g == null ? null : url(g.avatar()), "guide_name", g == null ? null : g.name(),
					"trip_start", o.trip_start, "sale_num", String.valueOf(p.sale_num())));
		});
		Map<String, Object> m = page(r, list);
		// 没有示例行程：is_fake 0；帮助页 h5_help 只在点“帮助”时打开：show_h5_help 1
		m.put("is_fake", 0);
		m.put("show_h5_help", 1);
		m.put("h5_help", host + "/page/help");
		return m;
	}

	/** 发验证码：没有短信通道，验证码只打在日志里；注册时号码不能已注册 */
	private Object sendCode(Req r, boolean login) {
		String m = mobile(r, "mobile");
		if (!login && store.byName.containsKey(m))
			throw new Fail("user-exists", "该手机号已注册");
		String code = store.newCode(m);
		System.err.println("[server] 验证码 " + m + ": " + code);
		return map("mobile", m);
	}

	/** 注册（手机号 + 验证码 + 密码），成功即登录 */
	private Object register(Req r) {
		String m = mobile(r, "username");
		if (store.byName.containsKey(m))
			throw new Fail("user-exists", "该手机号已注册");
		if (r.get("code").isEmpty() || !r.get("code").equals(store.codes.get(m)))
			throw new Fail("invalid-code", "验证码错误");
		if (r.get("password").length() < 6)
			throw new Fail("invalid-password", "请输入至少6位的密码");
		store.codes.remove(m);
		Store.User u = store.createUser(m, r.get("password"));
		return userJson(u, store.newSession(u));
	}

	/** 登录：is_dynamic=1 时 password 是短信验证码，未注册的号码答 miss-register-error */
	private Object login(Req r) {
		String name = r.get("username"), pwd = r.get("password");
		Store.User u = store.byName.get(name);
		if ("1".equals(r.get("is_dynamic"))) {
			if (pwd.isEmpty() || !pwd.equals(store.codes.get(name)))
				throw new Fail("invalid-code", "验证码错误");
			if (u == null)
				return map("miss-register-error", "未注册用户");
			store.codes.remove(name);
		} else if (u == null || !store.checkPassword(u, pwd)) {
			throw new Fail("login-failed", "用户名或密码错误");
		}
		return userJson(u, store.newSession(u));
	}

	/** 退出：作废 session，解除设备与用户的关联 */
	private Object logout(Req r) {
		Store.User u = r.needUser();
		store.sessions.remove(r.session());
		store.devices.computeIfPresent(r.get("device_id"), (k, d) -> d.user_id().equals(u.entity_id) ? new Store.Device("", d.is_xiaomi()) : d);
		return map();
	}
}
