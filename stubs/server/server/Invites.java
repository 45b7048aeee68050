// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * 邀请好友与收入：谁邀请了谁、商品返佣比例来自 seed-invites.json；
 * 佣金由被邀请用户的订单算出：每邀请一人得注册佣金，被邀请人买了有返佣比例的商品得订单佣金（金额 × 比例），出行结束后结算。
 */
final class Invites {
	/** 邀请活动 */
	static final class Event {
		String id, tag, name, desc, background, thumb, status, start_time, end_time, create_time, events_rule, share_desc;
	}

	record Invite(String inviter, String invitee, String time) {}

	/** 被邀请人的一个有返佣的订单 */
	record Commission(Store.Order order, Store.User buyer, Store.Product product, BigDecimal money, boolean settled) {}

	static final class Seed {
		Event event;
		String register_commission;
		Map<String, String> commissions = new HashMap<>();
		List<Store.SeedUser> users = new ArrayList<>();
		List<Invite> invites = new ArrayList<>();
		List<Store.Order> orders = new ArrayList<>();
	}

	private final BackendServer s;
	private final Seed seed = Store.json("stubs/server/seed-invites.json", Seed.class);

	Invites(BackendServer s) {
		this.s = s;
		for (Store.SeedUser su : seed.users)
			if (s.store.byMobile(su.mobile()) == null)
				s.store.createUser(su.mobile(), su.password()).nickname = su.nickname();
		for (Store.Order o : seed.orders) {
			o.user_id = s.store.byMobile(o.mobile).entity_id;
			s.store.orders.add(o);
		}
		s.methods.put("ranger.activityEvent.view", this::event);
		s.methods.put("ranger.activityEventAwardLog.index", r -> BackendServer.page(r, awardLog(r.needUser())));
		s.methods.put("ranger.activityEventAwardLog.total", this::awardTotal);
		s.methods.put("Ranger.User.index", this::income);
		s.methods.put("ranger.user.incomeOrder", this::incomeOrder);
		s.methods.put("ranger.user.incomeRelation", this::incomeRelation);
		s.methods.put("ranger.user.myProduct", this::myProducts);
		s.methods.put("ranger.user.myProductQr", this::productQr);
	}

	private List<Invite> invitesOf(Store.User u) {
		return seed.invites.stream().filter(i -> i.inviter().equals(u.username) && s.store.byMobile(i.invitee()) != null).collect(Collectors.toList());
	}

	private BigDecimal registerCommission() {
		return new BigDecimal(seed.register_commission);
	}

	/** 被邀请人 buyer 的有返佣比例、没有取消的订单，佣金按订单金额算 */
	private List<Commission> commissions(Store.User buyer) {
		String today = LocalDate.now().toString();
		List<Commission> list = new ArrayList<>();
		for (Store.Order o : s.store.orders) {
			Store.Product p = s.store.product(o.product_id);
			String rate = seed.commissions.get(o.product_id);
			if (o.user_id.equals(buyer.entity_id) && p != null && rate != null && !"cancel".equals(o.status))
				list.add(new Commission(o, buyer, p, new BigDecimal(o.grand_total).multiply(new BigDecimal(rate)).movePointLeft(2),
						o.trip_end.compareTo(today) < 0));
		}
		return list;
	}

	private List<Commission> commissionsOf(Store.User u) {
		return invitesOf(u).stream().flatMap(i -> commissions(s.store.byMobile(i.invitee())).stream()).collect(Collectors.toList());
	}

