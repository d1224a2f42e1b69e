/*
 * Screen for editing the user's area. The current value arrives in the "area" extra, and the
 * title-bar save button rejects blank input. updateAddress posts the text as "address" to
 * Config.UPDATEUSERINFO, with this activity as the HttpDataImp callback. On a success code,
 * initData writes the field's text into the cached user bean, saves it with DataTool.saveUser and
 * closes; the back key and the back button also close with a reverse slide.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAreaActivity extends Activity implements OnClickListener,
		HttpDataImp {

	private LinearLayout back;
	private TextView title;
	private TextView save;
	private LinearLayout saveLayout;

	private EditText areaEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Uses the updateemail layout, which must contain the area EditText looked up in init.
		setContentView(R.layout.updateemail);
		init();
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		back = (LinearLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("更改地区");

		save = (TextView) findViewById(R.id.title_righttextview);
		saveLayout = (LinearLayout) findViewById(R.id.title_rightlayout);
		saveLayout.setVisibility(View.VISIBLE);
		saveLayout.setOnClickListener(this);
		save.setText("保存");

		areaEditText = (EditText) findViewById(R.id.area);
		// getExtras() returns null when the intent has no extras, so callers must pass a bundle; a
		// missing or empty "area" leaves the field blank.
		String email = this.getIntent().getExtras().getString("area");
		if (email != null && email.length() != 0) {
			areaEditText.setText(email);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes with the same slide-out as the title-bar back button and consumes
		// the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("更改地区");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("更改地区");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_layout:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;

		case R.id.title_rightlayout:
			// Rejects empty and whitespace-only input: for example, "   " trims to "" and shows
			// the toast instead of sending a request.
			if (!TextUtils.isEmpty(areaEditText.getText().toString())
					&& !areaEditText.getText().toString().trim().equals("")) {
				updateAddress();
			} else {
				Toast.makeText(UpdateAreaActivity.this, "地区不能为空",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改地址
	 */
	private void updateAddress() {
		JSONObject params = new JSONObject();
		try {
			params.put("address", areaEditText.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The response comes back to initData on this activity.
		HttpTool.requestData(this, params, Config.UPDATEUSERINFO, this, null);
	}

	@Override
	public void initData(String json) {
		if (json != null) {
			Gson gson = new Gson();
			BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
			if (bean.getCode() == 0) {
				Toast.makeText(UpdateAreaActivity.this, "保存成功",
						Toast.LENGTH_SHORT).show();
				// Reads the field again when the response arrives, so the cached address is
				// whatever the box holds then; saving right after keeps stored user data matching
				// the server.
				User.getInstance().getBean(this)
						.setAddress(areaEditText.getText().toString());
				DataTool.saveUser(UpdateAreaActivity.this);
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else {
				// For a non-zero code, show the server message; concatenating with "" turns a null
				// message into the text "null" instead of throwing.
				Toast.makeText(UpdateAreaActivity.this,
						bean.getMsg() + "", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
