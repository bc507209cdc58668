/*
 * Drives the loot screens under Robolectric against the StubBackend server that TestScreens starts
 * for each test: the lot list and its paging, a lot's detail while on sale and once drawn, buying
 * shares and paying from the wallet, the user's loot records and a won lot's delivery, collect and
 * remind, and the loot cart both on the device and on the server. Each test builds real
 * activities, clicks their views, and uses waitFor to idle the main looper until the server's
 * answers are rendered. It then reads the screen as newline-joined text through texts. Screens a
 * click starts are checked through the next started Intent and, where their result matters, built
 * with that Intent and answered back with returnTo.
 */
package com.mivolio.www.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.domain.AddressBean;
import com.mivolio.www.android.phone.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubBackend;

/** The loot lots, their detail and purchase, my loot records, a won lot's delivery, the loot cart. */
@RunWith(RobolectricTestRunner.class)
public class LootJobsTest extends TestScreens {

	/** The drawer's 一元云拍: banner row, lots with sold/total (a page that failed is asked for again), 已开奖 once drawn, the layout kept, a lot opening its detail. */
	@Test
	public void lootListPagesTheLotsAndOpensOne() throws Exception {
		// setup() runs the activity through create, start and resume, so the first page is
		// requested here and only arrives later through waitFor.
		LootTreasureActivity list = Robolectric.buildActivity(LootTreasureActivity.class).setup().get();
		View screen = list.getWindow().getDecorView();
		// Because texts joins each visible TextView with a newline in tree order, this expects the
		// two first lots as adjacent rows in this exact order, the banner's caption between them.
		waitFor(() -> texts(screen).contains("足金吊坠 一元夺宝\n64/100\n云拍\n紫砂壶 一元夺宝\n35/200"));
		// started consumes the recorded Intent, so each later started or getNextStartedActivity
		// call reads the following one.
		list.findViewById(R.id.iv_loottreasure_imgright).performClick();
		Intent banner = started(list, GoodsDetailsTwoActivity.class);
		assertEquals("P2001", banner.getStringExtra("code"));

		RefreshListView rows = (RefreshListView) list.findViewById(R.id.rlv_public_info);
		// The footer must be in view before the idle scroll state, since that is the state in
		// which the test expects the list to ask for the next page.
		scrollToEnd(rows);
		backend.stop();// a next page the server does not answer is asked for again by the next scroll
		// The scroll-state callback is called directly because setSelection alone moves the list
		// without reporting a change of scroll state.
		rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> "网络无响应，请稍后再试...".equals(ShadowToast.getTextOfLatestToast()));
		// The field is replaced so that stopBackend after the test stops this new server rather
		// than the one already stopped.
		backend = new StubBackend().start();
		backend.pointApp();
		scrollToEnd(rows);
		rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// getCount includes the pull header and the footer, so 6 means four lot rows once the
		// retried page has been added.
		waitFor(() -> rows.getCount() == 6);
		// ListView only creates children for rows on screen, and texts reads only children, so the
		// last lot must be scrolled into view before it can be read.
		scrollToEnd(rows);
		assertTrue(texts(screen).contains("翡翠挂件 一元夺宝\n10/10\n已开奖"));

