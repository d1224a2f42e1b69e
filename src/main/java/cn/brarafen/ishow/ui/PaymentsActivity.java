/*
 * Shows the user's income and expense records in a pull-to-refresh list that loads from the server
 * page by page. Each request sends page_no and page_size, and the reply comes back to initData,
 * which fills the list through initAdapter. Pulling down resets to page 1 and rebuilds the
 * adapter. Pulling up moves page_no forward while it does not exceed the page count total from the
 * last reply, and appends the new rows. After a failed reply page_no is moved back, so the next
 * pull-up asks for the same page again.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.PaymentsAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.PaymentsDataBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.PaymentsGsonBean;
import cn.brarafen.ishow.util.CheckNetWork;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收支明细
 */
public class PaymentsActivity extends BaseActivity implements HttpDataImp {
    private PullToRefreshListView pulltorefesh;
    private LinearLayout back_layout;
    private TextView title;

    private PaymentsAdapter adapter;

    private int page_no = 1;
    private int page_size = 20;
    /**
     * Page count from the last successful reply; it is 0 until then, so a pull-up before any data
     * arrives shows the all-loaded message.
     */
    private int total = 0;          //总共有几页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payments);
        init();
        // The first page is requested once, at creation; every later load comes from a pull.
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("收支明细");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("收支明细");
    }

    private void init() {
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = (TextView) findViewById(R.id.title);
        title.setText("收支明细");

        pulltorefesh = (PullToRefreshListView) findViewById(R.id.pulltorefesh);
        // BOTH turns on pull-down to refresh and pull-up to load more.
        pulltorefesh.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefesh.setOnRefreshListener(new MyOnRefreshListener());
    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page_no", page_no);
            jsonObject.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.requestData(PaymentsActivity.this, jsonObject, Config.PAYMENTSURL, this,null);
    }

    @Override
    public void initData(String jsonStr) {

        if (jsonStr != null) {
            Gson gson = new Gson();
            PaymentsGsonBean paymentsGsonBean = gson.fromJson(jsonStr, PaymentsGsonBean.class);
            if (paymentsGsonBean.getCode() == 0) {
                initAdapter(paymentsGsonBean.getData());
            } else {
                Toast.makeText(PaymentsActivity.this, "" + paymentsGsonBean.getMsg(), Toast.LENGTH_SHORT).show();
                pulltorefesh.onRefreshComplete();
                // Undoes the step made by onPullUpToRefresh. For example, a failed request for
                // page 3 leaves page_no at 2, so the next pull-up asks for page 3 again. page_no
                // never goes below 1.
                if (page_no > 1) page_no -= 1;
            }
        } else {
            pulltorefesh.onRefreshComplete();
            if (page_no > 1) page_no -= 1;
        }

    }

    private void initAdapter(PaymentsDataBean paymentsDataBean) {
        // The spinner is stopped before the empty check, so it also stops when no rows came back.
        pulltorefesh.onRefreshComplete();
        total = paymentsDataBean.getPage_count();
        // An empty page leaves page_no where it is and the adapter untouched; only a no-data
        // message is shown.
        if (paymentsDataBean.getList() == null || paymentsDataBean.getList().size() == 0) {
            showToast(R.string.no_data);
        } else {
            // Page 1 builds a new adapter and drops the old rows. Later pages append to the
            // existing adapter, which only an earlier page-1 load creates.
            if (page_no == 1) {
                adapter = new PaymentsAdapter(PaymentsActivity.this, paymentsDataBean.getList());
                pulltorefesh.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addAllList(paymentsDataBean.getList());
                adapter.notifyDataSetChanged();
            }
        }

    }

    class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(PaymentsActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            if (CheckNetWork.isConnect(PaymentsActivity.this)) {
                page_no = 1;
                getData();
            } else {
                Toast.makeText(PaymentsActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                // Stopping the spinner is posted to the view rather than called directly, so it
                // runs on a later pass of the message loop.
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
            if (CheckNetWork.isConnect(PaymentsActivity.this)) {
                page_no += 1;
                // For example, with total 3, pull-ups load pages 2 and 3, and the next one sets
                // page_no to 4 and shows the all-loaded message. page_no stays above total until a
                // pull-down resets it.
                if (total >= page_no) {
                    getData();
                } else {
                    Toast.makeText(PaymentsActivity.this, "全部数据加载完成", Toast.LENGTH_SHORT).show();
                    refreshView.post(new Runnable() {
                        @Override
                        public void run() {
                            pulltorefesh.onRefreshComplete();
                        }
                    });
                }
            } else {
                // With no network, page_no is left unchanged and only the spinner is stopped.
                refreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        pulltorefesh.onRefreshComplete();
                    }
                });
                Toast.makeText(PaymentsActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
