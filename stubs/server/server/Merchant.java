// Stand-in for the app's backend (stubs/server): the methods of one part of the app.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** 商家端：团队工单、收款退款、采购、团详情。团与工单来自 seed-merchant.json，收退款记录存在内存里 */
final class Merchant {
	static final String[] STATUS = { "待服务", "服务中", "服务结束", "服务取消" };

	static final class Group {
		String group_id, group_sn, product_id, trip_start, trip_end, tour_driver_name, driver_telephone, tour_guide_name, guide_telephone;
		List<Map<String, String>> travellers = new ArrayList<>(), purchases = new ArrayList<>();
	}

	/** 一张工单：mobile 为服务人员；type "0" 司机，其余导游；status 0 待服务 1 服务中 2 结束 3 取消 */
	static final class Work {
		String work_id, work_sn, mobile, group_id, type, status, start_time, end_time, borrow_money, serve_money, content;
		String serve_start = "", serve_end = "";
	}

	/** 一笔收款（type "0"）或退款（type "1"） */
	record Record(String id, String group_id, String type, String traveller_ids, String traveller_name, String money, String remark) {}

	static final class Seed {
		List<Group> groups = new ArrayList<>();
		List<Work> works = new ArrayList<>();
	}

	private final BackendServer s;
	private final Seed seed = Store.json("stubs/server/seed-merchant.json", Seed.class);
	private final List<Record> records = new ArrayList<>();
	private int nextRecord = 1;

	Merchant(BackendServer s) {
		this.s = s;
		s.methods.put("ranger.tourGroup.index", this::works);
		s.methods.put("ranger.tourGroup.changeSeverStatus", this::changeStatus);
		s.methods.put("ranger.tourGroup.view", this::view);
		s.methods.put("ranger.tourGroup.getGroupPurChase", r -> BackendServer.page(r, group(r, r.get("group_id")).purchases));
		s.methods.put("ranger.tourGroup.getTraveller", this::travellers);
		s.methods.put("ranger.collectionRefund.index", this::records);
		s.methods.put("ranger.collectionRefund.view", r -> recordJson(record(r)));
		s.methods.put("ranger.collectionRefund.create", this::create);
		s.methods.put("ranger.collectionRefund.delete", this::delete);
	}

	/** 登录用户的工单，没有工单的用户不是服务人员 */
	private List<Work> myWorks(BackendServer.Req r) {
		String mobile = r.needUser().username;
		return seed.works.stream().filter(w -> w.mobile.equals(mobile)).collect(Collectors.toList());
	}

	private Work work(BackendServer.Req r, String workId) {
		return myWorks(r).stream().filter(w -> w.work_id.equals(workId)).findFirst()
				.orElseThrow(() -> new BackendServer.Fail("invalid-work_id", "工单不存在"));
	}

	/** 只能看自己有工单的团 */
	private Group group(BackendServer.Req r, String groupId) {
		if (myWorks(r).stream().noneMatch(w -> w.group_id.equals(groupId)))
			throw new BackendServer.Fail("invalid-group_id", "团不存在");
		return groupOf(groupId);
	}

	private Group groupOf(String groupId) {
		return seed.groups.stream().filter(g -> g.group_id.equals(groupId)).findFirst().get();
	}

	/** 团的工单（每团一张） */
	private Work workOf(String groupId) {
		return seed.works.stream().filter(w -> w.group_id.equals(groupId)).findFirst().get();
	}

	/** 服务结束(2)或取消(3)的工单不能再改收退款 */
	private static boolean closed(Work w) {
		return w.status.equals("2") || w.status.equals("3");
	}

	private Map<String, Object> workJson(Work w) {
		Group g = groupOf(w.group_id);
		Store.Product p = s.store.product(g.product_id);
		return BackendServer.map("work_id", w.work_id, "work_sn", w.work_sn, "work_status", w.status, "status", w.status, "type", w.type,
				"group_id", g.group_id, "group_name", g.group_sn, "product_id", g.product_id, "product_name", p == null ? "" : p.name(),
				"start_time", w.start_time, "end_time", w.end_time, "serve_start", w.serve_start, "serve_end", w.serve_end,
				"entry_num", String.valueOf(g.travellers.size()), "content", w.content, "status_name", STATUS[Integer.parseInt(w.status)]);
	}

	private Object works(BackendServer.Req r) {
		return BackendServer.page(r, myWorks(r).stream().map(this::workJson).collect(Collectors.toList()));
	}

	/** 待服务 -> 服务中 -> 服务结束，只能按这个顺序走一步；时间记在 serve_start / serve_end */
	private Object changeStatus(BackendServer.Req r) {
		Work w = work(r, r.get("work_id"));
		String to = r.get("status");
		boolean ok = w.status.equals("0") && to.equals("1") || w.status.equals("1") && to.equals("2");
		if (ok) {
			String now = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
			if (to.equals("1"))
				w.serve_start = now;
			else
				w.serve_end = now;
			w.status = to;
		}
		return BackendServer.map("status", ok ? "1" : "0", "work_status", w.status);
	}

