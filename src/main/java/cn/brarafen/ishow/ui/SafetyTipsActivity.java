/*
 * Shows a fixed safety-tips text under the title "安全提示", with a back row that closes the screen.
 * It also reports page start and end to analytics in onResume and onPause.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;

import com.umeng.analytics.MobclickAgent;

public class SafetyTipsActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private LinearLayout back_layout;

    private TextView tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safetytips);
        init();
    }

    /**
     * The page name given to onPageEnd matches the one given to onPageStart in onResume, so the
     * analytics session pairs up.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("安全提示");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("安全提示");
    }

    private void init() {
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        title.setText("安全提示");

        tips = (TextView) findViewById(R.id.tips);
        // The text comes from the string resource R.string.tips, not from code.
        tips.setText(R.string.tips);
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
