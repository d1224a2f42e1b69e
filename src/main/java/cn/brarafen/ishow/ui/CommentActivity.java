/*
 * Shows one item's picture and text from the intent extras (imgUrl, connent) above its paged
 * comment list, loaded from Config.GETCOMMENTURL. getListData sends page_no and page_size, and the
 * activity itself receives the reply in initData. initData parses the reply and hands the page to
 * initListData, which rebuilds the adapter on page 1 and appends rows on later pages. Pull-down
 * resets page_no to 1, pull-up advances it while page_count allows, and a failed reply rolls
 * page_no back. Tapping the input field opens a CommentDialog, and dismissing it reloads the list
 * from page 1.
 */
package cn.brarafen.ishow.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.CommentAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.CommentDataBean;
import cn.brarafen.ishow.bean.CommentItemBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.CommentGsonBean;
import cn.brarafen.ishow.util.CheckNetWork;
import cn.brarafen.ishow.views.MyPullToRefreshScrollView;
import cn.brarafen.ishow.widget.CommentDialog;
import cn.brarafen.ishow.widget.CustomListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseFragmentScrollViewActivity<Object> implements View.OnClickListener,HttpDataImp{
	private LinearLayout backLayout;
	private TextView title;
	private ImageView comment_pic;
	private TextView comment_content;
	private CommentAdapter adapter;
	private CustomListView pulltorefesh;
	private EditText content;
	CommentDialog dialog;

	/**
	 * page_no is the 1-based page to request next; page_count is the total page count from the
	 * latest successful reply and bounds pull-up loading.
	 */
	private int page_no = 1;
	private int page_size = 20;
	private int page_count = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment);
		init();
		getListData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计界面
    	MobclickAgent.onPageEnd("评论界面");
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计界面
    	MobclickAgent.onPageStart("评论界面");
	}

	/**
	 * Besides the base handling, closes the comment dialog if one was opened; the dismiss fires
	 * the listener set in init, which reloads page 1.
	 */
	@Override
	protected void httpComplete(String result, int s) {
		super.httpComplete(result, s);
		if(dialog != null){
			dialog.dismiss();
		}
	}

	private void init(){
		backLayout = (LinearLayout)findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		title = (TextView)findViewById(R.id.title);
		title.setText("评论");
		
		content = (EditText)findViewById(R.id.content);
		content.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new dialog is built on each tap, replacing the field, with the item id and
				// type read from this activity's extras.
				dialog = new CommentDialog(CommentActivity.this, R.style.CustomDialogStyle,getIntent().getExtras().getInt("itemId"),getIntent().getExtras().getInt("type"));
				dialog.show();
				dialog.httpOperate = CommentActivity.this;
				// Clearing these window flags and requesting a visible soft input state lets the
				// dialog take focus and raise the keyboard as soon as it opens.
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						// Resetting to page 1 makes initListData rebuild the adapter, so the list
						// is replaced rather than appended to.
						page_no = 1;
						getListData();
					}
				});
			}
		});

		pulltorefesh = (CustomListView)findViewById(R.id.pulltorefesh);
		myPullToRefreshScrollView = (MyPullToRefreshScrollView)findViewById(R.id.refreshScrollView);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page), which are handled
		// by MyOnRefreshListener.
		myPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		myPullToRefreshScrollView.setOnRefreshListener(new MyOnRefreshListener());
		
		
		comment_pic = (ImageView)findViewById(R.id.comment_pic);
		IshowApplication.getBitmapUtils().display(comment_pic, getIntent().getExtras().getString("imgUrl"));
		
		comment_content = (TextView)findViewById(R.id.comment_content);
		comment_content.setText(getIntent().getExtras().getString("connent"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		// Back is consumed here; other key codes reach the default handling.
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		}
	}
	
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

		public void onPullDownToRefresh(
				final PullToRefreshBase<ScrollView> refreshView) {
			// Shows the current date and time as the last-updated label on the pull-down header.
			String label = DateUtils.formatDateTime(
					CommentActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					label);
			if (CheckNetWork.isConnect(CommentActivity.this)) {
				page_no = 1;
				getListData();
			} else {
				Toast.makeText(CommentActivity.this,
						"网络异常，请检查网络", Toast.LENGTH_SHORT)
						.show();
				// With no network nothing is requested, so initData never runs to stop the
				// spinner; it is stopped here, posted to run after this callback returns.
				refreshView.post(new Runnable() {

					@Override
					public void run() {
						myPullToRefreshScrollView.onRefreshComplete();
					}
				});
			}
		}

		public void onPullUpToRefresh(
				final PullToRefreshBase<ScrollView> refreshView) {
			if (CheckNetWork.isConnect(CommentActivity.this)) {
				// page_no advances before the check: with page_count 3 and page_no 2 it becomes 3
				// and loads; from page 3 it becomes 4, which exceeds 3 and shows the all-loaded
				// toast.
				page_no = page_no + 1;
				if (page_count >= page_no) {
					getListData();
				} else {
					Toast.makeText(CommentActivity.this, "全部数据加载完成", Toast.LENGTH_SHORT).show();
					refreshView.post(new Runnable() {
						public void run() {
							myPullToRefreshScrollView.onRefreshComplete();
						}
					});
				}
			} else {
				// No request is made on this path, so page_no is left unchanged.
				refreshView.post(new Runnable() {
					public void run() {
						myPullToRefreshScrollView.onRefreshComplete();
					}
				});
				Toast.makeText(CommentActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				
			}
		}  
	}
	
	private void getListData(){
		JSONObject json = new JSONObject();
		try {
			json.put("item_id", getIntent().getExtras().getInt("itemId"));
			json.put("type", 4);
			json.put("page_no", page_no);
			json.put("page_size", page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply comes back to this activity's initData.
		HttpTool.requestData(this, json, Config.GETCOMMENTURL, this, null);
	}
	
	
	@Override
	public void initData(String result) {
		if(result != null){
			System.out.println(result);
			Gson gson = new Gson();
			CommentGsonBean item = gson.fromJson(result, CommentGsonBean.class);
			// Code 0 is success; initListData stops the spinner itself, so the return skips the
			// rollback below.
			if(item.getCode() == 0){
				initListData(item.getData());
				return;
			}else{
				Toast.makeText(this, ""+item.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		// Reached on a null result or a non-zero code: stops the spinner and undoes the pull-up
		// increment, so a failed load of page 3 leaves page_no at 2 and the next pull-up asks for
		// page 3 again.
		myPullToRefreshScrollView.onRefreshComplete();
		if (page_no > 1) {
			page_no--;
		}
	}
	
	private void initListData(CommentDataBean dataBean){
		page_count = dataBean.getPage_count();
		myPullToRefreshScrollView.onRefreshComplete();
		// Page 1 replaces the whole list with a new adapter; later pages append to the existing
		// adapter, and an empty or null later page leaves the list unchanged.
		if (page_no == 1) {
			 adapter = new CommentAdapter(this, dataBean.getList());
			 pulltorefesh.setAdapter(adapter);
			 adapter.notifyDataSetChanged();
		} else {
			
			if(dataBean.getList() == null || dataBean.getList().size() == 0){
				return;
			}
			for (CommentItemBean item : dataBean.getList()) {
				adapter.addNewsItem(item);
			}
			adapter.notifyDataSetChanged();
			
		}
	}
}
