/*
 * Shows a drop-down popup under a given view with message, share and search entries, and runs the
 * chosen action. Choosing share opens a bottom dialog of eight platform icons. All eight icons
 * share one ShareOnClickListener, whose title, text, picture and link depend on fromPage. Share
 * results from every platform come back to paListener as toasts. The context must be an Activity,
 * and for pages 1 to 3 the matching activity class, because it is cast on construction and again
 * when sharing.
 */
package com.mivolio.www.android.phone.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mivolio.www.android.phone.IsTheAuctionActivity;
import com.mivolio.www.android.phone.MyMessageDetailActivity;
import com.mivolio.www.android.phone.NewHomeActvity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.SearchActivity;
import com.mivolio.www.android.phone.SilentAuctionActivity;

import java.util.HashMap;

/**
 * 首页和竞拍界面右上角点击弹出popwindow的内容
 * 
 */
public class IndexRightMenu {

	/** 首页 */
	public static final int INDEX_PAGE = 1;
	/** 竞拍 */
	public static final int ISTHEAUCTION_PAGE = 2;
	/** 档期 */
	public static final int SILENT_PAGE = 3;
	
	/**
	 * Shares whatever was last passed to setShowInfo; showMenu does not reveal the search row for
	 * this page.
	 */
	public static final int SILENTDETAIL_PAGE = 4;
	
	private Context context;
	/** 来自于哪个界面 */
	private int fromPage = INDEX_PAGE;
	/**
	 * Replaced on each showMenu call; the click handler dismisses the most recent one.
	 */
	private PopupWindow popupWindow;
	/** 要显示到此控件时在下面显示 */
	private View viewParentFromShow;
	private Dialog shareDialog;

	/**
	 * The "config" preferences; only the "islogin" flag is read, to gate the message entry.
	 */
	private SharedPreferences sp;
	/**
	 * The cast throws ClassCastException if the context passed in is not an Activity.
	 */
	private Activity mActivity ;
	
	/**
	 * Default to empty strings, which is what a SILENTDETAIL_PAGE share sends if setShowInfo was
	 * never called.
	 */
	private String title = "";
	private String text = "";
	private String pic = "";
	private String url = "";
	
	public IndexRightMenu(Context context, int fromPage, View viewParentFromShow) {
		this.context = context;
		this.fromPage = fromPage;
		this.viewParentFromShow = viewParentFromShow;
		sp = CommonUtils.getSP(context, "config");
		mActivity = (Activity) context;
	}

