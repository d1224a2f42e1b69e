/*
 * Registers an account by phone number, SMS code and password, then logs in with the same
 * credentials. The code button validates the phone and posts a code request; on success a
 * background thread counts down about 120 seconds and posts each value to handler, which updates
 * the button and finally re-enables it. The register button checks the input and sends the
 * encrypted password. On success, succ stores login preferences, reads is_flow into showPop and
 * calls login, whose success opens MainActivity. succ tells the three responses apart by the
 * request codes declared below.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.entity.gson.UserGsonBean;
import cn.brarafen.ishow.util.DesTool;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.util.VerifyTool;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private TextView titleTextView/* 标题 */, agreement;
	private Button getCode/* 获取验证码 */, registerButton/* 注册 */;
	private EditText phone/* 手机 */, codeEditText/* 验证码 */,
			pswEditText/* 密码 */;

	private BaseGsonBean bean;
	/** The password as the register request sends it; kept for the next start's login, never the plain text. */
	private String codedtextb;

	private CheckBox seePsw, checkBox;

	/**
	 * Request codes passed to HttpTool.post and switched on in succ.
	 */
	final int HTTP_LOGIN = 1;
	final int HTTP_REGISTE = 2;
	final int HTTP_GET_CODE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_activity);
		init();
	}

	/**
	 * Stop flag for the countdown thread; it is volatile because that thread reads it while the
	 * main thread and handler write it.
	 */
	private volatile boolean ds = false;
	/**
	 * Seconds left in the countdown. The thread posts it and then decrements it, and resets it to
	 * 120 once it drops below zero, so the next countdown starts full.
	 */
	private int num = 120;
	/**
	 * Bound to the main looper so that the countdown thread's messages update the button on the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// what 0 carries the remaining seconds under "daoshu"; 0 is the last tick and
			// re-enables the button.
			case 0:// 倒数
				int daoshu = msg.getData().getInt("daoshu");
				if (daoshu != 0) {
					getCode.setText(new StringBuilder().append(daoshu).append(
							"秒").toString());

				} else {
					ds = false;
					getCode.setText("获取验证码");
					getCode.setEnabled(true);
				}
				break;
			// what 1 ends the countdown display at once; it is sent after a successful
			// registration.
			case 1:
				ds = false;
				getCode.setText("获取验证码");
				getCode.setEnabled(true);
				break;
			}
		}
	};

	private void init() {
		seePsw = (CheckBox) findViewById(R.id.see_psw);
		seePsw.setOnCheckedChangeListener(this);
		titleTextView = (TextView) findViewById(R.id.textView1);
		titleTextView.setText("注册");
		titleTextView.setTextColor(getResources().getColor(R.color.backColor));
		phone = (EditText) findViewById(R.id.register_phone);
		getCode = (Button) findViewById(R.id.register_getcodeButton);
		pswEditText = (EditText) findViewById(R.id.register_psw);
		codeEditText = (EditText) findViewById(R.id.register_message);
		checkBox = (CheckBox) findViewById(R.id.register_checkBox1);
		registerButton = (Button) findViewById(R.id.register_rgst);

		getCode.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		agreement = (TextView) findViewById(R.id.agreement);
		agreement.setOnClickListener(this);
	}


	private void getPhoneCode() {
		JSONObject object = new JSONObject();
		try {
			object.put("phone", phone.getText().toString());
			object.put("type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, object, Config.GETCODEURL, this, HTTP_GET_CODE,true, "获取验证码..", true);

	}

	private void getData() {
		JSONObject object = new JSONObject();
		try {
			object.put("code", codeEditText.getText().toString());
			object.put("phone", phone.getText().toString());
			// The key is the first 16 characters of JsonUtils.getDevPsw; a shorter value throws,
			// the catch below swallows it, and the request then goes out without a password.
			codedtextb = DesTool
					.encrypt2(pswEditText.getText().toString(), JsonUtils.getDevPsw(this)
							.substring(0, 16));
			object.put("password", codedtextb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpTool.post(this, object, Config.REGISTERURL, this, HTTP_REGISTE,true, "正在注册..", true);
	}

	private boolean validatePhone() {
		boolean flag = false;
		// Empty text or a number rejected by VerifyTool.isMobileNO shows a toast and returns
		// false, so nothing is sent.
		if (TextUtils.isEmpty(phone.getText())
				|| !VerifyTool.isMobileNO(phone.getText().toString()))
			Toast.makeText(RegisterActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
		else
			flag = true;

		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.register_getcodeButton: // 获取验证码
			UmUtils.mark(this, R.string.m20607);
			if (validatePhone()) {
				getPhoneCode();
			}
			break;
		case R.id.register_rgst:// 注册
			UmUtils.mark(this, R.string.m20609);
			if (validatePhone()) {
				// Checks run in order: phone, password length of 6 to 18 inclusive, non-empty
				// code, agreement box. Only the first failure is reported; for example, a
				// 5-character password toasts even when the code is also empty.
				if (pswEditText.getText().toString().length() < 6
						|| pswEditText.getText().toString().length() > 18) {
					Toast.makeText(this, "请输入6-18位的密码！", Toast.LENGTH_SHORT)
							.show();
				} else if (!codeEditText.getText().toString().equals("")) {
					if (checkBox.isChecked()) {
						getData();
					} else {
						Toast.makeText(this, "请勾选使用协议！", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.agreement:
			Intent i = new Intent(this,AgreementActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Set from the register response's is_flow field and passed to MainActivity after the
	 * follow-up login.
	 */
	private boolean showPop = false;

	/**
	 * 登录
	 */
	private void login() {
		JSONObject object = new JSONObject();
		try {
			object.put("loginid", phone.getText().toString());
			// Encrypted the same way as in getData, from the password field's current text.
			String codedtextb = DesTool
					.encrypt2(pswEditText.getText().toString(), JsonUtils.getDevPsw(this)
							.substring(0, 16));
			object.put("password", codedtextb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 HttpTool.post(this, object, Config.LOGINURL, this, HTTP_LOGIN,true,R.string.logining,false);
	}

	@Override
	public void succ(String result, int requestCode) {
		super.succ(result, requestCode);
		// A non-zero return code for any request only shows the server's message.
		if (JsonUtils.getReturnCode(result) == 0) {
			switch (requestCode) {
			case HTTP_LOGIN:
				Log.e("getLoginJosn", result.toString());
				Gson gson = new Gson();
				UserGsonBean userGsonBean = gson.fromJson(result,
						UserGsonBean.class);
				// Stores the logged-in user's data before MainActivity opens.
				User.getInstance().setBean(this, userGsonBean.getData());
				startActivity(new Intent(this, MainActivity.class).putExtra("showPop", showPop));
				break;
			case HTTP_REGISTE:
				Log.e("getRegister", result.toString());
				// Saves the phone and the encrypted password that getData sent, together with the
				// flags below.
				PreferencesUtils.putString(RegisterActivity.this, "username",
						phone.getText().toString());
				PreferencesUtils.putString(RegisterActivity.this, "psw",
						codedtextb);
				PreferencesUtils.putInt(RegisterActivity.this, "isUseHandPsw",
						-1);
				PreferencesUtils.putBoolean(RegisterActivity.this,
						"isUseHandPswFirst", false);
				PreferencesUtils.putBoolean(RegisterActivity.this,
						"StartLogin", true);

				Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT)
						.show();
				// Ends the countdown display and re-enables the code button.
				handler.sendEmptyMessage(1);
				try {
					// is_flow equal to 1 under the data object makes showPop true. If reading it
					// fails, showPop stays false; catching Error as well as Exception means login
					// below still runs.
					showPop = new  JSONObject(result).getJSONObject(Config.DATA).getInt("is_flow") == 1;
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				login();
				break;
			case HTTP_GET_CODE:
				Log.e("getPhonecode", result.toString());
				// Stays disabled until the countdown thread's final message re-enables it.
				getCode.setEnabled(false);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Each pass sleeps one second, posts num and then decrements it, so the
						// posts run 120, 119, down to 0. The button shows 120秒 down to 1秒, and the
						// 0 message restores it. num then reaches -1, is reset to 120 and the loop
						// breaks. An interrupted sleep sets ds, so the loop ends after one more
						// post.
						while (!ds) {
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
								ds = true;
							}
							Message msg = new Message();
							msg.what = 0;
							Bundle b = new Bundle();
							b.putInt("daoshu", num);
							msg.setData(b);
							handler.sendMessage(msg);
							num--;
							if (num < 0) {
								num = 120;
								// Thread.interrupted only clears the interrupt status; the break
								// is what ends the loop.
								Thread.interrupted();
								break;
							}
						}
					}
				}).start();
				break;
			}
		} else {
			showToast(JsonUtils.getReturnMsg(result));
		}

	}

	@Override
	public void finish() {
		// Records an analytics mark on every close, so the back key and the back handler both log
		// it.
		UmUtils.mark(this, R.string.m20608);
		super.finish();
	}

	@Override
	public void onDestroy() {
		// Stops the countdown loop and drops queued ticks, so that handler does not touch the
		// button after the activity is gone.
		ds = true;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * On code 0, stores the same preferences as succ's register branch, ends the countdown and
	 * logs in; on any other code it shows the server message.
	 */
	class RegistImp implements HttpDataImp {

		@Override
		public void initData(String result) {
			if (result != null) {

				Gson gson = new Gson();
				bean = gson.fromJson(result, BaseGsonBean.class);
				if (bean.getCode() == 0) {
					PreferencesUtils.putString(RegisterActivity.this,
							"username", phone.getText().toString());
					PreferencesUtils.putString(RegisterActivity.this, "psw",
							codedtextb);
					PreferencesUtils.putInt(RegisterActivity.this,
							"isUseHandPsw", -1);
					PreferencesUtils.putBoolean(RegisterActivity.this,
							"isUseHandPswFirst", false);
					PreferencesUtils.putBoolean(RegisterActivity.this,
							"StartLogin", true);
					Toast.makeText(RegisterActivity.this, "注册成功",
							Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(1);
					login();
				} else {
					Toast.makeText(RegisterActivity.this,
							"" + bean.getMsg().toString(), Toast.LENGTH_SHORT)
							.show();
				}
			}

		}

	}

	/**
	 * When the code is 0, runs the same countdown as succ's code branch, but its loop ends by
	 * setting ds true once num drops below zero.
	 */
	class PhoneCodeImp implements HttpDataImp {
		@Override
		public void initData(String result) {
			Gson gson = new Gson();
			BaseGsonBean bean = gson.fromJson(result, BaseGsonBean.class);
			if (bean.getCode() == 0) {
				getCode.setEnabled(false);
				new Thread(new Runnable() {

					@Override
					public void run() {
						while (!ds) {
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
								ds = true;
							}
							Message msg = new Message();
							msg.what = 0;
							Bundle b = new Bundle();
							b.putInt("daoshu", num);
							msg.setData(b);
							handler.sendMessage(msg);
							num--;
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

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		pswEditText
				.setTransformationMethod(checked ? HideReturnsTransformationMethod
						.getInstance() : PasswordTransformationMethod
						.getInstance());
		Selection.setSelection(pswEditText.getText(), pswEditText.getText()
				.toString().length());

	}
}