	/** 按 work_id（概要、财务）或 group_id（团详情）：工单、团、旅客和财务汇总（收退款笔数） */
	private Object view(BackendServer.Req r) {
		Work w = r.get("work_id").isEmpty()
				? myWorks(r).stream().filter(x -> x.group_id.equals(r.get("group_id"))).findFirst()
						.orElseThrow(() -> new BackendServer.Fail("invalid-group_id", "团不存在"))
				: work(r, r.get("work_id"));
		Group g = group(r, w.group_id);
		return BackendServer.map("work", workJson(w),
				"trouGroup", BackendServer.map("group_sn", g.group_sn, "trip_start", g.trip_start, "trip_end", g.trip_end,
						"tour_driver_name", g.tour_driver_name, "driver_telephone", g.driver_telephone,
						"tour_guide_name", g.tour_guide_name, "guide_telephone", g.guide_telephone),
				"traveller", g.travellers,
				"finance", BackendServer.map("borrow_money", w.borrow_money, "serve_money", w.serve_money,
						"collection", String.valueOf(count(g.group_id, "0")), "refund", String.valueOf(count(g.group_id, "1"))));
	}

	private long count(String groupId, String type) {
		return records.stream().filter(x -> x.group_id().equals(groupId) && x.type().equals(type)).count();
	}

	private Object travellers(BackendServer.Req r) {
		return BackendServer.map("list", group(r, r.get("group_id")).travellers.stream()
				.map(t -> BackendServer.map("id", t.get("id"), "name", t.get("name"), "gender_name", "1".equals(t.get("gender")) ? "男" : "女"))
				.collect(Collectors.toList()));
	}

	/** 没有记录时不带 list：收退款列表页据此转到新增页或提示无记录 */
	private Object records(BackendServer.Req r) {
		Group g = group(r, r.get("group_id"));
		Map<String, Object> page = BackendServer.page(r, records.stream().filter(x -> x.group_id().equals(g.group_id) && x.type().equals(r.get("type")))
				.map(this::recordJson).collect(Collectors.toList()));
		if (((List<?>) page.get("list")).isEmpty())
			page.remove("list");
		return page;
	}

	/** 项目：有备注时为“其他”（界面显示备注），否则按类型 */
	private Map<String, Object> recordJson(Record x) {
		Group g = groupOf(x.group_id());
		Store.Product p = s.store.product(g.product_id);
		return BackendServer.map("id", x.id(), "product_id", g.product_id, "product_name", p == null ? "" : p.name(),
				"card_type_name", x.remark().isEmpty() ? (x.type().equals("0") ? "团费" : "退团费") : "其他", "remark", x.remark(),
				"traveller_name", x.traveller_name(), "money", x.money(), "lock_status", closed(workOf(x.group_id())) ? "1" : "0");
	}

	private Record record(BackendServer.Req r) {
		Record x = records.stream().filter(y -> y.id().equals(r.get("id"))).findFirst()
				.orElseThrow(() -> new BackendServer.Fail("invalid-id", "记录不存在"));
		group(r, x.group_id());
		return x;
	}

	/** 工单结束或取消后不能再记；金额须为正数，旅客须是本团的 */
	private Object create(BackendServer.Req r) {
		Group g = group(r, r.get("group_id"));
		if (closed(workOf(g.group_id)))
			throw new BackendServer.Fail("work-closed", "工单已结束，不能再添加收退款");
		double money;
		try {
			money = Double.parseDouble(r.get("money"));
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (money <= 0)
			throw new BackendServer.Fail("invalid-money", "请输入正确的金额");
		List<String> names = new ArrayList<>();
		for (String id : r.get("traveller_ids").split(","))
			g.travellers.stream().filter(t -> t.get("id").equals(id)).findFirst().ifPresent(t -> names.add(t.get("name")));
		if (names.isEmpty())
			throw new BackendServer.Fail("invalid-traveller", "请选择旅客");
		String type = r.get("type").equals("1") ? "1" : "0";
		Record x = new Record(String.valueOf(nextRecord++), g.group_id, type, r.get("traveller_ids"), String.join("、", names),
				r.get("money"), r.get("remark"));
		records.add(x);
		return recordJson(x);
	}

	/** 锁定的记录（工单已结束）不能删 */
	private Object delete(BackendServer.Req r) {
		Record x = record(r);
		if (closed(workOf(x.group_id())))
			throw new BackendServer.Fail("record-locked", "工单已结束，记录不能删除");
		records.remove(x);
		return BackendServer.map("id", x.id());
	}
}
