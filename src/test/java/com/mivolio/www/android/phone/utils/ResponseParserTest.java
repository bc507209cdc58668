/*
 * Feeds hand-written endpoint answers to ResponseParser's static parse methods and reads the
 * resulting beans through the getters the screens use. Most parsers take a first argument that
 * every call here passes as null, and the second argument is the JSONObject answer. Beyond field
 * mapping, the tests pin down the parser's edge cases: renamed keys, values taken from a parent
 * object, empty arrays that become null lists, unknown styles, and which key a flag selects. They
 * also cover a Parcel round trip for the address bean.
 */
package com.mivolio.www.android.phone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.mivolio.www.android.phone.domain.AddressBean;
import com.mivolio.www.android.phone.domain.BailParamsBean;
import com.mivolio.www.android.phone.domain.GoodsBean;
import com.mivolio.www.android.phone.domain.GoodsDetailBean;
import com.mivolio.www.android.phone.domain.HomeDataBean;
import com.mivolio.www.android.phone.domain.LootHeaderBean;
import com.mivolio.www.android.phone.domain.LootShoppingCarGoodsBean;
import com.mivolio.www.android.phone.domain.LootTreasureDetailBean;
import com.mivolio.www.android.phone.domain.OrderDetailBean;
import com.mivolio.www.android.phone.domain.OrderListBean;
import com.mivolio.www.android.phone.domain.OrderMessageBean;
import com.mivolio.www.android.phone.domain.OtherUserBean;
import com.mivolio.www.android.phone.domain.ScheduleDetailBean;
import com.mivolio.www.android.phone.domain.UserInfo;
import com.mivolio.www.android.phone.domain.UserLevelBean;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Answers shaped as the endpoints send them (single-quoted JSON for brevity), read back as the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

	/**
	 * org.json's JSONObject accepts single-quoted strings, which keeps the inline answers short.
	 */
	private static JSONObject j(String json) throws Exception {
		return new JSONObject(json);
	}

	/**
	 * Ends at the 'code' key, so each use appends the code value and the rest of that item.
	 */
	private static final String TTC = "'thumb':'t.png','title':'T','code':";

	/** index: each block is read by its style; p4 entry 0 is a link, c1 takes the top-level serverTime. */
	@Test
	public void homeBlocksAndBanners() throws Exception {
		// The answer mixes list-shaped and object-shaped info per style, plus one style with no
		// info at all.
		List<HomeDataBean> home = ResponseParser.responseParse2HomeDataList(null, j("{'serverTime':1500,'data':{'data':["
				+ "{'style':'a1','name':'A','info':[{'style':1,'info':{" + TTC + "'L1','total_share':10,'share':4,'surplus':6}},"
				+ "{'style':9,'info':{}}]},"
				+ "{'style':'s1','name':'S','info':{" + TTC + "'S1','status':1,'time':'x','views':7,'nums':3}},"
				+ "{'style':'p4','name':'P','info':[{" + TTC + "'P0','type':'web','target':'http://a'},"
				+ "{" + TTC + "'P1','endtime':99,'schedule_type':2,'product_no':5,'schedule_code':'SC'}]},"
				+ "{'style':'a2','name':'B','info':{" + TTC + "'A2','type':'goods','target':'G9'}},"
				+ "{'style':'c1','name':'C','info':[{" + TTC + "'C1','price':'12','startTime':1000,'endTime':2000,"
				+ "'onlookers':8,'scheduleType':1,'scheduleCode':'SC2','productNo':3}]},"
				+ "{'style':'zz','name':'Z'}]}}"));
		// Six blocks come back, so the block with the unknown style 'zz' is kept, with only its
		// name read.
		assertEquals(6, home.size());
		// The a1 block has two info entries but yields one, so the entry with style 9 is not
		// added.
		assertEquals(1, home.get(0).getHomeA1List().size());
		assertEquals(6, home.get(0).getHomeA1List().get(0).getHomeInfoList().get(0).getSurplus());
		assertEquals(7, home.get(1).getHomeS1().getHomeInfo().getViews());
		assertEquals("http://a", home.get(2).getHomeP4List().getHomeInfoList().get(0).getTarget());
		assertEquals("SC", home.get(2).getHomeP4List().getHomeInfoList().get(1).getSchedule_code());
		assertEquals(5, home.get(2).getHomeP4List().getHomeInfoList().get(1).getProductNo());
		assertEquals("G9", home.get(3).getHomeA2().getHomeInfo().getTarget());
		// 1500 is the top-level serverTime. The c1 entry has no serverTime of its own and takes
		// the parent's.
		assertEquals(1500, home.get(4).getHomeC1List().getHomeInfoList().get(0).getServerTime());
		assertEquals(8, home.get(4).getHomeC1List().getHomeInfoList().get(0).getOnlooker());
		assertEquals("Z", home.get(5).getName());

		assertEquals("G1", ResponseParser.responseParse2IndexBanner(null,
				j("{'banners':[{'title':'B','thumb':'b.png','type':'goods','target':'G1'}]}")).get(0).getTarget());
	}

	/** goods, schedules and bail: capital "Settled", pics and price records, the schedule's thumb, bail schedule fields only when schedule is 1. */
	@Test
	public void goodsSchedulesAndBail() throws Exception {
		String g = "'code':'G1','title':'T','price':100,'startTime':10,'endTime':20,'onlookers':3,'priceNum':2,"
				+ "'pic':'p.png','isCollect':1,'isReminder':0,'status':1,'Settled':1";
		// a list keeps the goods read before one that lacks a key
		List<GoodsBean> goods = ResponseParser.responseParse2OnlienGoodsList(null,
				j("{'data':[{" + g + ",'scheduleType':2,'scheduleCode':'SC','productNo':4},{'code':'G2'}]}"));
		// Items are read from the 'data' array, and the second item lacks most keys.
		assertEquals(1, goods.size());
		// Settled is read from the capitalised key.
		assertEquals(1, goods.get(0).getSettled());
		assertEquals(4, goods.get(0).getProductNo());

		String d = "'code':'G1','title':'T','startTime':10,'createdTime':5,'endTime':20,'serverTime':15,'onlookers':3,"
				+ "'priceNum':1,'enrollment':0,'status':1,'initialPrice':50,'price':60,'bailPrice':10,'isDeposit':1,"
				+ "'isProxy':0,'proxyPrice':0,'isReminder':1,'isCollect':0,'pics':['a.png','b.png'],'priceRecord':";
		GoodsDetailBean detail = ResponseParser.responseParse2OnlineGoodsDetail(null, j("{" + d
				+ "[{'user_code':'U','username':'li','increase':10,'price':60,'date':'d','is_proxy':0}]}"));
		assertEquals(2, detail.getPics().size());
		assertEquals("li", detail.getPriceRecord().get(0).getUsername());
		assertEquals(15, detail.getServerTime());
		// An empty priceRecord array yields null, not an empty list, so callers must check for
		// null.
		assertNull(ResponseParser.responseParse2OnlineGoodsDetail(null, j("{" + d + "[]}")).getPriceRecord());

		ScheduleDetailBean schedule = ResponseParser.responseParse2ScheduleDetail(null, j("{'code':'SC','title':'S',"
				+ "'thumb':'s.png','startTime':10,'endTime':20,'serverTime':12,'onlookers':9,'enrollNum':1,'priceNum':2,"
				+ "'productCount':1,'status':1,'type':0,'isReminder':1,'data':[{" + g + "}]}"));
		// The schedule's 'thumb' is exposed as getPic, and each goods' 'code' as getProductCode.
		assertEquals("s.png", schedule.getPic());
		assertEquals("G1", schedule.getGoodss().get(0).getProductCode());

		BailParamsBean bail = ResponseParser.responseParse2BailParams(null, j("{'code':'G1','title':'T','thumb':'t',"
				+ "'bail':'100','schedule':1,'scheduleCode':'SC','scheduleTitle':'S','scheduleThumb':'s','scheduleBail':'500'}"));
		// With 'schedule' equal to 1, the schedule fields are read as well, including
		// scheduleBail.
		assertEquals("500", bail.getScheduleBail());
		// Fills the bean passed as the third argument in place instead of returning a new one.
		ResponseParser.responseParse2LoadBailParams(null, j("{'bail_sn':'B1','amount':'100'}"), bail);
		assertEquals("B1", bail.getBail_sn());
		// With 'schedule' 0 and no schedule keys present, parsing still succeeds and keeps the
		// goods bail.
		assertEquals("100", ResponseParser.responseParse2BailParams(null,
				j("{'code':'G1','title':'T','thumb':'t','bail':'100','schedule':0}")).getBail());
	}

	/** loot: the detail's nested parts, the cart's two sources, header styles, and another user's records. */
	@Test
	public void lootTreasure() throws Exception {
		LootTreasureDetailBean detail = ResponseParser.responseParse2LootTreasureDetail(null, j("{'code':'L1','title':'T',"
				+ "'thumb':'t','share':1,'totalShare':10,'surplus':4,'status':1,'Indiana':2,'isReminder':1,'isCollect':0,"
				+ "'bigImg':['a.png'],'record':[{'userCode':'U','userName':'li','avatar':'a','share':3,'time':'x','orderSn':'O'}],"
				+ "'prizeInfo':{'userCode':'U','userName':'li','avatar':'a','share':3,'openTime':'y','number':'10000007'},"
				+ "'hotData':[{'code':'H1','title':'H','thumb':'h'}]}"));
		// 'Indiana' is read from the capitalised key, and 'isReminder' is exposed as getIsRemind.
		assertEquals(2, detail.getIndiana());
		assertEquals(1, detail.getIsRemind());
		assertEquals(3, detail.getLootTreasureRecordList().get(0).getShare());
		assertEquals("10000007", detail.getLootTreasurePrize().getNumber());
		assertEquals("H1", detail.getLootTreasureHotList().get(0).getCode());

		String item = "[{'share':10,'title':'T','num':2,'pic':'p','code':'L1','surplus':4,'shareVal':1}]";
		// true reads the items under 'goods', and false reads them under 'data'.
		List<LootShoppingCarGoodsBean> local = ResponseParser.responseParse2lootShoppingCarGoodsList(null, j("{'goods':" + item + "}"), true);
		assertEquals(2, local.get(0).getNum());
		assertEquals(1, ResponseParser.responseParse2lootShoppingCarGoodsList(null, j("{'data':" + item + "}"), false).size());
		// With true and only a 'data' key, the result is an empty list rather than null or an
		// exception.
		assertEquals(0, ResponseParser.responseParse2lootShoppingCarGoodsList(null, j("{'data':" + item + "}"), true).size());

		String part = "{'name':'N','type':'web','target':'http://x','picture':'p'}";
		LootHeaderBean header = ResponseParser.responseParse2LootHeaderList(null,
				j("{'header':{'style':2,'top1':" + part + ",'top2':" + part.replace("web", "goods") + "}}"));
		// Style 2 with top1 and top2 gives two entries in that order, as the second one's type
		// shows.
		assertEquals(2, header.getHeaderList().size());
		assertEquals("goods", header.getHeaderList().get(1).getType());

		OtherUserBean other = ResponseParser.responseParse2OtherUser(null, j("{'id':1,'code':'U','userName':'li',"
				+ "'avatar':'a','level':'V2','sex':'1','winCount':1,'bidCount':5,'data':[{'orderSn':'O','goodsCode':'L1',"
				+ "'title':'T','thumb':'t','addTime':'x','status':2,'payStatus':'1','surplus':0,'totalShare':10,'count':2,"
				+ "'openTime':'y','winCode':'W','isWin':0,'prizeInfo':{'orderSn':'O2','userCode':'V','userName':'wang',"
				+ "'avatar':'a','share':3,'openTime':'y','number':10000003}}]}"));
		assertEquals(1, other.getLootCount());
		assertEquals("V2", other.getLevel());
		OtherUserBean.OtherUserCenterLootBean loot = other.getOtherUserCenterLootList().get(0);
		assertEquals(2, loot.getCount());
		// The nested prize number arrives here as a JSON number and is read back as the string
		// "10000003".
		assertEquals("10000003", loot.getPrizeInfo().getNumber());
		assertEquals("wang", loot.getPrizeInfo().getUserName());
	}

	/** orders: operate buttons as inner beans, the address beside the order, and the address a picker sends back. */
	@Test
	public void ordersAndAddress() throws Exception {
		// The string ends at 'operate_list', so each order appends its own array.
		String o = "'id':'1','order_sn':'S1','composite_status_text':'待付款','goods_amount':'100.00','order_amount':'110.00',"
				+ "'add_time':'x','product_code':'G1','title':'T','thumb':'t','pay_id':1,'online_type':1,'operate_list':";
		List<OrderListBean> orders = ResponseParser.responseParse2SOrderList(null,
				j("{'data':[{" + o + "[{'name':'付款','act':'pay'}]},{" + o + "[]}]}"));
		assertEquals("pay", orders.get(0).getOl().get(0).getAct());
		// As with price records, an empty operate list yields null.
		assertNull(orders.get(1).getOl());

		// Order fields come from the nested 'order' object, and the address from the sibling
		// 'address' object, where 'contacts' becomes getReceiveName.
		OrderDetailBean detail = ResponseParser.responseParse2OrderDetail(null, j("{'order':{'id':1,'orderSn':'S1','payId':1,"
				+ "'userCode':'U','shippingId':1,'goodsAmount':'100.00','orderAmount':'110.00','addTime':10,'productId':3,"
				+ "'productCode':'G1','title':'T','thumb':'t','startprice':'50','freight':'10','serverTime':20},"
				+ "'address':{'addressCode':'A1','contacts':'li','phone':'138','area':'X','provinces':'P','cities':'C','county':'Q'}}"));
		assertEquals("S1", detail.getOrderSn());
		assertEquals("li", detail.getmAddress().getReceiveName());

		AddressBean address = ResponseParser.responseParse2ReceiveAddressList(null, j("{'data':[{'id':7,'code':'A1',"
				+ "'contacts':'li','phone':'138','zipcode':100000,'area':'X','address':'Road 1','isdefault':1,"
				+ "'provinces':'P','cities':'C','county':'Q'}]}")).get(0);
		Parcel parcel = Parcel.obtain();
		address.writeToParcel(parcel, 0);
		// The Parcel is rewound to position 0 before reading, because reading starts at the
		// current position, which writing leaves at the end.
		parcel.setDataPosition(0);
		AddressBean back = AddressBean.CREATOR.createFromParcel(parcel);
		// 'id' maps to getAddressId, 'address' to getAddressDetail and 'code' to getAddressCode,
		// and each survives the round trip.
		assertEquals(7, back.getAddressId());
		assertEquals("Road 1", back.getAddressDetail());
		assertEquals("A1", back.getAddressCode());
		assertEquals("Q", back.getCounty());
	}

	/** user centre: the profile, levels with privileges keyed "1","2"..., and message rows with their content. */
	@Test
	public void userCentreAndMessages() throws Exception {
		// The one parser here without a leading argument. The wallet stays a string, so "9.50"
		// keeps its trailing zero.
		UserInfo user = ResponseParser.responseParse2UserInfo(j("{'token':'k','userName':'li','avatar':'a','phone':'138',"
				+ "'email':'e','name':'n','sex':'1','birth':'b','blood':'A','provinces':1,'cities':2,'county':3,'address':'x',"
				+ "'hobby':'h','level':2,'levelNum':30,'wallet':'9.50','isDiamond':1,'auction_message_count':1,"
				+ "'order_message_count':2,'collection_count':3}"));
		assertEquals("9.50", user.getWallet());
		assertEquals(1, user.getIsDiamond());

		String jur = "{'code':'J1','title':'J','thumb':'j'}";
		UserLevelBean level = ResponseParser.responseParse2UserLevel(null, j("{'avatar':'a','user_level':2,'integralNum':30,"
				+ "'level_name':'V2','current_level_max':50,'current_level_min':20,'super_vip':0,'isDiamond':0,"
				+ "'levels':{'rows':[{'name':'V1','max':20,'min':0,'nickname':1,'type':0}]},"
				+ "'all_privileges':{'rows':[{'code':'J1','title':'J','thumb':'j','level':1,'level_name':'V1'}]},"
				+ "'privileges':{'2':{'level':2,'level_name':'V2','data':[]},'1':{'level':1,'level_name':'V1','data':[" + jur + "]}}}"));
		// Level groups are read from levels.rows, and all privileges from all_privileges.rows.
		assertEquals(20, level.getUserLevelGroupList().get(0).getMax());
		assertEquals("J1", level.getAllJurisdictionList().get(0).getCode());
		// The 'privileges' object lists key "2" before "1", yet group 0 is level V1, so groups
		// come out in key order starting at "1".
		assertEquals("V1", level.getProvolegesGroupList().get(0).getLevel_name());
		assertEquals("J", level.getProvolegesGroupList().get(0).getJurisdictionList().get(0).getTitle());
		// A privilege group with an empty data array yields a null list.
		assertNull(level.getProvolegesGroupList().get(1).getJurisdictionList());

		List<OrderMessageBean> messages = ResponseParser.responseParse2OrderMessageList(null, j("{'rows':[{'id':5,'user_id':9,'sms_id':1,"
				+ "'messageType':'order','status':0,'is_delete':0,'created_at':'x','updated_at':'y',"
				+ "'content':{'content':'c','thumb':'t','order_id':42,'order_sn':'S1'}}]}"));
		// 'user_id' maps to getUserId, and the nested 'content' object becomes the message's
		// content bean, whose 'order_sn' is read through getOrderSn.
		assertEquals(5, messages.get(0).getId());
		assertEquals(9, messages.get(0).getUserId());
		assertEquals("S1", messages.get(0).getmOrderMessageContent().getOrderSn());
		// Station messages share the row shape, but their content carries a title and an href
		// instead of order fields.
		assertEquals("http://h", ResponseParser.responseParse2StationMessageList(null, j("{'rows':[{'id':6,'user_id':9,"
				+ "'sms_id':1,'messageType':'sys','status':0,'is_delete':0,'created_at':'x','updated_at':'y',"
				+ "'content':{'thumb':'t','title':'T','content':'c','href':'http://h','time':'z'}}]}"))
				.get(0).getmStationMessageContent().getHref());
	}
}
