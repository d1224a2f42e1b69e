/*
 * Shows the gift grid for one wedding, with a cover image taken from the host activity's "url"
 * intent extra and further pages of gifts loaded by pulling up. getGift posts the wedding id and
 * paging values, and the response comes back to this fragment's own initData, which passes
 * successful data to initGift or rolls page_no back on failure. The shared Config.SHOWTYPE, set
 * when a row is tapped in the wedding list, decides whether the add button shows, which title is
 * used, and whether a tapped gift opens its details or the give screen. An AddGiftEvent reloads
 * from page 1.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ShowGiftAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragment;
import cn.brarafen.ishow.bean.GiftDataBean;
import cn.brarafen.ishow.bean.GiftDetailBean;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.GiftGsonBean;
import cn.brarafen.ishow.ui.AddGiftActivity;
import cn.brarafen.ishow.ui.GiftDetailActivity;
import cn.brarafen.ishow.ui.GiftGiveActivity;
import cn.brarafen.ishow.ui.ShowWeddingActivity;
import cn.brarafen.ishow.util.CheckNetWork;
import cn.brarafen.ishow.widget.CustomGridView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brarafen.ishow.event.AddGiftEvent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowGiftFragment extends BaseFragment implements HttpDataImp{
	private ShowGiftAdapter adapter;
	private ImageView head_ImageView;// 婚礼封面
	private CustomGridView gridView;

	private int page_no = 1;
	private int page_size = 20;
	/**
	 * Total pages from the last successful response; it is 0 until one arrives, so an early
	 * pull-up only shows the all-loaded toast.
	 */
	private int page_count = 0;

	private ImageView add;
    private View view;
    private PullToRefreshScrollView refreshScrollView;

    private TextView giftTitle;

    /**
     * Stores the given position in the arguments bundle under "position".
     */
    public static ShowGiftFragment newInstance(int position) {
        ShowGiftFragment fragment = new ShowGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("婚礼礼品");
        MobclickAgent.onResume(mActivity);
    }@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("婚礼礼品");
        MobclickAgent.onPause(mActivity);
    }

    /**
     * A newly added gift resets paging and reloads the first page, which replaces the adapter.
     */
    public void onEvent(AddGiftEvent event){
        page_no = 1;
        getGift();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the inflated view across calls and detaches it from its old parent first; init
		// and the first gift request run only once.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}else{
			view = inflater.inflate(R.layout.showsecondfragment1_layout, container, false);
            init();
            getGift();
		}
		return view;
	}

    private void init() {
        add = (ImageView) view.findViewById(R.id.add);
        // The add button appears only for the user's own wedding (SHOWTYPE 1).
        if (Config.SHOWTYPE == 1) {
            add.setVisibility(View.VISIBLE);
        } else {
            add.setVisibility(View.GONE);
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        AddGiftActivity.class);
                startActivity(intent);
            }
        });
        head_ImageView = (ImageView) view.findViewById(R.id.showGiftImg);
        System.out.println("url "+getActivity().getIntent().getStringExtra("url"));
        IshowApplication.getBitmapUtils().display(head_ImageView,
                getActivity().getIntent().getStringExtra("url"));
        gridView = (CustomGridView) view.findViewById(R.id.showGiftGrid);

        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.refreshScrollView);
        // Only pulling from the end triggers a refresh, so gestures reach onPullUpToRefresh; the
        // pull-down path runs only if the mode is changed.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshScrollView.setOnRefreshListener(new MyOnRefreshListener());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions index the adapter list directly, with no header offset. Own
				// weddings open gift details, and others open the give screen with the creator id
				// from ShowWeddingActivity's static field.
				if (Config.SHOWTYPE == 1) {
					Intent intent = new Intent(getActivity(),
							GiftDetailActivity.class);
					Bundle b = new Bundle();
					b.putInt("giftId", adapter.getListData()
							.get(position).getId());
					intent.putExtras(b);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					Intent intent = new Intent(getActivity(),
							GiftGiveActivity.class);
					Bundle b = new Bundle();
					b.putInt("giftId", adapter.getListData()
							.get(position).getId());
					b.putInt("create_id", ShowWeddingActivity.create_id);
					intent.putExtras(b);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});

        giftTitle = (TextView) view.findViewById(R.id.giftTitle);
        if (Config.SHOWTYPE == 1) {
            giftTitle.setText("我的结婚礼物");
        } else {
            giftTitle.setText("想要的结婚礼物");
        }
    }

    class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            String label = DateUtils.formatDateTime(getActivity(),
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    label);

            if (CheckNetWork.isConnect(getActivity())) {
                page_no = 1;
                getGift();
            } else {
                Toast.makeText(getActivity(), "网络异常，请检查网络",
                        Toast.LENGTH_SHORT).show();
                refreshView.post(new Runnable() {
                    public void run() {
                        refreshScrollView.onRefreshComplete();
                    }
                });

            }
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ScrollView> refreshView) {
            // 加载下一页礼物
            if (CheckNetWork.isConnect(getActivity())) {

                // Example: with page_count 2 and page_no 2, this makes 3, nothing is requested,
                // and the all-loaded toast shows.
                page_no += 1;
                if (page_count >= page_no) {
                    getGift();
                } else {
                    // Completion is posted so the indicator resets after this callback returns,
                    // since no request will end it.
                    refreshView.post(new Runnable() {
                        public void run() {
                            refreshScrollView.onRefreshComplete();
                        }
                    });
                    Toast.makeText(getActivity(), "全部数据加载完成",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                refreshView.post(new Runnable() {
                    public void run() {
                        refreshScrollView.onRefreshComplete();
                    }
                });
                Toast.makeText(getActivity(), "网络异常，请检查网络",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getGift() {
        JSONObject o = new JSONObject();
        try {
            o.put("wedding_id", DataTool.getWeddingId(mActivity));
            o.put("page_no", page_no);
            o.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passes this fragment as the response callback and null as the loading message.
        HttpTool.requestData(getActivity(), o,
                Config.GIFTLISTURL, this, null);
    }

	@Override
	public void initData(String response) {
        System.out.println("gift "+response);
		// A null response or a nonzero code falls through to end the refresh and step page_no
		// back. For example, a failed page 3 returns page_no to 2, so the next pull-up retries
		// page 3; page 1 is never lowered.
		if (response != null) {
			Gson gson = new Gson();
			GiftGsonBean bean = gson.fromJson(response,
					GiftGsonBean.class);
			if (bean.getCode() == 0) {
				initGift(bean.getData());
				return;
			}
		}
		refreshScrollView.onRefreshComplete();
		if (page_no > 1) {
			page_no -= 1;
		}
	}

	/**
	 * 设置婚礼礼物列表的UI界面
	 */
	private void initGift(GiftDataBean dataBean) {
        refreshScrollView.onRefreshComplete();
		page_count = dataBean.getPage_count();

		// Page 1 replaces the adapter with one over this response's list. Later pages append each
		// gift to the existing adapter, and an empty later page returns without notifying it.
		if (page_no == 1) {
			adapter = new ShowGiftAdapter(getActivity(),
					dataBean.getList());
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			if (dataBean.getList() == null || dataBean.getList().size() == 0) {
				return;
			} else {
				for (GiftDetailBean giftBean : dataBean.getList()) {
					adapter.addNewsItem(giftBean);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
