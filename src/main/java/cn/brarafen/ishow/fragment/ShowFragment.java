/*
 * Shows a pull-to-refresh list whose first row is the user's own wedding, or a prompt to create
 * one, followed by pages of weddings the user follows. A full load runs as a chain: getData
 * empties mylist, the getMyWedding response adds the first row and then starts getFoucsWedding,
 * and that response goes to initFoucsWedding to fill the adapter. Pulling down, or receiving an
 * add, search or merge event, restarts the chain at page 1, while pulling up fetches only the next
 * followed page. Tapping a row sets the shared Config.SHOWTYPE to 1 for the own row or 2 for
 * others before opening ShowWeddingActivity, and a message dot follows the stored "msg"
 * preference.
 */
package cn.brarafen.ishow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ShowFragment_adapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.base.BaseFragment;
import cn.brarafen.ishow.bean.WeddingDataBean;
import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.MyFoucsWeddingGsonBean;
import cn.brarafen.ishow.entity.gson.MyWeddingGsonBean;
import cn.brarafen.ishow.ui.AddWeddingActivity;
import cn.brarafen.ishow.ui.SearchWeddingActivity;
import cn.brarafen.ishow.ui.ShowMsgActivity;
import cn.brarafen.ishow.ui.ShowWeddingActivity;
import cn.brarafen.ishow.util.CheckNetWork;
import cn.brarafen.ishow.util.PreferencesUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarafen.ishow.event.AddWeddingEvent;
import com.brarafen.ishow.event.MergerWeddingEvent;
import com.brarafen.ishow.event.ReceiveMsgEvent;
import com.brarafen.ishow.event.SearchWeddingEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowFragment extends BaseFragment implements View.OnClickListener{

	private LinearLayout layout_top_left, layout_top_right,layout_search;
	private TextView titleTextView;
	private PullToRefreshListView pulltorefesh;

	/**
	 * Next page of followed weddings to request; 1 means a full reload that rebuilds the adapter
	 * in initFoucsWedding.
	 */
	private int page_no = 1;
	private int page_size = 20;
	/**
	 * Page count reported by the last followed-wedding response; pulling up stops once page_no
	 * would pass it.
	 */
	private int total = 0;
	/**
	 * Rows given to the adapter created on page 1: index 0 is the own-wedding row and the followed
	 * weddings come after it.
	 */
	private List<WeddingItemBean> mylist = new ArrayList<WeddingItemBean>();
	private ShowFragment_adapter adapter;

	private View view;
	private ImageView msgImageView;

    /**
     * Each of these bus-style handlers resets to page 1 and reruns the whole chain, because the
     * first row or the followed set may have changed.
     */
    public void onEvent(AddWeddingEvent event){
        page_no = 1;
        getData();
    }

    public void onEvent(SearchWeddingEvent event){
        page_no = 1;
        getData();
    }
    public void onEvent(MergerWeddingEvent event){
        page_no = 1;
        getData();
    }
    /**
     * Only reveals the message dot; tapping the message entry in onClick hides it again.
     */
    public void onEvent(ReceiveMsgEvent event){
        msgImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across calls and detached from its previous parent, because a
        // view that still has a parent cannot be added to another container; init and the first
        // load run only on the first inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }else {
            view = inflater.inflate(R.layout.show, container, false);
            init();
            getData();
        }
        return view;
    }

	private void init() {
		layout_top_left = (LinearLayout)view.findViewById(R.id.title_layout1);
		layout_top_left.setVisibility(View.GONE);
		
		layout_top_right = (LinearLayout)view.findViewById(R.id.title_layout2);
		layout_search = (LinearLayout)view.findViewById(R.id.show_search_layout);
		
		titleTextView = (TextView)view.findViewById(R.id.title);
		titleTextView.setText(R.string.app_name_new);
		
		layout_top_right.setVisibility(View.VISIBLE);
		
		layout_top_left.setOnClickListener(this);
		layout_top_right.setOnClickListener(this);
		layout_search.setOnClickListener(this);
		
		msgImageView = (ImageView) view.findViewById(R.id.title_msgimg);
		// A nonzero stored "msg" flag means unread messages, so the dot starts visible; onClick
		// resets the flag to 0.
		if(PreferencesUtils.getInt(getActivity(), "msg", 0) == 0){
			msgImageView.setVisibility(View.INVISIBLE);
		}else{
			msgImageView.setVisibility(View.VISIBLE);
		}
		
		
		pulltorefesh = (PullToRefreshListView) view
				.findViewById(R.id.pulltorefesh);
		// 设置刷新模式，BOTH：下拉刷新和上拉加载同时支持
		pulltorefesh.setMode(PullToRefreshBase.Mode.BOTH);
		// 添加刷新监听器，下拉刷新，上拉加载更多
		pulltorefesh.setOnRefreshListener(new MyOnRefreshListener());
		pulltorefesh
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// List positions count the pull-to-refresh header, so position 1 is mylist
						// index 0 (the own-wedding row) and position n reads index n - 1.
						if (position == 1) {
							// With no stored own wedding the first row is the placeholder, so
							// tapping it opens the create screen instead.
							if (MyWedding.getInstance().getBean(getActivity()) != null) {
								Intent intent = new Intent(getActivity(),
										ShowWeddingActivity.class);
								// SHOWTYPE 1 marks the wedding as the user's own; ShowGiftFragment
								// reads it to show the add button and to open gift details instead
								// of gift giving.
								Config.SHOWTYPE = 1;
								intent.putExtra("create_id",
										adapter.getListData().get(position - 1)
												.getCreate_uid());
								intent.putExtra("bride_uid", adapter
										.getListData().get(position - 1)
										.getBride_uid());
								intent.putExtra("groom_uid", adapter
										.getListData().get(position - 1)
										.getGroom_uid());
								intent.putExtra("position", 0);
								intent.putExtra("title", adapter.getListData()
										.get(position - 1).getName());
								intent.putExtra("url", adapter.getListData()
										.get(position - 1).getCover_url());
								intent.putExtra("id", adapter.getListData()
										.get(position - 1).getId());
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
							} else {
								Intent intent = new Intent(getActivity(),
										AddWeddingActivity.class);
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
							}
						} else {
							Intent intent = new Intent(getActivity(),
									ShowWeddingActivity.class);
							Config.SHOWTYPE = 2;
							intent.putExtra("create_id", adapter.getListData()
									.get(position - 1).getCreate_uid());
							intent.putExtra("bride_uid", adapter.getListData()
									.get(position - 1).getBride_uid());
							intent.putExtra("groom_uid", adapter.getListData()
									.get(position - 1).getGroom_uid());
							intent.putExtra("position", 0);
							intent.putExtra("url", adapter.getListData()
									.get(position - 1).getCover_url());
							intent.putExtra("title", adapter.getListData()
									.get(position - 1).getName());
							intent.putExtra("id", adapter.getListData()
									.get(position - 1).getId());
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页");
		MobclickAgent.onResume(getActivity());
	}@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页");
		MobclickAgent.onPause(getActivity());
	}

	/**
	 * 刷新和加载更多的监听
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			if (CheckNetWork.isConnect(getActivity())) {
				page_no = 1;
				getData();
			} else {
				Toast.makeText(getActivity(), "网络异常，请检查网络",Toast.LENGTH_SHORT).show();
				// Completion is posted instead of called directly, so the indicator is reset after
				// this callback returns even though no request is made.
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
			// 加载下一页关注的婚礼
			if (CheckNetWork.isConnect(getActivity())) {
				// Example: with total 3 and page_no 3, this makes 4, the check fails, and the user
				// is told all data is loaded.
				page_no += 1;
				if (total >= page_no) {
					// Only the followed list is fetched, so mylist and its first row are kept and
					// the new page is appended.
					getFoucsWedding();
				} else {
					Toast.makeText(getActivity(), "全部数据加载完成",Toast.LENGTH_SHORT).show();
					refreshView.post(new Runnable() {
						@Override
						public void run() {
							pulltorefesh.onRefreshComplete();
						}
					});

				}
			} else {
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						pulltorefesh.onRefreshComplete();
					}
				});
				Toast.makeText(getActivity(), "网络异常，请检查网络",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 跳转到婚礼搜索和消息列表
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_search_layout:
			Intent intent2 = new Intent(getActivity(), 
			SearchWeddingActivity.class);
			getActivity().startActivity(intent2);
			getActivity().overridePendingTransition(
			R.anim.slide_in_right,
			R.anim.slide_out_left);
			break;
		case R.id.title_layout2:
			// Clears the unread flag before opening the message list so the dot stays hidden when
			// this view is shown again.
			PreferencesUtils.putInt(getActivity(), "msg", 0);
			msgImageView.setVisibility(View.INVISIBLE);
			Intent intent = new Intent(getActivity(), ShowMsgActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 获取婚礼数据
	 */
	private void getData() {
		// Empties the row list in place so the adapter built over it sees the reset; the own row
		// is added next so it lands at index 0.
		mylist.removeAll(mylist);
		// 获取个人的婚礼数据，个人的婚礼数据只有一个
		getMyWedding();
	}

	/**
	 * 获取个人婚礼的网络数据
	 */
	private void getMyWedding() {
		JSONObject o = new JSONObject();
		// Sends an empty JSON body; the response arrives in MyWeddingImp, which continues the
		// chain.
		HttpTool.requestData(getActivity(), o, Config.MYWEDDINGURL,
				new MyWeddingImp(), "正在加载个人婚礼");
	}

	/**
	 * 获取个人婚礼的数据，里面包括逻辑处理
	 */
	class MyWeddingImp implements HttpDataImp {

		@Override
		public void initData(String response) {
			Gson gson = new Gson();
			MyWeddingGsonBean bean = gson.fromJson(response,
					MyWeddingGsonBean.class);
			// A response with code 0 and data stores the wedding in MyWedding and adds it as the
			// first row. Any other response, including code 0 with null data, adds a placeholder
			// item with only a name and an empty cover URL.
			if (bean.getCode() == 0 && bean.getData() != null) {
				if (bean.getData() != null) {
					MyWedding.getInstance().setBean(getActivity(),
							bean.getData());
					mylist.add(bean.getData());
				}
			} else {
				WeddingItemBean itemBean = new WeddingItemBean();
				itemBean.setName("你还没创建婚礼，点击创建婚礼");
				itemBean.setCover_url("");
				mylist.add(itemBean);
			}
			// Followed weddings are requested only after the first row is in place, which keeps
			// that row at the top.
			getFoucsWedding();
		}
	}

	/**
	 * 获取个人关注婚礼的网络数据
	 */
	private void getFoucsWedding() {
		JSONObject o = new JSONObject();
		try {
			o.put("page_no", page_no);
			o.put("page_size", page_size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(getActivity(), o, Config.FOUCSWEDDINGURL,
				new FoucsWeddingImp(), "正在加载我关注的婚礼");
	}

	/**
	 * 获取个人关注婚礼的数据，里面包括逻辑处理
	 */
	class FoucsWeddingImp implements HttpDataImp {

		@Override
		public void initData(String response) {
			Gson gson = new Gson();
			MyFoucsWeddingGsonBean bean = gson.fromJson(response,
					MyFoucsWeddingGsonBean.class);
			// A response with any code other than 0 leaves the list and adapter unchanged.
			if (bean.getCode() == 0) {
				initFoucsWedding(bean.getData());
			}
		}
	}

	/**
	 * 设置个人关注婚礼的UI界面
	 */
	private void initFoucsWedding(WeddingDataBean dataBean) {
		// Ends the refresh indicator for both pull directions before the rows are applied.
		pulltorefesh.onRefreshComplete();
		total = dataBean.getPage_count();

		// An empty or missing page adds nothing, but the adapter is still refreshed below.
		if (dataBean.getList() != null && dataBean.getList().size() != 0) {
			mylist.addAll(dataBean.getList());
		}

		// Page 1 binds a new adapter over mylist, which holds the own row plus the first followed
		// page; later pages pass each new item to the existing adapter and notify it.
		if (page_no == 1) {
			adapter = new ShowFragment_adapter(getActivity(), mylist);
			pulltorefesh.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			if (dataBean.getList() != null
					&& dataBean.getList().size() != 0) {
				for (WeddingItemBean itemBean : dataBean.getList()) {
					adapter.addNewsItem(itemBean);
				}
			}

			adapter.notifyDataSetChanged();
		}
	}
}
