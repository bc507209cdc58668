/*
 * Drives the live synchronized-auction screen for one session. onCreate loads the bid ladder and
 * sends three POSTs: the current lot, the waiting lots and the socket-open data. request() routes
 * every reply whose errorNo is success into mHandler under its message code, and mHandler does all
 * view updates on the main thread. The first current-lot reply also caches the session catalog and
 * goods in local DAOs, from which the paged catalog grid and the browse panel are drawn. The
 * openreal reply supplies dataStr and starts SyncMWebSocketClient, whose bid, viewer-count and
 * lot-done messages come back through mHandler and trigger refreshes. syncBeatInfo,
 * browserProductNo, catalogOffset and ladder are shared by these handlers, and syncBeatInfo is
 * null before the first reply and whenever no lot is on the block.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolio.www.android.phone.adapter.SyncBidRecordAdapter;
import com.mivolio.www.android.phone.adapter.SyncSilentAdapter;
import com.mivolio.www.android.phone.db.dao.BidRuleDao;
import com.mivolio.www.android.phone.db.dao.SynchronousSilentCatalogDao;
import com.mivolio.www.android.phone.db.dao.SynchronousSilentGoodsDao;
import com.mivolio.www.android.phone.domain.CatalogBean;
import com.mivolio.www.android.phone.domain.PriceRecordBean;
import com.mivolio.www.android.phone.domain.SyncBeatInfoBean;
import com.mivolio.www.android.phone.domain.SyncBeatWaitInfoBean;
import com.mivolio.www.android.phone.domain.SynchronousCatalogBean;
import com.mivolio.www.android.phone.domain.SynchronousGoodsBean;
import com.mivolio.www.android.phone.domain.SyncronousCurrentBean;
import com.mivolio.www.android.phone.modle.MWebSocketClientModle;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DateTimeUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步拍：正在拍卖的拍品(出价、保证金、出价记录)、即将上场的拍品、拍品图录，以及在图录中浏览的拍品
 */
public class SynchronousSilentActivity extends BaseActivity implements View.OnClickListener {
	/** mHandler 的消息，obj 为服务器返回的 JSONObject */
	private static final int RESPONSE_REALTIME = 1;
	/**
	 * HTTP reply codes 1–7 and socket codes 101–103 share mHandler, so all must stay distinct.
	 */
	private static final int RESPONSE_REALTIMEING = 2;
	private static final int RESPONSE_REALTIMEINFO = 3;
	private static final int RESPONSE_PRODUCTRECORD = 4;
	private static final int RESPONSE_REALAUCTION = 5;
	/**
	 * The reply carries a "data" object, which becomes dataStr, the text the socket client returns
	 * from sendServerRequest.
	 */
	private static final int RESPONSE_OPENREAL = 6;
	private static final int RESPONSE_BIDLADDER = 7;
	/** WebSocket 消息 */
	private static final int SOCKET_AUCTION = 101;
	private static final int SOCKET_VIEWNUMS = 102;
	private static final int SOCKET_PRODUCTDONE = 103;
	/** 图录每页拍品数，与 SynchronousSilentCatalogDao.findPartCatalog 一致 */
	private static final int CATALOG_PAGE = 50;

	private SharedPreferences sp;
	/** 拍卖会code */
	private String code;
	/** 正在浏览的拍品号，SyncSilentAdapter 用它标出当前图片 */
	public int browserProductNo;

	private TextView tv_sync_nocurr, tv_sync_currtitle, tv_sync_currprice, tv_sync_currinfo, tv_sync_currnums, tv_sync_proxy;
	private LinearLayout ll_sync_currdomain, ll_sync_biddomain, ll_sync_waitlist, ll_sync_browsedomain;
	private ImageView iv_sync_currimg, iv_sync_browseimg;
	private ListView mlv_sync_bidrecord;
	private GridView mgv_sync_catalog;
	private Button bt_sync_bail, bt_sync_bid, bt_sync_browsebail;
	private EditText et_sync_price;
	private TextView tv_sync_browsetitle, tv_sync_browseprice, tv_sync_browseinfo;

