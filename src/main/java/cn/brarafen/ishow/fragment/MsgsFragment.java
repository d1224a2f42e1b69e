/*
 * Shows the user's messages as a paged list in a pull-to-refresh grid and opens a different screen
 * when a message is tapped, based on its msg_type. onCreateView injects the views, wires the grid
 * and requests the first notification page. Pulling down clears the list and reloads from page 1.
 * Pulling up fetches the next page until the page count reported by the server is passed. Every
 * reply returns through succ, keyed by its request code, which appends items, advances the page
 * counter and ends the refresh animation.
 */
package cn.brarafen.ishow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.AllDealsActivity;
import cn.brarafen.ishow.activity.BackAndMoney;
import cn.brarafen.ishow.activity.SearchActivity;
import cn.brarafen.ishow.activity.StorySaysActivity;
import cn.brarafen.ishow.adapter.MainMsgAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.base.BaseGridViewFragment;
import cn.brarafen.ishow.bean.MessageItemBean;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.ui.PaymentsActivity;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyPullToRefreshGridView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is itself the listener for grid item clicks, pager page changes, view clicks and
 * both pull directions.
 */
public class MsgsFragment extends BaseGridViewFragment<MessageItemBean> implements
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<GridView> {

	@ViewInject(R.id.textView1)
	private TextView textView1;
	@ViewInject(R.id.textView2)
	private TextView textView2;

	@ViewInject(R.id.list)
	private ListView listView;

	@ViewInject(R.id.add)
	private ImageView iv_add;

	@ViewInject(R.id.group)
	private RadioGroup rg_friends;
	@ViewInject(R.id.subject)
	private RadioButton rg_foucs;
	@ViewInject(R.id.goods)
	private RadioButton rg_fans;

	/**
	 * notiAdapter is bound to the grid over notis, and zanAdapter wraps zans; both lists are
	 * changed in place so notifyDataSetChanged picks up new items.
	 */
	private MainMsgAdapter notiAdapter;
	private MainMsgAdapter zanAdapter;
	/**
	 * Request codes are passed to HttpTool.post and handed back to succ, so each reply can be
	 * matched to the request that made it.
	 */
	private final int NOTI_CODE = 1;
	private final int ZAN_CODE = 2;
	private final int HTTP_CODE_HAD_RED = 3;
	View view;
	private final int HTTP_CODE_GET_STORY = 4;
	/**
	 * Selects which list pull refresh and item clicks act on: 0 means notis, and any other value
	 * means zans.
	 */
	public int position = 0;
	private MyPullToRefreshGridView lv_noti;
	ArrayList<MessageItemBean> zans = new ArrayList<MessageItemBean>();
	ArrayList<MessageItemBean> notis = new ArrayList<MessageItemBean>();
	/**
	 * Next page number to request: it starts at 1 and advances only after a successful reply,
	 * while the totalPage fields hold the page count the server last reported.
	 */
	private int notiPage = 1;
	private int zanPage = 1;
	private int totalPageNoti = 1;
	private int totalPageZan = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_msg, null);
		// Injection must run before intView and getData so the annotated fields are filled.
		ViewUtils.inject(this, view);
		intView(inflater);
		getData();
		return view;
	}

	private void getData() {
		getNotis();
	}

	@Override
	public void falseConnect(String reason, int HttpCode) {
		super.falseConnect(reason, HttpCode);
		// Ends the pull animation on failure so the grid does not stay in its refreshing state.
		refreshComple();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Resets the page to 1 and empties the list before fetching, so the reply replaces the old
		// items instead of appending to them.
		if (position == 0) {
			notiPage = 1;
			notis.clear();
			getNotis();
		} else {
			zans.clear();
			zanPage = 1;
			getZan();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (position == 0) {
			// notiPage is already one past the last loaded page. For example, with totalPageNoti
			// 2, page 2 is fetched when notiPage is 2; afterwards notiPage is 3, 2 < 3 holds, and
			// the no-more-data toast is shown.
			if (totalPageNoti < notiPage) {
				showToast(R.string.no_more_data);
				refreshComple();
				return;
			}
			getNotis();
		} else {
			if (totalPageZan < zanPage) {
				showToast(R.string.no_more_data);
				refreshComple();
				return;
			}
			getZan();
		}
	}

	private void refreshComple() {
		lv_noti.onRefreshComplete();
	}

	private void intView(LayoutInflater inflater) {
		lv_noti = (MyPullToRefreshGridView) view.findViewById(R.id.listview);
		// Enables pulling in both directions and registers this fragment for refresh and item
		// clicks.
		lv_noti = setPullView(lv_noti);
		lv_noti.setOnItemClickListener(this);
		// A transparent selector hides the pressed highlight on grid cells.
		lv_noti.getRefreshableView().setSelector(R.color.transparent);
		lv_noti.setAdapter(notiAdapter = new MainMsgAdapter(mActivity, notis,
				R.layout.item_main_msg));
		zanAdapter = new MainMsgAdapter(mActivity, zans, R.layout.item_main_msg);
		view.findViewById(R.id.back).setOnClickListener(this);
	}

	private MyPullToRefreshGridView setPullView(
			MyPullToRefreshGridView myPullToRefreshGridView) {
		myPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		myPullToRefreshGridView.setOnRefreshListener(this);
		myPullToRefreshGridView.setOnItemClickListener(this);
		return myPullToRefreshGridView;
	}

	/**
	 * Posts page notiPage with Config.pageSize and msg_type 0; the reply arrives later in succ
	 * under NOTI_CODE, and errors while building or posting are only printed.
	 */
	private void getNotis() {
		try {
			JSONObject json = new JSONObject();
			json.put("page_no", notiPage);
			json.put("page_size", Config.pageSize);
			json.put("msg_type", 0);
			HttpTool.post(mActivity, json, Config.GET_MSG, this, NOTI_CODE,
					false, null, false);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request for msg_type 30 under ZAN_CODE, this time passing true and a loading text to
	 * HttpTool.post.
	 */
	private void getZan() {
		try {
			JSONObject json = new JSONObject();
			json.put("page_no", zanPage);
			json.put("page_size", Config.pageSize);
			json.put("msg_type", 30);
			HttpTool.post(mActivity, json, Config.GET_MSG, this, ZAN_CODE,
					true, R.string.loading, false);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void succ(String json, int HttpCode) {
		super.succ(json, HttpCode);
		switch (HttpCode) {
		case NOTI_CODE:
			try {
				// Items are appended and the page is advanced before the page count is read from
				// the DATA object, and the adapter is notified last.
				notis.addAll(succGet(json.toString()));
				notiPage++;
				totalPageNoti = new JSONObject(json).getJSONObject(Config.DATA)
						.getInt(Config.PAGES);
				notiAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		case ZAN_CODE:
			Log.e("zanJson", json.toString());
			// Appends the parsed items, refreshes the adapter, advances zanPage and takes the page
			// count from JsonUtils.getPages.
			zans.addAll(succGet(json.toString()));
			zanAdapter.notifyDataSetChanged();
			zanPage++;
			totalPageZan = JsonUtils.getPages(json);
			break;
		case HTTP_CODE_GET_STORY:
			try {
				// Converts the DATA object into a Story and opens StorySaysActivity with it,
				// hasImage true and isAll false.
				Story s = new Gson().fromJson(
						new JSONObject(json).getJSONObject(Config.DATA)
								.toString(), Story.class);
				startActivity(new Intent(mActivity, StorySaysActivity.class)
						.putExtra(Story.class.getName(), s).putExtra(
								"hasImage", true).putExtra("isAll", false));
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		}
		// Runs for every request code, including the read-mark reply, so the pull animation always
		// ends on success.
		refreshComple();
	}

	/**
	 * Posts the message id to the read-mark endpoint; no case in succ handles HTTP_CODE_HAD_RED,
	 * so its reply only ends the refresh.
	 */
	private void getMessageReadData(String id) {
		JSONObject o = new JSONObject();
		try {
			o.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(mActivity, o, Config.USERMESSAGEREADURL, this,
				HTTP_CODE_HAD_RED, false, R.string.loading, true);
	}

	/**
	 * Requests a story by id; succ then opens it under HTTP_CODE_GET_STORY.
	 */
	private void getStory(String id) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("id", id);
			HttpTool.post(mActivity, obj, Config.GET_STORY_CHILD, this,
					HTTP_CODE_GET_STORY, true, R.string.loading, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// this.position is the list selector, while the parameter position is the tapped index
		// into notis; taps are handled only while notis is selected.
		if (this.position == 0) {
			MessageItemBean bean = notis.get(position);
			// Types 1, 2 and 5 open AllDealsActivity with DATA 2, 1 and 3; type 4 opens
			// BackAndMoney; type 6 opens payments; any other type does nothing.
			switch (bean.getMsg_type()) {
			case 1:
				startActivity(new Intent(mActivity, AllDealsActivity.class).putExtra(Config.DATA, 2));
				break;
			case 2:
				startActivity(new Intent(mActivity, AllDealsActivity.class).putExtra(Config.DATA, 1));
				break;
			case 4:// 我的退换货详情
				startActivity(new Intent(mActivity, BackAndMoney.class));

				break;
			case 5:
				startActivity(new Intent(mActivity, AllDealsActivity.class).putExtra(Config.DATA, 3));
				break;
			case 6:// 收款

				// Records an analytics event before opening the payments screen.
				UmUtils.mark(mActivity, R.string.m20570);

				Intent intent3 = new Intent(mActivity, PaymentsActivity.class);

				startActivity(intent3);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			((BaseFragmentActivity) mActivity).onBackPressed();
			break;
		case R.id.search:
			// Search and add_phone_linkman both open SearchActivity and differ only in typeId, 1
			// versus 0.
			UmUtils.mark(mActivity, R.string.m20203);
			startActivity(new Intent(getActivity(),
					SearchActivity.class).putExtra(
					"typeId", 1));
			break;
		case R.id.add:
			showToast("你目前没有粉丝，分享让你拥有更多的粉丝");
			break;
		case R.id.add_phone_linkman:
			UmUtils.mark(mActivity, R.string.m20202);
			intent = new Intent(getActivity(),
					SearchActivity.class);
			startActivity(intent.putExtra("typeId", 0));
			break;
		}
	}

	/**
	 * Scroll callbacks are required by the interface and left empty.
	 */
	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Logs a different analytics event for page 0 than for other pages, then checks the
		// matching radio button: subject for page 0, goods otherwise.
		if (position == 0) {
			UmUtils.mark(mActivity, R.string.m20201);
		} else {
			UmUtils.mark(mActivity, R.string.m20223);
		}
		rg_friends.check(position == 0 ? R.id.subject : R.id.goods);

	}

}
