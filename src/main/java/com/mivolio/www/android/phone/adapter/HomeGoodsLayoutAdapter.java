/*
 * Turns a list of HomeDataBean sections into home-screen rows for an AdapterView. Each row's
 * layout is picked by the section's style string, and its images, labels and click targets are
 * filled from that section's HomeInfo entries. The constructor measures the screen once and
 * derives two widths, which getView uses for image heights; getItemViewType maps the style to a
 * type number and getView switches on that number. Every row's LeftMoveLinearLayout reports to
 * this adapter, and leftMove passes the gesture on to the NewHomeActvity that must be the context.
 * Four inner click listeners build Intents from item fields and start the next screen from that
 * activity; the S1 and title listeners also finish it.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.BannerWebviewActivity;
import com.mivolio.www.android.phone.GoodsDetailsTwoActivity;
import com.mivolio.www.android.phone.IsTheAuctionActivity;
import com.mivolio.www.android.phone.LootTreasureActivity;
import com.mivolio.www.android.phone.LootTreasureDetailActivity;
import com.mivolio.www.android.phone.NewHomeActvity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.ScheduleDetailActivity;
import com.mivolio.www.android.phone.SilentAuctionActivity;
import com.mivolio.www.android.phone.SynchronousSilentActivity;
import com.mivolio.www.android.phone.custom.LeftMoveLinearLayout;
import com.mivolio.www.android.phone.domain.HomeDataBean;
import com.mivolio.www.android.phone.domain.HomeInfo;
import com.mivolio.www.android.phone.domain.HomeS1;
import com.mivolio.www.android.phone.inteface.LeftPopInteface;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Implements LeftPopInteface so it can be handed to each row's LeftMoveLinearLayout as its
 * listener. Row views are built fresh on every getView call, and convertView is never read, so no
 * row view is reused.
 */
public class HomeGoodsLayoutAdapter extends BaseAdapter implements LeftPopInteface {

    public HomeC1Adapter homeC1Adapter;

    /**
     * Row type numbers returned by getItemViewType and switched on in getView. The framework
     * expects them to lie below getViewTypeCount(), which reports 8, and the seven values 0 to 6
     * fit under that.
     */
    private final int S1_TYPE = 0;
    private final int G1_TYPE = 1;
    private final int A2_TYPE = 2;
    private final int P1_TYPE = 3;
    private final int P2_TYPE = 4;
    private final int P3_TYPE = 5;
    private final int P4_TYPE = 6;

    /**
     * Stored by reference, not copied, so getCount and getView read whatever the caller's list
     * holds when they run. Each entry's getStyle() decides its row layout, and its nested lists
     * supply the images.
     */
    private List<HomeDataBean> mHomeDataList;
    /**
     * Used to inflate layouts and to fetch the window service; the constructor also casts this
     * same object to NewHomeActvity.
     */
    private Context context;

    /**
     * Same object as context, kept with the activity type so the click listeners can start
     * activities, set transition animations and finish the home screen, and so leftMove can
     * forward to it.
     */
    private NewHomeActvity newHomeActivity;

    /**
     * Usable row width in pixels after 20dp is removed, set once in the constructor. Half of it
     * becomes the height of the wide image in the G1, P1, P2 and P3 rows.
     */
    private int manageWidth = 0;

    /**
     * Width of one of two side-by-side cells: manageWidth minus an 8dp gap, halved with integer
     * division. Half of this value is the height given to the small images.
     */
    private int smallWidth = 0;

    /**
     * Precondition: context must be a NewHomeActvity, because the cast below throws
     * ClassCastException for any other Context. The list must be non-null, since getCount calls
     * size() on it. Widths are computed here only, so a later screen rotation does not update
     * them.
     */
    public HomeGoodsLayoutAdapter(Context context, List<HomeDataBean> mHomeDataList) {
        this.context = context;
        this.mHomeDataList = mHomeDataList;
        this.newHomeActivity = (NewHomeActvity) this.context;

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Screen-based width from CommonUtils, then 20dp is taken off. For example, if
        // getManageWidth gives 1080 and dip2px(context, 20) gives 60, manageWidth becomes 1020.
        manageWidth = CommonUtils.getManageWidth(wm);
        manageWidth = manageWidth - CommonUtils.dip2px(context, 20);

        // Continuing the example, if dip2px(context, 8) gives 24, then smallWidth is (1020 - 24) /
        // 2 = 498. Small images then get height 249 and wide images get 1020 / 2 = 510; an odd
        // difference drops its remainder in the division.
        smallWidth = (manageWidth - CommonUtils.dip2px(context, 8)) / 2;
    }

