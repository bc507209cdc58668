/*
 * Keeps a list of name and phone pairs on the device only. The list is stored in the private
 * preferences file addressBookConfig under the key addressBook, as a JSON array string. onCreate
 * parses that string into the in-memory addressBook array, and the inner adapter reads that array
 * directly for its count and rows. Adding and deleting both change the array first and then call
 * saveAddressBook, which writes the whole array back and refreshes the list, so the stored string
 * and the screen stay in step.
 */
package com.mivolio.www.android.phone;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolio.www.android.phone.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的通讯录：联系人（姓名、电话）只保存在本机（addressBookConfig 的 addressBook，JSON数组），可添加、删除（没有通讯录接口）
 */
public class MyAddressBookActivity extends BaseActivity implements View.OnClickListener {

	private SharedPreferences addressBookConfig;
	private JSONArray addressBook;
	private EditText et_addressbook_name;
	private EditText et_addressbook_phone;
	private AddressBookAdapter mAddressBookAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddressbook);
		ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("我的通讯录");
		iv_title_left.setImageResource(R.drawable.back_img);
		iv_title_left.setOnClickListener(this);

		addressBookConfig = getSharedPreferences("addressBookConfig", MODE_PRIVATE);
		try {
			// The default "[]" gives an empty list on first run. An unparsable stored value also
			// becomes an empty list, which replaces it at the next save.
			addressBook = new JSONArray(addressBookConfig.getString("addressBook", "[]"));
		} catch (JSONException e) {
			addressBook = new JSONArray();
		}
		et_addressbook_name = (EditText) findViewById(R.id.et_addressbook_name);
		et_addressbook_phone = (EditText) findViewById(R.id.et_addressbook_phone);
		findViewById(R.id.bt_addressbook_add).setOnClickListener(this);
		ListView lv_addressbook = (ListView) findViewById(R.id.lv_addressbook);
		mAddressBookAdapter = new AddressBookAdapter();
		lv_addressbook.setAdapter(mAddressBookAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
			break;
		case R.id.bt_addressbook_add:
			String name = et_addressbook_name.getText().toString().trim();
			String phone = et_addressbook_phone.getText().toString().trim();
			// Both fields must be non-empty after trimming, or a toast is shown and nothing is
			// stored. Duplicate entries are not checked.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
				CommonUtils.showToast(this, "请输入姓名和电话.", 1);
				return;
			}
			try {
				JSONObject contact = new JSONObject();
				contact.put("name", name);
				contact.put("phone", phone);
				// The contact is appended at the end, so new contacts appear last in the list.
				addressBook.put(contact);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			et_addressbook_name.setText("");
			et_addressbook_phone.setText("");
			// Runs after the inputs are cleared; it writes the full array, including the new
			// entry, and redraws the list.
			saveAddressBook();
			break;
		}
	}

	private void saveAddressBook() {
		// commit writes synchronously, so the preference file holds the new array before the list
		// is refreshed.
		addressBookConfig.edit().putString("addressBook", addressBook.toString()).commit();
		mAddressBookAdapter.notifyDataSetChanged();
	}

	private class AddressBookAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addressBook.length();
		}

		@Override
		public Object getItem(int position) {
			return addressBook.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they shift after a delete.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			View view = View.inflate(MyAddressBookActivity.this, R.layout.item_addressbook, null);
			TextView tv_addressbook_name = (TextView) view.findViewById(R.id.tv_addressbook_name);
			TextView tv_addressbook_phone = (TextView) view.findViewById(R.id.tv_addressbook_phone);
			ImageView iv_addressbook_del = (ImageView) view.findViewById(R.id.iv_addressbook_del);
			JSONObject contact = addressBook.optJSONObject(position);
			tv_addressbook_name.setText(contact.optString("name"));
			tv_addressbook_phone.setText(contact.optString("phone"));
			iv_addressbook_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position was captured when this row was built, and removing it shifts later
					// entries down by one. The notifyDataSetChanged inside saveAddressBook
					// rebuilds the rows, so their captured positions match the array again.
					addressBook.remove(position);
					saveAddressBook();
				}
			});
			return view;
		}
	}
}
