/*
 * Shows the user's collected items inside a MyCollectListActivity, with a thumbnail, a title and a
 * time label derived from comparing start and end times to the server time. Rows whose position is
 * a key in the activity's delCollectMap show a delete overlay. A cancel tap opens a confirmation
 * dialog. Confirming sends a one-element JSON array through CollectUtils.cancelCollect, and the
 * item is removed from the list only when the canceledAction callback runs.
 */
package com.mivolio.www.android.phone.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.MyCollectListActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.CollectInfo;
import com.mivolio.www.android.phone.utils.CollectUtils;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.DateTimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectListAdapter extends BaseAdapter {
    protected static final int SCHEDULE_BEGIN = 1;
    protected static final int SCHEDULE_BROWSE = 2;
    protected static final int SCHEDULE_OVER = 3;
    /**
     * The constructor casts the context, so the adapter must be created by a
     * MyCollectListActivity. Its delCollectMap drives the overlay.
     */
    private MyCollectListActivity myCollectListActivity;
    private Context context;
    private SharedPreferences sp;

    // 定义数据对象
    public List<CollectInfo> mCollectList;

    /**
     * The list reference is stored as the public mCollectList, so the activity and the cancel
     * callback share and modify the same list.
     */
    public MyCollectListAdapter(Context context, List<CollectInfo> goodsInfoList) {
        this.context = context;
        this.mCollectList = goodsInfoList;
        this.myCollectListActivity = (MyCollectListActivity) context;
        this.sp = CommonUtils.getSP(context, "config");
    }

    @Override
    public int getCount() {
        return mCollectList.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return null and 0 for every position; getView reads mCollectList
        // directly.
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
            holder = (ViewHolder) view.getTag();
            // Recycled rows start with the overlay hidden, because getView only ever sets it to
            // VISIBLE below. Without this reset a reused row would keep a previous position's
            // overlay.
            holder.rl_collect_delimg.setVisibility(View.GONE);
        } else {
            view = View.inflate(this.context, R.layout.item_collect_activity, null);
            holder = new ViewHolder();
            holder.rl_collect_domain = (RelativeLayout) view.findViewById(R.id.rl_collect_domain);
            holder.tv_collect_time = (TextView) view.findViewById(R.id.tv_collect_time);
            holder.iv_collect_imgdesc = (ImageView) view.findViewById(R.id.iv_collect_imgdesc);
            holder.rl_collect_delimg = (RelativeLayout) view.findViewById(R.id.rl_collect_delimg);
            holder.tv_collect_title = (TextView) view.findViewById(R.id.tv_collect_title);
            holder.tv_collect_cancel = (TextView) view.findViewById(R.id.tv_collect_cancel);

            // 设置好页面元素的高度和宽度
            CommonUtils.setViewLayoutHeightAndWidth(this.context, holder.rl_collect_domain, 2, 12);

            view.setTag(holder);
        }

        // delCollectMap is keyed by list position, so removing an item shifts which rows match
        // these keys.
        if (myCollectListActivity.delCollectMap.containsKey(i)) {
            holder.rl_collect_delimg.setVisibility(View.VISIBLE);
        }

        CollectInfo collectInfo = mCollectList.get(i);

        String startTime = collectInfo.getStartTime();
        String endTime = collectInfo.getEndTime();
        String serverTime = collectInfo.getServerTime();
        // The three tests cover every ordering, so the label is always rewritten on recycled rows.
        // For example, start 10:00, server 12:00 and end 14:00 passes the first test and shows the
        // end time. With a server time of 15:00 the first two tests fail and "已结束" is shown.
        if (DateTimeUtils.getTime(startTime) <= DateTimeUtils.getTime(serverTime)
                && DateTimeUtils.getTime(serverTime) < DateTimeUtils.getTime(endTime)) {
            holder.tv_collect_time.setText("结束时间：" + endTime);
        } else if (DateTimeUtils.getTime(startTime) > DateTimeUtils.getTime(serverTime)) {
            holder.tv_collect_time.setText("开始时间：" + startTime);
        } else if (DateTimeUtils.getTime(endTime) <= DateTimeUtils.getTime(serverTime)) {
            holder.tv_collect_time.setText("已结束");
        }

        ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(collectInfo.getThumb()), holder.iv_collect_imgdesc,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
        holder.tv_collect_title.setText(collectInfo.getTitle());
        // The listener is rebuilt on each bind so it carries this row's current position.
        holder.tv_collect_cancel.setOnClickListener(new MOnClickListener(i));
        return view;
    }

    // 取关
    private class MOnClickListener implements View.OnClickListener {
        private int position;

        public MOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_collect_cancel:
                    // The item is read when the cancel text is tapped, before the dialog shows,
                    // and the confirm callback works on that object.
                    final CollectInfo collectInfo = mCollectList.get(position);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("提示");
                    dialog.setMessage("您确定要取消关注吗？");
                    // The confirm label is on the negative button and the cancel label on the
                    // positive button, so the request runs from the negative callback.
                    dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each cancel request holds one entry with the item's sourceCode and
                            // sourceType.
                            JSONArray jsonCancels = new JSONArray();
                            JSONObject jsonCancel = new JSONObject();
                            try {
                                jsonCancel.put("sourceCode", collectInfo.getSourceCode());
                                jsonCancel.put("sourceType", collectInfo.getSourceType());
                                jsonCancels.put(jsonCancel);
                                // The token comes from preferences and is empty when none is
                                // stored.
                                CollectUtils mCollectUtils = new CollectUtils(context, sp.getString("token", ""), jsonCancels, null);
                                mCollectUtils.setListener(new CollectUtils.FollowUpAction() {
                                    @Override
                                    public void canceledAction() {
                                        // Removal happens only after CollectUtils reports success
                                        // via canceledAction; the item captured when the dialog
                                        // opened is removed, so a list change during the request
                                        // does not affect which entry is removed.
                                        mCollectList.remove(collectInfo);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void addAction() {
                                    }
                                });
                                // The listener is set before cancelCollect is called, so the
                                // callback is registered before the request starts.
                                mCollectUtils.cancelCollect();
                            } catch (JSONException e) {
                                // A JSONException can only come from the put calls above, and in
                                // that case no request is sent.
                                e.printStackTrace();
                            }
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            }
        }
    }

    /* 优化好之后的变量对象封装 */
    static class ViewHolder {
        RelativeLayout rl_collect_domain;
        TextView tv_collect_time;
        ImageView iv_collect_imgdesc;
        RelativeLayout rl_collect_delimg;
        TextView tv_collect_title;
        TextView tv_collect_cancel;
    }
}
