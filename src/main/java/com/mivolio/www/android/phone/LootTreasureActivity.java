/*
 * Shows a paged list of treasure items fetched from the server, with pull-to-refresh, load-more
 * that wraps back to page one, a two-way layout toggle kept in preferences, and a rightward swipe
 * that opens a left pop-up. loadServerData posts a JSON body from a new thread, and its callback
 * parses the reply into LootTreasureList and lootHeader. The callback then messages mHandler,
 * which binds or notifies the adapter and hides the refresh header or load-more footer. page,
 * totalPages, isFresh and isLoadMore are shared by the list listeners, the callback, mHandler and
 * loadFailed. init must run before any load, because loading reads sp and rlv_public_info.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.adapter.LootTreasureAdapter;
import com.mivolio.www.android.phone.custom.LRMoveRefreshListView;
import com.mivolio.www.android.phone.custom.OnRefreshListener;
import com.mivolio.www.android.phone.domain.LootHeaderBean;
import com.mivolio.www.android.phone.domain.LootTreasureBean;
import com.mivolio.www.android.phone.inteface.LeftPopInteface;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.LeftPopUpWindow;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夺宝集合的主类
 *
 */
public class LootTreasureActivity extends BaseActivity implements OnRefreshListener,
        LeftPopInteface {

    /**
     * Status codes for the request; currStatus starts at STARTED and is sent as "status", and
     * nothing here changes it.
     */
    private static final int LOOTTREASURE_STATUS_STARTED = 1;// 进行中
    private static final int LOOTTREASURE_STATUS_FULL = 2;
    private static final int LOOTTREASURE_STATUS_OVER = 3;// 已经结束
    //主类本身的layout
    private ImageView iv_title_left;
    private TextView tv_title_text;
    private ImageView iv_title_right;
    public RelativeLayout rl_istheauction_layout;
    public LeftPopUpWindow mLeftPopUpWindow;
    public MScrollOnTouchListener mScrollOnTouchListener;
    //主类的listview
    private LRMoveRefreshListView rlv_public_info;
    /**
     * Each time this list is rebuilt it gets a null at index 0, and server items follow; a refresh
     * replaces it, a load-more appends to it.
     */
    private List<LootTreasureBean> LootTreasureList;
    private LootTreasureAdapter lootTreasureAdapter;
    private int currStatus = LOOTTREASURE_STATUS_STARTED;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Coordinates of the last ACTION_DOWN on rl_istheauction_layout, compared with the ACTION_UP
     * point to detect a swipe.
     */
    private int xLast = 0;
    private int yLast = 0;
    public TextView tv_nulldata;
    /**
     * Codes for mHandler messages chosen by the callback, not HTTP statuses read from the
     * response.
     */
    private static final int RESPONSE_SUCCESS = 200;
    private static final int NULL_DATA = 403;
    /**
     * Either 1 or 2 when toggled, read from the "LootLayoutType" preference and passed to every
     * adapter built here.
     */
    private int layoutType = 1;
    /**
     * Page sent in the next request; a successful reply overwrites it with the server's "pages".
     * totalPages stays 0 until the first non-empty reply.
     */
    private int page = 1;
    private int totalPages = 0;
    /**
     * isFresh marks a pull-to-refresh in flight and isLoadMore a load-more; each tells the reply
     * handling which view to hide and whether to reset the list.
     */
    public boolean isFresh = false;
    private boolean isLoadMore = false;
    public LootHeaderBean lootHeader;
    /**
     * Created while the activity is constructed, so it uses that thread's looper, and the adapter
     * and list view are touched there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case RESPONSE_SUCCESS:
                    CommonUtils.stopDialog();
                    // The adapter is reused only when it exists and this is not a refresh; a
                    // refresh has replaced LootTreasureList with a new list, so a new adapter is
                    // built from it.
                    if (lootTreasureAdapter != null && !isFresh) {
                        lootTreasureAdapter.notifyDataSetChanged();
                    } else {
                        lootTreasureAdapter = new LootTreasureAdapter(LootTreasureActivity.this, layoutType, LootTreasureList);
                        rlv_public_info.setAdapter(lootTreasureAdapter);
                    }
                    // The header and footer flags are cleared here, in NULL_DATA and in
                    // loadFailed(), so the header or footer hides whatever the answer.
                    if (isFresh) {
                        rlv_public_info.hideHeaderView();
                        isFresh = false;
                    }
                    if (isLoadMore) {
                        rlv_public_info.hideFooterView();
                        isLoadMore = false;
                    }
                    break;
                case NULL_DATA:
                    CommonUtils.stopDialog();
                    if (isFresh) {
                        rlv_public_info.hideHeaderView();
                        isFresh = false;
                    }
                    if (isLoadMore) {
                        rlv_public_info.hideFooterView();
                        isLoadMore = false;
                    }
                    // An empty result always rebuilds the adapter on a list holding only the null
                    // placeholder.
                    lootTreasureAdapter = new LootTreasureAdapter(LootTreasureActivity.this, layoutType, LootTreasureList);
                    rlv_public_info.setAdapter(lootTreasureAdapter);
                    break;
            }
        }
    };
    /**
     * Filled from the "title" intent extra; if the extra is absent it is null, and JSONObject.put
     * then leaves "title" out of the request.
     */
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initTitle and init set up the views and preferences that the first
        // loadServerData call reads.
        setContentView(R.layout.activity_loottreasure_title_listview_footer);
        // No footer tab belongs to this screen, so none is marked and every footer button leaves it.
        super.initFooterClick();
        title = getIntent().getStringExtra("title");
        initTitle();
        init();
        // Only this first load shows the wait dialog; refresh and load-more rely on the list's
        // header and footer instead.
        loadServerData(true);
    }

    // 初始化标题
    private void initTitle() {
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        // The title bar text is fixed and does not use the title from the intent.
        tv_title_text.setText("一元云拍");
        iv_title_left.setImageResource(R.drawable.back_img);
        iv_title_right.setImageResource(R.drawable.layout_translate_1);
        // One listener serves both title buttons and tells them apart by view id.
        MOnClickListener mOnClickListener = new MOnClickListener();
        iv_title_left.setOnClickListener(mOnClickListener);
        iv_title_right.setOnClickListener(mOnClickListener);
    }

    private class MOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_title_left:
                    // The back button returns to NewHomeActvity and finishes this screen, the same
                    // as the back key in onKeyDown.
                    Intent intent = new Intent(LootTreasureActivity.this, NewHomeActvity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
                    break;
                case R.id.iv_title_right:
                    // Swaps 1 and 2; any other value is left as it is.
                    switch (layoutType) {
                        case 1:
                            layoutType = 2;
                            break;
                        case 2:
                            layoutType = 1;
                            break;
                    }
                    // A new adapter applies the new layout to the current list without another
                    // request.
                    lootTreasureAdapter = new LootTreasureAdapter(LootTreasureActivity.this, layoutType,
                            LootTreasureList);
                    rlv_public_info.setAdapter(lootTreasureAdapter);
                    // commit writes the choice synchronously, so init reads it on the next launch.
                    edit.putInt("LootLayoutType", layoutType);
                    edit.commit();
                    break;
            }
        }


    }

    // 初始化页面所需要的控件
    private void init() {
        // The "config" preferences hold the token sent with each request and the saved layout
        // type.
        sp = CommonUtils.getSP(this, "config");
        edit = sp.edit();
        layoutType = sp.getInt("LootLayoutType", 1);
        mLeftPopUpWindow = new LeftPopUpWindow(this);
        mScrollOnTouchListener = new MScrollOnTouchListener();
        rl_istheauction_layout = (RelativeLayout) findViewById(R.id.rl_istheauction_layout);
        // Being long-clickable makes the view accept the whole gesture even though onTouch returns
        // false on ACTION_DOWN, so ACTION_UP still reaches the listener.
        rl_istheauction_layout.setLongClickable(true);
        rl_istheauction_layout.setOnTouchListener(mScrollOnTouchListener);
        rlv_public_info = (LRMoveRefreshListView) findViewById(R.id.rlv_public_info);
        // The activity is both the list's side-swipe listener (leftMove) and its refresh/load-more
        // listener.
        rlv_public_info.setListener(this);
        rlv_public_info.setOnRefreshListener(this);
        tv_nulldata = (TextView) findViewById(R.id.tv_nulldata);
    }

    private class MScrollOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xLast = (int) ev.getX();
                    yLast = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    int moveX = (int) ev.getX();
                    int moveY = (int) ev.getY();
                    // A swipe counts only when it moves right by more than 150 px with under 100
                    // px of vertical drift. For example, down at (50,300) and up at (260,340)
                    // gives dx=210 and dy=40, so the pop-up opens and the event is consumed.
                    if (moveX - xLast > 0 && Math.abs(moveY - yLast) < 100 && Math.abs(moveX - xLast) > 150) {
                        mLeftPopUpWindow.getPopupWindow(rl_istheauction_layout);
                        return true;
                    }
                    break;
            }
            // Any other event returns false, so normal touch handling continues.
            return false;
        }

    }

    //加载服务器的数据
    private void loadServerData(final boolean isShowWaitDialog) {
        // Without a network a toast is shown, no request is made and a pending refresh or
        // load-more ends.
        if (CommonUtils.isNetworkAvailable(this) == 0) {
            CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
            loadFailed();
        } else {
            if (isShowWaitDialog) {
                CommonUtils.startDialog(this, "请稍后.");
            }
            // The request body is built off the main thread, and the callback hands UI updates to
            // mHandler.
            new Thread() {
                public void run() {
                    // The body carries the saved token (an empty string if none is saved),
                    // currStatus, page and title.
                    JSONObject jsonParams = new JSONObject();
                    try {
                        jsonParams.put("token", sp.getString("token", ""));
                        jsonParams.put("status", currStatus);
                        jsonParams.put("page", page);
                        jsonParams.put("title", title);

                        StringEntity stringEntiry = new StringEntity(
                                jsonParams.toString(), "UTF-8");
                        RequestParams params = new RequestParams();
                        params.setBodyEntity(stringEntiry);
                        CommonUtils.loadData(LootTreasureActivity.this,
                                HttpRequest.HttpMethod.POST,
                                ServerUrlUtils.goodslist, params,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> info) {
                                        if (!TextUtils.isEmpty(info.result)) {
                                            JSONObject resultJb = ResponseParser
                                                    .responseParse2JSONObject(info.result);

                                            if (resultJb != null) {
                                                try {
                                                    if (resultJb
                                                            .getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
                                                        // The header is parsed from every successful reply,
                                                        // before the item total is checked.
                                                        lootHeader = ResponseParser.responseParse2LootHeaderList(LootTreasureActivity.this, resultJb);
                                                        // A total of 0 resets the list to the placeholder
                                                        // alone and leaves page and totalPages as they were.
                                                        if (resultJb.getInt("total") == 0) {
                                                            LootTreasureList = new ArrayList<LootTreasureBean>();
                                                            LootTreasureList.add(null);
                                                            mHandler.sendEmptyMessage(NULL_DATA);
                                                        } else {
                                                            // The server's "pages" becomes the current page, and
                                                            // onLoadingMore compares it with totalPages.
                                                            page = resultJb.getInt("pages");
                                                            totalPages = resultJb.getInt("totalPages");
                                                            List<LootTreasureBean> result = ResponseParser
                                                                    .responseParse2LootTreasureList(LootTreasureActivity.this, resultJb);
                                                            // A first load or a refresh starts a new list, while
                                                            // a load-more appends. For example, a first page of
                                                            // 10 items gives size 11, and a second page of 10
                                                            // gives 21.
                                                            if (LootTreasureList == null || isFresh) {
                                                                LootTreasureList = new ArrayList<LootTreasureBean>();
                                                                LootTreasureList.add(null);
                                                            }
                                                            LootTreasureList.addAll(result);
                                                            mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
                                                        }
                                                    } else {
                                                        // When errorNo reports failure, the dialog stops,
                                                        // loadFailed ends a pending refresh or load-more,
                                                        // and the server's errorMsg is shown.
                                                        CommonUtils.stopDialog();
                                                        loadFailed();
                                                        CommonUtils.showToast(
                                                                LootTreasureActivity.this,
                                                                resultJb.getString("errorMsg"),
                                                                Toast.LENGTH_LONG);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                CommonUtils
                                                        .stopDialog();
                                                CommonUtils
                                                        .showToast(
                                                                LootTreasureActivity.this,
                                                                "一元云拍列表获取失败，请稍后再试",
                                                                Toast.LENGTH_LONG);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(
                                            HttpException error, String msg) {
                                        // On a transport failure the dialog stops, loadFailed
                                        // rolls back a load-more's page, and a toast is shown.
                                        CommonUtils.stopDialog();
                                        loadFailed();
                                        CommonUtils
                                                .showToast(
                                                        LootTreasureActivity.this,
                                                        "网络无响应，请稍后再试...",
                                                        Toast.LENGTH_LONG);
                                    }
                                });
                    } catch (Exception e) {
                        // An exception while building the request is only printed.
                        e.printStackTrace();
                    }

                }
            }.start();

        }
    }

    /**
     * A refresh or load-more that brought no page: its header or footer hides, its flag clears and
     * the page steps back, so the next load-more asks for the same page again (page 0 after a
     * failed wrap is raised to 1 again).
     */
    private void loadFailed() {
        if (isFresh) {
            rlv_public_info.hideHeaderView();
            isFresh = false;
        }
        if (isLoadMore) {
            rlv_public_info.hideFooterView();
            isLoadMore = false;
            page--;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event, with a repeat count of 0, is intercepted and goes home
        // like the title back button; repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent intent = new Intent(this, NewHomeActvity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDownPullRefresh() {
        // A refresh always asks for page 1, and isFresh makes the reply replace the list.
        page = 1;
        isFresh = true;
        loadServerData(false);
    }

    @Override
    public void onLoadingMore() {
        // At or past the last page, the list wraps to page 1 when there are at least two pages.
        // For example, with totalPages=3 and page=3, page 1 is requested and appended, because
        // isFresh is false. With totalPages 0 or 1, no request is made, a toast shows and the
        // footer hides.
        if (page >= totalPages) {
            if (totalPages >= 2) {//总页数不少于2时，回到第一页继续加载
                page = 1;
                isLoadMore = true;
                loadServerData(false);
            } else {
                CommonUtils.showToast(LootTreasureActivity.this, "已没有更多数据", Toast.LENGTH_LONG);
                rlv_public_info.hideFooterView();
            }
        } else {
            // Otherwise the next page is requested; for example, page 1 of 3 asks for page 2.
            page++;
            isLoadMore = true;
            loadServerData(false);
        }
    }

    @Override
    public void leftMove() {
        // A side swipe reported by the list view opens the same pop-up as the swipe on
        // rl_istheauction_layout.
        mLeftPopUpWindow.getPopupWindow(rl_istheauction_layout);
    }

}
