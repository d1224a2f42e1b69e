/*
 * Finds other users in one of two ways: by matching the phone's contact numbers, which runs once
 * on open when typeId is 0, or by the text typed in the search box. Both requests go through
 * HttpTool.post with this activity as the callback, using request code 0 for contacts and 1 for
 * text. succ lists the results of either in the same ListView with SearchFriendsAdapter. The last
 * results stay in beans, and onItemClick reads that list by position to open the tapped user.
 */
package cn.brarafen.ishow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.SearchFriendsAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.bean.BookConnector;
import cn.brarafen.ishow.bean.FriendsItem;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.ui.BaseActivity;
import cn.brarafen.ishow.util.AddressBook;
import cn.brarafen.ishow.views.MyDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity<FriendsItem> implements AdapterView.OnItemClickListener, android.view.View.OnClickListener {
	private TextView title;
	@ViewInject(R.id.tv_search)
	private TextView searchTv;
	private EditText searchText;
	private ListView listView;
	/**
	 * Taken from the typeId extra; 0 turns on the contact match and its title and hint, and any
	 * other value leaves text search only.
	 */
	private int type = 0;
	/**
	 * Both paging values start at 0, nothing here assigns them again, and each text search sends
	 * them as they are.
	 */
	private int page_no = 0;
	private int page_size = 0;
	/**
	 * Replaced by every successful response; onItemClick indexes it, so its positions match the
	 * adapter built from the same list.
	 */
	ArrayList<FriendsItem> beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_marry_linkman);
		ViewUtils.inject(this);
		init();
	}

	public void init() {

		type = getIntent().getIntExtra("typeId", 0);
		title = (TextView) findViewById(R.id.textView1);
		title.setVisibility(View.VISIBLE);
		title.setTextColor(getResources().getColor(R.color.c626262));
		searchText = (EditText) findViewById(R.id.search);
		searchTv.setOnClickListener(this);

		// The keyboard search action starts a search, as the search button does.
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});

		if (type == 0) {
			searchText.setHint(R.string.search_phone_nickname);
			MyDialog.showloadingProcessDialog(this, R.string.loading, true, null);

			// send the phone numbers from the address book to find matching users
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						ArrayList<BookConnector> array = AddressBook.getPhoneContacts(SearchActivity.this);
						JSONObject obj = new JSONObject();
						int length = array.size();
						JSONArray jsonarr = new JSONArray();
						for (int i = 0; i < length; i++) {
							// Every "+86" in the number is removed, not just a leading one, and
							// the result is wrapped in single quotes, so "+86123" is sent as
							// "'123'".
							jsonarr.put("'" + array.get(i).getPhone().replace("+86", "") + "'");
						}
						obj.put("list", jsonarr);
						Log.e("phoneJson", obj.toString());
						HttpTool.post(SearchActivity.this, obj, Config.GET_MARRY_FROM_PHONE_NEW, SearchActivity.this, 0, false, R.string.loading, false);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}

				}
			}).start();

		}
		((TextView) findViewById(R.id.textView1)).setText(type == 0 ? R.string.linkman_qy : R.string.search_marry);
		listView = (ListView) findViewById(R.id.list);
		listView.setFocusable(false);
	}

	/**
	 * Hides the keyboard, then sends the box text as is under "key" with request code 1.
	 */
	private void search() {
		((InputMethodManager) searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		JSONObject obj = new JSONObject();
		try {
			obj.put("key", searchText.getText().toString());
			obj.put("page_no", page_no);
			obj.put("page_size", page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, obj, Config.SEARCHWEDDINGURL_NEW, this, 1, true, R.string.searching, true);
	}

	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		// An empty or missing result only adds a toast; the adapter below is still rebuilt from
		// it, so earlier results disappear from the list.
		beans = succGet(json);
		if(beans == null || beans.size() ==0){
			showToast(R.string.no_data);
		}
		// The two codes differ only in their log tag; both rebind the list and its click listener.
		switch (httpCode) {
		case 0:
			Log.e("seacherfriendsByPhone", json.toString());
			listView.setAdapter(new SearchFriendsAdapter(this, beans));
			listView.setOnItemClickListener(this);
			break;

		case 1:
			Log.e("seacherfriendsByText", json.toString());
			listView.setAdapter(new SearchFriendsAdapter(this, beans));
			listView.setOnItemClickListener(this);
			break;
		}
	}

	public void searchTypeUm() {

	}

	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode);
		showToast(R.string.err_web);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (User.getInstance().getBean(this) != null) {
			if (User.getInstance().getBean(SearchActivity.this).getUid() == beans.get(position).getUid()) {
				startActivity(new Intent(SearchActivity.this, WoActivity.class));
			} else {
				startActivity(new Intent(SearchActivity.this, FoucsFriendsItemActivity.class).putExtra(Config.ID, beans.get(position).getUid()));
			}

		} else {
			startActivity(new Intent(SearchActivity.this, FoucsFriendsItemActivity.class).putExtra(Config.ID, beans.get(position).getUid()));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			// Only this button path refuses empty text; the keyboard search action calls search()
			// without that check.
			if (!TextUtils.isEmpty(searchText.getText())) {
				search();
			} else {
				showToast("请输入搜索内容");
			}
			break;

		default:
			break;
		}
	}
}
