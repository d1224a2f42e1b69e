/*
 * Shows one category of wedding preparation plans in two lists, completed and uncompleted, loaded
 * from the server and reloaded on pull-down refresh or when the edit screen returns OK. Tapping a
 * row opens the edit screen for that plan. Swiping a row shows a delete button, which posts a
 * delete request once the dialog is confirmed. Moving a plan between the lists only changes local
 * state and records its id as a pending change, and the sure button posts all pending changes in
 * one request. Each request carries a code (0 list, 1 status change, 2 delete) that succ uses to
 * route the response.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.PlansAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.Plan;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.ui.UpdatePlanActivity;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.views.MyPullToRefreshScrollView;
import cn.brarafen.ishow.views.SwipListViewForScrollView;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarryReadyActivity extends
		BaseFragmentScrollViewActivity<Plan> implements AdapterView.OnItemClickListener,
		MyAlertDialog.MyAlerOperates {
	private PlansAdapter compleAdapter = null;
	// 未完成
	private PlansAdapter uncompleAdapter = null;
	private int typeId;
	private View sureRelative;
	private String titleName;
	private TextView sure;
	// 记录原始的未完成和完成值
	ArrayList<String> oriComPlans = new ArrayList<String>();
	ArrayList<String> oriUncomPlans = new ArrayList<String>();

	/**
	 * These are the lists the two adapters show; getDatasRefreshAdapter refills them in place and
	 * changeChangingList moves the same Plan objects between them.
	 */
	ArrayList<Plan> comPlans = new ArrayList<Plan>();
	ArrayList<Plan> uncomPlans = new ArrayList<Plan>();
	/**
	 * An id is added here only if the plan did not start on this side, and it is removed from the
	 * opposite change list. So a plan moved away and back leaves both change lists empty.
	 */
	ArrayList<String> comChange = new ArrayList<String>();// 记录修改的完成值
	ArrayList<String> uncomChange = new ArrayList<String>();// 记录修改的未完成值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marry_ready);
		initViews();
		getPlanListData();
	}

	@Override
	protected void initViews() {
		// typeId is a string resource id used as the title text and, in getPlanListData, to derive
		// the category; it is -1 when the extra is absent.
		typeId = getIntent().getIntExtra("nameId", -1);
		findViewById(R.id.btn_left).setOnClickListener(this);
		sureRelative = findViewById(R.id.sure_relative);
		sure = (TextView) findViewById(R.id.sure);
		SwipListViewForScrollView unCompleLv = (SwipListViewForScrollView) findViewById(R.id.lv_uncomplete);
		SwipListViewForScrollView compleLv = (SwipListViewForScrollView) findViewById(R.id.lv_complete);
		// initListViews attaches the swipe menu and returns the same view it was given.
		unCompleLv = initListViews(unCompleLv);
		compleLv = initListViews(compleLv);

		myPullToRefreshScrollView = (MyPullToRefreshScrollView) findViewById(R.id.scroll);
		myPullToRefreshScrollView.setOnRefreshListener(this);
		unCompleLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				MyAlertDialog dialog = new MyAlertDialog(MarryReadyActivity.this).builder()
						.setTitle("警告！").setMsg("确定要删除该计划？")
						.setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});
				dialog.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// position indexes uncomPlans as it stands when the confirm button is
						// tapped, not when the menu opened.
						getDelPlanData(uncomPlans.get(position));

					}

				});
				dialog.show();

				return false;
			}
		});
		compleLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {

				MyAlertDialog dialog = new MyAlertDialog(MarryReadyActivity.this).builder()
						.setTitle("警告！").setMsg("确定要删除该计划？")
						.setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});
				dialog.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getDelPlanData(comPlans.get(position));

					}

				});

				dialog.show();

				return false;
			}
		});
		compleAdapter = new PlansAdapter(MarryReadyActivity.this, comPlans);
		compleAdapter.setCompleteAdapter(true);
		compleLv.setAdapter(compleAdapter);

		unCompleLv.setAdapter(uncompleAdapter = new PlansAdapter(
				MarryReadyActivity.this, uncomPlans));
		unCompleLv.setOnItemClickListener(new UnComItem());
		compleLv.setOnItemClickListener(new ComItem());
		TextView title = (TextView) findViewById(R.id.textView1);
		title.setText(typeId);
		titleName = getString(typeId);
		ImageView iv = (ImageView) findViewById(R.id.btn_right);
		iv.setOnClickListener(this);
		iv.setImageResource(R.drawable.right_top_add);
		iv.setVisibility(View.VISIBLE);
	}

	private void getDelPlanData(Plan plan) {
		JSONObject o = new JSONObject();
		try {
			o.put("id", plan.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request code 2 makes succ reload the whole list after the deletion.
		HttpTool.post(this, o, Config.DELETEPLANURL, this, 2, true,
				R.string.deling, false);
	}

	/**
	 * 初始化列表以及事件绑定
	 * 
	 * @param mListView
	 * @return
	 */
	private SwipListViewForScrollView initListViews(
			SwipListViewForScrollView mListView) {
		// Every row of both lists gets this single delete item, 90dp wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(R.color.f46f74);
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});

		return mListView;

	}

	private int dp2px(int dp) {
		// applyDimension scales by screen density; for example, 90dp at a density of 2.0 gives 180
		// pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void getPlanListData() {
		JSONObject o = new JSONObject();
		try {
			o.put("wedding_id", DataTool.getWeddingId(this));
			// 类别由标题资源 id 相对第一个类别资源 id 的偏移得出
			o.put("category", typeId - R.string.plan_dhtq + 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request code 0 routes the response to getDatasRefreshAdapter, which rebuilds both lists.
		HttpTool.post(this, o, Config.GETPLANLISTURL, this, 0, true,
				R.string.loading, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sure:
			changePlansStatus();
			break;
		case R.id.btn_left:
			myfinish();
			break;
		case R.id.btn_right:
			// No plan model is passed here, so the edit screen gets only the category and title; a
			// RESULT_OK return triggers a reload in onActivityResult.
			startActivityForResult(
					new Intent(this, UpdatePlanActivity.class).putExtra(
							"typeId", typeId).putExtra(Config.NAME, titleName),
					0);

			break;
		default:
			break;
		}
	}

	/**
	 * 修改婚前准备状态
	 */
	private void changePlansStatus() {
		try {
			// Pending completed ids are sent with status 1 and pending uncompleted ids with status
			// 0. For example, comChange ["7"] and uncomChange ["3"] produce
			// {"list":[{"status":1,"plan_id":"7"},{"status":0,"plan_id":"3"}]}.
			JSONArray array = new JSONArray();
			for (int i = 0; i < comChange.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("status", 1);
				obj.put("plan_id", comChange.get(i));
				array.put(obj);
			}
			for (int i = 0; i < uncomChange.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("status", 0);
				obj.put("plan_id", uncomChange.get(i));
				array.put(obj);
			}
			JSONObject obj = new JSONObject();
			obj.put("list", array);
			// Request code 1 makes succ clear the pending changes and reload from the server.
			HttpTool.post(this, obj, Config.CHANGE_PLANS_STATUS, this, 1,
					true, R.string.updating, false);
		} catch (Exception e) {
			e.printStackTrace();

		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * 改变status，将adapapter里面的状态顺序也更改
	 */
	public void changeChangingList(boolean isCompleteAdapter, Plan p) {
		// 完成状态变成未完成状态
		if (isCompleteAdapter) {
			comPlans.remove(p);
			p.setStatus(0);
			uncomPlans.add(p);
			// Example: plan 5 loads as completed and is moved here, so oriUncomPlans lacks "5" and
			// uncomChange gains "5". Moving it back takes the else branch: oriComPlans holds "5",
			// so comChange stays empty and "5" leaves uncomChange.
			if (!oriUncomPlans.contains(p.getId() + ""))
				uncomChange.add(p.getId() + "");
			// The argument is a String, so remove(Object) removes by equality, not by index.
			if (comChange.contains(p.getId() + ""))
				comChange.remove(p.getId() + "");

		} else {
			uncomPlans.remove(p);
			p.setStatus(1);
			comPlans.add(p);
			if (!oriComPlans.contains(p.getId() + ""))
				comChange.add(p.getId() + "");
			if (uncomChange.contains(p.getId() + ""))
				uncomChange.remove(p.getId() + "");
		}
		// The adapters are refreshed before the button state is updated, so the moved row shows in
		// its new list at once.
		refreshAdapter();

		StringBuilder sb = new StringBuilder();
		sb.append("完成组 ");
		for (int i = 0; i < comChange.size(); i++) {
			sb.append(comChange.get(i) + "  ");
		}
		sb.append("\t未完成组 ");
		for (int i = 0; i < uncomChange.size(); i++) {
			sb.append(uncomChange.get(i) + "  ");
		}
		System.out.println(sb.toString());
		// 如果没有数据变化就把确定按钮隐藏起来，否则显示
		if (checkNotChange())
			hideSure();
		else
			showSure();

	}

	/**
	 * 检查是否改变编辑
	 */
	public boolean checkNotChange() {
		// True when no moves are pending on either side.
		return comChange.isEmpty() && uncomChange.isEmpty();
	}

	private void myfinish() {
		// With pending moves a confirm dialog is shown instead; confirming calls makeSure, which
		// finishes without saving.
		if (checkNotChange()) {
			finish();
		} else {
			MyDialog.showSureDialog(this, this, "已修改计划未保存，确定退出？");
		}
	}

	@Override
	public void onBackPressed() {
		myfinish();
	}

	@Override
	public void makeSure() {
		super.makeSure();
		finish();
	}

	/**
	 * 显示修改按钮
	 */
	private void showSure() {
		sureRelative.setAlpha(1f);
		sure.setText(R.string.sure);
		sure.setClickable(true);
	}

	/**
	 * 隐藏修改按钮
	 */
	private void hideSure() {
		// The button stays in place but is dimmed, blank and unclickable until a change is
		// pending.
		sureRelative.setAlpha(0.3f);
		sure.setText("");
		sure.setClickable(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a cancelled edit screen causes no reload.
		if (resultCode == -1)
			getPlanListData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("item click");
	}

	/**
	 * 完成和未完成的item事件
	 */
	private class ComItem implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Plan p = comPlans.get(position);
			// The row's view reference is cleared before the plan goes into the Intent extras.
			p.setSlideView(null);
			startActivityForResult(new Intent(MarryReadyActivity.this,
					UpdatePlanActivity.class).putExtra("model", p).putExtra(
					"typeId", typeId), 0);
		}

	}

	private class UnComItem implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Plan p = uncomPlans.get(position);
			p.setSlideView(null);
			startActivityForResult(
					new Intent(MarryReadyActivity.this,
							UpdatePlanActivity.class).putExtra("model", p)
							.putExtra("typeId", typeId).putExtra(Config.NAME,
									titleName), 0);
		}

	}

	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		// httpCode is the request code passed to HttpTool.post, not an HTTP status.
		switch (httpCode) {
		case 0:
			getDatasRefreshAdapter(json);
			break;
		case 1:// 修改计划状态
			showToast("修改计划成功");
			// Pending changes are cleared before the reload; getDatasRefreshAdapter clears them
			// again after parsing.
			comChange.clear();
			uncomChange.clear();
			getPlanListData();
			hideSure();
			break;
		case 2:// 删除计划
			getPlanListData();
			break;
		default:
			break;
		}
	}

	public void getDatasRefreshAdapter(String json) {
		// 数据处理函数，提取出来
		ArrayList<Plan> plans = new ArrayList<Plan>();
		try {
			JSONObject obj = new JSONObject(json);
			// A nonzero code shows the server message and leaves plans empty, so both lists are
			// emptied below. A JSONException partway through keeps the plans parsed so far.
			if (obj.getInt("code") == 0) {
				JSONObject res = obj.getJSONObject("data");
				JSONArray array = res.getJSONArray("list");

				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonob = array.getJSONObject(i);
					Plan p = new Plan();
					p.setId(jsonob.getInt("id"));
					p.setIs_warn(jsonob.getInt("is_warn"));
					p.setSite(jsonob.getString("site"));
					p.setCategory(jsonob.getString("category"));
					p.setPlan(jsonob.getString("plan"));
					p.setStatus(jsonob.getInt("status"));
					p.setName(jsonob.getString("name"));
					p.setStart_time(jsonob.getString("start_time"));
					p.setWarn_time(jsonob.getString("warn_time"));
					plans.add(p);
				}
			} else {
				showToast(obj.getString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// plans is never null here, so this block rebuilds both lists and the original-id
		// snapshots on every call.
		if (plans != null) {
			// 根据状态值进行分配
			comPlans.clear();
			uncomPlans.clear();
			oriUncomPlans.clear();
			oriComPlans.clear();
			int planSize = plans.size();
			for (int i = 0; i < planSize; i++) {
				Plan p = plans.get(i);
				// Status 0 means uncompleted; any other value counts as completed.
				if (p.getStatus() == 0) {
					uncomPlans.add(p);
					oriUncomPlans.add(p.getId() + "");
				} else {
					comPlans.add(p);
					oriComPlans.add(p.getId() + "");
				}
			}
		}
		// A fresh load discards any pending moves, so the sure button is hidden again.
		comChange.clear();
		uncomChange.clear();
		hideSure();
		refreshAdapter();
		// Closes the loading dialog that HttpTool.post showed for the request.
		MyDialog.dismissDialog();
	}

	/**
	 * 刷新两个列表的adpaters
	 */
	public void refreshAdapter() {
		// The adapters receive the current list objects before being notified, so a later
		// clear-and-refill is also picked up.
		compleAdapter.setmMessageItems(comPlans);
		uncompleAdapter.setmMessageItems(uncomPlans);
		compleAdapter.notifyDataSetChanged();
		uncompleAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
		// The pull-down refresh goes through the same request as the first load, with code 0.
		getPlanListData();
	}

}
