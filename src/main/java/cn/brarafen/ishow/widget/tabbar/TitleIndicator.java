// Stands in for the app's missing tab row of IndicatorFragmentActivity.
package cn.brarafen.ishow.widget.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, each showing its title and a count, with a bar under the current one. Tapping a
 * tab shows its page. setNumTextView changes a count in the tab row shown last.
 */
public class TitleIndicator extends LinearLayout {
	/**
	 * The title and count of unselected tabs use this color. The selected tab uses the next one,
	 * which is also the color of the bar.
	 */
	private static final int COLOR_NORMAL = Color.parseColor("#666666");
	private static final int COLOR_SELECTED = Color.parseColor("#f46f74");

	/**
	 * The row that ran init last. The reference is weak, so a closed screen's row can be
	 * collected, and setNumTextView then does nothing.
	 */
	private static WeakReference<TitleIndicator> sShown = new WeakReference<TitleIndicator>(null);

	/**
	 * These three lists run in parallel: init fills them together, so entry i of each belongs to
	 * tab i.
	 */
	private final List<TextView> mTitles = new ArrayList<TextView>();
	private final List<TextView> mNums = new ArrayList<TextView>();
	private final List<View> mBars = new ArrayList<View>();

	public TitleIndicator(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Converts dp to pixels and truncates, so 45 dp at density 1.5 gives 67 px.
	 */
	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	void init(List<IndicatorFragmentActivity.TabInfo> tabs, final ViewPager pager) {
		// Old cells and list entries are dropped first, so calling init again rebuilds the row
		// instead of appending to it.
		removeAllViews();
		mTitles.clear();
		mNums.clear();
		mBars.clear();
		for (int i = 0; i < tabs.size(); i++) {
			// The final copy lets the click listener of cell i select page i. The pager's
			// page-change listener then calls setCurrent.
			final int index = i;
			IndicatorFragmentActivity.TabInfo tab = tabs.get(i);
			LinearLayout cell = new LinearLayout(getContext());
			cell.setOrientation(VERTICAL);
			// An icon of 0 means the tab has no background drawable.
			if (tab.getIcon() != 0) {
				cell.setBackgroundResource(tab.getIcon());
			}
			LinearLayout texts = new LinearLayout(getContext());
			texts.setOrientation(HORIZONTAL);
			texts.setGravity(Gravity.CENTER);
			TextView title = new TextView(getContext());
			title.setText(tab.getName());
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			TextView num = new TextView(getContext());
			num.setText(tab.getNum());
			num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			num.setPadding(dp(4), 0, 0, 0);
			texts.addView(title);
			texts.addView(num);
			// The title row is fixed at 45 dp, and a 2 dp bar sits below it.
			cell.addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, dp(45)));
			View bar = new View(getContext());
			bar.setBackgroundColor(COLOR_SELECTED);
			cell.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2)));
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			// A width of 0 with weight 1 gives every tab an equal share of the row's width.
			addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mTitles.add(title);
			mNums.add(num);
			mBars.add(bar);
		}
		// The row is registered only after all its cells exist, so setNumTextView can reach each
		// count.
		sShown = new WeakReference<TitleIndicator>(this);
	}

	/**
	 * Non-selected bars become INVISIBLE, not GONE, so each cell keeps its height. A position
	 * outside the tabs leaves every tab unselected.
	 */
	void setCurrent(int position) {
		for (int i = 0; i < mTitles.size(); i++) {
			boolean selected = i == position;
			mTitles.get(i).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			mNums.get(i).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			mBars.get(i).setVisibility(selected ? VISIBLE : INVISIBLE);
		}
	}

	/**
	 * Shows num as the count of tab index in the tab row shown last.
	 */
	public static void setNumTextView(String num, int index) {
		TitleIndicator indicator = sShown.get();
		// When no row is alive or the index is outside the tabs, the call is ignored.
		if (indicator != null && index >= 0 && index < indicator.mNums.size()) {
			indicator.mNums.get(index).setText(num);
		}
	}

	/**
	 * Formats the number as text, so 3 is shown as "3".
	 */
	public static void setNumTextView(int num, int index) {
		setNumTextView(String.valueOf(num), index);
	}
}
