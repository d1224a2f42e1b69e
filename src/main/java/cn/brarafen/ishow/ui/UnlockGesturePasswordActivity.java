/*
 * Screen that checks the user's drawn gesture against the pattern stored by the application's
 * lock-pattern utilities, then moves on. LockPatternView reports each finished drawing to
 * mChooseNewLockPatternListener. A match opens RedPkgManageActivity when Config.flag is 1;
 * otherwise it opens GuideGesturePasswordActivity so the user can set a new pattern. Wrong
 * patterns of four or more cells count toward a limit of five, after which attemptLockout disables
 * the view for a 30-second CountDownTimer that resets the counter. onResume sends the user to the
 * setup guide when no pattern is saved, and onDestroy cancels any pending lockout and running
 * timer.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.UserGsonBean;
import cn.brarafen.ishow.widget.LockPatternView;
import cn.brarafen.ishow.widget.LockPatternView.Cell;
import cn.brarafen.ishow.widget.LockPatternView.DisplayMode;
import cn.brarafen.ishow.widget.LockPatternView.OnPatternListener;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绘制解锁界面
 * 
 */
public class UnlockGesturePasswordActivity extends Activity implements OnClickListener {
	private LockPatternView mLockPatternView;
	/**
	 * Counts wrong patterns of at least four cells; set back to 0 only when the lockout countdown
	 * finishes.
	 */
	private int mFailedPatternAttemptsSinceLastTimeout = 0;
	/**
	 * Kept so onDestroy can cancel a running lockout countdown; null until the first lockout
	 * starts.
	 */
	private CountDownTimer mCountdownTimer = null;
	/**
	 * Posts attemptLockout on the main thread, while the pattern-clearing runnable is posted on
	 * the view itself.
	 */
	private Handler mHandler = new Handler();
	private TextView mHeadTextView;
	private TextView resetPswTextView; // 忘记密码
	private Animation mShakeAnim;// 晃动的动画效果
	private ImageView headImageView;
	private TextView title;
	private LinearLayout backLayout;

	private int flag = 1;

	/**
	 * Posted 2 s after a wrong pattern so the error display stays visible briefly; it is removed
	 * when a new drawing starts or the pattern clears, so it cannot wipe a pattern in progress.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	// 这个用来监听user绘制手势结束
	protected OnPatternListener mChooseNewLockPatternListener = new OnPatternListener() {

		@Override
		public void onPatternStart() {
			// Cancel any pending clear from the previous wrong attempt, otherwise it would erase
			// the cells being drawn now.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			patternInProgress();
		}

		private void patternInProgress() {

		}

		@Override
		public void onPatternDetected(List<Cell> pattern) {
			if (pattern == null) {
				return;
			}
			if (IshowApplication.getmInstance().getLockPatternUtils().checkPattern(pattern)) {// 输入用户绘制的手势与原手势密码相同

				mLockPatternView.setDisplayMode(DisplayMode.Correct); // 显示链条
				// Config.flag 1 means a plain unlock; any other value means the user is proving
				// the old pattern before choosing a new one.
				if (Config.flag == 1) {
					Intent intent = new Intent(UnlockGesturePasswordActivity.this, RedPkgManageActivity.class);
					startActivity(intent); // 进入主页面
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					showToast("解锁成功");
					finish();
				} else {
					Intent intent = new Intent(UnlockGesturePasswordActivity.this, GuideGesturePasswordActivity.class);
					intent.putExtra("flag", 2); // 表示手势密码通过，可以设置新密码
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					finish();
				}

			} else {
				mLockPatternView.setDisplayMode(DisplayMode.Wrong); // 显示X
				// Patterns shorter than four cells get a toast and do not count as failed
				// attempts.
				if (pattern.size() >= 4) {

					mFailedPatternAttemptsSinceLastTimeout++;
					// Example: the third counted miss gives 5 - 3 = 2 tries left; the fifth gives
					// 0, which also shows the 30-second toast. A negative value skips the text
					// update.
					int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
					if (retry >= 0) {

						if (retry == 0) {
							showToast("您已5次输错密码，请30秒后再试");
						}
						mHeadTextView.setText("密码错误，还可以再输入" + retry + "次");
						mHeadTextView.setTextColor(Color.RED);
						mHeadTextView.startAnimation(mShakeAnim);

					}
				} else {
					showToast("输入长度不够，请重试");
				}
				// Reached on every wrong pattern, short ones included: at five or more misses the
				// lockout starts after 2 s, with any earlier post removed so only one is queued;
				// below five, only the pattern is cleared.
				if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
					mHandler.removeCallbacks(attemptLockout);
					mHandler.postDelayed(attemptLockout, 2000);
				} else {
					mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
				}
			}
		}

		@Override
		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternCellAdded(List<Cell> pattern) {

		}
	};

	// 尝试解锁错误后的开启的锁定计时器
	Runnable attemptLockout = new Runnable() {

		@Override
		public void run() {
			// Input is disabled before the countdown starts, so no attempt can be drawn during the
			// lockout.
			mLockPatternView.clearPattern();
			mLockPatternView.setEnabled(false);
			// 30001 ms in 1000 ms steps: a tick with about 30000 ms left shows 30 - 1 = 29
			// seconds; once under 2000 ms remain, 1 - 1 = 0, so the prompt and white colour return
			// one tick before onFinish.
			mCountdownTimer = new CountDownTimer(30001, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
					if (secondsRemaining > 0) {
						mHeadTextView.setText(secondsRemaining + " 秒后重试");
					} else {
						mHeadTextView.setText("请绘制手势密码");
						mHeadTextView.setTextColor(Color.WHITE);
					}

				}

				@Override
				public void onFinish() {
					// Re-enable drawing and zero the counter, which gives five fresh attempts.
					mLockPatternView.setEnabled(true);
					mFailedPatternAttemptsSinceLastTimeout = 0;
				}
			}.start();
		}
	};
	/**
	 * A single reused Toast, so a new message replaces the one on screen instead of queuing behind
	 * it.
	 */
	private Toast mToast;

