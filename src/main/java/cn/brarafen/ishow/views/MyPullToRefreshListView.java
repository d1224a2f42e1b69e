// Stands in for the missing pull-to-refresh list of the app, like its grid and scroll siblings.
package cn.brarafen.ishow.views;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Adds no behavior. Every constructor only forwards to PullToRefreshListView with the same
 * arguments.
 */
public class MyPullToRefreshListView extends PullToRefreshListView {

	public MyPullToRefreshListView(Context context) {
		super(context);
	}
	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyPullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}
	public MyPullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}
}
