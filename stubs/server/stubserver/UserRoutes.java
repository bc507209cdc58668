package stubserver;

import com.mivolio.www.android.phone.utils.DateTimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Routes of the backend stand-in for the user centre, settings, wallet, points, levels, other users,
 * messages. StubBackend registers them. Per-user seed rows (recharges, costs, integrals, messages) carry
 * the user's uid; their times are offsets from the server's start.
 */
class UserRoutes {
	private final StubBackend backend;

	UserRoutes(StubBackend backend) {
		this.backend = backend;
		backend.route("/api/chuserinfo", this::changeUserInfo);
		backend.route("/api/suggest", this::suggest);
		backend.route("/api/wallet", request -> new JSONObject().put("wallet", backend.me(request).getString("wallet")));
		backend.route("/api/wallet/recharge", this::recharges);
		backend.route("/api/wallet/cost", this::costs);
		backend.route("/api/wallet/addRecharge", this::addRecharge);
		backend.route("/api/wallet/extract", this::extracts);
		backend.route("/api/wallet/addExtract", this::addExtract);
		backend.route("/api/integrallist", this::integralList);
		backend.route("/api/integralexchange", this::exchangeList);
		backend.route("/api/exchange", this::exchange);
		backend.route("/api/level", this::level);
		backend.route("/api/privilegeinfo", this::privilegeInfo);
		backend.route("/api/otheruser", this::otherUser);
		backend.route("/api/messagelist", this::messageList);
		backend.route("/api/messageread", this::messageRead);
		backend.route("/wap/message", this::messagePage);
	}

	// ---- settings ----

	private JSONObject changeUserInfo(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		String name = request.getString("username").trim();
		String birth = request.getString("birth");
		String sex = request.getString("sex");
		String avatar = request.getString("avatar");
		if (request.getInt("userId") != user.getInt("uid")) {
			throw new StubBackend.Refused(1004, "用户不存在");
		}
		if (name.length() < 4 || name.length() > 20) {
			throw new StubBackend.Refused(1010, "用户名长度应为4到20位");
		}
		if (!birth.matches("\\d{4}-\\d{2}-\\d{2}") || !sex.matches("男|女|")) {// a new user has not chosen a sex yet
			throw new StubBackend.Refused(1011, "出生日期或性别不正确");
		}
		String picture = avatar.substring(avatar.indexOf(',') + 1);
		if (!picture.isEmpty()) {// an empty picture keeps the avatar
			try {
				Base64.getDecoder().decode(picture);
			} catch (IllegalArgumentException e) {
				throw new StubBackend.Refused(1012, "头像图片无效");
			}
			user.put("avatar", "/uploads/avatar/" + backend.serial(user.getString("userCode") + "_") + ".jpg");
		}
		user.put("userName", name).put("birth", birth).put("sex", sex);
		return new JSONObject();
	}

	private JSONObject suggest(JSONObject request) throws JSONException {
		for (String key : new String[] {"title", "content", "username", "contact", "email"}) {
			if (request.getString(key).trim().isEmpty()) {
				throw new StubBackend.Refused(1013, "请填写完整的意见信息");
			}
		}
		if (!request.getString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new StubBackend.Refused(1014, "邮箱格式不正确");
		}
		return new JSONObject();
	}

	// ---- wallet: recharges (paid ones listed), costs (seeded and user.costs from wallet/pay), withdrawals ----

