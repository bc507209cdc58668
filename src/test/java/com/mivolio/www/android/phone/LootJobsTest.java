package com.mivolio.www.android.phone;

import static com.mivolio.www.android.phone.TestScreens.idle;
import static com.mivolio.www.android.phone.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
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

/** Area 3 (issue 13): the loot lots, their detail and purchase, my loot records, a won lot's delivery, the loot cart. */
@RunWith(RobolectricTestRunner.class)
public class LootJobsTest {
	private StubBackend backend;

	@Before
	public void startBackend() throws Exception {
		backend = new StubBackend().start();
		backend.pointApp();
	}

	@After
	public void stopBackend() throws Exception {
		backend.stop();
	}

	/** The drawer's 一元云拍: banner row, lots with sold/total, 已开奖 once drawn, the layout kept, a lot opening its detail. */
	@Test
	public void lootListPagesTheLotsAndOpensOne() throws Exception {
		LootTreasureActivity list = Robolectric.buildActivity(LootTreasureActivity.class).setup().get();
		View screen = list.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("足金吊坠 一元夺宝\n64/100\n云拍\n紫砂壶 一元夺宝\n35/200"));
		list.findViewById(R.id.iv_loottreasure_imgright).performClick();
		Intent banner = shadowOf(list).getNextStartedActivity();
		assertEquals(GoodsDetailsTwoActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals("P2001", banner.getStringExtra("code"));

		RefreshListView rows = (RefreshListView) list.findViewById(R.id.rlv_public_info);
		scrollToEnd(rows);
		rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows.getCount() == 6);
		scrollToEnd(rows);
		assertTrue(texts(screen).contains("翡翠挂件 一元夺宝\n10/10\n已开奖"));

		list.findViewById(R.id.iv_title_right).performClick();
		idle();
		assertEquals(2, CommonUtils.getSP(list, "config").getInt("LootLayoutType", 0));
		assertTrue(texts(screen).contains("足金吊坠 一元夺宝\n单价：\n1\n64/100\n云拍"));
		list.findViewById(R.id.ll_loottreasuretwo_domain).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(LootTreasureDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("L3001", detail.getStringExtra("code"));
	}

	/** A search word from SearchActivity narrows the lots; a word no lot has shows 暂无数据. */
	@Test
	public void searchNarrowsTheLotsAndAMissShowsNoData() throws Exception {
		LootTreasureActivity found = Robolectric.buildActivity(LootTreasureActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LootTreasureActivity.class).putExtra("title", "紫砂")).setup().get();
		waitFor(() -> texts(found.getWindow().getDecorView()).contains("紫砂壶 一元夺宝\n35/200"));
		assertFalse(texts(found.getWindow().getDecorView()).contains("足金吊坠"));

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
		detail.findViewById(R.id.rl_loottreasure_record).performClick();
		idle();
		assertTrue(texts(screen).contains("拍友二号\n参与了\n5\n人次云拍"));
		detail.findViewById(R.id.rl_award_domain).performClick();
		waitFor(() -> texts(screen).contains("10000001\n10000002\n10000003\n10000004\n10000005\n"));

