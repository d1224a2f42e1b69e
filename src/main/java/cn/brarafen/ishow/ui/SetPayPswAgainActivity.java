/*
 * Handles the second entry of a six-digit payment password and checks it against the "psw" extra
 * passed in by the previous screen. Finishing input on the custom keyboard and pressing the
 * confirm button both run through onClick, so there is one validation path. When the two entries
 * match, the password is posted to the server. A success code opens CashInputPswActivity with the
 * order extras copied forward, then closes this screen.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.util.KeyboardUtil;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第二次输入支付密码
 */
public class SetPayPswAgainActivity extends BaseActivity implements View.OnClickListener {

	private Button sureButton, cancleButton;
	private TextView titleTextView;// 标题控件
	/**
	 * Filled only by the keyboard's finish callback; it starts empty, so the length check rejects
	 * a confirm press until input completes.
	 */
	private String psw = "";
	private KeyboardUtil keyBoard;
	private LinearLayout layout_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inputpsw_activity);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("确认支付密码");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("确认支付密码");
	}

	private void init() {
		titleTextView = (TextView) findViewById(R.id.txt_title);
		titleTextView.setText("请确认支付密码！");
		sureButton = (Button) findViewById(R.id.btn_pos);
		sureButton.setOnClickListener(this);
		cancleButton = (Button) findViewById(R.id.btn_neg);
		cancleButton.setOnClickListener(this);
		layout_input = (LinearLayout) findViewById(R.id.layout_input);
		keyBoard = new KeyboardUtil(this, this, layout_input,
				new KeyboardUtil.InputFinishListener() {

					@Override
					public void inputHasOver(String onceString) {
						// Stores the input, hides the keyboard, then reuses the confirm-button
						// logic instead of duplicating the checks.
						psw = onceString;
						keyBoard.hideKeyboard();
						onClick(sureButton);
					}
				});
		layout_input.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				keyBoard.showKeyboard();
				// Returning false leaves the touch unconsumed, so the layout's normal touch
				// handling still runs after the keyboard is shown.
				return false;
			}
		});
		// The keyboard opens as soon as the screen is built, without waiting for a touch.
		keyBoard.showKeyboard();
	}

	private void getSetPswData() {
		JSONObject object = new JSONObject();
		try {
			object.put("passwd", psw);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request body is {"passwd": psw}, and the response is handed to SetPsw.initData.
		HttpTool.requestData(this, object, Config.USERPAYPSWURL, new SetPsw(),
				null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_neg:
			finish();
			break;
		case R.id.btn_pos:
			// Exactly six characters are required; for example "12345" only shows the toast and
			// sends nothing.
			if (psw.length() != 6) {
				Toast.makeText(this, "密码必须为6位数字！", Toast.LENGTH_SHORT).show();
			} else {
				// Only an exact string match with the first entry leads to the server request; any
				// difference keeps the user here.
				if (getIntent().getStringExtra("psw").equals(psw)) {
					getSetPswData();
				} else {
					Toast.makeText(this, "两次输入的密码不同！", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		}
	}

	class SetPsw implements HttpDataImp {

		@Override
		public void initData(String responseString) {
			// A null response is ignored, so nothing is shown and the screen stays open.
			if (responseString != null) {
				Gson gson = new Gson();
				BaseGsonBean baseGsonBean = gson.fromJson(responseString,
						BaseGsonBean.class);
				// Code 0 counts as success; any other code shows the server's message.
				if (baseGsonBean.getCode() == 0) {
					Intent intent = new Intent(SetPayPswAgainActivity.this,
							CashInputPswActivity.class);
					// Order extras are copied unchanged. to_uid is added only when present, so the
					// next screen can tell it was absent. pay_count falls back to 1.
					intent.putExtra(Goods.class.getName(), getIntent()
							.getSerializableExtra(Goods.class.getName()));
					intent.putExtra("array",
							getIntent().getStringExtra("array"));
					intent.putExtra("gift_id",
							getIntent().getStringExtra("gift_id"));
					intent.putExtra("amount",
							getIntent().getStringExtra("amount"));
					if (getIntent().hasExtra("to_uid")) {
						intent.putExtra("to_uid", getIntent().getIntExtra("to_uid", 0));
					}
					intent.putExtra("pay_count",
							getIntent().getIntExtra("pay_count", 1));
					intent.putExtra("message",
							getIntent().getStringExtra("message"));
					intent.putExtra("flag",
							getIntent().getStringExtra("flag"));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					// Finishing removes this screen, so going back from the next screen skips it.
					finish();
				} else {
					Toast.makeText(SetPayPswAgainActivity.this,
							baseGsonBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		}

	}
}