    @Override
    public int getCount() {
        // One row per section; an empty list yields no rows.
        return mHomeDataList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Reports eight type slots, although getItemViewType only produces 0 through 6 for known
        // styles.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // Style strings are compared case-sensitively, with the literal first, so a null style
        // falls through every branch instead of throwing. An upper-case value such as "S1" would
        // not match.
        String layoutStyle = mHomeDataList.get(position).getStyle();
        if ("s1".equals(layoutStyle)) {
            return S1_TYPE;
        } else if ("g1".equals(layoutStyle)) {
            return G1_TYPE;
        } else if ("p1".equals(layoutStyle)) {
            return P1_TYPE;
        } else if ("p2".equals(layoutStyle)) {
            return P2_TYPE;
        } else if ("a2".equals(layoutStyle)) {
            return A2_TYPE;
        } else if ("p3".equals(layoutStyle)) {
            return P3_TYPE;
        } else if ("p4".equals(layoutStyle)) {
            return P4_TYPE;
        }

        // Any other style, including null, gives -1. That value matches no case in getView, so
        // such a row lands in its default branch, which returns an empty LinearLayout.
        return -1;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; code that needs a section must read the list it passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list is reordered or entries are
        // inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared as LinearLayout because every branch yields one: the inflated roots are cast to
        // LeftMoveLinearLayout, and the default branch builds a plain LinearLayout.
        LinearLayout view = null;

        HomeDataBean homeDataBean = mHomeDataList.get(position);
        // The type is recomputed from the style here, so the branch taken always agrees with what
        // the framework was told for this position.
        int currType = getItemViewType(position);
        switch (currType) {
            case S1_TYPE:

                // Each branch inflates a new layout with no parent. The cast requires the layout's
                // root to be a LeftMoveLinearLayout; otherwise ClassCastException is thrown.
                view = (LeftMoveLinearLayout) View.inflate(context,
                        R.layout.home_s1_fragment, null);
                // Registering this adapter as listener is what routes the row's left-move gesture
                // to leftMove and from there to the home activity. Every branch except default
                // repeats this step for its own layout.
                LeftMoveLinearLayout lll_s1_domain = (LeftMoveLinearLayout) view.findViewById(R.id.lll_s1_domain);
                lll_s1_domain.setListener(this);
                ImageView iv_si_imgleft = (ImageView) view.findViewById(R.id.iv_si_imgleft);
                ImageView iv_si_imgright = (ImageView) view.findViewById(R.id.iv_si_imgright);

                TextView tv_home_pmh = (TextView) view.findViewById(R.id.tv_home_pmh);

                TextView tv_silentauction_time = (TextView) view.findViewById(R.id.tv_silentauction_time);

                ImageView iv_silentauciton_statusline = (ImageView) view.findViewById(R.id.iv_silentauciton_statusline);

                TextView tv_silentauction_numinfo = (TextView) view.findViewById(R.id.tv_silentauction_numinfo);

                // S1 rows read everything from the single HomeInfo inside HomeS1; a null HomeS1 or
                // HomeInfo would throw NullPointerException on the calls below.
                HomeS1 homeS1 = homeDataBean.getHomeS1();

                // 设置图片
                ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeS1.getHomeInfo().getThumb()), iv_si_imgright, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .build());

                // Only the right image receives a picture; the left one keeps whatever its layout
                // shows. Both images share one S1OnClickListener, which decides by view id.
                S1OnClickListener s1OnClickListener = new S1OnClickListener();
                iv_si_imgright.setOnClickListener(s1OnClickListener);

                iv_si_imgleft.setOnClickListener(s1OnClickListener);
                tv_home_pmh.setText(homeS1.getHomeInfo().getTitle());

                // Shows the item count and the view count on one line, each after a fixed label
                // prefix, with no separator between the two parts.
                tv_silentauction_numinfo.setText("拍品：" + homeS1.getHomeInfo().getNums() + "围观：" + homeS1.getHomeInfo().getViews());

                // Status 0 sets one line color with a start-time label, while statuses 1 and 2
                // each set a different color with an end-time label. Any other status leaves the
                // line color and time text as the layout defines them.
                switch (homeS1.getHomeInfo().getStatus()) {
                    case 0:
                        iv_silentauciton_statusline.setBackgroundColor(0xff63b0a8);
                        tv_silentauction_time.setText("开始时间：" + homeS1.getHomeInfo().getTime());
                        break;
                    case 1:
                        iv_silentauciton_statusline.setBackgroundColor(0xffff4d49);
                        tv_silentauction_time.setText("结束时间：" + homeS1.getHomeInfo().getTime());
                        break;
                    case 2:
                        iv_silentauciton_statusline.setBackgroundColor(0xffa4a4a4);
                        tv_silentauction_time.setText("结束时间：" + homeS1.getHomeInfo().getTime());
                        break;
                }

                break;
            case G1_TYPE:
                // G1 rows show the section name as a title and up to five images taken from
                // getHomeG1List().
                view = (LeftMoveLinearLayout) View.inflate(context,
                        R.layout.home_g1_fragment, null);
                LeftMoveLinearLayout lll_g1_domain = (LeftMoveLinearLayout) view.findViewById(R.id.lll_g1_domain);
                lll_g1_domain.setListener(this);

                TextView tv_g1_name = (TextView) view.findViewById(R.id.tv_g1_name);
                tv_g1_name.setText(homeDataBean.getName());

                RelativeLayout rl_g1_title = (RelativeLayout) view.findViewById(R.id.rl_g1_title);

                ImageView iv_g1_img1 = (ImageView) view.findViewById(R.id.iv_g1_img1);

                ImageView iv_g1_img2 = (ImageView) view.findViewById(R.id.iv_g1_img2);
                ImageView iv_g1_img3 = (ImageView) view.findViewById(R.id.iv_g1_img3);

