/*
 * Shows two paged, pull-to-refresh product lists that both come from the productList endpoint and
 * differ only in the status value sent with the request. The left list uses goodssList, page,
 * isFresh, isLoadMore and mHandler, and the right list uses the matching "Right" fields and
 * mHandlerRight. currStatus picks which list refresh, load-more and swipes act on. Each load
 * builds a JSON body on a new thread and posts through CommonUtils.loadData. The callback fills
 * the shared list and messages a handler, which rebuilds or notifies the adapter and hides the
 * header or footer. Countdown timers are cancelled on refresh and destroy, and the chosen layout
 * type is kept in the "config" preferences.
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
import android.widget.Toast;

import com.mivolio.www.android.phone.adapter.IsTheAuctionAdapter;
import com.mivolio.www.android.phone.adapter.IsTheAuctionRightAdapter;
import com.mivolio.www.android.phone.custom.AlphaInAnimationAdapter;
import com.mivolio.www.android.phone.custom.AnimationAdapter;
import com.mivolio.www.android.phone.custom.OnRefreshListener;
import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.domain.GoodsBean;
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
 * 正在拍卖
 */
public class IsTheAuctionActivity extends BaseActivity implements OnRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener{

	public RefreshListView rlv_public_info;
	private IsTheAuctionAdapter isTheAuctionAdapter;

	public RefreshListView rlv_public_right;
	private IsTheAuctionRightAdapter isTheAuctionAdapterRight;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private RelativeLayout rl_istheauction_layout;
	
	/**
	 * Touch start point recorded on ACTION_DOWN by MScrollOnTouchListener; one listener instance
	 * is shared by the container and both lists, so all three views write these.
	 */
	private int xLast = 0; // 手指初始的X坐标
	private int yLast = 0; // 手指初始的Y坐标
	
	/**
	 * Sent as "status" in every request and tested as case 0 (left list) or case 3 (right list) by
	 * refresh, load-more and swipe handling.
	 */
	public int currStatus = ServerUrlUtils.OnLineGoodsAll;
	/**
	 * Layout passed to both adapters; changeLayout flips it between 1 and 2 and saves it under
	 * "isTheLayoutType".
	 */
	private int layoutType = 1;
	/**
	 * Message code posted when a non-empty page has been merged into a list.
	 */
	protected static final int RESPONSE_SUCCESS = 3;
	/**
	 * Overwritten by whichever list's response arrives last; both loaders write it.
	 */
	public long serverTime;
	/**
	 * Cleared to "" wherever the matching server-time timer is cancelled.
	 */
	public String globeServerTime = "";
	public String globeServerTimeRight = "";
	
	public int useId = 0;
	public int pId = 0;
	private boolean search = false;
	/**
	 * One-based page numbers sent in requests; after a successful response each is replaced by the
	 * server's "pages" value.
	 */
	public int page = 1;
	public int pageRight = 1;
	private int totalPages = 0;
	private int totalPagesRight = 0;
	/**
	 * Refresh and load-more flags: set before a request, they tell the handler whether to rebuild
	 * or append and which header or footer to hide, and are reset once handled.
	 */
	public boolean isFresh = false;
	private boolean isLoadMore = false;
	public boolean isFreshRight = false;
	private boolean isLoadMoreRight = false;
	public String title = "";//搜索条件
	/**
	 * Replaced by the "header" object of every successful response from either list.
	 */
	public JSONObject headImgs = new JSONObject();
	/**
	 * Becomes true on the right list's first successful page; after that a left swipe only swaps
	 * visibility instead of reloading.
	 */
	public boolean firstLoadRightData = false;
	/**
	 * Message code posted when the server reports total 0.
	 */
	private static final int NULL_DATA = 403;
	/**
	 * Lets an empty first left load fall through to the right list exactly once.
	 */
	public boolean firstLoadEnter = true;
	
	private ImageView iv_title_left;
	private TextView tv_title_text;
	private ImageView iv_title_right;
	
	
	public TextView tv_nulldata;
	
