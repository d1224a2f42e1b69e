/*
 * Shows a pull-to-refresh grid of goods. When the intent's "type" is positive the goods come from
 * that category; otherwise they come from the hot-goods list. `getGoods` chooses the request.
 * `succ` appends the reply to `goodsList`, reads the page count into `allPage` and advances
 * `currPage`, which pull-up checks before asking again. Pull-down goes back to page 1 with an
 * empty list. Tapping an item opens its detail screen and passes along the caller's `Config.FROM`
 * value.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ShopMallAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentGridViewActivity;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.views.MyPullToRefreshGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopMallActivity extends BaseFragmentGridViewActivity<Goods> implements AdapterView.OnItemClickListener {
    private ArrayList<Goods> goodsList = new ArrayList<>();
    private ShopMallAdapter adapter;
    /**
     * The caller's `Config.FROM` value, passed unchanged to the detail screen.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_mall);
        from = getIntent().getStringExtra(Config.FROM);
        myPullToRefreshGridView = (MyPullToRefreshGridView) findViewById(R.id.girdview);
        myPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        myPullToRefreshGridView.setOnRefreshListener(this);
        myPullToRefreshGridView.setOnItemClickListener(this);
        // The adapter starts with its own empty list. `succ` swaps in `goodsList`, so later click
        // positions index `goodsList`.
        myPullToRefreshGridView.setAdapter(adapter = new ShopMallAdapter(this, new ArrayList<Goods>(), R.layout.item_shop_goods));
        ((TextView) findViewById(R.id.textView1)).setText(getIntent().getStringExtra("name"));
        showLoadBar();
        getGoods();

    }

    public void getGoods() {
        try {
            // A missing "type" gives the default -1 and falls back to hot goods; a value of 0 does
            // the same.
            if (getIntent().getIntExtra("type", -1) > 0) {
                JSONObject obj = new JSONObject();
                obj.put("category_id", getIntent().getIntExtra("type", -1));
                obj.put("page_no", currPage);
                obj.put("page_size", Config.pageSize);
                // Both requests use code 1 with no dialog, and `succ` handles them the same way.
                HttpTool.post(this, obj, Config.GET_GOODS_BY_TYPE, this, 1, false, null, false);
            } else {
                getHostGoods();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private void getHostGoods() {
        JSONObject o = new JSONObject();
        try {
            o.put("page_no", currPage);
            o.put("page_size", Config.pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        HttpTool.post(this, o, Config.GET_HOT_GOODS, this, 1, false, null, false);
    }

    @Override
    public void succ(String json, int httpCode) {
        super.succ(json, httpCode);
        try {
            JSONObject obj = new JSONObject(json);
            // The page count comes from `data.pages` in the reply. If parsing throws an Exception,
            // the append and the page advance are skipped, but the spinner is still stopped.
            allPage = obj.getJSONObject(Config.DATA).getInt(Config.PAGES);
            goodsList.addAll(succGetList(json));
            adapter.setmDatas(goodsList);
            adapter.notifyDataSetChanged();
            // Advanced only after a reply has been used. Example: with 3 pages, after three
            // replies `currPage` is 4, and the next pull-up shows the no-more-data toast.
            currPage++;
            myPullToRefreshGridView.onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
            myPullToRefreshGridView.onRefreshComplete();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void falseConnect(String reason, int httpCode) {
        super.falseConnect(reason, httpCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(this, GoodsInfoActivity.class);
        it.putExtra("goods", goodsList.get(position)).putExtra(Config.FROM, from);
        startActivity(it);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Reset before fetching so the next reply lands on page 1 of an emptied list.
        currPage = 1;
        goodsList.clear();
        getGoods();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Loads more only while `currPage` does not exceed the page count from the last reply.
        // Otherwise the spinner is stopped by hand.
        if (currPage <= allPage) {
            getGoods();
        } else {
            showToast(R.string.no_more_data);
            refreshView.onRefreshComplete();
        }
    }
}
