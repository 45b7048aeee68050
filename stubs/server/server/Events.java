// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** 活动与抽奖、活动预订、精彩活动、邀请、收入 */
final class Events {
	record Award(String name, String describe, String type, String degree, int weight) {}

	record Lottery(String lottery_id, String title, int chances, List<Award> awards) {}

	/** 一次抽奖：抽中的奖与领奖令牌；提交后记下姓名、手机 */
	static final class Draw {
		String lottery_id, who, token, name, mobile;
		Award award;
		boolean committed;
	}

	/** 精彩活动：link_type 为 view_param 时 link_param 是产品 id，view_link 时是网页 */
	record Active(String id, String title, String desc, String activity_type, String activity_price, String activity_original_price,
			String link_type, String link_param, String rules, String start, String end, int images) {}

	static final class Seed {
		List<Lottery> lotteries = new ArrayList<>();
		List<Active> actives = new ArrayList<>();
	}

	private final BackendServer s;
	private final Seed seed = Store.json("stubs/server/seed-events.json", Seed.class);
	private final Random random = new Random();
	private final Map<String, Draw> draws = new HashMap<>(); // token -> draw
	/** 每个精彩活动的参与人：打开过详情的用户或设备 */
	private final Map<String, java.util.Set<String>> joined = new HashMap<>();

	Events(BackendServer s) {
		this.s = s;
		s.methods.put("ranger.appHd.lotteryDetail", this::lotteryDetail);
		s.methods.put("ranger.appHd.commitLottery", this::commitLottery);
		s.actions.put("Active.GetActiveList", this::activeList);
		s.actions.put("Active.GetActiveDetail", this::activeDetail);
		s.actions.put("Active.JoinActive", this::joinActive);
	}

	private Lottery lottery(String id) {
		return seed.lotteries.stream().filter(l -> l.lottery_id().equals(id)).findFirst()
				.orElseThrow(() -> new BackendServer.Fail("invalid-lottery_id", "抽奖活动不存在"));
	}

	/** 抽奖人：登录用户按用户，游客按设备 */
	private static String who(BackendServer.Req r) {
		Store.User u = r.user();
		if (u != null)
			return "user:" + u.entity_id;
		if (r.get("device_id").isEmpty())
			throw new BackendServer.Fail("missing-device_id", "缺少设备号");
		return "device:" + r.get("device_id");
	}

	/** 还有机会就按权重抽一个奖（指针停在该奖的角度），发领奖令牌；机会用完 is_join 为 1 */
	private Object lotteryDetail(BackendServer.Req r) {
		Lottery l = lottery(r.get("lottery_id"));
		String who = who(r);
		long used = draws.values().stream().filter(d -> d.lottery_id.equals(l.lottery_id()) && d.who.equals(who)).count();
		String img = "/img/lottery_" + l.lottery_id() + "_";
		Map<String, Object> res = BackendServer.map("pointer", s.url(img + "pointer_120x120.png"), "wheel", s.url(img + "wheel_320x320.png"),
				"btn1", s.url(img + "btn_96x96.png"), "bg1", s.url(img + "bg1_720x200.png"), "bg2", s.url(img + "bg2_720x800.png"),
				"bg3", s.url(img + "bg3_720x150.png"), "light1", s.url(img + "light1_360x360.png"), "light2", s.url(img + "light2_360x360.png"));
		if (used >= l.chances())
			return BackendServer.map("is_join", 1, "lottery_id", l.lottery_id(), "resource", res);
		int total = l.awards().stream().mapToInt(Award::weight).sum(), pick = random.nextInt(total);
		Award award = null;
		for (Award a : l.awards())
			if ((pick -= a.weight()) < 0) {
				award = a;
				break;
			}
		Draw d = new Draw();
		d.lottery_id = l.lottery_id();
		d.who = who;
		d.token = UUID.randomUUID().toString().replace("-", "");
		d.award = award;
		draws.put(d.token, d);
		return BackendServer.map("is_join", 0, "lottery_id", l.lottery_id(), "lottery_token", d.token, "resource", res,
				"awards", BackendServer.map("degree", award.degree(), "describe", award.describe(), "type", award.type()));
	}

	/** 领奖：令牌须是本人的且未领过；实物奖（customize）要姓名和手机号 */
	private Object commitLottery(BackendServer.Req r) {
		Draw d = draws.get(r.get("lottery_token"));
		if (d == null || !d.who.equals(who(r)) || !d.lottery_id.equals(r.get("lottery_id")))
			throw new BackendServer.Fail("invalid-lottery_token", "抽奖信息已失效");
		if (d.committed)
			throw new BackendServer.Fail("lottery-committed", "您已领取过奖品");
		if ("customize".equals(d.award.type())) {
			if (r.get("name").isEmpty())
				throw new BackendServer.Fail("missing-name", "请填写姓名");
			d.mobile = BackendServer.mobile(r, "mobile");
			d.name = r.get("name");
		}
		d.committed = true;
		return BackendServer.map("lottery_id", d.lottery_id, "award", d.award.name());
	}

	private Active active(String id) {
		return seed.actives.stream().filter(a -> a.id().equals(id)).findFirst()
				.orElseThrow(() -> new BackendServer.Fail("invalid-id", "活动不存在"));
	}

	private Map<String, Object> activeJson(Active a) {
		return BackendServer.map("id", a.id(), "title", a.title(), "desc", a.desc(), "thumb_url", s.url("/img/active_" + a.id() + "_720x320.png"),
				"activity_type", a.activity_type(), "activity_price", a.activity_price(), "activity_original_price", a.activity_original_price(),
				"join_number", joined.getOrDefault(a.id(), java.util.Set.of()).size(), "activity_start_time", a.start(), "activity_end_time", a.end());
	}

	/** 进行中的活动（今天在起止日期之间），按开始日期新的在前 */
	private Object activeList(BackendServer.Req r) {
		String today = java.time.LocalDate.now().toString();
		return BackendServer.map("list", seed.actives.stream().filter(a -> a.start().compareTo(today) <= 0 && today.compareTo(a.end()) <= 0)
				.sorted(java.util.Comparator.comparing(Active::start).reversed()).map(this::activeJson).collect(java.util.stream.Collectors.toList()));
	}

	/** 详情带图片、规则、链接，callback 指回本服务器的 JoinActive（打开详情、去产品页时调用，记一位参与人） */
	private Object activeDetail(BackendServer.Req r) {
		Active a = active(r.get("id"));
		Map<String, Object> m = activeJson(a);
		List<String> imgs = new ArrayList<>();
		for (int i = 1; i <= a.images(); i++)
			imgs.add(s.url("/img/active_" + a.id() + "_" + i + "_720x360.png"));
		m.put("images", imgs);
		m.put("activity_link_type", a.link_type());
		m.put("activity_link_param", s.url(a.link_param()));
		m.put("activity_rules", a.rules());
		m.put("callback", BackendServer.map("url", s.baseUrl(), "c", "Active", "a", "JoinActive", "param", BackendServer.map("id", a.id())));
		return m;
	}

	/** 参与人：登录用户按用户只记一次；游客无从区分，每次回调记一位 */
	private Object joinActive(BackendServer.Req r) {
		Active a = active(r.get("id"));
		Store.User u = r.user();
		java.util.Set<String> who = joined.computeIfAbsent(a.id(), k -> new java.util.LinkedHashSet<>());
		who.add(u != null ? "user:" + u.entity_id : "guest:" + who.size());
		return BackendServer.map("id", a.id(), "join_number", who.size());
	}
}
