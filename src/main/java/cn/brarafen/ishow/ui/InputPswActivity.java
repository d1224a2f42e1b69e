/*
 * Collects a six-character payment password on a custom KeyboardUtil keypad and checks it with the
 * server before returning it. The keypad's finish callback stores the entry in psw. The confirm
 * button checks its length and posts it to the check-password URL with type 2. A code-0 reply puts
 * psw into the activity's own launch intent and returns it as the RESULT_OK data, while cancel
 * just finishes with the default canceled result.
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

public class InputPswActivity extends BaseActivity implements OnClickListener {

	private Button sureButton;
	private Button cancleButton;
	private KeyboardUtil keyBoard;
	private LinearLayout layout_input;
	/**
	 * Null until the keypad reports a finished entry; each later entry replaces it.
	 */
	private String psw = null;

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
		MobclickAgent.onPageEnd("输入支付密码");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("输入支付密码");
	}

	private void init() {
		sureButton = (Button) findViewById(R.id.btn_pos);
		sureButton.setOnClickListener(this);
		cancleButton = (Button) findViewById(R.id.btn_neg);
		cancleButton.setOnClickListener(this);
		layout_input = (LinearLayout) findViewById(R.id.layout_input);
		keyBoard = new KeyboardUtil(this, this, layout_input,
				new InputFinishListener() {
					@Override
					public void inputHasOver(String onclickStr) {
						psw = onclickStr;
						// The keypad hides once an entry is complete; touching the input area
						// shows it again.
						keyBoard.hideKeyboard();
					}
				});
		layout_input.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyBoard.showKeyboard();
				// Returning false leaves the touch unconsumed, so the layout's normal handling
				// still runs.
				return false;
			}
		});
		
	}
	
	private void getIsPswRightData() {
		JSONObject j = new JSONObject();
		try {
			j.put("passwd", psw);
			j.put("type", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, j, Config.CHECKPSWURL, new IsPswRight(),
				null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pos:
			// Only the length is tested here: a five-character entry such as 12345 shows the
			// toast, and null means the keypad has not reported an entry yet.
			if (psw == null || psw.length() != 6) {
				Toast.makeText(InputPswActivity.this, "密码必须为6位数字！",
						Toast.LENGTH_SHORT).show();
			} else {
				getIsPswRightData();
			}
			break;
		case R.id.btn_neg:
			finish();
			break;
		default:
			break;
		}
	}
	
	class IsPswRight implements HttpDataImp {
		@Override
		public void initData(String data) {
			if (data != null) {
				Gson gson = new Gson();
				BaseGsonBean bean = gson.fromJson(data, BaseGsonBean.class);
				if (bean.getCode() == 0) {
					// Reusing the launch intent sends the caller's original extras back together
					// with psw in the result.
					Intent i = getIntent();
					i.putExtra("psw", psw);
					setResult(RESULT_OK, i);
					finish();
				} else {
					// Any non-zero code keeps the screen open with the server message so the user
					// can type the password again.
					Toast.makeText(InputPswActivity.this, bean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
