/*
 * Home screen of the app: it fetches the home page data with one POST request, then fills a banner
 * pager, a pager of section fragments, a horizontal "c1" list and a vertical list of the remaining
 * sections. onCreate must run init() before editFirstHandler() and loadServerData(), because both
 * read the shared preferences that init() loads into sp. The server callback stores indexBanner
 * and mHomeDataList and posts RESPONSE_SUCCESS to mHandler, which builds the views on the UI
 * thread. The same handler also drives both pagers by re-posting delayed messages to itself. A
 * pull-down gesture on the scroll view moves a header through three states and starts a silent
 * reload, and the isFresh flag tells the response handling to close that header again.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.adapter.BannerAdapter;
import com.mivolio.www.android.phone.adapter.GoodsLayoutAdapter;
import com.mivolio.www.android.phone.adapter.HomeC1Adapter;
import com.mivolio.www.android.phone.adapter.HomeGoodsLayoutAdapter;
import com.mivolio.www.android.phone.custom.HorizontialListView;
import com.mivolio.www.android.phone.custom.MyListView;
import com.mivolio.www.android.phone.custom.OnRefreshListener;
import com.mivolio.www.android.phone.custom.VerticalScrollView;
import com.mivolio.www.android.phone.domain.HomeA1;
import com.mivolio.www.android.phone.domain.HomeDataBean;
import com.mivolio.www.android.phone.domain.HomeInfo;
import com.mivolio.www.android.phone.domain.IndexBannerBean;
import com.mivolio.www.android.phone.fragment.BaseFragmentActivity;
import com.mivolio.www.android.phone.fragment.HomeHotGoodsFragment;
import com.mivolio.www.android.phone.fragment.HomeLootTreasureFragment;
import com.mivolio.www.android.phone.fragment.HomeRecommondFragment;
import com.mivolio.www.android.phone.fragment.HomeSilentAuctionFragment;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeActvity extends BaseFragmentActivity implements View.OnClickListener{
	
	/**
	 * Message code that mHandler uses for "server data stored"; it is a what value, not an HTTP
	 * status check.
	 */
	private static final int RESPONSE_SUCCESS = 200;
	
	/**
	 * "config" preferences, assigned in init(); token, uid and islogin are read from here.
	 */
	private SharedPreferences sp;
	private IndexRightMenu mIndexRightMenu;
	private VerticalScrollView sv_home_layout;
	private LinearLayout ll_newhome_client,ll_newhome_help,ll_newhome_mess,ll_newhome_ppzj;
	private LinearLayout ll_hlistview_domain, ll_newhome_aboutbp;
	private HorizontialListView hlv_c1_domain;
	private MyListView mv_home_domain;
	private FrameLayout fl_goodsvp_domain;
	private LeftPopUpWindow mLeftPopUpWindow;
	private RelativeLayout rl_newhome_layout;
	private LinearLayout ll_newhome_domain, ll_menu_domain;
	private ViewPager vp_home_ad,vp_home_goods_layout;
	private LinearLayout goodsVpindicator;
	public List<IndexBannerBean> indexBanner;
	public List<HomeA1> homeA1List;
	private List<HomeInfo> homeInfoList;
	private List<HomeDataBean> mHomeDataList;
	private EditText et_home_search;
	private List<View> listView;
	private List<Fragment> goodsLayout;
	private ImageView iv_title_right;
	private static final int AUTO_MOVE_PAGER = 101;
	private static final int AUTO_MOVE_GOODSPAGER = 102;
	private HomeGoodsLayoutAdapter homeGoodsLayoutAdapter;
	
	/**
	 * Time of the last back press, used by onKeyDown to detect a second press; 0 means no earlier
	 * press.
	 */
	private long firstClickTime=0;
	/**
	 * Set to false in init() when the stored islogin flag is true.
	 */
	private boolean firstLogin = true;

	
	/**
	 * The three header states of the pull-to-refresh gesture, held in currentState.
	 */
	private final int DOWN_PULL_REFRESH = 0;
	private final int RELEASE_REFRESH = 1;
	private final int REFRESHING = 2;
	private ImageView ivArrow;
	private ProgressBar mProgressBar;
	private TextView tvState;
	private TextView tvLastUpdateTime;
	private View headerView;
	/**
	 * True while a pull refresh is in flight; the success and failure paths both clear it and
	 * close the header.
	 */
	private boolean isFresh = false;

	/**
	 * Measured height of the header; a top padding of minus this height pushes the header fully
	 * out of view.
	 */
	private int headerViewHeight;
	/**
	 * Y of the touch when the drag was captured at the top of the scroll view; 0 means no drag is
	 * being tracked.
	 */
	private int downY = 0;
	private OnRefreshListener mOnRefershListener;
	private int xLast = 0; 
	private int yLast = 0;
	private Animation upAnimation;
	private Animation downAnimation;

	private int currentState = DOWN_PULL_REFRESH;

    /**
     * Footer setup uses currentPageStr to mark the home tab; the first load passes true so a wait
     * dialog covers the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhome);
        currentPageStr = "bt_home";
        super.initFooterClick();
        super.setFooterStatus(currentPageStr);
        
        initTitle();
        init();

		editFirstHandler();
		
		loadServerData(true);
    }
    
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, which is the main
	 * thread during activity construction. This lets the network callback hand data over to be
	 * shown through sendEmptyMessage.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			int totalcount = 0;
			int currentItem = 0;
			int nextItem = 0;
			switch (msg.what) {
			// Advances the banner one page with wrap-around, then re-posts itself every 4 s.
			// Example: 3 banners on page 2 gives (2+1)==3, so page 0. With no banners the message
			// is not re-posted and the loop stops.
			case AUTO_MOVE_PAGER:
				if (listView != null && listView.size() > 0) {
					totalcount = listView.size();
					currentItem = vp_home_ad.getCurrentItem();
					nextItem = (currentItem + 1) == totalcount ? 0: (currentItem + 1);
					vp_home_ad.setCurrentItem(nextItem, true);
					sendEmptyMessageDelayed(AUTO_MOVE_PAGER, 4000);
				}
				break;

			// Same wrap-around as the banner, but re-posted every 8 s; the first tick comes from
			// onResume after 4 s.
			case AUTO_MOVE_GOODSPAGER:
				if (goodsLayout != null && goodsLayout.size() > 0) {
					totalcount = goodsLayout.size();
					currentItem = vp_home_goods_layout.getCurrentItem();
					nextItem = (currentItem + 1) == totalcount ? 0: (currentItem + 1);
					vp_home_goods_layout.setCurrentItem(nextItem, true);
					sendEmptyMessageDelayed(AUTO_MOVE_GOODSPAGER, 8000);
				}
				break;
				
			// Runs on the UI thread after loadServerData stored new lists: the banner views are
			// rebuilt first, then the section views are split out. Any open pull-refresh header is
			// closed last.
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				initAdapter();
				setContentView();
				ll_menu_domain.setVisibility(View.VISIBLE);
				if (isFresh) {
					isFresh = false;
					hideHeaderView();
				}
				break;
			}
		}
    };
    
    /**
     * Removing before sending keeps exactly one pending message per pager. Without it, each resume
     * would add another self-repeating loop and the pages would advance faster.
     */
    @Override
    protected void onResume() {
		super.onResume();
		mHandler.removeMessages(AUTO_MOVE_PAGER);
		mHandler.sendEmptyMessageDelayed(AUTO_MOVE_PAGER, 4000);
		mHandler.removeMessages(AUTO_MOVE_GOODSPAGER);
		mHandler.sendEmptyMessageDelayed(AUTO_MOVE_GOODSPAGER, 4000);
	}
    
    /**
     * Stops both auto-advance loops while the screen is hidden; onResume starts them again.
     */
    @Override
    protected void onStop() {
		super.onStop();
		mHandler.removeMessages(AUTO_MOVE_PAGER);
		mHandler.removeMessages(AUTO_MOVE_GOODSPAGER);
	}

    /**
     * Beyond the pager messages, the c1 adapter's server countdown and every per-item countdown
     * timer are cancelled. The adapter is only reachable after setContentView has linked it, so
     * every link is null-checked.
     */
    @Override
    protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(AUTO_MOVE_PAGER);
		mHandler.removeMessages(AUTO_MOVE_GOODSPAGER);
		
		if(homeGoodsLayoutAdapter != null && homeGoodsLayoutAdapter.homeC1Adapter != null && homeGoodsLayoutAdapter.homeC1Adapter.mServerTimeDownTimer != null){
			homeGoodsLayoutAdapter.homeC1Adapter.mServerTimeDownTimer.cancel();
		}

		if(homeGoodsLayoutAdapter != null && homeGoodsLayoutAdapter.homeC1Adapter != null && homeGoodsLayoutAdapter.homeC1Adapter.mCountDownTimerMap != null && homeGoodsLayoutAdapter.homeC1Adapter.mCountDownTimerMap.size() > 0){
			for (HomeC1Adapter.MCountDownTimer mdt : homeGoodsLayoutAdapter.homeC1Adapter.mCountDownTimerMap.values()) {
				if(mdt != null){
					mdt.cancel();
				}
			}
		}
	}

	
	/**
	 * Writes both flags false and commits synchronously; sp must already be set by init().
	 */
	private void editFirstHandler(){
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("firstLoginNextAct", false);
		ed.putBoolean("firstLoginApp", false);
		ed.commit();
	}

	/**
	 * Both title icons route to onClick, which opens the left popup or the right menu.
	 */
	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_title_left.setOnClickListener(NewHomeActvity.this);

		iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		iv_title_right.setOnClickListener(NewHomeActvity.this);
	}

	private void init(){
		
		// Must come first: editFirstHandler and loadServerData read sp after init() returns.
		sp = CommonUtils.getSP(this, "config");

		if(sp.getBoolean("islogin", false)){
			firstLogin = false;
		}
		
		mLeftPopUpWindow = new LeftPopUpWindow(NewHomeActvity.this);
		ll_menu_domain = (LinearLayout) findViewById(R.id.ll_menu_domain);
		ll_newhome_aboutbp = (LinearLayout) findViewById(R.id.ll_newhome_aboutbp);
		ll_newhome_aboutbp.setOnClickListener(NewHomeActvity.this);
		ll_newhome_ppzj = (LinearLayout) findViewById(R.id.ll_newhome_ppzj);
		ll_newhome_ppzj.setOnClickListener(NewHomeActvity.this);
		ll_newhome_client = (LinearLayout) findViewById(R.id.ll_newhome_client);
		ll_newhome_client.setOnClickListener(NewHomeActvity.this);
		ll_newhome_help = (LinearLayout) findViewById(R.id.ll_newhome_help);
		ll_newhome_help.setOnClickListener(NewHomeActvity.this);
		ll_newhome_mess = (LinearLayout) findViewById(R.id.ll_newhome_mess);
		ll_newhome_mess.setOnClickListener(NewHomeActvity.this);
		
		rl_newhome_layout = (RelativeLayout) findViewById(R.id.rl_newhome_layout);
		ll_newhome_domain = (LinearLayout) findViewById(R.id.ll_newhome_domain);
		
		et_home_search = (EditText) findViewById(R.id.et_home_search);
		et_home_search.setOnClickListener(NewHomeActvity.this);
		// Focus and click both open the search screen. An unfocused EditText takes the first tap
		// as focus and does not report a click, so the focus listener covers that tap and the
		// click listener covers later taps.
		et_home_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(hasFocus){
					Intent intent = new Intent(NewHomeActvity.this,SearchActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.tran_down_in, R.anim.tran_down_out);
				}
				
			}
		});
		
		sv_home_layout = (VerticalScrollView) findViewById(R.id.sv_home_layout);
		// Attaches the pull-to-refresh touch handling; initHeaderView must follow so headerView
		// and headerViewHeight exist before any move event is handled.
		sv_home_layout.setOnTouchListener(new MScrollOnTouchListener());
		
		initHeaderView();

		fl_goodsvp_domain = (FrameLayout) findViewById(R.id.fl_goodsvp_domain);
		vp_home_ad = (ViewPager)findViewById(R.id.vp_home_ad);
		vp_home_goods_layout = (ViewPager)findViewById(R.id.vp_home_goods_layout);
		goodsVpindicator = (LinearLayout) findViewById(R.id.goods_vpindicator);
		
		ll_hlistview_domain = (LinearLayout) findViewById(R.id.ll_hlistview_domain);
		hlv_c1_domain = (HorizontialListView) findViewById(R.id.hlv_c1_domain);
		
		mv_home_domain = (MyListView) findViewById(R.id.mv_home_domain);
		
		mIndexRightMenu = new IndexRightMenu(NewHomeActvity.this, 1, iv_title_right);
		
	}

	/**
	 * A fresh list on each response means a refresh replaces the banner pages rather than
	 * appending to them.
	 */
	private void initAdapter() {
		listView = new ArrayList<View>();
		initViewPagerImg();
		vp_home_ad.setAdapter(new BannerAdapter(listView));
	}

	/**
	 * Called from setContentView when an "a1" section arrives; it needs homeA1List set first.
	 */
	private void initGoodsLayoutAdapter() {
		goodsLayout = new ArrayList<Fragment>();
		initViewPagerGoodsLayout();
		vp_home_goods_layout
				.setAdapter(new GoodsLayoutAdapter(
						getSupportFragmentManager(),
						goodsLayout));
	}
	
	// The "a1" and "c1" sections get their own views; the rest go to the list adapter
	private void setContentView(){
		
		// Removing at i and stepping back keeps the entry that shifts into slot i from being
		// skipped. Example: [a1, b, c1] gives a1 removed, i back to 0, b kept at 0, c1 removed at
		// 1, leaving [b] for the list adapter.
		for (int i = 0; i < mHomeDataList.size(); i++) {
			
			// layoutStyle is read before any removal, so at most one of the two branches matches
			// one entry.
			String layoutStyle = mHomeDataList.get(i).getStyle();
			if("a1".equals(layoutStyle)){
				fl_goodsvp_domain.setVisibility(View.VISIBLE);
				
				homeA1List = mHomeDataList.get(i).getHomeA1List();
				initGoodsLayoutAdapter();
				// Removal happens after initGoodsLayoutAdapter, which only needs homeA1List and no
				// longer needs the entry itself.
				mHomeDataList.remove(i);
				i--;
			}
			if("c1".equals(layoutStyle)){
				ll_hlistview_domain.setVisibility(View.VISIBLE);
				homeInfoList = mHomeDataList.get(i).getHomeC1List().getHomeInfoList();
				HomeC1Adapter mHomeC1Adapter = new HomeC1Adapter(NewHomeActvity.this,homeInfoList);
				hlv_c1_domain.setAdapter(mHomeC1Adapter);
				hlv_c1_domain.setOnItemClickListener(new C1OnItemClickListener());
				mHomeDataList.remove(i);
				i--;
			}
			
		}

		// Whatever was not a1 or c1 is shown by the vertical list, in server order.
		homeGoodsLayoutAdapter = new HomeGoodsLayoutAdapter(NewHomeActvity.this, mHomeDataList);
		// Links the horizontal list's adapter so onDestroy can cancel its countdown timers; this
		// is null when no c1 section was ever set.
		homeGoodsLayoutAdapter.homeC1Adapter = (HomeC1Adapter) hlv_c1_domain.getAdapter();
		mv_home_domain.setAdapter(homeGoodsLayoutAdapter);
		
		
	}
	
	/**
	 * Builds one full-size image view per banner; a null banner list leaves the pager empty.
	 */
	private void initViewPagerImg() {
		if(indexBanner != null){
			for (int i = 0; i < indexBanner.size(); i++) {
				ImageView iv_goodsdetail_img = new ImageView(this);
				iv_goodsdetail_img.setScaleType(ImageView.ScaleType.FIT_XY);
				// The server URL goes through handleUrlFromServer first, and images are cached in
				// memory and on disk so repeated refreshes reuse them.
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(indexBanner.get(i).getThumb()),
						iv_goodsdetail_img,
						new DisplayImageOptions.Builder().cacheInMemory(true)
								.cacheOnDisk(true)
								.build());
				
				// Each view keeps its own banner's type, target and title for the click handler.
				iv_goodsdetail_img.setOnClickListener(new BannerOnClickListener(indexBanner.get(i).getType(), indexBanner.get(i).getTarget(), indexBanner.get(i).getTitle()));
				listView.add(iv_goodsdetail_img);
			}
		}
	}
	
	/**
	 * Maps each a1 entry's style to a fragment; styles other than 1 to 4 add nothing, so the pager
	 * can hold fewer pages than homeA1List has entries.
	 */
	private void initViewPagerGoodsLayout() {
		for (int i = 0; i < homeA1List.size(); i++) {
			HomeA1 homeA1 = homeA1List.get(i);
			int style = homeA1.getStyle();
			switch (style) {
			case 1:
				HomeRecommondFragment i1 = new HomeRecommondFragment();
				goodsLayout.add(i1);
				break;
			case 2:
				HomeHotGoodsFragment i2 = new HomeHotGoodsFragment();
				goodsLayout.add(i2);
				break;
			case 3:
				HomeLootTreasureFragment i3 = new HomeLootTreasureFragment();
				goodsLayout.add(i3);
				break;
			case 4:
				HomeSilentAuctionFragment i4 = new HomeSilentAuctionFragment();
				goodsLayout.add(i4);
				break;
			default:
				break;
			}
		}
	}

	private void initHeaderView() {

		final FrameLayout fl_home_downrefresh_title = (FrameLayout) findViewById(R.id.fl_home_downrefresh_title);
		
        // The refresh callback sets isFresh before loading so the response knows to close the
        // header, and passes false so no wait dialog covers the in-header spinner.
        setOnRefreshListener(new OnRefreshListener() {
        	
        	public void onLoadingMore(){};
			@Override
			public void onDownPullRefresh() {
				isFresh = true;
				loadServerData(false);
			}
		});

		headerView = View.inflate(this, R.layout.listview_header, null);

		ivArrow = (ImageView) headerView.findViewById(R.id.iv_listview_header_arrow);
		mProgressBar = (ProgressBar) headerView.findViewById(R.id.pb_listview_header);
		tvState = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
		tvLastUpdateTime = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);
		tvLastUpdateTime.setText("最后刷新时间: " + getLastUpdateTime());

		// Hide the header above the top by its own height
		headerView.measure(0, 0);
		// measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height before
		// it is laid out.
		headerViewHeight = headerView.getMeasuredHeight();

		headerView.setPadding(0, -headerViewHeight, 0, 0);
		fl_home_downrefresh_title.addView(headerView);

		initAnimation();
	}
	
	/**
	 * Restores the header to its hidden idle state. Resetting currentState here is what lets the
	 * next gesture start from DOWN_PULL_REFRESH.
	 */
	public void hideHeaderView(){
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		ivArrow.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		tvState.setText("下拉刷新");
		tvLastUpdateTime.setText("最后刷新时间: " + getLastUpdateTime());
		currentState = DOWN_PULL_REFRESH;
	}


	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefershListener = listener;
	}

	/**
	 * Formats the current time, so the label shows when the header was last reset, not a time sent
	 * by the server.
	 */
	private String getLastUpdateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(System.currentTimeMillis());
		return date;
	}
	
	/**
	 * Both rotations pivot on the arrow's centre and keep their end angle (fillAfter). up turns it
	 * from 0 to -180 and down carries it on from -180 to -360, which looks like 0 again.
	 */
	private void initAnimation() {

		upAnimation = new RotateAnimation(0f, -180f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		upAnimation.setDuration(500);
		upAnimation.setFillAfter(true);

		downAnimation = new RotateAnimation(-180f, -360f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		downAnimation.setDuration(500);
		downAnimation.setFillAfter(true);
	}
	
	
	/**
	 * Called only when currentState changes, so each animation plays once per change instead of on
	 * every move event.
	 */
	private void refreshHeaderView() {

		switch (currentState) {
		case DOWN_PULL_REFRESH:
			tvState.setText("下拉刷新");
			ivArrow.startAnimation(downAnimation);
			break;
		case RELEASE_REFRESH:
			tvState.setText("松开刷新");
			ivArrow.startAnimation(upAnimation);
			break;
		// The arrow's animation is cleared before hiding it, so a kept rotation does not linger
		// when it is shown again by hideHeaderView.
		case REFRESHING:
			ivArrow.clearAnimation();
			ivArrow.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			tvState.setText("正在刷新中...");
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat events from a held key are ignored, so only distinct presses count.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			boolean afterDol = true;
			CommonUtils.showToast(NewHomeActvity.this,"在按一次退出程序",0);
			// A second back press within one second exits the app
			if (firstClickTime > 0) {
				long secondClickTime = System.currentTimeMillis();
				if (secondClickTime - firstClickTime < 1000) {
					CommonUtils.killApp(NewHomeActvity.this);
					firstClickTime = 0;
				}
			}
			// Each press restarts the one-second window. Example: presses at 5000 ms and 5600 ms
			// differ by 600 ms, which is less than 1000, so the app is killed.
			firstClickTime = System.currentTimeMillis();
			return afterDol;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			// Opens the left popup anchored on the root layout; leftMove does the same for other
			// callers.
			mLeftPopUpWindow.getPopupWindow(rl_newhome_layout);
			break;
		case R.id.iv_title_right:
			mIndexRightMenu.showMenu();
			break;
		case R.id.et_home_search: {
			Intent intent = new Intent(NewHomeActvity.this,SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_down_in, R.anim.tran_down_out);
			break;
		}
		case R.id.ll_newhome_aboutbp: {
			Intent intent = new Intent(NewHomeActvity.this, BannerWebviewActivity.class);
			// The about page is a web page under the server base URL, shown by the banner web view
			// screen.
			intent.putExtra("weburl", ServerUrlUtils.BASE_URL + "/wap/about?type=true");
			intent.putExtra("title", "关于我们");
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		}
		case R.id.ll_newhome_ppzj: {
			Intent intent = new Intent(NewHomeActvity.this, GatherGoodsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		}
		case R.id.ll_newhome_help: {
			Intent intent = new Intent(NewHomeActvity.this, OnLineHelpInfoListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		}
		case R.id.ll_newhome_client: {
			Intent intent = new Intent(NewHomeActvity.this, OnlineHelpActivity.class);
			// "afterSale" is passed as the action extra to the online help screen.
			intent.putExtra("action", "afterSale");
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		}
		case R.id.ll_newhome_mess: {
			Intent intent = new Intent(NewHomeActvity.this, MyAddressBookActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		}
		}
	}
	
	/**
	 * showWait is true only for the first load; a pull refresh passes false and relies on the
	 * header spinner instead.
	 */
	private void loadServerData(boolean showWait) {

		// With no network, the dialog is dismissed, nothing is requested and a pull refresh ends.
		if (CommonUtils.isNetworkAvailable(NewHomeActvity.this) == 0) {
			CommonUtils.showToast(this, "无网络", 0);
			CommonUtils.stopDialog();
			refreshFailed();
		} else {
			if (showWait) {
				CommonUtils.startDialog(NewHomeActvity.this, "请稍后.");
			}
			// The request body is built off the UI thread; the result comes back through the
			// RequestCallBack passed to CommonUtils.loadData.
			new Thread() {
				@Override
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("secret", "YOUR_API_SECRET");
						// Missing preferences fall back to an empty token and user id 0.
						jsonParams.put("token",sp.getString("token", ""));
						jsonParams.put("userId",sp.getInt("uid", 0));
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(NewHomeActvity.this,HttpRequest.HttpMethod.POST, ServerUrlUtils.index,params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								if (!TextUtils.isEmpty(info.result)) {
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
									if (resultJb != null) {
										try {
											// Only a success error number stores new data. Other
											// error numbers show the server's errorMsg, end a pull
											// refresh and leave the current content as it is.
											if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												
												// The banner list is parsed from the "data" object,
												// while the section list parser gets the whole
												// response object.
												indexBanner = ResponseParser.responseParse2IndexBanner(NewHomeActvity.this, resultJb.getJSONObject("data"));
												mHomeDataList = ResponseParser.responseParse2HomeDataList(NewHomeActvity.this, resultJb);
												// The views are not touched here; the handler builds
												// them on the UI thread from the two fields just
												// stored.
												mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
											} else {
												CommonUtils.stopDialog();
												refreshFailed();
												CommonUtils.showToast(NewHomeActvity.this, resultJb.getString("errorMsg"), 1);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} 
							}

							// A transport failure dismisses the wait dialog and ends a pull
							// refresh, so the screen stays usable with its old content.
							@Override
							public void onFailure(HttpException error, String msg) {
								CommonUtils.stopDialog();
								refreshFailed();
								CommonUtils.showToast(NewHomeActvity.this, "网络无响应，请稍后再试.", 1);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/** A pull refresh that brought no home data: the header closes, so that the next pull can start. */
	private void refreshFailed() {
		// Checking isFresh keeps a failed first load from touching the header, since the first
		// load never showed it.
		if (isFresh) {
			isFresh = false;
			hideHeaderView();
		}
	}
	
	// Pull-to-refresh handling while the scroll view is at its top
	private class MScrollOnTouchListener implements View.OnTouchListener{
		
		/**
		 * True until the current gesture has captured downY; ACTION_UP sets it back to true.
		 */
		private boolean booleanDownRefres = true;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE: {
				// The start point is taken only on the first move while the scroll view is at its
				// very top, so a drag that begins lower down never pulls the header.
				if (booleanDownRefres && sv_home_layout.getScrollY() == 0) {
					downY = (int) event.getY();
					booleanDownRefres = false;
				}
				// A start at y == 0 reads as "no drag", so such a touch never opens the header.
				if (downY > 0) {
					int moveY = (int) event.getY();
					// The padding follows half the finger distance. Example: header 100 px, downY
					// 50 and moveY 300 give diff 125 and paddingTop 25, which passes 0 and so
					// switches to RELEASE_REFRESH.
					int diff = (moveY - downY) / 2;
					int paddingTop = -headerViewHeight + diff;

					// Only a downward drag (diff > 0) moves the header; upward moves fall through
					// so the scroll view scrolls normally.
					if (-headerViewHeight < paddingTop) {

						// Moving back below zero, such as moveY 150 in the same example
						// (paddingTop -50), returns to DOWN_PULL_REFRESH. Each switch plays its
						// arrow animation once.
						if (paddingTop > 0 && currentState == DOWN_PULL_REFRESH) {
							currentState = RELEASE_REFRESH;
							refreshHeaderView();
						} else if (paddingTop < 0
								&& currentState == RELEASE_REFRESH) {
							currentState = DOWN_PULL_REFRESH;
							refreshHeaderView();
						}
						headerView.setPadding(0, paddingTop, 0, 0);
						// Consuming the move keeps the scroll view from scrolling while the header
						// is being pulled.
						return true;
					}
				}

			}
			break;

			case MotionEvent.ACTION_UP:
				// Releasing past the threshold pins the header fully open and starts the reload
				// through the listener. A release short of it snaps the header shut again, and a
				// release while REFRESHING leaves it as it is.
				if (currentState == RELEASE_REFRESH) {
					headerView.setPadding(0, 0, 0, 0);
					currentState = REFRESHING;
					refreshHeaderView();
					if (mOnRefershListener != null) {
						mOnRefershListener.onDownPullRefresh();
					}
				} else if (currentState == DOWN_PULL_REFRESH) {
					headerView.setPadding(0, -headerViewHeight, 0, 0);
				}
				// Clearing downY and re-arming the capture makes every gesture start fresh from
				// its own first move.
				downY = 0;
				booleanDownRefres = true;
				break;

			default:
				break;
			}

			// Unless a header drag consumed it, the event goes on to the scroll view's own
			// handling.
			return false;
		}
		
	}
	
	/**
	 * Public entry point for opening the left popup, the same action as the left title icon.
	 */
	public void leftMove() {
		mLeftPopUpWindow.getPopupWindow(rl_newhome_layout);
	}
	
	/**
	 * Opens a target screen chosen by the banner's type string; an unknown type does nothing.
	 */
	private class BannerOnClickListener implements View.OnClickListener{
		
		private String type = "";
		private String target = "";
		private String title = "";
		private int intTarget = 0;
		private Intent bannerIntent;
		
		public BannerOnClickListener(String type, String target, String title) {
			this.type = type;
			this.target = target;
			this.title = title;
		}
		
		@Override
		public void onClick(View view) {
			if("schedule".equals(type)){
				bannerIntent = new Intent(NewHomeActvity.this,ScheduleDetailActivity.class);
				bannerIntent.putExtra("code",target);
				startActivity(bannerIntent);
				overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			}else if("product".equals(type)){
				bannerIntent = new Intent(NewHomeActvity.this,GoodsDetailsTwoActivity.class);
				bannerIntent.putExtra("code",target);
				startActivity(bannerIntent);
				overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			}else if("web".equals(type)){
				bannerIntent = new Intent(NewHomeActvity.this,BannerWebviewActivity.class);
				bannerIntent.putExtra("weburl",target);
				bannerIntent.putExtra("title", title);
				startActivity(bannerIntent);
				overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			}else if("product_list".equals(type)){
				bannerIntent = new Intent(NewHomeActvity.this,IsTheAuctionActivity.class);
				// "0" means no product id, so the auction list opens without a pId extra. Any
				// other target must be a decimal integer for parseInt.
				if(!"0".equals(target)){
					intTarget = Integer.parseInt(target);
					bannerIntent.putExtra("pId", intTarget);
				}
				startActivity(bannerIntent);
				overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			}else if("schedule_list".equals(type)){
				bannerIntent = new Intent(NewHomeActvity.this,SilentAuctionActivity.class);
				startActivity(bannerIntent);
				overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			}
		}
		
	}
	
	/**
	 * Opens the tapped c1 item, using homeInfoList from the latest setContentView.
	 */
	private class C1OnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			if (homeInfoList != null && homeInfoList.size() > 0) {
				// Schedule type 1 opens the synchronous silent screen with the schedule code and
				// product number. Any other type opens goods details with the item's own code.
				if (homeInfoList.get(position).getSchedule_type() == 1) {
					Intent intent = new Intent(NewHomeActvity.this,SynchronousSilentActivity.class);
					intent.putExtra("code", homeInfoList.get(position).getSchedule_code());
					intent.putExtra("searchNo", homeInfoList.get(position).getProductNo());
					startActivity(intent);
					overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				} else {
					Intent intent = new Intent(NewHomeActvity.this, GoodsDetailsTwoActivity.class);
					intent.putExtra("code", homeInfoList.get(position).getCode());
					startActivity(intent);
					overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				}
			}
		}
		
	}

}
