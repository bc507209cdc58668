package stubserver;

import com.mivolio.www.android.phone.utils.DateTimeUtils;
import com.mivolio.www.android.phone.utils.MD5Utils;

import org.java_websocket.WebSocket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes of the backend stand-in for the goods detail and the auction cart: goods detail,
 * bids on the socket, synchronous auction, deposits. StubBackend registers them.
 * Kept state: a goods entry's "price" is its current price, its "bids" [{user_code, username, increase, price, date,
 * is_proxy, published}] (oldest first) and "proxies" {userCode: price}; user.deposits [{id, bailSn, type (0 lot,
 * 1 session), code, productCode, amount, paid, payType, created}] (times as seconds from startTime). The auction cart
 * lists the user's collected goods (sourceType 1), which /api/remove deletes. A bid is taken by the HTTP route; the
 * auctionData it answers, relayed by the bidder's socket, sends the new bids to every socket open on the lot.
 */
class BidRoutes {
	private static final int PAGE = 10;
	/** The bid ladder: from each price on, the step of a bid. */
	private static final String LADDER = "[{\"price\":0,\"increase\":100},{\"price\":10000,\"increase\":1000},{\"price\":100000,\"increase\":10000}]";
	private final StubBackend backend;

	BidRoutes(StubBackend backend) {
		this.backend = backend;
		backend.route("/api/productinfo", this::productInfo);
		for (String tab : new String[] {"all", "desc", "param", "auction"}) {
			backend.route("/api/productinfo/" + tab, request -> page(request, tab));
		}
		backend.route("/wap/product/rule", request -> "<html><body><h3>竞拍规则</h3><p>交纳保证金后方可出价。出价须高于当前价："
				+ "10000元以内按100元的倍数，100000元以内按1000元的倍数，以上按10000元的倍数。代理出价在您的代理价以内自动加价。</p></body></html>");
		backend.route("/wap/product/bail", request -> "<html><body><h3>保证金说明</h3><p>每件拍品(或整场拍卖会)交纳一次保证金。"
				+ "未成交的保证金在拍卖结束后退还；免交保证金次数可代替一次保证金。</p></body></html>");
		backend.route("/api/wsproduct/open", request -> socketData(request, "open", goods(request.getString("code"))));
		backend.route("/api/wsproduct/auction", request -> new JSONObject().put("auctionData",
				bid(backend.me(request), goods(request.getString("product_code")), request.getInt("price"), 0, "auction")));
		backend.route("/api/proxy", this::proxy);
		backend.route("/api/bid", request -> new JSONObject().put("data", new JSONArray(LADDER)));
		backend.route("/api/realtime", this::realtime);
		backend.route("/api/realtimeing", this::realtimeing);
		backend.route("/api/realtimeinfo", this::realtimeinfo);
		backend.route("/api/productrecord", request -> new JSONObject().put("data", records(goods(request.getString("productCode")))));
		backend.route("/api/wsproduct/realauction", request -> new JSONObject().put("auctionData",
				bid(backend.me(request), goods(request.getString("product_code")), request.getInt("price"), 0, "realauction")));
		backend.route("/api/wsproduct/openreal", request -> socketData(request, "openreal", backend.schedule(request.getString("code"))));
		backend.route("/api/deposit/info", this::depositInfo);
		backend.route("/api/deposit/add", this::depositAdd);
		backend.route("/api/getfreetimes", request -> new JSONObject().put("times", backend.me(request).optInt("freeBailTimes")));
		backend.route("/api/freebail", this::freeBail);
		backend.route("/api/baillist", this::bailList);
		backend.route("/api/baildel", this::bailDel);
		backend.route("/api/shopping", this::shopping);
		backend.route("/api/wsproduct/openlot", request -> {
			backend.me(request);
			return new JSONObject().put("data", new JSONObject().put("router", "openlot")
					.put("data", new JSONObject().put("codes", request.getString("codes"))));
		});
		backend.socketRoute("open", (conn, request) -> watch(conn, request.getJSONObject("data").getString("code")));
		backend.socketRoute("openlot", (conn, request) -> {
			for (String code : request.getJSONObject("data").getString("codes").split(",")) {
				backend.subscribe("goods:" + code, conn);
			}
		});
		backend.socketRoute("openreal", (conn, request) -> {
			for (JSONObject g : lots(request.getJSONObject("data").getString("code"))) {
				backend.subscribe("goods:" + g.getString("code"), conn);
			}
		});
		backend.socketRoute("auction", this::publishBids);
		backend.socketRoute("realauction", this::publishBids);
	}

