/*
 * Turns JSON responses from the app's server into domain beans and lists. Two helpers turn raw
 * response text into a JSONObject or JSONArray. Every other method takes a JSONObject that is
 * already parsed, reads fixed keys with org.json's strict getters and fills newly created beans.
 * Each method catches JSONException itself, prints the stack trace and returns whatever it had
 * built up to that point, so a caller gets a partly filled bean or a shorter list instead of an
 * exception. The class has no fields, so the methods can run in any order, except that
 * responseParse2LoadBailParams fills in a bean the caller passes to it.
 */
package com.mivolio.www.android.phone.utils;

import android.content.Context;

import com.mivolio.www.android.phone.domain.AddressBean;
import com.mivolio.www.android.phone.domain.BailOrderBean;
import com.mivolio.www.android.phone.domain.BailParamsBean;
import com.mivolio.www.android.phone.domain.CollectInfo;
import com.mivolio.www.android.phone.domain.DiscountBean;
import com.mivolio.www.android.phone.domain.ExpressInfoBean;
import com.mivolio.www.android.phone.domain.ForgetStep2Bean;
import com.mivolio.www.android.phone.domain.GetMoneyBean;
import com.mivolio.www.android.phone.domain.GoodsBean;
import com.mivolio.www.android.phone.domain.GoodsDetailBean;
import com.mivolio.www.android.phone.domain.HomeA1;
import com.mivolio.www.android.phone.domain.HomeA2;
import com.mivolio.www.android.phone.domain.HomeC1;
import com.mivolio.www.android.phone.domain.HomeDataBean;
import com.mivolio.www.android.phone.domain.HomeG1;
import com.mivolio.www.android.phone.domain.HomeInfo;
import com.mivolio.www.android.phone.domain.HomeP1;
import com.mivolio.www.android.phone.domain.HomeP2;
import com.mivolio.www.android.phone.domain.HomeP3;
import com.mivolio.www.android.phone.domain.HomeP4;
import com.mivolio.www.android.phone.domain.HomeS1;
import com.mivolio.www.android.phone.domain.IndexBannerBean;
import com.mivolio.www.android.phone.domain.IndexDataBean;
import com.mivolio.www.android.phone.domain.IntegralInfoBean;
import com.mivolio.www.android.phone.domain.IntegralTotalBean;
import com.mivolio.www.android.phone.domain.IntegralTransferBean;
import com.mivolio.www.android.phone.domain.InvoiceBean;
import com.mivolio.www.android.phone.domain.IsTheShoppingCarGoodsBean;
import com.mivolio.www.android.phone.domain.JurisdictionBean;
import com.mivolio.www.android.phone.domain.LevelJurisdictionBean;
import com.mivolio.www.android.phone.domain.LootHeaderBean;
import com.mivolio.www.android.phone.domain.LootRecordDetailsBean;
import com.mivolio.www.android.phone.domain.LootRecordsBean;
import com.mivolio.www.android.phone.domain.LootShoppingCarGoodsBean;
import com.mivolio.www.android.phone.domain.LootTreasureBean;
import com.mivolio.www.android.phone.domain.LootTreasureDetailBean;
import com.mivolio.www.android.phone.domain.LootTreasureHotBean;
import com.mivolio.www.android.phone.domain.LootTreasurePrizeBean;
import com.mivolio.www.android.phone.domain.LootTreasureRecordBean;
import com.mivolio.www.android.phone.domain.OrderDetailBean;
import com.mivolio.www.android.phone.domain.OrderDetailPayInfoBean;
import com.mivolio.www.android.phone.domain.OrderDetailsLikeGoodsBean;
import com.mivolio.www.android.phone.domain.OrderListBean;
import com.mivolio.www.android.phone.domain.OrderMessageBean;
import com.mivolio.www.android.phone.domain.OrderMessageContent;
import com.mivolio.www.android.phone.domain.OtherUserBean;
import com.mivolio.www.android.phone.domain.PriceRecordBean;
import com.mivolio.www.android.phone.domain.PrivilegesGroupBean;
import com.mivolio.www.android.phone.domain.ReminderBean;
import com.mivolio.www.android.phone.domain.ReturnApplyEnd;
import com.mivolio.www.android.phone.domain.ReturnApplyWaitCheckBean;
import com.mivolio.www.android.phone.domain.ScheduleBean;
import com.mivolio.www.android.phone.domain.ScheduleDetailBean;
import com.mivolio.www.android.phone.domain.ServerAddressBean;
import com.mivolio.www.android.phone.domain.StartMessageBean;
import com.mivolio.www.android.phone.domain.StartMessageContent;
import com.mivolio.www.android.phone.domain.StationMessageBean;
import com.mivolio.www.android.phone.domain.StationMessageContent;
import com.mivolio.www.android.phone.domain.StepExpressBean;
import com.mivolio.www.android.phone.domain.SyncBeatInfoBean;
import com.mivolio.www.android.phone.domain.SyncBeatWaitInfoBean;
import com.mivolio.www.android.phone.domain.SynchronousCatalogBean;
import com.mivolio.www.android.phone.domain.SynchronousGoodsBean;
import com.mivolio.www.android.phone.domain.SyncronousCurrentBean;
import com.mivolio.www.android.phone.domain.UcLootTreasureRecordBean;
import com.mivolio.www.android.phone.domain.UnreadMessageBean;
import com.mivolio.www.android.phone.domain.UserInfo;
import com.mivolio.www.android.phone.domain.UserLevelBean;
import com.mivolio.www.android.phone.domain.UserLevelGroupBean;
import com.mivolio.www.android.phone.domain.WalletConsumeBean;
import com.mivolio.www.android.phone.domain.WalletPayFundBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods. The org.json getters used throughout throw JSONException when a key is
 * missing or holds the wrong type. So one absent field ends the method early, and every setter
 * after that point is skipped. A null resultJb is dereferenced on the first getter call, and the
 * NullPointerException that follows is not caught, because every catch handles only JSONException.
 */
public class ResponseParser {
	
