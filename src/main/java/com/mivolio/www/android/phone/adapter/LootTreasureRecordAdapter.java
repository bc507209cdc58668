/*
 * Renders the rows of a user's loot-treasure participation records inside a
 * LootTreasureRecordActivity, which the constructor requires as its context. getView reuses rows
 * through a ViewHolder tag and fills in goods info, reveal time and participation counts. It then
 * picks one of three states for the lower panels: both hidden, the user's own winning panel, or
 * another winner's panel. Each bind attaches fresh click listeners that carry that row's goods
 * code, order number, user code or position, and each listener starts another activity through the
 * host activity with a slide transition. PutInfoClickListener chooses its action from the label
 * text that getView wrote, so those strings must match exactly.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.BannerWebviewActivity;
import com.mivolio.www.android.phone.LootTreasureDetailActivity;
import com.mivolio.www.android.phone.LootTreasureRecordActivity;
import com.mivolio.www.android.phone.LootTreasureRecordDetailsActivity;
import com.mivolio.www.android.phone.OtherUserCenterActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.TreasureOrderCompleteActivity;
import com.mivolio.www.android.phone.custom.RoundImageView;
import com.mivolio.www.android.phone.domain.LootTreasurePrizeBean;
import com.mivolio.www.android.phone.domain.UcLootTreasureRecordBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 夺宝 夺宝记录列表项适配器
 */
public class LootTreasureRecordAdapter extends BaseAdapter {

    /**
     * The constructor casts the context to this type, so the adapter must be built with a
     * LootTreasureRecordActivity. Otherwise it throws ClassCastException. The activity supplies
     * currStatus and is used to start activities and apply transitions.
     */
    private LootTreasureRecordActivity mLootTreasureRecordActivity;
    private Context context;
    /**
     * The "config" preferences, read only in JumpUCClickListener to get the stored usercode.
     */
    private SharedPreferences sp;

    // 定义数据对象
    private List<UcLootTreasureRecordBean> ucLootTreasureRecordList;

    /**
     * Stores the caller's list reference rather than a copy, so changes the caller makes to it
     * show after notifyDataSetChanged.
     */
    public LootTreasureRecordAdapter(Context context, List<UcLootTreasureRecordBean> ucLootTreasureRecordList) {
        this.context = context;
        this.mLootTreasureRecordActivity = (LootTreasureRecordActivity) context;
        this.ucLootTreasureRecordList = ucLootTreasureRecordList;
        this.sp = CommonUtils.getSP(context, "config");
    }

    @Override
    public int getCount() {
        return ucLootTreasureRecordList.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every position, so callers get no data
        // through them; getView reads the list directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            // The tag is always the ViewHolder set below, because every row is inflated from the
            // same layout in this method.
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(this.context, R.layout.item_loottreasure_record, null);
            holder = new ViewHolder();
            holder.ll_loottreasure_goodsinfo = (LinearLayout) view.findViewById(R.id.ll_loottreasure_goodsinfo);
            holder.tv_loottreasure_opentime = (TextView) view.findViewById(R.id.tv_loottreasure_opentime);
            holder.tv_loottreasure_lootdetails = (TextView) view.findViewById(R.id.tv_loottreasure_lootdetails);

            holder.iv_loottreasure_img = (ImageView) view.findViewById(R.id.iv_loottreasure_img);
            holder.tv_loottreasure_title = (TextView) view.findViewById(R.id.tv_loottreasure_title);
            holder.tv_loottreasure_paynum = (TextView) view.findViewById(R.id.tv_loottreasure_paynum);
            holder.tv_loottreasure_totalshare = (TextView) view.findViewById(R.id.tv_loottreasure_totalshare);

            holder.tv_loottreasure_locknum = (TextView) view.findViewById(R.id.tv_loottreasure_locknum);

            holder.tv_loottreasure_otherlockname = (TextView) view.findViewById(R.id.tv_loottreasure_otherlockname);
            holder.tv_loottreasure_otherlockpaynum = (TextView) view.findViewById(R.id.tv_loottreasure_otherlockpaynum);
            holder.tv_loottreasure_otherlocknum = (TextView) view.findViewById(R.id.tv_loottreasure_otherlocknum);

            holder.ll_loottreasurerecord_otherloot = (LinearLayout) view.findViewById(R.id.ll_loottreasurerecord_otherloot);
            holder.ll_loottreasurerecord_myloot = (LinearLayout) view.findViewById(R.id.ll_loottreasurerecord_myloot);

            holder.tv_loottreasure_putexpress = (TextView) view.findViewById(R.id.tv_loottreasure_putexpress);
            holder.riv_loottreasure_head = (RoundImageView) view.findViewById(R.id.riv_loottreasure_head);

            // Caching the holder in the tag lets recycled rows skip the findViewById lookups.
            view.setTag(holder);
        }

