/*
 * Supplies the rows of an auction goods list whose data lives in IsTheAuctionActivity. Position 0
 * is a header row with two tabs, a banner image and a layout toggle. Every other position shows a
 * GoodsBean in one of two row layouts, chosen by layoutType. Each goods row compares its start and
 * end times with the activity's serverTime to show an active, upcoming or ended state. Active and
 * upcoming rows run an MCountDownTimer that is also kept per position in mCountDownTimerMap. A
 * single ServerTimeDownTimer, started on the first goods bind, advances serverTime and its
 * formatted copy globeServerTime once per tick.
 */
package com.mivolio.www.android.phone.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Html;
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

import com.mivolio.www.android.phone.BannerWebviewActivity;
import com.mivolio.www.android.phone.GoodsDetailsTwoActivity;
import com.mivolio.www.android.phone.IsTheAuctionActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.ScheduleDetailActivity;
import com.mivolio.www.android.phone.SilentAuctionActivity;
import com.mivolio.www.android.phone.domain.GoodsBean;
import com.mivolio.www.android.phone.utils.CollectUtils;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DataVerificationUtils;
import com.mivolio.www.android.phone.utils.DateTimeUtils;
import com.mivolio.www.android.phone.utils.GetTelephonyVerificationCodeUtils;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.mivolio.www.android.phone.utils.SetSmsReminderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the activity's goodssList, serverTime, globeServerTime and flags directly, so
 * it must be built with an IsTheAuctionActivity as its context. Click listeners are created anew
 * on each bind. Collect and reminder changes update the bean and then call notifyDataSetChanged.
 */
public class IsTheAuctionAdapter extends BaseAdapter{

	
	/**
	 * Used to inflate rows, build intents and dialogs, and show toasts. It is the same object as
	 * isTheAuctionActiviy.
	 */
	private Context context;
	/**
	 * Owner of the shared list, the server clock fields and the header tab state. The adapter
	 * reads and writes all of these directly.
	 */
	private IsTheAuctionActivity isTheAuctionActiviy;
	private final int FIRST_TYPE = 0;//第一排头部
	private final int OTHER_TYPE = 1;//其他
	/**
	 * Only the values 1 and 2 are handled. Any other value leaves goods rows uninflated, and
	 * binding them would then fail on a null holder.
	 */
	private int layoutType = 1;//1:一种布局效果      ---2:第二种布局效果
	private AnimationDrawable animationDrawable;//计时动画
	/**
	 * The "config" preferences file. It supplies the "islogin" flag and the "token" and "usercode"
	 * values used by the collect and reminder requests.
	 */
	private SharedPreferences sp;//持久化存储
	/**
	 * Keyed by list position and holding the last countdown started for that row, so the next bind
	 * of the same position can cancel it. The layout toggle cancels every stored entry. Entries
	 * may be null for rows that never started a countdown.
	 */
	public Map<Integer, MCountDownTimer> mCountDownTimerMap = new HashMap<Integer,MCountDownTimer>();
	
	//Constructor
	public IsTheAuctionAdapter(Context context, int layoutType) {
		// The cast throws ClassCastException if the adapter is created from any other context
		// type. The activity reference is needed for its list, its clock and startActivity.
		this.context = context;
		this.isTheAuctionActiviy = (IsTheAuctionActivity)context;
		this.layoutType = layoutType;
		this.sp = CommonUtils.getSP(context, "config");
	}
	
	//清空设备列表数据
    public void clearDeviceList(){
    	// Clears the goods while keeping the header placeholder, so getCount sees size 1 and
    	// reports the empty state. If the list is null nothing is cleared, but the refresh still
    	// happens.
    	if(isTheAuctionActiviy.goodssList!=null){
    		isTheAuctionActiviy.goodssList.clear();
    		//保留一个null占位，对应第一排头部
    		isTheAuctionActiviy.goodssList.add(null);
    	}
        // Triggers getCount and getView again. With only the header left, the list shows the
        // header plus the no-data text.
        notifyDataSetChanged();
    }
    
    
	/**
	 * Besides returning the size, it toggles the activity's no-data text and seeds
	 * mCountDownTimerMap. For example, a list of null plus 3 beans gives 4 and hides the text. A
	 * list holding only the null header gives 1 and shows the text, unless the activity is
	 * refreshing.
	 */
	@Override
	public int getCount() {
		if(isTheAuctionActiviy.goodssList.size()!=1){
			/**数据源长度不为1*/
			isTheAuctionActiviy.tv_nulldata.setVisibility(View.GONE);//设置暂无数据的textView不显示
			// Every call gives each position an entry. A timer already stored for a position is
			// kept, so a later binding or a layout switch can still cancel it.
			for(int i=0;i<isTheAuctionActiviy.goodssList.size();i++){
				if(!mCountDownTimerMap.containsKey(i)){
					mCountDownTimerMap.put(i, null);
				}
			}
			return isTheAuctionActiviy.goodssList.size();
		}else{
			/**数据源里只有头部占位的null，表示暂无数据*/
			if(!isTheAuctionActiviy.isFresh){
				isTheAuctionActiviy.tv_nulldata.setVisibility(View.VISIBLE);//设置暂无数据的Textview显示 
			}
			// Only the header row is drawn, so getView is called for position 0 alone.
			return 1;
		}
	}
	
	
	
	/**
	 * Header and goods rows use different layouts. Declaring two types keeps the list from handing
	 * a header view to a goods row. Both goods layouts share type 1.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}



	/**
	 * Only position 0 is the header. This matches the null kept at index 0 of goodssList.
	 */
	@Override
	public int getItemViewType(int position) {
		return position==0?FIRST_TYPE:OTHER_TYPE;
	}