                ImageView iv_g1_img4 = (ImageView) view.findViewById(R.id.iv_g1_img4);
                ImageView iv_g1_img5 = (ImageView) view.findViewById(R.id.iv_g1_img5);


                // The title click passes the section name to MTitleOnClickListener, which acts
                // only on a fixed set of names.
                rl_g1_title.setOnClickListener(new MTitleOnClickListener(homeDataBean.getName()));

                // The loop index picks which of the five ImageViews to fill. Entries past index 4
                // match no case and are skipped, and a shorter list leaves the later ImageViews
                // with no picture, listener or height change.
                for (int i = 0; i < homeDataBean.getHomeG1List().getHomeInfoList().size(); i++) {
                    switch (i) {
                        case 0:
                            HomeInfo homeInfoG1Index0 = homeDataBean.getHomeG1List().getHomeInfoList().get(0);

                            // Heights are set in code from the constructor's widths. In G1,
                            // indexes 0, 1, 3 and 4 use smallWidth / 2, and index 2 spans the row
                            // with manageWidth / 2 (249 and 510 in the constructor's example).
                            ViewGroup.LayoutParams layoutParams1 = iv_g1_img1.getLayoutParams();
                            layoutParams1.height = smallWidth / 2;
                            iv_g1_img1.setLayoutParams(layoutParams1);
                            // Every image URL goes through handleUrlFromServer and is cached in
                            // memory and on disk by Universal Image Loader; a new options object
                            // is built for each image.
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoG1Index0.getThumb()), iv_g1_img1, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());
                            // The section name travels as the listener's action and is compared
                            // there with a fixed name. Code, schedule code, schedule type and
                            // product number come from this HomeInfo.
                            iv_g1_img1.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoG1Index0.getCode(),homeInfoG1Index0.getSchedule_code(), homeInfoG1Index0.getSchedule_type(), homeInfoG1Index0.getProductNo()));

                            break;
                        case 1:
                            HomeInfo homeInfoG1Index1 = homeDataBean.getHomeG1List().getHomeInfoList().get(1);

                            ViewGroup.LayoutParams layoutParams2 = iv_g1_img2.getLayoutParams();
                            layoutParams2.height = smallWidth / 2;
                            iv_g1_img2.setLayoutParams(layoutParams2);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoG1Index1.getThumb()), iv_g1_img2, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());

                            iv_g1_img2.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoG1Index1.getCode(),homeInfoG1Index1.getSchedule_code(), homeInfoG1Index1.getSchedule_type(), homeInfoG1Index1.getProductNo()));
                            break;
                        case 2:
                            HomeInfo homeInfoG1Index2 = homeDataBean.getHomeG1List().getHomeInfoList().get(2);
                            ViewGroup.LayoutParams layoutParams3 = iv_g1_img3.getLayoutParams();
                            layoutParams3.height = manageWidth / 2;
                            iv_g1_img3.setLayoutParams(layoutParams3);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoG1Index2.getThumb()), iv_g1_img3, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());

                            iv_g1_img3.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoG1Index2.getCode(),homeInfoG1Index2.getSchedule_code(), homeInfoG1Index2.getSchedule_type(), homeInfoG1Index2.getProductNo()));
                            break;
                        case 3:
                            HomeInfo homeInfoG1Index3 = homeDataBean.getHomeG1List().getHomeInfoList().get(3);

                            ViewGroup.LayoutParams layoutParams4 = iv_g1_img4.getLayoutParams();
                            layoutParams4.height = smallWidth / 2;
                            iv_g1_img4.setLayoutParams(layoutParams4);

                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoG1Index3.getThumb()), iv_g1_img4, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());
                            iv_g1_img4.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoG1Index3.getCode(),homeInfoG1Index3.getSchedule_code(), homeInfoG1Index3.getSchedule_type(), homeInfoG1Index3.getProductNo()));
                            break;
                        case 4:
                            HomeInfo homeInfoG1Index4 = homeDataBean.getHomeG1List().getHomeInfoList().get(4);

                            ViewGroup.LayoutParams layoutParams5 = iv_g1_img5.getLayoutParams();
                            layoutParams5.height = smallWidth / 2;
                            iv_g1_img5.setLayoutParams(layoutParams5);

                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoG1Index4.getThumb()), iv_g1_img5, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());

                            iv_g1_img5.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoG1Index4.getCode(),homeInfoG1Index4.getSchedule_code(), homeInfoG1Index4.getSchedule_type(), homeInfoG1Index4.getProductNo()));

                            break;
                    }
                }

                break;
            case A2_TYPE:
                view = (LeftMoveLinearLayout) View.inflate(context,
                        R.layout.home_a2_fragment, null);
                LeftMoveLinearLayout lll_a2_domain = (LeftMoveLinearLayout) view.findViewById(R.id.lll_a2_domain);
                lll_a2_domain.setListener(this);
                ImageView iv_a2_img = (ImageView) view.findViewById(R.id.iv_a2_img);
                // A2 rows carry a single HomeInfo: one image, no title row and no height change,
                // so the image's size comes from the layout.
                HomeInfo homeInfo = homeDataBean.getHomeA2().getHomeInfo();
                ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfo.getThumb()), iv_a2_img, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .build());
                iv_a2_img.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfo.getCode(),homeInfo.getSchedule_code(), homeInfo.getSchedule_type(), homeInfo.getProductNo()));
                break;
            // P1 mixes listener kinds. Indexes 1 and 4 use MPostOnClickListener, which navigates
            // by the item's type and target, while indexes 0, 2 and 3 use MOnClickListener with
            // the section name.
            case P1_TYPE:
                view = (LeftMoveLinearLayout) View.inflate(context,
                        R.layout.home_p1_fragment, null);
                LeftMoveLinearLayout lll_p1_domain = (LeftMoveLinearLayout) view.findViewById(R.id.lll_p1_domain);
                lll_p1_domain.setListener(this);
                TextView tv_p1_name = (TextView) view.findViewById(R.id.tv_p1_name);
                tv_p1_name.setText(homeDataBean.getName());

                RelativeLayout rl_p1_title = (RelativeLayout) view.findViewById(R.id.rl_p1_title);
                rl_p1_title.setOnClickListener(new MTitleOnClickListener(homeDataBean.getName()));

                ImageView iv_p1_img1 = (ImageView) view.findViewById(R.id.iv_p1_img1);
                ImageView iv_p1_img2 = (ImageView) view.findViewById(R.id.iv_p1_img2);
                ImageView iv_p1_img3 = (ImageView) view.findViewById(R.id.iv_p1_img3);
                ImageView iv_p1_img4 = (ImageView) view.findViewById(R.id.iv_p1_img4);
                ImageView iv_p1_img5 = (ImageView) view.findViewById(R.id.iv_p1_img5);

                for (int i = 0; i < homeDataBean.getHomeP1List().getHomeInfoList().size(); i++) {
                    switch (i) {
                        case 0:
                            HomeInfo homeInfoP1Index0 = homeDataBean.getHomeP1List().getHomeInfoList().get(0);
                            ViewGroup.LayoutParams layoutParams1 = iv_p1_img1.getLayoutParams();
                            // In P1 the first image is the wide one (manageWidth / 2), indexes 1
                            // to 3 are small, and index 4 keeps the height from its layout.
                            layoutParams1.height = manageWidth / 2;
                            iv_p1_img1.setLayoutParams(layoutParams1);

                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP1Index0.getThumb()), iv_p1_img1, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());

                            iv_p1_img1.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP1Index0.getCode(),homeInfoP1Index0.getSchedule_code(), homeInfoP1Index0.getSchedule_type(), homeInfoP1Index0.getProductNo()));
                            break;
                        case 1:

                            HomeInfo homeInfoP1Index1 = homeDataBean.getHomeP1List().getHomeInfoList().get(1);

                            ViewGroup.LayoutParams layoutParams2 = iv_p1_img2.getLayoutParams();
                            layoutParams2.height = smallWidth / 2;
                            iv_p1_img2.setLayoutParams(layoutParams2);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP1Index1.getThumb()), iv_p1_img2, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());

                            // Post listeners receive code, type, target and title; a click reads
                            // only type, target and, for web pages, title.
                            iv_p1_img2.setOnClickListener(new MPostOnClickListener(homeInfoP1Index1.getCode(), homeInfoP1Index1.getType(), homeInfoP1Index1.getTarget(), homeInfoP1Index1.getTitle()));
                            break;
                        case 2:
                            HomeInfo homeInfoP1Index2 = homeDataBean.getHomeP1List().getHomeInfoList().get(2);
                            ViewGroup.LayoutParams layoutParams3 = iv_p1_img3.getLayoutParams();
                            layoutParams3.height = smallWidth / 2;
                            iv_p1_img3.setLayoutParams(layoutParams3);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP1Index2.getThumb()), iv_p1_img3, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());

                            iv_p1_img3.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP1Index2.getCode(),homeInfoP1Index2.getSchedule_code(), homeInfoP1Index2.getSchedule_type(), homeInfoP1Index2.getProductNo()));

                            break;
                        case 3:
                            HomeInfo homeInfoP1Index3 = homeDataBean.getHomeP1List().getHomeInfoList().get(3);

                            ViewGroup.LayoutParams layoutParams4 = iv_p1_img4.getLayoutParams();
                            layoutParams4.height = smallWidth / 2;
                            iv_p1_img4.setLayoutParams(layoutParams4);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP1Index3.getThumb()), iv_p1_img4, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());

                            iv_p1_img4.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP1Index3.getCode(),homeInfoP1Index3.getSchedule_code(), homeInfoP1Index3.getSchedule_type(), homeInfoP1Index3.getProductNo()));
                            break;
                        case 4:

                            HomeInfo homeInfoP1Index4 = homeDataBean.getHomeP1List().getHomeInfoList().get(4);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP1Index4.getThumb()), iv_p1_img5, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());

                            iv_p1_img5.setOnClickListener(new MPostOnClickListener(homeInfoP1Index4.getCode(), homeInfoP1Index4.getType(), homeInfoP1Index4.getTarget(), homeInfoP1Index4.getTitle()));
                            break;
                    }
                }

                break;

            // P2 follows the G1 sizing pattern: every image is small except index 2, which gets
            // manageWidth / 2. All five images use MOnClickListener.
            case P2_TYPE:
                view = (LeftMoveLinearLayout) View.inflate(context,
                        R.layout.home_p2_fragment, null);
                LeftMoveLinearLayout lll_p2_domain = (LeftMoveLinearLayout) view.findViewById(R.id.lll_p2_domain);
                lll_p2_domain.setListener(this);
                TextView tv_p2_name = (TextView) view.findViewById(R.id.tv_p2_name);
                tv_p2_name.setText(homeDataBean.getName());

                RelativeLayout rl_p2_title = (RelativeLayout) view.findViewById(R.id.rl_p2_title);

                rl_p2_title.setOnClickListener(new MTitleOnClickListener(homeDataBean.getName()));


                ImageView iv_p2_img1 = (ImageView) view.findViewById(R.id.iv_p2_img1);
                ImageView iv_p2_img2 = (ImageView) view.findViewById(R.id.iv_p2_img2);
                ImageView iv_p2_img3 = (ImageView) view.findViewById(R.id.iv_p2_img3);
                ImageView iv_p2_img4 = (ImageView) view.findViewById(R.id.iv_p2_img4);
                ImageView iv_p2_img5 = (ImageView) view.findViewById(R.id.iv_p2_img5);

                for (int i = 0; i < homeDataBean.getHomeP2List().getHomeInfoList().size(); i++) {

                    switch (i) {
                        case 0:
                            HomeInfo homeInfoP2Index0 = homeDataBean.getHomeP2List().getHomeInfoList().get(0);
                            ViewGroup.LayoutParams layoutParams1 = iv_p2_img1.getLayoutParams();
                            layoutParams1.height = smallWidth / 2;
                            iv_p2_img1.setLayoutParams(layoutParams1);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP2Index0.getThumb()), iv_p2_img1, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());
                            iv_p2_img1.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP2Index0.getCode(),homeInfoP2Index0.getSchedule_code(), homeInfoP2Index0.getSchedule_type(), homeInfoP2Index0.getProductNo()));
                            break;
                        case 1:
                            HomeInfo homeInfoP2Index1 = homeDataBean.getHomeP2List().getHomeInfoList().get(1);
                            ViewGroup.LayoutParams layoutParams2 = iv_p2_img2.getLayoutParams();
                            layoutParams2.height = smallWidth / 2;
                            iv_p2_img2.setLayoutParams(layoutParams2);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP2Index1.getThumb()), iv_p2_img2, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());
                            iv_p2_img2.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP2Index1.getCode(),homeInfoP2Index1.getSchedule_code(), homeInfoP2Index1.getSchedule_type(), homeInfoP2Index1.getProductNo()));
                            break;
                        case 2:
                            HomeInfo homeInfoP2Index2 = homeDataBean.getHomeP2List().getHomeInfoList().get(2);
                            ViewGroup.LayoutParams layoutParams3 = iv_p2_img3.getLayoutParams();
                            layoutParams3.height = manageWidth / 2;
                            iv_p2_img3.setLayoutParams(layoutParams3);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP2Index2.getThumb()), iv_p2_img3, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());
                            iv_p2_img3.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP2Index2.getCode(),homeInfoP2Index2.getSchedule_code(), homeInfoP2Index2.getSchedule_type(), homeInfoP2Index2.getProductNo()));
                            break;


                        case 3:
                            HomeInfo homeInfoP2Index3 = homeDataBean.getHomeP2List().getHomeInfoList().get(3);
                            ViewGroup.LayoutParams layoutParams4 = iv_p2_img4.getLayoutParams();
                            layoutParams4.height = smallWidth / 2;
                            iv_p2_img4.setLayoutParams(layoutParams4);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP2Index3.getThumb()), iv_p2_img4, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());
                            iv_p2_img4.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP2Index3.getCode(),homeInfoP2Index3.getSchedule_code(), homeInfoP2Index3.getSchedule_type(), homeInfoP2Index3.getProductNo()));
                            break;
                        case 4:
                            HomeInfo homeInfoP2Index4 = homeDataBean.getHomeP2List().getHomeInfoList().get(4);
                            ViewGroup.LayoutParams layoutParams5 = iv_p2_img5.getLayoutParams();
                            layoutParams5.height = smallWidth / 2;
                            iv_p2_img5.setLayoutParams(layoutParams5);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP2Index4.getThumb()), iv_p2_img5, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());

                            iv_p2_img5.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP2Index4.getCode(),homeInfoP2Index4.getSchedule_code(), homeInfoP2Index4.getSchedule_type(), homeInfoP2Index4.getProductNo()));
                            break;
                    }
                }

                break;

            // P3 makes index 0 wide and indexes 1 to 4 small, and all five images use
            // MOnClickListener.
            case P3_TYPE:
                view = (LeftMoveLinearLayout) View.inflate(context,
                        R.layout.home_p3_fragment, null);
                LeftMoveLinearLayout lll_p3_domain = (LeftMoveLinearLayout) view.findViewById(R.id.lll_p3_domain);
                lll_p3_domain.setListener(this);
                TextView tv_p3_name = (TextView) view.findViewById(R.id.tv_p3_name);
                tv_p3_name.setText(homeDataBean.getName());
                RelativeLayout rl_p3_title = (RelativeLayout) view.findViewById(R.id.rl_p3_title);
                rl_p3_title.setOnClickListener(new MTitleOnClickListener(homeDataBean.getName()));
                ImageView iv_p3_img1 = (ImageView) view.findViewById(R.id.iv_p3_img1);
                ImageView iv_p3_img2 = (ImageView) view.findViewById(R.id.iv_p3_img2);
                ImageView iv_p3_img3 = (ImageView) view.findViewById(R.id.iv_p3_img3);
                ImageView iv_p3_img4 = (ImageView) view.findViewById(R.id.iv_p3_img4);
                ImageView iv_p3_img5 = (ImageView) view.findViewById(R.id.iv_p3_img5);

                for (int i = 0; i < homeDataBean.getHomeP3List().getHomeInfoList().size(); i++) {
                    switch (i) {
                        case 0:
                            HomeInfo homeInfoP3Index0 = homeDataBean.getHomeP3List().getHomeInfoList().get(0);

                            ViewGroup.LayoutParams layout13 = iv_p3_img1.getLayoutParams();
                            layout13.height = manageWidth / 2;
                            iv_p3_img1.setLayoutParams(layout13);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP3Index0.getThumb()), iv_p3_img1, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());

                            iv_p3_img1.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP3Index0.getCode(),homeInfoP3Index0.getSchedule_code(), homeInfoP3Index0.getSchedule_type(), homeInfoP3Index0.getProductNo()));
                            break;
                        case 1:
                            HomeInfo homeInfoP3Index1 = homeDataBean.getHomeP3List().getHomeInfoList().get(1);
                            ViewGroup.LayoutParams layout11 = iv_p3_img2.getLayoutParams();
                            layout11.height = smallWidth / 2;
                            iv_p3_img2.setLayoutParams(layout11);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP3Index1.getThumb()), iv_p3_img2, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());
                            iv_p3_img2.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP3Index1.getCode(),homeInfoP3Index1.getSchedule_code(), homeInfoP3Index1.getSchedule_type(), homeInfoP3Index1.getProductNo()));
                            break;
                        case 2:
                            HomeInfo homeInfoP3Index2 = homeDataBean.getHomeP3List().getHomeInfoList().get(2);
                            ViewGroup.LayoutParams layout12 = iv_p3_img3.getLayoutParams();
                            layout12.height = smallWidth / 2;
                            iv_p3_img3.setLayoutParams(layout12);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP3Index2.getThumb()), iv_p3_img3, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());
                            iv_p3_img3.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP3Index2.getCode(),homeInfoP3Index2.getSchedule_code(), homeInfoP3Index2.getSchedule_type(), homeInfoP3Index2.getProductNo()));
                            break;
                        case 3:
                            HomeInfo homeInfoP3Index3 = homeDataBean.getHomeP3List().getHomeInfoList().get(3);
                            ViewGroup.LayoutParams layout14 = iv_p3_img4.getLayoutParams();
                            layout14.height = smallWidth / 2;
                            iv_p3_img4.setLayoutParams(layout14);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP3Index3.getThumb()), iv_p3_img4, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());
                            iv_p3_img4.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP3Index3.getCode(),homeInfoP3Index3.getSchedule_code(), homeInfoP3Index3.getSchedule_type(), homeInfoP3Index3.getProductNo()));
                            break;
                        case 4:
                            HomeInfo homeInfoP3Index4 = homeDataBean.getHomeP3List().getHomeInfoList().get(4);
                            ViewGroup.LayoutParams layout15 = iv_p3_img5.getLayoutParams();
                            layout15.height = smallWidth / 2;
                            iv_p3_img5.setLayoutParams(layout15);
                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP3Index4.getThumb()), iv_p3_img5, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());
                            iv_p3_img5.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP3Index4.getCode(),homeInfoP3Index4.getSchedule_code(), homeInfoP3Index4.getSchedule_type(), homeInfoP3Index4.getProductNo()));
                            break;
                    }
                }

                break;

            // P4 fills at most three images and sets no heights. Index 0 gets an
            // MPostOnClickListener, while indexes 1 and 2 use MOnClickListener.
            case P4_TYPE:
                view = (LeftMoveLinearLayout) View.inflate(context,
                        R.layout.home_p4_fragment, null);
                LeftMoveLinearLayout lll_p4_domain = (LeftMoveLinearLayout) view.findViewById(R.id.lll_p4_domain);
                lll_p4_domain.setListener(this);

                TextView tv_p4_name = (TextView) view.findViewById(R.id.tv_p4_name);
                tv_p4_name.setText(homeDataBean.getName());
                RelativeLayout rl_p4_title = (RelativeLayout) view.findViewById(R.id.rl_p4_title);
                rl_p4_title.setOnClickListener(new MTitleOnClickListener(homeDataBean.getName()));
                ImageView iv_p4_img1 = (ImageView) view.findViewById(R.id.iv_p4_img1);
                ImageView iv_p4_img2 = (ImageView) view.findViewById(R.id.iv_p4_img2);
                ImageView iv_p4_img3 = (ImageView) view.findViewById(R.id.iv_p4_img3);

                // Entries after index 2 match no case and are left out of the row.
                for (int i = 0; i < homeDataBean.getHomeP4List().getHomeInfoList().size(); i++) {
                    switch (i) {
                        case 0:
                            HomeInfo homeInfoP4Index0 = homeDataBean.getHomeP4List().getHomeInfoList().get(0);

                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP4Index0.getThumb()), iv_p4_img1, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());

                            iv_p4_img1.setOnClickListener(new MPostOnClickListener(homeInfoP4Index0.getCode(), homeInfoP4Index0.getType(), homeInfoP4Index0.getTarget(), homeInfoP4Index0.getTitle()));
                            break;
                        case 1:
                            HomeInfo homeInfoP4Index1 = homeDataBean.getHomeP4List().getHomeInfoList().get(1);

                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP4Index1.getThumb()), iv_p4_img2, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());

                            iv_p4_img2.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP4Index1.getCode(),homeInfoP4Index1.getSchedule_code(), homeInfoP4Index1.getSchedule_type(), homeInfoP4Index1.getProductNo()));

                            break;
                        case 2:
                            HomeInfo homeInfoP4Index2 = homeDataBean.getHomeP4List().getHomeInfoList().get(2);

                            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(homeInfoP4Index2.getThumb()), iv_p4_img3, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                    .build());

                            iv_p4_img3.setOnClickListener(new MOnClickListener(homeDataBean.getName(), homeInfoP4Index2.getCode(),homeInfoP4Index2.getSchedule_code(), homeInfoP4Index2.getSchedule_type(), homeInfoP4Index2.getProductNo()));
                            break;
                    }
                }
                break;
            // Reached for unknown styles (type -1). The row is an empty LinearLayout with no
            // listener, so it shows no content and forwards no left moves.
            default:
                view = new LinearLayout(context);
                break;
        }

        // Never null, because every switch branch assigns view.
        return view;
    }

    /**
     * Callback from any row's LeftMoveLinearLayout; it forwards straight to
     * NewHomeActvity.leftMove and keeps no state here.
     */
    @Override
    public void leftMove() {
        newHomeActivity.leftMove();
    }

    /**
     * Click handler for goods images. The section name picks the special path; otherwise
     * schedule_type chooses between the synchronous view and the goods detail view.
     */
    private class MOnClickListener implements View.OnClickListener {
        private String action;
        private String code;
        private int schedule_type;
        private int productNo;
        private String syncCode;

        /**
         * Parameter order differs from field order: syncCode comes third and is stored last. Every
         * caller here passes getSchedule_code() in that position.
         */
        public MOnClickListener(String action, String code,String syncCode, int schedule_type, int productNo) {

            this.action = action;
            this.code = code;
            this.schedule_type = schedule_type;
            this.productNo = productNo;
            this.syncCode = syncCode;
        }

        @Override
        public void onClick(View v) {

            // Navigation happens only when action or code is non-empty. When both are empty no
            // activity starts, yet the transition call after this block still runs.
            if (!TextUtils.isEmpty(action) || !TextUtils.isEmpty(code)) {
                // Compares the section name with one fixed literal. That section opens
                // LootTreasureDetailActivity with the item code and ignores schedule type.
                if ("一元云拍".equals(action)) {
                    Intent intent = new Intent(newHomeActivity, LootTreasureDetailActivity.class);
                    intent.putExtra("code", code);
                    newHomeActivity.startActivity(intent);
                } else {
                    // Schedule type 1 sends the schedule code under the key "code" and the product
                    // number under "searchNo". This branch applies the slide transition itself,
                    // and the call after the if applies it again.
                    if (schedule_type == 1) {
                        Intent intent = new Intent(newHomeActivity, SynchronousSilentActivity.class);
                        intent.putExtra("code", syncCode);
                        intent.putExtra("searchNo", productNo);
                        newHomeActivity.startActivity(intent);
                        newHomeActivity.overridePendingTransition(R.anim.tran_left_in,
                                R.anim.tran_left_out);
                    } else {
                        // Every other schedule type, including 0 and negatives, opens the goods
                        // detail view with the item code.
                        Intent intent = new Intent(newHomeActivity, GoodsDetailsTwoActivity.class);
                        intent.putExtra("code", code);
                        newHomeActivity.startActivity(intent);
                    }
                }

            }
            // Runs after every click, so the slide-in animation pair is requested even when
            // nothing was started. This listener never finishes the home activity.
            newHomeActivity.overridePendingTransition(R.anim.tran_left_in,
                    R.anim.tran_left_out);
        }
    }

    /**
     * Click handler for promoted images. The type string selects the destination, and the target
     * carries the value passed to it.
     */
    private class MPostOnClickListener implements View.OnClickListener {

        private String code;
        private String type;
        private String target;
        private String title;

        public MPostOnClickListener(String code, String type, String target,String title) {
            this.code = code;
            this.type = type;
            this.target = target;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            // Five type values are handled. Any other type, including null, makes a click do
            // nothing, and no branch finishes the home activity.
            if ("schedule".equals(type)) {
                Intent bannerIntent = new Intent(newHomeActivity, ScheduleDetailActivity.class);
                // For schedules and products, the target, not the code, is sent under the key
                // "code".
                bannerIntent.putExtra("code", target);
                newHomeActivity.startActivity(bannerIntent);
                newHomeActivity.overridePendingTransition(R.anim.tran_left_in,
                        R.anim.tran_left_out);
            } else if ("product".equals(type)) {
                Intent bannerIntent = new Intent(newHomeActivity, GoodsDetailsTwoActivity.class);
                bannerIntent.putExtra("code", target);
                newHomeActivity.startActivity(bannerIntent);
                newHomeActivity.overridePendingTransition(R.anim.tran_left_in,
                        R.anim.tran_left_out);
            } else if ("web".equals(type)) {
                Intent bannerIntent = new Intent(newHomeActivity, BannerWebviewActivity.class);
                // Web links pass the target as the URL under "weburl", together with the title.
                bannerIntent.putExtra("weburl", target);
                bannerIntent.putExtra("title", title);
                newHomeActivity.startActivity(bannerIntent);
                newHomeActivity.overridePendingTransition(R.anim.tran_left_in,
                        R.anim.tran_left_out);
            } else if ("product_list".equals(type)) {
                Intent bannerIntent = new Intent(newHomeActivity, IsTheAuctionActivity.class);

                // A target of "0" starts the list without a "pId" extra. Any other target is
                // parsed as an int, so a null or non-numeric target makes Integer.parseInt throw
                // NumberFormatException.
                if (!"0".equals(target)) {
                    bannerIntent.putExtra("pId", Integer.parseInt(target));
                }
                newHomeActivity.startActivity(bannerIntent);
                newHomeActivity.overridePendingTransition(R.anim.tran_left_in,
                        R.anim.tran_left_out);
            } else if ("schedule_list".equals(type)) {
                // Schedule lists need no extra, and target is ignored.
                Intent bannerIntent = new Intent(newHomeActivity, SilentAuctionActivity.class);
                newHomeActivity.startActivity(bannerIntent);
                newHomeActivity.overridePendingTransition(R.anim.tran_left_in,
                        R.anim.tran_left_out);
            }
        }
    }

    /**
     * Title-row click handler keyed by the section name. Matched names open a list screen and
     * close the home activity.
     */
    private class MTitleOnClickListener implements View.OnClickListener {
        private String action;

        public MTitleOnClickListener(String action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // The first name opens LootTreasureActivity with no extras. The next five names each
            // open IsTheAuctionActivity with their own fixed pId, and a name outside these six
            // does nothing.
            if ("一元云拍".equals(action)) {
                Intent intent = new Intent(newHomeActivity, LootTreasureActivity.class);
                newHomeActivity.startActivity(intent);
                // finish() comes right after startActivity, so the home screen leaves the back
                // stack; overridePendingTransition then sets the animation for that switch.
                newHomeActivity.finish();
                newHomeActivity.overridePendingTransition(R.anim.tran_left_in,
                        R.anim.tran_left_out);
            } else if ("书画类".equals(action)) {
                Intent intent = new Intent(newHomeActivity, IsTheAuctionActivity.class);
                intent.putExtra("pId", 29);
                newHomeActivity.startActivity(intent);
                newHomeActivity.finish();
                newHomeActivity.overridePendingTransition(R.anim.tran_left_in,
                        R.anim.tran_left_out);
            } else if ("红木类".equals(action)) {
                Intent intent = new Intent(newHomeActivity, IsTheAuctionActivity.class);
                intent.putExtra("pId", 27);
                newHomeActivity.startActivity(intent);
                newHomeActivity.finish();
                newHomeActivity.overridePendingTransition(R.anim.tran_left_in,
                        R.anim.tran_left_out);
            } else if ("珠宝玉器类".equals(action)) {
                Intent intent = new Intent(newHomeActivity, IsTheAuctionActivity.class);
                intent.putExtra("pId", 28);
                newHomeActivity.startActivity(intent);
                newHomeActivity.finish();
                newHomeActivity.overridePendingTransition(R.anim.tran_left_in,
                        R.anim.tran_left_out);
            } else if ("瓷杂类".equals(action)) {
                Intent intent = new Intent(newHomeActivity, IsTheAuctionActivity.class);
                intent.putExtra("pId", 30);
                newHomeActivity.startActivity(intent);
                newHomeActivity.finish();
                newHomeActivity.overridePendingTransition(R.anim.tran_left_in,
                        R.anim.tran_left_out);
            } else if ("邮卡币类".equals(action)) {
                Intent intent = new Intent(newHomeActivity, IsTheAuctionActivity.class);
                intent.putExtra("pId", 31);
                newHomeActivity.startActivity(intent);
                newHomeActivity.finish();
                newHomeActivity.overridePendingTransition(R.anim.tran_left_in,
                        R.anim.tran_left_out);
            }
        }
    }

    /**
     * Handles both S1 images: either id opens SilentAuctionActivity and finishes the home
     * activity, and any other view id is ignored.
     */
    private class S1OnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_si_imgright:
                case R.id.iv_si_imgleft:
                    // The Intent is built from context but started from newHomeActivity; they are
                    // the same object, since the constructor casts one to the other.
                    Intent intent = new Intent(context, SilentAuctionActivity.class);
                    newHomeActivity.startActivity(intent);
                    newHomeActivity.finish();
                    newHomeActivity.overridePendingTransition(R.anim.tran_left_in,
                            R.anim.tran_left_out);
                    break;
            }
        }
    }
}
