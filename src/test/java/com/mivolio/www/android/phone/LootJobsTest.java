package com.mivolio.www.android.phone;

import static com.mivolio.www.android.phone.TestScreens.idle;
import static com.mivolio.www.android.phone.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