	private void showToast(CharSequence message) {
		if (null == mToast) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gesturepassword_unlock);
		// Read from the launching intent, with 1 as the default.
		flag = this.getIntent().getIntExtra("flag", 1);
		headImageView = (ImageView) findViewById(R.id.gesturepwd_unlock_face);
		// Show the cached avatar URL if one is known; otherwise fetch user info, and InfoImp
		// stores the user and loads the avatar when it arrives.
		if (!Config.avatarString.equals("")) {
			IshowApplication.getBitmapUtils().display(headImageView, Config.avatarString);
		} else {
			getData();
		}

		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("手势密码");

		resetPswTextView = (TextView) findViewById(R.id.gesturepwd_unlock_forget);
		resetPswTextView.setText("");

		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);

		mHeadTextView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		// The prompt follows the same Config.flag mode that onPatternDetected uses for routing.
		if (Config.flag == 1) {
			mHeadTextView.setText("请绘制解锁图案");
		} else {
			mHeadTextView.setText("请输入旧手势密码");
		}
		// 加载动画资源文件
		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);

	}

	private void getData() {
		JSONObject params = new JSONObject();
		try {
			params.put("", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The response is delivered to a new InfoImp instance.
		HttpTool.requestData(this, params, Config.USERINFOURL, new InfoImp(), null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("解开手势密码");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("解开手势密码");

		// Checked on every resume, not only at creation: with no saved pattern there is nothing to
		// verify, so the guide screen opens with flag 1 and this screen closes.
		if (!IshowApplication.getmInstance().getLockPatternUtils().savedPatternExists()) {
			Intent intent = new Intent(UnlockGesturePasswordActivity.this, GuideGesturePasswordActivity.class);
			intent.putExtra("flag", 1);
			// 没有手势密码，则引导用户设置手势密码
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drop the pending lockout and stop the countdown so neither touches the views after the
		// activity is gone.
		mHandler.removeCallbacks(attemptLockout);
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel(); // 销毁计数器
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			// Reverse slide, mirroring the forward transitions used when leaving this screen.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		default:
			break;
		}
	}

	/**
	 * 我相关信息
	 */
	class InfoImp implements HttpDataImp {
		@Override
		public void initData(String json) {
			// A null response is ignored. Code 0 stores the user bean and shows its avatar; any
			// other code shows the server message.
			if (json != null) {
				Gson gson = new Gson();
				UserGsonBean bean = gson.fromJson(json, UserGsonBean.class);
				if (bean.getCode() == 0) {
					User.getInstance().setBean(UnlockGesturePasswordActivity.this, bean.getData());
					IshowApplication.getBitmapUtils().display(headImageView, bean.getData().getAvatar());
				} else {
					Toast.makeText(UnlockGesturePasswordActivity.this, "" + bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
