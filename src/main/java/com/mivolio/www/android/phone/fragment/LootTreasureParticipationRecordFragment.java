/*
 * Shows the participation records held by the host detail activity in a list, where tapping a row
 * expands it to show a grid of numbers fetched from the server for that record's order. The list's
 * scroll listener tells the activity's container whether pull-down is allowed. The row adapter
 * keeps two pieces of shared state: showLayoutMap, which records each position's expanded (1) or
 * collapsed (0) state and is reapplied when a row view is recycled, and lootNum, the number list
 * for the expanded row. A tap clears lootNum and starts a background request. The latest
 * successful reply fills lootNum and posts the tapped row's holder to mHandler, which attaches a
 * ParticipationNumAdapter that reads lootNum to that row's grid.
 */
package com.mivolio.www.android.phone.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.LootTreasureDetailActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.custom.MyGridView;
import com.mivolio.www.android.phone.custom.RoundImageView;
import com.mivolio.www.android.phone.domain.LootTreasureDetailBean;
import com.mivolio.www.android.phone.domain.LootTreasureRecordBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LootTreasureParticipationRecordFragment extends Fragment
{
	private LinearLayout loottreasure_participationrecord_fragment;
	private LootTreasureDetailActivity lootTreasureDetailActivity;
	private LootTreasureDetailBean lootTreasureDetail;
	private List<LootTreasureRecordBean> lootTreasureRecordList;
	private ListView lv_participationrecord;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The inflated root is kept in a field because init() looks up the list inside it.
		loottreasure_participationrecord_fragment = (LinearLayout) inflater.inflate(R.layout.loottreasure_participationrecord_fragment, null);
		init();
		return loottreasure_participationrecord_fragment;
	}
	
	private void init()
	{
		// The host must be a LootTreasureDetailActivity whose public lootTreasureDetail field is
		// already set when this view is created, otherwise the cast or the next dereference
		// throws.
		lootTreasureDetailActivity = (LootTreasureDetailActivity) getActivity();
		lootTreasureDetail = lootTreasureDetailActivity.lootTreasureDetail;
		
		lootTreasureRecordList = lootTreasureDetail.getLootTreasureRecordList();
		
		lv_participationrecord = (ListView) loottreasure_participationrecord_fragment.findViewById(R.id.lv_participationrecord);
		// With a null or empty record list, no adapter and no scroll listener are attached, so the
		// list stays blank and canPullDown is never changed from here.
		if(lootTreasureRecordList != null && lootTreasureRecordList.size() > 0) {
			LootTreasureParticipationAdapter lootTreasureParticipationAdapter = new LootTreasureParticipationAdapter();
			lv_participationrecord.setAdapter(lootTreasureParticipationAdapter);
			
			lv_participationrecord.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Pull-down is allowed whenever row 0 is the first visible row, even if partly
					// scrolled off. Once row 3 is the first visible row, for example, canPullDown
					// becomes false.
					if(firstVisibleItem == 0) {
						lootTreasureDetailActivity.sv_container_layout.canPullDown = true;
					} else {
						lootTreasureDetailActivity.sv_container_layout.canPullDown = false;
					}
				}
			});
		}
	}
	
	//参与列表Adapter
	private class LootTreasureParticipationAdapter extends BaseAdapter
	{
		
		/**
		 * Holds the numbers of the currently expanded row and is shared with
		 * ParticipationNumAdapter. It is cleared before each fetch and filled only by the current
		 * reply.
		 */
		private List<String> lootNum = new ArrayList<String>();
		/**
		 * Incremented once per fetch. Each reply compares the value it captured with this field to
		 * tell whether it is still the latest.
		 */
		private int lootNumRequest;
		private Map<Integer ,Integer> showLayoutMap = new HashMap<Integer, Integer>();
		
		/**
		 * Seeds a 0 for every position from 0 to size-1, so showLayoutMap.get(position) in getView
		 * never yields null, which would throw when unboxed in the switch.
		 */
		public LootTreasureParticipationAdapter() {
			for(int i = 0 ;i< lootTreasureRecordList.size() ; i++) {
				showLayoutMap.put(i, 0);
			}
		}
		
		@Override
		public int getCount()
		{
			return lootTreasureRecordList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View loot_participationrecord_item;
			ViewHolder holder;
			if(convertView != null) {
				loot_participationrecord_item = convertView;
				holder = (ViewHolder) loot_participationrecord_item.getTag();
				// A recycled view still carries the colours and visibility of the position it
				// showed before, so the stored state for this position is reapplied. Newly
				// inflated rows keep the layout's defaults.
				switch (showLayoutMap.get(position))
				{
				case 1:
					visableLayout(holder);
					break;
				case 0:
					goneLayout(holder);
					break;
				default:
					break;
				}
			}else {
				loot_participationrecord_item = View.inflate(getActivity(), R.layout.loot_participationrecord_item, null);
				holder = new ViewHolder();
				holder.rl_award_domain = (RelativeLayout) loot_participationrecord_item.findViewById(R.id.rl_award_domain);
				holder.ll_awardnum_domain = (LinearLayout) loot_participationrecord_item.findViewById(R.id.ll_awardnum_domain);
				holder.riv_award_userhead = (RoundImageView) loot_participationrecord_item.findViewById(R.id.riv_award_userhead);
				holder.tv_award_name = (TextView) loot_participationrecord_item.findViewById(R.id.tv_award_name);
				holder.tv_award_cyl = (TextView) loot_participationrecord_item.findViewById(R.id.tv_award_cyl);
				holder.tv_award_rcdb = (TextView) loot_participationrecord_item.findViewById(R.id.tv_award_rcdb);
				holder.tv_award_personnum = (TextView) loot_participationrecord_item.findViewById(R.id.tv_award_personnum);
				holder.tv_award_time = (TextView) loot_participationrecord_item.findViewById(R.id.tv_award_time);
				holder.iv_award_showlootnum = (ImageView) loot_participationrecord_item.findViewById(R.id.iv_award_showlootnum);
				holder.mgv_award_participationrecord = (MyGridView) loot_participationrecord_item.findViewById(R.id.mgv_award_participationrecord);
				holder.v_topline = loot_participationrecord_item.findViewById(R.id.v_topline);
				loot_participationrecord_item.setTag(holder);
			}
		
			LootTreasureRecordBean lootTreasureRecord = lootTreasureRecordList.get(position);
			// The avatar URL is passed through CommonUtils.handleUrlFromServer, and the image is
			// cached both in memory and on disk.
			ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(lootTreasureRecord.getAvatar()), 
					holder.riv_award_userhead, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
			
			holder.tv_award_name.setText(lootTreasureRecord.getUserName());
			// Appending "" turns the share value into a String before it is set as the text.
			holder.tv_award_personnum.setText(lootTreasureRecord.getShare()+"");
			holder.tv_award_time.setText(lootTreasureRecord.getTime());
				
			//给rl_award_domain赋值
			holder.rl_award_domain.setOnClickListener(new MOnClickListener(holder, position));
			
			return loot_participationrecord_item;
		}
		
		/**
		 * Expanded style: dark background, white text, an up arrow, and the number area shown.
		 */
		private void visableLayout(ViewHolder holder)
		{
			holder.iv_award_showlootnum.setImageResource(R.drawable.up_jt);
			holder.tv_award_name.setTextColor(0xFFFFFFFF);
			holder.tv_award_cyl.setTextColor(0xFFFFFFFF);
			holder.tv_award_rcdb.setTextColor(0xFFFFFFFF);
			holder.tv_award_time.setTextColor(0xFFFFFFFF);
			holder.rl_award_domain.setBackgroundColor(0xFF333333);
			holder.v_topline.setBackgroundColor(0xFF333333);
			holder.ll_awardnum_domain.setVisibility(View.VISIBLE);
		}

		/**
		 * Collapsed style: white background, black name with grey secondary text, a down arrow,
		 * and the number area hidden.
		 */
		private void goneLayout(ViewHolder holder)
		{
			holder.iv_award_showlootnum.setImageResource(R.drawable.down_jt);
			holder.tv_award_name.setTextColor(0xFF000000);
			holder.tv_award_cyl.setTextColor(0xFF9A9A9A);
			holder.tv_award_rcdb.setTextColor(0xFF9A9A9A);
			holder.tv_award_time.setTextColor(0xFF9A9A9A);
			holder.rl_award_domain.setBackgroundColor(0xFFFFFFFF);
			holder.v_topline.setBackgroundColor(0xFFEBF0F2);
			holder.ll_awardnum_domain.setVisibility(View.GONE);
		}

		/**
		 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
		 */
		private class ViewHolder
		{
			RelativeLayout rl_award_domain;
			LinearLayout ll_awardnum_domain;
			
			RoundImageView riv_award_userhead;
			TextView tv_award_name;
			TextView tv_award_cyl;
			TextView tv_award_rcdb;
			TextView tv_award_personnum;
			TextView tv_award_time;
			ImageView iv_award_showlootnum;
			MyGridView mgv_award_participationrecord;
			View v_topline;
			
		}

		//rl_award_domain回调方法
		private class MOnClickListener implements android.view.View.OnClickListener
		{
			/**
			 * These are the holder and position captured when the row was last bound.
			 */
			private ViewHolder holder;
			private int position;

			public MOnClickListener(ViewHolder holder, int position)
			{
				super();
				this.holder = holder;
				this.position = position;
			}

			@Override
			public void onClick(View v)
			{
				// The listener is attached only to rl_award_domain, and only that id is handled.
				switch (v.getId())
				{
				case R.id.rl_award_domain:
					// Every row is marked collapsed before this one is toggled, so expanding a row
					// collapses any other expanded row once notifyDataSetChanged rebinds them.
					initShowLayout();
					// The choice is made from the number area's current visibility on screen, not
					// from showLayoutMap.
					switch (holder.ll_awardnum_domain.getVisibility())
					{
					case View.GONE:
						// The list is cleared before fetching so the grid cannot show the
						// previously expanded row's numbers.
						lootNum.clear();
						getLootNumFromServer(lootTreasureRecordList.get(position).getOrderSn() , holder);
						
						// This runs even when the fetch returns early for lack of network, so the
						// row still expands, with an empty grid.
						showLayoutMap.put(position, 1);
						visableLayout(holder);
						
						// Slides the number area from one full height above its place down to its
						// place in 100 ms. setFillAfter keeps it at the final position.
						Animation mShowAction = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
						mShowAction.setDuration(100);
						mShowAction.setFillAfter(true); 
						holder.ll_awardnum_domain.startAnimation(mShowAction);
						
						break;
					case View.VISIBLE:
						showLayoutMap.put(position, 0);
						goneLayout(holder);
						break;
					default:
						break;
					}
					// Rebinding the visible rows applies the reset map through getView, restyling
					// any other recycled row that was expanded.
					notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
			
		}
		
		/**
		 * Relies on the keys being exactly 0 to size-1, as seeded by the constructor.
		 */
		private void initShowLayout() {
			for(int i= 0 ;i < showLayoutMap.size() ;i++) {
				showLayoutMap.put(i, 0);
			}
		}
		
		//获取夺宝号码的grid
		private class ParticipationNumAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return lootNum.size();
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
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// A new cell is inflated on every call, and convertView is not reused.
				View participation_num_item = View.inflate(getActivity(), R.layout.participation_num_item, null);
				View v_participationnum_leftline = participation_num_item.findViewById(R.id.v_participationnum_leftline);
				TextView tv_participationnum = (TextView) participation_num_item.findViewById(R.id.tv_participationnum);
				// Hides the left divider on the first cell of each group of three, such as
				// positions 0, 3 and 6.
				if(position % 3 == 0) {
					v_participationnum_leftline.setVisibility(View.GONE);
				}else {
					v_participationnum_leftline.setVisibility(View.VISIBLE);
				}
				tv_participationnum.setText(lootNum.get(position));
				
				return participation_num_item;
			}
			
		}
		
		// 获取夺宝号码列表
				private void getLootNumFromServer(final String orderSn , final ViewHolder holder)
				{
					// The counter is taken before the network check, so even a fetch abandoned for
					// lack of network makes earlier pending replies stale.
					final int request = ++lootNumRequest;
					// A return value of 0 is treated as no network: a toast is shown and no
					// request is sent.
					if (CommonUtils.isNetworkAvailable(getActivity()) == 0)
					{
						CommonUtils.showToast(getActivity(), "无网络", 0);
						return;
					}

					// A background thread builds the request and hands it to CommonUtils.loadData.
					// The callbacks below then parse the reply.
					new Thread()
					{
						public void run()
						{
							JSONObject jsonParams = new JSONObject();
							try
							{
								// The POST body is a UTF-8 JSON object of the form {"orderSn":
								// ...}.
								jsonParams.put("orderSn", orderSn);
																
								StringEntity stringEntiry = new StringEntity(
										jsonParams.toString(), "UTF-8");
								RequestParams params = new RequestParams();
								params.setBodyEntity(stringEntiry);

								CommonUtils.loadData(getActivity() ,
										HttpRequest.HttpMethod.POST,
										ServerUrlUtils.indiananumber, params,
										new RequestCallBack<String>()
										{
											@Override
											public void onSuccess(
													ResponseInfo<String> info)
											{
												// An empty result body is ignored, with no toast or
												// dialog change.
												if (!TextUtils.isEmpty(info.result))
												{
													JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
													if (resultJb != null)
													{
														try
														{
															// Any errorNo other than ERRNO_SUCCESS stops the
															// dialog and shows the server's errorMsg instead.
															if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS)
															{

																// Only the reply to the latest fetch fills the shared
																// list; earlier replies are dropped.
																if (request != lootNumRequest)
																{
																	return;
																}
																JSONArray dataJsons = resultJb.getJSONArray("data");
																// Each element of the data array is appended to
																// lootNum as a string. The holder is then posted to
																// mHandler so that the grid is set on the handler's
																// thread.
																for (int i = 0; i < dataJsons.length(); i++)
																{
																	lootNum.add(dataJsons.getString(i));
																}
																Message msg = mHandler.obtainMessage();
																msg.obj = holder;
																msg.what = RESPONSE_SUCCESS;
																mHandler.sendMessage(msg);
															}
															else
															{
																CommonUtils.stopDialog();
																CommonUtils.showToast(getActivity() , resultJb.getString("errorMsg"), 1);
															}
														} catch (JSONException e)
														{
															e.printStackTrace();
														}
													}
													else
													{
														CommonUtils.stopDialog();
														CommonUtils.showToast(getActivity(), "产品信息获取失败，请稍后再试", 1);
														return;
													}
												}
											}

											@Override
											public void onFailure(HttpException error,
													String msg)
											{
												// On a transport failure the dialog is stopped and a
												// retry message is toasted.
												CommonUtils.stopDialog();
												CommonUtils.showToast(getActivity(), "网络无响应，请稍后再试...", 1);
											}
										});
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}.start();

				}
		
		/**
		 * The message code used for a successful number fetch.
		 */
		private final static int RESPONSE_SUCCESS = 200;
		/**
		 * The no-argument Handler binds to the looper of the thread that builds the adapter, which
		 * is the thread that ran onCreateView.
		 */
		private Handler mHandler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				switch (msg.what)
				{
				case RESPONSE_SUCCESS:
					// This is the holder of the row that was tapped. The new adapter reads the
					// now-filled lootNum.
					ViewHolder holder = (ViewHolder) msg.obj;
					
					//给holder.mgv_award_participationrecord适配数据
					ParticipationNumAdapter participationNumAdapter = new ParticipationNumAdapter();
					holder.mgv_award_participationrecord.setAdapter(participationNumAdapter);
					
					break;
				}
			};
		};

	}
	
}
