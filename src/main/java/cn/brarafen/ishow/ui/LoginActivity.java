/*
 * Signs a user in either with a phone number and password or through a third-party account
 * (WeChat, QQ via QZone, Sina Weibo) obtained with ShareSDK. A password login validates both
 * fields, posts the number with an encoded password, and on success stores the credentials and
 * user bean, then either opens the main screen or posts events and closes. A third-party login
 * records the chosen platform in loginType and plat, waits for ShareSDK's onComplete, moves to the
 * main thread through handler, and posts the platform profile. httpComplete tells the two flows
 * apart by request code, 1 for password and 2 for third-party.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import cn.brarafen.ishow.entity.gson.UserGsonBean;
import cn.brarafen.ishow.fragment.WoFragment_new;
import cn.brarafen.ishow.util.DesTool;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.util.VerifyTool;
import cn.brarafen.ishow.util.ViewUtils;
import cn.brarafen.ishow.views.MyDialog;

import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录界面
 *  
 */
public class LoginActivity extends BaseFragmentActivity<UserBean, View>
		implements View.OnClickListener, PlatformActionListener,
		IUiListener, CompoundButton.OnCheckedChangeListener {
	private LinearLayout backLayout;
	private TextView titleTextView;

	private EditText phone;
	private EditText password;
	/** The password as the login request sends it; kept for the next start's login, never the plain text. */
	private String codedtextb;
	private TextView forgetPwd;
	private Button login;
	private CheckBox seePsw;
	/** 判断登录时候类型,1=微信,2=腾讯,3=新浪 */
	private int loginType = 0;
	/**
	 * Platform chosen by the last third-party button; handler reads its stored profile, so it must
	 * be set before onComplete fires.
	 */
	Platform plat = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		init();
	}

	/**
	 * Initializes ShareSDK before any getPlatform call in onClick, binds the views, and wires the
	 * back, forgot-password and login controls plus the password-visibility checkbox.
	 */
	private void init() {

		ShareSDK.initSDK(this);

		seePsw = (CheckBox) findViewById(R.id.see_psw);
		seePsw.setOnCheckedChangeListener(this);

		backLayout = (LinearLayout) findViewById(R.id.back_layout);

		backLayout.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("登录");
		titleTextView.setTextColor(getResources().getColor(R.color.backColor));
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		forgetPwd = (TextView) findViewById(R.id.forgetPwd);
		forgetPwd.setOnClickListener(this);
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the default back handling is skipped and the slide-out
		// animation plays instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		// Each third-party case sets loginType first because handler maps it to the server's type
		// code. QQ authorizes with single sign-on enabled, while WeChat and Sina request the user
		// profile directly. All three report back through this activity's PlatformActionListener
		// methods.
		switch (v.getId()) {
			case R.id.back_layout:
				finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				break;
			case R.id.forgetPwd: //忘记密码
				UmUtils.mark(this, R.string.m20601);
				i= new Intent(this,ForgetPwdActivity.class);
				startActivity(i);
				break;
			case R.id.login:
				UmUtils.mark(this, R.string.m20603);
				// Validation short-circuits: a bad phone number shows only its own toast, and the
				// password is not checked.
				if (verifyPhone() && verifyPwd())
					getData();
				break;
			case R.id.register:
				UmUtils.mark(this, R.string.m20609);
				startActivity( new Intent(this,RegisterActivity.class));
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

		}

	}

	/**
	 * Returns false and shows a toast when VerifyTool rejects the entered text as a mobile number.
	 */
	private boolean verifyPhone() {

		boolean isTrue = true;
		if (VerifyTool.isMobileNO(phone.getText().toString())) {

		} else {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			isTrue = false;
		}
		return isTrue;

	}

	private boolean verifyPwd() {
		boolean isTrue = true;
		// Accepted lengths are 6 to 18 inclusive: a 5-character password is rejected, 6 and 18
		// pass, and 19 is rejected.
		if (password.getText().toString().length() < 6|| password.getText().toString().length() > 18) {

			Toast.makeText(this, "请输入6-18位的密码！", Toast.LENGTH_SHORT).show();
			isTrue = false;
		}

		return isTrue;
	}

	private void getData() {
		JSONObject json = new JSONObject();

		try {
			json.put("loginid", phone.getText().toString());
			// The password is encoded with DesTool.encrypt2, keyed by the first 16 characters of
			// JsonUtils.getDevPsw. If that string is shorter than 16, substring throws, the catch
			// only logs, and the request goes out without a password field. codedtextb keeps the
			// encoded value so httpComplete can store it on success.
			codedtextb=DesTool.encrypt2(password.getText().toString(),  JsonUtils.getDevPsw(this).substring(0, 16));
			json.put("password",codedtextb);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Request code 1 routes the reply to the password-login branch of httpComplete.
		HttpTool.post(this, json, Config.LOGINURL, this, 1, true,
				R.string.loading, true);
	}
	@Override
	public void onCancel(Platform platform, int action) {
		// Only the loading dialog opened in onClick is closed; no message is shown.
		MyDialog.dismissDialog();
		System.out.println("onCancel "+action);

	}
	HashMap<String, Object> hm;
	@Override
	public void onComplete(Platform pl, int action, HashMap<String, Object> hm) {
		System.out.println("complete ");
		// The profile map is kept in a field because handler reads it later, not from this call's
		// arguments.
		this.hm = hm;
		// Profile handling and the follow-up request go through handler so they run on the main
		// thread, whichever thread ShareSDK calls back on.
		handler.sendEmptyMessage(1);
	}
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		MyDialog.dismissDialog();
		// Dropping the platform's stored account makes the next attempt authorize again from the
		// start.
		platform.removeAccount();
		System.out.println("onError "+throwable.toString());
	}
	Tencent mTencent=null;
	boolean  isQQComple=false ;

	/**
	 * Created during field initialization, so it is bound to the main thread's looper. It relies
	 * on plat, loginType and hm all being set by onClick and onComplete before the message
	 * arrives.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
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

			// These profile lookups run before the try, so its catch blocks do not cover them.
			String uid  = type==1?hm.get("unionid").toString():plat.getDb().getUserId();	 // 用户id：微信取unionid，其它平台取平台用户id

			String name =     plat.getDb().getUserName(); // 用户昵称
			String headUrl =  plat.getDb().getUserIcon(); // 用户头像，第三方登录获取到的头像url链接




			try {

				DataTool.clean(LoginActivity.this);

				// The same six values are saved to preferences and sent in the request. sex,
				// verify and type are stored as strings but sent as numbers.
				PreferencesUtils.putString( LoginActivity.this,"third_uid",uid );
				PreferencesUtils.putString( LoginActivity.this,"nick_name", name );
				PreferencesUtils.putString( LoginActivity.this,"head_portrait", headUrl  );
				PreferencesUtils.putString( LoginActivity.this,"sex",sex+""    );
				PreferencesUtils.putString( LoginActivity.this,"verify", verify+""  );
				PreferencesUtils.putString( LoginActivity.this,"type",type+""  );

				o.put("third_uid", uid);
				o.put("nick_name", name);
				o.put("head_portrait", headUrl);
				o.put("sex", sex);
				o.put("verify", verify);
				o.put("type", type);

				MyDialog.dismissDialog();
				// Request code 2 sends the reply to the third-party branch of httpComplete.
				HttpTool.post(LoginActivity.this, o, Config.THIRD_LOGIN,
						LoginActivity.this, 2, true, R.string.loading, true);

			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}

		}};

		@Override
		protected void httpComplete(String json, int httpCode) {
			super.httpComplete(json, httpCode);
			switch (httpCode) {
			case 1:
				// A null body does nothing in this branch.
				if (json != null) {
					Gson gson = new Gson();
					UserGsonBean bean = gson.fromJson(json, UserGsonBean.class);

					// Code 0 means success. Any other code shows the server's msg, and a null msg
					// shows as the text "null".
					if (bean.getCode() == 0) {
						//存储用户名和密码
						PreferencesUtils.putString(LoginActivity.this, "username", phone.getText().toString());
						// Stores the encoded password from getData, not the typed text.
						PreferencesUtils.putString(LoginActivity.this, "psw", codedtextb);

						//存储user数据
						PreferencesUtils.putBoolean(LoginActivity.this, "StartLogin", true);
						User.getInstance().setBean(LoginActivity.this, bean.getData());
						// When the caller passed MainActivity's class name under Config.FROM, the
						// main screen starts and this activity stays open. Any other or missing
						// value closes the keyboard, posts events keyed by the WoFragment_new and
						// LoginByPhoneCode class names, and finishes.
						if ( !StringUtils.isEmpty(getIntent().getStringExtra(Config.FROM))
								&&getIntent().getStringExtra(
										Config.FROM).equals(
												cn.brarafen.ishow.activity.MainActivity.class.getName())) {
							Intent intent = new Intent(LoginActivity.this, cn.brarafen.ishow.activity.MainActivity.class);
							startActivity(intent);
						}else {
							ViewUtils.closeKeyboard(this);
							EventUtils.postMainMethod(WoFragment_new.class.getName());
							EventUtils.postMainMethod(LoginByPhoneCode.class.getName());
							finish();
						}
					} else {
						Toast.makeText(LoginActivity.this, ""+bean.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 2:
				User instance = User.getInstance();
				// Third-party login: the parsed bean becomes the current user. With a mobile or
				// phone on it the screen closes; otherwise the user is sent to BindPhoneActivity
				// and this screen remains below it.
				UserBean bean = succGetModle(json);
				instance.setBean(LoginActivity.this, bean);
				if (!StringUtils.isEmpty(bean.getMobile()) || !StringUtils.isEmpty(bean.getPhone())) {
					finish();
				}else {
					Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
		@Override
		public void falseConnect(String reason, int httpCode) {
			super.falseConnect(reason, httpCode);
			// Any failed request, for either login type, shows the generic network error.
			showToast(R.string.err_web);
		}

		@Override
		public void onCancel() {
			MyDialog.dismissDialog();

		}
		@Override
		public void onComplete(Object response) {
			System.out.println("onComplete "+response.toString());
			isQQComple=true;
			MyDialog.dismissDialog();

		}

		@Override
		public void onError(UiError error) {
			MyDialog.dismissDialog();
			System.out.println("onError "+error.toString());
		}
		@Override 
		protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
			super.onActivityResult(requestCode, resultCode, data); 
			System.out.println("onActivityResult resultCode "+resultCode+"requestCode "+requestCode);

		}

		@Override
		public void finish() {
			// Every exit, including the back key and back_layout, is counted through UmUtils
			// before closing.
			UmUtils.mark(this, R.string.m20615);
			super.finish();
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked shows the password as plain text; unchecked masks it again.
			password.setTransformationMethod(isChecked?HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance());
			//简单的设置setTransformationMethod()方法并不会在文本变化时保留光标的位置。可以通过setSelection()方法来重置光标的位置，这个方法里面的参数值可以接受一个int值，表示光标在输入框中的位置．
			Selection.setSelection(password.getText(), password.getText().toString().length());



		}
	}
