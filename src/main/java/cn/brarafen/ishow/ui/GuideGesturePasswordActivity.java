// The missing "set the gesture password" screen that UnlockGesturePasswordActivity opens, with
// "flag" 1 when no pattern is saved yet and 2 after the old pattern was drawn (change). The
// pattern (at least 4 dots) is drawn twice; when both match it is saved (LockPatternUtils) and the
// preferences "isUseHandPsw" = 1 and "isUseHandPswFirst" = true turn the lock on, as
// PswManagerActivity reads them. When the lock guarded the wallet (Config.flag 1), the wallet
// (RedPkgManageActivity) opens next, as after an unlock.
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.widget.LockPatternView;
import cn.brarafen.ishow.widget.LockPatternView.Cell;
import cn.brarafen.ishow.widget.LockPatternView.DisplayMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码
 */
public class GuideGesturePasswordActivity extends Activity implements View.OnClickListener {

	private LockPatternView mLockPatternView;
	private TextView mHeadTextView;
	/** the first drawing, null until it is made */
	private List<Cell> firstPattern = null;

	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	private LockPatternView.OnPatternListener mPatternListener = new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternCellAdded(List<Cell> pattern) {
		}

		@Override
		public void onPatternDetected(List<Cell> pattern) {
			if (pattern == null) {
				return;
			}
			if (pattern.size() < 4) {
				mLockPatternView.setDisplayMode(DisplayMode.Wrong);
				showHead("至少连接4个点，请重新绘制", Color.RED);
				mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
				return;
			}
			if (firstPattern == null) {
				firstPattern = new ArrayList<Cell>(pattern);
				showHead("请再次绘制手势密码", Color.WHITE);
				mLockPatternView.clearPattern();
			} else if (samePattern(firstPattern, pattern)) {
				mLockPatternView.setDisplayMode(DisplayMode.Correct);
				saveAndLeave();
			} else {
				// Both drawings are asked for again.
				firstPattern = null;
				mLockPatternView.setDisplayMode(DisplayMode.Wrong);
				showHead("与上次绘制不一致，请重新绘制", Color.RED);
				mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gesturepassword_create);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(
				getIntent().getIntExtra("flag", 1) == 2 ? "修改手势密码" : "设置手势密码");
		mHeadTextView = (TextView) findViewById(R.id.gesturepwd_create_text);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mLockPatternView.setOnPatternListener(mPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
		showHead(getIntent().getIntExtra("flag", 1) == 2 ? "请绘制新的手势密码" : "请绘制手势密码", Color.WHITE);
	}

	private void showHead(String text, int color) {
		mHeadTextView.setText(text);
		mHeadTextView.setTextColor(color);
	}

	private static boolean samePattern(List<Cell> a, List<Cell> b) {
		if (a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			if (a.get(i).getRow() != b.get(i).getRow() || a.get(i).getColumn() != b.get(i).getColumn()) {
				return false;
			}
		}
		return true;
	}

	private void saveAndLeave() {
		IshowApplication.getmInstance().getLockPatternUtils().saveLockPattern(firstPattern);
		PreferencesUtils.putInt(this, "isUseHandPsw", 1);
		PreferencesUtils.putBoolean(this, "isUseHandPswFirst", true);
		Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
		if (Config.flag == 1) {
			startActivity(new Intent(this, RedPkgManageActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_layout) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
}
