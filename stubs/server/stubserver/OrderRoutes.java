package stubserver;

import com.mivolio.www.android.phone.utils.DateTimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes of the backend stand-in for orders, payment, returns, addresses, coupons, invoices, diamond
 * membership. StubBackend registers them. Orders, addresses and coupons live on their user (user.orders,
 * user.addresses, user.coupons), taken from the seed's top-level lists; an order's state decides its tab, its list
 * text and the row buttons (STATES), and a row's act is refused in a state that does not offer it.
 */
class OrderRoutes {
	private static final int PAGE = 10;
	private static final String DIAMOND_PRICE = "199";
	private static final String PICKUP = "北京市朝阳区建国路88号 宝拍提货点";
	/** state, tab (orderlist status), list text, row buttons as act:name. */
	private static final String[][] STATES = {
			{"open", "paying", "待确认", "confirm:确认订单 cancel:取消订单"},
			{"paying", "paying", "待支付", "pay:付款 cancel:取消订单"},
			{"pending", "preparing", "待审核", ""},
			{"preparing", "preparing", "待发货", "refund:申请退款"},
			{"prepared", "prepared", "待收货", "received:确认收货 Express:查看物流"},
			{"received", "complete", "已收货", "reject:退货 delete:删除"},
			{"complete", "complete", "交易成功", "barter:换货 delete:删除"},
			{"payovertime", "complete", "订单超时", "compensate:补交违约金 delete:删除"},
			{"cancelled", "complete", "取消订单", "delete:删除"},
			{"rejecting", "complete", "申请退货", "rejectinfo:退货详情"},
			{"rejectexpress", "complete", "退货处理中", "refundexpress:退货物流"},
			{"barter", "complete", "申请换货", ""}};
	private final StubBackend backend;

	OrderRoutes(StubBackend backend) throws JSONException {
		this.backend = backend;
		for (String key : new String[] {"orders", "addresses", "coupons"}) {
			JSONArray seeded = backend.seed.getJSONArray(key);
			for (int i = 0; i < seeded.length(); i++) {
				JSONObject entry = seeded.getJSONObject(i);
				JSONObject user = backend.userByUid(entry.getInt("uid"));
				backend.list(user, key).put(entry);
				if ("paying".equals(entry.optString("state"))) {
					bill(entry, user);
				}
			}
		}
		backend.route("/api/orderlist", this::orderList);
		backend.route("/api/order", this::order);
		backend.route("/api/remit", this::remit);
		backend.route("/api/couponlist", this::couponList);
		backend.route("/api/invoice", this::invoice);
		backend.route("/api/addresslist", this::addressList);
		backend.route("/api/addressadd", request -> saveAddress(request, null));
		backend.route("/api/addressedit", request -> saveAddress(request, address(request)));
		backend.route("/api/addressdel", this::deleteAddress);
		backend.route("/api/addressdefault", this::setDefaultAddress);
		backend.route("/api/reject/apply", this::rejectApply);
		backend.route("/api/reject/info", this::rejectInfo);
		backend.route("/api/reject/express", this::rejectExpress);
		backend.route("/api/express", this::express);
		backend.route("/wap/express", request -> "<html><body><h3>运单号 " + request.optString("nu")
				+ "</h3><p>快件运输中</p></body></html>");
		backend.route("/api/diamond", this::diamond);
		backend.route("/api/diamond/refundinfo", this::diamondRefundInfo);
		backend.route("/api/diamond/apply", this::diamondApply);
	}

	// ---- orders ----

