/*
 * Shows a paged list of music, lets the user pick one and returns its URL to the caller as the
 * activity result. onCreate builds the views and requests page 1. A pull down resets page_no to 1
 * and reloads; a pull up moves to the next page while it stays within total. Each response comes
 * back through initData, is parsed with Gson and passed to initMusic, which builds a new adapter
 * for page 1 and appends to the existing one for later pages. Leaving by the back layout, the back
 * key or the done button stops the adapter's player first.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.MusicAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.MusicDataBean;
import cn.brarafen.ishow.bean.MusicItemBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.MusicGsonBean;
import cn.brarafen.ishow.util.CheckNetWork;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加音乐页面
 *
 */
public class MusicActivity extends BaseActivity implements HttpDataImp {
	private LinearLayout back_layout;
	private TextView title;
	private PullToRefreshListView pulltorefesh;
	private TextView title_righttextview;
	private LinearLayout title_rightlayout;
	/**
	 * page_no is the page getMusic asks for next, and page_size is fixed at 20 per request.
	 */
	private int page_no = 1;
	private int page_size = 20;
	/**
	 * Page count from the last successful response; it stays 0 until the first page arrives.
	 */
	private int total = 0;
	private MusicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music);
		init();
		getMusic();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("添加音乐");
	}
 
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("添加音乐");
	}

	private void init() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// the adapter exists only once the first page has loaded
				if (adapter != null) {
					adapter.getPlayer().stop();
				}
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("添加音乐");
		pulltorefesh = (PullToRefreshListView) findViewById(R.id.pulltorefesh);
		pulltorefesh.setMode(Mode.BOTH);
		pulltorefesh.setOnRefreshListener(new MyOnRefreshListener());
		title_righttextview = (TextView) findViewById(R.id.title_righttextview);
		title_righttextview.setText("完成");
		title_rightlayout = (LinearLayout) findViewById(R.id.title_rightlayout);
		title_rightlayout.setVisibility(View.VISIBLE);
		title_rightlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Done does nothing until a page has loaded and an adapter exists.
				if (adapter == null) {
					return;
				}
				Intent i = new Intent();
				Bundle b = new Bundle();
				// The returned URL is that of the item at the adapter's checked index, under the
				// key "musicUrl".
				b.putString("musicUrl",
						adapter.getListData().get(adapter.getCheck())
								.getMusic_url());
				i.putExtras(b);
				setResult(RESULT_OK, i);
				adapter.getPlayer().stop();
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCoder) {
			if (adapter != null) {
				adapter.getPlayer().stop();
			}
			finish();
			return true;
		}
		// Keys other than back go on to the default handling.
		return super.onKeyDown(keyCoder, event);
	}

	class MyOnRefreshListener implements OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(MusicActivity.this,
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (CheckNetWork.isConnect(MusicActivity.this)) {
				// Going back to page 1 makes initMusic replace the adapter instead of appending to
				// it.
				page_no = 1;
				getMusic();
			} else {
				// Posted to the view rather than called directly, so the refresh indicator is
				// cleared after this callback has returned.
				refreshView.post(new Runnable() {
					public void run() {
						pulltorefesh.onRefreshComplete();
					}
				});
				Toast.makeText(MusicActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (CheckNetWork.isConnect(MusicActivity.this)) {
				// page_no is raised before the check, e.g. with total 3 and page_no 3 it becomes
				// 4, 3 >= 4 fails, and the all-loaded toast shows instead of a request.
				page_no++;
				if (total >= page_no) {
					getMusic();
				} else {
					refreshView.post(new Runnable() {
						public void run() {
							pulltorefesh.onRefreshComplete();
						}
					});
					Toast.makeText(MusicActivity.this, "全部数据加载完成",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				refreshView.post(new Runnable() {
					public void run() {
						pulltorefesh.onRefreshComplete();
					}
				});
				Toast.makeText(MusicActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * 获取音乐列表
	 */
	private void getMusic() {
		JSONObject o = new JSONObject();
		try {
			o.put("page_no", page_no);
			o.put("page_size", page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Passes this activity as the callback, whose initData override receives the response
		// text.
		HttpTool.requestData(this, o, Config.MUSICURL, this, null);
	}

	/**
	 * 音乐数据初始化
	 */
	@Override
	public void initData(String data) {
		// A null response is ignored and the refresh indicator is left as it is.
		if (data != null) {
			Gson gson = new Gson();
			MusicGsonBean bean = gson.fromJson(data, MusicGsonBean.class);
			// Code 0 means success; any other code stops the refresh and shows the server's
			// message.
			if (bean.getCode() == 0) {
				initMusic(bean.getData());
			} else {
				pulltorefesh.onRefreshComplete();
				Toast.makeText(this, "" + bean.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void initMusic(MusicDataBean data) {
		pulltorefesh.onRefreshComplete();
		// total is updated before the empty check, so an empty page still refreshes the page
		// count.
		total = data.getPage_count();
		if (data.getList() == null || data.getList().size() == 0) {
			return;
		}
		// Later pages are added one by one to the adapter that page 1 created.
		if(page_no!=1){
			for (MusicItemBean bean : data.getList()) {
				adapter.addNewsItem(bean);
			}
			adapter.notifyDataSetChanged();
		}else{
			adapter = new MusicAdapter(this, data.getList());
			pulltorefesh.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
}
