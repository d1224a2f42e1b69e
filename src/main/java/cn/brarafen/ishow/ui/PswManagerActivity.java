/*
 * Password settings screen with a gesture lock switch, an entry to change the gesture, and two
 * payment password entries. The switch state comes from the "isUseHandPsw" int (1 on, -1 off) and
 * the "isUseHandPswFirst" flag. Both payment entries set type and call getIsSetPsw. IsSetPsw reads
 * the server reply and, depending on type, opens verification or reset. If no payment password
 * exists, it starts a two-step setup, and onActivityResult chains the first step to the
 * confirmation screen.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.util.PreferencesUtils;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * @className:PswManagerActivity.java
 * @classDescription:密码管理
 */
public class PswManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * title
     **/
    private TextView titleTextView;
    private LinearLayout backLayout;
    private RelativeLayout updatepwdLayout;
    private RelativeLayout resetLayout;
    private ToggleButton toggleButton;

    /**
     * Records which payment entry was tapped: 1 means change and 2 means reset. IsSetPsw reads it
     * only when the reply arrives, so it must be set before getIsSetPsw is called.
     */
    private int type=1;
    private RelativeLayout change_pws_Layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pswmanager_activity);

        init();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("密码管理");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("密码管理");
    }


    private void init() {
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("密码管理");

        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        /*change_psw_Layout修改手势密码*/
        change_pws_Layout = (RelativeLayout)findViewById(R.id.change_psw_Layout);
        change_pws_Layout.setOnClickListener(this);

        /*手势密码开关*/
        toggleButton = (ToggleButton) findViewById(R.id.isallbuy);
        // The switch starts checked only when it was left on (1) and a gesture has already been
        // saved; otherwise the change entry is hidden as well. setChecked runs before the listener
        // is attached, so this initial state writes nothing to preferences.
        if (PreferencesUtils.getInt(PswManagerActivity.this, "isUseHandPsw") == 1
                && PreferencesUtils.getBoolean(PswManagerActivity.this,
                "isUseHandPswFirst")) {
            (PswManagerActivity.this).toggleButton.setChecked(true);
        } else {
            (PswManagerActivity.this).toggleButton.setChecked(false);
            (PswManagerActivity.this).change_pws_Layout.setVisibility(View.GONE);
        }

        (PswManagerActivity.this).toggleButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Turning the switch on without a saved gesture opens the gesture screen
                        // with flag 2, set both in Config.flag and in the extra. The switch is
                        // stored as on either way.
                        if (isChecked) {
                            if (!PreferencesUtils.getBoolean(
                                    PswManagerActivity.this, "isUseHandPswFirst")) {
                                Config.flag = 2;
                                Intent intent = new Intent(
                                        PswManagerActivity.this,
                                        UnlockGesturePasswordActivity.class);
                                intent.putExtra("flag", 2);
                                PswManagerActivity.this.startActivity(intent);
                                overridePendingTransition(
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left);
                            }
                            PreferencesUtils.putInt(
                                    PswManagerActivity.this, "isUseHandPsw", 1);
                            (PswManagerActivity.this).change_pws_Layout.setVisibility(View.VISIBLE);
                        } else {
                            // Any value other than 1 leaves the switch unchecked on the next
                            // start; -1 marks it as turned off.
                            PreferencesUtils.putInt(
                                    PswManagerActivity.this, "isUseHandPsw", -1);
                            (PswManagerActivity.this).change_pws_Layout.setVisibility(View.GONE);
                        }
                    }
                });
        updatepwdLayout = (RelativeLayout) findViewById(R.id.updatepwdLayout);
        updatepwdLayout.setOnClickListener(this);
        resetLayout = (RelativeLayout) findViewById(R.id.resetLayout);
        resetLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.updatepwdLayout:
                // type is set before the request because the asynchronous callback decides where
                // to go from it.
                type = 1;
                getIsSetPsw();
                break;
            case R.id.resetLayout:
                type = 2;
                getIsSetPsw();
                break;

            // 手势密码
            case R.id.change_psw_Layout:
                // Changing the gesture needs one already saved; without it only a toast is shown.
                if (PreferencesUtils.getBoolean(PswManagerActivity.this,
                        "isUseHandPswFirst")) {
                    Config.flag = 2;
                    Intent intent = new Intent(PswManagerActivity.this,
                            UnlockGesturePasswordActivity.class);
                    intent.putExtra("flag", 2);
                    PswManagerActivity.this.startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                } else {
                    Toast.makeText(PswManagerActivity.this, "你还没有设置手势密码！", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * 获取是否设置过支付密码
     */
    private void getIsSetPsw(){
        JSONObject jsonObject = new JSONObject();
        // Sends an empty JSON object; the answer reaches IsSetPsw.initData.
        HttpTool.requestData(PswManagerActivity.this, jsonObject, Config.ISSETPAYPSWURL, new IsSetPsw(), null);
    }


    /**
     * Callback for the payment password check, which ignores a null reply. Code 0 means a password
     * exists: type 1 leads to VerifyPaymentPswActivity and type 2 to ForgetPaymentPwdActivity. Any
     * other code shows a toast and opens TiXuanSetPayPswActivity for a result with request code 2.
     */
    class IsSetPsw implements HttpDataImp {

        @Override
        public void initData(String json) {
            if (json != null) {
                Gson gson = new Gson();
                BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
                if (bean.getCode()==0){
                    if (type==1){
                        PswManagerActivity.this.startActivity(VerifyPaymentPswActivity.class);
                    }else if (type==2){
                        PswManagerActivity.this.startActivity(ForgetPaymentPwdActivity.class);
                    }
                }else{
                    Toast.makeText(PswManagerActivity.this,"您没设置过支付密码",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(PswManagerActivity.this,TiXuanSetPayPswActivity.class);
                    PswManagerActivity.this.startActivityForResult(intent, 2);
                    PswManagerActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        }
    }


    /**
     * 设置支付密码后再次确认
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is the first entry of a new payment password. On RESULT_OK its "psw" extra
        // goes to TiXuanSetPayPswAgainActivity under request 3 to be confirmed. Other request
        // codes and results do nothing here.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(PswManagerActivity.this, TiXuanSetPayPswAgainActivity.class);
                intent.putExtra("psw", data.getStringExtra("psw"));
                PswManagerActivity.this.startActivityForResult(intent, 3);
                PswManagerActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

}
