// The missing phone-contacts picker that GetPermission.getPhoneContactPer opens for a result:
// lists the phone's contacts (name and number) and returns the tapped one as the extras "name" and
// "phone" with RESULT_OK.
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.bean.BookConnector;
import cn.brarafen.ishow.ui.BaseActivity;
import cn.brarafen.ishow.util.AddressBook;

import java.util.ArrayList;

/**
 * 手机联系人
 */
public class ContactsActivity extends BaseActivity<Object> implements AdapterView.OnItemClickListener {

	/**
	 * names and phones are parallel lists: index i of each, and row i of the list, are the same
	 * contact.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<String> phones = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		((TextView) findViewById(R.id.textView1)).setText("手机联系人");
		findViewById(R.id.btn_left).setOnClickListener(this);
		// The lists must be filled before the rows are built below.
		readContacts();
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < names.size(); i++) {
			rows.add(names.get(i) + "  " + phones.get(i));
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(this);
		// Also shown when reading failed, since the lists are then empty.
		if (rows.isEmpty()) {
			showToast("没有联系人");
		}
	}

	private void readContacts() {
		try {
			for (BookConnector c : AddressBook.getPhoneContacts(this)) {
				// A null name is stored as "" so the row does not show "null"; the phone is kept
				// as given.
				names.add(c.getName() == null ? "" : c.getName());
				phones.add(c.getPhone());
			}
		} catch (Exception e) {
			// No permission or no contacts provider: an empty list.
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes both lists directly, because the rows were built in the same
		// order.
		setResult(RESULT_OK, new Intent().putExtra("name", names.get(position)).putExtra("phone",
				phones.get(position)));
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		}
	}
}
