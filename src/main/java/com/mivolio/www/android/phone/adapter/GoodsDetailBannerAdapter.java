/*
 * Shows a product's banner pages in a ViewPager from prebuilt views, and opens a square zoomable
 * image dialog when a page is tapped twice within a second. Pages are added and removed by
 * position, and each view is returned as its own page key, which isViewFromObject matches by
 * identity. The dialog loads its picture from picList at the same position, so picList needs an
 * entry for each view.
 */
package com.mivolio.www.android.phone.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.custom.ZoomableImageView;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 
 * 商品详情banner图的viewpager adapter
 * 
 */
public class GoodsDetailBannerAdapter extends PagerAdapter {

	private Context context;
	// 存放图片的集合
	private List<View> listView;
	// 图片路径的集合
	private List<String> picList;
	/**
	 * Time of the last tap in milliseconds, 0 when there is none; one field serves all pages.
	 */
	private long firstClickTime = 0;

	public GoodsDetailBannerAdapter(Context context, List<View> listView,
			List<String> picList) {
		super();
		this.listView = listView;
		this.context = context;
		this.picList = picList;
	}

	@Override
	public Object instantiateItem(ViewGroup parent, final int position) {
		parent.addView(listView.get(position));
		listView.get(position).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps at 5000 and 5600 ms differ by 600, under 1000, so the dialog opens; taps at
				// 5000 and 6200 only store 6200 as the new first tap.
				if (firstClickTime > 0) {
					long secondClickTime = System.currentTimeMillis();
					if (secondClickTime - firstClickTime < 1000) { // 双击屏幕事件
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						final AlertDialog dialog = builder.create();
						// The dialog is shown before its content is set, so the custom layout
						// replaces the one the dialog installs when it is created.
						dialog.show();
						Window window = dialog.getWindow();
						window.setContentView(R.layout.dialog_goodsdetail_img);
						final ZoomableImageView ziv_image = (ZoomableImageView) window
								.findViewById(R.id.ziv_image);
						ViewGroup.LayoutParams layoutParams = ziv_image.getLayoutParams();
						WindowManager wm = (WindowManager) context
								.getSystemService(Context.WINDOW_SERVICE);
						int screenWidth = CommonUtils.getManageWidth(wm);
						layoutParams.height = screenWidth;
						layoutParams.width = screenWidth;
						ziv_image.setLayoutParams(layoutParams);
						// The bitmap goes into the zoomable view only when the asynchronous load
						// completes.
						ImageLoader.getInstance().loadImage(picList.get(position),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view,
											Bitmap loadImageSync) {
										ziv_image.setImageBitmap(loadImageSync);
									}
								});
					}
					firstClickTime = 0;
				}
				firstClickTime = System.currentTimeMillis();
			}
		});
		return listView.get(position);
	}

	@Override
	public void destroyItem(ViewGroup parent, int position, Object object) {
		parent.removeView(listView.get(position));
	}

	@Override
	public int getCount() {
		return listView.size();
	}

	@Override
	public boolean isViewFromObject(View view,
			Object object) {
		return view == object;
	}
}