	private static BigDecimal sum(List<Commission> list, boolean settled) {
		return list.stream().filter(c -> c.settled() == settled).map(Commission::money).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	static String money(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String hideMobile(String m) {
		return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m;
	}

	/** 邀请链接：下载应用，带上邀请人 */
	private String inviteLink(Store.User u) {
		return s.url(s.store.seed.app_version.update_uri()) + "?inviter=" + u.entity_id;
	}

	/** 邀请活动（按 tag），二维码为邀请链接，由本服务器的 /img/ 给出 */
	private Object event(BackendServer.Req r) {
		Store.User u = r.needUser();
		Event e = seed.event;
		if (!e.tag.equals(r.get("tag")))
			throw new BackendServer.Fail("invalid-tag", "活动不存在");
		String qr = "/img/qr_invite_" + u.entity_id + ".png";
		synchronized (s.images) {
			s.images.computeIfAbsent(qr, k -> qrPng(inviteLink(u)));
		}
		return BackendServer.map("id", e.id, "tag", e.tag, "name", e.name, "desc", e.desc, "background", s.url(e.background), "status", e.status,
				"start_time", e.start_time, "end_time", e.end_time, "create_time", e.create_time, "events_rule", e.events_rule,
				"avator", u.avatar_url, "qr_code_img", s.url(qr),
				"sns_share", BackendServer.map("thumb", s.url(e.thumb), "name", e.name, "desc", e.share_desc, "app_link", inviteLink(u)));
	}

	/** 邀请记录：每个被邀请人一行，已赚为注册佣金与已结算的订单佣金，待定为未结算的 */
	private List<Map<String, Object>> awardLog(Store.User u) {
		return invitesOf(u).stream().map(i -> {
			List<Commission> cs = commissions(s.store.byMobile(i.invitee()));
			return BackendServer.map("mobile", hideMobile(i.invitee()), "type", cs.isEmpty() ? "已注册" : "已下单",
					"donation_amount_earn", money(registerCommission().add(sum(cs, true))), "donation_amount_earn_wait", money(sum(cs, false)));
		}).collect(Collectors.toList());
	}

	private Object awardTotal(BackendServer.Req r) {
		Store.User u = r.needUser();
		List<Commission> cs = commissionsOf(u);
		BigDecimal register = registerCommission().multiply(BigDecimal.valueOf(invitesOf(u).size()));
		return BackendServer.map("earn_total", money(register.add(sum(cs, true))), "earn_pending", money(sum(cs, false)));
	}

	/** 我的收入：总佣金 = 已结算（注册佣金 + 结算的订单佣金）+ 未结算 */
	private Object income(BackendServer.Req r) {
		Store.User u = r.needUser();
		List<Commission> cs = commissionsOf(u);
		BigDecimal settled = registerCommission().multiply(BigDecimal.valueOf(invitesOf(u).size())).add(sum(cs, true));
		return BackendServer.map("total_commission", money(settled.add(sum(cs, false))), "balance_commission", money(settled),
				"wait_balance_commission", money(sum(cs, false)));
	}

	/** 订单佣金：award_status 1 已结算（已赚），0 未结算（待定） */
	private Object incomeOrder(BackendServer.Req r) {
		List<Commission> cs = commissionsOf(r.needUser());
		boolean settled = r.get("award_status").equals("1");
		List<Map<String, Object>> rows = cs.stream().filter(c -> c.settled() == settled)
				.map(c -> BackendServer.map("product_name", c.product().name(), "create_time", c.order().trip_start,
						"grand_total", c.order().grand_total, "commission", money(c.money()), "mobile_number", hideMobile(c.buyer().username),
						"order_status", settled ? "complete" : "booked"))
				.collect(Collectors.toList());
		return BackendServer.map("order_earn_commission", money(sum(cs, true)), "order_wait_earn_commission", money(sum(cs, false)),
				"items", BackendServer.page(r, rows).get("list"));
	}

	/** 邀请注册佣金：每个被邀请人一行 */
	private Object incomeRelation(BackendServer.Req r) {
		List<Invite> list = invitesOf(r.needUser());
		return BackendServer.map("register_commission_total", money(registerCommission().multiply(BigDecimal.valueOf(list.size()))),
				"items", list.stream().map(i -> BackendServer.map("mobile_number", hideMobile(i.invitee()), "commission", money(registerCommission()),
						"create_time", i.time().substring(0, 10))).collect(Collectors.toList()));
	}

	/** 可分销的商品：有返佣比例的 */
	private Object myProducts(BackendServer.Req r) {
		r.needUser();
		List<Map<String, Object>> rows = s.store.seed.products.stream().filter(p -> seed.commissions.containsKey(p.id()))
				.map(p -> BackendServer.map("id", p.id(), "name", p.name(), "pic_url", s.url(p.image()), "commission", seed.commissions.get(p.id())))
				.collect(Collectors.toList());
		return BackendServer.map("items", BackendServer.page(r, rows).get("list"));
	}

	/** 分销商品的二维码：商品链接带上分销用户，base64 的 PNG */
	private Object productQr(BackendServer.Req r) {
		Store.User u = r.needUser();
		if (!u.entity_id.equals(r.get("user_id")))
			throw new BackendServer.Fail("invalid-user_id", "用户不符");
		Store.Product p = s.store.product(r.get("product_id"));
		if (p == null || !seed.commissions.containsKey(p.id()))
			throw new BackendServer.Fail("invalid-product_id", "该商品不能分销");
		String link = s.productLink(p).get("schema_action") + "&share_user=" + u.entity_id;
		return BackendServer.map("name", p.name(), "inner_user_product_qr_code", "data:image/png;base64," + Base64.getEncoder().encodeToString(qrPng(link)));
	}

	/** 用 zxing 编出二维码，写成黑白 PNG */
	static byte[] qrPng(String text) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, Map.of(EncodeHintType.MARGIN, 2));
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
			for (int y = 0; y < m.getHeight(); y++)
				for (int x = 0; x < m.getWidth(); x++)
					img.setRGB(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (WriterException e) {
			throw new IllegalArgumentException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
