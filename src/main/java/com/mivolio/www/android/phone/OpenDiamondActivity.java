/*
 * Shows diamond-membership pages in a ViewPager whose content depends on the integer "action"
 * extra. Any value other than 2 gives two intro pages followed by a final page whose button reads
 * "open" for 0 and "quit" otherwise. Value 2 gives only the final page, with a non-clickable
 * "application pending" button. The button opens the payment or quit screen for result; when that
 * screen reports result true, this activity returns result code 58888 with the result and action,
 * then finishes.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolio.www.android.phone.adapter.BannerAdapter;
import com.mivolio.www.android.phone.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通钻石会员界面
 */
public class OpenDiamondActivity extends BaseActivity implements View.OnClickListener {

    //资源导入
    private ImageView iv_opendiamond_img1;//开通图片1
    private ImageView iv_opendiamond_img2;//开通图片2
    private ImageView iv_opendiamond_img4;//开通图片4
    private ImageView iv_opendiamond_power;//开通图片1上的箭头
    private Button bt_open_diamond;//开通图片4上的按钮
    private ViewPager vp_opendiamond;//分页框
    /**
     * Read only when the title's right icon is clicked, to check the "islogin" flag before opening
     * messages.
     */
    private SharedPreferences sp;

    //集合对象
    private List<View> listView;

    //0-开通钻石会员，1-退出钻石会员，2-退会申请中
    private int action;

