/*
 * Handles a two-step phone binding: the user requests an SMS code, then submits it, and a
 * successful check triggers the bind request. Every request goes through HttpTool.post with a
 * request code, and succ dispatches on that code, so the chain is CODE_GET_CODE (starts the
 * countdown), then CODE_CHECK_CODE, then CODE_BIND (opens MainActivity). The resend countdown is
 * shared between succ, which starts the Timer, the Timer thread, which posts a message each
 * second, and the handler, which updates the button on the main thread. Leaving by back or by a
 * finished bind always opens MainActivity and finishes this screen.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.Version;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.views.MyDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseFragmentActivity<Object, View> {
    /**
     * Created on each successful code request and cancelled on destroy, before a replacement is
     * made, and when the countdown reaches zero.
     */
    private Timer timer;
    private TextView getCode;

    @Override
    protected void onDestroy() {
        // Stops the timer thread so it no longer posts ticks to the handler after the activity is
        // gone.
        if (timer != null)
            timer.cancel();

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bing_phone);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The Version extra is not used here; it is only carried on to MainActivity.
        version = (Version) getIntent().getSerializableExtra(Version.class.getName());
        getCode = (TextView) findViewById(R.id.get_code);
        findViewById(R.id.btn_left).setOnClickListener(this);
        getCode.setOnClickListener(this);
        phone = (EditText) findViewById(R.id.phone);

        code = (EditText) findViewById(R.id.code);
        ((TextView) findViewById(R.id.textView1)).setText("快速绑定");
        ((TextView) findViewById(R.id.login)).setText("绑定");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.get_code:

                // Resets the countdown before any request, so each new code request counts down
                // from 120 seconds again.
                space = 120;
                // The request is sent only for a number that StringUtils.isMobileNO accepts;
                // otherwise only a toast is shown.
                if (StringUtils.isMobileNO(phone.getText().toString())) {
                    getPhoneCode();
                } else {
                    showToast(R.string.input_phone_please);
                }
                break;
            case R.id.btn_left:
                myBack();
                break;
            case R.id.login:
                // Starts the chain: a successful check in succ goes on to bind().
                verifyCode();
                break;
        }
    }

    private void myBack() {

        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it opens MainActivity and finishes this
        // one.
        startMainActivity();

    }

    public void startMainActivity() {
        if (version != null) {
            startActivity(new Intent(this, MainActivity.class).putExtra(Version.class.getName(), version));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /**
     * Reached only from succ after the code check succeeds, and it sends the same entered number,
     * under the key "mobile".
     */
    public void bind() {

        try {

            JSONObject obj = new JSONObject();
            obj.put("mobile", phone.getText().toString());
            HttpTool.post(this, obj, Config.UPDATEUSERINFO, this, CODE_BIND, false, R.string.binding, true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();

        }
    }

    // Counts down the resend delay once a second, then re-enables the button
    private Handler handler = new Handler() {
        // Each timer tick lands here on the main thread. With space at 120 the first tick shows
        // "119秒", and after 120 ticks space is 0, so the next tick cancels the timer and restores
        // the button text and click handling.
        public void handleMessage(Message msg) {
            if (space > 0) {
                space--;
                getCode.setText(space + "秒");

            } else {
                timer.cancel();
                getCode.setText("获取验证码");
                getCode.setEnabled(true);
                getCode.setFocusable(true);
                getCode.setClickable(true);
                getCode.setOnClickListener(BindPhoneActivity.this);
            }
        }
    };

    private EditText phone;
    private EditText code;

    private void getPhoneCode() {
        JSONObject o = new JSONObject();
        try {
            o.put("phone", phone.getText().toString());
            // The fixed type "2" is sent with every code request from this screen.
            o.put("type", "2");
            HttpTool.post(this, o, Config.GETCODEURL, this, CODE_GET_CODE, true, "获取验证码..", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to HttpTool.post and handed back as httpCode in succ, so a single callback can tell
     * the three responses apart.
     */
    private final int CODE_BIND = 1;
    private final int CODE_GET_CODE = 2;
    private final int CODE_CHECK_CODE = 3;
    private Version version = null;
    /**
     * Seconds left before another code can be requested; the handler decrements it.
     */
    private int space = 120;

    @Override
    public void succ(String json, int httpCode) {
        System.out.println("json " + json + " httpCode " + httpCode);
        // A non-zero return code from any of the three requests only closes the dialog and shows
        // the server message, which ends the chain.
        if (JsonUtils.getReturnCode(json) == 0) {
            switch (httpCode) {
                case CODE_BIND:
                    MyDialog.dismissDialog();
                    startMainActivity();
                    break;
                case CODE_GET_CODE:
                    MyDialog.dismissDialog();
                    getCode.setEnabled(false);
                    // Cancels an earlier timer so that two timers never tick the same countdown.
                    if (timer != null)
                        timer.cancel();
                    timer = new Timer();
                    // A delay of 0 with a 1000 ms period makes the first tick immediate and the
                    // rest one second apart.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(1);
                        }
                    }, 0, 1000);
                    break;
                case CODE_CHECK_CODE:
                    // The dialog is left open here because bind() posts the next request at once.
                    bind();
                    break;
            }

        } else {
            MyDialog.dismissDialog();
            showToast(JsonUtils.getReturnMsg(json));
        }
    }

    private void verifyCode() {
        JSONObject o = new JSONObject();
        try {
            o.put("phone", phone.getText().toString() + "");
            o.put("vcode", code.getText().toString() + "");
            HttpTool.post(this, o, Config.CHECKCODEURL, this, CODE_CHECK_CODE, true, R.string.binding, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
