/*
 * Supplies the four pages of the invitation tabs, in the order InviteFriendFragment,
 * InviteWeixinFragment, InviteQQFragment and InviteWeiboFragment, each created with argument 0.
 * The tabs carry no titles.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.brarafen.ishow.base.BaseFragment;
import cn.brarafen.ishow.fragment.InviteFriendFragment;
import cn.brarafen.ishow.fragment.InviteQQFragment;
import cn.brarafen.ishow.fragment.InviteWeiboFragment;
import cn.brarafen.ishow.fragment.InviteWeixinFragment;

public class InvitationTabAdapter extends FragmentPagerAdapter {

	private final int pageCount = 4;

	public InvitationTabAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * The context argument is not kept, so this behaves like the one-argument constructor.
	 */
	public InvitationTabAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = null;
		// Positions outside 0 to 3 return null; getCount of 4 keeps the pager from requesting
		// them.
		switch (position) {
		case 0:
			fragment = InviteFriendFragment.newInstance(0);
			break;
		case 1:
			fragment = InviteWeixinFragment.newInstance(0);
			break;
		case 2:
			fragment = InviteQQFragment.newInstance(0);
			break;
		case 3:
			fragment = InviteWeiboFragment.newInstance(0);
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
		// re-instantiates all of them.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return pageCount;
	}
}
