/*
 * Lists the user's orders with status "gathering" in a two-column pull-to-refresh grid. A
 * pull-down reloads the list, and a pull-up only reports that there is no more data. Each response
 * is filtered to gifts whose paid count differs from their split count and shown through a new
 * adapter, with a no-data view when nothing remains. A tap opens the gift's own detail screen or
 * an info screen, and an OK result from either one reloads the list.
 */
package cn.brarafen.ishow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ChouingAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentGridViewActivity;
import cn.brarafen.ishow.bean.GiftDetailBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.ui.GiftDetailActivity;
import cn.brarafen.ishow.views.MyPullToRefreshGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChouingActivity extends BaseFragmentGridViewActivity<GiftDetailBean> implements AdapterView.OnItemClickListener {

    private ChouingAdapter chouingAdapter;
    @ViewInject(R.id.no_data)
    private View no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chouing);
        // Fills the @ViewInject field no_data from the layout, so it must come after
        // setContentView.
        ViewUtils.inject(this);
        myPullToRefreshGridView = (MyPullToRefreshGridView) findViewById(R.id.pullgridview_2columns);
        // BOTH enables pull-down and pull-up, which route to onPullDownRefresh and
        // onPullUpLoadMore.
        myPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        myPullToRefreshGridView.setOnRefreshListener(this);
        myPullToRefreshGridView.setOnItemClickListener(this);
        getGift();
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        getGift();
    }

    @Override
    protected void onPullUpLoadMore() {
        super.onPullUpLoadMore();
        // No further page is requested; pull-up only shows a toast.
        showToast(R.string.no_more_data);
    }

    private void getGift() {
        // 获取当前用户活动列表
        try {
            JSONObject obj = new JSONObject();
            obj.put("status", "gathering");
            // currPage comes from the base class; the list is always fetched with Config.pageSize
            // items.
            obj.put("pageNo", currPage);
            obj.put("pageSize", Config.pageSize);
            HttpTool.post(this, obj, Config.GET_ORDER_LIST, this, 1, true,
                    R.string.loading, true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void httpComplete(String json, int httpCode) {
        super.httpComplete(json, httpCode);
        ArrayList<GiftDetailBean> datas = succGetList(json);
        ArrayList<GiftDetailBean> chouingGifts = new ArrayList<GiftDetailBean>();
        for (GiftDetailBean g : datas) {
            // Keeps gifts still collecting: pay 2 of split 5 stays, while pay 5 of split 5 is
            // dropped.
            if (g.getPay_number() != g.getSplit_number())
                chouingGifts.add(g);
        }
        no_data.setVisibility(chouingGifts.isEmpty()?View.VISIBLE:View.GONE);
        // A new adapter replaces the grid's contents on each load rather than appending to them.
        chouingAdapter = new ChouingAdapter(this, chouingGifts, R.layout.item_chouing_gift);
        myPullToRefreshGridView.setAdapter(chouingAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so an OK result from either detail screen reloads the
        // list.
        if (resultCode == Activity.RESULT_OK) {
            getGift();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Gifts with is_self 1 open GiftDetailActivity, and all others open ChouingInfoActivity;
        // both use request code 1.
        if (chouingAdapter.getItem(position).getIs_self() == 1) {
            startActivityForResult(new Intent(this, GiftDetailActivity.class)
                    .putExtra(GiftDetailBean.class.getName(), chouingAdapter.getItem(position)), 1);
        } else {
            startActivityForResult(new Intent(this, ChouingInfoActivity.class)
                    .putExtra(GiftDetailBean.class.getName(), chouingAdapter.getItem(position)), 1);
        }
    }

}