	/**
	 * Inflates a new menu view each call. For auction and schedule pages it reveals the search row
	 * and its divider; the index page keeps the layout's own visibility. The popup is 130 dp wide,
	 * converted with dip2px, and focusable.
	 */
	public void showMenu() {
		View popwndowManager = LayoutInflater.from(context).inflate(
				R.layout.popwindow_manager, null);
		LinearLayout ll_manager_msg = (LinearLayout) popwndowManager
				.findViewById(R.id.ll_manager_msg);
		LinearLayout ll_manager_share = (LinearLayout) popwndowManager
				.findViewById(R.id.ll_manager_share);
		LinearLayout ll_manager_search = (LinearLayout) popwndowManager
				.findViewById(R.id.ll_manager_search);
		View v_manager_line = popwndowManager.findViewById(R.id.v_manager_line);

		switch (fromPage) {
		case INDEX_PAGE: // 首页
			break;
		case ISTHEAUCTION_PAGE: // 来自于拍卖界面
		case SILENT_PAGE: // 来自于档期界面
			ll_manager_search.setVisibility(View.VISIBLE);
			v_manager_line.setVisibility(View.VISIBLE);
			break;
		}
		ManagerOnClickListener managerOnClickListener = new ManagerOnClickListener();
		ll_manager_msg.setOnClickListener(managerOnClickListener);
		ll_manager_share.setOnClickListener(managerOnClickListener);
		ll_manager_search.setOnClickListener(managerOnClickListener);

		popupWindow = new PopupWindow(popwndowManager,
				CommonUtils.dip2px(context, 130), LinearLayout.LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.manager_bg));
		// The popup is anchored directly below viewParentFromShow, so that view must already be
		// laid out.
		popupWindow.showAsDropDown(viewParentFromShow);
	}

	/**
	 * 当点击分享之后需要分享的信息是根据传递过来的数据 决定的 上面有一个固定的默认的数据
	 */
	public void setShowInfo(String title,String text,String pic,String url) {
		// The values are read when the share entry is clicked, so calling this before that click
		// is enough.
		this.title = title;
		this.text = text;
		this.pic = pic;
		this.url = url;
	}
	/**
	 * One instance serves all three rows. Each handled click ends by dismissing the popup, except
	 * when login is required, where the early return leaves it open.
	 */
	private class ManagerOnClickListener implements View.OnClickListener {

		private NewHomeActvity mNewHomeActivity;
		private IsTheAuctionActivity mIsTheAuctionActivity;
		private SilentAuctionActivity mSilentAuctionActivity;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_manager_msg: // 我的消息
				// A missing "islogin" key counts as logged out, so the login dialog is shown
				// instead.
				if(sp.getBoolean("islogin", false) == false){
					CommonUtils.loginDialog(context);
					return;
				}
				Intent intent = new Intent(context,
						MyMessageDetailActivity.class);
				intent.putExtra("action", "orderMessage");
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(
						R.anim.tran_left_in,
						R.anim.tran_left_out);
				break;
			case R.id.ll_manager_share: // 分享
				// A new bottom dialog is built on every share click, and the field keeps only the
				// latest one.
				shareDialog = CommonUtils.getBottomDialog(context,
						R.layout.dialog_share);
				ImageView qq = (ImageView) shareDialog.findViewById(R.id.qq);
				ImageView weixin = (ImageView) shareDialog
						.findViewById(R.id.weixin);
				ImageView pengyouquan = (ImageView) shareDialog
						.findViewById(R.id.pengyouquan);
				ImageView tencentWeibo = (ImageView) shareDialog
						.findViewById(R.id.tencentWeibo);
				ImageView qqZone = (ImageView) shareDialog
						.findViewById(R.id.qqZone);
				ImageView sinaWeibo = (ImageView) shareDialog
						.findViewById(R.id.sinaWeibo);
				ImageView youxiang = (ImageView) shareDialog
						.findViewById(R.id.youxiang);
				ImageView duanxin = (ImageView) shareDialog
						.findViewById(R.id.duanxin);
				// If fromPage matches no case, this stays null, and every icon gets a null click
				// listener.
				ShareOnClickListener mShareOnClickListener = null;
				switch (fromPage) {
				case INDEX_PAGE:
					 // Uses the thumbnail of the first banner on the home activity.
					 mNewHomeActivity = (NewHomeActvity) context;
					 mShareOnClickListener = new ShareOnClickListener(
					"示例商城", "首页分享", mNewHomeActivity.indexBanner.get(0).getThumb(), ServerUrlUtils.BASE_URL+"/web");
					break;
				case ISTHEAUCTION_PAGE:
					 mIsTheAuctionActivity = (IsTheAuctionActivity) context;
					String isthePic  = "";
					// Uses the picture of the second list item, and only when the list holds more
					// than one entry; otherwise the picture is an empty string.
					if(mIsTheAuctionActivity.goodssList.size() > 1){
						isthePic  = mIsTheAuctionActivity.goodssList.get(1).getPic();
					}
					
					
					 mShareOnClickListener = new ShareOnClickListener(
							"示例商城", "在线拍卖产品列表分享",isthePic, ServerUrlUtils.BASE_URL+"/web/product/list");
					break;
				case SILENT_PAGE:
					mSilentAuctionActivity = (SilentAuctionActivity) context;
					String silentPic = "";
					if(mSilentAuctionActivity.scheduleList.size() > 1){
						silentPic = mSilentAuctionActivity.scheduleList.get(1).getPic();
					}
					mShareOnClickListener = new ShareOnClickListener(
							"示例商城", "档期拍卖产品列表分享", silentPic, ServerUrlUtils.BASE_URL+"/web/schedule/list");
					break;
				// Uses the setShowInfo values; with no break it falls into default, which only
				// breaks.
				case SILENTDETAIL_PAGE:
					mShareOnClickListener = new ShareOnClickListener(
							title, text, pic,url);
				default:
					break;
				}

				qq.setOnClickListener(mShareOnClickListener);
				weixin.setOnClickListener(mShareOnClickListener);
				pengyouquan.setOnClickListener(mShareOnClickListener);
				tencentWeibo.setOnClickListener(mShareOnClickListener);
				qqZone.setOnClickListener(mShareOnClickListener);
				sinaWeibo.setOnClickListener(mShareOnClickListener);
				youxiang.setOnClickListener(mShareOnClickListener);
				duanxin.setOnClickListener(mShareOnClickListener);
				shareDialog.show();
				break;
			// Carries the same "action" extra as the message entry, with a top-down transition.
			case R.id.ll_manager_search: // 产品搜索
				Intent intent2 = new Intent(context, SearchActivity.class);
				intent2.putExtra("action", "orderMessage");
				mActivity.startActivity(intent2);
				mActivity.overridePendingTransition(
						R.anim.tran_down_in,
						R.anim.tran_down_out);
				break;
			}
			popupWindow.dismiss();
		}
	}

	/**
	 * Keeps the share content fixed when it is built, so later setShowInfo calls do not affect an
	 * open dialog.
	 */
	private class ShareOnClickListener implements View.OnClickListener {
		private String title;
		private String text;
		private String pic;
		private String url;

		public ShareOnClickListener(String title, String text, String pic,
				String url) {
			this.title = title;
			this.text = text;
			this.pic = pic;
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			// Fresh parameters for every tap, so fields set for one platform do not carry over to
			// another.
			Platform.ShareParams mShareParams = new Platform.ShareParams();
			switch (v.getId()) {
			case R.id.qq:
				mShareParams.setImageUrl(pic);
				mShareParams.setTitle(title);
				mShareParams.setTitleUrl(url);
				mShareParams.setText(text);
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.setPlatformActionListener(paListener);
				qq.share(mShareParams);
				break;
			case R.id.weixin:
				mShareParams.setShareType(Platform.SHARE_WEBPAGE);
				mShareParams.setText(text);
				mShareParams.setTitle(title);
				mShareParams.setImageUrl(pic);
				mShareParams.setUrl(url);
				Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
				weixin.setPlatformActionListener(paListener);
				weixin.share(mShareParams);
				break;
			// Replaces the parameters and uses text as the title, without setting body text.
			// Unlike the other cases, it looks up the platform through the context overload.
			case R.id.pengyouquan:
				Platform pengyouquan = ShareSDK.getPlatform(context,
						WechatMoments.NAME);
				mShareParams = new Platform.ShareParams();
				mShareParams.setShareType(Platform.SHARE_WEBPAGE);
				mShareParams.setTitle(text);
				mShareParams.setImageUrl(pic);
				mShareParams.setUrl(url);
				pengyouquan.setPlatformActionListener(paListener);
				pengyouquan.share(mShareParams);
				break;
			case R.id.tencentWeibo:
				// The link is appended straight to the text with no separator. For example, "首页分享"
				// plus BASE_URL+"/web" becomes a single run of text.
				mShareParams.setText(text + url);
				Platform tencentWeibo = ShareSDK.getPlatform(TencentWeibo.NAME);
				tencentWeibo.setPlatformActionListener(paListener);
				tencentWeibo.share(mShareParams);
				break;
			case R.id.qqZone:
				// The title here is a fixed string, not the title field, and the link goes in the
				// title URL.
				mShareParams.setTitle("示例商城");
				mShareParams.setText(text);
				mShareParams.setTitleUrl(url);
				mShareParams.setImageUrl(pic);
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				qzone.setPlatformActionListener(paListener);
				qzone.share(mShareParams);
				break;
			case R.id.sinaWeibo:
				mShareParams.setText(text + url);
				mShareParams.setImageUrl(pic);
				Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				sinaWeibo.setPlatformActionListener(paListener);
				sinaWeibo.share(mShareParams);
				break;
			case R.id.youxiang:
				mShareParams.setTitle("示例商城");
				mShareParams.setText(text + url);
				mShareParams.setImageUrl(pic);
				Platform youxiang = ShareSDK.getPlatform(Email.NAME);
				youxiang.setPlatformActionListener(paListener);
				youxiang.share(mShareParams);
				break;
			case R.id.duanxin:
				mShareParams.setText(text + url);
				mShareParams.setImageUrl(pic);
				Platform duanxin = ShareSDK.getPlatform(ShortMessage.NAME);
				duanxin.setPlatformActionListener(paListener);
				duanxin.share(mShareParams);
				break;
			}

		}
	}

	/** 分享状态的监听 */
	private PlatformActionListener paListener = new PlatformActionListener() {

		// Shows the throwable's toString() text as the toast; the platform and action are ignored,
		// as in the other two callbacks.
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			CommonUtils.showToast(context, t.toString(), Toast.LENGTH_LONG);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			CommonUtils.showToast(context, "分享成功", Toast.LENGTH_LONG);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			CommonUtils.showToast(context, "取消分享", Toast.LENGTH_LONG);
		}
	};

}