        UcLootTreasureRecordBean ucLootTreasureRecord = ucLootTreasureRecordList.get(i);
        // The listener is rebuilt on every bind so a recycled row opens its current goods code,
        // not the one it showed earlier.
        holder.ll_loottreasure_goodsinfo.setOnClickListener(new JumpClickListener(ucLootTreasureRecord.getGoodsCode()));
        int isWin = ucLootTreasureRecord.getIsWin();
        String winCode = ucLootTreasureRecord.getWinCode(); // 中奖号码
        // An open time of the string "0" means the draw is not yet revealed; any other value is
        // shown after the label.
        if ("0".equals(ucLootTreasureRecord.getOpenTime())) {
            holder.tv_loottreasure_opentime.setText("未揭晓");
        } else {
            holder.tv_loottreasure_opentime.setText("揭晓时间：" + ucLootTreasureRecord.getOpenTime());
        }

        // 加载图片处理
        ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(ucLootTreasureRecord.getThumb()), holder.iv_loottreasure_img,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
        holder.tv_loottreasure_title.setText(ucLootTreasureRecord.getTitle());

        // 处理本期参与信息颜色
        String sb_count = "本期参与：" + ucLootTreasureRecord.getCount() + "次";
        // The 5-character prefix "本期参与：" and the trailing "次" bracket the count, so passing 5 and
        // length-1 targets just the number. For a count of 12 the string "本期参与：12次" has length 8,
        // giving the range 5 to 7, which covers "12".
        holder.tv_loottreasure_paynum.setText(StringUtils.changeStrColorFF4d49(5, sb_count.length() - 1, sb_count));
        holder.tv_loottreasure_totalshare.setText("总需：" + ucLootTreasureRecord.getTotalShare() + "次");
        // Opens the record details for this row's order number.
        holder.tv_loottreasure_lootdetails.setOnClickListener(new MOnClickListener(ucLootTreasureRecord.getOrderSn()));

