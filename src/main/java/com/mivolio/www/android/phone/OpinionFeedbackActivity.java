/*
 * Collects a feedback form of five text fields, requires each to be non-empty after trimming, and
 * posts them to the suggest endpoint as a UTF-8 JSON body. A commit click reads the fields into
 * instance fields and validates them in order. It then calls sendOpinionFeedbackToServer, which
 * checks the network, shows a loading dialog and builds the request on a new thread. The response
 * callback either routes success through mHandler or shows an error toast. The opinion* fields are
 * shared state, written on the click and read by that worker thread.
 */
package com.mivolio.www.android.phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

//意见反馈
@SuppressWarnings("deprecation")
public class OpinionFeedbackActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * View references stay null until init binds them, so no method may touch them before onCreate
	 * has run init.
	 */
	private ImageView iv_opinionfeedback_back;
	private EditText et_opinionfeeback_title;
	private EditText et_opinion_content;
	private EditText et_opinionfeedback_name;
	private EditText et_opinionfeedback_phone;
	private EditText et_opinionfeedback_email;
	private Button bt_opinionfeedback_commit;
	private TextView tv_opinionfeedback_textsum;
	/**
	 * Hold the trimmed form values captured at the last valid commit click; the worker thread
	 * reads them when building the JSON body.
	 */
	private String opinionTitle;
	private String opinionContent;
	private String opinionName;
	private String opinionPhone;
	private String opinionEmail;
	
	/**
	 * The only message code mHandler handles; it is sent when the server answers with the success
	 * error number.
	 */
	private static final int SEND_OPINION_SUCCESS = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinionfeedback);
		// init must follow setContentView because findViewById can only find views in the inflated
		// layout.
		init();
	}

	private void init() {
		iv_opinionfeedback_back = (ImageView) findViewById(R.id.iv_opinionfeedback_back);
		bt_opinionfeedback_commit = (Button) findViewById(R.id.bt_opinionfeedback_commit);
		et_opinionfeeback_title = (EditText) findViewById(R.id.et_opinionfeeback_title);
		et_opinion_content = (EditText) findViewById(R.id.et_opinion_content);
		et_opinionfeedback_name = (EditText) findViewById(R.id.et_opinionfeedback_name);
		et_opinionfeedback_phone = (EditText) findViewById(R.id.et_opinionfeedback_phone);
		et_opinionfeedback_email = (EditText) findViewById(R.id.et_opinionfeedback_email);
		tv_opinionfeedback_textsum = (TextView) findViewById(R.id.tv_opinionfeedback_textsum);
		// 设置点击监听事件
		iv_opinionfeedback_back.setOnClickListener(this);
		bt_opinionfeedback_commit.setOnClickListener(this);
		// 设置字符长度监听事件
		et_opinion_content.addTextChangedListener(new TextWatcher() {
			// Shows the untrimmed content length over a fixed 50 on every edit, so typing "hello"
			// shows "5/50"; the other two watcher callbacks do nothing.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 设置显示输入的字数
				tv_opinionfeedback_textsum.setText(et_opinion_content.getText()
						.toString().length() + "/50");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_opinionfeedback_back: // 返回按钮
			finish();
			// Called right after finish so the right-slide animations replace the default exit
			// transition.
			overridePendingTransition(R.anim.tran_right_in,
					R.anim.tran_right_out);
			break;
		case R.id.bt_opinionfeedback_commit: // 提交意见反馈按钮
			// 获取界面输入内容
			opinionTitle = et_opinionfeeback_title.getText().toString().trim();
			opinionContent = et_opinion_content.getText().toString().trim();
			opinionName = et_opinionfeedback_name.getText().toString().trim();
			opinionPhone = et_opinionfeedback_phone.getText().toString().trim();
			opinionEmail = et_opinionfeedback_email.getText().toString().trim();
			// Checks run in field order and return at the first empty value, so only one toast
			// appears; a field holding only spaces is empty here because it was trimmed.
			if (TextUtils.isEmpty(opinionTitle)) { // 意见标题不能为空
				CommonUtils.showToast(this, "意见标题不能为空.", 0);
				return;
			}
			if (TextUtils.isEmpty(opinionContent)) { // 意见内容不能为空
				CommonUtils.showToast(this, "意见内容不能为空.", 0);
				return;
			}
			if (TextUtils.isEmpty(opinionName)) { // 姓名不能为空
				CommonUtils.showToast(this, "姓名不能为空.", 0);
				return;
			}
			if (TextUtils.isEmpty(opinionPhone)) { // 联系方式不能为空
				CommonUtils.showToast(this, "联系方式不能为空.", 0);
				return;
			}
			if (TextUtils.isEmpty(opinionEmail)) { // 邮箱不能为空
				CommonUtils.showToast(this, "邮箱不能为空.", 0);
				return;
			}
			// 给服务端传递意见
			sendOpinionFeedbackToServer();
		default:
			break;
		}
	}

	private void sendOpinionFeedbackToServer() {
		// A result of 0 means no network, so only a toast is shown and no dialog or request is
		// started.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", 0);
		} else {
			// 显示加载框
			CommonUtils.startDialog(this, "请稍后.");
			// JSON building and the request call run off the main thread.
			new Thread() {
				@Override
				public void run() {
					JSONObject jsonParams = new JSONObject();
					// 设值参数
					try {
						jsonParams.put("title",opinionTitle);
						jsonParams.put("content", opinionContent);
						jsonParams.put("username", opinionName);
						jsonParams.put("contact", opinionPhone);
						jsonParams.put("email", opinionEmail);
						// The JSON text is encoded as UTF-8, so Chinese input reaches the server
						// as UTF-8 bytes.
						StringEntity stringEntiry = new StringEntity(jsonParams
								.toString(), "UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(OpinionFeedbackActivity.this,
								HttpRequest.HttpMethod.POST,
								ServerUrlUtils.suggest, params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										// Only a non-empty body that parses to a JSONObject is
										// inspected; errNo equal to ERRNO_SUCCESS goes to
										// mHandler, any other value shows the server's errMsg.
										if (!TextUtils.isEmpty(responseInfo.result)) { // 如果返回结果不为空
											JSONObject resultJb = ResponseParser
													.responseParse2JSONObject(responseInfo.result);
											if (resultJb != null) {
												try {
													if (resultJb
															.getInt("errNo") == ServerUrlUtils.ERRNO_SUCCESS) {
														// 提交意见成功
														mHandler.sendEmptyMessage(SEND_OPINION_SUCCESS);
													} else { // 提交意见失败
														CommonUtils.stopDialog();
														CommonUtils
																.showToast(
																		OpinionFeedbackActivity.this,
																		resultJb.getString("errMsg"),
																		1);
													}
												} catch (JSONException e) {
													// A response without an errNo or errMsg key ends
													// here and is only printed.
													e.printStackTrace();
												}

											}
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// Transport failure: the dialog is dismissed and a fixed
										// retry message is shown.
										CommonUtils.stopDialog();
										CommonUtils
												.showToast(
														OpinionFeedbackActivity.this,
														"网络无响应，请稍后再试.", 1);
									}
								});
					} catch (Exception e) {
						// Catches errors while building the JSON or the entity, which happen
						// before any request is sent.
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * main looper and may update the UI.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_OPINION_SUCCESS: // 提交意见反馈成功
				// On success the dialog is dismissed here rather than in the network callback.
				CommonUtils.stopDialog();
				CommonUtils.showToast(OpinionFeedbackActivity.this, "意见已经提交成功!", 1);
				break;
			default:
				break;
			}
		};
	};
}
