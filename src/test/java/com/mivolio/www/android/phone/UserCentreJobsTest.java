/*
 * Drives the signed-in user's screens under Robolectric against the backend inherited from
 * TestScreens. Each test builds an activity, clicks views or list rows, and then checks shown
 * texts, toasts, the "config" preferences and the intents the screen started. The session lives in
 * those preferences, so tests that need a user call logIn before building their first screen.
 * Results that arrive asynchronously are awaited with waitFor instead of being asserted at once.
 * The helpers texts and unreadDots read the laid-out rows of a list, so one assertion can compare
 * a whole column in order.
 */
package com.mivolio.www.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.db.dao.SynchronousSilentCatalogDao;
import com.mivolio.www.android.phone.domain.SynchronousCatalogBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** User centre, settings, wallet and withdrawal, points, levels, another user's page, messages, help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")// a tall screen, so that every row of a page is laid out
public class UserCentreJobsTest extends TestScreens {
	/**
	 * The same "config" preferences the app keeps islogin, uid, token, unreadMessageNum, umpush
	 * and isupdate in; tests seed a session through it and check that logout removed it.
	 */
	private final SharedPreferences sp = CommonUtils.getSP(RuntimeEnvironment.getApplication(), "config");

	/** The texts of the shown views with this id in the rows of a list or grid, top to bottom. */
	private static List<String> texts(View list, int id) {
		// Idles first so rows posted by pending work are laid out before they are counted;
		// otherwise a freshly filled adapter could still show its old children.
		idle();
		List<String> texts = new ArrayList<String>();
		// Only attached children are read, which for an adapter view means laid-out rows, not the
		// adapter's full count; the tall screen in @Config keeps every row laid out.
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			TextView text = (TextView) ((ViewGroup) list).getChildAt(i).findViewById(id);
			// A null or hidden view is skipped, so header children and rows without this view add
			// nothing. That is why, on the other user's page, four loot rows give four titles but
			// only one lock name.
			if (text != null && text.isShown()) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/**
	 * Logged out, the header prompts for login and the wallet cell at grid position 4 leads to
	 * LoginActivity. After logIn, a new centre shows the user, and each grid position from 0 to 8
	 * opens the activity at the same index of cells.
	 */
	@Test
	public void userCentreAsksForTheLoginThenShowsTheUserAndOpensEachCell() throws Exception {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) centre.findViewById(R.id.mgd_usercenter_operaterlist);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_usercenter_loginnow).getVisibility());
		// Position 4 is the wallet cell, as index 4 of cells shows below; without a session it
		// routes to login instead.
		grid.performItemClick(null, 4, 0);
		started(centre, LoginActivity.class);

		// A new centre is built because the first one was created logged out and would keep that
		// state.
		logIn("paiyou1", "123456");
		centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// The lambda needs an effectively final variable, and centre is reassigned, so it gets
		// this copy.
		final UserCenterActivity shown = centre;
		waitFor(() -> "拍友一号".equals(text(shown, R.id.tv_usercenter_name)));
		assertEquals("白银会员", text(centre, R.id.tv_usercenter_pbleft));
		assertEquals("黄金会员", text(centre, R.id.tv_usercenter_pbright));
		// The progress is the raw point count, 1200, not a percentage; the levels page shows the
		// same 1200 against a maximum of 3000.
		assertEquals(1200, ((ProgressBar) centre.findViewById(R.id.pb_usercenter)).getProgress());
		assertEquals("开通钻石会员", text(centre, R.id.tv_zs_text));
		// Looked up again because the earlier reference belonged to the logged-out activity.
		grid = (AdapterView<?>) centre.findViewById(R.id.mgd_usercenter_operaterlist);
		// Only the wallet cell shows this view, so the list has one entry, the same balance the
		// wallet page shows.
		assertEquals(Arrays.asList("￥5000.00"), texts(grid, R.id.tv_usercenter_wallet));

		Class<?>[] cells = {OrderActivity.class, BailOrderActivity.class, MyCollectListActivity.class, MyLevelCenterActivity.class,
				MyWalletActivity.class, DiscountListActivity.class, MyIntegralInfoActivity.class, UserCenterSetActivity.class,
				MyRemindListActivity.class};
		// getNextStartedActivity consumes the queue, so each click's intent is taken before the
		// next click; the loop relies on one started intent per cell.
		for (int i = 0; i < cells.length; i++) {
			grid.performItemClick(null, i, 0);
			Intent intent = shadowOf(centre).getNextStartedActivity();
			assertEquals(cells[i].getName(), intent.getComponent().getClassName());
			// Only the order cell carries isDiamond; 0 matches a user whose header still offers
			// the diamond upgrade.
			if (i == 0) {
				assertEquals(0, intent.getIntExtra("isDiamond", -1));
			}
		}
	}

	/** A token the backend did not hand out: the app logs out and asks for the login. */
	@Test
	public void aTokenTheBackendDidNotHandOutEndsTheLogin() throws Exception {
		// Seeds a session directly, bypassing logIn, so the token is one the backend never issued.
		sp.edit().putBoolean("islogin", true).putInt("uid", 1).putString("token", "expired").commit();
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// The default is true, so the wait ends only once the app has written false; a missing key
		// would not satisfy it.
		waitFor(() -> !sp.getBoolean("islogin", true));
		started(centre, LoginActivity.class);
		// contains checks that the key was removed, not merely emptied.
		assertFalse(sp.contains("token"));
	}

	/** Logged in, but with no network the user is never loaded: the order cell and the diamond open nothing. */
	@Test
	public void withNoNetworkTheOrderCellAndTheDiamondOpenNothing() throws Exception {
		logIn("paiyou1", "123456");
		// The network is removed after logIn, so the login itself succeeds and only the centre's
		// user load finds no network.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		((AdapterView<?>) centre.findViewById(R.id.mgd_usercenter_operaterlist)).performItemClick(null, 0, 0);
		centre.findViewById(R.id.rl_usercenter_opendiamond).performClick();
		// One null check covers both clicks: an intent from either the order cell or the diamond
		// row would be queued and make this non-null.
		assertNull(shadowOf(centre).getNextStartedActivity());
	}

	/**
	 * Each edit goes through the settings screen and shows the success toast. A second screen
	 * built afterwards reloads the values from the backend. The toggles and the logout then act on
	 * the preferences.
	 */
	@Test
	public void personalSettingsAreSentAndShownAgainAndLogoutClearsTheLogin() throws Exception {
		logIn("paiyou1", "123456");
		final UserCenterSetActivity set = Robolectric.buildActivity(UserCenterSetActivity.class).setup().get();
		waitFor(() -> "拍友一号".equals(text(set, R.id.tv_usercenterset_name)));
		assertEquals("男", text(set, R.id.tv_usercenterset_sex));
		assertEquals("1985-06-01", text(set, R.id.tv_usercenterset_birthdate));

		set.findViewById(R.id.rl_usercenterset_name).performClick();
		// The name screen is started for a result, so it is built from that intent and its result
		// is handed back later with returnTo.
		Intent toName = shadowOf(set).getNextStartedActivityForResult().intent;
		Activity name = Robolectric.buildActivity(UserCenterSetNameActivity.class, toName).setup().get();
		((EditText) name.findViewById(R.id.et_usercenterset_name)).setText("拍友");
		name.findViewById(R.id.tv_usercentersetname_confirm).performClick();
		idle();
		// The two-character name is rejected with a toast and the screen stays open.
		assertEquals("用户名不能少于4位！", ShadowToast.getTextOfLatestToast());
		((EditText) name.findViewById(R.id.et_usercenterset_name)).setText("收藏家老王");
		name.findViewById(R.id.tv_usercentersetname_confirm).performClick();
		// The valid name only finishes this screen; the success toast appears after returnTo
		// delivers the result to set, so the save is sent from the settings screen.
		assertTrue(name.isFinishing());
		returnTo(set, name);
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		// Reset so that the next wait cannot be satisfied by the previous toast with the same
		// text.
		ShadowToast.reset();
		set.findViewById(R.id.rl_usercenterset_sex).performClick();
		set.findViewById(R.id.bt_usercenterset_second).performClick();// 女
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		set.findViewById(R.id.rl_usercenterset_birthdate).performClick();
		((DatePicker) set.findViewById(R.id.dp_usercenterset_birthdate)).updateDate(1991, 2, 3);
		// This click sends the picked date, as the success toast that follows shows.
		set.findViewById(R.id.bt_usercenterset_canceldate).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		// Inserting a media row and then writing a 40 by 40 PNG into it gives the picker a content
		// URI with readable image data.
		ContentValues inGallery = new ContentValues();// a picture in the phone's gallery
		inGallery.put(MediaStore.Images.Media.DISPLAY_NAME, "head.png");
		inGallery.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri picked = set.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inGallery);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				set.getContentResolver().openOutputStream(picked));// left open: closing needs java.io opened to Robolectric
		set.findViewById(R.id.iv_usercenterset_head).performClick();
		set.findViewById(R.id.bt_usercenterset_second).performClick();// 打开相册
		Intent gallery = shadowOf(set).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Feeds the inserted URI back as the picker's result, as the gallery app would.
		shadowOf(set).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only a change from the seeded avatar path is asserted, since the uploaded file's new
		// path is not known in advance.
		assertNotEquals("/uploads/avatar/u0001.png", backend.userByLogin("paiyou1").getString("avatar"));

		// A fresh activity reloads from the backend, so the asserts below check what was saved,
		// not leftover view state.
		final UserCenterSetActivity again = Robolectric.buildActivity(UserCenterSetActivity.class).setup().get();
		waitFor(() -> "收藏家老王".equals(text(again, R.id.tv_usercenterset_name)));
		assertEquals("女", text(again, R.id.tv_usercenterset_sex));
		assertEquals("1991-03-03", text(again, R.id.tv_usercenterset_birthdate));

		again.findViewById(R.id.tb_usercenterset_msgpush).performClick();
		again.findViewById(R.id.siv_update_note).performClick();
		// getBoolean defaults to true here, so these pass only if each click stored false.
		assertFalse(sp.getBoolean("umpush", true));
		assertFalse(sp.getBoolean("isupdate", true));
		again.findViewById(R.id.bt_usercenterset_outlogin).performClick();
		// Logout needs the confirmation dialog's positive button; the first click alone only opens
		// the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(sp.getBoolean("islogin", true));
		assertFalse(sp.contains("token"));
		assertTrue(again.isFinishing());
	}

	@Test
	public void softwareSettingsClearTheCachesAndOpenAboutVersionAndFeedback() throws Exception {
		// The same cache directory the settings screen measures; it is emptied first so that only
		// the known file counts.
		File cacheDir = StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(), "bpai/Cache");
		for (File old : cacheDir.listFiles()) {
			old.delete();
		}
		File cacheFile = new File(cacheDir, "img1");
		// 1536 bytes is 1536 / 1024 = 1.5 KB, which the screen shows as "1.50K".
		new FileOutputStream(cacheFile).write(new byte[1536]);
		SynchronousSilentCatalogDao catalog = new SynchronousSilentCatalogDao(RuntimeEnvironment.getApplication());
		// One catalog row, so clearing the database can be seen as the count dropping to zero.
		catalog.addCatalog(new SynchronousCatalogBean());
		SoftWareSetActivity settings = Robolectric.buildActivity(SoftWareSetActivity.class).setup().get();
		assertEquals("1.50K", text(settings, R.id.tv_softwareset_cachesize));

		settings.findViewById(R.id.tv_softwareset_cacheclear).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bt_softwareset_confirm).performClick();
		idle();
		// After clearing, the size is shown as "0M" rather than in K.
		assertEquals("0M", text(settings, R.id.tv_softwareset_cachesize));
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertFalse(cacheFile.exists());
		assertEquals(0, catalog.findCountCatalog());
		assertFalse(dialog.isShowing());

		settings.findViewById(R.id.tv_softset_softinfo).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		// The about screen gets its page address, built from the backend's base URL, and its title
		// as extras.
		assertEquals(backend.httpUrl() + "/wap/about?type=true", about.getStringExtra("weburl"));
		assertEquals("关于我们", about.getStringExtra("title"));
		settings.findViewById(R.id.tv_softset_version).performClick();
		assertEquals("版本1.0", text(next(settings), R.id.tv_softwareinfo_version));

		settings.findViewById(R.id.tv_softset_opinion).performClick();
		Activity feedback = next(settings);
		// An empty form is rejected on the title before any other field is checked.
		feedback.findViewById(R.id.bt_opinionfeedback_commit).performClick();
		idle();
		assertEquals("意见标题不能为空.", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_opinionfeeback_title)).setText("出价提醒");
		((EditText) feedback.findViewById(R.id.et_opinion_content)).setText("希望开拍前十分钟再提醒一次");
		((EditText) feedback.findViewById(R.id.et_opinionfeedback_name)).setText("张一");
		((EditText) feedback.findViewById(R.id.et_opinionfeedback_phone)).setText("13800000001");
		((EditText) feedback.findViewById(R.id.et_opinionfeedback_email)).setText("zhang.example");
		// An email without an @ is rejected; the valid address on the next submit lets the form go
		// through.
		feedback.findViewById(R.id.bt_opinionfeedback_commit).performClick();
		waitFor(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) feedback.findViewById(R.id.et_opinionfeedback_email)).setText("zhang@auction.example");
		feedback.findViewById(R.id.bt_opinionfeedback_commit).performClick();
		waitFor(() -> "意见已经提交成功!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void walletListsRechargesAndCostsAndAWithdrawalLowersTheBalance() throws Exception {
		logIn("paiyou1", "123456");
		ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class).setup();
		final MyWalletActivity wallet = controller.get();
		final View details = wallet.findViewById(R.id.rlv_mywallet_details);
		// Waits for the balance and both recharge rows together, so the assert below reads a
		// complete list.
		waitFor(() -> "￥5000.00".equals(text(wallet, R.id.tv_mywallet_money)) && texts(details, R.id.tv_walletdetails_price).size() == 2);
		assertEquals(Arrays.asList("+2500", "+3000"), texts(details, R.id.tv_walletdetails_price));
		// The consume tab swaps the list to costs, here the single -500 row.
		wallet.findViewById(R.id.tv_mywallet_consume).performClick();
		waitFor(() -> Arrays.asList("-500").equals(texts(details, R.id.tv_walletdetails_price)));

		wallet.findViewById(R.id.bt_mywallet_recharge).performClick();
		idle();
		// An empty amount is rejected before any payment starts.
		assertEquals("请输入充值金额.", ShadowToast.getTextOfLatestToast());
		((EditText) wallet.findViewById(R.id.et_mywallet_amount)).setText("100");
		wallet.findViewById(R.id.bt_mywallet_recharge).performClick();
		waitFor(() -> "支付失败.".equals(ShadowToast.getTextOfLatestToast()));// Alipay's stand-in answers not paid

		wallet.findViewById(R.id.bt_mywallet_getmoney).performClick();
		Activity check = next(wallet);
		// The balance is passed on as text without the currency sign.
		assertEquals("5000.00", check.getIntent().getStringExtra("money"));
		assertEquals("13800000001", text(check, R.id.et_checkphone_phone));
		check.findViewById(R.id.bt_checkphone_getcode).performClick();
		// textedCode reads the code the backend sent to this phone, so the test can type both a
		// wrong code and the right one.
		String code = textedCode(backend, "13800000001");
		((EditText) check.findViewById(R.id.et_checkphone_code)).setText(code.equals("000000") ? "111111" : "000000");
		// The code typed just before is chosen to differ from the sent one: a sent 000000 gives
		// 111111, anything else gives 000000, so this submit has to fail.
		check.findViewById(R.id.bt_checkphone_nextstep).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) check.findViewById(R.id.et_checkphone_code)).setText(code);
		check.findViewById(R.id.bt_checkphone_nextstep).performClick();
		// peek leaves the intent queued, so next(check) can still open the withdrawal screen.
		waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);

		Activity getMoney = next(check);
		getMoney.findViewById(R.id.rl_getmoney_alipaybut).performClick();
		((EditText) getMoney.findViewById(R.id.et_getmoney_alipayname)).setText("zhang@alipay.example");
		((EditText) getMoney.findViewById(R.id.et_getmoney_aliphone)).setText("13800000001");
		((EditText) getMoney.findViewById(R.id.et_getmoney_aliprice)).setText(".");
		// The withdrawal screen reuses the bt_checkphone_nextstep id for its submit button.
		getMoney.findViewById(R.id.bt_checkphone_nextstep).performClick();
		idle();
		// "." is no valid amount, so it is rejected before the balance is compared.
		assertEquals("金额无效.", ShadowToast.getTextOfLatestToast());
		((EditText) getMoney.findViewById(R.id.et_getmoney_aliprice)).setText("6000");
		getMoney.findViewById(R.id.bt_checkphone_nextstep).performClick();
		idle();
		// 6000 is more than the 5000.00 balance.
		assertEquals("钱包余额不足.", ShadowToast.getTextOfLatestToast());
		((EditText) getMoney.findViewById(R.id.et_getmoney_aliprice)).setText("1000");
		getMoney.findViewById(R.id.bt_checkphone_nextstep).performClick();
		// 1000 is accepted; the screen finishes and opens the record list.
		waitFor(() -> getMoney.isFinishing() && "申请成功.".equals(ShadowToast.getTextOfLatestToast()));

		final View records = next(getMoney).findViewById(R.id.rlv_getmoneyrecord_item);
		waitFor(() -> Arrays.asList("￥1000.00").equals(texts(records, R.id.tv_gmr_price)));
		assertEquals(Arrays.asList("支付宝：zhang@alipay.example"), texts(records, R.id.tv_gmr_cardnum));
		assertEquals(Arrays.asList("审核中"), texts(records, R.id.tv_gmr_status));
		// Taking the wallet through stop and restart makes it reload the balance: 5000 - 1000 =
		// 4000.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> "￥4000.00".equals(text(wallet, R.id.tv_mywallet_money)));

		// a pull that brings no records ends, whether there is no network, the server refuses or does not answer
		RefreshListView recordList = (RefreshListView) records;
		// No network, then a token the backend refuses, then a stopped backend; after each,
		// isFreshing must be false, so the pull's refresh state ends in every case.
		offline(() -> pull(recordList));
		assertFalse(recordList.isFreshing());
		CommonUtils.getSP(wallet, "config").edit().putString("token", "stale").commit();
		pull(recordList);
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(recordList.isFreshing());
		backend.stop();
		pull(recordList);
		waitFor(() -> "网络无响应，请稍后再试.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(recordList.isFreshing());
	}

	@Test
	public void pointsPageOnScrollAndAnExchangeLowersThem() throws Exception {
		logIn("paiyou1", "123456");
		final MyIntegralInfoActivity points = Robolectric.buildActivity(MyIntegralInfoActivity.class).setup().get();
		final RefreshListView list = (RefreshListView) points.findViewById(R.id.rlv_integral_list);
		// 1400 is 2900 gained minus 1500 used.
		waitFor(() -> "1400".equals(text(points, R.id.tv_myintegral_integral)));
		assertEquals("获得：2900", text(points, R.id.tv_myintegral_obtain));
		assertEquals("使用：1500", text(points, R.id.tv_myintegral_used));
		// First page of five: 800 + 100 + 300 + 1000 + 200 = 2400; the +500 on the next page
		// brings it to the 2900 shown as gained.
		assertEquals(Arrays.asList("+800", "+100", "+300", "+1000", "+200"), texts(list, R.id.tv_integralinfo_numstatus));
		// Called directly with the idle state while the list rests at its bottom, which makes it
		// load the next page.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);// at the bottom
		waitFor(() -> texts(list, R.id.tv_integralinfo_numstatus).size() == 6);
		assertEquals("+500", texts(list, R.id.tv_integralinfo_numstatus).get(5));
		// The used tab replaces the list with the single -1500 row.
		points.findViewById(R.id.tv_myintegral_used).performClick();
		waitFor(() -> Arrays.asList("-1500").equals(texts(list, R.id.tv_integralinfo_numstatus)));

		points.findViewById(R.id.bt_integral_nowexchange).performClick();
		Intent toExchange = shadowOf(points).getNextStartedActivityForResult().intent;
		Activity exchange = Robolectric.buildActivity(IntegralMoneyActivity.class, toExchange).setup().get();
		final View offers = exchange.findViewById(R.id.lv_integralmoney_list);
		waitFor(() -> texts(offers, R.id.tv_integraltransfer_title).size() == 3);
		assertEquals(Arrays.asList("500", "1500", "3000"), texts(offers, R.id.tv_integraltransfer_integral));
		((ViewGroup) offers).getChildAt(2).findViewById(R.id.ll_integral_rightdomain).performClick();// 1500 of 1400
		// Child 2 is the 1500 offer, one index past its place in texts, because child 0 has no
		// title view and is skipped there; 1500 is more than the 1400 points, hence the toast.
		waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		((ViewGroup) offers).getChildAt(1).findViewById(R.id.ll_integral_rightdomain).performClick();
		// Child 1 is the 500 offer: 1400 - 500 = 900 left and 1500 + 500 = 2000 used, as asserted
		// after the return.
		waitFor(() -> exchange.isFinishing() && "兑换成功.".equals(ShadowToast.getTextOfLatestToast()));
		// Hands the exchange's result back so the points page reloads its totals and used list.
		returnTo(points, exchange);
		waitFor(() -> "900".equals(text(points, R.id.tv_myintegral_integral)));
		assertEquals("使用：2000", text(points, R.id.tv_myintegral_used));
		assertEquals(Arrays.asList("-500", "-1500"), texts(list, R.id.tv_integralinfo_numstatus));
	}

	@Test
	public void levelsFillRowsBarAndPrivilegesAndAPrivilegeOpensItsDetails() throws Exception {
		logIn("paiyou1", "123456");
		final MyLevelCenterActivity levels = Robolectric.buildActivity(MyLevelCenterActivity.class).setup().get();
		waitFor(() -> "白银会员".equals(text(levels, R.id.tv_userlevel_leveltext)));
		assertEquals("青铜会员", text(levels, R.id.tv_userlevel_level1));
		assertEquals("0 > 1000", text(levels, R.id.tv_userlevel_level1range));
		// The level 4 range's upper bound is written with the 万 unit rather than as digits.
		assertEquals("5000 > 1万", text(levels, R.id.tv_userlevel_level4range));
		assertEquals("1200", text(levels, R.id.tv_mylevel_currtext));
		assertEquals("3000", text(levels, R.id.tv_mylevel_maxtext));
		// As in the centre's bar, progress holds the raw 1200, while 3000 is shown as the maximum
		// text.
		assertEquals(1200, ((ProgressBar) levels.findViewById(R.id.pb_mylevel_progress)).getProgress());
		View mine = levels.findViewById(R.id.mgv_myjurisdiction_list);
		AdapterView<?> all = (AdapterView<?>) levels.findViewById(R.id.mgv_alljurisdiction_list);
		assertEquals(Arrays.asList("生日礼包", "免费鉴定"), texts(mine, R.id.tv_myjrisdiction_text));
		assertEquals(4, texts(all, R.id.tv_myjrisdiction_text).size());

		// Tapping the level 4 row switches the caption and the "mine" grid to that level's four
		// privileges.
		levels.findViewById(R.id.ll_userlevel_level4).performClick();
		assertEquals("白金会员", text(levels, R.id.tv_mylevel_myjurtext));
		assertEquals(4, texts(mine, R.id.tv_myjrisdiction_text).size());
		// Item 3 is the fourth privilege; its code is passed as the extra, and the details screen
		// loads title, duration and description from it.
		all.performItemClick(null, 3, 0);
		final Activity details = next(levels);
		assertEquals("PV4", details.getIntent().getStringExtra("code"));
		waitFor(() -> "免保证金竞拍".equals(text(details, R.id.tv_jurisdiction_title)));
		assertEquals("长期有效", text(details, R.id.tv_jurisdiction_time));
		assertEquals("白金会员参与竞拍无需缴纳保证金。", text(details, R.id.tv_jurisdiction_desc));
	}

	/** The header and the three tabs: loot records (otheruser), awards (indianarecords) and deposits (baillist). */
	@Test
	public void anotherUsersPageShowsTheHeaderAndItsThreeTabs() throws Exception {
		// The usercode extra selects whose page is shown; no login is needed.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUserCenterActivity.class).putExtra("usercode", "U0002");
		final OtherUserCenterActivity other = Robolectric.buildActivity(OtherUserCenterActivity.class, intent).setup().get();
		idle();
		waitFor(() -> "拍友二号".equals(text(other, R.id.tv_otheruser_username)));
		assertEquals("等级：白金会员", text(other, R.id.tv_otheruser_level));
		assertEquals("Id：2", text(other, R.id.tv_otheruser_id));
		assertEquals("1", text(other, R.id.tv_otheruser_ar_num));
		final View loot = other.findViewById(R.id.mlv_uclootrecord_list);
		// Four loot rows, but, as the next asserts show, only one shows a lock name and number,
		// since texts skips hidden views.
		assertEquals(Arrays.asList("翡翠挂件 一元夺宝", "玉石摆件 一元夺宝", "银镯 一元夺宝", "紫砂壶 一元夺宝"),
				texts(loot, R.id.tv_otheruserloot_title));
		assertEquals(Arrays.asList("：拍友二号"), texts(loot, R.id.tv_otheruserloot_lockname));
		assertEquals(Arrays.asList("：10000004"), texts(loot, R.id.tv_otheruserloot_locknumber));

		ScrollView scroll = (ScrollView) other.findViewById(R.id.sc_otheruser_domain);
		// Scrolling to the end of the content and then releasing the touch makes the page load the
		// next loot page.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		waitFor(() -> texts(loot, R.id.tv_otheruserloot_title).size() == 5);
		assertEquals("足金吊坠 一元夺宝", texts(loot, R.id.tv_otheruserloot_title).get(4));
		assertTrue(texts(loot, R.id.tv_otheruser_pbtext).contains("64/100"));
		// A second load at the end brings no rows and shows the no-more-records toast instead.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		idle();
		assertEquals("已没有更多记录", ShadowToast.getTextOfLatestToast());

		((AdapterView<?>) loot).performItemClick(null, 4, 0);
		// Position 4 is the fifth row, the one loaded by scrolling, and its lot code goes out as
		// the extra.
		Intent lot = started(other, LootTreasureDetailActivity.class);
		assertEquals("L3001", lot.getStringExtra("code"));

		other.findViewById(R.id.ll_otheruser_awardrecord).performClick();
		// The tab's list only exists once the tab has been built, so the null check sits inside
		// the wait.
		waitFor(() -> other.findViewById(R.id.mlv_ucawardrecord_list) != null && Arrays.asList("翡翠挂件 一元夺宝")
				.equals(texts(other.findViewById(R.id.mlv_ucawardrecord_list), R.id.tv_awardrecord_title)));
		other.findViewById(R.id.ll_otheruser_auctionrecord).performClick();
		waitFor(() -> other.findViewById(R.id.mlv_ucauctionrecord_list) != null && Arrays.asList("青花瓷瓶")
				.equals(texts(other.findViewById(R.id.mlv_ucauctionrecord_list), R.id.tv_auctionrecord_title)));
	}

	@Test
	public void readingAMessageLowersTheUnreadCountAndOpensItsScreen() throws Exception {
		logIn("paiyou1", "123456");
		// Seeds the unread counter that reading messages lowers.
		sp.edit().putInt("unreadMessageNum", 3).commit();// as three newMessage pushes left it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMessageDetailActivity.class).putExtra("action", "orderMessage");
		final Activity messages = Robolectric.buildActivity(MyMessageDetailActivity.class, intent).setup().get();
		idle();
		final AdapterView<?> orders = (AdapterView<?>) messages.findViewById(R.id.lv_order_message);
		// Two of the order messages are unread, each marked by a visible dot.
		waitFor(() -> unreadDots(orders) == 2);
		orders.performItemClick(null, 1, 0);
		Intent order = started(messages, OrderDetailPayInfoActivity.class);
		assertEquals("D5004", order.getStringExtra("orderSn"));
		// Reading one message lowers the saved count from 3 to 2 and clears its dot.
		waitFor(() -> sp.getInt("unreadMessageNum", 0) == 2 && unreadDots(orders) == 1);

		// The left title text switches the screen to station messages.
		messages.findViewById(R.id.tv_title_lefttext).performClick();
		idle();
		final AdapterView<?> station = (AdapterView<?>) messages.findViewById(R.id.lv_station_message);
		waitFor(() -> texts(station, R.id.tv_stationmessage_title).size() == 2);
		assertEquals(Arrays.asList("春季精品拍卖会开幕", "积分兑换上线"), texts(station, R.id.tv_stationmessage_title));
		station.performItemClick(null, 1, 0);
		// The extra key is spelled "activityHerf" as the screen writes it; the address is built
		// from the backend's base URL and the message id.
		assertEquals(backend.httpUrl() + "/wap/message?id=4", shadowOf(messages).getNextStartedActivity().getStringExtra("activityHerf"));
		// Reading a station message lowers the count again, from 2 to 1.
		waitFor(() -> sp.getInt("unreadMessageNum", 0) == 1);

		NewHomeActvity home = Robolectric.buildActivity(NewHomeActvity.class).setup().get();
		// The home title's badge shows the saved count.
		assertEquals("1", text(home, R.id.tv_title_megnum));
		Activity again = Robolectric.buildActivity(MyMessageDetailActivity.class, intent).setup().get();
		idle();
		final View ordersAgain = again.findViewById(R.id.lv_order_message);
		// A newly built message screen still shows only one dot, so the read state outlived the
		// first screen.
		waitFor(() -> unreadDots(ordersAgain) == 1);
	}

	/**
	 * Counts the laid-out rows whose unread dot is VISIBLE. Unlike texts, it checks the view's own
	 * visibility rather than isShown, and it idles first for the same reason.
	 */
	private static int unreadDots(View list) {
		idle();
		int dots = 0;
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			View dot = ((ViewGroup) list).getChildAt(i).findViewById(R.id.iv_ordermessage_note);
			dots += dot != null && dot.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return dots;
	}

	@Test
	public void helpTopicsShowTheirAnswersAndTheChatReportsNoAgentOnline() throws Exception {
		NewHomeActvity home = Robolectric.buildActivity(NewHomeActvity.class).setup().get();
		home.findViewById(R.id.ll_newhome_help).performClick();
		Activity topics = next(home);
		idle();
		// Child 0 of the topic list is the first topic group; its nested question list holds that
		// group's questions.
		AdapterView<?> auctionGuide = (AdapterView<?>) ((ViewGroup) topics.findViewById(R.id.lv_onlinehelpinfo_list)).getChildAt(0)
				.findViewById(R.id.mlv_onlineheloinfo_question);
		auctionGuide.performItemClick(null, 1, 0);
		Activity answer = next(topics);
		assertEquals("拍卖流程", answer.getIntent().getStringExtra("question"));
		// The answer screen for this question fills its seventh image.
		assertNotNull(((ImageView) answer.findViewById(R.id.iv_question_answer7)).getDrawable());

		home.findViewById(R.id.ll_newhome_client).performClick();
		assertTrue(next(home).isFinishing());// after-sale chat started; the stand-in opens none
		Activity chatList = Robolectric.buildActivity(OnlineHelpActivity.class).setup().get();
		idle();
		// With no agent reachable, the chat list's title reports that it is not connected.
		assertEquals("客服(未连接)", text(chatList, R.id.tv_mtitle));
	}

	@Test
	public void gatherGoodsOpensThePreSaleChatAndTheAddressBookKeepsItsEntries() throws Exception {
		NewHomeActvity home = Robolectric.buildActivity(NewHomeActvity.class).setup().get();
		home.findViewById(R.id.ll_newhome_ppzj).performClick();
		Activity gather = next(home);
		gather.findViewById(R.id.bt_gathergoods_contact).performClick();
		Activity chat = next(gather);
		assertEquals("preSale", chat.getIntent().getStringExtra("action"));
		// The chat screen is opened with the preSale action and finishes at once.
		assertTrue(chat.isFinishing());

		home.findViewById(R.id.ll_newhome_mess).performClick();
		// peek leaves the intent queued for next(home) and keeps it so that the address book can
		// be reopened from the same intent.
		Intent toBook = shadowOf(home).peekNextStartedActivity();
		Activity book = next(home);
		book.findViewById(R.id.bt_addressbook_add).performClick();
		idle();
		// Adding with empty fields is rejected with a toast and adds no row.
		assertEquals("请输入姓名和电话.", ShadowToast.getTextOfLatestToast());
		String[][] contacts = {{"王五", "13900000005"}, {"赵六", "13900000006"}};
		for (String[] contact : contacts) {
			((EditText) book.findViewById(R.id.et_addressbook_name)).setText(contact[0]);
			((EditText) book.findViewById(R.id.et_addressbook_phone)).setText(contact[1]);
			book.findViewById(R.id.bt_addressbook_add).performClick();
		}
		View list = book.findViewById(R.id.lv_addressbook);
		assertEquals(Arrays.asList("王五", "赵六"), texts(list, R.id.tv_addressbook_name));
		((ViewGroup) list).getChildAt(0).findViewById(R.id.iv_addressbook_del).performClick();

		// Reopened from the same intent, the book lists only the second entry, so both the adds
		// and the delete of row 0 were saved.
		Activity reopened = Robolectric.buildActivity(MyAddressBookActivity.class, toBook).setup().get();
		assertEquals(Arrays.asList("赵六"), texts(reopened.findViewById(R.id.lv_addressbook), R.id.tv_addressbook_name));
		assertEquals(Arrays.asList("13900000006"), texts(reopened.findViewById(R.id.lv_addressbook), R.id.tv_addressbook_phone));
	}
}
