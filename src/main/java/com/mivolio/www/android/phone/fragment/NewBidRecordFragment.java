/*
 * Shows the host GoodsDetailsTwoActivity's bid price records as one horizontal row of grid cells
 * whose width grows with the record count, plus a count label. addBidRecordAndFlushGridView puts a
 * new bid first, then refreshes the adapter, the label and the grid size. The text and style of
 * each cell depend on the static action set by newInstance. Tapping any cell asks the activity to
 * show its bid record web view.
 */
package com.mivolio.www.android.phone.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolio.www.android.phone.GoodsDetailsTwoActivity;
import com.mivolio.www.android.phone.R;
import com.mivolio.www.android.phone.domain.PriceRecordBean;

import java.util.ArrayList;
import java.util.List;

public class NewBidRecordFragment extends Fragment implements AdapterView.OnItemClickListener {
	private LinearLayout fragment_bid_record;
	
	/**
	 * Because this field is static, all instances share it, and the last newInstance call sets it
	 * for every one.
	 */
	private static String action="";
	private GridView gv_bid_record;
	private TextView tv_bidrecord_sum;
	private GoodsDetailsTwoActivity mGoodsDetailsTwoActivity;
	private List<PriceRecordBean> priceRecord ;
	private BidRecordAdapter mBidRecordAdapter;
	
	public static NewBidRecordFragment newInstance(Bundle args, String action) {  
        
		NewBidRecordFragment.action = action;
		
		NewBidRecordFragment f = new NewBidRecordFragment();  
		  
        f.setArguments(args);  
  
        return f;  
    } 



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragment_bid_record = (LinearLayout) inflater.inflate(
				R.layout.fragment_newbid_record, null);
		
		init();
		
		return fragment_bid_record;
	}
	
	private void init() {
		mGoodsDetailsTwoActivity = (GoodsDetailsTwoActivity) getActivity();
		priceRecord = mGoodsDetailsTwoActivity.mGoodsDetailBean.getPriceRecord();
		
		// A null record list hides the activity's bid area and is replaced by an empty list, so
		// later size() and add(0, …) calls work. Adding a bid shows the area again.
		if(priceRecord ==null ){
			mGoodsDetailsTwoActivity.rl_goods_bid.setVisibility(View.GONE);
			priceRecord = new ArrayList<PriceRecordBean>();
		}

		
		tv_bidrecord_sum = (TextView) fragment_bid_record.findViewById(R.id.tv_bidrecord_sum);
		// The label shows the record count followed by "次".
		tv_bidrecord_sum.setText(priceRecord.size()+"次");
		gv_bid_record = (GridView)fragment_bid_record.findViewById(R.id.gv_bid_record);
		gv_bid_record.setOnItemClickListener(this); 
		setBidRecordGridVH();
		mBidRecordAdapter = new BidRecordAdapter(getActivity());
		gv_bid_record.setAdapter(mBidRecordAdapter);
		
		
	}
	

	/**
	 * 添加一条PriceRecordBean到列表第一条，并刷新GridView界面
	 * @param bidRecord
	 */
	public void addBidRecordAndFlushGridView(PriceRecordBean bidRecord) {
		
		if(mGoodsDetailsTwoActivity.rl_goods_bid.getVisibility() == View.GONE) {
			mGoodsDetailsTwoActivity.rl_goods_bid.setVisibility(View.VISIBLE);
		}
		// Inserting at index 0 puts the newest bid first. The adapter styles position 0
		// differently from all later positions.
		priceRecord.add(0, bidRecord);
		mBidRecordAdapter.notifyDataSetChanged();
		tv_bidrecord_sum.setText(priceRecord.size()+"次");
		setBidRecordGridVH();
	}
	
	/**
	 * 动态适配GridView的宽高
	 */
	private void setBidRecordGridVH()
	{
		// There is one more column than there are records. With 3 records that gives 4 columns,
		// and at a density of 2.0 the width is 4 × 104 × 2 = 832 px, since each column is 104 dp.
		int size = priceRecord.size()+1;
		
		DisplayMetrics dm = new DisplayMetrics();
		
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		float density = dm.density;
		int gridviewWidth = (int) (size * (104) * density);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		
		gv_bid_record.setLayoutParams(params); 
		
		gv_bid_record.setHorizontalSpacing(0);
		
		// The column count equals size, so every cell stays in a single row.
		gv_bid_record.setNumColumns(size);
	}

	public void setHighPriceNow(String highPriceNow){
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every position opens the same web view, whichever cell was tapped.
		mGoodsDetailsTwoActivity.showBidRecordWebview();
	}
	

	private  class BidRecordAdapter extends BaseAdapter{
		
		private Context context ;
		public BidRecordAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			return priceRecord == null ? 0:priceRecord.size();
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
			// A new cell is inflated on every call, and convertView is not reused.
			View new_bind_record_item = View.inflate(context, R.layout.new_bind_record_item, null);
			TextView tv_newbindrecord_text = (TextView) new_bind_record_item.findViewById(R.id.tv_newbindrecord_text);
			if("over".equals(action)){
				
			}
			
			// Text is set only for "agencyBid" and "agencyBidSet". Position 0 gets white text on
			// the bind-record border, and every later position gets red text on the version
			// border.
			if("agencyBid".equals(action) || "agencyBidSet".equals(action) ){
				tv_newbindrecord_text.setText("￥"+priceRecord.get(position).getPrice());
				//除了第一个 = 均为出局 = 需做文字颜色处理
				if (position > 0) {
					tv_newbindrecord_text.setBackgroundResource(R.drawable.textview_version_border);
					tv_newbindrecord_text.setTextColor(Color.parseColor("#ff4d49"));
				} else {
					tv_newbindrecord_text.setBackgroundResource(R.drawable.textview_bindrecord_border);
					tv_newbindrecord_text.setTextColor(Color.parseColor("#ffffff"));
				}
			}
			
			
			return new_bind_record_item;
		}
		
	}


}
