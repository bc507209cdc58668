package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 轮播图web页面
 */
public class BannerWebviewActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_webview_title;
    private WebView wv_webview_content;
    private ProgressBar pb_webview_wait;
    private SharedPreferences sp;
    private Intent intent;

    private String action = "";
    private String weburl = "";
    private String title = "";

    private String orderSn = "";
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        intent = getIntent();
        action = intent.getStringExtra("action");
        weburl = intent.getStringExtra("weburl");
        title = intent.getStringExtra("title");
        initTitle();
        init();
    }

    private void initTitle() {
        ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setText(title);
        iv_title_left.setImageResource(R.drawable.back_img);
        iv_title_left.setOnClickListener(this);
    }

    private void init() {
        pb_webview_wait = (ProgressBar) findViewById(R.id.pb_webview_wait);
        wv_webview_content = (WebView) findViewById(R.id.wv_webview_content);
        if ("selectExpress".equals(action)) {
            sp = CommonUtils.getSP(BannerWebviewActivity.this, "config");
            orderSn = intent.getStringExtra("orderSn");
            type = intent.getStringExtra("type");
            sendServerGetExpress();
        } else {
            setWebview();
        }
    }

    private void setWebview() {
        wv_webview_content.loadUrl(weburl);
        WebSettings settings = wv_webview_content.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        wv_webview_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb_webview_wait.setVisibility(View.GONE);
            }
        });
    }

    public void sendServerGetExpress() {
        if (CommonUtils.isNetworkAvailable(BannerWebviewActivity.this) == 0) {
            CommonUtils.showToast(BannerWebviewActivity.this, "无网络", Toast.LENGTH_SHORT);
        } else {
            new Thread() {
                public void run() {
                    JSONObject jsonParams = new JSONObject();
                    try {
                        jsonParams.put("token", sp.getString("token", ""));
                        jsonParams.put("order_sn", orderSn);
                        if (!"".equals(type)) {
                            jsonParams.put("type", type);
                        }
                        StringEntity stringEntiry = new StringEntity(jsonParams.toString(), HTTP.UTF_8);
                        RequestParams params = new RequestParams();
                        params.setBodyEntity(stringEntiry);
                        CommonUtils.loadData(BannerWebviewActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.express, params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                                if (!TextUtils.isEmpty(stringResponseInfo.result)) {
                                    weburl = stringResponseInfo.result;
                                    mHandler.sendEmptyMessage(60001);
                                } else {
                                    CommonUtils.stopDialog();
                                    CommonUtils.showToast(BannerWebviewActivity.this, "物流信息获取失败，请稍后再试", Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                CommonUtils.stopDialog();
                                CommonUtils.showToast(BannerWebviewActivity.this, "网络无响应，请稍后再试...", Toast.LENGTH_LONG);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 60001:
                    setWebview();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
                break;
        }
    }

}
