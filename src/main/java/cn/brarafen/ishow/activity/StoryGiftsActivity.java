/*
 * Shows the gifts handed in through the intent in a grid with pull gestures turned off. Tapping a
 * gift opens its detail screen when the current user owns the story; otherwise it opens the
 * give-gift screen. Both are started for a result with code 1. `httpComplete` rebuilds the adapter
 * from a reply, keeping only gifts whose paid count differs from their split count. `getGift`
 * builds a request for the current user's first page of gifts.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ChouingAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseFragmentGridViewActivity;
import cn.brarafen.ishow.bean.GiftDetailBean;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.ui.GiftDetailActivity;
import cn.brarafen.ishow.ui.GiftGiveActivity;
import cn.brarafen.ishow.views.MyPullToRefreshGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryGiftsActivity extends BaseFragmentGridViewActivity<GiftDetailBean> implements AdapterView.OnItemClickListener {

    private ChouingAdapter chouingAdapter;
    private Story story;
    /**
     * Position of the last tapped gift.
     */
    private int tempPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chouing);
        myPullToRefreshGridView = (MyPullToRefreshGridView) findViewById(R.id.pullgridview_2columns);
        // Pull gestures are off, so the grid shows the list it was given unless a reply replaces
        // it.
        myPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        myPullToRefreshGridView.setOnRefreshListener(this);
        myPullToRefreshGridView.setOnItemClickListener(this);
        story = (Story) getIntent().getSerializableExtra(Story.class.getName());
        // The gift list is read from the intent under the `GiftDetailBean` class name. The Story
        // comes under its own class name and is needed in `onItemClick`.
        chouingAdapter = new ChouingAdapter(this, (ArrayList<GiftDetailBean>) getIntent().getSerializableExtra(GiftDetailBean.class.getName()),
                R.layout.item_chouing_gift);
        myPullToRefreshGridView.setAdapter(chouingAdapter);
    }

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
    }

    @Override
    protected void onPullUpLoadMore() {
        super.onPullUpLoadMore();
        // Shows the no-more-data toast after the base handling.
        showToast(R.string.no_more_data);
    }

    /**
     * Builds a request for the logged-in user's gifts with code 1 and a loading dialog.
     */
    private void getGift() {
        JSONObject o = new JSONObject();
        try {
            o.put("user_id", User.getInstance().getBean(this).getUid());
            // Always asks for page 1.
            o.put("page_no", 1);
            o.put("page_size", Config.pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.post(this, o, Config.GIFTLISTURL, this, 1,
                true, R.string.loading, true);
    }

    @Override
    protected void httpComplete(String json, int httpCode) {
        super.httpComplete(json, httpCode);
        ArrayList<GiftDetailBean> gifts = succGetList(json);
        ArrayList<GiftDetailBean> chouingGifts = new ArrayList<>();
        // Keep only gifts that are not fully paid yet
        for (GiftDetailBean g : gifts) {
            // Example: a gift split into 5 with 3 paid is kept, while one with 5 of 5 paid is
            // dropped.
            if (g.getPay_number() != g.getSplit_number()) {
                chouingGifts.add(g);
            }
        }
        // A new adapter replaces the old one, so `onItemClick` reads positions from the filtered
        // list.
        chouingAdapter = new ChouingAdapter(this, chouingGifts, R.layout.item_chouing_gift);
        myPullToRefreshGridView.setAdapter(chouingAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        tempPosition = position;
        // The story owner sees gift details; others are sent to give the gift
        if (User.getInstance().getBean(this) != null && story.uid == User.getInstance().getBean(this).getUid()) {
            startActivityForResult(
                    new Intent(this, GiftDetailActivity.class).putExtra(
                            GiftDetailBean.class.getName(),
                            chouingAdapter.getItem(position)),
                    1);
        } else {
            // The give screen receives the gift id and the whole gift bean.
            startActivityForResult(
                    new Intent(this, GiftGiveActivity.class)
                            .putExtra("giftId", chouingAdapter.getItem(position).getId())
                            .putExtra(GiftDetailBean.class.getName(),
                                    chouingAdapter.getItem(position)),
                    1);
        }
    }
}
