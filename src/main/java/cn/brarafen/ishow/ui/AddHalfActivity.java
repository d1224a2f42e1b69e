/*
 * Searches users by a typed key and shows the matches in a pull-to-refresh list that pages through
 * them. The search button and a pull-down both reset to page one and call getData, which posts the
 * key and paging fields. The reply comes back through the HttpDataImp callback initData(String),
 * which unwraps the payload and hands it to initData(SearchUserBean). That method either builds a
 * fresh adapter for page one or appends to the existing one for later pages. It also recomputes
 * totalPage, which the pull-up handler checks before asking for the next page.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.SearchUserAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.OtherUserBean;
import cn.brarafen.ishow.bean.SearchUserBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.SearchUserGsonBean;
import cn.brarafen.ishow.util.CheckNetWork;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHalfActivity extends BaseActivity implements View.OnClickListener,
		HttpDataImp {
	private LinearLayout back_layout;
	private TextView title;
	private PullToRefreshListView pulltorefesh;
	private EditText searchKey;
	private Button searchBtn;
	private SearchUserAdapter adapter;
	/**
	 * 1-based page to request next; reset to 1 by a new search or pull-down and advanced only by
	 * pull-up.
	 */
	private int page_no = 1;
	private int page_size = 20;
	private int total = 0;
	private TextView noData;
	/**
	 * Page count rounded up from total; it stays 0 until the first reply, so a pull-up before any
	 * search only reports that everything is loaded.
	 */
	private int totalPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addhalf);

		init();
	}

	private void init() {
		pulltorefesh = (PullToRefreshListView) findViewById(R.id.pulltorefesh);
		// BOTH enables the pull-down (first page) and pull-up (next page) gestures handled by
		// MyOnRefreshListener.
		pulltorefesh.setMode(PullToRefreshBase.Mode.BOTH);
		pulltorefesh.setOnRefreshListener(new MyOnRefreshListener());
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("关联另一半");
		searchKey = (EditText) findViewById(R.id.searchKey);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		noData = (TextView) findViewById(R.id.noData);
	}

	private void getData() {
		JSONObject o = new JSONObject();
		try {
			o.put("page_no", page_no);
			o.put("page_size", page_size);
			o.put("key", searchKey.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The activity itself is the callback, so the reply arrives in initData(String); the last
		// argument is left null.
		HttpTool.requestData(this, o, Config.USERSEARCH, this, null);
	}

	private void initData(final SearchUserBean bean) {
		// Stops the refresh spinner first so it ends even when the reply holds no rows.
		pulltorefesh.onRefreshComplete();
		if (bean.getList() != null && bean.getList().size() != 0) {
			// Later pages are appended to the adapter made for page one; a null or empty list
			// leaves the current rows untouched.
			if (page_no != 1) {
				for (OtherUserBean userbean : bean.getList()) {
					adapter.addNewsItem(userbean);
				}
				adapter.notifyDataSetChanged();
			} else {
				adapter = new SearchUserAdapter(AddHalfActivity.this,
						bean.getList(), true);
				pulltorefesh.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
		// page_count is treated as the total number of matching users and rounded up to whole
		// pages, e.g. 45 users with page_size 20 gives 45 / 20 + 1 = 3 pages, while 40 gives
		// exactly 2.
		total = bean.getPage_count();
		if (total % page_size == 0) {
			totalPage = total / page_size;
		} else {
			totalPage = total / page_size + 1;
		}
		// Only a total of zero shows the not-found text as the list's empty view.
		if (total == 0) {
			noData.setText("找不到相应用户");
			pulltorefesh.setEmptyView(noData);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("添加另一半");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("添加另一半");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBtn:
			// Clears rows from the previous search so a search with no hits does not leave old
			// rows on screen; the adapter is null before the first result.
			if (adapter != null) {
				adapter.removeAll();
			}
			page_no = 1;
			getData();
			break;
		case R.id.back_layout:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void initData(String json) {
		if (json != null) {
			Gson gson = new Gson();
			SearchUserGsonBean bean = gson
					.fromJson(json, SearchUserGsonBean.class);
			// Code 0 means success; any other code shows the server's message, and concatenating
			// "" makes a null message print as "null" instead of passing null.
			if (bean.getCode() == 0) {
				initData(bean.getData());
			} else {
				Toast.makeText(this, bean.getMsg() + "", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(
				final PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(AddHalfActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// 显示上次刷新时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (CheckNetWork.isConnect(AddHalfActivity.this)) {
				page_no = 1;
				getData();
			} else {
				Toast.makeText(AddHalfActivity.this, "网络异常，请检查网络",
						Toast.LENGTH_SHORT).show();
				// Completion is posted rather than called directly so it runs after this refresh
				// callback returns; each branch that makes no request does the same.
				refreshView.post(new Runnable() {

					@Override
					public void run() {
						pulltorefesh.onRefreshComplete();
					}
				});
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (CheckNetWork.isConnect(AddHalfActivity.this)) {
				// Fetches the next page only while pages remain; page_no advances before the
				// request so initData appends instead of replacing.
				if (page_no < totalPage) {
					page_no++;
					getData();
				} else {
					Toast.makeText(AddHalfActivity.this, "全部数据加载完成",
							Toast.LENGTH_SHORT).show();
					refreshView.post(new Runnable() {

						@Override
						public void run() {
							pulltorefesh.onRefreshComplete();
						}
					});
				}
			} else {
				refreshView.post(new Runnable() {

					@Override
					public void run() {
						pulltorefesh.onRefreshComplete();
					}
				});
				Toast.makeText(AddHalfActivity.this, "网络异常，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
