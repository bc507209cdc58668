/*
 * Shows another user's profile header above one of three record lists (loot, award, auction). Each
 * list is a fragment that replaces the previous one in the shared bottom container. Tapping a tab
 * recolours the tab row, resets the paging counters page and totalPages, and swaps the fragment. A
 * touch listener on the outer ScrollView notices a finger lifted at the bottom. Unless every page
 * is shown or a load is running, it then shows the loading bar and calls the DownLoadMore
 * listener. pageLoadFailed rolls the page counter back when a further page could not be loaded.
 */
package com.mivolio.www.android.phone;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivolio.www.android.phone.custom.RoundImageView;
import com.mivolio.www.android.phone.fragment.UCAuctionRecordFragment;
import com.mivolio.www.android.phone.fragment.UCAwardTreasureRecordFragment;
import com.mivolio.www.android.phone.fragment.UCLootTreasureRecordFragment;
import com.mivolio.www.android.phone.inteface.DownLoadMore;
import com.mivolio.www.android.phone.utils.CommonUtils;

/**
 * <p>
 * 用于展示其他用户信息的界面
 * </p>
 */
public class OtherUserCenterActivity extends BaseActivity implements View.OnClickListener {
    
    private ScrollView sc_otheruser_domain;
    
    private ImageView iv_otheruser_back;
    
    /**
     * Public so code outside this class can fill in the header counts, name, level and id, and the
     * empty-data message.
     */
    public TextView tv_otheruser_lootnum, tv_otheruser_auctionnum, tv_otheruser_username, tv_otheruser_level, tv_otheruser_id,
            tv_otheruser_lr_num, tv_otheruser_ar_num, tv_otheruser_aur_num, tv_nulldata;
    
    private TextView tv_otheruser_lr_text, tv_otheruser_ar_text, tv_otheruser_aur_text;
    
    public ImageView iv_otheruser_sex;
    
    /**
     * Underline bars beneath the three tabs; the selected tab's bar gets the highlight colour and
     * the others the neutral one.
     */
    private View v_otheruser_lr_line, v_otheruser_ar_line, v_otheruser_aur_line;
    
    public RoundImageView riv_otheruser_head;
    
    private LinearLayout ll_otheruser_lootrecord, ll_otheruser_awardrecord, ll_otheruser_auctionrecord;
    
    private FrameLayout fl_otheruser_bottomfragment;
    
    private UCLootTreasureRecordFragment uCLootTreasureRecordFragment;
    
    private UCAwardTreasureRecordFragment uCAwardTreasureRecordFragment;
    
    private UCAuctionRecordFragment uCAuctionRecordFragment;
    
    /**
     * Loading bar shown at the bottom while a further page is requested; pageLoadFailed hides it
     * again.
     */
    public RelativeLayout rl_otheruser_waitload;
    
    /** 动态加载数据接口 监听 **/
    private DownLoadMore listener;
    
    /** 当前是第几页 **/
    public int page = 1;
    
    /** 总页数 **/
    public int totalPages = 0;
    
    /** 是否正在加载中 **/
    public boolean isLoading = false;
    
    /** A further page that failed to load: the page goes back and the next load-more asks for it again. */
    public void pageLoadFailed() {
        // Acts only while a load is marked as running, so a second call after the flag is cleared
        // does not lower the page twice; for example page 3 drops back to 2 once.
        if (isLoading) {
            page--;
            rl_otheruser_waitload.setVisibility(View.GONE);
            isLoading = false;
        }
    }
    
    /**
     * Only one listener is held and a later call replaces the earlier one; with none set, a bottom
     * touch shows the loading bar but makes no request.
     */
    public void setListener(DownLoadMore listener) {
        this.listener = listener;
    }
    