	private JSONObject recharges(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : mine(user, "recharges")) {
			if (r.getInt("pay_status") == 1) {
				rows.add(record(user, r, r.getString("code"), rows.size() + 1).put("amount", r.getString("amount"))
						.put("pay_type", r.getInt("pay_type")).put("pay_sn", r.getString("pay_sn"))
						.put("pay_status", 1).put("is_refund", 0));
			}
		}
		return paged(request, 10, "rows", rows);
	}

	private JSONObject costs(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		List<JSONObject> costs = mine(user, "costs");
		JSONArray paid = backend.list(user, "costs");// created: seconds, as wallet/pay keeps them
		for (int i = 0; i < paid.length(); i++) {
			JSONObject c = paid.getJSONObject(i);
			costs.add(new JSONObject(c.toString()).put("created", c.getLong("created") - backend.startTime));
		}
		costs.sort((a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : costs) {
			int type = c.getInt("cost_type");
			rows.add(record(user, c, c.getString("trade_no"), rows.size() + 1).put("amount", money(c.getString("amount")))
					.put("cost_type", type).put("cost_desc", type == 1 ? "保证金" : type == 4 ? "钻石会员" : "订单支付"));
		}
		return paged(request, 10, "rows", rows);
	}

	/** A recharge paid online: it stays unpaid here, as every online channel's stand-in answers not paid. */
	private JSONObject addRecharge(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		double amount = amount(request.getString("amount"));
		String code = backend.serial("R");
		backend.list(backend.seed, "recharges").put(new JSONObject().put("uid", user.getInt("uid")).put("code", code)
				.put("amount", String.format("%.2f", amount)).put("pay_type", request.getInt("pay_type"))
				.put("pay_sn", "").put("pay_status", 0).put("created", backend.now() - backend.startTime));
		return new JSONObject().put("code", code);
	}

	private JSONObject extracts(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject e : mine(user, "extracts")) {
			rows.add(record(user, e, e.getString("code"), rows.size() + 1).put("name", e.getString("name")).put("amount", e.getString("amount"))
					.put("extract_type", e.getInt("extract_type")).put("status", e.getString("status"))
					.put("bank_number", e.getString("bank_number")).put("bank_name", e.getString("bank_name"))
					.put("alipay_number", e.getString("alipay_number"))
					.put("time", DateTimeUtils.getStrTime(backend.startTime + e.getLong("created"))));
		}
		return paged(request, 10, "rows", rows);
	}

	/** A withdrawal request: the amount leaves the wallet at once and waits for review. */
	private JSONObject addExtract(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		int type = request.getInt("extract_type");
		if (type != 1 && type != 2) {
			throw new StubBackend.Refused(1017, "提现方式不正确");
		}
		double amount = amount(request.getString("amount"));
		double balance = Double.parseDouble(user.getString("wallet"));
		if (!request.getString("phone").matches("1[3-9]\\d{9}")) {
			throw new StubBackend.Refused(1008, "手机号码格式不正确");
		}
		String[] needed = type == 1 ? new String[] {"bank_number", "bank_name", "name", "idcard"} : new String[] {"alipay_number"};
		for (String key : needed) {
			if (request.optString(key).trim().isEmpty()) {
				throw new StubBackend.Refused(1017, "请填写完整的提现信息");
			}
		}
		if (amount > balance) {
			throw new StubBackend.Refused(1007, "钱包余额不足");
		}
		user.put("wallet", String.format("%.2f", balance - amount));
		backend.list(backend.seed, "extracts").put(new JSONObject().put("uid", user.getInt("uid"))
				.put("code", backend.serial("T")).put("extract_type", type).put("amount", String.format("%.2f", amount))
				.put("name", request.optString("name")).put("bank_number", request.optString("bank_number"))
				.put("bank_name", request.optString("bank_name")).put("alipay_number", request.optString("alipay_number"))
				.put("status", "审核中").put("created", backend.now() - backend.startTime));
		return new JSONObject();
	}

	// ---- points: the balance is the sum of the user's integral rows ----

	private JSONObject integralList(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		int direction = request.getInt("direction");
		int integral = 0, income = 0, spent = 0;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject i : mine(user, "integrals")) {
			int num = i.getInt("num");
			integral += num;
			income += num > 0 ? num : 0;
			spent += num < 0 ? -num : 0;
			if (i.getInt("direction") == direction) {
				rows.add(new JSONObject().put("code", i.getString("code")).put("thumb", "").put("title", i.getString("title"))
						.put("num", num).put("direction", direction)
						.put("times", DateTimeUtils.getStrTime(backend.startTime + i.getLong("created"))));
			}
		}
		return paged(request, 5, "data", rows).put("integral", integral).put("incomeNums", income).put("payNums", spent);
	}

	private JSONObject exchangeList(JSONObject request) throws JSONException {
		backend.me(request);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray exchanges = backend.seed.getJSONArray("exchanges");
		for (int i = 0; i < exchanges.length(); i++) {
			rows.add(new JSONObject(exchanges.getJSONObject(i).toString()).put("id", i + 1).put("is_delete", 0)
					.put("created_at", backend.startTime).put("updated_at", backend.startTime));
		}
		return paged(request, 10, "rows", rows);
	}

	/** Exchanges points for a coupon: a spent row lowers the points, and the coupon goes to user.coupons. */
	private JSONObject exchange(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		JSONObject item = backend.find("exchanges", request.getString("code"));
		if (item == null || item.getInt("type") != request.getInt("type")) {
			throw new StubBackend.Refused(1004, "兑换项不存在");
		}
		int cost = (int) Double.parseDouble(item.getString("amount"));
		int integral = 0;
		for (JSONObject i : mine(user, "integrals")) {
			integral += i.getInt("num");
		}
		if (integral < cost) {
			throw new StubBackend.Refused(1009, "积分不足");
		}
		long created = backend.now() - backend.startTime;
		backend.seed.getJSONArray("integrals").put(new JSONObject().put("uid", user.getInt("uid")).put("code", backend.serial("I"))
				.put("title", "兑换" + item.getString("coupon_title")).put("num", -cost).put("direction", 1).put("created", created));
		backend.list(user, "coupons").put(new JSONObject().put("code", item.getString("coupon_code"))
				.put("title", item.getString("coupon_title")).put("amount", String.valueOf(item.getInt("coupon_amount")))
				.put("type", item.getInt("type")).put("status", 0)
				.put("endTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date((backend.now() + 365 * 86400L) * 1000))));
		return new JSONObject();
	}

	// ---- levels and privileges ----

	private JSONObject level(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		int level = user.getInt("level");
		JSONArray levels = backend.seed.getJSONArray("levels");
		JSONArray privileges = backend.seed.getJSONArray("privileges");
		JSONArray levelRows = new JSONArray();
		JSONArray all = new JSONArray();
		JSONObject groups = new JSONObject();
		for (int i = 0; i < levels.length(); i++) {
			JSONObject l = levels.getJSONObject(i);
			levelRows.put(new JSONObject().put("name", l.getString("name")).put("max", l.getInt("max"))
					.put("min", l.getInt("min")).put("nickname", i + 1).put("type", i + 1));
			JSONArray data = new JSONArray();// a level has its own privileges and those of the levels below
			for (int j = 0; j < privileges.length(); j++) {
				JSONObject p = privileges.getJSONObject(j);
				if (p.getInt("level") <= i + 1) {
					data.put(new JSONObject().put("code", p.getString("code")).put("title", p.getString("title"))
							.put("thumb", p.getString("thumb")));
				}
			}
			groups.put(String.valueOf(i + 1), new JSONObject().put("level", i + 1).put("level_name", l.getString("name")).put("data", data));
		}
		for (int j = 0; j < privileges.length(); j++) {
			JSONObject p = privileges.getJSONObject(j);
			all.put(new JSONObject().put("code", p.getString("code")).put("title", p.getString("title"))
					.put("thumb", p.getString("thumb")).put("level", p.getInt("level")).put("level_name", levelName(p.getInt("level"))));
		}
		JSONObject current = levels.getJSONObject(level - 1);
		int diamond = user.getInt("isDiamond");
		return new JSONObject().put("avatar", user.getString("avatar")).put("user_level", level)
				.put("integralNum", user.getInt("levelNum")).put("level_name", current.getString("name"))
				.put("current_level_max", current.getInt("max")).put("current_level_min", current.getInt("min"))
				.put("super_vip", diamond == 2 ? 1 : 0).put("isDiamond", diamond)
				.put("levels", new JSONObject().put("rows", levelRows)).put("all_privileges", new JSONObject().put("rows", all))
				.put("privileges", groups);
	}

	private JSONObject privilegeInfo(JSONObject request) throws JSONException {
		JSONObject p = backend.find("privileges", request.getString("code"));
		if (p == null) {
			throw new StubBackend.Refused(1004, "特权不存在");
		}
		JSONArray privileges = backend.seed.getJSONArray("privileges");
		int id = 1;
		while (privileges.getJSONObject(id - 1) != p) {
			id++;
		}
		return new JSONObject().put("data", new JSONObject(p.toString()).put("id", id).put("level_name", levelName(p.getInt("level")))
				.put("parent_code", "").put("is_delete", 0).put("created_at", backend.startTime).put("updated_at", backend.startTime));
	}

	private String levelName(int level) throws JSONException {
		return backend.seed.getJSONArray("levels").getJSONObject(level - 1).getString("name");
	}

	// ---- another user's page: header and the loot records (LootRoutes') ----

	private JSONObject otherUser(JSONObject request) throws JSONException {
		JSONObject user = backend.userByCode(request.getString("code"));
		JSONArray records = backend.loot.records(user, 1);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < records.length(); i++) {
			rows.add(records.getJSONObject(i));
		}
		JSONArray deposits = user.optJSONArray("deposits");
		return paged(request, 4, "data", rows).put("id", user.getInt("uid")).put("code", user.getString("userCode"))
				.put("userName", user.getString("userName")).put("avatar", user.getString("avatar"))
				.put("level", levelName(user.getInt("level"))).put("sex", user.getString("sex")).put("winCount", backend.loot.records(user, 3).length())
				.put("bidCount", deposits == null ? 0 : deposits.length());
	}

	// ---- messages: order and station ("custom") messages per user; reading one sets its status to 1 ----

	private JSONObject messageList(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		String type = request.getString("messageType");
		if (!type.matches("order|custom")) {
			throw new StubBackend.Refused(1015, "消息类型不正确");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : mine(user, "messages")) {
			if (type.equals(m.getString("messageType"))) {
				JSONObject content = new JSONObject(m.getJSONObject("content").toString());
				String created = DateTimeUtils.getStrTime(backend.startTime + m.getLong("created"));
				if (content.has("href")) {
					content.put("href", backend.httpUrl() + content.getString("href")).put("time", created);
				}
				rows.add(new JSONObject().put("id", m.getInt("id")).put("user_id", user.getInt("uid")).put("sms_id", m.getInt("id"))
						.put("messageType", type).put("status", m.getInt("status")).put("is_delete", 0)
						.put("created_at", created).put("updated_at", created).put("content", content));
			}
		}
		JSONObject page = paged(request, request.optInt("rows", 5), "rows", rows);
		return page.put("totalPage", page.getInt("totalPages")).put("currentPage", page.getInt("page"));
	}

	private JSONObject messageRead(JSONObject request) throws JSONException {
		JSONObject m = message(request.getInt("id"));
		if (m == null || m.getInt("uid") != request.getInt("user_id")) {
			throw new StubBackend.Refused(1004, "消息不存在");
		}
		m.put("status", 1);
		return new JSONObject();
	}

	private JSONObject message(int id) throws JSONException {
		JSONArray messages = backend.seed.getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			if (messages.getJSONObject(i).getInt("id") == id) {
				return messages.getJSONObject(i);
			}
		}
		return null;
	}

	/** The page a station message links to (GET /wap/message?id=). */
	private String messagePage(JSONObject request) throws JSONException {
		JSONObject m = message(request.optInt("id"));
		if (m == null || !m.getJSONObject("content").has("href")) {
			return "<html><body><p>消息不存在</p></body></html>";
		}
		JSONObject c = m.getJSONObject("content");
		return "<html><head><meta charset=\"utf-8\"><title>" + c.getString("title") + "</title></head><body><h3>"
				+ c.getString("title") + "</h3><p>" + c.getString("content") + "</p></body></html>";
	}

	// ---- shared ----

	/** The user's rows of the seed array (with their uid), newest first. */
	private List<JSONObject> mine(JSONObject user, String key) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = backend.list(backend.seed, key);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("uid") == user.getInt("uid")) {
				rows.add(all.getJSONObject(i));
			}
		}
		rows.sort((a, b) -> Long.compare(b.optLong("created"), a.optLong("created")));
		return rows;
	}

	/** A wallet row's common keys; the id is the row's place in the user's list. */
	private JSONObject record(JSONObject user, JSONObject row, String code, int id) throws JSONException {
		long created = backend.startTime + row.getLong("created");
		return new JSONObject().put("id", id).put("code", code)
				.put("user_code", user.getString("userCode")).put("is_delete", 0).put("created_at", created).put("updated_at", created);
	}

	/** One page of the rows under the key, with total, page and pages (the current page) and totalPages. */
	private static JSONObject paged(JSONObject request, int size, String key, List<JSONObject> rows)
			throws JSONException {
		int totalPages = (rows.size() + size - 1) / size;
		int page = Math.max(1, request.optInt("page", 1));
		JSONArray slice = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			slice.put(rows.get(i));
		}
		return new JSONObject().put("total", rows.size()).put("page", page).put("pages", page).put("totalPages", totalPages)
				.put(key, slice);
	}

	private static double amount(String text) throws JSONException {
		try {
			double amount = Double.parseDouble(text);
			if (amount > 0) {
				return amount;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new StubBackend.Refused(1016, "金额不正确");
	}

	private static String money(String amount) {
		return String.format("%.2f", Double.parseDouble(amount));
	}
}
