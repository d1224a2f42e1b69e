/*
 * Adds nothing to PullToRefreshScrollView: each constructor passes its arguments straight to the
 * library class, including the Context and AttributeSet pair that layout inflation uses.
 */
package cn.brarafen.ishow.views;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class MyPullToRefreshScrollView extends PullToRefreshScrollView {
	public MyPullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyPullToRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}
	public MyPullToRefreshScrollView(Context context, Mode mode) {
		super(context, mode);
	}
	public MyPullToRefreshScrollView(Context context) {
		super(context);
	}
}
