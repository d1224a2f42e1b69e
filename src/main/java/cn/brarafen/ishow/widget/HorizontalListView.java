// Stands in for the app's missing horizontal list (the strip of page thumbnails).
package cn.brarafen.ishow.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * An AdapterView that lines its items up from left to right and scrolls sideways by dragging or
 * flinging. Tapping an item calls the OnItemClickListener with its position. Every item view is
 * made once per data change, which suits short lists.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	/**
	 * The only adapter this view observes. setAdapter unregisters the observer from the previous
	 * adapter before registering it on the new one.
	 */
	private ListAdapter mAdapter;
	/**
	 * Scroll position in pixels, meaning how far the first child sits left of the left padding.
	 * onLayout and scrollToOffset keep it within 0..mMaxOffset.
	 */
	private int mOffset;
	/**
	 * The furthest the list can scroll, computed in onLayout. It is 0 when all children fit, and
	 * then drags and flings move nothing.
	 */
	private int mMaxOffset;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * Set by setAdapter and by the observer. onMeasure checks it to rebuild every child before
	 * measuring.
	 */
	private boolean mDataChanged;

	/**
	 * Any data change, or any invalidation, leads to a full rebuild on the next measure. The
	 * offset is kept, and onLayout clamps it to the new width.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true marks the DOWN as handled in dispatchTouchEvent, so the rest of
				// the gesture comes to this view.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the previous x minus the current x, so a finger moving 30px left
				// from offset 100 gives 130 and shows items further right.
				scrollToOffset(mOffset + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a leftward fling has a negative velocityX but
				// must raise the offset. Scroller bounds the result to 0..mMaxOffset, and
				// computeScroll applies it.
				mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, mMaxOffset, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				// A child's index is its adapter position, because fillViews adds one child per
				// item in order. Hit rects already include the shift from offsetLeftAndRight.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mOffset = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// Selection is not supported: this returns null and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Builds a new view for every item, passing null as convertView, so nothing is recycled.
	 * addViewInLayout adds the children without requesting another layout while this view is
	 * measuring.
	 */
	private void fillViews() {
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillViews();
			mDataChanged = false;
		}
		int height = 0;
		// Under an exact height, children get that height minus the vertical padding. Otherwise
		// children are measured unbounded and report their natural height.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// Only a positive width in the params is exact. WRAP_CONTENT and MATCH_PARENT are
			// negative, so both are measured unbounded at their natural width.
			int childWidthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, params.height > 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The width is whatever size the parent offers, even under wrap_content. The height is the
		// tallest child plus padding, resolved against the spec.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// For example, five 68px children in a 200px view with no padding give 340 - 200 = 140.
		mMaxOffset = Math.max(0, total + getPaddingLeft() + getPaddingRight() - (right - left));
		mOffset = Math.max(0, Math.min(mMaxOffset, mOffset));
		int x = getPaddingLeft() - mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + width, getPaddingTop() + child.getMeasuredHeight());
			x += width;
		}
	}

	/**
	 * Moves the existing children by the difference instead of laying them out again. Going from
	 * 130 to 100 gives dx = 30, which shifts every child 30px right.
	 */
	private void scrollToOffset(int offset) {
		int clamped = Math.max(0, Math.min(mMaxOffset, offset));
		int dx = mOffset - clamped;
		if (dx != 0) {
			mOffset = clamped;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(dx);
			}
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Each frame advances the fling one step. postInvalidate keeps computeScroll being called
		// until the scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollToOffset(mScroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, for example a tap on a row. The detector also sees every
		// event, so a drag that starts on a child still scrolls.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}
}
