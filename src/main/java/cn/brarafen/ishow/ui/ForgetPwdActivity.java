/*
 * Recovers the login password in two steps: the code button validates the phone number and
 * requests a code with type 3, and submit checks phone and code with the server. A zero result on
 * the code request disables the button, and a worker thread counts down, posting each second to a
 * main-thread handler. A zero result on the check opens ModifyPwdActivity with both values and
 * closes this screen. EventBus registration in onCreate lets a ResetEvent close the screen. The
 * countdown thread and the handler share ds and num.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.util.VerifyTool;

import com.google.gson.Gson;
import com.brarafen.ishow.event.ResetEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面->忘记密码界面 功能分析： 1.获取验证码，输入手机号验证 2.确认，请求服务器 获取验证码，确认验证码与手机号是否吻合。
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {

	private LinearLayout back;
	private TextView title;

	private Button submit;

	private EditText phone, code;

	private Button getCode;

	/**
	 * Marked volatile so the countdown thread sees writes made on the main thread, such as the one
	 * in onDestroy.
	 */
	private volatile boolean ds = false;
	/**
	 * Seconds left in the countdown: 120 down to 0, then reset to 120 by the worker.
	 */
	private int num = 120;

	private Handler handler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Message 0 carries the count under "daoshu"; 0 restores the button text and
			// re-enables it.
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
			// Message 1 is sent after successful verification to restore the button.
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

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.forgetpwd);

		// Paired with unregister in onDestroy; while registered, onEvent(ResetEvent) is called for
		// posted ResetEvents.
		EventBus.getDefault().register(this);

		init();

	}

	// 统计
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("忘记密码");
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("忘记密码");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Stops the countdown loop at its next check, and removes queued countdown messages so
		// none reach the button after destroy.
		ds = true;
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Only closes this screen, which also records the finish mark in finish().
	 */
	public void onEvent(ResetEvent event) {
		finish();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_layout:
			finish();
			break;

		case R.id.submit:
			// 验证码
			UmUtils.mark(this, R.string.m20603);
			if (code.getText().toString().length() != 0) {
				verifyCode();
			} else {
				Toast.makeText(this, "请先填写验证码", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.codeBtn:
			// Recorded on every tap, including when the phone number fails validation.
			UmUtils.mark(this, R.string.m20602);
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
			// Type 3 is this screen's request type for the code endpoint.
			json.put("type", 3);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, json, Config.GETCODEURL, new PhoneCodeImp(),
				null);
	}

	/*
	 * 手机号码验证
	 */
	private boolean validatePhone() {
		if (!TextUtils.isEmpty(phone.getText())
				&& VerifyTool.isMobileNO(phone.getText().toString())) {
			return true;
		}
		Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
		return false;
	}

	class PhoneCodeImp implements HttpDataImp {

		@Override
		public void initData(String content) {
			Log.e("getPhoneCode", content.toString() + "");
			Gson gson = new Gson();
			BaseGsonBean entity = gson.fromJson(content, BaseGsonBean.class);
			if (entity.getCode() == 0) {
				getCode.setEnabled(false);
				// Reset right before the thread starts, so a new countdown runs even if an earlier
				// one ended with ds set to true.
				ds = false;
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Each pass sleeps one second, posts num, then decrements. Starting at
						// 120, the handler sees 120 after the first second and 0 on the 121st
						// pass. A throwing sleep sets ds, but that pass still posts.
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

							// After 0 is posted, num is -1. Setting ds ends the loop at its
							// condition, and num returns to 120; Thread.interrupted() only clears
							// the interrupt status.
							if (num < 0) {
								ds = true;
								num = 120;
								Thread.interrupted();
							}
						}

					}
				}).start();
			}

		}

	}

	class VerifyCodeImp implements HttpDataImp {

		@Override
		public void initData(String content) {
			if (content != null) {
				Gson gson = new Gson();
				BaseGsonBean entity = gson
						.fromJson(content, BaseGsonBean.class);
				if (0 == entity.getCode()) {
					handler.sendEmptyMessage(1);
					Intent intent = new Intent(ForgetPwdActivity.this,
							ModifyPwdActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("code", code.getText().toString());
					bundle.putString("phone", phone.getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);

					// Cleared only after the values were copied into the bundle, so the next
					// screen still receives them.
					code.setText("");
					phone.setText("");
					ForgetPwdActivity.this.finish();
				} else {
					Toast.makeText(ForgetPwdActivity.this,
							entity.getMsg() + "", 0).show();
				}
			}

		}

	}

	// 统计
	@Override
	public void finish() {
		// Overriding finish means each close through finish() records this mark first: the back
		// layout, a ResetEvent, and successful verification.
		UmUtils.mark(this, R.string.m20604);
		super.finish();
	}

}
