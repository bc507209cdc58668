/*
 * Drives the list on the schedule detail screen: position 0 is a header built from the hosting
 * activity's scheduleDetail, and every later position is a goods row taken from goodsList. getView
 * picks one of two layouts and reuses each through its holder. For the header it starts a
 * countdown toward the schedule's start or end, and that timer advances the shared server time.
 * Click listeners attached while binding handle favouriting and reminders, login-gated through the
 * "config" preferences. Their network callbacks update the model and the icon, and some of them
 * then call notifyDataSetChanged so the rows are rebound.
 */
package com.mivolio.www.android.phone.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.ScheduleDetailActivity;
import com.mivolio.www.android.phone.domain.GoodsBean;
import com.mivolio.www.android.phone.utils.CollectUtils;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DataVerificationUtils;
import com.mivolio.www.android.phone.utils.DateTimeUtils;
import com.mivolio.www.android.phone.utils.GetTelephonyVerificationCodeUtils;
import com.mivolio.www.android.phone.utils.SetSmsReminderUtils;
import com.mivolio.www.android.phone.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a two-type ListView over goodsList. The row count equals the list size, but position 0
 * renders schedule data instead of goodsList.get(0).
 */
public class ScheduleDetailAdapter extends BaseAdapter {
	/**
	 * The "config" preferences; this class reads "islogin", "token" and "usercode" from them for
	 * every favourite and reminder request.
	 */
	private SharedPreferences sp;
	private Context context;
	/**
	 * The same object as context, cast once. Its scheduleDetail field is both read while binding
	 * the header and written by the timers and reminder callbacks.
	 */
	private ScheduleDetailActivity mScheduleDetailsActivity; 

