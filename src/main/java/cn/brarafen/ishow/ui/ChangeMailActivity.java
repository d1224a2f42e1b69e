/*
 * Lets the user change the account email. A submit click checks that the field is non-empty and
 * passes VerifyTool.isEmail, then updateEmail sends {"email": text} to Config.UPDATEUSERINFO and
 * passes this activity as the HttpDataImp callback. initData parses the reply as BaseGsonBean. On
 * code 0 it updates the cached User bean, saves it, posts UpdateEmailEvent and closes the screen.
 * Any other code shows the server's message and leaves the screen open for another try.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import cn.brarafen.ishow.util.VerifyTool;

import com.google.gson.Gson;
import com.brarafen.ishow.event.UpdateEmailEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMailActivity extends BaseActivity implements View.OnClickListener, HttpDataImp {

	// title
	private LinearLayout backLayout;
	private TextView titleTextView;
	// 邮箱
	private EditText email;
	// 提交按钮
	private Button submit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changemail_activity);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("更改邮箱");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("更改邮箱");
	}

	private void init() {
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("修改邮箱地址");
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		email = (EditText) findViewById(R.id.email);

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			this.finish();
			break;
		case R.id.submit:
			// The empty check runs first so a blank field gets its own prompt instead of the
			// invalid-format one; each failed check returns before anything is sent.
			if (email.getText().toString().length() == 0) {
				Toast.makeText(ChangeMailActivity.this, "请填写邮箱", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!VerifyTool.isEmail(email.getText().toString())) {
				Toast.makeText(ChangeMailActivity.this, "请填写合法的邮箱",
						Toast.LENGTH_SHORT).show();
				return;
			}
			updateEmail();
			break;
		}

	}

	private void updateEmail() {
		JSONObject js = new JSONObject();
		try {
			// The catch only logs, and the request below is still sent with whatever the object
			// holds.
			js.put("email", email.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(ChangeMailActivity.this, js,
				Config.UPDATEUSERINFO, ChangeMailActivity.this, null);
	}

	@Override
	public void initData(String json) {
		// A null reply is ignored: no toast is shown and the screen stays open.
		if (json != null) {
			Gson gson = new Gson();
			BaseGsonBean paraData = gson.fromJson(json, BaseGsonBean.class);
			if (paraData.getCode() == 0) {
				Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
				// Order matters: the cached bean gets the new email before DataTool.saveUser
				// persists it, and the event is posted only after both. The email is read from the
				// field again when the reply arrives.
				User.getInstance().getBean(this).setEmail(email.getText().toString());
				DataTool.saveUser(this);
				EventBus.getDefault().post(new UpdateEmailEvent());
				finish();
			} else {
				// Appending "" turns a null message into the text "null" rather than handing null
				// to makeText.
				Toast.makeText(this, paraData.getMsg() + "", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
