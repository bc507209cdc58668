package stubserver;

import com.mivolio.www.android.phone.utils.DateTimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes of the backend stand-in for the loot-treasure lots, loot records, the loot cart. StubBackend
 * registers them. A lot (seed "loot") has total_share shares of which share are sold, each at shareVal (1 unless
 * given), status 1 on sale, 2 full, 3 drawn (with its lucky number and open time). Paid purchases are seed
 * "lootOrders" {orderSn, code, uid, count, first number, time}; the loot cart is seed "lootCart" {uid, code, num}.
 */
class LootRoutes {
	private static final int ROWS = 4;
	private static final int FIRST_NUMBER = 10000001;
	private final StubBackend backend;

	LootRoutes(StubBackend backend) {
		this.backend = backend;
		backend.route("/api/goodslist", this::goodsList);
		backend.route("/api/goodsinfo", this::goodsInfo);
		backend.route("/api/publish", this::publish);
		backend.route("/api/indiananumber", this::numbersOfOrder);
		backend.route("/api/goodsindiana", this::myNumbers);
		backend.route("/api/indianarecords", this::records);
		backend.route("/api/indianainfo", this::recordInfo);
		backend.route("/api/goodsaddcar", this::addToCart);
		backend.route("/api/goodscar", this::cart);
		backend.route("/api/goodsnum", this::cartNum);
		backend.route("/api/goodsdel", this::cartDelete);
		backend.route("/api/goodsorders", this::order);
		backend.route("/api/orderconfirm", this::confirmDelivery);
	}

	// ---- lots ----

	private JSONObject goodsList(JSONObject request) throws JSONException {
		backend.viewer(request);
		JSONArray found = new JSONArray();
		JSONArray lots = backend.seed.getJSONArray("loot");
		for (int i = 0; i < lots.length(); i++) {
			JSONObject lot = lots.getJSONObject(i);
			if (lot.getString("title").contains(request.optString("title"))) {
				found.put(new JSONObject().put("code", lot.getString("code")).put("title", lot.getString("title"))
						.put("thumb", lot.getString("thumb")).put("share", lot.optInt("shareVal", 1))
						.put("totalShare", lot.getInt("total_share")).put("surplus", surplus(lot))
						.put("status", status(lot)).put("statusName", status(lot) == 3 ? "已开奖" : "进行中").put("id", i + 1));
			}
		}
		return page(found, request.optInt("page", 1), ROWS).put("header", backend.bannerHeader());
	}

	private JSONObject goodsInfo(JSONObject request) throws JSONException {
		JSONObject user = backend.viewer(request);
		JSONObject lot = lot(request.getString("code"));
		String code = lot.getString("code");
		JSONArray records = new JSONArray();
		JSONArray orders = orders(code, -1);
		for (int i = orders.length() - 1; i >= 0; i--) {
			JSONObject o = orders.getJSONObject(i);
			JSONObject buyer = backend.userByUid(o.getInt("uid"));
			records.put(new JSONObject().put("userCode", buyer.getString("userCode")).put("userName", buyer.getString("userName"))
					.put("avatar", buyer.getString("avatar")).put("share", o.getInt("count"))
					.put("time", DateTimeUtils.getStrTime(backend.startTime + o.getLong("time")))
					.put("orderSn", o.getString("orderSn")));
		}
		JSONArray hot = new JSONArray();
		JSONArray lots = backend.seed.getJSONArray("loot");
		for (int i = 0; i < lots.length(); i++) {
			JSONObject other = lots.getJSONObject(i);
			if (status(other) == 1 && !code.equals(other.getString("code"))) {
				hot.put(new JSONObject().put("code", other.getString("code")).put("title", other.getString("title"))
						.put("thumb", other.getString("thumb")));
			}
		}
		return new JSONObject().put("code", code).put("title", lot.getString("title")).put("thumb", lot.getString("thumb"))
				.put("share", lot.optInt("shareVal", 1)).put("totalShare", lot.getInt("total_share"))
				.put("surplus", surplus(lot)).put("status", status(lot))
				.put("Indiana", user != null && orders(code, user.getInt("uid")).length() > 0 ? 1 : 0)
				.put("isReminder", backend.mine(user, "reminders", "productCode", code, "isSchedule", 2))
				.put("isCollect", backend.mine(user, "collections", "sourceCode", code, "sourceType", 3))
				.put("bigImg", new JSONArray().put(lot.getString("thumb"))).put("record", records)
				.put("prizeInfo", prize(lot)).put("hotData", hot);
	}

