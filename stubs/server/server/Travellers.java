// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** 常用旅客与联系人 */
final class Travellers {
	/** seed-travellers.json：旅客类型、证件类型，键为接口里的值 */
	static final class Seed {
		Map<String, String> traveller_type = new LinkedHashMap<>();
		Map<String, String> id_type = new LinkedHashMap<>();
	}

	/** 应用自带的省市表（assets/location）里的一个省：市 id -> 市名 */
	static final class Province {
		String name;
		Map<String, String> cities = new LinkedHashMap<>();
	}

	/** 省 id -> 省 */
	static final class Places extends LinkedHashMap<String, Province> {
		private static final long serialVersionUID = 1L;
	}

	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private final Seed seed = Store.json("stubs/server/seed-travellers.json", Seed.class);
	static final Places PLACES = Store.json("src/main/assets/location", Places.class);
	/** 用户 entity_id -> 他的常用旅客 / 联系人，按添加顺序 */
	private final Map<String, List<Map<String, Object>>> travellers = new HashMap<>(), linkmen = new HashMap<>();
	private int nextId = 1;

	Travellers(BackendServer s) {
		s.methods.put("ranger.Traveller.getConfig", r -> BackendServer.map("traveller_type", seed.traveller_type, "id_type", seed.id_type));
		s.methods.put("ranger.Traveller.index", r -> mine(travellers, r));
		s.methods.put("ranger.Traveller.create", r -> save(travellers, r, null, traveller(r)));
		s.methods.put("ranger.Traveller.update", r -> save(travellers, r, find(travellers, r, "旅客不存在"), traveller(r)));
		s.methods.put("ranger.Traveller.delete", r -> delete(travellers, r, "旅客不存在"));
		s.methods.put("ranger.Linkman.index", r -> mine(linkmen, r));
		s.methods.put("ranger.Linkman.create", r -> save(linkmen, r, null, linkman(r)));
		s.methods.put("ranger.Linkman.update", r -> save(linkmen, r, find(linkmen, r, "联系人不存在"), linkman(r)));
		s.methods.put("ranger.Linkman.delete", r -> delete(linkmen, r, "联系人不存在"));
	}

	private synchronized List<Map<String, Object>> mine(Map<String, List<Map<String, Object>>> all, BackendServer.Req r) {
		return all.computeIfAbsent(r.needUser().entity_id, k -> new ArrayList<>());
	}

	/** 该用户名下 id 为参数 id 的一项 */
	private synchronized Map<String, Object> find(Map<String, List<Map<String, Object>>> all, BackendServer.Req r, String missing) {
		return mine(all, r).stream().filter(m -> m.get("id").equals(r.get("id"))).findFirst()
				.orElseThrow(() -> new BackendServer.Fail("invalid-id", missing));
	}

	/** 新建（old 为 null）或改写 old；同一用户的旅客证件号不能重复 */
	private synchronized Map<String, Object> save(Map<String, List<Map<String, Object>>> all, BackendServer.Req r, Map<String, Object> old,
			Map<String, Object> item) {
		List<Map<String, Object>> list = mine(all, r);
		Object number = item.get("id_number");
		if (number != null && !"".equals(number) && list.stream().anyMatch(m -> m != old && number.equals(m.get("id_number"))))
			throw new BackendServer.Fail("traveller-exists", "该证件号的旅客已添加");
		if (old == null) {
			item.put("id", String.valueOf(nextId++));
			list.add(item);
			return item;
		}
		item.put("id", old.get("id"));
		item.computeIfPresent("uuid", (k, v) -> old.get(k));
		old.clear();
		old.putAll(item);
		return old;
	}

	private synchronized Object delete(Map<String, List<Map<String, Object>>> all, BackendServer.Req r, String missing) {
		mine(all, r).remove(find(all, r, missing));
		return BackendServer.map("id", r.get("id"));
	}

