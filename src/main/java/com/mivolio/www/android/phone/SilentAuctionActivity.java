/*
 * Lists auction schedules from the server, page by page, with pull-to-refresh and load-more,
 * optionally filtered by a title and category taken from the launching intent. onCreate reads the
 * intent, sets up the title bar and list, then calls loadServerData. That method posts a JSON
 * body, and its callback fills scheduleList and signals mHandler, which builds or refreshes the
 * adapter and hides the refresh indicators. page, totalPages, isFresh and isLoadMore are shared by
 * the refresh callbacks, the request and the handler. Every list it builds starts with a null
 * placeholder, which item clicks skip.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.adapter.SilentAuctionAdapter;
import com.mivolio.www.android.phone.custom.AlphaInAnimationAdapter;
import com.mivolio.www.android.phone.custom.AnimationAdapter;
import com.mivolio.www.android.phone.custom.OnRefreshListener;
import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.domain.LootHeaderBean;
import com.mivolio.www.android.phone.domain.ScheduleBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.IndexRightMenu;
import com.mivolio.www.android.phone.utils.LeftPopUpWindow;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍卖会列表页面
 */
public class SilentAuctionActivity extends BaseActivity implements OnRefreshListener,AdapterView.OnItemClickListener{
	/**
	 * Message code for a successful reply whose total is 0; the handler then shows a list holding
	 * only the placeholder.
	 */
	private static final int NULL_DATA = 403;
	protected static final int RESPONSE_SUCCESS =3;
	private ImageView iv_title_left,iv_title_right;
	private TextView tv_title_text;
	private RelativeLayout rl_istheauction_layout;
	private SilentAuctionAdapter silentAuctionAdapter;
	/**
	 * Sent as the request's "status" field.
	 */
	public int currStatus=0;
	private RefreshListView rlv_public_info;
	private IndexRightMenu mIndexRightMenu;
	/**
	 * Page number sent with the next request; each non-empty reply overwrites it with the server's
	 * "pages" value.
	 */
	private int page=1;
	private int totalPages=0;
	public long serverTime;
	/**
	 * True during a pull-to-refresh; it makes the next reply replace scheduleList and rebuild the
	 * adapter instead of appending.
	 */
	public boolean isFresh=false;
	private boolean isLoadMore=false;
	//标题搜索
	private String title="";
	//ico参数
	private int categoryId=0;
	/**
	 * Index 0 is always the null placeholder whenever this class creates the list; adapter rows
	 * and click positions count it.
	 */
	public List<ScheduleBean> scheduleList;
	/**
	 * Parsed only when neither a title nor a category filter is set.
	 */
	public LootHeaderBean lootHeader;
	public TextView tv_nulldata;
	private LeftPopUpWindow mLeftPopUpWindow;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_listview_footer);
		currentPageStr="bt_silent";
		initFooterClick();
		super.setFooterStatus("bt_silent");
		initByData();
		initTitle();
		init();
		loadServerData(true);
	}
	private void initByData(){
		Intent intent = getIntent();
		// If the extra is absent, title is null; TextUtils.isEmpty treats that as empty, and
		// JSONObject.put with a null value leaves the key out of the request.
		title = intent.getStringExtra("title");
		categoryId = intent.getIntExtra("categoryId", 0);
	}
	
	private void initTitle(){
		mLeftPopUpWindow = new LeftPopUpWindow(SilentAuctionActivity.this);
		LinearLayout fl_new_bar=(LinearLayout)findViewById(R.id.footer_new_bar);
		iv_title_left=(ImageView)findViewById(R.id.iv_title_left);
		tv_title_text=(TextView)findViewById(R.id.tv_title_text);
		iv_title_right=(ImageView)findViewById(R.id.iv_title_right);
		// With no filter this is the top-level page, which shows the menu icon and footer bar; a
		// filtered page hides the footer and shows a back arrow.
		if (TextUtils.isEmpty(title)&&categoryId<=0) {
			iv_title_left.setImageResource(R.drawable.new_title_left);
		}else{
			fl_new_bar.setVisibility(View.GONE);
			iv_title_left.setImageResource(R.drawable.back_img);
		}
		// Only categories 1 to 3 get a fixed title; any other value besides 0 leaves the layout's
		// text unchanged.
		switch (categoryId) {
		case 0:
			tv_title_text.setText("拍卖会");
			break;
			case 1:
			tv_title_text.setText("玉器");
			break;
			case 2:
			tv_title_text.setText("书画");
			break;
			case 3:
			tv_title_text.setText("杂项");
			break;
			
		default:
			break;
		}
		//左右按钮监听
		MOnClickListener mOnClickListener=new MOnClickListener();
		iv_title_left.setOnClickListener(mOnClickListener);
		iv_title_right.setImageResource(R.drawable.index_right_icon);
		iv_title_right.setOnClickListener(mOnClickListener);
		
	}
	
	private void init() {
		sp=CommonUtils.getSP(this, "config");
		rl_istheauction_layout = (RelativeLayout) findViewById(R.id.rl_istheauction_layout);
		// One touch listener goes on both the layout and the list, so a right swipe over either
		// opens the left popup.
		rl_istheauction_layout.setLongClickable(true);
		MScrollOnTouchListener mScrollOnTouchListener=new MScrollOnTouchListener();
		rl_istheauction_layout.setOnTouchListener(mScrollOnTouchListener);
		
		tv_nulldata=(TextView)findViewById(R.id.tv_nulldata);
		
		rlv_public_info = (RefreshListView)findViewById(R.id.rlv_public_info);
		//刷新监听	
		rlv_public_info.setOnRefreshListener(this);
		rlv_public_info.setOnItemClickListener(this);
		rlv_public_info.setOnTouchListener(mScrollOnTouchListener);
		//右弹出菜单
		mIndexRightMenu = new IndexRightMenu(SilentAuctionActivity.this, 3,iv_title_right);
	}
	
	//监听
	private class MOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_left:
				//回退
				if (TextUtils.isEmpty(title)&&categoryId<=0) {
					mLeftPopUpWindow.getPopupWindow(rl_istheauction_layout);
				}else{
					Intent intent = new Intent(SilentAuctionActivity.this,NewHomeActvity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
				}
				break;
				//title图标
			case R.id.iv_title_right:
				mIndexRightMenu.showMenu();
				break;
			default:
				break;
			}
		}
	}
	
	private void setAlphaAdapter() {
		// The fade-in wrapper needs the list view before it is set as the adapter.
		AnimationAdapter animAdapter = new AlphaInAnimationAdapter(silentAuctionAdapter);
		animAdapter.setAbsListView(rlv_public_info);
		rlv_public_info.setAdapter(animAdapter);
	}
	/**
	 * 请求服务器数据
	 * @param isShowWaitDialog 是否弹出等待框
	 */
	public void loadServerData(final boolean isShowWaitDialog) {
		// Offline, it only toasts and hides the refresh indicators; no request is made and no
		// dialog is shown.
		if(CommonUtils.isNetworkAvailable(SilentAuctionActivity.this)==0){
			CommonUtils.showToast(SilentAuctionActivity.this, "无网络",0);
			hideRefreshViews();
		}else{
			if(isShowWaitDialog){
				CommonUtils.startDialog(SilentAuctionActivity.this, "请稍后.");
			}
			new Thread(){
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						// The token comes from the "config" preferences and is an empty string
						// when none is stored.
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("status", currStatus);
						jsonParams.put("categoryId", categoryId);
						jsonParams.put("page", page);
						jsonParams.put("title", title);
						jsonParams.put("isNew", true);
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						//发送请求
						CommonUtils.loadData(SilentAuctionActivity.this,HttpRequest.HttpMethod.POST,ServerUrlUtils.schedulelist, params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								// Only a non-empty body is handled; an empty one changes nothing.
								if(TextUtils.isEmpty(info.result)==false){
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if(resultJb !=null) {
										try {
											if(resultJb.getInt("errorNo")==ServerUrlUtils.ERRNO_SUCCESS) {
												//标题和分类都为空时，解析头部数据
												if(TextUtils.isEmpty(title)&&categoryId==0){
													lootHeader= ResponseParser.responseParse2LootHeaderList(SilentAuctionActivity.this, resultJb);;
												}
												//没有数据
												if (resultJb.getInt("total")==0) {
													scheduleList = new ArrayList<ScheduleBean>();
													scheduleList.add(null);
													mHandler.sendEmptyMessage(NULL_DATA);
												}else {
													// onLoadingMore compares this value with totalPages
													// to decide the next page.
													page=resultJb.getInt("pages");
													totalPages=resultJb.getInt("totalPages");
													serverTime=resultJb.getLong("serverTime");
													List<ScheduleBean> result = ResponseParser.responseParse2ScheduleList(SilentAuctionActivity.this, resultJb);
													//存放一个用于标志
													if (scheduleList==null||isFresh) {
														scheduleList = new ArrayList<ScheduleBean>();
														scheduleList.add(null);
													}
													scheduleList.addAll(result);
													mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
												}
											}else{
												CommonUtils.stopDialog();
												CommonUtils.showToast(SilentAuctionActivity.this, resultJb.getString("errorMsg"),1);
											}
										}catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										CommonUtils.stopDialog();
										CommonUtils.showToast(SilentAuctionActivity.this, "档期列表获取失败，请稍后再试",1);
									}
								}
							}
							
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(SilentAuctionActivity.this, "网络无响应，请稍后再试...",1);
								hideRefreshViews();
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	
	/**
	 * Clears only the indicators that are active and resets their flags, so a later reply does not
	 * hide them again.
	 */
	private void hideRefreshViews() {
		if (isFresh) {
			rlv_public_info.hideHeaderView();
			isFresh=false;
		}
		if (isLoadMore) {
			rlv_public_info.hideFooterView();
			isLoadMore=false;
		}
	}
	
	@Override
	public void onDownPullRefresh() {
		// A refresh restarts at page 1 with no wait dialog.
		page=1;
		isFresh=true;
		loadServerData(false);
	}
	
	/**
	 * 上拉加载更多监听
	 */
	@Override
	public void onLoadingMore() {
		// Once the last page is loaded, it wraps to page 1 when there are at least two pages; with
		// one page it only toasts. Example: page 2 of 5 requests page 3, and page 5 of 5 requests
		// page 1.
		if (page>=totalPages) {
			if (totalPages>=2) {
				page=1;
				isLoadMore=true;
				loadServerData(false);
			}else{
				CommonUtils.showToast(SilentAuctionActivity.this, "已没有更多数据",1);
				rlv_public_info.hideFooterView();
			}
		} else {
			page+=1;
			isLoadMore=true;
			loadServerData(false);
		}
	}
	//监听item的点击事件
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Clicks are ignored while the list is refreshing.
		if (rlv_public_info.isFreshing()) {
			return;
		}
		// 点击第一条，不响应事件
		if ((position-1)==0) {
			return;
		}
		String code=scheduleList.get(position-1).getScheduleCode();
		//如果点击的拍卖item的type等于0
		switch (scheduleList.get(position-1).getType()) {
		case 0: {
			scheduleList.get(position-1).getPic();
			Intent intent=new Intent(SilentAuctionActivity.this,ScheduleDetailActivity.class);
			intent.putExtra("code", code);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		}
			//如果点击的拍卖item的type等于1
		case 1: {
			Intent intent=new Intent(SilentAuctionActivity.this,SynchronousSilentActivity.class);
			intent.putExtra("code", code);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		}

		default:
			break;
		}
	}
	
	//数据返回后Handler异步处理stopDialog
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				// Appending only needs a notify; the first load or a refresh builds a new adapter
				// with the fade-in wrapper.
				if (silentAuctionAdapter!=null&&isFresh==false) {
					silentAuctionAdapter.notifyDataSetChanged();
				}else{
					silentAuctionAdapter = new SilentAuctionAdapter(SilentAuctionActivity.this, scheduleList);
					setAlphaAdapter();
				}
				if (isFresh) {
					rlv_public_info.hideHeaderView();
					isFresh=false;
				}
				if (isLoadMore) {
					rlv_public_info.hideFooterView();
					isLoadMore=false;
				}
				break;
			case NULL_DATA:
				CommonUtils.stopDialog();
				// The empty case sets a plain adapter without the fade-in wrapper.
				silentAuctionAdapter = new SilentAuctionAdapter(SilentAuctionActivity.this, scheduleList);
				rlv_public_info.setAdapter(silentAuctionAdapter);
				if (isFresh) {
					rlv_public_info.hideHeaderView();
					isFresh=false;
				}
				if (isLoadMore) {
					rlv_public_info.hideFooterView();
					isLoadMore=false;
				}
				default:
				break;
			}
		}

	};
	//处理scrollview返回问题
	private int xLast=0;
	private int yLast=0;
	//处理scrollview返回问题
	private class MScrollOnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			boolean onTouch=false;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//点击屏幕时记录位置坐标
				xLast = (int)ev.getX();
				yLast = (int)ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				//移动后记录当前的位置坐标
				int x = (int)ev.getX();
				int y = (int)ev.getY();
				// A right swipe needs more than 150 px to the right and under 100 px of vertical
				// movement. Example: down at (10,200), up at (200,250) gives dx 190 and dy 50, so
				// the popup opens and the event is consumed.
				if((x-xLast)>0 && Math.abs(y-yLast)<100 && (Math.abs(x-xLast)>150)){
					mLeftPopUpWindow.getPopupWindow(rl_istheauction_layout);
					onTouch=true;
				}
				break;
			}
			// Other events return false, so the list still scrolls and gets clicks.
			return onTouch;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, not a repeat, goes to the home screen and finishes this one
		// instead of the default back behaviour; other keys fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(SilentAuctionActivity.this,NewHomeActvity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			return true;
			}
		return super.onKeyDown(keyCode, event);
	}
}
