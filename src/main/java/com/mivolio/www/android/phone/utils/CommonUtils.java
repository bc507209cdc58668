/*
 * Static helpers shared by the app's screens: they cover HTTP requests, main-thread toasts, one
 * shared progress dialog, the login state kept in the "config" preferences file, connectivity
 * checks, server-relative URLs, bitmap loading and shrinking, and screen-size arithmetic. The
 * progress dialog field is the only state the methods share. startDialog always clears it through
 * stopDialog before making a new one, so at most one dialog is ever referenced. stopDialog nulls
 * it after every attempt, so calling it again, or with nothing showing, does nothing. logOut and
 * the other preference callers reach the same file through getSP.
 */
package com.mivolio.www.android.phone.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivolio.www.android.phone.LoginActivity;
import com.mivolio.www.android.phone.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 公共工具类
 */
public class CommonUtils {

	/** 全局唯一的等待对话框 */
	private static ProgressDialog progressDialog;

	/**
	 * 发送网络请求，可在任意线程调用；回调在主线程执行
	 */
	public static void loadData(Context context, HttpRequest.HttpMethod method, String url,
			RequestParams params, RequestCallBack<String> callBack) {
		new HttpUtils().send(method, url, params, callBack);
	}

	/**
	 * 提示信息，可在任意线程调用
	 */
	public static void showToast(final Context context, final String text, final int duration) {
		// Toast.makeText needs a thread with a Looper, so the work is posted to the main looper; a
		// background thread can then call this directly.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}

	/**
	 * 显示等待对话框（同一时间只有一个）
	 */
	public static void startDialog(Context context, String msg) {
		// Closing the previous dialog first keeps it from being left on screen with no reference
		// left to dismiss it.
		stopDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		// The back key cannot close it; only stopDialog can.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 关闭等待对话框，没有对话框或页面已关闭时什么也不做
	 */
	public static void stopDialog() {
		if (progressDialog != null) {
			// dismiss can throw when the dialog's activity window is already gone, and a late
			// network callback can hit exactly that case.
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				// 页面已销毁，对话框已随窗口移除
			}
			// The field is cleared even when dismiss threw, so the next call starts fresh and the
			// old activity context is not held.
			progressDialog = null;
		}
	}

	/**
	 * 未登录：打开登录页
	 */
	public static void loginDialog(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// From an Activity, the login screen joins the current task and gets the slide-up
		// transition.
		if (context instanceof Activity) {
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.tran_up_in, R.anim.tran_up_out);
		} else {
			// A non-Activity context such as a service or the application has no task to join, and
			// startActivity throws without FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 退出登录：清除保存的登录信息
	 */
	public static void logOut(Context context) {
		SharedPreferences.Editor edit = getSP(context, "config").edit();
		// islogin is written as false rather than removed, so a read with any default still sees a
		// logged-out user.
		edit.putBoolean("islogin", false);
		edit.remove("token");
		edit.remove("uid");
		edit.remove("usercode");
		edit.remove("username");
		edit.remove("userpassword");
		edit.remove("phone");
		edit.remove("unreadMessageNum");
		// commit writes synchronously, unlike apply.
		edit.commit();
	}

	public static SharedPreferences getSP(Context context, String name) {
		// MODE_PRIVATE keeps the file readable only by this app, and the same name returns the
		// same preferences instance.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 网络状态：0 无网络，1 WIFI，2 其他网络
	 */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as offline (0).
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than WiFi, such as mobile data, gives 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * 服务器返回的图片路径：相对路径前加上服务器地址
	 */
	public static String handleUrlFromServer(String url) {
		// Null, empty and absolute http or https URLs pass through unchanged.
		if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		// Both "img/a.jpg" and "/img/a.jpg" become BASE_URL + "/img/a.jpg", so exactly one slash
		// joins them.
		return ServerUrlUtils.BASE_URL + (url.startsWith("/") ? "" : "/") + url;
	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		// A failed close is only logged, and the decoded bitmap is still returned.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/** 屏幕宽度（px） */
	public static int getManageWidth(WindowManager wm) {
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** 屏幕高度（px） */
	public static int getManageHeight(WindowManager wm) {
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 底部弹出的对话框（宽度铺满），内容已设置，由调用者 show()
	 */
	public static Dialog getBottomDialog(Context context, int layoutRes) {
		Dialog dialog = new Dialog(context);
		// requestWindowFeature must come before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutRes);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setGravity(Gravity.BOTTOM);
		// setLayout runs after the content is set, so the window's full width and content height
		// take effect.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 图片转为Base64字符串（JPEG，不换行）
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// NO_WRAP leaves out line breaks, so the string can be sent as one field.
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 缩小图片，直到压缩后（JPEG）不超过 maxKB
	 */
	public static Bitmap scaleBitmap2Size(Bitmap bitmap, int maxKB) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// The loop stops once the JPEG is at most maxKB*1024 bytes, or once either side is down to
		// 1 pixel.
		while (baos.size() > maxKB * 1024 && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
			// Encoded size grows roughly with pixel area, so each side shrinks by the square root
			// of the overshoot: 400 KB against a 100 KB limit gives ratio 2, and 1000x800 becomes
			// 500x400.
			double ratio = Math.sqrt((double) baos.size() / (maxKB * 1024));
			// Math.max keeps each side at least 1, because createScaledBitmap rejects a size of 0.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() / ratio)),
					Math.max(1, (int) (bitmap.getHeight() / ratio)), true);
			// reset empties the buffer, so baos.size() measures only the newest encoding.
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		}
		return bitmap;
	}

	/**
	 * 按屏幕大小采样读取图片文件
	 */
	public static Bitmap getScaleImage(Context context, String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Integer division: a 3000x4000 image on a 1080x1920 screen gives max(2, 2) = 2. An image
		// smaller than the screen gives 0, which the next line raises to 1.
		int sample = Math.max(opts.outWidth / dm.widthPixels, opts.outHeight / dm.heightPixels);
		opts.inSampleSize = Math.max(1, sample);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, opts);
	}

	/**
	 * 统一设置格子的宽高：(屏幕宽度 - marginDp) / columns，正方形
	 */
	public static void setViewLayoutHeightAndWidth(Context context, View view, int columns, int marginDp) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The margin is taken off before dividing: a 720px screen with 20dp at density 2 (40px)
		// and 4 columns gives (720 - 40) / 4 = 170px. A column count of 0 throws
		// ArithmeticException.
		int size = (getManageWidth(wm) - dip2px(context, marginDp)) / columns;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view not yet added to a parent has no layout params, so a fresh set is created.
		if (params == null) {
			params = new ViewGroup.LayoutParams(size, size);
		}
		params.width = size;
		params.height = size;
		view.setLayoutParams(params);
	}

	/**
	 * 当前版本名
	 */
	public static String getOldversionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 退出程序
	 */
	public static void killApp(Context context) {
		// The analytics agent is told before the process goes away. killProcess on the app's own
		// pid ends it at once.
		MobclickAgent.onKillProcess(context);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
