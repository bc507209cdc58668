/*
 * Robolectric tests drive the goods detail, the deposit screen, the synchronous auction, the
 * deposit list and the auction cart against the test backend, clicking views as a user would. Most
 * tests first log in through TestScreens and then wait on screen text through waitFor, because the
 * screens fill from network and socket replies. Where one screen starts another for a result,
 * Robolectric only records the intent. The test builds the started screen itself and hands its
 * result back with receiveResult. The request code is reused as the result code: 50001 for the
 * detail, 50002 for the synchronous auction and 20001 for the cart.
 */
package com.mivolio.www.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolio.www.android.phone.db.dao.SynchronousSilentCatalogDao;
import com.mivolio.www.android.phone.db.dao.SynchronousSilentGoodsDao;
import com.mivolio.www.android.phone.fragment.ShoppingCarMyAuctionFragment;
import com.mivolio.www.android.phone.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/** The goods detail, bids, synchronous auction and deposits, and the auction cart, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BiddingJobsTest extends TestScreens {

	/**
	 * Reads only the view's own visibility flag, so a visible view inside a hidden parent still
	 * counts as shown.
	 */
	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Returns the resource id that Robolectric records for the drawable behind the view's
	 * background. Icon state is compared as drawable ids rather than as images.
	 */
	private static int art(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static void toast(String text) throws InterruptedException {
		// Compares against only the most recent toast, so a caller must wait for each expected
		// message before its next action replaces it.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The goods detail as its callers open it, once productinfo has filled it. */
	private static GoodsDetailsTwoActivity detail(String code) throws InterruptedException {
		GoodsDetailsTwoActivity screen = Robolectric.buildActivity(GoodsDetailsTwoActivity.class,
				new Intent().putExtra("code", code)).setup().get();
		// Callers read both the filled bean and the lookers line right after this returns, so the
		// wait needs both to be ready.
		waitFor(() -> screen.mGoodsDetailBean != null && !text(screen, R.id.tv_detail_lookers).isEmpty());
		return screen;
	}

	/** Collects the lot on its detail screen, as a person taps the heart. */
	private static void collect(String code) throws InterruptedException {
		// Collecting happens on a separate detail screen, so a later detail() call on the same
		// code reads the collect state fresh from the backend.
		GoodsDetailsTwoActivity screen = detail(code);
		View heart = screen.findViewById(R.id.iv_goodsdetailtwo_collect);
		heart.performClick();
		// Waiting for the red heart makes sure the backend accepted the collect before the caller
		// goes on.
		waitFor(() -> art(heart) == R.drawable.red_collect_icon);
	}

	/** Pays the deposit on the deposit screen with a free-deposit time, and returns the screen, finished. */
	private static BailNoteActivity payFree(Intent start) throws InterruptedException {
		BailNoteActivity bail = Robolectric.buildActivity(BailNoteActivity.class, start).setup().get();
		// The amount label is waited on together with the free-deposit row, so the screen has
		// finished loading the lot before any click.
		waitFor(() -> shown(bail, R.id.rl_free_commitbail) && !text(bail, R.id.tv_confirm_bail).isEmpty());
		bail.findViewById(R.id.rl_free_commitbail).performClick();
		// The protocol box must be ticked before confirming, or the confirm is refused with the
		// protocol toast checked in the wallet test.
		bail.findViewById(R.id.cb_confirmbail_protocol).performClick();
		bail.findViewById(R.id.bt_confirmbail_confirm).performClick();
		waitFor(bail::isFinishing);
		return bail;
	}

	/** Productinfo fills the detail, its web tabs come from the stand-in, a swipe opens the neighbour, and a lot without deposit leads to the deposit. */
	@Test
	public void detailShowsTheLotItsPagesAndNeighboursAndLeadsToTheDeposit() throws Exception {
		logIn("paiyou1", "123456");
		GoodsDetailsTwoActivity screen = detail("P2005");
		assertEquals("生肖纪念币", text(screen, R.id.tv_goodsdetail_description));
		assertEquals("150", text(screen, R.id.tv_goodsdetailstwo_currprice));
		assertEquals("保证金:￥100", text(screen, R.id.tv_goodsdetailstwo_bail));
		// The bidding area stays hidden because this user has no deposit on P2005 yet; it appears
		// only after the deposit comes back.
		assertFalse(shown(screen, R.id.ll_goodsdetails_auctiondomain));

		screen.findViewById(R.id.rl_goods_paramsdomain).performClick();
		String page = shadowOf((WebView) screen.findViewById(R.id.wv_goodsdescription_paramsweb)).getLastLoadedUrl();
		// Scanner with the \A delimiter returns the whole stream as one token, so the loaded page
		// is read in full and searched for the start-price row.
		assertTrue(new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next().contains("<td>起拍价</td><td>150</td>"));

		View top = screen.findViewById(R.id.rl_top);
		// The down event at (50, 100) and the up event at (400, 110) make a 350 px rightward swipe
		// with 10 px vertical drift. From P2005 it must open P2004.
		shadowOf(top).getOnTouchListener().onTouch(top, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
		shadowOf(top).getOnTouchListener().onTouch(top, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400, 110, 0));
		assertEquals("P2004", shadowOf(screen).getNextStartedActivity().getStringExtra("code"));

		screen.findViewById(R.id.bt_goodsdetails_bail).performClick();
		ShadowActivity.IntentForResult bail = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(BailNoteActivity.class.getName(), bail.intent.getComponent().getClassName());
		assertEquals(50001, bail.requestCode);
		assertEquals("goodsDetail", bail.intent.getStringExtra("actionIntent"));
		assertEquals("P2005", bail.intent.getStringExtra("productCode"));
	}

	/** A bid on the ladder raises the price and adds the record on this screen and on a second one open on the lot; off the ladder or not above the price the screen refuses it itself. */
	@Test
	public void bidOnTheLadderShowsOnBothScreensOfTheLot() throws Exception {
		logIn("paiyou1", "123456");
		// Two screens on the same lot: one bids while the other only watches, so the second shows
		// the update arriving from outside.
		GoodsDetailsTwoActivity bidder = detail("P2001"), watcher = detail("P2001");
		// With two screens open on P2001 the lookers count is 37. In the proxy test, with one
		// screen open, it is 36.
		waitFor(() -> "围观:37人".equals(text(bidder, R.id.tv_detail_lookers)) && "围观:37人".equals(text(watcher, R.id.tv_detail_lookers)));
		EditText price = (EditText) bidder.findViewById(R.id.et_bid_price_auction);
		assertEquals("1200", price.getText().toString());

		// One tap on the ladder's add raises the prefilled 1200 by one step to 1300, which the bid
		// then sends.
		bidder.findViewById(R.id.tv_bidladder_add).performClick();
		bidder.findViewById(R.id.bt_bid).performClick();
		// The price must change on both screens before the record counts are read.
		waitFor(() -> "1300".equals(text(watcher, R.id.tv_goodsdetailstwo_currprice)) && "1300".equals(text(bidder, R.id.tv_goodsdetailstwo_currprice)));
		assertEquals("1次", text(watcher, R.id.tv_bidrecord_sum));
		assertEquals("1次", text(bidder, R.id.tv_bidrecord_sum));
		toast("出价成功");

		// 1350 is off the 100 ladder and is refused. 1300 is on the ladder but equals the current
		// price, so it is refused as not above it.
		price.setText("1350");
		bidder.findViewById(R.id.bt_bid).performClick();
		toast("出价金额需是100的倍数");
		price.setText("1300");
		bidder.findViewById(R.id.bt_bid).performClick();
		toast("您的价格低于当前最高价.");
	}

	/** A proxy price at or above the current price bids for the user, and the detail then shows the proxy instead of the bid row. */
	@Test
	public void proxyBidBidsForTheUserAndShowsTheProxyPrice() throws Exception {
		logIn("paiyou1", "123456");
		GoodsDetailsTwoActivity screen = detail("P2001");
		waitFor(() -> "围观:36人".equals(text(screen, R.id.tv_detail_lookers)));// the lot's socket is open
		screen.findViewById(R.id.bt_goodsdetailstwo_agency).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText proxy = (EditText) dialog.findViewById(R.id.et_bid_price);
		// 1100 is below the current 1200 and is refused.
		proxy.setText("1100");
		dialog.findViewById(R.id.bt_agency).performClick();
		toast("代理价格请不要低于当前最高价");

		proxy.setText("1200");
		// Two taps on add raise 1200 by 100 each to 1400, which is the proxy price the detail
		// shows afterwards.
		dialog.findViewById(R.id.et_dialog_bid_price_agency_add).performClick();
		dialog.findViewById(R.id.et_dialog_bid_price_agency_add).performClick();
		dialog.findViewById(R.id.bt_agency).performClick();
		waitFor(() -> shown(screen, R.id.bt_goodsdetailtow_agency));
		assertEquals("代理出价（￥1400）", text(screen, R.id.bt_goodsdetailtow_agency));
		// Once the proxy is set, the bid row is hidden in favour of the proxy button.
		assertFalse(shown(screen, R.id.ll_goodsdetails_auctiondomain));
		waitFor(() -> "1次".equals(text(screen, R.id.tv_bidrecord_sum)));
	}

	/** On the detail, a reminder by SMS code or by site message and a collect change the icons once the stand-in agrees, and the next read of the lot shows them. */
	@Test
	public void remindWithTheSmsCodeAndCollectFromTheDetail() throws Exception {
		logIn("paiyou1", "123456");
		// Collected first, on its own screen, so the detail opened next starts with the red heart.
		collect("P2003");
		GoodsDetailsTwoActivity screen = detail("P2003");
		View remind = screen.findViewById(R.id.iv_goodsdetailtwo_remind), heart = screen.findViewById(R.id.iv_goodsdetailtwo_collect);
		assertEquals(R.drawable.red_collect_icon, art(heart));
		remind.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Picks the SMS option; the phone and the code texted by the backend to that phone must
		// both be filled before confirming.
		dialog.findViewById(R.id.rl_smsmsg_content).performClick();
		((EditText) dialog.findViewById(R.id.et_schedulelist_notephone)).setText("13800000001");
		dialog.findViewById(R.id.bt_schedulelist_note_getcode).performClick();
		((EditText) dialog.findViewById(R.id.et_schedulelist_notecode)).setText(textedCode(backend, "13800000001"));
		dialog.findViewById(R.id.bt_schedulelist_confirmnote).performClick();
		toast("已设置提醒");
		assertEquals(R.drawable.remind_icon_1, art(remind));

		// A fresh screen shows that the reminder was stored by the backend and not only drawn on
		// the first screen.
		GoodsDetailsTwoActivity again = detail("P2003");
		View remindAgain = again.findViewById(R.id.iv_goodsdetailtwo_remind), heartAgain = again.findViewById(R.id.iv_goodsdetailtwo_collect);
		assertEquals(R.drawable.remind_icon_1, art(remindAgain));
		// With a reminder already set, a tap cancels it straight away without opening the dialog;
		// the next tap opens the dialog again.
		remindAgain.performClick();
		toast("已取消提醒");
		assertEquals(R.drawable.remind_white, art(remindAgain));
		remindAgain.performClick();
		dialog = ShadowDialog.getLatestDialog();
		// The site-message option needs no phone or code, so confirming at once is enough.
		dialog.findViewById(R.id.rl_stationmsg_content).performClick();
		dialog.findViewById(R.id.bt_schedulelist_confirmnote).performClick();
		waitFor(() -> art(remindAgain) == R.drawable.remind_icon_1);
		// A second tap on a collected heart uncollects it and brings back the plain icon.
		heartAgain.performClick();
		waitFor(() -> art(heartAgain) == R.drawable.collect_icon);
	}

	/** The deposit paid from the wallet with the SMS code goes back to the detail (50001), which then lets the user bid. */
	@Test
	public void depositFromTheWalletWithTheSmsCodeOpensBidding() throws Exception {
		logIn("paiyou1", "123456");
		GoodsDetailsTwoActivity screen = detail("P2005");
		screen.findViewById(R.id.bt_goodsdetails_bail).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		BailNoteActivity bail = Robolectric.buildActivity(BailNoteActivity.class, started.intent).setup().get();
		// The deposit for P2005 is 100, the same amount the detail shows.
		waitFor(() -> "100".equals(text(bail, R.id.tv_confirm_bail)));
		assertEquals("生肖纪念币", text(bail, R.id.tv_confirmbail_goodstitle));
		// The synchronous-auction block stays hidden when the deposit was started from a goods
		// detail.
		assertFalse(shown(bail, R.id.rl_silent));
		bail.findViewById(R.id.rl_confirmbail_wallet).performClick();
		// Confirming before the protocol box is ticked is refused with a toast.
		bail.findViewById(R.id.bt_confirmbail_confirm).performClick();
		toast("请同意宝拍网竞拍协议");

		bail.findViewById(R.id.cb_confirmbail_protocol).performClick();
		bail.findViewById(R.id.bt_confirmbail_confirm).performClick();
		payWithTextedCode("13800000001");
		waitFor(bail::isFinishing);
		assertEquals(50001, shadowOf(bail).getResultCode());

		// The detail only learns of the deposit when this result is handed back with its 50001
		// code.
		shadowOf(screen).receiveResult(started.intent, 50001, shadowOf(bail).getResultIntent());
		toast("保证金提交成功");
		waitFor(() -> shown(screen, R.id.ll_goodsdetails_auctiondomain));
		// After the deposit, the deposit button gives way to the bidding area.
		assertFalse(shown(screen, R.id.bt_goodsdetails_bail));
	}

	/** A wrong SMS code and a deposit past the wallet's balance are refused; an online channel ends unpaid, and checkorder keeps the screen open. */
	@Test
	public void depositRefusedByCodeAndBalanceAndUnpaidOnline() throws Exception {
		logIn("paiyou2", "654321");
		// Opened directly with the same extras the detail would put in, without building a detail
		// screen first.
		BailNoteActivity bail = Robolectric.buildActivity(BailNoteActivity.class, new Intent()
				.putExtra("actionIntent", "goodsDetail").putExtra("productCode", "P2001")).setup().get();
		// P2001's deposit is 500, which is more than this user's wallet holds, as the balance
		// toast below shows.
		waitFor(() -> "500".equals(text(bail, R.id.tv_confirm_bail)));
		bail.findViewById(R.id.cb_confirmbail_protocol).performClick();
		bail.findViewById(R.id.rl_confirmbail_wallet).performClick();
		bail.findViewById(R.id.bt_confirmbail_confirm).performClick();
		Dialog wallet = walletDialog();
		wallet.findViewById(R.id.tv_walletpay_getcode).performClick();
		String texted = textedCode(backend, "13800000002");
		EditText code = (EditText) wallet.findViewById(R.id.et_walletpay_checkcode);
		// Chooses whichever of the two codes differs from the texted one, so the first attempt is
		// always wrong; the texted code is then entered, and the balance check refuses it.
		code.setText(texted.equals("123456") ? "654321" : "123456");
		wallet.findViewById(R.id.bt_walletpay_opretor).performClick();
		toast("验证码错误");
		code.setText(texted);
		wallet.findViewById(R.id.bt_walletpay_opretor).performClick();
		toast("钱包余额不足");
		// The wallet dialog is dismissed before switching channel, so the next payment dialog is
		// the latest one.
		wallet.dismiss();

		bail.findViewById(R.id.rl_confirmbail_alipay).performClick();
		bail.findViewById(R.id.bt_confirmbail_confirm).performClick();
		// The online channel leaves a dialog whose check-paid button asks the backend; here the
		// order is unpaid, so the screen must stay open.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_success_checkpayed) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_success_checkpayed).performClick();
		toast("支付失败");
		assertFalse(bail.isFinishing());
	}

	/** The synchronous auction shows the current lot, the waiting lots, the catalog and the browsed lot; a bid shows with its record; the caches fill and the settings' clear-cache empties them. */
	@Test
	public void synchronousAuctionTakesABidAndCachesTheCatalogUntilCleared() throws Exception {
		logIn("paiyou1", "123456");
		SynchronousSilentActivity sync = Robolectric.buildActivity(SynchronousSilentActivity.class,
				new Intent().putExtra("code", "S1001").putExtra("searchNo", 2)).setup().get();
		// The browse line begins with the lookers text only once the lot's socket has answered, so
		// both it and the price are waited on.
		waitFor(() -> "当前价：￥1200".equals(text(sync, R.id.tv_sync_currprice)) && text(sync, R.id.tv_sync_browseinfo).startsWith("围观"));
		assertEquals("和田玉手镯", text(sync, R.id.tv_sync_currtitle));
		assertEquals("2号 齐白石虾图(复制品)", text(sync, R.id.tv_sync_browsetitle));
		waitFor(() -> ((ViewGroup) sync.findViewById(R.id.ll_sync_waitlist)).getChildCount() == 1);
		assertEquals(3, ((GridView) sync.findViewById(R.id.mgv_sync_catalog)).getAdapter().getCount());
		SynchronousSilentGoodsDao goods = new SynchronousSilentGoodsDao(sync);
		SynchronousSilentCatalogDao catalog = new SynchronousSilentCatalogDao(sync);
		// Opening the auction fills the local goods and catalog caches, two rows each, read here
		// through the DAOs.
		assertEquals(2, goods.findCountGoods());
		assertEquals(2, catalog.findCountCatalog());

		// The price field is prefilled one ladder step above the current 1200.
		assertEquals("1300", text(sync, R.id.et_sync_price));
		sync.findViewById(R.id.bt_sync_bid).performClick();
		waitFor(() -> "当前价：￥1300".equals(text(sync, R.id.tv_sync_currprice)));
		ListView records = (ListView) sync.findViewById(R.id.mlv_sync_bidrecord);
		waitFor(() -> records.getAdapter().getCount() == 1);
		// The record row is built through the adapter's getView and joins the bidder's nickname
		// with the price.
		assertEquals("拍友一号:￥1300", ((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.tv_sync_bidinfo)).getText().toString());
		toast("出价成功");

		SoftWareSetActivity settings = Robolectric.buildActivity(SoftWareSetActivity.class).setup().get();
		settings.findViewById(R.id.tv_softwareset_cacheclear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_softwareset_confirm).performClick();
		// The counts are asserted straight after the confirm click, with no wait, on the DAOs
		// built before the clear.
		assertEquals(0, goods.findCountGoods());
		assertEquals(0, catalog.findCountCatalog());
	}

	/** Jobs 5 and 6: the current lot's deposit, paid with a free-deposit time, comes back to the synchronous auction (50002), which then lets the user bid. */
	@Test
	public void freeDepositFromTheSynchronousAuctionOpensBidding() throws Exception {
		logIn("paiyou2", "654321");
		SynchronousSilentActivity sync = Robolectric.buildActivity(SynchronousSilentActivity.class,
				new Intent().putExtra("code", "S1001")).setup().get();
		// paiyou2 has no deposit on the current lot, so the deposit button is shown instead of the
		// bidding area.
		waitFor(() -> shown(sync, R.id.bt_sync_bail));
		sync.findViewById(R.id.bt_sync_bail).performClick();
		ShadowActivity.IntentForResult started = shadowOf(sync).getNextStartedActivityForResult();
		// syncBeat marks the deposit as started from the synchronous auction; the deposit screen
		// answers with 50002.
		assertEquals("syncBeat", started.intent.getStringExtra("actionIntent"));
		BailNoteActivity bail = payFree(started.intent);
		// The free-deposit counter and the session title are read from the finished deposit
		// screen.
		assertEquals("（剩余2次）", text(bail, R.id.tv_free_commitbail_numnote));
		assertEquals("春季精品拍卖会", text(bail, R.id.tv_confirmbail_silenttitle));
		assertEquals(50002, shadowOf(bail).getResultCode());

		shadowOf(sync).receiveResult(started.intent, 50002, shadowOf(bail).getResultIntent());
		toast("使用免交保证金");
		waitFor(() -> shown(sync, R.id.ll_sync_biddomain));
		assertFalse(shown(sync, R.id.bt_sync_bail));
	}

	/** The deposit list shows the user's deposits, deletes the unpaid one, and a row opens its goods; the next read shows the delete. */
	@Test
	public void depositListDeletesTheUnpaidDepositAndOpensTheGoods() throws Exception {
		logIn("paiyou1", "123456");
		BailOrderActivity list = Robolectric.buildActivity(BailOrderActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.mlv_bailorder_list);
		// paiyou1 has two deposits, the unpaid one first and the frozen 500 one second.
		waitFor(() -> rows.getChildCount() == 2);
		View unpaid = rows.getChildAt(0), frozen = rows.getChildAt(1);
		assertEquals("黄花梨笔筒", ((TextView) unpaid.findViewById(R.id.tv_bailorderlist_title)).getText().toString());
		assertEquals("待支付", ((TextView) unpaid.findViewById(R.id.tv_bailorderlist_status)).getText().toString());
		assertEquals("已冻结", ((TextView) frozen.findViewById(R.id.tv_bailorderlist_status)).getText().toString());
		assertEquals("500", ((TextView) frozen.findViewById(R.id.tv_bailorderlist_bail)).getText().toString());
		// Only the unpaid row offers the delete button; a frozen deposit cannot be deleted from
		// the list.
		assertEquals(View.GONE, frozen.findViewById(R.id.bt_bailorder_delbail).getVisibility());

		unpaid.findViewById(R.id.bt_bailorder_delbail).performClick();
		toast("删除保证金成功");
		waitFor(() -> rows.getChildCount() == 1);
		// After the delete, the remaining row is the frozen one, and it opens the goods P2001.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals("P2001", shadowOf(list).getNextStartedActivity().getStringExtra("code"));

		// A new list screen confirms the delete was stored by the backend and not only removed
		// from the adapter.
		BailOrderActivity again = Robolectric.buildActivity(BailOrderActivity.class).setup().get();
		waitFor(() -> ((ListView) again.findViewById(R.id.mlv_bailorder_list)).getChildCount() == 1);
	}

	/** A token the stand-in did not hand out (1278): the deposit list logs the user out and opens the login. */
	@Test
	public void depositListWithAStaleTokenAsksForTheLogin() throws Exception {
		// The login flag and a token are written straight into preferences, bypassing logIn.
		CommonUtils.getSP(RuntimeEnvironment.getApplication(), "config").edit().putBoolean("islogin", true).putString("token", "stale").commit();
		BailOrderActivity list = Robolectric.buildActivity(BailOrderActivity.class).setup().get();
		// Waits for any started activity; the next line checks that it is the login.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		started(list, LoginActivity.class);
		// The default is true, so reading false proves the flag was written back as logged out.
		assertFalse(CommonUtils.getSP(list, "config").getBoolean("islogin", true));
	}

	private static ShoppingCarActivity cart(int rows) throws InterruptedException {
		ShoppingCarActivity cart = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		// Waits for the fragment's list to reach the expected size and for the ListView to hold
		// more than one child, which means at least one goods row is drawn.
		waitFor(() -> auctions(cart).isTheShoppingCarGoodsList != null && auctions(cart).isTheShoppingCarGoodsList.size() == rows
				&& ((ListView) cart.findViewById(R.id.rlv_shoppingcar_myauction)).getChildCount() > 1);
		return cart;
	}

	private static ShoppingCarMyAuctionFragment auctions(ShoppingCarActivity cart) {
		return (ShoppingCarMyAuctionFragment) cart.getFragmentManager().findFragmentById(R.id.fl_shoppingcar_fragment);
	}

	private static View row(ShoppingCarActivity cart, int position) {
		// Child 0 of the ListView is not a goods row, so goods row n sits at child n + 1; the item
		// click below uses position 1 for the first goods row for the same reason.
		return ((ListView) cart.findViewById(R.id.rlv_shoppingcar_myauction)).getChildAt(position + 1);
	}

	/** The cart's 报名交保证金 goes to the deposit and back (20001); 立即出价 off the ladder is refused, on it the price shows live through openlot's socket. */
	@Test
	public void auctionCartTakesTheDepositAndABidWithTheLivePrice() throws Exception {
		logIn("paiyou2", "654321");
		// paiyou2 collects P2005 without a deposit, so the cart's only row offers the deposit.
		collect("P2005");
		ShoppingCarActivity cart = cart(1);
		TextView action = (TextView) row(cart, 0).findViewById(R.id.bt_myauction_bidandbail);
		assertEquals("报名交保证金", action.getText().toString());
		action.performClick();
		ShadowActivity.IntentForResult started = shadowOf(cart).getNextStartedActivityForResult();
		assertEquals(20001, started.requestCode);
		BailNoteActivity bail = payFree(started.intent);
		assertEquals(20001, shadowOf(bail).getResultCode());
		shadowOf(cart).receiveResult(started.intent, 20001, shadowOf(bail).getResultIntent());
		toast("使用免交保证金");
		// After the 20001 result the same button turns into the bid action.
		waitFor(() -> "立即出价".equals(((TextView) row(cart, 0).findViewById(R.id.bt_myauction_bidandbail)).getText().toString()));

		// One tap on add followed by a bid is refused with the multiple-of-100 toast; 200 typed by
		// hand is accepted, and the row's price then shows 200.
		row(cart, 0).findViewById(R.id.tv_myauction_add).performClick();
		row(cart, 0).findViewById(R.id.bt_myauction_bidandbail).performClick();
		toast("出价需是100的倍数");
		((EditText) row(cart, 0).findViewById(R.id.et_myauction_auction)).setText("200");
		row(cart, 0).findViewById(R.id.bt_myauction_bidandbail).performClick();
		toast("出价成功");
		// The new price reaches the row through the lot's socket, so it is waited on.
		waitFor(() -> "200".equals(((TextView) row(cart, 0).findViewById(R.id.tv_myauction_price)).getText().toString()));
	}

	/** A cart row opens its goods; one row is deleted by its icon, the rest by select-all; the next read shows the cart empty. */
	@Test
	public void auctionCartRowsOpenTheGoodsAndAreDeletedOneOrAll() throws Exception {
		logIn("paiyou1", "123456");
		collect("P2001");
		collect("P2002");
		collect("P2005");
		ShoppingCarActivity cart = cart(3);
		ListView list = (ListView) cart.findViewById(R.id.rlv_shoppingcar_myauction);
		// The row collected last, P2005, is first in the cart.
		list.performItemClick(row(cart, 0), 1, 0);
		assertEquals("P2005", shadowOf(cart).getNextStartedActivity().getStringExtra("code"));

		row(cart, 0).findViewById(R.id.iv_myauction_del).performClick();
		waitFor(() -> auctions(cart).isTheShoppingCarGoodsList.size() == 2);
		// The title's right button, then select-all, then the operate button delete the two
		// remaining rows together.
		cart.findViewById(R.id.tv_title_right).performClick();
		cart.findViewById(R.id.ll_shoppingcar_isall).performClick();
		cart.findViewById(R.id.bt_lootshoppingcar_opretor).performClick();
		waitFor(() -> auctions(cart).isTheShoppingCarGoodsList.isEmpty());

		ShoppingCarActivity again = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		// A new cart screen shows the empty-data view, so both deletes reached the backend.
		waitFor(() -> shown(again, R.id.tv_shoppingcarloot_nulldata));
	}
}
