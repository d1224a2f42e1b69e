/*
 * Builds a four-tab pager whose tab titles come from TITLE and are shown by a TabPageIndicator.
 * The first tab is a MostNewFragment, and the other three are MainScFragment instances that get
 * Config.POSITION 4, 5 and 6 in their arguments. The adapter returns fragments from the prebuilt
 * array by index, and its page count is TITLE.length, so the array and TITLE must keep the same
 * length and order.
 */
package cn.brarafen.ishow.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragment;

import com.viewpagerindicator.TabPageIndicator;

public class MainFragment extends BaseFragment<Object, View> implements RadioGroup.OnCheckedChangeListener {

    private static final String[] TITLE = {"最新", "生日", "潮品", "节日"};

    private Fragment[] fragments;

    private RadioGroup group;

    private View rootFragment;

    private  int lastCheck = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tab indexes 1 to 3 map to POSITION arguments 4 to 6, so tab 2 receives 5.
        Bundle args4 = new Bundle(), args5 = new Bundle(), args6 = new Bundle();
        MainScFragment scFragment4 = new MainScFragment();
        args4.putInt(Config.POSITION, 4);
        scFragment4.setArguments(args4);
        MainScFragment scFragment5 = new MainScFragment();
        args5.putInt(Config.POSITION, 5);
        scFragment5.setArguments(args5);
        MainScFragment scFragment6 = new MainScFragment();
        args6.putInt(Config.POSITION, 6);
        scFragment6.setArguments(args6);
        // This order must match TITLE, since each tab's title and fragment share an index.
        fragments = new Fragment[]{new MostNewFragment(), scFragment4, scFragment5, scFragment6};

        View v = inflater.inflate(R.layout.fragment_main_new, null);

        // The child manager is used because the pager sits inside this fragment.
        FragmentStatePagerAdapter adapter = new TabPageIndicatorAdapter(getChildFragmentManager());

        ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) v.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        return v;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    FragmentManager manager;

    /**
     * Caches the child fragment manager on first use.
     */
    private FragmentManager getManager() {
        if (manager == null) {
            manager = getChildFragmentManager();
        }
        return manager;
    }

    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The same instance is returned on every call, so a page that the state adapter
            // recreates reuses the fragment built in onCreateView.
            Fragment fragment = fragments[position];
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range; because getCount is TITLE.length, positions run
            // from 0 to 3 and the result equals the position itself.
            return TITLE[position % TITLE.length];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
