/*
 * Signs a user in with a phone number and an SMS code, or through the same ShareSDK third-party
 * flow as the password screen. Requesting a code posts the number, and any completed reply starts
 * a background countdown thread. That thread feeds handlerTime once a second to relabel and later
 * re-enable the code button, sharing num and isDaoshu with it. The third-party path sets loginType
 * and plat in onClick, stores the callback map in onComplete and builds the request in handler,
 * and httpComplete code 2 then chooses between phone binding and the main screen.
 * eventHandleMethod closes this screen when the base class dispatches an event.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.BindPhoneActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.util.VerifyTool;
import cn.brarafen.ishow.views.MyDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByPhoneCode extends BaseFragmentActivity<UserBean, View> implements PlatformActionListener{

	@ViewInject(R.id.register_phone)
	private EditText phone;
	@ViewInject(R.id.register_getcodeButton)
	private Button btn_getCode;
	@ViewInject(R.id.register_message)
	private EditText codeEditText;
	@ViewInject(R.id.login)
	private Button btn_login;
	@ViewInject(R.id.psw_login)
	private TextView psw_login;
	/** 判断登录时候类型,1=微信,2=腾讯,3=新浪 */
	private int loginType = 0;
	Platform plat = null;
	/**
	 * Seconds left on the countdown; reset to 120 after each run ends.
	 */
	private int num = 120;
	/**
	 * Loop-exit flag for the countdown thread, volatile because the worker reads it while the
	 * main-thread handler writes it. It is set true only when the sleep is interrupted.
	 */
	private volatile boolean isDaoshu=false;
	/**
	 * Request codes 3 and 4 keep these replies apart from the third-party login reply, code 2.
	 */
	final int HTTP_GET_CODE = 3;
	final int HTTP_LOGIN_CODE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.login_by_phone_code);
		// Fills the @ViewInject fields; the listener calls below need the views it injects.
		ViewUtils.inject(this);
		psw_login.setOnClickListener(this);
		btn_getCode.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the cases here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.register_getcodeButton:
				UmUtils.mark(this, R.string.m20607);
				if(validatePhone())
					getPhoneCode();
				break;
			case R.id.login://登录验证码
				if (validatePhone()) {
					// An empty code shows a toast instead of posting; the code's format is not
					// checked.
					if (!StringUtils.isEmpty(codeEditText.getText().toString()))
						login();
					else
						showToast("请输入验证码！");

				}
				break;
			case R.id.qqlogin:
				UmUtils.mark(this, R.string.m20612);
				loginType=2;
				MyDialog.showloadingProcessDialog(this, "正在准备QQ登录..", true, null);	
				plat = ShareSDK.getPlatform(this, QZone.NAME);
				plat.setPlatformActionListener(this);
				System.out.println("yes SSO");
				plat.SSOSetting(true);
				plat.authorize();
				break;
			case R.id.wxlogin:
				UmUtils.mark(this, R.string.m20611);
				loginType=1;
				MyDialog.showloadingProcessDialog(this, "正在准备微信登录..", true, null);
				plat = ShareSDK.getPlatform(this, Wechat.NAME);
				plat.setPlatformActionListener(this);
				plat.showUser(null);		
				break;
			case R.id.snlogin: 
				UmUtils.mark(this, R.string.m20613);
				loginType=3;
				MyDialog.showloadingProcessDialog(this, "正在准备新浪登录..", true, null);
				plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
				plat.setPlatformActionListener(this);
				plat.showUser(null);		
				break;
			case R.id.psw_login:
				startActivity(new Intent(this,LoginActivity.class));

				break;
		}



	}
	private boolean validatePhone() {
		boolean flag = false;
		// Empty text is rejected before VerifyTool sees it; both failures share one toast.
		if(!TextUtils.isEmpty(phone.getText())&&VerifyTool.isMobileNO(phone.getText().toString())){
			flag = true;
		}else {
			Toast.makeText(LoginByPhoneCode.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();

		}
		return flag;
	}
	private void getPhoneCode() {
		JSONObject o = new JSONObject();
		try {
			o.put("phone", phone.getText().toString());
			o.put("type", "1");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpTool.post(LoginByPhoneCode.this, o, Config.GETCODEURL,
				LoginByPhoneCode.this, HTTP_GET_CODE, true, "获取验证码..",
				true);
	}


	private void login() {
		JSONObject json = new JSONObject();

		try {
			json.put("phone", phone.getText().toString());
			json.put("checkCode",codeEditText.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posted with HTTP_LOGIN_CODE, so the reply lands in the branch of httpComplete that
		// passes it to MyLog.
		HttpTool.post(this, json, "url", this, HTTP_LOGIN_CODE, true,
				R.string.login, false);
	}
	HashMap<String, Object> hm;
	@Override
	public void onCancel(Platform platform, int action) {
		MyDialog.dismissDialog();

	}

	@Override
	public void onComplete(Platform pl, int action, HashMap<String, Object> hm) {
		this.hm = hm;
		// The dialog is dismissed here, and handler dismisses it again before posting.
		MyDialog.dismissDialog();
		System.out.println();
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		MyDialog.dismissDialog();
		// A platform error shows the network-error toast and leaves the platform's stored account
		// in place.
		showToast(R.string.err_web);

	}
	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case 2:
			User instance = User.getInstance();
			UserBean bean = succGetModle(json);
			instance.setBean(this, bean);
			// Only when both mobile and phone are empty does the user go to BindPhoneActivity;
			// otherwise the main screen opens. Neither path finishes this activity.
			if (StringUtils.isEmpty(bean.getMobile()) && StringUtils.isEmpty(bean.getPhone())) {
				Intent intent = new Intent(this, BindPhoneActivity.class);
				startActivity(intent);
			}else {
				startActivity(new Intent(this, cn.brarafen.ishow.activity.MainActivity.class));
			}
			break;
		case HTTP_GET_CODE:
			// The countdown starts on any completed reply, without reading its body.
			tiemDaoshu();
			break;
		case HTTP_LOGIN_CODE:
			MyLog("loginJson", json.toString());
			break;
		default:
			break;
		}

	}
	// 获取验证码后的倒计时，每秒更新一次按钮文字
	private void tiemDaoshu() {
		// Disabling first prevents a second request, and so a second counting thread, until the
		// count reaches 0.
		btn_getCode.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass waits one second, sends the current num, then decrements. Starting at
				// 120, the labels run from 120 down to 1, and the 0 message re-enables the button.
				// num then drops to -1, is reset to 120, and the loop breaks: 121 messages over
				// about 121 seconds.
				while (!isDaoshu) {

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						isDaoshu=true;
						e.printStackTrace();
					}
					Message mesTime = new Message();
					mesTime.what = 0;
					Bundle bundle = new Bundle();
					bundle.putInt("num", num);
					mesTime.setData(bundle);
					handlerTime.sendMessage(mesTime);
					num--;
					if (num < 0) {
						num = 120;
						Thread.interrupted();
						break;
					}
				}
			}
		}).start();
	}
	/**
	 * Bound to the main looper, so button updates run on the UI thread even though the messages
	 * come from the countdown thread.
	 */
	private Handler handlerTime = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int times = msg.getData().getInt("num");
				if (times == 0) {
					isDaoshu=false;
					btn_getCode.setEnabled(true);
					btn_getCode.setText("获取验证码");

				}else {
					btn_getCode.setText(times + "秒");

				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Built during field initialization on the main thread; it reads plat, loginType and hm, which
	 * onClick and onComplete must have set before the message arrives.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject o = new JSONObject();

			// 获取平台数据
			int sex =  "m".equals(plat.getDb().getUserGender())?0:1 ;  // 性别：0=男，1=女
			int verify = 1;  		// 认证标识，固定为1
			int type = 0; 			// 第三方认证类型，微信:1,QQ:2,新浪:3

			// Copies loginType unchanged for 1 to 3; any other value leaves type at 0.
			switch (loginType) {
			case 1:
				type=1;
				break;
			case 2:
				type=2;
				break;
			case 3:
				type=3;
				break;

			default:
				break;
			}

			String uid  = type==1?hm.get("unionid").toString():plat.getDb().getUserId();	 // 用户id：微信取unionid，其它平台取平台用户id

			String name =     plat.getDb().getUserName(); // 用户昵称
			String headUrl =  plat.getDb().getUserIcon(); // 用户头像，第三方登录获取到的头像url链接




			try {

				DataTool.clean(LoginByPhoneCode.this);

				PreferencesUtils.putString( LoginByPhoneCode.this,"third_uid",uid );
				PreferencesUtils.putString( LoginByPhoneCode.this,"nick_name", name );
				PreferencesUtils.putString( LoginByPhoneCode.this,"head_portrait", headUrl  );
				PreferencesUtils.putString( LoginByPhoneCode.this,"sex",sex+""    );
				PreferencesUtils.putString( LoginByPhoneCode.this,"verify", verify+""  );
				PreferencesUtils.putString( LoginByPhoneCode.this,"type",type+""  );

				// The same six values are saved to preferences and sent as numbers or strings in
				// the request, which uses code 2 to reach the binding check in httpComplete.
				o.put("third_uid", uid);
				o.put("nick_name", name);
				o.put("head_portrait", headUrl);
				o.put("sex", sex);
				o.put("verify", verify);
				o.put("type", type);

				MyDialog.dismissDialog();
				HttpTool.post(LoginByPhoneCode.this, o, Config.THIRD_LOGIN,
						LoginByPhoneCode.this, 2, true, R.string.loading, true);

			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}

		}};
	/**
	 * Any event the base class routes here closes this screen.
	 */
	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		finish();
	}
}
