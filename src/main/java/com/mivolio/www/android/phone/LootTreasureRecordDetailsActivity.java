/*
 * Shows the details of one won record, identified by the "orderSn" intent extra. On creation it
 * posts that number and the stored token to the indianainfo endpoint from a background thread. On
 * a success code it keeps the parsed bean and signals mHandler, which on the main thread stops the
 * progress dialog and fills the image, participation count, title and record list. Tapping a list
 * row posts that row's order number to the indiananumber endpoint and builds a bottom dialog. The
 * dialog is shown only after itemHandler gets the success message and the returned numbers are
 * placed in its grid.
 */
package com.mivolio.www.android.phone;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.adapter.LootTreasureRecordDetailsAdapter;
import com.mivolio.www.android.phone.custom.MyGridView;
import com.mivolio.www.android.phone.domain.LootRecordDetailsBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.mivolio.www.android.phone.utils.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的云拍记录<br>
 * >>>“已获得云拍”的详情
 */

public class LootTreasureRecordDetailsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Message code the details callback sends to mHandler once the bean is parsed.
	 */
	private static final int RESPONSE_SUCCESS = 200;//返回成功
	private ListView lv_loottreasure_record_details;
	private LootTreasureRecordDetailsAdapter lootTreasureRecordDetailsAdapter;
	private ImageView iv_loottreasuredetail_img;
	private TextView tv_loottreasuredetail_title,tv_loottreasuredetail_paynum;
	private SharedPreferences sp;
	/**
	 * Replaced in onCreate by the intent extra; getStringExtra yields null when the extra is
	 * absent.
	 */
	private String orderSn = "";
	/**
	 * Assigned on the request callback and read on the main thread by setViewContent and the row
	 * click listener; null until the first successful response.
	 */
	private LootRecordDetailsBean lootRecordDetails;//抽奖详情数据对象
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loottreasurerecord_details);
		orderSn = getIntent().getStringExtra("orderSn");
		initTitle();
		init();
		// Runs after init so sp is set before the request reads the token from it.
		loadServerData();
	}
	
	private void initTitle(){
		ImageView iv_title_left = (ImageView)findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView)findViewById(R.id.tv_title_text);
		tv_title_text.setText("云拍详情");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);
	}

	private void init(){
		// loadServerData reads the "token" key from this preferences file.
		sp = CommonUtils.getSP(this,"config");
		lv_loottreasure_record_details = (ListView)findViewById(R.id.lv_loottreasure_record_details);
		iv_loottreasuredetail_img = (ImageView)findViewById(R.id.iv_loottreasuredetail_img);
		tv_loottreasuredetail_paynum = (TextView)findViewById(R.id.tv_loottreasuredetail_paynum);
		tv_loottreasuredetail_title = (TextView)findViewById(R.id.tv_loottreasuredetail_title);
	}

	/**
	 * Reached only from mHandler after lootRecordDetails was assigned.
	 */
	private void setViewContent(){
		ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(lootRecordDetails.getThumb()), iv_loottreasuredetail_img,
				new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build());
		String count = "参与了："+lootRecordDetails.getCount()+"次";
		// The arguments mark the span between the four-character prefix and the final 次; for a
		// count of 12 the text "参与了：12次" has length 7, giving 4 and 6 around "12".
		tv_loottreasuredetail_paynum.setText(StringUtils.changeStrColorFF4d49(4, count.length()-1, count));
		tv_loottreasuredetail_title.setText(lootRecordDetails.getTitle());
		lootTreasureRecordDetailsAdapter = new LootTreasureRecordDetailsAdapter(this,lootRecordDetails.getLootRecords());
		lv_loottreasure_record_details.setAdapter(lootTreasureRecordDetailsAdapter);
		// Each row click queries and shows the numbers for that row's order.
		lv_loottreasure_record_details.setOnItemClickListener(new MOnItemClickListener());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views; the callbacks only post RESPONSE_SUCCESS to it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RESPONSE_SUCCESS://返回成功
				CommonUtils.stopDialog();
				setViewContent();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 这里的ListView的ItemClick事件类
	 */
	private class MOnItemClickListener implements AdapterView.OnItemClickListener{
		/**
		 * Message code the numbers callback sends to itemHandler.
		 */
		private static final int RESPONSE_RECORDNUM_SUCCESS = 2000;
		/**
		 * Grid of the most recently built dialog; itemHandler sets its adapter.
		 */
		private MyGridView mgv_lootnum;
		//每次点击ListView的Item都去服务器端查询一次
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Starts the request for the tapped row's own order number, then builds the dialog;
			// nothing is shown here, since itemHandler shows it after a successful response.
			getLootNumFromServer(lootRecordDetails.getLootRecords().get(position).getOrderSn());
			bottomDialogLootTreasureNum = CommonUtils.getBottomDialog(LootTreasureRecordDetailsActivity.this, R.layout.activity_lootnumlist);
			ImageButton ib_lootnum_closedialog = (ImageButton) bottomDialogLootTreasureNum.findViewById(R.id.ib_lootnum_closedialog);
			Button bt_cancle_lootnum = (Button) bottomDialogLootTreasureNum.findViewById(R.id.bt_cancle_lootnum);
			mgv_lootnum = (MyGridView) bottomDialogLootTreasureNum.findViewById(R.id.mgv_lootnum);
			TextView tv_lootnum_nulldata = (TextView) bottomDialogLootTreasureNum.findViewById(R.id.tv_lootnum_nulldata);
			BottomDialogOnClickListener bottomDialogOnClickListener = new BottomDialogOnClickListener();
			ib_lootnum_closedialog.setOnClickListener(bottomDialogOnClickListener);
			bt_cancle_lootnum.setOnClickListener(bottomDialogOnClickListener);
			mgv_lootnum.setFocusable(false);
		}
		/**
		 * Unlike loadServerData, it sends no token and starts no progress dialog; with no network
		 * it only toasts, so the dialog built by the caller stays hidden.
		 */
		private void getLootNumFromServer(final String orderSn) {
			if (CommonUtils.isNetworkAvailable(LootTreasureRecordDetailsActivity.this) == 0) {
				CommonUtils.showToast(LootTreasureRecordDetailsActivity.this, "无网络", Toast.LENGTH_SHORT);
			} else {
				new Thread(){
					public void run() {
						JSONObject jsonParams = new JSONObject();
						try {
							jsonParams.put("orderSn", orderSn);
							// The body is the JSON object {"orderSn": ...} encoded as UTF-8.
							StringEntity stringEntiry = new StringEntity(jsonParams.toString(),"UTF-8");
							RequestParams params = new RequestParams();
							params.setBodyEntity(stringEntiry);
							CommonUtils.loadData(LootTreasureRecordDetailsActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.indiananumber, params,new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// An empty body falls through with no toast and no message.
									if (!TextUtils.isEmpty(responseInfo.result)) {
										JSONObject resultJb = ResponseParser.responseParse2JSONObject(responseInfo.result);
										if (resultJb != null) {
											try {
												if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
													//获得获奖记录数据解析成功
													JSONArray jsonDatas = resultJb.getJSONArray("data");
													// Each successful response gets a new list; every
													// array element is read as a string, so numeric
													// entries become their text.
													recordList = new ArrayList<String>();
													for (int i = 0; i < jsonDatas.length();i++) {
														recordList.add(jsonDatas.getString(i));
													}
													// Grid and dialog are touched only through
													// itemHandler, on the main thread.
													itemHandler.sendEmptyMessage(RESPONSE_RECORDNUM_SUCCESS);
												} else {
													CommonUtils.stopDialog();
													CommonUtils
															.showToast(LootTreasureRecordDetailsActivity.this,resultJb.getString("errorMsg"),Toast.LENGTH_LONG);
												}
											} catch (JSONException e) {
												// A missing key or a non-array "data" only prints
												// the trace; no toast or message follows.
												e.printStackTrace();
											}
										} else {
											CommonUtils.stopDialog();
											CommonUtils.showToast(LootTreasureRecordDetailsActivity.this,"云拍记录获取失败，请稍后再试",Toast.LENGTH_LONG);
										}
									}
								}

								@Override
								public void onFailure(HttpException error,String msg) {
									CommonUtils.stopDialog();
									CommonUtils.showToast(LootTreasureRecordDetailsActivity.this,"网络无响应，请稍后再试...",Toast.LENGTH_LONG);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		}
		/**
		 * Filled by the numbers callback and read by LootDetailsLootNumAdapter.
		 */
		private List<String> recordList;//云拍详情ListView的Item点击之后的云拍数字list
		private Handler itemHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case RESPONSE_RECORDNUM_SUCCESS://获取指定云拍期所有云拍数字成功
					// A new adapter per success reads the current recordList, then the dialog
					// appears with it.
					mgv_lootnum.setAdapter(new LootDetailsLootNumAdapter());
					bottomDialogLootTreasureNum.show();
					break;
				default:
					break;
				}
			};
		};
		/**
		 * Shows one cell per number; getItem and getItemId return fixed values, so only the
		 * position is used.
		 */
		private class LootDetailsLootNumAdapter extends BaseAdapter{
			@Override
			public int getCount() {
				return recordList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				ViewHolder holder;
				// A recycled cell already carries its holder as its tag, so only new cells are
				// inflated.
				if(convertView != null) {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}else {
					view = View.inflate(LootTreasureRecordDetailsActivity.this, R.layout.item_lootnum, null);
					holder = new ViewHolder();
					holder.tv_bottomlootnum = (TextView) view.findViewById(R.id.tv_bottomlootnum);
					view.setTag(holder);
				}
				// The cell text is the number string at this position.
				holder.tv_bottomlootnum.setText(recordList.get(position));
				return view;
			}
			private class ViewHolder{
				// 云拍数字
				TextView tv_bottomlootnum;
			}
		}
		//显示云拍期所有云拍数字的底部对话框的按钮点击事件监听类
		private class BottomDialogOnClickListener implements View.OnClickListener{
			/**
			 * Both close buttons share one case and dismiss the dialog the field currently refers
			 * to, which is the most recently built one.
			 */
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ib_lootnum_closedialog://X按钮点击事件
				case R.id.bt_cancle_lootnum://取消按钮点击事件
					bottomDialogLootTreasureNum.dismiss();
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Without network it only toasts and the screen stays empty. Otherwise it starts the progress
	 * dialog that mHandler or the error branches stop.
	 */
	private void loadServerData() {
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
		} else{
			CommonUtils.startDialog(this, "请稍后.");
			new Thread(){
				@Override
				public void run() {
					JSONObject jsonParams = new JSONObject();
					try {
						// Falls back to an empty token when none is stored.
						jsonParams.put("token", sp.getString("token", ""));
						jsonParams.put("orderSn", orderSn);
						StringEntity stringEntiry = new StringEntity(jsonParams.toString(),"UTF-8");
						RequestParams params = new RequestParams();
						params.setBodyEntity(stringEntiry);
						CommonUtils.loadData(LootTreasureRecordDetailsActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.indianainfo, params,new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								if (!TextUtils.isEmpty(responseInfo.result)) {
									JSONObject resultJb = ResponseParser.responseParse2JSONObject(responseInfo.result);
									if (resultJb != null) {
										try {
											if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
												//数据解析成功
												lootRecordDetails = ResponseParser.responseParse2LootRecordDetail(LootTreasureRecordDetailsActivity.this,resultJb);
												mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
											} else {
												CommonUtils.stopDialog();
												CommonUtils
														.showToast(LootTreasureRecordDetailsActivity.this,resultJb.getString("errorMsg"),Toast.LENGTH_LONG);
											}
										} catch (JSONException e) {
											// A JSON error only prints the trace; the progress
											// dialog is not stopped here.
											e.printStackTrace();
										}
									} else {
										CommonUtils.stopDialog();
										CommonUtils.showToast(LootTreasureRecordDetailsActivity.this,"云拍记录获取失败，请稍后再试",Toast.LENGTH_LONG);
									}
								}
							}

							@Override
							public void onFailure(HttpException error,String msg) {
								// Transport failure: the dialog is stopped and a retry hint is
								// shown.
								CommonUtils.stopDialog();
								CommonUtils.showToast(LootTreasureRecordDetailsActivity.this,"网络无响应，请稍后再试...",Toast.LENGTH_LONG);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	/**
	 * Shared by the row click listener, itemHandler and BottomDialogOnClickListener.
	 */
	private Dialog bottomDialogLootTreasureNum;
}
