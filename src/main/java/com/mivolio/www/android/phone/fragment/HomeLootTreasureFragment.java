/*
 * Fills a three-slot home-page panel from the host activity's homeA1List and opens a detail screen
 * when a slot is tapped. onCreateView inflates the layout and calls init. init binds the views,
 * makes this fragment the click handler of the three slot containers, then looks for entries whose
 * style is 3 and fills the left, middle and right slots from items 0, 1 and 2 of that entry's
 * HomeInfo list. That list is kept in homeInfoList so onClick can pick the same item for the
 * tapped slot and pass its code to LootTreasureDetailActivity. The host must be a NewHomeActvity
 * whose homeA1List is set before the view is created.
 */
package com.mivolio.www.android.phone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.LootTreasureDetailActivity;
import com.mivolio.www.android.phone.NewHomeActvity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.HomeA1;
import com.mivolio.www.android.phone.domain.HomeInfo;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeLootTreasureFragment extends Fragment implements
		View.OnClickListener {
	private LinearLayout viewpage_home_loottreasure;
	private TextView  tv_titlename;
	private List<HomeA1> homeA1List;
	private ImageView iv_homeloot_imgleft;
	private ImageView iv_homeloot_imgmiddle;
	private ImageView iv_homeloot_imgright;
	private TextView tv_homeloot_titleleft;
	private TextView tv_homeloot_titlemiddle;
	private TextView tv_homeloot_titleright;
	private TextView tv_homeloot_progressleft;
	private TextView tv_homeloot_progressmiddle;
	private TextView tv_homeloot_progressright;
	private LinearLayout ll_newhome_lootleft;
	private LinearLayout ll_newhome_lootmiddle;
	private LinearLayout ll_newhome_lootright;
	private NewHomeActvity mNewHomeActvity;
	/**
	 * Set by init from the style-3 entry; it stays null when no such entry exists, and onClick
	 * reads it to map a slot to its item.
	 */
	private List<HomeInfo> homeInfoList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params are not resolved against a
		// container; the fragment manager attaches the returned view.
		viewpage_home_loottreasure = (LinearLayout) inflater.inflate(
				R.layout.viewpage_home_loottreasure, null);
		init();
		return  viewpage_home_loottreasure;
	}

	private void init() {
		tv_titlename = (TextView) viewpage_home_loottreasure.findViewById(R.id.tv_titlename);
		iv_homeloot_imgleft = (ImageView) viewpage_home_loottreasure
				.findViewById(R.id.iv_homeloot_imgleft);
		iv_homeloot_imgmiddle = (ImageView) viewpage_home_loottreasure
				.findViewById(R.id.iv_homeloot_imgmiddle);
		iv_homeloot_imgright = (ImageView) viewpage_home_loottreasure
				.findViewById(R.id.iv_homeloot_imgright);
		
		tv_homeloot_titleleft = (TextView) viewpage_home_loottreasure
				.findViewById(R.id.tv_homeloot_titleleft);
		tv_homeloot_titlemiddle = (TextView) viewpage_home_loottreasure
				.findViewById(R.id.tv_homeloot_titlemiddle);
		tv_homeloot_titleright = (TextView) viewpage_home_loottreasure
				.findViewById(R.id.tv_homeloot_titleright);
		
		tv_homeloot_progressleft = (TextView) viewpage_home_loottreasure
				.findViewById(R.id.tv_homeloot_progressleft);
		tv_homeloot_progressmiddle = (TextView) viewpage_home_loottreasure
				.findViewById(R.id.tv_homeloot_progressmiddle);
		tv_homeloot_progressright = (TextView) viewpage_home_loottreasure
				.findViewById(R.id.tv_homeloot_progressright);
		
		ll_newhome_lootleft = (LinearLayout) viewpage_home_loottreasure
				.findViewById(R.id.ll_newhome_lootleft);
		ll_newhome_lootleft.setOnClickListener(this);
		
		ll_newhome_lootmiddle = (LinearLayout) viewpage_home_loottreasure
				.findViewById(R.id.ll_newhome_lootmiddle);
		ll_newhome_lootmiddle.setOnClickListener(this);
		
		ll_newhome_lootright = (LinearLayout) viewpage_home_loottreasure
				.findViewById(R.id.ll_newhome_lootright);
		ll_newhome_lootright.setOnClickListener(this);
		
		// Throws ClassCastException if the host is not a NewHomeActvity; init runs inside
		// onCreateView, where the activity is already attached.
		mNewHomeActvity = (NewHomeActvity) getActivity();
		homeA1List = mNewHomeActvity.homeA1List;
		if (homeA1List != null) {
		// Every style-3 entry overwrites the three slots and homeInfoList, so the last matching
		// entry is the one shown and clicked.
		for(int i=0;i<homeA1List.size();i++){
				HomeA1 homeA1 = homeA1List.get(i);
				if(homeA1.getStyle()==3){
					homeInfoList = homeA1.getHomeInfoList();
					// Slots map to fixed indexes: left is 0, middle is 1, right is 2, and onClick
					// uses the same indexes.
					HomeInfo homeLeftInfo = homeInfoList.get(0);
					// The thumb URL goes through CommonUtils.handleUrlFromServer first, then loads
					// asynchronously with memory and disk caching.
					ImageLoader.getInstance().displayImage(
							CommonUtils.handleUrlFromServer(homeLeftInfo.getThumb()),
							iv_homeloot_imgleft,
							new DisplayImageOptions.Builder()
									.cacheInMemory(true).cacheOnDisk(true)
									.build());
					tv_homeloot_titleleft.setText(homeLeftInfo.getTitle());
					// Shows shares taken over total shares; for example, total_share 100 and
					// surplus 30 give "70/100".
					tv_homeloot_progressleft.setText((homeLeftInfo.getTotal_share()-homeLeftInfo.getSurplus())+"/"+homeLeftInfo.getTotal_share());
					
					HomeInfo homeMiddleInfo = homeInfoList.get(1);
					ImageLoader.getInstance().displayImage(
							CommonUtils.handleUrlFromServer(homeMiddleInfo.getThumb()),
							iv_homeloot_imgmiddle,
							new DisplayImageOptions.Builder()
									.cacheInMemory(true).cacheOnDisk(true)
									.build());
					tv_homeloot_titlemiddle.setText(homeMiddleInfo.getTitle());
					tv_homeloot_progressmiddle.setText((homeMiddleInfo.getTotal_share()-homeMiddleInfo.getSurplus())+"/"+homeMiddleInfo.getTotal_share());
					
					
					HomeInfo homeRightInfo = homeInfoList.get(2);
					ImageLoader.getInstance().displayImage(
							CommonUtils.handleUrlFromServer(homeRightInfo.getThumb()),
							iv_homeloot_imgright,
							new DisplayImageOptions.Builder()
									.cacheInMemory(true).cacheOnDisk(true)
									.build());
					tv_homeloot_titleright.setText(homeRightInfo.getTitle());
					tv_homeloot_progressright.setText((homeRightInfo.getTotal_share()-homeRightInfo.getSurplus())+"/"+homeRightInfo.getTotal_share());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Built before the switch so that every branch adds its extra to the same intent.
		Intent intent = new Intent(getActivity(), LootTreasureDetailActivity.class);
		
		switch (v.getId()) {
		case R.id.ll_newhome_lootleft:
			if (homeInfoList!=null) {
				HomeInfo homeLeftInfo = homeInfoList.get(0);
				// The code extra is added only when homeInfoList was set; the activity is started
				// in either case.
				intent.putExtra("code", homeLeftInfo.getCode());
			}
			break;
		case R.id.ll_newhome_lootmiddle:
			if (homeInfoList!=null) {
				HomeInfo homeLeftInfo = homeInfoList.get(1);
				intent.putExtra("code", homeLeftInfo.getCode());
			}
			break;
		case R.id.ll_newhome_lootright:
			if (homeInfoList!=null) {
				HomeInfo homeLeftInfo = homeInfoList.get(2);
				intent.putExtra("code", homeLeftInfo.getCode());
			}
			break;
		default:
			break;
		}
		// Runs after the switch for any view id, including the default branch.
		startActivity(intent);
		// Replaces the default transition with the slide animations; it has to follow
		// startActivity to apply to that launch.
		getActivity().overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
	}
}
