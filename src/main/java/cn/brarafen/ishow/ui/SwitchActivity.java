/*
 * Full-screen guide whose pages are the children of a SwitchLayout; a RadioGroup indicator follows
 * the page the layout reports. The activity finishes when the reported page index runs past the
 * last page. On creation it records "FristStart" as true in preferences.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.widget.guide.OnViewChangeListener;
import cn.brarafen.ishow.widget.guide.SwitchLayout;

public class SwitchActivity extends Activity {
	SwitchLayout switchLayout;
	RadioGroup group;
	int mCurSel;
	View line;
	int mViewCount;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guide);
		init();
		// Written as soon as the guide is created, before the user has swiped through any page.
		PreferencesUtils.putBoolean(SwitchActivity.this, "FristStart",
				true);
	}
	private void init() {
		switchLayout = (SwitchLayout) findViewById(R.id.switchLayoutID);
		group = (RadioGroup) findViewById(R.id.group);
		line = findViewById(R.id.line);// 用于显示滑动横线
		// Page count is read once here and later serves as the bound for finishing.
		mViewCount = switchLayout.getChildCount();// 得到滑动屏个数
		mCurSel = 0;
		switchLayout.setOnViewChangeListener(new MOnViewChangeListener());
	}

	private class MOnViewChangeListener implements OnViewChangeListener {
		@Override
		public void onViewChange(int view) {
			// Relies on the radio button ids being consecutive from RadioButton0, so page n checks
			// RadioButton0 + n.
			group.check(R.id.RadioButton0 + view);
			// mCurSel stays 0, so only an index past the last page finishes; with 3 pages, a
			// reported view of 3 or more closes the guide.
			if (view >= 0 && mCurSel != view && view > mViewCount - 1) {
				finish();
			}
		}

	}

}
