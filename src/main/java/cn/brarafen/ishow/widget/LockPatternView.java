// Stands in for the app's missing gesture password pad: a 3 x 3 grid of dots joined by dragging.
package cn.brarafen.ishow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The user draws a pattern by dragging across the dots; each dot touched joins the pattern once,
 * and a dot jumped over on a straight line (e.g. the middle one between two corners) joins too.
 * The listener hears the start, each added cell, the finished pattern (finger lifted) and the
 * clearing. setDisplayMode colours the drawn pattern as correct or wrong. A disabled view ignores
 * touches.
 */
public class LockPatternView extends View {

	/**
	 * One dot of the grid, by row and column (0 to 2). Cell.of gives the one shared instance.
	 */
	public static class Cell {
		private final int row;
		private final int column;

		/**
		 * All nine cells are created once, at class load. of() therefore returns the same instance
		 * for a row and column, and == compares cells correctly.
		 */
		private static final Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			// Rejects values outside 0..2 before they can index the array.
			if (row < 0 || row > 2 || column < 0 || column > 2) {
				throw new IllegalArgumentException("row and column must be in 0..2");
			}
			return sCells[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/**
	 * How the drawn pattern is coloured: Correct and Animate in the normal colour, Wrong in red.
	 */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		/**
		 * onPatternCellAdded receives the live mPattern list, which keeps changing as cells join.
		 * onPatternDetected receives a copy.
		 */
		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_NORMAL = Color.parseColor("#cccccc");
	private static final int COLOR_CORRECT = Color.parseColor("#36c26a");
	private static final int COLOR_WRONG = Color.parseColor("#f44336");
	/** Part of a square around a dot that counts as touching it. */
	private static final float HIT_FACTOR = 0.6f;

	private OnPatternListener mOnPatternListener;
	/**
	 * Cells in the order they joined. The capacity is 9 because each cell joins at most once.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * [row][column] turns true when that cell joins mPattern. It blocks repeats and picks each
	 * dot's colour.
	 */
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	/**
	 * The latest touch point. While a pattern is in progress, onDraw extends the line from the
	 * last cell to this point.
	 */
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	/**
	 * True from the first cell hit until the finger lifts or the gesture is cancelled. Only while
	 * it is true is the trailing line drawn.
	 */
	private boolean mPatternInProgress = false;
	private boolean mEnableHapticFeedback = false;
	/**
	 * One third of the area inside the padding, set in onSizeChanged. It is 0 before the first
	 * size change, so no hit tests succeed until then.
	 */
	private float mSquareWidth;
	private float mSquareHeight;
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The dot ring is 2dp wide and the path is 4dp wide, both scaled by screen density.
		mCirclePaint.setStrokeWidth(2 * density);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeWidth(4 * density);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mEnableHapticFeedback = tactileFeedbackEnabled;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/**
	 * Shows pattern as if drawn, in displayMode.
	 */
	public void setPattern(DisplayMode displayMode, List<Cell> pattern) {
		// Replaces the current pattern without calling the listener.
		resetPattern();
		for (Cell cell : pattern) {
			mPattern.add(cell);
			mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		}
		setDisplayMode(displayMode);
	}

	/**
	 * Also returns the display mode to Correct, through resetPattern.
	 */
	public void clearPattern() {
		resetPattern();
	}

	private void resetPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the view square. An UNSPECIFIED width falls back to the suggested minimum, and an
		// UNSPECIFIED height follows the width. For example, an exact width of 600 with height
		// AT_MOST 400 gives 400x400.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getSuggestedMinimumWidth();
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = width;
		}
		int side = Math.min(width, height);
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// With w = 600 and 30px side padding, each column is 180px wide and the centres fall at
		// 120, 300 and 480.
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float getCenterXForColumn(int column) {
		return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
	}