    //成功后返回页面的标识
    private String fromPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_diamond);

        Intent intent = getIntent();
        // Defaults to 0 when absent, so a bare launch shows the open-membership flow.
        action = intent.getIntExtra("action", 0);
        // May be null when the extra is absent; the literal-first comparison in onActivityResult
        // then picks UserCenterActivity.
        fromPage = intent.getStringExtra("fromPage");

        // Order matters: initTitle and initViewPager read action set above, and init must assign
        // vp_opendiamond before initViewPager sets its adapter.
        initTitle();
        init();
        initViewPager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the launched screen closed without a result intent, and in that case
        // nothing happens.
        if (data != null) {
            boolean result = data.getBooleanExtra("result", false);
            if (result) {
                Intent resultIntent = null;
                // Only the exact string "fromPage" selects MyLevelCenterActivity as the target
                // class of the returned intent.
                if ("fromPage".equals(fromPage)) {
                    resultIntent = new Intent(this, MyLevelCenterActivity.class);
                } else {
                    resultIntent = new Intent(this, UserCenterActivity.class);
                }
                resultIntent.putExtra("result", true);
                resultIntent.putExtra("action", action);
                // Uses the same code 58888 as the request, and passes action back so the caller
                // can tell opening from quitting.
                setResult(58888, resultIntent);
                finish();
            }
        }
    }

    /**
     * 此方法用于初始化标题栏
     */
    private void initTitle() {
        //标题栏导入
        ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        //标题栏属性设置
        if (action == 2) {
            // Action 2 means the quit application is pending, so the title shows the review state
            // instead.
            tv_title_text.setText("退会审核");
        } else {
            tv_title_text.setText("钻石会员");
        }
        iv_title_left.setImageResource(R.drawable.back_img);
        iv_title_right.setImageResource(R.drawable.silent_title_right);
        iv_title_left.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
    }

    /**
     * 此方法用于初始化对象
     */
    private void init() {
        // Preferences file named "config"; onClick reads its "islogin" flag.
        sp = CommonUtils.getSP(this, "config");
        //分页框
        vp_opendiamond = (ViewPager) findViewById(R.id.vp_opendiamond);
    }

    /**
     * 此方法用于初始化分页框
     */
    private void initViewPager() {
        //集合对象实例化
        LayoutInflater inflater = getLayoutInflater();
        // Page order in this list is the swipe order, so index 1 is the second intro page.
        listView = new ArrayList<View>();
        View viewPageable_1 = null;
        View viewPageable_2 = null;
        View viewPageable_4 = null;
        // The default branch is listed first and handles every action except 2, including 0 and 1.
        switch (action) {
            default://开通或退出钻石会员界面
                //分页页面导入
                viewPageable_1 = inflater.inflate(R.layout.viewpage_opentdiamond_1, null);
                //资源导入
                iv_opendiamond_img1 = (ImageView) viewPageable_1.findViewById(R.id.iv_opendiamond_img1);
                //属性设置
                iv_opendiamond_img1.setImageBitmap(CommonUtils.readBitMap(this, R.drawable.opent_diamond_1));
                //分页页面导入
                viewPageable_2 = inflater.inflate(R.layout.viewpage_opentdiamond_2, null);
                //资源导入
                iv_opendiamond_img2 = (ImageView) viewPageable_2.findViewById(R.id.iv_opendiamond_img2);
                //属性设置
                iv_opendiamond_img2.setImageBitmap(CommonUtils.readBitMap(this, R.drawable.open_diamond_2));
                // The button label set here is what onClick later compares to decide between
                // payment and quitting, so the two must stay in sync.
                if (action == 0) {
                    //分页页面导入
                    viewPageable_4 = inflater.inflate(R.layout.viewpage_opentdiamond_4, null);
                    //资源导入
                    iv_opendiamond_img4 = (ImageView) viewPageable_4.findViewById(R.id.iv_opendiamond_img4);
                    iv_opendiamond_img4.setImageBitmap(CommonUtils.readBitMap(this, R.drawable.open_diamond_4));
                    bt_open_diamond = (Button) viewPageable_4.findViewById(R.id.bt_open_diamond);
                    bt_open_diamond.setText("立即开通");
                    bt_open_diamond.setOnClickListener(this);
                } else {
                    //分页页面导入
                    viewPageable_4 = inflater.inflate(R.layout.viewpage_opentdiamond_4, null);
                    //资源导入
                    iv_opendiamond_img4 = (ImageView) viewPageable_4.findViewById(R.id.iv_opendiamond_img4);
                    iv_opendiamond_img4.setImageBitmap(CommonUtils.readBitMap(this, R.drawable.open_diamond_4));
                    bt_open_diamond = (Button) viewPageable_4.findViewById(R.id.bt_open_diamond);
                    bt_open_diamond.setText("退出钻石会员");
                    bt_open_diamond.setOnClickListener(this);
                }

                //添加分页页面到集合中
                listView.add(viewPageable_1);
                //添加资源事件
                iv_opendiamond_power = (ImageView) viewPageable_1.findViewById(R.id.iv_opendiamond_power);
                // The arrow exists only on page 1, which is created only in the default branch, so
                // action 2 never wires it.
                iv_opendiamond_power.setOnClickListener(this);
                //添加分页页面到集合中
                listView.add(viewPageable_2);
                break;
            case 2:
                //分页页面导入
                viewPageable_4 = inflater.inflate(R.layout.viewpage_opentdiamond_4, null);
                //资源导入
                iv_opendiamond_img4 = (ImageView) viewPageable_4.findViewById(R.id.iv_opendiamond_img4);
                iv_opendiamond_img4.setImageBitmap(CommonUtils.readBitMap(this, R.drawable.open_diamond_4));
                bt_open_diamond = (Button) viewPageable_4.findViewById(R.id.bt_open_diamond);
                // No click listener is attached in this branch either, so the pending button
                // cannot trigger onClick.
                bt_open_diamond.setClickable(false);
                bt_open_diamond.setText("退会申请中");
                break;
        }
        //添加分页页面到集合中
        listView.add(viewPageable_4);

        //设置分页框适配器
        vp_opendiamond.setAdapter(new BannerAdapter(listView));
    }

    //单击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left://返回事件
                finish();
                // Called right after finish so the exit uses the right-slide animation.
                overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
                break;
            case R.id.iv_title_right://跳转消息详情
                // A missing flag counts as logged out and shows the login dialog instead of
                // opening messages.
                if (!sp.getBoolean("islogin", false)) {//如果用户未登录
                    CommonUtils.loginDialog(this);
                } else {
                    Intent intent = new Intent(this, MyMessageDetailActivity.class);
                    intent.putExtra("action", "orderMessage");
                    startActivity(intent);
                    overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                }
                break;
            case R.id.iv_opendiamond_power://分页页面1上的箭头，切换到第二页
                // Smoothly scrolls to index 1, the second intro page.
                vp_opendiamond.setCurrentItem(1, true);
                break;
            case R.id.bt_open_diamond://分页页面4上的按钮
                // Any label other than "立即开通", meaning the quit label, opens the quit screen.
                if ("立即开通".equals(bt_open_diamond.getText().toString())) {//跳转订单确认界面
                    Intent intent = new Intent(this, OpenDiamondPayActivity.class);
                    // onActivityResult does not check the request code; any returned intent whose
                    // result is true closes this screen.
                    startActivityForResult(intent, 58888);
                    overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                } else {//跳转退出钻石会员界面
                    Intent intent = new Intent(this, QuitDiamondActivity.class);
                    startActivityForResult(intent, 58888);
                    overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                }
                break;
        }
    }

}
