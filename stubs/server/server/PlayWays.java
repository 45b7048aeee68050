// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/** 玩法：浏览、详情、评论点赞、发布、草稿 */
final class PlayWays {
	record Theme(String id, String name) {}
	record City(String destination_id, String name) {}
	record Province(String province_id, String name, List<City> cities) {}
	record Poi(String ttd_id, String name, String address, String destination_id, double lat, double lng) {}
	record Story(String tag, String title, List<String> play_ids) {}

	/** 一条玩法：种子里的以 mobile 指用户，pictures 为图片张数；发布的图片存在 images 里 */
	static final class Play {
		String id, mobile, user_id, name, content, ttd_id, address = "", create_time;
		List<String> themes = new ArrayList<>();
		int pictures;
		final List<String> images = new ArrayList<>();
	}

	static final class Comment {
		String play_id, mobile, user_id, comment, create_time;
	}

	/** seed-playways.json 的内容 */
	static final class Seed {
		List<Theme> themes = new ArrayList<>();
		List<Province> provinces = new ArrayList<>();
		List<Poi> pois = new ArrayList<>();
		List<Play> plays = new ArrayList<>();
		List<Comment> comments = new ArrayList<>();
		List<Story> stories = new ArrayList<>();
		List<String> sensitive_words = new ArrayList<>();
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private final BackendServer s;
	private final Seed seed;
	private int nextId = 1000;

	PlayWays(BackendServer s) {
		this.s = s;
		seed = Store.json("stubs/server/seed-playways.json", Seed.class);
		for (Play p : seed.plays) {
			p.user_id = s.store.byMobile(p.mobile).entity_id;
			for (int i = 1; i <= p.pictures; i++)
				p.images.add("/img/play_" + p.id + "_" + i + "_640x480.png");
		}
		for (Comment c : seed.comments)
			c.user_id = s.store.byMobile(c.mobile).entity_id;
		s.methods.put("ranger.play.index", this::index);
		s.methods.put("ranger.play.getSearchParam", r -> BackendServer.map("search_dms", seed.provinces));
		s.methods.put("ranger.playStory.appAdPlay", this::story);
		s.methods.put("ranger.play.getPlayDetail", this::detail);
		s.methods.put("ranger.play.getCommentList", this::comments);
		s.methods.put("ranger.play.createComment", this::createComment);
		s.methods.put("ranger.play.createInit", this::createInit);
		s.methods.put("ranger.play.searchPoi", this::searchPoi);
		s.methods.put("ranger.play.create", this::create);
		s.methods.put("ranger.play.getList", r -> {
			Store.User u = r.needUser();
			return BackendServer.page(r, items(p -> p.user_id.equals(u.entity_id)));
		});
		s.methods.put("ranger.play.delete", this::delete);
		s.methods.put("ranger.play.aroundPlayList", this::around);
		s.favouriteItems.put("play", id -> {
			Play p = play(id);
			return p == null ? null : item(p);
		});
		s.favouriteAdded.put("play", (u, id) -> notifyOwner(play(id), u, "play_favorite", "收藏了你的玩法"));
	}

	private Play play(String id) {
		return seed.plays.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
	}

	private Play needPlay(String id) {
		Play p = play(id);
		if (p == null)
			throw new BackendServer.Fail("invalid-play_id", "玩法不存在");
		return p;
	}

	private Poi poi(String id) {
		return seed.pois.stream().filter(x -> x.ttd_id().equals(id)).findFirst().orElse(null);
	}

	/** 地点所在的目的地（城市）与省份，没有为 null */
	private Province province(Play p) {
		Poi poi = poi(p.ttd_id);
		return poi == null ? null : seed.provinces.stream().filter(v -> v.cities().stream().anyMatch(c -> c.destination_id().equals(poi.destination_id()))).findFirst().orElse(null);
	}

	private String destinationName(Play p) {
		Poi poi = poi(p.ttd_id);
		Province v = province(p);
		return v == null ? "" : v.cities().stream().filter(c -> c.destination_id().equals(poi.destination_id())).findFirst().get().name();
	}

	private long likes(Play p) {
		return s.store.users.values().stream().filter(u -> u.favourites.contains("play:" + p.id)).count();
	}

	private long commentCount(Play p) {
		return seed.comments.stream().filter(c -> c.play_id.equals(p.id)).count();
	}

