/*
 * Exercises the app's local database through three DAOs, each built on the Robolectric
 * application, so every test starts from an empty store. Each test checks the empty state where it
 * matters, adds rows, reads them back through the DAO's finders and counts, and then clears or
 * updates them.
 */
package com.mivolio.www.android.phone.db.dao;

import static org.junit.Assert.assertEquals;

import com.mivolio.www.android.phone.domain.SynchronousCatalogBean;
import com.mivolio.www.android.phone.domain.SynchronousGoodsBean;
import com.mivolio.www.android.phone.utils.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Test
	public void bidRuleKeepsTheLadderAndTheDayItWasSaved() {
		BidRuleDao dao = new BidRuleDao(RuntimeEnvironment.getApplication());
		// On an empty table the finders return an empty string and zero rather than null or an
		// exception.
		assertEquals("", dao.findLadder());
		assertEquals(0, dao.findDisableDate());
		dao.add("[1,2]");
		assertEquals("[1,2]", dao.findLadder());
		// add stores the ladder together with the current day from DateTimeUtils.getDay, and
		// update changes only the ladder text.
		assertEquals(DateTimeUtils.getDay(), dao.findDisableDate());
		dao.update("[5,10]");
		assertEquals("[5,10]", dao.findLadder());
	}

	@Test
	public void catalogPagesByFiftyAndClears() {
		SynchronousSilentCatalogDao dao = new SynchronousSilentCatalogDao(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 60; i++) {
			SynchronousCatalogBean catalog = new SynchronousCatalogBean();
			catalog.setProductNo(i);
			catalog.setThumb("/thumb/" + i + ".png");
			dao.addCatalog(catalog);
		}
		assertEquals(60, dao.findCountCatalog());
		assertEquals(60, dao.findAllCatalog().size());
		// With 60 rows stored, findPartCatalog(50) yields 10 rows, the partial page that follows
		// the first fifty.
		List<SynchronousCatalogBean> page = dao.findPartCatalog(50);
		assertEquals(10, page.size());
		// This compares the thumb with the product number of whichever row comes first, so the
		// check does not depend on row order.
		assertEquals("/thumb/" + page.get(0).getProductNo() + ".png", page.get(0).getThumb());
		dao.delAllCatalog();
		assertEquals(0, dao.findCountCatalog());
	}

	@Test
	public void goodsAreFoundByProductNoAndCleared() {
		SynchronousSilentGoodsDao dao = new SynchronousSilentGoodsDao(RuntimeEnvironment.getApplication());
		SynchronousGoodsBean goods = new SynchronousGoodsBean();
		goods.setProductNo(7);
		goods.setCode("P007");
		goods.setTitle("青花瓷瓶");
		goods.setPic("/pic/7.png");
		goods.setInitPrice("100");
		goods.setCurrentPrice("150");
		goods.setBail("20");
		dao.addGoods(goods);
		SynchronousGoodsBean found = dao.findGoods2ProductNo(7);
		assertEquals("青花瓷瓶", found.getTitle());
		assertEquals("150", found.getCurrentPrice());
		assertEquals(1, dao.findCountGoods());
		dao.delAllGoods();
		assertEquals(0, dao.findCountGoods());
	}

}
