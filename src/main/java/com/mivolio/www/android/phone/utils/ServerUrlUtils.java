/*
 * Holds the addresses the app talks to: a bare host name, an HTTPS base address, a secure
 * WebSocket address and a long list of REST endpoints, each built by appending a path to BASE_URL.
 * It also defines the server error codes that response handlers compare against, and small integer
 * filters for schedule and online-goods lists. Every member is a public static, non-final field
 * that is computed once, in declaration order, when the class initializes. So each endpoint string
 * keeps whatever BASE_URL held at that moment. SetSmsReminderUtils reads setreminder,
 * cancelreminder and both error codes from here.
 */
package com.mivolio.www.android.phone.utils;

/**
 * Exposes only static fields, so callers read values straight from the class and never need an
 * instance.
 */
public class ServerUrlUtils {

	/**
	 * Compared with the errorNo field of parsed responses: 0 is the success path in
	 * SetSmsReminderUtils, and 1278 is the code that cancelReminder treats as an expired token.
	 */
	public static int ERRNO_SUCCESS = 0;
	public static int ERRNO_TOKEN_LOSEEFFICACY = 1278;

	/**
	 * Bare host name with no scheme or www prefix. BASE_URL and wsUrl spell the host out again
	 * instead of building on this field, so changing it alone affects neither of them.
	 */
	public static String BEFORE_URL = "auction.example";
	/**
	 * Prefix of every endpoint below. They are plain static initializers, so they copy this value
	 * when the class loads. Assigning BASE_URL later leaves them on the old host, and moving this
	 * line below them would make them start with null.
	 */
	public static String BASE_URL = "https://www.auction.example";

	/**
	 * Secure WebSocket address on its own explicit port. It is kept apart from the HTTPS base, so
	 * changing BASE_URL never touches it.
	 */
	public static String wsUrl = "wss://www.auction.example:7389";
	/**
	 * The schedule filters run from 0 to 3 and match the OnLineGoods filters below value for
	 * value.
	 */
	public static int ScheduleAll = 0;// 全部
	public static int ScheduleBegin = 1;// 即将开始
	public static int ScheduleBrowse = 2;// 正在查看
	public static int ScheduleOver = 3;// 已经结束

	public static int OnLineGoodsAll = 0;// 全部
	public static int OnLineGoodsBegin = 1;// 即将上场
	public static int OnLineGoodsBrowse = 2;// 正在查看
	public static int OnLineGoodsOver = 3;// 已结束

	/* 支付宝 */
	public static String notifyUrl = BASE_URL + "/api/pay/appalinotify";

	/* 微信支付 */
	public static String wxPayNotify = BASE_URL + "/api/pay/wxPayNotify";

	public static String checkorder = BASE_URL + "/api/checkorder";

	public static String realtime = BASE_URL + "/api/realtime";// 竞拍实时

	public static String realtimeinfo = BASE_URL + "/api/realtimeinfo";// 竞拍拍品实时

	public static String realtimeing = BASE_URL + "/api/realtimeing";// 即将上场实时标的

	public static String productrecord = BASE_URL + "/api/productrecord";// 出价记录

	/**
	 * realauction, openreal, open, auction and openlot all sit under /api/wsproduct, while the
	 * other endpoints hang directly off /api.
	 */
	public static String realauction = BASE_URL + "/api/wsproduct/realauction";// 竞拍

