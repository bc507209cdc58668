/*
 * Shows the user's level page. loadServerData posts the saved token on a background thread and
 * parses the reply into mUserLevel, then signals mHandler. On the main thread, mHandler stops the
 * loading dialog and calls setViewContent, which fills the diamond badge, level images, four level
 * rows, experience bar and both privilege grids. Tapping a level row swaps the list behind the "my
 * privileges" grid, and tapping a grid item opens a detail screen with that item's code. A true
 * "result" coming back from the diamond screen reloads everything.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.custom.MyGridView;
import com.mivolio.www.android.phone.custom.RoundImageView;
import com.mivolio.www.android.phone.domain.JurisdictionBean;
import com.mivolio.www.android.phone.domain.PrivilegesGroupBean;
import com.mivolio.www.android.phone.domain.UserLevelBean;
import com.mivolio.www.android.phone.domain.UserLevelGroupBean;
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

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等级中心
 */
public class MyLevelCenterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The parsed server reply. It is replaced on each successful load and read by setViewContent
	 * and by the level-row and diamond click branches.
	 */
	private UserLevelBean mUserLevel;// 用户等级信息

	private ImageView iv_userlevel_head;// 头像
	private TextView tv_userlevel_leveltext;

	/**
	 * The four clickable level rows. Rows 1 to 4 select privilege groups 0 to 3 in onClick.
	 */
	private LinearLayout ll_userlevel_level1;// 等级1
	private LinearLayout ll_userlevel_level2;// 等级2
	private LinearLayout ll_userlevel_level3;// 等级3
	private LinearLayout ll_userlevel_level4;// 等级4

	/**
	 * The diamond-membership area, with its badge image, round background and label.
	 * setViewContent styles these by the user's isDiamond value.
	 */
	private RelativeLayout rl_levelcenter_opendiamond;
	private RoundImageView riv_diamond_bg;
	private ImageView iv_levelcenter_ktzs;// 开通钻石图
	private TextView tv_zs_text;

	/** 等级信息图片 */
	private ImageView iv_level_start;
	private ImageView iv_level_curr;
	private ImageView iv_level_end;

	private TextView tv_mylevel_myjurtext;
	private TextView tv_userlevel_level1;
	private TextView tv_userlevel_level1range;
	private TextView tv_userlevel_level2;
	private TextView tv_userlevel_level2range;
	private TextView tv_userlevel_level3;
	private TextView tv_userlevel_level3range;
	private TextView tv_userlevel_level4;
	private TextView tv_userlevel_level4range;

	/**
	 * The arrows under the level rows. After a row tap only that row's arrow is visible, because
	 * initDownJt hides all four first.
	 */
	private ImageView iv_userlevel_currdownjt1;// 向下箭头
	private ImageView iv_userlevel_currdownjt2;// 向下箭头
	private ImageView iv_userlevel_currdownjt3;// 向下箭头
	private ImageView iv_userlevel_currdownjt4;// 向下箭头

	private MyGridView mgv_myjurisdiction_list;// 我的特权列表
	/**
	 * The list that MyJurisdictionAdapter and the "my" grid's click listener read. It starts as
	 * the group for user_level and becomes the group of the last tapped row.
	 */
	private List<JurisdictionBean> myJurisdictionList;// 当前我的特权list
	private MyJurisdictionAdapter myJurisdictionAdapter;// 我的特权适配器

	private MyGridView mgv_alljurisdiction_list;// 全部特权列表
	/**
	 * The list behind the all-privileges grid. It is set once per load and never swapped by
	 * clicks.
	 */
	private List<JurisdictionBean> allJurisdictionList;// 当前全部特权

	private LinearLayout ll_mylevel_currprogressimg;// 当前经验值进度条图片

	private ProgressBar pb_mylevel_progress;// 经验值进度条
	private TextView tv_mylevel_maxtext;// 经验值最大值
	private TextView tv_mylevel_currtext;// 经验值当前值

	private SharedPreferences sp;// 相关参数

	private AnimationDrawable animationDrawable;// 动画管理

	/**
	 * Both values are set in setViewContent from current_level_max and integralNum. They drive the
	 * progress bar, its two labels and the marker's x position.
	 */
	int max = 0;// 最大值
	int currProgress = 0;// 当前位置经验值

	/**
	 * A copy of the server level. It is used as the index user_level - 1 into the privilege
	 * groups, and to decide which tapped row is titled "我的特权".
	 */
	private int user_level = 0;// 当前用户等级

	/**
	 * The only message code mHandler acts on. It is sent after mUserLevel has been stored.
	 */
	private final static int RESPONSE_SUCCESS = 200;// 成功响应码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylevelcenter);

		// init must run before loadServerData, because the async result ends in setViewContent,
		// which writes to the views found in init.
		initTitle();// 初始化标题
		init();// 初始化控件、参数
		loadServerData();// 获取服务器信息
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the badge animation that setViewContent started. The field is still null if no
		// load has finished.
		if (null != animationDrawable && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != data) {
			// The value is compared with resultCode, not requestCode. A reload happens only when
			// the child screen sets result code 58888 and puts a true "result" extra.
			switch (resultCode) {
			case 58888:
				boolean result = data.getBooleanExtra("result", false);
				if (result) {
					loadServerData();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A Handler built with no Looper binds to the thread that creates the activity, the main
	 * thread, so setViewContent touches views on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:// 成功响应码
				CommonUtils.stopDialog();
				setViewContent();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 初始化標題
	 */
	private void initTitle() {
		// Both title icons send their clicks to onClick. The left icon goes back and the right
		// icon opens order messages.
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);

		tv_title_text.setText("我的等级");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_right.setImageResource(R.drawable.silent_title_right);

		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// The "config" preferences supply the "token" sent to the server and the "islogin" flag
		// checked in onClick.
		sp = CommonUtils.getSP(this, "config");
		// 用户头像
		iv_userlevel_head = (ImageView) findViewById(R.id.iv_userlevel_head);
		tv_userlevel_leveltext = (TextView) findViewById(R.id.tv_userlevel_leveltext);

		// 用户等级
		ll_userlevel_level1 = (LinearLayout) findViewById(R.id.ll_userlevel_level1);
		ll_userlevel_level2 = (LinearLayout) findViewById(R.id.ll_userlevel_level2);
		ll_userlevel_level3 = (LinearLayout) findViewById(R.id.ll_userlevel_level3);
		ll_userlevel_level4 = (LinearLayout) findViewById(R.id.ll_userlevel_level4);

		ll_userlevel_level1.setOnClickListener(this);
		ll_userlevel_level2.setOnClickListener(this);
		ll_userlevel_level3.setOnClickListener(this);
		ll_userlevel_level4.setOnClickListener(this);

		rl_levelcenter_opendiamond = (RelativeLayout) findViewById(R.id.rl_levelcenter_opendiamond);
		rl_levelcenter_opendiamond.setOnClickListener(this);

		tv_zs_text = (TextView) findViewById(R.id.tv_zs_text);
		riv_diamond_bg = (RoundImageView) findViewById(R.id.riv_diamond_bg);
		iv_levelcenter_ktzs = (ImageView) findViewById(R.id.iv_levelcenter_ktzs);

		iv_level_start = (ImageView) findViewById(R.id.iv_level_start);
		iv_level_end = (ImageView) findViewById(R.id.iv_level_end);
		iv_level_curr = (ImageView) findViewById(R.id.iv_level_curr);

		tv_mylevel_myjurtext = (TextView) findViewById(R.id.tv_mylevel_myjurtext);
		tv_userlevel_level1 = (TextView) findViewById(R.id.tv_userlevel_level1);
		tv_userlevel_level1range = (TextView) findViewById(R.id.tv_userlevel_level1range);
		tv_userlevel_level2 = (TextView) findViewById(R.id.tv_userlevel_level2);
		tv_userlevel_level2range = (TextView) findViewById(R.id.tv_userlevel_level2range);
		tv_userlevel_level3 = (TextView) findViewById(R.id.tv_userlevel_level3);
		tv_userlevel_level3range = (TextView) findViewById(R.id.tv_userlevel_level3range);
		tv_userlevel_level4 = (TextView) findViewById(R.id.tv_userlevel_level4);
		tv_userlevel_level4range = (TextView) findViewById(R.id.tv_userlevel_level4range);

		iv_userlevel_currdownjt1 = (ImageView) findViewById(R.id.iv_userlevel_currdownjt1);
		iv_userlevel_currdownjt2 = (ImageView) findViewById(R.id.iv_userlevel_currdownjt2);
		iv_userlevel_currdownjt3 = (ImageView) findViewById(R.id.iv_userlevel_currdownjt3);
		iv_userlevel_currdownjt4 = (ImageView) findViewById(R.id.iv_userlevel_currdownjt4);

		// Each grid gets its own listener instance. The flag is true for the my-privileges grid
		// and false for the all-privileges grid, and it picks which list the tapped position
		// indexes.
		mgv_myjurisdiction_list = (MyGridView) findViewById(R.id.mgv_myjurisdiction_list);
		mgv_myjurisdiction_list.setFocusable(false);
		mgv_myjurisdiction_list.setOnItemClickListener(new MOnItemClickListener(true));
		mgv_alljurisdiction_list = (MyGridView) findViewById(R.id.mgv_alljurisdiction_list);
		mgv_alljurisdiction_list.setFocusable(false);
		mgv_alljurisdiction_list.setOnItemClickListener(new MOnItemClickListener(false));

		ll_mylevel_currprogressimg = (LinearLayout) findViewById(R.id.ll_mylevel_currprogressimg);
		tv_mylevel_currtext = (TextView) findViewById(R.id.tv_mylevel_currtext);
		tv_mylevel_maxtext = (TextView) findViewById(R.id.tv_mylevel_maxtext);
	}

	/**
	 * 设置页面内容
	 */
	private void setViewContent() {
		// An isDiamond of 1 or 2 both show the member style. Any other value shows the "open
		// membership" style.
		if (mUserLevel.getIsDiamond() == 1 || mUserLevel.getIsDiamond() == 2) {
			iv_levelcenter_ktzs.setBackgroundResource(R.drawable.ktzsed_img);
			riv_diamond_bg.setBackgroundResource(R.drawable.red_bg);
			tv_zs_text.setBackgroundResource(R.drawable.textview_border_redyuan_right);
			tv_zs_text.setText("钻石会员");
		} else {
			iv_levelcenter_ktzs.setBackgroundResource(R.drawable.ktzs_img);
			riv_diamond_bg.setBackgroundResource(R.drawable.black_bg);
			tv_zs_text.setBackgroundResource(R.drawable.textview_border_blackyuan_right);
			tv_zs_text.setText("开通钻石会员");
		}
		// The badge background is cast to AnimationDrawable, so both ktzsed_img and ktzs_img must
		// be animation drawables or this cast throws. Each reload replaces the field with the new
		// background's animation.
		animationDrawable = (AnimationDrawable) iv_levelcenter_ktzs.getBackground();
		animationDrawable.start();// 开始播放

		// Sets the start, current and next level images, so level 4 ends at the v5 image. Any
		// value outside 1 to 4 leaves the images as they were.
		switch (mUserLevel.getUser_level()) {
		case 1:
			iv_level_start.setBackgroundResource(R.drawable.level_v1);
			iv_level_curr.setBackgroundResource(R.drawable.level_v1_1);
			iv_level_end.setBackgroundResource(R.drawable.level_v2);
			break;
		case 2:
			iv_level_start.setBackgroundResource(R.drawable.level_v2);
			iv_level_curr.setBackgroundResource(R.drawable.level_v2_1);
			iv_level_end.setBackgroundResource(R.drawable.level_v3);
			break;
		case 3:
			iv_level_start.setBackgroundResource(R.drawable.level_v3);
			iv_level_curr.setBackgroundResource(R.drawable.level_v3_1);
			iv_level_end.setBackgroundResource(R.drawable.level_v4);
			break;
		case 4:
			iv_level_start.setBackgroundResource(R.drawable.level_v4);
			iv_level_curr.setBackgroundResource(R.drawable.level_v4_1);
			iv_level_end.setBackgroundResource(R.drawable.level_v5);
			break;

		default:
			break;
		}

		// 1-4 分别为vip1-4
		user_level = mUserLevel.getUser_level();
		// Only the current level's arrow is made visible here. Arrows shown by earlier row taps
		// are not hidden by this switch.
		switch (user_level) {
		case 1:
			iv_userlevel_currdownjt1.setVisibility(View.VISIBLE);
			break;
		case 2:
			iv_userlevel_currdownjt2.setVisibility(View.VISIBLE);
			break;
		case 3:
			iv_userlevel_currdownjt3.setVisibility(View.VISIBLE);
			break;
		case 4:
			iv_userlevel_currdownjt4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// Only the first four groups fill the level rows, by list position. Extra groups are
		// ignored, and rows with no group keep their layout text.
		List<UserLevelGroupBean> userLevelGroupList = mUserLevel.getUserLevelGroupList();
		for (int i = 0; i < userLevelGroupList.size(); i++) {
			UserLevelGroupBean userLevelGroup = userLevelGroupList.get(i);
			int levelMax = userLevelGroup.getMax();
			int levelMin = userLevelGroup.getMin();

			// Values of 10000 or more use integer division and drop the remainder. For example,
			// 25000 becomes 25000 / 10000 = 2, giving "2万", while 9999 stays "9999". A row with
			// min 0 and max 25000 reads "0 > 2万".
			String levelMaxStr = "";
			if (levelMax / 10000 >0) {
				levelMaxStr = (levelMax / 10000) + "万";
			} else {
				levelMaxStr = (levelMax) + "";
			}
			String levelMinStr = "";
			if (levelMin / 10000 >0) {
				levelMinStr = (levelMin / 10000) + "万";
			} else {
				levelMinStr = levelMin + "";
			}
			switch (i) {
			case 0:
				tv_userlevel_level1.setText(userLevelGroup.getName());
				tv_userlevel_level1range.setText(levelMinStr + " > " + levelMaxStr);
				break;
			case 1:
				tv_userlevel_level2.setText(userLevelGroup.getName());
				tv_userlevel_level2range.setText(levelMinStr + " > " + levelMaxStr);
				break;
			case 2:
				tv_userlevel_level3.setText(userLevelGroup.getName());
				tv_userlevel_level3range.setText(levelMinStr + " > " + levelMaxStr);
				break;
			case 3:
				tv_userlevel_level4.setText(userLevelGroup.getName());
				tv_userlevel_level4range.setText(levelMinStr + " > " + levelMaxStr);
				break;
			default:
				break;
			}
		}

		// The avatar URL goes through handleUrlFromServer and is cached in memory and on disk.
		ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(mUserLevel.getAvatar()), iv_userlevel_head,
				new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
		tv_userlevel_leveltext.setText(mUserLevel.getLevel_name());

		// 经验值
		max = mUserLevel.getCurrent_level_max();
		currProgress = mUserLevel.getIntegralNum();
		// The progress bar is looked up here, not in init, so it is found again on every load.
		pb_mylevel_progress = (ProgressBar) findViewById(R.id.pb_mylevel_progress);
		pb_mylevel_progress.setMax(max);
		pb_mylevel_progress.setProgress(currProgress);
		tv_mylevel_maxtext.setText(max + "");
		tv_mylevel_currtext.setText(currProgress + "");

		// The marker's x position is the window width minus 60dp, times currProgress / max as a
		// float. For example, with a 1080px window at density 3, 60dp is 180px, so 900 * (500 /
		// 1000) = 450px.
		ll_mylevel_currprogressimg.setX((CommonUtils.getManageWidth(getWindowManager()) - CommonUtils.dip2px(this, 60)) * ((float) currProgress / max));

		// 我的特权
		myJurisdictionList = mUserLevel.getProvolegesGroupList().get(user_level - 1).getJurisdictionList();
		// A new adapter is made on each load. The level-row clicks reuse this instance and also
		// test it for null to tell whether a load has finished.
		myJurisdictionAdapter = new MyJurisdictionAdapter();
		mgv_myjurisdiction_list.setAdapter(myJurisdictionAdapter);

		// 全部特权
		allJurisdictionList = mUserLevel.getAllJurisdictionList();
		// No reference to this adapter is kept, because its list is never swapped after the load.
		mgv_alljurisdiction_list.setAdapter(new AllJurisdictionAdapter());
	}

	/**
	 * 从服务器获取数据
	 */
	private void loadServerData() {
		// A result of 0 from isNetworkAvailable counts as no network, so no request is sent.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
			CommonUtils.stopDialog();
		} else {
			// The dialog opened here is closed in mHandler, in onFailure, or in the branch for a
			// non-success errorNo.
			CommonUtils.startDialog(this, "请稍后.");
			new Thread() {
				public void run() {
					// The request body is a JSON object whose only key is "token", taken from the
					// "config" preferences.
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));// 用户token

						// The JSON text is encoded as UTF-8 in the request body.
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");

						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);

						// A POST to ServerUrlUtils.level through CommonUtils.loadData. The
						// callback below handles both the reply and a failed request.
						CommonUtils.loadData(MyLevelCenterActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.level, params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(ResponseInfo<String> info) {
										// An empty body, or one the parser rejects, stops the
										// loading dialog and shows a message, and nothing is
										// drawn. A JSONException in the block below does the
										// same.
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);

											if (null == resultJb) {
												onFailure(null, null);
												return;
											}

											try {
												// Any errorNo other than ERRNO_SUCCESS shows the
												// server's errorMsg. If errorMsg is missing,
												// getString throws and the catch sends the reply to
												// onFailure.
												if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
													// This callback may run off the UI thread, so the
													// parsed result is only stored here and drawing is
													// handed to mHandler on the main thread. mUserLevel
													// stays null until this succeeds, and the click
													// handlers that read it do nothing before then.
													mUserLevel = ResponseParser.responseParse2UserLevel(MyLevelCenterActivity.this, resultJb);
													mHandler.sendEmptyMessage(RESPONSE_SUCCESS);// 成功标志
												} else {
													CommonUtils.stopDialog();
													CommonUtils.showToast(MyLevelCenterActivity.this, resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												onFailure(null, null);
											}
										} else {
											onFailure(null, null);
										}
									}

									@Override
									public void onFailure(HttpException arg0, String arg1) {
										// It is also called directly from onSuccess with null
										// arguments, which it never reads.
										CommonUtils.stopDialog();
										CommonUtils.showToast(MyLevelCenterActivity.this, "网络无响应，请稍后再试.", Toast.LENGTH_LONG);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left://回退
			finish();// 销毁自己
			// The exit transition is set right after finish so that the screen leaves with the
			// right-slide animation.
			this.overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.iv_title_right://查看订单消息
			// Without a login, a login dialog is shown. Otherwise the message screen opens with
			// action "orderMessage".
			if (!sp.getBoolean("islogin", false)) {// 没有登陆
				CommonUtils.loginDialog(this);
			} else {
				Intent intent = new Intent(this, MyMessageDetailActivity.class);
				intent.putExtra("action", "orderMessage");
				startActivity(intent);
				this.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			}
			break;
		case R.id.rl_levelcenter_opendiamond:// 钻石会员
			if (!sp.getBoolean("islogin", false)) {// 没有登陆
				CommonUtils.loginDialog(this);
			} else if (null != mUserLevel) {
				Intent intent = new Intent(this, OpenDiamondActivity.class);
				// The raw isDiamond value is passed as "action". The request code 58888 is the
				// same number onActivityResult checks as resultCode.
				intent.putExtra("action", mUserLevel.getIsDiamond());
				intent.putExtra("fromPage", "level");
				startActivityForResult(intent, 58888);
				this.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			}
			break;
		case R.id.ll_userlevel_level1:
			// Nothing happens until the first load has created the adapter, which also means
			// mUserLevel is set. Rows 1 to 4 read groups 0 to 3, so the reply needs at least four
			// privilege groups.
			if (null == myJurisdictionAdapter) break;
			initDownJt();
			iv_userlevel_currdownjt1.setVisibility(View.VISIBLE);
			downJtAmination(iv_userlevel_currdownjt1);

			// The list field is swapped before notifyDataSetChanged, because the adapter reads
			// myJurisdictionList on every call. This also replaces the list the item click
			// listener reads. Tapping a row before the first load finishes does nothing, because
			// the adapter is still null.
			myJurisdictionList = mUserLevel.getProvolegesGroupList().get(0).getJurisdictionList();
			myJurisdictionAdapter.notifyDataSetChanged();

			// The tapped row's own level gets the title "我的特权". Any other row shows that group's
			// level_name.
			if (user_level == 1) {
				tv_mylevel_myjurtext.setText("我的特权");
			} else {
				tv_mylevel_myjurtext.setText(mUserLevel.getProvolegesGroupList().get(0).getLevel_name());
			}

			break;
		case R.id.ll_userlevel_level2:
			if (null == myJurisdictionAdapter) break;
			initDownJt();
			iv_userlevel_currdownjt2.setVisibility(View.VISIBLE);
			downJtAmination(iv_userlevel_currdownjt2);

			myJurisdictionList = mUserLevel.getProvolegesGroupList().get(1).getJurisdictionList();
			myJurisdictionAdapter.notifyDataSetChanged();

			if (user_level == 2) {
				tv_mylevel_myjurtext.setText("我的特权");
			} else {
				tv_mylevel_myjurtext.setText(mUserLevel.getProvolegesGroupList().get(1).getLevel_name());
			}

			break;
		case R.id.ll_userlevel_level3:
			if (null == myJurisdictionAdapter) break;
			initDownJt();
			iv_userlevel_currdownjt3.setVisibility(View.VISIBLE);
			downJtAmination(iv_userlevel_currdownjt3);

			myJurisdictionList = mUserLevel.getProvolegesGroupList().get(2).getJurisdictionList();
			myJurisdictionAdapter.notifyDataSetChanged();

			if (user_level == 3) {
				tv_mylevel_myjurtext.setText("我的特权");
			} else {
				tv_mylevel_myjurtext.setText(mUserLevel.getProvolegesGroupList().get(2).getLevel_name());
			}

			break;
		case R.id.ll_userlevel_level4:
			if (null == myJurisdictionAdapter) break;
			initDownJt();
			iv_userlevel_currdownjt4.setVisibility(View.VISIBLE);
			downJtAmination(iv_userlevel_currdownjt4);

			myJurisdictionList = mUserLevel.getProvolegesGroupList().get(3).getJurisdictionList();
			myJurisdictionAdapter.notifyDataSetChanged();

			if (user_level == 4) {
				tv_mylevel_myjurtext.setText("我的特权");
			} else {
				tv_mylevel_myjurtext.setText(mUserLevel.getProvolegesGroupList().get(3).getLevel_name());
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Reads the myJurisdictionList field on every call, so swapping the field and then calling
	 * notifyDataSetChanged redraws the grid. getView inflates a new row each time and ignores
	 * convertView. getItem returns null and getItemId returns 0, so the click listener indexes the
	 * list directly.
	 */
	private class MyJurisdictionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return myJurisdictionList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(MyLevelCenterActivity.this, R.layout.item_myjurisdiction, null);
			ImageView tv_myjrisdiction_icon = (ImageView) view.findViewById(R.id.tv_myjrisdiction_icon);
			TextView tv_myjrisdiction_text = (TextView) view.findViewById(R.id.tv_myjrisdiction_text);

			JurisdictionBean jurisdiction = myJurisdictionList.get(position);

			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(jurisdiction.getThumb()), tv_myjrisdiction_icon,
					new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
			tv_myjrisdiction_text.setText(jurisdiction.getTitle());
			return view;
		}

	}

	/**
	 * Works the same way as MyJurisdictionAdapter but reads allJurisdictionList and uses the same
	 * item layout.
	 */
	private class AllJurisdictionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allJurisdictionList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(MyLevelCenterActivity.this, R.layout.item_myjurisdiction, null);
			ImageView tv_myitem_img = (ImageView) view.findViewById(R.id.tv_myjrisdiction_icon);
			TextView tv_myjrisdiction_text = (TextView) view.findViewById(R.id.tv_myjrisdiction_text);

			JurisdictionBean jurisdiction = allJurisdictionList.get(position);

			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(jurisdiction.getThumb()), tv_myitem_img,
					new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
			tv_myjrisdiction_text.setText(jurisdiction.getTitle());
			return view;
		}

	}

	/**
	 * The position indexes the list the flag selects. For the "my" grid this is whichever group
	 * was shown last. The item's code is sent to the detail screen as "code".
	 */
	private class MOnItemClickListener implements AdapterView.OnItemClickListener {
		private boolean isMy = false;

		public MOnItemClickListener(boolean isMy) {
			this.isMy = isMy;
		}

		@Override
		public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
			Intent intent = new Intent(MyLevelCenterActivity.this, LevelJurisdictionDetailsActivitiy.class);
			if (isMy) {
				intent.putExtra("code", myJurisdictionList.get(position).getCode());
			} else {
				intent.putExtra("code", allJurisdictionList.get(position).getCode());
			}
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
		}

	}

	/** 修改箭头布局 */
	private void initDownJt() {
		// INVISIBLE hides all four arrows but keeps their layout space, so the rows don't shift
		// when an arrow is hidden.
		iv_userlevel_currdownjt1.setVisibility(View.INVISIBLE);
		iv_userlevel_currdownjt2.setVisibility(View.INVISIBLE);
		iv_userlevel_currdownjt3.setVisibility(View.INVISIBLE);
		iv_userlevel_currdownjt4.setVisibility(View.INVISIBLE);
	}

	/**
	 * Makes the given arrow visible and fades it in from alpha 0 to 1 over 500 ms.
	 */
	private void downJtAmination(ImageView iv) {
		iv.setVisibility(View.VISIBLE);
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		mAlphaAnimation.setDuration(500);
		iv.startAnimation(mAlphaAnimation);
	}

}
