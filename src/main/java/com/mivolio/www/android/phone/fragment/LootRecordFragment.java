/*
 * Shows how far a loot treasure round has filled, using an arc progress bar, a percentage and a
 * taken/total count, plus a single row of participant avatars with their share counts. init reads
 * everything once from the host LootTreasureDetailActivity's lootTreasureDetail, so the host must
 * be that activity and its detail must be loaded before onCreateView runs. The record list's size
 * sets the grid's width and column count. Tapping a cell opens that participant's user center.
 */
package com.mivolio.www.android.phone.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.LootTreasureDetailActivity;
import com.mivolio.www.android.phone.OtherUserCenterActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.custom.ArcProgressBar;
import com.mivolio.www.android.phone.custom.RoundImageView;
import com.mivolio.www.android.phone.domain.LootTreasureDetailBean;
import com.mivolio.www.android.phone.domain.LootTreasureRecordBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 夺宝参与记录
 */
public class LootRecordFragment extends Fragment implements AdapterView.OnItemClickListener {


    private LinearLayout fragment_loot_record;
    private ArcProgressBar arcp_participation_progress;
    private TextView tv_loottreasure_percent;
    private TextView tv_participationrecord_text;
    private GridView gv_loot_record;
    private LootRecordAdapter mLootRecordAdapter;
    private static String action = "";
    /**
     * Taken from the detail once in init and replaced by an empty list when null, so
     * setBidRecordGridVH can call size() safely.
     */
    private List<LootTreasureRecordBean> lootRecordList;

    public LootRecordFragment() {
    }

    private LootTreasureDetailBean mlootTreasureDetail;
    private LootTreasureDetailActivity mLootTreasureDetailActivity;

    public static LootRecordFragment newInstance(Bundle args, String action) {
        LootRecordFragment.action = action;
        LootRecordFragment fragment = new LootRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_loot_record = (LinearLayout) inflater.inflate(R.layout.activity_loottreasure_participationrecord_fragment, null);
        init();
        return fragment_loot_record;
    }

    private void init() {
        // No null check guards the detail here; unlike the prize check in the award fragment, init
        // always runs.
        mLootTreasureDetailActivity = (LootTreasureDetailActivity) getActivity();
        mlootTreasureDetail = mLootTreasureDetailActivity.lootTreasureDetail;
        int totalShare = mlootTreasureDetail.getTotalShare();
        int surplus = mlootTreasureDetail.getSurplus();

        arcp_participation_progress = (ArcProgressBar) fragment_loot_record.findViewById(R.id.arcp_participation_progress);
        // The bar's maximum is the round's total shares, and its value is the number of shares
        // already taken, totalShare minus surplus.
        arcp_participation_progress.setMaxSpeed(totalShare);
        arcp_participation_progress.setSpeed(totalShare - surplus);
        tv_loottreasure_percent = (TextView) fragment_loot_record.findViewById(R.id.tv_loottreasure_percent);
        // Percentage of shares taken, truncated toward zero: a total of 200 with surplus 50 gives
        // 150 / 200 = 0.75, shown as 75%, and 199 of 200 shows 99%, not 100%. Float division keeps
        // the fraction from collapsing to 0; with total and surplus both 0 it yields NaN, which
        // the int cast turns into 0.
        tv_loottreasure_percent.setText((int) (((float) (totalShare - surplus) / totalShare) * 100) + "%");
        tv_participationrecord_text = (TextView) fragment_loot_record.findViewById(R.id.tv_participationrecord_text);
        // Uses the same count as the bar; with the numbers above it reads 150/200.
        tv_participationrecord_text.setText((totalShare - surplus) + "/" + totalShare);
        // Must be assigned before setBidRecordGridVH runs, because that method sizes the grid from
        // this list.
        lootRecordList = mlootTreasureDetail.getLootTreasureRecordList();
        if (lootRecordList == null) {
            lootRecordList = new ArrayList<LootTreasureRecordBean>();
        }
        gv_loot_record = (GridView) fragment_loot_record.findViewById(R.id.gv_loot_record);
        gv_loot_record.setFocusable(false);
        setBidRecordGridVH();
        mLootRecordAdapter = new LootRecordAdapter(getActivity());
        gv_loot_record.setAdapter(mLootRecordAdapter);
        gv_loot_record.setOnItemClickListener(this);

    }

    /**
     * Lays out every record in one row: the column count is the record count plus one, and each
     * column gets 44 + 10 dp of width. With 3 records and density 3.0 that gives 4 columns and 4 *
     * 54 * 3 = 648 px. An empty list still gets one column, 54 dp wide. The spacing of 5 is in raw
     * pixels.
     */
    private void setBidRecordGridVH() {
        int size = lootRecordList.size() + 1;
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (44 + 10) * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gv_loot_record.setLayoutParams(params);
        gv_loot_record.setHorizontalSpacing(5);
        gv_loot_record.setNumColumns(size);
    }


    private class LootRecordAdapter extends BaseAdapter {
        private Context context;

        public LootRecordAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A second guard against null, since init already replaces a null list with an empty
            // one.
            return lootRecordList == null ? 0 : lootRecordList.size();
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
            // Inflated fresh for every position, using the activity context passed in at
            // construction.
            View loot_record_item = View.inflate(context, R.layout.loot_record_item, null);
            RoundImageView riv_lootheadimg = (RoundImageView) loot_record_item.findViewById(R.id.riv_lootheadimg);
            TextView tv_lootrecorditem_personnum = (TextView) loot_record_item.findViewById(R.id.tv_lootrecorditem_personnum);
            LootTreasureRecordBean lootTreasureRecord = lootRecordList.get(position);
            ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(lootTreasureRecord.getAvatar()),
                    riv_lootheadimg, new DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true).build());
            tv_lootrecorditem_personnum.setText(lootTreasureRecord.getShare() + "");
            return loot_record_item;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores the tap when the list is empty; position indexes the same list the adapter
        // displays, because getItem returns null.
        if (lootRecordList != null && lootRecordList.size() > 0) {
            LootTreasureRecordBean lootTreasureRecord = lootRecordList.get(position);
            Intent intent = new Intent(getActivity(), OtherUserCenterActivity.class);
            intent.putExtra("usercode", lootTreasureRecord.getUserCode());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
        }
    }
}
