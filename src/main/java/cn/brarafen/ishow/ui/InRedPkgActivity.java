/*
 * Shows the paged list of received red packets, asking the receive-list URL for 20 records per
 * page and rendering them through InRedPkgAdapter in a pull-to-refresh list. Pulling down resets
 * page_no to 1 and reloads, pulling up advances page_no while it stays within totalPage, and
 * httpComplete either replaces the adapter for page 1 or appends to it. Tapping a record opens
 * InRedPkgDetailActivity when its is_open flag is "0", otherwise RedPkgDetailActivity, and an
 * OpenHongBaoEvent later marks the opened row. Leaving by the back layout or the Back key posts a
 * MessageReadEvent before finishing.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.InRedPkgAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.InRedPkgGsonBean;
import cn.brarafen.ishow.util.CheckNetWork;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarafen.ishow.event.MessageReadEvent;
import com.brarafen.ishow.event.OpenHongBaoEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 收到的红包界面
 *
 */
public class InRedPkgActivity extends BaseFragmentActivity<Object, View> implements OnClickListener {
	private PullToRefreshListView listView;
	private TextView titleTextView;
	private LinearLayout backLayout;
	/**
	 * One-based page to request next; set back to 1 on pull-down and compared with totalPage on
	 * pull-up.
	 */
	private int page_no = 1;
	private int page_size = 20;
	private InRedPkgAdapter adapter;
	/**
	 * Page count from the last response's page_count; it stays 0 until the first reply, so a
	 * pull-up before then makes page_no 2, finds 0 >= 2 false and is treated as the end of the
	 * data.
	 */
	private int totalPage=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inredpkg_activity);
		init();
		getData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end here is paired with the page start in onResume under the same page name.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("收到的红包");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("收到的红包");
	}
	
	/**
	 * Marks the row at the event's position with is_open "10", so it no longer equals "0" and a
	 * later tap goes straight to RedPkgDetailActivity; the adapter must already exist and hold
	 * that position.
	 */
	public void onEvent(OpenHongBaoEvent e){
		adapter.getListData().get(e.position()).setIs_open("10");
	}

	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("收到的红包");
		
		// The list refreshes in both directions through MyOnRefreshListener: pull-down reloads
		// page 1 and pull-up asks for the next page.
		listView = (PullToRefreshListView) findViewById(R.id.inredpkg);
		// 设置拉动监听器
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new MyOnRefreshListener());
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position is one ahead of the adapter index because the pull-to-refresh
				// list puts its header row first, so tapping the first record gives 1 and reads
				// index 0. Unopened records go to the opening screen, which also receives that
				// index so it can report it back in an OpenHongBaoEvent.
				if(adapter.getListData().get(position-1).getIs_open().equals("0")){
					Intent i = new Intent(InRedPkgActivity.this,InRedPkgDetailActivity.class);
					i.putExtra("id", adapter.getListData().get(position-1).getId());
					i.putExtra("position", position-1);
					i.putExtra("content", adapter.getListData().get(position-1).getMessage());
					i.putExtra("name", adapter.getListData().get(position-1).getFrom_name());
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else{
					// Any other flag value, including the "10" set by onEvent, shows the packet
					// detail directly and passes no position.
					Intent i = new Intent(InRedPkgActivity.this,RedPkgDetailActivity.class);
					i.putExtra("id", adapter.getListData().get(position-1).getId());
					i.putExtra("content", adapter.getListData().get(position-1).getMessage());
					i.putExtra("name", adapter.getListData().get(position-1).getFrom_name());
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});
	}

	/**
	 * Builds the paging request from the current page_no and page_size and posts it with this
	 * activity as the callback target.
	 */
	private void getData() {
		JSONObject j = new JSONObject();
		try {
			j.put("type", "-1");
			j.put("page_no", page_no);
			j.put("page_size", page_size);
		} catch (Exception e) {
		}
		HttpTool.post(this, j, Config.GETRECEIVELISTURL, this, 22,
				true, R.string.loading, true);
	}

	@Override
	protected void httpComplete(String json, int requestCode) {
		super.httpComplete(json, requestCode);
		// Stops the refresh indicator for either pull direction before the body is parsed.
		listView.onRefreshComplete();
		Gson gson = new Gson();
		InRedPkgGsonBean bean = gson.fromJson(json, InRedPkgGsonBean.class);
		// Page 1, from the first load or a pull-down, replaces the adapter and drops any pages
		// appended before.
		if(page_no==1){
			adapter = new InRedPkgAdapter(this, bean.getData().getList());
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}else{
			// Later pages are appended only when non-empty; a null or empty list leaves the data
			// unchanged, but totalPage is still updated below.
			if(bean.getData().getList() != null && bean.getData().getList().size() != 0){
				adapter.addAllList(bean.getData().getList());
				adapter.notifyDataSetChanged();
			}
		}
		// page_count arrives as a string and sets the limit checked in onPullUpToRefresh.
		totalPage = Integer.parseInt(bean.getData().getPage_count());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			// MessageReadEvent goes out before finish so subscribers hear of it as this list
			// closes.
			EventBus.getDefault().post(new MessageReadEvent());
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for the Back key; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EventBus.getDefault().post(new MessageReadEvent());
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyOnRefreshListener implements OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Current date and time become the last-updated label on the pull-down header.
			String label = DateUtils.formatDateTime(InRedPkgActivity.this,
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		
			// Online, a pull-down restarts at page 1, so the reply rebuilds the adapter.
			if (CheckNetWork.isConnect(InRedPkgActivity.this)) {
				page_no = 1;
				getData();
			} else {
				// No request is sent offline, so nothing else would end the refresh;
				// onRefreshComplete is posted to run after this callback returns, letting the list
				// leave its refreshing state.
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				});
				Toast.makeText(InRedPkgActivity.this, "网络异常，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (CheckNetWork.isConnect(InRedPkgActivity.this)) {
				// page_no is advanced before the bound check: with totalPage 3 and page_no 3 it
				// becomes 4, 3 >= 4 fails, and no request is sent.
				page_no++;
				if (totalPage >= page_no) {
					getData();
				} else {
					refreshView.post(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					});
					Toast.makeText(InRedPkgActivity.this, "全部数据加载完成", Toast.LENGTH_SHORT).show();
				}
			} else {
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				});
				Toast.makeText(InRedPkgActivity.this, "网络异常，请检查网络",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Response handler that applies the page-1-replace or append logic only when the reply's code
	 * is 0 and shows the server msg otherwise.
	 */
	private class DataImp implements HttpDataImp {
		public DataImp() {
		}

		@Override
		public void initData(String data) {
			if (data != null) {
				Gson gson = new Gson();
				InRedPkgGsonBean bean = gson.fromJson(data,
						InRedPkgGsonBean.class);
				if (bean.getCode() == 0) {
					listView.onRefreshComplete();
					if (page_no == 1) {
						adapter = new InRedPkgAdapter(InRedPkgActivity.this, bean
								.getData().getList());
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						if (bean.getData().getList() != null
								&& bean.getData().getList().size() != 0) {
							adapter.addAllList(bean.getData().getList());
							adapter.notifyDataSetChanged();
						}
					}
					totalPage=Integer.parseInt(bean.getData().getPage_count());
				} else {
					Toast.makeText(InRedPkgActivity.this, "" + bean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