    /** 被查看用户的用户编号 **/
    public String usercode = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otheruser_center);
        // getStringExtra returns null when the intent carries no "usercode" extra, so the
        // empty-string default is then replaced by null.
        usercode = getIntent().getStringExtra("usercode");
        init();
    }
    
    private void init() {
        sc_otheruser_domain = (ScrollView) findViewById(R.id.sc_otheruser_domain);
        // Attached to the ScrollView itself, so its scroll position and the height of its single
        // child drive the load-more check.
        sc_otheruser_domain.setOnTouchListener(new MOnTouchListener());
        rl_otheruser_waitload = (RelativeLayout) findViewById(R.id.rl_otheruser_waitload);
        
        iv_otheruser_back = (ImageView) findViewById(R.id.iv_otheruser_back);
        iv_otheruser_back.setOnClickListener(this);
        tv_otheruser_lootnum = (TextView) findViewById(R.id.tv_otheruser_lootnum);
        tv_otheruser_auctionnum = (TextView) findViewById(R.id.tv_otheruser_auctionnum);
        riv_otheruser_head = (RoundImageView) findViewById(R.id.riv_otheruser_head);
        tv_otheruser_username = (TextView) findViewById(R.id.tv_otheruser_username);
        tv_otheruser_level = (TextView) findViewById(R.id.tv_otheruser_level);
        tv_otheruser_id = (TextView) findViewById(R.id.tv_otheruser_id);
        ll_otheruser_lootrecord = (LinearLayout) findViewById(R.id.ll_otheruser_lootrecord);
        ll_otheruser_awardrecord = (LinearLayout) findViewById(R.id.ll_otheruser_awardrecord);
        ll_otheruser_auctionrecord = (LinearLayout) findViewById(R.id.ll_otheruser_auctionrecord);
        tv_otheruser_lr_num = (TextView) findViewById(R.id.tv_otheruser_lr_num);
        tv_otheruser_ar_num = (TextView) findViewById(R.id.tv_otheruser_ar_num);
        tv_otheruser_aur_num = (TextView) findViewById(R.id.tv_otheruser_aur_num);
        tv_otheruser_lr_text = (TextView) findViewById(R.id.tv_otheruser_lr_text);
        tv_otheruser_ar_text = (TextView) findViewById(R.id.tv_otheruser_ar_text);
        tv_otheruser_aur_text = (TextView) findViewById(R.id.tv_otheruser_aur_text);
        v_otheruser_lr_line = findViewById(R.id.v_otheruser_lr_line);
        v_otheruser_ar_line = findViewById(R.id.v_otheruser_ar_line);
        v_otheruser_aur_line = findViewById(R.id.v_otheruser_aur_line);
        ll_otheruser_lootrecord.setOnClickListener(this);
        ll_otheruser_awardrecord.setOnClickListener(this);
        ll_otheruser_auctionrecord.setOnClickListener(this);
        
        tv_nulldata = (TextView) findViewById(R.id.tv_nulldata);
        
        // The loot record list is shown on first open without any tab tap, so page and totalPages
        // keep their initial values 1 and 0.
        setLootTreasureRecordFragment();
    }
    
    private void setLootTreasureRecordFragment() {
        // Every call builds a new fragment, and replace removes whatever fragment the container
        // held, so the old list and its state are dropped.
        uCLootTreasureRecordFragment = UCLootTreasureRecordFragment.newInstance(null);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_otheruser_bottomfragment, uCLootTreasureRecordFragment);
        transaction.commit();
    }
    
    private void setAwradTreasureRecordFragment() {
        uCAwardTreasureRecordFragment = UCAwardTreasureRecordFragment.newInstance(null, "");
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_otheruser_bottomfragment, uCAwardTreasureRecordFragment);
        transaction.commit();
    }
    
    private void setAuctionRecordFragment() {
        uCAuctionRecordFragment = UCAuctionRecordFragment.newInstance(null, "");
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_otheruser_bottomfragment, uCAuctionRecordFragment);
        transaction.commit();
    }
    
    /**
     * Resets all three tabs to the unselected colours; onClick calls it before highlighting the
     * tapped tab so that only one tab stays highlighted.
     */
    private void initViewStatus() {
        tv_otheruser_lr_num.setTextColor(0xff999999);
        tv_otheruser_ar_num.setTextColor(0xff999999);
        tv_otheruser_aur_num.setTextColor(0xff999999);
        tv_otheruser_lr_text.setTextColor(0xff999999);
        tv_otheruser_ar_text.setTextColor(0xff999999);
        tv_otheruser_aur_text.setTextColor(0xff999999);
        v_otheruser_lr_line.setBackgroundColor(0xff333333);
        v_otheruser_ar_line.setBackgroundColor(0xff333333);
        v_otheruser_aur_line.setBackgroundColor(0xff333333);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_otheruser_back:
                finish();
                // Called after finish so the closing screen uses the right-slide animation instead
                // of the default one.
                overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
                break;
            case R.id.ll_otheruser_lootrecord:
                initViewStatus();
                tv_otheruser_lr_num.setTextColor(0xffff4d49);
                tv_otheruser_lr_text.setTextColor(0xffff4d49);
                v_otheruser_lr_line.setBackgroundColor(0xffff4d49);
                // Paging restarts for the new list; with page 1 and totalPages 0 the first bottom
                // touch is not treated as the end, since 1 differs from 0.
                page = 1;
                totalPages = 0;
                setLootTreasureRecordFragment();
                break;
            case R.id.ll_otheruser_awardrecord:
                initViewStatus();
                tv_otheruser_ar_num.setTextColor(0xffff4d49);
                tv_otheruser_ar_text.setTextColor(0xffff4d49);
                v_otheruser_ar_line.setBackgroundColor(0xffff4d49);
                page = 1;
                totalPages = 0;
                setAwradTreasureRecordFragment();
                break;
            case R.id.ll_otheruser_auctionrecord:
                initViewStatus();
                tv_otheruser_aur_num.setTextColor(0xffff4d49);
                tv_otheruser_aur_text.setTextColor(0xffff4d49);
                v_otheruser_aur_line.setBackgroundColor(0xffff4d49);
                page = 1;
                totalPages = 0;
                setAuctionRecordFragment();
                break;
            
            default:
                break;
        }
    }
    
    private class MOnTouchListener implements View.OnTouchListener {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Distance from the bottom of the content to the bottom of the visible area;
                    // for content 2000 px tall, a view 800 px high and scrollY 1200, the offset is
                    // 0, so the bottom counts as reached.
                    final int offset = sc_otheruser_domain.getChildAt(0).getMeasuredHeight() - (v.getHeight() + v.getScrollY());
                    // Checked only on ACTION_UP, so reaching the bottom by a fling after the
                    // finger lifts is not seen until a later touch ends there.
                    if (offset <= 0) {// 到底了
                        // Equality is the only end test, so while totalPages is still 0 no page
                        // matches it and loading is offered.
                        if (page == totalPages) {// 记录全部显示完毕
                            CommonUtils.showToast(OtherUserCenterActivity.this, "已没有更多记录", 1);
                        } else if (!isLoading) {// 当前没有在加载
                            // Made visible before the scroll so that the posted scroll to the
                            // bottom also brings the loading bar into view.
                            rl_otheruser_waitload.setVisibility(View.VISIBLE);
                            // 滚动到底部
                            sc_otheruser_domain.post(new Runnable() {
                                public void run() {
                                    // Posted rather than called at once so it runs after the
                                    // layout that the visibility change requests, when the bar
                                    // already has its height.
                                    sc_otheruser_domain.fullScroll(ScrollView.FOCUS_DOWN);
                                    
                                }
                            });
                            if (listener != null) {
                                listener.downLoad();
                            }
                        }
                    }
                    break;
                
            }
            // Returning false leaves the event unconsumed, so the ScrollView still scrolls and
            // flings normally.
            return false;
        }
    }
}