	/**
	 * Always returns null. Rows read their bean straight from goodssList by position instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Works in three steps. First it inflates a new view and holder, or reuses the tagged holder.
	 * Then it stops a recycled row's countdown and clears its image. Finally it binds either the
	 * header or the bean at this position. Only one of the three holder locals is non-null
	 * afterwards, picked by the view type and layoutType.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int currTye = getItemViewType(position);
		ViewHolder holder = null;
		ViewHolder2 holder2 = null;
		FirstViewHolder firstViewHolder =null;
		//1.convertView
		if(convertView==null){
			//2.inflater
			switch (currTye) {
			case FIRST_TYPE:
				// The header layout is inflated without a parent. The holder is stored as the tag
				// so a recycled header skips the findViewById calls.
				convertView = View.inflate(context, R.layout.first_istheauction_item, null);
				firstViewHolder =new FirstViewHolder();
				//3.hold state
				firstViewHolder.iv_sun_left = (ImageView)convertView.findViewById(R.id.iv_sun_left);
				firstViewHolder.iv_sun_right = (ImageView)convertView.findViewById(R.id.iv_sun_right);
				firstViewHolder.iv_istheauction_rightimg = (ImageView)convertView.findViewById(R.id.iv_istheauction_rightimg);
				firstViewHolder.tv_istheauction_actioning = (TextView)convertView.findViewById(R.id.tv_istheauction_actioning);
				firstViewHolder.tv_istheauction_prepare = (TextView)convertView.findViewById(R.id.tv_istheauction_prepare);
				firstViewHolder.iv_istheauction_layout = (ImageView)convertView.findViewById(R.id.iv_istheauction_layout);
				firstViewHolder.v_istheauction_actioning = convertView.findViewById(R.id.v_istheauction_actioning);
				firstViewHolder.v_istheauction_prepare = convertView.findViewById(R.id.v_istheauction_prepare);
				convertView.setTag(firstViewHolder);
				break;

			case OTHER_TYPE:
				//3.布局切换
				switch (layoutType) {
				// A goods row's layout depends on layoutType at inflation time. The holder class
				// stored in the tag differs between the two cases.
				case 1:
					convertView = View.inflate(context, R.layout.istheauction_item, null);
					holder = new ViewHolder();
					//3.hold state
					holder.ll_istheauction_timedomain = (LinearLayout)convertView.findViewById(R.id.ll_istheauction_timedomain);
					holder.tv_istheauction_overtime = (TextView)convertView.findViewById(R.id.tv_istheauction_overtime);
					holder.iv_istheauction_img = (ImageView)convertView.findViewById(R.id.iv_istheauction_img);
					holder.tv_istheauction_goodstitle = (TextView) convertView.findViewById(R.id.tv_istheauction_goodstitle);
					holder.iv_istheauction_remind = (ImageView)convertView.findViewById(R.id.iv_istheauction_remind);
					holder.iv_istheauction_collect = (ImageView)convertView.findViewById(R.id.iv_istheauction_collect);
					holder.tv_istheauction_moneyicon = (TextView)convertView.findViewById(R.id.tv_istheauction_moneyicon);
					holder.tv_istheauction_price = (TextView)convertView.findViewById(R.id.tv_istheauction_price);
					holder.tv_istheauction_statustext = (TextView)convertView.findViewById(R.id.tv_istheauction_statustext);
					holder.tv_istheauction_lookers = (TextView)convertView.findViewById(R.id.tv_istheauction_lookers);
					holder.tv_istheauction_numprice = (TextView)convertView.findViewById(R.id.tv_istheauction_numprice);
					holder.tv_istheauction_currstatus = (TextView)convertView.findViewById(R.id.tv_istheauction_currstatus);
					holder.tv_countdown_hour = (TextView)convertView.findViewById(R.id.tv_countdown_hour);
					holder.tv_countdown_minute = (TextView)convertView.findViewById(R.id.tv_countdown_minute);
					holder.tv_countdown_second = (TextView)convertView.findViewById(R.id.tv_countdown_second);
					holder.iv_hsecond = (ImageView)convertView.findViewById(R.id.iv_hsecond);
					// The tag lets a recycled layout-one row find its holder and the countdown it
					// last started.
					convertView.setTag(holder);
					break;
				case 2:
					convertView = View.inflate(context, R.layout.istheauction_two_item, null);
					holder2 = new ViewHolder2();
					//3.hold state
					holder2.iv_istheautiontwo_img = (ImageView)convertView.findViewById(R.id.iv_istheautiontwo_img);
					holder2.tv_istheauctiontwo_numprice = (TextView)convertView.findViewById(R.id.tv_istheauctiontwo_numprice);
					holder2.tv_istheauctiontwo_lookers = (TextView)convertView.findViewById(R.id.tv_istheauctiontwo_lookers);
					holder2.tv_istheauctiontwo_goodstitle = (TextView)convertView.findViewById(R.id.tv_istheauctiontwo_goodstitle);
					holder2.iv_istheauctiontwo_collect = (ImageView)convertView.findViewById(R.id.iv_istheauctiontwo_collect);
					holder2.iv_istheauctiontwo_remind = (ImageView)convertView.findViewById(R.id.iv_istheauctiontwo_remind);
					holder2.tv_istheauctiontwo_pricefix = (TextView)convertView.findViewById(R.id.tv_istheauctiontwo_pricefix);
					holder2.tv_istheauctiontwo_pricesuffix = (TextView)convertView.findViewById(R.id.tv_istheauctiontwo_pricesuffix);
					holder2.tv_istheauctiontwo_price =  (TextView)convertView.findViewById(R.id.tv_istheauctiontwo_price);
					holder2.tv_istheauctiontwo_currstatus = (TextView)convertView.findViewById(R.id.tv_istheauctiontwo_currstatus);
					holder2.rl_istheauctiontwo_timedomain =  (RelativeLayout)convertView.findViewById(R.id.rl_istheauctiontwo_timedomain);
					holder2.tv_istheauctiontwo_overtime = (TextView)convertView.findViewById(R.id.tv_istheauctiontwo_overtime);
					holder2.tv_countdown_hour = (TextView)convertView.findViewById(R.id.tv_countdown_hour);
					holder2.tv_countdown_minute = (TextView)convertView.findViewById(R.id.tv_countdown_minute);
					holder2.tv_countdown_second = (TextView)convertView.findViewById(R.id.tv_countdown_second);
					holder2.iv_two_hsecond = (ImageView)convertView.findViewById(R.id.iv_two_hsecond);
					//3-1：计算图片的宽高
					ViewGroup.LayoutParams params = holder2.iv_istheautiontwo_img.getLayoutParams();
					int screenWidht = CommonUtils.getManageWidth(isTheAuctionActiviy.getWindowManager());
					params.height = screenWidht;
					params.width = screenWidht;
					holder2.iv_istheautiontwo_img.setLayoutParams(params);
					convertView.setTag(holder2);
					break;
				}
				break;
			}
		}else{
			//复用
			switch (currTye) {
			// Reuse only fetches the holder. Header views carry no timer or image that needs
			// resetting.
			case FIRST_TYPE:
				firstViewHolder = (FirstViewHolder) convertView.getTag();
				break;
			case OTHER_TYPE:
				//2.布局切换
				switch (layoutType) {
				case 1:
					holder = (ViewHolder) convertView.getTag();
					// Clearing the picture first stops a recycled row from showing the previous
					// goods image while the new one loads.
					if(holder.iv_istheauction_img != null)holder.iv_istheauction_img.setImageDrawable(null);
					// The recycled view's countdown must stop, or its ticks would keep writing the
					// old row's time into views now showing another bean.
					if(holder.mCountDownTimer != null){
						holder.mCountDownTimer.cancel();
					}
					break;
				case 2:
					holder2 = (ViewHolder2) convertView.getTag();
					if(holder2.iv_istheautiontwo_img != null)holder2.iv_istheautiontwo_img.setImageDrawable(null);
					if(holder2.mCountDownTimer != null){
						holder2.mCountDownTimer.cancel();
					}
					break;
				}
			}
			
		}
		
		//3.赋值
		switch (currTye) {
		case FIRST_TYPE://-------------------------------------赋值操作---------
			// One listener serves the banner image, the layout toggle and both tabs. It receives
			// the tab text and underline views so they are available on click.
			FirstOnClickListener firstOnClickListener = new FirstOnClickListener(firstViewHolder.tv_istheauction_actioning, firstViewHolder.v_istheauction_actioning, firstViewHolder.tv_istheauction_prepare, firstViewHolder.v_istheauction_prepare);
			// The banner is hidden once the activity has a title, a pId or a useId set. The image
			// is still requested and the listener still attached below.
			if(!TextUtils.isEmpty(isTheAuctionActiviy.title)||isTheAuctionActiviy.pId>0||isTheAuctionActiviy.useId>0){
				firstViewHolder.iv_istheauction_rightimg.setVisibility(View.GONE);
			}
			
			// If headImgs has no "picture" key, JSONException skips both the image load and the
			// banner click listener.
			try {
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(isTheAuctionActiviy.headImgs.getString("picture")), firstViewHolder.iv_istheauction_rightimg, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
				firstViewHolder.iv_istheauction_rightimg.setOnClickListener(firstOnClickListener);
			} catch (JSONException e1) {
			}
			
			// The toggle icon shows which of the two layouts is current.
			switch (layoutType) {
			case 1:
				firstViewHolder.iv_istheauction_layout.setImageResource(R.drawable.layout_translate);
				break;
			case 2:
				firstViewHolder.iv_istheauction_layout.setImageResource(R.drawable.layout_translate_1);
				break;
			}
			
			firstViewHolder.iv_istheauction_layout.setOnClickListener(firstOnClickListener);
			firstViewHolder.tv_istheauction_actioning.setOnClickListener(firstOnClickListener);
			firstViewHolder.tv_istheauction_prepare.setOnClickListener(firstOnClickListener);
			/**1.让iv_sun_right不显示，让iv_sun_left显示*/
			firstViewHolder.iv_sun_right.setVisibility(View.INVISIBLE);
			firstViewHolder.iv_sun_left.setVisibility(View.VISIBLE);
			/**2.设置为正在拍中颜色成红色，设置准拍设置为原色*/
			firstViewHolder.tv_istheauction_actioning.setTextColor(0xffff4d49);
			firstViewHolder.v_istheauction_actioning.setVisibility(View.VISIBLE);
			firstViewHolder.tv_istheauction_prepare.setTextColor(0xff333333);
			firstViewHolder.v_istheauction_prepare.setVisibility(View.GONE);
			break;
		case OTHER_TYPE:
			// Index 0 holds the null header, so a goods position reads its own bean directly.
			GoodsBean goodsBean = isTheAuctionActiviy.goodssList.get(position);
			long startTime = goodsBean.getStartTime();
			long endTime = goodsBean.getEndTime();
			String startTimeStr = DateTimeUtils.getStrTime(startTime);
			String endTimeStr = DateTimeUtils.getStrTime(endTime);
			
