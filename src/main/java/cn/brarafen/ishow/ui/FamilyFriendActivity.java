/*
 * Lists the user's relatives and friends and can switch to a keyword user search, with both shown
 * in one pull-to-refresh list. The isSearch flag picks the source. getFriendData posts page_no and
 * page_size to Config.GETFAMILYFRIEND, and getSearchData also sends the search text to
 * Config.GETUSERLISTURL. Both replies are parsed as SearchUserGsonBean and go through
 * setFamilyData, which replaces the adapter on page 1 and appends on later pages. Pull-down
 * restarts at page 1 and pull-up advances while total allows. The title's back area leaves search
 * mode, and the hardware back key closes the activity.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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

/**
 * 我的亲友
 */
public class FamilyFriendActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLayout;
	private TextView titleTextView;
	
	
    private SearchUserAdapter adapter; //列表适配器
    private PullToRefreshListView pulltorefesh; //PullToRefreshListView
	
	private int page_no = 1;
	private int page_size = 20;
	private int total = 0; //总页数
	/**
	 * Decides which endpoint the refresh listener and back area use, and which empty-list text
	 * setFamilyData shows.
	 */
	private boolean isSearch = false; //是否显示搜索结果
	private Button searchButton; //搜索按钮
	private EditText searchEditText; //搜索编辑框
	private TextView noData;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.familyfriend_activity);
        
		//初始化
		init();
		
		//获取我的亲友列表数据
		getFriendData();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    	MobclickAgent.onPageEnd("邀请亲友");

    }

    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    	MobclickAgent.onPageStart("邀请亲友");
    }

	/**
	 * 初始化
	 */
	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		titleTextView = (TextView) findViewById(R.id.title);
        
        backLayout.setOnClickListener(this);
        titleTextView.setText("我的亲友");
		
        //PullToRefreshListView
        pulltorefesh = (PullToRefreshListView) findViewById(R.id.pulltorefesh);
        pulltorefesh.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefesh.setOnRefreshListener(new MyOnRefreshListener());
        
        //搜索按钮
        searchButton = (Button) findViewById(R.id.familyfriend_searchbtn);
        searchButton.setOnClickListener(this);
        
        //搜索编辑框
        searchEditText = (EditText) findViewById(R.id.familyfriend_editText);
        
        noData = (TextView)findViewById(R.id.noData);
    }

	/**
	 * 获取搜索亲友数据
	 */
	private void getSearchData() {
		JSONObject json = new JSONObject();
		try {
			json.put("page_no", page_no);
			json.put("page_size", page_size);
			// The key is trimmed here, but onClick checks the untrimmed length, so text made only
			// of spaces passes the check and is sent as an empty key.
			json.put("key", searchEditText.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Search replies are routed to SearchDataImp, friend-list replies to FamilyFriendImp; both
		// end in setFamilyData.
		HttpTool.requestData(FamilyFriendActivity.this, json, Config.GETUSERLISTURL, new SearchDataImp(), null);
	}
    
	
	/**
	 * 获取我的亲友数据
	 */
	private void getFriendData() {
		JSONObject json = new JSONObject();
		try {
			json.put("page_no", page_no);
			json.put("page_size", page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(FamilyFriendActivity.this, json, Config.GETFAMILYFRIEND, new FamilyFriendImp(), null);
	}

	/**
	 * 设置数据
	 */
	private void setFamilyData(SearchUserBean data) {
		// The spinner is stopped here on a successful reply; total then holds the server's page
		// count, which bounds pull-up.
		pulltorefesh.onRefreshComplete();
		total = data.getPage_count();
		// An empty list on page 1 clears the rows shown before; on later pages it changes nothing.
		if(data.getList() != null && data.getList().size() != 0){
			if (page_no != 1) {
				for (OtherUserBean item : data.getList()) {
					adapter.addNewsItem(item); 
				}
				adapter.notifyDataSetChanged();
			} else {
				// On page 1 a fresh adapter replaces whatever was shown, so switching between
				// search and friend list does not mix rows.
				adapter = new SearchUserAdapter(FamilyFriendActivity.this, data.getList(),false); 
				pulltorefesh.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}else if(page_no == 1 && adapter != null){
			adapter.removeAll();
			adapter.notifyDataSetChanged();
		}
		// A page count of 0 means no results at all, so the list's empty view is set to noData
		// with a message matching the current mode.
		if(total == 0){
			if(isSearch){
				noData.setText("搜索不到相应的亲友");
			}else{
				noData.setText("你还没有亲友");
			}
			pulltorefesh.setEmptyView(noData);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			// In search mode the back area does not close the screen; it returns to the friend
			// list and reloads it from page 1.
			if(isSearch){ //有搜索记录
				isSearch = false;
				titleTextView.setText("我的亲友");
				page_no = 1;
				getFriendData();
			}else{
				this.finish();
				this.overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			break;
		case R.id.familyfriend_searchbtn:
			// Rejects an empty field before switching to search mode, so isSearch and the title
			// stay unchanged.
			if(searchEditText.getText().toString().length() == 0){ //内容为空
				Toast.makeText(FamilyFriendActivity.this, "搜索内容不能为空!", Toast.LENGTH_SHORT).show();
			}else{ //内容不为空
				isSearch = true;
				titleTextView.setText("搜索亲友结果");
				page_no = 1;
				// Old rows are cleared here before the new search runs.
				if(adapter != null){
					adapter.removeAll();
				}
				getSearchData();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes the activity even in search mode, unlike the title's back
		// area.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles search replies; on code 0 the page goes to setFamilyData, otherwise the server
	 * message is shown as a toast. A null result does neither.
	 */
	class SearchDataImp implements HttpDataImp{

		@Override
		public void initData(String result) {
			if(result != null){
				Gson gson = new Gson();
				SearchUserGsonBean item = gson.fromJson(result, SearchUserGsonBean.class);
				if(item.getCode() == 0){
					FamilyFriendActivity.this.setFamilyData(item.getData());
				}else{
					Toast.makeText(FamilyFriendActivity.this, ""+item.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Handles friend-list replies the same way SearchDataImp handles search replies, differing
	 * only in which request it is attached to.
	 */
	class FamilyFriendImp implements HttpDataImp{
		@Override
		public void initData(String result) {
			if(result != null){
				Gson gson = new Gson();
				SearchUserGsonBean item = gson.fromJson(result, SearchUserGsonBean.class);
				if(item.getCode() == 0){
					FamilyFriendActivity.this.setFamilyData(item.getData());
				}else{
					Toast.makeText(FamilyFriendActivity.this, ""+item.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		public void onPullDownToRefresh(
				final PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(
					FamilyFriendActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					label);
			// Pull-down reloads page 1 from whichever source is active, so a refresh in search
			// mode repeats the search with the current field text.
			if (CheckNetWork.isConnect(FamilyFriendActivity.this)) {
				page_no = 1;
				if(isSearch){
					getSearchData();
				}else{
					getFriendData();
				}
			} else {
				Toast.makeText(FamilyFriendActivity.this,
						"网络异常，请检查网络", Toast.LENGTH_SHORT)
						.show();
				// No request is made without network, so the spinner is stopped here, posted to
				// run after this callback returns.
				refreshView.post(new Runnable() {

					@Override
					public void run() {
						pulltorefesh.onRefreshComplete();
					}
				});
			}
		}

		public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
			if (CheckNetWork.isConnect(FamilyFriendActivity.this)) {
				//判断是否需要继续加载
				page_no = page_no + 1;
				// With total 2: from page 1, page_no becomes 2 and the next page loads; from page
				// 2 it becomes 3, which exceeds 2 and shows the all-loaded toast instead.
				if (total >= page_no) {
					if(isSearch){
						getSearchData();
					}else{
						getFriendData();
					}
				} else {
					Toast.makeText(FamilyFriendActivity.this, "全部数据加载完成", Toast.LENGTH_SHORT).show();
					refreshView.post(new Runnable() {
						public void run() {
							pulltorefesh.onRefreshComplete();							
						}
					});
				}
			} else {
				// No request is sent on this path and page_no keeps its value, so the spinner has
				// to be stopped here.
				refreshView.post(new Runnable() {
					public void run() {
						pulltorefesh.onRefreshComplete();
					}
				});
				Toast.makeText(FamilyFriendActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				
			}
		}
	}


}
