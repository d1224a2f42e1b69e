/*
 * Shows a pull-to-refresh grid of wedding items fetched a page at a time for the logged-in user,
 * and opens the tapped wedding. Every fetch goes through getDatas, which sends the base class's
 * current page number. httpComplete appends the parsed page to beans, the same list the adapter
 * was built with, and then notifies the adapter. Pull-down, refresh and a matching event clear
 * beans before fetching, while load-more keeps them so the new page is appended.
 */
package cn.brarafen.ishow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.QingYouActivity;
import cn.brarafen.ishow.activity.SearchActivity;
import cn.brarafen.ishow.adapter.ShowFragment_adapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseGridViewFragment;
import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.views.MyPullToRefreshGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GuangZhuFragment extends BaseGridViewFragment<WeddingItemBean> implements AdapterView.OnItemClickListener {

    ShowFragment_adapter showFragment_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_guanzhu, null);
        myPullToRefreshGridView = (MyPullToRefreshGridView) v.findViewById(R.id.list);
        // BOTH enables pull-down and pull-up, and this fragment is the refresh listener for the
        // two gestures.
        myPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        myPullToRefreshGridView.setOnRefreshListener(this);
        myPullToRefreshGridView.setOnItemClickListener(this);

        // The adapter is built on beans itself, so rows added later appear after
        // notifyDataSetChanged.
        myPullToRefreshGridView.setAdapter(showFragment_adapter = new ShowFragment_adapter(mActivity,beans));




        // 通讯录/搜索
        v.findViewById(R.id.add_phone_linkman).setOnClickListener(this);
        v.findViewById(R.id.search).setOnClickListener(this);

        getDatas();
        return v;
    }

    ArrayList<WeddingItemBean> beans = new ArrayList<WeddingItemBean>();// 婚礼列表

    @Override
    public void onEventMainThread(String event) {
        super.onEventMainThread(event);
        System.out.println(getClass().getName() + "  --  " + event);
        if (getClass().getName().equals(event)) {
            // Skips the reload when onCreateView has not yet built the grid.
            if (myPullToRefreshGridView != null) {
                currPage = 1;
                beans.clear();
                getDatas();
            }

        }

    }

    public void getDatas() {
        // With no logged-in user, nothing is sent, but the refresh indicator is still stopped so a
        // pull does not hang.
        if (User.getInstance().getBean(mActivity) == null) {
            if (myPullToRefreshGridView != null) {
                myPullToRefreshGridView.onRefreshComplete();
            }
            return;
        }
        if (myPullToRefreshGridView != null) {
            JSONObject o = new JSONObject();
            try {
                // page_no comes from the base class's currPage; page_size is the shared
                // Config.pageSize.
                o.put("page_no", super.currPage);
                o.put("page_size", Config.pageSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This is the fragment's only request, so httpComplete does not check the request code
            // 1.
            HttpTool.post(getActivity(), o, Config.FOUCSWEDDINGURL, this,
                    1, false, null, true);

        }

    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        beans.clear();
        getDatas();
    }

    public void refresh() {
        // Unlike onPullDownRefresh, this resets the page number to 1 itself before clearing and
        // fetching.
        super.currPage = 1;
        beans.clear();
        getDatas();
    }

    @Override
    protected void onPullUpLoadMore() {
        super.onPullUpLoadMore();
        // beans is kept so the fetched page is appended; this method does not change currPage.
        getDatas();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick always runs; the search and contacts buttons act only when checkIsLogin
        // returns true.
        if (checkIsLogin()) {
            switch (v.getId()) {
                case R.id.search:
                    startActivity(new Intent(getActivity(),
                            SearchActivity.class).putExtra("typeId", 1));
                    break;
                case R.id.add_phone_linkman:
                    startActivity(new Intent(getActivity(),
                            SearchActivity.class).putExtra("typeId", 0));
                    break;
            }

        }
    }

    @Override
    protected void httpComplete(String msg, int httpCode) {
        super.httpComplete(msg, httpCode);
        // Stops the refresh indicator and lets the base class finish load-more before the new
        // items are appended and shown.
        myPullToRefreshGridView.onRefreshComplete();
        onPullUpLoadMoreFinish(msg);
        beans.addAll(succGet(msg));
        showFragment_adapter.setMylist(beans);
        showFragment_adapter.notifyDataSetChanged();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        System.out.println("position " + position);
        Intent intent = new Intent(mActivity, QingYouActivity.class);
        // SHOWTYPE is a static field, so setting it to 2 here stays in effect for every later
        // reader until it is changed.
        Config.SHOWTYPE = 2;
        // The grid position indexes beans directly, and the bean is passed as an extra keyed by
        // the bean class's name.
        intent.putExtra(WeddingItemBean.class.getName(), beans.get(position));
        startActivity(intent);
    }

}
