/*
 * Red packet detail screen. It shows the "content" and "name" extras from the launching intent.
 * The right title action opens ThankFriendActivity and passes along the same "id" extra.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;

import com.umeng.analytics.MobclickAgent;

/**
 * @classDescription:红包详情
 */
public class RedPkgDetailActivity extends BaseActivity implements View.OnClickListener {

	/** 返回 **/
	private LinearLayout back_layout;
	/** 标题 **/
	private TextView title;
	
	private TextView contentTextView;
	private TextView nameTextView;
	/** 标题右侧点击 */
	private LinearLayout titleRightLayout;
	private TextView titleRightTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redpkgdetail);

		init();
	}

	private void init() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("红包详情");

		contentTextView = (TextView)findViewById(R.id.redpkgdetail_content);
		nameTextView = (TextView)findViewById(R.id.redpkgdetail_name);
		
		// A missing extra gives null from getStringExtra, which the TextView shows as empty text.
		contentTextView.setText(getIntent().getStringExtra("content"));
		nameTextView.setText(getIntent().getStringExtra("name"));
		
		titleRightLayout = (LinearLayout) findViewById(R.id.title_rightlayout);
		titleRightLayout.setVisibility(View.VISIBLE);
		titleRightLayout.setOnClickListener(this);
		// Only the "答谢" label depends on the id; the right layout was already made visible and
		// clickable just above.
		if (getIntent().getStringExtra("id")!=null) {
			titleRightTextView = (TextView) findViewById(R.id.title_righttextview);
			titleRightTextView.setText("答谢");
		}
	}  

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("红包详情");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("红包详情");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 后退
		case R.id.back_layout:
			finish();
			break;
		case R.id.title_rightlayout:
            // Forwards the id this screen was started with and slides the new screen in from the
            // right.
            Intent intent = new Intent(RedPkgDetailActivity.this, ThankFriendActivity.class);
            intent.putExtra("id", getIntent().getStringExtra("id"));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);			
			break;
		default:
			break;
		}
	}
}
