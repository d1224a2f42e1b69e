/*
 * Shows a paged grid of goods that the user can tick to build a gift list, then returns the ticked
 * goods to the caller. The caller's current choices arrive in the intent as an ArrayList of Goods,
 * keyed by the Goods class name. `itemClick` adds or removes entries in that list and keeps each
 * item's `isSelected` flag in step. `httpComplete` re-applies the flag to every newly loaded page.
 * Position 0 of the grid is a blank placeholder Goods that opens the image picker, so list indexes
 * and grid positions match. Pressing commit sends `selected` back under the same key and finishes.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.SelectGiftAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentGridViewActivity;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.ui.AddGiftActivity;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyPullToRefreshGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectGiftListActivity extends BaseFragmentGridViewActivity<Goods> implements AdapterView.OnItemClickListener {
    /**
     * Request id passed to `HttpTool.post`; `httpComplete` treats every reply as a goods page
     * without checking this id.
     */
    private final int HTTP_GET_HOT_GOODS = 1;
    SelectGiftAdapter shopMallAdapter;
    ArrayList<Goods> goodses = new ArrayList<>();
    private TextView numTv;

    ArrayList<Goods> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_gift_list);
        // The caller must put this list in the intent. It is used directly, changed by
        // `itemClick`, and returned on commit.
        selected = (ArrayList<Goods>) getIntent().getSerializableExtra(Goods.class.getName());
        // Drops at most one entry equal to a blank Goods, going by `Goods.equals`, so a blank
        // entry is not counted in the total.
        selected.remove(new Goods());
        myPullToRefreshGridView = (MyPullToRefreshGridView) findViewById(R.id.pullgridview_2columns);
        shopMallAdapter = new SelectGiftAdapter(this, goodses, R.layout.item_select_gift);
        myPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        myPullToRefreshGridView.setOnRefreshListener(this);
        myPullToRefreshGridView.setOnItemClickListener(this);
        myPullToRefreshGridView.setAdapter(shopMallAdapter);
        numTv = (TextView) findViewById(R.id.nums);
        setNums();
        getHostGoods();
    }

    private void setNums() {
        numTv.setText("共 " + selected.size() + " 件");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first grid item is a placeholder for adding a gift from an image
        if (position == 0) {
            // Request code 1; `onActivityResult` ignores the code and only checks for RESULT_OK.
            startActivityForResult(new Intent(this, ChooseImageActivity.class), 1);
        } else {
            // `goodses` also holds the placeholder at index 0, so the grid position indexes it
            // directly.
            startActivity(new Intent(this, GoodsInfoActivity.class).putExtra("goods", goodses.get(position)).putExtra(Config.FROM,
                    this.getClass().getName()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The picker's result carries the image URL under `Config.DATA`, which is passed on to
            // the add-gift screen as `Config.URL`.
            startActivity(new Intent(this, AddGiftActivity.class).putExtra(Config.URL, data.getStringExtra(Config.DATA)));
        }
    }

    /**
     * The branch reads the flag before flipping it, so an unticked item is added and a ticked one
     * removed. Example: with 2 chosen, ticking an unticked item makes the count text 共 3 件.
     */
    public void itemClick(int position) {
        Goods goods = goodses.get(position);
        if (goods.isSelected) {
            selected.remove(goods);
        } else {
            selected.add(goods);
        }
        goods.isSelected = !goods.isSelected;
        setNums();
        shopMallAdapter.notifyDataSetChanged();
    }

    /**
     * Requests page `currPage` of the fixed category id 1, with a loading dialog.
     */
    private void getHostGoods() {
        JSONObject o = new JSONObject();
        try {
            o.put("page_no", currPage);
            o.put("category_id", 1);
            o.put("page_size", Config.pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        HttpTool.post(this, o, Config.GET_GOODS_BY_TYPE, this, HTTP_GET_HOT_GOODS, true, getString(R.string.loading), true);
    }

    @Override
    protected void onPullUpLoadMore() {
        getHostGoods();
    }

    @Override
    protected void onPullDownRefresh() {
        // Emptying the list makes the next `httpComplete` re-add the placeholder before page 1.
        goodses.clear();
        currPage = 1;
        getHostGoods();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit:
                // Analytics marks. A second mark is recorded when this screen was opened from
                // `GoodsInfoActivity`.
                UmUtils.mark(this, R.string.m20738);
                if (GoodsInfoActivity.class.getName().equals(getIntent().getStringExtra(Config.FROM))) {
                    UmUtils.mark(this, R.string.m20720);
                }
                setResult(RESULT_OK, new Intent().putExtra(Goods.class.getName(), selected));
                finish();
                break;
            case R.id.iv_gifted: {
                // The tag must be an Integer grid position set on the tick icon, or the unboxing
                // cast fails.
                int tempPosition = (int) v.getTag();
                itemClick(tempPosition);
            }
            break;
        }
    }

    @Override
    protected void httpComplete(String json, int httpCode) {
        super.httpComplete(json, httpCode);
        ArrayList<Goods> temp = succGetList(json);

        for (int i = 0; i < temp.size(); i++) {
            Goods goods = temp.get(i);
            // Uses `contains`, so an item on a new page shows as ticked when it equals any entry
            // already chosen, even if it is a different instance.
            goods.isSelected = selected.contains(goods);
        }
        // Each response appends this page's items; the placeholder is added before the first page.
        if (goodses.isEmpty()) {
            // Placeholder item shown at position 0
            goodses.add(new Goods());
        }
        goodses.addAll(temp);
        onPullUpLoadMoreFinish(json);
        shopMallAdapter.notifyDataSetChanged();
    }

}
