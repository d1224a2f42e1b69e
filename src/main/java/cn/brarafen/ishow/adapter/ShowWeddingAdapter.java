/*
 * Supplies the three pages of a ViewPager (gifts, plan and pictures), each created through its
 * fragment's newInstance(0).
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.brarafen.ishow.base.BaseFragment;
import cn.brarafen.ishow.fragment.ShowGiftFragment;
import cn.brarafen.ishow.fragment.ShowPicFragment;
import cn.brarafen.ishow.fragment.ShowPlanFragment;

public class ShowWeddingAdapter extends FragmentPagerAdapter {
    /**
     * Fixed page count; getItem has fragments only for positions 0 to 2 and returns null for any
     * other position.
     */
    private int pageCount = 3;

    public ShowWeddingAdapter(FragmentManager fm) {
        super(fm);
    }

    public ShowWeddingAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = ShowGiftFragment.newInstance(0);
                break;
            case 1:
                fragment = ShowPlanFragment.newInstance(0);
                break;
            case 2:
                fragment = ShowPicFragment.newInstance(0);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No titles are supplied for the pages.
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that every page has moved when notifyDataSetChanged is
        // called, so it removes the current pages and instantiates them again instead of keeping
        // them in place.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

}