	private LeftPopUpWindow mLeftPopUpWindow;
	private IndexRightMenu mIndexRightMenu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_listview_footer);
		// Marks this screen for the base class footer before its click handlers and highlight
		// state are set.
		currentPageStr = "bt_online";
		super.initFooterClick();
		super.setFooterStatus("bt_online");
		Intent intent = getIntent();
		pId = intent.getIntExtra("pId", 0);
		useId = intent.getIntExtra("useId", 0);
		// May be null when the extra is absent; the TextUtils.isEmpty checks treat null like "".
		title = intent.getStringExtra("title");
		search = intent.getBooleanExtra("search", false);
		initTitle();
		init();
		// Initial load of the left list with the wait dialog shown.
		loadServerData(true);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timers are cancelled before the lists are dropped so no tick runs against a discarded
		// list.
		stopCountDownTime();
		goodssList = null;
		goodssListRight = null;
	}
	
	private void initTitle(){
		mLeftPopUpWindow = new LeftPopUpWindow(this);
		LinearLayout footer_new_menu = (LinearLayout) findViewById(R.id.footer_new_menu);
		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		
		// An unfiltered entry (no title, pId or useId) keeps the footer and a menu icon; any
		// filter hides the footer and shows a back arrow. onClick tests the same condition.
		if (TextUtils.isEmpty(title) && (pId<=0) && (useId<=0) ) {
			iv_title_left.setImageResource(R.drawable.new_title_left);
		}else{
			footer_new_menu.setVisibility(View.GONE);
			iv_title_left.setImageResource(R.drawable.back_img);
		}
		iv_title_right.setImageResource(R.drawable.index_right_icon);
		
		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
		
		// pId wins over useId: a known pId sets its category title and skips the useId check;
		// otherwise the title defaults to the auction label and a known useId overrides it.
		switch (pId) {
		case 27:
			tv_title_text.setText("红木类");
			break;
		case 28:
			tv_title_text.setText("珠宝玉石类");
			break;
		case 29:
			tv_title_text.setText("书画类");
			break;
		case 30:
			tv_title_text.setText("瓷杂类");
			break;
		case 31:
			tv_title_text.setText("邮卡币类");
			break;

		default:
			tv_title_text.setText("正在拍卖");
			switch (useId) {
			case 8:
				tv_title_text.setText("手镯");
				break;
			case 9:
				tv_title_text.setText("手串");
				break;
			case 10:
				tv_title_text.setText("把件");
				break;
			case 11:
				tv_title_text.setText("摆件");
				break;
			case 16:
				tv_title_text.setText("其他");
				break;
			case 17:
				tv_title_text.setText("挂件");
				break;
			case 19:
				tv_title_text.setText("戒指");
				break;
			case 46:
				tv_title_text.setText("耳钉");
				break;
				
			default:
				tv_title_text.setText("正在拍卖");
				break;
			}
			break;
		}
	}
	
	private void init() {
		
		sp = CommonUtils.getSP(this, "config");
		edit = sp.edit();
		// Restores the last saved layout, default 1.
		layoutType = sp.getInt("isTheLayoutType", 1);
		
		rl_istheauction_layout = (RelativeLayout) findViewById(R.id.rl_istheauction_layout);
		// The same touch listener is put on the container and on both lists so a horizontal swipe
		// is seen wherever it starts.
		rl_istheauction_layout.setLongClickable(true);
		MScrollOnTouchListener mScrollOnTouchListener = new MScrollOnTouchListener();
		rl_istheauction_layout.setOnTouchListener(mScrollOnTouchListener);
		
		tv_nulldata = (TextView) findViewById(R.id.tv_nulldata);
		rlv_public_info = (RefreshListView) findViewById(R.id.rlv_public_info);
		rlv_public_info.setOnTouchListener(mScrollOnTouchListener);
		rlv_public_info.setOnRefreshListener(this);
		rlv_public_info.setOnItemClickListener(this);
		
		rlv_public_right = (RefreshListView) findViewById(R.id.rlv_public_right);
		rlv_public_right.setOnTouchListener(mScrollOnTouchListener);
		rlv_public_right.setOnRefreshListener(this);
		rlv_public_right.setOnItemClickListener(new RightItemClickListener());
		// Right-side menu anchored to the title's right icon; showMenu is called from onClick.
		mIndexRightMenu = new IndexRightMenu(this,2,iv_title_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			if (TextUtils.isEmpty(title) && (pId<=0) && (useId<=0) ) {
				mLeftPopUpWindow.getPopupWindow(rl_istheauction_layout);
			}else{
				Intent intent = new Intent(this,NewHomeActvity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			}
			break;
		case R.id.iv_title_right:
			mIndexRightMenu.showMenu();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Flips layoutType, rebuilds the left adapter at once, and rebuilds the right adapter only
	 * when right data exists. A layoutType other than 1 or 2 is left as is, but the adapters are
	 * still rebuilt. commit writes the preference synchronously.
	 */
	public void changeLayout() {
		
		switch (layoutType) {
		case 1:
			layoutType = 2;
			break;
		case 2:
			layoutType = 1;
			break;

		default:
			break;
		}
		
		isTheAuctionAdapter = new IsTheAuctionAdapter(this,layoutType);
		setLeftAlphaAdapter();
		if (goodssListRight!=null) {
			isTheAuctionAdapterRight = new IsTheAuctionRightAdapter(this, layoutType);
			setAlphaAdapter();
		}
		edit.putInt("isTheLayoutType", layoutType);
		edit.commit();
	}

	/**
	 * Wraps the left adapter in an alpha fade-in adapter bound to the left list; setAlphaAdapter
	 * does the same for the right list.
	 */
	private void setLeftAlphaAdapter() {
		AnimationAdapter animAdapter = new AlphaInAnimationAdapter(isTheAuctionAdapter);
        animAdapter.setAbsListView(rlv_public_info);
        rlv_public_info.setAdapter(animAdapter); 
		
	}
	private void setAlphaAdapter(){
        AnimationAdapter animAdapter = new AlphaInAnimationAdapter(isTheAuctionAdapterRight);
        animAdapter.setAbsListView(rlv_public_right);
        rlv_public_right.setAdapter(animAdapter); 
	}
	
	
	public List<GoodsBean> goodssList;
	/**
	 * Loads one page of the left list. With no network it only shows a toast, so no flag is reset
	 * and a visible header or footer stays shown. page, currStatus and the filters are read on the
	 * worker thread when it runs, not when this is called.
	 */
	public void loadServerData(final boolean isShowWaitDialog) {
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
		} else {
			if (isShowWaitDialog) {
				CommonUtils.startDialog(this, "请稍后.");
			}
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("page", page);
						jsonParams.put("status", currStatus);
						jsonParams.put("title", title);
						jsonParams.put("useId", useId);
						jsonParams.put("pId", pId);
						jsonParams.put("search", search);
						jsonParams.put("isNew", true);
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);

						CommonUtils.loadData(IsTheAuctionActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.productList, params,
								new RequestCallBack<String>() {
									public void onSuccess(ResponseInfo<String> info) {
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														headImgs = resultJb.getJSONObject("header");
														if (resultJb.getInt("total")==0) {//没数据
															// Empty result: the list becomes a single null
															// entry, the placeholder that item clicks skip at
															// index 0.
															goodssList = new ArrayList<GoodsBean>();
															goodssList.add(null);
															mHandler.sendEmptyMessage(NULL_DATA);
														}else{
															serverTime = resultJb.getLong("serverTime");
															// The server's page number replaces the local one,
															// so onLoadingMore increments from what the server
															// reports.
															page = resultJb.getInt("pages");
															totalPages = resultJb.getInt("totalPages");
															List<GoodsBean> result = ResponseParser.responseParse2OnlienGoodsList(IsTheAuctionActivity.this, resultJb);
															// A first load or a refresh starts a new list with
															// the null placeholder at index 0; a load-more keeps
															// the old list and appends. Example: a refresh
															// returning 10 goods gives 11 entries, and the next
															// page of 10 gives 21.
															if ((goodssList == null) || (isFresh == true)) {
																goodssList = new ArrayList<GoodsBean>();
																goodssList.add(null);
															}
															goodssList.addAll(result);
															mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
														}
													} else {
														// A non-success errorNo shows the server's errorMsg
														// and posts no handler message.
														CommonUtils.stopDialog();
														CommonUtils.showToast(IsTheAuctionActivity.this, resultJb.getString("errorMsg"),Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(IsTheAuctionActivity.this, "商品获取失败，请稍后再试",Toast.LENGTH_LONG);
											}
										}
									}
									public void onFailure(HttpException arg0,String arg1) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(IsTheAuctionActivity.this, "网络无响应，请稍后再试...",Toast.LENGTH_LONG);
										if (isFresh == true) {
											rlv_public_info.hideHeaderView();
											isFresh = false;
										}
										if (isLoadMore == true) {
											rlv_public_info.hideFooterView();
											isLoadMore = false;
											// Undoes the page change made by onLoadingMore.
											// Example: page 3 was raised to 4, and failure sets it
											// back to 3. A wrap from the last page to 1 goes back
											// to totalPages, so with 5 pages page returns to 5.
											page = (page > 1) ? page - 1 : totalPages;
										}
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}.start();
		}
	}
	public List<GoodsBean> goodssListRight;
	/**
	 * Same request and merge steps as loadServerData, but for the right list with pageRight,
	 * isFreshRight, isLoadMoreRight and mHandlerRight. It still sends the shared currStatus.
	 */
	public void loadServerDataRight(final boolean isShowWaitDialog) {
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
		} else {
			if (isShowWaitDialog) {
				CommonUtils.startDialog(this, "请稍后.");
			}
			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("page", pageRight);
						jsonParams.put("status", currStatus);
						jsonParams.put("title", title);
						jsonParams.put("useId", useId);
						jsonParams.put("pId", pId);
						jsonParams.put("search", search);
						jsonParams.put("isNew", true);
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");

						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(IsTheAuctionActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.productList, params,
								new RequestCallBack<String>() {
									public void onSuccess(ResponseInfo<String> info) {
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														headImgs = resultJb.getJSONObject("header");
														if (resultJb.getInt("total")==0) {//没数据
															// Empty right result: single null placeholder,
															// handled by NULL_DATA on mHandlerRight.
															goodssListRight = new ArrayList<GoodsBean>();
															goodssListRight.add(null);
															mHandlerRight.sendEmptyMessage(NULL_DATA);
														}else{
															serverTime = resultJb.getLong("serverTime");
															pageRight = resultJb.getInt("pages");
															totalPagesRight = resultJb.getInt("totalPages");
															List<GoodsBean> result = ResponseParser.responseParse2OnlienGoodsList(IsTheAuctionActivity.this, resultJb);
															if ((goodssListRight == null) || (isFreshRight == true)) {
																goodssListRight = new ArrayList<GoodsBean>();
																goodssListRight.add(null);
															}
															goodssListRight.addAll(result);
															mHandlerRight.sendEmptyMessage(RESPONSE_SUCCESS);
														}
													} else {
														CommonUtils.stopDialog();
														CommonUtils.showToast(IsTheAuctionActivity.this, resultJb.getString("errorMsg"),Toast.LENGTH_LONG);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												CommonUtils.stopDialog();
												CommonUtils.showToast(IsTheAuctionActivity.this, "商品获取失败，请稍后再试",Toast.LENGTH_LONG);
											}
										}
									}
									public void onFailure(HttpException arg0,String arg1) {
										CommonUtils.stopDialog();
										CommonUtils.showToast(IsTheAuctionActivity.this, "网络无响应，请稍后再试...",Toast.LENGTH_LONG);
										if (isFreshRight == true) {
											rlv_public_right.hideHeaderView();
											isFreshRight = false;
										}
										if (isLoadMoreRight == true) {
											rlv_public_right.hideFooterView();
											isLoadMoreRight = false;
											// Restores pageRight after a failed load-more,
											// wrapping 1 back to totalPagesRight as on the left.
											pageRight = (pageRight > 1) ? pageRight - 1 : totalPagesRight;
										}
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
	 * Created during construction, so it is bound to the main thread's Looper; adapter and view
	 * changes from network results happen here.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				// An existing adapter that is not being refreshed only needs a notify after a
				// load-more append. A refresh or first load cancels the server-time timer and
				// installs a new animated adapter.
				if ((isTheAuctionAdapter != null) && (isFresh == false)) {
					isTheAuctionAdapter.notifyDataSetChanged();
				} else {
					if ((isTheAuctionAdapter != null) && (mServerTimeDownTimer != null)) {
						mServerTimeDownTimer.cancel();
						globeServerTime = "";
					}
					isTheAuctionAdapter = new IsTheAuctionAdapter(IsTheAuctionActivity.this,layoutType);
					setLeftAlphaAdapter();
				}
				// Clears whichever pull state started this load so the list hides its header or
				// footer.
				if (isFresh == true) {
					rlv_public_info.hideHeaderView();
					isFresh = false;
				}
				if (isLoadMore == true) {
					rlv_public_info.hideFooterView();
					isLoadMore = false;
				}
				break;
			case NULL_DATA:
				CommonUtils.stopDialog();
				
				if (isFresh == true) {
					rlv_public_info.hideHeaderView();
					isFresh = false;
				}
				if (isLoadMore == true) {
					rlv_public_info.hideFooterView();
					isLoadMore = false;
				}
				// Empty data gets a plain adapter with no fade-in wrapper.
				isTheAuctionAdapter = new IsTheAuctionAdapter(IsTheAuctionActivity.this,layoutType);
				rlv_public_info.setAdapter(isTheAuctionAdapter);
				// On the first entry, an empty left list switches currStatus to the right list's
				// status and loads that list with a dialog.
				if (firstLoadEnter && (currStatus == ServerUrlUtils.OnLineGoodsAll)) {
					firstLoadEnter = false;
					currStatus = ServerUrlUtils.OnLineGoodsOver;
					loadServerDataRight(true);
				}
			
				break;
			default:
				break;
			}
		};
	};
	private Handler mHandlerRight = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				// The first right success marks the right data as loaded and shows the right list
				// in place of the left one.
				firstLoadRightData = true;
				rlv_public_info.setVisibility(View.GONE);
				rlv_public_right.setVisibility(View.VISIBLE);
				if ((isTheAuctionAdapterRight != null) && (isFreshRight == false)) {
					isTheAuctionAdapterRight.notifyDataSetChanged();
				} else {
					// Same rebuild rule as the left handler, using the right timer and adapter.
					if ((isTheAuctionAdapterRight != null) && (mServerTimeDownTimerRight != null)) {
						mServerTimeDownTimerRight.cancel();
						globeServerTimeRight = "";
					}
					isTheAuctionAdapterRight = new IsTheAuctionRightAdapter(IsTheAuctionActivity.this,layoutType);
					setAlphaAdapter();
				}
				if (isFreshRight == true) {
					rlv_public_right.hideHeaderView();
					isFreshRight = false;
				}
				if (isLoadMoreRight == true) {
					rlv_public_right.hideFooterView();
					isLoadMoreRight = false;
				}
				break;
			case NULL_DATA:
				CommonUtils.stopDialog();
				if (isFreshRight == true) {
					rlv_public_right.hideHeaderView();
					isFreshRight = false;
				}
				if (isLoadMoreRight == true) {
					rlv_public_right.hideFooterView();
					isLoadMoreRight = false;
				}
				isTheAuctionAdapterRight = new IsTheAuctionRightAdapter(IsTheAuctionActivity.this,layoutType);
				rlv_public_right.setAdapter(isTheAuctionAdapterRight);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Handles taps on the right list like onItemClick does for the left list. Taps are ignored
	 * while it refreshes and when position minus one is 0, the null placeholder. Schedule type 1
	 * opens SynchronousSilentActivity with schedule code and product number; any other type opens
	 * GoodsDetailsTwoActivity with the product code.
	 */
	private class RightItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
			if (!rlv_public_right.isFreshing() && (position - 1) != 0) {
				if (goodssListRight.get(position - 1).getScheduleType() == 1) {
					Intent intent = new Intent(IsTheAuctionActivity.this, SynchronousSilentActivity.class);
					intent.putExtra("code", goodssListRight.get(position - 1).getScheduleCode());
					intent.putExtra("searchNo", goodssListRight.get(position - 1).getProductNo());
					startActivity(intent);
					overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				} else {
					Intent intent = new Intent(IsTheAuctionActivity.this, GoodsDetailsTwoActivity.class);
					intent.putExtra("code", goodssListRight.get(position - 1).getProductCode());
					startActivity(intent);
					overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				}
			}
		}

	}
	/**
	 * Server-time timers from the two adapters' inner classes; they stay null until assigned and
	 * are only cancelled here, in the handlers and in stopCountDownTime.
	 */
	public IsTheAuctionAdapter.ServerTimeDownTimer mServerTimeDownTimer;
	public IsTheAuctionRightAdapter.ServerTimeDownTimerRight mServerTimeDownTimerRight;
	@Override
	public void onDownPullRefresh() {
		switch (currStatus) {
		case 0:
			stopCountDownTime();
			page = 1;
			isFresh = true;
			if (isTheAuctionAdapter != null) {
				isTheAuctionAdapter.clearDeviceList();
			}
			loadServerData(false);
			break;
		case 3:
			stopCountDownTime();
			pageRight = 1;
			isFreshRight= true;
			if (isTheAuctionAdapterRight != null) {
				isTheAuctionAdapterRight.clearDeviceList();
			}
			
			loadServerDataRight(false);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Cancels both server-time timers and every per-item countdown in each adapter's map, skipping
	 * null adapters, maps and entries.
	 */
	public void stopCountDownTime() {
		if ((isTheAuctionAdapter != null) && (mServerTimeDownTimer != null)) {
			mServerTimeDownTimer.cancel();
			globeServerTime = "";
		}
		if ((isTheAuctionAdapterRight != null) && (mServerTimeDownTimerRight != null)) {
			mServerTimeDownTimerRight.cancel();
			globeServerTimeRight = "";
		}
		if ((isTheAuctionAdapter != null) && (isTheAuctionAdapter.mCountDownTimerMap != null)
				&& (isTheAuctionAdapter.mCountDownTimerMap.size() > 0)) {
			for (IsTheAuctionAdapter.MCountDownTimer mdt : isTheAuctionAdapter.mCountDownTimerMap.values()) {
				if (mdt != null) {
					mdt.cancel();
				}
			}
		}
		if ((isTheAuctionAdapterRight != null) && (isTheAuctionAdapterRight.mCountDownTimerMap != null)
				&& (isTheAuctionAdapterRight.mCountDownTimerMap.size() > 0)) {
			for (IsTheAuctionRightAdapter.MCountDownTimer mdt : isTheAuctionAdapterRight.mCountDownTimerMap.values()) {
				if (mdt != null) {
					mdt.cancel();
				}
			}
		}
	}
	
	@Override
	public void onLoadingMore() {
		switch (currStatus) {
		case 0:
			if (page >= totalPages) {
				if (totalPages >= 2) {
					page = 1;
					isLoadMore = true;
					loadServerData(false);
				} else {
					CommonUtils.showToast(this, "已没有更多数据",Toast.LENGTH_LONG);
					rlv_public_info.hideFooterView();
				}
			} else {
				page++;
				isLoadMore = true;
				loadServerData(false);
			}
			break;
		case 3:
			if (pageRight >= totalPagesRight) {
				if (totalPagesRight >= 2) {
					pageRight = 1;
					isLoadMoreRight = true;
					loadServerDataRight(false);
				} else {
					CommonUtils.showToast(this, "已没有更多数据",Toast.LENGTH_LONG);
					rlv_public_right.hideFooterView();
				}
			} else {
				pageRight++;
				isLoadMoreRight = true;
				loadServerDataRight(false);
			}

			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		// position minus one indexes goodssList, whose index 0 is the null placeholder, so that
		// entry is skipped; taps during a refresh are also ignored.
		if (!rlv_public_info.isFreshing() && (position - 1) != 0) {
			if (goodssList.get(position - 1).getScheduleType() == 1) {
				Intent intent = new Intent(IsTheAuctionActivity.this, SynchronousSilentActivity.class);
				intent.putExtra("code", goodssList.get(position - 1).getScheduleCode());
				intent.putExtra("searchNo", goodssList.get(position - 1).getProductNo());
				startActivity(intent);
				overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			} else {
				Intent intent = new Intent(IsTheAuctionActivity.this, GoodsDetailsTwoActivity.class);
				intent.putExtra("code", goodssList.get(position - 1).getProductCode());
				startActivity(intent);
				overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			}
		}
	}
	
	/**
	 * Turns a finger lift into a horizontal swipe when it moved over 150 px sideways and under 100
	 * px vertically. Example: down at (100,200), up at (300,250) gives dx 200 and dy 50, a right
	 * swipe. A recognised swipe consumes the event by returning true; everything else returns
	 * false so the list scrolls and clicks normally.
	 */
	private class MScrollOnTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xLast = (int)ev.getX();
				yLast = (int)ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				//dx 的值大于 0。在X轴上向右移动，和 dx 小于 0 在 X 轴上向左移动。dy 的值大于 0。Y轴下移，和 dy 小于 0。在 Y 轴上向上移动。
				int moveX = (int)ev.getX();
				int moveY = (int)ev.getY();
				if ((moveX - xLast > 0) && Math.abs(moveY - yLast) < 100 && Math.abs(moveX - xLast) > 150) {
					//向右
					switch (currStatus) {
					// A right swipe on the left list opens the side popup; on the right list it
					// returns to the left list.
					case 0:
						mLeftPopUpWindow.getPopupWindow(rl_istheauction_layout);
						return true;
					case 3:
						currStatus = ServerUrlUtils.OnLineGoodsAll;
						rlv_public_right.setVisibility(View.GONE);
						rlv_public_info.setVisibility(View.VISIBLE);
						return true;

					default:
						return true;
					}
					
				}else if ((moveX - xLast < 0 ) && Math.abs(moveY - yLast) < 100 && Math.abs(moveX - xLast) > 150) {
					//向左
					switch (currStatus) {
					case 0:
						// A left swipe from the left list moves to the right list, loading it the
						// first time and only swapping visibility after that. From the right list
						// it also returns to the left list.
						currStatus = ServerUrlUtils.OnLineGoodsOver;
						if (!firstLoadRightData) {
							loadServerDataRight(true);
						}else{
							rlv_public_info.setVisibility(View.GONE);
							rlv_public_right.setVisibility(View.VISIBLE);
						}
						
						return true;
					case 3:
						currStatus = ServerUrlUtils.OnLineGoodsAll;
						rlv_public_right.setVisibility(View.GONE);
						rlv_public_info.setVisibility(View.VISIBLE);
						
						return true;

					default:
						return true;
					}
				}
				
				break;
			}
			return false;
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, not a key repeat, goes to NewHomeActvity and finishes this screen
		// instead of popping the back stack.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent(this,NewHomeActvity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
