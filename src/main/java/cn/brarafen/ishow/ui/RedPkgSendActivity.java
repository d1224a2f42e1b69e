/*
 * Shows a paged list of the red packets the user sent, fetched from the server 20 rows at a time.
 * onCreate sets up the views and requests page 1. Pulling down resets page_no to 1 and refetches;
 * pulling up advances page_no and fetches while it stays within the page count the server last
 * reported. Responses arrive through httpComplete or initData, and both hand the parsed data to
 * initAdapter, which replaces the list on page 1 and appends on later pages. falseConnect rolls
 * page_no back so a failed load-more can be retried.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.SendRedPkgAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.SendRedPkgDataBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.SendPedPkgGsonBean;
import cn.brarafen.ishow.util.CheckNetWork;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPkgSendActivity extends BaseFragmentActivity<Object, View>implements HttpDataImp{
	private LinearLayout back_layout;
	private TextView title;
	private SendRedPkgAdapter adapter;
	private PullToRefreshListView pulltorefesh;
	/**
	 * Current 1-based page; the refresh listener moves it before getData reads it, and initAdapter
	 * reads it to choose between replacing and appending.
	 */
	private int page_no = 1;
	private int page_size = 20;
	/**
	 * Page count from the last response; it is 0 until one arrives, so a pull-up before then finds
	 * page_no 2 above it and sends nothing.
	 */
	private int total = 0;
	
	private final int HTTP_SENDED_REDPK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.redpkgsend);
		init();
		
		getData();
	}

	private void init() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		title = (TextView) findViewById(R.id.title);
		title.setText("发出的红包");
		pulltorefesh = (PullToRefreshListView) findViewById(R.id.send);
		// BOTH enables pull-down and pull-up, which reach the two callbacks in
		// MyOnRefreshListener.
		pulltorefesh.setMode(Mode.BOTH);
		pulltorefesh.setOnRefreshListener(new MyOnRefreshListener());
		pulltorefesh.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 查看红包详情页
				Intent intent = new Intent(RedPkgSendActivity.this, RedPkgDetailActivity.class);
				// position counts the pull-to-refresh header row, so adapter row 0 sits at
				// position 1.
				intent.putExtra("content", adapter.getListData().get(position-1).getMessage());
				intent.putExtra("name", adapter.getListData().get(position-1).getFrom_name());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}
	
	private void getData(){
		JSONObject object = new JSONObject();
		try {
			// type is always -1; the page fields come from the current page_no and the fixed
			// page_size of 20.
			object.put("type", -1);
			object.put("page_no", page_no);
			object.put("page_size", page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, object, Config.GETSENDLISTURL, this, HTTP_SENDED_REDPK, true, R.string.loading, true);
	}
	
	@Override
	protected void httpComplete(String result, int requestCode) {
		super.httpComplete(result, requestCode);
		Gson gson = new Gson();
		switch (requestCode) {
		case HTTP_SENDED_REDPK:
			// Request code 1 is the only one this screen sends; its body is parsed into the
			// sent-list bean and shown.
			SendPedPkgGsonBean bean = gson.fromJson(result, SendPedPkgGsonBean.class);
			initAdapter(bean.getData());
			break;

		default:
			break;
		}
	}

	@Override
	public void falseConnect(String msg, int requestCode) {
		super.falseConnect(msg, requestCode);
		pulltorefesh.onRefreshComplete();
		// Undoes the increment from onPullUpToRefresh so the same page is asked for again; page 1
		// is never lowered. For example, if page 3 fails, page_no goes back to 2 and the next
		// pull-up requests 3 again.
		if (page_no > 1) {
			page_no--;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		//页面结束统计
		MobclickAgent.onPageEnd("发出的红包");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		//页面开始统计
		MobclickAgent.onPageStart("发出的红包");
	}

	@Override
	public void initData(String result) {
		if (result != null) {
			Gson gson = new Gson();
			SendPedPkgGsonBean bean = gson.fromJson(result, SendPedPkgGsonBean.class);
			// Code 0 means success; any other code shows the server message and leaves the list as
			// it is.
			if (bean.getCode() == 0) {
				initAdapter(bean.getData());
			} else {
				Toast.makeText(RedPkgSendActivity.this, ""+bean.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	private void initAdapter(SendRedPkgDataBean data) {
		// Stops the refresh animation first, whatever the data holds.
		pulltorefesh.onRefreshComplete();
		// Stored even when the page is empty, so it still bounds later pull-ups.
		total = data.getPage_count();
		if (data.getList() == null || data.getList().size() == 0) {
			showToast(R.string.no_data);
		} else {
			// Page 1 builds a new adapter and drops earlier rows, so a pull-down starts fresh;
			// later pages are appended to the existing adapter.
			if (page_no == 1) {
				adapter = new SendRedPkgAdapter(this, data.getList());
				pulltorefesh.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				adapter.addAllList(data.getList());
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Pull-down reloads from page 1 and pull-up loads the next page. Each first checks
	 * connectivity; without it, the callback only ends the refresh animation and shows a toast.
	 */
	class MyOnRefreshListener implements OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(RedPkgSendActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if(CheckNetWork.isConnect(RedPkgSendActivity.this)){
				page_no = 1;
				getData();
			}else{
				Toast.makeText(RedPkgSendActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				// Deferred with post so that the refresh is completed after this callback returns
				// rather than inside it.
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
			if(CheckNetWork.isConnect(RedPkgSendActivity.this)){
				page_no++;
				// For example, with total 3, pull-ups fetch pages 2 and 3; the next one makes
				// page_no 4, which is above total, so no request is sent and the "all loaded"
				// toast shows.
				if(total >= page_no ){
					getData();
				}else{
					Toast.makeText(RedPkgSendActivity.this, "全部数据加载完成", Toast.LENGTH_SHORT).show();
					refreshView.post(new Runnable() {
						
						@Override
						public void run() {
							pulltorefesh.onRefreshComplete();
						}
					});
				}
			}else{
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						pulltorefesh.onRefreshComplete();
					}
				});
				Toast.makeText(RedPkgSendActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
			
		}

	}



}