	private List<GoodsBean> goodsList;
	private final int FIRST_TYPE = 0;
	private final int OTHER_TYPE = 1;
	private int reminderType = 0;
	/**
	 * Holds only the most recently started second-hand animation; each header bind in a counting
	 * state replaces it.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * The context must be a ScheduleDetailActivity, otherwise the cast below throws a
	 * ClassCastException when the adapter is created.
	 */
	public ScheduleDetailAdapter(Context context, List<GoodsBean> goodsList) {
		this.sp = CommonUtils.getSP(context, "config");
		this.context = context;
		this.mScheduleDetailsActivity = (ScheduleDetailActivity) context;
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		// Counts every list entry, including index 0, whose slot is taken by the header.
		return goodsList.size();
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType can return so that the ListView keeps separate
		// recycle pools for the header and goods layouts.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header. With one entry in goodsList, the list shows the header
		// alone.
		return position == 0 ? FIRST_TYPE : OTHER_TYPE;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift if goodsList is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		FirstViewHolder firstViewholder = null;
		// The type decides both which layout is inflated and which holder class the tag is cast
		// to. Because of getViewTypeCount, a recycled view always has the matching tag.
		int currType = getItemViewType(position);
		if (convertView == null) {
			switch (currType) {
			case FIRST_TYPE:
				// Inflated with a null parent, so the root layout parameters from the XML are not
				// applied against the list.
				convertView = View.inflate(context,R.layout.first_scheduledetail, null);
				firstViewholder = new FirstViewHolder();
				firstViewholder.iv_silentauction_img = (ImageView) convertView.findViewById(R.id.iv_silentauction_img);
								
				firstViewholder.ll_scheduledetail_remind = (LinearLayout) convertView.findViewById(R.id.ll_scheduledetail_remind);			
				firstViewholder.iv_scheduledetail_remind = (ImageView) convertView.findViewById(R.id.iv_scheduledetail_remind);
				
				
				firstViewholder.tv_schedule_title = (TextView) convertView.findViewById(R.id.tv_schedule_title);
				firstViewholder.tv_schedule_goodsnum = (TextView) convertView.findViewById(R.id.tv_schedule_goodsnum);
				firstViewholder.tv_schedule_pricenum = (TextView) convertView.findViewById(R.id.tv_schedule_pricenum);
				firstViewholder.tv_schedule_lookersnum = (TextView) convertView.findViewById(R.id.tv_schedule_lookersnum);
				
				firstViewholder.tv_scheduledetail_statustext = (TextView) convertView.findViewById(R.id.tv_scheduledetail_statustext);
				firstViewholder.ll_scheduledetail_timedomain = (LinearLayout) convertView.findViewById(R.id.ll_scheduledetail_timedomain);
				firstViewholder.v_scheduledetail_ling = (View) convertView.findViewById(R.id.v_scheduledetail_ling);
				firstViewholder.tv_scheduledetail_overtime = (TextView) convertView.findViewById(R.id.tv_scheduledetail_overtime);
			
				firstViewholder.iv_scheduledetail_statusimg=(ImageView) convertView.findViewById(R.id.iv_scheduledetail_statusimg);				
				firstViewholder.tv_countdown_hour=(TextView) convertView.findViewById(R.id.tv_countdown_hour);
				firstViewholder.tv_countdown_minute=(TextView) convertView.findViewById(R.id.tv_countdown_minute);
				firstViewholder.tv_countdown_second=(TextView) convertView.findViewById(R.id.tv_countdown_second);
				firstViewholder.iv_goodsdetailtwo_hsecond=(ImageView) convertView.findViewById(R.id.iv_goodsdetailtwo_hsecond);
				
				
				// The holder is stored on the view so that later binds skip the findViewById
				// lookups; its countdown timer travels with it.
				convertView.setTag(firstViewholder);
				break;
			case OTHER_TYPE:
				convertView = View.inflate(context,R.layout.item_scheduledetail,null);
				holder = new ViewHolder();
				holder.iv_scheduledetail_img = (ImageView) convertView.findViewById(R.id.iv_scheduledetail_img);
				// The image is forced square: both width and height become the value computed from
				// the activity's window manager.
				ViewGroup.LayoutParams layoutParams = holder.iv_scheduledetail_img.getLayoutParams();
				int manageWidth = CommonUtils.getManageWidth(mScheduleDetailsActivity.getWindowManager());
				layoutParams.height = manageWidth;
				layoutParams.width = manageWidth;
				holder.iv_scheduledetail_img.setLayoutParams(layoutParams);
				holder.tv_scheduledetail_goodstitle = (TextView) convertView.findViewById(R.id.tv_scheduledetail_goodstitle);
				holder.iv_scheduledetail_collect = (ImageView) convertView.findViewById(R.id.iv_scheduledetail_collect);
				holder.iv_scheduledetail_remind = (ImageView) convertView.findViewById(R.id.iv_scheduledetail_remind);
				holder.tv_scheduledetail_price = (TextView) convertView.findViewById(R.id.tv_scheduledetail_price);
				holder.tv_scheduledetail_lookers = (TextView) convertView.findViewById(R.id.tv_scheduledetail_lookers);
				holder.tv_scheduledetail_numprice = (TextView) convertView.findViewById(R.id.tv_scheduledetail_numprice);
				convertView.setTag(holder);
				break;
			}
		} else {
			// Recycled views reuse their holder. A goods image is cleared first so the previous
			// row's picture does not show while the loader fetches the new one.
			switch (currType) {
			case FIRST_TYPE:
				firstViewholder = (FirstViewHolder) convertView.getTag();
				break;
			case OTHER_TYPE:
				holder = (ViewHolder) convertView.getTag();
				holder.iv_scheduledetail_img.setImageDrawable(null);
				break;
			}
		}
		// Binding runs for both fresh and recycled views, so every visible field is reset here,
		// not only at inflation.
		switch (currType) {
		case FIRST_TYPE:
			String schedulePic = mScheduleDetailsActivity.scheduleDetail.getPic();
			String scheduleTitle = mScheduleDetailsActivity.scheduleDetail.getTitle();
			
			int schedulePriceNum = mScheduleDetailsActivity.scheduleDetail.getPriceNum();
			int scheduleLookersNum = mScheduleDetailsActivity.scheduleDetail.getOnlookers();
			int productCount = mScheduleDetailsActivity.scheduleDetail.getProductCount();
			long startTime = mScheduleDetailsActivity.scheduleDetail.getStartTime();
			long serverTime = mScheduleDetailsActivity.scheduleDetail.getServerTime();
			long endTime = mScheduleDetailsActivity.scheduleDetail.getEndTime();
			
			// The three times are also formatted as strings, because the countdown length is
			// derived from the formatted end, start and server values rather than from the raw
			// longs.
			String startTimeStr = DateTimeUtils.getStrTime(startTime);
			String serverTimeStr = DateTimeUtils.getStrTime(serverTime);
			String endTimeStr = DateTimeUtils.getStrTime(endTime);
			
			// Running window: start <= server < end. For example, with start 100, server 150 and
			// end 200, this branch counts down to the end; with server 50 it falls to the
			// not-started branch; with server 200 it falls to the ended branch.
			if (startTime <= serverTime && serverTime < endTime ) {
				firstViewholder.tv_scheduledetail_overtime.setVisibility(View.GONE);
				firstViewholder.ll_scheduledetail_timedomain.setVisibility(View.VISIBLE);
				firstViewholder.iv_scheduledetail_statusimg.setBackgroundResource(R.drawable.being_img);	
				firstViewholder.v_scheduledetail_ling.setBackgroundColor(0xffff4d49);	
				firstViewholder.tv_countdown_hour.setTextColor(0xffff4d49);	
				firstViewholder.tv_countdown_minute.setTextColor(0xffff4d49);	
				firstViewholder.tv_countdown_second.setTextColor(0xffff4d49);	
				
				firstViewholder.tv_scheduledetail_statustext.setText("距离结束：");
				
				// Each header rebind creates a new timer, so the old one is cancelled first.
				// Otherwise two timers would write to the same hour, minute and second views and
				// both would advance the server time.
				if(firstViewholder.mCountDownTimer!=null){
					firstViewholder.mCountDownTimer.cancel();
				}
				// Counts down the gap between end and server time, in one-second ticks, into the
				// three text views of this holder.
				firstViewholder.mCountDownTimer=new MCountDownTimer(DateTimeUtils.getDiffDateMills(endTimeStr, serverTimeStr),1000,firstViewholder.tv_countdown_hour,firstViewholder.tv_countdown_minute,firstViewholder.tv_countdown_second,position);
				firstViewholder.mCountDownTimer.start();
								
				firstViewholder.iv_goodsdetailtwo_hsecond.setBackgroundResource(R.drawable.h_second_red);
				// The background set just above is expected to be an AnimationDrawable; the cast
				// fails if that drawable resource is anything else.
				animationDrawable = (AnimationDrawable)firstViewholder.iv_goodsdetailtwo_hsecond.getBackground();
				animationDrawable.start();
			}else if(startTime > serverTime){
				firstViewholder.tv_scheduledetail_overtime.setVisibility(View.GONE);
				firstViewholder.ll_scheduledetail_timedomain.setVisibility(View.VISIBLE);
				firstViewholder.iv_scheduledetail_statusimg.setBackgroundResource(R.drawable.browser_img);					
				firstViewholder.v_scheduledetail_ling.setBackgroundColor(0xff63b0a8);	
				firstViewholder.tv_countdown_hour.setTextColor(0xff63b0a8);
				firstViewholder.tv_countdown_minute.setTextColor(0xff63b0a8);
				firstViewholder.tv_countdown_second.setTextColor(0xff63b0a8);
								
				firstViewholder.tv_scheduledetail_statustext.setText("距离开始：");
				
				if(firstViewholder.mCountDownTimer!=null){
					firstViewholder.mCountDownTimer.cancel();
				}
				firstViewholder.mCountDownTimer=new MCountDownTimer(DateTimeUtils.getDiffDateMills(startTimeStr, serverTimeStr),1000,firstViewholder.tv_countdown_hour,firstViewholder.tv_countdown_minute,firstViewholder.tv_countdown_second,position);
				firstViewholder.mCountDownTimer.start();
				
				firstViewholder.iv_goodsdetailtwo_hsecond.setBackgroundResource(R.drawable.h_second_green);
				animationDrawable = (AnimationDrawable)firstViewholder.iv_goodsdetailtwo_hsecond.getBackground();
				animationDrawable.start();
				
			}else if(endTime <=serverTime){
				firstViewholder.tv_scheduledetail_overtime.setVisibility(View.VISIBLE);
				firstViewholder.ll_scheduledetail_timedomain.setVisibility(View.GONE);
				firstViewholder.iv_scheduledetail_statusimg.setBackgroundResource(R.drawable.over_img);					
				firstViewholder.v_scheduledetail_ling.setBackgroundColor(0xffa4a4a4);
				
				firstViewholder.tv_scheduledetail_statustext.setText("结束时间：");
				firstViewholder.tv_scheduledetail_overtime.setText(endTimeStr);
			}
			// The loader caches in memory and on disk; the server URL is passed through
			// handleUrlFromServer before loading.
			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(schedulePic), firstViewholder.iv_silentauction_img, 
					new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build());
			firstViewholder.tv_schedule_title.setText(scheduleTitle);
			
			// Each label ends in a three-character suffix, so length - 3 covers exactly the
			// number's digits. For example, productCount 12 gives "12件拍品", length 5, and range
			// 0..2 spans "12".
			String numGoods = productCount + "件拍品";
			String numPic = schedulePriceNum + "次出价";
			String numViews = scheduleLookersNum + "人围观";
			firstViewholder.tv_schedule_goodsnum.setText(StringUtils.changeStrColorFF4d49(0, numGoods.length() - 3, numGoods));
			firstViewholder.tv_schedule_pricenum.setText(StringUtils.changeStrColorFF4d49(0, numPic.length() - 3, numPic));
			firstViewholder.tv_schedule_lookersnum.setText(StringUtils.changeStrColorFF4d49(0, numViews.length() - 3, numViews));
			
			// 设置提醒图标
			if(mScheduleDetailsActivity.scheduleDetail.getIsReminder() == 1){
				firstViewholder.iv_scheduledetail_remind.setBackgroundResource(R.drawable.remind_icon_1);
			}else{
				firstViewholder.iv_scheduledetail_remind.setBackgroundResource(R.drawable.remind_white);
			}
			// isSchedule 1 tells the listener that this reminder refers to the whole schedule,
			// read from scheduleDetail rather than from goodsList.
			firstViewholder.ll_scheduledetail_remind.setOnClickListener(new MRemindOnCLickListener(firstViewholder.iv_scheduledetail_remind,1,position));
			
			break;
		case OTHER_TYPE:
			// Goods rows read directly from goodsList at the raw position; index 0 is never read
			// here because position 0 is always the header.
			GoodsBean goodsBean = goodsList.get(position);
			String title = goodsBean.getTitle();
			int price = goodsBean.getPrice();
			int priceNum = goodsBean.getPriceNum();
			int onlookers = goodsBean.getOnlookers();
			String pic = goodsBean.getPic();
			int isCollect = goodsBean.getIsCollect();
			int isRemind = goodsBean.getIsReminder();
			// 设置收藏背景
			switch (isCollect) {
			// Only 0 and 1 set an icon; any other value leaves the previous background in place on
			// a recycled view.
			case 0:
				holder.iv_scheduledetail_collect.setBackgroundResource(R.drawable.gray_collect_icon);
				break;
			case 1:
				holder.iv_scheduledetail_collect.setBackgroundResource(R.drawable.red_collect_icon);
				break;
			default:
				break;
			}
			holder.tv_scheduledetail_goodstitle.setText(title);
			holder.tv_scheduledetail_price.setText(price + "");
			holder.tv_scheduledetail_numprice.setText(priceNum + "次出价");
			holder.tv_scheduledetail_lookers.setText(onlookers + "人围观");
			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(pic), holder.iv_scheduledetail_img, 
					new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build());
			// This second check maps every value other than 1 to the gray icon, so after it runs
			// the background always reflects the current flag.
			if(isCollect == 1){
				holder.iv_scheduledetail_collect.setBackgroundResource(R.drawable.red_collect_icon);
			}else{
				holder.iv_scheduledetail_collect.setBackgroundResource(R.drawable.gray_collect_icon);
			}
			// The goods row uses a different pair of reminder drawables from the header, and the
			// reminder listener picks between them by isSchedule.
			if(isRemind == 1){
				holder.iv_scheduledetail_remind.setBackgroundResource(R.drawable.remind_icon1);
			}else{
				holder.iv_scheduledetail_remind.setBackgroundResource(R.drawable.remind_icon);
			}
			// Fresh listeners are attached on every bind so that the position and icon they
			// capture match the row as currently bound.
			holder.iv_scheduledetail_collect.setOnClickListener(new MOnClickListener(position,holder.iv_scheduledetail_collect));
			holder.iv_scheduledetail_remind.setOnClickListener(new MRemindOnCLickListener(holder.iv_scheduledetail_remind,0,position));
			break;
		}
		return convertView;
	}

	/**
	 * Header holder. It also owns the running countdown so a rebind can cancel it.
	 */
	private class FirstViewHolder {
		TextView tv_scheduledetail_statustext;
		ImageView iv_silentauction_img,iv_scheduledetail_remind,iv_scheduledetail_statusimg,iv_goodsdetailtwo_hsecond;
		LinearLayout ll_scheduledetail_remind,ll_scheduledetail_timedomain;
		
		TextView tv_schedule_title, tv_schedule_goodsnum, tv_schedule_pricenum, tv_schedule_lookersnum;
		TextView tv_scheduledetail_overtime,tv_countdown_hour,tv_countdown_minute,tv_countdown_second;
		View v_scheduledetail_ling;
		
		/**
		 * Null until the first bind in a counting state; afterwards it holds the timer currently
		 * writing to this header.
		 */
		MCountDownTimer mCountDownTimer;
	}
	
	/**
	 * Counts down to the next header state change, showing hours, minutes and seconds and
	 * advancing scheduleDetail's server time as it goes.
	 */
	public class MCountDownTimer extends CountDownTimer{
		private TextView hour,minute,sencond;
		private int position;
		public MCountDownTimer(long millisInFuture,long countDownInterval,TextView hour,TextView minute,TextView sencond,int position) {
			super(millisInFuture,countDownInterval);
			this.hour=hour;
			this.minute=minute;
			this.sencond=sencond;
			this.position=position;
		}

		@Override
		public void onFinish() {
			// Nudges the server time past the boundary and rebinds, so the next getView sees a
			// later time and picks the next state, for example from not started to running.
			long time = mScheduleDetailsActivity.scheduleDetail.getServerTime()+3;
			mScheduleDetailsActivity.scheduleDetail.setServerTime(time);
			notifyDataSetChanged();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds remaining are split by getHMS; index 0, 1 and 2 of the result fill the
			// hour, minute and second views. For example, 3725000 ms becomes 3725 seconds before
			// splitting.
			String[] dhms=DateTimeUtils.getHMS(millisUntilFinished/ 1000);
			hour.setText(dhms[0]);
			minute.setText(dhms[1]);
			sencond.setText(dhms[2]);
			
			// Advances the shared server time by one per tick, so the header's state test on the
			// next rebind uses a clock that has moved with the countdown.
			long newtime = mScheduleDetailsActivity.scheduleDetail.getServerTime()+1;
			mScheduleDetailsActivity.scheduleDetail.setServerTime(newtime);
		}
	}

	/**
	 * Holder for goods rows; it carries no timer.
	 */
	private class ViewHolder {
		ImageView iv_scheduledetail_img, iv_scheduledetail_collect,iv_scheduledetail_remind;
		TextView tv_scheduledetail_goodstitle, tv_scheduledetail_price,
				tv_scheduledetail_numprice, tv_scheduledetail_lookers;
	}

	/**
	 * Handles the favourite icon of one goods row and also receives the result of the add or
	 * cancel request through FollowUpAction.
	 */
	private class MOnClickListener implements View.OnClickListener,CollectUtils.FollowUpAction{
		private int position;
		private ImageView iv_scheduledetail_collect;

		public MOnClickListener(int position,ImageView iv_scheduledetail_collect) {
			this.position = position;
			this.iv_scheduledetail_collect=iv_scheduledetail_collect;
		}

		@Override
		public void onClick(View v) {
			// The id check means this listener acts only when it is attached to the favourite
			// icon.
			switch (v.getId()) {
			case R.id.iv_scheduledetail_collect:
				// Logged-out users get the login dialog and no request is sent.
				if(!sp.getBoolean("islogin", false)){
					CommonUtils.loginDialog(context);
					break;
				}
				// The current flag is read at click time, not bind time, so a change made by an
				// earlier callback decides between adding and cancelling.
				GoodsBean goodsBean = goodsList.get(position);	
				switch (goodsBean.getIsCollect()) {
				case 0: // 未收藏
					// Add request with source type 1 for this product, authenticated by the stored
					// token and usercode.
					CollectUtils mCollectUtils = new CollectUtils(context, sp.getString("token", ""),sp.getString("usercode", ""), goodsBean.getProductCode(),
							1, null); 
					mCollectUtils.setListener(this);
					mCollectUtils.addCollect();
					break;
				case 1: // 已收藏
					// Cancelling takes an array of {sourceCode, sourceType} objects; here it holds
					// the single product being unfavourited.
					JSONArray jsonDatas = new JSONArray();
					JSONObject jsonData = new JSONObject();
					try {
						jsonData.put("sourceCode", goodsBean.getProductCode());
						jsonData.put("sourceType", 1);
						jsonDatas.put(jsonData);
						CollectUtils mCollectUtilsCancel = new CollectUtils(context, sp.getString("token", ""), jsonDatas, null);
						mCollectUtilsCancel.setListener(this);
						mCollectUtilsCancel.cancelCollect();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				break;
			}
		}
		@Override
		public void canceledAction() {
			// Runs after a successful cancel: flag, icon and list are updated together so that a
			// rebind shows the same state.
			goodsList.get(position).setIsCollect(0);
			iv_scheduledetail_collect.setBackgroundResource(R.drawable.gray_collect_icon);
			notifyDataSetChanged();
		}
		@Override
		public void addAction() {
			// Mirror of canceledAction for a successful add.
			goodsList.get(position).setIsCollect(1);
			iv_scheduledetail_collect.setBackgroundResource(R.drawable.red_collect_icon);
			notifyDataSetChanged();
		}
	}

	/**
	 * Reminder control for either the header (isSchedule 1) or one goods row (isSchedule 0). With
	 * no reminder set it opens a dialog to choose in-app and/or SMS; with one set it cancels it.
	 * The dialog's views and the two choice flags live on this instance, so each open dialog
	 * belongs to the listener that opened it.
	 */
	private class MRemindOnCLickListener implements View.OnClickListener{
		private ImageView iv;
		/**
		 * These flags record what the user has chosen in the dialog. They are cleared each time the
		 * dialog is opened, so a new dialog starts with nothing chosen.
		 */
		private boolean smsStatus = false,stationStatus = false;
		private TextView tv_stationmsg_text,tv_smsmsg_text;
		private RelativeLayout rl_smsmsg_content,rl_stationmsg_content;
		private Dialog dialog;
		
		private EditText et_schedulelist_notephone,et_schedulelist_notecode;
		private Button bt_schedulelist_note_getcode,bt_schedulelist_confirmnote;
		private ImageButton ib_cancel_notephoneset;
		private ProgressBar pb_wait;
		private LinearLayout ll_note_telephony_content;
		
		private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;
		private SetSmsReminderUtils mSetSmsReminderUtils;
		
		/**
		 * 1 targets scheduleDetail and its schedule code; 0 targets goodsList at position and its
		 * product code. Each request and callback below branches on it.
		 */
		private int isSchedule;
		private int position;
		
		/**
		 * position only matters when isSchedule is 0; the header passes its own position but never
		 * indexes goodsList with it.
		 */
		public MRemindOnCLickListener(ImageView iv,int isSchedule,int position) {
			this.iv=iv;
			this.isSchedule=isSchedule;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// The same listener receives clicks from the opener and from the dialog controls it
			// registers itself on, so it switches on the view id.
			switch (v.getId()) {
			case R.id.ll_scheduledetail_remind:
			case R.id.iv_scheduledetail_remind:
				// Login is checked only when opening or cancelling; the dialog controls assume the
				// user was already logged in.
				if(!sp.getBoolean("islogin", false)){
					CommonUtils.loginDialog(context);
					break;
				}
				// Read at click time from the model that the callbacks below update, so the opener
				// toggles between dialog and cancel.
				int isRemind = 0;
				if(isSchedule == 1){
					isRemind = mScheduleDetailsActivity.scheduleDetail.getIsReminder();
				}else{
					isRemind = goodsList.get(position).getIsReminder();
				}
				switch (isRemind) {
				case 0: // 未提醒
					// The choice flags are reset before a new dialog is built.
					smsStatus = false;
					stationStatus = false;
					// The dialog is shown before setContentView and the lookups, so the window
					// exists when the views are queried.
					dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
					final Window window = dialog.getWindow();
					// A transparent background lets the layout draw its own frame.
					window.setBackgroundDrawable(new ColorDrawable(0));
					window.setContentView(R.layout.dialog_check_telephony);

					et_schedulelist_notephone = (EditText) window.findViewById(R.id.et_schedulelist_notephone);
					et_schedulelist_notecode = (EditText) window.findViewById(R.id.et_schedulelist_notecode);
					bt_schedulelist_note_getcode = (Button) window.findViewById(R.id.bt_schedulelist_note_getcode);
					pb_wait = (ProgressBar) window.findViewById(R.id.pb_wait);
					bt_schedulelist_confirmnote = (Button) window.findViewById(R.id.bt_schedulelist_confirmnote);
					ib_cancel_notephoneset = (ImageButton) window.findViewById(R.id.ib_cancel_notephoneset);
					rl_stationmsg_content = (RelativeLayout) window.findViewById(R.id.rl_stationmsg_content);
					rl_smsmsg_content = (RelativeLayout) window.findViewById(R.id.rl_smsmsg_content);
					tv_stationmsg_text = (TextView) window.findViewById(R.id.tv_stationmsg_text);
					tv_smsmsg_text = (TextView) window.findViewById(R.id.tv_smsmsg_text);
					ll_note_telephony_content = (LinearLayout) window.findViewById(R.id.ll_note_telephony_content);

					// Registering this instance on the dialog controls routes their clicks back
					// into this same onClick.
					rl_smsmsg_content.setOnClickListener(this);
					rl_stationmsg_content.setOnClickListener(this);
					ib_cancel_notephoneset.setOnClickListener(this);
					bt_schedulelist_note_getcode.setOnClickListener(this);
					bt_schedulelist_confirmnote.setOnClickListener(this);
					break;
				case 1: // 已提醒
					// Cancel path: on success the model flag is cleared and the icon restored; no
					// dialog is shown.
					mSetSmsReminderUtils = new SetSmsReminderUtils(context);
					mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener() {
						
						@Override
						public void afterSetReminder() {}
						
						@Override
						public void afterCancelReminder() {
							if(isSchedule == 1){
								mScheduleDetailsActivity.scheduleDetail.setIsReminder(0);
							}else{
								goodsList.get(position).setIsReminder(0);
							}
							iv.setBackgroundResource(isSchedule == 1 ? R.drawable.remind_white : R.drawable.remind_icon);
							CommonUtils.showToast(context, "已取消提醒", 1);
						}
					});
					// The cancel payload is an array with one object holding the code and the
					// isSchedule flag.
					JSONArray jsonDatas = new JSONArray();
					JSONObject jsonData = new JSONObject();
					try {
						if(isSchedule == 1){
							jsonData.put("productCode", mScheduleDetailsActivity.scheduleDetail.getScheduleCode());
							jsonData.put("isSchedule", 1);
						}else{
							jsonData.put("productCode", goodsList.get(position).getProductCode());
							jsonData.put("isSchedule", 0);
						}
						jsonDatas.put(jsonData);
						mSetSmsReminderUtils.cancelReminder(sp.getString("token", ""), jsonDatas);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				break;
			case R.id.rl_smsmsg_content:
				// Toggles the SMS choice, highlighting its label and revealing the phone and code
				// fields; a second tap undoes both.
				if (!smsStatus) {
					tv_smsmsg_text.setTextColor(Color.parseColor("#fcb44e"));
					ll_note_telephony_content.setVisibility(View.VISIBLE);
					smsStatus = true;
				} else {
					tv_smsmsg_text.setTextColor(Color.parseColor("#000000"));
					ll_note_telephony_content.setVisibility(View.GONE);
					smsStatus = false;
				}
				break;
			case R.id.rl_stationmsg_content:
				// Toggles the in-app choice; only the label colour changes.
				if (!stationStatus) {
					tv_stationmsg_text.setTextColor(Color.parseColor("#fcb44e"));
					stationStatus = true;
				} else {
					tv_stationmsg_text.setTextColor(Color.parseColor("#000000"));
					stationStatus = false;
				}
				break;
			// Closing the dialog clears both choices so a later confirm on this instance starts
			// empty.
			case R.id.ib_cancel_notephoneset:
				stationStatus = false;
				smsStatus = false;
				dialog.cancel();
				break;
			case R.id.bt_schedulelist_note_getcode:
				// The number is checked with checkRegisterPhone before any request; an invalid
				// number shows a toast and leaves the button enabled.
				final String phoneNumber = et_schedulelist_notephone.getText().toString().trim();
				if (!DataVerificationUtils.checkRegisterPhone(phoneNumber)) {
					CommonUtils.showToast(context, "请填写有效手机号码.", 1);
					break;
				}
				// The button is disabled and a spinner shown until the sender reports back,
				// blocking repeated taps meanwhile.
				bt_schedulelist_note_getcode.setEnabled(false);
				bt_schedulelist_note_getcode.setText("");
				pb_wait.setVisibility(View.VISIBLE);
				mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(context);
				mGetTelephonyVerificationCodeUtils.setListener(new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {
					@Override
					public void afterVerificationCorrect() {}
					@Override
					public void afterSixtySecondRepeatSend() {
						// After a send is accepted, a 60-second timer keeps the button disabled
						// and shows the seconds left.
						TelephonyCountDownTimer mTelephonyCountDownTimer = new TelephonyCountDownTimer(60*1000, 1000);
						mTelephonyCountDownTimer.start();
						pb_wait.setVisibility(View.GONE);
						bt_schedulelist_note_getcode.setEnabled(false);
						bt_schedulelist_note_getcode.setText("(60)秒后重新获取");
					}
					@Override
					public void fail() {
						// On failure the spinner hides and the button is re-enabled so the user
						// can retry at once.
						pb_wait.setVisibility(View.GONE);
						bt_schedulelist_note_getcode.setEnabled(true);
						bt_schedulelist_note_getcode.setText("获取短信验证码");
					}
				});
				mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(phoneNumber, 1);
				break;
			case R.id.bt_schedulelist_confirmnote:
				// 提醒设置
				if(!smsStatus && !stationStatus){
					CommonUtils.showToast(context, "请选择提醒方式", 1);
					break;
				}
				// 站内提醒设置
				if(stationStatus && !smsStatus){
					// In-app only: the reminder is set directly with flag 1 and an empty phone
					// number, without code verification.
					mSetSmsReminderUtils = new SetSmsReminderUtils(context);
					mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener() {
						
						@Override
						public void afterSetReminder() {
							if(isSchedule == 1){
								mScheduleDetailsActivity.scheduleDetail.setIsReminder(1);
							}else{
								goodsList.get(position).setIsReminder(1);
							}
							iv.setBackgroundResource(isSchedule == 1 ? R.drawable.remind_icon_1 : R.drawable.remind_icon1);
							CommonUtils.showToast(context, "已设置提醒", 1);
							dialog.cancel();
						}
						
						@Override
						public void afterCancelReminder() {}
					});
					int isScheduleMethod;
					String productCodeMethod;
					if(isSchedule == 1){
						isScheduleMethod = 1;
						productCodeMethod = mScheduleDetailsActivity.scheduleDetail.getScheduleCode();
					}else{
						isScheduleMethod = 0;
						productCodeMethod = goodsList.get(position).getProductCode();
					}
					// Arguments are token, code, in-app flag, phone and isSchedule; success
					// updates the model and icon and closes the dialog.
					mSetSmsReminderUtils.setReminder(sp.getString("token", ""), productCodeMethod, 1, "", isScheduleMethod);
				}
				// 手机提醒设置
				if(smsStatus){
					// SMS path: both fields are trimmed, the number must pass checkRegisterPhone
					// and the code must be non-empty before verification runs.
					final String finalPhoneNumber = et_schedulelist_notephone.getText().toString().trim();
					final String finalPhoneCode = et_schedulelist_notecode.getText().toString().trim();
					if(!DataVerificationUtils.checkRegisterPhone(finalPhoneNumber)){
						CommonUtils.showToast(context, "请填写有效手机号码.", 1);
						break;
					}
					if(TextUtils.isEmpty(finalPhoneNumber) || TextUtils.isEmpty(finalPhoneCode)){
						CommonUtils.showToast(context, "手机号和验证码不能为空.", 1);
						break;
					}
					// The reminder is only set after the server confirms the code, inside
					// afterVerificationCorrect; a failed verification does nothing here.
					mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(context);
					mGetTelephonyVerificationCodeUtils.setListener(new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {
						
						@Override
						public void fail() {}
						
						@Override
						public void afterVerificationCorrect() {
							mSetSmsReminderUtils = new SetSmsReminderUtils(context);
							mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener() {
								
								@Override
								public void afterSetReminder() {
									if(isSchedule == 1){
										mScheduleDetailsActivity.scheduleDetail.setIsReminder(1);
									}else{
										goodsList.get(position).setIsReminder(1);
									}
									iv.setBackgroundResource(isSchedule == 1 ? R.drawable.remind_icon_1 : R.drawable.remind_icon1);
									CommonUtils.showToast(context, "已设置提醒", 1);
									dialog.cancel();
								}
								
								@Override
								public void afterCancelReminder() {}
							});
							int stationFlag;
							// The in-app flag is read when verification succeeds, so toggling the
							// in-app choice while the request is in flight changes what is sent.
							if(stationStatus){
								stationFlag = 1;
							}else{
								stationFlag = 0;
							}
							int isScheduleMethod;
							String productCodeMethod;
							if(isSchedule == 1){
								isScheduleMethod = 1;
								productCodeMethod = mScheduleDetailsActivity.scheduleDetail.getScheduleCode();
							}else{
								isScheduleMethod = 0;
								productCodeMethod = goodsList.get(position).getProductCode();
							}
							// One request covers both methods: the phone number for SMS and
							// stationFlag 1 when in-app was also chosen.
							mSetSmsReminderUtils.setReminder(sp.getString("token", ""), productCodeMethod, stationFlag, finalPhoneNumber, isScheduleMethod);
						}
						
						@Override
						public void afterSixtySecondRepeatSend() {}
					});
					// Starts verification; the reminder call above only follows if this succeeds.
					mGetTelephonyVerificationCodeUtils.verificationCode(finalPhoneNumber, finalPhoneCode);
				}
				break;
			}
		}
		
		/**
		 * Resend lock for the get-code button. It writes to the button of the dialog this listener
		 * opened most recently.
		 */
		private class TelephonyCountDownTimer extends CountDownTimer {
			public TelephonyCountDownTimer(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}
			@Override
			public void onFinish() {
				bt_schedulelist_note_getcode.setEnabled(true);
				bt_schedulelist_note_getcode.setText("获取验证码");
			}
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds remaining, for example 59000 ms as "(59)"; onFinish then
				// re-enables the button.
				bt_schedulelist_note_getcode.setText("(" + millisUntilFinished / 1000 + ")秒后重新获取");
			}
		}
	}



}
