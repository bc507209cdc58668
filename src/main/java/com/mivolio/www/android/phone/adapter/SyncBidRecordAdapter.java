/*
 * Shows a list of PriceRecordBean as one text line per record, in the form user name, a colon, the
 * yuan sign and the price. The first row is drawn in a red tone and all later rows in white. A new
 * list can be swapped in with flashAdapter, which redraws the rows. The constructor casts the
 * context to SynchronousSilentActivity, so only that activity can create the adapter.
 */
package com.mivolio.www.android.phone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.SynchronousSilentActivity;
import com.mivolio.www.android.phone.domain.PriceRecordBean;

import java.util.List;

/**
 * 出价记录
 */
public class SyncBidRecordAdapter extends BaseAdapter {
    private Context context;
    private List<PriceRecordBean> priceRecordList;
    private SynchronousSilentActivity synchronousSilentActivity;

    public SyncBidRecordAdapter(Context context,
                                List<PriceRecordBean> priceRecordList) {
        this.context = context;
        this.priceRecordList = priceRecordList;
        // Any other kind of context throws ClassCastException here.
        synchronousSilentActivity = (SynchronousSilentActivity) context;
    }

    /**
     * Replaces the list reference, not a copy, and redraws; the new list must be non-null for
     * getCount.
     */
    public void flashAdapter(List<PriceRecordBean> priceRecordList) {
        this.priceRecordList = priceRecordList;
        // 刷新
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return priceRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row returns a null item and an id of 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the holder in its tag; a new row is inflated and its holder stored
        // so the cast succeeds later.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_sync_bidrecord,
                    null);
            holder = new ViewHolder();
            holder.tv_sync_bidinfo = (TextView) convertView
                    .findViewById(R.id.tv_sync_bidinfo);
            convertView.setTag(holder);
        }
        PriceRecordBean priceRecord = priceRecordList.get(position);
        // Only position 0 gets the colour 0xffff4d49; both branches set a colour, so a recycled
        // first row turns white again at another position.
        if (position == 0) {
            holder.tv_sync_bidinfo.setTextColor(0xffff4d49);
        } else {
            holder.tv_sync_bidinfo.setTextColor(Color.WHITE);
        }
        // Example: user name user1 and price 500 give the text user1:￥500; a null user name
        // becomes the text "null" through String.valueOf.
        holder.tv_sync_bidinfo.setText(new StringBuilder(String.valueOf(priceRecord
                .getUsername())).append(":￥").append(priceRecord.getPrice()).toString());

        return convertView;
    }

    private class ViewHolder {
        TextView tv_sync_bidinfo;
    }
}
