/*
 * Base class for the app's activities, adding shared lifecycle, navigation and network-callback
 * behaviour. It registers with EventBus in onCreate and unregisters in onDestroy. A String event
 * equal to a subclass's class name sets isEventHandl, and the next onResume runs
 * eventHandleMethod. Every activity start and finish gets slide transitions, and the HttpOperate
 * callbacks show and hide a shared loading bar. succCommit and succGet parse server replies shaped
 * as code, msg and data, and succGet builds elements of the type argument T.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.interfaces.HttpOperate;
import cn.brarafen.ishow.views.MyDialog;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseActivity<T> extends Activity implements View.OnClickListener,HttpOperate {
	protected int allPage = 1, currPage = 1;
	protected View loadingBar;
	/**
	 * Set by onEventMainThread when a posted event names this class; checked and acted on in
	 * onResume.
	 */
	protected boolean isEventHandl = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EventBus 2 finds onEventMainThread by name and delivers posted Strings to it on the main
		// thread; the registration is undone in onDestroy.
		EventBus.getDefault().register(this);
		// Must run before any content is set, which holds because subclasses call setContentView
		// after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Every registered activity receives every posted String, and only the one whose fully
	 * qualified class name matches marks itself. The work waits for onResume rather than running
	 * here.
	 */
	public void onEventMainThread(String event){
		if(this.getClass().getName().equals(event)){
			isEventHandl = true;
		}
	}

	/**
	 * The base only clears the flag. An override that neither calls super nor resets isEventHandl
	 * leaves it set, so every later onResume calls it again.
	 */
	protected void eventHandleMethod(){
		isEventHandl = false;
	}
	
	protected void setTitleRightImage(int draw){
		// Requires a layout containing btn_right.
		ImageView iv = (ImageView) findViewById(R.id.btn_right);
		iv.setImageResource(draw);
		iv.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true only when logged in and a wedding exists. Otherwise it opens LoginActivity (not
	 * logged in) or AddWeddingActivity (logged in, no wedding) and returns false, so callers
	 * should stop on false.
	 */
	protected boolean checkIsLoginAndCreateWedding() {
		boolean cross = false;
		if (DataTool.isLogin(BaseActivity.this)) {// 根据 登录 判断
			if (MyWedding.getInstance().getBean(this) == null) {// 是已登录 根据是否有婚礼判断
				startActivity(new Intent(this, AddWeddingActivity.class));
			} else {
				cross = true;
			}
		} else {// 跳转到登录界面
			startActivity(new Intent(this, LoginActivity.class));
		}
		System.out.println("login create wedding " +  cross);
		return cross;
	}
	
	/**
	 * Code 0 finishes with RESULT_OK; any other code toasts "msg". Unparsable JSON or missing keys
	 * are only logged, and the activity stays open.
	 */
	protected void succCommit(String json){
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			if (obj.getInt("code") == 0) {
				setResult(Activity.RESULT_OK);
				finish();
			}else{
				showToast(obj.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
	}
	
	protected void showLoadBar() {   
		// The view is looked up lazily and cached. In a layout without loadingbar the field stays
		// null, so show and dismiss do nothing and repeat the lookup on every call.
		if (loadingBar==null) {
			loadingBar = findViewById(R.id.loadingbar);
			if (loadingBar != null) {
				loadingBar.setVisibility(View.VISIBLE);
			}
		}else{
			loadingBar.setVisibility(View.VISIBLE);
		}
	}
	
	protected void dismissLoadingBar() {   
		if (loadingBar==null) {
			loadingBar = findViewById(R.id.loadingbar);
			if (loadingBar != null) {
				loadingBar.setVisibility(View.GONE);
			}
		}else{
			loadingBar.setVisibility(View.GONE);
		}
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// The page name comes from the manifest label through getLable.
		MobclickAgent.onPageStart(getLable());
		// Runs the work deferred by onEventMainThread once the activity is visible again.
		if(isEventHandl){
			eventHandleMethod();
		}
	}
	
	public String getLable(){
		String lable = "";
		try {
			// Combines the fixed package name with the runtime class. If the lookup fails, "" is
			// returned.
			ComponentName componentName = new ComponentName("cn.brarafen.ishow", this.getClass().getName());
			PackageManager pm = this.getPackageManager();
			ActivityInfo activityInfo = pm.getActivityInfo(componentName, 0);
			lable = activityInfo.loadLabel(pm).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		return lable;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd(getLable());
	}

	/**
	 * startActivity(Intent) below already applies the same slide-in transition.
	 */
	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * Keys and values are paired by index, so values must be at least as long as keys; extra
	 * values are ignored.
	 */
	public void myStartActivity(Class<?> cls, String[] keys,String[] values) {
		Intent it = new Intent(this, cls);
		for (int i = 0; i < keys.length; i++) {
			it.putExtra(keys[i], values[i]);
		}
		startActivity(it);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	public void myStartActivity(Class<?> cls) {
		Intent it = new Intent(this, cls);
		startActivity(it);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	public void startActivityForResult(Class<?> cls, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * Back is consumed here; every other key goes to default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}
	
	/**
	 * Bypasses the reverse slide in finish(), leaving the system's default exit animation.
	 */
	public void defaultFinish(){
		super.finish();
	}
	
	@SuppressWarnings("unchecked")
	protected ArrayList<T> succGet(String json) {
		ArrayList<T> mtds = new ArrayList<>();
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			if (obj.getInt("code") == 0) {
				System.out.println(obj.getJSONObject("data").getJSONArray("list").toString());
				Gson gson = new Gson();
				JSONArray array = obj.getJSONObject("data").getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonob = array.getJSONObject(i);
					T t = (T) gson.fromJson(jsonob.toString(), ((ParameterizedType) (this.getClass().getGenericSuperclass()))
									.getActualTypeArguments()[0]);
					mtds.add(t);
				}
			} else {
				showToast(obj.getString("msg"));
			}
		} catch (Exception e) {
			// On any exception the reply is reparsed with data as a plain array, such as a reply
			// without code. If that also fails, whatever was collected so far is returned.
			try {
				obj = new JSONObject(json);
				Gson gson = new Gson();
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonob = array.getJSONObject(i);
					T t = (T) gson.fromJson(jsonob.toString(), ((ParameterizedType) (this.getClass().getGenericSuperclass()))
									.getActualTypeArguments()[0]);
					mtds.add(t);
				}
			} catch (Exception | Error e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		return mtds;
	}
	
	protected void showToast(Object obj){
		// An Integer is treated as a string resource id, as in showToast(R.string.x); anything
		// else is shown through toString.
		if(obj instanceof Integer){
			Toast.makeText(this, Integer.parseInt(obj.toString()), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, obj.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void succ(String json,int httpCode) {
		System.out.println("json "  + json + " httpCode "  + httpCode);
		MyDialog.dismissDialog();
		dismissLoadingBar();
	}

	@Override
	public void falseConnect(String reason,int httpCode) {
		System.out.println("json "  + reason + " httpCode "  + httpCode);
		// Duration 1 equals Toast.LENGTH_LONG.
		Toast.makeText(this, reason, 1).show();
		MyDialog.dismissDialog();
		dismissLoadingBar();
	}
	
	@Override
	public void httpBefore() {
		// Paired with httpAfter, so the bar is visible only while a request is running.
		showLoadBar(); 
	}

	@Override
	public void httpAfter() {
		dismissLoadingBar();
	}

	@Override
	public void loadingOperate(long size,long loadSize,boolean isUpload) {
		
	}
	
	public void MyLog(String tag,String result){
		Log.e(tag, result);
	}
}
