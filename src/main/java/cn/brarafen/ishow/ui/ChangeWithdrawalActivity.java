/*
 * Withdraws money from the user's balance. onCreate requests the balance from Config.PAYQUERYURL,
 * and BalanceDataImp stores it in money and shows it as the input hint. The next button checks the
 * amount with verifyPrice and then against money. After that, getIsSetPsw asks
 * Config.ISSETPAYPSWURL whether a payment password exists, and IsSetPsw picks the next screen.
 * Code 0 opens InputPswActivity (request 1). Otherwise TiXuanSetPayPswActivity (request 2) leads
 * to TiXuanSetPayPswAgainActivity (request 3), which leads to InputPswActivity. A request-1 result
 * closes this screen and opens InputCardInfoActivity with the amount and returned password.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.content.Intent;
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
import cn.brarafen.ishow.entity.gson.QueryBalanceGsonBean;
import cn.brarafen.ishow.util.VerifyTool;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeWithdrawalActivity extends BaseActivity implements
		View.OnClickListener {
	// 头部
	private LinearLayout backLayout;
	private TextView titleTextView;
	// 提交按钮
	private Button nextStepButton;
	// 金额
	private EditText inputMoneyEditText;
	// 余额
	private double money;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changewithdrawal_activity);
		init();
		// The balance request starts after init so the callback can write the hint into an
		// existing view.
		getBalanceData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("提现");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("提现");
	}

	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("零钱提现");
		nextStepButton = (Button) findViewById(R.id.changewithdrawal_nextbtn);
		nextStepButton.setOnClickListener(this);
		inputMoneyEditText = (EditText) findViewById(R.id.changewithdrawal_editText1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 means the password was entered. finish() only schedules the close, so the
		// field text is still readable for the "money" extra. The password is forwarded from the
		// returned data's "psw" extra.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			finish();
			Intent intent = new Intent(ChangeWithdrawalActivity.this,
					InputCardInfoActivity.class);
			intent.putExtra("money", inputMoneyEditText.getText().toString());
			intent.putExtra("psw", data.getStringExtra("psw"));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}

		// Request 2 means a new password was set; it is passed as "psw" to the confirm-again
		// screen, started as request 3.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			Intent intent= new Intent(ChangeWithdrawalActivity.this, TiXuanSetPayPswAgainActivity.class);
			intent.putExtra("psw", data.getStringExtra("psw"));
			startActivityForResult(intent,3);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		// A confirmed new password joins the normal path: password entry started as request 1.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) { 
			Intent intent= new Intent(ChangeWithdrawalActivity.this, InputPswActivity.class);
			startActivityForResult(intent,1);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	private void getBalanceData() {
		JSONObject js = new JSONObject();
		HttpTool.requestData(ChangeWithdrawalActivity.this, js,
				Config.PAYQUERYURL, new BalanceDataImp(), null);
	}

	/**
	 * 查看是否设置过支付密码
	 */
	private void getIsSetPsw() {
		JSONObject js = new JSONObject();
		try {
			js.put("", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(ChangeWithdrawalActivity.this, js,
				Config.ISSETPAYPSWURL, new IsSetPsw(), null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			this.finish();
			break;
		case R.id.changewithdrawal_nextbtn:// 提交
			if (verifyPrice()) {
				// money keeps its default 0 until a balance reply with code 0 arrives. Until then,
				// any positive amount is refused. Example: balance "12.50" and input "20" gives
				// 12.5 < 20, so the user sees "insufficient". Input "12.5" is equal to the balance
				// and passes.
				if (money < Double.parseDouble(inputMoneyEditText.getText()
						.toString())) {
					Toast.makeText(ChangeWithdrawalActivity.this, "余额不足",
							Toast.LENGTH_SHORT).show();
					return;
				}
				getIsSetPsw();
			}
			break;
		}
	}

	/**
	 * 验证输入的金额
	 */
	private boolean verifyPrice() {
		boolean resault = false;
		// The short-circuit || and && keep parseDouble from running on an empty or non-numeric field. "0" and "0.00"
		// both parse to 0 and are rejected.
		if (inputMoneyEditText.getText().toString().length() == 0
				|| (VerifyTool.isNumeric(inputMoneyEditText.getText().toString())
						&& Double.parseDouble(inputMoneyEditText.getText().toString()) == 0)) {
			Toast.makeText(ChangeWithdrawalActivity.this, "请输入提现金额",
					Toast.LENGTH_SHORT).show();
		} else if (!VerifyTool.isNumeric(inputMoneyEditText.getText()
				.toString())) {
			// Text that VerifyTool.isNumeric rejects reaches here; empty text and zero were
			// already handled by the first branch.
			Toast.makeText(ChangeWithdrawalActivity.this, "金额只能精确到小数点后两位",
					Toast.LENGTH_SHORT).show();
		} else {
			resault = true;
		}
		return resault;
	}

	/**
	 * 
	 * 余额
	 */
	class BalanceDataImp implements HttpDataImp {
		/**
		 * An inner class, so it writes the outer money field and the input hint directly.
		 */
		@Override
		public void initData(String json) {
			// A null reply leaves money at its last value and the hint unchanged.
			if (json != null) {
				Gson gson = new Gson();
				QueryBalanceGsonBean paraData = gson.fromJson(json,
						QueryBalanceGsonBean.class);
				if (paraData.getCode() == 0) {
					// money is only set on code 0; on any other code the server's message is shown
					// instead.
					money = Double.parseDouble(paraData.getData().getBalance());
					inputMoneyEditText.setHint("(本次可提现："
							+ paraData.getData().getBalance() + "元)");
				} else {
					Toast.makeText(ChangeWithdrawalActivity.this,
							paraData.getMsg() + "", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Receives the password-existence reply, which sends the user to password entry or password
	 * setup.
	 */
	class IsSetPsw implements HttpDataImp {

		@Override
		public void initData(String json) {
			if (json != null) {
				Gson gson = new Gson();
				BaseGsonBean paraData = gson.fromJson(json,
						BaseGsonBean.class);
				/**
				 * 跳转至输入密码页面
				 */
				if (paraData.getCode() == 0) { 
					// Only code 0 is taken to mean a password already exists. Any other code,
					// including a failed query, goes to the setup screen.
					Intent intent = new Intent(
							ChangeWithdrawalActivity.this,
							InputPswActivity.class);
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				/**
				 * 跳转至设置页面
				 */
				else {
					Intent intent = new Intent(
							ChangeWithdrawalActivity.this,
							TiXuanSetPayPswActivity.class);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}
		}
	}
}
