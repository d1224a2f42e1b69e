// Stands in for the app's missing picture grid of the gift reasons.
package cn.brarafen.ishow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lays its children out as a grid of square cells, COLUMNS to a row, left to right and then top
 * to bottom, with a small gap between cells. addChild appends one cell.
 */
public class MyLinearLayout extends LinearLayout {
	private static final int COLUMNS = 3;
	/**
	 * Space between cells in px: 5dp scaled by the screen density, e.g. 15 px at density 3.
	 */
	private int gap;

	public MyLinearLayout(Context context) {
		super(context);
		init();
	}
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		gap = (int) (5 * getResources().getDisplayMetrics().density);
	}

	public void addChild(View child) {
		addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private int visibleCount() {
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != GONE) {
				count++;
			}
		}
		return count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified width gives size 0, so the screen width is used instead.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		int inner = width - getPaddingLeft() - getPaddingRight();
		// With width 1080, no padding and gap 15, each cell is (1080 - 30) / 3 = 350 px; integer
		// division drops leftover pixels on the right.
		int cell = Math.max(0, (inner - gap * (COLUMNS - 1)) / COLUMNS);
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// Forcing each child to exactly the cell size in both directions is what makes the
				// cells square.
				child.measure(cellSpec, cellSpec);
			}
		}
		// Rounds up, so 4 visible children give 2 rows; GONE children take no cell.
		int rows = (visibleCount() + COLUMNS - 1) / COLUMNS;
		// Two rows of 350 with gap 15 give 715 plus padding, which resolveSize keeps within the
		// parent's limit.
		int height = getPaddingTop() + getPaddingBottom() + (rows == 0 ? 0 : rows * cell + (rows - 1) * gap);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cell = child.getMeasuredWidth();
			// The visible index, not the child index, picks the cell, so a GONE child leaves no
			// hole; visible index 4 lands in column 1 of row 1.
			int left = getPaddingLeft() + (index % COLUMNS) * (cell + gap);
			int top = getPaddingTop() + (index / COLUMNS) * (cell + gap);
			child.layout(left, top, left + cell, top + cell);
			index++;
		}
	}
}
