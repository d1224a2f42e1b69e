/*
 * Shows the payment security menu. Three rows open the gesture/password tips, safety tips and
 * security question screens, and the back area closes the page. init registers the activity as
 * click listener on all four views, and onClick picks the target by view id. Page-view timing goes
 * to the analytics agent in onResume and onPause.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 支付安全设置
 *
 */
public class PaySafeActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout backLayout;
    private TextView titleTextView;
    private RelativeLayout handPswLayout;
    private RelativeLayout safeTipsLayout;
    private RelativeLayout questionLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysafe_activity);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("支付安全");

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("支付安全");
    }

    private void init() {
        backLayout=(LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        titleTextView=(TextView) findViewById(R.id.title);
        titleTextView.setText("支付安全");
        handPswLayout=(RelativeLayout) findViewById(R.id.paysafe_layout1);

        safeTipsLayout=(RelativeLayout) findViewById(R.id.paysafe_layout2);
        questionLayout=(RelativeLayout) findViewById(R.id.paysafe_layout3);

        // Each row needs a listener registered here, because onClick only receives clicks from the
        // views set up in init.
        handPswLayout.setOnClickListener(this);

        safeTipsLayout.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.paysafe_layout1://手势/密码
                // This startActivity takes a class rather than an Intent, so it is an inherited
                // helper, not the platform method.
                startActivity(HandPswTipActivity.class);
                break;

            case R.id.paysafe_layout2://安全提示
                startActivity(SafetyTipsActivity.class);
                break;
            case R.id.paysafe_layout3://密保问题
                startActivity(QuestionActivity.class);
                break;
        }
    }


}
