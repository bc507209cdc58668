/*
 * Drives the order, payment, return, address, invoice and diamond-membership screens under
 * Robolectric through clicks, list item taps, synthetic touch drags and dialog buttons, then
 * checks what they show, which screens they start and what result codes they hand back. Each test
 * logs in with the inherited logIn, builds an Activity, and calls waitFor and idle so the screen's
 * requests finish before any view is read; screens started by another are taken with next and
 * closed back with returnTo. The row helpers list, texts, status, buttons and tap read the order
 * list by position, so every row index depends on the orders each account holds on the backend.
 * Toasts, dialogs and popups are read from Robolectric's latest-shown shadows, so each read must
 * follow the action that produced it. Gallery answers the picture chooser's content lookup with
 * one file path set in a static field before the provider is registered.
 */
package com.mivolio.www.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolio.www.android.phone.domain.AddressBean;
import com.mivolio.www.android.phone.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Orders, payment, returns, addresses, coupons, invoices and diamond membership against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends TestScreens {

	/** The list's tabs, a swipe to the next tab and a pull at the bottom for the next page. */
	@Test
	public void orderListPagesTabsAndSwipes() throws Exception {
		OrderActivity screen = orders("paiyou1", "123456");
		ListView list = list(screen);
		// texts reads every row the list has laid out, so this string also fixes the first page at
		// ten orders: 0 awaits confirmation, 1 payment, 2 shipping, 3 receipt, 4 is received, 5
		// succeeded, 6 timed out and 7 to 9 are return applications.
		assertEquals("[待确认, 待支付, 待发货, 待收货, 已收货, 交易成功, 订单超时, 申请退货, 申请退货, 申请退货]", texts(list, R.id.tv_orderlist_compositestatus).toString());
		// Row 0's goods amount, 820, is the figure the confirmation later shows as 820.00.
		assertEquals("820", text(list.getChildAt(0), R.id.tv_orderlist_goodsamount));

		// A drag at the bottom asks for the next page; a count of 12 means it appended two rows to
		// the ten already shown.
		pullAtBottom(screen);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("待审核", texts(list, R.id.tv_orderlist_compositestatus).get(11));
		// A third pull finds no more orders, so it only toasts 已没有更多订单 instead of adding rows.
		pullAtBottom(screen);
		assertEquals("已没有更多订单", toast());

		// The awaiting-payment tab filters the list to two orders, whose right-hand buttons read
		// 确认订单 and 付款.
		screen.findViewById(R.id.rl_orderlist_dfk).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("[确认订单, 付款]", texts(list, R.id.bt_order_right).toString());
		// With dx of -300 the pointer moves from x 200 to x -100 while y changes by only 10, so it
		// reads as a horizontal drag.
		swipe(screen, -300);// a leftward swipe opens the next tab, 待发货
		waitFor(() -> "[待发货, 待审核]".equals(texts(list, R.id.tv_orderlist_compositestatus).toString()));
	}

	/** A next page the stand-in answers with an error is loaded by the next pull. */
	@Test
	public void failedPageIsPulledAgain() throws Exception {
		OrderActivity screen = orders("paiyou1", "123456");
		// The test edits the array that backend.list returns for paiyou1's orders and relies on
		// the next orderlist request reading that same array.
		JSONArray kept = backend.list(backend.userByLogin("paiyou1"), "orders");
		kept.put(new JSONObject().put("state", "lost"));// an order it cannot list: orderlist answers 请求格式错误
		pullAtBottom(screen);
		waitFor(() -> "请求格式错误".equals(toast()));
		// Dropping the appended element restores the orders; the next pull must then reach 12
		// rows, so the failed page was not counted as loaded.
		kept.remove(kept.length() - 1);
		pullAtBottom(screen);
		waitFor(() -> list(screen).getAdapter().getCount() == 12);
	}

	/** Each row act goes through the order route, patches its row, and a later list shows what the stand-in kept. */
	@Test
	public void rowButtonsChangeTheOrders() throws Exception {
		// Row 3 is the order awaiting receipt; confirming receipt turns it into 已收货 and swaps its
		// buttons to 退货 and 删除.
		OrderActivity screen = orders("paiyou1", "123456");
		tap(screen, 3, "确认收货");
		waitFor(() -> "已收货".equals(status(screen, 3)));
		assertEquals("[退货, 删除]", buttons(screen, 3).toString());
		// 取消订单 first asks for confirmation, so confirmDialog must press the dialog's button before
		// the row can change.
		tap(screen, 0, "取消订单");
		confirmDialog();
		waitFor(() -> "取消订单".equals(status(screen, 0)));
		assertEquals("[]", buttons(screen, 0).toString());
		// Row 5, the successful order, becomes 申请换货 after its 换货 button.
		tap(screen, 5, "换货");
		waitFor(() -> "申请换货".equals(status(screen, 5)));
		// The penalty button leaves the row as it is and starts a payment screen whose extras
		// carry the title, a price of 350 and compensate set to true.
		tap(screen, 6, "补交违约金");
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent penalty = shadowOf(screen).getNextStartedActivity();
		assertEquals("补交违约金", penalty.getStringExtra("title"));
		assertEquals("350", penalty.getStringExtra("orderPrice"));
		assertTrue(penalty.getBooleanExtra("compensate", false));
		// Deleting row 6, the timed-out order, also goes through a confirmation dialog and removes
		// the row, leaving 9 of the 10.
		tap(screen, 6, "删除");
		confirmDialog();
		waitFor(() -> list(screen).getAdapter().getCount() == 9);

		// A freshly built list reloads from the backend; its first page must show every change
		// made above, with the deleted order gone and the order that used to be eleventh now
		// filling the tenth slot as 退货处理中.
		OrderActivity again = Robolectric.buildActivity(OrderActivity.class).setup().get();
		waitFor(() -> list(again).getAdapter() != null);
		assertEquals("[取消订单, 待支付, 待发货, 已收货, 已收货, 申请换货, 申请退货, 申请退货, 申请退货, 退货处理中]",
				texts(list(again), R.id.tv_orderlist_compositestatus).toString());
	}

	/** Refused: a token the stand-in did not hand out logs the person out and opens the login screen. */
	@Test
	public void staleTokenSendsTheListToLogin() throws Exception {
		logIn("paiyou1", "123456");
		// Overwrites the token logIn stored with one the backend never issued, so the list's first
		// request is refused.
		CommonUtils.getSP(RuntimeEnvironment.getApplication(), "config").edit().putString("token", "stale").commit();
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class).setup().get();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		started(screen, LoginActivity.class);
		// getBoolean defaults to true here, so a missing islogin key would also fail the check;
		// only an explicit false passes.
		assertFalse(CommonUtils.getSP(screen, "config").getBoolean("islogin", true));
	}

	/** Confirming an order with another address and a coupon opens payment; back unpaid, the row waits for payment. */
	@Test
	public void confirmationChoosesAddressAndCoupon() throws Exception {
		OrderActivity orders = orders("paiyou1", "123456");
		tap(orders, 0, "确认订单");
		Activity confirm = next(orders);
		// The confirmation starts at 820.00, the goods amount from row 0, with the default Beijing
		// address.
		waitFor(() -> "应付总额：820.00".equals(text(confirm, R.id.bt_orderdetail_bottomprice)));
		assertEquals("北京市 北京市 朝阳区", text(confirm, R.id.tv_receiver_area));

		confirm.findViewById(R.id.rl_orderdetail_receiveaddress).performClick();
		Activity addresses = next(confirm);
		ListView addressRows = (ListView) addresses.findViewById(R.id.lv_receiveaddress_list);
		waitFor(() -> rows(addressRows) == 2);
		// Tapping the second address row and returning puts the Shanghai address on the
		// confirmation.
		addressRows.performItemClick(addressRows.getChildAt(1), 1, 0);
		returnTo(confirm, addresses);
		assertEquals("上海市 上海市 黄浦区", text(confirm, R.id.tv_receiver_area));

		confirm.findViewById(R.id.rl_orderdetail_discount).performClick();
		Activity coupons = next(confirm);
		ListView couponRows = (ListView) coupons.findViewById(R.id.lv_discount_list);
		waitFor(() -> rows(couponRows) == 3);
		couponRows.performItemClick(couponRows.getChildAt(1), 1, 0);// 全场9.5折
		returnTo(confirm, coupons);
		// 820 × 0.95 = 779, the total the pay button must show once the 全场9.5折 coupon is chosen.
		assertEquals("应付总额：779.00", text(confirm, R.id.bt_orderdetail_bottomprice));

		confirm.findViewById(R.id.bt_orderconfirm_nowpay).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Activity pay = next(confirm);
		// Paying starts the payment screen with the order number D5001 and the discounted price,
		// shown without decimals as 779.
		assertEquals("D5001", pay.getIntent().getStringExtra("orderSn"));
		assertEquals("779", text(pay, R.id.tv_payprocess_price));
		// Backing out of the payment screen unpaid and then out of the confirmation leaves row 0
		// awaiting payment, with 付款 and 取消订单.
		pay.findViewById(R.id.iv_title_left).performClick();
		returnTo(confirm, pay);
		returnTo(orders, confirm);
		assertEquals("待支付", status(orders, 0));
		assertEquals("[付款, 取消订单]", buttons(orders, 0).toString());
	}

	/** The invoice screen lists the saved titles, deletes one, refuses an empty title, and hands the chosen one to the confirmation. */
	@Test
	public void invoiceTitleReachesTheConfirmation() throws Exception {
		logIn("paiyou1", "123456");
		// The confirmation is opened directly with the extras an order row sends: order number,
		// list position and isDiamond 0.
		Activity confirm = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("order_sn", "D5001").putExtra("position", 0).putExtra("isDiamond", 0)).setup().get();
		waitFor(() -> "应付总额：820.00".equals(text(confirm, R.id.bt_orderdetail_bottomprice)));
		confirm.findViewById(R.id.rl_orderdetail_invoice).performClick();
		Activity invoice = next(confirm);
		ListView titles = (ListView) invoice.findViewById(R.id.lv_invoicetype_invoicelist);
		waitFor(() -> titles.getAdapter() != null);
		View toggle = invoice.findViewById(R.id.togglev_isopen_invoice);
		// A touch at the toggle's right edge switches invoicing on, so confirming with no title
		// chosen is refused with 请填写发票抬头.
		touch(toggle, toggle.getWidth() - 1, 1, toggle.getWidth() - 1, 1);
		invoice.findViewById(R.id.bt_invoice_confirm).performClick();
		assertEquals("请填写发票抬头", toast());
		assertEquals(2, rows(titles));
		// Deleting the second of the two saved titles leaves one; reopening the invoice screen at
		// the end must still show one row.
		titles.getChildAt(1).findViewById(R.id.tv_invoice_delinvoice).performClick();
		waitFor(() -> rows(titles) == 1);
		titles.performItemClick(titles.getChildAt(0), 0, 0);
		invoice.findViewById(R.id.bt_invoice_confirm).performClick();
		returnTo(confirm, invoice);
		// The chosen title is what the confirmation's invoice row then shows.
		assertEquals("北京宝拍文化有限公司", text(confirm, R.id.tv_orderdetail_invoice));
		confirm.findViewById(R.id.rl_orderdetail_invoice).performClick();
		ListView kept = (ListView) next(confirm).findViewById(R.id.lv_invoicetype_invoicelist);
		waitFor(() -> rows(kept) == 1);
	}

	/** Self-pickup needs a date from the seven-day dialog and drops the freight; without a date it is refused. */
	@Test
	public void selfPickupNeedsADate() throws Exception {
		logIn("paiyou1", "123456");
		Activity confirm = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("order_sn", "D5001").putExtra("position", 0).putExtra("isDiamond", 0)).setup().get();
		waitFor(() -> "应付总额：820.00".equals(text(confirm, R.id.bt_orderdetail_bottomprice)));
		confirm.findViewById(R.id.tv_distribution_selfclick).performClick();
		// Choosing self-pickup drops the 20 freight: 820.00 becomes 800.00.
		assertEquals("应付总额：800.00", text(confirm, R.id.bt_orderdetail_bottomprice));
		confirm.findViewById(R.id.bt_orderconfirm_nowpay).performClick();
		// Paying before a pickup date is chosen is refused; the toast text is matched exactly as
		// the screen shows it.
		assertEquals("请选择提提时间.", toast());

		confirm.findViewById(R.id.tv_distribution_showdate).performClick();
		Dialog dates = ShadowDialog.getLatestDialog();
		// idle lets the dialog fill its grid of dates before the first cell is read.
		idle();
		ViewGroup grid = (ViewGroup) dates.findViewById(R.id.gv_distribution_self);
		TextView first = (TextView) grid.getChildAt(0).findViewById(R.id.tv_distribution_date);
		first.performClick();
		dates.findViewById(R.id.bt_distribution_slfetime).performClick();
		// The date cell spreads its text over lines; removing the newlines gives the form the
		// confirmation prints after 自提时间：.
		String day = first.getText().toString().replace("\n", "");
		assertEquals("自提时间：" + day, text(confirm, R.id.tv_distribution_selfdate));
		confirm.findViewById(R.id.bt_orderconfirm_nowpay).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		// The price handed to the payment screen is the freight-free 800.
		assertEquals("800", shadowOf(confirm).getNextStartedActivity().getStringExtra("orderPrice"));
	}

	/** The confirmation of an order the stand-in does not know says so; its goods, coupon and pickup rows then open nothing. */
	@Test
	public void unknownOrderOpensNothing() throws Exception {
		logIn("paiyou1", "123456");
		Activity confirm = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("order_sn", "D9999").putExtra("position", 0).putExtra("isDiamond", 0)).setup().get();
		// D9999 is unknown to the backend, so the confirmation only toasts 订单不存在.
		waitFor(() -> "订单不存在".equals(toast()));
		confirm.findViewById(R.id.ll_orderdetail_goodsinfo).performClick();
		confirm.findViewById(R.id.rl_orderdetail_discount).performClick();
		confirm.findViewById(R.id.tv_distribution_selfclick).performClick();
		// null means none of the three clicks above started a screen.
		assertEquals(null, shadowOf(confirm).getNextStartedActivity());
	}

	/** The detail of a paying order (with 立即付款), of a paid one and of a picked-up one; back hands the list 10999. */
	@Test
	public void orderDetailShowsPayingPaidAndPickedUpOrders() throws Exception {
		OrderActivity orders = orders("paiyou1", "123456");
		// Tapping row 1, the order awaiting payment, opens its detail screen.
		list(orders).performItemClick(list(orders).getChildAt(1), 1, 0);
		Activity paying = next(orders);
		waitFor(() -> "D5002".equals(text(paying, R.id.tv_orderpayinfo_ordernum)));
		assertEquals("150", text(paying, R.id.tv_orderpayinfo_payprice));
		// 150 of goods plus 20 freight gives the 170.00 payable.
		assertEquals("应付金额：￥170.00", text(paying, R.id.bt_payingshowprice));
		assertEquals("+￥20.00", text(paying, R.id.tv_orderpayinfo_freight));
		assertEquals("收货人：张一", text(paying, R.id.tv_orderpayinfo_receivename));
		assertEquals("和田玉手镯", text(paying, R.id.tv_left_mylike_top));
		paying.findViewById(R.id.bt_orderconfirm_nowpay).performClick();
		Intent pay = shadowOf(paying).getNextStartedActivity();
		// The pay button hands 170 on and names the detail screen in fromPage.
		assertEquals("170", pay.getStringExtra("orderPrice"));
		assertEquals("OrderDetailPayInfoActivity", pay.getStringExtra("fromPage"));
		paying.findViewById(R.id.iv_title_left).performClick();
		// Back sets result code 10999 on the detail screen, and the list row stays 待支付 once the
		// result has come back.
		assertEquals(10999, shadowOf(paying).getResultCode());
		returnTo(orders, paying);
		assertEquals("待支付", status(orders, 1));

		// D5003 is the order paid by WeChat; a paid order hides the pay button area.
		Activity paid = detail("D5003");
		assertEquals("微信支付", text(paid, R.id.tv_orderpayinfo_paytype));
		assertEquals("支付金额：1220.00", text(paid, R.id.tv_orderpayinfo_bottom_finalprice));
		assertEquals(View.GONE, paid.findViewById(R.id.ll_orderpayinfo_paybt).getVisibility());
		Activity pickedUp = detail("D5006");
		assertEquals("上门自提", text(pickedUp, R.id.tv_orderpayinfo_shiptype));
		assertEquals("自提地址：北京市朝阳区建国路88号 宝拍提货点", text(pickedUp, R.id.tv_orderpayinfo_receivename));
		// Only the length of the ship time, 10 characters, is checked, not the date itself.
		assertEquals(10, text(pickedUp, R.id.tv_orderpayinfo_shiptime).length());
	}

	/** The wallet pays the order with the SMS code; the list row and the stand-in's order wait for shipping. */
	@Test
	public void walletPaysTheOrderWithTheSmsCode() throws Exception {
		OrderActivity orders = orders("paiyou1", "123456");
		tap(orders, 1, "付款");
		Activity pay = next(orders);
		assertEquals("170", text(pay, R.id.tv_payprocess_price));
		// payFromWallet is given the phone number the SMS code is sent to for paiyou1.
		payFromWallet(pay, "13800000001");
		waitFor(pay::isFinishing);
		assertEquals("支付成功", toast());
		// The finished payment screen hands back onlineType 4 in its result Intent.
		assertEquals(4, shadowOf(pay).getResultIntent().getIntExtra("onlineType", 0));
		returnTo(orders, pay);
		assertEquals("待发货", status(orders, 1));

		// Reopening D5002 shows the paid amount of 170.00, so the payment is kept by the backend
		// and not only shown on the row.
		Activity paid = detail("D5002");
		assertEquals("支付金额：170.00", text(paid, R.id.tv_orderpayinfo_bottom_finalprice));
	}

	/** Unpaid: each online channel ends unpaid through its stand-in, and the paid-check finds it not paid; the wallet refuses past its balance. */
	@Test
	public void onlineChannelsStayUnpaidAndTheWalletRefusesPastItsBalance() throws Exception {
		logIn("paiyou2", "654321");
		// paiyou2's order D5101 for 1200 is opened with the extras a list row would send.
		Intent row = new Intent().putExtra("position", 0).putExtra("fromPage", "OrderActivity").putExtra("orderSn", "D5101")
				.putExtra("title", "和田玉手镯").putExtra("orderPrice", "1200").putExtra("productCode", "P2001");
		Activity pay = Robolectric.buildActivity(PayProcessActivity.class, row).setup().get();
		for (int channel : new int[] {R.id.rl_payprocess_alipay, R.id.rl_payprocess_wxpay, R.id.rl_payprocess_unionpay}) {
			// Resetting toasts first makes each paid-check wait for the 支付失败 of its own channel
			// and not one left by the previous channel.
			ShadowToast.reset();
			pay.findViewById(channel).performClick();
			pay.findViewById(R.id.bt_payprocess_pay).performClick();
			// A started screen is taken with next only when there is one, so the queue is empty
			// again before the next channel is tried.
			if (shadowOf(pay).peekNextStartedActivity() != null) {
				next(pay);// the WeChat entry screen or the UnionPay plugin screen
			}
			paidCheckSaysUnpaid();
		}
		// The wallet cannot cover 1200 for paiyou2, so it toasts 钱包余额不足 and the payment screen
		// stays open.
		payFromWallet(pay, "13800000002");
		waitFor(() -> "钱包余额不足".equals(toast()));
		assertFalse(pay.isFinishing());
	}

	/** Bank transfer refuses an empty field, then sends remit and puts the order under review. */
	@Test
	public void bankTransferSendsTheRemittance() throws Exception {
		OrderActivity orders = orders("paiyou1", "123456");
		tap(orders, 1, "付款");
		Activity pay = next(orders);
		pay.findViewById(R.id.rl_payprocess_banktransfer).performClick();
		pay.findViewById(R.id.bt_payprocess_backtransfer).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.et_fillinbanktransferinfo_trandate)).setText("2016-03-15");
		((EditText) form.findViewById(R.id.et_fillinbanktransferinfo_bankprice)).setText("170");
		// The date and amount are filled but the bank name is empty, so the form is refused with
		// 请完善转账信息.
		form.findViewById(R.id.bt_fillinbanktransferinfo_confirmdp).performClick();
		assertEquals("请完善转账信息", toast());
		((EditText) form.findViewById(R.id.et_fillinbanktransferinfo_bankname)).setText("张一");
		form.findViewById(R.id.bt_fillinbanktransferinfo_confirmdp).performClick();
		waitFor(pay::isFinishing);
		// With all three fields filled the payment screen finishes with 支付完成; back on the list a
		// second toast, 转账信息已完善, follows.
		assertEquals("支付完成", toast());
		returnTo(orders, pay);
		assertEquals("转账信息已完善", toast());
		assertEquals("待审核", status(orders, 1));
		// The order detail shows 待审核 in place of a paid amount.
		assertEquals("待审核", text(detail("D5002"), R.id.tv_orderpayinfo_bottom_finalprice));
	}

	/** A received order's 退货 checks the amount and the reason, sends reject/apply with a gallery picture, and Step2 shows the pending return. */
	@Test
	public void returnApplicationGoesToStepTwo() throws Exception {
		// A real 40×30 PNG is written to a temp file so the picked picture exists on disk.
		File picture = File.createTempFile("return", ".png");
		picture.deleteOnExit();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		Gallery.picture = picture.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		OrderActivity orders = orders("paiyou1", "123456");
		// Row 4 is the received order paid 1220; its 退货 asks for confirmation before step 1 opens.
		tap(orders, 4, "退货");
		confirmDialog();
		Activity step1 = next(orders);
		assertEquals("1220", text(step1, R.id.tv_returnapply_payprice));
		((EditText) step1.findViewById(R.id.et_returnapply_amount)).setText("1300");
		step1.findViewById(R.id.bt_salesreturn_commit).performClick();
		assertEquals("退款金额不能大于您的支付金额.", toast());
		((EditText) step1.findViewById(R.id.et_returnapply_amount)).setText("1000");
		step1.findViewById(R.id.bt_salesreturn_commit).performClick();
		assertEquals("请选择退款原因", toast());
		step1.findViewById(R.id.tv_returnapply_spinner).performClick();
		pick(1);// 质量问题
		((EditText) step1.findViewById(R.id.et_returnapply_desc)).setText("有裂纹");
		step1.findViewById(R.id.ib_returnapply_upload1).performClick();
		// The upload button starts a picker; receiveResult answers it with a content URI as if a
		// picture were chosen, which the screen looks up through Gallery.
		shadowOf(step1).receiveResult(shadowOf(step1).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The second upload button turns visible only once the first slot holds the picture.
		assertEquals(View.VISIBLE, step1.findViewById(R.id.ib_returnapply_upload2).getVisibility());
		step1.findViewById(R.id.bt_salesreturn_commit).performClick();
		waitFor(() -> shadowOf(step1).peekNextStartedActivity() != null);
		Activity step2 = next(step1);
		waitFor(() -> "退货受理中，请耐心等待......".equals(text(step2, R.id.tv_returnapply_status)));
		// Step 2 shows the amount and reason with a leading space, as matched here.
		assertEquals(" 1000元", text(step2, R.id.tv_returnapply_price));
		assertEquals(" 质量问题", text(step2, R.id.tv_returnapply_reson));
		assertEquals("图片凭证：", text(step2, R.id.tv_returnapply_imgstext));
		assertEquals(View.VISIBLE, step2.findViewById(R.id.iv_returnapply_img1).getVisibility());
		step2.findViewById(R.id.iv_title_left).performClick();
		returnTo(step1, step2);
		returnTo(orders, step1);
		// After backing out of both steps the row reads 申请退货 and offers only 退货详情.
		assertEquals("申请退货", status(orders, 4));
		assertEquals("[退货详情]", buttons(orders, 4).toString());
	}

	/** Step2 for a refused and an allowed return; the allowed one sends its courier with reject/express, and the row then tracks the parcel. */
	@Test
	public void allowedReturnSendsItsCourier() throws Exception {
		OrderActivity orders = orders("paiyou1", "123456");
		// Rows 8 and 9 are both return applications: the backend refused 8, so its step 2 hides
		// the courier button.
		tap(orders, 8, "退货详情");
		Activity refused = next(orders);
		waitFor(() -> "拒绝退货，退货订单被取消......".equals(text(refused, R.id.tv_returnapply_status)));
		assertEquals(View.GONE, refused.findViewById(R.id.bt_salesreturnstep2_inputexpressinfo).getVisibility());

		tap(orders, 9, "退货详情");
		Activity allowed = next(orders);
		waitFor(() -> "允许退货，请填写物流信息......".equals(text(allowed, R.id.tv_returnapply_status)));
		allowed.findViewById(R.id.bt_salesreturnstep2_inputexpressinfo).performClick();
		Dialog courier = ShadowDialog.getLatestDialog();
		((EditText) courier.findViewById(R.id.et_returnapply_expressnum)).setText("SF3001");
		// A courier number with no company chosen is refused with 请完善快递信息.
		courier.findViewById(R.id.bt_returnapply_confirmexpress).performClick();
		assertEquals("请完善快递信息.", toast());
		courier.findViewById(R.id.tv_returnapply_selectexpress).performClick();
		pick(8);// 顺丰速递
		courier.findViewById(R.id.bt_returnapply_confirmexpress).performClick();
		// With 顺丰速递 picked the step 2 screen finishes, and the row moves to 退货处理中 with a 退货物流
		// button.
		waitFor(allowed::isFinishing);
		returnTo(orders, allowed);
		assertEquals("退货处理中", status(orders, 9));
		tap(orders, 9, "退货物流");
		Activity tracking = next(orders);
		WebView page = (WebView) tracking.findViewById(R.id.wv_webview_content);
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		// The tracking URL is the backend's address plus the courier number typed above.
		assertEquals(backend.httpUrl() + "/wap/express?nu=SF3001", shadowOf(page).getLastLoadedUrl());
	}

	/** Express mode of BannerWebviewActivity: a shipped order's 查看物流 loads the tracking page; with no tracking yet the answer is empty. */
	@Test
	public void expressLoadsTheTrackingPage() throws Exception {
		OrderActivity orders = orders("paiyou1", "123456");
		// Row 3, the shipped order, opens BannerWebviewActivity titled 物流信息 on its parcel SF1001.
		tap(orders, 3, "查看物流");
		Activity tracking = next(orders);
		assertEquals("物流信息", text(tracking, R.id.tv_title_text));
		WebView page = (WebView) tracking.findViewById(R.id.wv_webview_content);
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		assertEquals(backend.httpUrl() + "/wap/express?nu=SF1001", shadowOf(page).getLastLoadedUrl());

		logIn("paiyou2", "654321");
		// D5102 is opened in express mode for paiyou2; it has no tracking yet, so the screen
		// toasts a failure and loads no URL.
		Activity none = Robolectric.buildActivity(BannerWebviewActivity.class, new Intent().putExtra("action", "selectExpress")
				.putExtra("orderSn", "D5102").putExtra("title", "物流信息")).setup().get();
		waitFor(() -> "物流信息获取失败，请稍后再试".equals(toast()));
		assertEquals(null, shadowOf((WebView) none.findViewById(R.id.wv_webview_content)).getLastLoadedUrl());
	}

	/** The address list adds, edits, makes default and deletes; a missing field and a bad phone number are refused; a tap hands the address back. */
	@Test
	public void addressesAreKeptAndOneIsChosen() throws Exception {
		logIn("paiyou1", "123456");
		// selectAddressId 1 marks the first row with the selected icon.
		Activity screen = Robolectric.buildActivity(ReceiveAddressActivity.class, new Intent().putExtra("selectAddressId", 1)).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.lv_receiveaddress_list);
		waitFor(() -> rows(rows) == 2);
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_receiveaddress_selected).getVisibility());

		screen.findViewById(R.id.bt_receiveaddress_add).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		// Every field but the street address is filled, so saving is refused with 请完善收货地址信息.
		fill(form, R.id.et_editaddr_name, "王五", R.id.et_editaddr_phone, "13900000005", R.id.et_editaddr_provinces, "浙江省",
				R.id.et_editaddr_cities, "杭州市", R.id.et_editaddr_county, "西湖区");
		form.findViewById(R.id.bt_editaddr_save).performClick();
		assertEquals("请完善收货地址信息", toast());
		// The street address is added but the phone is cut to 7 digits, which is refused with
		// 手机号码格式不正确.
		fill(form, R.id.et_editaddr_address, "文三路3号", R.id.et_editaddr_phone, "1390000");
		form.findViewById(R.id.bt_editaddr_save).performClick();
		waitFor(() -> "手机号码格式不正确".equals(toast()));
		fill(form, R.id.et_editaddr_phone, "13900000005");
		form.findViewById(R.id.bt_editaddr_save).performClick();
		waitFor(() -> rows(rows) == 3);
		// The saved address becomes the third row, its area text joining province, city, county
		// and street.
		assertEquals("收货地址：浙江省 杭州市 西湖区 文三路3号", text(rows.getChildAt(2), R.id.tv_item_receiver_area));

		rows.getChildAt(2).findViewById(R.id.ll_receiveaddress_update).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		// The edit dialog opens filled with the row's data, here the name 王五.
		assertEquals("王五", ((EditText) edit.findViewById(R.id.et_editaddr_name)).getText().toString());
		fill(edit, R.id.et_editaddr_address, "文三路5号");
		edit.findViewById(R.id.bt_editaddr_save).performClick();
		waitFor(() -> text(rows.getChildAt(2), R.id.tv_item_receiver_area).endsWith("文三路5号"));
		// Making row 2 the default changes its icon's drawable, which isDefault checks.
		rows.getChildAt(2).findViewById(R.id.ll_receiveaddress_default).performClick();
		waitFor(() -> isDefault(rows, 2));
		// The right-hand item of row 1 deletes the Shanghai address once its dialog is confirmed.
		rows.getChildAt(1).findViewById(R.id.item_right).performClick();
		confirmDialog();
		waitFor(() -> rows(rows) == 2);

		Activity again = Robolectric.buildActivity(ReceiveAddressActivity.class).setup().get();
		ListView kept = (ListView) again.findViewById(R.id.lv_receiveaddress_list);
		waitFor(() -> rows(kept) == 2);
		// A fresh screen reloads from the backend: the Beijing address and the edited Hangzhou
		// one, the latter still the default.
		assertEquals("[收货地址：北京市 北京市 朝阳区 建国路1号, 收货地址：浙江省 杭州市 西湖区 文三路5号]",
				texts(kept, R.id.tv_item_receiver_area).toString());
		assertTrue(isDefault(kept, 1));
		kept.performItemClick(kept.getChildAt(1), 1, 0);
		// Tapping a row finishes the screen with result code 10300 and the AddressBean under
		// addressInfo.
		assertEquals(10300, shadowOf(again).getResultCode());
		assertEquals("王五", ((AddressBean) shadowOf(again).getResultIntent().getParcelableExtra("addressInfo")).getReceiveName());
	}

	/** From the user centre a non-member opens diamond membership; Alipay ends unpaid, the wallet pays, and the user centre shows the membership. */
	@Test
	public void diamondMembershipIsPaidFromTheWallet() throws Exception {
		logIn("paiyou1", "123456");
		Activity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// paiyou1 is not a member, so the user centre offers 开通钻石会员.
		waitFor(() -> "开通钻石会员".equals(text(centre, R.id.tv_zs_text)));
		centre.findViewById(R.id.rl_usercenter_opendiamond).performClick();
		Activity diamond = next(centre);
		lastPageButton(diamond, "立即开通").performClick();
		Activity pay = next(diamond);
		waitFor(() -> "199".equals(text(pay, R.id.tv_opendiamond_price)));
		pay.findViewById(R.id.bt_opendiamond_confirm).performClick();
		// Confirming before the protocol box is ticked is refused.
		assertEquals("请同意宝拍网竞拍协议", toast());
		pay.findViewById(R.id.cb_opendiamond_protocol).performClick();
		pay.findViewById(R.id.bt_opendiamond_confirm).performClick();// Alipay, which its stand-in leaves unpaid
		paidCheckSaysUnpaid();

		pay.findViewById(R.id.rl_opendiamond_wallet).performClick();
		pay.findViewById(R.id.bt_opendiamond_confirm).performClick();
		// The wallet channel asks for the SMS code sent to paiyou1's phone.
		payWithTextedCode("13800000001");
		waitFor(pay::isFinishing);
		returnTo(diamond, pay);
		// The finished payment hands result code 58888 to the diamond page, and the user centre
		// then shows 钻石会员.
		assertEquals(58888, shadowOf(diamond).getResultCode());
		returnTo(centre, diamond);
		waitFor(() -> "钻石会员".equals(text(centre, R.id.tv_zs_text)));
	}

	/** A member leaves with the SMS code (diamond/refundinfo, diamond/apply); the user centre's diamond page then shows 退会申请中. */
	@Test
	public void memberAppliesToLeaveDiamond() throws Exception {
		logIn("paiyou2", "654321");
		Activity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		waitFor(() -> "钻石会员".equals(text(centre, R.id.tv_zs_text)));
		centre.findViewById(R.id.rl_usercenter_opendiamond).performClick();
		Activity diamond = next(centre);
		lastPageButton(diamond, "退出钻石会员").performClick();
		Activity quit = next(diamond);
		waitFor(() -> "￥199.00".equals(text(quit, R.id.tv_quit_price)));
		// The phone is shown masked: 13800000002 keeps its first three and last four digits as
		// 138****0002.
		assertEquals("138****0002", text(quit, R.id.tv_quit_phonenum));
		quit.findViewById(R.id.bt_quitdiamond_confirm).performClick();
		// Confirming without a code is refused with 请输入验证码.
		assertEquals("请输入验证码", toast());
		quit.findViewById(R.id.bt_quitdiamond_getcode).performClick();
		((EditText) quit.findViewById(R.id.et_quitdiamond_code)).setText(textedCode(backend, "13800000002"));
		quit.findViewById(R.id.bt_quitdiamond_confirm).performClick();
		waitFor(quit::isFinishing);
		returnTo(diamond, quit);
		returnTo(centre, diamond);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());// the user centre has reloaded the user
		centre.findViewById(R.id.rl_usercenter_opendiamond).performClick();
		// The diamond page opened again shows 退会申请中 on its last page's button.
		assertEquals("退会申请中", lastPageButton(next(centre), "退会申请中").getText().toString());
	}

	// ---- helpers ----

	/** The phone's gallery, as the picker's answer is looked up: one picture on disk. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so that the provider instance Robolectric creates reads the path the test set.
		 */
		static String picture;

		public boolean onCreate() { return true; }
		/**
		 * Answers every query with one row holding the picture path, ignoring the URI, selection
		 * and sort, so the caller must ask for exactly one column.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(columns);
			rows.addRow(new Object[] {picture});
			return rows;
		}
		/**
		 * Every URI is reported as a PNG image.
		 */
		public String getType(Uri uri) { return "image/png"; }
		/**
		 * Writes are not used by these tests and do nothing.
		 */
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/** Logs in and opens the order list with the Intent the user centre sends, waiting for its first page. */
	private static OrderActivity orders(String login, String password) throws Exception {
		logIn(login, password);
		// The isDiamond extra of 0 matches what the user centre sends for the order list.
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("isDiamond", 0)).setup().get();
		waitFor(() -> list(screen).getAdapter() != null);
		// idle after the adapter appears lets the rows be laid out before tests read them by
		// index.
		idle();
		return screen;
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.mlv_order_list);
	}

	private static String status(OrderActivity screen, int row) {
		return texts(list(screen), R.id.tv_orderlist_compositestatus).get(row);
	}

	/**
	 * buttons reports names in this order, right then left then first, so [退货, 删除] means 退货 on the
	 * right button.
	 */
	private static final int[] BUTTONS = {R.id.bt_order_right, R.id.bt_order_left, R.id.bt_order_first};

	/** The names on the row's visible buttons. */
	private static List<String> buttons(OrderActivity screen, int row) {
		// idle first so a patched row has been redrawn before its buttons are read.
		idle();
		List<String> names = new ArrayList<String>();
		for (int id : BUTTONS) {
			View button = list(screen).getChildAt(row).findViewById(id);
			if (button.getVisibility() == View.VISIBLE) {
				names.add(((TextView) button).getText().toString());
			}
		}
		return names;
	}

	/** Taps the row's button with the name. */
	private static void tap(OrderActivity screen, int row, String name) {
		idle();
		for (int id : BUTTONS) {
			TextView button = (TextView) list(screen).getChildAt(row).findViewById(id);
			// Only a visible button with exactly the given name matches; the first match in
			// BUTTONS order is clicked.
			if (button.getVisibility() == View.VISIBLE && name.equals(button.getText().toString())) {
				button.performClick();
				idle();
				return;
			}
		}
		// Reached only when no visible button on the row has the name, which fails the test with
		// that name.
		fail("no button " + name);
	}

	/** Presses 确定, which these dialogs put on their negative button. */
	private static void confirmDialog() {
		// Reads the latest alert dialog, so it must be called right after the tap that showed the
		// dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/** Picks the item of the drop-down list shown last. */
	private static void pick(int position) {
		idle();
		// The drop-down is a popup window, found as the latest one the application shadow
		// recorded.
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_spinerpop_list);
		items.performItemClick(items.getChildAt(position), position, 0);
		idle();
	}

	/** Opens the order detail with the Intent an order row sends, and waits for it to load. */
	private static Activity detail(String sn) throws Exception {
		Activity screen = Robolectric.buildActivity(OrderDetailPayInfoActivity.class,
				new Intent().putExtra("orderSn", sn).putExtra("editPosition", 0).putExtra("isDiamond", 0)).setup().get();
		// Waits until the order number shown equals sn, the sign the detail has loaded.
		waitFor(() -> sn.equals(text(screen, R.id.tv_orderpayinfo_ordernum)));
		return screen;
	}

	/** Waits for the paid-check dialog the unpaid channel brings up, presses 已完成支付, and sees checkorder's answer. */
	private static void paidCheckSaysUnpaid() throws Exception {
		// Waits both for a dialog and for that dialog to hold the 已完成支付 button, so an unrelated
		// dialog is not pressed.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_success_checkpayed) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_success_checkpayed).performClick();
		waitFor(() -> "支付失败".equals(toast()));
		// Resetting dialogs lets the next call wait for a new paid-check dialog instead of finding
		// this one.
		ShadowDialog.reset();
	}

	/** Swipes the diamond pages to the last one and returns its button, checking its word. */
	private static TextView lastPageButton(Activity diamond, String word) {
		ViewPager pages = (ViewPager) diamond.findViewById(R.id.vp_opendiamond);
		// The last page is at index count - 1; with three pages that is item 2.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		idle();
		TextView button = (TextView) diamond.findViewById(R.id.bt_open_diamond);
		assertEquals(word, button.getText().toString());
		return button;
	}

	private static String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static int rows(ListView list) {
		idle();
		// Counts the rows laid out as child views, not the adapter's items.
		return list.getChildCount();
	}

	private static boolean isDefault(ListView rows, int row) {
		View icon = rows.getChildAt(row).findViewById(R.id.iv_receiveaddress_isdefault);
		// A row is the default when its icon's drawable was created from my_check_yes.
		return shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.my_check_yes;
	}

	/** Types into the dialog's fields, given as id, text, id, text ... */
	private static void fill(Dialog form, Object... fields) {
		// Fields come in id, text pairs, so an odd count throws on the missing text; each id must
		// be an Integer and each text a String.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) form.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of a view in each row the list shows. */
	private static List<String> texts(ListView list, int id) {
		idle();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(text(list.getChildAt(i), id));
		}
		return texts;
	}

	/** Drags up on the order list scrolled to its end, as a person pulls for more. */
	private static void pullAtBottom(OrderActivity screen) {
		ViewGroup scroll = (ViewGroup) screen.findViewById(R.id.sv_orderlist_layout);
		idle();
		// Scrolls the view to its content's measured height so the drag starts at the end of the
		// list.
		scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
		// Moving from y 400 to y 200 drags upward, as a pull for more does.
		touch(scroll, 100, 400, 100, 200);
	}

	private static void swipe(OrderActivity screen, int dx) {
		// A drag from x 200 to x 200 + dx with only 10 px of vertical movement.
		touch(screen.findViewById(R.id.sv_orderlist_layout), 200, 100, 200 + dx, 110);
	}

	private static void touch(View view, float x1, float y1, float x2, float y2) {
		// One gesture: down at x1,y1, then move and up at x2,y2, 50 ms apart, all sharing the same
		// down time t.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
		idle();
	}
}
