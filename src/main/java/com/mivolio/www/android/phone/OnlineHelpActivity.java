/*
 * Presents a fixed list of six customer-service actions and sends each one to a KFAPIs call for
 * the "bpaicustom" workgroup. On creation it starts an asynchronous online-status check, logs in
 * as a visitor, and, if the launching intent carries action "preSale" or "afterSale", opens the
 * matching chat right away. A broadcast receiver listens for three library actions only between
 * onStart and onStop. Connection changes rewrite the title text, while received messages and
 * workgroup status are only logged. The two plain chat starters call finish() after launching the
 * chat screen, while the e-commerce and robot chats leave this screen in place underneath.
 */
package com.mivolio.www.android.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.appkefu.lib.interfaces.KFAPIs;
import com.appkefu.lib.interfaces.KFCallBack;
import com.appkefu.lib.utils.KFLog;
import com.appkefu.smack.util.StringUtils;
import com.mivolio.www.android.phone.adapter.ApiAdapter;
import com.mivolio.www.android.phone.domain.ApiEntity;

import java.util.ArrayList;

public class OnlineHelpActivity extends BaseActivity {

    /**
     * Holds the connection-state text written by updateStatus; it is assigned in onCreate, which
     * runs before onStart registers the receiver that calls updateStatus.
     */
    private TextView mTitle;
    private ListView mApiListView;
    /**
     * Backing list shared with mAdapter; a clicked row's position indexes into it, and the entry's
     * id, not the position, picks the action.
     */
    private ArrayList<ApiEntity> mApiArray;
    private ApiAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_help);
        initView();

        //检查客服是否在线
        KFAPIs.checkKeFuIsOnlineAsync("bpaicustom", this);

        //访客登录
        KFAPIs.visitorLogin(this);

        // A missing extra gives null, and the literal-first equals calls then match neither
        // branch, so the list simply stays on screen.
        String action = getIntent().getStringExtra("action");
        if ("preSale".equals(action)) {   // 在线咨询售前
            startChat();
        } else if ("afterSale".equals(action)) {   // 在线咨询售后
            startChat2();
        }

    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_mtitle);
        // api列表
        mApiListView = (ListView) findViewById(R.id.api_list_view);
        mApiArray = new ArrayList<ApiEntity>();
        // The adapter wraps this same list, so entries added afterwards show up once the adapter
        // is notified.
        mAdapter = new ApiAdapter(this, mApiArray);
        mApiListView.setAdapter(mAdapter);
        // 列表项
        ApiEntity api = new ApiEntity(1, "在线咨询售前");
        mApiArray.add(api);

        api = new ApiEntity(2, "在线咨询售后");
        mApiArray.add(api);

        api = new ApiEntity(3, "电子商务在线咨询");
        mApiArray.add(api);

        api = new ApiEntity(4, "机器人应答");
        mApiArray.add(api);

        api = new ApiEntity(5, "设置用户标签");
        mApiArray.add(api);

        api = new ApiEntity(6, "删除聊天记录");
        mApiArray.add(api);

        // Needed because the six entries were added after setAdapter; without it the list could
        // render empty.
        mAdapter.notifyDataSetChanged();


        mApiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int index, long id) {
                // Rows appear in insertion order, so index 0 is the entry with id 1; an id outside
                // 1 to 6 falls through the switch and does nothing.
                ApiEntity api = mApiArray.get(index);
                switch (api.getId()) {
                    case 1:
                        startChat();
                        break;
                    case 2:
                        startChat2();
                        break;
                    case 3:
                        startECChat();
                        break;
                    case 4:
                        startChatRobot();
                        break;
                    case 5:
                        showTagList();
                        break;
                    case 6:
                        clearMessages();
                        break;
                }
            }
        });
    }

    //在线咨询（售前）
    private void startChat() {
        // Both avatars are decoded fresh from drawables on each call and handed to the chat
        // screen.
        Bitmap kefuAvatarBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.kefu);
        Bitmap userAvatarBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.user);

        KFAPIs.startChat(this, "bpaicustom", "客服小秘书",
                null,               //visitinfo
                Boolean.valueOf(true), 5,
                kefuAvatarBitmap,
                userAvatarBitmap,
                Boolean.valueOf(false),
                Boolean.valueOf(true),
                null);// 自定义的返回事件

        // Removes this screen from the back stack, so leaving the chat returns to whatever screen
        // was below it.
        this.finish();
    }

    //在线咨询（售后）
    private void startChat2() {

        // 跳转到客服对话页面并且使用默认的“设置标签”按钮动作
        KFAPIs.startChat(this,
                "bpaicustom",
                "客服小秘书", null,
                Boolean.valueOf(false),
                0,
                null,
                null,
                Boolean.valueOf(false),
                Boolean.valueOf(true),
                new KFCallBack() {

                    // Returning true keeps the library's built-in top-right button behaviour, and
                    // the click callback below still logs, toasts and opens the tag list.
                    @Override
                    public Boolean useTopRightBtnDefaultAction() {

                        return Boolean.valueOf(true);//使用默认的设置标签按钮动作
                    }

                    @Override
                    public void OnChatActivityTopRightButtonClicked() {
                        Log.d("KFMainActivity", "右上角回调接口调用");
                        Toast.makeText(OnlineHelpActivity.this, "右上角回调接口调用", Toast.LENGTH_SHORT).show();
                        showTagList();
                    }

                    @Override
                    public void OnECGoodsImageViewClicked(String imageViewURL) {
                        Log.d("KFMainActivity", "OnECGoodsImageViewClicked");

                    }

                    @Override
                    public void OnECGoodsTitleDetailClicked(String titleDetailString) {
                        Log.d("KFMainActivity", "OnECGoodsIntroductionClicked");

                    }

                    @Override
                    public void OnECGoodsPriceClicked(String priceString) {
                        Log.d("KFMainActivity", "OnECGoodsPriceClicked");

                    }

                });

        // Closes this screen only after the chat has been launched with its callback.
        this.finish();
    }

    //ec在线咨询
    private void startECChat() {

        // The extra text, goods image URL, description and price are fixed literals. Each
        // goods-element callback below logs the clicked value and shows a toast. This screen is
        // not finished, so backing out of the chat returns here.
        KFAPIs.startECChat(this, "bpaicustom",
                "客服小秘书",
                "商品简介商品简介商品简介商品简介商品简介 100元  <img src=\"http://appkefu.com/AppKeFu/images/dingyue.jpg\">",   //附加文本
                true,
                5,
                null,
                null,
                false,
                true,
                "http://appkefu.com/AppKeFu/images/dingyue.jpg", //商品图片
                "商品简介商品简介商品简介商品简介商品简介",//商品说明
                "100元",//商品价格
                true,
                new KFCallBack() {

                    @Override
                    public Boolean useTopRightBtnDefaultAction() {

                        return Boolean.valueOf(true);//使用默认的设置标签按钮动作
                    }

                    @Override
                    public void OnChatActivityTopRightButtonClicked() {
                        Log.d("KFMainActivity", "右上角回调接口调用");
                        Toast.makeText(OnlineHelpActivity.this, "右上角回调接口调用", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void OnECGoodsImageViewClicked(String imageViewURL) {
                        Log.d("KFMainActivity", "OnECGoodsImageViewClicked" + imageViewURL);
                        Toast.makeText(OnlineHelpActivity.this, "点击了商品图片 回调函数", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void OnECGoodsTitleDetailClicked(String titleDetailString) {
                        Log.d("KFMainActivity", "OnECGoodsIntroductionClicked" + titleDetailString);
                        Toast.makeText(OnlineHelpActivity.this, "点击了商品描述 回调函数", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void OnECGoodsPriceClicked(String priceString) {
                        Log.d("KFMainActivity", "OnECGoodsPriceClicked" + priceString);

                        Toast.makeText(OnlineHelpActivity.this, "点击了商品价格 回调函数", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    //机器人聊天
    private void startChatRobot() {
        // 跳转到机器人客服对话页面
        KFAPIs.startChat(this,
                "bpaicustom",
                "机器人客服", null,
                Boolean.valueOf(false),
                0,
                Boolean.valueOf(true),//chatWithRobot
                Boolean.valueOf(true),
                null);// 自定义的返回事件

    }

    //显示标签列表
    private void showTagList() {
        // Starts a new instance of this same activity class on top of the current one.
        Intent intent = new Intent(OnlineHelpActivity.this, OnlineHelpActivity.class);
        startActivity(intent);
    }

    //清空聊天记录
    private void clearMessages() {
        // The toast is shown right after the call returns; it does not wait for or check the
        // outcome of the clearing.
        KFAPIs.clearMessageRecords("bpaicustom", this);
        Toast.makeText(OnlineHelpActivity.this, "清空聊天记录", Toast.LENGTH_LONG).show();

    }

    //更新状态
    private void updateStatus(int status) {

        // Maps the library's connection-state codes to title text. 3 is the only state with a bare
        // title, and it also triggers an online check for the "wgdemo" workgroup. 5 and 6 share a
        // label, and any other code, including 0, throws IllegalStateException.
        switch (status) {
            case 3:
                mTitle.setText("客服");

                KFAPIs.checkKeFuIsOnlineAsync("wgdemo", this);

                break;
            case 1:
                mTitle.setText("客服(未连接)");
                break;
            case 2:
                mTitle.setText("客服(登录中...)");
                break;
            case 4:
                mTitle.setText("客服(登出中...)");
                break;
            case 5:
            case 6:
                mTitle.setText("客服(登录中)");
                break;
            default:
                throw new IllegalStateException();
        }
    }

    //广播接收器
    private BroadcastReceiver mXmppreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED")) {
                // When the extra is absent this passes 0, which reaches the default branch of
                // updateStatus.
                updateStatus(intent.getIntExtra("new_state", 0));
            } else if (action.equals("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED")) {
                String body = intent.getStringExtra("body");
                String from = intent.getStringExtra("from");
                // Smack's parseName keeps only the part of the address before the "@".
                String name = StringUtils.parseName(from);
                KFLog.d("body:" + body + " from:" + name);

            } else if (action.equals("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS")) {

                String onlineStatus = intent.getStringExtra("onlinestatus");
                KFLog.d("客服工作组:" + onlineStatus);
                // Only the exact string "online" logs online; any other value logs offline.
                if (onlineStatus.equals("online"))
                    KFLog.d("online");
                else
                    KFLog.d("offline");
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so the receiver is active only while the
        // screen is visible and each unregister matches an earlier register.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED");
        filter.addAction("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED");
        filter.addAction("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS");
        registerReceiver(mXmppreceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mXmppreceiver);
    }

}
