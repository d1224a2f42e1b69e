/*
 * Changes the login password. The confirm button runs validatePws, and only when it passes does
 * updatePsw send the old password, the new one and type 1 to Config.UPDATELOGINPSWURL. That is the
 * same endpoint the payment-password screen uses with type 2. initData handles the reply: code 0
 * toasts success and closes the screen. Any other code shows the server's message and leaves the
 * typed fields untouched for a retry. The old password is sent exactly as typed, with no local
 * check.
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

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePswActivity extends BaseActivity implements View.OnClickListener, HttpDataImp {

	// title
	private LinearLayout backLayout;
	private TextView titleTextView;
	// 旧密码
	private EditText old_psw;
	// 新密码
	private EditText new_psw;
	// 新密码确认
	private EditText sure_new_psw;
	// 提交
	private Button sure;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepsw_activity);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("修改密码");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("修改密码");
	}

	private void init() {
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("修改密码");
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		old_psw = (EditText) findViewById(R.id.old_psw);

		new_psw = (EditText) findViewById(R.id.new_psw);

		sure_new_psw = (EditText) findViewById(R.id.sure_new_psw);

		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// When validation fails, validatePws has already shown its own toast and nothing is
			// sent.
			if(validatePws()){
				updatePsw();				
			}
			break;
		case R.id.back_layout:
			this.finish();
			break;
		}
	}

	@Override
	public void initData(String json) {
		// A null reply is ignored without any message.
		if (json != null) {
			Gson gson = new Gson();
			BaseGsonBean paraData = gson.fromJson(json, BaseGsonBean.class);
			if(paraData.getCode() == 0 ){
				Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(this, paraData.getMsg()+"", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void updatePsw() {
		JSONObject js = new JSONObject();
		try {
			js.put("old_passwd", old_psw.getText().toString());
			js.put("new_passwd", new_psw.getText().toString());
			// Type 1 selects the login password on the shared endpoint.
			js.put("type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(ChangePswActivity.this, js,
				Config.UPDATELOGINPSWURL, ChangePswActivity.this, null);
	}
	
	/**
	 * 密码验证
	 */
	private boolean validatePws(){
		// The checks run in order and stop at the first failure, showing one toast per click.
		// Examples: empty confirm field gives "empty"; "abcdef" and "abcdeg" give "mismatch";
		// "abc12" typed twice matches but has length 5 and gives the length message.
		boolean isValidate = false;
		if(new_psw.getText().toString().length() == 0 || sure_new_psw.getText().toString().length() == 0){
			Toast.makeText(ChangePswActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else{
			if(new_psw.getText().toString().equals(sure_new_psw.getText().toString())){
				// Both bounds are inclusive: 6 and 18 characters pass, while 5 or 19 are rejected.
				if(new_psw.getText().toString().length() < 6 || new_psw.getText().toString().length() > 18){
					Toast.makeText(ChangePswActivity.this, "请输入6-18位的密码！", Toast.LENGTH_SHORT).show();
				}else{
					isValidate = true;
				}
			}else{
				Toast.makeText(ChangePswActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			}
		}
		return isValidate;
	}
}
