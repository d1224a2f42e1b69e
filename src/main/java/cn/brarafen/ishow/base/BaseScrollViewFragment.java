/*
 * Scroll-view fragment base: both pulls end the widget's spinner at once and pull-down resets
 * paging. Failure handling and onPullHttpFinish are left to BaseFragment.
 */
package cn.brarafen.ishow.base;

import android.widget.ScrollView;

import cn.brarafen.ishow.views.MyPullToRefreshScrollView;

/**
 * 上拉 下拉 加载更多 滚动试图 fragment
 * 
 * @param <T>
 */
public class BaseScrollViewFragment<T> extends BaseFragment<T, ScrollView> {
	protected MyPullToRefreshScrollView myPullToRefreshScrollView;

	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode);
	}

	@Override
	protected void onPullHttpFinish() {
		super.onPullHttpFinish();

	}

	@Override
	protected void onPullUpLoadMore() {
		if (myPullToRefreshScrollView != null)
			myPullToRefreshScrollView.onRefreshComplete();
	}

	@Override
	protected void onPullDownRefresh() {
		if (myPullToRefreshScrollView != null)
			myPullToRefreshScrollView.onRefreshComplete();
		// Reset here because the override does not call super.
		currPage = 1;
	}
}
