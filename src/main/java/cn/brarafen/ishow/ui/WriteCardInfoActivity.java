/*
 * Gathers the card details for the next step (cardholder name, number field, phone and bank),
 * checks them, and passes them on to WriteCardInfoAgainActivity. The name comes in from the
 * "cardFor" extra and the phone from the stored "username" preference. The bank is chosen in
 * BankInfoActivity, started for result with request code 1, and onActivityResult writes its answer
 * into bankTextView. The branch picker opens only after a bank is chosen. The next screen starts,
 * and this one finishes, only once every check in onClick passes.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.util.IdcardUtils;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.util.VerifyTool;

import com.umeng.analytics.MobclickAgent;

public class WriteCardInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleTextView;
	private Button nextStepButton;
	private RelativeLayout bankLayout;
	private RelativeLayout smallBankLayout;
	private TextView bankTextView;
	private EditText nameEditText, numEditText, phoneEditText;
	private RelativeLayout openBankLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writecardinfo_activity);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("储存卡信息");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("储存卡信息");
	}

	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("填写银行卡信息");

		nextStepButton = (Button) findViewById(R.id.writecardinfo_nextbtn);
		nextStepButton.setOnClickListener(this);

		nameEditText = (EditText) findViewById(R.id.editText2);
		numEditText = (EditText) findViewById(R.id.editText3);
		phoneEditText = (EditText) findViewById(R.id.editText4);
		// The name stays editable. The edited value is forwarded as "name", while "cardFor" is
		// forwarded exactly as it was received.
		nameEditText.setText(getIntent().getStringExtra("cardFor"));
		phoneEditText.setText(PreferencesUtils.getString(this,
				"username"));

		bankLayout = (RelativeLayout) findViewById(R.id.bank_layout);
	    openBankLayout=(RelativeLayout) findViewById(R.id.open_bank_layout);
	    openBankLayout.setOnClickListener( this);
		bankTextView = (TextView) findViewById(R.id.bank);
		bankLayout.setOnClickListener(this);
		smallBankLayout = (RelativeLayout) findViewById(R.id.bank_small_layout);
		smallBankLayout.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, the bank picker, is read here. On RESULT_OK that picker must supply
		// a "bank" extra, because trim() is called on it directly.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				bankTextView.setText(data.getStringExtra("bank").trim());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.bank_layout:
			Intent intent2 = new Intent(WriteCardInfoActivity.this,
					BankInfoActivity.class);
			startActivityForResult(intent2, 1);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.bank_small_layout:
			// An empty bank label blocks the branch picker. Once a bank is set, its name goes to
			// the picker as the "bank" extra.
			if(bankTextView.getText().toString().equals("")){
				Toast.makeText(this, "请先选择银行！", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(WriteCardInfoActivity.this,
					SmallBankInfoActivity.class);
				intent.putExtra("bank", bankTextView.getText().toString());
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
			
		case R.id.writecardinfo_nextbtn:
			// The checks run in order and only the first failure is reported: the length of the
			// number field via IdcardUtils, then the phone via VerifyTool, then empty bank or
			// name. For example, a valid number with a bad phone and an empty name shows only the
			// phone message.
			if(!new IdcardUtils().verifyLength(numEditText.getText().toString())){
				Toast.makeText(this, "身份证填写不正确！", Toast.LENGTH_SHORT).show();}
				else if(!VerifyTool.isMobileNO(phoneEditText.getText().toString())){
					Toast.makeText(this, "手机号码填写不正确！", Toast.LENGTH_SHORT).show();}
					else if(bankTextView.getText().toString().equals("")
							||nameEditText.getText().toString().equals("")
							){
				Toast.makeText(this, "信息填写不完整！", Toast.LENGTH_SHORT).show();
			}
			else{
				//从本地获得输入的取款信息传入到下一个界面
				Intent intent=new Intent(WriteCardInfoActivity.this,WriteCardInfoAgainActivity.class);
				// These four values pass straight through from this activity's own intent. Any
				// that are missing arrive as null.
				intent.putExtra("money", getIntent().getStringExtra("money"));
				intent.putExtra("psw", getIntent().getStringExtra("psw"));
				intent.putExtra("cardFor", getIntent().getStringExtra("cardFor"));
				intent.putExtra("carNom", getIntent().getStringExtra("carNom"));
				intent.putExtra("phone", phoneEditText.getText().toString());
				intent.putExtra("bank",bankTextView.getText().toString() );
				// The branch and place are always sent as empty strings, whatever the branch
				// picker returned.
				intent.putExtra("smallBank", "");
				intent.putExtra("name", nameEditText.getText().toString());
				intent.putExtra("id", numEditText.getText().toString());
				intent.putExtra("open_place", "");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				// Finishing here takes this form off the back stack, so going back from the next
				// screen skips it.
				finish();			
			}
			break;
		default:
			break;
		}
	}

}
