// The missing "about" screen that SettingActivity opens: the app name and its installed version.
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;

/**
 * 关于艾秀
 */
public class AboutIshowActivity extends BaseActivity<Object> {

	/**
	 * Wires the back button to onClick; setOnClickListener(this) compiles because BaseActivity is
	 * a View.OnClickListener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutishow_activity);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("关于艾秀");
		// Stays "" when the lookup throws, so the label still shows with an empty version.
		String versionName = "";
		try {
			// The manifest may leave versionName unset, in which case it is null; the check when
			// setting the text covers that.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.version)).setText("版本号：" + (versionName == null ? "" : versionName));
	}

	/**
	 * Only the back button is handled, and it simply finishes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
	}
}
