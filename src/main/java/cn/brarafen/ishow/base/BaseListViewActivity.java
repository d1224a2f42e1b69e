/*
 * Activity base for list screens: a failed request and both pulls stop the widget's spinner right
 * away.
 */
package cn.brarafen.ishow.base;

import android.widget.ListView;

import cn.brarafen.ishow.views.MyPullToRefreshListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 *用于封装 带有pullrefreshListView 的 activity
 */
public class BaseListViewActivity<T> extends BaseFragmentActivity<T, ListView> {

	protected MyPullToRefreshListView myPullToRefreshGridView;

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
		currPage = 1;
	}

	/**
	 * Delegates unchanged, so the base comparison of currPage with allPage still chooses between
	 * the no-more-data toast and onPullUpLoadMore.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullUpToRefresh(refreshView);
	}

}
