/*
 * Second step of setting a payment password. The user re-enters a six-digit password on a custom
 * keypad, and it must match the "psw" extra from the launching intent. KeyboardUtil shows the
 * keypad when the input area is touched; when input finishes, it stores the entry in psw and hides
 * the keypad. On confirm, the length and match are checked, then the password is posted to
 * Config.USERPAYPSWURL. On code 0, the password is added to the launch intent and returned with
 * RESULT_OK.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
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

/**
 * 设置支付密码
 */
public class TiXuanSetPayPswAgainActivity extends BaseActivity implements OnClickListener {
	private Button sureButton, cancleButton;
	private LinearLayout layout_input;
	private KeyboardUtil keyBoard;
	/**
	 * Starts empty, so confirming before any input fails the length check instead of reaching the
	 * comparison with null.
	 */
	private String psw = "";
	private TextView titleTextView;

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
		MobclickAgent.onPageEnd("确认提现支付密码");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("确认提现支付密码");
	}
	
	private void init() {
		titleTextView = (TextView) findViewById(R.id.txt_title);
		titleTextView.setText("请确认支付密码！");
		sureButton = (Button) findViewById(R.id.btn_pos);
		sureButton.setOnClickListener(this);
		cancleButton = (Button) findViewById(R.id.btn_neg);
		cancleButton.setOnClickListener(this);
		layout_input = (LinearLayout) findViewById(R.id.layout_input);
		keyBoard = new KeyboardUtil(this, this, layout_input, new InputFinishListener() {

			@Override
			public void inputHasOver(String input) {
				// Only the latest finished entry is kept; psw stays unchanged until the keypad
				// reports completion.
				psw = input;
				keyBoard.hideKeyboard();
			}
		});
		layout_input.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyBoard.showKeyboard();
				// Returning false leaves the touch unconsumed, so the layout's other touch
				// handling still runs.
				return false;
			}
		});
	}

	private void getSetPswData() {
		JSONObject object = new JSONObject();
		try {
			object.put("passwd", psw);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, object, Config.USERPAYPSWURL, new SetPsw(), null);
	}

	class SetPsw implements HttpDataImp {
		@Override
		public void initData(String result) {
			if (result != null) {
				Gson gson = new Gson();
				BaseGsonBean bean = gson.fromJson(result, BaseGsonBean.class);
				if (bean.getCode() == 0) {
					// The caller's own intent is reused as the result with psw added, so the
					// launching screen receives the confirmed password in onActivityResult.
					Intent intent = getIntent();
					intent.putExtra("psw", psw);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// On a non-zero code the screen stays open and no result is set.
					Toast.makeText(TiXuanSetPayPswAgainActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_neg:
			finish();
			break;
		case R.id.btn_pos:
			// Only the length is tested here; the toast's digits rule is not checked in this
			// method. For example, a 5-character entry is rejected before any comparison.
			if (psw.length() != 6) {
				Toast.makeText(this, "密码必须为6位数字！", Toast.LENGTH_SHORT).show();
			} else {
				// Requires the launching screen to supply the first entry as the "psw" extra. Only
				// an exact match sends the request.
				if(getIntent().getStringExtra("psw").equals(psw)){
					getSetPswData();
				}else{
					Toast.makeText(this, "两次输入的密码不同！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
}
