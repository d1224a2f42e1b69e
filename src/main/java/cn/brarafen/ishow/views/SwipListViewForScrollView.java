// Stands in for the missing swipe-menu list that sits inside a ScrollView.
package cn.brarafen.ishow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * A SwipeMenuListView that does not scroll by itself: it measures as tall as all its rows, so
 * the enclosing ScrollView scrolls it. Rows that are SlideViews get the touches first: while one
 * is dragged sideways, the list and its parents leave the gesture to it.
 */
public class SwipListViewForScrollView extends SwipeMenuListView {
	private SlideView mTouchedRow;
	private boolean mRowDragging;

	public SwipListViewForScrollView(Context context) {
		super(context);
	}
	public SwipListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SwipListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mRowDragging = false;
			mTouchedRow = null;
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION) {
				View row = getChildAt(position - getFirstVisiblePosition());
				if (row instanceof SlideView) {
					mTouchedRow = (SlideView) row;
				}
			}
		}
		if (mTouchedRow != null && mTouchedRow.onRequireTouchEvent(ev)) {
			if (!mRowDragging) {
				mRowDragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
