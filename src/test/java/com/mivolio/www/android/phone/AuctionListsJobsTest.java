package com.mivolio.www.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;

/** Live auctions, collect and remind from the lists, sessions, my collections and reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AuctionListsJobsTest extends TestScreens {

	/** The footer's 正在拍卖 pages the running goods, a pull shows a new price, a row of a synchronous session opens it at its lot. */
	@Test
	public void liveAuctionsPageRefreshAndOpenTheSynchronousLot() throws Exception {
		IsTheAuctionActivity screen = liveList();
		assertTrue(texts(screen).contains("和田玉手镯|当前价|￥|1200|35次围观|0次出价|距离结束|"));
		assertFalse(texts(screen).contains("生肖纪念币"));
		scrollToEnd(screen.rlv_public_info);
		waitFor(() -> texts(screen).contains("生肖纪念币"));
		backend.find("goods", "P2001").put("price", "1300.00").put("bids", new JSONArray().put(new JSONObject()));
		pull(screen.rlv_public_info);
		waitFor(() -> texts(screen).contains("1300|35次围观|1次出价"));
		assertFalse(texts(screen).contains("生肖纪念币"));

		clickRow(screen.rlv_public_info, "和田玉手镯");
		Intent lot = started(screen, SynchronousSilentActivity.class);
		assertEquals("S1001", lot.getStringExtra("code"));
		assertEquals(1, lot.getIntExtra("searchNo", 0));
	}

	/** The 即将拍卖 tab lists the goods still to start, whose rows open the goods; the layout toggle is kept for the next visit. */
	@Test
	public void comingTabOpensGoodsAndTheLayoutIsKept() throws Exception {
		IsTheAuctionActivity screen = liveList();
		screen.findViewById(R.id.tv_istheauction_prepare).performClick();
		waitFor(() -> texts(screen).contains("青花瓷瓶"));
		assertTrue(texts(screen).contains("黄花梨笔筒|起拍价|￥|2600|8次围观|0次出价|距离开始|"));
		assertFalse(texts(screen).contains("和田玉手镯"));
		clickRow(screen.rlv_public_right, "黄花梨笔筒");
		Intent goods = started(screen, GoodsDetailsTwoActivity.class);
		assertEquals("P2003", goods.getStringExtra("code"));

		screen.findViewById(R.id.iv_istheauction_layout).performClick();
		assertEquals(2, CommonUtils.getSP(screen, "config").getInt("isTheLayoutType", 1));
		IsTheAuctionActivity again = open(IsTheAuctionActivity.class, new Intent());
		waitFor(() -> texts(again).contains("和田玉手镯"));
		assertTrue(again.findViewById(R.id.iv_istheautiontwo_img).isShown());
	}

	/** Goods that start together move the list's clock to their start once, so goods that start later still count down. */
	@Test
	public void goodsStartingTogetherLeaveTheNextOneToCome() throws Exception {
		long soon = backend.now() - backend.startTime + 20;
		backend.find("goods", "P2003").put("start", soon);
		backend.find("goods", "P2004").put("start", soon);
		backend.seed.getJSONArray("goods").put(new JSONObject(backend.find("goods", "P2004").toString())
				.put("code", "P2006").put("title", "紫檀香盒").put("start", soon + 4));
		IsTheAuctionActivity screen = liveList();
		screen.findViewById(R.id.tv_istheauction_prepare).performClick();
		waitFor(() -> texts(screen).contains("青花瓷瓶"));
		scrollToEnd(screen.rlv_public_right);
		waitFor(() -> texts(screen).contains("紫檀香盒"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(backend.startTime + soon - screen.serverTime + 1));
		assertTrue(texts(screen).contains("黄花梨笔筒|当前价"));
		assertTrue(texts(screen).contains("青花瓷瓶|当前价"));
		assertTrue(texts(screen).contains("紫檀香盒|起拍价"));
	}

	/** The drawer's category and a search narrow the list; a search with nothing running turns to 即将拍卖 by itself. */
	@Test
	public void categoryAndSearchNarrowTheList() throws Exception {
		IsTheAuctionActivity jade = open(IsTheAuctionActivity.class, new Intent().putExtra("pId", 28));
		waitFor(() -> texts(jade).contains("和田玉手镯"));
		assertTrue(texts(jade).startsWith("珠宝玉石类|"));
		assertFalse(texts(jade).contains("齐白石虾图"));
		assertFalse(jade.findViewById(R.id.footer_new_menu).isShown());

		IsTheAuctionActivity search = open(IsTheAuctionActivity.class, new Intent().putExtra("title", "青花").putExtra("search", true));
		waitFor(() -> texts(search).contains("青花瓷瓶"));
		assertFalse(texts(search).contains("黄花梨笔筒"));
	}

	/** Collect and remind (SMS code) a running lot; each icon turns once the stand-in agrees, and the lot shows in my lists. */
	@Test
	public void collectAndRemindFromTheLiveListShowInMyLists() throws Exception {
		logIn("paiyou1", "123456");
		IsTheAuctionActivity screen = liveList();
		jade(screen, R.id.iv_istheauction_collect).performClick();
		assertEquals(R.drawable.gray_collect_icon, drawn(jade(screen, R.id.iv_istheauction_collect)));
		waitFor(() -> drawn(jade(screen, R.id.iv_istheauction_collect)) == R.drawable.red_collect_icon);

		jade(screen, R.id.iv_istheauction_remind).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rl_smsmsg_content).performClick();
		((EditText) dialog.findViewById(R.id.et_schedulelist_notephone)).setText("13800000001");
		dialog.findViewById(R.id.bt_schedulelist_note_getcode).performClick();
		((EditText) dialog.findViewById(R.id.et_schedulelist_notecode)).setText(textedCode(backend, "13800000001"));
		dialog.findViewById(R.id.bt_schedulelist_confirmnote).performClick();
		waitFor(() -> "已设置提醒".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
		assertEquals(R.drawable.remind_icon1, drawn(jade(screen, R.id.iv_istheauction_remind)));

		MyCollectListActivity collections = open(MyCollectListActivity.class, new Intent());
		waitFor(() -> texts(collections).contains("和田玉手镯"));
		MyRemindListActivity reminders = open(MyRemindListActivity.class, new Intent());
		waitFor(() -> texts(reminders).contains("和田玉手镯"));
	}

	/** On a session's goods rows a collect taken back and a site-message reminder; the lot leaves my collections and shows in my reminders. */
	@Test
	public void sessionRowsCollectUncollectAndRemind() throws Exception {
		logIn("paiyou1", "123456");
		ScheduleDetailActivity screen = open(ScheduleDetailActivity.class, new Intent().putExtra("code", "S1002"));
		ListView list = (ListView) screen.findViewById(R.id.lv_scheduledetail_list);
		waitFor(() -> texts(screen).contains("黄花梨笔筒"));
		row(list, "黄花梨笔筒").findViewById(R.id.iv_scheduledetail_collect).performClick();
		waitFor(() -> drawn(row(list, "黄花梨笔筒").findViewById(R.id.iv_scheduledetail_collect)) == R.drawable.red_collect_icon);
		row(list, "黄花梨笔筒").findViewById(R.id.iv_scheduledetail_collect).performClick();
		waitFor(() -> drawn(row(list, "黄花梨笔筒").findViewById(R.id.iv_scheduledetail_collect)) == R.drawable.gray_collect_icon);

		row(list, "黄花梨笔筒").findViewById(R.id.iv_scheduledetail_remind).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rl_stationmsg_content).performClick();
		dialog.findViewById(R.id.bt_schedulelist_confirmnote).performClick();
		waitFor(() -> "已设置提醒".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.remind_icon1, drawn(row(list, "黄花梨笔筒").findViewById(R.id.iv_scheduledetail_remind)));

		MyCollectListActivity collections = open(MyCollectListActivity.class, new Intent());
		waitFor(() -> collections.findViewById(R.id.tv_collect_nulldata).isShown());
		MyRemindListActivity reminders = open(MyRemindListActivity.class, new Intent());
		waitFor(() -> texts(reminders).contains("黄花梨笔筒"));
	}

	/** Refusals: a wrong SMS code sets no reminder; a session that ran out makes a collect ask for a login; no login asks at once. */
	@Test
	public void wrongCodeOrLostLoginChangeNoIcon() throws Exception {
		logIn("paiyou1", "123456");
		IsTheAuctionActivity screen = liveList();
		jade(screen, R.id.iv_istheauction_remind).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rl_smsmsg_content).performClick();
		((EditText) dialog.findViewById(R.id.et_schedulelist_notephone)).setText("13800000001");
		((EditText) dialog.findViewById(R.id.et_schedulelist_notecode)).setText("000000");
		dialog.findViewById(R.id.bt_schedulelist_confirmnote).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		assertEquals(R.drawable.remind_icon, drawn(jade(screen, R.id.iv_istheauction_remind)));

		SharedPreferences sp = CommonUtils.getSP(screen, "config");
		sp.edit().putString("token", "expired").commit();
		jade(screen, R.id.iv_istheauction_collect).performClick();
		waitFor(() -> !sp.getBoolean("islogin", true));
		started(screen, LoginActivity.class);
		assertEquals(R.drawable.gray_collect_icon, drawn(jade(screen, R.id.iv_istheauction_collect)));
		jade(screen, R.id.iv_istheauction_remind).performClick();
		started(screen, LoginActivity.class);
	}

	/** The footer's 拍卖会 pages the sessions under the banners; a banner opens its target, a synchronous session its room, another its detail. */
	@Test
	public void sessionsPageUnderTheBannersAndOpenByType() throws Exception {
		SilentAuctionActivity screen = open(SilentAuctionActivity.class, new Intent());
		RefreshListView list = (RefreshListView) screen.findViewById(R.id.rlv_public_info);
		waitFor(() -> texts(screen).contains("红木与瓷器专场"));
		assertTrue(texts(screen).contains("同步拍 进行中|春季精品拍卖会|拍品：2件 出价：0次|"));
		assertFalse(texts(screen).contains("邮卡币专场"));
		scrollToEnd(list);
		waitFor(() -> texts(screen).contains("邮卡币专场"));

		screen.findViewById(R.id.iv_silentauction_imgright).performClick();
		Intent banner = started(screen, GoodsDetailsTwoActivity.class);
		assertEquals("P2001", banner.getStringExtra("code"));
		clickRow(list, "春季精品拍卖会");
		Intent room = started(screen, SynchronousSilentActivity.class);
		assertEquals("S1001", room.getStringExtra("code"));
		clickRow(list, "红木与瓷器专场");
		Intent detail = started(screen, ScheduleDetailActivity.class);
		assertEquals("S1002", detail.getStringExtra("code"));
	}

	/** A session's detail shows its counts, its countdown to the start and its goods, which open their detail. */
	@Test
	public void sessionDetailShowsCountsAndGoods() throws Exception {
		backend.find("goods", "P2004").put("bids", new JSONArray().put(new JSONObject()).put(new JSONObject()));
		ScheduleDetailActivity screen = open(ScheduleDetailActivity.class, new Intent().putExtra("code", "S1002"));
		ListView list = (ListView) screen.findViewById(R.id.lv_scheduledetail_list);
		waitFor(() -> texts(screen).contains("青花瓷瓶"));
		assertTrue(texts(screen).contains("红木与瓷器专场|2件拍品|2次出价|88人围观|距离开始：|00|:|"));
		assertTrue(texts(screen).contains("青花瓷瓶|￥|3500|2次出价|20人围观|"));
		clickRow(list, "青花瓷瓶");
		Intent goods = started(screen, GoodsDetailsTwoActivity.class);
		assertEquals("P2004", goods.getStringExtra("code"));

		open(ScheduleDetailActivity.class, new Intent().putExtra("code", "S9999"));
		waitFor(() -> "拍卖会不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** My collections page on a scroll to the end, a cell opens its goods, one is cancelled after its dialog, the rest by select-all. */
	@Test
	public void myCollectionsPageCancelOneAndCancelAll() throws Exception {
		logIn("paiyou1", "123456");
		keep("collections", "sourceCode", "sourceType", 1, "P2001", "P2002", "P2003");
		MyCollectListActivity screen = open(MyCollectListActivity.class, new Intent());
		AbsListView grid = (AbsListView) screen.findViewById(R.id.mgv_collect_list);
		waitFor(() -> texts(screen).contains("齐白石虾图(复制品)"));
		assertFalse(texts(screen).contains("和田玉手镯"));
		liftAtTheEnd(screen.findViewById(R.id.sv_collect_layout));
		waitFor(() -> texts(screen).contains("和田玉手镯"));
		clickRow(grid, "黄花梨笔筒");
		assertEquals("P2003", shadowOf(screen).getNextStartedActivity().getStringExtra("code"));

		row(grid, "黄花梨笔筒").findViewById(R.id.tv_collect_cancel).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要取消关注吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !texts(screen).contains("黄花梨笔筒"));
		screen.findViewById(R.id.tv_title_right).performClick();
		screen.findViewById(R.id.ll_collect_isall).performClick();
		screen.findViewById(R.id.iv_collectlist_canelmore).performClick();
		waitFor(() -> !texts(screen).contains("和田玉手镯"));
		MyCollectListActivity again = open(MyCollectListActivity.class, new Intent());
		waitFor(() -> again.findViewById(R.id.tv_collect_nulldata).isShown());
	}

	/** My reminders page, a goods reminder opens the goods; the sessions tab shows a session, which opens its detail, and select-all cancels. */
	@Test
	public void myRemindersPageSwitchTabsOpenAndCancel() throws Exception {
		logIn("paiyou1", "123456");
		keep("reminders", "productCode", "isSchedule", 0, "P2001", "P2002", "P2003");
		keep("reminders", "productCode", "isSchedule", 1, "S1002");
		MyRemindListActivity screen = open(MyRemindListActivity.class, new Intent());
		AbsListView grid = (AbsListView) screen.findViewById(R.id.mgv_collect_list);
		waitFor(() -> texts(screen).contains("齐白石虾图(复制品)"));
		liftAtTheEnd(screen.findViewById(R.id.sv_collect_layout));
		waitFor(() -> texts(screen).contains("和田玉手镯"));
		clickRow(grid, "和田玉手镯");
		assertEquals("P2001", shadowOf(screen).getNextStartedActivity().getStringExtra("code"));

		screen.findViewById(R.id.tv_title_righttext).performClick();
		waitFor(() -> texts(screen).contains("红木与瓷器专场"));
		assertFalse(texts(screen).contains("和田玉手镯"));
		clickRow(grid, "红木与瓷器专场");
		Intent session = started(screen, ScheduleDetailActivity.class);
		assertEquals("S1002", session.getStringExtra("code"));
		screen.findViewById(R.id.tv_title_right).performClick();
		screen.findViewById(R.id.ll_collect_isall).performClick();
		screen.findViewById(R.id.iv_collectlist_canelmore).performClick();
		waitFor(() -> !texts(screen).contains("红木与瓷器专场"));
		MyRemindListActivity again = open(MyRemindListActivity.class, new Intent());
		waitFor(() -> texts(again).contains("黄花梨笔筒"));
		again.findViewById(R.id.tv_title_righttext).performClick();
		waitFor(() -> again.findViewById(R.id.tv_collect_nulldata).isShown());
	}

	/** Refusals: a lost login sends to the login screen; a batch cancel with nothing chosen asks to choose. */
	@Test
	public void myListsLostLoginAndNothingChosen() throws Exception {
		logIn("paiyou1", "123456");
		keep("collections", "sourceCode", "sourceType", 1, "P2001");
		MyCollectListActivity screen = open(MyCollectListActivity.class, new Intent());
		waitFor(() -> texts(screen).contains("和田玉手镯"));
		screen.findViewById(R.id.tv_title_right).performClick();
		screen.findViewById(R.id.iv_collectlist_canelmore).performClick();
		waitFor(() -> "请选择需要取消关注的产品.".equals(ShadowToast.getTextOfLatestToast()));

		SharedPreferences sp = CommonUtils.getSP(screen, "config");
		sp.edit().putString("token", "expired").commit();
		MyRemindListActivity reminders = open(MyRemindListActivity.class, new Intent());
		waitFor(() -> !sp.getBoolean("islogin", true));
		started(reminders, LoginActivity.class);
	}

	/** What the user did earlier: entries of the logged-in user's list, as the core's routes keep them. */
	private void keep(String list, String key, String intKey, int intValue, String... codes) throws Exception {
		for (String code : codes) {
			backend.list(backend.userByLogin("paiyou1"), list).put(new JSONObject().put(key, code).put(intKey, intValue)
					.put("created", backend.now()));
		}
	}

	/** Drags the scroll view up to its end and lets go, where the next page loads. */
	private static void liftAtTheEnd(View scroll) {
		int bottom = scroll.getHeight() - 20;
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, bottom, 0));
		for (int y = bottom - 100; y >= bottom - 400; y -= 100) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, bottom - 400, 0));
	}

	/** The live list as the footer's 正在拍卖 opens it, once its first page shows. */
	private static IsTheAuctionActivity liveList() throws InterruptedException {
		IsTheAuctionActivity screen = open(IsTheAuctionActivity.class, new Intent());
		waitFor(() -> texts(screen).contains("和田玉手镯"));
		return screen;
	}

	/** The view of the live list's 和田玉手镯 row with the id. */
	private static View jade(IsTheAuctionActivity screen, int id) {
		return row(screen.rlv_public_info, "和田玉手镯").findViewById(id);
	}

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/** Scrolls the list to its end, where it loads the next page. */
	private static void scrollToEnd(AbsListView list) {
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The row of the list showing the text. */
	private static View row(AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder texts = new StringBuilder();
			collect(list.getChildAt(i), texts);
			if (texts.toString().contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static void clickRow(AbsListView list, String text) {
		View row = row(list, text);
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** The drawable the view's background was made from. */
	private static int drawn(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The texts a person sees on the screen, joined by "|". */
	private static String texts(Activity screen) {
		StringBuilder all = new StringBuilder();
		collect(screen.getWindow().getDecorView(), all);
		return all.toString();
	}

	private static void collect(View view, StringBuilder all) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('|');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), all);
		}
	}
}
