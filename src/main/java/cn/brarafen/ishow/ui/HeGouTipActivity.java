/*
 * Static explanation page for joint purchase with a title and a back button, reporting page start
 * and end to MobclickAgent as it resumes and pauses.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;

import com.umeng.analytics.MobclickAgent;

public class HeGouTipActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout back_layout;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hegoutip_activity);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The page name must match the one in onResume so that start and end are counted as one
		// page view.
		MobclickAgent.onPageEnd("合购说明");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("合购说明");
	}

	private void init() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("合购说明");
	}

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
