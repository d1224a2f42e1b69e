/*
 * Static FAQ screen. It puts the R.string.question text into the safetytips layout under the title
 * "常见问题", has a back button that finishes the activity, and records page analytics on resume and
 * pause.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;

import com.umeng.analytics.MobclickAgent;

/**
 * @className:QuestionActivity.java
 * @classDescription:常见问题
 */
public class QuestionActivity extends BaseActivity implements View.OnClickListener {

    /** 返回 **/
    private LinearLayout back_layout;
    /** 标题 **/
    private TextView title;

    /**
     * Body text, set once in init from a string resource.
     */
    private TextView tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safetytips);

        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("常见问题");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("常见问题");
    }

    /**
     * 初始化控件和初始化数据
     */
    private void init() {
        // 返回
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);

        // 标题
        title = (TextView) findViewById(R.id.title);
        title.setText("常见问题");

        tips = (TextView) findViewById(R.id.tips);
        tips.setText(R.string.question);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 后退
            case R.id.back_layout:
                finish();
                break;

            default:
                break;
        }
    }
}
