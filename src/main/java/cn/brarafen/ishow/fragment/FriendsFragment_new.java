/*
 * Shows two swipeable pages of users: the people the current user follows, and the user's fans.
 * Each page is a pull-down list filled from its own server request. The radio group and the
 * ViewPager are kept in step through the shared position field (0 follows, 1 fans). That field
 * decides which request a refresh sends, which list the empty view reflects and which bean list an
 * item click reads. Both replies arrive in succ with their own request code, which picks the list
 * and adapter to rebuild before the empty view is updated and both refresh indicators stop.
 */
package cn.brarafen.ishow.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.AddFoucsFriends;
import cn.brarafen.ishow.activity.FoucsFriendsItemActivity;
import cn.brarafen.ishow.activity.SearchActivity;
import cn.brarafen.ishow.adapter.SearchWeddingAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseListViewFragment;
import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyPullToRefreshListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One instance is the listener for both lists, the radio group, the pager and all clicks, so the
 * handlers branch on position or on the clicked view id.
 */
public class FriendsFragment_new extends
        BaseListViewFragment<UserBean> implements AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.group)
    private RadioGroup rg_friends;
    @ViewInject(R.id.back)
    private ImageView iv_back;
    @ViewInject(R.id.no_data)
    private View no_data;
    @ViewInject(R.id.add)
    private ImageView iv_add;
    @ViewInject(R.id.subject)
    private RadioButton rg_foucs;
    @ViewInject(R.id.goods)
    private RadioButton rg_fans;
    @ViewInject(R.id.list)
    private ListView listView;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    /**
     * Root view inflated in onCreateView; the annotated fields are injected from it.
     */
    View view;
    private MyPullToRefreshListView lv_fans, lv_foucs;
    private ArrayList<View> views = new ArrayList<View>();
    private MyPullToRefreshListView gv_fans;
    private LinearLayout gv_focus, linear_fans;
    private TextView tv_linkTel;
    private TextView tv_seacher;
    /**
     * Index of the visible page: 0 for follows, 1 for fans. It matches the order pages are added
     * to views and is set by onCheckedChanged.
     */
    public int position = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shopmall_version_story, null);
        // Injection has to come before intView, which dereferences the injected radio buttons,
        // pager and back button.
        ViewUtils.inject(this, view);
        intView(inflater);
        // Both lists are requested at creation, so either page has data when first shown.
        getData();
        return view;
    }

    private void getData() {
        getFoucs();
        getFansData();
    }

    /**
     * Starts empty and its reference is replaced by each fans reply; checkIsEmpty and onItemClick
     * read it when position is 1.
     */
    ArrayList<UserBean> fan_beans = new ArrayList<>();
    @Override
    public void onEventMainThread(String event) {
        super.onEventMainThread(event);
            // Only an event carrying this class's full name triggers a reload, and it reloads only
            // the follow list, whatever page is shown.
            if (this.getClass().getName().equals(event)) {
                foucs_fans.clear();
                getFoucs();
            }

    }

    @Override
    public void falseConnect(String msg, int httpCode) {
        super.falseConnect(msg, httpCode);
        // A failed request still has to stop the refresh indicators, or a pulled list would stay
        // in its refreshing state.
        refreshComple();
    }

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
        // Reloads only the list of the page currently shown.
        if (position==0)
            getFoucs();
        else
            getFansData();
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        if (position==0)
            getFoucs();
        else
            getFansData();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Pull-up fetches nothing: it ends the gesture and shows the no-more-data message.
        refreshComple();
        showToast(R.string.no_more_data);
    }

    private void refreshComple() {
        // Stops both lists whichever request finished, because succ and falseConnect do not track
        // which list was pulled.
        lv_foucs.onRefreshComplete();
        gv_fans.onRefreshComplete();
    }


    private void intView(LayoutInflater inflater) {

        rg_fans.setText("粉丝");
        rg_foucs.setText("关注");
        // fragment_guanzhu holds a grid (GuangZhuFragment); this page reads its list as a list.
        gv_focus = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_guanzhu_list, null);
        tv_linkTel = (TextView) gv_focus.findViewById(R.id.add_phone_linkman);
        tv_seacher = (TextView) gv_focus.findViewById(R.id.search);
        lv_foucs = (MyPullToRefreshListView) gv_focus.findViewById(R.id.list);
        // setPullView returns the object it was given, so this reassignment keeps the same list.
        lv_foucs = setPullView(lv_foucs);
        tv_linkTel.setOnClickListener(this);
        tv_seacher.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        gv_fans = (MyPullToRefreshListView) LayoutInflater.from(mActivity).inflate
                (R.layout.pull_refresh_listview_colum1, null);
        gv_fans = setPullView(gv_fans);

        // Insertion order fixes the page indexes: follows at 0 and fans at 1, matching position
        // and the radio mapping in onCheckedChanged.
        views.add(gv_focus);
        views.add(gv_fans);

        rg_friends.setOnCheckedChangeListener(this);
        viewpager.setAdapter(new MyViewPagerAdapter());
        // The page listener is attached after this call, so selecting page 0 here does not run
        // onPageSelected.
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(this);

    }



    private MyPullToRefreshListView setPullView(MyPullToRefreshListView myPullToRefreshListView){
        // PULL_FROM_START enables only the pull-down gesture on the list.
        myPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Both lists report refreshes and item clicks to this fragment, which is why those
        // handlers branch on position.
        myPullToRefreshListView.setOnRefreshListener(this);
        myPullToRefreshListView.setOnItemClickListener(this);
        // A null label removes the last-updated line from the pull header.
        myPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(null);
        return myPullToRefreshListView;
    }

    private SearchWeddingAdapter adapter, adapter2;

    private void getFoucs() {
        // Sends an empty JSON body with FOUCS_CODE, which comes back as httpCode in succ and
        // routes the reply to the follow list.
        JSONObject json = new JSONObject();
        HttpTool.post(mActivity, json, Config.MY_FOUCS, this,
                FOUCS_CODE ,false,null, false);
    }


    private void getFansData() {
        // Unlike the follow request, this one passes true and the loading string resource to
        // HttpTool.post.
        HttpTool.post(mActivity, new JSONObject(),
                Config.MY_FANS, this, FANS_CODE,true,R.string.loading,false);
    }

    /**
     * Follow list; it starts empty and its reference is replaced by each follow reply.
     */
    ArrayList<UserBean> foucs_fans = new ArrayList<>();
    /**
     * These request codes are passed to HttpTool.post and switched on in succ.
     */
    private static final int FOUCS_CODE = 1;
    private static final int FANS_CODE = 2;
    @Override
    public void succ(String msg, int httpCode) {
        super.succ(msg, httpCode);
        switch (httpCode) {
            case FOUCS_CODE:
                Log.e("Foucs++++", msg.toString());
                // The parsed list replaces the field, and a fresh adapter is set on each reply
                // instead of notifying the old one.
                foucs_fans = succGet(msg.toString());
                lv_foucs.setAdapter(new SearchWeddingAdapter(mActivity,
                        foucs_fans, FOUCS_CODE, mActivity));

                break;
            case FANS_CODE:
                Log.e("FANS", msg.toString());
                fan_beans=succGet(msg.toString());
                gv_fans.setAdapter(new SearchWeddingAdapter(mActivity,
                        fan_beans, FANS_CODE, mActivity));
                break;
        }
        // Runs after either reply, but only the shown page's list drives the empty view. For
        // example, on the fans page with 3 follows and 0 fans, no_data becomes visible.
        checkIsEmpty();
        refreshComple();
    }

    /**
     * Shows no_data when the shown page's list is empty and hides it otherwise; before any reply,
     * both lists are the initial empty lists.
     */
    private void checkIsEmpty(){
        if (position==0)
            no_data.setVisibility(foucs_fans.isEmpty() ? View.VISIBLE : View.GONE);
        else
            no_data.setVisibility(fan_beans.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UmUtils.mark(mActivity, R.string.m20206);
        // this.position is the page; the parameter position is the list row. The row is reduced by
        // one, so row 1 opens the user at index 0. A fans-page click records an extra UmUtils
        // mark.
        if (this.position==0)
            startActivity(new Intent(getActivity(), FoucsFriendsItemActivity.class).
                putExtra(Config.ID, foucs_fans.get(position - 1).getUid()));
        else {
            UmUtils.mark(mActivity, R.string.m20228);
            startActivity(new Intent(getActivity(), FoucsFriendsItemActivity.class).
                    putExtra(Config.ID, fan_beans.get(position - 1).getUid()));
        }

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Runs for taps and also for rg_friends.check in onPageSelected. An id outside the listed
        // cases leaves position as it was, so the pager stays where it is.
        switch (checkedId) {
            case R.id.subject:
                position = 0;
                break;
            case R.id.goods:
                position = 1;
                break;
            case R.id.iv_add:
                startActivity(new Intent(getActivity(),
                        AddFoucsFriends.class));
                break;
        }
        checkIsEmpty();
            // The two listeners do not loop: setCurrentItem on the page already shown does not
            // select it again, and check on the button already checked does not fire the listener.
            viewpager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back closes the hosting activity.
                getActivity().finish();
                break;
            case R.id.search:
                UmUtils.mark(mActivity, R.string.m20203);
                startActivity(new Intent(getActivity(), SearchActivity.class).
                        putExtra("typeId", 1));
                break;
            case R.id.add:
                // Toast text says the user has no fans yet and suggests sharing to get more.
                showToast("你目前没有粉丝，分享让你拥有更多的粉丝");
                break;
            case R.id.add_phone_linkman:
                UmUtils.mark(mActivity, R.string.m20202);
                // API level 23 and above ask at runtime; lower levels open contacts search
                // directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (mActivity.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                            == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(getActivity(),
                                SearchActivity.class).putExtra("typeId", 0));
                    } else {
                        // onRequestPermissionsResult checks request code 1 before opening the same
                        // search.
                        requestPermissions(
                                new String[]{Manifest.permission.READ_CONTACTS}, 1);
                    }
                } else {
                    startActivity(new Intent(getActivity(),
                            SearchActivity.class).putExtra("typeId", 0));
                }


                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull
            String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers no results
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == 1) {
            // A grant opens the search the click would have opened; a denial does nothing.
            startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("typeId", 0));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int rg) {
        // Each swipe records a different UmUtils mark for the selected page.
        if (rg == 0) {
            UmUtils.mark(mActivity, R.string.m20201);
        } else {
            UmUtils.mark(mActivity, R.string.m20223);
        }
        // Checking the matching button runs onCheckedChanged, which updates position before the
        // empty view is rechecked.
        rg_friends.check(rg == 0 ? R.id.subject : R.id.goods);
        checkIsEmpty();
    }

    /**
     * Serves the two views built in intView; the page count is the size of views.
     */
    private class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return views.size();
        }

        @Override
        public boolean isViewFromObject(View pageView, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return pageView == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view is added to the container as-is.
            container.addView(views.get(position));

            return views.get(position);
        }
    }
}