	private JSONObject orderList(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		String tab = request.optString("status");
		int page = request.optInt("page", 1);
		JSONArray orders = backend.list(user, "orders");
		JSONArray data = new JSONArray();
		int total = 0;
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			String[] state = state(o);
			if (tab.isEmpty() || tab.equals(state[1])) {
				if (total >= (page - 1) * PAGE && total < page * PAGE) {
					JSONObject g = goods(o);
					JSONArray acts = new JSONArray();
					for (String act : state[3].split(" ")) {
						if (!act.isEmpty()) {
							acts.put(new JSONObject().put("act", act.split(":")[0]).put("name", act.split(":")[1]));
						}
					}
					data.put(new JSONObject().put("id", id(o)).put("order_sn", o.getString("sn"))
							.put("composite_status_text", state[2]).put("goods_amount", g.getString("price"))
							.put("order_amount", amount(o, user)).put("add_time", DateTimeUtils.getStrTime(time(o, "add")))
							.put("product_code", g.getString("code")).put("title", g.getString("title"))
							.put("thumb", g.getString("thumb")).put("pay_id", payId(o)).put("online_type", onlineType(o))
							.put("operate_list", acts));
				}
				total++;
			}
		}
		return new JSONObject().put("total", total).put("pages", page)
				.put("totalPages", Math.max(1, (total + PAGE - 1) / PAGE)).put("data", data);
	}

	/** The acts on one order: info, confirm, compensate, cancel, barter, delete, received. */
	private JSONObject order(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		JSONObject o = order(user, request.optString("order_sn"));
		String act = request.getString("act");
		if ("info".equals(act)) {
			return info(o, user);
		}
		if (!(" " + state(o)[3]).contains(" " + act + ":")) {
			throw new StubBackend.Refused(1102, "订单当前状态不能进行此操作");
		}
		JSONObject answer = new JSONObject();
		if ("confirm".equals(act)) {
			confirm(o, user, request);
		} else if ("compensate".equals(act)) {
			int penalty = (int) (Double.parseDouble(goods(o).getString("price")) / 10);
			String code = backend.serial("W");
			backend.bill(code, String.valueOf(penalty), user, paid(o, "complete"));
			answer.put("code", code).put("amount", penalty);
		} else if ("delete".equals(act)) {
			JSONArray orders = backend.list(user, "orders");
			for (int i = 0; i < orders.length(); i++) {
				if (orders.getJSONObject(i) == o) {
					orders.remove(i);
					break;
				}
			}
		} else if ("cancel".equals(act) || "received".equals(act) || "barter".equals(act)) {
			o.put("state", "cancel".equals(act) ? "cancelled" : act);
		} else {
			throw new StubBackend.Refused(1, "未知操作");
		}
		return answer;
	}

	private void confirm(JSONObject o, JSONObject user, JSONObject request) throws JSONException {
		int shipping = request.optInt("shipping_id");
		if (shipping == 1) {
			JSONObject address = find(backend.list(user, "addresses"), "code", request.optString("address_code"), "收货地址不存在");
			o.put("address", new JSONObject(address.toString()));
		} else if (shipping == 2 && request.optLong("get_time") > 0) {
			o.put("getTime", request.getLong("get_time") - backend.startTime);
		} else {
			throw new StubBackend.Refused(1103, shipping == 2 ? "请选择自提时间" : "请选择配送方式");
		}
		double goods = Double.parseDouble(goods(o).getString("price"));
		double freight = shipping == 1 && user.optInt("isDiamond") == 0 ? 20 : 0;
		double total = goods + freight;
		String couponCode = request.optString("couponCode");
		if (!couponCode.isEmpty()) {
			JSONObject coupon = find(backend.list(user, "coupons"), "code", couponCode, "优惠券不存在");
			if (coupon.getInt("status") != 0) {
				throw new StubBackend.Refused(1104, "优惠券不可用");
			}
			double off = coupon.getInt("type") == 0 ? Double.parseDouble(coupon.getString("amount"))
					: total - total * Double.parseDouble(coupon.getString("amount")) / 10;
			total -= off;
			coupon.put("status", 1);
			o.put("coupon", coupon.getString("title")).put("couponPrice", money(off));
		}
		String payee = request.optString("invoiceTitle");
		if (request.optInt("invoiceType") != 0 && !payee.isEmpty()) {
			JSONArray invoices = backend.seed.getJSONArray("invoices");
			if (!contains(invoices, payee)) {
				invoices.put(new JSONObject().put("invoice_id", Integer.parseInt(backend.serial(""))).put("payee", payee));
			}
		}
		o.put("shipping", shipping).put("freight", money(freight)).put("amount", money(total)).put("state", "paying");
		bill(o, user);
	}

	private JSONObject info(JSONObject o, JSONObject user) throws JSONException {
		JSONObject g = goods(o);
		int shipping = o.optInt("shipping", 1);
		JSONObject order = new JSONObject().put("id", id(o)).put("orderSn", o.getString("sn")).put("payId", payId(o))
				.put("onlineType", onlineType(o)).put("userCode", user.getString("userCode")).put("shippingId", shipping)
				.put("goodsAmount", g.getString("price")).put("orderAmount", amount(o, user)).put("addTime", time(o, "add"))
				.put("compositeStatus", o.getString("state")).put("compositeStatusText", state(o)[2]).put("confirmTime", "")
				.put("payTime", o.optLong("payTime")).put("deliveryTime", 0).put("productId", g.getInt("productNo"))
				.put("productCode", g.getString("code")).put("title", g.getString("title")).put("thumb", g.getString("thumb"))
				.put("startprice", g.getString("price")).put("coupon", o.optString("coupon"))
				.put("couponPrice", o.has("couponPrice") ? o.get("couponPrice") : JSONObject.NULL)
				.put("freight", freight(o, user)).put("serverTime", backend.now())
				.put("getTime", o.has("getTime") ? DateTimeUtils.getStrTime(time(o, "getTime")).substring(0, 10) : "")
				.put("payType", "");
		JSONArray products = new JSONArray();
		JSONArray goods = backend.seed.getJSONArray("goods");
		for (int i = 0; i < goods.length() && products.length() < 2; i++) {
			JSONObject like = goods.getJSONObject(i);
			if (!like.getString("code").equals(g.getString("code"))) {
				products.put(new JSONObject().put("code", like.getString("code")).put("title", like.getString("title"))
						.put("starttime", backend.startTime + like.getLong("start"))
						.put("endtime", backend.startTime + like.getLong("end")).put("status", 1)
						.put("thumb", like.getString("thumb")).put("serverTime", backend.now()));
			}
		}
		JSONObject answer = new JSONObject().put("order", order).put("products", products);
		JSONObject address = o.optJSONObject("address");
		if (shipping == 2) {
			answer.put("address", new JSONObject().put("addressCode", "").put("contacts", user.getString("name"))
					.put("phone", user.getString("phone")).put("area", PICKUP).put("provinces", "").put("cities", "")
					.put("county", ""));
		} else if (address != null || (address = defaultAddress(user)) != null) {
			answer.put("address", new JSONObject().put("addressCode", address.getString("code"))
					.put("contacts", address.getString("contacts")).put("phone", address.getString("phone"))
					.put("area", address.getString("address")).put("provinces", address.getString("provinces"))
					.put("cities", address.getString("cities")).put("county", address.getString("county")));
		}
		return answer;
	}

	/** Bank transfer: the payer's date, name and amount put a payable order under review. */
	private JSONObject remit(JSONObject request) throws JSONException {
		JSONObject o = order(backend.me(request), request.optString("orderSn"));
		if (!"paying".equals(o.getString("state"))) {
			throw new StubBackend.Refused(1102, "订单当前状态不能进行此操作");
		}
		if (request.optString("name").isEmpty() || request.optString("amount").isEmpty()
				|| !request.optString("created").matches("\\d{4}-\\d{2}-\\d{2}")) {
			throw new StubBackend.Refused(1105, "请完善转账信息");
		}
		o.put("state", "pending").put("payId", 2);
		return new JSONObject();
	}

	// ---- returns ----

	private JSONObject rejectApply(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		JSONObject o = order(user, request.optString("order_sn"));
		String acts = state(o)[3];
		int amount = request.optInt("amount");
		if (!acts.contains("reject:") && !acts.contains("refund:")) {
			throw new StubBackend.Refused(1102, "订单当前状态不能申请退货");
		}
		if (amount <= 0 || amount > Double.parseDouble(amount(o, user))) {
			throw new StubBackend.Refused(1106, "退款金额不能大于您的支付金额");
		}
		if (request.optInt("reson") < 1 || request.optInt("reson") > 4) {
			throw new StubBackend.Refused(1107, "请选择退款原因");
		}
		String sn = backend.serial("R");
		JSONArray images = new JSONArray();
		JSONArray sent = request.optJSONArray("images");
		for (int i = 0; sent != null && i < sent.length() && i < 3; i++) {
			images.put("/uploads/reject/" + sn + "_" + (i + 1) + ".png");
		}
		o.put("reject", new JSONObject().put("sn", sn).put("status", 1).put("amount", String.valueOf(amount))
				.put("reson", request.getInt("reson")).put("contents", request.optString("contents")).put("images", images)
				.put("applied", backend.now() - backend.startTime));
		o.put("state", "rejecting");
		return new JSONObject();
	}

	private JSONObject rejectInfo(JSONObject request) throws JSONException {
		JSONObject o = order(backend.me(request), request.optString("order_sn"));
		JSONObject reject = o.optJSONObject("reject");
		if (reject == null) {
			throw new StubBackend.Refused(1108, "该订单没有退货申请");
		}
		long applied = backend.startTime + reject.optLong("applied", o.getLong("add") + 86400);
		return new JSONObject().put("status", reject.getInt("status")).put("applyTime", DateTimeUtils.getStrTime(applied))
				.put("applySn", reject.getString("sn")).put("amount", reject.getString("amount"))
				.put("images", reject.getJSONArray("images")).put("reson", reject.getInt("reson"))
				.put("contents", reject.getString("contents")).put("endTime", DateTimeUtils.getStrTime(applied + 7 * 86400))
				.put("serverTime", String.valueOf(backend.now()));
	}

	private JSONObject rejectExpress(JSONObject request) throws JSONException {
		JSONArray orders = backend.list(backend.me(request), "orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			JSONObject reject = o.optJSONObject("reject");
			if (reject != null && reject.getString("sn").equals(request.optString("apply_sn"))) {
				if (reject.getInt("status") != 3 || reject.has("express")) {
					throw new StubBackend.Refused(1102, "退货申请当前状态不能填写物流");
				}
				if (request.optString("express_name").isEmpty() || request.optString("express").isEmpty()) {
					throw new StubBackend.Refused(1109, "请完善快递信息");
				}
				reject.put("express", request.getString("express"));
				o.put("state", "rejectexpress");
				return new JSONObject();
			}
		}
		throw new StubBackend.Refused(1108, "退货申请不存在");
	}

	/** The tracking page's address as plain text: the order's parcel, or with type refund the return's; empty when none. */
	private String express(JSONObject request) throws JSONException {
		JSONObject o = order(backend.me(request), request.optString("order_sn"));
		JSONObject parcel = "refund".equals(request.optString("type")) ? o.optJSONObject("reject") : o;
		String number = parcel == null ? "" : parcel.optString("express");
		return number.isEmpty() ? "" : backend.httpUrl() + "/wap/express?nu=" + number;
	}

	// ---- coupons and invoices ----

	private JSONObject couponList(JSONObject request) throws JSONException {
		JSONArray coupons = backend.list(backend.me(request), "coupons");
		JSONArray data = new JSONArray();
		for (int i = 0; i < coupons.length(); i++) {
			JSONObject c = coupons.getJSONObject(i);
			data.put(new JSONObject().put("title", c.getString("title")).put("code", c.getString("code"))
					.put("amount", c.getString("amount")).put("startTime", "2016-01-01").put("endTime", c.getString("endTime"))
					.put("status", c.getInt("status")).put("statusName", new String[] {"立即使用", "已使用", "已过期"}[c.getInt("status")])
					.put("type", c.getInt("type")).put("typeName", c.getInt("type") == 0 ? "减额券" : "折扣券")
					.put("limitType", 0).put("limitTypeName", "全场通用").put("scheduleId", 0).put("created", "2016-01-01")
					.put("sourceType", "system"));
		}
		return new JSONObject().put("data", data);
	}

	/** The saved invoice titles; the app sends a fixed token here, so the one list is served without checking it. */
	private JSONObject invoice(JSONObject request) throws JSONException {
		JSONArray invoices = backend.seed.getJSONArray("invoices");
		if ("delInvoice".equals(request.optString("act"))) {
			for (int i = 0; i < invoices.length(); i++) {
				if (invoices.getJSONObject(i).getInt("invoice_id") == request.optInt("invoice_id")) {
					invoices.remove(i);
					return new JSONObject();
				}
			}
			throw new StubBackend.Refused(1110, "发票抬头不存在");
		}
		return new JSONObject().put("data", invoices);
	}

	// ---- addresses ----

	private JSONObject addressList(JSONObject request) throws JSONException {
		if ("regionList".equals(request.optString("act"))) {
			backend.me(request);
			return new JSONObject().put("data", backend.seed.getJSONArray("regions"));
		}
		return new JSONObject().put("data", backend.list(backend.me(request), "addresses"));
	}

	/** Adds (address null) or edits an address; a missing field or a bad phone number is refused. */
	private JSONObject saveAddress(JSONObject request, JSONObject address) throws JSONException {
		JSONArray addresses = backend.list(backend.me(request), "addresses");
		for (String key : new String[] {"contacts", "phone", "provinces", "address"}) {
			if (request.optString(key).isEmpty()) {
				throw new StubBackend.Refused(1201, "请完善收货地址信息");
			}
		}
		if (!request.getString("phone").matches("1[3-9]\\d{9}")) {
			throw new StubBackend.Refused(1008, "手机号码格式不正确");
		}
		if (address == null) {
			address = new JSONObject().put("id", Integer.parseInt(backend.serial(""))).put("code", backend.serial("A"))
					.put("isdefault", addresses.length() == 0 ? 1 : 0);
			addresses.put(address);
		}
		for (String key : new String[] {"contacts", "phone", "provinces", "cities", "county", "area", "address"}) {
			address.put(key, request.optString(key));
		}
		address.put("zipcode", request.optInt("zipcode"));
		return new JSONObject();
	}

	private JSONObject deleteAddress(JSONObject request) throws JSONException {
		JSONArray addresses = backend.list(backend.me(request), "addresses");
		JSONObject address = address(request);
		for (int i = 0; i < addresses.length(); i++) {
			if (addresses.getJSONObject(i) == address) {
				addresses.remove(i);
				break;
			}
		}
		if (address.getInt("isdefault") == 1 && addresses.length() > 0) {
			addresses.getJSONObject(0).put("isdefault", 1);
		}
		return new JSONObject();
	}

	private JSONObject setDefaultAddress(JSONObject request) throws JSONException {
		JSONArray addresses = backend.list(backend.me(request), "addresses");
		JSONObject chosen = address(request);
		for (int i = 0; i < addresses.length(); i++) {
			addresses.getJSONObject(i).put("isdefault", addresses.getJSONObject(i) == chosen ? 1 : 0);
		}
		return new JSONObject();
	}

	// ---- diamond membership (user.isDiamond: 0 none, 1 member, 2 leaving) ----

	/** A bill for the membership; paying it makes the user a member. */
	private JSONObject diamond(JSONObject request) throws JSONException {
		final JSONObject user = backend.me(request);
		if (user.getInt("isDiamond") != 0) {
			throw new StubBackend.Refused(1301, "您已是钻石会员");
		}
		String code = backend.serial("Z");
		backend.bill(code, DIAMOND_PRICE, user, () -> user.put("isDiamond", 1));
		return new JSONObject().put("code", code).put("amount", DIAMOND_PRICE);
	}

	private JSONObject diamondRefundInfo(JSONObject request) throws JSONException {
		member(backend.me(request));
		return new JSONObject().put("amount", DIAMOND_PRICE + ".00").put("date", backend.now());
	}

	private JSONObject diamondApply(JSONObject request) throws JSONException {
		member(backend.me(request)).put("isDiamond", 2);
		return new JSONObject();
	}

	private JSONObject member(JSONObject user) throws JSONException {
		if (user.getInt("isDiamond") != 1) {
			throw new StubBackend.Refused(1302, user.getInt("isDiamond") == 2 ? "退会申请审核中" : "您还不是钻石会员");
		}
		return user;
	}

	// ---- helpers ----

	private JSONObject order(JSONObject user, String sn) throws JSONException {
		return find(backend.list(user, "orders"), "sn", sn, "订单不存在");
	}

	private JSONObject address(JSONObject request) throws JSONException {
		return find(backend.list(backend.me(request), "addresses"), "code", request.optString("code"), "收货地址不存在");
	}

	private static JSONObject find(JSONArray list, String key, String value, String refusal) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (value.equals(list.getJSONObject(i).optString(key))) {
				return list.getJSONObject(i);
			}
		}
		throw new StubBackend.Refused(1101, refusal);
	}

	private static JSONObject defaultAddress(JSONObject user) throws JSONException {
		JSONArray addresses = user.optJSONArray("addresses");
		for (int i = 0; addresses != null && i < addresses.length(); i++) {
			if (addresses.getJSONObject(i).getInt("isdefault") == 1) {
				return addresses.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean contains(JSONArray invoices, String payee) throws JSONException {
		for (int i = 0; i < invoices.length(); i++) {
			if (payee.equals(invoices.getJSONObject(i).getString("payee"))) {
				return true;
			}
		}
		return false;
	}

	private static String[] state(JSONObject o) throws JSONException {
		for (String[] state : STATES) {
			if (state[0].equals(o.getString("state"))) {
				return state;
			}
		}
		throw new JSONException("no state " + o.getString("state"));
	}

	private JSONObject goods(JSONObject o) throws JSONException {
		return backend.find("goods", o.getString("goods"));
	}

	private static int id(JSONObject o) throws JSONException {
		return Integer.parseInt(o.getString("sn").substring(1));
	}

	private long time(JSONObject o, String key) throws JSONException {
		return backend.startTime + o.getLong(key);
	}

	/** Paid by an online channel (1) unless the seed says otherwise; nothing before payment. */
	private static int payId(JSONObject o) throws JSONException {
		return o.has("payId") || state(o)[1].equals("paying") ? o.optInt("payId") : 1;
	}

	private static int onlineType(JSONObject o) throws JSONException {
		return o.has("onlineType") || payId(o) != 1 ? o.optInt("onlineType") : 1;
	}

	private String freight(JSONObject o, JSONObject user) throws JSONException {
		return o.has("freight") ? o.getString("freight")
				: money(o.optInt("shipping", 1) == 1 && user.getInt("isDiamond") == 0 ? 20 : 0);
	}

	/** What the order costs: set at confirmation, else the goods' price and the freight. */
	private String amount(JSONObject o, JSONObject user) throws JSONException {
		return o.has("amount") ? o.getString("amount")
				: money(Double.parseDouble(goods(o).getString("price")) + Double.parseDouble(freight(o, user)));
	}

	private static String money(double yuan) {
		return String.format("%.2f", yuan);
	}

	/** Makes the order payable for its amount: paid from the wallet, it waits for shipping. */
	private void bill(JSONObject o, JSONObject user) throws JSONException {
		backend.bill(o.getString("sn"), amount(o, user), user, paid(o, "preparing"));
	}

	private StubBackend.OnPaid paid(final JSONObject o, final String state) {
		return () -> o.put("state", state).put("payId", 1).put("onlineType", 4).put("payTime", backend.now());
	}
}
