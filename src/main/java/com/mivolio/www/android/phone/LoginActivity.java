/*
 * Signs a user in from a name and a password field, then closes the screen. A tap on the login
 * button calls loginBpai, which posts the credentials as JSON from a worker thread; a success
 * reply fills mUserBean and sends RESPONSE_SUCCESS to mHandler, which saves the session in the
 * "config" preferences. If a locally saved cart exists, it is merged with the token and user code
 * and posted by addlootCarInfo2Server, whose success message clears the local cart; either way the
 * device token is then sent and the activity finishes. The register and forgot-password links open
 * other activities.
 */
package com.mivolio.www.android.phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.domain.UserBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Handler message code for a cart upload the server accepted; it must differ from
	 * RESPONSE_SUCCESS because both codes go through the same mHandler switch.
	 */
	private static final int ADD_LOOTSHOPPINGCAR_SUCCESS = 2000;

	// 响应成功
	private static final int RESPONSE_SUCCESS = 200;
	private Button bt_login;
	private EditText et_login_uname;
	private EditText et_login_upassword;
	private TextView tv_register;
	/**
	 * Read from the input fields on the click thread before loginBpai starts, then read again
	 * inside its worker thread and the reply callback.
	 */
	private String userName;
	private String userPassword;

	private TextView tv_login_editpwd;

	/**
	 * Set only when the server reports success, so a null value at RESPONSE_SUCCESS means the
	 * reply never filled it and the failure toast is shown.
	 */
	private UserBean mUserBean;

	/**
	 * Assigned only in the RESPONSE_SUCCESS branch; sendDeviceToken2Server reads it, so that
	 * method must run after that branch has stored the uid.
	 */
	private SharedPreferences sp;

	/**
	 * Also assigned only in the RESPONSE_SUCCESS branch, which runs before any cart upload, so it
	 * is set by the time ADD_LOOTSHOPPINGCAR_SUCCESS arrives.
	 */
	private SharedPreferences shoppingCarLoot;

	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * handleMessage runs on that thread's looper and can touch views and finish the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case RESPONSE_SUCCESS:

				CommonUtils.stopDialog();
				if (mUserBean != null) {
					// The "config" file holds the session that the rest of this class reads back,
					// such as the token and user code for the cart body and the uid for the device
					// token.
					sp = com.mivolio.www.android.phone.utils.CommonUtils.getSP(
							LoginActivity.this, "config");
					Editor edit = sp.edit();
					edit.putInt("uid", mUserBean.getUid());
					edit.putString("username", mUserBean.getUserName());
					edit.remove("userpassword");// the token keeps the login; no password is kept on the device
					edit.putString("token", mUserBean.getToken());
					edit.putString("usercode", mUserBean.getUsercode());
					edit.putString("phone", mUserBean.getPhone());
					edit.putBoolean("islogin", true);
					edit.commit();

					// 登录成功添加本地购物车的数据
					shoppingCarLoot = getSharedPreferences("shoppingCarLoot",
							Context.MODE_PRIVATE);
					// A missing entry yields the empty-goods marker, so it counts the same as an
					// empty cart.
					String carLootInfo = shoppingCarLoot.getString(
							"carLootInfo", "{\"goods\":[]}");
					// Plain string comparison: any stored text other than this exact marker, even
					// an empty array written with spaces, is treated as a cart to upload.
					if (!"{\"goods\":[]}".equals(carLootInfo)) {
						// 表示购物车中有真数据
						StringBuilder sbsb = new StringBuilder();
						sbsb.append("{");
						sbsb.append("\"token\":");
						sbsb.append("\"" + sp.getString("token", "") + "\",");
						sbsb.append("\"userCode\":");
						sbsb.append("\"" + sp.getString("usercode", "") + "\",");
						// Drops the stored object's opening brace and splices the rest after the
						// session fields; token "abc", code "u1" and {"goods":[{"id":5}]} give
						// {"token":"abc","userCode":"u1","goods":[{"id":5}]}.
						sbsb.append(carLootInfo.substring(1, carLootInfo.length()));
						carLootInfo = sbsb.toString();
						addlootCarInfo2Server(carLootInfo);
					} else {
						CommonUtils.showToast(LoginActivity.this, "登录成功",
								Toast.LENGTH_LONG);
						sendDeviceToken2Server();
						// Closing here skips the upload path, which finishes the activity only
						// after the server accepts the cart.
						LoginActivity.this.finish();
						LoginActivity.this.overridePendingTransition(
								R.anim.tran_down_in, R.anim.tran_down_out);
					}
				} else {
					CommonUtils.showToast(LoginActivity.this, "登录失败",
							Toast.LENGTH_LONG);
				}
				break;
			case ADD_LOOTSHOPPINGCAR_SUCCESS:

				// 加入宝箱成功
				Editor editLootShoppingCar = shoppingCarLoot.edit();
				// Resetting to the empty marker keeps the next login from sending the same goods
				// again.
				editLootShoppingCar.putString("carLootInfo", "{\"goods\":[]}");
				editLootShoppingCar.commit();

				CommonUtils.showToast(LoginActivity.this, "登录成功",
						Toast.LENGTH_LONG);
				sendDeviceToken2Server();
				LoginActivity.this.finish();
				LoginActivity.this.overridePendingTransition(
						R.anim.tran_down_in, R.anim.tran_down_out);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitle();
		init();
	}

	/**
	 * 登录
	 */
	private void loginBpai() {

		// A result of 0 is taken as offline; no dialog is opened and no request is made.
		if (CommonUtils.isNetworkAvailable(LoginActivity.this) == 0) {
			CommonUtils.showToast(this, "无网络", 0);
			return;
		}
		CommonUtils.startDialog(this, "请稍后.");
		// The thread only builds the request body and hands it to CommonUtils.loadData; the
		// outcome arrives in the callback.
		new Thread() {
			public void run() {
				JSONObject jsonParams = new JSONObject();

				try {
					jsonParams.put("login", userName);
					jsonParams.put("password", userPassword);
					// Always sent as an empty string, while osType fixes the platform to android.
					jsonParams.put("youmengId", "");
					jsonParams.put("osType", "android");

					StringEntity stringEntiry = new StringEntity(jsonParams.toString(),
							"UTF-8");

					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);

					CommonUtils.loadData(LoginActivity.this, HttpMethod.POST,
							ServerUrlUtils.login, params, new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> info) {
									// An empty reply body is ignored: no message, no toast.
									if (!TextUtils.isEmpty(info.result)) {
										JSONObject resultJb = ResponseParser
												.responseParse2JSONObject(info.result);
										if (resultJb != null) {
											try {
												// Any errorNo other than ERRNO_SUCCESS shows the
												// server's own errorMsg text instead of a fixed
												// message.
												if (resultJb
														.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
													mUserBean = new UserBean();
													mUserBean.setUid(resultJb
															.getInt("uid"));
													// The user name comes from the input field, while
													// uid, token, user code and phone come from the
													// reply.
													mUserBean
															.setUserName(userName);
													mUserBean
															.setUserPassword(userPassword);
													mUserBean.setToken(resultJb
															.getString("token"));
													mUserBean.setUsercode(resultJb
															.getString("userCode"));
													mUserBean.setPhone(resultJb
															.getString("phone"));
													// Saving the session and the cart step are done by
													// the handler, not in this callback.
													mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
												} else {
													CommonUtils.stopDialog();
													CommonUtils
															.showToast(
																	LoginActivity.this,
																	resultJb.getString("errorMsg"),
																	Toast.LENGTH_LONG);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} else {
											CommonUtils.stopDialog();
											CommonUtils
													.showToast(LoginActivity.this,
															"登陆失败，请稍后再试.",
															Toast.LENGTH_LONG);
										}
									}

								}

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									CommonUtils.stopDialog();
									CommonUtils.showToast(LoginActivity.this,
											"网络无响应，请稍后再试.", Toast.LENGTH_LONG);
								}
							});
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}.start();

	}

	public void sendDeviceToken2Server() {

		// Offline, the device token is simply not sent; login itself has already been saved.
		if (CommonUtils.isNetworkAvailable(LoginActivity.this) == 0) {
			CommonUtils.showToast(this, "无网络", 0);
			return;
		}

		new Thread() {
			public void run() {
				try {

					JSONObject jsonParams = new JSONObject();
					// The type field is fixed at 1 for every call made here.
					jsonParams.put("type", 1);
					String deviceToken = sp.getString("device_token", "");
					jsonParams.put("device_token", deviceToken);

					// Falls back to 0 if no uid was stored, and that 0 is sent as user_id.
					int uId = sp.getInt("uid", 0);

					jsonParams.put("user_id", uId);

					StringEntity stringEntiry = new StringEntity(
							jsonParams.toString(), "UTF-8");

					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);

					CommonUtils.loadData(LoginActivity.this, HttpMethod.POST,
							ServerUrlUtils.devicetoken, params, new RequestCallBack<String>() {

								// The reply is ignored; only a transport failure is reported to
								// the user.
								@Override
								public void onSuccess(ResponseInfo<String> info) {
								}
							

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									CommonUtils.stopDialog();
									CommonUtils.showToast(LoginActivity.this,
											"网络无响应，请稍后再试.", Toast.LENGTH_LONG);
								}
							});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();

	}

	/**
	 * Expects the complete request body, already merged with token and user code, and sends it
	 * unchanged.
	 */
	public void addlootCarInfo2Server(final String jsonParams) {
		if (CommonUtils.isNetworkAvailable(LoginActivity.this) == 0) {
			CommonUtils.showToast(LoginActivity.this, "无网络", 0);
			return;
		}
		CommonUtils.startDialog(this, "请稍后.");
		new Thread() {
			public void run() {
				try {

					StringEntity stringEntiry = new StringEntity(jsonParams,
							"UTF-8");

					RequestParams params = new RequestParams();
					params.setBodyEntity(stringEntiry);

					CommonUtils.loadData(LoginActivity.this, HttpMethod.POST,
							ServerUrlUtils.goodsaddcar,
							params, new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> info) {
									if (!TextUtils.isEmpty(info.result)) {
										// 返回数据
										JSONObject resultJb = ResponseParser
												.responseParse2JSONObject(info.result);

										if (resultJb != null) {
											try {
												if (resultJb
														.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
													CommonUtils.stopDialog();
													// The handler clears the local cart and finishes the
													// activity, so both happen only after the server
													// confirms.
													mHandler.sendEmptyMessage(ADD_LOOTSHOPPINGCAR_SUCCESS);
												} else {
													CommonUtils.stopDialog();
													CommonUtils
															.showToast(
																	LoginActivity.this,
																	resultJb.getString("errorMsg"),
																	Toast.LENGTH_LONG);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} else {
											CommonUtils.stopDialog();
											CommonUtils.showToast(
													LoginActivity.this,
													"加入宝箱失败，请稍后再试",
													Toast.LENGTH_LONG);
										}

									}

								}

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									// On failure the local cart is kept and the activity stays
									// open, so the cart is uploaded again on the next successful
									// login.
									CommonUtils.stopDialog();
									CommonUtils.showToast(LoginActivity.this,
											"网络无响应，请稍后再试...", Toast.LENGTH_LONG);
								}
							});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();

	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {

		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("登录");

		iv_title_left.setImageResource(R.drawable.back_img);
		// The back arrow shares MOnClickListener, whose iv_title_left case closes the screen with
		// the same animation as the back key.
		iv_title_left.setOnClickListener(new MOnClickListener());
	}

	private void init() {
		et_login_uname = (EditText) findViewById(R.id.et_login_uname);
		et_login_upassword = (EditText) findViewById(R.id.et_login_upassword);
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_login_editpwd = (TextView) findViewById(R.id.tv_login_editpwd);
		// Each view gets its own listener instance; onClick tells them apart by view id alone.
		tv_login_editpwd.setOnClickListener(new MOnClickListener());
		bt_login.setOnClickListener(new MOnClickListener());
		tv_register.setOnClickListener(new MOnClickListener());
	}

	private class MOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_left:
				LoginActivity.this.finish();
				LoginActivity.this.overridePendingTransition(
						R.anim.tran_down_in, R.anim.tran_down_out);
				break;
			case R.id.bt_login:
				// Both values are trimmed, so input made only of spaces counts as empty and is
				// rejected before any request.
				userName = et_login_uname.getText().toString().trim();
				userPassword = et_login_upassword.getText().toString().trim();

				if (!TextUtils.isEmpty(userName)
						&& !TextUtils.isEmpty(userPassword)) {
					loginBpai();
				} else {
					CommonUtils.showToast(LoginActivity.this, "用户名和密码不能为空.",
							Toast.LENGTH_LONG);
				}

				break;

			case R.id.tv_register:
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				LoginActivity.this.startActivity(intent);
				LoginActivity.this.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				break;
			case R.id.tv_login_editpwd:
				// 跳到编辑密码
				Intent intentEditPwd = new Intent(LoginActivity.this,
						ForgetPasswordActivity.class);
				LoginActivity.this.startActivity(intentEditPwd);
				LoginActivity.this.overridePendingTransition(
						R.anim.tran_left_in, R.anim.tran_left_out);
				break;

			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		// Only the first back event finishes the activity with the down animation; repeats from a
		// held key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			LoginActivity.this.finish();	
			LoginActivity.this.overridePendingTransition(R.anim.tran_down_in,
			R.anim.tran_down_out);
			onKeyDown = true;

		} else {
			// Every other key keeps the platform's behaviour and return value.
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

}
