/*
 * Grid-view fragment base: the failure callback and both pulls end the refresh spinner right away.
 * Null checks leave an unassigned myPullToRefreshGridView alone.
 */
package cn.brarafen.ishow.base;

import android.widget.GridView;

import cn.brarafen.ishow.views.MyPullToRefreshGridView;

/**
 *用于封装 带有pullrefreshGridView 的 fragment
 */
public class BaseGridViewFragment<T> extends BaseFragment<T, GridView> {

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
		// Set here because BaseFragment's version is not called.
		currPage = 1;
	}

}
