/*
 * Shows a web page whose address arrives in the "activityHerf" intent extra, with a progress bar
 * that stays visible until a page finishes loading. onCreate reads the extra before calling init
 * and setWebView, because setWebView loads that address into views that init looks up.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class StationMessageDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private String activityHerf;
	private Intent intent;
	private WebView wv_stationmessagedetail_web;
	private ImageView iv_stationmessagedetail_back;
	private ProgressBar pb_stationmessage_detail_wait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stationmessage_detail);
		intent = getIntent();
		activityHerf = intent.getStringExtra("activityHerf");
		init();
		setWebView();
	}

	private void init() {
		iv_stationmessagedetail_back = (ImageView) findViewById(R.id.iv_stationmessagedetail_back);
		iv_stationmessagedetail_back.setOnClickListener(this);
		wv_stationmessagedetail_web = (WebView) findViewById(R.id.wv_stationmessagedetail_web);
		pb_stationmessage_detail_wait = (ProgressBar) findViewById(R.id.pb_stationmessage_detail_wait);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_stationmessagedetail_back:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		}
	}

	/**
	 * Loading starts before the settings and the client are applied; the settings request a
	 * single-column layout opened in overview mode.
	 */
	private void setWebView() {
		pb_stationmessage_detail_wait.setVisibility(View.VISIBLE);
		wv_stationmessagedetail_web.loadUrl(activityHerf);
		WebSettings settings = wv_stationmessagedetail_web.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		wv_stationmessagedetail_web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb_stationmessage_detail_wait.setVisibility(View.GONE);
			}
		});
	}
}
