// Stands in for the app's missing two-column picture list of the drafts (inside a ScrollView).
package cn.brarafen.ishow.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Shows its adapter's items in two columns, filled row by row. It does not scroll by itself: it
 * measures as tall as all its rows, so the enclosing ScrollView scrolls it.
 */
public class MultiColumnListView extends GridView {

	public MultiColumnListView(Context context) {
		super(context);
		setNumColumns(2);
	}
	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(2);
	}
	public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setNumColumns(2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
