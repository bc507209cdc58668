/*
 * Shows the details of one privilege named by the "code" extra. onCreate sets up the title bar and
 * views, opens a progress dialog and posts the code from a background thread to
 * ServerUrlUtils.privilegeinfo. On a success code the parsed bean goes into levelJurisdictionBean,
 * and mHandler closes the dialog and fills the image and texts on the main thread. The right title
 * icon opens a message screen, or a login dialog when the "islogin" preference is false.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.domain.LevelJurisdictionBean;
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

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelJurisdictionDetailsActivitiy extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_jurisdiction_img;
	private TextView tv_jurisdiction_title, tv_jurisdiction_desc,
			tv_jurisdiction_time;

	/**
	 * Null until a successful response; setViewInfo reads it, so it may only be called from
	 * mHandler after the bean is set.
	 */
	private LevelJurisdictionBean levelJurisdictionBean;

	/**
	 * The "config" preferences, read on each tap of the right title icon to check the login flag.
	 */
	private SharedPreferences sp;
	private String code;

	/**
	 * Message.what used with mHandler; it is not compared with any HTTP status.
	 */
	private static final int RESPONSE_SUCCESS = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_jurisdictiondetails);
		code = getIntent().getStringExtra("code");
		// initTitle sets sp, which onClick needs, and init must find the views before a response
		// can reach setViewInfo.
		initTitle();
		init();
		loadServerData();
	}

	/**
	 * 初始化title
	 */
	private void initTitle() {
		sp = CommonUtils.getSP(LevelJurisdictionDetailsActivitiy.this, "config");
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left), iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("特权详情");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_right.setImageResource(R.drawable.silent_title_right);
		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		iv_jurisdiction_img = (ImageView) findViewById(R.id.iv_jurisdiction_img);
		tv_jurisdiction_title = (TextView) findViewById(R.id.tv_jurisdiction_title);
		tv_jurisdiction_desc = (TextView) findViewById(R.id.tv_jurisdiction_desc);
		tv_jurisdiction_time = (TextView) findViewById(R.id.tv_jurisdiction_time);
	}

	/**
	 * 设置控件数据
	 */
	private void setViewInfo() {
		// The picture URL goes through handleUrlFromServer first, and the image is cached both in
		// memory and on disk.
		ImageLoader.getInstance()
				.displayImage(
						CommonUtils.handleUrlFromServer(levelJurisdictionBean
								.getPicture()),
						iv_jurisdiction_img,
						new DisplayImageOptions.Builder().cacheInMemory(true)
								.cacheOnDisk(true).build());
		tv_jurisdiction_title.setText(levelJurisdictionBean.getTitle());
		tv_jurisdiction_time.setText(levelJurisdictionBean.getExpire_desc());
		tv_jurisdiction_desc.setText(levelJurisdictionBean.getDescription());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			overridePendingTransition(R.anim.tran_right_in,
					R.anim.tran_right_out);
			break;
		case R.id.iv_title_right:
			// A missing key counts as not logged in.
			if (!sp.getBoolean("islogin", false)) {
				CommonUtils.loginDialog(this);
			} else {
				Intent intent = new Intent(this, MyMessageDetailActivity.class);
				intent.putExtra("action", "orderMessage");
				startActivity(intent);
				overridePendingTransition(R.anim.tran_left_in,
						R.anim.tran_left_out);
			}
			break;
		}
	}

	/**
	 * 网络请求数据
	 */
	private void loadServerData() {
		// A return of 0 is treated as offline, so no request is sent.
		if (CommonUtils.isNetworkAvailable(LevelJurisdictionDetailsActivitiy.this) == 0) {
			CommonUtils.showToast(LevelJurisdictionDetailsActivitiy.this, "无网络", 0);
			CommonUtils.stopDialog();
		} else {
			// This dialog is closed by onFailure, by the server-error branch or by mHandler on
			// success.
			CommonUtils.startDialog(LevelJurisdictionDetailsActivitiy.this,
					"请稍后.");
			new Thread() {

				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						// The body is a UTF-8 JSON object holding only the code.
						jsonParams.put("code", code);
						StringEntity stringEntiry = new StringEntity(
								jsonParams.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);

						CommonUtils.loadData(
								LevelJurisdictionDetailsActivitiy.this,
								HttpRequest.HttpMethod.POST, ServerUrlUtils.privilegeinfo,
								params, new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										CommonUtils.stopDialog();
										CommonUtils
												.showToast(
														LevelJurisdictionDetailsActivitiy.this,
														"网络无响应，请稍后再试.",
														1);
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> info) {
										// An empty body, or a null result from
										// responseParse2JSONObject, does nothing further.
										if (!TextUtils.isEmpty(info.result)) {
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(info.result);
											if (resultJb != null) {
												try {
													// Success needs errorNo to equal ERRNO_SUCCESS; any
													// other value shows the server's errorMsg.
													if (resultJb
															.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														levelJurisdictionBean = ResponseParser
																.responseParse2LevelJurisdiction(
																		LevelJurisdictionDetailsActivitiy.this,
																		resultJb);
														// The views are filled through mHandler, which was
														// created on the activity's main thread, rather than
														// inside this callback.
														mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
													} else {
														CommonUtils
																.stopDialog();
														CommonUtils
																.showToast(
																		LevelJurisdictionDetailsActivitiy.this,
																		resultJb.getString("errorMsg"),
																		1);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				// The dialog is closed before the views are filled, so it goes away even if
				// filling them fails.
				CommonUtils.stopDialog();
				setViewInfo();
				break;
			}
		};
	};
}
