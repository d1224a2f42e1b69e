/*
 * Lets the user edit their phone number and save it to the server. init fills the field from the
 * "phone" extra. Tapping the title-bar save area checks that the field is not empty and calls
 * updatePhone, which posts the number as signed form data through the application's shared HTTP
 * utility. The swipe layout serves as the busy indicator while the request runs. On result code 0
 * the cached user's phone is replaced and saved locally, and the activity closes with a slide
 * animation; any other code shows the server message and leaves the screen open.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.Md5Tool;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{
	private EditText phone;
	private TextView title, saveTextView;
	private LinearLayout backLayout;
	private LinearLayout saveLayout;
	private SwipeRefreshLayout swipeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updatephone);
		
		init();
	}
	private void init(){
		backLayout = (LinearLayout)findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		
		title = (TextView)findViewById(R.id.title);
		title.setText("更改手机号");
		saveTextView = (TextView)findViewById(R.id.title_righttextview);
		saveLayout = (LinearLayout)findViewById(R.id.title_rightlayout);
		saveLayout.setVisibility(View.VISIBLE);
		saveLayout.setOnClickListener(this);
		saveTextView.setText("保存");
		
		phone = (EditText)findViewById(R.id.phone);
		// The launching Intent must carry an extras bundle, because getExtras() is dereferenced
		// directly. A null or empty "phone" value leaves the field blank.
		String phoneExtra = this.getIntent().getExtras().getString("phone");
		if(phoneExtra!=null&&phoneExtra.length()!=0){
			phone.setText(phoneExtra);
		}
		
		swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
		// A pull-down gesture only triggers onRefresh, which turns the spinner straight off;
		// otherwise the spinner is driven by the request callbacks in updatePhone.
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.blue_bright,R.color.green_light,R.color.orange_light,R.color.red_light);
	}

	/**
	 *  通过“返回键”关闭活动
	 * @param keyCode
	 * @param event
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key finishes with the same slide animation as the title-bar back button. It
        // returns true so the default back handling does not also run; every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {   	
        	UpdatePhoneActivity.this.finish();
        	UpdatePhoneActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        	return true;
        }
    	return super.onKeyDown(keyCode, event);
    }
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("修改手机号");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("修改手机号");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_layout:
			UpdatePhoneActivity.this.finish();
        	UpdatePhoneActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		case R.id.title_rightlayout:
			// Only a completely empty field is rejected here, so whitespace-only text passes and
			// is sent as is. The 0 passed to makeText is Toast.LENGTH_SHORT.
			if(!TextUtils.isEmpty(phone.getText().toString())){
				updatePhone();
			}else{
				Toast.makeText(this, "手机号不能为空", 0).show();
			}
			break;
		}
	}
	@Override
	public void onRefresh() {
		//更新视图显示
		swipeLayout.setRefreshing(false);
	}
	private void updatePhone(){
		JSONObject o = new JSONObject();
		try {
			o.put("phone", phone.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The payload is a JSON object with the single key "phone", sent as the "data" form field.
		params.addBodyParameter("data", o.toString());
		// The same millisecond timestamp string goes into both the signature and the "time" field,
		// so the server can recompute the MD5 of data plus developer password plus time.
		String time = System.currentTimeMillis()+"";
		params.addBodyParameter("dev_username", Config.Dev_NAME);
		params.addBodyParameter("sign", Md5Tool.Md5(o.toString()+JsonUtils.getDevPsw(this)+time));
		params.addBodyParameter("time", time+"");
		IshowApplication.getmInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, Config.UPDATEUSERINFO, params, new RequestCallBack<String>() {      
		    // Failure, cancel and success each turn the spinner off again, undoing the call in
		    // onStart.
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	swipeLayout.setRefreshing(false);
		    	Toast.makeText(UpdatePhoneActivity.this, "请求失败，请稍后", 0).show();
		    }
		    
			@Override
			public void onCancelled() {
				super.onCancelled();
				swipeLayout.setRefreshing(false);
			}
			@Override
			public void onStart() {
				super.onStart();
				swipeLayout.setRefreshing(true);
			}

			@Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	swipeLayout.setRefreshing(false);
		    	// A null result body is ignored without any message, and the screen stays open.
		    	if(responseInfo.result!=null){
		    		Gson gson = new Gson();
	            	BaseGsonBean bean = gson.fromJson(responseInfo.result, BaseGsonBean.class);
	            	if(bean.getCode()==0){
	            		Toast.makeText(UpdatePhoneActivity.this, "保存成功", 0).show();
	            		// The cached user's phone is taken from the field as it reads now, not
	            		// from the JSON that was sent, and is then written to local storage.
	            		User.getInstance().getBean(UpdatePhoneActivity.this).setPhone(phone.getText().toString());
	            		DataTool.saveUser(UpdatePhoneActivity.this);
	            		DataTool.saveUser(UpdatePhoneActivity.this);
	            		finish();
	            		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	            	}else{
	            		// Concatenating with "" means a missing server message shows as the text
	            		// "null" rather than throwing.
	            		Toast.makeText(UpdatePhoneActivity.this, bean.getMsg()+"", 0).show();
	            	}
		    	}
		    }
		});
	}
}