	// ---- goods, their bids and what the viewer has to do with them ----

	private JSONObject goods(String code) throws JSONException {
		JSONObject g = backend.find("goods", code);
		if (g == null) {
			throw new StubBackend.Refused(1004, "拍品不存在");
		}
		return g;
	}

	private long time(JSONObject entry, String key) throws JSONException {
		return backend.startTime + entry.getLong(key);
	}

	private static int price(JSONObject g) throws JSONException {
		return (int) Double.parseDouble(g.getString("price"));
	}

	/** The step of a bid at this price: bids are multiples of it. */
	private static int step(int price) {
		return price <= 10000 ? 100 : price <= 100000 ? 1000 : 10000;
	}

	/** The user's paid deposit for this lot or its session, or null. */
	private JSONObject depositFor(JSONObject user, JSONObject g) throws JSONException {
		JSONArray deposits = user == null ? new JSONArray() : backend.list(user, "deposits");
		for (int i = 0; i < deposits.length(); i++) {
			JSONObject d = deposits.getJSONObject(i);
			String code = d.getInt("type") == 1 ? g.getString("scheduleCode") : g.getString("code");
			if (d.getBoolean("paid") && code.equals(d.getString("code"))) {
				return d;
			}
		}
		return null;
	}

	/** How many users have a paid deposit for the lot. */
	private int bailNum(JSONObject g) throws JSONException {
		int n = 0;
		JSONArray users = backend.seed.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			n += depositFor(users.getJSONObject(i), g) == null ? 0 : 1;
		}
		return n;
	}

	/** The lot with every key the detail, session, deposit and cart parsers read, as this viewer sees it. */
	private JSONObject lot(JSONObject user, JSONObject g) throws JSONException {
		String code = g.getString("code");
		int bids = backend.list(g, "bids").length();
		int proxy = user == null || !g.has("proxies") ? 0 : g.getJSONObject("proxies").optInt(user.getString("userCode"));
		JSONArray pics = new JSONArray().put(g.getString("thumb"));
		return new JSONObject().put("code", code).put("productCode", code).put("productId", g.getInt("productNo"))
				.put("productNo", g.getInt("productNo")).put("title", g.getString("title")).put("thumb", g.getString("thumb"))
				.put("pic", pics).put("pics", pics).put("views", g.getInt("onlookers")).put("onlookers", g.getInt("onlookers"))
				.put("auctions", bids).put("priceNum", bids).put("auctionTimes", bids).put("bailNum", bailNum(g))
				.put("enrollment", bailNum(g)).put("status", backend.status(g))
				.put("startType", 1).put("initialPrice", g.getInt("initialPrice")).put("startprice", g.getInt("initialPrice"))
				.put("price", price(g)).put("currentPrice", price(g)).put("bail", g.getInt("bail")).put("bailPrice", g.getInt("bail"))
				.put("bailAmount", g.getInt("bail")).put("startTime", time(g, "start")).put("createdTime", time(g, "start") - 86400)
				.put("endTime", time(g, "end")).put("endtime", time(g, "end")).put("serverTime", backend.now())
				.put("isDeposit", depositFor(user, g) == null ? 0 : 1).put("isProxy", proxy > 0 ? 1 : 0).put("proxyPrice", proxy)
				.put("isCollect", backend.mine(user, "collections", "sourceCode", code, "sourceType", 1))
				.put("isReminder", backend.mine(user, "reminders", "productCode", code, "isSchedule", 0)).put("priceRecord", records(g));
	}

	/** The lot's bid records, newest first. */
	private JSONArray records(JSONObject g) throws JSONException {
		JSONArray bids = backend.list(g, "bids");
		JSONArray records = new JSONArray();
		for (int i = bids.length() - 1; i >= 0; i--) {
			JSONObject b = bids.getJSONObject(i);
			records.put(new JSONObject().put("user_code", b.getString("user_code")).put("username", b.getString("username"))
					.put("increase", b.getInt("increase")).put("price", b.getInt("price")).put("date", b.getString("date"))
					.put("is_proxy", b.getInt("is_proxy")).put("state", i == bids.length() - 1 ? 1 : 0));
		}
		return records;
	}

	private JSONObject productInfo(JSONObject request) throws JSONException {
		JSONObject g = goods(request.getString("code"));
		JSONArray all = backend.seed.getJSONArray("goods");
		String prev = "", next = "";
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i) == g) {
				prev = i > 0 ? all.getJSONObject(i - 1).getString("code") : "";
				next = i < all.length() - 1 ? all.getJSONObject(i + 1).getString("code") : "";
			}
		}
		return lot(backend.viewer(request), g).put("prev", prev).put("next", next);
	}

	/** The detail's web tabs, as HTML; type 1 asks for a loot item's pages. */
	private String page(JSONObject request, String tab) throws JSONException {
		JSONObject g = backend.find("1".equals(request.optString("type")) ? "loot" : "goods", request.optString("code"));
		if (g == null) {
			return "<html><body><p>拍品不存在</p></body></html>";
		}
		StringBuilder html = new StringBuilder("<html><body><h3>").append(g.getString("title")).append("</h3>");
		if ("auction".equals(tab)) {
			JSONArray records = records(g);
			html.append("<table><tr><th>出价人</th><th>价格</th><th>时间</th></tr>");
			for (int i = 0; i < records.length(); i++) {
				JSONObject r = records.getJSONObject(i);
				html.append("<tr><td>").append(r.getString("username")).append("</td><td>￥").append(r.getInt("price"))
						.append("</td><td>").append(r.getString("date")).append("</td></tr>");
			}
			html.append("</table>");
		} else if ("param".equals(tab)) {
			String[] keys = {"code", "productNo", "initialPrice", "bail", "total_share"};
			String[] names = {"编号", "图录号", "起拍价", "保证金", "总需人次"};
			html.append("<table>");
			for (int i = 0; i < keys.length; i++) {
				if (g.has(keys[i])) {
					html.append("<tr><td>").append(names[i]).append("</td><td>").append(g.get(keys[i])).append("</td></tr>");
				}
			}
			html.append("</table>");
		} else {
			html.append("<img src=\"").append(backend.httpUrl()).append(g.getString("thumb")).append("\"/>");
		}
		return html.append("</body></html>").toString();
	}

	/** Takes a bid on a live lot from a user with a deposit, on the ladder and above the current price. */
	private synchronized JSONObject bid(JSONObject user, JSONObject g, int price, int isProxy, String router) throws JSONException {
		check(user, g);
		JSONArray bids = backend.list(g, "bids");
		int current = price(g);
		if (bids.length() == 0 ? price < g.getInt("initialPrice") : price <= current) {
			throw new StubBackend.Refused(2004, "出价需高于当前价￥" + current);
		}
		if (price % step(price) != 0) {
			throw new StubBackend.Refused(2005, "出价需是" + step(price) + "的倍数");
		}
		bids.put(new JSONObject().put("user_code", user.getString("userCode")).put("username", user.getString("userName"))
				.put("increase", price - current).put("price", price).put("date", DateTimeUtils.getStrTime(backend.now()))
				.put("is_proxy", isProxy).put("published", false));
		g.put("price", String.format("%.2f", (double) price));
		return new JSONObject().put("router", router).put("data", new JSONObject().put("code", g.getString("code")));
	}

	private void check(JSONObject user, JSONObject g) throws JSONException {
		if (backend.now() < time(g, "start")) {
			throw new StubBackend.Refused(2001, "拍卖尚未开始");
		}
		if (backend.now() >= time(g, "end")) {
			throw new StubBackend.Refused(2002, "拍卖已结束");
		}
		if (depositFor(user, g) == null) {
			throw new StubBackend.Refused(2003, "请先交纳保证金");
		}
	}

	/** Keeps the user's proxy price; unless the user leads already, bids the next step for them at once. */
	private synchronized JSONObject proxy(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		int price = request.getInt("price");
		if (!MD5Utils.getMD5Str(request.getString("token") + "_" + price).equals(request.optString("key"))) {
			throw new StubBackend.Refused(1002, "请求校验失败");
		}
		JSONObject g = goods(request.getString("product_code"));
		check(user, g);
		if (price < price(g)) {
			throw new StubBackend.Refused(2006, "代理价格不能低于当前价");
		}
		if (!g.has("proxies")) {
			g.put("proxies", new JSONObject());
		}
		g.getJSONObject("proxies").put(user.getString("userCode"), price);
		JSONArray bids = backend.list(g, "bids");
		boolean leads = bids.length() > 0 && user.getString("userCode").equals(bids.getJSONObject(bids.length() - 1).getString("user_code"));
		int next = bids.length() == 0 ? g.getInt("initialPrice") : price(g) + step(price(g) + 1);
		JSONObject auctionData = new JSONObject().put("router", "auction").put("data", new JSONObject().put("code", g.getString("code")));
		return new JSONObject().put("auctionData", leads || next > price ? auctionData : bid(user, g, next, 1, "auction"));
	}

	/** The first socket message of a screen: its router and what it watches. */
	private JSONObject socketData(JSONObject request, String router, JSONObject watched) throws JSONException {
		backend.viewer(request);
		return new JSONObject().put("data", new JSONObject().put("router", router)
				.put("data", new JSONObject().put("code", watched.getString("code"))));
	}

	/** A detail screen watches the lot: one more onlooker, told to everyone watching it. */
	private synchronized void watch(WebSocket conn, String code) throws JSONException {
		JSONObject g = goods(code);
		backend.subscribe("goods:" + code, conn);
		g.put("onlookers", g.getInt("onlookers") + 1);
		backend.publish("goods:" + code, new JSONObject().put("type", "getViewNums").put("number", g.getInt("onlookers")).toString());
	}

	/** Sends the lot's bids not sent yet to every socket watching it. */
	private synchronized void publishBids(WebSocket conn, JSONObject request) throws JSONException {
		JSONObject g = goods(request.getJSONObject("data").getString("code"));
		JSONArray bids = backend.list(g, "bids");
		for (int i = 0; i < bids.length(); i++) {
			JSONObject b = bids.getJSONObject(i);
			if (!b.getBoolean("published")) {
				b.put("published", true);
				backend.publish("goods:" + g.getString("code"), new JSONObject().put("type", "auction").put("errorNo", 0)
						.put("errorMsg", "").put("product_code", g.getString("code")).put("user_code", b.getString("user_code"))
						.put("username", b.getString("username")).put("increase", b.getInt("increase")).put("price", b.getInt("price"))
						.toString());
			}
		}
	}

	// ---- synchronous auction: a session's lots go one at a time, in catalog order ----

	/** The session's lots by catalog number. */
	private List<JSONObject> lots(String scheduleCode) throws JSONException {
		backend.schedule(scheduleCode);
		List<JSONObject> lots = new ArrayList<JSONObject>();
		JSONArray goods = backend.seed.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			if (scheduleCode.equals(goods.getJSONObject(i).getString("scheduleCode"))) {
				lots.add(goods.getJSONObject(i));
			}
		}
		lots.sort((a, b) -> a.optInt("productNo") - b.optInt("productNo"));
		return lots;
	}

	/** The lot under the hammer: the first one that is live. */
	private JSONObject current(List<JSONObject> lots) throws JSONException {
		for (JSONObject g : lots) {
			if (time(g, "start") <= backend.now() && backend.now() < time(g, "end")) {
				return g;
			}
		}
		return null;
	}

	private JSONObject realtime(JSONObject request) throws JSONException {
		JSONObject user = backend.viewer(request);
		List<JSONObject> lots = lots(request.getString("code"));
		JSONObject current = current(lots);
		JSONArray catalog = new JSONArray();
		for (JSONObject g : lots) {
			catalog.put(lot(user, g));
		}
		return new JSONObject().put("realProduct", current == null ? new JSONObject() : lot(user, current)).put("data", catalog);
	}

	/** The lots still to come after the current one. */
	private JSONObject realtimeing(JSONObject request) throws JSONException {
		JSONObject user = backend.viewer(request);
		List<JSONObject> lots = lots(request.getString("code"));
		JSONObject current = current(lots);
		JSONArray waiting = new JSONArray();
		for (JSONObject g : lots) {
			if (g != current && backend.now() < time(g, "end")) {
				waiting.put(lot(user, g));
			}
		}
		return new JSONObject().put("data", waiting);
	}

	private JSONObject realtimeinfo(JSONObject request) throws JSONException {
		for (JSONObject g : lots(request.getString("code"))) {
			if (g.getInt("productNo") == request.getInt("productNo")) {
				return lot(backend.viewer(request), g);
			}
		}
		throw new StubBackend.Refused(1004, "拍品不存在");
	}

	// ---- deposits: one per lot, or one per session that has a session deposit ----

	private JSONObject depositInfo(JSONObject request) throws JSONException {
		backend.me(request);
		JSONObject g = goods(request.getString("productCode"));
		JSONObject s = backend.find("schedules", g.getString("scheduleCode"));
		JSONObject info = new JSONObject().put("code", g.getString("code")).put("title", g.getString("title"))
				.put("thumb", g.getString("thumb")).put("bail", String.valueOf(g.getInt("bail")))
				.put("schedule", s != null && s.has("bail") ? 1 : 0);
		if (s != null && s.has("bail")) {
			info.put("scheduleCode", s.getString("code")).put("scheduleTitle", s.getString("title"))
					.put("scheduleThumb", s.getString("thumb")).put("scheduleBail", String.valueOf(s.getInt("bail")));
		}
		return info;
	}

	/** A deposit to pay (an unpaid one for the same lot or session is reused), payable from the wallet. */
	private JSONObject depositAdd(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		int type = request.getInt("type");
		String code = request.getString("code");
		JSONObject g = type == 1 ? lots(code).get(0) : goods(code);
		JSONObject s = backend.schedule(g.getString("scheduleCode"));
		if (type == 1 && !s.has("bail")) {
			throw new StubBackend.Refused(2007, "该拍卖会不能整场交保证金");
		}
		JSONArray deposits = backend.list(user, "deposits");
		JSONObject deposit = null;
		for (int i = 0; i < deposits.length(); i++) {
			JSONObject d = deposits.getJSONObject(i);
			if (d.getBoolean("paid") && (d.getString("code").equals(code) || d.getString("code").equals(s.getString("code")))) {
				throw new StubBackend.Refused(2008, "您已交过保证金");
			}
			if (d.getInt("type") == type && d.getString("code").equals(code)) {
				deposit = d;
			}
		}
		if (deposit == null) {
			String sn = backend.serial("B");
			deposit = new JSONObject().put("id", Integer.parseInt(sn.substring(1))).put("bailSn", sn).put("type", type)
					.put("code", code).put("productCode", g.getString("code"))
					.put("amount", String.valueOf((type == 1 ? s : g).getInt("bail"))).put("paid", false).put("payType", "")
					.put("created", backend.now() - backend.startTime);
			deposits.put(deposit);
		}
		final JSONObject paying = deposit;
		backend.bill(deposit.getString("bailSn"), deposit.getString("amount"), user, () -> paid(paying, "wallet"));
		return new JSONObject().put("bail_sn", deposit.getString("bailSn")).put("amount", deposit.getString("amount"));
	}

	private static void paid(JSONObject deposit, String payType) throws JSONException {
		deposit.put("paid", true).put("payType", payType);
	}

	private JSONObject deposit(JSONObject user, String bailSn) throws JSONException {
		JSONArray deposits = backend.list(user, "deposits");
		for (int i = 0; i < deposits.length(); i++) {
			if (bailSn.equals(deposits.getJSONObject(i).getString("bailSn"))) {
				return deposits.getJSONObject(i);
			}
		}
		throw new StubBackend.Refused(1004, "保证金不存在");
	}

	private JSONObject freeBail(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		JSONObject deposit = deposit(user, request.getString("bail_sn"));
		if (deposit.getBoolean("paid")) {
			throw new StubBackend.Refused(1005, "保证金已支付");
		}
		if (user.optInt("freeBailTimes") <= 0) {
			throw new StubBackend.Refused(2009, "免交保证金次数已用完");
		}
		user.put("freeBailTimes", user.getInt("freeBailTimes") - 1);
		paid(deposit, "free");
		return new JSONObject();
	}

	/** A user's deposits, newest first: one's own by token, or another user's paid ones by their code. */
	private JSONObject bailList(JSONObject request) throws JSONException {
		JSONObject user = request.has("code") ? backend.userByCode(request.getString("code")) : backend.me(request);
		JSONArray deposits = backend.list(user, "deposits");
		JSONArray rows = new JSONArray();
		for (int i = deposits.length() - 1; i >= 0; i--) {
			JSONObject d = deposits.getJSONObject(i);
			if (request.has("code") && !d.getBoolean("paid")) {
				continue;
			}
			JSONObject g = goods(d.getString("productCode"));
			JSONObject source = d.getInt("type") == 1 ? backend.schedule(d.getString("code")) : g;
			int status = !d.getBoolean("paid") ? 1 : backend.now() < time(source, "end") ? 0 : 2;
			int top = 0, count = 0;
			String bidTime = "";
			JSONArray bids = backend.list(g, "bids");
			for (int j = 0; j < bids.length(); j++) {
				if (user.getString("userCode").equals(bids.getJSONObject(j).getString("user_code"))) {
					count++;
					top = bids.getJSONObject(j).getInt("price");
					bidTime = bids.getJSONObject(j).getString("date");
				}
			}
			rows.put(new JSONObject().put("id", d.getInt("id")).put("bailSn", d.getString("bailSn"))
					.put("userCode", user.getString("userCode")).put("userName", user.getString("userName"))
					.put("productCode", g.getString("code")).put("title", source.getString("title")).put("thumb", source.getString("thumb"))
					.put("amount", d.getString("amount") + ".00").put("status", status)
					.put("statusName", new String[] {"已冻结", "待支付", "已退还"}[status])
					.put("created", backend.startTime + d.getLong("created")).put("updated", backend.startTime + d.getLong("created"))
					.put("startTime", DateTimeUtils.getStrTime(time(source, "start")))
					.put("endTime", DateTimeUtils.getStrTime(time(source, "end"))).put("priceNum", count)
					.put("price", top).put("bidTime", bidTime).put("pay_sn", d.getBoolean("paid") ? d.getString("bailSn") : "")
					.put("pay_type", d.getString("payType")));
		}
		return paged(request.optInt("page", 1), rows).put("serverTime", backend.now());
	}

	/** One page of the rows: total, pages (this page), page, totalPages and data. */
	private static JSONObject paged(int page, JSONArray rows) throws JSONException {
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(rows.length(), page * PAGE); i++) {
			data.put(rows.get(i));
		}
		return new JSONObject().put("total", rows.length()).put("pages", page).put("page", page)
				.put("totalPages", Math.max(1, (rows.length() + PAGE - 1) / PAGE)).put("data", data);
	}

	/** Deletes an unpaid deposit, or a paid one whose auction is over. */
	private JSONObject bailDel(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		JSONObject d = deposit(user, request.getString("bailSn"));
		JSONObject source = d.getInt("type") == 1 ? backend.schedule(d.getString("code")) : goods(d.getString("code"));
		if (d.getBoolean("paid") && backend.now() < time(source, "end")) {
			throw new StubBackend.Refused(2010, "保证金冻结中，不能删除");
		}
		JSONArray deposits = backend.list(user, "deposits");
		for (int i = 0; i < deposits.length(); i++) {
			if (deposits.getJSONObject(i) == d) {
				deposits.remove(i);
			}
		}
		return new JSONObject();
	}

	/** The auction cart: the lots the user collected, newest first. */
	private JSONObject shopping(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		JSONArray collections = backend.list(user, "collections");
		JSONArray rows = new JSONArray();
		for (int i = collections.length() - 1; i >= 0; i--) {
			JSONObject c = collections.getJSONObject(i);
			JSONObject g = backend.find("goods", c.getString("sourceCode"));
			if (c.getInt("sourceType") == 1 && g != null) {
				rows.put(lot(user, g));
			}
		}
		return paged(request.optInt("page", 1), rows);
	}
}
