/*
 * Shows the details of one order's return application and, once the return is allowed, lets the
 * user send the courier and tracking number for it. onCreate reads the order number and list
 * position from the intent, binds views and starts getReturnApplyInfo, which posts a JSON body to
 * the rejectInfo endpoint from a background thread. Its callback stores the status and the parsed
 * bean, then posts a message to mHandler, which fills the screen through setContentViewWait or
 * setContentViewSuccess; both end in setViewInfo, which also captures applySn. The courier dialog
 * pairs each popup index with the code at the same index in listStr. sendServerExpressInfo sends
 * applySn, expressName and expressNum, and on success the handler closes the screen with result
 * 70001.
 */
package com.mivolio.www.android.phone;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.custom.AbstractSpinerAdapter;
import com.mivolio.www.android.phone.custom.SpinerPopWindow;
import com.mivolio.www.android.phone.domain.ReturnApplyWaitCheckBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写退货物流
 */
public class SalesReturnApplyStep2Activity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {
	
	/**
	 * Handler message codes picked from the fetched status: 100 for status 1 (pending) and 102 for
	 * status 2 or 3 (refused or allowed).
	 */
	private static final int RETURNAPPLY_INFO_STATUS_WAITCHECK = 100;
	private static final int RETURNAPPLY_INFO_STATUS_SUCCESS = 102;
	
