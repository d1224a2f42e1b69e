/*
 * Loads a paged list of messages from the server into a pull-to-refresh list and opens a story
 * screen for GET_STORY replies. getData posts page_no, page_size and msg_type tagged GET_MSGS.
 * httpComplete routes the reply by that tag to initData(MessageDataBean), which builds a fresh
 * adapter on page 1 and appends on later pages. Pull-down resets page_no to 1. Pull-up advances it
 * only while pages remain, and falseConnect steps it back when a list request fails. A GET_STORY
 * reply is parsed into a Story and handed to StorySaysActivity.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.StorySaysActivity;
import cn.brarafen.ishow.adapter.NewestMessageAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.MessageDataBean;
import cn.brarafen.ishow.bean.MessageItemBean;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.entity.gson.MessageGsonBean;
import cn.brarafen.ishow.util.CheckNetWork;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarafen.ishow.event.MessageReadEvent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowMsgActivity extends BaseFragmentActivity<Object,View> implements
		OnClickListener,HttpDataImp {
	private LinearLayout backLayout;
	private TextView titleTextView;
	private NewestMessageAdapter adapter;
	private TextView noData;
	private PullToRefreshListView pulltorefesh;
	/**
	 * page_no is the 1-based page being requested and page_size is fixed at 20. totalPage holds
	 * page_count from the last list reply and is what pull-up compares against before asking for
	 * more.
	 */
	private int page_no=1,page_size=20,totalPage=0;
	/**
	 * Sent unchanged as msg_type in every list request.
	 */
	private int msg_type=-1;
	/**
	 * Request codes given to HttpTool.post and matched in httpComplete and falseConnect to tell
	 * the two replies apart.
	 */
	private final int GET_MSGS=1;
	private final int GET_STORY=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.messagefragment_layout);
		init();
		getData();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("消息");
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("消息");
	}
	
	/**
	 * Reloads from the first page, so the reply rebuilds the adapter instead of appending to the
	 * old list.
	 */
	public void onEvent(MessageReadEvent event) { 
		page_no=1;
		getData();
	}

	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		titleTextView = (TextView) findViewById(R.id.title);
		backLayout.setOnClickListener(this);
		titleTextView.setText("消息");
		pulltorefesh = (PullToRefreshListView) findViewById(R.id.pulltorefesh);
		// BOTH enables pull-down to refresh and pull-up to load more, both handled by
		// MyOnRefreshListener.
		pulltorefesh.setMode(Mode.BOTH);
		pulltorefesh.setOnRefreshListener(new MyOnRefreshListener());
		
		
		noData = (TextView) findViewById(R.id.noData);
		
	}
	/**
	 * Requests one story by id. The reply arrives in httpComplete under GET_STORY, and any
	 * Exception or Error raised while building or posting is only logged.
	 */
	private void getStory(String id) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("id",id);
			HttpTool.post(this, obj, Config.GET_STORY_CHILD, (HttpDataImp) this,
					GET_STORY, true, R.string.loading, true);
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
	}

	private void getData() {
		JSONObject o = new JSONObject();
		try {
			o.put("page_no", page_no);
			o.put("page_size", page_size);
			o.put("msg_type", msg_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, o, Config.GETMESSAGELIST, (HttpDataImp) this,
				GET_MSGS, true, R.string.loading, false);

	}
	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case GET_MSGS:
			Gson gson = new Gson();
			MessageGsonBean bean = gson.fromJson(json,
					MessageGsonBean.class);
			initData(bean.getData());
			break;
		case GET_STORY:
			try {
				// Only the DATA object of the reply is mapped to Story. If parsing fails, the
				// failure is logged and no screen opens.
				Story s=new Gson().fromJson(new JSONObject(json).getJSONObject(Config.DATA).toString(),
						Story.class);
				startActivity(new Intent(ShowMsgActivity.this,
						StorySaysActivity.class)
								.putExtra(Story.class.getName()
										, s)
								.putExtra("hasImage", true)
								.putExtra("isAll", false)
						);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		
	}


	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode);
		// Only list requests are handled here. If a pull-up moved page_no from 1 to 2 and the
		// request failed, page_no drops back to 1, so the next pull-up asks for page 2 again. The
		// guard keeps page_no from going below 1.
		if (httpCode == GET_MSGS) {
			pulltorefesh.onRefreshComplete();
			if (page_no > 1) {
				page_no--;
			}
		}
	}

	/**
	 * A null or empty list leaves the shown adapter untouched. Page 1 replaces the adapter and its
	 * whole list, and later pages add items one by one and refresh once. The refresh indicator is
	 * stopped first in every case.
	 */
	private void initData(MessageDataBean bean) {
		pulltorefesh.onRefreshComplete();
		if (bean.getList() != null) {
			if (bean.getList().size() != 0) {
				if (page_no != 1) {
					for (MessageItemBean messBean : bean.getList()) {
						adapter.addNewsItem(messBean);
					}
					adapter.notifyDataSetChanged();
				} else {
					adapter = new NewestMessageAdapter(ShowMsgActivity.this,
							bean.getList(), false);
					pulltorefesh.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		}
		// Updated even when the list was empty, so a reply with no items still moves the pull-up
		// limit.
		totalPage = bean.getPage_count();
		// The empty-state text is attached only when the server reports zero pages.
		if (totalPage == 0) {
			noData.setText("没有任何消息");
			pulltorefesh.setEmptyView(noData);
		}
	}

	@Override
	public void initData(String json) {
		if (json != null) {
			Gson gson = new Gson();
			MessageGsonBean bean = gson.fromJson(json,
					MessageGsonBean.class);
			if (bean.getCode() == 0) {
				initData(bean.getData());
			} else {
				Toast.makeText(this, "" + bean.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	/**
	 * Sends one message id to the read-status endpoint, with MessageReadDataImp as the callback.
	 */
	private void getMessageReadData(String string) {
		JSONObject o = new JSONObject();
		try {
			o.put("id", string);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, o, Config.USERMESSAGEREADURL,
				new MessageReadDataImp(), null);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		}

	}

	/**
	 * Callback for the read-status request, which parses the reply as a BaseGsonBean and leaves
	 * the screen unchanged.
	 */
	class MessageReadDataImp implements HttpDataImp {
		@Override
		public void initData(String json) {
			if (json != null) {
				Gson gson = new Gson();
				BaseGsonBean bean = gson.fromJson(json,
						BaseGsonBean.class);
				bean.getCode();
			}
		}
	}

	class MyOnRefreshListener implements OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			String label = DateUtils.formatDateTime(ShowMsgActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Offline, page_no is left as it was and only the indicator is stopped.
			if (CheckNetWork.isConnect(ShowMsgActivity.this)) {
				page_no = 1;
				getData();
			} else {
				Toast.makeText(ShowMsgActivity.this, "网络异常，请检查网络",
						Toast.LENGTH_SHORT).show();
				// Posted so onRefreshComplete runs after this refresh callback has returned.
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
			// 上拉加载更多
			if (CheckNetWork.isConnect(ShowMsgActivity.this)) {
				// Example: with totalPage 3 and page_no 3, page_no becomes 4 and 3 >= 4 fails, so
				// no request is sent. page_no then stays at 4 until a pull-down resets it, and
				// each further pull-up increments it again and lands here.
				page_no++;
				if (totalPage >= page_no) {
					getData();
				} else {
					Toast.makeText(ShowMsgActivity.this, "全部数据加载完成",
							Toast.LENGTH_SHORT).show();
					refreshView.post(new Runnable() {
						@Override
						public void run() {
							pulltorefesh.onRefreshComplete();
						}
					});
				}
			} else {
				// Offline, page_no is not incremented, so the same page is tried on the next
				// pull-up.
				refreshView.post(new Runnable() {

					@Override
					public void run() {
						pulltorefesh.onRefreshComplete();
					}
				});
				Toast.makeText(ShowMsgActivity.this, "网络异常，请检查网络",
						Toast.LENGTH_SHORT).show();
			}

		}

	}
	
}
