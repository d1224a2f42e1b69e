/*
 * Lets the user reset the payment password after proving ownership of a phone number. The code
 * button sends the number to the code endpoint with type 4; on a zero result code, a background
 * thread counts down and the main-thread handler paints each count onto the button. Submit sends
 * phone and code to the check endpoint. On success it queues a button reset, opens
 * UpdatePaymentPswActivity with both values, and finishes. The countdown thread and the handler
 * share the flag ds and the counter num.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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
 * 忘记支付密码界面
 */
public class ForgetPaymentPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout back;
	private TextView title;

	private Button submit;

	private EditText phone, code;

	private Button getCode;

	/**
	 * Set true to make the countdown loop stop (on destroy or when its sleep throws); the handler
	 * sets it back to false when a countdown ends.
	 */
	private boolean ds = false;
	/**
	 * Seconds left. The worker posts it and then decrements it, so the button shows 120秒 down to
	 * 1秒, and a posted 0 restores the button.
	 */
	private int num = 120;

	private Handler handler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Message 0 carries the current count under key "daoshu"; a count of 0 ends the
			// countdown and re-enables the button.
			case 0:
				int i = msg.getData().getInt("daoshu");
				if (i != 0) {
					getCode.setText(i + "秒");
				} else {
					ds = false;
					getCode.setText("获取验证码");
					getCode.setEnabled(true);
				}
				break;
			// Message 1 is queued after the code passes verification, to restore the button
			// whatever the count is.
			case 1:
				ds = false;
				getCode.setText("获取验证码");
				getCode.setEnabled(true);
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd);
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

	@Override
	public void onDestroy() {
		// Setting the flag lets a running countdown thread leave its loop at the next check of the
		// loop condition.
		ds = true;
		super.onDestroy();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("找回密码");

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		phone = (EditText) findViewById(R.id.register_phone);
		code = (EditText) findViewById(R.id.register_message);
		getCode = (Button) findViewById(R.id.codeBtn);
		getCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_layout:
			finish();
			break;

		case R.id.submit:
			// 验证码
			if (code.getText().toString().length() != 0) {
				verifyCode();
			} else {
				Toast.makeText(this, "请先填写验证码", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.codeBtn:
			if (validatePhone()) {
				getPhoneCode();
			}
			break;
		}
	}

	/*
	 * 验证码验证
	 */
	private void verifyCode() {
		JSONObject json = new JSONObject();

		try {
			json.put("phone", phone.getText().toString() + "");
			json.put("vcode", code.getText().toString() + "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// VerifyCodeImp is handed over as the handler for this request's response.
		HttpTool.requestData(this, json, Config.CHECKCODEURL,
				new VerifyCodeImp(), null);

	}

	/*
	 * 获取验证码
	 */
	private void getPhoneCode() {
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone.getText().toString());
			// This screen sends type 4; ForgetPwdActivity sends type 3 to the same endpoint.
			json.put("type", 4);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, json, Config.GETCODEURL, new PhoneCodeImp(),
				null);
	}

	/**
	 * Parses the response as BaseGsonBean; only code 0 starts a countdown, and any other code
	 * leaves the button enabled with no message shown.
	 */
	class PhoneCodeImp implements HttpDataImp {

		@Override
		public void initData(String content) {
			Gson gson = new Gson();
			BaseGsonBean entity = gson.fromJson(content, BaseGsonBean.class);
			if (entity.getCode() == 0) {
				// Disabled before the thread starts so another tap cannot start a second countdown
				// while this one runs.
				getCode.setEnabled(false);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Each pass sleeps one second, posts num, then decrements. Starting from
						// 120, the button reads 120秒 after the first second, and the handler
						// receives 0 on the 121st pass. If sleep throws, ds becomes true, but that
						// pass still posts before the loop exits.
						while (!ds) {
							try {
								Thread.sleep(1000);
							} catch (Exception e1) {
								ds = true;
							}

							Message msg = new Message();
							msg.what = 0;
							Bundle data = new Bundle();
							data.putInt("daoshu", num);
							msg.setData(data);

							handler.sendMessage(msg);
							num--;

							// After 0 is posted, num is -1, so it is reset to 120 for the next
							// request and the loop breaks; Thread.interrupted() only clears the
							// interrupt status.
							if (num < 0) {
								num = 120;
								Thread.interrupted();
								break;
							}
						}

					}
				}).start();
			}

		}

	}

	/*
	 * 手机号码验证
	 */
	private boolean validatePhone() {
		// Both the emptiness check and VerifyTool.isMobileNO must pass; otherwise a toast asks for
		// a correct number and no request is sent.
		if (!TextUtils.isEmpty(phone.getText())
				&& VerifyTool.isMobileNO(phone.getText().toString())) {
			return true;
		}
		Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * A null response is ignored; a non-zero code shows the server's message in a toast (the
	 * duration 0 equals Toast.LENGTH_SHORT).
	 */
	class VerifyCodeImp implements HttpDataImp {

		@Override
		public void initData(String content) {
			if (content != null) {
				Gson gson = new Gson();
				BaseGsonBean entity = gson
						.fromJson(content, BaseGsonBean.class);
				if (0 == entity.getCode()) {
					handler.sendEmptyMessage(1);
					Intent intent = new Intent(ForgetPaymentPwdActivity.this,
							UpdatePaymentPswActivity.class);
					Bundle bundle = new Bundle();
					// The checked code and phone travel on as the extras "code" and "phone".
					bundle.putString("code", code.getText().toString());
					bundle.putString("phone", phone.getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);

					ForgetPaymentPwdActivity.this.finish();
				} else {
					Toast.makeText(ForgetPaymentPwdActivity.this,
							entity.getMsg() + "", 0).show();
				}
			}

		}

	}

}
