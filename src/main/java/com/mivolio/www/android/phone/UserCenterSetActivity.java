/*
 * Shows the user's profile settings and lets the user edit them: avatar, name, sex and birth date,
 * plus local switches for push messages and update notes kept in the "config" preferences.
 * onCreate binds the views and then calls loadServerData, whose callback stores the parsed profile
 * in mUserInfo and posts RESPONSE_SERVER to mHandler, which fills the views on the main thread.
 * Each profile edit first changes mUserInfo or avatar and then calls sendUpdateUserInfo, which
 * posts the whole profile back and reports success through UPDATE_USERINFO_SUCCESS. One bottom
 * panel with two buttons serves both the photo-source choice and the sex choice, and the buttons'
 * current labels decide what a tap does.
 */
package com.mivolio.www.android.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivolio.www.android.phone.custom.SettingItemView;
import com.mivolio.www.android.phone.domain.UserInfo;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterSetActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Opened in init; holds the islogin flag, token, usercode and uid read by the requests, and
	 * the umpush and isupdate switches written by this screen.
	 */
	private SharedPreferences sp;
	/**
	 * Base64 text of the last head image taken or picked; it stays empty until then, and
	 * sendUpdateUserInfo puts it in every update request.
	 */
	private String avatar = ""; 
	private TextView tv_usercenterset_name;
	private RelativeLayout rl_usercenterset_bottombt;
	private Button bt_usercenterset_cancelbottombt;
	private Button bt_usercenterset_first;
	private Button bt_usercenterset_second;
	private RelativeLayout rl_usercenterset_sex;
	private TextView tv_usercenterset_sex;
	private TextView tv_usercenterset_birthdate;
	private RelativeLayout rl_usercenterset_birthdate;
	private RelativeLayout rl_usercenterset_bottombirthdate;
	private DatePicker dp_usercenterset_birthdate;
	private RelativeLayout rl_usercenterset_addr;
	private RelativeLayout rl_usercenterset_accountsafe;
	private RelativeLayout rl_usercenterset_name;
	private Button bt_usercenterset_canceldate;
	private ToggleButton tb_usercenterset_msgpush;
	private Button bt_usercenterset_outlogin;
	private TextView tv_usercenterset_versionnum;
	private SettingItemView siv_update_note;
	private ImageView iv_usercenterset_head;
	private RelativeLayout rl_usercenterset_setpasswd;
	/**
	 * Null until loadServerData succeeds; the name, sex, birth-date and account-safety rows break
	 * out of onClick while it is still null.
	 */
	private UserInfo mUserInfo;

	/**
	 * Message codes for mHandler: 201 means an update was accepted, 202 means a fresh profile is
	 * in mUserInfo and the views should be filled.
	 */
	private final static int UPDATE_USERINFO_SUCCESS = 201;
	private final static int RESPONSE_SERVER = 202;
	/**
	 * One editor shared by the push switch and the update-note item; each handler calls commit
	 * right after its put, so every change is written at once.
	 */
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenterset);
		initTitle();
		init();
		// Runs after init because the callback chain ends in setViewContent, which needs the views
		// that init looked up.
		loadServerData();
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Created with the activity on the main thread, so its messages are handled there; the server
	 * callbacks pass their view updates through it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_USERINFO_SUCCESS:
				CommonUtils.showToast(UserCenterSetActivity.this, "修改成功", 1);
				break;
			case RESPONSE_SERVER:
				// Closes the wait dialog that loadServerData opened before it filled the views.
				CommonUtils.stopDialog();
				setViewContent();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Needs mUserInfo to be set, and getBirth must give three dash-separated integers such as
	 * "1990-05-17", which sets the picker to year 1990, month index 4 and day 17.
	 */
	protected void setViewContent() {
		//用ImageLoader显示头像
		if(TextUtils.isEmpty(mUserInfo.getAvatar())){
			iv_usercenterset_head.setImageResource(R.drawable.userinfohead);
		}else{
			// The server path goes through CommonUtils.handleUrlFromServer before loading, and the
			// image is cached in memory and on disk.
			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(mUserInfo.getAvatar()),
					iv_usercenterset_head, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
		}
		tv_usercenterset_name.setText(mUserInfo.getUserName());
		tv_usercenterset_sex.setText(mUserInfo.getSex());
		tv_usercenterset_birthdate.setText(mUserInfo.getBirth());
		String[] birthArr = mUserInfo.getBirth().split("-");
		
		// DatePicker months are zero-based
		dp_usercenterset_birthdate.init(Integer.parseInt(birthArr[0]), 
				Integer.parseInt(birthArr[1]) - 1, 
				Integer.parseInt(birthArr[2]), new DatePicker.OnDateChangedListener() {
					// Each wheel change only rewrites the birth-date label, for example 2001,
					// month index 0, day 9 gives "2001-01-09"; nothing is sent until
					// bt_usercenterset_canceldate reads the label back.
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, monthOfYear, dayOfMonth);
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						String birth = format.format(calendar.getTime());
						tv_usercenterset_birthdate.setText(birth);
					}
				});
		
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle(){
		// Both title icons route to onClick: the left one closes this screen and the right one
		// opens messages or the login prompt.
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		tv_title_text.setText("个人设置");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_right.setImageResource(R.drawable.silent_title_right);
		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
	}
	
	private void init(){
		// The editor is taken once here and reused by every preference write on this screen.
		sp = CommonUtils.getSP(this, "config");
		edit = sp.edit();
		tv_usercenterset_name = (TextView) findViewById(R.id.tv_usercenterset_name);
		rl_usercenterset_bottombt = (RelativeLayout) findViewById(R.id.rl_usercenterset_bottombt);
		bt_usercenterset_cancelbottombt = (Button) findViewById(R.id.bt_usercenterset_cancelbottombt);
		bt_usercenterset_first = (Button) findViewById(R.id.bt_usercenterset_first);
		bt_usercenterset_second = (Button) findViewById(R.id.bt_usercenterset_second);
		rl_usercenterset_sex = (RelativeLayout) findViewById(R.id.rl_usercenterset_sex);
		tv_usercenterset_sex = (TextView) findViewById(R.id.tv_usercenterset_sex);
		tv_usercenterset_birthdate = (TextView) findViewById(R.id.tv_usercenterset_birthdate);
		rl_usercenterset_birthdate = (RelativeLayout) findViewById(R.id.rl_usercenterset_birthdate);
		rl_usercenterset_bottombirthdate = (RelativeLayout) findViewById(R.id.rl_usercenterset_bottombirthdate);
		dp_usercenterset_birthdate = (DatePicker) findViewById(R.id.dp_usercenterset_birthdate);
		rl_usercenterset_addr = (RelativeLayout) findViewById(R.id.rl_usercenterset_addr);
		// Only the address row registers here without a mUserInfo guard in onClick, so it works
		// before the profile has loaded.
		rl_usercenterset_addr.setOnClickListener(this);
		rl_usercenterset_accountsafe = (RelativeLayout) findViewById(R.id.rl_usercenterset_accountsafe);
		rl_usercenterset_accountsafe.setOnClickListener(this);
		rl_usercenterset_name = (RelativeLayout) findViewById(R.id.rl_usercenterset_name);
		rl_usercenterset_name.setOnClickListener(this);
		
		bt_usercenterset_canceldate = (Button) findViewById(R.id.bt_usercenterset_canceldate);
		bt_usercenterset_canceldate.setOnClickListener(this);
		
		rl_usercenterset_birthdate.setOnClickListener(this);
		rl_usercenterset_sex.setOnClickListener(this);
		
		bt_usercenterset_cancelbottombt.setOnClickListener(this);
		bt_usercenterset_first.setOnClickListener(this);
		bt_usercenterset_second.setOnClickListener(this);
		
		tb_usercenterset_msgpush = (ToggleButton) findViewById(R.id.tb_usercenterset_msgpush);
		// An absent umpush key counts as on, so the switch starts checked for new installs.
		if(sp.getBoolean("umpush", true)){
			tb_usercenterset_msgpush.setChecked(true);
		}else{
			tb_usercenterset_msgpush.setChecked(false);
		}
		tb_usercenterset_msgpush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					edit.putBoolean("umpush", true);
				}else{
					edit.putBoolean("umpush", false);
				}
				edit.commit();
			}
		});
		bt_usercenterset_outlogin = (Button) findViewById(R.id.bt_usercenterset_outlogin);
		bt_usercenterset_outlogin.setOnClickListener(this);
		tv_usercenterset_versionnum = (TextView) findViewById(R.id.tv_usercenterset_versionnum);
		// Shows the value from CommonUtils.getOldversionName after a fixed label prefix.
		tv_usercenterset_versionnum.setText("版本："+CommonUtils.getOldversionName(this));
		
		// The logout button is only made visible here; when not logged in it keeps the visibility
		// set by the layout.
		boolean islogin = sp.getBoolean("islogin", false);
		if(islogin){
			bt_usercenterset_outlogin.setVisibility(View.VISIBLE);
		}
		
		siv_update_note = (SettingItemView) findViewById(R.id.siv_update_note);
		// Like umpush, a missing isupdate key counts as on.
		boolean isupdate = sp.getBoolean("isupdate", true);
		siv_update_note.setChecked(isupdate);
		siv_update_note.setOnClickListener(this);
		iv_usercenterset_head = (ImageView) findViewById(R.id.iv_usercenterset_head);
		iv_usercenterset_head.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			this.overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.iv_title_right:
			// Without a login the right title icon shows the login dialog instead of opening the
			// order messages.
			if(!sp.getBoolean("islogin", false)){
				CommonUtils.loginDialog(this);
			}else{
				Intent intent = new Intent(this,MyMessageDetailActivity.class);
				intent.putExtra("action", "orderMessage");
				startActivity(intent);
				this.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			}
			break;
		case R.id.siv_update_note:
			// Flips the item's checked state, its text and the stored isupdate flag together, so
			// the three stay equal.
			if(siv_update_note.isChecked()){
				siv_update_note.setChecked(false);
				siv_update_note.setTextInfo(false);
				edit.putBoolean("isupdate", false);
			}else{
				siv_update_note.setChecked(true);
				siv_update_note.setTextInfo(true);
				edit.putBoolean("isupdate", true);
			}
			edit.commit();
			break;
		case R.id.iv_usercenterset_head:
			// Both panels are hidden first, so passing GONE makes setVisibilityAnimation fade the
			// button panel in with the new photo labels.
			setRelativeHide();
			bt_usercenterset_first.setText("拍 照");
			bt_usercenterset_second.setText("打开相册");
			setVisibilityAnimation(rl_usercenterset_bottombt, View.GONE);
			break;
		case R.id.rl_usercenterset_name:
			if(mUserInfo == null) break;
			// Request code 10111 links the result back to onActivityResult, which reads the new
			// name from the "newuname" extra.
			Intent i = new Intent(this,UserCenterSetNameActivity.class);
			i.putExtra("uname", tv_usercenterset_name.getText().toString().trim());
			startActivityForResult(i, 10111);
			this.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case R.id.rl_usercenterset_sex:
			// Reuses the same two-button panel as the head image, now labelled with the two sex
			// values.
			if(mUserInfo == null) break;
			setRelativeHide();
			bt_usercenterset_first.setText("男");
			bt_usercenterset_second.setText("女");
			setVisibilityAnimation(rl_usercenterset_bottombt, View.GONE);
			break;
		case R.id.rl_usercenterset_birthdate:
			if(mUserInfo == null) break;
			setRelativeHide();
			setVisibilityAnimation(rl_usercenterset_bottombirthdate, View.GONE);
			break;
		case R.id.rl_usercenterset_accountsafe:
			if(mUserInfo == null) break;
			// Passes the phone and email from the loaded profile to the account safety screen.
			Intent accountsafeIntent = new Intent(this,AccountSafeActivity.class);
			accountsafeIntent.putExtra("phone", mUserInfo.getPhone());
			accountsafeIntent.putExtra("email", mUserInfo.getEmail());
			startActivity(accountsafeIntent);
			this.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case R.id.rl_usercenterset_addr:
			Intent receiveAddrIntent = new Intent(this,ReceiveAddressActivity.class);
			receiveAddrIntent.putExtra("managerAddr", true);
			startActivity(receiveAddrIntent);
			this.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case R.id.bt_usercenterset_outlogin:
			// Asks for confirmation first; only the positive button logs out, hides this button
			// and closes the screen.
			if(sp.getBoolean("islogin", false)){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("确定要退出吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						CommonUtils.logOut(UserCenterSetActivity.this);
						bt_usercenterset_outlogin.setVisibility(View.GONE);
						finish();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			break;
		case R.id.bt_usercenterset_canceldate:
			// Takes the date from the label that the picker listener keeps current, sends it, and
			// then passes VISIBLE so the date panel fades out.
			mUserInfo.setBirth(tv_usercenterset_birthdate.getText().toString().trim());
			sendUpdateUserInfo();
			setVisibilityAnimation(rl_usercenterset_bottombirthdate, View.VISIBLE);
			break;
		case R.id.bt_usercenterset_first:
			// The label must match exactly, including the space in "拍 照" that the head-image
			// branch sets.
			if("拍 照".equals(bt_usercenterset_first.getText().toString().trim())){
				saveFullImage();
			}else if("男".equals(bt_usercenterset_first.getText().toString().trim())){
				mUserInfo.setSex("男");
				sendUpdateUserInfo();
				tv_usercenterset_sex.setText("男");
				// The panel is visible at this point, so passing its own visibility makes
				// setVisibilityAnimation fade it out.
				setVisibilityAnimation(rl_usercenterset_bottombt, rl_usercenterset_bottombt.getVisibility());
			}
			break;
		case R.id.bt_usercenterset_second:
			if("打开相册".equals(bt_usercenterset_second.getText().toString().trim())){
				// Request code 10600 asks for a gallery image; onActivityResult resolves its
				// content URI to a file path.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
				startActivityForResult(intent, 10600);
			}else if("女".equals(bt_usercenterset_second.getText().toString().trim())){
				mUserInfo.setSex("女");
				sendUpdateUserInfo();
				tv_usercenterset_sex.setText("女");
				setVisibilityAnimation(rl_usercenterset_bottombt, rl_usercenterset_bottombt.getVisibility());
			}
			break;
		case R.id.bt_usercenterset_cancelbottombt:
			// Passing the panel's current visibility toggles it, so a second tap on cancel fades
			// it back in.
			setVisibilityAnimation(rl_usercenterset_bottombt, rl_usercenterset_bottombt.getVisibility());
			break;
		default:
			break;
		}
	}
	/**
	 * Hides both bottom panels at once without animation, so after the following fade-in only one
	 * of them shows.
	 */
	private void setRelativeHide(){
		rl_usercenterset_bottombt.setVisibility(View.GONE);
		rl_usercenterset_bottombirthdate.setVisibility(View.GONE);
	}
	// Toggles the layout: a visible one fades out, a gone one fades in
	private void setVisibilityAnimation(RelativeLayout rl,int visibility){
		// Any other value, such as INVISIBLE, leaves the layout and its animation untouched.
		switch (visibility) {
		case View.VISIBLE:
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 0);
			mAlphaAnimation.setDuration(500);
			rl.startAnimation(mAlphaAnimation);
			rl.setVisibility(View.GONE);
			break;
		case View.GONE:
			AlphaAnimation mAlphaAnimation1 = new AlphaAnimation(0, 1);
			mAlphaAnimation1.setDuration(500);
			rl.startAnimation(mAlphaAnimation1);
			rl.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
	}
	
	private void saveFullImage(){
		// No output URI is given, so onActivityResult reads the captured picture as a Bitmap from
		// the "data" extra under request code 10500.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(intent, 10500);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent is ignored for all three request codes.
		if(data!=null){
			switch (requestCode) {
			case 10500:
				switch (resultCode) {
				case RESULT_OK:
					Bundle extras = data.getExtras();
					Bitmap bitmap = (Bitmap) extras.get("data");
					// The photo is scaled by CommonUtils.scaleBitmap2Size with 50, shown, turned
					// into Base64 in avatar and sent before the local copy is written.
					Bitmap scaleBitmap2Size = CommonUtils.scaleBitmap2Size(bitmap,50);
					iv_usercenterset_head.setImageBitmap(scaleBitmap2Size);
					avatar = CommonUtils.bitmapToBase64(scaleBitmap2Size);
					sendUpdateUserInfo();
					//保存到SD卡
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
					{
						// The copy goes to bpai/head/bpaihead.jpg on external storage at JPEG
						// quality 100, replacing the previous copy each time.
						File path = new File(Environment.getExternalStorageDirectory().toString()+"/bpai/head");
						if(!path.exists()){
							path.mkdirs();
						}
						File imageFile = new File(path, "bpaihead.jpg");
						String imgName = imageFile.getPath();
						FileOutputStream fileOutputStream=null;
						try {
							fileOutputStream = new FileOutputStream(
									imgName);
							scaleBitmap2Size.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
				break;
			case 10600:
				
				Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				// Asks the media provider for the DATA column of the picked image to get a file
				// path that CommonUtils.getScaleImage can load.
				Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				Bitmap scaleImage = CommonUtils.getScaleImage(this, picturePath);
				// From here the gallery image takes the same steps as the camera photo: scale,
				// show, encode, send, then save a copy.
				Bitmap scaleBitmap2Size = CommonUtils.scaleBitmap2Size(scaleImage,50);
				iv_usercenterset_head.setImageBitmap(scaleBitmap2Size);
				avatar = CommonUtils.bitmapToBase64(scaleBitmap2Size);
				sendUpdateUserInfo();
				//保存到SD卡
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
				{
					File path = new File(Environment.getExternalStorageDirectory().toString()+"/bpai/head");
					if(!path.exists()){
						path.mkdirs();
					}
					File imageFile = new File(path, "bpaihead.jpg");
					String imgName = imageFile.getPath();
					FileOutputStream fileOutputStream=null;
					try {
						fileOutputStream = new FileOutputStream(
								imgName);
						scaleBitmap2Size.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
			case 10111:
				String newUName = data.getStringExtra("newuname");
				tv_usercenterset_name.setText(newUName);
				// The new name is shown and stored in mUserInfo before the update is sent, so the
				// request carries it.
				mUserInfo.setUserName(newUName);
				sendUpdateUserInfo();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 开启一个子线程用来请求服务器
	 */
	private void loadServerData() {
		// A result of 0 means no network: a toast is shown and neither the dialog nor the request
		// is started.
		if(CommonUtils.isNetworkAvailable(this)==0){
			CommonUtils.showToast(this, "无网络", 0);
			return;
		}else{
			CommonUtils.startDialog(this, "请稍后.");
			// The JSON body with the stored token and usercode is built on a background thread and
			// posted through CommonUtils.loadData.
			new Thread(){
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("userCode", sp.getString("usercode", ""));
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(),"UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(UserCenterSetActivity.this, HttpRequest.HttpMethod.POST, 
								ServerUrlUtils.getuserinfo, params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								//解析数据
								if(TextUtils.isEmpty(info.result)){
									return;
								}
								JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
								if(resultJb != null){
									try {
										// The success code leads to parsing and the
										// RESPONSE_SERVER message; the token-expired code logs out
										// and shows the login dialog; any other code shows the
										// server's errorMsg.
										if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS){
											mUserInfo = ResponseParser.responseParse2UserInfo(resultJb);
											mHandler.sendEmptyMessage(RESPONSE_SERVER);
										}else if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
											CommonUtils.stopDialog();
											CommonUtils.logOut(UserCenterSetActivity.this);
											CommonUtils.loginDialog(UserCenterSetActivity.this);
										}else{
											CommonUtils.stopDialog();
											CommonUtils.showToast(UserCenterSetActivity.this, resultJb.getString("errorMsg"), 1);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									CommonUtils.stopDialog();
									CommonUtils.showToast(UserCenterSetActivity.this, "获取个人信息失败，请稍后再试.", 1);
								}
							}
	
							@Override
							public void onFailure(HttpException exception, String message) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(UserCenterSetActivity.this, "网络无响应，请稍后再试.", 1);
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
	 * 开启一个子线程用来请求服务器
	 */
	private void sendUpdateUserInfo() {
		// Uses the same network check as loadServerData but opens no wait dialog before sending.
		if(CommonUtils.isNetworkAvailable(this)==0){
			CommonUtils.showToast(this, "无网络", 0);
			return;
		}else{
			new Thread(){
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						jsonParams.put("token", sp.getString("token", ""));
						// Every update sends the whole profile: the stored uid (0 if absent),
						// name, birth date, sex and avatar, so fields that did not change are sent
						// again.
						jsonParams.put("userId", sp.getInt("uid", 0));
						jsonParams.put("username", mUserInfo.getUserName());
						jsonParams.put("birth", mUserInfo.getBirth());
						jsonParams.put("sex", mUserInfo.getSex());
						// The Base64 text is prefixed with a JPEG data-URI header.
						jsonParams.put("avatar", "data:image/jpg;base64,"+avatar);
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(),"UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(UserCenterSetActivity.this, HttpRequest.HttpMethod.POST, 
								ServerUrlUtils.chuserinfo, params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								//解析数据
								if(TextUtils.isEmpty(info.result)){
									return;
								}
								JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
								if(resultJb != null){
									try {
										if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS){
											// On success a UPDATE_USERINFO_SUCCESS message is
											// posted so mHandler shows the toast on the main
											// thread.
											mHandler.sendEmptyMessage(UPDATE_USERINFO_SUCCESS);
										}else if(resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY){
											CommonUtils.stopDialog();
											CommonUtils.logOut(UserCenterSetActivity.this);
											CommonUtils.loginDialog(UserCenterSetActivity.this);
										}else{
											CommonUtils.stopDialog();
											CommonUtils.showToast(UserCenterSetActivity.this, resultJb.getString("errorMsg"), 1);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									CommonUtils.stopDialog();
									CommonUtils.showToast(UserCenterSetActivity.this, "修改个人信息失败，请稍后再试.", 1);
								}
							}
	
							@Override
							public void onFailure(HttpException exception, String message) {
								CommonUtils.stopDialog();
								CommonUtils.showToast(UserCenterSetActivity.this, "网络无响应，请稍后再试.", 1);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		
	}
}