	/**
	 * One options object, caching in memory and on disk, is used by every image shown here.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	/** 正在拍卖的拍品 */
	private SyncBeatInfoBean syncBeatInfo;
	/**
	 * Replaced rather than mutated on each refresh; the new list reaches the adapter through
	 * flashAdapter.
	 */
	private List<PriceRecordBean> priceRecordList = new ArrayList<PriceRecordBean>();
	private SyncBidRecordAdapter syncBidRecordAdapter;
	/** 浏览的拍品 */
	private String browseCode;
	/**
	 * 1 means the deposit for the browsed lot is paid, which hides the browse deposit button.
	 */
	private int browseIsDeposit;

	private SynchronousSilentCatalogDao catalogDao;
	private SynchronousSilentGoodsDao goodsDao;
	private BidRuleDao bidRuleDao;
	/**
	 * Ensures the catalog and goods cache is rebuilt only on the first realtime reply, not on the
	 * refreshes that follow each closed lot.
	 */
	private boolean catalogLoaded = false;
	/**
	 * Zero-based index of the first catalog entry on the page shown; page taps and showRealtime
	 * set it to a multiple of CATALOG_PAGE.
	 */
	private int catalogOffset = 0;
	private List<CatalogBean> catalogList = new ArrayList<CatalogBean>();
	private SyncSilentAdapter syncSilentAdapter;
	/** 出价阶梯 [{price, increase}]，price 升序 */
	private JSONArray ladder = new JSONArray();

