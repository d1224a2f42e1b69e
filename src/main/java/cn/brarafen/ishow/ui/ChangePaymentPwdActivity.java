/*
 * Sets a new payment password typed on a custom KeyboardUtil keypad. Touching layout_input shows
 * the keypad. When the keypad reports that input is finished, the string is stored in psw, the
 * keypad is hidden and updatePsw runs. updatePsw sends the old password, the new one and type 2 to
 * Config.UPDATELOGINPSWURL. The old password comes from the "old_passwd" extra, so the caller must
 * start this screen with that extra present. The reply reaches initData: code 0 toasts success,
 * posts ChangePayEvent and closes the screen; any other code shows the server's message.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.util.KeyboardUtil;

import com.google.gson.Gson;
import com.brarafen.ishow.event.ChangePayEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePaymentPwdActivity extends BaseActivity implements View.OnClickListener, HttpDataImp {
	
	//title
	private LinearLayout backLayout;
	private TextView titleTextView;
	//输入虚拟键盘
	private LinearLayout layout_input;//layout
	private KeyboardUtil keyBoard;//虚拟键盘
	/**
	 * This stays null until the keypad first reports completion. updatePsw is only called from
	 * that callback, so psw is set before it is read.
	 */
	private String psw=null;//支付密码


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepaymentpwd);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改支付密码");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改支付密码");
	}

	private void init() {
		titleTextView=(TextView)findViewById(R.id.title);
		titleTextView.setText("修改支付密码");
		backLayout=(LinearLayout)findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        layout_input=(LinearLayout)this.findViewById(R.id.layout_input);
        keyBoard=new KeyboardUtil(ChangePaymentPwdActivity.this,ChangePaymentPwdActivity.this,layout_input,new KeyboardUtil.InputFinishListener() {
	            // 此方法是当输入完成后会调用
				@Override
				public void inputHasOver(String str) {
					// psw must be assigned before updatePsw runs, because updatePsw reads this
					// field rather than taking a parameter.
					psw=str;
					keyBoard.hideKeyboard();
					updatePsw();
				}
	    });
        layout_input.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyBoard.showKeyboard();
				// Returning false leaves the event unconsumed, so the layout's own touch handling
				// still runs. showKeyboard is called for every MotionEvent, including moves and
				// lifts.
				return false;
			}
		});
	}

	@Override
	public void initData(String json) {
		// A null reply is ignored and the screen stays open.
		if (json != null) {
			Gson gson = new Gson();
			BaseGsonBean paraData = gson.fromJson(json, BaseGsonBean.class);
			if(paraData.getCode() == 0 ){
				Toast.makeText(ChangePaymentPwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
				EventBus.getDefault().post(new ChangePayEvent());
				finish();
			}else{
				Toast.makeText(ChangePaymentPwdActivity.this, paraData.getMsg()+"", Toast.LENGTH_SHORT).show();
			}
		}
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
	 * 修改支付密码
	 */
	private void updatePsw(){
		JSONObject js=new JSONObject();
		try {
			// getExtras() is dereferenced directly, so the launching Intent must carry an extras
			// bundle holding "old_passwd".
			js.put("old_passwd", ChangePaymentPwdActivity.this.getIntent().getExtras().getString("old_passwd"));//旧的密码
			js.put("new_passwd", psw);//新的密码
			// The login and payment passwords share one endpoint. ChangePswActivity sends type 1
			// for the login password.
			js.put("type", 2);   //1代表修改登录密码 2支付密码
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(ChangePaymentPwdActivity.this, js, Config.UPDATELOGINPSWURL, ChangePaymentPwdActivity.this, null);
	}

}
