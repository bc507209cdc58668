/*
 * Fills the three slots of the home hot-goods strip from the host activity's block list and opens
 * the detail page for a tapped slot. init() runs once from onCreateView, binding the views, taking
 * the style-2 block's items into homeInfoList and filling or hiding each slot. onClick reads that
 * same list, so it sees the data as it was when the view was created.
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

import com.mivolio.www.android.phone.GoodsDetailsTwoActivity;
import com.mivolio.www.android.phone.NewHomeActvity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.HomeA1;
import com.mivolio.www.android.phone.domain.HomeInfo;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页热门拍品：显示style 2块的前三件拍品（图片、标题、围观数），点击进入拍品详情
 */
public class HomeHotGoodsFragment extends Fragment implements View.OnClickListener {
	private LinearLayout viewpage_home_hotgoods;
	/**
	 * The four arrays share one index: 0 is left, 1 middle, 2 right, matching the order of the id
	 * arrays built in init().
	 */
	private LinearLayout[] ll_homehot_goods = new LinearLayout[3];
	private ImageView[] iv_homehot_img = new ImageView[3];
	private TextView[] tv_homehot_title = new TextView[3];
	private TextView[] tv_homehot_onlooker = new TextView[3];
	/**
	 * Stays null when the host has no style-2 block, which hides every slot and makes every click
	 * do nothing.
	 */
	private List<HomeInfo> homeInfoList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout_ parameters are not
		// resolved against the container.
		viewpage_home_hotgoods = (LinearLayout) inflater.inflate(
				R.layout.viewpage_home_hotgoods, null);
		init();
		return viewpage_home_hotgoods;
	}

	private void init() {
		int[] llIds = { R.id.ll_homehot_left, R.id.ll_homehot_middle, R.id.ll_homehot_right };
		int[] imgIds = { R.id.iv_homehot_imgleft, R.id.iv_homehot_imgmiddle, R.id.iv_homehot_imgright };
		int[] titleIds = { R.id.tv_homehot_titleleft, R.id.tv_homehot_titlemiddle, R.id.tv_homehot_titleright };
		int[] onlookerIds = { R.id.tv_homehot_onlookerleft, R.id.tv_homehot_onlookermiddle, R.id.tv_homehot_onlookerright };
		for (int i = 0; i < 3; i++) {
			ll_homehot_goods[i] = (LinearLayout) viewpage_home_hotgoods.findViewById(llIds[i]);
			ll_homehot_goods[i].setOnClickListener(this);
			iv_homehot_img[i] = (ImageView) viewpage_home_hotgoods.findViewById(imgIds[i]);
			tv_homehot_title[i] = (TextView) viewpage_home_hotgoods.findViewById(titleIds[i]);
			tv_homehot_onlooker[i] = (TextView) viewpage_home_hotgoods.findViewById(onlookerIds[i]);
		}

		// The cast requires the host activity to be NewHomeActvity; any other host throws
		// ClassCastException here.
		List<HomeA1> homeA1List = ((NewHomeActvity) getActivity()).homeA1List;
		if (homeA1List != null) {
			for (HomeA1 homeA1 : homeA1List) {
				// No break follows a match, so if several blocks have style 2 the last one's list
				// wins.
				if (homeA1.getStyle() == 2) {
					homeInfoList = homeA1.getHomeInfoList();
				}
			}
		}
		for (int i = 0; i < 3; i++) {
			// Slots past the list size are made INVISIBLE rather than GONE, so the remaining cards
			// keep their positions; with two items the right slot is hidden, and items after the
			// third are never shown.
			if (homeInfoList == null || i >= homeInfoList.size()) {
				ll_homehot_goods[i].setVisibility(View.INVISIBLE);
				continue;
			}
			HomeInfo homeInfo = homeInfoList.get(i);
			ImageLoader.getInstance().displayImage(
					CommonUtils.handleUrlFromServer(homeInfo.getThumb()),
					iv_homehot_img[i],
					new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisk(true)
							.build());
			tv_homehot_title[i].setText(homeInfo.getTitle());
			tv_homehot_onlooker[i].setText("围观：" + homeInfo.getOnlooker());
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < 3; i++) {
			if (v == ll_homehot_goods[i] && homeInfoList != null && i < homeInfoList.size()) {
				Intent intent = new Intent(getActivity(), GoodsDetailsTwoActivity.class);
				intent.putExtra("code", homeInfoList.get(i).getCode());
				startActivity(intent);
				// Called right after startActivity so the slide animations apply to this
				// transition.
				getActivity().overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
			}
		}
	}
}