	/**
	 * Created only when the openreal reply arrives, so it is null until then; onDestroy checks for
	 * this.
	 */
	private SyncMWebSocketClient syncMWebSocketClient;
	private String dataStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_synchronous_silent);
		sp = CommonUtils.getSP(this, "config");
		code = getIntent().getStringExtra("code");
		// 0 means no lot was requested; a positive number selects the catalog page holding that
		// lot and opens it in the browse panel once the catalog is cached.
		browserProductNo = getIntent().getIntExtra("searchNo", 0);
		catalogDao = new SynchronousSilentCatalogDao(this);
		goodsDao = new SynchronousSilentGoodsDao(this);
		bidRuleDao = new BidRuleDao(this);
		// init must run before any request, because reply handling writes to these views and
		// adapters.
		init();
		loadBidLadder();
		// Only the current-lot request shows the wait dialog; the other two run silently.
		request(ServerUrlUtils.realtime, scheduleParams(), RESPONSE_REALTIME, true);
		request(ServerUrlUtils.realtimeing, scheduleParams(), RESPONSE_REALTIMEING, false);
		request(ServerUrlUtils.openreal, scheduleParams(), RESPONSE_OPENREAL, false);
	}

	private void init() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_text)).setText("同步拍");

		tv_sync_nocurr = (TextView) findViewById(R.id.tv_sync_nocurr);
		ll_sync_currdomain = (LinearLayout) findViewById(R.id.ll_sync_currdomain);
		iv_sync_currimg = (ImageView) findViewById(R.id.iv_sync_currimg);
		tv_sync_currtitle = (TextView) findViewById(R.id.tv_sync_currtitle);
		tv_sync_currprice = (TextView) findViewById(R.id.tv_sync_currprice);
		tv_sync_currinfo = (TextView) findViewById(R.id.tv_sync_currinfo);
		tv_sync_currnums = (TextView) findViewById(R.id.tv_sync_currnums);
		tv_sync_proxy = (TextView) findViewById(R.id.tv_sync_proxy);
		mlv_sync_bidrecord = (ListView) findViewById(R.id.mlv_sync_bidrecord);
		syncBidRecordAdapter = new SyncBidRecordAdapter(this, priceRecordList);
		mlv_sync_bidrecord.setAdapter(syncBidRecordAdapter);
		bt_sync_bail = (Button) findViewById(R.id.bt_sync_bail);
		bt_sync_bail.setOnClickListener(this);
		ll_sync_biddomain = (LinearLayout) findViewById(R.id.ll_sync_biddomain);
		et_sync_price = (EditText) findViewById(R.id.et_sync_price);
		findViewById(R.id.tv_sync_minus).setOnClickListener(this);
		findViewById(R.id.tv_sync_add).setOnClickListener(this);
		bt_sync_bid = (Button) findViewById(R.id.bt_sync_bid);
		bt_sync_bid.setOnClickListener(this);

		ll_sync_waitlist = (LinearLayout) findViewById(R.id.ll_sync_waitlist);

		mgv_sync_catalog = (GridView) findViewById(R.id.mgv_sync_catalog);
		syncSilentAdapter = new SyncSilentAdapter(this, catalogList);
		mgv_sync_catalog.setAdapter(syncSilentAdapter);
		mgv_sync_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Entries are either page markers (isNum, productNo = page start offset) or
				// thumbnails (productNo = lot number).
				CatalogBean catalog = catalogList.get(position);
				if (catalog.getIsNum()) {
					// 页码：换到该页
					catalogOffset = catalog.getProductNo();
					showCatalogPage();
				} else {
					browse(catalog.getProductNo());
				}
			}
		});

		ll_sync_browsedomain = (LinearLayout) findViewById(R.id.ll_sync_browsedomain);
		iv_sync_browseimg = (ImageView) findViewById(R.id.iv_sync_browseimg);
		tv_sync_browsetitle = (TextView) findViewById(R.id.tv_sync_browsetitle);
		tv_sync_browseprice = (TextView) findViewById(R.id.tv_sync_browseprice);
		tv_sync_browseinfo = (TextView) findViewById(R.id.tv_sync_browseinfo);
		bt_sync_browsebail = (Button) findViewById(R.id.bt_sync_browsebail);
		bt_sync_browsebail.setOnClickListener(this);
	}

	/**
	 * Returns a new object on each call; browse and the socket handler add keys to it, so a shared
	 * object would carry those keys into other requests.
	 */
	private JSONObject scheduleParams() {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("token", sp.getString("token", ""));
			jsonParams.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams;
	}

	/**
	 * 发送请求，errorNo 为0时把返回的 JSONObject 交给 mHandler(what)
	 */
	private void request(final String url, final JSONObject jsonParams, final int what, boolean isShowWait) {
		// The bid button was disabled in onClick, so it is re-enabled here to allow another try.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", 0);
			if (what == RESPONSE_REALAUCTION) {
				bt_sync_bid.setEnabled(true);
			}
			return;
		}
		if (isShowWait) {
			CommonUtils.startDialog(this, "请稍后.");
		}
		new Thread() {
			public void run() {
				try {
					StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);
					CommonUtils.loadData(SynchronousSilentActivity.this, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							// Stops the dialog on every reply, even when this request did not open
							// one.
							CommonUtils.stopDialog();
							// An empty body is dropped without a message.
							if (TextUtils.isEmpty(info.result)) {
								return;
							}
							JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
							if (resultJb == null) {
								CommonUtils.showToast(SynchronousSilentActivity.this, "同步拍获取失败，请稍后再试.", 1);
								return;
							}
							try {
								if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
									mHandler.sendMessage(mHandler.obtainMessage(what, resultJb));
								} else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
									CommonUtils.logOut(SynchronousSilentActivity.this);
									CommonUtils.loginDialog(SynchronousSilentActivity.this);
								} else {
									CommonUtils.showToast(SynchronousSilentActivity.this, resultJb.getString("errorMsg"), 1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Re-enabled after every reply, whether it succeeded or not, so at
							// most one bid request is in flight at a time.
							if (what == RESPONSE_REALAUCTION) {
								bt_sync_bid.setEnabled(true);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							CommonUtils.stopDialog();
							CommonUtils.showToast(SynchronousSilentActivity.this, "网络无响应，请稍后再试.", 1);
							if (what == RESPONSE_REALAUCTION) {
								bt_sync_bid.setEnabled(true);
							}
						}
					});
				} catch (Exception e) {
					// Exceptions while building the request are only logged.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 出价阶梯每天更新一次，当天已取过则用本地的
	 */
	private void loadBidLadder() {
		String cached = bidRuleDao.findLadder();
		// The stored ladder is reused only when it is non-empty and its stored day equals
		// DateTimeUtils.getDay(); otherwise the RESPONSE_BIDLADDER reply stores and applies a
		// fresh one.
		if (!TextUtils.isEmpty(cached) && bidRuleDao.findDisableDate() == DateTimeUtils.getDay()) {
			setLadder(cached);
		} else {
			request(ServerUrlUtils.bidLadder, scheduleParams(), RESPONSE_BIDLADDER, false);
		}
	}

	private void setLadder(String ladderStr) {
		try {
			// On a parse failure the previous ladder stays in place; that starts as an empty
			// array, which makes getIncrease fall back to 100.
			ladder = new JSONArray(ladderStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 按出价阶梯取当前价的加价幅度 */
	private int getIncrease(int price) {
		// Defaults to 100 when the ladder is empty or the price is below every step. Each step
		// whose price is at or below the given price overwrites the increase, so with ascending
		// steps the highest match wins; for example, with [{0,10},{1000,50}], 1200 gives 50 and
		// 999 gives 10.
		int increase = 100;
		for (int i = 0; i < ladder.length(); i++) {
			JSONObject step = ladder.optJSONObject(i);
			if (step != null && price >= step.optInt("price")) {
				increase = step.optInt("increase", increase);
			}
		}
		return increase;
	}

	private int getCurrPrice() {
		// Reads syncBeatInfo, which showRealtime sets; a non-numeric price string throws
		// NumberFormatException.
		return Integer.parseInt(syncBeatInfo.getPrice());
	}

	/** 把缓存的图录排成：各页页码，当前页页码后面接着该页的图片 */
	private void showCatalogPage() {
		// Adds one page marker per CATALOG_PAGE entries, and only the page starting at
		// catalogOffset is expanded with its thumbnails. For example, with 120 entries and offset
		// 50 the list is "1-50", "51-100", that page's 50 thumbnails, then "101-120".
		int total = catalogDao.findCountCatalog();
		// A new list is assigned to the field, which the grid click listener reads, so taps index
		// the list that was just shown.
		catalogList = new ArrayList<CatalogBean>();
		for (int offset = 0; offset < total; offset += CATALOG_PAGE) {
			CatalogBean num = new CatalogBean();
			num.setIsNum(true);
			num.setProductNo(offset);
			// Labels are 1-based and inclusive, and the end is clamped to the total.
			num.setInfo((offset + 1) + "-" + Math.min(offset + CATALOG_PAGE, total));
			catalogList.add(num);
			if (offset == catalogOffset) {
				for (SynchronousCatalogBean synchronousCatalog : catalogDao.findPartCatalog(offset)) {
					CatalogBean img = new CatalogBean();
					img.setProductNo(synchronousCatalog.getProductNo());
					img.setInfo(CommonUtils.handleUrlFromServer(synchronousCatalog.getThumb()));
					catalogList.add(img);
				}
			}
		}
		syncSilentAdapter.flashAdapter(catalogList);
	}

	/**
	 * 浏览图录中的拍品：先显示缓存的拍品，再取实时信息
	 */
	private void browse(int productNo) {
		browserProductNo = productNo;
		// Redraws the grid so the adapter marks the newly browsed thumbnail.
		syncSilentAdapter.notifyDataSetChanged();
		// Fills the panel at once from the cache that showRealtime filled, then fetches the live
		// figures.
		SynchronousGoodsBean goods = goodsDao.findGoods2ProductNo(productNo);
		browseCode = goods.getCode();
		ll_sync_browsedomain.setVisibility(View.VISIBLE);
		tv_sync_browsetitle.setText(productNo + "号 " + goods.getTitle());
		tv_sync_browseprice.setText("当前价：￥" + goods.getCurrentPrice() + "  起拍价：￥" + goods.getInitPrice() + "  保证金：￥" + goods.getBail());
		tv_sync_browseinfo.setText("");
		bt_sync_browsebail.setVisibility(View.GONE);
		try {
			// pic is stored as a JSON array string, and its first image is shown; a parse error or
			// an empty array clears the image instead.
			JSONArray pics = new JSONArray(goods.getPic());
			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(pics.getString(0)), iv_sync_browseimg, options);
		} catch (Exception e) {
			iv_sync_browseimg.setImageDrawable(null);
		}
		JSONObject jsonParams = scheduleParams();
		try {
			jsonParams.put("productNo", productNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply is dropped in showRealtimeInfo if another lot has been browsed by the time it
		// arrives.
		request(ServerUrlUtils.realtimeinfo, jsonParams, RESPONSE_REALTIMEINFO, false);
	}

	private void showRealtime(JSONObject resultJb) {
		syncBeatInfo = ResponseParser.responseParse2SyncBeatInfo(this, resultJb);
		// An empty product code means no lot is on the block, and nulling syncBeatInfo makes the
		// socket handlers skip their updates.
		if (TextUtils.isEmpty(syncBeatInfo.getProductCode())) {
			// 当前没有拍品在拍
			syncBeatInfo = null;
			tv_sync_nocurr.setVisibility(View.VISIBLE);
			ll_sync_currdomain.setVisibility(View.GONE);
		} else {
			tv_sync_nocurr.setVisibility(View.GONE);
			ll_sync_currdomain.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(syncBeatInfo.getThumb()), iv_sync_currimg, options);
			tv_sync_currtitle.setText(syncBeatInfo.getTitle());
			tv_sync_currprice.setText("当前价：￥" + syncBeatInfo.getPrice());
			tv_sync_currinfo.setText("起拍价：￥" + syncBeatInfo.getInitialPrice() + "  保证金：￥" + syncBeatInfo.getBailPrice());
			tv_sync_currnums.setText("围观" + syncBeatInfo.getViews() + "人  出价" + syncBeatInfo.getAuctions() + "次  " + syncBeatInfo.getBailNuml() + "人交保证金");
			// A missing record list becomes an empty one, so the adapter never receives null.
			priceRecordList = syncBeatInfo.getPriceRecord() != null ? syncBeatInfo.getPriceRecord() : new ArrayList<PriceRecordBean>();
			syncBidRecordAdapter.flashAdapter(priceRecordList);
			// 交了保证金才能出价
			if (syncBeatInfo.getIsDeposit() == 1) {
				bt_sync_bail.setVisibility(View.GONE);
				ll_sync_biddomain.setVisibility(View.VISIBLE);
				// Pre-fills the next step above the current price; for example, 1200 plus an
				// increase of 50 gives 1250.
				et_sync_price.setText(getCurrPrice() + getIncrease(getCurrPrice()) + "");
			} else {
				bt_sync_bail.setVisibility(View.VISIBLE);
				ll_sync_biddomain.setVisibility(View.GONE);
			}
			if (syncBeatInfo.getIsProxy() == 1) {
				tv_sync_proxy.setVisibility(View.VISIBLE);
				tv_sync_proxy.setText("代理出价（￥" + syncBeatInfo.getProxyPrice() + "）");
			} else {
				tv_sync_proxy.setVisibility(View.GONE);
			}
		}
		// 首次进入时缓存拍卖会的图录和拍品
		if (!catalogLoaded) {
			catalogLoaded = true;
			// Both tables are emptied before refilling, so lots from an earlier session do not mix
			// in.
			catalogDao.delAllCatalog();
			goodsDao.delAllGoods();
			int index = 0;
			for (SynchronousCatalogBean synchronousCatalog : ResponseParser.responseParse2SynchronousCatalog(this, resultJb)) {
				catalogDao.addCatalog(synchronousCatalog);
				// 指定的拍品所在的页
				if (synchronousCatalog.getProductNo() == browserProductNo) {
					// Rounds the entry's list position down to its page start; for example, index
					// 123 gives 100. It uses the position, not productNo.
					catalogOffset = index - index % CATALOG_PAGE;
				}
				index++;
			}
			for (SynchronousGoodsBean goods : ResponseParser.responseParse2SynchronousGoods(this, resultJb)) {
				goodsDao.addGoods(goods);
			}
			showCatalogPage();
			if (browserProductNo > 0) {
				browse(browserProductNo);
			}
		}
	}

	private void showWaitList(JSONObject resultJb) {
		// The wait list is rebuilt from scratch on each reply, and each row opens its lot in the
		// browse panel.
		ll_sync_waitlist.removeAllViews();
		for (final SyncBeatWaitInfoBean waitInfo : ResponseParser.responseParse2SyncBeatWaitInfo(this, resultJb)) {
			View item = View.inflate(this, R.layout.item_sync_waitgoods, null);
			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(waitInfo.getThumb()), (ImageView) item.findViewById(R.id.iv_syncwait_img), options);
			((TextView) item.findViewById(R.id.tv_syncwait_title)).setText(waitInfo.getProductNo() + "号 " + waitInfo.getTitle());
			((TextView) item.findViewById(R.id.tv_syncwait_info)).setText("起拍价：￥" + waitInfo.getStartPrice() + "  保证金：￥" + waitInfo.getBailPrice()
					+ (waitInfo.getIsDeposit() == 1 ? "  已交保证金" : ""));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					browse(waitInfo.getProductNo());
				}
			});
			ll_sync_waitlist.addView(item);
		}
	}

	private void showRealtimeInfo(JSONObject resultJb) {
		SyncronousCurrentBean current = ResponseParser.responseParse2SynchronousCurrent(this, resultJb);
		// A late reply for a lot that is no longer browsed is ignored.
		if (current.getProductNo() != browserProductNo) {
			return;
		}
		browseCode = current.getCode();
		browseIsDeposit = current.getIsDeposit();
		tv_sync_browsetitle.setText(current.getProductNo() + "号 " + current.getTitle());
		tv_sync_browseprice.setText("当前价：￥" + current.getCurrentPrice() + "  起拍价：￥" + current.getInitPrice() + "  保证金：￥" + current.getBail());
		tv_sync_browseinfo.setText("围观" + current.getViews() + "人  出价" + current.getAuctions() + "次" + (browseIsDeposit == 1 ? "  已交保证金" : ""));
		bt_sync_browsebail.setVisibility(browseIsDeposit == 1 ? View.GONE : View.VISIBLE);
		if (current.getPic() != null && current.getPic().size() > 0) {
			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(current.getPic().get(0)), iv_sync_browseimg, options);
		}
	}

	/**
	 * Created on the main thread, so every view update, including those caused by socket frames,
	 * runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_REALTIME:
				showRealtime((JSONObject) msg.obj);
				break;
			case RESPONSE_REALTIMEING:
				showWaitList((JSONObject) msg.obj);
				break;
			case RESPONSE_REALTIMEINFO:
				showRealtimeInfo((JSONObject) msg.obj);
				break;
			case RESPONSE_PRODUCTRECORD:
				priceRecordList = ResponseParser.responseParse2PriceRecordList(SynchronousSilentActivity.this, (JSONObject) msg.obj);
				syncBidRecordAdapter.flashAdapter(priceRecordList);
				break;
			case RESPONSE_REALAUCTION:
				// 出价成功后由 WebSocket 通知所有人
				try {
					// Forwards the reply's auctionData object over the socket; the shown price
					// changes only when the socket's auction message comes back, not from this
					// reply.
					syncMWebSocketClient.send(((JSONObject) msg.obj).getJSONObject("auctionData").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case RESPONSE_OPENREAL:
				try {
					// dataStr is set before connect because sendServerRequest returns it.
					dataStr = ((JSONObject) msg.obj).getJSONObject("data").toString();
					syncMWebSocketClient = new SyncMWebSocketClient();
					syncMWebSocketClient.connect();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case RESPONSE_BIDLADDER:
				try {
					String ladderStr = ((JSONObject) msg.obj).getJSONArray("data").toString();
					// Inserts the first stored ladder, and replaces it on later fetches.
					if (TextUtils.isEmpty(bidRuleDao.findLadder())) {
						bidRuleDao.add(ladderStr);
					} else {
						bidRuleDao.update(ladderStr);
					}
					setLadder(ladderStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SOCKET_AUCTION: {
				JSONObject json = (JSONObject) msg.obj;
				// Ignored when no lot is on the block.
				if (syncBeatInfo == null) {
					break;
				}
				// The user's own bid is recognised by matching user_code against the stored
				// usercode.
				if (json.optString("user_code").equals(sp.getString("usercode", ""))) {
					CommonUtils.showToast(SynchronousSilentActivity.this, "出价成功", 1);
				}
				// The new price comes from the socket message, and the input is reset to the next
				// ladder step above it.
				syncBeatInfo.setPrice(json.optInt("price") + "");
				tv_sync_currprice.setText("当前价：￥" + syncBeatInfo.getPrice());
				et_sync_price.setText(getCurrPrice() + getIncrease(getCurrPrice()) + "");
				// 出价记录以服务器为准
				JSONObject jsonParams = scheduleParams();
				try {
					jsonParams.put("productCode", syncBeatInfo.getProductCode());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The bid history is fetched again rather than built locally.
				request(ServerUrlUtils.productrecord, jsonParams, RESPONSE_PRODUCTRECORD, false);
				break;
			}
			case SOCKET_VIEWNUMS:
				if (syncBeatInfo != null) {
					// obj is the Integer boxed from the frame's "number" field.
					syncBeatInfo.setViews((Integer) msg.obj);
					tv_sync_currnums.setText("围观" + syncBeatInfo.getViews() + "人  出价" + syncBeatInfo.getAuctions() + "次  " + syncBeatInfo.getBailNuml() + "人交保证金");
				}
				break;
			case SOCKET_PRODUCTDONE:
				// 一件拍品落槌，换下一件
				request(ServerUrlUtils.realtime, scheduleParams(), RESPONSE_REALTIME, false);
				request(ServerUrlUtils.realtimeing, scheduleParams(), RESPONSE_REALTIMEING, false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			back();
			break;
		case R.id.tv_sync_minus: {
			int price = getInputPrice();
			// Uses the increase for price - 1 so that a step down crosses a ladder boundary with
			// the lower step. With [{0,10},{1000,50}], 1000 goes to 990 (not 950), and + from 990
			// returns to 1000.
			et_sync_price.setText(price - getIncrease(price - 1) + "");
			break;
		}
		case R.id.tv_sync_add: {
			int price = getInputPrice();
			et_sync_price.setText(price + getIncrease(price) + "");
			break;
		}
		case R.id.bt_sync_bid:
			// Login is checked from the stored flag before any bid checks.
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(this);
				break;
			}
			if (TextUtils.isEmpty(et_sync_price.getText().toString().trim())) {
				CommonUtils.showToast(this, "请输入您出的价格", 1);
				break;
			}
			int bidPrice = getInputPrice();
			// A bid must be strictly above the current price.
			if (bidPrice <= getCurrPrice()) {
				CommonUtils.showToast(this, "您的价格低于当前最高价.", 1);
				break;
			}
			JSONObject jsonParams = new JSONObject();
			try {
				jsonParams.put("token", sp.getString("token", ""));
				jsonParams.put("product_code", syncBeatInfo.getProductCode());
				jsonParams.put("price", bidPrice);
				// The increase is sent as the difference from the current price at the time of the
				// tap.
				jsonParams.put("increase", bidPrice - getCurrPrice());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Disabled until request() re-enables it on a reply, failure or missing network.
			bt_sync_bid.setEnabled(false);
			request(ServerUrlUtils.realauction, jsonParams, RESPONSE_REALAUCTION, false);
			break;
		case R.id.bt_sync_bail:
			// The current lot passes productNo 0 and syncWaitBail false; the browse panel passes
			// its lot number and true.
			commitBail(syncBeatInfo.getProductCode(), 0, false);
			break;
		case R.id.bt_sync_browsebail:
			commitBail(browseCode, browserProductNo, true);
			break;
		default:
			break;
		}
	}

	private int getInputPrice() {
		String priceStr = et_sync_price.getText().toString().trim();
		return TextUtils.isEmpty(priceStr) ? getCurrPrice() : Integer.parseInt(priceStr);
	}

	/**
	 * 交保证金，正在拍的拍品返回50002，等待上场的拍品返回50003
	 */
	private void commitBail(String productCode, int productNo, boolean syncWaitBail) {
		if (!sp.getBoolean("islogin", false)) {
			CommonUtils.loginDialog(this);
			return;
		}
		Intent intent = new Intent(this, BailNoteActivity.class);
		intent.putExtra("actionIntent", "syncBeat");
		intent.putExtra("productCode", productCode);
		intent.putExtra("productNo", productNo);
		intent.putExtra("syncBail", true);
		intent.putExtra("syncWaitBail", syncWaitBail);
		// The request code is always 50002; the result code (50002 or 50003) tells
		// onActivityResult which list to refresh.
		startActivityForResult(intent, 50002);
		overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancel, leaves the screen unchanged.
		if (resultCode != 50002 && resultCode != 50003) {
			return;
		}
		if (data.getBooleanExtra("freeBail", false)) {
			CommonUtils.showToast(this, "使用免交保证金", 1);
		} else {
			CommonUtils.showToast(this, "保证金提交成功", 1);
		}
		// 50002 refreshes the current lot; 50003 refreshes the wait list and reloads the browse
		// panel if the paid lot is the one being browsed.
		if (resultCode == 50002) {
			request(ServerUrlUtils.realtime, scheduleParams(), RESPONSE_REALTIME, false);
		} else {
			request(ServerUrlUtils.realtimeing, scheduleParams(), RESPONSE_REALTIMEING, false);
			if (data.getIntExtra("bailProductNo", 0) == browserProductNo) {
				browse(browserProductNo);
			}
		}
	}

	/**
	 * 同步拍的实时消息：auction 出价，getViewNums 围观，orderInfo 拍品落槌
	 */
	public class SyncMWebSocketClient extends MWebSocketClientModle {

		@Override
		public String sendServerRequest() {
			// Returns the openreal data captured just before connect.
			return dataStr;
		}

		@Override
		public JSONObject getServerMessage(String message) {
			// Parses each frame and dispatches it by type; other types are ignored, and any parse
			// error is logged and returns null.
			JSONObject json = null;
			try {
				json = new JSONObject(message);
				String type = json.getString("type");
				if ("auction".equals(type)) {
					// Only errorNo 0 updates the price; otherwise the server message is shown.
					if (json.getInt("errorNo") == 0) {
						mHandler.sendMessage(mHandler.obtainMessage(SOCKET_AUCTION, json));
					} else {
						CommonUtils.showToast(SynchronousSilentActivity.this, json.getString("errorMsg"), 1);
					}
				} else if ("getViewNums".equals(type)) {
					mHandler.sendMessage(mHandler.obtainMessage(SOCKET_VIEWNUMS, json.getInt("number")));
				} else if ("orderInfo".equals(type)) {
					mHandler.sendEmptyMessage(SOCKET_PRODUCTDONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}
	}

	/**
	 * Plays the right-slide animation, the reverse of the left slide used when opening the deposit
	 * screen.
	 */
	private void back() {
		finish();
		overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) triggers back(), and returning true consumes the
		// event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null if the openreal reply never succeeded, so there is no socket to close.
		if (syncMWebSocketClient != null) {
			syncMWebSocketClient.close();
		}
	}
}
