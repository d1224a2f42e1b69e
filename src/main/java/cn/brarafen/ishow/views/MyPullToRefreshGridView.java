/*
 * Adds nothing to PullToRefreshGridView: each constructor passes its arguments straight to the
 * library class, including the Context and AttributeSet pair that layout inflation uses.
 */
package cn.brarafen.ishow.views;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class MyPullToRefreshGridView extends PullToRefreshGridView {
    
	public MyPullToRefreshGridView(Context context) {
		super(context);
	}
	public MyPullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyPullToRefreshGridView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}
	public MyPullToRefreshGridView(Context context, Mode mode) {
		super(context, mode);
	}
}
