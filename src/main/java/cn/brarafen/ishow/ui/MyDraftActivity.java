/*
 * Draft box screen: a title, a back button and a multi-column list inside a pull-to-refresh scroll
 * view. The list's adapter is created with null data, and both pull directions only update the
 * label and end the refresh, so no drafts are loaded anywhere in this class. Leaving by the back
 * key or the back layout finishes with a slide animation, and pause and resume report the page to
 * Umeng analytics.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.MyDraftAdapter;
import cn.brarafen.ishow.widget.waterfall.MultiColumnListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

/**
 * 草稿箱页面
 * 
 */
public class MyDraftActivity extends Activity implements OnClickListener {
	private TextView title;
	private LinearLayout backLayout;
	private PullToRefreshScrollView refreshScrollView;
	private MultiColumnListView listView;
	private MyDraftAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydraft);
		init();
		// The adapter is attached after init so that listView has already been looked up.
		adapter = new MyDraftAdapter(this, null);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("草稿箱");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("草稿箱");
	}

	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("草稿箱");
		listView = (MultiColumnListView) findViewById(R.id.showPic);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
		refreshScrollView.setMode(Mode.BOTH);
		refreshScrollView.setOnRefreshListener(new MyOnRefreshListener());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Only the first back event is handled; auto-repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			// Set right after finish so the slide animation replaces the default exit transition.
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	class MyOnRefreshListener implements OnRefreshListener2<ScrollView> {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// The last-updated label shows the current date and time in abbreviated form.
			String label = DateUtils.formatDateTime(MyDraftActivity.this,
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Posted instead of called at once, so the indicator is cleared after the refresh
			// callback returns.
			refreshView.post(new Runnable() {
				public void run() {
					refreshScrollView.onRefreshComplete();
				}
			});
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// Pulling up has nothing to load and only ends the refresh.
			refreshView.post(new Runnable() {
				public void run() {
					refreshScrollView.onRefreshComplete();
				}
			});
		}
	}
}
