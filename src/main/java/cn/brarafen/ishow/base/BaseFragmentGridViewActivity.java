/*
 * Connects the base activity's paging flow to a grid pull-to-refresh widget. A failed request and
 * each pull end the spinner at once, with null checks so an unassigned widget is skipped.
 */
package cn.brarafen.ishow.base;

import android.widget.GridView;

import cn.brarafen.ishow.views.MyPullToRefreshGridView;

/**
 * 用于封装 带有pullrefreshGridView 的 activity
 */
public class BaseFragmentGridViewActivity<T> extends BaseFragmentActivity<T, GridView> {

	protected MyPullToRefreshGridView myPullToRefreshGridView;

	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode);
		if (myPullToRefreshGridView != null) {
			myPullToRefreshGridView.onRefreshComplete();
		}
	}

	@Override
	protected void onPullUpLoadMore() {
		if (myPullToRefreshGridView != null) {
			myPullToRefreshGridView.onRefreshComplete();
		}
	}

	@Override
	protected void onPullDownRefresh() {
		if (myPullToRefreshGridView != null) {
			myPullToRefreshGridView.onRefreshComplete();
		}
		// Reset here because super is not called.
		currPage = 1;
	}

	@Override
	protected void onPullUpLoadMoreFinish(String json) {
		// super advances the page counters before the spinner stops.
		super.onPullUpLoadMoreFinish(json);
		if (myPullToRefreshGridView != null) {
			myPullToRefreshGridView.onRefreshComplete();
		}
	}
}
