/*
 * Shows one posted image and its text, taken from the launching intent, above a paged comment
 * list, and offers deletion of the post. page_no, page_size and page_count are shared by
 * getListData, the CommentImp callback and MyOnRefreshListener: pull-down resets page_no to 1,
 * pull-up advances it until it passes page_count, and a failed fetch steps it back. initListData
 * replaces the adapter for page 1 and appends items for later pages. Tapping the input opens a
 * CommentDialog whose dismissal reloads page 1, and delete asks for confirmation before delData
 * posts the item id.
 */
package cn.brarafen.ishow.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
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
import cn.brarafen.ishow.bean.CommentDataBean;
import cn.brarafen.ishow.bean.CommentItemBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.entity.gson.CommentGsonBean;
import cn.brarafen.ishow.util.CheckNetWork;
import cn.brarafen.ishow.widget.CommentDialog;
import cn.brarafen.ishow.widget.CustomListView;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brarafen.ishow.event.AddPicEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageTextDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout backLayout;
	private LinearLayout title_rightlayout;
	private TextView title_righttextview;
	private TextView title;
	private CustomListView  pulltorefesh;
	private CommentAdapter adapter;
	private PullToRefreshScrollView refreshScrollView;
	private EditText content;
	/**
	 * Paging state: page_no is the page requested next, page_size stays 20, and page_count is
	 * overwritten from every successful reply.
	 */
	private int page_no=1;
	private int page_size=20;
	private int page_count=1;
	private ImageView  comment_pic;
	private TextView comment_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagetextdetail);
		init();
		getListData();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("图文详情");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("图文详情");	
	}

	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("图文详情");
		pulltorefesh=(CustomListView)findViewById(R.id.pulltorefesh);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
		// BOTH enables pull-down (reload page 1) and pull-up (next page), both handled by
		// MyOnRefreshListener.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshScrollView.setOnRefreshListener(new MyOnRefreshListener());
		comment_pic=(ImageView)findViewById(R.id.comment_pic);
		// The header image comes from the imgUrl extra and the text below from the extra named
		// connent.
		IshowApplication.getBitmapUtils().display(
				comment_pic,
				this.getIntent().getExtras().getString("imgUrl"));
		comment_content = (TextView) findViewById(R.id.comment_content);
		comment_content.setText(this.getIntent().getExtras().getString("connent"));
		title_rightlayout = (LinearLayout) findViewById(R.id.title_rightlayout);
		title_rightlayout.setOnClickListener(this);
		title_righttextview = (TextView) findViewById(R.id.title_righttextview);
		title_righttextview.setText("删除");
		// The delete action is shown only when Config.SHOWTYPE is 1; any other value hides it.
		if (Config.SHOWTYPE == 1) {
			title_rightlayout.setVisibility(View.VISIBLE);
		}else{
			title_rightlayout.setVisibility(View.GONE);
		}
		content=(EditText)findViewById(R.id.content);
		content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog receives the same itemId and type extras used for listing comments.
				CommentDialog dialog = new CommentDialog(ImageTextDetailActivity.this, R.style.CustomDialogStyle,
						getIntent().getExtras().getInt("itemId"),getIntent().getExtras().getInt("type"));
				dialog.show();
				// Clearing these flags lets the dialog's window take focus and input-method focus,
				// and the soft input mode then opens the keyboard as it appears.
				dialog.getWindow().clearFlags(
						android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dialog.getWindow().setSoftInputMode(
						android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						// Every dismissal, whether or not a comment was sent, reloads from page 1
						// so the list includes new comments.
						page_no = 1;
						getListData();		
					}
				});
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_layout:
			finish();
			// Called right after finish so closing uses the slide animations.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.title_rightlayout:
			// Deletion needs confirmation: the cancel listener is empty, and only the confirm
			// button calls delData.
			MyAlertDialog  dialog=new MyAlertDialog(this).builder()
					.setTitle("警告！")
					.setMsg("确定删除这个展示？").setNegativeButton("取消",new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delData();
				}
			});
			dialog.show();
			break;
			
		default:
			break;
		}
		
	}


	/**
	 * 删除图文
	 */
	private void delData() {
		JSONObject object=new JSONObject();
		try {
			object.put("id", this.getIntent().getExtras().getInt("itemId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// DelImp handles the reply; the id sent is the itemId extra.
		HttpTool.requestData(ImageTextDetailActivity.this, object, Config.DELIMAGEURL, new DelImp(), null);
	}
	
	/**
	 * 获取评论列表
	 */
	private void getListData() {
		JSONObject object=new JSONObject();
		try {
		    object.put("item_id", this.getIntent().getExtras().getInt("itemId"));
		    // The intent's type is mapped for the request: 1 sends 4, 0 sends 3, and any other
		    // value sends no type field.
		    if(this.getIntent().getExtras().getInt("type") == 1){
		    	object.put("type", 4);
		    }else if(this.getIntent().getExtras().getInt("type") == 0){
		    	object.put("type", 3);
		    }
			object.put("page_no", page_no);
			object.put("page_size", page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(ImageTextDetailActivity.this, object, Config.GETCOMMENTURL, new CommentImp(), null);
	}
	
	/**
	 * 初始化返回的json数据
	 * @param gsonBean
	 */
	private void initListData(CommentDataBean gsonBean) {
		// page_count is stored first, and onRefreshComplete runs before any branch so the pull
		// indicator stops even when this method returns early.
		page_count=gsonBean.getPage_count();
		refreshScrollView.onRefreshComplete();
		// Page 1 replaces the adapter, dropping earlier items; later pages append, and a null or
		// empty later list leaves the adapter untouched.
		if (page_no==1) {
			adapter=new CommentAdapter(ImageTextDetailActivity.this, gsonBean.getList());
	        pulltorefesh.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}else{
			if (gsonBean.getList()==null||gsonBean.getList().size()==0) {
				return;
			}
			 for (CommentItemBean bean: gsonBean.getList()) {
				 adapter.addNewsItem(bean);
			 }
			 adapter.notifyDataSetChanged();
		}
	}
	
	

	class DelImp implements HttpDataImp{

		@Override
		public void initData(String json) {
			if (json!=null) {
				Gson gson=new Gson();
				BaseGsonBean bean=gson.fromJson(json,BaseGsonBean.class);
				// Code 0 posts AddPicEvent on the default EventBus and closes the screen; any
				// other code shows the server's msg.
				if (bean.getCode()==0) {
					Toast.makeText(ImageTextDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new AddPicEvent());
					finish();
				}else{
					Toast.makeText(ImageTextDetailActivity.this, ""+bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}
	
	class CommentImp implements HttpDataImp{

		@Override
		public void initData(String json) {
			if (json!=null) {
				Gson gson=new Gson();
				CommentGsonBean bean=gson.fromJson(json, CommentGsonBean.class);
				if (bean.getCode()==0) {
					// Success returns at once because initListData already completes the refresh.
					initListData(bean.getData());
					return;
				}else{
					Toast.makeText(ImageTextDetailActivity.this, ""+bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
				
			}
			// Reached on a null reply or non-zero code: the indicator stops and page_no steps
			// back, e.g. a failed page 3 leaves page_no at 2 so the next pull-up asks for page 3
			// again.
			refreshScrollView.onRefreshComplete();
			if (page_no>1) {
				page_no--;
			}
		}
		
	}
	
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// The current date and time, abbreviated, become the last-updated text of the pull
			// header.
			String label = DateUtils.formatDateTime(
					ImageTextDetailActivity.this, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (CheckNetWork.isConnect(ImageTextDetailActivity.this)) {
				page_no = 1;
				getListData();
			} else {
				Toast.makeText(ImageTextDetailActivity.this, "网络异常，请检查网络",
						Toast.LENGTH_SHORT).show();
				// Completion is posted to the view's queue instead of called directly, so it runs
				// after this callback returns.
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						refreshScrollView.onRefreshComplete();
					}
				});
			}
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			if (CheckNetWork.isConnect(ImageTextDetailActivity.this)) {
				// page_no advances before the check: with page_count 3 and page_no 3 it becomes 4,
				// and 3 < 4, so no request is sent. page_no then stays past page_count, and later
				// pull-ups keep stopping until a pull-down resets it to 1.
				page_no++;
				if (page_count < page_no) {
					Toast.makeText(ImageTextDetailActivity.this, "全部数据加载完成",
							Toast.LENGTH_SHORT).show();
					refreshView.post(new Runnable() {
						@Override
						public void run() {
							refreshScrollView.onRefreshComplete();
						}
					});
				} else {
					getListData();
				}
			} else {
				// Offline, page_no was never advanced, so nothing needs rolling back.
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						refreshScrollView.onRefreshComplete();
					}
				});
				Toast.makeText(ImageTextDetailActivity.this, "网络异常，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
