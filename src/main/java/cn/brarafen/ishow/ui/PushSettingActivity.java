/*
 * Push notification switch. Toggling it calls JPushInterface.resumePush or stopPush and saves the
 * choice as the "push" preference. On opening, the toggle is set from that preference. Analytics
 * for the page start and end in onResume and onPause.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.util.PreferencesUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * @className:PushSettingActivity.java
 * @classDescription:推送设置
 */
public class PushSettingActivity extends BaseActivity {
    private ToggleButton pushopen;

    private LinearLayout back_layout;

    private TextView title;
    private boolean isPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushsetting);

        init();
    }

    private void init() {
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText("推送设置");
        pushopen = (ToggleButton) findViewById(R.id.pushopen);
        // The listener is attached before the saved value is applied. So when the stored value is
        // true, the setChecked below changes the toggle's state and triggers it, calling
        // resumePush again and rewriting the same value. A false value leaves the state unchanged
        // and triggers nothing.
        pushopen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                    PreferencesUtils.putBoolean(PushSettingActivity.this, "push",true);
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                    PreferencesUtils.putBoolean(PushSettingActivity.this, "push",false);
                }
            }
        });
        isPush = PreferencesUtils.getBoolean(PushSettingActivity.this, "push");
        if (isPush) {
            pushopen.setChecked(true);
        } else {
            pushopen.setChecked(false);
        }
    }

    /**
     * 页面关闭事件统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("推送设置");

    }

    /**
     * 页面事件统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("推送设置");
    }
}
