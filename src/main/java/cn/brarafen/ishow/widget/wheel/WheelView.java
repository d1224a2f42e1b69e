// Stands in for the app's missing wheel picker that its wheel listeners and adapter belong to.
package cn.brarafen.ishow.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker showing visibleItems rows of its adapter with the current item in the
 * middle row (rows beyond either end are the adapter's empty items). Dragging up or down moves
 * the current item one row per row height dragged; tapping a row reports its item index to the
 * clicking listeners. Changing listeners hear every change of the current item, scrolling
 * listeners the start and end of each drag.
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private final Paint centerPaint = new Paint();
	private final int touchSlop;
	private float downY;
	private float lastY;
	private boolean scrolling;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setWillNotDraw(false);
		centerPaint.setColor(Color.parseColor("#22000000"));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		rebuildItems();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * Number of rows shown; an even count is rounded up so one row is in the middle.
	 */
	public void setVisibleItems(int count) {
		visibleItems = count % 2 == 0 ? count + 1 : count;
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index (kept within the adapter's items) the current item.
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuildItems();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void rebuildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View row = i >= 0 && i < count ? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
			if (row == null) {
				row = new View(getContext());
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private int rowHeight() {
		return getChildCount() == 0 ? 0 : getHeight() / getChildCount();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int rowHeight = rowHeight();
		if (rowHeight > 0) {
			int top = rowHeight * (getChildCount() / 2);
			canvas.drawRect(0, top, getWidth(), top + rowHeight, centerPaint);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = y;
			scrolling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(y - downY) > touchSlop) {
				scrolling = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			int rowHeight = rowHeight();
			if (scrolling && rowHeight > 0) {
				int rows = (int) ((lastY - y) / rowHeight);
				if (rows != 0) {
					lastY -= rows * rowHeight;
					setCurrentItem(currentItem + rows);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP && rowHeight() > 0) {
				int item = currentItem + (int) (y / rowHeight()) - getChildCount() / 2;
				if (item >= 0 && item < viewAdapter.getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, item);
					}
				}
			}
			return true;
		default:
			return true;
		}
	}
}
