// Stands in for the app's missing pager that shows the neighbouring pages beside the current one.
package cn.brarafen.ishow.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager narrower than its parent, whose neighbouring pages show beside it (the parent does
 * not clip its children). A tap on a neighbouring page, even outside the pager's own bounds when
 * the parent passes the touch on, makes that page the current one.
 */
public class ClipViewPager extends ViewPager {
	private float downRawX;
	private float downRawY;
	private final int touchSlop;

	public ClipViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	public ClipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = ev.getRawX();
			downRawY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(ev.getRawX() - downRawX) < touchSlop
					&& Math.abs(ev.getRawY() - downRawY) < touchSlop) {
				selectTappedPage(ev.getRawX());
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The current page fills the pager; the others follow it at steps of the pager width plus
	 * the page margin.
	 */
	private void selectTappedPage(float rawX) {
		if (getAdapter() == null || getWidth() <= 0) {
			return;
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		int step = getWidth() + getPageMargin();
		int offset = (int) Math.floor((rawX - location[0]) / step);
		if (offset != 0) {
			int target = Math.max(0, Math.min(getAdapter().getCount() - 1, getCurrentItem() + offset));
			setCurrentItem(target);
		}
	}
}
