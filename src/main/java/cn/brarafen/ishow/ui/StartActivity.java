/*
 * Entry screen offering register and login buttons, each opening its activity with a right-to-left
 * slide while this screen stays on the back stack. onCreate sets the static is_open flag,
 * refreshes the analytics online config and wires the buttons. If Config.DEV_LOGIN is set, it
 * shows a notice that the account was signed in elsewhere; confirming runs DataTool.clean and
 * clears the flag. A device-registration path posts device details to Config.DEV_INIT. When the
 * reply code is "0", it stores the returned credentials in the "ishow" preferences and sets a push
 * alias.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.entity.gson.DevInitGsonBean;
import cn.brarafen.ishow.util.PhoneInfomation;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册登陆界面
 */
public class StartActivity extends BaseActivity implements OnClickListener{
	private Button register, login;
	//判断程序是否在内存中
	public static boolean is_open=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		// Paired with the reset in onDestroy, so the flag tracks the span between this activity's
		// creation and destruction.
		is_open=true;
		//友盟提示更新设置
		MobclickAgent.updateOnlineConfig(this);
		init();
		if(Config.DEV_LOGIN){
			// The dialog is built only while DEV_LOGIN is true; the flag is cleared only when the
			// user taps the confirm button.
			MyAlertDialog dialog=new MyAlertDialog(this).builder().setTitle("通知")
					.setMsg("你的账号在别处登录！")
					.setNegativeButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							DataTool.clean(StartActivity.this);
							Config.DEV_LOGIN=false;
						}
					});
			dialog.show();
		}

	}
	
	private void init(){
		register=(Button) findViewById(R.id.register);
		register.setOnClickListener(this);
		login=(Button) findViewById(R.id.login);
		login.setOnClickListener(this);

	}


	@Override
	protected void onPause() {
		super.onPause();
		// onPause closes the analytics session and page with the same page name that onResume
		// opened, so the two must stay in step.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("注册登录界面");
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("注册登录界面");
	}


	@Override
	public void onClick(View v) {
		// Both branches start a new activity without finishing this one, so pressing back returns
		// here; any other id is ignored.
		switch (v.getId()) {
		case R.id.login:
			 Intent login=new Intent(this,LoginActivity.class);
			 startActivity(login);
			 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.register:
			 Intent intent=new Intent(this,RegisterActivity.class);
			 startActivity(intent);
			 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;

		default:
			break;
		}
	
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		is_open=false;
	}

	 private void devInit(){
	    	// If a put throws, the stack trace is printed and the fields already added are still
	    	// sent.
	    	JSONObject object=new JSONObject();
	    	try {
				object.put("imei", PhoneInfomation.getIMEI());
				object.put("os", "android");
				object.put("os_version", PhoneInfomation.getSysVersion());
				object.put("model", PhoneInfomation.getModelName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	RequestParams params= new RequestParams();

	    	// The whole JSON document travels as one form field named data in the POST body.
	    	params.addBodyParameter("data", object.toString());
	    	System.out.println("registe dev");
	    	IshowApplication.getmInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, Config.DEV_INIT, params, new RequestCallBack<String>() {



				@Override
				public void onCancelled() {
					super.onCancelled();
				}


				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(HttpException exception, String msg) {
					System.out.println(exception.toString()+"   "+msg);
					// On failure only a toast is shown; nothing is stored, so the device stays
					// unregistered.
					Toast.makeText(StartActivity.this, "请求失败，请稍后", Toast.LENGTH_SHORT).show();

				}


				@Override
				public void onSuccess(ResponseInfo<String> response) {
					// A null body is dropped without feedback; the code is trimmed before
					// comparing, so " 0 " also counts as success.
					if(response.result!=null){
						Gson gson=new Gson();
						DevInitGsonBean bean=gson.fromJson(response.result, DevInitGsonBean.class);
						if(bean.getCode().trim().equals("0")){
							//注册成功
							initdev(bean);
						}else{
							Toast.makeText(StartActivity.this, "设备注册失败，请重新打开APP", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
	    	
	    }
	    
		private void initdev(DevInitGsonBean bean){
	    	// Writes the registered flag and the server-issued username and password to the
	    	// private "ishow" preferences; commit writes them synchronously before the alias is
	    	// set.
	    	SharedPreferences preferences=getSharedPreferences("ishow", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("dev_init", true);
			editor.putString("dev_username", bean.getData().getDev_username());
			editor.putString("dev_password", bean.getData().getDev_password());
			editor.commit();
	    	//极光推送服务，设置别名
			JPushInterface.setAlias(this, Config.Dev_NAME, new TagAliasCallback() {
				
				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
					
				}
			});
	    }

}