			// The first goods bind while globeServerTime is empty formats serverTime into it and
			// starts the one shared server clock. Later binds see the string filled and skip this.
			if(TextUtils.isEmpty(isTheAuctionActiviy.globeServerTime)){
				isTheAuctionActiviy.globeServerTime = DateTimeUtils.getStrTime(isTheAuctionActiviy.serverTime);
				isTheAuctionActiviy.mServerTimeDownTimer =new ServerTimeDownTimer(DateTimeUtils.getTime(isTheAuctionActiviy.globeServerTime), 1000);
				isTheAuctionActiviy.mServerTimeDownTimer.start();
			}
			switch (layoutType) {
			case 1:
				// State is chosen by comparing against serverTime. With start 100 and end 200,
				// serverTime 150 gives active, 50 gives upcoming, and 200 gives ended. The end
				// bound is exclusive for active.
				if(startTime<=isTheAuctionActiviy.serverTime&&isTheAuctionActiviy.serverTime<endTime){
					holder.tv_istheauction_statustext.setText("当前价");
					holder.tv_istheauction_moneyicon.setTextColor(0xffff4d49);
					holder.tv_istheauction_price.setTextColor(0xffff4d49);
					holder.tv_istheauction_lookers.setBackgroundResource(R.drawable.shape_circular_red_software);
					holder.tv_istheauction_numprice.setTextColor(0xffff4d49);
					holder.tv_istheauction_numprice.setBackgroundResource(R.drawable.textview_version_border);
					holder.tv_countdown_hour.setTextColor(0xffff4d49);
					holder.tv_countdown_minute.setTextColor(0xffff4d49);
					holder.tv_countdown_second.setTextColor(0xffff4d49);
					holder.tv_istheauction_currstatus.setText("距离结束");
					holder.ll_istheauction_timedomain.setVisibility(View.VISIBLE);
					holder.tv_istheauction_overtime.setVisibility(View.GONE);
					//倒计时
					if(mCountDownTimerMap.get(position)!=null){
						mCountDownTimerMap.get(position).cancel();
					}
					// The countdown length is the difference the date utility computes between the
					// formatted end time and the current server time string. It ticks every 1000
					// ms into the three countdown views.
					holder.mCountDownTimer =new MCountDownTimer(DateTimeUtils.getDiffDateMills(endTimeStr,isTheAuctionActiviy.globeServerTime), 1000, holder.tv_countdown_hour, holder.tv_countdown_minute, holder.tv_countdown_second);
					// Storing the timer under the position lets the next bind of this row, or the
					// layout toggle, cancel it.
					mCountDownTimerMap.put(position, holder.mCountDownTimer);
					mCountDownTimerMap.get(position).start();
					holder.iv_hsecond.setBackgroundResource(R.drawable.h_second_red);
					// The separator's background is an AnimationDrawable. It is started after it
					// is set so the separator animates while the countdown runs.
					animationDrawable = (AnimationDrawable)holder.iv_hsecond.getBackground();
					animationDrawable.start();
				}else if(startTime>isTheAuctionActiviy.serverTime){
					holder.tv_istheauction_statustext.setText("起拍价");
					holder.tv_istheauction_moneyicon.setTextColor(0xff63b0a8);
					holder.tv_istheauction_price.setTextColor(0xff63b0a8);
					holder.tv_istheauction_lookers.setBackgroundResource(R.drawable.shape_50_63b0a8);
					holder.tv_istheauction_numprice.setTextColor(0xff63b0a8);
					holder.tv_istheauction_numprice.setBackgroundResource(R.drawable.textview_50_63b0a8);
					holder.tv_countdown_hour.setTextColor(0xff63b0a8);
					holder.tv_countdown_minute.setTextColor(0xff63b0a8);
					holder.tv_countdown_second.setTextColor(0xff63b0a8);
					holder.tv_istheauction_currstatus.setText("距离开始");
					holder.ll_istheauction_timedomain.setVisibility(View.VISIBLE);//设置当前时间状态的日期显示
					holder.tv_istheauction_overtime.setVisibility(View.GONE);//设置结束的事件为隐藏
					//倒计时
					if(mCountDownTimerMap.get(position)!=null){
						mCountDownTimerMap.get(position).cancel();
					}
					// Same pattern as the active case, but measured to startTimeStr.
					holder.mCountDownTimer = new MCountDownTimer(DateTimeUtils.getDiffDateMills(startTimeStr,isTheAuctionActiviy.globeServerTime), 1000,holder.tv_countdown_hour, holder.tv_countdown_minute, holder.tv_countdown_second);
					mCountDownTimerMap.put(position, holder.mCountDownTimer);
					mCountDownTimerMap.get(position).start();
					holder.iv_hsecond.setBackgroundResource(R.drawable.h_second_green);//设置分隔符
					animationDrawable = (AnimationDrawable)holder.iv_hsecond.getBackground();
					animationDrawable.start();
				}else if(endTime<=isTheAuctionActiviy.serverTime){
					// Only a default branch exists, so every settled value is drawn the same way.
					switch (goodsBean.getSettled()) {
					default:
						holder.tv_istheauction_moneyicon.setTextColor(0xffa4a4a4);
						holder.tv_istheauction_price.setTextColor(0xffa4a4a4);
						holder.tv_istheauction_numprice.setBackgroundResource(R.drawable.textview_a4a4a4_border);
						holder.tv_istheauction_numprice.setTextColor(0xffa4a4a4);
						holder.tv_istheauction_lookers.setBackgroundResource(R.drawable.shape_circular_a4a4a4);
						holder.tv_istheauction_currstatus.setText("已结束");
						holder.ll_istheauction_timedomain.setVisibility(View.GONE);
						// Keeps the text before the last space of the formatted end time, so a
						// "date time" string shows only its date part. The formatted string must
						// contain a space.
						holder.tv_istheauction_overtime.setText(endTimeStr.substring(0, endTimeStr.lastIndexOf(" ")));
						holder.tv_istheauction_overtime.setVisibility(View.VISIBLE);
						break;
					}
				}
				///////////////////公共部分////////////////////
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(goodsBean.getPic()), holder.iv_istheauction_img, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
				holder.tv_istheauction_goodstitle.setText(Html.fromHtml(goodsBean.getTitle()));
				holder.tv_istheauction_price.setText(goodsBean.getPrice()+"");
				holder.tv_istheauction_lookers.setText(goodsBean.getOnlookers()+"次围观");
				// Padding is set after the background resource, so the counter badge gets these
				// values rather than the drawable's own padding.
				holder.tv_istheauction_lookers.setPadding(15, 2, 15, 2);
				holder.tv_istheauction_numprice.setText(goodsBean.getPriceNum()+"次出价");
				holder.tv_istheauction_numprice.setPadding(15, 2, 15, 2);
				//收藏
				if(goodsBean.getIsCollect()==1){
					holder.iv_istheauction_collect.setBackgroundResource(R.drawable.red_collect_icon);
				}else{
					holder.iv_istheauction_collect.setBackgroundResource(R.drawable.gray_collect_icon);
				}
				//提醒
				if(goodsBean.getIsReminder()==1){
					holder.iv_istheauction_remind.setBackgroundResource(R.drawable.remind_icon1);
				}else{
					holder.iv_istheauction_remind.setBackgroundResource(R.drawable.remind_icon);
				}
				// New listeners are made on every bind, so each holds the current position and the
				// current view for the collect callback.
				holder.iv_istheauction_remind.setOnClickListener(new MRemindOnCLickListener(position));
				holder.iv_istheauction_collect.setOnClickListener(new MOnClickListener(position,holder.iv_istheauction_collect));
				break;
			case 2:
				// Layout two follows the same three-way state choice and timer handling as layout
				// one, applied to the ViewHolder2 views.
				if(startTime<=isTheAuctionActiviy.serverTime&&isTheAuctionActiviy.serverTime<endTime){
					holder2.tv_istheauctiontwo_pricefix.setTextColor(0xffff4d49);
					holder2.tv_istheauctiontwo_pricesuffix.setTextColor(0xffff4d49);
					holder2.tv_istheauctiontwo_price.setTextColor(0xffff4d49);
					holder2.tv_istheauctiontwo_lookers.setBackgroundResource(R.drawable.shape_circular_red_software);
					holder2.tv_istheauctiontwo_numprice.setTextColor(0xffff4d49);
					holder2.tv_istheauctiontwo_numprice.setBackgroundResource(R.drawable.textview_version_border);
					holder2.tv_countdown_hour.setTextColor(0xffff4d49);
					holder2.tv_countdown_minute.setTextColor(0xffff4d49);
					holder2.tv_countdown_second.setTextColor(0xffff4d49);
					holder2.tv_istheauctiontwo_currstatus.setText("距离结束：");
					holder2.rl_istheauctiontwo_timedomain.setVisibility(View.VISIBLE);
					holder2.tv_istheauctiontwo_overtime.setVisibility(View.GONE);
					//倒计时
					if(mCountDownTimerMap.get(position)!=null){
						mCountDownTimerMap.get(position).cancel();
					}
					holder2.mCountDownTimer = new MCountDownTimer(DateTimeUtils.getDiffDateMills(endTimeStr,isTheAuctionActiviy.globeServerTime), 1000, holder2.tv_countdown_hour, holder2.tv_countdown_minute, holder2.tv_countdown_second);
					mCountDownTimerMap.put(position, holder2.mCountDownTimer);
					mCountDownTimerMap.get(position).start();
					holder2.iv_two_hsecond.setBackgroundResource(R.drawable.h_second_red);
					animationDrawable = (AnimationDrawable)holder2.iv_two_hsecond.getBackground();
					animationDrawable.start();
				}else if(startTime>isTheAuctionActiviy.serverTime){
					holder2.tv_istheauctiontwo_pricefix.setTextColor(0xff63b0a8);
					holder2.tv_istheauctiontwo_pricesuffix.setTextColor(0xff63b0a8);
					holder2.tv_istheauctiontwo_price.setTextColor(0xff63b0a8);
					holder2.tv_istheauctiontwo_lookers.setBackgroundResource(R.drawable.shape_50_63b0a8);
					holder2.tv_istheauctiontwo_numprice.setTextColor(0xff63b0a8);
					holder2.tv_istheauctiontwo_numprice.setBackgroundResource(R.drawable.textview_50_63b0a8);
					holder2.tv_countdown_hour.setTextColor(0xff63b0a8);
					holder2.tv_countdown_minute.setTextColor(0xff63b0a8);
					holder2.tv_countdown_second.setTextColor(0xff63b0a8);
					holder2.tv_istheauctiontwo_currstatus.setText("距离开始：");
					holder2.rl_istheauctiontwo_timedomain.setVisibility(View.VISIBLE);
					holder2.tv_istheauctiontwo_overtime.setVisibility(View.GONE);
					//倒计时
					if(mCountDownTimerMap.get(position)!=null){
						mCountDownTimerMap.get(position).cancel();
					}
					holder2.mCountDownTimer = new MCountDownTimer(DateTimeUtils.getDiffDateMills(startTimeStr,isTheAuctionActiviy.globeServerTime), 1000, holder2.tv_countdown_hour, holder2.tv_countdown_minute, holder2.tv_countdown_second);
					mCountDownTimerMap.put(position, holder2.mCountDownTimer);
					mCountDownTimerMap.get(position).start();
					holder2.iv_two_hsecond.setBackgroundResource(R.drawable.h_second_green);
					animationDrawable = (AnimationDrawable)holder2.iv_two_hsecond.getBackground();
					animationDrawable.start();
				}else if(endTime<=isTheAuctionActiviy.serverTime){
					switch (goodsBean.getSettled()) {
					default:
						holder2.rl_istheauctiontwo_timedomain.setVisibility(View.GONE);
						holder2.tv_istheauctiontwo_overtime.setVisibility(View.VISIBLE);
						holder2.tv_istheauctiontwo_overtime.setText("已结束："+endTimeStr);
						holder2.tv_istheauctiontwo_lookers.setBackgroundResource(R.drawable.shape_circular_a4a4a4);
						holder2.tv_istheauctiontwo_numprice.setBackgroundResource(R.drawable.textview_a4a4a4_border);
						holder2.tv_istheauctiontwo_numprice.setTextColor(0xffa4a4a4);
						break;
					}
				}
				///////////////////公共部分////////////////////
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(goodsBean.getPic()), holder2.iv_istheautiontwo_img, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
				holder2.tv_istheauctiontwo_goodstitle.setText(Html.fromHtml(goodsBean.getTitle()));
				holder2.tv_istheauctiontwo_price.setText(goodsBean.getPrice()+"");
				holder2.tv_istheauctiontwo_lookers.setText(goodsBean.getOnlookers()+"次围观");
				holder2.tv_istheauctiontwo_lookers.setPadding(15, 2, 15, 2);
				holder2.tv_istheauctiontwo_numprice.setText(goodsBean.getPriceNum()+"次出价");
				holder2.tv_istheauctiontwo_numprice.setPadding(15, 2, 15, 2);
				//收藏
				if(goodsBean.getIsCollect()==1){
					holder2.iv_istheauctiontwo_collect.setBackgroundResource(R.drawable.red_collect_icon);
				}else{
					holder2.iv_istheauctiontwo_collect.setBackgroundResource(R.drawable.gray_collect_icon);
				}
				//提醒
				if(goodsBean.getIsReminder()==1){
					holder2.iv_istheauctiontwo_remind.setBackgroundResource(R.drawable.remind_icon1);
				}else{
					holder2.iv_istheauctiontwo_remind.setBackgroundResource(R.drawable.remind_icon);
				}
				holder2.iv_istheauctiontwo_remind.setOnClickListener(new MRemindOnCLickListener(position));
				holder2.iv_istheauctiontwo_collect.setOnClickListener(new MOnClickListener(position,holder2.iv_istheauctiontwo_collect));
				break;
			}
			