		detail.findViewById(R.id.rl_loot_picdomain).performClick();
		assertEquals(backend.httpUrl() + "/api/productinfo/desc?code=L3001&type=1",
				shadowOf((WebView) detail.findViewById(R.id.wv_loot_picweb)).getLastLoadedUrl());
	}

	/** A drawn lot: the winner, the lucky number, the winner's centre and the 计算详情 page. */
	@Test
	public void drawnLotShowsItsWinner() throws Exception {
		LootTreasureDetailActivity detail = detail("L3006");
		View screen = detail.getWindow().getDecorView();
		String opened = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((backend.startTime - 86400) * 1000));
		waitFor(() -> texts(screen).contains("获得者：\n拍友二号\n用户ID：\nU0002\n本期参与：\n6\n人次\n揭晓时间：\n"
				+ opened + "\n幸运号码：\n10000004"));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_loot_bottommenu).getVisibility());
		detail.findViewById(R.id.ll_lootwardinfo_otheruser).performClick();
		assertEquals("U0002", shadowOf(detail).getNextStartedActivity().getStringExtra("usercode"));
		detail.findViewById(R.id.rl_calculate_detail).performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(BannerWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(backend.httpUrl() + "/api/publish?code=L3006", page.getStringExtra("weburl"));
		assertEquals("计算详情", page.getStringExtra("title"));
	}

	/** 立即云拍 for 3 shares, paid from the wallet with the SMS code: the lot drops to 67/100 and shows the buyer's numbers. */
	@Test
	public void buyingSharesPaidFromTheWalletGivesTheBuyerNumbers() throws Exception {
		TestScreens.logIn("paiyou1", "123456");
		LootTreasureDetailActivity detail = detail("L3001");
		View screen = detail.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("64/100"));
		detail.findViewById(R.id.bt_loottreasure_nowloot).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		((EditText) count.findViewById(R.id.et_loot_auction)).setText("3");
		count.findViewById(R.id.bt_firstloot_nowloot).performClick();
		Intent toPay = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("3", toPay.getStringExtra("orderPrice"));
		assertEquals("[{\"goodsCode\":\"L3001\",\"price\":3}]", toPay.getStringExtra("lootJson"));

		PayProcessActivity pay = payFromWallet(toPay);
		shadowOf(detail).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		waitFor(() -> texts(screen).contains("67/100"));
		assertEquals("云拍成功，完成支付", ShadowToast.getTextOfLatestToast());
		assertEquals("立即追加", ((TextView) detail.findViewById(R.id.bt_loottreasure_nowloot)).getText().toString());
		detail.findViewById(R.id.bt_loottreasure_nowloot).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mgv_second_lootnum) != null);
		assertEquals("10000065\n10000066\n10000067\n", texts(ShadowDialog.getLatestDialog().findViewById(R.id.mgv_second_lootnum)));
	}

	/** The share count is checked against 1..surplus; an online channel ends unpaid and the lot keeps its surplus. */
	@Test
	public void wrongCountsAreRefusedAndAnOnlineChannelLeavesTheLotUnpaid() throws Exception {
		TestScreens.logIn("paiyou1", "123456");
		LootTreasureDetailActivity detail = detail("L3003");
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("48/50"));
		detail.findViewById(R.id.bt_loottreasure_nowloot).performClick();
		Dialog count = ShadowDialog.getLatestDialog();
		EditText shares = (EditText) count.findViewById(R.id.et_loot_auction);
		count.findViewById(R.id.bt_firstloot_nowloot).performClick();
		idle();
		assertEquals("请正确输入购买人次", ShadowToast.getTextOfLatestToast());
		shares.setText("3");
		count.findViewById(R.id.bt_firstloot_nowloot).performClick();
		idle();
		assertEquals("剩余2人次", ShadowToast.getTextOfLatestToast());
		shares.setText("2");
		count.findViewById(R.id.bt_firstloot_nowloot).performClick();

		PayProcessActivity pay = Robolectric.buildActivity(PayProcessActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		pay.findViewById(R.id.rl_payprocess_alipay).performClick();
		pay.findViewById(R.id.bt_payprocess_pay).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != count && ShadowDialog.getLatestDialog().findViewById(R.id.bt_success_checkpayed) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_success_checkpayed).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		LootTreasureDetailActivity again = detail("L3003");
		waitFor(() -> texts(again.getWindow().getDecorView()).contains("48/50"));
	}

	/** Pays the PayProcessActivity opened with this Intent from the wallet, with the SMS code sent to the user's phone. */
	private PayProcessActivity payFromWallet(Intent toPay) throws Exception {
		PayProcessActivity pay = Robolectric.buildActivity(PayProcessActivity.class, toPay).setup().get();
		pay.findViewById(R.id.rl_payprocess_wallet).performClick();
		pay.findViewById(R.id.bt_payprocess_pay).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_walletpay_getcode) != null);
		Dialog wallet = ShadowDialog.getLatestDialog();
		wallet.findViewById(R.id.tv_walletpay_getcode).performClick();
		waitFor(() -> backend.smsCode("13800000001") != null);
		((EditText) wallet.findViewById(R.id.et_walletpay_checkcode)).setText(backend.smsCode("13800000001"));
		wallet.findViewById(R.id.bt_walletpay_opretor).performClick();
		waitFor(pay::isFinishing);
		assertEquals(10330, shadowOf(pay).getResultCode());
		return pay;
	}

	private static LootTreasureDetailActivity detail(String code) {
		return Robolectric.buildActivity(LootTreasureDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LootTreasureDetailActivity.class).putExtra("code", code)).setup().get();
	}

	/** Scrolls the list until its (hidden) footer row is in view, as a person does to reach the end. */
	private static void scrollToEnd(RefreshListView rows) throws InterruptedException {
		waitFor(() -> {
			rows.setSelection(rows.getCount() - 2);
			return rows.getLastVisiblePosition() == rows.getCount() - 1;
		});
	}

	/** The texts of the visible TextViews under the view, one a line. */
	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
