// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

import static server.BackendServer.map;
import static server.BackendServer.page;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 消息箱、私信、推送、聊天、领队工单。
 * 站内信都在 Store.User.inbox 里（map，read=false 为未读），kind 分：spread 推广消息（种子，人人一份）、
 * play_comment / play_favorite 玩法被评论/收藏（玩法部分写入：comment_user、comment_user_avatar、msg、
 * play_name、push_action、create_time，id 可省略）、private 私信提醒（topic_id）。
 */
final class Inbox {
	/** 种子 seed-inbox.json */
	static final class Seed {
		List<Map<String, Object>> spread = new ArrayList<>();
		List<Map<String, Object>> play_messages = new ArrayList<>();
		List<Topic> topics = new ArrayList<>();
		List<WorkOrder> work_orders = new ArrayList<>();
	}

	/** 一个私信会话：用户（customer）与导游/领队（guide）之间，关于一个产品 */
	static final class Topic {
		String id, customer, guide, model, model_id;
		List<Letter> letters = new ArrayList<>();
	}

	record Letter(String from, String content, String time) {}

	/** 领队工单；成员的签到、签退、未到为 "1"/"0" */
	static final class WorkOrder {
		String id, wdid, leader, name, status, status_txt, play_starttime;
		List<Map<String, String>> terms = new ArrayList<>();
		List<Map<String, String>> members = new ArrayList<>();
	}

	private final BackendServer s;
	private final Seed seed;
	private int nextId = 1;