	/**
	 * 旅客（entity.product.Traveller）：身份证号按校验码检查，生日、性别由它算出；
	 * 没选旅客类型时按生日定（12 岁以下为儿童），与应用的算法相同
	 */
	private Map<String, Object> traveller(BackendServer.Req r) {
		Store.User u = r.needUser();
		String name = r.get("name"), idtype = r.get("idtype"), number = r.get("id_number").toUpperCase(), birthday = r.get("birthday"),
				type = r.get("traveller_type"), gender = r.get("gender");
		if (name.isEmpty())
			throw new BackendServer.Fail("invalid-name", "姓名不能为空");
		if (!idtype.isEmpty() && !seed.id_type.containsKey(idtype))
			throw new BackendServer.Fail("invalid-idtype", "证件类型不正确");
		if (!number.isEmpty() && idtype.isEmpty())
			throw new BackendServer.Fail("invalid-idtype", "请选择证件类型");
		if (idtype.equals("id_card")) {
			if (!validIdCard(number))
				throw new BackendServer.Fail("invalid-id_number", "请输入正确的身份证号码");
			birthday = number.substring(6, 10) + "-" + number.substring(10, 12) + "-" + number.substring(12, 14);
			gender = (number.charAt(16) - '0') % 2 == 1 ? "1" : "2";
		}
		LocalDate born = null;
		try {
			born = birthday.isEmpty() ? null : LocalDate.parse(birthday);
		} catch (DateTimeParseException e) {
			throw new BackendServer.Fail("invalid-birthday", "出生日期不正确");
		}
		if (type.isEmpty() && born != null)
			type = born.plusYears(12).isBefore(LocalDate.now()) ? "adult" : "child";
		if (!type.isEmpty() && !seed.traveller_type.containsKey(type))
			throw new BackendServer.Fail("invalid-traveller_type", "旅客类型不正确");
		String phone = r.get("telephone").isEmpty() ? "" : BackendServer.mobile(r, "telephone");
		gender = gender.equals("1") || gender.equals("2") ? gender : "0";
		return BackendServer.map("uid", u.entity_id, "uuid", UUID.randomUUID().toString(), "name", name, "idtype", idtype,
				"idtype_name", seed.id_type.getOrDefault(idtype, ""), "id_number", number, "c_id_number", cover(number, 4, 4),
				"birthday", birthday, "gender", gender, "gender_desc", gender.equals("1") ? "男" : gender.equals("2") ? "女" : "",
				"traveller_type", type, "traveller_type_name", seed.traveller_type.getOrDefault(type, ""), "telephone", phone,
				"is_common_use", "1");
	}

	/** 联系人（entity.product.Contact）：省、市为省市表的 id，名称由表查出 */
	private Map<String, Object> linkman(BackendServer.Req r) {
		r.needUser();
		String name = r.get("name"), email = r.get("email"), province = r.get("province"), city = r.get("city");
		if (name.isEmpty())
			throw new BackendServer.Fail("invalid-name", "姓名不能为空");
		String mobile = BackendServer.mobile(r, "mobile");
		if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"))
			throw new BackendServer.Fail("invalid-email", "邮箱格式不正确");
		Province p = PLACES.get(province);
		if (!province.isEmpty() && p == null || !city.isEmpty() && (p == null || !p.cities.containsKey(city)))
			throw new BackendServer.Fail("invalid-city", "所在城市不正确");
		return BackendServer.map("name", name, "mobile", mobile, "c_mobile", cover(mobile, 3, 4), "email", email,
				"province", province, "city", city, "province_name", p == null ? "" : p.name, "city_name", p == null ? "" : p.cities.getOrDefault(city, ""),
				"street", r.get("street"), "postcode", r.get("postcode"));
	}

	/** GB 11643 的 18 位身份证号：前 17 位加权和模 11 定校验码 */
	static boolean validIdCard(String n) {
		if (!n.matches("\\d{17}[0-9X]"))
			return false;
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (n.charAt(i) - '0') * ID_WEIGHTS[i];
		return "10X98765432".charAt(sum % 11) == n.charAt(17);
	}

	/** 遮住中间：保留前 head 位与后 tail 位 */
	private static String cover(String s, int head, int tail) {
		return s.length() <= head + tail ? s : s.substring(0, head) + "*".repeat(s.length() - head - tail) + s.substring(s.length() - tail);
	}
}