        // Both panels are set explicitly in every branch because rows are recycled and would
        // otherwise keep the last row's visibility. A null winCode does not match "" and goes to
        // the else branch.
        if ("".equals(winCode)) { // 中奖号码为空时， 隐藏布局
            holder.ll_loottreasurerecord_otherloot.setVisibility(View.GONE);
            holder.ll_loottreasurerecord_myloot.setVisibility(View.GONE);
        } else {
            // Both tests must hold. A winning record viewed while currStatus is not 3 falls
            // through to the other-winner panel.
            if (isWin == 1 && mLootTreasureRecordActivity.currStatus == 3) { //当前是中奖状态已揭晓状态
                holder.ll_loottreasurerecord_otherloot.setVisibility(View.GONE);
                holder.ll_loottreasurerecord_myloot.setVisibility(View.VISIBLE);

                holder.tv_loottreasure_locknum.setText(ucLootTreasureRecord.getWinCode());
                //shippingId1已上传物流信息、 shippingId2上门自提
                if (ucLootTreasureRecord.getShippingId() == 1) {
                    holder.tv_loottreasure_putexpress.setText("查看物流信息");
                } else if (ucLootTreasureRecord.getShippingId() == 2) {
                    holder.tv_loottreasure_putexpress.setText("上门自提");
                } else {
                    holder.tv_loottreasure_putexpress.setText("请填写物流信息");
                }
                // The listener keeps the label view and the row position so it can read the
                // current label and look up the order at click time.
                holder.ll_loottreasurerecord_myloot.setOnClickListener(new PutInfoClickListener(holder.tv_loottreasure_putexpress, i));
            } else {
                holder.ll_loottreasurerecord_otherloot.setVisibility(View.VISIBLE);
                holder.ll_loottreasurerecord_myloot.setVisibility(View.GONE);
                // The prize bean is dereferenced immediately, so any record with a non-empty
                // winCode that reaches this branch must carry one.
                LootTreasurePrizeBean lootTreasurePrize = ucLootTreasureRecord.getLootTreasurePrize();
                holder.ll_loottreasurerecord_otherloot.setOnClickListener(new JumpUCClickListener(lootTreasurePrize.getUserCode()));

                ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(lootTreasurePrize.getAvatar()), holder.riv_loottreasure_head,
                        new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
                holder.tv_loottreasure_otherlockname.setText("用户名称：" + lootTreasurePrize.getUserName());

                String sbpaynum = "本期参与：" + lootTreasurePrize.getShare() + "次";
                holder.tv_loottreasure_otherlockpaynum.setText(StringUtils.changeStrColorFF4d49(5, sbpaynum.length() - 1, sbpaynum));
                String sbnum = "幸运号码：" + lootTreasurePrize.getNumber();
                // The end is the full length because the lucky number has no trailing unit, so the
                // highlight runs from index 5 to the end.
                holder.tv_loottreasure_otherlocknum.setText(StringUtils.changeStrColorFF4d49(5, sbnum.length(), sbnum));
            }
        }
        return view;
    }

    /* 优化好之后的变量对象封装 */
    private class ViewHolder {
        private LinearLayout ll_loottreasure_goodsinfo;
        private TextView tv_loottreasure_opentime; // 开奖时间
        private TextView tv_loottreasure_lootdetails; // 夺宝详情

        private ImageView iv_loottreasure_img; // 夺宝图片
        private TextView tv_loottreasure_title; // 夺宝标题
        private TextView tv_loottreasure_paynum; // 参与次数
        private TextView tv_loottreasure_totalshare; // 总需次数

        private TextView tv_loottreasure_locknum; // 中奖号码

        private LinearLayout ll_loottreasurerecord_otherloot; // 其它人中奖信息条
        private LinearLayout ll_loottreasurerecord_myloot; // 我已中奖信息条

        private RoundImageView riv_loottreasure_head; // 中奖用户头像
        private TextView tv_loottreasure_otherlockname; // 中奖用户名称
        private TextView tv_loottreasure_otherlockpaynum; // 本期参与次数
        private TextView tv_loottreasure_otherlocknum; // 幸运号码

        private TextView tv_loottreasure_putexpress; // 上传物流信息
    }

    // 中奖详情
    private class MOnClickListener implements View.OnClickListener {
        private String orderSn;

        public MOnClickListener(String orderSn) {
            this.orderSn = orderSn;
        }

        @Override
        public void onClick(View v) {
            // The listener is attached only to the details text view, so this case is the one that
            // runs.
            switch (v.getId()) {
                case R.id.tv_loottreasure_lootdetails:
                    Intent intent = new Intent(context, LootTreasureRecordDetailsActivity.class);
                    intent.putExtra("orderSn", orderSn);
                    mLootTreasureRecordActivity.startActivity(intent);
                    mLootTreasureRecordActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                    break;
            }
        }
    }

    private class JumpClickListener implements View.OnClickListener {
        private String code;

        public JumpClickListener(String code) {
            this.code = code;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_loottreasure_goodsinfo:
                    Intent intent = new Intent(context, LootTreasureDetailActivity.class);
                    // Passes the goods code under "code" to the detail screen.
                    intent.putExtra("code", code);
                    mLootTreasureRecordActivity.startActivity(intent);
                    mLootTreasureRecordActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                    break;
            }
        }
    }

    // 跳转个人详情
    private class JumpUCClickListener implements View.OnClickListener {
        private String usercode;

        public JumpUCClickListener(String usercode) {
            this.usercode = usercode;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_loottreasurerecord_otherloot:
                    // The current user's code from preferences, empty when none is stored.
                    String usercode_c = sp.getString("usercode", "");
                    // Tapping one's own winner entry closes this screen with the reverse slide
                    // instead of opening the other-user page.
                    if (usercode.equals(usercode_c)) {
                        mLootTreasureRecordActivity.finish();
                        mLootTreasureRecordActivity.overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
                        return;
                    }
                    Intent intent = new Intent(context, OtherUserCenterActivity.class);
                    intent.putExtra("usercode", usercode);
                    mLootTreasureRecordActivity.startActivity(intent);
                    mLootTreasureRecordActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                    break;
            }
        }
    }

    // 上传物流信息以及查看物流信息
    private class PutInfoClickListener implements View.OnClickListener {
        private TextView tv_loottreasure_putexpress;
        private int position;

        public PutInfoClickListener(TextView tv_loottreasure_putexpress, int position) {
            this.tv_loottreasure_putexpress = tv_loottreasure_putexpress;
            this.position = position;
        }

        @Override
        public void onClick(View v) {// TreasureOrderCompleteActivity
            switch (v.getId()) {
                case R.id.ll_loottreasurerecord_myloot:
                    // The action depends on the label set in getView. "上门自提" matches neither
                    // branch, so for self pickup the tap does nothing.
                    String status = tv_loottreasure_putexpress.getText().toString();
                    if ("请填写物流信息".equals(status)) { // 到填写订单完善页面
                        Intent intent = new Intent(mLootTreasureRecordActivity, TreasureOrderCompleteActivity.class);
                        // The "position" extra is always 0. The row position is used only to look
                        // up the order number.
                        intent.putExtra("position", 0);
                        // The position is resolved against the list at click time, so the order
                        // number comes from whatever record now sits at that index.
                        intent.putExtra("orderSn", ucLootTreasureRecordList.get(position).getOrderSn());
                        // Started for a result with request code 33333, which is delivered to the
                        // host activity's onActivityResult.
                        mLootTreasureRecordActivity.startActivityForResult(intent, 33333);
                        mLootTreasureRecordActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                    } else if ("查看物流信息".equals(status)) {
                        Intent intent = new Intent(context, BannerWebviewActivity.class);
                        // The web view screen receives an action key, the order number and a page
                        // title to load shipping tracking.
                        intent.putExtra("action", "selectExpress");
                        intent.putExtra("orderSn", ucLootTreasureRecordList.get(position).getOrderSn());
                        intent.putExtra("title", "物流信息");
                        mLootTreasureRecordActivity.startActivity(intent);
                        mLootTreasureRecordActivity.overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                    }
                    break;
            }
        }
    }
}
