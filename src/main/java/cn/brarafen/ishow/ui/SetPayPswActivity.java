// The missing first step of setting a payment password during a payment (started by MyPayUtils and
// PacketActivity when no payment password exists): takes six digits, then passes them with every
// payment extra to SetPayPswAgainActivity, which confirms and saves them (USERPAYPSWURL).
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.util.KeyboardUtil;

/**
 * 设置支付密码（第一次输入）
 */
public class SetPayPswActivity extends BaseActivity implements View.OnClickListener {

	private Button sureButton, cancleButton;
	private LinearLayout layout_input;
	private KeyboardUtil keyBoard;
	private String psw = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputpsw_activity);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.txt_title)).setText("请设置支付密码！");
		sureButton = (Button) findViewById(R.id.btn_pos);
		sureButton.setOnClickListener(this);
		cancleButton = (Button) findViewById(R.id.btn_neg);
		cancleButton.setOnClickListener(this);
		layout_input = (LinearLayout) findViewById(R.id.layout_input);
		keyBoard = new KeyboardUtil(this, this, layout_input,
				new KeyboardUtil.InputFinishListener() {

					@Override
					public void inputHasOver(String input) {
						psw = input;
						keyBoard.hideKeyboard();
						onClick(sureButton);
					}
				});
		layout_input.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				keyBoard.showKeyboard();
				return false;
			}
		});
		keyBoard.showKeyboard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_neg:
			finish();
			break;
		case R.id.btn_pos:
			if (psw.length() != 6) {
				Toast.makeText(this, "密码必须为6位数字！", Toast.LENGTH_SHORT).show();
			} else {
				// The payment extras (array, gift_id, amount, pay_count, message, flag, Goods, to_uid)
				// go on unchanged, so the confirm screen can continue to CashInputPswActivity.
				Intent intent = new Intent(this, SetPayPswAgainActivity.class);
				intent.putExtras(getIntent());
				intent.putExtra("psw", psw);
				startActivity(intent);
				finish();
			}
			break;
		}
	}
}
