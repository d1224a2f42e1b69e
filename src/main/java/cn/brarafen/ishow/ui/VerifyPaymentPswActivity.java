/*
 * Asks for the current payment password on a custom keypad and has the server check it before a
 * change is allowed. KeyboardUtil collects the input in layout_input. When input finishes, the
 * password is kept in psw and posted to Config.CHECKPSWURL with type 2. On code 0, IsPswRight
 * opens ChangePaymentPwdActivity with the same password as old_passwd; otherwise it toasts the
 * server's message. A ChangePayEvent closes this screen.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.brarafen.ishow.event.ChangePayEvent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 修改支付密码页面
 *
 */
public class VerifyPaymentPswActivity extends BaseActivity implements OnClickListener
{
	private LinearLayout back_layout;
	private TextView title;
	private LinearLayout layout_input;
	private KeyboardUtil keyBoard;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verifypaymentpsw);
		init();		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("修改支付密码");
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("修改支付密码");
	}
	/**
	 * 
	 * 收到ChangePayEvent时关闭页面
	 */
	public void onEvent(ChangePayEvent event)
	{
		finish();
	}
	private void init()
	{
		back_layout=(LinearLayout)findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		title=(TextView)findViewById(R.id.title);
		title.setText("修改支付密码");
		layout_input=(LinearLayout)findViewById(R.id.layout_input);
		keyBoard=new KeyboardUtil(this, this, layout_input, new InputFinishListener() {
			
			@Override
			public void inputHasOver(String psw) 
			{
				// Stored before the request because getIsPswRightData and IsPswRight both read the
				// field, not a parameter.
				VerifyPaymentPswActivity.this.psw=psw;
				keyBoard.hideKeyboard();
				getIsPswRightData();
			}	
		});
		layout_input.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the touch go on to other handlers after the keypad is
				// shown.
				keyBoard.showKeyboard();
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Last completed password entry; null until the first input finishes.
	 */
	private String psw=null;
	/**
	 * 异步验证输入的支付密码是否正确
	 */
	private void getIsPswRightData()
	{
		JSONObject params = new JSONObject();
		try {
			params.put("passwd", psw);
			params.put("type", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each check creates a new IsPswRight, which receives the server reply.
		HttpTool.requestData(this, params, Config.CHECKPSWURL, new IsPswRight(), null);	
	}

	class IsPswRight implements HttpDataImp{
		@Override
		public void initData(String data) {
			// A null reply is ignored with no message.
			if(data!=null)
			{
				Gson gson=new Gson();
				BaseGsonBean base=gson.fromJson(data, BaseGsonBean.class);
				if(base.getCode()==0)//通过验证
				{
					Bundle bundle=new Bundle();
					bundle.putString("old_passwd",psw);
					startActivity(ChangePaymentPwdActivity.class,bundle);
				}else//未通过验证
				{
					Toast.makeText(VerifyPaymentPswActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
