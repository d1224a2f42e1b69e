// Stands in for the app's missing pager adapter base that reuses the views of pages gone off screen.
package cn.brarafen.ishow.widget.autoviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

/**
 * A PagerAdapter that asks getView for each page, list-adapter style: a view removed from the
 * pager is kept and handed back as convertView for a later page.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final ArrayDeque<View> scrapViews = new ArrayDeque<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, scrapViews.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrapViews.push(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Pages are made again after notifyDataSetChanged, so changed data shows.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * The view of page position; convertView, when not null, is an earlier page's view to reuse.
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);
}
