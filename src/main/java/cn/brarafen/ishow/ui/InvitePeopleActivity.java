/*
 * Lets the user enter the attendee text, prefilled from the "people" intent extra. Confirming with
 * non-empty text posts an AddPeopleEvent on the default EventBus so a subscriber receives the
 * text, then closes the screen. The back area closes without posting anything.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;

import com.brarafen.ishow.event.AddPeopleEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class InvitePeopleActivity extends BaseActivity implements View.OnClickListener {

    private EditText editText;
    private Button button;
    private TextView titleTextView;
    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitepeople);
        init();
    }

    /**
     * Pairs with onResume so the analytics agent records how long this page was visible, under one
     * fixed page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("邀请人员");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("邀请人员");
    }

    private void init() {
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("出席人员");
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.invite_name);
        editText.setHint("请编写出席人员");
        button = (Button) findViewById(R.id.invite_sure);
        button.setOnClickListener(this);
        // An empty extra leaves the field blank, so the hint set above shows instead.
        if (!getIntent().getStringExtra("people").equals("")) {
            editText.setText(getIntent().getStringExtra("people"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                // Called right after finish so closing uses the slide-right transition instead of
                // the default one.
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                break;
            case R.id.invite_sure:
                if (editText.getText().toString().equals("")) {
                    Toast.makeText(InvitePeopleActivity.this, "请编写出席人员！", Toast.LENGTH_SHORT).show();
                } else {
                    // Posted before finish so subscribers get the text as this screen closes;
                    // empty input never reaches this branch because of the check above.
                    EventBus.getDefault().post(new AddPeopleEvent(editText.getText().toString()));
                    finish();
                }
                break;
        }
    }

}