	/** 计算详情: the purchases of a drawn lot and the lucky number that came of them. */
	private String publish(JSONObject request) throws JSONException {
		JSONObject lot = lot(request.getString("code"));
		if (status(lot) != 3) {
			return "<html><body><p>尚未开奖</p></body></html>";
		}
		StringBuilder rows = new StringBuilder();
		JSONArray orders = orders(lot.getString("code"), -1);
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			rows.append("<tr><td>").append(DateTimeUtils.getStrTime(backend.startTime + o.getLong("time"))).append("</td><td>")
					.append(backend.userByUid(o.getInt("uid")).getString("userName")).append("</td><td>").append(o.getInt("count"))
					.append("</td></tr>");
		}
		return "<html><body><table>" + rows + "</table><p>幸运号码：" + lot.getString("lucky") + "</p></body></html>";
	}

	// ---- numbers and records ----

	private JSONObject numbersOfOrder(JSONObject request) throws JSONException {
		JSONArray orders = backend.seed.getJSONArray("lootOrders");
		for (int i = 0; i < orders.length(); i++) {
			if (orders.getJSONObject(i).getString("orderSn").equals(request.getString("orderSn"))) {
				return new JSONObject().put("data", numbers(new JSONArray().put(orders.getJSONObject(i))));
			}
		}
		throw new StubBackend.Refused(1004, "云拍记录不存在");
	}

	private JSONObject myNumbers(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		return new JSONObject().put("data", numbers(orders(lot(request.getString("code")).getString("code"), user.getInt("uid"))));
	}

	/** Status 1: every lot the user bought into; status 3: the lots the user won. Another user's by "code". */
	private JSONObject records(JSONObject request) throws JSONException {
		JSONObject user = backend.viewer(request);
		if (request.has("code")) {
			user = backend.userByCode(request.getString("code"));
		} else if (user == null) {
			user = backend.me(request);
		}
		int status = request.getInt("status");
		if (status != 1 && status != 3) {
			throw new StubBackend.Refused(1, "状态错误");
		}
		return page(records(user, status), request.optInt("page", 1), ROWS);
	}

	/** The user's loot records, newest lot first: status 1 every lot bought into, 3 the lots won. */
	JSONArray records(JSONObject user, int status) throws JSONException {
		int uid = user.getInt("uid");
		JSONArray rows = new JSONArray();
		JSONArray lots = backend.seed.getJSONArray("loot");
		for (int i = lots.length() - 1; i >= 0; i--) {
			JSONObject lot = lots.getJSONObject(i);
			JSONArray mine = orders(lot.getString("code"), uid);
			boolean won = status(lot) == 3 && winner(lot).getInt("uid") == uid;
			if (mine.length() == 0 || (status == 3 && !won)) {
				continue;
			}
			JSONObject first = mine.getJSONObject(0);
			rows.put(new JSONObject().put("orderSn", first.getString("orderSn")).put("goodsCode", lot.getString("code"))
					.put("title", lot.getString("title")).put("thumb", lot.getString("thumb"))
					.put("addTime", DateTimeUtils.getStrTime(backend.startTime + first.getLong("time"))).put("status", status(lot))
					.put("payStatus", "已支付").put("surplus", surplus(lot)).put("totalShare", lot.getInt("total_share")).put("count", count(mine))
					.put("openTime", status(lot) == 3 ? DateTimeUtils.getStrTime(backend.startTime + lot.getLong("open")) : "0")
					.put("winCode", status(lot) == 3 ? lot.getString("lucky") : "").put("isWin", won ? 1 : 0)
					.put("shippingId", won ? lot.optInt("shippingId") : 0).put("prizeInfo", prize(lot)));
		}
		return rows;
	}

	private JSONObject recordInfo(JSONObject request) throws JSONException {
		JSONObject order = myOrder(backend.me(request), request.getString("orderSn"));
		JSONObject lot = lot(order.getString("code"));
		JSONArray mine = orders(lot.getString("code"), order.getInt("uid"));
		JSONArray records = new JSONArray();
		for (int i = 0; i < mine.length(); i++) {
			JSONObject o = mine.getJSONObject(i);
			records.put(new JSONObject().put("orderSn", o.getString("orderSn")).put("count", o.getInt("count"))
					.put("addTime", DateTimeUtils.getStrTime(backend.startTime + o.getLong("time"))));
		}
		return new JSONObject().put("data", new JSONObject().put("orderSn", order.getString("orderSn"))
				.put("goodsCode", lot.getString("code")).put("title", lot.getString("title")).put("thumb", lot.getString("thumb"))
				.put("count", count(mine)).put("records", records));
	}

	/** The winner of a drawn lot names how the prize reaches them: 1 by express to an address, 2 picked up. */
	private JSONObject confirmDelivery(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		JSONObject lot = lot(myOrder(user, request.getString("order_sn")).getString("code"));
		if (status(lot) != 3 || winner(lot).getInt("uid") != user.getInt("uid")) {
			throw new StubBackend.Refused(1010, "未中奖，无需填写物流信息");
		}
		if (lot.has("shippingId")) {
			throw new StubBackend.Refused(1011, "物流信息已提交");
		}
		int shipping = request.getInt("shipping_id");
		if (shipping != 1 && shipping != 2) {
			throw new StubBackend.Refused(1012, "请选择配送方式");
		}
		if (shipping == 1 && request.optString("address_code").isEmpty()) {
			throw new StubBackend.Refused(1013, "请填写收货地址");
		}
		lot.put("shippingId", shipping);
		return new JSONObject();
	}

	// ---- the loot cart: seed lootCart {uid, code, num} ----

	private JSONObject addToCart(JSONObject request) throws JSONException {
		int uid = backend.me(request).getInt("uid");
		JSONArray goods = request.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject lot = lot(goods.getJSONObject(i).getString("code"));
			int num = goods.getJSONObject(i).getInt("num");
			if (num < 1) {
				throw new StubBackend.Refused(1009, "请正确输入购买人次");
			}
			JSONObject entry = cartEntry(uid, lot.getString("code"));
			if (entry == null) {
				entry = new JSONObject().put("uid", uid).put("code", lot.getString("code")).put("num", 0);
				backend.seed.getJSONArray("lootCart").put(entry);
			}
			entry.put("num", Math.min(entry.getInt("num") + num, surplus(lot)));
		}
		return new JSONObject();
	}

	private JSONObject cart(JSONObject request) throws JSONException {
		JSONArray rows = new JSONArray();
		JSONArray mine = myCart(backend.me(request).getInt("uid"));
		for (int i = 0; i < mine.length(); i++) {
			JSONObject lot = lot(mine.getJSONObject(i).getString("code"));
			rows.put(new JSONObject().put("share", lot.getInt("total_share")).put("title", lot.getString("title"))
					.put("num", mine.getJSONObject(i).getInt("num")).put("pic", lot.getString("thumb"))
					.put("code", lot.getString("code")).put("surplus", surplus(lot)).put("shareVal", lot.optInt("shareVal", 1)));
		}
		JSONObject answer = page(rows, request.optInt("page", 1), request.optInt("rows", 10));
		return answer.put("page", answer.remove("pages"));
	}

	private JSONObject cartNum(JSONObject request) throws JSONException {
		JSONObject entry = cartEntry(backend.me(request).getInt("uid"), request.getString("goodsCode"));
		if (entry == null) {
			throw new StubBackend.Refused(1004, "宝箱中没有该商品");
		}
		int num = request.getInt("num");
		int surplus = surplus(lot(entry.getString("code")));
		if (num < 1 || num > surplus) {
			throw new StubBackend.Refused(1009, num < 1 ? "请正确输入购买人次" : "剩余" + surplus + "人次");
		}
		entry.put("num", num);
		return new JSONObject();
	}

	/** Deletes the rows at the given positions of the user's cart, or all of them with isAll 1. */
	private JSONObject cartDelete(JSONObject request) throws JSONException {
		JSONArray mine = myCart(backend.me(request).getInt("uid"));
		JSONArray indexs = request.getJSONArray("indexs");
		JSONArray gone = new JSONArray();
		for (int i = 0; i < (request.optInt("isAll") == 1 ? mine.length() : indexs.length()); i++) {
			int at = request.optInt("isAll") == 1 ? i : indexs.getInt(i);
			if (at < 0 || at >= mine.length()) {
				throw new StubBackend.Refused(1004, "宝箱中没有该商品");
			}
			gone.put(mine.getJSONObject(at));
		}
		JSONArray cart = backend.seed.getJSONArray("lootCart");
		for (int i = cart.length() - 1; i >= 0; i--) {
			for (int j = 0; j < gone.length(); j++) {
				if (cart.getJSONObject(i) == gone.getJSONObject(j)) {
					cart.remove(i);
					break;
				}
			}
		}
		return new JSONObject();
	}

	// ---- buying: an order of shares, payable through the core's bill ----

	/**
	 * act=doOpen, data [{goodsCode, price}]: the shares are ordered at price / shareVal each and billed; paying the
	 * bill gives the buyer the next numbers of each lot, lowers its surplus and takes it out of the buyer's cart.
	 */
	private JSONObject order(JSONObject request) throws JSONException {
		final JSONObject user = backend.me(request);
		if (!"doOpen".equals(request.optString("act"))) {
			throw new StubBackend.Refused(1, "不支持的操作");
		}
		final JSONArray items = request.getJSONArray("data");
		int amount = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject lot = lot(items.getJSONObject(i).getString("goodsCode"));
			int price = items.getJSONObject(i).getInt("price");
			int shareVal = lot.optInt("shareVal", 1);
			if (status(lot) != 1) {
				throw new StubBackend.Refused(1014, "本期云拍已结束");
			}
			if (price < shareVal || price % shareVal != 0) {
				throw new StubBackend.Refused(1009, "请正确输入购买人次");
			}
			if (price / shareVal > surplus(lot)) {
				throw new StubBackend.Refused(1009, "剩余" + surplus(lot) + "人次");
			}
			amount += price;
		}
		String sn = backend.serial("LP");
		backend.bill(sn, String.valueOf(amount), user, () -> {
			for (int i = 0; i < items.length(); i++) {
				JSONObject lot = lot(items.getJSONObject(i).getString("goodsCode"));
				int count = items.getJSONObject(i).getInt("price") / lot.optInt("shareVal", 1);
				backend.seed.getJSONArray("lootOrders").put(new JSONObject().put("orderSn", backend.serial("LO"))
						.put("code", lot.getString("code")).put("uid", user.getInt("uid")).put("count", count)
						.put("first", FIRST_NUMBER + lot.getInt("share")).put("time", backend.now() - backend.startTime));
				lot.put("share", lot.getInt("share") + count);
				if (surplus(lot) == 0) {
					lot.put("status", 2);
				}
				JSONObject entry = cartEntry(user.getInt("uid"), lot.getString("code"));
				if (entry != null) {
					backend.seed.getJSONArray("lootCart").remove(index(backend.seed.getJSONArray("lootCart"), entry));
				}
			}
		});
		return new JSONObject().put("data", sn);
	}

	// ---- helpers ----

	private JSONObject lot(String code) throws JSONException {
		JSONObject lot = backend.find("loot", code);
		if (lot == null) {
			throw new StubBackend.Refused(1004, "云拍商品不存在");
		}
		return lot;
	}

	private static int status(JSONObject lot) {
		return lot.optInt("status", 1);
	}

	private static int surplus(JSONObject lot) throws JSONException {
		return lot.getInt("total_share") - lot.getInt("share");
	}

	/** The paid purchases of the lot, of one user or (uid -1) of all, oldest first. */
	private JSONArray orders(String code, int uid) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray orders = backend.seed.getJSONArray("lootOrders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getString("code").equals(code) && (uid < 0 || o.getInt("uid") == uid)) {
				found.put(o);
			}
		}
		return found;
	}

	private JSONObject myOrder(JSONObject user, String orderSn) throws JSONException {
		JSONArray orders = backend.seed.getJSONArray("lootOrders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getString("orderSn").equals(orderSn) && o.getInt("uid") == user.getInt("uid")) {
				return o;
			}
		}
		throw new StubBackend.Refused(1004, "云拍记录不存在");
	}

	private static int count(JSONArray orders) throws JSONException {
		int count = 0;
		for (int i = 0; i < orders.length(); i++) {
			count += orders.getJSONObject(i).getInt("count");
		}
		return count;
	}

	private static JSONArray numbers(JSONArray orders) throws JSONException {
		JSONArray numbers = new JSONArray();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			for (int n = 0; n < o.getInt("count"); n++) {
				numbers.put(String.valueOf(o.getInt("first") + n));
			}
		}
		return numbers;
	}

	/** The purchase of a drawn lot that holds its lucky number. */
	private JSONObject winner(JSONObject lot) throws JSONException {
		int lucky = Integer.parseInt(lot.getString("lucky"));
		JSONArray orders = orders(lot.getString("code"), -1);
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (lucky >= o.getInt("first") && lucky < o.getInt("first") + o.getInt("count")) {
				return o;
			}
		}
		throw new IllegalStateException("no purchase holds " + lucky);
	}

	/** The winner's details of a drawn lot; blank before the draw. */
	private JSONObject prize(JSONObject lot) throws JSONException {
		if (status(lot) != 3) {
			return new JSONObject().put("orderSn", "").put("userCode", "").put("userName", "").put("avatar", "").put("share", 0)
					.put("openTime", "").put("number", "0");
		}
		JSONObject won = backend.userByUid(winner(lot).getInt("uid"));
		return new JSONObject().put("orderSn", orders(lot.getString("code"), won.getInt("uid")).getJSONObject(0).getString("orderSn"))
				.put("userCode", won.getString("userCode")).put("userName", won.getString("userName"))
				.put("avatar", won.getString("avatar")).put("share", count(orders(lot.getString("code"), won.getInt("uid"))))
				.put("openTime", DateTimeUtils.getStrTime(backend.startTime + lot.getLong("open")))
				.put("number", lot.getString("lucky"));
	}

	private JSONObject cartEntry(int uid, String code) throws JSONException {
		JSONArray mine = myCart(uid);
		for (int i = 0; i < mine.length(); i++) {
			if (mine.getJSONObject(i).getString("code").equals(code)) {
				return mine.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONArray myCart(int uid) throws JSONException {
		JSONArray mine = new JSONArray();
		JSONArray cart = backend.seed.getJSONArray("lootCart");
		for (int i = 0; i < cart.length(); i++) {
			if (cart.getJSONObject(i).getInt("uid") == uid) {
				mine.put(cart.getJSONObject(i));
			}
		}
		return mine;
	}

	private static int index(JSONArray array, JSONObject entry) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i) == entry) {
				return i;
			}
		}
		return -1;
	}

	/** One page of rows, with total, pages (this page) and totalPages. */
	private static JSONObject page(JSONArray rows, int page, int perPage) throws JSONException {
		JSONArray part = new JSONArray();
		for (int i = (page - 1) * perPage; i < Math.min(rows.length(), page * perPage); i++) {
			part.put(rows.get(i));
		}
		return new JSONObject().put("total", rows.length()).put("pages", page)
				.put("totalPages", (rows.length() + perPage - 1) / perPage).put("data", part);
	}
}
