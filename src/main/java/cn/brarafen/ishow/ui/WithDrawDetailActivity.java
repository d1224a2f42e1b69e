/*
 * Shows the details of a withdrawal from the bank, small_bank and money string extras of the
 * starting Intent. Both the back control and the next button post an event named with
 * WoBonusFragment's class name and then close the screen. This screen makes no network calls.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.fragment.WoBonusFragment;
import cn.brarafen.ishow.util.EventUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 提现详情页
 *
 */
public class WithDrawDetailActivity extends BaseActivity implements OnClickListener
{
	private LinearLayout backLayout;
	private TextView titleTextView;
	private Button nextStepButton;
	private TextView bankTextView;
	private TextView moneyTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawdetail_activity);
		init();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("提现详情");
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("提现详情");
	}

	private void init()
	{
		backLayout=(LinearLayout)findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		titleTextView=(TextView)findViewById(R.id.title);
		titleTextView.setText("提现详情");
		nextStepButton=(Button)findViewById(R.id.withdrawdetail_nextbtn);
		nextStepButton.setOnClickListener(this);
		bankTextView=(TextView)findViewById(R.id.textView4);
		moneyTextView=(TextView)findViewById(R.id.textView6);
		// Joins the bank and small_bank with two spaces; a missing extra is added as the text
		// "null".
		bankTextView.setText(getIntent().getStringExtra("bank")+"  "+getIntent().getStringExtra("small_bank"));
		moneyTextView.setText("\uffe5"+getIntent().getStringExtra("money"));
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_layout:
			// The event is posted before finish on both buttons, so the fragment is notified
			// however the user leaves.
			EventUtils.postMainMethod(WoBonusFragment.class.getName());
			finish();
			break;
		case R.id.withdrawdetail_nextbtn:
			EventUtils.postMainMethod(WoBonusFragment.class.getName());
			finish();
			break;
		default:
			break;
		}
	}

}
