/*
 * List fragment that keeps loaded items in deals and ends the refresh spinner 500 ms after a pull
 * or a failed request. refreshComplete starts a one-shot Timer whose task messages handler, which
 * calls onRefreshComplete on the thread that created the fragment.
 */
package cn.brarafen.ishow.base;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import cn.brarafen.ishow.views.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BaseListViewFragment<T> extends BaseFragment<T, ListView> {

	protected ArrayList<T> deals;
	protected MyPullToRefreshListView myPullToRefreshListView;

	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode);
		refreshComplete();
	}

	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();
		refreshComplete();
	}

	@Override
	protected void onPullDownRefresh() {
		refreshComplete();
		currPage = 1;
		// deals is emptied along with the page reset, ready for page 1.
		if (deals != null)
			deals.clear();
	}

	private void refreshComplete() {
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
				t.cancel();
			}
		}, 500);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (myPullToRefreshListView != null) {
				myPullToRefreshListView.onRefreshComplete();
			}
		};
	};
}
