/*
 * Feeds a list view with the loot entries held by LootTreasureActivity: one header row at position
 * 0, then item rows. List entry 0 is never drawn as an item. In layout 1 each row p shows entries
 * 2p-1 and 2p side by side; in layout 2 row p shows entry p alone. The adapter reads the
 * activity's public fields isFresh, tv_nulldata and lootHeader, and toggles the empty-data text
 * from getCount, so it must be built with that activity as its context. Taps on header images or
 * item rows open detail or web activities with a slide-in animation.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivolio.www.android.phone.BannerWebviewActivity;
import com.mivolio.www.android.phone.GoodsDetailsTwoActivity;
import com.mivolio.www.android.phone.LootTreasureActivity;
import com.mivolio.www.android.phone.LootTreasureDetailActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.ScheduleDetailActivity;
import com.mivolio.www.android.phone.domain.LootHeaderBean;
import com.mivolio.www.android.phone.domain.LootTreasureBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LootTreasureAdapter extends BaseAdapter {

	
	/**
	 * Same object as context, cast once so the adapter can reach the activity's window manager,
	 * header data, empty-data view and transition call.
	 */
	private LootTreasureActivity lootTreasureActivity;  
	private Context context;
	private List<LootTreasureBean> lootTreasureList;
	/**
	 * Selects the item row shape: 1 puts two entries per row and 2 puts one per row. Any other
	 * value gives a count of 0, unless the list holds exactly one entry.
	 */
	private int layoutType=1;
	
	/**
	 * View type ids returned by getItemViewType; Android requires them to lie between 0 and
	 * getViewTypeCount()-1, here 0 and 1.
	 */
	private  final int FIRST_TYPE=0;//展示头结构
	private  final int OTHER_TYPE=1;//其它结构
    
	/**
	 * getView casts recycled item rows by the current value, so recycled rows must have been built
	 * under the same layoutType.
	 */
	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	/**
	 * context must be a LootTreasureActivity or the cast throws ClassCastException. The list is
	 * kept by reference, so changes the activity makes to it show after notifyDataSetChanged.
	 */
	public LootTreasureAdapter(Context context,int layoutType,List<LootTreasureBean> lootTreasureList){
		this.context=context;
		this.lootTreasureActivity=(LootTreasureActivity)context;
		this.layoutType=layoutType;
		this.lootTreasureList=lootTreasureList;
	};
  
	@Override
	public int getCount() {
		int count=0;
		// One entry means only the placeholder at index 0 is present. The list then shows just the
		// header row, and shows the empty-data text unless the activity's isFresh flag is set.
		if(lootTreasureList.size()==1)
		{
			if(!lootTreasureActivity.isFresh)
			lootTreasureActivity.tv_nulldata.setVisibility(View.VISIBLE);
			count=1;
		}else{
			lootTreasureActivity.tv_nulldata.setVisibility(View.GONE);
			// Worked counts: 6 entries give 6/2+1 = 4 rows in layout 1 (header, pairs 1-2 and 3-4,
			// then 5 alone) and 6 rows in layout 2 (header, then entries 1 to 5). 0 entries give 1
			// row in layout 1 and 0 rows in layout 2.
			switch (layoutType) {
			case 1: //瀑布流
				count=lootTreasureList.size()/2+1;
				break;
			case 2: //双排结构
				count=lootTreasureList.size();
				break;
			default:
				break;
			}
		}
		return count;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two types make the list recycle header rows and item rows separately; getView relies on
		// this when it casts a recycled view's tag.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(position==0)
		return FIRST_TYPE;
		return OTHER_TYPE;
	}

	@Override
	public Object getItem(int position) {
		
		// Always null; code that needs an entry must read the list directly, using the index
		// mapping in getView.
		return null;
	}
	
 
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		ViewHolder2 viewHolder2=null;
		FirstViewHolder firstViewHolder = null;
		int currType=getItemViewType(position);
		// A null convertView gets a freshly inflated row with its child views cached in a holder
		// set as the tag. Otherwise the holder is read back from the tag.
		if(convertView==null){ 
			switch (currType) {
			case FIRST_TYPE:
				convertView=View.inflate(context, R.layout.first_loottreasure_item, null);
				firstViewHolder=new FirstViewHolder();
				firstViewHolder.iv_loottreasure_imgleft=(ImageView) convertView.findViewById(R.id.iv_loottreasure_imgleft);
				firstViewHolder.iv_loottreasure_imgright=(ImageView) convertView.findViewById(R.id.iv_loottreasure_imgright);
				firstViewHolder.iv_loottreasure_imgbottom=(ImageView) convertView.findViewById(R.id.iv_loottreasure_imgbottom);
				convertView.setTag(firstViewHolder);
				break;
			case OTHER_TYPE:
				switch (layoutType) {
				case 1: //瀑布流
					convertView=View.inflate(context, R.layout.loottreasure_item, null);
					viewHolder=new ViewHolder();
					viewHolder.ll_loottreasurelist_leftdomain=(LinearLayout) convertView.findViewById(R.id.ll_loottreasurelist_leftdomain);
					viewHolder.ll_loottreasurelist_rightdomain=(LinearLayout) convertView.findViewById(R.id.ll_loottreasurelist_rightdomain);
					viewHolder.iv_lootreasure_img1=(ImageView) convertView.findViewById(R.id.iv_lootreasure_img1);
					viewHolder.iv_lootreasure_img2=(ImageView) convertView.findViewById(R.id.iv_lootreasure_img2);
					viewHolder.tv_lootreasure_title1=(TextView) convertView.findViewById(R.id.tv_lootreasure_title1);
					viewHolder.tv_lootreasure_title2=(TextView) convertView.findViewById(R.id.tv_lootreasure_title2);
					viewHolder.tv_lootreasure_progresstext1=(TextView) convertView.findViewById(R.id.tv_lootreasure_progresstext1);
					viewHolder.tv_lootreasure_progresstext2=(TextView) convertView.findViewById(R.id.tv_lootreasure_progresstext2);
					viewHolder.pb_loottreasure_progress1=(ProgressBar) convertView.findViewById(R.id.pb_loottreasure_progress1);
					viewHolder.pb_loottreasure_progress2=(ProgressBar) convertView.findViewById(R.id.pb_loottreasure_progress2);
					viewHolder.bt_loottreasure_loot1=(TextView) convertView.findViewById(R.id.bt_loottreasure_loot1);
					viewHolder.bt_loottreasure_loot2=(TextView) convertView.findViewById(R.id.bt_loottreasure_loot2);
					viewHolder.v_loottreasure_rightdline=convertView.findViewById(R.id.v_loottreasure_rightdline);
					// Both images are made square at (w-45)/2, where w is the value from
					// CommonUtils.getManageWidth. For w = 1080 each side is 1035/2 = 517 by
					// integer division.
					ViewGroup.LayoutParams params1=viewHolder.iv_lootreasure_img1.getLayoutParams(); 
					ViewGroup.LayoutParams params2=viewHolder.iv_lootreasure_img2.getLayoutParams(); 
					int w=CommonUtils.getManageWidth(lootTreasureActivity.getWindowManager());
					params1.height=(w-45)/2;
					params1.width=(w-45)/2;
					params2.height=(w-45)/2;
					params2.width=(w-45)/2;
					viewHolder.iv_lootreasure_img1.setLayoutParams(params1);
					viewHolder.iv_lootreasure_img2.setLayoutParams(params2);
					convertView.setTag(viewHolder);
					break;
				case 2: //双排结构
					convertView=View.inflate(context, R.layout.loottreasure_two_item, null);
					viewHolder2=new ViewHolder2();
					viewHolder2.ll_loottreasuretwo_domain=(LinearLayout) convertView.findViewById(R.id.ll_loottreasuretwo_domain);
					viewHolder2.iv_loottreasure_two_img=(ImageView) convertView.findViewById(R.id.iv_loottreasure_two_img);
					viewHolder2.tv_lootreasure_two_title=(TextView) convertView.findViewById(R.id.tv_lootreasure_two_title);
					viewHolder2.tv_lootreasure_two_progresstext=(TextView) convertView.findViewById(R.id.tv_lootreasure_two_progresstext);
					viewHolder2.tv_loottreasure_two_price=(TextView) convertView.findViewById(R.id.tv_loottreasure_two_price);
					viewHolder2.pb_loottreasure_two_progress=(ProgressBar) convertView.findViewById(R.id.pb_loottreasure_two_progress);
					viewHolder2.bt_loottreasure_two_loot=(TextView) convertView.findViewById(R.id.bt_loottreasure_two_loot);
					// The single image is square, with a side equal to the full getManageWidth
					// value.
					ViewGroup.LayoutParams params=viewHolder2.iv_loottreasure_two_img.getLayoutParams(); 
					int w1=CommonUtils.getManageWidth(lootTreasureActivity.getWindowManager());
					params.height=w1;
					params.width=w1;
					viewHolder2.iv_loottreasure_two_img.setLayoutParams(params);
					convertView.setTag(viewHolder2);
					break;
				default:
					break;
				}
				
				break;
			} 
		}else{
			switch (currType) {
			case FIRST_TYPE:
				firstViewHolder=(FirstViewHolder) convertView.getTag();
				break;
			case OTHER_TYPE:
				switch (layoutType) {
				case 1: //瀑布流
					viewHolder=(ViewHolder) convertView.getTag();
					// Clearing the old bitmap keeps a recycled row from showing the previous
					// entry's picture until ImageLoader delivers the new one.
					if(viewHolder.iv_lootreasure_img1!=null)
					viewHolder.iv_lootreasure_img1.setImageDrawable(null);
					if(viewHolder.iv_lootreasure_img2!=null)
					viewHolder.iv_lootreasure_img2.setImageDrawable(null);
					break;
				case 2: //双排结构
					viewHolder2=(ViewHolder2) convertView.getTag();
					if(viewHolder2.iv_loottreasure_two_img!=null)
					viewHolder2.iv_loottreasure_two_img.setImageDrawable(null);
					break;
				default:
					break;
				}
				
				break;
			}
		}
		//填充数据  
		switch (currType) {
		case FIRST_TYPE:
			// Style 1 reads header entries 0, 1 and 2, style 2 reads 0 and 1, and style 3 reads
			// only 0, its one entry. The header list must be at least that long, or get() throws.
			switch (lootTreasureActivity.lootHeader.getStyle()) {
			case 1:
				// Each header image gets its own listener bound to its own header entry. The
				// display options cache loaded images in memory and on disk.
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(lootTreasureActivity.lootHeader.getHeaderList().get(0).getPicture()), firstViewHolder.iv_loottreasure_imgleft, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
				firstViewHolder.iv_loottreasure_imgleft.setOnClickListener(new FirstOnClickListener(lootTreasureActivity.lootHeader.getHeaderList().get(0))); 
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(lootTreasureActivity.lootHeader.getHeaderList().get(1).getPicture()), firstViewHolder.iv_loottreasure_imgright, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
				firstViewHolder.iv_loottreasure_imgright.setOnClickListener(new FirstOnClickListener(lootTreasureActivity.lootHeader.getHeaderList().get(1))); 
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(lootTreasureActivity.lootHeader.getHeaderList().get(2).getPicture()), firstViewHolder.iv_loottreasure_imgbottom, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
				firstViewHolder.iv_loottreasure_imgbottom.setOnClickListener(new FirstOnClickListener(lootTreasureActivity.lootHeader.getHeaderList().get(2))); 
				break;
			case 2:
				firstViewHolder.iv_loottreasure_imgbottom.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(lootTreasureActivity.lootHeader.getHeaderList().get(0).getPicture()), firstViewHolder.iv_loottreasure_imgleft, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
				firstViewHolder.iv_loottreasure_imgleft.setOnClickListener(new FirstOnClickListener(lootTreasureActivity.lootHeader.getHeaderList().get(0))); 
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(lootTreasureActivity.lootHeader.getHeaderList().get(1).getPicture()), firstViewHolder.iv_loottreasure_imgright, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
				firstViewHolder.iv_loottreasure_imgright.setOnClickListener(new FirstOnClickListener(lootTreasureActivity.lootHeader.getHeaderList().get(1))); 
				break;
			case 3:
				firstViewHolder.iv_loottreasure_imgleft.setVisibility(View.GONE);
				firstViewHolder.iv_loottreasure_imgright.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(lootTreasureActivity.lootHeader.getHeaderList().get(0).getPicture()), firstViewHolder.iv_loottreasure_imgbottom, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
				firstViewHolder.iv_loottreasure_imgbottom.setOnClickListener(new FirstOnClickListener(lootTreasureActivity.lootHeader.getHeaderList().get(0))); 
				break;
			// An unknown style hides all three images and leaves the header row empty.
			default:
				firstViewHolder.iv_loottreasure_imgleft.setVisibility(View.GONE);
				firstViewHolder.iv_loottreasure_imgright.setVisibility(View.GONE);
				firstViewHolder.iv_loottreasure_imgbottom.setVisibility(View.GONE);
				break;
			}
			break;
		case OTHER_TYPE:
			switch (layoutType) {
			case 1: //瀑布流
				// Row p, with p of at least 1, shows entry 2p-1 on the left and entry 2p on the
				// right: row 1 uses entries 1 and 2, row 3 uses 5 and 6.
				LootTreasureBean l1=lootTreasureList.get(position*2-1);
				ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(l1.getThumb()), viewHolder.iv_lootreasure_img1, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
    			viewHolder.tv_lootreasure_title1.setText(Html.fromHtml(l1.getTitle()));
    			// Taken shares are totalShare minus surplus. totalShare 100 with surplus 30 gives
    			// the text 70/100 and a bar at 70 out of 100.
    			viewHolder.tv_lootreasure_progresstext1.setText(String.valueOf(l1.getTotalShare()-l1.getSurplus())+"/"+l1.getTotalShare());
    			viewHolder.pb_loottreasure_progress1.setMax(l1.getTotalShare());
    			viewHolder.pb_loottreasure_progress1.setProgress(l1.getTotalShare()-l1.getSurplus());
    			MOnClickListener mOnClickListener=new MOnClickListener(l1.getCode());
    			viewHolder.ll_loottreasurelist_leftdomain.setOnClickListener(mOnClickListener);
    			viewHolder.iv_lootreasure_img1.setOnClickListener(mOnClickListener);
    			// A surplus of 0 means every share is taken, so the button shows 已开奖 instead of
    			// 云拍.
    			if(l1.getSurplus()==0){
    				viewHolder.bt_loottreasure_loot1.setText("已开奖");
    			}else{
    				viewHolder.bt_loottreasure_loot1.setText("云拍");
    			}
    			// The right slot exists only when index 2p lies inside the list. With 5 entries,
    			// row 2 shows 3 and 4 (4 <= 4); with 6 entries, row 3 shows 5 alone (6 > 5).
    			if(position*2<=lootTreasureList.size()-1){
    				// These views are made visible again because a recycled row may have had them
    				// hidden by the else branch below.
    				viewHolder.v_loottreasure_rightdline.setVisibility(View.VISIBLE);
    				viewHolder.pb_loottreasure_progress2.setVisibility(View.VISIBLE);
    				viewHolder.bt_loottreasure_loot2.setVisibility(View.VISIBLE);
    				 LootTreasureBean l2=lootTreasureList.get(position*2);
    			     ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(l2.getThumb()), viewHolder.iv_lootreasure_img2, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
    	    		 viewHolder.tv_lootreasure_title2.setText(Html.fromHtml(l2.getTitle()));
    	    		 viewHolder.tv_lootreasure_progresstext2.setText(String.valueOf(l2.getTotalShare()-l2.getSurplus())+"/"+l2.getTotalShare());
    	    		 viewHolder.pb_loottreasure_progress2.setMax(l2.getTotalShare());
      		   		 viewHolder.pb_loottreasure_progress2.setProgress(l2.getTotalShare()-l2.getSurplus());
      		   		 MOnClickListener mOnClickListenerright=new MOnClickListener(l2.getCode());
      		   		 viewHolder.ll_loottreasurelist_rightdomain.setOnClickListener(mOnClickListenerright);
      		   		 viewHolder.iv_lootreasure_img2.setOnClickListener(mOnClickListenerright);
    			     if(l2.getSurplus()==0){
    			    	 viewHolder.bt_loottreasure_loot2.setText("已开奖");
    				 }else{
    					 viewHolder.bt_loottreasure_loot2.setText("云拍");
    				}  
    			}else{
    				//将状态恢复初始化
    				viewHolder.tv_lootreasure_title2.setText("");
    				viewHolder.tv_lootreasure_progresstext2.setText("");
    				viewHolder.v_loottreasure_rightdline.setVisibility(View.GONE);
    				viewHolder.pb_loottreasure_progress2.setVisibility(View.GONE);
    				viewHolder.bt_loottreasure_loot2.setVisibility(View.GONE);
    			}
				break;
			case 2: //双排结构
				 // In layout 2 the row position is the list index. Index 0 is covered by the
				 // header row, so entries 1 to size-1 appear.
				 LootTreasureBean l=lootTreasureList.get(position);
		  		 ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(l.getThumb()), viewHolder2.iv_loottreasure_two_img, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
		  		 viewHolder2.tv_lootreasure_two_title.setText(Html.fromHtml(l.getTitle()));
		  		 viewHolder2.tv_lootreasure_two_progresstext.setText(String.valueOf(l.getTotalShare()-l.getSurplus())+"/"+l.getTotalShare());
		  		 // Shows getShare() as plain digits.
		  		 viewHolder2.tv_loottreasure_two_price.setText(String.valueOf(l.getShare()));
		  		 viewHolder2.pb_loottreasure_two_progress.setMax(l.getTotalShare());
		  		 viewHolder2.pb_loottreasure_two_progress.setProgress(l.getTotalShare()-l.getSurplus());
		  		 // Only the container gets a listener; its id is one of those MOnClickListener
		  		 // acts on.
		  		 viewHolder2.ll_loottreasuretwo_domain.setOnClickListener(new MOnClickListener(l.getCode()));
		  		 if(l.getSurplus()==0){
		  			viewHolder2.bt_loottreasure_two_loot.setText("已开奖");
		  		 }else{
		  			viewHolder2.bt_loottreasure_two_loot.setText("云拍");
		  		 }
		  		
		  		 
				break;
			default:
				break;
			}
			
			break;
		}
		return convertView;
	}
	/**
	 * Carries one entry's code and opens LootTreasureDetailActivity with it under the extra
	 * "code".
	 */
	private class MOnClickListener implements View.OnClickListener{
		private String code;
		public MOnClickListener(String code){
			this.code=code;
		}
		@Override
		public void onClick(View v) {
			// The id check limits the action to the item views this adapter attaches it to; any
			// other view id does nothing.
			switch (v.getId()) {
			case R.id.iv_lootreasure_img1:
			case R.id.iv_lootreasure_img2:
			case R.id.ll_loottreasuretwo_domain:
			case R.id.ll_loottreasurelist_leftdomain:
			case R.id.ll_loottreasurelist_rightdomain:
				Intent intent=new Intent(context, LootTreasureDetailActivity.class);
				intent.putExtra("code",code);
				context.startActivity(intent);
				// The slide transition goes through the activity, since overridePendingTransition
				// is an Activity method; it is called right after startActivity.
				lootTreasureActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Views for the two-slot row: names ending in 1 belong to the left entry and names ending in 2
	 * to the right one, which is shown or hidden per row.
	 */
	private class ViewHolder{
		ImageView iv_lootreasure_img1;
		ImageView iv_lootreasure_img2;//重复利用
		TextView tv_lootreasure_title1;
		TextView tv_lootreasure_title2;//重复利用
		TextView tv_lootreasure_progresstext1;
		TextView tv_lootreasure_progresstext2;//重复利用
		ProgressBar pb_loottreasure_progress1;//显示进度的progressbar
		ProgressBar pb_loottreasure_progress2;//显示进度的progressbar
		TextView bt_loottreasure_loot1;//抢宝按钮
		TextView bt_loottreasure_loot2;//抢宝按钮
		LinearLayout ll_loottreasurelist_leftdomain;
		LinearLayout ll_loottreasurelist_rightdomain;
		View v_loottreasure_rightdline;//右边分割线，重复利用
	}
	/**
	 * Views for the one-entry row used in layout 2.
	 */
	private class ViewHolder2{
		ImageView iv_loottreasure_two_img;
		TextView tv_lootreasure_two_title;
		TextView tv_lootreasure_two_progresstext;
		TextView tv_loottreasure_two_price;
		ProgressBar pb_loottreasure_two_progress;//显示进度的progressbar
		TextView bt_loottreasure_two_loot;//抢宝按钮
		LinearLayout ll_loottreasuretwo_domain;
	}
	/**
	 * The header's three images: style 1 shows all three, style 2 the left and right ones, style 3
	 * only the bottom one.
	 */
	private class FirstViewHolder{
		ImageView iv_loottreasure_imgleft;
		ImageView iv_loottreasure_imgright;
		ImageView iv_loottreasure_imgbottom;
	}
	
	/**
	 * Holds one header entry and decides what to open from its type string.
	 */
	private class FirstOnClickListener implements View.OnClickListener{
		private LootHeaderBean.HeaderBean  header;
		public FirstOnClickListener(LootHeaderBean.HeaderBean header){
			this.header=header;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_loottreasure_imgleft:
			case R.id.iv_loottreasure_imgright:
			case R.id.iv_loottreasure_imgbottom:
				// Comparing against the literal first makes a null type match nothing. "web" opens
				// the target as a page titled with the entry's name; "product" and "schedule" pass
				// the target as "code"; any other type does nothing.
				if("web".equals(header.getType())){
					Intent intent=new Intent(context, BannerWebviewActivity.class);
					intent.putExtra("weburl", header.getTarget());
					intent.putExtra("title", header.getName());
					lootTreasureActivity.startActivity(intent);
					lootTreasureActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				}else if("product".equals(header.getType())){
					Intent intent=new Intent(context, GoodsDetailsTwoActivity.class);
					intent.putExtra("code", header.getTarget());
					lootTreasureActivity.startActivity(intent);
					lootTreasureActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				}else if("schedule".equals(header.getType())){
					Intent intent=new Intent(context, ScheduleDetailActivity.class);
					intent.putExtra("code", header.getTarget());
					lootTreasureActivity.startActivity(intent);
					lootTreasureActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
				} 
				break;
			}
		}
		
	}
}
