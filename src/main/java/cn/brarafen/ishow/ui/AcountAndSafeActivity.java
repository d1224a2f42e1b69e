/*
 * Shows the current user's phone and email and routes taps to the email and password change
 * screens, or back. Views are bound once in init after the layout is set, and the email label is
 * refreshed whenever an UpdateEmailEvent arrives through onEvent. Analytics page tracking opens in
 * onResume and closes in onPause under the same page name.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.User;

import com.brarafen.ishow.event.UpdateEmailEvent;
import com.umeng.analytics.MobclickAgent;

public class AcountAndSafeActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTextView;

    private LinearLayout backLayout;

    private RelativeLayout mailLayout, pswLayout;

    private TextView safe_mail, safe_acount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acountandsafe_activity);
        init();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The page name must match the one passed to onPageStart so the two calls pair up.
        MobclickAgent.onPageEnd("帐号与安全");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("帐号与安全");
    }


    /**
     * Reached through EventBus's onEvent naming convention; a null email leaves the label showing
     * its previous text.
     */
    public void onEvent(UpdateEmailEvent e) {
        if (User.getInstance().getBean(this).getEmail() != null) {
            safe_mail.setText(User.getInstance().getBean(this).getEmail());
        }
    }

    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout.
     */
    private void init() {
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("帐号与安全");
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        mailLayout = (RelativeLayout) findViewById(R.id.safe_mail_layout);
        mailLayout.setOnClickListener(this);
        pswLayout = (RelativeLayout) findViewById(R.id.safe_psw_layout);
        pswLayout.setOnClickListener(this);

        safe_acount = (TextView) findViewById(R.id.safe_acount);
        safe_mail = (TextView) findViewById(R.id.safe_mail);
        // Null values are skipped so the layout's default text stays.
        if (User.getInstance().getBean(this).getEmail() != null) {
            safe_mail.setText(User.getInstance().getBean(this).getEmail());
        }
        if (User.getInstance().getBean(this).getPhone() != null) {
            safe_acount.setText(User.getInstance().getBean(this).getPhone());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Back uses left-in/right-out slides and forward navigation the mirror image; each is
        // applied right after finish or startActivity so it affects that transition.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

            case R.id.safe_mail_layout:
                intent = new Intent(this, ChangeMailActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.safe_psw_layout:
                intent = new Intent(this, ChangePswActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }
}