	private TextView tv_returnapply_status;
	private TextView tv_returnapply_price;
	private TextView tv_returnapply_reson;
	private TextView tv_returnapply_desctext;
	private TextView tv_returnapply_imgstext;
	private ImageView iv_returnapply_img1;
	private ImageView iv_returnapply_img2;
	private ImageView iv_returnapply_img3;
	private Dialog inputExoressDialog;
	private ImageButton ib_cancel_inputreturnapply;
	private TextView tv_returnapply_selectexpress;
	private EditText et_returnapply_expressnum;
	private Button bt_returnapply_confirmexpress;
	private Button bt_salesreturnstep2_inputexpressinfo;
	/**
	 * Display names for the courier popup, rebuilt each time it opens; entry i must describe the
	 * same courier as listStr[i].
	 */
	private List<String> nameList = new ArrayList<String>();
	private ReturnApplyWaitCheckBean returnApplyWaitCheck;
	private SharedPreferences sp;
	/**
	 * Both start empty, so the confirm button only shows a toast until a courier is picked and a
	 * number is typed.
	 */
	private String expressNum = "";
	private String expressName= "";
	/**
	 * Codes sent as express_name; onItemClick reads listStr[pos] with the popup index, so this
	 * order must match the order of nameList.add calls.
	 */
	private String[] listStr = new String[]{"huitongkuaidi","fedexcn","rufengda","guotongkuaidi","huitongkuaidi",
			"jiajiwuliu","quanfengkuaidi","rufengda","shunfeng","tiantian",
			"yuantong","yunda","yuntongkuaidi","zhongtong","zhaijisong"};
	private String orderSn = "";
	private String applySn ="";//该处的apply_sn在提交物流信息时用到
	/**
	 * Passed back unchanged in both result intents so the caller can tell which list item this
	 * screen was opened for.
	 */
	private int position = 0;
	/**
	 * Stays 0 until the fetch succeeds; setContentViewSuccess switches on it.
	 */
	private int status = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salesreturnapplystep2);
		Intent intent = getIntent();
		orderSn = intent.getStringExtra("orderSn");
		position = intent.getIntExtra("position", 0);
		initTitle();
		init();
		getReturnApplyInfo();
	}
	
	/**
	 * Only the left icon gets a click listener; it is handled as the back action in onClick.
	 */
	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		tv_title_text.setText("退货申请");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_right.setImageResource(R.drawable.user_person);
		iv_title_left.setOnClickListener(this);
	}
	
	/**
	 * 待处理状态通用的view
	 */
	protected void setContentViewWait(){
		// A pending application hides the input button, so courier details cannot be entered
		// before a decision.
		bt_salesreturnstep2_inputexpressinfo.setVisibility(View.GONE);
		tv_returnapply_status.setText("退货受理中，请耐心等待......");
		setViewInfo();
	}
	
	/**
	 * 拒绝订单状态通用的view
	 * 允许订单状态通用view
	 */
	private void setContentViewSuccess() {
		// status is written by the fetch callback before message 102 is posted, so it is current
		// here. For any other value the status text and button keep their layout defaults.
		switch (status) {
		case 2://拒绝退货

			bt_salesreturnstep2_inputexpressinfo.setVisibility(View.GONE);
			
			tv_returnapply_status.setText("拒绝退货，退货订单被取消......");
			
			break;
		case 3://允许退货
			
			bt_salesreturnstep2_inputexpressinfo.setVisibility(View.VISIBLE);
			
			tv_returnapply_status.setText("允许退货，请填写物流信息......");
			
			break;
		default:
			break;
		}
		// Runs for every branch and needs returnApplyWaitCheck already set by the fetch callback.
		setViewInfo();
	}

	private void init() {
		// Both request threads read the login token from this "config" preference file.
		sp = CommonUtils.getSP(this, "config");
		
		tv_returnapply_status = (TextView) findViewById(R.id.tv_returnapply_status);
		
		tv_returnapply_price = (TextView) findViewById(R.id.tv_returnapply_price);
		
		tv_returnapply_reson = (TextView) findViewById(R.id.tv_returnapply_reson);
		
		tv_returnapply_desctext = (TextView) findViewById(R.id.tv_returnapply_desctext);
		
		iv_returnapply_img1 = (ImageView) findViewById(R.id.iv_returnapply_img1);
		
		iv_returnapply_img2 = (ImageView) findViewById(R.id.iv_returnapply_img2);
		
		iv_returnapply_img3 = (ImageView) findViewById(R.id.iv_returnapply_img3);
		
		bt_salesreturnstep2_inputexpressinfo = (Button) findViewById(R.id.bt_salesreturnstep2_inputexpressinfo);
		bt_salesreturnstep2_inputexpressinfo.setOnClickListener(this);
		
		tv_returnapply_imgstext = (TextView) findViewById(R.id.tv_returnapply_imgstext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			//返回上一页面
			Intent intent = new Intent(this, SalesReturnApplyStep1Activity.class);
			intent.putExtra("step2", true);
			intent.putExtra("position", position);
			// Returns to the caller with result code 60002, the step2 flag and the position, then
			// slides out to the right.
			setResult(60002, intent);
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			
			break;
		case R.id.bt_salesreturnstep2_inputexpressinfo:
			//弹出"填写物流信息"的dialog
			inputExoressDialog = new Dialog(this);
			inputExoressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog is shown first and then given a transparent background and its layout;
			// the findViewById calls below depend on that layout.
			inputExoressDialog.show();
			Window window = inputExoressDialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setContentView(R.layout.dialog_inputreturnapply_expressinfo);
			
			//找到dialog的子控件
			ib_cancel_inputreturnapply = (ImageButton) window.findViewById(R.id.ib_cancel_inputreturnapply);
			tv_returnapply_selectexpress = (TextView) window.findViewById(R.id.tv_returnapply_selectexpress);
			et_returnapply_expressnum = (EditText) window.findViewById(R.id.et_returnapply_expressnum);
			bt_returnapply_confirmexpress = (Button)window.findViewById(R.id.bt_returnapply_confirmexpress);
			// One listener instance serves all three dialog controls and dispatches on the view
			// id.
			MInputExpressNumClickListener mInputExpressNumClickListener = new MInputExpressNumClickListener();
			ib_cancel_inputreturnapply.setOnClickListener(mInputExpressNumClickListener);
			tv_returnapply_selectexpress.setOnClickListener(mInputExpressNumClickListener);
			bt_returnapply_confirmexpress.setOnClickListener(mInputExpressNumClickListener);
			
			break;

		default:
			break;
		}
	}

	/**
	 * Handles the dialog's close, courier-select and confirm controls.
	 */
	private class MInputExpressNumClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_cancel_inputreturnapply:
				//关闭dialog
				inputExoressDialog.dismiss();
				
				break;
				
			case R.id.tv_returnapply_selectexpress:
				//选择物流，从物流名称列表中进行选择
				nameList.clear();
				nameList.add("百世汇通");
				nameList.add("Fedex-国际件");
				nameList.add("凡客如风达");
				nameList.add("国通快递");
				nameList.add("汇通快运");
				nameList.add("佳吉物流");
				nameList.add("全峰快递");
				nameList.add("如风达快递");
				nameList.add("顺丰速递");
				nameList.add("天天快递");
				nameList.add("圆通速递");
				nameList.add("韵达快运");
				nameList.add("运通快递");
				nameList.add("中通速递");
				nameList.add("宅急送");
				
				//弹出物流选择列表
				SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(SalesReturnApplyStep2Activity.this);
				// The popup starts at index 0, and a pick is reported to the activity's
				// onItemClick.
				mSpinerPopWindow.refreshData(nameList, 0);
				mSpinerPopWindow.setItemListener(SalesReturnApplyStep2Activity.this);
				// Sized to the courier text view so the list drops down directly under it.
				mSpinerPopWindow.setWidth(tv_returnapply_selectexpress.getWidth());
				mSpinerPopWindow.showAsDropDown(tv_returnapply_selectexpress);
				
				break;
				
			case R.id.bt_returnapply_confirmexpress:
				// Trimmed, so a number made only of spaces counts as empty and fails the check
				// below.
				expressNum = et_returnapply_expressnum.getText().toString().trim();//获取输入的快递单号
				//判断是否输入完整
				if(!TextUtils.isEmpty(expressName)&&!TextUtils.isEmpty(expressNum)){
					//调用传递快递信息的方法
					sendServerExpressInfo();
				}else{
					CommonUtils.showToast(SalesReturnApplyStep2Activity.this, "请完善快递信息.", 1);
				}
				
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * 获取退货申请详情
	 */
	private void getReturnApplyInfo() {
		// With no network only a toast appears and no request is made, so the screen keeps its
		// layout defaults.
		if(CommonUtils.isNetworkAvailable(this)==0){
			CommonUtils.showToast(this, "无网络", 0);
		}else{
			//开始进度条
			CommonUtils.startDialog(this, "请稍后.");
			new Thread(){
				@Override
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						// The token comes from the "config" preferences, or an empty string when
						// none is stored.
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("order_sn", orderSn);
						StringEntity stringEntiry = new StringEntity(jsonParams.toString() , "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(SalesReturnApplyStep2Activity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.rejectInfo, params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(ResponseInfo<String> info) {
										//接收服务器返回的数据
										if(!TextUtils.isEmpty(info.result)){
											// A null result means the body could not be parsed,
											// which leads to the failure toast below.
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											
											if (null != resultJb) {
												try {
													if(resultJb.getInt("errorNo")==ServerUrlUtils.ERRNO_SUCCESS){
														//解析退货申请信息
														status = resultJb.getInt("status");
														returnApplyWaitCheck = ResponseParser.responseParse2ReturnApplyWaitCheck(SalesReturnApplyStep2Activity.this, resultJb);
														// Status 2 and 3 both fall through to the same
														// message. Any status outside 1 to 3 posts no
														// message, and the progress dialog stays open.
														switch (status) {
														case 1://待处理
															mHandler.sendEmptyMessage(RETURNAPPLY_INFO_STATUS_WAITCHECK);
															
															break;
														case 2://拒绝退货
														case 3://允许退货
															mHandler.sendEmptyMessage(RETURNAPPLY_INFO_STATUS_SUCCESS);
															
															
														default:
															break;
														}
													}else if(resultJb.getInt("errorNo")==ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
														CommonUtils.stopDialog();
														CommonUtils.logOut(SalesReturnApplyStep2Activity.this);
														CommonUtils.loginDialog(SalesReturnApplyStep2Activity.this);//token失效
													}else{
														CommonUtils.stopDialog();
														CommonUtils.showToast(SalesReturnApplyStep2Activity.this, resultJb.getString("errorMsg"), 1);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}else{
												CommonUtils.stopDialog();
												CommonUtils.showToast(SalesReturnApplyStep2Activity.this, "退货信息获取失败，请稍后再试", 1);
											}
										}
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										// A transport failure closes the progress dialog and shows
										// a retry toast.
										CommonUtils.stopDialog();
										CommonUtils.showToast(SalesReturnApplyStep2Activity.this, "网络无响应，请稍后再试...", 1);
									}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * 将退货申请信息加载到控件中
	 */
	private void setViewInfo() {
		// applySn is filled only here, so it is set only after the fetch has reached the handler.
		applySn = returnApplyWaitCheck.getApplySn();//这是退货申请编号，用于提交物流信息时使用
		// For example, an amount of 59.9 is shown as " 59.9元".
		tv_returnapply_price.setText(" "+returnApplyWaitCheck.getAmount()+"元");
		//退货原因
		int reson = returnApplyWaitCheck.getReson();
		// Reason codes 1 to 4 map to fixed texts; any other code leaves the layout's text.
		switch (reson) {
		case 1:
			tv_returnapply_reson.setText(" 商品破损/污渍等");
			
			break;
		case 2:
			tv_returnapply_reson.setText(" 质量问题");
			
			break;
		case 3:
			tv_returnapply_reson.setText(" 外观/参数与描述不符");
			
			break;
		case 4:
			tv_returnapply_reson.setText(" 其他");
			
			break;

		default:
			break;
		}
		
		tv_returnapply_desctext.setText(returnApplyWaitCheck.getContents());
		//为imageview控件加载图片
		List<String> images = returnApplyWaitCheck.getImages();
		// Only the first three images are shown, in slots img1 to img3. With five images, indexes
		// 3 and 4 hit default and are skipped. With one or two images the unused slots stay
		// visible.
		if(images!=null&&images.size()>0)
		{
			for(int i=0;i<images.size();i++){
				switch (i) {
				case 0:
					// The server path goes through handleUrlFromServer, and the image is cached in
					// memory and on disk.
					ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(images.get(i)), iv_returnapply_img1, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
					break;
				case 1:
					ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(images.get(i)), iv_returnapply_img2, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
					
					break;
				case 2:
					ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(images.get(i)), iv_returnapply_img3, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
					
					break;

				default:
					break;
				}
			}  
		}else{
			// With no images the label says so and all three slots are hidden.
			tv_returnapply_imgstext.setText("图片凭证：无");
			iv_returnapply_img1.setVisibility(View.GONE);
			iv_returnapply_img2.setVisibility(View.GONE);
			iv_returnapply_img3.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 将退货申请的快递信息发送至服务器
	 */
	private void sendServerExpressInfo() {
		// Uses the same flow as getReturnApplyInfo: network check, progress dialog, then a
		// background thread that posts JSON.
		if(CommonUtils.isNetworkAvailable(this)==0){
			CommonUtils.showToast(this, "无网络", 0);
		}else{
			//开始进度条
			CommonUtils.startDialog(this, "请稍后.");
			new Thread(){
				@Override
				public void run() {
					// The body carries the token, the application number captured by setViewInfo,
					// and the courier code and number from the dialog.
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("apply_sn", applySn);//退货申请编号
						jsonParams.put("express_name", expressName);//快递公司的编号
						jsonParams.put("express", expressNum);//快递单号
						StringEntity stringEntiry = new StringEntity(jsonParams.toString() , "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(SalesReturnApplyStep2Activity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.rejectExpress, params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(ResponseInfo<String> info) {
										//接收服务器返回的数据
										if(!TextUtils.isEmpty(info.result)){
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											
											if (null != resultJb) {
												try {
													// Only success goes through mHandler, which closes
													// the progress dialog and finishes the activity.
													if(resultJb.getInt("errorNo")==ServerUrlUtils.ERRNO_SUCCESS){
														//操作成功
														mHandler.sendEmptyMessage(60002);
													}else if(resultJb.getInt("errorNo")==ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
														CommonUtils.stopDialog();
														CommonUtils.logOut(SalesReturnApplyStep2Activity.this);
														CommonUtils.loginDialog(SalesReturnApplyStep2Activity.this);//token失效
													}else{
														CommonUtils.stopDialog();
														CommonUtils.showToast(SalesReturnApplyStep2Activity.this, resultJb.getString("errorMsg"), 1);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}else{
												CommonUtils.stopDialog();
												CommonUtils.showToast(SalesReturnApplyStep2Activity.this, "退货操作失败，请稍后再试", 1);
											}
										}
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(SalesReturnApplyStep2Activity.this, "网络无响应，请稍后再试...", 1);
									}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * The bounds check keeps an index outside nameList from changing the courier text.
	 */
	private void setHero(int pos) {
		if(pos>=0&&pos<nameList.size()){
			String value = nameList.get(pos);
			tv_returnapply_selectexpress.setText(value);
		}
		
	}

	@Override
	public void onItemClick(int pos) {
		setHero(pos);//显示数据
		//给快递名称赋值，将名称发送到服务器需要的是英文名称
		expressName = listStr[pos];
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can change views posted from the request callbacks.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RETURNAPPLY_INFO_STATUS_WAITCHECK://待处理
				CommonUtils.stopDialog();
				setContentViewWait();
				
				break;
				
			case RETURNAPPLY_INFO_STATUS_SUCCESS:
				//拒绝退货，退货订单被取消的
				//允许退货，请填写物流信息的
				CommonUtils.stopDialog();
				setContentViewSuccess();
				
				break;
			// Here 60002 is only a message code. The screen returns result 70001 with the position
			// and the "opretor" flag, then closes, which also drops the courier dialog.
			case 60002:
				//操作成功，返回订单页面
				CommonUtils.stopDialog();
				Intent intent = new Intent(SalesReturnApplyStep2Activity.this, OrderActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("opretor", true);
				setResult(70001, intent);
				SalesReturnApplyStep2Activity.this.finish();
				overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
				
				break;

			default:
				break;
			}
		};
	};
	
}
