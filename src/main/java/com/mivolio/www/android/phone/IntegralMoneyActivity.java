/*
 * Shows the user's points-exchange records in a pull-to-refresh list, loaded one page at a time
 * from the server. onCreate wires the title and the list's refresh listener, then requests page 1
 * with a wait dialog. Pull-down and load-more request pages without a dialog. Each request POSTs
 * the token and page on a new thread; on success the parsed page replaces or extends
 * integralTransferList, and then mHandler builds or notifies the adapter and closes the header or
 * footer. page, totalPages, isFresh and isLoadMore are shared by the listener callbacks, the
 * request callback and the handler, and resetLoadingState restores them when the network is
 * missing or the request fails.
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

import com.mivolio.www.android.phone.adapter.IntegralMoneyAdapter;
import com.mivolio.www.android.phone.custom.OnRefreshListener;
import com.mivolio.www.android.phone.custom.RefreshListView;
import com.mivolio.www.android.phone.domain.IntegralTransferBean;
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
 * 积分兑换
 */
public class IntegralMoneyActivity extends BaseActivity implements OnRefreshListener {

    /**
     * Replaced on the first load or a refresh and appended to on load-more; a refresh that finds
     * no data clears it.
     */
    private List<IntegralTransferBean> integralTransferList;//积分兑换列表
    private IntegralMoneyAdapter mIntegralMoneyAdapter;//积分兑换适配器

    /**
     * The "config" preferences, read for the "token" on each request; a missing token is sent as
     * an empty string.
     */
    private SharedPreferences sp;//配置文件

    private RefreshListView lv_integralmoney_list;//积分兑换List
    private TextView tv_nulldata;//暂无数据显示

    /**
     * Used only as Message.what codes for mHandler; their values are never compared with an HTTP
     * status.
     */
    private static final int RESPONSE_SUCCESS = 200; // 请求成功
    private static final int NULL_DATA = 403; // 暂无数据

    /**
     * Set by onDownPullRefresh and onLoadingMore and cleared in mHandler or resetLoadingState. In
     * the request callback, isLoadMore alone decides whether a page is appended.
     */
    private boolean isFresh = false;// 是否是刷新
    private boolean isLoadMore = false;// 是否加载更多

    /**
     * page is the page requested or last reported by the server. totalPages is 0 until the first
     * success, so a load-more before then stops at 1 >= 0.
     */
    private int page = 1, totalPages = 0;

    /**
     * Built with the activity, so its cases run on the main thread, where the views and the dialog
     * are touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case RESPONSE_SUCCESS:
                    CommonUtils.stopDialog();
                    // A new adapter is built for the first page or a refresh, because those put a
                    // new list object in integralTransferList.
                    if (mIntegralMoneyAdapter == null || isFresh) {
                        mIntegralMoneyAdapter = new IntegralMoneyAdapter(IntegralMoneyActivity.this, integralTransferList);
                        lv_integralmoney_list.setAdapter(mIntegralMoneyAdapter);
                    } else {
                        // Load-more appended to the list the adapter holds, so a notify shows it.
                        mIntegralMoneyAdapter.notifyDataSetChanged();
                    }
                    if (isFresh) {// 下拉刷新数据
                        lv_integralmoney_list.hideHeaderView();
                        isFresh = false;
                    }
                    if (isLoadMore) {// 加载更多
                        lv_integralmoney_list.hideFooterView();
                        isLoadMore = false;
                    }
                    break;

                // Sent when the server reports a total of exactly zero. The empty-data text is
                // shown, and on a refresh the old rows are cleared so they do not remain beside
                // it.
                case NULL_DATA:
                    CommonUtils.stopDialog();
                    tv_nulldata.setVisibility(View.VISIBLE);
                    if (isFresh) {// 下拉刷新数据
                        // Both are null if no page has ever loaded; in that case there are no rows
                        // to clear.
                        if (mIntegralMoneyAdapter != null && integralTransferList != null) {
                            integralTransferList.clear();
                            mIntegralMoneyAdapter.notifyDataSetChanged();
                        }
                        lv_integralmoney_list.hideHeaderView();
                        isFresh = false;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_money);

        initTitle();
        init();
        // Only this first load shows the wait dialog; pull and load-more pass false.
        loadServerData(true);
    }

    /**
     * 初始化Title
     */
    private void initTitle() {
        // Only the back icon gets the listener; the right icon is given an image and no click
        // handling.
        MOnClickListener mOnClickListener = new MOnClickListener();
        ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        tv_title_text.setText("积分兑换");
        iv_title_left.setImageResource(R.drawable.back_img);
        iv_title_right.setImageResource(R.drawable.user_person);
        iv_title_left.setOnClickListener(mOnClickListener);
    }

