package com.mivolio.www.android.phone;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.mivolio.www.android.phone.inteface.PayedResultCheckListener;
import com.mivolio.www.android.phone.modle.MWebSocketClientModle;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {
    private Button bt_home, bt_online, bt_silent, bt_shoppingcar, bt_grzx;
    private ImageView iv_message;
    private ImageButton ib_title_search;
    private EditText et_title_search;

    private BidMWebSocketClient bidMWebSocketClient;
    private SharedPreferences sp;
    public TextView tv_title_megnum;
    private static final int RECEIVER_NEW_MSGNUM = 200;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = CommonUtils.getSP(BaseActivity.this, "config");
        boolean umpush = sp.getBoolean("umpush",true);//友盟推送设置
        PushAgent mPushAgent = PushAgent.getInstance(this);//友盟推送
        if(umpush){
            mPushAgent.enable();
        }else{
            mPushAgent.disable();
        }
        PushAgent.getInstance(this).onAppStart();
        ShareSDK.initSDK(BaseActivity.this);//初始化ShareSDK环境
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bidMWebSocketClient != null) {// 关闭头部的消息socket
            bidMWebSocketClient.close();
        }
    }


    protected String currentPageStr = "";

    /**
     * @MethodName: loginGetUnreadMessage
     * @Description: 登录后为程序设置未读消息
     */
    public void loginGetUnreadMessage() {
        tv_title_megnum = (TextView) findViewById(R.id.tv_title_megnum);
        int unreadMessageNum = sp.getInt("unreadMessageNum", 0);
        if (unreadMessageNum <= 0) {
            tv_title_megnum.setVisibility(View.GONE);
        } else {
            tv_title_megnum.setVisibility(View.VISIBLE);
            tv_title_megnum.setText(unreadMessageNum + "");
        }

        openTitleMessageScoket();
    }

    private FooterClick footerClick;

    /**
     * 底部栏点击监听
     */
    public void initFooterClick() {
        footerClick = new FooterClick();
        bt_home = (Button) findViewById(R.id.bt_home);
        bt_home.setOnClickListener(footerClick);

        bt_online = (Button) findViewById(R.id.bt_online);
        bt_online.setOnClickListener(footerClick);

        bt_silent = (Button) findViewById(R.id.bt_silent);
        bt_silent.setOnClickListener(footerClick);

        bt_shoppingcar = (Button) findViewById(R.id.bt_shoppingcar);
        bt_shoppingcar.setOnClickListener(footerClick);

        bt_grzx = (Button) findViewById(R.id.bt_grzx);
        bt_grzx.setOnClickListener(footerClick);
    }

    /**
     * 头部栏点击监听
     */
    public void initTitleClick() {
        iv_message = (ImageView) findViewById(R.id.iv_message);
        iv_message.setOnClickListener(footerClick);

        ib_title_search = (ImageButton) findViewById(R.id.ib_title_search);
        et_title_search = (EditText) findViewById(R.id.et_title_search);
        et_title_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    titleSearch();
                    flag = true;
                }
                return flag;
            }
        });
        ib_title_search.setOnClickListener(footerClick);
    }

    /**
     * 开启头部跳动信息监听器
     */
    public void openTitleMessageScoket() {
        new Thread() {
            public void run() {
                if (bidMWebSocketClient != null) {
                    bidMWebSocketClient.close();
                    bidMWebSocketClient = null;
                }
                bidMWebSocketClient = new BidMWebSocketClient();
                bidMWebSocketClient.connect();
            }
        }.start();
    }

    /**
     * 设置底部栏状态
     */
    public void setFooterStatus(String curr) {
        if ("bt_online".equals(curr)) {
            bt_online.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_isthe1), null, null);
            bt_online.setTextColor(Color.parseColor("#ff4d49"));
        } else if ("bt_silent".equals(curr)) {
            bt_silent.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_loot1), null, null);
            bt_silent.setTextColor(Color.parseColor("#ff4d49"));
        } else if ("bt_shoppingcar".equals(curr)) {
            bt_shoppingcar.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_shopping1), null, null);
            bt_shoppingcar.setTextColor(Color.parseColor("#ff4d49"));
        } else if ("bt_grzx".equals(curr)) {
            bt_grzx.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_usercenter1), null, null);
            bt_grzx.setTextColor(Color.parseColor("#ff4d49"));
        } else if ("bt_home".equals(curr)) {
            bt_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_home1), null, null);
            bt_home.setTextColor(Color.parseColor("#ff4d49"));
        }
        if ("bt_home".equals(curr) || "bt_online".equals(curr) || "bt_silent".equals(curr)) {// 首页、竞拍页和档期页带头部栏
            initTitleClick();
            if (sp.getBoolean("islogin", false)) {
                loginGetUnreadMessage();
            }
        }
    }

    /**
     * 底部栏点击事件
     */
    private class FooterClick implements View.OnClickListener {
        Intent intent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_home:
                    if (!"bt_home".equals(currentPageStr)) {
                        intent = new Intent(BaseActivity.this, NewHomeActvity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    break;
                case R.id.bt_online:
                    if (!"bt_online".equals(currentPageStr)) {
                        intent = new Intent(BaseActivity.this, IsTheAuctionActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    break;
                case R.id.bt_silent:
                    if (!"bt_silent".equals(currentPageStr)) {
                        intent = new Intent(BaseActivity.this, SilentAuctionActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    break;
                case R.id.bt_shoppingcar:
                    if (!sp.getBoolean("islogin", false)) {
                        CommonUtils.loginDialog(BaseActivity.this);
                    } else {
                        if (!"bt_shoppingcar".equals(currentPageStr)) {
                            intent = new Intent(BaseActivity.this, ShoppingCarActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }
                    break;
                case R.id.bt_grzx:
                    if (!"bt_grzx".equals(currentPageStr)) {
                        intent = new Intent(BaseActivity.this, UserCenterActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    break;
                case R.id.ib_title_search:
                    titleSearch();
                    break;
                case R.id.iv_message:
                    if (!sp.getBoolean("islogin", false)) {
                        CommonUtils.loginDialog(BaseActivity.this);
                    } else {
                        intent = new Intent(BaseActivity.this, MyMessageDetailActivity.class);
                        intent.putExtra("action", "orderMessage");
                        startActivity(intent);
                        overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                    }
                    break;
            }
        }
    }

    /**
     * 收到新消息后累加未读数并刷新头部提示
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECEIVER_NEW_MSGNUM:
                    int unreadMessageNum = sp.getInt("unreadMessageNum", 0);
                    unreadMessageNum++;
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putInt("unreadMessageNum", unreadMessageNum);
                    edit.commit();
                    if ("bt_home".equals(currentPageStr) || "bt_silent".equals(currentPageStr) || "bt_online".equals(currentPageStr)) {
                        tv_title_megnum = (TextView) findViewById(R.id.tv_title_megnum);
                        tv_title_megnum.setVisibility(View.VISIBLE);
                        tv_title_megnum.setText(unreadMessageNum + "");
                    }
                    break;
            }
        }
    };

    /**
     * 信息socket
     */
    public class BidMWebSocketClient extends MWebSocketClientModle {

        @Override
        public String sendServerRequest() {
            JSONObject params = null;
            try {
                params = new JSONObject();
                params.put("router", "message_open");

                JSONObject paramsData = new JSONObject();
                paramsData.put("user_id", sp.getInt("uid", 0));
                params.put("data", paramsData.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return params.toString();
        }

        @Override
        public JSONObject getServerMessage(String message) {
            JSONObject json = null;
            try {
                json = new JSONObject(message);
                Message msg = mHandler.obtainMessage();
                if ("newMessage".equals(json.getString("type"))) {
                    msg.what = RECEIVER_NEW_MSGNUM;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * 标题搜索
     */
    private void titleSearch() {
        String searchWord = et_title_search.getText().toString().trim();
        if (TextUtils.isEmpty(searchWord)) {
            CommonUtils.showToast(BaseActivity.this, "请输入搜索关键字", Toast.LENGTH_LONG);
        } else {
            if ("bt_online".equals(currentPageStr) || "bt_home".equals(currentPageStr)) {
                Intent intent = new Intent(BaseActivity.this, IsTheAuctionActivity.class);
                intent.putExtra("title", searchWord);
                startActivity(intent);
                overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                finish();
            } else if ("bt_silent".equals(currentPageStr)) {
                Intent intent = new Intent(BaseActivity.this, SilentAuctionActivity.class);
                intent.putExtra("title", searchWord);
                startActivity(intent);
                overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                finish();
            }
        }
    }

    public void isLogin() {
        SharedPreferences sp = CommonUtils.getSP(BaseActivity.this, "config");

    }

    private Dialog dialog;

    /**
     * 提醒用户查看是否支付完成dialog
     */
    public void showPayedDialog() {
        dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(R.layout.dialog_check_payed);
        ImageButton ib_cancle_checkpayed = (ImageButton) window.findViewById(R.id.ib_cancle_checkpayed);
        Button bt_question_checkpayed = (Button) window.findViewById(R.id.bt_question_checkpayed);
        Button bt_success_checkpayed = (Button) window.findViewById(R.id.bt_success_checkpayed);
        MDialogPayedOnClickListener mDialogPayedOnClickListener = new MDialogPayedOnClickListener();
        ib_cancle_checkpayed.setOnClickListener(mDialogPayedOnClickListener);
        bt_question_checkpayed.setOnClickListener(mDialogPayedOnClickListener);
        bt_success_checkpayed.setOnClickListener(mDialogPayedOnClickListener);
    }

    private class MDialogPayedOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_cancle_checkpayed:
                case R.id.bt_question_checkpayed:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.bt_success_checkpayed:
                    if (payedResultCheckListener != null) {
                        payedResultCheckListener.checkPayed();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    }

    private PayedResultCheckListener payedResultCheckListener;

    /**
     * 设置确认支付完成后的监听
     */
    public void setPayedResultListner(PayedResultCheckListener payedResultCheckListener) {
        this.payedResultCheckListener = payedResultCheckListener;
    }
}
