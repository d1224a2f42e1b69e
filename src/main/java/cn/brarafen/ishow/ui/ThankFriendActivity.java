/*
 * Dialog-style screen where the user writes a thank-you message for the item whose id came in the
 * launching intent. Confirm sends the id and message to Config.THINKFRIENDURL through HttpTool,
 * and DataImp handles the reply. DataImp shows the server's msg and closes the screen only when
 * the code is 0. Cancel simply finishes.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 答谢亲友
 */
public class ThankFriendActivity extends BaseActivity implements OnClickListener {
	private Button sureButton, cancleButton;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.thankfriend_activity);
		init();
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("答谢亲友");
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("答谢亲友");
	}


	private void init() {
		sureButton = (Button) findViewById(R.id.btn_pos);
		sureButton.setOnClickListener(this);
		cancleButton = (Button) findViewById(R.id.btn_neg);
		cancleButton.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.thankfriend_edit);
	}

	private void getData() {
		JSONObject object = new JSONObject();
		try {
			// A missing "id" extra yields null, which leaves the id key out. Any exception from
			// put is swallowed, so the request still goes out.
			object.put("id", getIntent().getStringExtra("id"));
			object.put("message", editText.getText().toString());
		} catch (Exception e) {
		}
		HttpTool.requestData(this, object, Config.THINKFRIENDURL, new DataImp(), null);
	}

	class DataImp implements HttpDataImp {
		@Override
		public void initData(String result) {
			if (result != null) {
				Gson gson = new Gson();
				BaseGsonBean bean = gson.fromJson(result, BaseGsonBean.class);
				// Code 0 shows the message and closes the screen. Any other code shows the message
				// and stays open, so the user can edit and retry.
				if (bean.getCode() == 0) {
					// Prefixing "" turns a null msg into the text "null" rather than passing null
					// to the toast.
					Toast.makeText(ThankFriendActivity.this, "" + bean.getMsg(), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ThankFriendActivity.this, "" + bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_neg:
			finish();
			break;
		case R.id.btn_pos:
			// Only an exactly empty string is rejected; whitespace-only text is still sent.
			if (!editText.getText().toString().equals("")) {
				getData();
			} else {
				Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}
}
