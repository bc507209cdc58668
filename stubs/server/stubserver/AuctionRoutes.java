package stubserver;

import com.mivolio.www.android.phone.utils.DateTimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Routes of the backend stand-in for the live auction list, sessions, collections and reminders. StubBackend registers them. */
class AuctionRoutes {
	/** Rows on a page of every list here: small, so that the seed's few entries fill more than one page. */
	static final int PAGE_SIZE = 2;
	private final StubBackend backend;

	AuctionRoutes(StubBackend backend) {
		this.backend = backend;
		backend.route("/api/productlist", this::productList);
		backend.route("/api/schedulelist", this::scheduleList);
		backend.route("/api/scheduleinfo", this::scheduleInfo);
		backend.route("/api/collectionslist", this::collectionsList);
		backend.route("/api/reminderlist", this::reminderList);
	}

	/** The goods running (status 0) or still to start (status 3, the 即将拍卖 tab), by category (pId, useId) or title. */
	private JSONObject productList(JSONObject request) throws JSONException {
		JSONObject user = backend.viewer(request);
		int pId = request.optInt("pId"), useId = request.optInt("useId");
		String title = request.optString("title");
		JSONArray found = new JSONArray();
		JSONArray goods = backend.seed.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			if (backend.status(g) != (request.optInt("status") == 3 ? 0 : 1) || !g.getString("title").contains(title)
					|| (pId > 0 && !inCategory("pId", pId, g)) || (useId > 0 && !inCategory("useId", useId, g))) {
				continue;
			}
			found.put(goodsRow(g, user).put("scheduleType", g.getInt("scheduleType"))
					.put("scheduleCode", g.getString("scheduleCode")).put("productNo", g.getInt("productNo")));
		}
		JSONObject banner = backend.seed.getJSONArray("banners").getJSONObject(0);
		return page(request, found).put("header", StubBackend.banner(banner));
	}

	/** The sessions (by title when one is searched), with the banners above them. */
	private JSONObject scheduleList(JSONObject request) throws JSONException {
		JSONObject user = backend.viewer(request);
		String title = request.optString("title");
		JSONArray found = new JSONArray();
		JSONArray schedules = backend.seed.getJSONArray("schedules");
		for (int i = 0; i < schedules.length(); i++) {
			JSONObject s = schedules.getJSONObject(i);
			if (s.getString("title").contains(title)) {
				found.put(schedule(s, user).put("pic", s.getString("thumb")).put("views", s.getInt("views")));
			}
		}
		return page(request, found).put("header", backend.bannerHeader());
	}

	/** One session with its counts and its goods. */
	private JSONObject scheduleInfo(JSONObject request) throws JSONException {
		JSONObject user = backend.viewer(request);
		JSONObject s = backend.schedule(request.getString("code"));
		JSONArray rows = new JSONArray();
		JSONArray goods = backend.seed.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			if (s.getString("code").equals(goods.getJSONObject(i).getString("scheduleCode"))) {
				rows.put(goodsRow(goods.getJSONObject(i), user));
			}
		}
		return schedule(s, user).put("thumb", s.getString("thumb")).put("onlookers", s.getInt("views"))
				.put("serverTime", backend.now()).put("data", rows);
	}

	/** The user's collected goods (user.collections of the requested sourceType), the last collected first. */
	private JSONObject collectionsList(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		JSONArray collections = backend.list(user, "collections");
		JSONArray found = new JSONArray();
		for (int i = collections.length() - 1; i >= 0; i--) {
			JSONObject c = collections.getJSONObject(i);
			JSONObject g = backend.find("goods", c.getString("sourceCode"));
			if (c.getInt("sourceType") != request.getInt("sourceType") || g == null) {
				continue;
			}
			String created = DateTimeUtils.getStrTime(c.getLong("created"));
			found.put(new JSONObject().put("id", i + 1).put("settled", g.optInt("settled")).put("userCode", user.getString("userCode"))
					.put("sourceCode", g.getString("code")).put("title", g.getString("title")).put("thumb", g.getString("thumb"))
					.put("sourceType", c.getInt("sourceType")).put("price", String.format("%.2f", g.getDouble("price")))
					.put("views", g.getInt("onlookers")).put("auctions", bids(g))
					.put("startTime", DateTimeUtils.getStrTime(backend.startTime + g.getLong("start")))
					.put("endTime", DateTimeUtils.getStrTime(backend.startTime + g.getLong("end")))
					.put("serverTime", DateTimeUtils.getStrTime(backend.now())).put("bidStatus", 0)
					.put("add_time", created).put("created", created).put("status", backend.status(g)));
		}
		return page(request, found);
	}

	/** The user's reminders of goods (isSchedule 0) or sessions (1), the last set first. */
	private JSONObject reminderList(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		JSONArray reminders = backend.list(user, "reminders");
		int isSchedule = request.getInt("isSchedule");
		JSONArray found = new JSONArray();
		for (int i = reminders.length() - 1; i >= 0; i--) {
			JSONObject r = reminders.getJSONObject(i);
			JSONObject item = backend.find(isSchedule == 1 ? "schedules" : "goods", r.getString("productCode"));
			if (r.getInt("isSchedule") != isSchedule || item == null) {
				continue;
			}
			found.put(new JSONObject().put("code", r.getString("productCode")).put("productCode", r.getString("productCode"))
					.put("title", item.getString("title")).put("thumb", item.getString("thumb"))
					.put("startTime", backend.startTime + item.getLong("start")).put("endTime", backend.startTime + item.getLong("end"))
					.put("isSchedule", isSchedule));
		}
		return page(request, found);
	}

	/** The requested page of the rows (none past the last): data, total, pages (the page answered) and totalPages, with the server time. */
	private JSONObject page(JSONObject request, JSONArray rows) throws JSONException {
		int totalPages = (rows.length() + PAGE_SIZE - 1) / PAGE_SIZE;
		int page = Math.max(1, request.optInt("page", 1));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.length(), page * PAGE_SIZE); i++) {
			data.put(rows.get(i));
		}
		return new JSONObject().put("total", rows.length()).put("pages", page).put("totalPages", totalPages)
				.put("serverTime", backend.now()).put("data", data);
	}

	/** A goods entry as the lists show it; price and bid count are read from the entry, which bids change. */
	private JSONObject goodsRow(JSONObject g, JSONObject user) throws JSONException {
		String code = g.getString("code");
		return new JSONObject().put("code", code).put("title", g.getString("title")).put("price", (int) g.getDouble("price"))
				.put("startTime", backend.startTime + g.getLong("start")).put("endTime", backend.startTime + g.getLong("end"))
				.put("onlookers", g.getInt("onlookers")).put("priceNum", bids(g)).put("pic", g.getString("thumb"))
				.put("isCollect", backend.mine(user, "collections", "sourceCode", code, "sourceType", 1))
				.put("isReminder", backend.mine(user, "reminders", "productCode", code, "isSchedule", 0))
				.put("status", backend.status(g)).put("Settled", g.optInt("settled"));
	}

	/** A session's own keys and the counts of its goods. */
	private JSONObject schedule(JSONObject s, JSONObject user) throws JSONException {
		String code = s.getString("code");
		int count = 0, priceNum = 0;
		JSONArray goods = backend.seed.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			if (code.equals(goods.getJSONObject(i).getString("scheduleCode"))) {
				count++;
				priceNum += bids(goods.getJSONObject(i));
			}
		}
		// the seed's type is the home's: "1" a synchronous session, any other a session of its own goods (type 0 here)
		return new JSONObject().put("code", code).put("title", s.getString("title"))
				.put("startTime", backend.startTime + s.getLong("start")).put("endTime", backend.startTime + s.getLong("end"))
				.put("enrollNum", s.optInt("enrollNum")).put("priceNum", priceNum).put("productCount", count)
				.put("status", backend.status(s)).put("isReminder", backend.mine(user, "reminders", "productCode", code, "isSchedule", 1))
				.put("type", "1".equals(s.getString("type")) ? 1 : 0);
	}

	/** Whether the seed's categories (pId: the drawer's kinds, useId: the search's uses) list the goods under the id. */
	private boolean inCategory(String kind, int id, JSONObject g) throws JSONException {
		JSONArray codes = backend.seed.getJSONObject("categories").getJSONObject(kind).optJSONArray(String.valueOf(id));
		for (int i = 0; codes != null && i < codes.length(); i++) {
			if (codes.getString(i).equals(g.getString("code"))) {
				return true;
			}
		}
		return false;
	}

	/** The bids on a goods entry: the records the bidding routes add to it. */
	private static int bids(JSONObject g) {
		JSONArray records = g.optJSONArray("bids");
		return records == null ? 0 : records.length();
	}
}
