// Stands in for the app's missing base screen of tabbed fragments (tab row above a pager).
package cn.brarafen.ishow.widget.tabbar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of tabs: the subclass lists them in supplyTabs, each with a title, a count and the
 * Fragment class of its page. The tab row (a TitleIndicator) sits above a pager of the pages;
 * tapping a tab or swiping the pager changes the current one.
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity {

	/**
	 * One tab: its id, title, background drawable (0 for none), shown count and page class.
	 */
	public static class TabInfo {
		private final int id;
		private final String name;
		private final int icon;
		private final String num;
		private final Class<?> fragmentClass;

		public TabInfo(int id, String name, int icon, String num, Class<?> fragmentClass) {
			this.id = id;
			this.name = name;
			this.icon = icon;
			this.num = num;
			this.fragmentClass = fragmentClass;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getIcon() {
			return icon;
		}

		public String getNum() {
			return num;
		}

		Fragment createFragment(Context context) {
			return Fragment.instantiate(context, fragmentClass.getName());
		}
	}

	protected ViewPager mPager;
	protected TitleIndicator mIndicator;
	protected final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int current = supplyTabs(mTabs);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mIndicator = new TitleIndicator(this);
		root.addView(mIndicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mPager = new ViewPager(this);
		mPager.setId(View.generateViewId());
		root.addView(mPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position).createFragment(IndicatorFragmentActivity.this);
			}

			@Override
			public int getCount() {
				return mTabs.size();
			}
		});
		mPager.setOffscreenPageLimit(Math.max(1, mTabs.size() - 1));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndicator.setCurrent(position);
			}
		});
		mIndicator.init(mTabs, mPager);
		if (current < 0 || current >= mTabs.size()) {
			current = 0;
		}
		mPager.setCurrentItem(current);
		mIndicator.setCurrent(current);
	}

	/**
	 * Adds the tabs, in order, to tabs and returns the index of the tab shown first.
	 */
	protected abstract int supplyTabs(List<TabInfo> tabs);
}