			break;
		}
		
		// Returns the newly inflated view, or the recycled one.
		return convertView;
	}
	
	//第一排点击事件
	private class FirstOnClickListener implements View.OnClickListener{
		/**
		 * Holds the header's tab text and underline views passed in by getView.
		 */
		private TextView tv_istheauction_actioning;
		private View v_istheauction_actioning;
		private TextView tv_istheauction_prepare;
		private View v_istheauction_prepare;
		public FirstOnClickListener(TextView tv_istheauction_actioning,View v_istheauction_actioning,TextView tv_istheauction_prepare,View v_istheauction_prepare){
			this.tv_istheauction_actioning = tv_istheauction_actioning;
			this.v_istheauction_actioning = v_istheauction_actioning;
			this.tv_istheauction_prepare = tv_istheauction_prepare;
			this.v_istheauction_prepare = v_istheauction_prepare;
		}
		/**
		 * Dispatches on the clicked view's id. The banner opens a screen chosen by headImgs
		 * "type", the tabs switch the activity's list and status, and the toggle stops all
		 * countdowns before changing the layout.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_istheauction_rightimg://图片
				try {
					// Reads "type" first. Any key missing from headImgs throws JSONException,
					// which is caught, so no screen opens. An unlisted type does nothing.
					String type = isTheAuctionActiviy.headImgs.getString("type");
					if("schedule".equals(type)){
						String target = isTheAuctionActiviy.headImgs.getString("target");
						Intent bannerIntent = new Intent(context,ScheduleDetailActivity.class);
						bannerIntent.putExtra("code", target);
						isTheAuctionActiviy.startActivity(bannerIntent);
						isTheAuctionActiviy.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
					}else if ("product".equals(type)) {
						String target = isTheAuctionActiviy.headImgs.getString("target");
						Intent bannerIntent = new Intent(context,GoodsDetailsTwoActivity.class);
						bannerIntent.putExtra("code", target);
						isTheAuctionActiviy.startActivity(bannerIntent);
						isTheAuctionActiviy.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
					}else if ("web".equals(type)) {
						String target = isTheAuctionActiviy.headImgs.getString("target");
						String title = isTheAuctionActiviy.headImgs.getString("name");
						Intent bannerIntent = new Intent(context,BannerWebviewActivity.class);
						bannerIntent.putExtra("weburl", target);
						bannerIntent.putExtra("title", title);
						isTheAuctionActiviy.startActivity(bannerIntent);
						isTheAuctionActiviy.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
					}else if ("product_list".equals(type)) {
						String target = isTheAuctionActiviy.headImgs.getString("target");
						Intent bannerIntent = new Intent(context,IsTheAuctionActivity.class);
						// A "0" target opens the list screen without a pId extra. Any other target
						// must parse as an integer, or NumberFormatException escapes the catch.
						if(!"0".equals(target)){
							bannerIntent.putExtra("pId", Integer.parseInt(target));
						}
						isTheAuctionActiviy.startActivity(bannerIntent);
						isTheAuctionActiviy.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
					}else if ("schedule_list".equals(type)) {
						Intent bannerIntent = new Intent(context,SilentAuctionActivity.class);
						isTheAuctionActiviy.startActivity(bannerIntent);
						isTheAuctionActiviy.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Switches the activity to its first list and status value. No reload happens here.
			case R.id.tv_istheauction_actioning://正在拍卖
				isTheAuctionActiviy.currStatus = ServerUrlUtils.OnLineGoodsAll;
				isTheAuctionActiviy.rlv_public_right.setVisibility(View.GONE);
				isTheAuctionActiviy.rlv_public_info.setVisibility(View.VISIBLE);
				break;

			// The second list is fetched on its first use only. Later clicks just swap which list
			// is visible.
			case R.id.tv_istheauction_prepare://即将拍卖
				isTheAuctionActiviy.currStatus = ServerUrlUtils.OnLineGoodsOver;
				if(!isTheAuctionActiviy.firstLoadRightData){//第一次加载数据
					isTheAuctionActiviy.loadServerDataRight(true);
				}else{
					isTheAuctionActiviy.rlv_public_info.setVisibility(View.GONE);
					isTheAuctionActiviy.rlv_public_right.setVisibility(View.VISIBLE);
				}
				break;
			// Every stored countdown is cancelled before changeLayout runs. Otherwise timers bound
			// to views of the old layout would keep ticking.
			case R.id.iv_istheauction_layout://切换布局
				//关闭所有计时器
				if(mCountDownTimerMap!=null&&mCountDownTimerMap.size()>0){
					for(MCountDownTimer mdt:mCountDownTimerMap.values()){
						if(mdt!=null)mdt.cancel();
					}
				}
				isTheAuctionActiviy.changeLayout();
				break;
				
			}
		}
		
	}
	
	
	
	
	
	
	//收藏点击事件
	private class MOnClickListener implements View.OnClickListener,CollectUtils.FollowUpAction{

		/**
		 * Position and icon come from the bind. The same object is also the CollectUtils callback,
		 * so the result updates this row's bean and icon.
		 */
		private int position;
		private ImageView iv;
		public MOnClickListener(int position,ImageView iv){
			this.position = position;
			this.iv = iv;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_istheauction_collect://即将拍卖/正在拍卖 收藏
			case R.id.iv_istheauctiontwo_collect://即将拍卖/正在拍卖 收藏
				//1.是否登录，没登录进行提示登录
				if(!sp.getBoolean("islogin", false)){
					CommonUtils.loginDialog(context);
					return;
				}
				//2.获取当前item的bean
				GoodsBean goodsBean = isTheAuctionActiviy.goodssList.get(position);
				//3.状态判断：收藏？取消收藏
				switch (goodsBean.getIsCollect()) {
				case 0://未收藏
					//3-1.调用收藏方法
					CollectUtils mCollectUtils = new CollectUtils(context, sp.getString("token", ""),sp.getString("usercode", ""),goodsBean.getProductCode(),1,null);
					mCollectUtils.setListener(this);
					mCollectUtils.addCollect();
					break;
				case 1://已收藏
					//3-1.调用取消收藏方法
					 try {
						// Cancelling sends an array holding one object with the product code and
						// source type 1. JSONException is caught and no request goes out.
						JSONArray jsonDatas = new JSONArray();
						JSONObject jsonData = new JSONObject();
						jsonData.put("sourceCode", goodsBean.getProductCode());
						jsonData.put("sourceType", 1);
						jsonDatas.put(jsonData);
						CollectUtils mCollectUtilsCancel = new CollectUtils(context, sp.getString("token", ""),jsonDatas,null);
						mCollectUtilsCancel.setListener(this);
						mCollectUtilsCancel.cancelCollect();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
				}
				
				break;

			default:
				break;
			}
		}
		
		
		/**
		 * Called by CollectUtils after a successful cancel. It marks the bean uncollected, sets
		 * the grey icon and refreshes. The bean at the stored position is the one updated.
		 */
		@Override
		public void canceledAction() {
			isTheAuctionActiviy.goodssList.get(position).setIsCollect(0);
			iv.setBackgroundResource(R.drawable.gray_collect_icon);
			notifyDataSetChanged();
		}

		/**
		 * The counterpart of canceledAction for a successful add. It sets the bean to 1 and shows
		 * the red icon.
		 */
		@Override
		public void addAction() {
			isTheAuctionActiviy.goodssList.get(position).setIsCollect(1);
			iv.setBackgroundResource(R.drawable.red_collect_icon);
			notifyDataSetChanged();
		}
		
	}
	
	//设置提醒监听
	private class MRemindOnCLickListener implements View.OnClickListener{
		/**
		 * Made per bind with the row position. The dialog fields below belong to this listener
		 * object, and it serves as the click listener for the dialog's own views too.
		 */
		private int position;
		private GoodsBean goods;
		public MRemindOnCLickListener(int position){
			this.position = position;
			// The bean is captured when the listener is created. Later callbacks update this
			// object even if the list has changed since.
			goods = isTheAuctionActiviy.goodssList.get(position);
		}
		
		/**
		 * Created only when a reminder is being set. The confirm and close handlers use it, so
		 * they rely on that path having run first.
		 */
		private Dialog dialog;

		//提醒Dialog
		private EditText et_schedulelist_notephone;
		private EditText et_schedulelist_notecode;
		private Button bt_schedulelist_note_getcode;
		private ProgressBar pb_wait;
		private Button bt_schedulelist_confirmnote;
		private ImageButton ib_cancel_notephoneset;
		private RelativeLayout rl_stationmsg_content;
		private RelativeLayout rl_smsmsg_content;
		private TextView tv_stationmsg_text;
		private TextView tv_smsmsg_text;
		private LinearLayout ll_note_telephony_content;
		/**
		 * The two flags record which delivery choices are highlighted in the dialog. Confirm reads
		 * them to decide which requests to send.
		 */
		private boolean smsStatus = false;//false 表示未设置提醒方式为短信
		private boolean stationStatus = false;//false 表示未设置提醒方式为站内信

		@Override
		public void onClick(View v) {
			// One handler serves the row icons and every dialog control, told apart by view id.
			switch (v.getId()) {
			case R.id.ib_cancel_notephoneset://关闭Dialog
				// Clears both choices so a dialog opened later on this listener starts unselected.
				stationStatus = false;
				smsStatus =false;
				dialog.cancel();
				break;
			case R.id.rl_stationmsg_content://站内信
				// Each click flips the in-site choice and its text color between highlighted and
				// black.
				if(!stationStatus){
					tv_stationmsg_text.setTextColor(Color.parseColor("#fcb44e"));
					stationStatus = true;
				}else{
					tv_stationmsg_text.setTextColor(Color.parseColor("#000000"));
					stationStatus = false;
				}
				break;
			case R.id.rl_smsmsg_content://短信
				// Choosing SMS also reveals the phone and code inputs. Deselecting it hides them
				// again.
				if(!smsStatus){
					tv_smsmsg_text.setTextColor(Color.parseColor("#fcb44e"));
					ll_note_telephony_content.setVisibility(View.VISIBLE);
					smsStatus = true;
				}else{
					tv_smsmsg_text.setTextColor(Color.parseColor("#000000"));
					ll_note_telephony_content.setVisibility(View.GONE);
					smsStatus = false;
				}
				break;
			case R.id.bt_schedulelist_note_getcode:
				// The phone number is checked before any request. An invalid number only shows a
				// toast.
				String phoneNumber = et_schedulelist_notephone.getText().toString().trim();
				if(!DataVerificationUtils.checkRegisterPhone(phoneNumber)){
					CommonUtils.showToast(context, "请填写有效手机号码.", 1);
					return;
				}
				// The button is disabled and blanked while the progress bar shows. This blocks
				// repeat requests until a callback resets it.
				bt_schedulelist_note_getcode.setEnabled(false);
				bt_schedulelist_note_getcode.setText("");
				pb_wait.setVisibility(View.VISIBLE);
				// 请求发送验证码
				mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(
						context);
				mGetTelephonyVerificationCodeUtils
						.setListener(new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {
			
							// Starts a 60-second countdown on the button. The button stays
							// disabled until TelephonyCountDownTimer.onFinish enables it again.
							@Override
							public void afterSixtySecondRepeatSend() {
								// 60s后重新发送
								TelephonyCountDownTimer mTelephonyCountDownTimer = new TelephonyCountDownTimer(
										60000, 1000);
								mTelephonyCountDownTimer.start();
								// 隐藏loading图片，初始化获取验证码按钮
								pb_wait.setVisibility(View.GONE);
								bt_schedulelist_note_getcode
										.setEnabled(false);
								bt_schedulelist_note_getcode
										.setText("(60)秒后重新获取");
							}
			
							@Override
							public void afterVerificationCorrect() {
								
							}

							// On failure the spinner is hidden and the button is restored, so the
							// user can ask again right away.
							@Override
							public void fail() {
								// 隐藏loading图片，初始化获取验证码按钮
								pb_wait.setVisibility(View.GONE);
								bt_schedulelist_note_getcode.setEnabled(true);
								bt_schedulelist_note_getcode.setText("获取短信验证码");
							}
						});
				// The second argument, 1, is passed to the code request as it stands.
				mGetTelephonyVerificationCodeUtils.sendVerificationCode2Telephony(phoneNumber,1);
				break;
			case R.id.bt_schedulelist_confirmnote://确认
				//1.必须短信和站内信至少选其一
				if(!smsStatus&&!stationStatus){
					CommonUtils.showToast(context, "请选择提醒方式", 1);
					return;
				}
				//2.只选站内信
				if(stationStatus&&!smsStatus){//3-1.如果没选电话提醒，再判断一下站内信是已选 true:调用站内的方法
					//调用设置提醒
					mSetSmsReminderUtils = new SetSmsReminderUtils(context);
					mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener(){
						@Override
						public void afterSetReminder() {
							goods.setIsReminder(1);
							CommonUtils.showToast(context, "已设置提醒", 1);
							notifyDataSetChanged();
							dialog.cancel();
						}
						@Override
						public void afterCancelReminder() {
							
						}
					});
					mSetSmsReminderUtils.setReminder(sp.getString("token", ""), goods.getProductCode(), 1,"", 0);
				}
				//3.站内信+短信
				if(smsStatus){//3-1.如果电话提醒已选：验证手机、验证码
					final String finalPhoneNumber = et_schedulelist_notephone.getText().toString().trim();
					String finalPhoneCode = et_schedulelist_notecode.getText().toString().trim();
					if(!DataVerificationUtils.checkRegisterPhone(finalPhoneNumber)){
						CommonUtils.showToast(context, "请填写有效手机号码.", 1);
						return;
					}
					// Reached only when the phone passed the check above. In practice this catches
					// an empty code.
					if(TextUtils.isEmpty(finalPhoneNumber)||TextUtils.isEmpty(finalPhoneCode)){
						CommonUtils.showToast(context, "手机号和验证码不能为空.", 1);
						return;
					}
					// 验证手机、验证码
					mGetTelephonyVerificationCodeUtils = new GetTelephonyVerificationCodeUtils(context);
					mGetTelephonyVerificationCodeUtils.setListener(new GetTelephonyVerificationCodeUtils.TelephonyVerificationListener() {
						@Override
						public void fail() {
							
						}

						@Override
						public void afterVerificationCorrect() {
							//验证通过后设置提醒
							mSetSmsReminderUtils = new SetSmsReminderUtils(context);
							mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener(){
								@Override
								public void afterSetReminder() {
									goods.setIsReminder(1);
									CommonUtils.showToast(context, "已设置提醒", 1);
									notifyDataSetChanged();
									dialog.cancel();
								}
								@Override
								public void afterCancelReminder() {
									
								}
							});
							// SMS plus in-site sends type 1, SMS alone sends type 0. The phone
							// number goes along in both cases.
							int sendType = stationStatus?1:0;
							mSetSmsReminderUtils.setReminder(sp.getString("token", ""), goods.getProductCode(), sendType,finalPhoneNumber, 0);
						}
						
						@Override
						public void afterSixtySecondRepeatSend() {}
					});
					mGetTelephonyVerificationCodeUtils.verificationCode(
							finalPhoneNumber, finalPhoneCode);
				}
				break;
			case R.id.iv_istheauction_remind://设置提醒
			case R.id.iv_istheauctiontwo_remind://设置提醒
				//1.是否登录，没登录进行提示登录
				if(!sp.getBoolean("islogin", false)){
					CommonUtils.loginDialog(context);
					return;
				}
				//2.状态判断：设置提醒？取消提醒
				switch (goods.getIsReminder()) {
				case 0://未设置提醒
					// 隐藏标题
					smsStatus = false;
					stationStatus = false;
					dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
					Window window = dialog.getWindow();
					// A fully transparent background lets the custom layout's own shape show. The
					// content is set after show, when the window exists.
					window.setBackgroundDrawable(new ColorDrawable(0));
					window.setContentView(R.layout.dialog_check_telephony);
					// 初始化dialog的控件,设置监听
					et_schedulelist_notephone = (EditText) window
							.findViewById(R.id.et_schedulelist_notephone);
					et_schedulelist_notecode = (EditText) window
							.findViewById(R.id.et_schedulelist_notecode);
					bt_schedulelist_note_getcode = (Button) window
							.findViewById(R.id.bt_schedulelist_note_getcode);
					pb_wait = (ProgressBar) window.findViewById(R.id.pb_wait);
					bt_schedulelist_confirmnote = (Button) window
							.findViewById(R.id.bt_schedulelist_confirmnote);
					ib_cancel_notephoneset = (ImageButton) window
							.findViewById(R.id.ib_cancel_notephoneset);
					rl_stationmsg_content = (RelativeLayout) window
							.findViewById(R.id.rl_stationmsg_content);
					rl_smsmsg_content = (RelativeLayout) window
							.findViewById(R.id.rl_smsmsg_content);
					tv_stationmsg_text = (TextView) window
							.findViewById(R.id.tv_stationmsg_text);
					tv_smsmsg_text = (TextView) window
							.findViewById(R.id.tv_smsmsg_text);
					ll_note_telephony_content = (LinearLayout) window
							.findViewById(R.id.ll_note_telephony_content);
					// 注册事件
					rl_smsmsg_content.setOnClickListener(this);
					rl_stationmsg_content.setOnClickListener(this);
					ib_cancel_notephoneset.setOnClickListener(this);
					bt_schedulelist_note_getcode.setOnClickListener(this);
					bt_schedulelist_confirmnote.setOnClickListener(this);
					break;

				case 1://已设置提醒
					//调用取消提醒，回调中修改bean，reminder=0
					mSetSmsReminderUtils = new SetSmsReminderUtils(context);
					mSetSmsReminderUtils.setListener(new SetSmsReminderUtils.SetSmsReminderListener(){
						@Override
						public void afterSetReminder() {
							
						}
						@Override
						public void afterCancelReminder() {
							goods.setIsReminder(0);
							
							notifyDataSetChanged();
							CommonUtils.showToast(context, "已取消提醒", 1);
						}
					});
					try {
						JSONArray jsonDatas = new JSONArray();
						JSONObject jsonData = new JSONObject();
						// The cancel request body is an array of one object, with the product code
						// and isSchedule 0.
						jsonData.put("productCode", goods.getProductCode());
						jsonData.put("isSchedule", 0);
						jsonDatas.put(jsonData);
						mSetSmsReminderUtils.cancelReminder(sp.getString("token", ""),jsonDatas);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
				}
			}
			
		}
		
		private SetSmsReminderUtils mSetSmsReminderUtils;
		private GetTelephonyVerificationCodeUtils mGetTelephonyVerificationCodeUtils;
		// 验证码倒计时器
		private class TelephonyCountDownTimer extends CountDownTimer {
			/**
			 * Drives the get-code button's 60-second lockout. It writes straight into the dialog
			 * button field of the enclosing listener.
			 */
			public TelephonyCountDownTimer(long millisInFuture,
					long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			@Override
			public void onFinish() {
				bt_schedulelist_note_getcode.setEnabled(true);
				bt_schedulelist_note_getcode.setText("获取验证码");
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left. For example, 45,600 ms remaining becomes 45.
				bt_schedulelist_note_getcode.setText("("
						+ millisUntilFinished / 1000 + ")秒后重新获取");
			}
		}
	}
	
	
		/**
		 * A shared clock that adds one to serverTime on each tick and reformats globeServerTime,
		 * so timers created later measure from the current server time. It is started once from
		 * getView and stored on the activity.
		 */
		public class ServerTimeDownTimer extends CountDownTimer{

		public ServerTimeDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The interval passed from getView is 1000 ms, so serverTime moves by one per second
			// of ticks.
			++isTheAuctionActiviy.serverTime;
			isTheAuctionActiviy.globeServerTime = DateTimeUtils.getStrTime(isTheAuctionActiviy.serverTime);
		}
	}
	
	
	
	
	
	
	/**
	 * The per-row countdown. It writes the remaining time into three text views each tick. When it
	 * ends, it moves the server clock to its boundary and refreshes the list.
	 */
	public class MCountDownTimer extends CountDownTimer{
		
		private TextView day;
		private TextView hour;
		private TextView minute;
		private long finishTime;// the server second this countdown reaches
		public  MCountDownTimer(long millisInFuture, long countDownInterval,TextView day ,TextView hour ,TextView minute) {
			super(millisInFuture, countDownInterval);
			this.day = day;
			this.hour = hour;
			this.minute = minute;
			// Computes the boundary in the same units as serverTime. For example, if getTime gives
			// 1,000,000 and the countdown is 30,000 ms, finishTime is 1030.
			this.finishTime = (DateTimeUtils.getTime(isTheAuctionActiviy.globeServerTime) + millisInFuture) / 1000;
		}

		/**
		 * Taking the larger value means serverTime never moves back when the shared clock is
		 * already past the boundary.
		 */
		@Override
		public void onFinish() {
			// serverTime is brought up to the boundary this countdown reached before the refresh,
			// so the rebinding row moves to its next state; rows that finish together move it once.
			isTheAuctionActiviy.serverTime = Math.max(isTheAuctionActiviy.serverTime, finishTime);
			//倒计时结束后刷新整个列表
			IsTheAuctionAdapter.this.notifyDataSetChanged();
		}

		/**
		 * Passes whole seconds to getHMS, so 3,725,000 ms becomes 3725. The first three entries of
		 * the result go into the three views in order.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			String [] dhms = DateTimeUtils.getHMS(millisUntilFinished/1000);
			day.setText(dhms[0]);
			hour.setText(dhms[1]);
			minute.setText(dhms[2]);
		}
	}
	
	
	//第一排头部
	private class FirstViewHolder{
		/**
		 * Header views found once at inflation and reused through the tag.
		 */
		ImageView iv_sun_left;
		ImageView iv_sun_right;
		TextView tv_istheauction_actioning;
		View v_istheauction_actioning;
		TextView tv_istheauction_prepare;
		View v_istheauction_prepare;
		ImageView iv_istheauction_rightimg;
		ImageView iv_istheauction_layout;
	}
		//item数据容器,布局一
	private class ViewHolder{
		/**
		 * Views of a layout-one goods row, plus the countdown last started on this view. The reuse
		 * path cancels that countdown.
		 */
		LinearLayout ll_istheauction_timedomain;
		TextView tv_istheauction_overtime;
		ImageView iv_istheauction_img;
		TextView tv_istheauction_goodstitle;
		ImageView iv_istheauction_remind;
		ImageView iv_istheauction_collect;
		TextView tv_istheauction_moneyicon;
		TextView tv_istheauction_price;
		TextView tv_istheauction_statustext;
		TextView tv_istheauction_lookers;
		TextView tv_istheauction_numprice;
		TextView tv_istheauction_currstatus;
		TextView tv_countdown_hour;
		TextView tv_countdown_minute;
		TextView tv_countdown_second;
		ImageView iv_hsecond;
		/**
		 * Lets the reuse branch stop this view's running countdown before it is bound to another
		 * position.
		 */
		MCountDownTimer mCountDownTimer;
	}
	
			//item数据容器,布局二
		private class ViewHolder2{
			/**
			 * Views of a layout-two goods row, including the square picture and the timer last
			 * started on this view.
			 */
			ImageView iv_istheautiontwo_img;
			ImageView iv_istheauctiontwo_collect;
			ImageView iv_istheauctiontwo_remind;
			TextView tv_istheauctiontwo_numprice;
			TextView tv_istheauctiontwo_lookers;
			TextView tv_istheauctiontwo_goodstitle;
			TextView tv_istheauctiontwo_pricefix;
			TextView tv_istheauctiontwo_pricesuffix;
			TextView tv_istheauctiontwo_price;
			TextView tv_istheauctiontwo_currstatus;
			RelativeLayout rl_istheauctiontwo_timedomain;
			TextView tv_istheauctiontwo_overtime;
			TextView tv_countdown_minute;
			TextView tv_countdown_second;
			TextView tv_countdown_hour;
			ImageView iv_two_hsecond;
			MCountDownTimer mCountDownTimer;
		}
	
}
