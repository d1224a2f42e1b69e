/*
 * Scroll-view variant of the activity base: a failed request and each pull end the widget's
 * spinner at once, and pull-down resets paging.
 */
package cn.brarafen.ishow.base;

import android.widget.ScrollView;

import cn.brarafen.ishow.views.MyPullToRefreshScrollView;

/**
 * 用于封装 带有pullrefreshScrollView 的 activity
 */
public class BaseFragmentScrollViewActivity<T> extends BaseFragmentActivity<T, ScrollView> {

	protected MyPullToRefreshScrollView myPullToRefreshScrollView;

	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode);
		if (myPullToRefreshScrollView != null) {
			myPullToRefreshScrollView.onRefreshComplete();
		}
	}

	@Override
	protected void onPullUpLoadMore() {
		if (myPullToRefreshScrollView != null) {
			myPullToRefreshScrollView.onRefreshComplete();
		}
	}

	@Override
	protected void onPullDownRefresh() {
		if (myPullToRefreshScrollView != null) {
			myPullToRefreshScrollView.onRefreshComplete();
		}
		// Reset here because super is not called.
		currPage = 1;
	}

}