	Inbox(BackendServer s) {
		this.s = s;
		seed = Store.json("stubs/server/seed-inbox.json", Seed.class);
		for (Store.User u : s.store.users.values())
			spread(u);
		for (Map<String, Object> m : seed.play_messages) {
			Map<String, Object> msg = new HashMap<>(m);
			msg.put("comment_user_avatar", s.url((String) m.get("comment_user_avatar")));
			deliver(s.store.byMobile((String) msg.remove("mobile")), msg);
		}
		for (WorkOrder w : seed.work_orders)
			for (Map<String, String> j : w.members)
				for (String k : new String[] { "sign_in", "sign_out", "non_arrival" })
					j.putIfAbsent(k, "0");
		s.methods.put("ranger.appPushMsg.getSpreadMsgList", r -> messages(r, "spread"));
		s.methods.put("ranger.appPushMsg.getPlayCommentMsgList", r -> messages(r, "play_comment"));
		s.methods.put("ranger.appPushMsg.getPlayFavoriteMsgList", this::favoriteMessages);
		s.methods.put("ranger.appPushMsg.getInboxCount", this::count);
		s.methods.put("ranger.appPushMsg.readMsg", this::read);
		s.methods.put("ranger.privateLetter.index", r -> topics(r, false));
		s.methods.put("ranger.Driver.chatIndex", r -> topics(r, true));
		s.methods.put("ranger.privateLetter.chatPageList", this::letters);
		s.methods.put("ranger.Driver.chatPageList", this::letters);
		s.methods.put("ranger.privateLetter.create", this::send);
		s.methods.put("ranger.Driver.createAnswer", this::send);
		s.actions.put("Easemob.GetBatchEasemobUser", this::easemobUsers);
		s.actions.put("Customer.GetAndroidToken", this::androidToken);
		s.actions.put("ActProduct.GetWorkOrdersList", this::workOrders);
		s.actions.put("ActProduct.GetWorkOrdersDetail", this::workOrder);
		s.actions.put("ActProduct.SaveWorkOrdersSign", this::saveSigns);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** 放进用户的消息箱：补上 id、read、create_time */
	void deliver(Store.User u, Map<String, Object> msg) {
		msg.putIfAbsent("id", "m" + nextId++);
		msg.putIfAbsent("read", false);
		msg.putIfAbsent("create_time", now());
		u.inbox.add(msg);
	}

	/** 推广消息人人一份；之后注册的用户第一次看消息箱时补上 */
	private List<Map<String, Object>> spread(Store.User u) {
		for (Map<String, Object> m : seed.spread)
			if (u.inbox.stream().noneMatch(x -> m.get("id").equals(x.get("id")))) {
				Map<String, Object> msg = new HashMap<>(m);
				msg.put("kind", "spread");
				msg.put("push_action", s.url((String) m.get("push_action")));
				deliver(u, msg);
			}
		return u.inbox;
	}

	/** 某一类消息，新的在前；没有 id 的（别的部分写入的）补上 id */
	private List<Map<String, Object>> ofKind(Store.User u, String kind) {
		List<Map<String, Object>> list = spread(u).stream().filter(m -> kind.equals(m.get("kind"))).collect(Collectors.toList());
		list.forEach(m -> m.computeIfAbsent("id", k -> "m" + nextId++));
		Collections.reverse(list);
		return list;
	}

	private static boolean unread(Map<String, Object> m) {
		return !Boolean.TRUE.equals(m.get("read"));
	}

	/** PushMessage / PushPlayComment：is_read 0 未读，type 0 */
	private Map<String, Object> item(Map<String, Object> m) {
		Map<String, Object> o = new HashMap<>(m);
		o.remove("read");
		o.put("is_read", unread(m) ? 0 : 1);
		o.put("type", 0);
		return o;
	}

	private Object messages(BackendServer.Req r, String kind) {
		return page(r, ofKind(r.needUser(), kind).stream().map(this::item).collect(Collectors.toList()));
	}

	/** 收藏消息的应答把 pageCount、currentPage 放在 data 顶层（CollectPlaywanList 这样读） */
	@SuppressWarnings("unchecked")
	private Object favoriteMessages(BackendServer.Req r) {
		Map<String, Object> m = (Map<String, Object>) messages(r, "play_favorite");
		m.putAll((Map<String, Object>) m.get("page"));
		return m;
	}

	/** 未读数：各类的 <类>_msg_count（消息箱的角标）与全部的 inbox_all_msg_count（旧首页的角标） */
	private Object count(BackendServer.Req r) {
		Store.User u = r.needUser();
		Map<String, Object> m = new HashMap<>();
		for (String kind : new String[] { "spread", "play_comment", "play_favorite", "private" })
			m.put(kind + "_msg_count", spread(u).stream().filter(x -> unread(x) && kind.equals(x.get("kind"))).count());
		m.put("inbox_all_msg_count", u.inbox.stream().filter(Inbox::unread).count());
		return m;
	}

	/** msg_id 为一条消息，或一个私信会话（会话的私信提醒全部已读） */
	private Object read(BackendServer.Req r) {
		Store.User u = r.needUser();
		String id = r.get("msg_id");
		List<Map<String, Object>> hit = u.inbox.stream()
				.filter(m -> id.equals(m.get("id")) || "private".equals(m.get("kind")) && id.equals(m.get("topic_id"))).collect(Collectors.toList());
		if (hit.isEmpty() && topic(u, id) == null)
			throw new BackendServer.Fail("invalid-msg_id", "消息不存在");
		hit.forEach(m -> m.put("read", true));
		return map("msg_id", id);
	}

	// ---------------------------------------------------------------- 私信

	/** 用户参与的会话，没有为 null */
	private Topic topic(Store.User u, String id) {
		return seed.topics.stream().filter(t -> t.id.equals(id) && (u.username.equals(t.customer) || u.username.equals(t.guide))).findFirst().orElse(null);
	}

	private Topic needTopic(BackendServer.Req r, Store.User u) {
		Topic t = topic(u, r.get("topic_id"));
		if (t == null)
			throw new BackendServer.Fail("invalid-topic_id", "会话不存在");
		return t;
	}

	private String nick(String mobile) {
		Store.User u = s.store.byMobile(mobile);
		return u == null ? mobile : u.nickname;
	}

	/** 会话列表（PrivateMsg）：用户看自己问的，领队看问自己的（name 为对方） */
	private Object topics(BackendServer.Req r, boolean leader) {
		Store.User u = r.needUser();
		List<Map<String, Object>> list = new ArrayList<>();
		for (Topic t : seed.topics) {
			if (!u.username.equals(leader ? t.guide : t.customer) || t.letters.isEmpty())
				continue;
			Letter last = t.letters.get(t.letters.size() - 1);
			Store.Product p = s.store.product(t.model_id);
			Store.User g = s.store.byMobile(t.guide);
			list.add(map("id", t.id, "model", t.model, "model_id", t.model_id, "model_name", p == null ? t.model_id : p.name(),
					"name", nick(leader ? t.customer : t.guide), "guide_name", nick(t.guide), "guide_avatar_url", g == null ? null : g.avatar_url,
					"last_content", last.content(), "last_time", last.time(), "last_answer_type", last.from().equals(t.guide) ? "1" : "0", "status", "0",
					"unread_count", u.inbox.stream().filter(m -> unread(m) && "private".equals(m.get("kind")) && t.id.equals(m.get("topic_id"))).count()));
		}
		list.sort((a, b) -> ((String) b.get("last_time")).compareTo((String) a.get("last_time")));
		return page(r, list);
	}

	private Map<String, Object> answer(Letter l, Store.User me) {
		Store.User from = s.store.byMobile(l.from());
		return map("content", l.content(), "create_time", l.time(), "name", nick(l.from()), "avatar_url", from == null ? null : from.avatar_url,
				"is_self", l.from().equals(me.username) ? "1" : "0");
	}

	/** 一页私信（AnswerDetail）：第 1 页是最新的 pageSize 条，每页内按时间先后 */
	private Object letters(BackendServer.Req r) {
		Store.User u = r.needUser();
		Topic t = needTopic(r, u);
		List<Map<String, Object>> newest = new ArrayList<>();
		for (Letter l : t.letters)
			newest.add(0, answer(l, u));
		Map<String, Object> m = page(r, newest);
		List<?> list = new ArrayList<>((List<?>) m.get("list"));
		Collections.reverse(list);
		m.put("list", list);
		Store.Product p = s.store.product(t.model_id);
		if (p != null)
			m.put("substance", map("pic_url", s.url(p.image()), "name", p.name(), "price", "¥" + p.price(), "guide_name", nick(t.guide)));
		return m;
	}

	/** 发私信：存进会话，对方的消息箱里放一条私信提醒；答回这条（Answer） */
	private Object send(BackendServer.Req r) {
		Store.User u = r.needUser();
		Topic t = needTopic(r, u);
		String content = r.get("content");
		if (content.isEmpty())
			throw new BackendServer.Fail("empty-content", "请输入发送内容");
		Letter l = new Letter(u.username, content, now());
		t.letters.add(l);
		Store.User to = s.store.byMobile(u.username.equals(t.guide) ? t.customer : t.guide);
		if (to != null)
			deliver(to, new HashMap<>(map("kind", "private", "topic_id", t.id, "msg", content)));
		return answer(l, u);
	}

	// ---------------------------------------------------------------- 旧接口

	/** 环信账号即用户的 entity_id：easemob_ids 逗号分隔，答 id -> UserDetail，不认识的略去 */
	private Object easemobUsers(BackendServer.Req r) {
		Map<String, Object> m = new HashMap<>();
		for (String id : r.get("easemob_ids").split(",")) {
			Store.User u = s.store.users.get(id.trim());
			if (u != null)
				m.put(u.entity_id, map("user_id", u.entity_id, "name", u.username, "nickname", u.nickname, "avatar_url", u.avatar_url));
		}
		return m;
	}

	/** 登记极光推送的注册 ID 到用户名下 */
	private Object androidToken(BackendServer.Req r) {
		Store.User u = r.needUser();
		String id = r.get("jpush_token");
		if (id.isEmpty() || !u.entity_id.equals(r.get("uid")))
			throw new BackendServer.Fail("invalid-jpush_token", "推送服务id异常");
		s.store.devices.put(id, new Store.Device(u.entity_id, "0"));
		return map("jpush_token", id);
	}

	private List<WorkOrder> ordersOf(Store.User u) {
		return seed.work_orders.stream().filter(w -> u.username.equals(w.leader)).collect(Collectors.toList());
	}

	/** 领队的工单（ActivieOrderList）：start、limit 分页，total 为总数 */
	private Object workOrders(BackendServer.Req r) {
		List<WorkOrder> all = ordersOf(r.needUser());
		int start = Math.min(all.size(), Math.max(0, r.num("start", 0)));
		List<Map<String, Object>> list = all.subList(start, Math.min(all.size(), start + Math.max(1, r.num("limit", 10)))).stream()
				.map(w -> map("id", w.id, "wdid", w.wdid, "name", w.name, "status", w.status, "status_txt", w.status_txt,
						"play_starttime", w.play_starttime, "join_num", w.members.size() + "人"))
				.collect(Collectors.toList());
		return map("total", all.size(), "list", list);
	}

	/** 工单详情：条款、男女人数、成员及其签到状态 */
	private Object workOrder(BackendServer.Req r) {
		WorkOrder w = ordersOf(r.needUser()).stream().filter(x -> x.id.equals(r.get("id"))).findFirst()
				.orElseThrow(() -> new BackendServer.Fail("invalid-id", "工单不存在"));
		long men = w.members.stream().filter(j -> "男".equals(j.get("sex"))).count();
		return map("list", w.terms, "user_num", map("total", w.members.size(), "nan", men, "nv", w.members.size() - men), "member", w.members);
	}

	/** 保存签到表：data={"member":[{id,sign_in,sign_out,non_arrival}]}，成员须在该领队的工单里，标志为 "1"/"0" */
	private Object saveSigns(BackendServer.Req r) {
		List<WorkOrder> mine = ordersOf(r.needUser());
		JsonArray members;
		try {
			members = new Gson().fromJson(r.get("data"), JsonObject.class).getAsJsonArray("member");
		} catch (RuntimeException e) {
			throw new BackendServer.Fail("invalid-data", "签到数据格式错误");
		}
		Map<Map<String, String>, Map<String, String>> changes = new IdentityHashMap<>();
		for (JsonElement e : members) {
			JsonObject o = e.getAsJsonObject();
			String id = o.has("id") ? o.get("id").getAsString() : "";
			Map<String, String> j = mine.stream().flatMap(w -> w.members.stream()).filter(x -> id.equals(x.get("id"))).findFirst()
					.orElseThrow(() -> new BackendServer.Fail("invalid-member", "成员不在您的工单里"));
			Map<String, String> flags = new HashMap<>();
			for (String k : new String[] { "sign_in", "sign_out", "non_arrival" }) {
				String v = o.has(k) ? o.get(k).getAsString() : "";
				if (!v.equals("0") && !v.equals("1"))
					throw new BackendServer.Fail("invalid-sign", "签到状态错误");
				flags.put(k, v);
			}
			changes.put(j, flags);
		}
		changes.forEach(Map::putAll);
		return map("count", changes.size());
	}
}
