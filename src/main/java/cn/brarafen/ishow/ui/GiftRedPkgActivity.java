/*
 * Shows the gifts of one of the user's followed weddings in a pull-to-refresh grid. At creation it
 * requests the followed-wedding list, and FoucsWeddingImp fills the title drop-down menu, selects
 * the first wedding and loads its gifts. Gift responses come back through this activity's
 * initData, which hands them to initGift. Page 1 replaces the grid adapter and later pages append
 * to it. Choosing a wedding in the menu or pulling down reloads from page 1, and pulling up asks
 * for the next page while it does not exceed page_count.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ShowGiftAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.GiftDataBean;
import cn.brarafen.ishow.bean.GiftDetailBean;
import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.GiftGsonBean;
import cn.brarafen.ishow.entity.gson.MyFoucsWeddingGsonBean;
import cn.brarafen.ishow.util.CheckNetWork;
import cn.brarafen.ishow.widget.PopMenu;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.brarafen.ishow.event.PopWindowDismissEvent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftRedPkgActivity extends BaseActivity implements View.OnClickListener,HttpDataImp{

	private LinearLayout backLayout;
	private TextView titleTextView;
	private TextView noData;
	private LinearLayout titleLayout;
	private PullToRefreshGridView gridView;
	private ShowGiftAdapter adapter; 
	private PopMenu popMenu;
	private ImageView title_downImageView;
	/**
	 * Last followed-wedding response. The menu listener indexes its list by the tapped position,
	 * which works because titleStringS is built in the same order.
	 */
	private MyFoucsWeddingGsonBean bean;
	private String[] titleStringS;
	/**
	 * page_no and page_size drive the single followed-wedding request of up to 100 entries.
	 * gift_page_no and gift_page_size page the gift list, and page_count holds the total page
	 * count from the last gift response. create_id is passed on to GiftGiveActivity.
	 */
	private int wedding_id,page_no=1,page_size=100,gift_page_no=1,gift_page_size=10,page_count=0,create_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftredpkg_activity);
		init();
		// Without a connection no request is sent, so the title shows the placeholder text and the
		// grid stays empty.
		if (CheckNetWork.isConnect(this)) {
			getFoucsWedding();
		} else {
			titleTextView.setText("暂无关注的婚礼");
		}
	}
	
	/**
	 * Puts back the down arrow that onClick switched to the up arrow when the menu opened.
	 */
	public void onEvent(PopWindowDismissEvent dismiss) {
		title_downImageView.setImageResource(R.drawable.icon_down);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("礼品红包");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("礼品红包");
	}

	private void init(){
		backLayout = (LinearLayout)findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		titleTextView = (TextView)findViewById(R.id.title);
		noData = (TextView)findViewById(R.id.noData);
		titleLayout = (LinearLayout)findViewById(R.id.giftredpkg_titlelayout);
		titleLayout.setOnClickListener(this);
		title_downImageView = (ImageView)findViewById(R.id.imageView1);
		gridView = (PullToRefreshGridView) findViewById(R.id.giftredpkg_girdview);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
		// MyOnRefreshListener handles both.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnRefreshListener(new MyOnRefreshListener());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent detail = new Intent(GiftRedPkgActivity.this,
						GiftGiveActivity.class);
				detail.putExtra("giftId", adapter.getListData().get(position)
						.getId());
				// Holds the creator of whichever wedding is currently selected, set by
				// FoucsWeddingImp or by the menu listener.
				detail.putExtra("create_id", create_id);
				startActivity(detail);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		popMenu = new PopMenu(this);// 初始化展示菜单的PopupWindow
		popMenu.setOnItemClickListener(popmenuItemClickListener);
	}
	
	/**
	 * The response goes to FoucsWeddingImp, not to this activity's initData.
	 */
	private void getFoucsWedding(){
		JSONObject json = new JSONObject();
		try {
			json.put("page_no", page_no);
			json.put("page_size",page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, json, Config.FOUCSWEDDINGURL, new FoucsWeddingImp(),
				null);
	}
	
	private void getGift(int id){
		JSONObject json = new JSONObject();
		try {
			json.put("wedding_id", id);
			json.put("page_no",gift_page_no);
			json.put("page_size",gift_page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Passing this routes the gift response to initData below.
		HttpTool.requestData(this, json, Config.GIFTLISTURL, this,
				null);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.giftredpkg_titlelayout:
			title_downImageView.setImageResource(R.drawable.icon_up);
			popMenu.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	/**
	 * onRefreshComplete is called for every response, so the refresh ends whether or not the
	 * request succeeded.
	 */
	@Override
	public void initData(String data) {
		gridView.onRefreshComplete();
		if(data!=null){
			Gson gson = new Gson();
			GiftGsonBean bean = gson.fromJson(data, GiftGsonBean.class);
			if(bean.getCode()==0){
				initGift(bean.getData());
				return;
			}
		}
		// Rolls back the page number that onPullUpToRefresh raised, so the next pull-up asks for
		// the same page again. For example, if page 3 fails, gift_page_no drops back to 2 and the
		// next pull-up requests 3. Page 1 is left as is.
		if (gift_page_no > 1) {
			gift_page_no--;
		}
	}

	
	private void initGift(GiftDataBean mBean){
		gridView.onRefreshComplete();
		// Refreshed on every successful page and read by the pull-up guard.
		page_count = mBean.getPage_count();
		// A fresh adapter on page 1 drops the previous wedding's or previous load's gifts; later
		// pages add to the existing adapter.
		if (gift_page_no == 1) {

			adapter = new ShowGiftAdapter(this, mBean.getList());
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			if (mBean.getList() == null || mBean.getList().size() == 0) {

			} else {
				for (GiftDetailBean b : mBean.getList()) {
					adapter.addNewsItem(b);
				}
			}
			adapter.notifyDataSetChanged();
		}
		// When the returned page holds no gifts, noData gets its message and is registered as the
		// grid's empty view.
		if (mBean.getList() == null || mBean.getList().size() == 0) {
			noData.setText("还没创建任何礼品");
			gridView.setEmptyView(noData);
		}
	}
	
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			title_downImageView.setImageResource(R.drawable.icon_down);
			popMenu.dismiss();
			// The position matches the index into bean's list because the menu items were added in
			// list order.
			wedding_id = bean.getData().getList().get(position).getId();
			create_id = bean.getData().getList().get(position).getCreate_uid();
			titleTextView.setText(titleStringS[position]);
			// Resetting to page 1 makes initGift replace the adapter instead of appending the new
			// wedding's gifts to the old ones.
			gift_page_no=1;
			getGift(wedding_id);
		}
	};
	
	class FoucsWeddingImp implements HttpDataImp{

		@Override
		public void initData(String data) {
			Gson gson = new Gson();
			// Kept in the field so that later menu taps can look up wedding ids by position.
			bean = gson.fromJson(data, MyFoucsWeddingGsonBean.class);
			if (bean != null && bean.getCode() == 0) {
				if (bean.getData().getList().size() > 0) {
					titleStringS = new String[bean.getData().getList().size()];
					for (int i = 0; i < bean.getData().getList().size(); i++) {
						titleStringS[i] = bean.getData().getList().get(i).getName();
						// 添加菜单项
					}
					// After filling the menu, the first wedding is preselected and its gifts are
					// requested straight away.
					popMenu.addItems(titleStringS);
					titleTextView.setText(titleStringS[0]);
					wedding_id = bean.getData().getList().get(0).getId();
					create_id = bean.getData().getList().get(0).getCreate_uid();
					getGift(wedding_id);
				} else {
					titleTextView.setText("暂无关注的婚礼");
				}

			} else {
				titleTextView.setText("暂无关注的婚礼");
			}

		}
		
	}
	
	 class MyOnRefreshListener implements
	    PullToRefreshBase.OnRefreshListener2<GridView> {

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<GridView> refreshView) {
		// The current date and time become the "last updated" label of the pull-down header.
		String label = DateUtils.formatDateTime(GiftRedPkgActivity.this,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		if (CheckNetWork.isConnect(GiftRedPkgActivity.this)) {
			// Restarts from page 1, so the response replaces the grid contents.
			gift_page_no = 1;
			getGift(wedding_id);

		} else {
			Toast.makeText(GiftRedPkgActivity.this,
					"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			// Posted to the view so that the refresh is ended after this callback returns.
			refreshView.post(new Runnable() {
				@Override
				public void run() {
					gridView.onRefreshComplete();
				}
			});
		}
	}

	@Override
	public void onPullUpToRefresh(
			final PullToRefreshBase<GridView> refreshView) {
			if (CheckNetWork.isConnect(GiftRedPkgActivity.this)) {
				// Incremented before the check. With page_count 3 and gift_page_no 2, it becomes 3
				// and a request is sent. At 3 it becomes 4, which exceeds 3, so only the
				// completion toast is shown.
				gift_page_no++;
				if (page_count >= gift_page_no) {

					getGift(wedding_id);
				} else {
					Toast.makeText(GiftRedPkgActivity.this,
							"全部数据加载完成", Toast.LENGTH_SHORT).show();
					refreshView.post(new Runnable() {
						@Override
						public void run() {
							gridView.onRefreshComplete();
						}
					});

				}
			} else {
				Toast.makeText(GiftRedPkgActivity.this,
						"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						gridView.onRefreshComplete();
					}
				});
			}
		}

	}

}
