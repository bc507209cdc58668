/*
 * Shows the user's withdrawal records in a pull-to-refresh list, fetched one page at a time from
 * the server. onCreate asks for page 1 with a wait dialog. Pull-down resets to page 1 and
 * load-more raises the page number; both run without a dialog. Each request POSTs the stored token
 * and page on a new thread, and its success callback merges the parsed page into getMoneyList
 * before messaging mHandler, which builds or notifies the adapter and closes the header, footer
 * and dialog. The fields page, totalPages, isFresh and isLoadMore are shared by the listener
 * callbacks, the request callback and the handler, and loadFailed undoes them when a request
 * brings nothing.
 */
package com.mivolio.www.android.phone;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.adapter.GetMoneyRecordAdapter;
import com.mivolio.www.android.phone.custom.AlphaInAnimationAdapter;
import com.mivolio.www.android.phone.custom.AnimationAdapter;
import com.mivolio.www.android.phone.custom.OnRefreshListener;
import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.domain.GetMoneyBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class GetMoneyRecordActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    private ImageView iv_title_left;
    private TextView tv_title_text;

    private RefreshListView rlv_getmoneyrecord_item;//提现记录列表

    /**
     * Replaced on the first load or a refresh and appended to on load-more; the adapter is given
     * this list object when it is built.
     */
    private List<GetMoneyBean> getMoneyList;//提现记录集合
    private GetMoneyRecordAdapter mGetMoneyRecordAdapter;//提现记录适配器

    /**
     * The "config" preferences, read for the "token" on every request; a missing token is sent as
     * an empty string.
     */
    private SharedPreferences sp;//配置文件

    private TextView tv_gmr_nulldata;//暂无数据显示

    /**
     * Used only as Message.what codes for mHandler; they are never compared with an HTTP status.
     */
    private static final int RESPONSE_SUCCESS = 200; // 请求成功
    private static final int NULL_DATA = 404; // 暂无数据

    /**
     * page is the page last asked for or last reported by the server. totalPages stays 0 until a
     * first success, so a load-more before then meets 1 >= 0 and only reports that there is no
     * more data.
     */
    private int page = 1, totalPages = 0;// 当前页
    /**
     * Set by the refresh listener callbacks and cleared by mHandler or loadFailed. They tell the
     * request whether to replace or append, and tell the handler whether to close the header or
     * the footer.
     */
    private boolean isFresh = false;// 是否是刷新
    private boolean isLoadMore = false;// 是否加载更多


    /**
     * Built with the activity, so its messages are handled on the main thread, where the views and
     * the dialog are touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESPONSE_SUCCESS:
                    CommonUtils.stopDialog();
                    // A new adapter is built only for the first page or a refresh, since those put
                    // a new list object in getMoneyList. This class attaches the refresh listener
                    // only here, so pull and load-more are not hooked up until a first page has
                    // arrived.
                    if (mGetMoneyRecordAdapter == null || isFresh) {
                        // 实例化adapter
                        rlv_getmoneyrecord_item.setOnRefreshListener(GetMoneyRecordActivity.this);
                        mGetMoneyRecordAdapter = new GetMoneyRecordAdapter(
                                GetMoneyRecordActivity.this, getMoneyList);
                        setLeftAlphaAdapter();// 动画效果
                    }
                    if (isFresh) {// 下拉刷新数据
                        rlv_getmoneyrecord_item.hideHeaderView();
                        isFresh = false;
                    }
                    // Load-more appended to getMoneyList without building a new adapter, so the
                    // existing one is notified instead.
                    if (isLoadMore) {// 加载更多
                        rlv_getmoneyrecord_item.hideFooterView();
                        mGetMoneyRecordAdapter.notifyDataSetChanged();
                        isLoadMore = false;
                    }
                    break;

                // Sent when the server reports a total of zero or less. loadFailed first ends a
                // pending pull or load-more, stepping the page back for the latter, and then the
                // empty-data text is shown.
                case NULL_DATA:
                    CommonUtils.stopDialog();
                    loadFailed();
                    tv_gmr_nulldata.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getmoneyrecord);

        initTitle();
        init();
        // Only this first load passes true; pull and load-more pass false and rely on their header
        // or footer.
        loadServerData(true);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setText("提现记录");
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        iv_title_left.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    private void init() {
        sp = CommonUtils.getSP(this, "config");// 获取sp对象
        tv_gmr_nulldata = (TextView) findViewById(R.id.tv_gmr_nulldata);// 暂无数据提示
        rlv_getmoneyrecord_item = (RefreshListView) findViewById(R.id.rlv_getmoneyrecord_item);
    }

    /**
     * 设置动画
     */
    private void setLeftAlphaAdapter() {
        // The base adapter is wrapped, the wrapper is handed the list view, and the list receives
        // the wrapper rather than the bare adapter.
        AnimationAdapter animAdapter = new AlphaInAnimationAdapter(mGetMoneyRecordAdapter);
        animAdapter.setAbsListView(rlv_getmoneyrecord_item);
        rlv_getmoneyrecord_item.setAdapter(animAdapter);
    }


    /**
     * 加载数据
     */
    private void loadServerData(boolean isWait) {
        // With no network, any dialog left from an earlier call is closed as well, no request is
        // sent, and a pull or load-more that asked for it ends.
        if (CommonUtils.isNetworkAvailable(this) == 0) {
            CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
            CommonUtils.stopDialog();
            loadFailed();
            return;
        } else {
            if (isWait) {
                CommonUtils.startDialog(this, "请稍后.");
            }
        }
        new Thread() {
            @Override
            public void run() {
                // The body is a JSON object such as {"token": <stored token>, "page": 2}, sent as
                // a UTF-8 string entity in the POST.
                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("token", sp.getString("token", ""));
                    jsonParams.put("page", page);
                    StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
                    RequestParams params = new RequestParams();
                    params.setBodyEntity(stringEntiry);
                    CommonUtils.loadData(GetMoneyRecordActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.walletextract, params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            // Only a non-empty body that ResponseParser turns into a JSON object
                            // is acted on.
                            if (!TextUtils.isEmpty(info.result)) {
                                JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
                                if (resultJb != null) {
                                    try {
                                        if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
                                            // A total of zero or less is treated as no records,
                                            // whatever page was asked for.
                                            if (resultJb.getInt("total") <= 0) {
                                                mHandler.sendEmptyMessage(NULL_DATA);
                                            } else {
                                                // The server's page and totalPages overwrite the
                                                // local ones, so load-more compares against what the
                                                // server last reported. For example, page 2 of 3
                                                // lets one more load-more ask for page 3, after
                                                // which 3 >= 3 stops it.
                                                page = resultJb.getInt("page");
                                                totalPages = resultJb.getInt("totalPages");
                                                List<GetMoneyBean> result = ResponseParser.responseParse2getMoneyList(GetMoneyRecordActivity.this, resultJb);
                                                // On the first load or a refresh the parsed page
                                                // replaces the list; otherwise the request was a
                                                // load-more and the page is appended.
                                                if (getMoneyList == null || isFresh) {
                                                    getMoneyList = result;
                                                } else {
                                                    getMoneyList.addAll(result);
                                                }
                                                mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
                                            }
                                        } else {
                                            // Other error codes show the server's errorMsg, and
                                            // the pull or load-more ends.
                                            CommonUtils.stopDialog();
                                            loadFailed();
                                            CommonUtils.showToast(GetMoneyRecordActivity.this, resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // A transport failure closes the dialog, ends any pull or load-more
                            // and steps a raised page back.
                            CommonUtils.stopDialog();
                            loadFailed();
                            CommonUtils.showToast(GetMoneyRecordActivity.this, "网络无响应，请稍后再试.", Toast.LENGTH_LONG);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * A pull or load-more that brought no page: its header or footer is hidden, its flag cleared,
     * and a raised page stepped back, so the next load-more asks for that page again.
     */
    private void loadFailed() {
        if (isFresh) {
            rlv_getmoneyrecord_item.hideHeaderView();
            isFresh = false;
        }
        if (isLoadMore) {
            rlv_getmoneyrecord_item.hideFooterView();
            isLoadMore = false;
            // For example, a load-more from page 2 had raised page to 3; a failure returns it to
            // 2.
            page--;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // finish comes before overridePendingTransition so that the slide animations apply
                // to leaving this screen.
                finish();
                overridePendingTransition(R.anim.tran_right_in,
                        R.anim.tran_right_out);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDownPullRefresh() {
        // A refresh restarts from page 1; its result replaces the list, and the handler builds a
        // new adapter over it.
        page = 1;
        isFresh = true;
        loadServerData(false);
    }

    @Override
    public void onLoadingMore() {
        // For example, after a response of page 3 with totalPages 3, 3 >= 3, so only the toast
        // shows and the footer closes without a request.
        if (page >= totalPages) {
            CommonUtils.showToast(this, "已没有更多数据", Toast.LENGTH_LONG);
            rlv_getmoneyrecord_item.hideFooterView();
        } else {
            // The page is raised before the request, so the server is asked for the next page and
            // sends it back in "page"; loadFailed() lowers it again if none comes.
            page++;
            isLoadMore = true;
            loadServerData(false);
        }
    }

}