	/** 列表里的一项（PlayWayEntity） */
	private Map<String, Object> item(Play p) {
		Store.User owner = s.store.users.get(p.user_id);
		return BackendServer.map("id", p.id, "name", p.name, "picture", s.url(p.images.get(0)), "app_icon_url", s.url("/img/playicon_" + p.themes.get(0) + "_48x48.png"),
				"avatar_url", s.url("/img/avatar_" + p.user_id + "_96x96.png"), "login_name", owner.nickname, "destination_name", destinationName(p),
				"like_num", String.valueOf(likes(p)), "comment_count", String.valueOf(commentCount(p)), "create_time", p.create_time);
	}

	/** 新的在前 */
	private List<Map<String, Object>> items(java.util.function.Predicate<Play> filter) {
		return seed.plays.stream().filter(filter).sorted(Comparator.comparing((Play p) -> p.create_time).reversed()).map(this::item).collect(Collectors.toList());
	}

	/** 玩法列表：province_id、destination_id 为空时不筛选 */
	private Object index(BackendServer.Req r) {
		String pv = r.get("province_id"), dest = r.get("destination_id");
		return BackendServer.page(r, items(p -> {
			Province v = province(p);
			return (pv.isEmpty() || v != null && v.province_id().equals(pv)) && (dest.isEmpty() || poi(p.ttd_id) != null && poi(p.ttd_id).destination_id().equals(dest));
		}));
	}

	/** 附近的玩法（旧首页）：带经纬度时按地点由近及远（没有地点的在后），否则赞多的在前；分页 */
	private Object around(BackendServer.Req r) {
		double[] at = Discover.location(r);
		Comparator<Play> order = at == null ? Comparator.comparingLong(p -> -likes(p))
				: Comparator.comparingDouble(p -> poi(p.ttd_id) == null ? Double.MAX_VALUE : Discover.km(at[0], at[1], poi(p.ttd_id).lat(), poi(p.ttd_id).lng()));
		return BackendServer.page(r, seed.plays.stream().sorted(order).map(this::item).collect(Collectors.toList()));
	}

	/** 专题：玩法在以标签为名的数组里 */
	private Object story(BackendServer.Req r) {
		Story st = seed.stories.stream().filter(x -> x.tag().equals(r.get("play_ad_tag"))).findFirst()
				.orElseThrow(() -> new BackendServer.Fail("invalid-play_ad_tag", "专题不存在"));
		return BackendServer.map("ad_title", st.title(), st.tag(), st.play_ids().stream().map(this::play).filter(p -> p != null).map(this::item).collect(Collectors.toList()));
	}

	private Object detail(BackendServer.Req r) {
		Play p = needPlay(r.get("id"));
		Store.User u = r.user();
		Map<String, Object> m = item(p);
		m.put("content", p.content);
		m.put("is_like", u != null && u.favourites.contains("play:" + p.id) ? "1" : "0");
		Poi poi = poi(p.ttd_id);
		m.put("ttd_name", poi == null ? p.address : poi.name());
		m.put("themes", seed.themes.stream().filter(t -> p.themes.contains(t.id())).collect(Collectors.toList()));
		m.put("pictures", p.images.stream().map(i -> BackendServer.map("P8X5", s.url(i), "original", s.url(i))).collect(Collectors.toList()));
		m.put("share_data", BackendServer.map("id", p.id, "name", p.name, "desc", p.content, "thumb", s.url(p.images.get(0)),
				"app_link", "nortarex://dms_play_detail?id=" + p.id));
		return m;
	}

	/** 评论，新的在前 */
	private Object comments(BackendServer.Req r) {
		Play p = needPlay(r.get("play_id"));
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = seed.comments.size() - 1; i >= 0; i--) {
			Comment c = seed.comments.get(i);
			if (c.play_id.equals(p.id))
				list.add(BackendServer.map("login_name", s.store.users.get(c.user_id).nickname, "avatar_url", s.url("/img/avatar_" + c.user_id + "_96x96.png"),
						"comment", c.comment, "create_time", c.create_time));
		}
		return BackendServer.page(r, list);
	}

	/** 含敏感词时答 content-has-sensitive-words，data.sensitive_words 为逗号分隔的词 */
	private void checkWords(String... texts) {
		String found = seed.sensitive_words.stream().filter(w -> Arrays.stream(texts).anyMatch(t -> t.contains(w))).collect(Collectors.joining(","));
		if (!found.isEmpty()) {
			BackendServer.Fail f = new BackendServer.Fail("content-has-sensitive-words", "内容含有敏感词");
			f.data.put("sensitive_words", found);
			throw f;
		}
	}

