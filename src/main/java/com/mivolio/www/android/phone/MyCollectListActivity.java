/*
 * Shows the signed-in user's saved collection as a grid, loads further pages when a touch is
 * released at the bottom of the scroll view, and lets the user select entries and cancel them in
 * bulk. loadServerData posts a JSON request from a worker thread, and its callback appends the
 * parsed entries to mCollectList before signalling mHandler. The handler builds the adapter on the
 * first page and only refreshes it on later pages. The touch listener, the callback, resetPageLoad
 * and the handler all share page, responseTotlePages and isLoading, while selections live in
 * delCollectMap, keyed by grid position.
 */
package com.mivolio.www.android.phone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivolio.www.android.phone.adapter.MyCollectListAdapter;
import com.mivolio.www.android.phone.domain.CollectInfo;
import com.mivolio.www.android.phone.utils.CollectUtils;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectListActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	/**
	 * Message code the request callback sends for a non-empty page; the handler matches it by its
	 * literal value 200.
	 */
	private static final int RESPONSE_SUCCESS = 200;
	/**
	 * Message code sent when the server reports a total of zero or less, which makes the
	 * empty-list text visible.
	 */
	private static final int NULL_DATA = 403;

	private SharedPreferences sp;

	private ImageView iv_collect_allselect;
	private ImageView iv_collectlist_canelmore;
	private TextView tv_title_right;
	private TextView tv_collect_nulldata;

	private LinearLayout ll_collect_isall;

	private ScrollView sv_collect_layout;
	private GridView mgv_collect_list;

	private RelativeLayout rl_collect_waitload;
	private RelativeLayout rl_collect_allopretor;

	private MyCollectListAdapter myCollectListAdapter;
	private List<CollectInfo> mCollectList;

	/**
	 * Lets the handler tell a later page, where the adapter is only refreshed, from the first
	 * load, where the adapter is created.
	 */
	private boolean isLoading = false;
	/**
	 * Page number sent with the next request; the touch listener increments it before loading,
	 * resetPageLoad undoes that on failure, and a successful response overwrites it with the
	 * server's "pages" value.
	 */
	private int page = 1;
	/**
	 * Compared with page to decide whether more pages exist; stays 0 until the first successful
	 * response.
	 */
	private int responseTotlePages = 0;
	/**
	 * Sent unchanged as "sourceType" in every list request.
	 */
	private int sourceType = 1;
	private boolean allowDel = false; // 标记是否允许删除，默认为false

	private int isAll = 0; // 0：未全选，1：已全选

	/**
	 * Selected entries for bulk cancel, keyed by grid position, so selecting the same position
	 * twice overwrites instead of duplicating; each value holds that entry's sourceCode and
	 * sourceType and becomes one element of the array sent by the cancel button.
	 */
	public Map<Integer, JSONObject> delCollectMap = new HashMap<Integer, JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collectlist);
		initTitle();
		init();

		// Only the first load shows the wait dialog; later pages pass false and show the inline
		// loading row instead.
		loadServerData(true);
	}

	/**
	 * 初始化Title
	 */
	private void initTitle() {
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);

		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
	}

	private void init() {
		// The "token" and "uid" read from these preferences go into both the list request and the
		// cancel request.
		sp = CommonUtils.getSP(this, "config");

		sv_collect_layout = (ScrollView) findViewById(R.id.sv_collect_layout);
		mgv_collect_list = (GridView) findViewById(R.id.mgv_collect_list);
		mgv_collect_list.setOnItemClickListener(this);

		ll_collect_isall = (LinearLayout) findViewById(R.id.ll_collect_isall);
		iv_collect_allselect = (ImageView) findViewById(R.id.iv_collect_allselect);
		ll_collect_isall.setOnClickListener(this);
		rl_collect_allopretor = (RelativeLayout) findViewById(R.id.rl_collect_allopretor);
		tv_collect_nulldata = (TextView) findViewById(R.id.tv_collect_nulldata);

		rl_collect_waitload = (RelativeLayout) findViewById(R.id.rl_collect_waitload);

		sv_collect_layout.setOnTouchListener(new MOnTouchListener());

		iv_collectlist_canelmore = (ImageView) findViewById(R.id.iv_collectlist_canelmore);
		iv_collectlist_canelmore.setOnClickListener(this);

	}

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there,
	 * where views and the adapter may be changed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				CommonUtils.stopDialog();
				// isLoading is set only for pages after the first, when the adapter already exists
				// and the appended entries only need a redraw.
				if (isLoading) {
					myCollectListAdapter.notifyDataSetChanged();
					rl_collect_waitload.setVisibility(View.GONE);
					isLoading = false;
				} else {
					// On the first page an adapter is built around mCollectList; an empty result
					// sets no adapter.
					if (mCollectList != null && mCollectList.size() > 0) {
						myCollectListAdapter = new MyCollectListAdapter(
								MyCollectListActivity.this, mCollectList);
						mgv_collect_list.setAdapter(myCollectListAdapter);
					}
				}
				break;
			case NULL_DATA:
				CommonUtils.stopDialog();
				tv_collect_nulldata.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * 加载服务器数据
	 * 
	 * @param isShowWait
	 *            是否显示等待对话框
	 */
	private void loadServerData(boolean isShowWait) {
		// Without a network, resetPageLoad rolls back a page increment made by the touch listener,
		// so the same page is requested on the next try.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", 0);
			resetPageLoad();
		} else {
			if (isShowWait)
				CommonUtils.startDialog(this, "请稍后.");

			new Thread() {
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token",
								sp.getString("token", ""));
						jsonParams.put("userId",
								sp.getInt("uid", 0));
						jsonParams.put("sourceType", sourceType);
						jsonParams.put("page", page);

						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(),
								HTTP.UTF_8);
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(
								MyCollectListActivity.this,
								HttpMethod.POST,
								ServerUrlUtils.collectionslist,
								params,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> info) {
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														// A total of zero or less means an empty collection:
														// the empty-list text is shown and neither the list
														// nor the page fields change.
														if (resultJb
																.getInt("total") <= 0) {
															mHandler.sendEmptyMessage(NULL_DATA);
														} else {
															// Both page counters come from the response.
															// Example: pages 2 and totalPages 5 make the next
															// bottom release ask for page 3, and once pages
															// reaches 5 the listener reports that there are no
															// more entries.
															page = resultJb
																	.getInt("pages");
															responseTotlePages = resultJb
																	.getInt("totalPages");
															List<CollectInfo> result = ResponseParser
																	.responseParse2CollectList(
																			MyCollectListActivity.this,
																			resultJb);
															// The first page becomes the list itself, and later
															// pages are appended to that same list, which is the
															// one the handler passes to the adapter.
															if (mCollectList == null) {
																mCollectList = result;
															} else {
																mCollectList
																		.addAll(result);
															}
															mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
														}
													} else if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
														// A lost token ends the session: the dialog closes,
														// the user is logged out and then asked to log in
														// again.
														CommonUtils
																.stopDialog();
														CommonUtils
																.logOut(MyCollectListActivity.this);
														CommonUtils
																.loginDialog(MyCollectListActivity.this);
													} else {
														CommonUtils
																.stopDialog();
														CommonUtils
																.showToast(
																		MyCollectListActivity.this,
																		resultJb.getString("errorMsg"),
																		1);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}

									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										CommonUtils.stopDialog();
										// Undoes the page increment and hides the loading row only
										// when a later page was being fetched; a failed first load
										// leaves page at 1.
										resetPageLoad();
										CommonUtils
												.showToast(
														MyCollectListActivity.this,
														"网络无响应，请稍后再试.",
														1);
									}
								});

					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			MyCollectListActivity.this.finish();
			overridePendingTransition(R.anim.tran_right_in,
					R.anim.tran_right_out);
			break;
		case R.id.tv_title_right:
			// Switching modes does nothing while the list is empty or not yet loaded.
			if (mCollectList != null && mCollectList.size() > 0) {
				if (allowDel) { // 退出删除模式并清除已选
					allowDel = false;
					tv_title_right.setText("选择");
					// Passing VISIBLE to setVisibilityAnimation fades the bottom bar out and hides
					// it, so leaving delete mode hides the bulk bar; passing GONE in the else
					// branch fades it in.
					setVisibilityAnimation(rl_collect_allopretor,
							View.VISIBLE);
					if (myCollectListAdapter != null
							&& delCollectMap.size() > 0) {
						delCollectMap.clear();
						myCollectListAdapter.notifyDataSetChanged();
					}
				} else { // 进入删除模式
					allowDel = true;
					tv_title_right.setText("取消");
					setVisibilityAnimation(rl_collect_allopretor,
							View.GONE);
				}
			}
			break;
		case R.id.ll_collect_isall:
			if (isAll == 0) { // 代表未全选
				isAll = 1;
				iv_collect_allselect
						.setImageResource(R.drawable.my_check_yes_red);
				// Each position gets an entry of the same shape that onItemClick builds, so a
				// later tap on any position deselects it.
				for (int i = 0; i < mCollectList.size(); i++) {
					try {
						JSONObject jsonCancel = new JSONObject();
						jsonCancel.put("sourceCode", mCollectList.get(i)
								.getSourceCode());
						jsonCancel.put("sourceType", mCollectList.get(i)
								.getSourceType());
						delCollectMap.put(i, jsonCancel);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else { // 代表全选
				isAll = 0;
				iv_collect_allselect.setImageResource(R.drawable.my_check_no);
				delCollectMap.clear();
			}
			// The grid is redrawn in both branches so each item's check state follows
			// delCollectMap.
			myCollectListAdapter.notifyDataSetChanged();
			break;
		case R.id.iv_collectlist_canelmore:
			if (delCollectMap.size() > 0) {
				// All selected values are gathered into one JSON array, so every selected entry is
				// cancelled by a single CollectUtils request.
				JSONArray jsonCancels = new JSONArray();
				Iterator<Entry<Integer, JSONObject>> iter = delCollectMap
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, JSONObject> entry = (Map.Entry<Integer, JSONObject>) iter
							.next();
					JSONObject value = entry.getValue();
					jsonCancels.put(value);
				}

				CollectUtils mCollectUtils = new CollectUtils(this,
						sp.getString("token", ""),
						jsonCancels, null);
				// The listener is attached before cancelCollect() is called, so canceledAction is
				// registered before the request starts.
				mCollectUtils
						.setListener(new CollectUtils.FollowUpAction() {

							@Override
							public void canceledAction() {
								// 取消关注成功
								Iterator<Entry<Integer, JSONObject>> iter = delCollectMap
										.entrySet().iterator();
								while (iter.hasNext()) {
									// 判断实际集合中的数据是否含有该数据，
									// 若含有则删除
									try {
										Map.Entry<Integer, JSONObject> entry = (Map.Entry<Integer, JSONObject>) iter
												.next();
										String sourceCode = entry.getValue()
												.getString("sourceCode");
										// Each selected sourceCode is matched against the
										// adapter's list and every matching entry is removed, so
										// repeated codes are removed too; all selections are
										// cleared afterwards.
										Iterator<CollectInfo> it = myCollectListAdapter.mCollectList
												.iterator();
										while (it.hasNext()) {
											CollectInfo value = it.next();
											if (value.getSourceCode().equals(
													sourceCode)) {
												it.remove();
											}
											myCollectListAdapter
													.notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								delCollectMap.clear();
							}

							@Override
							public void addAction() {

							}
						});
				mCollectUtils.cancelCollect();
			} else {
				CommonUtils.showToast(this, "请选择需要取消关注的产品.",
						1);
			}
			break;
		}
	}

	private class MOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// The bottom is reached when the content height is no more than the visible height
				// plus the scroll offset. Example: content 2000 px, view 800 px and scrollY 1200
				// give 2000 <= 2000, so this release counts as reaching the end.
				if ((sv_collect_layout.getChildAt(0).getMeasuredHeight() <= v
						.getHeight() + v.getScrollY())) {
					// Equal counters mean the last page is already shown, so only a toast appears.
					if (page == responseTotlePages) {
						CommonUtils.showToast(MyCollectListActivity.this,
								"已没有更多关注", 1);
					} else {
						if (!isLoading) {
							if (mCollectList != null
									&& mCollectList.size() != 0) {
								rl_collect_waitload.setVisibility(View.VISIBLE);
								// Posting the scroll runs it after the loading row has been laid
								// out, so the row ends up visible at the bottom.
								sv_collect_layout.post(new Runnable() {
									@Override
									public void run() {
										sv_collect_layout
												.fullScroll(ScrollView.FOCUS_DOWN);
									}
								});
								// isLoading stays true until the handler gets RESPONSE_SUCCESS, or
								// resetPageLoad() clears it when the request fails.
								// Until then, further ACTION_UP events at the bottom start no new
								// request.
								isLoading = true;
								page += 1;
								loadServerData(false);
							}
						}
					}
				}
				break;
			default:
				break;
			}
			// Returning false leaves the event to the ScrollView so normal scrolling still works.
			return false;
		}

	}

	/**
	 * Fades the given layout over 500 ms: VISIBLE fades it from opaque to transparent and leaves
	 * it hidden, GONE fades it in and leaves it shown, and any other value does nothing.
	 */
	private void setVisibilityAnimation(RelativeLayout botdomain,
			int visibility) {
		AlphaAnimation mAlphaAnimation;
		switch (visibility) {
		case View.VISIBLE:
			mAlphaAnimation = new AlphaAnimation(1, 0);
			mAlphaAnimation.setDuration(500);
			botdomain.startAnimation(mAlphaAnimation);
			botdomain.setVisibility(View.GONE);
			break;
		case View.GONE:
			mAlphaAnimation = new AlphaAnimation(0, 1);
			mAlphaAnimation.setDuration(500);
			botdomain.startAnimation(mAlphaAnimation);
			botdomain.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Acts only while a later page is loading, so a failure on the first load never moves page
	 * below its start. Example: a scroll raises page from 3 to 4, then the failed request sets it
	 * back to 3.
	 */
	private void resetPageLoad() {
		if (isLoading) {
			page -= 1;
			isLoading = false;
			rl_collect_waitload.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// In delete mode a tap toggles that position in delCollectMap; otherwise it opens the
		// detail screen with the entry's sourceCode as "code".
		if (allowDel) {
			if (!delCollectMap.containsKey(position)) {
				JSONObject jsonCancel = new JSONObject();
				try {
					jsonCancel.put("sourceCode", mCollectList.get(position)
							.getSourceCode());
					jsonCancel.put("sourceType", mCollectList.get(position)
							.getSourceType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				delCollectMap.put(position, jsonCancel);
				// Selecting the last unselected entry turns the select-all mark on. With 5
				// entries, the fifth selection makes the map size 5 and sets isAll to 1.
				if (delCollectMap.size() == mCollectList.size()) {
					iv_collect_allselect
							.setImageResource(R.drawable.my_check_yes_red);
					isAll = 1;
				}
			} else {
				delCollectMap.remove(position);
				// Removing any selection means not every entry is selected, so the select-all mark
				// is cleared.
				if (isAll == 1) {
					isAll = 0;
					iv_collect_allselect.setImageResource(R.drawable.my_check_no);
				}
			}

			myCollectListAdapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent(MyCollectListActivity.this,
					GoodsDetailsTwoActivity.class);
			intent.putExtra("code", mCollectList.get(position).getSourceCode());
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in,
					R.anim.tran_left_out);
		}

	}

}
