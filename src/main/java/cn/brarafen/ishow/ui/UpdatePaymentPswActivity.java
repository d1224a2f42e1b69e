/*
 * Screen that resets the payment password. A KeyboardUtil keypad collects the new password into
 * layout_input. When input is complete, resetPsw sends it to Config.RESETPSWURL together with the
 * phone and code extras and type 2. initData closes the screen on a success code or shows the
 * server message.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.util.KeyboardUtil;
import cn.brarafen.ishow.util.KeyboardUtil.InputFinishListener;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePaymentPswActivity extends BaseActivity implements OnClickListener,HttpDataImp{
	private LinearLayout back;
	private TextView title;
	private LinearLayout layout_input;
	private KeyboardUtil keyBoard;
	/**
	 * Set by the keyboard callback just before resetPsw reads it; null until input finishes.
	 */
	private String psw =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.resetpaypwd);
		init();		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("重置支付密码");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("重置支付密码");
	}
	
	
	
	private void init(){
		back = (LinearLayout)findViewById(R.id.back_layout);
		back.setOnClickListener(this);
		
		title = (TextView)findViewById(R.id.title);
		title.setText("重置支付密码");
		
		layout_input = (LinearLayout)findViewById(R.id.layout_input);
		keyBoard=new KeyboardUtil(this, this, layout_input, new InputFinishListener(){
			@Override
			public void inputHasOver(String onclickStr) {				
				// Stored before resetPsw is called, because resetPsw reads this field rather than
				// a parameter.
				UpdatePaymentPswActivity.this.psw = onclickStr;      
                keyBoard.hideKeyboard();    
                resetPsw();
			}		
		});
		// Shown at once so the user can type without first tapping the input row.
		keyBoard.showKeyboard();
		layout_input.setOnTouchListener(new View.OnTouchListener() { 
    		  public boolean onTouch(View v, MotionEvent event) {    			  
    			  	keyBoard.showKeyboard(); 
    		        // Returning false leaves the touch unconsumed, so normal touch handling still
    		        // runs after the keypad is reopened.
    		        return false; 
    		      } 	
		});	   
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_layout:
			finish();
			break;
		}
	}
	
	/**
	 * 重置支付密码
	 */
	private void resetPsw() {
		JSONObject params = new JSONObject();
		try {
			// The launching intent must carry "phone" and "code" extras; a missing one yields
			// null, and JSONObject.put with null removes the key, so it is left out of the
			// request.
			params.put("mobile", this.getIntent().getExtras().get("phone"));
			params.put("vcode", this.getIntent().getExtras().get("code"));
			params.put("new_password",psw);
			params.put("type", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply goes to initData on this activity; unlike the profile editors, a message
		// string is passed as the last argument.
		HttpTool.requestData(this, params, Config.RESETPSWURL, this, "正在重置密码");
	}

	@Override
	public void initData(String json) {
		if(json!=null){
			Gson gson = new Gson();
			BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
			// Code 0 confirms the reset and closes the screen; otherwise the server message is
			// shown and the screen stays open.
			if(bean.getCode()==0){
				Toast.makeText(UpdatePaymentPswActivity.this, "重置密码成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(UpdatePaymentPswActivity.this, ""+bean.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}	
}
