/*
 * Edits the user's personal signature. init prefills the field from the "signature" extra. The
 * title-bar save area validates the text and calls updatePhone, which sends {"signature": text}
 * through HttpTool.requestData with this activity as the HttpDataImp callback. initData parses the
 * reply and, on code 0, updates and saves the cached user before closing with a slide animation.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSignatureActivity extends Activity implements View.OnClickListener, HttpDataImp {
	private EditText signature;
	private LinearLayout back;
	private TextView title;
	private TextView save;
	private LinearLayout saveLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updatesignature);
		
		init();
	}
	private void init(){
		back = (LinearLayout)findViewById(R.id.back_layout);
		back.setOnClickListener(this);
		
		title = (TextView)findViewById(R.id.title);
		title.setText("更改个性签名");
		save = (TextView)findViewById(R.id.title_righttextview);
		saveLayout = (LinearLayout)findViewById(R.id.title_rightlayout);
		saveLayout.setVisibility(View.VISIBLE);
		saveLayout.setOnClickListener(this);
		save.setText("保存");
		
		signature = (EditText)findViewById(R.id.signature);
		// The launching Intent must carry an extras bundle. A null or empty value leaves the field
		// blank.
		String signatureExtra = this.getIntent().getExtras().getString("signature");
		if(signatureExtra!=null&&signatureExtra.length()!=0){
			signature.setText(signatureExtra);
		}
	}

	/**
	 *  通过“返回键”关闭活动
	 * @param keyCode
	 * @param event
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back finishes with the slide animation and consumes the key; other keys fall through to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {   	
        	UpdateSignatureActivity.this.finish();
        	UpdateSignatureActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        	return true;
        }
    	return super.onKeyDown(keyCode, event);
    }
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("更改个性签名");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("更改个性签名");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_layout:
			UpdateSignatureActivity.this.finish();
        	UpdateSignatureActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		case R.id.title_rightlayout:
			// Empty and whitespace-only text are rejected, but text that passes is sent untrimmed,
			// with any leading and trailing spaces.
			if(!TextUtils.isEmpty(signature.getText().toString())&&!signature.getText().toString().trim().equals("")){
				updatePhone();
			}else{
				Toast.makeText(this, "个性签名不能为空", 0).show();
			}
			break;
		}
	}
	private void updatePhone(){
		JSONObject o = new JSONObject();
		try {
			o.put("signature", signature.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, o, Config.UPDATEUSERINFO, this,null);
	}
	@Override
	public void initData(String result) {
		// A null result does nothing. A non-zero code shows the server message, and "null" is
		// shown when that message is missing.
		if (result != null) {
			Gson gson = new Gson();
			BaseGsonBean bean = gson.fromJson(result, BaseGsonBean.class);
			if (bean.getCode() == 0) {
				Toast.makeText(this, "保存成功", 0).show();
				// The cached signature is taken from the field as it reads when the reply arrives,
				// then saved locally.
				User.getInstance().getBean(this).setSignature(signature.getText().toString());
				DataTool.saveUser(this);
				this.finish();
				UpdateSignatureActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			} else {
				Toast.makeText(this, bean.getMsg() + "", 0).show();
			}
		}
	}
}
