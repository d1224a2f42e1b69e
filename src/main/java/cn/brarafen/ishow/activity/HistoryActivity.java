/*
 * Shows the logged-in user's gifts with status 40 in a two-column pull-to-refresh grid. Pull-down
 * sends the first-page request again, and pull-up only shows a no-more-data message. Each reply
 * installs a new adapter, and a tapped cell opens the gift detail for that adapter item.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.HistoryAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseFragmentGridViewActivity;
import cn.brarafen.ishow.bean.GiftDetailBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.ui.GiftDetailActivity;
import cn.brarafen.ishow.views.MyPullToRefreshGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseFragmentGridViewActivity<GiftDetailBean> implements AdapterView.OnItemClickListener {
	HistoryAdapter historyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		myPullToRefreshGridView = (MyPullToRefreshGridView) findViewById(R.id.pullgridview_2columns);
		myPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		myPullToRefreshGridView.setOnRefreshListener(this);
		myPullToRefreshGridView.setOnItemClickListener(this);
		getHistoryGift();

	}

	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
		getHistoryGift();
	}

	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();
		showToast(R.string.no_more_data);
	}

	private void getHistoryGift() {
		JSONObject o = new JSONObject();
		try {
			// Needs a logged-in user, since getBean's result is dereferenced directly.
			o.put("user_id", User.getInstance().getBean(this).getUid());
			o.put("page_no", 1);
			o.put("status", 40);
			// Always page 1 with Config.pageSize items, so only the first page is ever shown.
			o.put("page_size", Config.pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, o, Config.GET_CHOU_GIFT, this, 1, true, R.string.loading, true);
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		ArrayList<GiftDetailBean> gifts = succGetList(json);
		// historyAdapter is assigned only here, so the grid cannot be clicked before the first
		// reply sets it.
		historyAdapter = new HistoryAdapter(this, gifts, R.layout.item_chouing_gift);
		myPullToRefreshGridView.setAdapter(historyAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Takes the item from the adapter, so positions match the list of the latest reply.
		startActivity(new Intent(this, GiftDetailActivity.class).putExtra(GiftDetailBean.class.getName(), historyAdapter.getItem(position)));
	}
}
