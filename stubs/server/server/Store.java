// Stand-in for the app's backend, which can't be had: the in-memory store of stubs/server.
// The browsable data comes from the seed file stubs/server/seed.json; users, sessions, codes,
// devices and orders live only while the server runs.
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

final class Store {
	record City(String id, String name, String pinyin, String province, boolean oversea, boolean hot, double lat, double lng) {}
	record Destination(String id, String name, String image, String desc) {}
	record Product(String id, String name, String city_id, String destination_id, String kind, String price, String image,
			String calendar_desc, String product_desc, int sale_num, int comment_num, String guide_id, String category_name,
			String sale_tag, String provider_logo) {}
	record Guide(String id, String city_id, String name, String avatar, String image, String site, String picture_desc,
			String product_desc, int comment_num, String product_id) {}
	record Banner(String name, String desc, String image, String schema_action) {}
	record Daily(String id, String date, String title, String desc) {}
	record Version(String version, String min_version, String update_uri, String desc) {}
	record Device(String user_id, String is_xiaomi) {}
	/** 种子用户：启动时注册好，密码同样只存摘要 */
	record SeedUser(String mobile, String password, String nickname) {}

	/** seed.json 的内容 */
	static final class Seed {
		List<City> cities = new ArrayList<>();
		List<Destination> destinations = new ArrayList<>();
		List<Product> products = new ArrayList<>();
		List<Guide> guides = new ArrayList<>();
		List<Banner> banners = new ArrayList<>();
		List<Daily> daily = new ArrayList<>();
		Version app_version;
		List<SeedUser> users = new ArrayList<>();
		List<Order> orders = new ArrayList<>();
	}

	static final class User {
		String entity_id, username, pwd, nickname, avatar_url = "";
		/** 站内信，read=false 为未读 */
		final List<Map<String, Object>> inbox = new ArrayList<>();
		/** 收藏，"model:id"，如 product:p101、play:3 */
		final Set<String> favourites = new LinkedHashSet<>();
		/** 资料（ranger.User.update）；gender 1 男 2 女 0 未填；province/city 为 assets/location 的 id */
		String real_name = "", gender = "0", birthday = "", intro = "", email = "", province = "", city = "";
		/** 第三方登录的身份 "sns:type:pid"，手机号用户为 null */
		String sns;
	}

	/** 一次出行：trip_start/trip_end 为 yyyy-MM-dd */
	static final class Order {
		String order_id, user_id, product_id, trip_start, trip_end;
		/** 只在种子里：下单用户的手机号，载入时换成 user_id */
		String mobile;
		/** 订单部分：状态 waitpay/book/in_service/done/cancel，金额为元，下单时间 yyyy-MM-dd HH:mm:ss */
		String status, price_id, create_time, special_needs, coupon_code, consignee, contact_phone, contact_email;
		int adult_num, child_num, subtotal, coupon_amount, fund_amount, grand_total;
		boolean commented;
		/** 旅客 {name, idtype_name, ...}，附加产品 {sub_product_id, name, qty, sub_total} */
		List<Map<String, Object>> travellers = new ArrayList<>(), additional = new ArrayList<>();
	}

	final Seed seed;
	final Map<String, User> users = new HashMap<>();          // entity_id -> user
	final Map<String, User> byName = new HashMap<>();         // 手机号/邮箱 -> user
	final Map<String, String> sessions = new HashMap<>();     // session -> entity_id
	final Map<String, String> codes = new HashMap<>();        // 手机号 -> 验证码
	final Map<String, Device> devices = new HashMap<>();      // device_id -> 设备
	final List<Order> orders = new ArrayList<>();
	/** 产品点评（种子的与用户写的），ranger.product.comment 列出，订单点评写入 */
	final List<Map<String, Object>> productComments = new ArrayList<>();
	/** 玩点（景点、住宿、餐饮...，字段同应用的 TTdInfo）：产品部分的种子与行程里的各站，Ttd 接口从这里找 */
	final List<Map<String, String>> places = new ArrayList<>();
	private final Random random = new Random();
	private int nextUserId = 10001;

	private Store(Seed seed) {
		this.seed = seed;
		for (SeedUser su : seed.users)
			createUser(su.mobile(), su.password()).nickname = su.nickname();
		for (Order o : seed.orders) {
			o.user_id = byName.get(o.mobile).entity_id;
			orders.add(o);
		}
	}

	/** 种子文件：系统属性 server.seed，否则 stubs/server/seed.json（相对当前目录），否则类路径上的 seed.json */
	static Store load() throws IOException {
		return new Store(json(System.getProperty("server.seed", "stubs/server/seed.json"), Seed.class));
	}

	/**
	 * 读一个种子文件（相对当前目录，否则类路径上的同名文件）：seed.json，或各部分自己的 seed-*.json。
	 * 与今天比的日期写成 today+N / today-N（相对读入那天的天数），读时换成 yyyy-MM-dd，哪天启动都保持原意
	 */
	static <T> T json(String path, Class<T> type) {
		Path file = Path.of(path);
		try (InputStream in = Files.exists(file) ? Files.newInputStream(file) : Store.class.getResourceAsStream("/" + file.getFileName())) {
			if (in == null)
				throw new IOException(file.getFileName() + " not found: " + file.toAbsolutePath());
			String text = Pattern.compile("today([+-]\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.replaceAll(m -> LocalDate.now().plusDays(Long.parseLong(m.group(1))).toString());
			return new Gson().fromJson(text, type);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** 按手机号找用户（种子用户也在内），没有为 null */
	User byMobile(String mobile) {
		return byName.get(mobile);
	}

	City city(String id) {
		return seed.cities.stream().filter(c -> c.id().equals(id)).findFirst().orElse(null);
	}

	Product product(String id) {
		return seed.products.stream().filter(p -> p.id().equals(id)).findFirst().orElse(null);
	}

	Guide guide(String id) {
		return seed.guides.stream().filter(g -> g.id().equals(id)).findFirst().orElse(null);
	}

	/** 未知或空的 session 返回 null */
	User user(String session) {
		String id = session == null ? null : sessions.get(session);
		return id == null ? null : users.get(id);
	}

	User createUser(String mobile, String password) {
		User u = new User();
		u.entity_id = String.valueOf(nextUserId++);
		u.username = mobile;
		u.pwd = hash("SHA-256", password);
		u.nickname = "旅行者" + mobile.substring(Math.max(0, mobile.length() - 4));
		users.put(u.entity_id, u);
		byName.put(mobile, u);
		return u;
	}

	boolean checkPassword(User u, String password) {
		return u.pwd.equals(hash("SHA-256", password));
	}

	String newSession(User u) {
		String s = UUID.randomUUID().toString().replace("-", "");
		sessions.put(s, u.entity_id);
		return s;
	}

	/** 六位验证码，同一手机号以最后一次为准 */
	String newCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		return code;
	}

	static String md5(String s) {
		return hash("MD5", s);
	}

	static String hash(String alg, String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
