/*
 * Loads one auction session and lists its lots under a session header. onCreate reads the session
 * code from the Intent, then loadServerData posts it with the saved token to the schedule-info
 * endpoint. On success it assigns scheduleDetail and builds goodsList, with a null slot 0 for the
 * header followed by the session's goods, and then signals mHandler. mHandler stops the wait
 * dialog and installs a ScheduleDetailAdapter over goodsList. Taps on rows other than 0 open the
 * lot's detail screen with its product code. Both the title back icon and the hardware back key
 * finish with a slide-out animation.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolio.www.android.phone.adapter.ScheduleDetailAdapter;
import com.mivolio.www.android.phone.domain.GoodsBean;
import com.mivolio.www.android.phone.domain.ScheduleDetailBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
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
 * 拍卖会详情：头部为拍卖会信息(倒计时、提醒)，下面为拍品列表
 */
public class ScheduleDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Only message mHandler handles; the value only has to be distinct within this handler.
	 */
	private static final int RESPONSE_SUCCESS = 3;

	private SharedPreferences sp;
	/** 拍卖会code */
	private String code;
	private ListView lv_scheduledetail_list;
	/** 索引0为头部占位(null)，头部由 scheduleDetail 绘制 */
	private List<GoodsBean> goodsList;
	/** ScheduleDetailAdapter 读取的拍卖会详情 */
	public ScheduleDetailBean scheduleDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheduledetail);
		// The "config" preferences supply the login token sent with the request.
		sp = CommonUtils.getSP(this, "config");
		code = getIntent().getStringExtra("code");

		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("拍卖会");

		lv_scheduledetail_list = (ListView) findViewById(R.id.lv_scheduledetail_list);
		lv_scheduledetail_list.setOnItemClickListener(this);

		loadServerData();
	}

	private void loadServerData() {
		// A result of 0 means no connection; nothing is requested and no dialog is opened, so the
		// list stays empty.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", 0);
			return;
		}
		CommonUtils.startDialog(this, "请稍后.");
		// The request is started from a new thread, and the ListView is updated only through
		// mHandler, never from the callback directly.
		new Thread() {
			public void run() {
				JSONObject jsonParams = new JSONObject();
				try {
					jsonParams.put("token", sp.getString("token", ""));
					jsonParams.put("code", code);
					// The body is the JSON text encoded as UTF-8 and sent as a raw POST entity,
					// not as form fields.
					StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);
					CommonUtils.loadData(ScheduleDetailActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.scheduleInfo, params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							// Every failure branch stops the dialog itself, because only the
							// success path reaches mHandler, which stops it there.
							if (TextUtils.isEmpty(info.result)) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(ScheduleDetailActivity.this, "拍卖会获取失败，请稍后再试", 1);
								return;
							}
							JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
							if (resultJb == null) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(ScheduleDetailActivity.this, "拍卖会获取失败，请稍后再试", 1);
								return;
							}
							try {
								if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
									scheduleDetail = ResponseParser.responseParse2ScheduleDetail(ScheduleDetailActivity.this, resultJb);
									goodsList = new ArrayList<GoodsBean>();
									// The null at index 0 keeps list positions equal to ListView
									// rows: lot i of the response lands at position i + 1, which
									// onItemClick relies on.
									goodsList.add(null);
									// A session without goods still yields a one-element list, so
									// the header alone is shown.
									if (scheduleDetail.getGoodss() != null) {
										goodsList.addAll(scheduleDetail.getGoodss());
									}
									mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
								} else {
									CommonUtils.stopDialog();
									CommonUtils.showToast(ScheduleDetailActivity.this, resultJb.getString("errorMsg"), 1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								CommonUtils.stopDialog();
								CommonUtils.showToast(ScheduleDetailActivity.this, "拍卖会获取失败，请稍后再试", 1);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							CommonUtils.stopDialog();
							CommonUtils.showToast(ScheduleDetailActivity.this, "网络无响应，请稍后再试...", 1);
						}
					});
				} catch (Exception e) {
					// Any exception while building the request is only logged.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Built as a field of the activity, so handleMessage runs on the main thread, where setAdapter
	 * may touch the view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				CommonUtils.stopDialog();
				lv_scheduledetail_list.setAdapter(new ScheduleDetailAdapter(ScheduleDetailActivity.this, goodsList));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 第0行为拍卖会头部
		if (position == 0) {
			return;
		}
		// Because of the null placeholder, position indexes goodsList directly; for example,
		// tapping row 3 opens goodsList.get(3), the third lot.
		Intent intent = new Intent(this, GoodsDetailsTwoActivity.class);
		intent.putExtra("code", goodsList.get(position).getProductCode());
		startActivity(intent);
		overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
	}

	/**
	 * Plays the right-slide animation, the reverse of the left slide used when a lot is opened.
	 */
	private void back() {
		finish();
		overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) triggers back(), and returning true consumes the
		// event, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
