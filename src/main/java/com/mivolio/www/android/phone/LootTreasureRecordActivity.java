/*
 * Shows the signed-in user's records in two tabs as a paged pull-to-refresh list, loaded by
 * POSTing a token, page number and status to the server. Tab taps, pull-down, load-more and a
 * returning screen with result code 33333 all go through loadServerData, which builds the request
 * on a new thread. Its callback updates the shared list, page and totalPages fields, then posts a
 * message to mHandler, which binds the rows to the list and hides the header or footer. The
 * isFresh and isLoadMore flags record which gesture started the current request and decide whether
 * rows replace or extend the list. The "config" preferences supply the login flag and the token.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.adapter.LootTreasureRecordAdapter;
import com.mivolio.www.android.phone.custom.OnRefreshListener;
import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.domain.UcLootTreasureRecordBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LootTreasureRecordActivity extends BaseActivity implements
		View.OnClickListener, OnRefreshListener{
	private RelativeLayout rl_loottreasurerecord_loot,rl_loottreasurerecord_award;//在夺宝/已获得
	private TextView tv_loottreasurerecord_loot,tv_loottreasurerecord_award,tv_loottreasurerecord_nulldata;
	private View v_loottreasurerecord_loot,v_loottreasurerecord_award;
	private RefreshListView rlv_loottreasure_record;
	private List<UcLootTreasureRecordBean> ucLootTreasureRecordList;
	private LootTreasureRecordAdapter lootTreasureRecordAdapter;
	private SharedPreferences sp;
	/**
	 * RESPONSE_SUCCESS and NULL_DATA are used only as Message.what codes between the request
	 * callback and mHandler.
	 */
	private static final int RESPONSE_SUCCESS=200;
	private static final int NULL_DATA=403;
	/**
	 * One-based page that goes into the request body; the server reply overwrites it with its
	 * "pages" value.
	 */
	private int page=1;
	/**
	 * Stays 0 until a reply carries "totalPages", so before then onLoadingMore always reports that
	 * there is no more data.
	 */
	private int totalPages=0;
	public int currStatus=1;//1-在夺宝，3-已获得
	/**
	 * True while a reload's reply should replace the list and adapter rather than extend them; it
	 * also tells loadFailed and mHandler to hide the pull header.
	 */
	private boolean isFresh=false;
	/**
	 * True while a load-more request is running, so its end hides the footer and a failure takes
	 * back the page increment.
	 */
	private boolean isLoadMore=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_loottreasure_record);
		initTitle();
		init();
		// The first load shows the wait dialog and starts with page 1, status 1 and isFresh false,
		// so a null list is simply assigned.
		loadServerData(true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with resultCode 33333 reloads without a dialog and replaces the list; page
		// keeps its current value and is not reset to 1.
		if(data!=null){
			switch (resultCode) {
			case 33333://刷新
				isFresh=true;
				loadServerData(false);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Both title icons route their clicks to onClick through this activity as the listener.
	 */
	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		ImageView iv_title_right=(ImageView) findViewById(R.id.iv_title_right);
		tv_title_text.setText("云拍记录");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_right.setImageResource(R.drawable.silent_title_right);
		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
	}
	/**
	 * sp must be set here before any load, because the request thread reads the token from it and
	 * onClick reads the login flag.
	 */
	private void init() {
		sp=CommonUtils.getSP(this, "config");
		tv_loottreasurerecord_nulldata=(TextView) findViewById(R.id.tv_loottreasurerecord_nulldata);
		rl_loottreasurerecord_loot = (RelativeLayout) findViewById(R.id.rl_loottreasurerecord_loot);
		rl_loottreasurerecord_award = (RelativeLayout) findViewById(R.id.rl_loottreasurerecord_award);
		tv_loottreasurerecord_loot = (TextView) findViewById(R.id.tv_loottreasurerecord_loot);
		v_loottreasurerecord_loot = findViewById(R.id.v_loottreasurerecord_loot);
		tv_loottreasurerecord_award = (TextView) findViewById(R.id.tv_loottreasurerecord_award);
		v_loottreasurerecord_award = findViewById(R.id.v_loottreasurerecord_award);
		rl_loottreasurerecord_loot.setOnClickListener(this);
		rl_loottreasurerecord_award.setOnClickListener(this);
		rlv_loottreasure_record=(RefreshListView) findViewById(R.id.rlv_loottreasure_record);
		rlv_loottreasure_record.setOnRefreshListener(this);
	}
	/**
	 * Resets both tabs to unselected so the tab handlers in onClick only need to highlight the
	 * chosen one.
	 */
	private void initViewStatus() {
		tv_loottreasurerecord_loot.setTextColor(Color.BLACK);
		v_loottreasurerecord_loot.setVisibility(View.GONE);
		tv_loottreasurerecord_award.setTextColor(Color.BLACK);
		v_loottreasurerecord_award.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab tap clears the visible rows at once, then reloads page 1 of the chosen status
		// with isFresh set, so the reply builds a new adapter.
		case R.id.rl_loottreasurerecord_loot:
			tv_loottreasurerecord_nulldata.setVisibility(View.GONE);
			initViewStatus();
			tv_loottreasurerecord_loot.setTextColor(0xFFFF4D49);
			v_loottreasurerecord_loot.setVisibility(View.VISIBLE);
			currStatus=1;
			page=1;
			isFresh=true;
			// The list and adapter are null until the first successful reply, so the clear is
			// skipped on an early tab tap.
			if(ucLootTreasureRecordList!=null){
				ucLootTreasureRecordList.clear();
				lootTreasureRecordAdapter.notifyDataSetChanged();
			}
			loadServerData(true);
			break;
		case R.id.rl_loottreasurerecord_award:
			tv_loottreasurerecord_nulldata.setVisibility(View.GONE);
			initViewStatus();
			tv_loottreasurerecord_award.setTextColor(0xFFFF4D49);
			v_loottreasurerecord_award.setVisibility(View.VISIBLE);
			currStatus=3;
			page=1;
			isFresh=true;
			if(ucLootTreasureRecordList!=null){
				ucLootTreasureRecordList.clear();
				lootTreasureRecordAdapter.notifyDataSetChanged();
			}
			loadServerData(true);
			break;
		case R.id.iv_title_left:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.iv_title_right:
			// Without the stored "islogin" flag a login dialog is shown instead of opening the
			// message screen.
			if(!sp.getBoolean("islogin", false)){
				CommonUtils.loginDialog(this);
			}else{
				Intent intent=new Intent(this,MyMessageDetailActivity.class);
				intent.putExtra("action", "orderMessage");
				startActivity(intent);
				overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			}
			break;
		}
	}
	/**
	 * When there is no network, a toast is shown, the current list stays as it is, and a pull or
	 * load-more that asked for it ends. The request body is built on a separate thread from
	 * whatever page and currStatus hold when that thread runs.
	 */
	private void loadServerData(final boolean isShowWaitDialog){
		if(CommonUtils.isNetworkAvailable(this)==0){
			CommonUtils.showToast(this, "无网络", 0);
			loadFailed();
		}else{
			if(isShowWaitDialog){
				CommonUtils.startDialog(this, "请稍后.");
			}
			new Thread(){
				public void run() {
					JSONObject jsonParams=new JSONObject();
					try {
						jsonParams.put("token",sp.getString("token", ""));
						jsonParams.put("page",page);
						jsonParams.put("status",currStatus);
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(),"UTF-8");
						RequestParams params=new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(LootTreasureRecordActivity.this,HttpRequest.HttpMethod.POST,
								ServerUrlUtils.indianarecords, params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if(!TextUtils.isEmpty(info.result)){
									JSONObject resultJb=ResponseParser.responseParse2JSONObject(info.result);
									if(resultJb!=null){
										try {
											if(resultJb.getInt("errorNo")==ServerUrlUtils.ERRNO_SUCCESS){
												// A total of 0 shows the empty-data text via
												// NULL_DATA and leaves the current rows in the list
												// untouched.
												if(resultJb.getInt("total")==0){
													mHandler.sendEmptyMessage(NULL_DATA);
												}else{							
													// Example: after a load-more reply, page and
													// totalPages come from the server, so with pages 3
													// and totalPages 3 the next onLoadingMore stops.
													page=resultJb.getInt("pages");
													totalPages=resultJb.getInt("totalPages");
													List<UcLootTreasureRecordBean> result=ResponseParser.
															responseParse2UcLootTreasureRecord(
																	LootTreasureRecordActivity.this, resultJb);
													// Rows are appended only for a load-more into an
													// existing list; a reload or the first load replaces
													// the list with the parsed rows.
													if(ucLootTreasureRecordList!=null&&!isFresh){
														ucLootTreasureRecordList.addAll(result);
													}else{
														ucLootTreasureRecordList=result;
													}
													mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
												}			
											}else{
												// A non-success errorNo ends the dialog and any
												// pending header or footer, then shows the server's
												// errorMsg.
												CommonUtils.stopDialog();
												loadFailed();
												CommonUtils.showToast(LootTreasureRecordActivity.this, 
														resultJb.getString("errorMsg"), 1);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}else{
										CommonUtils.stopDialog();
										CommonUtils.showToast(LootTreasureRecordActivity.this, "云拍记录获取失败，请稍后再试", 1);
									}
								}
							}
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								CommonUtils.stopDialog();
								loadFailed();
								CommonUtils.showToast(LootTreasureRecordActivity.this, "网络无响应，请稍后再试...", 1);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	/**
	 * A pull, tab or load-more that brought no page: the header or footer is hidden, the flag
	 * cleared, and a raised page stepped back, so the next load-more asks for that page again.
	 */
	private void loadFailed(){
		if(isFresh){
			rlv_loottreasure_record.hideHeaderView();
			isFresh=false;
		}
		if(isLoadMore){
			rlv_loottreasure_record.hideFooterView();
			isLoadMore=false;
			page=page-1;
		}
	}
	/**
	 * Created with the activity, this Handler runs handleMessage on the thread that built the
	 * activity, where the list view and adapter are touched.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				// A new adapter is made for the first reply and for every reload, since the list
				// object itself may have been replaced; appends only notify the existing one.
				if(lootTreasureRecordAdapter!=null&&!isFresh){
					lootTreasureRecordAdapter.notifyDataSetChanged();
				}else{
					lootTreasureRecordAdapter=new LootTreasureRecordAdapter(LootTreasureRecordActivity.this, ucLootTreasureRecordList);
					rlv_loottreasure_record.setAdapter(lootTreasureRecordAdapter);
				}
				// The flags are cleared only after the adapter choice above, which depends on
				// isFresh still being set.
				if(isFresh){
					rlv_loottreasure_record.hideHeaderView();
					isFresh=false;
				}
				if(isLoadMore){
					rlv_loottreasure_record.hideFooterView();
					isLoadMore=false;
				}
				break;
			// loadFailed here also steps page back when an empty reply answers a load-more.
			case NULL_DATA:
				CommonUtils.stopDialog();
				loadFailed();
				tv_loottreasurerecord_nulldata.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void onDownPullRefresh() {
		// A pull always restarts from page 1 of the current tab and replaces the rows on success.
		page=1;
		isFresh=true;
		loadServerData(false);
	}
	@Override
	public void onLoadingMore() {
		// Example: page 2 of totalPages 5 asks for page 3; page 5 of 5 shows the toast and hides
		// the footer with no request.
		if(page>=totalPages){
			CommonUtils.showToast(this, "已没有更多数据", 1);
			rlv_loottreasure_record.hideFooterView();
		}else{
			// The page number is advanced before the request, and the background thread reads it
			// when it builds the request body; loadFailed() steps it back if no page comes.
			page=page+1;
			isLoadMore=true;
			loadServerData(false);
		}
	};
}
