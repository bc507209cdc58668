/*
 * Shows one featured item on the home page and opens its detail screen from three tap targets.
 * onCreateView inflates the layout and calls init. init binds the views, registers this fragment
 * as the click listener of the button, cart icon and image, then fills the views from item 0 of a
 * style-1 entry in the host NewHomeActvity's homeA1List. The item's code is stored in a field, and
 * onClick passes it to LootTreasureDetailActivity.
 */
package com.mivolio.www.android.phone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class HomeRecommondFragment extends Fragment implements View.OnClickListener {
	private LinearLayout viewpage_home_recommond;
	private List<HomeA1> homeA1List;
	private TextView tv_homerecommond_title;
	private TextView tv_homerecommond_price;
	private ImageView iv_newhome_shoppingcar;
	private ProgressBar pb_homerecommond_progress;
	private TextView tv_homerecommond_participation;
	private TextView tv_homerecommond_residue;
	private Button bt_newhome_loot;
	private ImageView iv_homerecommond_img;
	private NewHomeActvity mNewHomeActvity;
	/**
	 * Starts as an empty string and keeps that value when no style-1 entry exists; onClick sends
	 * whatever value it holds.
	 */
	private String code = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewpage_home_recommond = (LinearLayout) inflater.inflate(
				R.layout.viewpage_home_recommond, null);
		init();
		return viewpage_home_recommond;
	}

	private void init() {
		tv_homerecommond_title = (TextView) viewpage_home_recommond.findViewById(R.id.tv_homerecommond_title);
		tv_homerecommond_price = (TextView) viewpage_home_recommond.findViewById(R.id.tv_homerecommond_price);
		iv_newhome_shoppingcar = (ImageView) viewpage_home_recommond.findViewById(R.id.iv_newhome_shoppingcar);
		iv_newhome_shoppingcar.setOnClickListener(this);
		
		pb_homerecommond_progress = (ProgressBar) viewpage_home_recommond.findViewById(R.id.pb_homerecommond_progress);
		tv_homerecommond_participation = (TextView) viewpage_home_recommond.findViewById(R.id.tv_homerecommond_participation);
		tv_homerecommond_residue = (TextView) viewpage_home_recommond.findViewById(R.id.tv_homerecommond_residue);
		bt_newhome_loot = (Button) viewpage_home_recommond.findViewById(R.id.bt_newhome_loot);
		bt_newhome_loot.setOnClickListener(this);
		iv_homerecommond_img = (ImageView) viewpage_home_recommond.findViewById(R.id.iv_homerecommond_img);
		iv_homerecommond_img.setOnClickListener(this);

		// The host must be a NewHomeActvity; the list is read once, when the view is created.
		mNewHomeActvity = (NewHomeActvity) getActivity();
		homeA1List = mNewHomeActvity.homeA1List;
		if (homeA1List != null) {
		for(int i=0;i<homeA1List.size();i++){
				HomeA1 homeA1 = homeA1List.get(i);
				// Each style-1 entry overwrites the views and code, so the last one found wins.
				if(homeA1.getStyle()==1){
					HomeInfo homeinfo = homeA1.getHomeInfoList().get(0);
					code = homeinfo.getCode();
					ImageLoader.getInstance().displayImage(
							CommonUtils.handleUrlFromServer(homeinfo.getThumb()),
							iv_homerecommond_img,
							new DisplayImageOptions.Builder()
									.cacheInMemory(true).cacheOnDisk(true)
									.build());
					
					tv_homerecommond_title.setText(homeinfo.getTitle());
					// The price label shows total_share converted to text.
					tv_homerecommond_price.setText(homeinfo.getTotal_share()+"");
					// The bar's maximum is the total share count and its progress is the shares
					// taken; for example, total 100 and surplus 30 give 70 of 100, participation
					// "70" and residue "30".
					pb_homerecommond_progress.setMax(homeinfo.getTotal_share());
					pb_homerecommond_progress.setProgress(homeinfo.getTotal_share()-homeinfo.getSurplus());
					tv_homerecommond_participation.setText((homeinfo.getTotal_share()-homeinfo.getSurplus())+"");
					tv_homerecommond_residue.setText(homeinfo.getSurplus()+"");
					// Only a sold-out item (surplus 0) relabels the button; otherwise it keeps the
					// text from the layout.
					if (homeinfo.getSurplus()==0) {
						bt_newhome_loot.setText("已开奖");
					}
				}
		}
		}
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The three tap targets fall through to one shared branch, so each of them opens the same
		// detail screen with the same code.
		case R.id.bt_newhome_loot:
		case R.id.iv_newhome_shoppingcar:
		case R.id.iv_homerecommond_img:
			intent= new Intent(getActivity(), LootTreasureDetailActivity.class);
			intent.putExtra("code", code);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			break;
		default:
			break;
		}

	}

}
