/*
 * Drives the home, menu, search, web, sign-up, login, password and account-safety screens end to
 * end under Robolectric. Each test builds real activities, taps their views, and then checks what
 * followed: the activity and extras started, the latest toast, the config preferences, or the
 * users the stub backend holds. Results that arrive asynchronously are awaited with waitFor, while
 * synchronous taps are asserted at once. One test replaces the backend field, so code must read
 * that field when it needs the backend rather than keep an earlier copy.
 */
package com.mivolio.www.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.StubBackend;

/** Home taps, menus, search, web pages, sign-up, login, forgotten password, account safety. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndAccountJobsTest extends TestScreens {
	/**
	 * The config preferences, opened by name from the application context. The tests read login
	 * state such as islogin, uid and token from here after the screens act.
	 */
	private final SharedPreferences sp = CommonUtils.getSP(RuntimeEnvironment.getApplication(), "config");

	/**
	 * Each home entry point is checked by the activity class and the extra it starts. The second
	 * half edits the seed after the first load, so the new titles can appear only if a pull really
	 * reloads the home.
	 */
	@Test
	public void homeTapsOpenTheirScreensAndPullDownLoadsTheHomeAgain() throws Exception {
		backend.seed.getJSONArray("home").put(new JSONObject("{\"style\": \"x1\", \"name\": \"新栏目\", \"goods\": []}"));// a style the app does not know
		NewHomeActvity home = home();
		((ViewGroup) home.findViewById(R.id.vp_home_ad)).getChildAt(0).performClick();
		assertEquals("S1001", started(home, ScheduleDetailActivity.class).getStringExtra("code"));
		AdapterView<?> c1 = (AdapterView<?>) home.findViewById(R.id.hlv_c1_domain);
		c1.performItemClick(c1.getChildAt(0), 0, 0);
		Intent session = started(home, SynchronousSilentActivity.class);
		assertEquals("S1001", session.getStringExtra("code"));
		assertEquals(1, session.getIntExtra("searchNo", 0));
		// FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, so this
		// lookup reaches the goods pager's page 0 without swiping to it.
		home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_home_goods_layout + ":0")
				.getView().findViewById(R.id.iv_homerecommond_img).performClick();
		assertEquals("L3001", started(home, LootTreasureDetailActivity.class).getStringExtra("code"));
		home.findViewById(R.id.iv_a2_img).performClick();
		assertEquals("P2003", started(home, GoodsDetailsTwoActivity.class).getStringExtra("code"));

		backend.seed.getJSONArray("goods").getJSONObject(0).put("title", "和田玉手镯(新上)");
		backend.seed.getJSONArray("loot").getJSONObject(0).put("title", "足金吊坠(新上)");
		offline(() -> pullDown(home));
		assertEquals("下拉刷新", text(home, R.id.tv_listview_header_state));// a pull with no network ends at once
		// Right after release the header must show the refreshing text. It goes back to the idle
		// text only after the reload has refilled the c1 list, which the wait below checks first.
		pullDown(home);
		assertEquals("正在刷新中...", text(home, R.id.tv_listview_header_state));
		waitFor(() -> "和田玉手镯(新上)".equals(((TextView) c1.getChildAt(0).findViewById(R.id.tv_homec1_title)).getText().toString()));
		assertEquals("下拉刷新", text(home, R.id.tv_listview_header_state));
		assertEquals("足金吊坠(新上)", text(home, R.id.tv_homerecommond_title));

		// Opening the p1 block also finishes the home, so this check has to come last in the test.
		home.findViewById(R.id.rl_p1_title).performClick();
		assertEquals(29, started(home, IsTheAuctionActivity.class).getIntExtra("pId", 0));
		assertTrue(home.isFinishing());
	}

	@Test
	public void drawerShowsTheUserAndTheMenusOpenTheirScreens() throws Exception {
		logIn("paiyou1", "123456");
		NewHomeActvity home = home();
		home.findViewById(R.id.iv_title_left).performClick();
		// The drawer and the title menus are popup windows, so their views are found through the
		// latest popup, not through the activity.
		View drawer = popup();
		// The user's name is filled in after the drawer opens, so it is awaited rather than
		// asserted.
		waitFor(() -> "拍友一号".equals(((TextView) drawer.findViewById(R.id.tv_left_name)).getText().toString()));
		drawer.findViewById(R.id.tv_left_myorder).performClick();
		started(home, OrderActivity.class);
		drawer.findViewById(R.id.rl_left_zbysg).performClick();
		assertEquals(28, started(home, IsTheAuctionActivity.class).getIntExtra("pId", 0));

		home.findViewById(R.id.iv_title_right).performClick();
		popup().findViewById(R.id.ll_manager_msg).performClick();
		assertEquals("orderMessage", started(home, MyMessageDetailActivity.class).getStringExtra("action"));
		home.findViewById(R.id.iv_title_right).performClick();
		popup().findViewById(R.id.ll_manager_share).performClick();
		// The share dialog's QQ target is expected to end in the cancel-share toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.qq).performClick();
		waitFor(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast()));

		// The search entry is reached from the auction list's right-hand menu, so a fresh
		// IsTheAuctionActivity is built for that step.
		Activity auctions = Robolectric.buildActivity(IsTheAuctionActivity.class).setup().get();
		auctions.findViewById(R.id.iv_title_right).performClick();
		popup().findViewById(R.id.ll_manager_search).performClick();
		started(auctions, SearchActivity.class);
	}

	@Test
	public void searchOpensSessionsOrGoodsAndKeepsItsHistory() throws Exception {
		NewHomeActvity home = home();
		home.findViewById(R.id.et_home_search).performClick();
		Activity search = next(home);
		type(search, R.id.et_search_content, "玉镯");
		search.findViewById(R.id.iv_search_action).performClick();
		assertEquals("玉镯", started(search, SilentAuctionActivity.class).getStringExtra("title"));

		// A new SearchActivity reads the history saved by the previous search, so its row 0 holds
		// the keyword just used.
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView history = (ListView) search.findViewById(R.id.lv_search_distoryword);
		history.performItemClick(history.getChildAt(0), 0, 0);
		assertEquals("玉镯", text(search, R.id.et_search_content));
		type(search, R.id.et_search_content, "笔筒");
		search.findViewById(R.id.tv_search_class).performClick();
		((ListView) popup().findViewById(R.id.lv_spinerpop_list)).performItemClick(null, 1, 1);
		search.findViewById(R.id.iv_search_action).performClick();
		Intent goods = started(search, IsTheAuctionActivity.class);
		assertEquals("笔筒", goods.getStringExtra("title"));
		assertTrue(goods.getBooleanExtra("search", false));

		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		type(search, R.id.et_search_content, "紫砂");
		search.findViewById(R.id.tv_search_class).performClick();
		((ListView) popup().findViewById(R.id.lv_spinerpop_list)).performItemClick(null, 2, 2);
		search.findViewById(R.id.iv_search_action).performClick();
		// The started intent is replayed into a real LootTreasureActivity so that its loaded
		// titles can be read. The wait covers the titles' views appearing after the load.
		Activity lots = Robolectric.buildActivity(LootTreasureActivity.class, started(search, LootTreasureActivity.class)).setup().get();
		waitFor(() -> lots.findViewById(R.id.tv_lootreasure_title1) != null);
		assertEquals("紫砂壶 一元夺宝", text(lots, R.id.tv_lootreasure_title1));
		assertEquals("", text(lots, R.id.tv_lootreasure_title2));

		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		history = (ListView) search.findViewById(R.id.lv_search_distoryword);
		// The three searches stored 玉镯, 笔筒 and 紫砂. Closing row 0 leaves ["笔筒","紫砂"], which shows
		// that row 0 held 玉镯, the earliest word.
		history.getChildAt(0).findViewById(R.id.iv_searchclose).performClick();
		SharedPreferences words = search.getSharedPreferences("searchWordsConfig", 0);
		assertEquals("[\"笔筒\",\"紫砂\"]", words.getString("searchWords", ""));
		search.findViewById(R.id.bt_clear_distoryword).performClick();
		assertEquals("[]", words.getString("searchWords", ""));
		// Clearing has to empty both the stored JSON array and the adapter the list shows.
		assertEquals(0, history.getAdapter().getCount());
		AdapterView<?> hot = (AdapterView<?>) search.findViewById(R.id.mgd_search_word);
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		// A hot word opens the auction list with a useId extra; the first hot word must carry 8.
		assertEquals(8, started(search, IsTheAuctionActivity.class).getIntExtra("useId", 0));
	}

	@Test
	public void aboutUsOpensItsWebPage() throws Exception {
		NewHomeActvity home = home();
		home.findViewById(R.id.ll_newhome_aboutbp).performClick();
		Activity web = next(home);
		assertEquals("关于我们", text(web, R.id.tv_title_text));
		String page = shadowOf((WebView) web.findViewById(R.id.wv_webview_content)).getLastLoadedUrl();
		assertEquals(ServerUrlUtils.BASE_URL + "/wap/about?type=true", page);
		// The URL is also fetched with URL.openStream, so the test fails unless the address
		// actually answers with the about-us text.
		assertTrue(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("关于我们"));
	}

	@Test
	public void signUpWithTheTextedCodeMakesAUserWhoCanLogIn() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		Activity register = next(login);
		type(register, R.id.et_register_phonenumber, "13900000009");
		// code taps the get-code button before reading the texted code, so the phone number must
		// already be typed when it runs.
		type(register, R.id.et_register_code, code(register, "13900000009"));
		type(register, R.id.et_register_password, "abc123");
		type(register, R.id.et_register_repassword, "abc123");
		((CheckBox) register.findViewById(R.id.cb_confirmbail_protocol)).setChecked(true);
		register.findViewById(R.id.bt_register_commit).performClick();
		waitFor(register::isFinishing);
		waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(logIn("13900000009", "abc123").isEmpty());
		assertEquals("13900000009", sp.getString("phone", ""));
		Activity settings = Robolectric.buildActivity(UserCenterSetActivity.class).setup().get();
		waitFor(() -> text(settings, R.id.tv_usercenterset_name).length() > 0);
		// The birth date shown must follow the yyyy-MM-dd shape, even though sign-up never asked
		// for one.
		assertTrue(text(settings, R.id.tv_usercenterset_birthdate).matches("\\d{4}-\\d{2}-\\d{2}"));

		settings.findViewById(R.id.rl_usercenterset_name).performClick();
		// The name editor is started for a result, so its intent is taken from the settings
		// screen's next started-for-result record. The change is only confirmed by the toast after
		// returnTo hands the editor back to settings.
		Activity name = Robolectric.buildActivity(UserCenterSetNameActivity.class,
				shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
		((EditText) name.findViewById(R.id.et_usercenterset_name)).setText("紫砂新客");
		name.findViewById(R.id.tv_usercentersetname_confirm).performClick();
		returnTo(settings, name);
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new name must be stored on the backend user, not only shown on screen.
		assertEquals("紫砂新客", backend.userByLogin("13900000009").getString("userName"));
	}

	@Test
	public void seedUserLogsInAndTheDeviceTokenIsSent() throws Exception {
		String token = logIn("paiyou1", "123456");
		waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sp.getBoolean("islogin", false));
		// These values come from the seeded user paiyou1.
		assertEquals(1, sp.getInt("uid", 0));
		assertEquals("paiyou1", sp.getString("username", ""));
		assertEquals("U0001", sp.getString("usercode", ""));
		assertEquals("13800000001", sp.getString("phone", ""));
		assertFalse(sp.contains("userpassword"));// the token keeps the login, not the password
		JSONObject user = backend.userByLogin("paiyou1");
		assertEquals(user.getString("token"), token);
		// The device token reaches the backend some time after login, so it is awaited.
		waitFor(() -> user.has("device_token"));
	}

	@Test
	public void forgottenPasswordIsSetAgainWithTheTextedCode() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_editpwd).performClick();
		Activity forget = next(login);
		type(forget, R.id.et_forgetpw_account, "paiyou1");
		forget.findViewById(R.id.bt_forgetpw_step1_next).performClick();
		// The masked phone keeps the first three and last four digits: 13800000001 shows as
		// 138****0001.
		waitFor(() -> "验证手机：138****0001".equals(text(forget, R.id.tv_forgetpw_phone)));
		type(forget, R.id.et_forgetpw_code, code(forget, "13800000001"));
		forget.findViewById(R.id.bt_forgetpw_step2_next).performClick();
		waitFor(() -> forget.findViewById(R.id.ll_forgetpw_step3).getVisibility() == View.VISIBLE);
		type(forget, R.id.et_forgetpw_password, "newpass1");
		type(forget, R.id.et_forgetpw_repassword, "newpass1");
		forget.findViewById(R.id.bt_forgetpw_step3_commit).performClick();
		waitFor(forget::isFinishing);
		Activity done = next(forget);
		// Idling the main looper for ten seconds lets the done screen's delayed move to the login
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		started(done, LoginActivity.class);

		// The old password must now be refused, and only the new one accepted.
		refusedLogin("paiyou1", "123456");
		assertFalse(logIn("paiyou1", "newpass1").isEmpty());
	}

	@Test
	public void accountSafetyChangesThePasswordThePhoneAndTheEmail() throws Exception {
		logIn("paiyou1", "123456");
		Activity safe = accountSafe();
		assertEquals("138****0001", text(safe, R.id.tv_accountsafe_phonenote));
		safe.findViewById(R.id.rl_accountsafe_loginpw).performClick();
		Activity password = next(safe);
		type(password, R.id.et_editpwd_code, code(password, "13800000001"));
		type(password, R.id.et_editpwd_password, "safe2024");
		type(password, R.id.et_editpwd_repassword, "safe2024");
		password.findViewById(R.id.bt_editpwd_commit).performClick();
		waitFor(password::isFinishing);

		safe.findViewById(R.id.rl_verificationphone).performClick();
		Activity oldPhone = next(safe);
		type(oldPhone, R.id.et_editverify_code, code(oldPhone, "13800000001"));
		oldPhone.findViewById(R.id.bt_editverify_next).performClick();
		// The new-phone screen starts only after the old phone's code is accepted, so the next
		// started activity is polled.
		waitFor(() -> shadowOf(oldPhone).peekNextStartedActivity() != null);
		Activity newPhone = next(oldPhone);
		type(newPhone, R.id.et_checked_target, "13900000001");
		type(newPhone, R.id.et_checked_code, code(newPhone, "13900000001"));
		newPhone.findViewById(R.id.bt_checked_commit).performClick();
		waitFor(newPhone::isFinishing);
		// Results are handed back innermost first: new phone to old phone, then old phone to
		// account safety. Only then is the safety screen's phone note read.
		returnTo(oldPhone, newPhone);
		returnTo(safe, oldPhone);
		assertEquals("139****0001", text(safe, R.id.tv_accountsafe_phonenote));

		safe.findViewById(R.id.rl_accountsafe_email).performClick();
		Activity email = next(safe);
		type(email, R.id.et_checked_target, "one@auction.example");
		type(email, R.id.et_checked_code, code(email, "one@auction.example"));
		email.findViewById(R.id.bt_checked_commit).performClick();
		waitFor(email::isFinishing);
		returnTo(safe, email);
		assertEquals("one****tion.example", text(safe, R.id.tv_accountsafe_email));

		// A fresh safety screen loads from the backend again, proving the phone and email were
		// stored, not just displayed.
		Activity later = accountSafe();
		assertEquals("139****0001", text(later, R.id.tv_accountsafe_phonenote));
		assertEquals("one****tion.example", text(later, R.id.tv_accountsafe_email));
		refusedLogin("paiyou1", "123456");
		assertFalse(logIn("paiyou1", "safe2024").isEmpty());
	}

	@Test
	public void aTokenTheServerNoLongerKnowsLogsOutAndOpensTheLogin() throws Exception {
		logIn("paiyou1", "123456");
		backend.stop();// the server restarts and forgets its logins
		backend = new StubBackend().start();
		// pointApp makes the app send its requests to the new backend, which does not know the
		// saved token.
		backend.pointApp();
		NewHomeActvity home = home();
		home.findViewById(R.id.iv_title_left).performClick();
		waitFor(() -> !sp.getBoolean("islogin", true));
		// Besides clearing islogin, the logout must remove the stored token entirely.
		assertFalse(sp.contains("token"));
		started(home, LoginActivity.class);
	}

	/**
	 * With nobody logged in, the drawer's login button, the message menu and the message icon must
	 * each open the login screen.
	 */
	@Test
	public void loggedOutMenusAskForTheLogin() throws Exception {
		NewHomeActvity home = home();
		home.findViewById(R.id.iv_title_left).performClick();
		popup().findViewById(R.id.bt_left_loginnow).performClick();
		started(home, LoginActivity.class);
		home.findViewById(R.id.iv_title_right).performClick();
		popup().findViewById(R.id.ll_manager_msg).performClick();
		started(home, LoginActivity.class);
		home.findViewById(R.id.iv_message).performClick();
		started(home, LoginActivity.class);
	}

	/**
	 * The refusals come in the screen's order: agreement first, then password length, then the
	 * code checked by the backend. Each correction uncovers the next refusal.
	 */
	@Test
	public void signUpRefusesAWrongCodeAShortPasswordAndNoAgreement() throws Exception {
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_register_phonenumber, "13900000009");
		type(register, R.id.et_register_code, "000000");
		type(register, R.id.et_register_password, "abc");
		type(register, R.id.et_register_repassword, "abc");
		register.findViewById(R.id.bt_register_commit).performClick();
		waitFor(() -> "请同意宝拍网服务条款.".equals(ShadowToast.getTextOfLatestToast()));
		((CheckBox) register.findViewById(R.id.cb_confirmbail_protocol)).setChecked(true);
		register.findViewById(R.id.bt_register_commit).performClick();
		waitFor(() -> "为了账户安全，请输入6位以上密码.".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.et_register_password, "abc123");
		type(register, R.id.et_register_repassword, "abc123");
		register.findViewById(R.id.bt_register_commit).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// No user may exist for the number after the refused sign-ups.
		assertNull(backend.userByLogin("13900000009"));
	}

	@Test
	public void wrongPasswordShowsTheStandInsMessage() throws Exception {
		refusedLogin("paiyou1", "000000");
		// A refused login must leave islogin false.
		assertFalse(sp.getBoolean("islogin", false));
	}

	@Test
	public void emptyKeywordIsRefused() throws Exception {
		Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.findViewById(R.id.iv_search_action).performClick();
		// With no keyword nothing may start, and the history must stay an empty JSON array.
		waitFor(() -> "请输入搜索关键字".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(search).getNextStartedActivity());
		// The default here is also "[]", so a history that was never written passes as well.
		assertEquals("[]", RuntimeEnvironment.getApplication().getSharedPreferences("searchWordsConfig", 0).getString("searchWords", "[]"));
	}

	/** Pulls the home down from its top and lets go. */
	private static void pullDown(NewHomeActvity home) {
		View scroll = home.findViewById(R.id.sv_home_layout);
		// The down at y 10 is followed by 25 moves in 60-pixel steps up to 1500, then a release
		// there. This gives the scroll view a long drag tracked step by step, as a finger would
		// make it.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		for (int y = 60; y <= 1500; y += 60) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1500, 0));
	}

	/** The home, once the stand-in's blocks are shown. */
	private static NewHomeActvity home() throws InterruptedException {
		NewHomeActvity home = Robolectric.buildActivity(NewHomeActvity.class).setup().get();
		// An adapter on the domain list is taken as the sign that the home's first load has been
		// shown.
		waitFor(() -> ((ListView) home.findViewById(R.id.mv_home_domain)).getAdapter() != null);
		return home;
	}

	/** AccountSafeActivity as the user centre's settings open it, once they show the user from getuserinfo. */
	private static Activity accountSafe() throws Exception {
		Activity settings = Robolectric.buildActivity(UserCenterSetActivity.class).setup().get();
		waitFor(() -> text(settings, R.id.tv_usercenterset_name).length() > 0);
		settings.findViewById(R.id.rl_usercenterset_accountsafe).performClick();
		return next(settings);
	}

	/** Taps the screen's "get code" and returns the code the stand-in texted to the target. */
	private String code(Activity screen, String target) throws InterruptedException {
		// The tap has to come first, because the backend texts a code only when the screen asks
		// for one.
		screen.findViewById(R.id.bt_get_checkcode).performClick();
		return textedCode(backend, target);
	}

	/**
	 * Fills in and submits the login, then waits for the wrong-login toast. The login screen must
	 * stay open after the refusal.
	 */
	private static void refusedLogin(String login, String password) throws InterruptedException {
		Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(screen, R.id.et_login_uname, login);
		type(screen, R.id.et_login_upassword, password);
		screen.findViewById(R.id.bt_login).performClick();
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
	}

	private static View popup() {
		// Returns the most recent popup Robolectric recorded, so it must be called right after the
		// tap that opened the wanted popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Sets the field's text directly, with no key events.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
