/*
 * Shows the winner of a loot treasure round inside LootTreasureDetailActivity: the winner's
 * avatar, name, code, share count, open time and winning number, plus a grid of hot items. The
 * prize comes from a static field that newInstance sets. The hot list and round code are read from
 * the host activity's lootTreasureDetail each time they are used, so the host must be that
 * activity and its detail must already be loaded. onCreateView inflates the layout and runs init
 * only when a prize is present. Taps on the winner row, the calculation row and the grid cells
 * each open another activity.
 */
package com.mivolio.www.android.phone.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.BannerWebviewActivity;
import com.mivolio.www.android.phone.LootTreasureDetailActivity;
import com.mivolio.www.android.phone.OtherUserCenterActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.custom.RoundImageView;
import com.mivolio.www.android.phone.domain.LootTreasureHotBean;
import com.mivolio.www.android.phone.domain.LootTreasurePrizeBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示夺宝中奖详情
 */
public class LootAwardInfoFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout activity_lootawardinfo_fragment;
    /**
     * Static, so every instance shares it: the most recent newInstance call decides what any later
     * onCreateView shows, and the value outlives the fragment.
     */
    private static LootTreasurePrizeBean lootTreasurePrize;
    private RoundImageView riv_lootaward_headimg;
    private TextView tv_lootaward_name;
    private TextView tv_lootaward_id;
    private TextView tv_lootaward_paynum;
    private TextView tv_lootaward_awardtime;
    private TextView tv_lootaward_locknum;
    private GridView gv_tolikegoods;
    private LootAwardInfoAdapter mLootAwardInfoAdapter;
    private LootTreasureDetailActivity mLootTreasureDetailActivity;
    private LinearLayout ll_lootwardinfo_otheruser;
    private RelativeLayout rl_calculate_detail;

    public LootAwardInfoFragment() {
    }

    /**
     * Stores the prize in the static field before building the fragment; init reads it, so a
     * fragment that the system rebuilds without newInstance skips init and stays empty.
     */
    public static LootAwardInfoFragment newInstance(Bundle args, LootTreasurePrizeBean lootTreasurePrize) {
        LootAwardInfoFragment.lootTreasurePrize = lootTreasurePrize;
        LootAwardInfoFragment fragment = new LootAwardInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against the container; this root is the view that every later findViewById call
        // searches.
        activity_lootawardinfo_fragment = (LinearLayout) inflater.inflate(R.layout.activity_lootawardinfo_fragment, null);
        // Without a prize, no views are bound and no click listeners are set, so the fragment
        // shows only the bare layout.
        if (lootTreasurePrize != null) {
            init();
        }
        return activity_lootawardinfo_fragment;
    }

    private void init() {
        // The cast requires the host to be LootTreasureDetailActivity; onClick, the adapter and
        // onItemClick all read its lootTreasureDetail field directly through this reference.
        mLootTreasureDetailActivity = (LootTreasureDetailActivity) getActivity();
        riv_lootaward_headimg = (RoundImageView) activity_lootawardinfo_fragment.findViewById(R.id.riv_lootaward_headimg);
        tv_lootaward_name = (TextView) activity_lootawardinfo_fragment.findViewById(R.id.tv_lootaward_name);
        tv_lootaward_id = (TextView) activity_lootawardinfo_fragment.findViewById(R.id.tv_lootaward_id);
        tv_lootaward_paynum = (TextView) activity_lootawardinfo_fragment.findViewById(R.id.tv_lootaward_paynum);
        tv_lootaward_awardtime = (TextView) activity_lootawardinfo_fragment.findViewById(R.id.tv_lootaward_awardtime);
        tv_lootaward_locknum = (TextView) activity_lootawardinfo_fragment.findViewById(R.id.tv_lootaward_locknum);
        ll_lootwardinfo_otheruser = (LinearLayout) activity_lootawardinfo_fragment.findViewById(R.id.ll_lootwardinfo_otheruser);
        ll_lootwardinfo_otheruser.setOnClickListener(this);
        rl_calculate_detail = (RelativeLayout) activity_lootawardinfo_fragment.findViewById(R.id.rl_calculate_detail);
        rl_calculate_detail.setOnClickListener(this);
        // Memory and disk caching are both enabled, so showing the same avatar URL again can skip
        // the network.
        ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(lootTreasurePrize.getAvatar()),
                riv_lootaward_headimg, new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).build());
        tv_lootaward_name.setText(lootTreasurePrize.getUserName());
        tv_lootaward_id.setText(lootTreasurePrize.getUserCode());
        // Concatenating the empty string produces a String, which selects the text overload of
        // setText rather than the resource-id overload.
        tv_lootaward_paynum.setText(lootTreasurePrize.getShare() + "");
        // Drops everything from the last colon onward, so a time such as 12:30:45 shows as 12:30.
        // The open time must contain a colon: otherwise lastIndexOf returns -1 and substring
        // throws.
        tv_lootaward_awardtime.setText(lootTreasurePrize.getOpenTime().substring(0, lootTreasurePrize.getOpenTime().lastIndexOf(":")));
        tv_lootaward_locknum.setText(lootTreasurePrize.getNumber());
        gv_tolikegoods = (GridView) activity_lootawardinfo_fragment.findViewById(R.id.gv_tolikegoods);
        gv_tolikegoods.setFocusable(false);
        setBidRecordGridVH();
        // The adapter and the item-click listener are attached only when the hot list is non-null
        // and non-empty, which also keeps getCount from reading a null list.
        if (mLootTreasureDetailActivity.lootTreasureDetail.getLootTreasureHotList() != null && mLootTreasureDetailActivity.lootTreasureDetail.getLootTreasureHotList().size() > 0) {
            mLootAwardInfoAdapter = new LootAwardInfoAdapter();
            gv_tolikegoods.setAdapter(mLootAwardInfoAdapter);
            gv_tolikegoods.setOnItemClickListener(this);
        }

    }

    /**
     * Fixes the grid at ten columns in a 540 dp wide strip, so with density 2.0 the width is 1080
     * px, or 54 dp per column before spacing. The spacing of 5 is in raw pixels and is not scaled
     * by density. Columns beyond the hot list's length stay empty, and a list of more than ten
     * items wraps onto a second row.
     */
    private void setBidRecordGridVH() {
        int size = 10;
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (540 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gv_tolikegoods.setLayoutParams(params);
        gv_tolikegoods.setHorizontalSpacing(5);
        gv_tolikegoods.setNumColumns(size);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_lootwardinfo_otheruser://跳转到其他用户个人中心
                Intent intent = new Intent(getActivity(), OtherUserCenterActivity.class);
                intent.putExtra("usercode", lootTreasurePrize.getUserCode());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                break;
            case R.id.rl_calculate_detail:
                Intent intent1 = new Intent(getActivity(), BannerWebviewActivity.class);
                // The page address is the base URL plus the round's code, taken from the host
                // activity's detail rather than from the prize bean.
                intent1.putExtra("weburl", ServerUrlUtils.BASE_URL + "/api/publish?code=" + mLootTreasureDetailActivity.lootTreasureDetail.getCode());
                intent1.putExtra("title", "计算详情");
                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                break;
        }
    }

    /**
     * Reads the hot list from the host activity on every call instead of keeping a copy, so it
     * reflects whatever list the activity holds at that moment. getItem and getItemId return
     * placeholders; onItemClick looks items up by position in the same list.
     */
    private class LootAwardInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLootTreasureDetailActivity.lootTreasureDetail.getLootTreasureHotList().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call, and convertView is not reused.
            View loot_award_item = View.inflate(getActivity(), R.layout.loot_award_item, null);
            ImageView iv_lootaward_likeimg = (ImageView) loot_award_item.findViewById(R.id.iv_lootaward_likeimg);
            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(mLootTreasureDetailActivity.lootTreasureDetail.getLootTreasureHotList().get(position).getThumb()),
                    iv_lootaward_likeimg, new DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true).build());
            return loot_award_item;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        // The tapped item is found by position in the host's hot list, because the adapter's
        // getItem returns null.
        String code = mLootTreasureDetailActivity.lootTreasureDetail.getLootTreasureHotList().get(position).getCode();
        Intent intent = new Intent(getActivity(), LootTreasureDetailActivity.class);
        intent.putExtra("code", code);
        // The new detail screen opens with no transition, and the current screen finishes so that
        // the tapped item replaces it rather than stacking on top of it.
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }
}