	public static String openreal = BASE_URL + "/api/wsproduct/openreal";// 公拍
	public static String productList = BASE_URL + "/api/productlist";// 竞拍列表
	public static String productInfo = BASE_URL + "/api/productinfo";// 竞拍详情
	public static String deposit = BASE_URL + "/api/deposit";// 保证金
	public static String proxy = BASE_URL + "/api/proxy";// 委托代理
	 /**
	  * Builds exactly the same string as deposit, so both fields resolve to /api/deposit.
	  */
	 public static String depositparams=BASE_URL + "/api/deposit";// 保证金设置 
	public static String depositinfo = BASE_URL + "/api/deposit/info";// 保证金获取数据
	public static String depositadd = BASE_URL + "/api/deposit/add";// 保证金设置 
	public static String login = BASE_URL + "/api/login";// 登陆
	public static String verify = BASE_URL + "/api/verify";// 验证码  注册
	public static String checkcode = BASE_URL + "/api/checkcode";// 验证码  忘记密码 修改密码
	public static String changephone = BASE_URL + "/api/changephone"; // 修改手机号
	public static String resetpwd = BASE_URL + "/api/resetpwd";// 修改密码
	public static String forgetpwd = BASE_URL + "/api/forgetpwd";// 重置密码
	/**
	 * The only entry that already carries a query string, so any extra parameters must be joined
	 * with & rather than ?.
	 */
	public static String code = BASE_URL + "/web/login/code?type=1";// 验证码2 登录
	public static String registration = BASE_URL + "/api/registration";// 注册
	public static String bidLadder = BASE_URL + "/api/bid";// 出价阶梯
	public static String schedulelist = BASE_URL + "/api/schedulelist";// 拍卖会列表
	public static String scheduleInfo = BASE_URL + "/api/scheduleinfo";// 拍卖会详情
	public static String orderlist = BASE_URL + "/api/orderlist";// 成交记录列表

	public static String apply = BASE_URL + "/api/reject/apply";// 申请退返
	public static String rejectExpress = BASE_URL + "/api/reject/express";// 填写快递单号
	public static String rejectInfo = BASE_URL + "/api/reject/info";// 退货详情

	public static String order = BASE_URL + "/api/order";// 立即生成订单
	public static String orderinfo = BASE_URL + "/api/orderinfo";// 订单详情
	public static String orderconfirm = BASE_URL + "/api/orderconfirm";// 订单确认
	public static String orderpay = BASE_URL + "/api/orderpay";// 订单支付
	public static String address = BASE_URL + "/api/addresslist";// 地址列表
	public static String addressedit = BASE_URL + "/api/addressedit"; // 编辑地址
	public static String addressadd = BASE_URL + "/api/addressadd"; // 添加收货地址
	public static String addressdel = BASE_URL + "/api/addressdel"; // 删除收货地址
	public static String addressdefault = BASE_URL + "/api/addressdefault";// 默认收货地址
	public static String invoice = BASE_URL + "/api/invoice";// 发票格式
	public static String express = BASE_URL + "/api/express";

	public static String index = BASE_URL + "/api/indexnew";// 首页
	public static String banners = BASE_URL + "/api/banners";// 首页
	/**
	 * Resolves to /api/android; the path does not repeat the field name.
	 */
	public static String checkversion = BASE_URL + "/api/android";// 版本更新

	// 积分
	public static String integrallist = BASE_URL + "/api/integrallist";
	public static String integralexchange = BASE_URL + "/api/integralexchange";
	public static String exchange = BASE_URL + "/api/exchange";
	// 消息
	public static String message = BASE_URL + "/api/message";
	public static String getuserinfo = BASE_URL + "/api/getuserinfo";
	public static String chuserinfo = BASE_URL + "/api/chuserinfo";