    /**
     * 初始化
     */
    private void init() {
        sp = CommonUtils.getSP(this, "config");// 获取sp对象
        lv_integralmoney_list = (RefreshListView) findViewById(R.id.lv_integralmoney_list);
        // The refresh listener is attached before the first request, so pull and load-more are
        // available even if that request brings nothing.
        lv_integralmoney_list.setOnRefreshListener(this);
        tv_nulldata = (TextView) findViewById(R.id.tv_nulldata);
    }


    /**
     * 加载数据
     */
    public void loadServerData(boolean isShowWaitDailog) {
        // With no network, any pending pull or load-more is ended and its page step undone.
        if (CommonUtils.isNetworkAvailable(this) == 0) {
            CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
            resetLoadingState();
            return;
        } else {
            if (isShowWaitDailog) {
                CommonUtils.startDialog(this, "请稍后.");
            }
        }
        new Thread() {
            @Override
            public void run() {
                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("token", sp.getString("token", ""));
                    // The body is JSON such as {"token": <stored token>, "page": 3}, sent as a
                    // UTF-8 entity.
                    jsonParams.put("page", page);
                    StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
                    RequestParams params = new RequestParams();
                    params.setBodyEntity(stringEntiry);
                    CommonUtils.loadData(IntegralMoneyActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.integralexchange, params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            if (!TextUtils.isEmpty(info.result)) {
                                JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
                                if (resultJb != null) {
                                    try {
                                        if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
                                            // Only an exact total of zero counts as no data.
                                            if (resultJb.getInt("total") == 0) {
                                                mHandler.sendEmptyMessage(NULL_DATA);
                                            } else {
                                                // Here the current page is read from the "pages" key
                                                // and the total from "totalPages"; both overwrite
                                                // the local values that onLoadingMore checks.
                                                page = resultJb.getInt("pages");
                                                totalPages = resultJb.getInt("totalPages");
                                                List<IntegralTransferBean> result = ResponseParser.responseParse2IntegralTransfer(IntegralMoneyActivity.this, resultJb);
                                                // totalPages can exceed zero only after this branch
                                                // has set the list, so on a load-more the list is
                                                // there to append to.
                                                if (isLoadMore) integralTransferList.addAll(result);
                                                else integralTransferList = result;
                                                mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
                                            }
                                        } else if (resultJb.getInt("errorNo") ==
                                                ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
                                            CommonUtils.stopDialog();
                                            CommonUtils.logOut(IntegralMoneyActivity.this);
                                            CommonUtils.loginDialog(IntegralMoneyActivity.this);
                                        } else {
                                            CommonUtils.stopDialog();
                                            CommonUtils.showToast(IntegralMoneyActivity.this, resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A body that does not parse to JSON gets a generic failure
                                    // toast.
                                    CommonUtils.stopDialog();
                                    CommonUtils.showToast(IntegralMoneyActivity.this, "积分兑换列表获取失败，请稍后再试", Toast.LENGTH_LONG);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            CommonUtils.stopDialog();
                            // A transport failure undoes the pending pull or load-more, including
                            // the page step.
                            resetLoadingState();
                            CommonUtils.showToast(IntegralMoneyActivity.this, "网络无响应，请稍后再试...", Toast.LENGTH_LONG);
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 请求未完成时恢复刷新/加载更多状态
     */
    private void resetLoadingState() {
        if (isFresh) {
            lv_integralmoney_list.hideHeaderView();
            isFresh = false;
        }
        if (isLoadMore) {
            lv_integralmoney_list.hideFooterView();
            isLoadMore = false;
            // For example, a load-more from page 2 had raised page to 3; a failure returns it to
            // 2, so the next load-more asks for page 3 again.
            page--;
        }
    }

    /**
     * 监听类
     */
    private class MOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_title_left:
                    // finish comes first so the slide animation applies to leaving this screen.
                    finish();
                    overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDownPullRefresh() {
        // A refresh restarts from page 1, and the handler builds a fresh adapter over the result.
        page = 1;
        isFresh = true;
        loadServerData(false);
    }

    @Override
    public void onLoadingMore() {
        // For example, after a response of page 2 with totalPages 2, 2 >= 2, so no request is made
        // and the footer closes.
        if (page >= totalPages) {
            CommonUtils.showToast(this, "已没有更多数据", Toast.LENGTH_LONG);
            lv_integralmoney_list.hideFooterView();
        } else {
            // page is raised before the request so that the server is asked for the next page;
            // resetLoadingState lowers it again if the request fails.
            page++;
            isLoadMore = true;
            loadServerData(false);
        }

    }
}
