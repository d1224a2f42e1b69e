// Stands in for the app's missing gift grid that sits inside a pull-to-refresh ScrollView.
package cn.brarafen.ishow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that does not scroll by itself: it measures as tall as all its rows, so the
 * enclosing ScrollView scrolls it.
 */
public class CustomGridView extends GridView {

	public CustomGridView(Context context) {
		super(context);
	}
	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