	// 我
	public static String addcollect = BASE_URL + "/api/relation";// 添加收藏
	/**
	 * Its counterpart addcollect maps to /api/relation. Neither collection path contains the field
	 * names, so search by path, not by name.
	 */
	public static String removecollect = BASE_URL + "/api/remove";// 删除收藏
	public static String collectionslist = BASE_URL + "/api/collectionslist";// 收藏列表
	public static String reminderlist = BASE_URL + "/api/reminderlist";// 提醒列表
	public static String baillist = BASE_URL + "/api/baillist";// 保证金列表
	public static String baildel = BASE_URL + "/api/baildel";
	public static String messagelist = BASE_URL + "/api/messagelist";// 消息列表
	public static String messageread = BASE_URL + "/api/messageread";// 消息阅读
	public static String open = BASE_URL + "/api/wsproduct/open";// 拍品详情
	public static String auction = BASE_URL + "/api/wsproduct/auction";// 实时拍品
	public static String setreminder = BASE_URL + "/api/setreminder";// 设置短信提醒
	public static String cancelreminder = BASE_URL + "/api/cancelreminder";// 取消短信提醒
	public static String remit = BASE_URL + "/api/remit";// 查询供款银行账号
	public static String suggest = BASE_URL + "/api/suggest";// 意见反馈
	public static String bindemail = BASE_URL + "/api/bindemail";// 邮箱绑定
	public static String devicetoken = BASE_URL + "/api/devicetoken";
	public static String couponlist = BASE_URL + "/api/couponlist";// 优惠券列表
	public static String appConsume = BASE_URL + "/api/pay/appConsume";// 支付校验
	public static String getfreetimes= BASE_URL + "/api/getfreetimes";  // 查看免保竞拍次数
	   public static String freebail= BASE_URL + "/api/freebail";  // 免保竞拍
	// 在线商品List
	public static String goodslist = BASE_URL + "/api/goodslist";
	// 在线商品详情
	public static String goodsinfo = BASE_URL + "/api/goodsinfo";
	 // 在线夺宝list
	public static String indianarecords = BASE_URL + "/api/indianarecords";
	// 夺宝详情
	public static String indianainfo = BASE_URL + "/api/indianainfo";
	public static String indiananumber = BASE_URL + "/api/indiananumber";
	// 购买夺宝
	public static String goodsindiana = BASE_URL + "/api/goodsindiana";
	// 加入购物车
	public static String goodsaddcar = BASE_URL + "/api/goodsaddcar";
	// 购物车list
	public static String goodscar = BASE_URL + "/api/goodscar";
	// 购物车删除商品
	public static String goodsdel = BASE_URL + "/api/goodsdel";
	// 修改购物车数量
	public static String goodsnum = BASE_URL + "/api/goodsnum";
	/* 购物车结算商品 */
	public static String shopping = BASE_URL + "/api/shopping";
	// 正在开奖
	public static String openlot = BASE_URL + "/api/wsproduct/openlot";
	 //商品订单
	public static String goodorders = BASE_URL + "/api/goodsorders";
	//会员等级
	public static String level = BASE_URL + "/api/level";
	public static String privilegeinfo = BASE_URL + "/api/privilegeinfo";
	//钱包 获取钱包信息
	public static String wallet = BASE_URL + "/api/wallet";
	// 登录后充值的充值帐号列表
	public static String recharge = BASE_URL + "/api/wallet/recharge";
	// 扣款记录列表
	public static String cost = BASE_URL + "/api/wallet/cost";
	// 添加充值记录
	public static String addRecharge = BASE_URL + "/api/wallet/addRecharge";
	// 用户充值返回数据校验然后充值
	public static String walletpay = BASE_URL + "/api/wallet/pay";
	// 提现列表和添加数据
	public static String walletextract = BASE_URL + "/api/wallet/extract";
	// 添加提现记录
	public static String walletaddExtract = BASE_URL + "/api/wallet/addExtract";
	public static String otheruser = BASE_URL + "/api/otheruser";
	public static String addmergeorder = BASE_URL + "/api/addmergeorder";

	/**
	 * diamond is the parent path, and refundinfo and diamondapply extend it as
	 * /api/diamond/refundinfo and /api/diamond/apply.
	 */
	public static String diamond = BASE_URL + "/api/diamond";//钻石
	public static String refundinfo = BASE_URL + "/api/diamond/refundinfo";//钻石退款详情
	public static String diamondapply= BASE_URL + "/api/diamond/apply";
	
}