	/**
	 * Only a band of 60% of the cell, centred on each dot, counts as a hit. For 180px cells the
	 * band is 108px, running from 36 to 144 within each cell, so a path through the gaps catches
	 * no dot.
	 */
	private int getRowHit(float y) {
		float hitSize = mSquareHeight * HIT_FACTOR;
		float offset = getPaddingTop() + (mSquareHeight - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			float hitTop = offset + mSquareHeight * i;
			if (y >= hitTop && y <= hitTop + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private int getColumnHit(float x) {
		float hitSize = mSquareWidth * HIT_FACTOR;
		float offset = getPaddingLeft() + (mSquareWidth - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			float hitLeft = offset + mSquareWidth * i;
			if (x >= hitLeft && x <= hitLeft + hitSize) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds the dot under (x, y), and first the dot passed over since the last one, if any.
	 */
	private Cell detectAndAddHit(float x, float y) {
		int row = getRowHit(y);
		int column = getColumnHit(x);
		// Both the row and the column must hit. A cell already in the pattern gives null, which is
		// how each cell joins only once.
		if (row < 0 || column < 0 || mPatternDrawLookup[row][column]) {
			return null;
		}
		Cell cell = Cell.of(row, column);
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			// Only jumps of exactly two along a row, a column or a full diagonal have a middle
			// cell. (0,0) to (2,2) adds (1,1), while (0,0) to (2,1) has dColumn 1 and adds
			// nothing.
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				int midRow = last.getRow() + dRow / 2;
				int midColumn = last.getColumn() + dColumn / 2;
				// The middle cell joins before the target, so the order is last, middle, target.
				// It is skipped if it is already in the pattern.
				if (!mPatternDrawLookup[midRow][midColumn]) {
					addCellToPattern(Cell.of(midRow, midColumn));
				}
			}
		}
		addCellToPattern(cell);
		// The flags vibrate even when haptics are off in the view or system settings. Only the
		// target cell vibrates, not a middle cell added on the way.
		if (mEnableHapticFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		return cell;
	}

	private void addCellToPattern(Cell cell) {
		mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			// The listener receives the live list, not a copy.
			mOnPatternListener.onPatternCellAdded(mPattern);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch unconsumed while the view is disabled.
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch drops the previous pattern, including one shown as Wrong.
			resetPattern();
			if (detectAndAddHit(x, y) != null) {
				mPatternInProgress = true;
				mPatternDisplayMode = DisplayMode.Correct;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternStart();
				}
			} else {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Samples batched into this MOVE are checked first, and the current point last (i
			// equals the history size). A fast swipe therefore does not skip dots between samples.
			for (int i = 0; i <= event.getHistorySize(); i++) {
				float hx = i < event.getHistorySize() ? event.getHistoricalX(i) : x;
				float hy = i < event.getHistorySize() ? event.getHistoricalY(i) : y;
				Cell hit = detectAndAddHit(hx, hy);
				// A size of 1 means this move added the very first cell, which happens only when
				// DOWN missed every dot. Start is reported here in that case.
				if (hit != null && mPattern.size() == 1) {
					mPatternInProgress = true;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternStart();
					}
				}
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// Lifting with no cells reports nothing. The pattern stays drawn until the next touch
			// or clearPattern, and the listener's copy stays unchanged when it is later cleared.
			if (!mPattern.isEmpty()) {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the pattern and reports cleared.
			resetPattern();
			mPatternInProgress = false;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		default:
			// Other actions, such as extra pointers, are not consumed.
			return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int drawnColor = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		// Rings have a radius of 30% of the smaller cell side, and filled centres a third of that.
		// 180px cells give 54 and 18.
		float radius = Math.min(mSquareWidth, mSquareHeight) * 0.3f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float cx = getCenterXForColumn(j);
				float cy = getCenterYForRow(i);
				boolean drawn = mPatternDrawLookup[i][j];
				mCirclePaint.setStyle(Paint.Style.STROKE);
				mCirclePaint.setColor(drawn ? drawnColor : COLOR_NORMAL);
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
				if (drawn) {
					mCirclePaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(cx, cy, radius / 3f, mCirclePaint);
				}
			}
		}
		if (mPattern.isEmpty()) {
			return;
		}
		mPath.reset();
		for (int i = 0; i < mPattern.size(); i++) {
			Cell cell = mPattern.get(i);
			float cx = getCenterXForColumn(cell.getColumn());
			float cy = getCenterYForRow(cell.getRow());
			if (i == 0) {
				mPath.moveTo(cx, cy);
			} else {
				mPath.lineTo(cx, cy);
			}
		}
		if (mPatternInProgress) {
			mPath.lineTo(mInProgressX, mInProgressY);
		}
		mPathPaint.setColor(drawnColor);
		// setColor also sets alpha from the colour, so the alpha has to be set after it to take
		// effect.
		mPathPaint.setAlpha(160);
		canvas.drawPath(mPath, mPathPaint);
	}
}
