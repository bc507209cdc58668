/*
 * Search screen that loads the stored query history, lets the user pick a category and type a
 * query or tap a hot item, and hands the query to one of three result screens. History is kept in
 * SharedPreferences as JSON array text in searchWords and parsed into distorySearchWord once at
 * startup. Adding a word writes only the text, while deleting rewrites the text from the list. A
 * search runs addSearchWord, copies the category label from tv_search_class into searchClass, and
 * then calls titleSearch, which reads that field, so the copy must come first. The category popup
 * reports picks through onItemClick, which sets that label.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolio.www.android.phone.custom.AbstractSpinerAdapter;
import com.mivolio.www.android.phone.custom.MyGridView;
import com.mivolio.www.android.phone.custom.SpinerPopWindow;
import com.mivolio.www.android.phone.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity implements
		View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {

	private Button bt_clear_distoryword;
	private EditText et_search_content;
	private ImageView iv_search_action;
	private ImageView iv_title_right;
	private ListView lv_search_distoryword;
	private MyGridView mgd_search_word;
	private TextView tv_search_class;
	private TextView tv_search_hotclass;
	/**
	 * Private preferences file that holds the history; searchWordsEdit is its single editor,
	 * reused for every commit.
	 */
	private SharedPreferences searchWordsConfig;
	private SharedPreferences.Editor searchWordsEdit;
	private SearchDistoryWordAdapter mSearchDistoryWordAdapter;
	private SearchWordAdapter mSearchWordAdapter;
	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * Labels shown in the category popup; titleSearch compares searchClass against these exact
	 * strings.
	 */
	private List<String> nameList = new ArrayList<String>();
	private List<String> distorySearchWord;// 历史搜索记录
	/**
	 * Hot item labels for the grid; their order must match the position cases in
	 * MOnItemClickListener, which map each index to a useId. Locals named searchWord in
	 * titleSearch and addSearchWord shadow this field and hold the typed query instead.
	 */
	private String[] searchWord = { "手镯", "手串", "把件", "摆件", "挂件", "戒指", "耳钉",
			"杂项" };
	/**
	 * Category label copied from tv_search_class just before each search; it stays empty until the
	 * first search.
	 */
	private String searchClass = "";
	/**
	 * History as JSON array text, kept in step with the stored value; "[]" means no entries and is
	 * the exact form the append code tests for.
	 */
	private String searchWords = "[]";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initTitle();
		init();
	}

	private void initTitle() {
		iv_title_right = (ImageView) this.findViewById(R.id.iv_title_right);
		iv_title_right.setOnClickListener(this);
	}

	private void init() {
		searchWordsConfig = getSharedPreferences("searchWordsConfig",
				MODE_PRIVATE);
		searchWordsEdit = searchWordsConfig.edit();
		// This must load before getAllSerarchWord parses it and before the history adapter, whose
		// getCount reads the parsed list, is built below.
		searchWords = searchWordsConfig.getString("searchWords", "[]");
		getAllSerarchWord();
		et_search_content = (EditText) this.findViewById(R.id.et_search_content);
		et_search_content
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean flags = false;
						// Only the keyboard's search action is consumed; other actions return
						// false so the editor keeps its default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							addSearchWord();// 将搜索词添加进历史记录
							searchClass = tv_search_class.getText().toString();
							titleSearch();// 执行搜索动作
							flags = true;
						}
						return flags;
					}
				});

		iv_search_action = (ImageView) findViewById(R.id.iv_search_action);
		iv_search_action.setOnClickListener(this);

		bt_clear_distoryword = (Button) findViewById(R.id.bt_clear_distoryword);
		bt_clear_distoryword.setOnClickListener(this);

		tv_search_class = (TextView) findViewById(R.id.tv_search_class);
		tv_search_class.setOnClickListener(this);
		tv_search_hotclass = (TextView) findViewById(R.id.tv_search_hotclass);

		mgd_search_word = (MyGridView) this.findViewById(R.id.mgd_search_word);
		mSearchWordAdapter = new SearchWordAdapter();
		mgd_search_word.setAdapter(mSearchWordAdapter);
		// The tag string picks the branch in MOnItemClickListener: grid taps open the auction list
		// by category, while history taps fill the search box.
		mgd_search_word.setOnItemClickListener(new MOnItemClickListener(
				"classList"));

		lv_search_distoryword = (ListView) this
				.findViewById(R.id.lv_search_distoryword);
		mSearchDistoryWordAdapter = new SearchDistoryWordAdapter();
		lv_search_distoryword.setAdapter(mSearchDistoryWordAdapter);
		lv_search_distoryword.setOnItemClickListener(new MOnItemClickListener(
				"distoryList"));

		mSpinerPopWindow = new SpinerPopWindow(this);
		nameList.add("档期");
		nameList.add("商品");
		nameList.add("云拍");
		// Index 0 is the first category shown; each label picked here has its branch in titleSearch().
		mSpinerPopWindow.refreshData(nameList, 0);
		mSpinerPopWindow.setItemListener(this);
	}

	/**
	 * 搜索
	 */
	private void titleSearch() {
		String searchWord = et_search_content.getText().toString().trim();
		// Blank or spaces-only input shows a toast and starts nothing.
		if (TextUtils.isEmpty(searchWord)) {
			CommonUtils.showToast(SearchActivity.this, "请输入搜索关键字", 1);
		} else {
			// If searchClass matches none of the three labels, no screen is started and this one
			// stays open.
			if ("档期".equals(searchClass)) {// 将值传给档期界面
				Intent intent = new Intent(SearchActivity.this,
						SilentAuctionActivity.class);
				intent.putExtra("title", searchWord);
				startActivity(intent);
				SearchActivity.this.overridePendingTransition(
						R.anim.tran_left_in, R.anim.tran_left_out);
				// Finishing removes the search screen, so pressing back from the results does not
				// return here.
				SearchActivity.this.finish();
			} else if ("商品".equals(searchClass)) {// 将值传给竞拍界面
				Intent intent = new Intent(SearchActivity.this,
						IsTheAuctionActivity.class);
				intent.putExtra("title", searchWord);
				intent.putExtra("search", true);
				startActivity(intent);
				SearchActivity.this.overridePendingTransition(
						R.anim.tran_left_in, R.anim.tran_left_out);
				SearchActivity.this.finish();
			} else if ("云拍".equals(searchClass)) {// 将值传给云拍界面
				Intent intent = new Intent(SearchActivity.this,
						LootTreasureActivity.class);
				intent.putExtra("title", searchWord);
				startActivity(intent);
				SearchActivity.this.overridePendingTransition(
						R.anim.tran_left_in, R.anim.tran_left_out);
				SearchActivity.this.finish();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing uses the up animation, the same one the back key uses in onKeyDown.
		case R.id.iv_title_right:
			SearchActivity.this.finish();
			SearchActivity.this.overridePendingTransition(R.anim.tran_up_in,
					R.anim.tran_up_out);
			break;
		case R.id.tv_search_class:
			showSpinWindow();
			break;
		case R.id.iv_search_action:
			addSearchWord();// 将搜索词添加进历史记录
			searchClass = tv_search_class.getText().toString();
			titleSearch();// 执行搜索动作
			break;
		case R.id.bt_clear_distoryword:// 清空搜索记录
			// Passing true clears all history, and the word argument is then ignored.
			delSearchWord(true, "");
			break;
		}
	}

	/**
	 * 显示ppw
	 */
	private void showSpinWindow() {
		// Matching the popup width to the label keeps the drop-down aligned under it.
		mSpinerPopWindow.setWidth(tv_search_class.getWidth());
		mSpinerPopWindow.showAsDropDown(tv_search_class);

	}

	/**
	 * 添加搜索词
	 */
	private void addSearchWord() {
		// The word is added to the stored JSON text only, not to distorySearchWord, so the visible
		// list changes only after the screen is rebuilt; an empty query, which the search refuses, is not stored.
		String searchWord = et_search_content.getText().toString().trim();
		if (TextUtils.isEmpty(searchWord)) {
			return;
		}
		// A word already in the loaded list is not appended a second time.
		boolean isSave = false;
		for (int i = 0; i < distorySearchWord.size(); i++) {
			if (distorySearchWord.get(i).equals(searchWord))
				isSave = true;
		}
		if (!isSave) {
			// Worked case: from "[]" the query jade gives ["jade"]; a later query ring drops the
			// closing bracket and gives ["jade","ring"].
			if ("[]".equals(searchWords))
				searchWords = searchWords.substring(0, 1) + "\""
						+ searchWord + "\"]";
			else
				searchWords = searchWords.substring(0,
						searchWords.length() - 1)
						+ ","
						+ "\""
						+ searchWord
						+ "\"]";
			searchWordsEdit.putString("searchWords", searchWords);
			searchWordsEdit.commit();
		}
	}

	/**
	 * 刪除搜索词
	 */
	private void delSearchWord(boolean isAll, String word) {
		// Single delete: every matching entry is dropped and the list refreshed, then the whole
		// JSON text is rebuilt from what remains and committed.
		if (!isAll) {
			for (int i = 0; i < distorySearchWord.size(); i++) {
				if (distorySearchWord.get(i).equals(word)) {
					distorySearchWord.remove(i);
					mSearchDistoryWordAdapter.notifyDataSetChanged();
					CommonUtils.showToast(SearchActivity.this, "历史搜索记录已删除", 1);
				}
			}
			// The text is rebuilt from scratch so the stored value matches the list exactly; an
			// empty list yields "[]".
			searchWords = "[]";
			for (int i = 0; i < distorySearchWord.size(); i++) {
				if ("[]".equals(searchWords))
					searchWords = searchWords.substring(0, 1) + "\""
							+ distorySearchWord.get(i) + "\"]";
				else
					searchWords = searchWords.substring(0,
							searchWords.length() - 1)
							+ ","
							+ "\""
							+ distorySearchWord.get(i) + "\"]";
			}
			searchWordsEdit.putString("searchWords", searchWords);
			searchWordsEdit.commit();
		} else {
			// Clear all: storage is reset even when the list is already empty, and the toast is
			// shown in every case.
			searchWordsEdit.putString("searchWords", "[]");
			searchWordsEdit.commit();
			if (distorySearchWord.size() > 0) {
				distorySearchWord.clear();
				mSearchDistoryWordAdapter.notifyDataSetChanged();
			}
			CommonUtils.showToast(SearchActivity.this, "历史搜索记录已清空", 1);
		}
	}

	/**
	 * 从SP中获取历史搜索记录
	 */
	private void getAllSerarchWord() {
		// A fresh list is made on each call; on a parse error it keeps the entries read before the
		// failure, and the stack trace is printed.
		distorySearchWord = new ArrayList<String>();
		// The text "{}" is treated as no history and is not parsed, since it is not an array.
		boolean isEmptyObject = "{}".equals(searchWords);
		try {
			if (!isEmptyObject) {
				JSONArray searchWordJson = new JSONArray(searchWords);
				for (int i = 0; i < searchWordJson.length(); i++)
					distorySearchWord.add(searchWordJson.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flags;
		// Only the first back event, not key repeats, closes the screen with the up animation;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			SearchActivity.this.finish();
			SearchActivity.this.overridePendingTransition(R.anim.tran_up_in,
					R.anim.tran_up_out);
			flags = true;
		} else {
			flags = super.onKeyDown(keyCode, event);
		}
		return flags;
	}

	@Override
	public void onItemClick(int pos) {
		setHero(pos);
	}

	private void setHero(int pos) {
		// Positions outside the popup's range leave the label unchanged.
		if (pos >= 0 && pos < nameList.size()) {
			String value = nameList.get(pos);
			tv_search_class.setText(value);
		}
	}

	/**
	 * GridView的ItemListener
	 */
	private class MOnItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Either "classList" for the hot item grid, or any other value for the history list.
		 */
		private String clickList;

		public MOnItemClickListener(String clickList) {
			super();
			this.clickList = clickList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if ("classList".equals(clickList)) {// 将值传给竞拍界面
				Intent intent = new Intent(SearchActivity.this,
						IsTheAuctionActivity.class);
				intent.putExtra("search", true);
				// Positions outside 0 to 7 put no useId extra on the intent.
				switch (position) {
				case 0:// 手镯
					intent.putExtra("useId", 8);
					break;
				case 1:// 手串
					intent.putExtra("useId", 9);
					break;
				case 2:// 把件
					intent.putExtra("useId", 10);
					break;
				case 3:// 摆件
					intent.putExtra("useId", 11);
					break;
				case 4:// 挂件
					intent.putExtra("useId", 17);
					break;
				case 5:// 戒指
					intent.putExtra("useId", 19);
					break;
				case 6:// 耳钉
					intent.putExtra("useId", 46);
					break;
				case 7:// 杂项
					intent.putExtra("useId", 16);
					break;
				}
				startActivity(intent);
				SearchActivity.this.finish();
				SearchActivity.this.overridePendingTransition(
						R.anim.tran_left_in, R.anim.tran_left_out);
			} else {
				// A history tap only fills the box; it does not start a search.
				et_search_content.setText(distorySearchWord.get(position));
			}
		}
	}

	/**
	 * 搜索商品名字列表适配器
	 */
	private class SearchWordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the fixed hot item array.
			return searchWord.length;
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
			// A new row is inflated on every call, and convertView is ignored.
			View view = View.inflate(SearchActivity.this,
					R.layout.item_searchword, null);
			TextView tv_search_word = (TextView) view
					.findViewById(R.id.tv_search_word);
			tv_search_word.setText(searchWord[position]);
			return view;
		}

	}

	/**
	 * 搜索历史记录适配器
	 */
	private class SearchDistoryWordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count reads the live history list, so calling notifyDataSetChanged after editing
			// that list redraws the rows.
			return distorySearchWord.size();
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
			View view = View.inflate(SearchActivity.this,
					R.layout.item_search_distoryword, null);
			TextView tv_searchword = (TextView) view
					.findViewById(R.id.tv_searchword);
			ImageView iv_searchclose = (ImageView) view
					.findViewById(R.id.iv_searchclose);

			String distoryWord = distorySearchWord.get(position);
			tv_searchword.setText(distoryWord);
			// 设置点击事件
			iv_searchclose.setOnClickListener(new MOnClickListener(distoryWord));
			return view;
		}

		/**
		 * 单击事件监听器
		 */
		private class MOnClickListener implements View.OnClickListener {
			/**
			 * The word to delete, captured when the row was built.
			 */
			private String word;

			public MOnClickListener(String word) {
				super();
				this.word = word;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_searchclose:
					delSearchWord(false, word);// 执行删除操作
					break;
				}
			}

		}

	}

}
