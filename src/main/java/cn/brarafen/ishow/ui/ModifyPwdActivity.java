/*
 * Final step of a password reset: the user types a new password twice, and after local checks it
 * is sent with the phone and code extras handed in by the previous screen. The activity is its own
 * HttpDataImp, so initData receives the server reply. The title back control, the Back key and a
 * successful reset each post ResetEvent. A failed reset shows the server message and keeps the
 * screen open.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;

import com.google.gson.Gson;
import com.brarafen.ishow.event.ResetEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity implements
        View.OnClickListener,HttpDataImp {
    private LinearLayout back;

    private TextView title;

    private Button submit;
    private EditText newPsw,confignewPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifypwd);
        init();
    }
    
    @Override
    protected void onPause() {
    	// Analytics page timing starts in onResume and ends here under the same page name, so the
    	// two strings must match.
    	super.onPause();
    	MobclickAgent.onPause(this);
    	MobclickAgent.onPageEnd("重置密码");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    	MobclickAgent.onPageStart("重置密码");
    }

    private void init() {
        back = (LinearLayout) findViewById(R.id.back_layout);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("重置密码");
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        newPsw = (EditText) findViewById(R.id.newPsw);
        confignewPsw = (EditText) findViewById(R.id.confignewPsw);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat check posts ResetEvent only once for a held key. Returning the default
        // handler's result lets Back close the screen as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            EventBus.getDefault().post(
            new ResetEvent());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_layout:
             EventBus.getDefault().post(
             new ResetEvent());
            finish();
            break;
        case R.id.submit:
            if(validatePws()){
                resetPsw();
            }
            break;
        default:
            break;
        }

    }


    /**
     * Checks run in order and only the first failure is shown: an empty field, then a mismatch,
     * then a length outside 6 to 18 inclusive on the new password. For example, "abc12" typed
     * twice fails on length (5), while an 18-character entry typed twice passes.
     */
    private boolean validatePws() {
        boolean pass = false;
        if (newPsw.getText()
                .toString().length() == 0
                || confignewPsw.getText()
                        .toString().length() == 0) {
            Toast.makeText(this, "密码不能为空",
                    Toast.LENGTH_SHORT).show();

        } else if (!newPsw.getText()
                .toString()
                .equals(confignewPsw.getText()
                        .toString())) {
            Toast.makeText(this, "两次密码输入不一致",
                    Toast.LENGTH_SHORT).show();
        }else if(newPsw.getText()
                .toString().length() <6 || newPsw.getText()
                .toString().length() >18){
            Toast.makeText(this, "请输入6-18位的密码！",
                    Toast.LENGTH_SHORT).show();
        }
        
        else {
            pass = true;
        }
        return pass;
    }

    
    private void resetPsw(){
        JSONObject dataObject = new JSONObject();
        try {
            // mobile and vcode come from the phone and code extras, read from getExtras() without
            // a check. type is always sent as 1.
            dataObject.put("mobile", getIntent().getExtras().get("phone"));
            dataObject.put("vcode", getIntent().getExtras().get("code"));
            dataObject.put("new_password", newPsw.getText().toString());
            dataObject.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpTool.requestData(this, dataObject, Config.RESETPSWURL, this,"正在重置密码");
    }

    @Override
    public void initData(String value) {
        if (value != null) {
            Gson gson = new Gson();
            BaseGsonBean bean = gson
                    .fromJson(value, BaseGsonBean.class);
            // On code 0 it shows a toast, posts ResetEvent and closes. Otherwise the message is
            // joined to "" so that a null msg shows as the text null, and the typed fields stay
            // for another try.
            if(bean.getCode() ==0){
                Toast.makeText(ModifyPwdActivity.this, "重置密码成功",
                        Toast.LENGTH_SHORT).show();
                
                EventBus.getDefault().post(
                        new ResetEvent());
                finish();
            }else{
                Toast.makeText(ModifyPwdActivity.this, ""+bean.getMsg(),
                        Toast.LENGTH_SHORT).show();
            }
            
        }
        
    }
}
