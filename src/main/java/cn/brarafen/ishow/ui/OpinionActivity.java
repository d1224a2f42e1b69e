/*
 * Collects a feedback text and a contact email, checks both, and posts them as a JSON object to
 * the feedback endpoint. init wires the back area and the submit button to onClick, which
 * validates the input and calls opinion. The activity passes itself as the HTTP callback, so the
 * server reply comes back to initData. A zero response code thanks the user and closes the screen;
 * any other code shows the server message and keeps the form open. Page-view timing goes to the
 * MobclickAgent analytics agent in onResume and onPause.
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
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.util.VerifyTool;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class OpinionActivity extends BaseActivity implements View.OnClickListener,HttpDataImp {
    private TextView titleTextView;
    private LinearLayout backLayout;
    private EditText opinion_Content;
    private EditText opinion_Email;
    private Button opinion_upPut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opinion_activity);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end here pairs with the page start in onResume, so each visible period is timed
        // once.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("意见反馈");

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("意见反馈");
    }

    private void init() {
        titleTextView=(TextView) findViewById(R.id.title);
        titleTextView.setText("意见反馈");
        backLayout=(LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        opinion_Content = (EditText)findViewById(R.id.opinion_Content);
        opinion_Email = (EditText)findViewById(R.id.opinion_Email);
        opinion_upPut = (Button) findViewById(R.id.opinion_upPut);
        opinion_upPut.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.opinion_upPut://发布反馈意见

                // Both fields are trimmed before this check, so text made only of spaces counts as
                // empty and is rejected before the format check.
                if(opinion_Content.getText().toString().trim().length()==0||opinion_Email.getText().toString().trim().length()==0){

                    Toast.makeText(this,"邮箱或内容不能为空",Toast.LENGTH_SHORT).show();
                }else{

                    // The format check runs only after both fields are non-empty, and it sees the
                    // same trimmed email that opinion sends.
                    if(VerifyTool.isEmail(opinion_Email.getText().toString().trim())){

                        opinion();
                    }else{

                        Toast.makeText(this,"邮箱格式不正确！",Toast.LENGTH_SHORT).show();
                    }

                }

                break;
        }

    }

    //------------------------------------------------------
    // 意见反馈
    //------------------------------------------------------
    @Override
    public void initData(String jsonStr) {
        // A null reply leaves the form as it is and shows no message.
        if(jsonStr!=null){

            Gson gson=new Gson();
            BaseGsonBean baseGsonBean = gson.fromJson(jsonStr,BaseGsonBean.class);
            // Only code 0 counts as success. For other codes the message is joined to an empty
            // string, so a null message shows as the text "null" instead of throwing.
            if(baseGsonBean.getCode()== 0){

                Toast.makeText(this,"感谢您的宝贵的意见",Toast.LENGTH_SHORT).show();
                finish();
            }else{

                Toast.makeText(this,""+baseGsonBean.getMsg(),Toast.LENGTH_SHORT).show();
            }
        }
    }
    //意见反馈
    private void opinion(){
        JSONObject jsonObject=new JSONObject();
        try {
            // The email is sent trimmed, as it was validated; the content is sent as typed.
            jsonObject.put("email",opinion_Email.getText().toString().trim());
            jsonObject.put("content",opinion_Content.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The activity itself is the callback, so the reply arrives in initData.
        HttpTool.requestData(OpinionActivity.this, jsonObject, Config.OPINIONURL, OpinionActivity.this,null);
    }





}
