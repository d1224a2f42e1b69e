/*
 * Lists the gifts on a wedding's wish list in a pull-to-refresh grid that pages from the server.
 * The Intent's id picks the wedding. When it equals the user's own wedding id, the screen acts as
 * the owner's, with an add menu and gift details; otherwise tapping a gift opens the giving
 * screen. Request code 1 appends a page to gs and code 2 replaces gs with a reload of everything
 * shown. Both end by updating the adapter and completing the grid's refresh.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.WishGoodsAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentGridViewActivity;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.MyMarryFragment;
import cn.brarafen.ishow.ui.AddGiftActivity;
import cn.brarafen.ishow.ui.GiftDetailActivity;
import cn.brarafen.ishow.ui.GiftGiveActivity;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.views.MyPullToRefreshGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看愿望
 */
public class WishActivity extends BaseFragmentGridViewActivity<Goods> implements AdapterView.OnItemClickListener {

    /**
     * Created only when btn_right is tapped. The add and shop_mall buttons live inside it, so
     * their cases can dismiss it.
     */
    private PopupWindow popupWindow;
    WishGoodsAdapter wishGoodsAdapter;
    ArrayList<Goods> gs = new ArrayList<Goods>();
    /**
     * This is -1 when the Intent has no id. Requests then fall back to the user's own wedding id,
     * as they do for any value not above zero.
     */
    private int id = 0;
    private String from = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_goods);

        id = getIntent().getIntExtra("id", -1);

        // Owner check: only the user's own wedding gets the add button in the title bar.
        if (DataTool.getWeddingId(this) == id) {
            ImageView rightImage = (ImageView) findViewById(R.id.btn_right);
            rightImage.setImageResource(R.drawable.white_add);
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setOnClickListener(this);

        } else {
            from = getIntent().getStringExtra(Config.FROM);

        }

        myPullToRefreshGridView = (MyPullToRefreshGridView) findViewById(R.id.wish_gridview);
        // BOTH lets a pull down refresh the list and a pull up load the next page.
        myPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        myPullToRefreshGridView.setOnRefreshListener(this);
        myPullToRefreshGridView.setOnItemClickListener(this);
        wishGoodsAdapter = new WishGoodsAdapter(this, gs, R.layout.item_shop_goods);

        myPullToRefreshGridView.setAdapter(wishGoodsAdapter);

        getGift();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add: // 添加意愿
                startActivityForResult(new Intent(this, AddGiftActivity.class), 11);
                popupWindow.dismiss();

                break;
            case R.id.btn_right:
                View vv = getLayoutInflater().inflate(R.layout.popup_wish_goods, null);

                vv.findViewById(R.id.add).setOnClickListener(this);
                vv.findViewById(R.id.shop_mall).setOnClickListener(this);
                popupWindow = MyDialog.showPopup(vv, getWindow(), -2, -2, 1f);
                popupWindow.showAsDropDown(v);

                break;
            case R.id.shop_mall:
                startActivity(new Intent(this, ShopMallAllActivity.class).putExtra("name", "商城").putExtra(Config.FROM, MyMarryFragment.class.getName()));
                popupWindow.dismiss();
                break;

            default:
                break;
        }
    }


    @Override
    public void falseConnect(String reason, int httpCode) {
        super.falseConnect(reason, httpCode);
        myPullToRefreshGridView.onRefreshComplete();
    }

    private void getGift() {
        JSONObject o = new JSONObject();
        try {
            // currPage comes from the base class and selects the page to append.
            o.put("wedding_id", id > 0 ? id : DataTool.getWeddingId(this));
            o.put("page_no", currPage);
            o.put("page_size", Config.pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.post(this, o, Config.GIFTLISTURL, this, 1, true, R.string.loading, true);

    }

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
        reFresh();
    }

    private void reFresh() {
        JSONObject o = new JSONObject();
        try {
            o.put("wedding_id", id > 0 ? id : DataTool.getWeddingId(this));
            o.put("page_no", 1);
            // Reloads everything shown so far as one page starting at 1. With a page size of 10
            // and currPage 3, page_size is 20. The result replaces the list under request code 2.
            o.put("page_size", Config.pageSize * (currPage - 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.post(this, o, Config.GIFTLISTURL, this, 2, true, R.string.loading, true);
    }

    @Override
    protected void httpComplete(String json, int httpCode) {
        super.httpComplete(json, httpCode);
        switch (httpCode) {
            case 1:
                gs.addAll(succGetList(json));
                break;
            case 2:
                gs.clear();
                // gs now points to a new list object, so the adapter has to be handed it again
                // below.
                gs = succGetList(json);
                break;

            default:
                break;
        }
        // setmDatas is needed because case 2 replaces the gs reference the adapter was built with.
        wishGoodsAdapter.setmDatas(gs);
        wishGoodsAdapter.notifyDataSetChanged();
        onPullUpLoadMoreFinish(json);

    }

    @Override
    protected void onPullUpLoadMoreFinish(String json) {
        super.onPullUpLoadMoreFinish(json);
        myPullToRefreshGridView.onRefreshComplete();
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        // Clearing first means the returned page is appended to an empty list.
        gs.clear();
        getGift();
    }

    @Override
    protected void onPullUpLoadMore() {
        super.onPullUpLoadMore();
        getGift();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result reloads the list, whether it comes from AddGiftActivity or from a gift
        // screen, since both are started with request code 11.
        if (resultCode == RESULT_OK) {
            reFresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it;

        // Uses this.id, not the parameter id, which is the grid row id.
        if (DataTool.getWeddingId(this) == this.id)
            it = new Intent(this, GiftDetailActivity.class);
        else
            it = new Intent(this, GiftGiveActivity.class);
        it.putExtra(Goods.class.getName(), gs.get(position));
        it.putExtra("giftId", gs.get(position).id);
        it.putExtra("create_id", gs.get(position).create_uid);
        // Started for a result so that a change made there refreshes the list on return.
        startActivityForResult(it, 11);
    }
}