	/**
	 * 解析json数据
	 * @param result
	 * @return JSONObject
	 */
	public static JSONObject responseParse2JSONObject(String result){
		// Returns null instead of throwing when the text is not a JSON object, for example a bare
		// array or an HTML error page. A caller must check for null before passing the result to
		// the parsers below, which dereference their argument at once.
		JSONObject resultJb = null;
		try {
			resultJb = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJb;
	}
	
	/**
	 * 解析json数据
	 * @param result
	 * @return JSONArray
	 */
	public static JSONArray responseParse2JSONArray(String result){
		// Works the same way as the object variant: null comes back when the text does not parse
		// as a JSON array. For example, the text "{}" yields null here.
		JSONArray resultJb = null;
		// Prints the raw response, followed by the literal suffix "result", to standard output
		// before parsing, so every call echoes the whole body, unparsable text included.
		System.out.println(result+"result");
		try {
			resultJb = new JSONArray(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJb;
	}
	
	//解析首页拍品或预告或已结束数据
	public static List<GoodsBean> responseParse2OnlienGoodsList(
			Context context,JSONObject resultJb) {
		// The list is created before the try block, so the method never returns null. If "data" is
		// missing or is not an array, the caller gets an empty list.
		List<GoodsBean> list = new ArrayList<GoodsBean>();
		try {
			JSONArray goodssJb = resultJb.getJSONArray("data");
			for(int i=0;i<goodssJb.length();i++){
				// An item is added only after all fifteen fields are read. An item missing any key
				// (note the capitalised "Settled") is dropped, and because the exception leaves
				// the loop, every item after it is dropped too. Earlier items are kept. Example: a
				// "data" array of four entries whose third lacks "pic" yields a list of two.
				JSONObject goodsJb = goodssJb.getJSONObject(i);
				GoodsBean gb = new GoodsBean();
				gb.setProductCode(goodsJb.getString("code"));
				gb.setTitle(goodsJb.getString("title"));
				// getInt follows org.json's coercion rules. A numeric string such as "150", or a
				// double such as 150.9, is accepted and truncated to 150. A non-numeric value
				// throws and ends parsing as described above.
				gb.setPrice(goodsJb.getInt("price"));
				gb.setStartTime(goodsJb.getLong("startTime"));
				gb.setEndTime(goodsJb.getLong("endTime"));
				gb.setOnlookers(goodsJb.getInt("onlookers"));
				gb.setPriceNum(goodsJb.getInt("priceNum"));
				gb.setPic(goodsJb.getString("pic"));
				gb.setIsCollect(goodsJb.getInt("isCollect"));
				gb.setIsReminder(goodsJb.getInt("isReminder"));
				gb.setStatus(goodsJb.getInt("status"));
				gb.setSettled(goodsJb.getInt("Settled"));
				gb.setScheduleType(goodsJb.getInt("scheduleType"));
				gb.setScheduleCode(goodsJb.getString("scheduleCode"));
				gb.setProductNo(goodsJb.getInt("productNo"));
				list.add(gb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	//解析首页商品详情
	public static GoodsDetailBean responseParse2OnlineGoodsDetail(
			Context context, JSONObject resultJb) {
		// Fields are read straight from the top-level object, with no "data" wrapper; the
		// "createdTime" key feeds setCreateTime. Order matters here: if any scalar field throws,
		// the pictures and price records are never read, and the bean comes back with only the
		// earlier setters applied.
		GoodsDetailBean gdb = new GoodsDetailBean();
		try {
			gdb.setProductCode(resultJb.getString("code"));
			gdb.setTitle(resultJb.getString("title"));
			gdb.setStartTime(resultJb.getLong("startTime"));
			gdb.setCreateTime(resultJb.getLong("createdTime"));
			gdb.setEndTime(resultJb.getLong("endTime"));
			gdb.setServerTime(resultJb.getLong("serverTime"));
			gdb.setOnlookers(resultJb.getInt("onlookers"));
			gdb.setPriceNum(resultJb.getInt("priceNum"));
			gdb.setEnrollment(resultJb.getInt("enrollment"));
			gdb.setStatus(resultJb.getInt("status"));
			gdb.setInitialPrice(resultJb.getInt("initialPrice"));
			gdb.setPrice(resultJb.getInt("price"));
			gdb.setBailPrice(resultJb.getInt("bailPrice"));
			gdb.setIsDeposit(resultJb.getInt("isDeposit"));
			gdb.setIsProxy(resultJb.getInt("isProxy"));
			gdb.setProxyPrice(resultJb.getInt("proxyPrice"));
			gdb.setIsReminder(resultJb.getInt("isReminder"));
			gdb.setIsCollect(resultJb.getInt("isCollect"));
			// "pics" must be present as an array, even an empty one, or the price records below
			// are skipped. Each element is read with getString, which turns a non-string element
			// into its text form instead of rejecting it.
			JSONArray jsonPics = resultJb.getJSONArray("pics");
			List<String> list = new ArrayList<String>();
			for(int i=0;i<jsonPics.length();i++){
				list.add(jsonPics.getString(i));
			}
			gdb.setPics(list);
			JSONArray jsonPriceRecodes = resultJb.getJSONArray("priceRecord");
			// An empty priceRecord array leaves the bean's price record list as GoodsDetailBean
			// starts it. The same happens when any record fails, because setPriceRecord runs only
			// after the loop completes.
			if(jsonPriceRecodes.length() != 0){
				List<PriceRecordBean>  listPriceRecode = new ArrayList<PriceRecordBean>();
				for(int i=0;i<jsonPriceRecodes.length();i++){
					PriceRecordBean mPriceRecordBean = new PriceRecordBean();
					// Bid record keys are snake_case (user_code, is_proxy), unlike the camelCase
					// goods fields above. This variant reads "increase" but not "state".
					JSONObject jsonProcerecode = jsonPriceRecodes.getJSONObject(i);
					mPriceRecordBean.setUserCode(jsonProcerecode.getString("user_code"));
					mPriceRecordBean.setUsername(jsonProcerecode.getString("username"));
					mPriceRecordBean.setIncrease(jsonProcerecode.getInt("increase"));
					mPriceRecordBean.setPrice(jsonProcerecode.getInt("price"));
					mPriceRecordBean.setDate(jsonProcerecode.getString("date"));
					mPriceRecordBean.setIs_proxy(jsonProcerecode.getInt("is_proxy"));
					listPriceRecode.add(mPriceRecordBean);
				}
				gdb.setPriceRecord(listPriceRecode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gdb;
	}

	//解析首页专场列表数据
	public static List<ScheduleBean> responseParse2ScheduleList(
			Context context, JSONObject resultJb) {
		// Schedule entries come from "data", and "code" is stored as the schedule code. The same
		// partial-failure rule as the goods list applies: entries before the first malformed one
		// survive, and that entry and the rest are lost.
		List<ScheduleBean> list = new ArrayList<ScheduleBean>();
		try {
			JSONArray scheduleJbs = resultJb.getJSONArray("data");
			for(int i=0;i<scheduleJbs.length();i++){
				JSONObject scheduleJb = scheduleJbs.getJSONObject(i);
				ScheduleBean sb = new ScheduleBean();
				sb.setScheduleCode(scheduleJb.getString("code"));
				sb.setTitle(scheduleJb.getString("title"));
				sb.setPic(scheduleJb.getString("pic"));
				sb.setStartTime(scheduleJb.getLong("startTime"));
				sb.setEndTime(scheduleJb.getLong("endTime"));
				sb.setEnrollNum(scheduleJb.getInt("enrollNum"));
				sb.setPriceNum(scheduleJb.getInt("priceNum"));
				sb.setProductCount(scheduleJb.getInt("productCount"));
				sb.setStatus(scheduleJb.getInt("status"));
				sb.setIsReminder(scheduleJb.getInt("isReminder"));
				sb.setType(scheduleJb.getInt("type"));
				sb.setViews(scheduleJb.getInt("views"));
				list.add(sb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	//解析我的订单数据
	public static List<OrderListBean> responseParse2SOrderList(Context context,
			JSONObject resultJb) {
		// Money values (goods_amount, order_amount) and add_time are kept as strings, exactly as
		// the server formats them, while pay_id and online_type must be numeric. The stored status
		// is the display text from "composite_status_text", not a raw code.
		List<OrderListBean> listResult = new ArrayList<OrderListBean>();
		try {
			JSONArray jsonData = resultJb.getJSONArray("data");
			for(int i=0;i<jsonData.length();i++){
				JSONObject orderListJb = jsonData.getJSONObject(i);
				OrderListBean orderList = new OrderListBean();
				orderList.setId(orderListJb.getString("id"));
				orderList.setOrder_sn(orderListJb.getString("order_sn"));
				orderList.setComposite_status(orderListJb.getString("composite_status_text"));
				orderList.setGoods_amount(orderListJb.getString("goods_amount"));
				orderList.setOrder_amount(orderListJb.getString("order_amount"));
				orderList.setAdd_time(orderListJb.getString("add_time"));
				orderList.setProduct_code(orderListJb.getString("product_code"));
				orderList.setTitle(orderListJb.getString("title"));
				orderList.setThumb(orderListJb.getString("thumb"));
				orderList.setPay_id(orderListJb.getInt("pay_id"));
				orderList.setOnlineType(orderListJb.getInt("online_type"));
				// Every order must carry an "operate_list" array, even an empty one. An order
				// without it throws, which ends the loop. Only a non-empty list is attached, so an
				// order with no operations keeps the bean's default operation list.
				JSONArray jsonOperateList = orderListJb.getJSONArray("operate_list");
				if(jsonOperateList.length()!=0){
					List<OrderListBean.OperateList> olList = new ArrayList<OrderListBean.OperateList>();
					for(int j=0;j<jsonOperateList.length();j++){
						JSONObject jsonObject = jsonOperateList.getJSONObject(j);
						// OperateList is an inner (non-static) class of OrderListBean, so each
						// instance has to be created through an existing order object with the
						// qualified new syntax.
						OrderListBean.OperateList ol = orderList.new OperateList();
						ol.setName(jsonObject.getString("name"));
						ol.setAct(jsonObject.getString("act"));
						olList.add(ol);
					}
					orderList.setOl(olList);
				}
				listResult.add(orderList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listResult;
	}
	
	//解析并获取订单详情信息
	public static OrderDetailBean responseParse2OrderDetail(Context context,
			JSONObject resultJb){
		// The "order" object supplies the order fields, and a sibling top-level "address" object
		// supplies the delivery address, so both sit directly under resultJb. addTime and
		// serverTime are read as longs, while both amounts, startprice and freight stay strings.
		OrderDetailBean mOrderDetail = new OrderDetailBean();
		try {
			JSONObject jsonOrder = resultJb.getJSONObject("order");
			mOrderDetail.setOrderId(jsonOrder.getInt("id"));
			mOrderDetail.setOrderSn(jsonOrder.getString("orderSn"));
			mOrderDetail.setPayId(jsonOrder.getInt("payId"));
			mOrderDetail.setUserCode(jsonOrder.getString("userCode"));
			mOrderDetail.setShippingId(jsonOrder.getInt("shippingId"));
			mOrderDetail.setGoodsAmount(jsonOrder.getString("goodsAmount"));
			mOrderDetail.setOrderAmount(jsonOrder.getString("orderAmount"));
			mOrderDetail.setAddTime(jsonOrder.getLong("addTime"));
			mOrderDetail.setProductId(jsonOrder.getInt("productId"));
			mOrderDetail.setProductCode(jsonOrder.getString("productCode"));
			mOrderDetail.setTitle(jsonOrder.getString("title"));
			mOrderDetail.setThumb(jsonOrder.getString("thumb"));
			mOrderDetail.setStartPrice(jsonOrder.getString("startprice"));
			mOrderDetail.setFreight(jsonOrder.getString("freight"));
			mOrderDetail.setServerTime(jsonOrder.getLong("serverTime"));
			// When "address" is absent or is not an object, getJSONObject throws, so the catch
			// runs and the bean comes back with the order fields set and no address. This object
			// uses the key "addressCode", and its "contacts" and "phone" fill the receiver name
			// and phone number.
			JSONObject jsonAddress = resultJb.getJSONObject("address");
			if(jsonAddress != null){
				AddressBean mAddress = new AddressBean();
				mAddress.setAddressCode(jsonAddress.getString("addressCode"));
				mAddress.setReceiveName(jsonAddress.getString("contacts"));
				mAddress.setPhoneNumber(jsonAddress.getString("phone"));
				mAddress.setArea(jsonAddress.getString("area"));
				mAddress.setProvinces(jsonAddress.getString("provinces"));
				mAddress.setCities(jsonAddress.getString("cities"));
				mAddress.setCounty(jsonAddress.getString("county"));
				mOrderDetail.setmAddress(mAddress);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mOrderDetail;
	}

	//解析并获取收件地址列表
	public static List<AddressBean> responseParse2ReceiveAddressList(Context context,
			JSONObject resultJb){
		// Builds the user's saved delivery addresses from "data", taking the address code from
		// "code". zipcode and isdefault are read as ints, so a zip code sent as the string
		// "010000" is stored as 10000.
		List<AddressBean> addressList = new ArrayList<AddressBean>();
		try {
			JSONArray jsonDatas = resultJb.getJSONArray("data");
			if(jsonDatas != null){
				for(int i=0;i<jsonDatas.length();i++){
					JSONObject jsonData = jsonDatas.getJSONObject(i);
					AddressBean address = new AddressBean();
					address.setAddressId(jsonData.getInt("id"));
					address.setAddressCode(jsonData.getString("code"));
					address.setReceiveName(jsonData.getString("contacts"));
					address.setPhoneNumber(jsonData.getString("phone"));
					address.setPostNumber(jsonData.getInt("zipcode"));
					address.setArea(jsonData.getString("area"));
					address.setAddressDetail(jsonData.getString("address"));
					address.setDefaultReceiveAddress(jsonData.getInt("isdefault"));
					address.setProvinces(jsonData.getString("provinces"));
					address.setCities(jsonData.getString("cities"));
					address.setCounty(jsonData.getString("county"));
					addressList.add(address);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addressList;
	}

	//解析并获取地区集合数据
	public static List<ServerAddressBean> responseParse2ServerAddr(Context context,
			JSONObject resultJb){
		// Each region entry has an id, a name, a level and a parent id, taken from the "pid" key
		// and stored through setUpid. The flat list keeps the server's order; no grouping by level
		// or parent happens here.
		List<ServerAddressBean> serverAddrList = new ArrayList<ServerAddressBean>();
		try {
			JSONArray jsonData = resultJb.getJSONArray("data");
			for(int i=0;i<jsonData.length();i++){
				JSONObject jsonAddr = jsonData.getJSONObject(i);
				ServerAddressBean serverAddr = new ServerAddressBean();
				serverAddr.setId(jsonAddr.getInt("id"));
				serverAddr.setName(jsonAddr.getString("name"));
				serverAddr.setLevel(jsonAddr.getInt("level"));
				serverAddr.setUpid(jsonAddr.getInt("pid"));
				serverAddrList.add(serverAddr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return serverAddrList;
	}

	//解析并获取发票信息
	public static List<InvoiceBean> responseParse2InvoiceInfo(Context context,
			JSONObject resultJb){
		// Only invoice_id and payee are taken from each invoice entry; any other keys in the entry
		// are ignored.
		List<InvoiceBean> invoiceList = new ArrayList<InvoiceBean>();
		try {
			JSONArray jsonData = resultJb.getJSONArray("data");
			for(int i=0;i<jsonData.length();i++){
				JSONObject jsonInvoice = jsonData.getJSONObject(i);
				InvoiceBean invoice = new InvoiceBean();
				invoice.setInvoiceId(jsonInvoice.getInt("invoice_id"));
				invoice.setPayee(jsonInvoice.getString("payee"));
				invoiceList.add(invoice);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return invoiceList;
	}

	//解析并获取订单详情支付信息
	 public static OrderDetailPayInfoBean responseParse2OrderDetailPayInfo(Context context,
				JSONObject resultJb){
		 // Unlike responseParse2OrderDetail, this method reads the order id as a string. It also
		 // requires onlineType, compositeStatus, compositeStatusText, confirmTime, payTime,
		 // deliveryTime, coupon, couponPrice, getTime and payType. If any one of them is missing,
		 // parsing stops before the related products and the address.
		 OrderDetailPayInfoBean mOrderDetailPayInfoBean = new OrderDetailPayInfoBean();
		 try {
			JSONObject jsonOrder = resultJb.getJSONObject("order");
			mOrderDetailPayInfoBean.setOrderId(jsonOrder.getString("id"));
			mOrderDetailPayInfoBean.setOrderSn(jsonOrder.getString("orderSn"));
			mOrderDetailPayInfoBean.setPayId(jsonOrder.getInt("payId"));
			mOrderDetailPayInfoBean.setOnlineType(jsonOrder.getInt("onlineType"));
			mOrderDetailPayInfoBean.setUserCode(jsonOrder.getString("userCode"));
			mOrderDetailPayInfoBean.setShippingId(jsonOrder.getInt("shippingId"));
			mOrderDetailPayInfoBean.setGoodsAmount(jsonOrder.getString("goodsAmount"));
			mOrderDetailPayInfoBean.setOrderAmount(jsonOrder.getString("orderAmount"));
			mOrderDetailPayInfoBean.setAddTime(jsonOrder.getLong("addTime"));
			mOrderDetailPayInfoBean.setOrderStatus(jsonOrder.getString("compositeStatus"));
			mOrderDetailPayInfoBean.setOrderStatusText(jsonOrder.getString("compositeStatusText"));
			mOrderDetailPayInfoBean.setConfirmTime(jsonOrder.getString("confirmTime"));
			// payTime and deliveryTime are read as longs, so each must hold a numeric value: 0 is
			// accepted, while an empty string throws. confirmTime and getTime are read as strings
			// and accept any value.
			mOrderDetailPayInfoBean.setPayTime(jsonOrder.getLong("payTime"));
			mOrderDetailPayInfoBean.setDeliveryTime(jsonOrder.getLong("deliveryTime"));
			mOrderDetailPayInfoBean.setProductId(jsonOrder.getInt("productId"));
			mOrderDetailPayInfoBean.setProductCode(jsonOrder.getString("productCode"));
			mOrderDetailPayInfoBean.setTitle(jsonOrder.getString("title"));
			mOrderDetailPayInfoBean.setThumb(jsonOrder.getString("thumb"));
			mOrderDetailPayInfoBean.setStartPrice(jsonOrder.getString("startprice"));
			mOrderDetailPayInfoBean.setCoupon(jsonOrder.getString("coupon"));
			mOrderDetailPayInfoBean.setCouponPrice(jsonOrder.getString("couponPrice"));
			mOrderDetailPayInfoBean.setFreight(jsonOrder.getString("freight"));
			mOrderDetailPayInfoBean.setServerTime(jsonOrder.getLong("serverTime"));
			mOrderDetailPayInfoBean.setGetTime(jsonOrder.getString("getTime"));
			mOrderDetailPayInfoBean.setPayType(jsonOrder.getString("payType"));
			// "products" holds the related goods, read with the lower-case "starttime" and
			// "endtime" keys. The list is attached only when the array has entries and every entry
			// parses.
			JSONArray jsonProducts = resultJb.getJSONArray("products");
			if(jsonProducts != null && jsonProducts.length() > 0){
				List<OrderDetailsLikeGoodsBean> orderDetailsLikeGoodsList = new ArrayList<OrderDetailsLikeGoodsBean>();
				for(int i=0;i<jsonProducts.length();i++){
					OrderDetailsLikeGoodsBean mOrderDetailsLikeGoods = new OrderDetailsLikeGoodsBean();
					JSONObject jsonProduct = jsonProducts.getJSONObject(i);
					mOrderDetailsLikeGoods.setCode(jsonProduct.getString("code"));
					mOrderDetailsLikeGoods.setTitle(jsonProduct.getString("title"));
					mOrderDetailsLikeGoods.setStartTime(jsonProduct.getLong("starttime"));
					mOrderDetailsLikeGoods.setEndTime(jsonProduct.getLong("endtime"));
					mOrderDetailsLikeGoods.setStatus(jsonProduct.getInt("status"));
					mOrderDetailsLikeGoods.setThumb(jsonProduct.getString("thumb"));
					mOrderDetailsLikeGoods.setServerTime(jsonProduct.getLong("serverTime"));
					orderDetailsLikeGoodsList.add(mOrderDetailsLikeGoods);
				}
				mOrderDetailPayInfoBean.setOrderDetailLike(orderDetailsLikeGoodsList);
			}
			// Only contacts, phone and area are copied, and they go straight onto the pay-info
			// bean instead of into an AddressBean. The province, city and county fields of the
			// address object are not read here.
			JSONObject jsonAddress = resultJb.getJSONObject("address");
			if(jsonAddress != null){
				mOrderDetailPayInfoBean.setContacts(jsonAddress.getString("contacts"));
				mOrderDetailPayInfoBean.setPhone(jsonAddress.getString("phone"));
				mOrderDetailPayInfoBean.setArea(jsonAddress.getString("area"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mOrderDetailPayInfoBean;
	}

	 //解析并获取专场详情数据
	 public static ScheduleDetailBean responseParse2ScheduleDetail(Context context,
				JSONObject resultJb){
		 // The schedule header comes from the top level, with "thumb" stored as the picture. The
		 // goods in "data" use the same keys as the home goods list, except that scheduleType,
		 // scheduleCode and productNo are not read.
		 ScheduleDetailBean scheduleDetail = new ScheduleDetailBean();
		 try {
			scheduleDetail.setScheduleCode(resultJb.getString("code"));
			scheduleDetail.setTitle(resultJb.getString("title"));
			scheduleDetail.setPic(resultJb.getString("thumb"));
			scheduleDetail.setStartTime(resultJb.getLong("startTime"));
			scheduleDetail.setEndTime(resultJb.getLong("endTime"));
			scheduleDetail.setServerTime(resultJb.getLong("serverTime"));
			scheduleDetail.setOnlookers(resultJb.getInt("onlookers"));
			scheduleDetail.setEnrollNum(resultJb.getInt("enrollNum"));
			scheduleDetail.setPriceNum(resultJb.getInt("priceNum"));
			scheduleDetail.setProductCount(resultJb.getInt("productCount"));
			scheduleDetail.setStatus(resultJb.getInt("status"));
			scheduleDetail.setType(resultJb.getInt("type"));
			scheduleDetail.setIsReminder(resultJb.getInt("isReminder"));
			JSONArray jsonData = resultJb.getJSONArray("data");
			// An empty "data" array leaves the goods list unset on the bean. A failed goods entry
			// has the same effect, so an empty schedule and a schedule whose goods failed to parse
			// look alike to the caller.
			if(jsonData.length() > 0){
				List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
				for(int i=0;i<jsonData.length();i++){
					GoodsBean goods = new GoodsBean();
					JSONObject jsonDataObj = jsonData.getJSONObject(i);
					goods.setProductCode(jsonDataObj.getString("code"));
					goods.setTitle(jsonDataObj.getString("title"));
					goods.setPrice(jsonDataObj.getInt("price"));
					goods.setStartTime(jsonDataObj.getLong("startTime"));
					goods.setEndTime(jsonDataObj.getLong("endTime"));
					goods.setOnlookers(jsonDataObj.getInt("onlookers"));
					goods.setPriceNum(jsonDataObj.getInt("priceNum"));
					goods.setIsCollect(jsonDataObj.getInt("isCollect"));
					goods.setIsReminder(jsonDataObj.getInt("isReminder"));
					goods.setStatus(jsonDataObj.getInt("status"));
					goods.setPic(jsonDataObj.getString("pic"));
					goods.setSettled(jsonDataObj.getInt("Settled"));
					goodsList.add(goods);
				}
				scheduleDetail.setGoodss(goodsList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return scheduleDetail;
	 }

		//解析并获取首页专场数据
		 public static List<IndexDataBean> responseParse2IndexData(Context context,JSONObject resultJb){
			 // Home schedule blocks come from the "schedule" array. Start, end and server times
			 // are kept as strings here, unlike the long timestamps in the other goods parsers,
			 // and "status" is stored through setState.
			 List<IndexDataBean> mIndexDataList = new ArrayList<IndexDataBean>();
			 try {
				JSONArray jsonScheduleArr = resultJb.getJSONArray("schedule");
				for(int i=0;i<jsonScheduleArr.length();i++){
					IndexDataBean mIndexData = new IndexDataBean();
					JSONObject jsonScheduleObj = jsonScheduleArr.getJSONObject(i);
					mIndexData.setScheduleId(jsonScheduleObj.getInt("scheduleId"));
					mIndexData.setScheduleCode(jsonScheduleObj.getString("scheduleCode"));
					mIndexData.setTitle(jsonScheduleObj.getString("title"));
					mIndexData.setThumb(jsonScheduleObj.getString("thumb"));
					mIndexData.setStartTime(jsonScheduleObj.getString("startTime"));
					mIndexData.setEndTime(jsonScheduleObj.getString("endTime"));
					mIndexData.setServerTime(jsonScheduleObj.getString("serverTime"));
					mIndexData.setOnlookers(jsonScheduleObj.getInt("onlookers"));
					mIndexData.setBailNum(jsonScheduleObj.getInt("bailNum"));
					mIndexData.setPriceNum(jsonScheduleObj.getInt("priceNum"));
					mIndexData.setPrice(jsonScheduleObj.getInt("price"));
					mIndexData.setState(jsonScheduleObj.getInt("status"));
					mIndexData.setType(jsonScheduleObj.getInt("type"));
					// Every schedule must carry a "sproductArr" array. Its entries become
					// SproductArr inner objects, created through the enclosing IndexDataBean. The
					// list is set even when the array is empty, so every schedule that is returned
					// has a non-null product list.
					JSONArray jsonSproductArr = jsonScheduleObj.getJSONArray("sproductArr");
					List<IndexDataBean.SproductArr> sproductArrList = new ArrayList<IndexDataBean.SproductArr>();
					for(int j=0;j<jsonSproductArr.length();j++){
						JSONObject jsonSproductObj = jsonSproductArr.getJSONObject(j);
						IndexDataBean.SproductArr mSproductArr = mIndexData.new SproductArr();
						mSproductArr.setSproductId(jsonSproductObj.getInt("id"));
						mSproductArr.setTitle(jsonSproductObj.getString("title"));
						mSproductArr.setThumb(jsonSproductObj.getString("thumb"));
						mSproductArr.setPrice(jsonSproductObj.getInt("price"));
						mSproductArr.setIsCollect(jsonSproductObj.getInt("isCollect"));
						sproductArrList.add(mSproductArr);
					}
					mIndexData.setSproductArrList(sproductArrList);
					mIndexDataList.add(mIndexData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mIndexDataList;
		 }
		
		 //解析并获取首页商品数据
		 public static List<GoodsBean> responseParse2IndexProductData(Context context,
					JSONObject resultJb){
			 // Reads the "product" array of the index response. "thumb" becomes the picture, and
			 // productId is captured, a field that the other goods parsers in this class do not
			 // read.
			 List<GoodsBean> mGoodsList = new ArrayList<GoodsBean>();
			 try {
				JSONArray jsonProductArr = resultJb.getJSONArray("product");
				for(int k=0;k<jsonProductArr.length();k++){
					JSONObject jsonProductObj = jsonProductArr.getJSONObject(k);
					GoodsBean mGoods = new GoodsBean();
					mGoods.setProductId(jsonProductObj.getInt("productId"));
					mGoods.setProductCode(jsonProductObj.getString("productCode"));
					mGoods.setTitle(jsonProductObj.getString("title"));
					mGoods.setPic(jsonProductObj.getString("thumb"));
					mGoods.setStartTime(jsonProductObj.getLong("startTime"));
					mGoods.setEndTime(jsonProductObj.getLong("endTime"));
					mGoods.setOnlookers(jsonProductObj.getInt("onlookers"));
					mGoods.setPriceNum(jsonProductObj.getInt("priceNum"));
					mGoods.setPrice(jsonProductObj.getInt("price"));
					mGoods.setIsCollect(jsonProductObj.getInt("isCollect"));
					mGoods.setStatus(jsonProductObj.getInt("status"));
					mGoodsList.add(mGoods);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mGoodsList;
		 }
		 
		 //解析获取积分总数与积分记录
		 public static IntegralTotalBean responseParse2IntegralTotal(Context context,JSONObject resultJb){
			 // The four totals are read first: current points from "integral", the record total
			 // from "total" (stored through setTotle), and the income and payment counts. The
			 // record list follows and is attached only when "data" has entries.
			 IntegralTotalBean mIntegralTotal = new IntegralTotalBean();
			 try {
				mIntegralTotal.setIntegral(resultJb.getInt("integral"));
				mIntegralTotal.setTotle(resultJb.getInt("total"));
				mIntegralTotal.setIncomeNums(resultJb.getInt("incomeNums"));
				mIntegralTotal.setPayNums(resultJb.getInt("payNums"));
				JSONArray jsonDatas = resultJb.getJSONArray("data");
				int dataLength = jsonDatas.length();
				if(dataLength > 0){
					List<IntegralInfoBean> IntegralInfoList = new ArrayList<IntegralInfoBean>();
					for(int i=0;i<dataLength;i++){
						JSONObject jsonData = jsonDatas.getJSONObject(i);
						IntegralInfoBean mIntegralInfoBean = new IntegralInfoBean();
						mIntegralInfoBean.setCode(jsonData.getString("code"));
						mIntegralInfoBean.setThumb(jsonData.getString("thumb"));
						mIntegralInfoBean.setTitle(jsonData.getString("title"));
						mIntegralInfoBean.setNum(jsonData.getInt("num"));
						// num and direction are stored separately and never combined, so this
						// method does not give num a sign; the caller sees the raw count plus the
						// integer flag.
						mIntegralInfoBean.setDirection(jsonData.getInt("direction"));
						mIntegralInfoBean.setTimes(jsonData.getString("times"));
						IntegralInfoList.add(mIntegralInfoBean);
					}
					mIntegralTotal.setIntegralInfoList(IntegralInfoList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 return mIntegralTotal;
		 }

		 //解析物流信息
		 public static ExpressInfoBean responseParse2SExpressTitleInfoList(Context context,JSONObject resultJb){
			 // All the carrier summary fields are strings except status, which must be numeric. A
			 // non-numeric status leaves the earlier fields set and status unset.
			 ExpressInfoBean mExpressInfoBean = new ExpressInfoBean();
			 try {
				mExpressInfoBean.setNu(resultJb.getString("nu"));
				mExpressInfoBean.setComcontact(resultJb.getString("comcontact"));
				mExpressInfoBean.setCompanytype(resultJb.getString("companytype"));
				mExpressInfoBean.setCom(resultJb.getString("com"));
				mExpressInfoBean.setCondition(resultJb.getString("condition"));
				mExpressInfoBean.setStatus(resultJb.getInt("status"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 return mExpressInfoBean;
		 }

		 //解析物流详细步骤信息
		  public static List<StepExpressBean> responseParse2SExpressInfoList(Context context,JSONObject resultJb){
			  // Tracking steps keep the server's order, and each one needs the string fields time,
			  // context and location. A step missing any of them ends the list there.
			  List<StepExpressBean> mStepExpressList = new ArrayList<StepExpressBean>();
			 try {
				JSONArray jsonDatas = resultJb.getJSONArray("data");
				for(int i=0;i<jsonDatas.length();i++){
					JSONObject jsonData = jsonDatas.getJSONObject(i);
					StepExpressBean mStepExpressBean = new StepExpressBean();
					mStepExpressBean.setTime(jsonData.getString("time"));
					mStepExpressBean.setContext(jsonData.getString("context"));
					mStepExpressBean.setLocation(jsonData.getString("location"));
					mStepExpressList.add(mStepExpressBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 return mStepExpressList;
		 }

		  //解析未读信息数目
		  public static UnreadMessageBean responseParse2UnreadMessage(Context context,JSONObject resultJb){
			  // The unread counts sit inside a "rows" object, not an array, as three integer
			  // counts: auction, custom and order.
			  UnreadMessageBean unreadMessage = new UnreadMessageBean();
			 try {
				JSONObject jsonRows = resultJb.getJSONObject("rows");
				unreadMessage.setAuction(jsonRows.getInt("auction"));
				unreadMessage.setCustom(jsonRows.getInt("custom"));
				unreadMessage.setOrder(jsonRows.getInt("order"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 return unreadMessage;
		 }
		  
		//解析用户基本信息
		  public static UserInfo responseParse2UserInfo(JSONObject resultJb){
			  // Unlike its siblings, this method takes no Context. Province, city and county are
			  // numeric region ids here, while the address beans hold them as strings. "wallet" is
			  // read as a string, so the balance keeps the server's formatting. Token is stored
			  // first, so even a result cut short by a missing later field still carries it.
			  UserInfo mUserInfo = new UserInfo();
			  try {
				mUserInfo.setToken(resultJb.getString("token"));
				mUserInfo.setUserName(resultJb.getString("userName"));
				mUserInfo.setAvatar(resultJb.getString("avatar"));
				mUserInfo.setPhone(resultJb.getString("phone"));
				mUserInfo.setEmail(resultJb.getString("email"));
				mUserInfo.setName(resultJb.getString("name"));
				mUserInfo.setSex(resultJb.getString("sex"));
				mUserInfo.setBirth(resultJb.getString("birth"));
				mUserInfo.setBlood(resultJb.getString("blood"));
				mUserInfo.setProvinces(resultJb.getInt("provinces"));
				mUserInfo.setCities(resultJb.getInt("cities"));
				mUserInfo.setCounty(resultJb.getInt("county"));
				mUserInfo.setAddress(resultJb.getString("address"));
				mUserInfo.setHobby(resultJb.getString("hobby"));
				mUserInfo.setLevel(resultJb.getInt("level"));
				mUserInfo.setLevelNum(resultJb.getInt("levelNum"));
				mUserInfo.setWallet(resultJb.getString("wallet"));
				mUserInfo.setIsDiamond(resultJb.getInt("isDiamond"));
				// The key "auction_message_count" is stored through setAuction_message. The order
				// and collection counters use setters that keep their key names.
				mUserInfo.setAuction_message(resultJb.getInt("auction_message_count"));
				mUserInfo.setOrder_message_count(resultJb.getInt("order_message_count"));
				mUserInfo.setCollection_count(resultJb.getInt("collection_count"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return mUserInfo;
		  }
		
		// 首页广告
		public static List<IndexBannerBean> responseParse2IndexBanner(Context context, JSONObject jb) {
			// Banners come from "banners". type and target are both stored unchanged as strings;
			// nothing here interprets them.
			List<IndexBannerBean> list = new ArrayList<IndexBannerBean>();
			try {
				JSONArray jba = jb.getJSONArray("banners");
				if (null != jba && jba.length() > 0) {
				for(int i = 0;i<jba.length();i++)	{
					JSONObject subJb = jba.getJSONObject(i);
					IndexBannerBean ibb = new IndexBannerBean();
					ibb.setTitle(subJb.getString("title"));
					ibb.setThumb(subJb.getString("thumb"));
					ibb.setType(subJb.getString("type"));
					ibb.setTarget(subJb.getString("target"));
					list.add(ibb);
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return list;
		}
			
		  //解析收藏中的商品信息
		  public static List<CollectInfo> responseParse2CollectList(Context context, JSONObject resultJb){
			  // Favourites come from "data", and the length is read once before the loop. price,
			  // startTime, endTime, serverTime, add_time and created are strings, while settled,
			  // sourceType, views, auctions, bidStatus and status must be integers.
			  List<CollectInfo> mCollectInfoList = new ArrayList<CollectInfo>();
			  try {
				JSONArray jsonDatas = resultJb.getJSONArray("data");
				int length = jsonDatas.length();
				if(length > 0){
					for(int i=0;i<length;i++){
						JSONObject jsonData = jsonDatas.getJSONObject(i);
						CollectInfo mCollect = new CollectInfo();
						mCollect.setId(jsonData.getInt("id"));
						mCollect.setSettled(jsonData.getInt("settled"));
						mCollect.setUserCode(jsonData.getString("userCode"));
						mCollect.setSourceCode(jsonData.getString("sourceCode"));
						mCollect.setTitle(jsonData.getString("title"));
						mCollect.setThumb(jsonData.getString("thumb"));
						mCollect.setSourceType(jsonData.getInt("sourceType"));
						mCollect.setPrice(jsonData.getString("price"));
						mCollect.setViews(jsonData.getInt("views"));
						mCollect.setAuctions(jsonData.getInt("auctions"));
						mCollect.setStartTime(jsonData.getString("startTime"));
						mCollect.setEndTime(jsonData.getString("endTime"));
						mCollect.setServerTime(jsonData.getString("serverTime"));
						mCollect.setBidStatus(jsonData.getInt("bidStatus"));
						mCollect.setAdd_time(jsonData.getString("add_time"));
						mCollect.setCreated(jsonData.getString("created"));
						mCollect.setStatus(jsonData.getInt("status"));
						mCollectInfoList.add(mCollect);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return mCollectInfoList;
		  }
		  
		  //解析保证金订单信息
		  public static List<BailOrderBean> responseParse2BailOrder(Context context, JSONObject resultJb){
			  // Deposit orders: created and updated are longs, while startTime, endTime and
			  // bidTime are strings, so time handling differs from field to field. statusName
			  // holds a text value alongside the numeric status.
			  List<BailOrderBean> bailOrderList = new ArrayList<BailOrderBean>();
			  try {
				JSONArray jsonDatas = resultJb.getJSONArray("data");
				int length = jsonDatas.length();
				if(length > 0){
					for(int i=0;i<length;i++){
						BailOrderBean mBailOrder = new BailOrderBean();
						JSONObject jsonData = jsonDatas.getJSONObject(i);
						mBailOrder.setId(jsonData.getInt("id"));
						mBailOrder.setBailSn(jsonData.getString("bailSn"));
						mBailOrder.setUserCode(jsonData.getString("userCode"));
						mBailOrder.setUserName(jsonData.getString("userName"));
						mBailOrder.setProductCode(jsonData.getString("productCode"));
						mBailOrder.setTitle(jsonData.getString("title"));
						mBailOrder.setThumb(jsonData.getString("thumb"));
						mBailOrder.setAmount(jsonData.getString("amount"));
						mBailOrder.setStatus(jsonData.getInt("status"));
						mBailOrder.setStatusName(jsonData.getString("statusName"));
						mBailOrder.setCreated(jsonData.getLong("created"));
						mBailOrder.setUpdated(jsonData.getLong("updated"));
						mBailOrder.setStartTime(jsonData.getString("startTime"));
						mBailOrder.setEndTime(jsonData.getString("endTime"));
						mBailOrder.setPriceNum(jsonData.getInt("priceNum"));
						mBailOrder.setPrice(jsonData.getInt("price"));
						mBailOrder.setBidTime(jsonData.getString("bidTime"));
						mBailOrder.setPay_sn(jsonData.getString("pay_sn"));
						mBailOrder.setPay_type(jsonData.getString("pay_type"));
						bailOrderList.add(mBailOrder);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return bailOrderList;
		  }

		  //解析订单消息列表数据
		  public static List<OrderMessageBean> responseParse2OrderMessageList(Context context, JSONObject resultJb){
			  // The three message-list parsers share the outer row layout: id, user_id, sms_id,
			  // messageType, status, is_delete, and created_at and updated_at as strings. They
			  // differ only in the nested "content" object.
			  List<OrderMessageBean> orderMessageList = new ArrayList<OrderMessageBean>();
			  try {
				JSONArray jsonRows = resultJb.getJSONArray("rows");
				int length = jsonRows.length();
				if(length > 0){
					for(int i=0;i<length;i++){
						JSONObject jsonRow = jsonRows.getJSONObject(i);
						OrderMessageBean mOrderMessageBean = new OrderMessageBean();
						mOrderMessageBean.setId(jsonRow.getInt("id"));
						mOrderMessageBean.setUserId(jsonRow.getInt("user_id"));
						mOrderMessageBean.setSmsId(jsonRow.getInt("sms_id"));
						mOrderMessageBean.setMessageType(jsonRow.getString("messageType"));
						mOrderMessageBean.setStatus(jsonRow.getInt("status"));
						mOrderMessageBean.setIsDelete(jsonRow.getInt("is_delete"));
						mOrderMessageBean.setCreatedAt(jsonRow.getString("created_at"));
						mOrderMessageBean.setUpdatedAt(jsonRow.getString("updated_at"));
						// The nested content is required. A row without a "content" object throws
						// after its outer fields are set, and because rows are added last, that
						// row is dropped along with every row after it. Here the content carries
						// order_id as an int and order_sn as a string.
						JSONObject jsonContent = jsonRow.getJSONObject("content");
						OrderMessageContent mOrderMessageContent = new OrderMessageContent();
						mOrderMessageContent.setContent(jsonContent.getString("content"));
						mOrderMessageContent.setThumb(jsonContent.getString("thumb"));
						mOrderMessageContent.setOrderId(jsonContent.getInt("order_id"));
						mOrderMessageContent.setOrderSn(jsonContent.getString("order_sn"));
						mOrderMessageBean.setmOrderMessageContent(mOrderMessageContent);
						orderMessageList.add(mOrderMessageBean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return orderMessageList;
		  }
		  
		  //解析站内消息列表数据
		  public static List<StationMessageBean> responseParse2StationMessageList(Context context, JSONObject resultJb){
			  List<StationMessageBean> stationMessageList = new ArrayList<StationMessageBean>();
			  try {
				JSONArray jsonRows = resultJb.getJSONArray("rows");
				int length = jsonRows.length();
				if(length > 0){
					for(int i=0;i<length;i++){
						JSONObject jsonRow = jsonRows.getJSONObject(i);
						StationMessageBean mStationMessageBean = new StationMessageBean();
						mStationMessageBean.setId(jsonRow.getInt("id"));
						mStationMessageBean.setUserId(jsonRow.getInt("user_id"));
						mStationMessageBean.setSmsId(jsonRow.getInt("sms_id"));
						mStationMessageBean.setMessageType(jsonRow.getString("messageType"));
						mStationMessageBean.setStatus(jsonRow.getInt("status"));
						mStationMessageBean.setIsDelete(jsonRow.getInt("is_delete"));
						mStationMessageBean.setCreatedAt(jsonRow.getString("created_at"));
						mStationMessageBean.setUpdatedAt(jsonRow.getString("updated_at"));
						// Station message content needs the strings thumb, title, content, href
						// and time; none of them is checked or converted.
						JSONObject jsonContent = jsonRow.getJSONObject("content");
						StationMessageContent mStationMessageContent = new StationMessageContent();
						mStationMessageContent.setThumb(jsonContent.getString("thumb"));
						mStationMessageContent.setTitle(jsonContent.getString("title"));
						mStationMessageContent.setContent(jsonContent.getString("content"));
						mStationMessageContent.setHref(jsonContent.getString("href"));
						mStationMessageContent.setTime(jsonContent.getString("time"));
						mStationMessageBean.setmStationMessageContent(mStationMessageContent);
						stationMessageList.add(mStationMessageBean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return stationMessageList;
		  }
		  
		//解析竞拍消息列表数据
		  public static List<StartMessageBean> responseParse2StartMessageList(Context context, JSONObject resultJb){
			  List<StartMessageBean> startMessageList = new ArrayList<StartMessageBean>();
			  try {
				JSONArray jsonRows = resultJb.getJSONArray("rows");
				int length = jsonRows.length();
				if(length > 0){
					for(int i=0;i<length;i++){
						JSONObject jsonRow = jsonRows.getJSONObject(i);
						StartMessageBean mStartMessageBean = new StartMessageBean();
						mStartMessageBean.setId(jsonRow.getInt("id"));
						mStartMessageBean.setUserId(jsonRow.getInt("user_id"));
						mStartMessageBean.setSmsId(jsonRow.getInt("sms_id"));
						mStartMessageBean.setMessageType(jsonRow.getString("messageType"));
						mStartMessageBean.setStatus(jsonRow.getInt("status"));
						mStartMessageBean.setIsDelete(jsonRow.getInt("is_delete"));
						mStartMessageBean.setCreatedAt(jsonRow.getString("created_at"));
						mStartMessageBean.setUpdatedAt(jsonRow.getString("updated_at"));
						// Auction message content holds its own integer id, type and status. They
						// are stored on the content object, separate from the outer row's id and
						// status.
						JSONObject jsonContent = jsonRow.getJSONObject("content");
						StartMessageContent mStartMessageContent = new StartMessageContent();
						mStartMessageContent.setThumb(jsonContent.getString("thumb"));
						mStartMessageContent.setTitle(jsonContent.getString("title"));
						mStartMessageContent.setType(jsonContent.getInt("type"));
						mStartMessageContent.setId(jsonContent.getInt("id"));
						mStartMessageContent.setStatus(jsonContent.getInt("status"));
						mStartMessageContent.setTime(jsonContent.getString("time"));
						mStartMessageBean.setmStartMessageContent(mStartMessageContent);
						startMessageList.add(mStartMessageBean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return startMessageList;
		  }
		  
		//解析实时拍品信息
		  public static SyncBeatInfoBean responseParse2SyncBeatInfo(Context context, JSONObject resultJb){
			  SyncBeatInfoBean mSyncBeatInfo = new SyncBeatInfoBean();
			  try {
				// Every live-auction field sits inside "realProduct". The prices "initialPrice"
				// and "price" are strings, while bailPrice and proxyPrice are ints, and "bailNum"
				// is stored through setBailNuml.
				JSONObject jsonRealProduct = resultJb.getJSONObject("realProduct");
				mSyncBeatInfo.setProductId(jsonRealProduct.getInt("productId"));
				mSyncBeatInfo.setProductCode(jsonRealProduct.getString("productCode"));
				mSyncBeatInfo.setTitle(jsonRealProduct.getString("title"));
				mSyncBeatInfo.setThumb(jsonRealProduct.getString("thumb"));
				mSyncBeatInfo.setViews(jsonRealProduct.getInt("views"));
				mSyncBeatInfo.setAuctions(jsonRealProduct.getInt("auctions"));
				mSyncBeatInfo.setBailNuml(jsonRealProduct.getInt("bailNum"));
				mSyncBeatInfo.setStatus(jsonRealProduct.getInt("status"));
				mSyncBeatInfo.setInitialPrice(jsonRealProduct.getString("initialPrice"));
				mSyncBeatInfo.setPrice(jsonRealProduct.getString("price"));
				mSyncBeatInfo.setStartType(jsonRealProduct.getInt("startType"));
				mSyncBeatInfo.setIsDeposit(jsonRealProduct.getInt("isDeposit"));
				mSyncBeatInfo.setBailPrice(jsonRealProduct.getInt("bailPrice"));
				mSyncBeatInfo.setIsProxy(jsonRealProduct.getInt("isProxy"));
				mSyncBeatInfo.setProxyPrice(jsonRealProduct.getInt("proxyPrice"));
				// These bid records carry "state" and no "increase", unlike the goods-detail
				// records. The list is set only when it is non-empty and every record parses;
				// otherwise the bean keeps its default.
				JSONArray jsonPriceRecords = jsonRealProduct.getJSONArray("priceRecord");
				if(jsonPriceRecords != null && jsonPriceRecords.length() > 0){
					List<PriceRecordBean> priceRecordList = new ArrayList<PriceRecordBean>();
					for(int i=0;i<jsonPriceRecords.length();i++){
						JSONObject jsonPriceRecord = jsonPriceRecords.getJSONObject(i);
						PriceRecordBean priceRecord = new PriceRecordBean();
						priceRecord.setUserCode(jsonPriceRecord.getString("user_code"));
						priceRecord.setUsername(jsonPriceRecord.getString("username"));
						priceRecord.setPrice(jsonPriceRecord.getInt("price"));
						priceRecord.setDate(jsonPriceRecord.getString("date"));
						priceRecord.setIs_proxy(jsonPriceRecord.getInt("is_proxy"));
						priceRecord.setState(jsonPriceRecord.getInt("state"));
						priceRecordList.add(priceRecord);
					}
					mSyncBeatInfo.setPriceRecord(priceRecordList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return mSyncBeatInfo;
		  }
		  
		  //解析实时拍品等待信息
		  public static List<SyncBeatWaitInfoBean> responseParse2SyncBeatWaitInfo(Context context, JSONObject resultJb){
			  // Lots from "data", each with productNo and its own deposit and proxy settings. Two
			  // keys are renamed on the way in: "price" feeds setStartPrice and "onlookers" feeds
			  // setViews.
			  List<SyncBeatWaitInfoBean> mSyncBeatWaitInfoList = new ArrayList<SyncBeatWaitInfoBean>();
			  try {
				JSONArray jsonDatas = resultJb.getJSONArray("data");
				if(jsonDatas != null && jsonDatas.length() > 0){
					for(int i=0;i<jsonDatas.length();i++){
						JSONObject jsonData = jsonDatas.getJSONObject(i);
						SyncBeatWaitInfoBean mSyncBeatWaitInfo = new SyncBeatWaitInfoBean();
						mSyncBeatWaitInfo.setProductId(jsonData.getInt("productId"));
						mSyncBeatWaitInfo.setProductCode(jsonData.getString("productCode"));
						mSyncBeatWaitInfo.setTitle(jsonData.getString("title"));
						mSyncBeatWaitInfo.setThumb(jsonData.getString("thumb"));
						mSyncBeatWaitInfo.setProductNo(jsonData.getInt("productNo"));
						mSyncBeatWaitInfo.setStartPrice(jsonData.getString("price"));
						mSyncBeatWaitInfo.setPriceNum(jsonData.getInt("priceNum"));
						mSyncBeatWaitInfo.setViews(jsonData.getInt("onlookers"));
						mSyncBeatWaitInfo.setBailNum(jsonData.getInt("bailNum"));
						mSyncBeatWaitInfo.setStatus(jsonData.getInt("status"));
						mSyncBeatWaitInfo.setIsCollect(jsonData.getInt("isCollect"));
						mSyncBeatWaitInfo.setIsDeposit(jsonData.getInt("isDeposit"));
						mSyncBeatWaitInfo.setBailPrice(jsonData.getInt("bailPrice"));
						mSyncBeatWaitInfo.setIsProxy(jsonData.getInt("isProxy"));
						mSyncBeatWaitInfo.setProxyPrice(jsonData.getInt("proxyPrice"));
						mSyncBeatWaitInfoList.add(mSyncBeatWaitInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return mSyncBeatWaitInfoList;
		  }
		  
		//解析申请退货等待审核
		public static ReturnApplyWaitCheckBean responseParse2ReturnApplyWaitCheck(
				Context context, JSONObject resultJb) {
			// applyTime, applySn and amount are read before the images. A missing "images" array
			// therefore leaves reson, contents, endTime and serverTime unset, and "reson" must be
			// an integer.
			ReturnApplyWaitCheckBean returnApplyWaitCheck = new ReturnApplyWaitCheckBean();
			try {
				returnApplyWaitCheck.setApplyTime(resultJb.getString("applyTime"));
				returnApplyWaitCheck.setApplySn(resultJb.getString("applySn"));
				returnApplyWaitCheck.setAmount(resultJb.getString("amount"));
				JSONArray jsonImages = resultJb.getJSONArray("images");
				// Images are stored only when the array has entries, and each entry is taken as a
				// string.
				if(jsonImages != null && jsonImages.length() > 0){
					List<String> images = new ArrayList<String>();
					for(int i=0;i<jsonImages.length();i++){
						images.add(jsonImages.getString(i));
					}
					returnApplyWaitCheck.setImages(images);
				}
				returnApplyWaitCheck.setReson(resultJb.getInt("reson"));
				returnApplyWaitCheck.setContents(resultJb.getString("contents"));
				returnApplyWaitCheck.setEndTime(resultJb.getString("endTime"));
				returnApplyWaitCheck.setServerTime(resultJb.getString("serverTime"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return returnApplyWaitCheck;
		}
		
		//解析申请结束详情数据
		  public static ReturnApplyEnd responseParse2ReturnApplyEnd(Context context, JSONObject resultJb){
			  // status and productId are ints. Every time, amount and express field is a string
			  // and is stored without conversion.
			  ReturnApplyEnd mReturnApplyEnd = new ReturnApplyEnd();
			  try {
				mReturnApplyEnd.setStatus(resultJb.getInt("status"));
				mReturnApplyEnd.setApplyTime(resultJb.getString("applyTime"));
				mReturnApplyEnd.setOrderTime(resultJb.getString("orderTime"));
				mReturnApplyEnd.setOrderAmount(resultJb.getString("orderAmount"));
				mReturnApplyEnd.setProductId(resultJb.getInt("productId"));
				mReturnApplyEnd.setThumb(resultJb.getString("thumb"));
				mReturnApplyEnd.setTitle(resultJb.getString("title"));
				mReturnApplyEnd.setVerifyTimes(resultJb.getString("verifyTimes"));
				mReturnApplyEnd.setExpress_name(resultJb.getString("express_name"));
				mReturnApplyEnd.setExpress(resultJb.getString("express"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return mReturnApplyEnd;
		  }
		  
		//解析优惠券列表数据
		  public static List<DiscountBean> responseParse2DiscountList(Context context, JSONObject resultJb){
			  // Each integer type, status and limitType comes with a matching *Name string, and
			  // both are stored side by side with no lookup. amount and sourceType stay strings.
			  // scheduleId must be numeric, or that coupon and every later one are dropped.
			  List<DiscountBean> discountList = new ArrayList<DiscountBean>();
			  try {
				JSONArray jsonDatas = resultJb.getJSONArray("data");
				if(jsonDatas != null && jsonDatas.length() > 0){
					for(int i=0;i<jsonDatas.length();i++){
						JSONObject jsonData = jsonDatas.getJSONObject(i);
						DiscountBean discount = new DiscountBean();
						discount.setTitle(jsonData.getString("title"));
						discount.setCode(jsonData.getString("code"));
						discount.setAmount(jsonData.getString("amount"));
						discount.setStartTime(jsonData.getString("startTime"));
						discount.setEndTime(jsonData.getString("endTime"));
						discount.setStatus(jsonData.getInt("status"));
						discount.setStatusName(jsonData.getString("statusName"));
						discount.setType(jsonData.getInt("type"));
						discount.setTypeName(jsonData.getString("typeName"));
						discount.setLimitType(jsonData.getInt("limitType"));
						discount.setLimitTypeName(jsonData.getString("limitTypeName"));
						discount.setScheduleId(jsonData.getInt("scheduleId"));
						discount.setCreated(jsonData.getString("created"));
						discount.setSourceType(jsonData.getString("sourceType"));
						discountList.add(discount);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return discountList;
		  }
		  
		//解析夺宝首页夺宝数据
		  public static List<LootTreasureBean> responseParse2LootTreasureList(Context context, JSONObject resultJb){
			  // share, totalShare and surplus are integers taken as sent, and no relation between
			  // them is checked: totalShare 100, share 30 and surplus 60 is accepted as is.
			  List<LootTreasureBean> lootTreasureList = new ArrayList<LootTreasureBean>();
			  try {
				JSONArray jsonDatas = resultJb.getJSONArray("data");
				if(jsonDatas != null && jsonDatas.length() > 0){
					for(int i=0;i<jsonDatas.length();i++){
						JSONObject jsonData = jsonDatas.getJSONObject(i);
						LootTreasureBean lootTreasure = new LootTreasureBean();
						lootTreasure.setCode(jsonData.getString("code"));
						lootTreasure.setTitle(jsonData.getString("title"));
						lootTreasure.setThumb(jsonData.getString("thumb"));
						lootTreasure.setShare(jsonData.getInt("share"));
						lootTreasure.setTotalShare(jsonData.getInt("totalShare"));
						lootTreasure.setSurplus(jsonData.getInt("surplus"));
						lootTreasure.setStatus(jsonData.getInt("status"));
						lootTreasure.setStatusName(jsonData.getString("statusName"));
						lootTreasure.setId(jsonData.getInt("id"));
						lootTreasureList.add(lootTreasure);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return lootTreasureList;
		  }
		  
		//解析夺宝详情数据
		  public static LootTreasureDetailBean responseParse2LootTreasureDetail(Context context, JSONObject resultJb){
			  // Parsing runs in a fixed order: the scalar fields, then bigImg, record, prizeInfo
			  // and hotData. Each of those four keys must be present with the right type, and the
			  // first one missing ends parsing, leaving the later sections unset. The key
			  // "Indiana" is capitalised, and "isReminder" feeds setIsRemind.
			  LootTreasureDetailBean lootTreasureDetail = new LootTreasureDetailBean();
			  try {
				lootTreasureDetail.setCode(resultJb.getString("code"));
				lootTreasureDetail.setTitle(resultJb.getString("title"));
				lootTreasureDetail.setThumb(resultJb.getString("thumb"));
				lootTreasureDetail.setShare(resultJb.getInt("share"));
				lootTreasureDetail.setTotalShare(resultJb.getInt("totalShare"));
				lootTreasureDetail.setSurplus(resultJb.getInt("surplus"));
				lootTreasureDetail.setStatus(resultJb.getInt("status"));
				lootTreasureDetail.setIndiana(resultJb.getInt("Indiana"));
				lootTreasureDetail.setIsRemind(resultJb.getInt("isReminder"));
				lootTreasureDetail.setIsCollect(resultJb.getInt("isCollect"));
				JSONArray bigImgs = resultJb.getJSONArray("bigImg");
				if(bigImgs != null && bigImgs.length() > 0){
					List<String> bigImgList = new ArrayList<String>();
					for(int i=0;i<bigImgs.length();i++){
						bigImgList.add(bigImgs.getString(i));
					}
					lootTreasureDetail.setBigImg(bigImgList);
				}
				// Each participation record needs userCode, userName, avatar, share, time and
				// orderSn. The list is attached only when all of them parse.
				JSONArray recordJsons = resultJb.getJSONArray("record");
				if(recordJsons != null && recordJsons.length() > 0){
					List<LootTreasureRecordBean> lootTreasureRecordList = new ArrayList<LootTreasureRecordBean>();
					for(int j=0;j<recordJsons.length();j++){
						LootTreasureRecordBean lootTreasureRecord = new LootTreasureRecordBean();
						JSONObject recordJson = recordJsons.getJSONObject(j);
						lootTreasureRecord.setUserCode(recordJson.getString("userCode"));
						lootTreasureRecord.setUserName(recordJson.getString("userName"));
						lootTreasureRecord.setAvatar(recordJson.getString("avatar"));
						lootTreasureRecord.setShare(recordJson.getInt("share"));
						lootTreasureRecord.setTime(recordJson.getString("time"));
						lootTreasureRecord.setOrderSn(recordJson.getString("orderSn"));
						lootTreasureRecordList.add(lootTreasureRecord);
					}
					lootTreasureDetail.setLootTreasureRecordList(lootTreasureRecordList);
				}
				// When "prizeInfo" is absent or is not an object, getJSONObject throws, so an item
				// without prize data also loses its hotData list. The prize "number" is kept as a
				// string here.
				JSONObject prizeInfoJson = resultJb.getJSONObject("prizeInfo");
				if(prizeInfoJson != null){
					LootTreasurePrizeBean lootTreasurePrize = new LootTreasurePrizeBean();
					lootTreasurePrize.setUserCode(prizeInfoJson.getString("userCode"));
					lootTreasurePrize.setUserName(prizeInfoJson.getString("userName"));
					lootTreasurePrize.setAvatar(prizeInfoJson.getString("avatar"));
					lootTreasurePrize.setShare(prizeInfoJson.getInt("share"));
					lootTreasurePrize.setOpenTime(prizeInfoJson.getString("openTime"));
					lootTreasurePrize.setNumber(prizeInfoJson.getString("number"));
					lootTreasureDetail.setLootTreasurePrize(lootTreasurePrize);
				}
				// Hot items carry only code, title and thumb; the list is attached only when the
				// array has entries.
				JSONArray jsonHotDatas = resultJb.getJSONArray("hotData");
				if(jsonHotDatas != null && jsonHotDatas.length() > 0){
					List<LootTreasureHotBean> lootTreasureHotList = new ArrayList<LootTreasureHotBean>();
					for(int i=0;i<jsonHotDatas.length();i++){
						JSONObject jsonHotData = jsonHotDatas.getJSONObject(i);
						LootTreasureHotBean lootTreasureHot = new LootTreasureHotBean();
						lootTreasureHot.setCode(jsonHotData.getString("code"));
						lootTreasureHot.setTitle(jsonHotData.getString("title"));
						lootTreasureHot.setThumb(jsonHotData.getString("thumb"));
						lootTreasureHotList.add(lootTreasureHot);
					}
					lootTreasureDetail.setLootTreasureHotList(lootTreasureHotList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return lootTreasureDetail;
		  }
		  
		//解析购物数据
		  public static List<LootShoppingCarGoodsBean> responseParse2lootShoppingCarGoodsList(Context context, JSONObject resultJb,boolean local){
			  // The same item layout is read from "goods" when local is true and from "data"
			  // otherwise; that flag is the only difference between the two paths.
			  List<LootShoppingCarGoodsBean> lootShoppingCarGoodsList = new ArrayList<LootShoppingCarGoodsBean>();
			  try {
				  JSONArray jsonDatas;
				  if(local){
					  jsonDatas = resultJb.getJSONArray("goods");
				  }else{
					  jsonDatas = resultJb.getJSONArray("data");
				  }
				if(jsonDatas != null && jsonDatas.length() > 0){
					for(int i=0;i<jsonDatas.length();i++){
						JSONObject jsonData = jsonDatas.getJSONObject(i);
						LootShoppingCarGoodsBean lootShoppingCarGoods = new LootShoppingCarGoodsBean();
						// share, num, surplus and shareVal are separate integers. None of them is
						// multiplied or checked against another here.
						lootShoppingCarGoods.setShare(jsonData.getInt("share"));
						lootShoppingCarGoods.setTitle(jsonData.getString("title"));
						lootShoppingCarGoods.setNum(jsonData.getInt("num"));
						lootShoppingCarGoods.setPic(jsonData.getString("pic"));
						lootShoppingCarGoods.setCode(jsonData.getString("code"));
						lootShoppingCarGoods.setSurplus(jsonData.getInt("surplus"));
						lootShoppingCarGoods.setShareVal(jsonData.getInt("shareVal"));
						lootShoppingCarGoodsList.add(lootShoppingCarGoods);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return lootShoppingCarGoodsList;
		  }
		  
		//解析首页数据
		  public static List<HomeDataBean> responseParse2HomeDataList(Context context, JSONObject resultJb){
			  // The home page is a list of sections found at resultJb.data.data, each with a
			  // string style and a name. The style decides which keys are read and which setter
			  // receives the result. A section whose style matches no branch is still added,
			  // carrying only its style and name. Sections are added after their branch finishes,
			  // so a failure inside one section drops that section and every later one.
			  List<HomeDataBean> homeDataList = new ArrayList<HomeDataBean>();
			  try {
				  JSONObject domain = resultJb.getJSONObject("data");
				  JSONArray datas = domain.getJSONArray("data");
				  for(int i=0;i<datas.length();i++){
					  JSONObject data = datas.getJSONObject(i);
					  HomeDataBean mHomeData = new HomeDataBean();
					  mHomeData.setStyle(data.getString("style"));
					  mHomeData.setName(data.getString("name"));
					  if("a1".equals(mHomeData.getStyle())){
						  JSONArray infos = data.getJSONArray("info");
						  List<HomeA1> homeA1List = new ArrayList<HomeA1>();
						  for(int j=0;j<infos.length();j++){
							  JSONObject info = infos.getJSONObject(j);
							  HomeA1 homeA1 = new HomeA1();
							  // Inside an a1 section, each info entry has its own integer style.
							  // Styles 1 and 4 hold a single "info" object, which is wrapped in a
							  // one-element list; styles 2 and 3 hold an "info" array. An entry
							  // with any other style matches no case and is not added.
							  homeA1.setStyle(info.getInt("style"));
							  switch(homeA1.getStyle()){
							  case 1:
								  // homeInfoList and homeInfo are declared in case 1 but remain in
								  // scope for the whole switch block, which is why later cases
								  // assign them without declaring them. Each case must initialise
								  // them itself, because a declaration's initialiser runs only
								  // when its own case executes.
								  List<HomeInfo> homeInfoList = new ArrayList<HomeInfo>();
								  HomeInfo homeInfo = new HomeInfo();
								  JSONObject style1Info = info.getJSONObject("info");
								  homeInfo.setThumb(style1Info.getString("thumb"));
								  homeInfo.setTitle(style1Info.getString("title"));
								  homeInfo.setCode(style1Info.getString("code"));
								  homeInfo.setTotal_share(style1Info.getInt("total_share"));
								  homeInfo.setShare(style1Info.getInt("share"));
								  homeInfo.setSurplus(style1Info.getInt("surplus"));
								  homeInfoList.add(homeInfo);
								  homeA1.setHomeInfoList(homeInfoList);
								  homeA1List.add(homeA1);
								  break;
							  case 2:
								  homeInfoList = new ArrayList<HomeInfo>();
								  JSONArray style2Infos = info.getJSONArray("info");
								  for(int k=0;k<style2Infos.length();k++){
									  homeInfo = new HomeInfo();
									  JSONObject style2Info = style2Infos.getJSONObject(k);
									  homeInfo.setCode(style2Info.getString("code"));
									  homeInfo.setThumb(style2Info.getString("thumb"));
									  homeInfo.setTitle(style2Info.getString("title"));
									  // Style 2 entries carry an onlooker count in place of the
									  // share, total_share and surplus counts used by styles 1 and
									  // 3.
									  homeInfo.setOnlooker(style2Info.getInt("onlooker"));
									  homeInfoList.add(homeInfo);
								  }
								  homeA1.setHomeInfoList(homeInfoList);
								  homeA1List.add(homeA1);
								  break;
							  case 3:
								  homeInfoList = new ArrayList<HomeInfo>();
								  JSONArray style3Infos = info.getJSONArray("info");
								  for(int l=0;l<style3Infos.length();l++){
									  homeInfo = new HomeInfo();
									  JSONObject style3Info = style3Infos.getJSONObject(l);
									  homeInfo.setCode(style3Info.getString("code"));
									  homeInfo.setThumb(style3Info.getString("thumb"));
									  homeInfo.setTitle(style3Info.getString("title"));
									  homeInfo.setTotal_share(style3Info.getInt("total_share"));
									  homeInfo.setShare(style3Info.getInt("share"));
									  homeInfo.setSurplus(style3Info.getInt("surplus"));
									  homeInfoList.add(homeInfo);
								  }
								  homeA1.setHomeInfoList(homeInfoList);
								  homeA1List.add(homeA1);
								  break;
							  case 4:
								  homeInfoList = new ArrayList<HomeInfo>();
								  homeInfo = new HomeInfo();
								  JSONObject style4Info = info.getJSONObject("info");
								  homeInfo.setThumb(style4Info.getString("thumb"));
								  homeInfo.setTitle(style4Info.getString("title"));
								  homeInfo.setCode(style4Info.getString("code"));
								  // Style 4 reads type and time as strings, and status, nums,
								  // auctions and views as ints. It has no share fields.
								  homeInfo.setType(style4Info.getString("type"));
								  homeInfo.setStatus(style4Info.getInt("status"));
								  homeInfo.setTime(style4Info.getString("time"));
								  homeInfo.setNums(style4Info.getInt("nums"));
								  homeInfo.setAuctions(style4Info.getInt("auctions"));
								  homeInfo.setViews(style4Info.getInt("views"));
								  homeInfoList.add(homeInfo);
								  homeA1.setHomeInfoList(homeInfoList);
								  homeA1List.add(homeA1);
								  break;
							  }
						  }
						  mHomeData.setHomeA1List(homeA1List);
					  }else if("s1".equals(mHomeData.getStyle())){
						  // s1 holds one object, not an array, under "info", and it is wrapped in
						  // a single HomeS1.
						  JSONObject info = data.getJSONObject("info");
						  HomeS1 homeS1 = new HomeS1();
						  HomeInfo homeInfo = new HomeInfo();
						  homeInfo.setThumb(info.getString("thumb"));
						  homeInfo.setCode(info.getString("code"));
						  homeInfo.setTitle(info.getString("title"));
						  homeInfo.setStatus(info.getInt("status"));
						  homeInfo.setTime(info.getString("time"));
						  homeInfo.setViews(info.getInt("views"));
						  homeInfo.setNums(info.getInt("nums"));
						  homeS1.setHomeInfo(homeInfo);
						  mHomeData.setHomeS1(homeS1);
					  }else if("g1".equals(mHomeData.getStyle())){
						  // g1 entries read total_share and share but not surplus. setHomeG1List
						  // receives the single HomeG1 wrapper, not a list.
						  JSONArray infos = data.getJSONArray("info");
						  HomeG1 homeG1 = new HomeG1();
						  List<HomeInfo> homeInfoList = new ArrayList<HomeInfo>();
						  for(int j=0;j<infos.length();j++){
							  HomeInfo homeInfo = new HomeInfo();
							  JSONObject info = infos.getJSONObject(j);
							  homeInfo.setThumb(info.getString("thumb"));
							  homeInfo.setTitle(info.getString("title"));
							  homeInfo.setCode(info.getString("code"));
							  homeInfo.setTotal_share(info.getInt("total_share"));
							  homeInfo.setShare(info.getInt("share"));
							  homeInfoList.add(homeInfo);
						  }
						  homeG1.setHomeInfoList(homeInfoList);
						  mHomeData.setHomeG1List(homeG1);
					  }else if("p1".equals(mHomeData.getStyle())){
						  JSONArray infos = data.getJSONArray("info");
						  HomeP1 homeP1 = new HomeP1();
						  List<HomeInfo> homeInfoList = new ArrayList<HomeInfo>();
						  for(int j=0;j<infos.length();j++){
							  HomeInfo homeInfo = new HomeInfo();
							  JSONObject info = infos.getJSONObject(j);
							  // In p1, the second and fifth entries (indexes 1 and 4) are read as
							  // links with type and target. The others are read with endtime,
							  // schedule_type, product_no and schedule_code, and thumb, title and
							  // code are read for all of them. Example: with six entries, indexes
							  // 0, 2, 3 and 5 must carry the schedule keys, so a link entry at
							  // index 2 makes getLong("endtime") throw.
							  if(j == 1 || j == 4){
								  homeInfo.setType(info.getString("type"));
								  homeInfo.setTarget(info.getString("target"));
							  }else{
								  homeInfo.setEndTime(info.getLong("endtime"));
								  homeInfo.setSchedule_type(info.getInt("schedule_type"));
								  homeInfo.setProductNo(info.getInt("product_no"));
								  homeInfo.setSchedule_code(info.getString("schedule_code"));
							  }
							  homeInfo.setThumb(info.getString("thumb"));
							  homeInfo.setTitle(info.getString("title"));
							  homeInfo.setCode(info.getString("code"));
							  homeInfoList.add(homeInfo);
						  }
						  homeP1.setHomeInfoList(homeInfoList);
						  mHomeData.setHomeP1List(homeP1);
					  }else if("p2".equals(mHomeData.getStyle())){
						  // In p2 every entry is read with the schedule keys. p3 below uses the
						  // same layout, and only the wrapper type differs.
						  JSONArray infos = data.getJSONArray("info");
						  HomeP2 homeP2 = new HomeP2();
						  List<HomeInfo> homeInfoList = new ArrayList<HomeInfo>();
						  for(int j=0;j<infos.length();j++){
							  HomeInfo homeInfo = new HomeInfo();
							  JSONObject info = infos.getJSONObject(j);
							  homeInfo.setThumb(info.getString("thumb"));
							  homeInfo.setTitle(info.getString("title"));
							  homeInfo.setCode(info.getString("code"));
							  homeInfo.setEndTime(info.getLong("endtime"));
							  homeInfo.setSchedule_type(info.getInt("schedule_type"));
							  homeInfo.setProductNo(info.getInt("product_no"));
							  homeInfo.setSchedule_code(info.getString("schedule_code"));
							  homeInfoList.add(homeInfo);
						  }
						  homeP2.setHomeInfoList(homeInfoList);
						  mHomeData.setHomeP2List(homeP2);
					  }else if("a2".equals(mHomeData.getStyle())){
						  // a2 is a single object under "info", read with title, code, thumb, type
						  // and target.
						  JSONObject info = data.getJSONObject("info");
						  HomeA2 homeA2 = new HomeA2();
						  HomeInfo homeInfo = new HomeInfo();
						  homeInfo.setTitle(info.getString("title"));
						  homeInfo.setCode(info.getString("code"));
						  homeInfo.setThumb(info.getString("thumb"));
						  homeInfo.setType(info.getString("type"));
						  homeInfo.setTarget(info.getString("target"));
						  homeA2.setHomeInfo(homeInfo);
						  mHomeData.setHomeA2(homeA2);
					  }else if("p3".equals(mHomeData.getStyle())){
						  JSONArray infos = data.getJSONArray("info");
						  HomeP3 homeP3 = new HomeP3();
						  List<HomeInfo> homeInfoList = new ArrayList<HomeInfo>();
						  for(int j=0;j<infos.length();j++){
							  HomeInfo homeInfo = new HomeInfo();
							  JSONObject info = infos.getJSONObject(j);
							  homeInfo.setThumb(info.getString("thumb"));
							  homeInfo.setTitle(info.getString("title"));
							  homeInfo.setCode(info.getString("code"));
							  homeInfo.setEndTime(info.getLong("endtime"));
							  homeInfo.setSchedule_type(info.getInt("schedule_type"));
							  homeInfo.setProductNo(info.getInt("product_no"));
							  homeInfo.setSchedule_code(info.getString("schedule_code"));
							  homeInfoList.add(homeInfo);
						  }
						  homeP3.setHomeInfoList(homeInfoList);
						  mHomeData.setHomeP3List(homeP3);
					  }else if("p4".equals(mHomeData.getStyle())){
						  JSONArray infos = data.getJSONArray("info");
						  HomeP4 homeP4 = new HomeP4();
						  List<HomeInfo> homeInfoList = new ArrayList<HomeInfo>();
						  for(int j=0;j<infos.length();j++){
							  HomeInfo homeInfo = new HomeInfo();
							  JSONObject info = infos.getJSONObject(j);
							  // p4 reads only the first entry (index 0) with type and target.
							  // Every later entry must carry the schedule keys.
							  if(j == 0){
								  homeInfo.setType(info.getString("type"));
								  homeInfo.setTarget(info.getString("target"));
							  }else{
								  homeInfo.setEndTime(info.getLong("endtime"));
								  homeInfo.setSchedule_type(info.getInt("schedule_type"));
								  homeInfo.setProductNo(info.getInt("product_no"));
								  homeInfo.setSchedule_code(info.getString("schedule_code"));
							  }
							  homeInfo.setThumb(info.getString("thumb"));
							  homeInfo.setTitle(info.getString("title"));
							  homeInfo.setCode(info.getString("code"));
							  homeInfoList.add(homeInfo);
						  }
						  homeP4.setHomeInfoList(homeInfoList);
						  mHomeData.setHomeP4List(homeP4);
					  }else if("c1".equals(mHomeData.getStyle())){
						  JSONArray infos = data.getJSONArray("info");
						  HomeC1 homeC1 = new HomeC1();
						  List<HomeInfo> homeInfoList = new ArrayList<HomeInfo>();
						  for(int j=0;j<infos.length();j++){
							  HomeInfo homeInfo = new HomeInfo();
							  JSONObject info = infos.getJSONObject(j);
							  // c1 entries use camelCase keys ("onlookers", "scheduleType",
							  // "scheduleCode", "productNo"), unlike the snake_case keys of the p
							  // styles, and the price is kept as a string.
							  homeInfo.setCode(info.getString("code"));
							  homeInfo.setTitle(info.getString("title"));
							  homeInfo.setThumb(info.getString("thumb"));
							  homeInfo.setPrice(info.getString("price"));
							  homeInfo.setStartTime(info.getLong("startTime"));
							  homeInfo.setEndTime(info.getLong("endTime"));
							  homeInfo.setOnlooker(info.getInt("onlookers"));
							  homeInfo.setSchedule_type(info.getInt("scheduleType"));
							  homeInfo.setSchedule_code(info.getString("scheduleCode"));
							  homeInfo.setProductNo(info.getInt("productNo"));
							  // serverTime is read from the top-level response, not from the
							  // entry, so every c1 item gets the same value. If the top level
							  // lacks it, the c1 section and every later section are lost.
							  homeInfo.setServerTime(resultJb.getLong("serverTime"));
							  homeInfoList.add(homeInfo);
						  }
						  homeC1.setHomeInfoList(homeInfoList);
						  mHomeData.setHomeC1List(homeC1);
					  }
					  homeDataList.add(mHomeData);
				  }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return homeDataList;
		  }
		  
		  //解析忘记密码第二步数据
		  public static ForgetStep2Bean responseParse2ForgetStep2(Context context, JSONObject resultJb){
			  // The recovery details sit inside "data". The key "telphone" feeds setTelPhone and
			  // is separate from "phone", just as emailName is kept alongside email.
			  ForgetStep2Bean forgetStep2 = new ForgetStep2Bean();
			  try {
				JSONObject jsonData = resultJb.getJSONObject("data");
				forgetStep2.setUserCode(jsonData.getString("userCode"));
				forgetStep2.setName(jsonData.getString("name"));
				forgetStep2.setTelPhone(jsonData.getString("telphone"));
				forgetStep2.setPhone(jsonData.getString("phone"));
				forgetStep2.setEmailName(jsonData.getString("emailName"));
				forgetStep2.setEmail(jsonData.getString("email"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return forgetStep2;
		  }
		  
		//解析积分兑换优惠券数据
		  public static List<IntegralTransferBean> responseParse2IntegralTransfer(Context context, JSONObject resultJb){
			 // Exchange rows come from "rows". coupon_amount, type and is_delete are ints while
			 // amount stays a string, and created_at and updated_at are longs.
			 List<IntegralTransferBean> integralTransferList = new ArrayList<IntegralTransferBean>();
			 try {
				JSONArray jsonRows = resultJb.getJSONArray("rows");
				if(jsonRows != null && jsonRows.length() > 0){
					for(int i=0;i<jsonRows.length();i++){
						JSONObject jsonRow = jsonRows.getJSONObject(i);
						IntegralTransferBean integralTransfer = new IntegralTransferBean();
						integralTransfer.setId(jsonRow.getInt("id"));
						integralTransfer.setCode(jsonRow.getString("code"));
						integralTransfer.setCoupon_code(jsonRow.getString("coupon_code"));
						integralTransfer.setCoupon_title(jsonRow.getString("coupon_title"));
						integralTransfer.setCoupon_amount(jsonRow.getInt("coupon_amount"));
						integralTransfer.setType(jsonRow.getInt("type"));
						integralTransfer.setAmount(jsonRow.getString("amount"));
						integralTransfer.setIs_delete(jsonRow.getInt("is_delete"));
						integralTransfer.setCreated_at(jsonRow.getLong("created_at"));
						integralTransfer.setUpdated_at(jsonRow.getLong("updated_at"));
						integralTransferList.add(integralTransfer);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 return integralTransferList;
		  }
		  
		//解析用户等级数据
		  public static UserLevelBean responseParse2UserLevel(Context context, JSONObject resultJb){
			  // The user's own level fields are read first, then three blocks that must all be
			  // present: levels.rows, all_privileges.rows and the privileges object. A missing
			  // block stops parsing, leaving it and the blocks after it unset.
			  UserLevelBean mUserLevel = new UserLevelBean();
			  try {
				mUserLevel.setAvatar(resultJb.getString("avatar"));
				mUserLevel.setUser_level(resultJb.getInt("user_level"));
				mUserLevel.setIntegralNum(resultJb.getInt("integralNum"));
				mUserLevel.setLevel_name(resultJb.getString("level_name"));
				mUserLevel.setCurrent_level_max(resultJb.getInt("current_level_max"));
				mUserLevel.setCurrent_level_min(resultJb.getInt("current_level_min"));
				mUserLevel.setSuper_vip(resultJb.getInt("super_vip"));
				mUserLevel.setIsDiamond(resultJb.getInt("isDiamond"));
				JSONArray jsonLevelsRows = resultJb.getJSONObject("levels").getJSONArray("rows");
				List<UserLevelGroupBean> userLevelGroupList = new ArrayList<UserLevelGroupBean>();
				for(int i=0;i<jsonLevelsRows.length();i++){
					JSONObject jsonLevelsRow = jsonLevelsRows.getJSONObject(i);
					UserLevelGroupBean mUserLevelGroup = new UserLevelGroupBean();
					mUserLevelGroup.setName(jsonLevelsRow.getString("name"));
					mUserLevelGroup.setMax(jsonLevelsRow.getInt("max"));
					mUserLevelGroup.setMin(jsonLevelsRow.getInt("min"));
					// "nickname" is read as an int; a non-numeric nickname throws and ends the
					// whole level parse.
					mUserLevelGroup.setNickname(jsonLevelsRow.getInt("nickname"));
					mUserLevelGroup.setType(jsonLevelsRow.getInt("type"));
					userLevelGroupList.add(mUserLevelGroup);
				}
				mUserLevel.setUserLevelGroupList(userLevelGroupList);
				// Each entry of the full privilege list needs code, title, thumb, level and
				// level_name.
				JSONArray jsonAllPrivileges = resultJb.getJSONObject("all_privileges").getJSONArray("rows");
				List<JurisdictionBean> allJurisdictionList = new ArrayList<JurisdictionBean>();
				for(int i=0;i<jsonAllPrivileges.length();i++){
					JSONObject jsonAllPrivilege = jsonAllPrivileges.getJSONObject(i);
					JurisdictionBean jurisdiction = new JurisdictionBean();
					jurisdiction.setCode(jsonAllPrivilege.getString("code"));
					jurisdiction.setTitle(jsonAllPrivilege.getString("title"));
					jurisdiction.setThumb(jsonAllPrivilege.getString("thumb"));
					jurisdiction.setLevel(jsonAllPrivilege.getInt("level"));
					jurisdiction.setLevel_name(jsonAllPrivilege.getString("level_name"));
					allJurisdictionList.add(jurisdiction);
				}
				mUserLevel.setAllJurisdictionList(allJurisdictionList);
				JSONObject jsonPrivileges = resultJb.getJSONObject("privileges");
				List<PrivilegesGroupBean> privilegesGroupList = new ArrayList<PrivilegesGroupBean>();
				// privileges is an object keyed by consecutive numbers starting at "1". For each i
				// from 0 to length-1 the loop fetches key i+1, so three keys are read as "1", "2"
				// and "3". Keys that do not form that run, such as "2", "3" and "4", make
				// getJSONObject("1") throw, and the group list stays unset.
				for(int i=0;i<jsonPrivileges.length();i++){
					// i+1+"" is evaluated left to right as integer addition and then string
					// concatenation, so i = 0 gives "1", not "01".
					JSONObject jsonPrivilege = jsonPrivileges.getJSONObject(i+1+"");
					PrivilegesGroupBean mPrivilegesGroup = new PrivilegesGroupBean();
					mPrivilegesGroup.setLevel(jsonPrivilege.getInt("level"));
					mPrivilegesGroup.setLevel_name(jsonPrivilege.getString("level_name"));
					JSONArray jsonJurDatas = jsonPrivilege.getJSONArray("data");
					// A level whose "data" array is empty gets no privilege list, but the group
					// itself is still added. Entries inside it need only code, title and thumb.
					if(jsonJurDatas != null && jsonJurDatas.length() > 0){
						List<JurisdictionBean> jurisdictionList = new ArrayList<JurisdictionBean>();
						for(int j=0;j<jsonJurDatas.length();j++){
							JSONObject jsonJurData = jsonJurDatas.getJSONObject(j);
							JurisdictionBean jurisdiction = new JurisdictionBean();
							jurisdiction.setCode(jsonJurData.getString("code"));
							jurisdiction.setTitle(jsonJurData.getString("title"));
							jurisdiction.setThumb(jsonJurData.getString("thumb"));
							jurisdictionList.add(jurisdiction);
						}
						mPrivilegesGroup.setJurisdictionList(jurisdictionList);
					}
					privilegesGroupList.add(mPrivilegesGroup);
				}
				// The finished list is stored through setProvolegesGroupList.
				mUserLevel.setProvolegesGroupList(privilegesGroupList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return mUserLevel;
		  }
		  
		//解析我的夺宝记录数据
		  public static List<UcLootTreasureRecordBean> responseParse2UcLootTreasureRecord(Context context, JSONObject resultJb){
			  // Each record must contain a "prizeInfo" object. getJSONObject throws otherwise, so
			  // a record without it is dropped along with every later record. The prize number is
			  // a string here, and shippingId must be numeric.
			  List<UcLootTreasureRecordBean> ucLootTreasureRecord = new ArrayList<UcLootTreasureRecordBean>();
			  try {
				JSONArray jsonDatas = resultJb.getJSONArray("data");
				if(jsonDatas != null && jsonDatas.length() > 0){
					for(int i=0;i<jsonDatas.length();i++){
						UcLootTreasureRecordBean ucLootTreasureRecordBean = new UcLootTreasureRecordBean();
						JSONObject jsonData = jsonDatas.getJSONObject(i);
						ucLootTreasureRecordBean.setOrderSn(jsonData.getString("orderSn"));
						ucLootTreasureRecordBean.setGoodsCode(jsonData.getString("goodsCode"));
						ucLootTreasureRecordBean.setTitle(jsonData.getString("title"));
						ucLootTreasureRecordBean.setThumb(jsonData.getString("thumb"));
						ucLootTreasureRecordBean.setAddTime(jsonData.getString("addTime"));
						ucLootTreasureRecordBean.setStatus(jsonData.getInt("status"));
						ucLootTreasureRecordBean.setPayStatus(jsonData.getString("payStatus"));
						ucLootTreasureRecordBean.setTotalShare(jsonData.getInt("totalShare"));
						ucLootTreasureRecordBean.setCount(jsonData.getInt("count"));
						ucLootTreasureRecordBean.setOpenTime(jsonData.getString("openTime"));
						ucLootTreasureRecordBean.setWinCode(jsonData.getString("winCode"));
						ucLootTreasureRecordBean.setIsWin(jsonData.getInt("isWin"));
						ucLootTreasureRecordBean.setShippingId(jsonData.getInt("shippingId"));
						JSONObject jsonPrizeInfo = jsonData.getJSONObject("prizeInfo");
						if(jsonPrizeInfo != null){
							LootTreasurePrizeBean lootTreasurePrize = new LootTreasurePrizeBean();
							lootTreasurePrize.setUserCode(jsonPrizeInfo.getString("userCode"));
							lootTreasurePrize.setUserName(jsonPrizeInfo.getString("userName"));
							lootTreasurePrize.setAvatar(jsonPrizeInfo.getString("avatar"));
							lootTreasurePrize.setShare(jsonPrizeInfo.getInt("share"));
							lootTreasurePrize.setOpenTime(jsonPrizeInfo.getString("openTime"));
							lootTreasurePrize.setNumber(jsonPrizeInfo.getString("number"));
							ucLootTreasureRecordBean.setLootTreasurePrize(lootTreasurePrize);
						}
						ucLootTreasureRecord.add(ucLootTreasureRecordBean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return ucLootTreasureRecord;
		  }
		  
		//解析我的夺宝记录详情数据
		  public static LootRecordDetailsBean responseParse2LootRecordDetail(Context context, JSONObject resultJb){
			  // The details sit in "data", together with a "records" array of orderSn, count and
			  // addTime. The records are attached only when the array has entries.
			  LootRecordDetailsBean lootRecordDetails = new LootRecordDetailsBean();
			  try {
				JSONObject jsonData = resultJb.getJSONObject("data");
				lootRecordDetails.setOrderSn(jsonData.getString("orderSn"));
				lootRecordDetails.setGoodsCode(jsonData.getString("goodsCode"));	
				lootRecordDetails.setTitle(jsonData.getString("title"));
				lootRecordDetails.setThumb(jsonData.getString("thumb"));
				lootRecordDetails.setCount(jsonData.getInt("count"));
				JSONArray jsonRecords = jsonData.getJSONArray("records");
				if(jsonRecords != null && jsonRecords.length() > 0){
					List<LootRecordsBean> lootRecordsList = new ArrayList<LootRecordsBean>();
					for(int i=0;i<jsonRecords.length();i++){
						LootRecordsBean lootRecords = new LootRecordsBean();
						JSONObject jsonRecord = jsonRecords.getJSONObject(i);
						lootRecords.setOrderSn(jsonRecord.getString("orderSn"));
						lootRecords.setCount(jsonRecord.getInt("count"));
						lootRecords.setAddTime(jsonRecord.getString("addTime"));
						lootRecordsList.add(lootRecords);
					}
					lootRecordDetails.setLootRecords(lootRecordsList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return lootRecordDetails;
		  }
		  
		//解析等级权限数据
		  public static LevelJurisdictionBean responseParse2LevelJurisdiction(Context context, JSONObject resultJb){
			  // A single privilege definition read from "data". id, expire_type, level and
			  // is_delete are ints, and the two timestamps are longs.
			  LevelJurisdictionBean levelJurisdiction = new LevelJurisdictionBean();
			  try {
				JSONObject jsonData = resultJb.getJSONObject("data");
				levelJurisdiction.setId(jsonData.getInt("id"));
				levelJurisdiction.setCode(jsonData.getString("code"));	
				levelJurisdiction.setTitle(jsonData.getString("title"));
				levelJurisdiction.setThumb(jsonData.getString("thumb"));
				levelJurisdiction.setPicture(jsonData.getString("picture"));
				levelJurisdiction.setExpire_type(jsonData.getInt("expire_type"));
				levelJurisdiction.setExpire_desc(jsonData.getString("expire_desc"));
				levelJurisdiction.setDescription(jsonData.getString("description"));
				levelJurisdiction.setLevel(jsonData.getInt("level"));
				levelJurisdiction.setLevel_name(jsonData.getString("level_name"));
				levelJurisdiction.setParent_code(jsonData.getString("parent_code"));
				levelJurisdiction.setIs_delete(jsonData.getInt("is_delete"));
				levelJurisdiction.setCreated_at(jsonData.getLong("created_at"));
				levelJurisdiction.setUpdated_at(jsonData.getLong("updated_at"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return levelJurisdiction;
		  }
		  
		//解析钱包充值记录数据
		  public static List<WalletPayFundBean> responseParse2WalletPayFundList(Context context, JSONObject resultJb){
			  // Top-up rows: amount and pay_sn are strings, pay_type, pay_status, is_refund and
			  // is_delete are ints, and the timestamps are longs.
			  List<WalletPayFundBean> walletPayFundList = new ArrayList<WalletPayFundBean>();
			  try {
				JSONArray jsonRows = resultJb.getJSONArray("rows");
				if(jsonRows != null && jsonRows.length() > 0){
					for(int i=0;i<jsonRows.length();i++){
						JSONObject jsonRow = jsonRows.getJSONObject(i);
						WalletPayFundBean walletPayFund = new WalletPayFundBean();
						walletPayFund.setId(jsonRow.getInt("id"));
						walletPayFund.setCode(jsonRow.getString("code"));
						walletPayFund.setUser_code(jsonRow.getString("user_code"));
						walletPayFund.setAmount(jsonRow.getString("amount"));
						walletPayFund.setPay_type(jsonRow.getInt("pay_type"));
						walletPayFund.setPay_sn(jsonRow.getString("pay_sn"));
						walletPayFund.setPay_status(jsonRow.getInt("pay_status"));
						walletPayFund.setIs_refund(jsonRow.getInt("is_refund"));
						walletPayFund.setIs_delete(jsonRow.getInt("is_delete"));
						walletPayFund.setCreated_at(jsonRow.getLong("created_at"));
						walletPayFund.setUpdated_at(jsonRow.getLong("updated_at"));
						walletPayFundList.add(walletPayFund);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return walletPayFundList;
		  }
		  
		//解析钱包消费记录数据
		  public static List<WalletConsumeBean> responseParse2WalletConsume(Context context, JSONObject resultJb){
			  // Spending rows: cost_type is an int and cost_desc a string, both stored as sent;
			  // amount stays a string.
			  List<WalletConsumeBean> walletConsumeList = new ArrayList<WalletConsumeBean>();
			  try {
				JSONArray jsonRows = resultJb.getJSONArray("rows");
				if(jsonRows != null && jsonRows.length() > 0){
					for(int i=0;i<jsonRows.length();i++){
						JSONObject jsonRow = jsonRows.getJSONObject(i);
						WalletConsumeBean walletConsume = new WalletConsumeBean();
						walletConsume.setId(jsonRow.getInt("id"));
						walletConsume.setCode(jsonRow.getString("code"));
						walletConsume.setUser_code(jsonRow.getString("user_code"));
						walletConsume.setAmount(jsonRow.getString("amount"));
						walletConsume.setCost_type(jsonRow.getInt("cost_type"));
						walletConsume.setCost_desc(jsonRow.getString("cost_desc"));
						walletConsume.setIs_delete(jsonRow.getInt("is_delete"));
						walletConsume.setCreated_at(jsonRow.getLong("created_at"));
						walletConsume.setUpdated_at(jsonRow.getLong("updated_at"));
						walletConsumeList.add(walletConsume);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return walletConsumeList;
		  }
		  
		//解析同步拍栏目
		  public static List<SynchronousCatalogBean> responseParse2SynchronousCatalog(Context context, JSONObject resultJb){
			  // Each entry carries only a thumbnail and a product number. A non-numeric productNo
			  // ends the list at that entry.
			  List<SynchronousCatalogBean> synchronousCatalogList = new ArrayList<SynchronousCatalogBean>();
			  try {
				JSONArray jsonDatas = resultJb.getJSONArray("data");
				for(int i=0;i<jsonDatas.length();i++){
					JSONObject jsonData = jsonDatas.getJSONObject(i);
					SynchronousCatalogBean synchronousCatalog = new SynchronousCatalogBean();
					synchronousCatalog.setThumb(jsonData.getString("thumb"));
					synchronousCatalog.setProductNo(jsonData.getInt("productNo"));
					synchronousCatalogList.add(synchronousCatalog);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return synchronousCatalogList;
		  }
		  
		//解析同步拍栏目商品
		  public static List<SynchronousGoodsBean> responseParse2SynchronousGoods(Context context, JSONObject resultJb){
			  List<SynchronousGoodsBean> synchronousGoodsList = new ArrayList<SynchronousGoodsBean>();
			  try {
				JSONArray jsonDatas = resultJb.getJSONArray("data");
				for(int i=0;i<jsonDatas.length();i++){
					JSONObject jsonData = jsonDatas.getJSONObject(i);
					SynchronousGoodsBean synchronousGoods = new SynchronousGoodsBean();
					synchronousGoods.setProductNo(jsonData.getInt("productNo"));
					synchronousGoods.setCode(jsonData.getString("code"));
					synchronousGoods.setTitle(jsonData.getString("title"));
					// "pic" must be an array, and it is stored as its JSON text: ["a.jpg","b.jpg"]
					// is kept as the string ["a.jpg","b.jpg"] and has to be parsed again to get
					// the items back. initialPrice, currentPrice and bail are strings here.
					synchronousGoods.setPic(jsonData.getJSONArray("pic").toString());
					synchronousGoods.setInitPrice(jsonData.getString("initialPrice"));
					synchronousGoods.setCurrentPrice(jsonData.getString("currentPrice"));
					synchronousGoods.setBail(jsonData.getString("bail"));
					synchronousGoodsList.add(synchronousGoods);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return synchronousGoodsList;
		  }
		  
		//解析点击拍品
		  public static SyncronousCurrentBean responseParse2SynchronousCurrent(Context context, JSONObject resultJb){
			  SyncronousCurrentBean syncronousCurrent = new SyncronousCurrentBean();
			  try {
				syncronousCurrent.setCode(resultJb.getString("code"));
				syncronousCurrent.setTitle(resultJb.getString("title"));
				// Unlike the list parser above, this method expands "pic" into a List of strings.
				// The prices and bail are ints here, and org.json truncates numeric strings, so a
				// currentPrice of "1200.50" becomes 1200.
				JSONArray jsonPics = resultJb.getJSONArray("pic");
				List<String> pics = new ArrayList<String>();
				for(int i = 0; i < jsonPics.length(); i ++){
					pics.add(jsonPics.getString(i));
				}
				syncronousCurrent.setPic(pics);
				syncronousCurrent.setProductNo(resultJb.getInt("productNo"));
				syncronousCurrent.setInitPrice(resultJb.getInt("initialPrice"));
				syncronousCurrent.setCurrentPrice(resultJb.getInt("currentPrice"));
				syncronousCurrent.setBail(resultJb.getInt("bail"));
				syncronousCurrent.setViews(resultJb.getInt("views"));
				syncronousCurrent.setAuctions(resultJb.getInt("auctions"));
				syncronousCurrent.setProxyPrice(resultJb.getInt("proxyPrice"));
				syncronousCurrent.setIsproxy(resultJb.getInt("isProxy"));
				syncronousCurrent.setIsDeposit(resultJb.getInt("isDeposit"));
				syncronousCurrent.setIsReminder(resultJb.getInt("isReminder"));
				syncronousCurrent.setStatus(resultJb.getInt("status"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return syncronousCurrent;
		  }
		  
		//解析竞拍记录数据
		  public static List<PriceRecordBean> responseParse2PriceRecordList(Context context, JSONObject resultJb){
			  // The full bid history from "data", with both increase and state. The list keeps
			  // every record before the first one that fails to parse.
			  List<PriceRecordBean> priceRecordList = new ArrayList<PriceRecordBean>();
			  try {
				JSONArray jsonDatas = resultJb.getJSONArray("data");
				if(jsonDatas != null && jsonDatas.length() > 0){
					for(int i=0;i<jsonDatas.length();i++){
						JSONObject jsonData = jsonDatas.getJSONObject(i);
						PriceRecordBean priceRecord = new PriceRecordBean();
						priceRecord.setUserCode(jsonData.getString("user_code"));
						priceRecord.setUsername(jsonData.getString("username"));
						priceRecord.setIncrease(jsonData.getInt("increase"));
						priceRecord.setPrice(jsonData.getInt("price"));
						priceRecord.setDate(jsonData.getString("date"));
						priceRecord.setIs_proxy(jsonData.getInt("is_proxy"));
						priceRecord.setState(jsonData.getInt("state"));
						priceRecordList.add(priceRecord);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return priceRecordList;
		  }
		  
		  //解析保证金参数
		  public static BailParamsBean responseParse2BailParams(Context context, JSONObject resultJb){
			  BailParamsBean bailParams = new BailParamsBean();
			  try {
				bailParams.setCode(resultJb.getString("code"));
				bailParams.setTitle(resultJb.getString("title"));
				bailParams.setThumb(resultJb.getString("thumb"));
				bailParams.setBail(resultJb.getString("bail"));
				bailParams.setSchedule(resultJb.getInt("schedule"));
				// A schedule flag of 1 means the four schedule fields must also be present. Any
				// other value, such as 0, skips them and leaves them unset.
				if(bailParams.getSchedule() == 1){
					bailParams.setScheduleCode(resultJb.getString("scheduleCode"));
					bailParams.setScheduleTitle(resultJb.getString("scheduleTitle"));
					bailParams.setScheduleThumb(resultJb.getString("scheduleThumb"));
					bailParams.setScheduleBail(resultJb.getString("scheduleBail"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return bailParams;
		  }
		  
		  //解析点击支付时获取的信息
		  public static BailParamsBean responseParse2LoadBailParams(Context context, JSONObject resultJb, BailParamsBean bailParams){
			  // Fills in the bean passed by the caller instead of creating one, and returns that
			  // same instance, for example one built earlier by responseParse2BailParams. bail_sn
			  // is set before amount, so a missing amount still leaves bail_sn stored. A null bean
			  // causes a NullPointerException, which the catch does not handle.
			  try {
				bailParams.setBail_sn(resultJb.getString("bail_sn"));
				bailParams.setAmount(resultJb.getString("amount"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return bailParams;
		  }
		  
		//解析此购物车商品是否已交保证金
		  public static List<IsTheShoppingCarGoodsBean> responseParse2IsTheShoppingCarGoodsList(Context context, JSONObject resultJb){
			  // Cart goods with their deposit state. endtime and serverTime are longs, and every
			  // price, count and flag is an int.
			  List<IsTheShoppingCarGoodsBean> isTheShoppingCarGoodsList = new ArrayList<IsTheShoppingCarGoodsBean>();
			  try {
				JSONArray jsonDatas = resultJb.getJSONArray("data");
				for(int i=0;i<jsonDatas.length();i++){
					JSONObject jsonData = jsonDatas.getJSONObject(i);
					IsTheShoppingCarGoodsBean isTheShoppingCarGoods = new IsTheShoppingCarGoodsBean();
					isTheShoppingCarGoods.setCode(jsonData.getString("code"));
					isTheShoppingCarGoods.setTitle(jsonData.getString("title"));
					isTheShoppingCarGoods.setThumb(jsonData.getString("thumb"));
					isTheShoppingCarGoods.setEndtime(jsonData.getLong("endtime"));
					isTheShoppingCarGoods.setStartprice(jsonData.getInt("startprice"));
					isTheShoppingCarGoods.setIsDeposit(jsonData.getInt("isDeposit"));
					isTheShoppingCarGoods.setIsProxy(jsonData.getInt("isProxy"));
					isTheShoppingCarGoods.setProxyPrice(jsonData.getInt("proxyPrice"));
					isTheShoppingCarGoods.setViews(jsonData.getInt("views"));
					isTheShoppingCarGoods.setAuctionTimes(jsonData.getInt("auctionTimes"));
					isTheShoppingCarGoods.setBailAmount(jsonData.getInt("bailAmount"));
					isTheShoppingCarGoods.setCurrentPrice(jsonData.getInt("currentPrice"));
					isTheShoppingCarGoods.setServerTime(jsonData.getLong("serverTime"));
					isTheShoppingCarGoodsList.add(isTheShoppingCarGoods);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return isTheShoppingCarGoodsList;
		  }
		  
		  //解析他人中心数据
		  public static OtherUserBean responseParse2OtherUser(Context context, JSONObject resultJb){
			  OtherUserBean otherUser = new OtherUserBean();
			  try {
				otherUser.setId(resultJb.getInt("id"));
				otherUser.setCode(resultJb.getString("code"));
				otherUser.setUserName(resultJb.getString("userName"));
				otherUser.setAvatar(resultJb.getString("avatar"));
				otherUser.setLevel(resultJb.getString("level"));
				otherUser.setSex(resultJb.getString("sex"));
				otherUser.setWinCount(resultJb.getInt("winCount"));
				otherUser.setBidCount(resultJb.getInt("bidCount"));
				// lootCount is set to the array length before any entry is parsed. Example: five
				// entries whose fourth is malformed give lootCount 5 and leave the entry list
				// unset. A missing "data" key throws before lootCount is set, so the else branch
				// runs only for an empty array.
				JSONArray jsonDatas = resultJb.getJSONArray("data");
				if(jsonDatas != null && jsonDatas.length() > 0){
					List<OtherUserBean.OtherUserCenterLootBean> otherUserCenterLootList = new ArrayList<OtherUserBean.OtherUserCenterLootBean>();
					otherUser.setLootCount(jsonDatas.length());
					for(int i=0;i<jsonDatas.length();i++){
						OtherUserBean.OtherUserCenterLootBean otherUserCenterLoot = otherUser.new OtherUserCenterLootBean();
						JSONObject jsonData = jsonDatas.getJSONObject(i);
						otherUserCenterLoot.setOrderSn(jsonData.getString("orderSn"));
						otherUserCenterLoot.setGoodsCode(jsonData.getString("goodsCode"));
						otherUserCenterLoot.setTitle(jsonData.getString("title"));
						otherUserCenterLoot.setThumb(jsonData.getString("thumb"));
						otherUserCenterLoot.setAddTime(jsonData.getString("addTime"));
						otherUserCenterLoot.setStatus(jsonData.getInt("status"));
						otherUserCenterLoot.setPayStatus(jsonData.getString("payStatus"));
						otherUserCenterLoot.setSurplus(jsonData.getInt("surplus"));
						otherUserCenterLoot.setTotalShare(jsonData.getInt("totalShare"));
						otherUserCenterLoot.setCount(jsonData.getInt("count"));
						otherUserCenterLoot.setOpenTime(jsonData.getString("openTime"));
						otherUserCenterLoot.setWinCode(jsonData.getString("winCode"));
						otherUserCenterLoot.setIsWin(jsonData.getInt("isWin"));
						JSONObject jsonPrizeInfo = jsonData.getJSONObject("prizeInfo");
						// PrizeInfoBean is an inner class of OtherUserCenterLootBean, which is
						// itself an inner class of OtherUserBean, so it is created through the
						// current entry. Its "number" is read as an int here but as a string in
						// LootTreasurePrizeBean.
						OtherUserBean.OtherUserCenterLootBean.PrizeInfoBean prizeInfo = otherUserCenterLoot.new PrizeInfoBean();
						if(jsonPrizeInfo != null){
							prizeInfo.setOrderSn(jsonPrizeInfo.getString("orderSn"));
							prizeInfo.setUserCode(jsonPrizeInfo.getString("userCode"));
							prizeInfo.setUserName(jsonPrizeInfo.getString("userName"));
							prizeInfo.setAvatar(jsonPrizeInfo.getString("avatar"));
							prizeInfo.setShare(jsonPrizeInfo.getInt("share"));
							prizeInfo.setOpenTime(jsonPrizeInfo.getString("openTime"));
							prizeInfo.setNumber(jsonPrizeInfo.getInt("number"));
							otherUserCenterLoot.setPrizeInfo(prizeInfo);
						}
						otherUserCenterLootList.add(otherUserCenterLoot);
					}
					otherUser.setOtherUserCenterLootList(otherUserCenterLootList);
				}else {
					otherUser.setLootCount(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return otherUser;
		  }
		  
		//解析提醒列表数据
		  public static List<ReminderBean> responseParse2ReminderList(Context context, JSONObject resultJb){
			  // Reminders: startTime and endTime are longs, and isSchedule is an integer flag
			  // stored as sent.
			  List<ReminderBean> reminderList = new ArrayList<ReminderBean>();
			  try {
				JSONArray jsonDatas = resultJb.getJSONArray("data");
				if(jsonDatas != null && jsonDatas.length() > 0){
					for(int i=0;i<jsonDatas.length();i++){
						ReminderBean reminder = new ReminderBean();
						JSONObject jsonData = jsonDatas.getJSONObject(i);
						reminder.setCode(jsonData.getString("code"));
						reminder.setProductCode(jsonData.getString("productCode"));
						reminder.setTitle(jsonData.getString("title"));
						reminder.setThumb(jsonData.getString("thumb"));
						reminder.setStartTime(jsonData.getLong("startTime"));
						reminder.setEndTime(jsonData.getLong("endTime"));
						reminder.setIsSchedule(jsonData.getInt("isSchedule"));
						reminderList.add(reminder);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return reminderList;
		  }
		  
		//解析夺宝头部数据
		  public static LootHeaderBean responseParse2LootHeaderList(Context context, JSONObject resultJb){
			  LootHeaderBean lootHeader = new LootHeaderBean();
			  try {
				// The header style chooses which parts are read. Style 1 reads top1, top2 and
				// foot, giving three beans; style 2 reads top1 and top2; style 3 reads foot only.
				JSONObject jsonHeader = resultJb.getJSONObject("header");
				lootHeader.setStyle(jsonHeader.getInt("style"));
				// All three HeaderBean objects are created whatever the style, and only the ones
				// that style needs are filled and added to the list.
				LootHeaderBean.HeaderBean heander1 = lootHeader.new HeaderBean();
				LootHeaderBean.HeaderBean heander2 = lootHeader.new HeaderBean();
				LootHeaderBean.HeaderBean heander3 = lootHeader.new HeaderBean();
				List<LootHeaderBean.HeaderBean> headerList = new ArrayList<LootHeaderBean.HeaderBean>();
				switch(lootHeader.getStyle()){
				case 1:
					JSONObject jsonTop1 = jsonHeader.getJSONObject("top1");
					heander1.setName(jsonTop1.getString("name"));
					heander1.setType(jsonTop1.getString("type"));
					heander1.setTarget(jsonTop1.getString("target"));
					heander1.setPicture(jsonTop1.getString("picture"));
					headerList.add(heander1);
					JSONObject jsonTop2 = jsonHeader.getJSONObject("top2");
					heander2.setName(jsonTop2.getString("name"));
					heander2.setType(jsonTop2.getString("type"));
					heander2.setTarget(jsonTop2.getString("target"));
					heander2.setPicture(jsonTop2.getString("picture"));
					headerList.add(heander2);
					JSONObject jsonfoot = jsonHeader.getJSONObject("foot");
					heander3.setName(jsonfoot.getString("name"));
					heander3.setType(jsonfoot.getString("type"));
					heander3.setTarget(jsonfoot.getString("target"));
					heander3.setPicture(jsonfoot.getString("picture"));
					headerList.add(heander3);
					break;
				case 2:
					jsonTop1 = jsonHeader.getJSONObject("top1");
					heander1.setName(jsonTop1.getString("name"));
					heander1.setType(jsonTop1.getString("type"));
					heander1.setTarget(jsonTop1.getString("target"));
					heander1.setPicture(jsonTop1.getString("picture"));
					headerList.add(heander1);
					jsonTop2 = jsonHeader.getJSONObject("top2");
					heander2.setName(jsonTop2.getString("name"));
					heander2.setType(jsonTop2.getString("type"));
					heander2.setTarget(jsonTop2.getString("target"));
					heander2.setPicture(jsonTop2.getString("picture"));
					headerList.add(heander2);
					break;
				case 3:
					jsonfoot = jsonHeader.getJSONObject("foot");
					heander3.setName(jsonfoot.getString("name"));
					heander3.setType(jsonfoot.getString("type"));
					heander3.setTarget(jsonfoot.getString("target"));
					heander3.setPicture(jsonfoot.getString("picture"));
					headerList.add(heander3);
					break;
				}
				// The list is set after the switch, so a style other than 1 to 3 yields an empty
				// header list. A failure in any part leaves the style set but the list unset.
				lootHeader.setHeaderList(headerList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return lootHeader;
		  }
		  
		//解析取款信息
		  public static List<GetMoneyBean> responseParse2getMoneyList(Context context, JSONObject resultJb){
			  // Withdrawal rows: extract_type is an int and status a string. bank_number,
			  // bank_name and alipay_number are all required in every row, whatever the
			  // extract_type.
			  List<GetMoneyBean> getMoneyList = new ArrayList<GetMoneyBean>();
			  try {
				JSONArray jsonRows = resultJb.getJSONArray("rows");
				if(jsonRows != null && jsonRows.length() > 0){
					for(int i=0;i<jsonRows.length();i++){
						GetMoneyBean getMoney = new GetMoneyBean();
						JSONObject jsonRow = jsonRows.getJSONObject(i);
						getMoney.setId(jsonRow.getInt("id"));
						getMoney.setCode(jsonRow.getString("code"));
						getMoney.setUser_code(jsonRow.getString("user_code"));
						getMoney.setName(jsonRow.getString("name"));
						getMoney.setIs_delete(jsonRow.getInt("is_delete"));
						getMoney.setAmount(jsonRow.getString("amount"));
						getMoney.setExtract_type(jsonRow.getInt("extract_type"));
						getMoney.setStatus(jsonRow.getString("status"));
						getMoney.setBank_number(jsonRow.getString("bank_number"));
						getMoney.setBank_name(jsonRow.getString("bank_name"));
						getMoney.setAlipay_number(jsonRow.getString("alipay_number"));
						getMoney.setCreated_at(jsonRow.getLong("created_at"));
						getMoney.setUpdated_at(jsonRow.getLong("updated_at"));
						getMoney.setTime(jsonRow.getString("time"));
						getMoneyList.add(getMoney);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  return getMoneyList;
		  }
}
