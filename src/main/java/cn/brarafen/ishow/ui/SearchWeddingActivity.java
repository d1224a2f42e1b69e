/*
 * Searches weddings by keyword and shows the results in a pull-to-refresh list, one page at a
 * time. The search button and a pull-down both reset to page 1 and call searchData, which posts
 * the keyword, page_no and page_size to SEARCHWEDDINGURL with this activity as the callback. succ
 * parses the reply and passes it to initWedding. That method replaces the adapter on page 1 and
 * appends items on later pages, then stores the server's page_count. A pull-up asks for the next
 * page only while page_count exceeds page_no. falseConnect steps page_no back after a failed
 * request.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ShowFragment_adapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.WeddingDataBean;
import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.MyFoucsWeddingGsonBean;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 搜索婚礼
 */
public class SearchWeddingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView titleTextView;
    private EditText searchEditText;

    private PullToRefreshListView pulltorefesh;
    private ShowFragment_adapter adapter;
    private Button searchButton;

    /**
     * page_no is the 1-based page to request next. page_count starts at 1, so a pull-up before any
     * search only shows the "all loaded" toast.
     */
    private int page_no = 1;
    private int page_size = 20;
    private int page_count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchuser_layout);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("搜索婚礼");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("搜索婚礼");
    }

    private void init() {
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("搜索婚礼");

        searchEditText = (EditText) findViewById(R.id.searchuser_editText);
        pulltorefesh = (PullToRefreshListView) findViewById(R.id.pulltorefesh);
        pulltorefesh = (PullToRefreshListView) findViewById(R.id.pulltorefesh);
        // BOTH mode enables pull-down to reload page 1 and pull-up to fetch the next page.
        pulltorefesh.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefesh.setOnRefreshListener(new MyOnRefreshListener());
        searchButton = (Button) findViewById(R.id.searchuser_searchbtn);
        searchButton.setOnClickListener(this);
    }

    public void searchData() {
        // The keyword is sent untrimmed, exactly as typed. page_size stays at 20 for every page.
        JSONObject o = new JSONObject();
        try {
            o.put("key", searchEditText.getText().toString());
            o.put("page_no", page_no);
            o.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both success and failure come back to this activity through succ and falseConnect.
        HttpTool.post(this, o, Config.SEARCHWEDDINGURL, this, 1, true, R.string.loading, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_layout:
            finish();
            break;
        case R.id.searchuser_searchbtn:
            // Only a fully empty field is rejected. A keyword made only of spaces is still sent.
            if (!searchEditText.getText().toString().equals("")) {
                page_no = 1;
                searchData();
            } else {
                Toast.makeText(this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void succ(String json, int httpCode) {
        super.succ(json, httpCode);
        if (json != null) {
            Gson gson = new Gson();
            MyFoucsWeddingGsonBean bean = gson.fromJson(json, MyFoucsWeddingGsonBean.class);
            Log.i("asdfasfd", json);
            // On a non-zero code the spinner is stopped here, because initWedding, which would
            // stop it, is not called.
            if (bean.getCode() == 0) {
                initWedding(bean.getData());
            } else {
                pulltorefesh.onRefreshComplete();
                Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void falseConnect(String reason, int httpCode) {
        super.falseConnect(reason, httpCode);
        pulltorefesh.onRefreshComplete();
        // The step back undoes the ++page_no done by pull-up, so the next pull-up asks for the
        // same page again. For example, if page 3 fails, page_no returns to 2 and the next pull-up
        // requests 3. It never goes below 1.
        if (page_no > 1) {
            --page_no;
        }
    }

    private void initWedding(WeddingDataBean bean) {
        pulltorefesh.onRefreshComplete();
        // Page 1 always builds a new adapter, which drops the results of any earlier search.
        if (page_no == 1) {
            adapter = new ShowFragment_adapter(this, bean.getList());
            pulltorefesh.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (bean.getList() != null && bean.getList().size() != 0) {
            for (WeddingItemBean bean1 : bean.getList()) {
                adapter.addNewsItem(bean1);
            }
            adapter.notifyDataSetChanged();
        }
        // Each reply replaces page_count, so a new search also resets the limit used by pull-up.
        page_count = bean.getPage_count();
    }

    class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The time of the refresh is shown as the list's last-updated label.
            String label = DateUtils.formatDateTime(SearchWeddingActivity.this, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            page_no = 1;
            searchData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With page_count 3 and page_no 2, page_no becomes 3 and that page is requested. With
            // page_no 3, the toast is shown instead.
            if (page_count > page_no) {
                ++page_no;
                searchData();
            } else {
                Toast.makeText(SearchWeddingActivity.this, "全部数据加载完成", Toast.LENGTH_SHORT).show();
                // onRefreshComplete is posted to the view's queue, so it runs after this callback
                // returns rather than inside it.
                refreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        pulltorefesh.onRefreshComplete();
                    }
                });
            }
        }

    }

    /**
     * HttpDataImp handler that parses the same search reply and feeds initWedding. Unlike succ, it
     * does not stop the refresh spinner when the code is non-zero.
     */
    private class SearchWedding implements HttpDataImp {

        @Override
        public void initData(String json) {
            if (json != null) {
                Gson gson = new Gson();
                MyFoucsWeddingGsonBean bean = gson.fromJson(json, MyFoucsWeddingGsonBean.class);
                Log.i("asdfasfd", json);
                if (bean.getCode() == 0) {
                    initWedding(bean.getData());
                } else {
                    Toast.makeText(SearchWeddingActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