	private Object createComment(BackendServer.Req r) {
		Store.User u = r.needUser();
		Play p = needPlay(r.get("play_id"));
		if (r.get("comment").isEmpty())
			throw new BackendServer.Fail("invalid-comment", "请输入评论内容");
		checkWords(r.get("comment"));
		Comment c = new Comment();
		c.play_id = p.id;
		c.user_id = u.entity_id;
		c.comment = r.get("comment");
		c.create_time = LocalDateTime.now().format(TIME);
		seed.comments.add(c);
		notifyOwner(p, u, "play_comment", c.comment);
		return BackendServer.map("play_id", p.id);
	}

	/** 给玩法的主人发一条站内信（自己评论自己的不发） */
	private void notifyOwner(Play p, Store.User from, String kind, String msg) {
		Store.User owner = s.store.users.get(p.user_id);
		if (owner == null || owner == from)
			return;
		owner.inbox.add(BackendServer.map("kind", kind, "id", kind + "_" + p.id + "_" + owner.inbox.size(), "read", false, "is_read", 0,
				"comment_user", from.nickname, "comment_user_avatar", s.url("/img/avatar_" + from.entity_id + "_96x96.png"),
				"create_time", LocalDateTime.now().format(TIME), "msg", msg, "play_name", p.name,
				"push_action", "nortarex://dms_play_detail?id=" + p.id));
	}

	/** 主题与附近的地点（按与经纬度的距离，近的在前） */
	private Object createInit(BackendServer.Req r) {
		return BackendServer.map("themes", seed.themes, "near_points", points(r, ""));
	}

	private Object searchPoi(BackendServer.Req r) {
		return points(r, r.get("keywords"));
	}

	private Map<String, Object> points(BackendServer.Req r, String word) {
		double lat = parse(r.get("latitude")), lng = parse(r.get("longitude"));
		List<Poi> list = seed.pois.stream().filter(x -> word.isEmpty() || x.name().contains(word) || x.address().contains(word))
				.sorted(Comparator.comparingDouble(x -> Math.pow(x.lat() - lat, 2) + Math.pow(x.lng() - lng, 2))).collect(Collectors.toList());
		return BackendServer.map("total", list.size(), "list", list);
	}

	private static double parse(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 发布：名称、内容、至少一个主题和一张图片（common_img[i]）；地点为 ttd_ids 或自填的 address */
	private Object create(BackendServer.Req r) {
		Store.User u = r.needUser();
		if (r.get("name").isEmpty() || r.get("content").isEmpty())
			throw new BackendServer.Fail("invalid-content", "请输入玩法名称和内容");
		List<String> themes = Arrays.stream(r.get("theme").split(",")).filter(t -> seed.themes.stream().anyMatch(x -> x.id().equals(t))).collect(Collectors.toList());
		if (themes.isEmpty())
			throw new BackendServer.Fail("invalid-theme", "请选择主题");
		if (!r.get("ttd_ids").isEmpty() && poi(r.get("ttd_ids")) == null)
			throw new BackendServer.Fail("invalid-ttd_ids", "地点不存在");
		Map<String, byte[]> files = new TreeMap<>(r.files);
		files.keySet().removeIf(k -> !k.startsWith("common_img"));
		if (files.isEmpty())
			throw new BackendServer.Fail("invalid-common_img", "请至少上传一张图片");
		checkWords(r.get("name"), r.get("content"));
		Play p = new Play();
		p.id = String.valueOf(nextId++);
		p.user_id = u.entity_id;
		p.name = r.get("name");
		p.content = r.get("content");
		p.ttd_id = r.get("ttd_ids");
		p.address = r.get("address");
		p.themes = themes;
		p.create_time = LocalDateTime.now().format(TIME);
		for (byte[] img : files.values()) {
			String path = "/img/upload_" + p.id + "_" + p.images.size() + ".png";
			s.putImage(path, img);
			p.images.add(path);
		}
		seed.plays.add(p);
		return BackendServer.map("play_id", p.id);
	}

	/** 删除自己的玩法：play_ids 逗号分隔，不是自己的不删 */
	private Object delete(BackendServer.Req r) {
		Store.User u = r.needUser();
		List<String> ids = Arrays.asList(r.get("play_ids").split(","));
		boolean removed = seed.plays.removeIf(p -> ids.contains(p.id) && p.user_id.equals(u.entity_id));
		if (!removed)
			throw new BackendServer.Fail("invalid-play_ids", "没有可删除的玩法");
		return BackendServer.map("is_del", "1");
	}
}
