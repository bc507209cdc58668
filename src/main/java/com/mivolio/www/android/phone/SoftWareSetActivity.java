/*
 * A settings screen that reads the "config" preferences, sends all its clicks to one handler, and
 * shows the size of the "bpai/Cache" cache directory. Each navigation row opens another activity.
 * The update switch saves "isupdate". Logout asks for confirmation while "islogin" is true. Cache
 * clearing goes through a dialog whose buttons also report back to onClick. Confirming that dialog
 * deletes the cache files and empties the synchronised catalog and goods tables.
 */
package com.mivolio.www.android.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.custom.SettingItemView;
import com.mivolio.www.android.phone.db.dao.SynchronousSilentCatalogDao;
import com.mivolio.www.android.phone.db.dao.SynchronousSilentGoodsDao;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.DecimalFormat;

public class SoftWareSetActivity extends BaseActivity implements
					View.OnClickListener {
	private ImageView iv_softwareset_back;
	private TextView tv_softwareset_cacheclear;
	private TextView tv_softwareset_cachesize;
	private ProgressBar pb_softwareset_wait;
	private Button bt_softwareset_logout;
	/**
	 * The cache-clearing dialog is built in onClick, and its cancel and confirm cases use it;
	 * those buttons exist only inside this dialog, so it is always created before they can be
	 * clicked.
	 */
	private Dialog dialog;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private SettingItemView siv_update_note;
	/**
	 * The two DAOs are created on the first cache-clear confirmation and reused on later clicks.
	 */
	private SynchronousSilentCatalogDao catalogDb;
	private SynchronousSilentGoodsDao goodsDb;
	private TextView tv_softset_softinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_softwareset);
		init();
	}

	/**
	 * Looks up the views and makes this activity the click listener for every interactive one. It
	 * then restores state from preferences: logout becomes visible only when "islogin" is true,
	 * and the update switch starts checked unless "isupdate" was saved as false.
	 */
	private void init() {
		sp = CommonUtils.getSP(this, "config");
		edit = sp.edit();
		bt_softwareset_logout = (Button) findViewById(R.id.bt_softwareset_logout);
		bt_softwareset_logout.setOnClickListener(this);
		sp = CommonUtils.getSP(this, "config");
		boolean islogin = sp.getBoolean("islogin", false);
		if (islogin) {
			bt_softwareset_logout.setVisibility(View.VISIBLE);
		}

		tv_softset_softinfo = (TextView) findViewById(R.id.tv_softset_softinfo);
		tv_softset_softinfo.setOnClickListener(this);
		findViewById(R.id.tv_softset_version).setOnClickListener(this);
		findViewById(R.id.tv_softset_opinion).setOnClickListener(this);

		tv_softwareset_cacheclear = (TextView) findViewById(R.id.tv_softwareset_cacheclear);
		tv_softwareset_cacheclear.setOnClickListener(this);
		pb_softwareset_wait = (ProgressBar) findViewById(R.id.pb_softwareset_wait);
		tv_softwareset_cachesize = (TextView) findViewById(R.id.tv_softwareset_cachesize);

		// An empty result means the directory is missing or reports zero length, and then the
		// label keeps its layout text.
		String cacheSize = getCacheSize();
		if (!TextUtils.isEmpty(cacheSize)) {
			tv_softwareset_cachesize.setText(cacheSize);
		}

		iv_softwareset_back = (ImageView) findViewById(R.id.iv_softwareset_back);
		iv_softwareset_back.setOnClickListener(this);

		boolean isupdate = sp.getBoolean("isupdate", true);
		siv_update_note = (SettingItemView) findViewById(R.id.siv_update_note);
		siv_update_note.setChecked(isupdate);
		siv_update_note.setOnClickListener(this);
	}

	/**
	 * Adds up the lengths of the entries directly inside the cache directory without walking into
	 * subdirectories, then formats the total with FormetFileSize. It returns "" when the directory
	 * does not exist or reports zero length.
	 */
	private String getCacheSize() {
		String cacheSizeStr = "";
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, "bpai/Cache");
		if (cacheDir.exists() && cacheDir.length() > 0) {
			long cacheSizeInt = 0;
			File[] files = cacheDir.listFiles();
			for (File f : files) {
				cacheSizeInt += f.length();
			}
			cacheSizeStr = FormetFileSize(cacheSizeInt);
		} else {
			return cacheSizeStr;
		}
		return cacheSizeStr;
	}

	/**
	 * Picks the largest unit whose threshold the size reaches, divides by 1024, 1024² or 1024³,
	 * and prints two decimals. For example, 1536 bytes is below 1048576, so 1536 / 1024 = 1.5
	 * gives "1.50K", and 500 bytes gives "500.00B".
	 */
	public String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString;
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * One handler serves the screen's own views and the dialog buttons, matching the ids
	 * registered in init and in the cache-clear case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_softwareset_back:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.tv_softset_softinfo:
			Intent intent = new Intent(this,
					BannerWebviewActivity.class);
			intent.putExtra("weburl", ServerUrlUtils.BASE_URL
					+ "/wap/about?type=true");
			intent.putExtra("title", "关于我们");
			startActivity(intent);
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case R.id.tv_softset_version:
			startActivity(new Intent(this, SoftWareInfoActivity.class));
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case R.id.tv_softset_opinion:
			startActivity(new Intent(this, OpinionFeedbackActivity.class));
			overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		case R.id.tv_softwareset_cacheclear:
			// The dialog is shown before its window is customised, and its three buttons are
			// looked up on that window and routed back to this handler.
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
			Window window = dialog.getWindow();
			// Colour 0 is fully transparent, so only the custom layout's own background is drawn.
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setContentView(R.layout.dialog_softwareset_clearcache);
			Button bt_softwareset_cancel = (Button) window
					.findViewById(R.id.bt_softwareset_cancel);
			Button bt_softwareset_cancelbt = (Button) window
					.findViewById(R.id.bt_softwareset_cancelbt);
			Button bt_softwareset_confirm = (Button) window
					.findViewById(R.id.bt_softwareset_confirm);
			bt_softwareset_cancel.setOnClickListener(this);
			bt_softwareset_cancelbt.setOnClickListener(this);
			bt_softwareset_confirm.setOnClickListener(this);
			break;
		case R.id.siv_update_note:
			// Flips the switch, updates its label, and commits the new value so that init restores
			// it next time.
			if (siv_update_note.isChecked()) {
				siv_update_note.setChecked(false);
				siv_update_note.setTextInfo(false);
				edit.putBoolean("isupdate", false);
			} else {
				siv_update_note.setChecked(true);
				siv_update_note.setTextInfo(true);
				edit.putBoolean("isupdate", true);
			}
			edit.commit();
			break;
		case R.id.bt_softwareset_logout:
			// Reads the login flag again, so no dialog appears if the user is no longer logged in.
			if (sp.getBoolean("islogin", false)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("确定要退出吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								CommonUtils.logOut(SoftWareSetActivity.this);
								bt_softwareset_logout.setVisibility(View.GONE);
								finish();
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
			break;
		case R.id.bt_softwareset_cancel:
		case R.id.bt_softwareset_cancelbt:
			dialog.cancel();
			break;
		case R.id.bt_softwareset_confirm:

			// Uses the same directory and emptiness check as getCacheSize. The progress bar is
			// shown while the direct entries are deleted, and afterwards the size label is reset.
			File cacheDir = StorageUtils.getOwnCacheDirectory(this,
					"bpai/Cache");
			if (cacheDir.exists() && cacheDir.length() > 0) {
				pb_softwareset_wait.setVisibility(View.VISIBLE);
				tv_softwareset_cachesize.setVisibility(View.GONE);
				File[] files = cacheDir.listFiles();
				for (File f : files) {
					f.delete();
				}
				tv_softwareset_cachesize.setText("0M");
				tv_softwareset_cachesize.setVisibility(View.VISIBLE);
				CommonUtils.showToast(this, "清理完成", Toast.LENGTH_LONG);
				pb_softwareset_wait.setVisibility(View.GONE);
			}
			// The dialog closes and the catalog and goods tables are emptied whether or not any
			// cache files were found.
			dialog.cancel();
			if (catalogDb == null) {
				catalogDb = new SynchronousSilentCatalogDao(
						getApplicationContext());
			}
			catalogDb.delAllCatalog();
			if (goodsDb == null) {
				goodsDb = new SynchronousSilentGoodsDao(
						getApplicationContext());
			}
			goodsDb.delAllGoods();
			break;
		}
	}
}
