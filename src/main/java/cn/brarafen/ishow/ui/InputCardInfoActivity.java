/*
 * Collects two card fields and passes them on to WriteCardInfoActivity. The money and psw extras
 * received from the previous screen are forwarded unchanged next to the entered values under the
 * keys cardFor and carNom. This screen then finishes, so Back from the next step does not return
 * here.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;

import com.umeng.analytics.MobclickAgent;

public class InputCardInfoActivity extends BaseActivity implements OnClickListener{
	
	private LinearLayout backLayout;
	private TextView titleTextView;
	private Button nextStepButton;
	/**
	 * The first field's text is sent as cardFor and the second's as carNom.
	 */
	private EditText whoseCardEditText,cardNomEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputcardinfo_activity);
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

	
	private void init(){
		backLayout=(LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		titleTextView=(TextView) findViewById(R.id.title);
		titleTextView.setText("输入存储卡信息");
		
		nextStepButton=(Button) findViewById(R.id.inputcardinfo_nextbtn);
		nextStepButton.setOnClickListener(this);
		whoseCardEditText=(EditText) findViewById(R.id.changewithdrawal_editText1);
		cardNomEditText=(EditText) findViewById(R.id.changewithdrawal_editText2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			// The header back closes the screen without forwarding anything.
			finish();
			break;
		case R.id.inputcardinfo_nextbtn:
			// Both fields must be non-empty; the test compares with "" exactly, so text made only
			// of spaces passes.
			if(whoseCardEditText.getText().toString().equals("")||cardNomEditText.getText().toString().equals("")){
				Toast.makeText(InputCardInfoActivity.this, "请确保信息填写完整！", Toast.LENGTH_SHORT).show();
				break;
			}else{
				Intent intent=new Intent(InputCardInfoActivity.this, WriteCardInfoActivity.class);
				intent.putExtra("money", getIntent().getStringExtra("money"));
				intent.putExtra("psw", getIntent().getStringExtra("psw"));
				intent.putExtra("cardFor", whoseCardEditText.getText().toString());
				intent.putExtra("carNom", cardNomEditText.getText().toString());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
				break;
			}
		default:
			break;
		}
	}
}
