/*
 * Requests an SMS verification code for the phone it was given, then sends the collected card and
 * amount data with that code to a server endpoint. Every request value comes from the launching
 * intent's extras except the code, which is typed here. Both calls go through HttpTool.requestData
 * with a callback, PhoneCodeImp or GetDataImp, that parses the reply as BaseGsonBean and treats
 * code 0 as success. A successful code request starts a background countdown thread that posts
 * ticks to a main-looper Handler; the two share the volatile ds flag and the num counter. A
 * successful submit opens WithDrawDetailActivity and closes this screen.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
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

public class WriteCardInfoAgainActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleTextView;
	private Button nextStepButton;
	private Button getCode;
	private EditText codEditText;
	/**
	 * When true, stops the countdown loop. It is set by the thread when it finishes, by a failed
	 * sleep, and by onDestroy. The handler sets it back to false on the zero tick so a later
	 * countdown can run.
	 */
	private volatile boolean ds = false;
	/**
	 * The next value to display. The first countdown starts at 120; later ones start at 60 because
	 * the thread resets num when it finishes. Only the countdown thread changes it.
	 */
	private int num = 120;
	/**
	 * Bound to the main looper so that ticks posted from the countdown thread can update the
	 * getCode button.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int i = msg.getData().getInt("daoshu");
				// A nonzero tick shows the seconds left. The zero tick ends the countdown and
				// makes the button usable again.
				if (i != 0) {
					getCode.setText(i + "秒");
				} else {
					ds = false;
					getCode.setText("获取验证码");
					getCode.setEnabled(true);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writecardinfoagain_activity);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("银行卡信息");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("银行卡信息");
	}

	@Override
	public void onDestroy() {
		// ds is set before pending messages are removed, so the thread leaves at its next loop
		// check and queued ticks never reach this screen's views.
		ds = true;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("填写银行卡信息");

		nextStepButton = (Button) findViewById(R.id.writecardinfoagain_nextbtn);
		nextStepButton.setOnClickListener(this);
		getCode = (Button) findViewById(R.id.register_getcodeButton);
		getCode.setOnClickListener(this);
		codEditText = (EditText) findViewById(R.id.writecardinfoagain_editText1);

	}

	// 接口调用
	private void getPhoneCode() {
		JSONObject object = new JSONObject();
		try {
			// The phone comes from the intent extra, not from anything typed on this screen. The
			// type is sent as the string "5".
			object.put("phone",
					getIntent().getStringExtra("phone"));
			object.put("type",
					"5");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, object, Config.GETCODEURL,
				new PhoneCodeImp(), null);// 获取验证码接口

	}

	/**
	 * org.json's put with a null value removes the key, so any extra missing from the intent is
	 * left out of the body rather than sent as null. Province and city are always sent empty.
	 */
	private void getData() {
		JSONObject o = new JSONObject();
		try {
			o.put("real_name", getIntent().getStringExtra("name"));
			o.put("bank_name", getIntent().getStringExtra("bank"));
			o.put("sub_bank_name",getIntent().getStringExtra("smallBank") );
			o.put("card_no", getIntent().getStringExtra("carNom"));
			o.put("id_card_no", getIntent().getStringExtra("id"));
			o.put("amount", getIntent().getStringExtra("money"));
			o.put("pay_passwd", getIntent().getStringExtra("psw"));
			o.put("phone", getIntent().getStringExtra("phone"));
			o.put("pay_passwd", getIntent().getStringExtra("psw"));
			o.put("vcode", codEditText.getText().toString());
			o.put("province", "");
			o.put("city", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, o, Config.WITHDRAWCASHURL,
				new GetDataImp(), null);// 提现接口

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.register_getcodeButton:
			getPhoneCode();
			break;
		case R.id.writecardinfoagain_nextbtn:
			 // Only emptiness is checked here; whether the code is correct is left to the server's
			 // reply.
			 if(codEditText.getText().toString().equals("")){
				Toast.makeText(WriteCardInfoAgainActivity.this,
						"请输入手机验证码!", Toast.LENGTH_SHORT).show();
			} else {
				getData();
			}
			break;
		default:
			break;
		}
	}

	class GetDataImp implements HttpDataImp {

		@Override
		public void initData(String result) {
			Log.e("TixianJson", String.valueOf(result));
			// A null result is ignored without any message. A non-null body that is not valid JSON
			// makes fromJson throw.
			if (result != null) {
				Gson gs = new Gson();
				BaseGsonBean bgb = gs.fromJson(result,
						BaseGsonBean.class);

				// On success the next screen gets bank, smallBank under the key "small_bank", and
				// money, all read from this activity's intent.
				if (bgb.getCode() == 0 ) {
					Intent intent = new Intent(WriteCardInfoAgainActivity.this,
							WithDrawDetailActivity.class);
					intent.putExtra("bank",
							WriteCardInfoAgainActivity.this.getIntent().getStringExtra("bank"));
					intent.putExtra("small_bank",
							WriteCardInfoAgainActivity.this.getIntent().getStringExtra("smallBank"));
					intent.putExtra("money",
							WriteCardInfoAgainActivity.this.getIntent().getStringExtra("money"));
					startActivity(intent);
					overridePendingTransition(
							R.anim.slide_in_right,
							R.anim.slide_out_left);
					finish();
				} else {
					// On any nonzero code the server's own message is shown and the user stays on
					// this screen.
					Toast.makeText(WriteCardInfoAgainActivity.this,
							bgb.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class PhoneCodeImp implements HttpDataImp {

		@Override
		public void initData(String result) {
			Log.e("PhoneCode", String.valueOf(result));
			if (result == null) {
				return;
			}
			Gson g = new Gson();
			BaseGsonBean bgb = g
					.fromJson(result.toString(), BaseGsonBean.class);
			if (bgb.getCode() == 0) {
				// The button stays disabled until the handler gets the zero tick.
				getCode.setEnabled(false);
				// 倒计时，每秒通知一次界面
				new Thread(new Runnable() {
					@Override
					public void run() {
						// First run: each second it sends num and then decrements it, giving 120,
						// 119, …, 1, 0. After 0 is sent num becomes -1, so the branch below resets
						// num to 60 and leaves the loop, about 121 seconds in all. If the sleep
						// throws, ds is set, but that second's tick is still sent before the loop
						// ends.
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

							num--;
							if (num < 0) {
								ds = true;
								num = 60;
								// Only clears this thread's interrupt flag. The loop ends at the
								// break below, after the final message is sent.
								Thread.interrupted();
								handler.sendMessage(msg);
								break;
							}
							handler.sendMessage(msg);
						}
					}
				}).start();
			}
		}

	}
}