		list.findViewById(R.id.iv_title_right).performClick();
		idle();
		// The layout choice is kept in the "config" preferences; 0 is the default when the key is
		// missing, so 2 proves the switch was written.
		assertEquals(2, CommonUtils.getSP(list, "config").getInt("LootLayoutType", 0));
		// Only the second layout shows the unit-price label and value between the title and the
		// sold/total count.
		assertTrue(texts(screen).contains("足金吊坠 一元夺宝\n单价：\n1\n64/100\n云拍"));
		// findViewById returns the first match in the tree, which is the first lot's cell, hence
		// code L3001.
		list.findViewById(R.id.ll_loottreasuretwo_domain).performClick();
		Intent detail = started(list, LootTreasureDetailActivity.class);
		assertEquals("L3001", detail.getStringExtra("code"));
	}

	/** A search word that no lot has shows 暂无数据 (HomeAndAccountJobsTest searches a word that narrows the lots). */
	@Test
	public void aSearchWordNoLotHasShowsNoData() throws Exception {
		// The "title" extra is what the list screen searches by; this word matches no lot.
		LootTreasureActivity none = Robolectric.buildActivity(LootTreasureActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LootTreasureActivity.class).putExtra("title", "钻石")).setup().get();
		waitFor(() -> none.findViewById(R.id.tv_nulldata).getVisibility() == View.VISIBLE);
	}

	/** A lot on sale: progress, its buyers (a row opens to the buyer's numbers through indiananumber) and its web tabs. */
	@Test
	public void lotOnSaleShowsItsBuyersTheirNumbersAndItsTabs() throws Exception {
		LootTreasureDetailActivity detail = detail("L3001");
		View screen = detail.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("立即云拍\n足金吊坠 一元夺宝\n提醒\n收藏\n64%\n已参与/总需人次\n64/100"));
		// Only idle is used here, so the buyers must already be loaded with the detail itself.
		detail.findViewById(R.id.rl_loottreasure_record).performClick();
		idle();
		assertTrue(texts(screen).contains("拍友二号\n参与了\n5\n人次云拍"));
		detail.findViewById(R.id.rl_award_domain).performClick();
		// Waits because the buyer's numbers come from a separate request; five shares give five
		// numbers, one per line.
		waitFor(() -> texts(screen).contains("10000001\n10000002\n10000003\n10000004\n10000005\n"));

		detail.findViewById(R.id.rl_loot_picdomain).performClick();
		// The expected URL is built from httpUrl so it follows whatever port the server took for
		// this test.
		assertEquals(backend.httpUrl() + "/api/productinfo/desc?code=L3001&type=1",
				shadowOf((WebView) detail.findViewById(R.id.wv_loot_picweb)).getLastLoadedUrl());
	}

	/** A drawn lot: the winner, the lucky number, the winner's centre and the 计算详情 page. */
	@Test
	public void drawnLotShowsItsWinner() throws Exception {
		LootTreasureDetailActivity detail = detail("L3006");
		View screen = detail.getWindow().getDecorView();
		// startTime is in seconds: minus 86400 is one day earlier, and times 1000 gives
		// milliseconds for Date. It is formatted in the JVM's default zone, which the screen must
		// also use for the match.
		String opened = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((backend.startTime - 86400) * 1000));
		waitFor(() -> texts(screen).contains("获得者：\n拍友二号\n用户ID：\nU0002\n本期参与：\n6\n人次\n揭晓时间：\n"
				+ opened + "\n幸运号码：\n10000004"));
		// A drawn lot hides the bottom menu with the buy and cart buttons.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_loot_bottommenu).getVisibility());
		detail.findViewById(R.id.ll_lootwardinfo_otheruser).performClick();
		// The winner's centre is reached without a class check here; only the usercode extra is
		// asserted.
		assertEquals("U0002", shadowOf(detail).getNextStartedActivity().getStringExtra("usercode"));
		detail.findViewById(R.id.rl_calculate_detail).performClick();
		Intent page = started(detail, BannerWebviewActivity.class);
		assertEquals(backend.httpUrl() + "/api/publish?code=L3006", page.getStringExtra("weburl"));
		assertEquals("计算详情", page.getStringExtra("title"));
	}

	/** 立即云拍 for 3 shares, paid from the wallet with the SMS code: the lot drops to 67/100 and shows the buyer's numbers. */
	@Test
	public void buyingSharesPaidFromTheWalletGivesTheBuyerNumbers() throws Exception {
		// logIn returns once the login screen finishes, after the token has been stored in
		// "config".
		logIn("paiyou1", "123456");
		LootTreasureDetailActivity detail = detail("L3001");
		View screen = detail.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("64/100"));
		detail.findViewById(R.id.bt_loottreasure_nowloot).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		((EditText) count.findViewById(R.id.et_loot_auction)).setText("3");
		count.findViewById(R.id.bt_firstloot_nowloot).performClick();
		// The ForResult variant is read because the pay screen's result must later be handed back
		// to this detail.
		Intent toPay = shadowOf(detail).getNextStartedActivityForResult().intent;
		// Three shares at a unit price of 1 give an order price of 3, the same sum carried in
		// lootJson.
		assertEquals("3", toPay.getStringExtra("orderPrice"));
		assertEquals("[{\"goodsCode\":\"L3001\",\"price\":3}]", toPay.getStringExtra("lootJson"));

		PayProcessActivity pay = payFromWallet(toPay);
		// returnTo passes the pay screen's result code and Intent to the detail, which then
		// reloads the lot.
		returnTo(detail, pay);
		// 64 sold plus the 3 just bought gives 67 of 100.
		waitFor(() -> texts(screen).contains("67/100"));
		assertEquals("云拍成功，完成支付", ShadowToast.getTextOfLatestToast());
		assertEquals("立即追加", text(detail, R.id.bt_loottreasure_nowloot));
		detail.findViewById(R.id.bt_loottreasure_nowloot).performClick();
		// After a purchase the same button opens a second dialog that lists the buyer's numbers,
		// which arrive asynchronously.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mgv_second_lootnum) != null);
		// The three numbers directly follow the 64 shares already sold: 10000065 to 10000067.
		assertEquals("10000065\n10000066\n10000067\n", texts(ShadowDialog.getLatestDialog().findViewById(R.id.mgv_second_lootnum)));
		LootTreasureRecordActivity records = Robolectric.buildActivity(LootTreasureRecordActivity.class).setup().get();
		// The new purchase shows on the record screen as not yet drawn, with 3 of 100.
		waitFor(() -> texts(records.getWindow().getDecorView()).contains("未揭晓\n云拍详情 >\n足金吊坠 一元夺宝\n本期参与：3次\n总需：100次"));
	}

	/** The share count is checked against 1..surplus; an online channel ends unpaid and the lot keeps its surplus. */
	@Test
	public void wrongCountsAreRefusedAndAnOnlineChannelLeavesTheLotUnpaid() throws Exception {
		logIn("paiyou1", "123456");
		LootTreasureDetailActivity detail = detail("L3003");
		// 48 of 50 sold leaves a surplus of 2, the upper bound of the accepted count.
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("48/50"));
		detail.findViewById(R.id.bt_loottreasure_nowloot).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		EditText shares = (EditText) count.findViewById(R.id.et_loot_auction);
		// An empty count is refused, so no pay screen is started by this click.
		count.findViewById(R.id.bt_firstloot_nowloot).performClick();
		idle();
		assertEquals("请正确输入购买人次", ShadowToast.getTextOfLatestToast());
		// 3 exceeds the surplus of 2 and is refused with the remaining number.
		shares.setText("3");
		count.findViewById(R.id.bt_firstloot_nowloot).performClick();
		idle();
		assertEquals("剩余2人次", ShadowToast.getTextOfLatestToast());
		// 2 equals the surplus and is the first count accepted.
		shares.setText("2");
		count.findViewById(R.id.bt_firstloot_nowloot).performClick();

		PayProcessActivity pay = Robolectric.buildActivity(PayProcessActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		pay.findViewById(R.id.rl_payprocess_alipay).performClick();
		pay.findViewById(R.id.bt_payprocess_pay).performClick();
		// The check-payed dialog is told apart from the count dialog, which may still be the
		// latest while the pay request runs.
		waitFor(() -> ShadowDialog.getLatestDialog() != count && ShadowDialog.getLatestDialog().findViewById(R.id.bt_success_checkpayed) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_success_checkpayed).performClick();
		// Confirming an online channel that never completed ends with a payment failure rather
		// than a purchase.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		LootTreasureDetailActivity again = detail("L3003");
		// A freshly opened detail still shows 48/50, so the unpaid order took no shares.
		waitFor(() -> texts(again.getWindow().getDecorView()).contains("48/50"));
	}

	/** 云拍记录: my lots with my count and the draw, the winner bar to the winner's centre, the details and one purchase's numbers. */
	@Test
	public void myLootRecordsShowMyPurchasesAndTheirNumbers() throws Exception {
		logIn("paiyou1", "123456");
		LootTreasureRecordActivity records = Robolectric.buildActivity(LootTreasureRecordActivity.class).setup().get();
		View screen = records.getWindow().getDecorView();
		// This screen shows seconds, unlike the detail's minutes, so the same instant is formatted
		// with a different pattern.
		String opened = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((backend.startTime - 86400) * 1000));
		waitFor(() -> texts(screen).contains("揭晓时间：" + opened + "\n云拍详情 >\n翡翠挂件 一元夺宝\n本期参与：4次\n总需：10次\n"
				+ "用户名称：拍友二号\n本期参与：6次\n幸运号码：10000004"));
		records.findViewById(R.id.ll_loottreasurerecord_otherloot).performClick();
		Intent winner = started(records, OtherUserCenterActivity.class);
		assertEquals("U0002", winner.getStringExtra("usercode"));

		records.findViewById(R.id.tv_loottreasure_lootdetails).performClick();
		// next builds the started screen from its own Intent, so the details screen loads the lot
		// chosen in the records.
		Activity details = next(records);
		waitFor(() -> texts(details.getWindow().getDecorView()).contains("翡翠挂件 一元夺宝\n参与了：4次"));
		ListView purchases = (ListView) details.findViewById(R.id.lv_loottreasure_record_details);
		// The two purchases of 3 and 1 shares add up to the 4 shown for the lot.
		assertTrue(texts(purchases).contains("本次参与：3次") && texts(purchases).contains("本次参与：1次"));
		// performItemClick needs the child view, its position and an id; position 1 is the second
		// purchase in this plain ListView.
		purchases.performItemClick(purchases.getChildAt(1), 1, 0);
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
		// A single number is expected from the clicked purchase.
		assertEquals("10000010\n", texts(ShadowDialog.getLatestDialog().findViewById(R.id.mgv_lootnum)));
	}

	/** The winner's 请填写物流信息: an address chosen through ReceiveAddressActivity, orderconfirm, the records show 查看物流信息. */
	@Test
	public void wonLotGetsItsDeliveryDetails() throws Exception {
		// This user is the lot's winner, so the won tab holds the delivery row.
		logIn("paiyou2", "654321");
		LootTreasureRecordActivity records = Robolectric.buildActivity(LootTreasureRecordActivity.class).setup().get();
		waitFor(() -> texts(records.getWindow().getDecorView()).contains("翡翠挂件 一元夺宝"));
		records.findViewById(R.id.rl_loottreasurerecord_award).performClick();
		waitFor(() -> texts(records.getWindow().getDecorView()).contains("幸运号码：\n10000004\n请填写物流信息"));
		records.findViewById(R.id.ll_loottreasurerecord_myloot).performClick();
		// The complete screen is started for a result, so the records can refresh when it
		// finishes.
		Intent toComplete = shadowOf(records).getNextStartedActivityForResult().intent;
		assertEquals("LO0002", toComplete.getStringExtra("orderSn"));

		TreasureOrderCompleteActivity complete = Robolectric.buildActivity(TreasureOrderCompleteActivity.class, toComplete).setup().get();
		complete.findViewById(R.id.bt_treasureorder_confirm).performClick();
		idle();
		// Confirming before an address is chosen is refused on the screen itself.
		assertEquals("请填写收货地址.", ShadowToast.getTextOfLatestToast());
		complete.findViewById(R.id.rl_treasureorder_receiveaddress).performClick();
		Intent toAddresses = shadowOf(complete).getNextStartedActivityForResult().intent;
		assertEquals(ReceiveAddressActivity.class.getName(), toAddresses.getComponent().getClassName());
		AddressBean address = new AddressBean();
		address.setAddressCode("A2001");
		address.setReceiveName("李二");
		address.setPhoneNumber("13800000002");
		address.setArea("浙江省 杭州市 西湖区");
		address.setAddressDetail("文三路1号");
		// The address comes back as a result carrying an AddressBean under "addressInfo"; 10300 is
		// the result code this screen is given.
		shadowOf(complete).receiveResult(toAddresses, 10300, new Intent().putExtra("addressInfo", address));
		// The screen joins area and street detail with one space in a single line.
		assertTrue(texts(complete.getWindow().getDecorView()).contains("李二\n13800000002\n浙江省 杭州市 西湖区 文三路1号"));
		complete.findViewById(R.id.bt_treasureorder_confirm).performClick();
		// The screen finishes only once the order has been accepted.
		waitFor(complete::isFinishing);
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());

		returnTo(records, complete);
		// After the result is handed back, the won row's link shows the delivery details instead
		// of the form.
		waitFor(() -> texts(records.getWindow().getDecorView()).contains("幸运号码：\n10000004\n查看物流信息"));
	}

	/** 已获得 with no win shows 暂无云拍记录, and a pull ends with none or with no network; a token the backend no longer knows is refused (1278) with its message. */
	@Test
	public void noWinShowsNoRecordsAndAStaleLoginIsRefused() throws Exception {
		logIn("paiyou1", "123456");
		LootTreasureRecordActivity records = Robolectric.buildActivity(LootTreasureRecordActivity.class).setup().get();
		waitFor(() -> texts(records.getWindow().getDecorView()).contains("翡翠挂件 一元夺宝"));
		records.findViewById(R.id.rl_loottreasurerecord_award).performClick();
		// This user won nothing, so the won tab shows its empty-data view.
		waitFor(() -> records.findViewById(R.id.tv_loottreasurerecord_nulldata).getVisibility() == View.VISIBLE);
		RefreshListView list = (RefreshListView) records.findViewById(R.id.rlv_loottreasure_record);
		pull(list);
		waitFor(() -> !list.isFreshing());// still none
		// offline swaps in no active network for the duration of the pull and restores the
		// previous one after it.
		offline(() -> pull(list));
		assertFalse(list.isFreshing());// a pull with no network ends at once

		// commit writes synchronously, so the screen built next already reads the token.
		CommonUtils.getSP(records, "config").edit().putString("token", "stale").commit();
		// A new record screen sends the unknown token, and the refusal is shown as a toast.
		Robolectric.buildActivity(LootTreasureRecordActivity.class).setup();
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Collect (sourceType 3) and an SMS reminder (isSchedule 2, code checked) are kept: the lot opens again with both set. */
	@Test
	public void collectAndRemindAreKeptForTheLot() throws Exception {
		logIn("paiyou1", "123456");
		LootTreasureDetailActivity detail = detail("L3002");
		// Clicks before the detail field is loaded would have no lot to act on.
		waitFor(() -> detail.lootTreasureDetail != null);
		detail.findViewById(R.id.iv_loottreasure_collect).performClick();
		// The icon is compared by the drawable resource it was created from, since the screen
		// switches backgrounds rather than states.
		waitFor(() -> background(detail, R.id.iv_loottreasure_collect) == R.drawable.red_collect_icon);

		detail.findViewById(R.id.iv_loottreasure_remind).performClick();
		Dialog remind = ShadowDialog.getLatestDialog();
		remind.findViewById(R.id.rl_smsmsg_content).performClick();
		((EditText) remind.findViewById(R.id.et_schedulelist_notephone)).setText("13800000001");
		remind.findViewById(R.id.bt_schedulelist_note_getcode).performClick();
		((EditText) remind.findViewById(R.id.et_schedulelist_notecode)).setText(textedCode(backend, "13800000001"));
		remind.findViewById(R.id.bt_schedulelist_confirmnote).performClick();
		waitFor(() -> "已设置提醒".equals(ShadowToast.getTextOfLatestToast()));

		// The reopened detail reads both flags back from the server, which shows they were kept.
		LootTreasureDetailActivity again = detail("L3002");
		waitFor(() -> again.lootTreasureDetail != null);
		assertEquals(R.drawable.red_collect_icon, background(again, R.id.iv_loottreasure_collect));
		assertEquals(R.drawable.remind_icon_1, background(again, R.id.iv_loottreasure_remind));
		again.findViewById(R.id.iv_loottreasure_remind).performClick();
		// A second click on a set reminder cancels it without a dialog.
		waitFor(() -> "已取消提醒".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.remind_white, background(again, R.id.iv_loottreasure_remind));
	}

	private static int background(Activity screen, int id) {
		// Robolectric's drawable shadow keeps the resource id the drawable was loaded from; this
		// reads that id.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** 加入宝箱 logged out keeps the lot in the device chest; logging in merges it into the server cart, where a later add goes too. */
	@Test
	public void chestOnTheDeviceIsMergedIntoTheCartAtLogin() throws Exception {
		// Logged out, the count goes to the device's "shoppingCarLoot" preferences instead of the
		// server.
		addToChest(detail("L3005"), "2");
		SharedPreferences chest = RuntimeEnvironment.getApplication().getSharedPreferences("shoppingCarLoot", 0);
		// The pattern allows further fields after num; the actual value is passed as the failure
		// message.
		assertTrue(chest.getString("carLootInfo", ""), chest.getString("carLootInfo", "").matches("\\{\"goods\":\\[\\{\"code\":\"L3005\",\"num\":2,.*\\}\\]\\}"));

		logIn("paiyou1", "123456");
		// Logging in empties the device chest, since its lots now live in the server cart.
		assertEquals("{\"goods\":[]}", chest.getString("carLootInfo", ""));
		addToChest(detail("L3001"), "1");
		ShoppingCarActivity cart = lootCart();
		View screen = cart.getWindow().getDecorView();
		// The lot added on the device appears in the server cart with its count of 2.
		waitFor(() -> texts(screen).contains("纪念钞 一元夺宝\n单价：￥\n1\n3/20\n-\n2\n+"));
		// The later add sits further down, so the list is scrolled to the end before reading it.
		scrollToEnd((RefreshListView) cart.findViewById(R.id.rlv_shoppingcar_myauction));
		assertTrue(texts(screen).contains("足金吊坠 一元夺宝\n单价：￥\n1\n64/100\n-\n1\n+"));
	}

	/** The loot cart logged in: ± through goodsnum, the chosen rows paid from the wallet then gone, all rows deleted through goodsdel with no false error. */
	@Test
	public void lootCartChangesPaysAndDeletesItsRows() throws Exception {
		logIn("paiyou1", "123456");
		ShoppingCarActivity cart = lootCart();
		View screen = cart.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("紫砂壶 一元夺宝\n单价：￥\n1\n35/200\n-\n2\n+"));
		RefreshListView rows = (RefreshListView) cart.findViewById(R.id.rlv_shoppingcar_myauction);
		// The unchecked mark selects the row for the bottom button.
		row(rows, 0).findViewById(R.id.iv_shoppingcar_oprete_no).performClick();
		idle();
		row(rows, 0).findViewById(R.id.tv_loot_add).performClick();
		// The total follows the count: 3 shares at 1 each give 3.
		waitFor(() -> "3".equals(text(cart, R.id.tv_shoppingcarloot_allprice)));
		assertTrue(texts(row(rows, 0)).contains("-\n3\n+"));
		row(rows, 0).findViewById(R.id.bt_firstloot_nowloot).performClick();
		// The row's own buy button starts the pay screen with the row's total; this consumes that
		// Intent.
		assertEquals("3", shadowOf(cart).getNextStartedActivityForResult().intent.getStringExtra("orderPrice"));
		cart.findViewById(R.id.bt_lootshoppingcar_opretor).performClick();
		Intent toPay = shadowOf(cart).getNextStartedActivityForResult().intent;
		// The bottom button pays for selected rows only, so just the selected lot is sent.
		assertEquals("[{\"goodsCode\":\"L3002\",\"price\":3}]", toPay.getStringExtra("lootJson"));

		PayProcessActivity pay = payFromWallet(toPay);
		returnTo(cart, pay);
		// A paid lot is dropped from the cart once the result is handed back.
		waitFor(() -> !texts(screen).contains("紫砂壶"));
		assertEquals("云拍成功，完成支付", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(cart, R.id.tv_shoppingcarloot_allprice));
		// After the paid row goes, nothing is selected and the total returns to 0.
		assertEquals(View.GONE, row(rows, 0).findViewById(R.id.iv_shoppingcar_oprete_yes).getVisibility());

		// The title's right control switches the cart to editing, where the bottom button deletes.
		cart.findViewById(R.id.tv_title_right).performClick();
		cart.findViewById(R.id.ll_shoppingcar_isall).performClick();
		cart.findViewById(R.id.bt_lootshoppingcar_opretor).performClick();
		waitFor(() -> cart.findViewById(R.id.tv_shoppingcarloot_nulldata).getVisibility() == View.VISIBLE);
		// The sleep and idle let any late answer post its toast, so a later error toast would
		// replace the success one and fail the check.
		Thread.sleep(500);
		idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	/** Logged out the loot cart is the device chest: ± and delete rewrite it there; paying asks for a login first. */
	@Test
	public void loggedOutLootCartIsTheDeviceChest() throws Exception {
		addToChest(detail("L3002"), "1");
		ShoppingCarActivity cart = lootCart();
		RefreshListView rows = (RefreshListView) cart.findViewById(R.id.rlv_shoppingcar_myauction);
		waitFor(() -> texts(cart.getWindow().getDecorView()).contains("紫砂壶 一元夺宝\n单价：￥\n1\n35/200\n-\n1\n+"));
		// Logged out, the plus button rewrites the count in the device chest at once.
		row(rows, 0).findViewById(R.id.tv_loot_add).performClick();
		String chest = RuntimeEnvironment.getApplication().getSharedPreferences("shoppingCarLoot", 0).getString("carLootInfo", "");
		assertTrue(chest, chest.startsWith("{\"goods\":[{\"code\":\"L3002\",\"num\":2,"));

		row(rows, 0).findViewById(R.id.bt_firstloot_nowloot).performClick();
		// Paying logged out starts the login screen first.
		started(cart, LoginActivity.class);

		cart.findViewById(R.id.tv_title_right).performClick();
		row(rows, 0).findViewById(R.id.iv_shoppingcar_oprete_no).performClick();
		cart.findViewById(R.id.bt_lootshoppingcar_opretor).performClick();
		idle();
		assertFalse(texts(cart.getWindow().getDecorView()).contains("紫砂壶"));
		// Deleting the only row leaves an empty goods array in the chest.
		assertEquals("{\"goods\":[]}", RuntimeEnvironment.getApplication().getSharedPreferences("shoppingCarLoot", 0).getString("carLootInfo", ""));
	}

	private static void addToChest(LootTreasureDetailActivity detail, String shares) throws Exception {
		// The buttons act on the loaded lot, so the detail must have its data first.
		waitFor(() -> detail.lootTreasureDetail != null);
		detail.findViewById(R.id.bt_loottreasure_addshoppingcar).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		((EditText) count.findViewById(R.id.et_loot_auction)).setText(shares);
		count.findViewById(R.id.bt_firstloot_nowloot).performClick();
		waitFor(() -> "已加入宝箱".equals(ShadowToast.getTextOfLatestToast()));
		// Reset so a later wait for the same toast text cannot match this one.
		ShadowToast.reset();
	}

	/** The cart from the footer, switched by its title to 我的云拍. */
	private static ShoppingCarActivity lootCart() {
		ShoppingCarActivity cart = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		// The cart opens on another tab; clicking its title switches to the loot tab.
		cart.findViewById(R.id.tv_title_text).performClick();
		return cart;
	}

	/** Pays the PayProcessActivity opened with this Intent from the wallet, with the SMS code sent to the user's phone. */
	private PayProcessActivity payFromWallet(Intent toPay) throws Exception {
		PayProcessActivity pay = Robolectric.buildActivity(PayProcessActivity.class, toPay).setup().get();
		// The wallet code is requested for the logged-in user's phone and read from the backend.
		payFromWallet(pay, "13800000001");
		waitFor(pay::isFinishing);
		// returnTo later hands this result code to the caller, which acts on it.
		assertEquals(10330, shadowOf(pay).getResultCode());
		return pay;
	}

	private static LootTreasureDetailActivity detail(String code) {
		// The detail screen loads the lot named by the "code" extra.
		return Robolectric.buildActivity(LootTreasureDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LootTreasureDetailActivity.class).putExtra("code", code)).setup().get();
	}

	/** The list's row of this data position (the pull header is the list's first row). */
	private static View row(RefreshListView rows, int position) {
		// position + 1 skips the pull header, and minus the first visible position maps into the
		// on-screen children. Example: position 3 with first visible 2 gives child 2.
		return rows.getChildAt(position + 1 - rows.getFirstVisiblePosition());
	}

	/** Scrolls the list until its (hidden) footer row is in view, as a person does to reach the end. */
	private static void scrollToEnd(RefreshListView rows) throws InterruptedException {
		waitFor(() -> {
			// Repeated because the list lays out only on idle; selecting the last lot row (count -
			// 2) is retried until the footer, count - 1, is the last visible. Example: count 6
			// selects 4 and stops when 5 is visible.
			rows.setSelection(rows.getCount() - 2);
			return rows.getLastVisiblePosition() == rows.getCount() - 1;
		});
	}

	/** The texts of the visible TextViews under the view, one a line. */
	private static String texts(View view) {
		// GONE and INVISIBLE views drop their whole subtree, so hidden rows and dialogs never
		// match.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Any TextView subclass, such as a Button or EditText, gives its text and ends the descent
		// there.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder all = new StringBuilder();
		// Groups concatenate their children in child order; other views add nothing.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
