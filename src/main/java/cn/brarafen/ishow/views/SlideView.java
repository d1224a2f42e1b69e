// Stands in for the app's missing list row that slides open to show a delete area.
package cn.brarafen.ishow.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.brarafen.ishow.R;

/**
 * A row made of the content set by setContentView and, to its right and out of sight, a delete
 * area (id holder). Dragging the row to the left slides the delete area in; the list holding the
 * row passes its touches on through onRequireTouchEvent. The listener hears
 * SLIDE_STATUS_START_SCROLL when a drag starts, then SLIDE_STATUS_ON or SLIDE_STATUS_OFF as the
 * row settles open or closed.
 */
public class SlideView extends LinearLayout {
	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private FrameLayout mViewContent;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mHolderWidth;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging;

	public SlideView(Context context) {
		super(context);
		init();
	}
	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		Context context = getContext();
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHolderWidth = (int) (80 * getResources().getDisplayMetrics().density);

		mViewContent = new FrameLayout(context);
		addView(mViewContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		FrameLayout holder = new FrameLayout(context);
		holder.setId(R.id.holder);
		holder.setBackgroundColor(Color.parseColor("#f46f74"));
		TextView delete = new TextView(context);
		delete.setText("删除");
		delete.setTextColor(Color.WHITE);
		delete.setGravity(Gravity.CENTER);
		holder.addView(delete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		addView(holder, new LayoutParams(mHolderWidth, LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View view) {
		mViewContent.removeAllViews();
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/**
	 * Closes the row.
	 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * Follows one touch event of the row's list. Returns true while the row is being dragged
	 * sideways (the list should then leave the event alone), including the event that ends the
	 * drag.
	 */
	public boolean onRequireTouchEvent(MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastX = x;
			mDownY = y;
			mDragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				float dx = Math.abs(x - mDownX);
				if (dx > mTouchSlop && dx > Math.abs(y - mDownY)) {
					mDragging = true;
					mLastX = x;
					notifySlide(SLIDE_STATUS_START_SCROLL);
				}
			}
			if (mDragging) {
				int scrollX = (int) (getScrollX() + mLastX - x);
				scrollTo(Math.max(0, Math.min(mHolderWidth, scrollX)), 0);
				mLastX = x;
			}
			return mDragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging) {
				return false;
			}
			mDragging = false;
			boolean open = getScrollX() > mHolderWidth / 2;
			smoothScrollTo(open ? mHolderWidth : 0);
			notifySlide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
			return true;
		default:
			return mDragging;
		}
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
