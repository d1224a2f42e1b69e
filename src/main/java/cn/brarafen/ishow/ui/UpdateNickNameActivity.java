/*
 * Screen for editing the user's display name, with the same flow as the area editor. The old name
 * arrives in the "ncikname" extra, save rejects blank input, and updateName posts "nick_name" to
 * Config.UPDATEUSERINFO. On success, initData updates and saves the cached user bean. It then
 * notifies other screens twice, with an UpdateInfoEvent on the default EventBus and through
 * EventUtils.postMainMethod naming WoFragment_new, before closing.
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
import cn.brarafen.ishow.fragment.WoFragment_new;
import cn.brarafen.ishow.util.EventUtils;

import com.google.gson.Gson;
import com.brarafen.ishow.event.UpdateInfoEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNickNameActivity extends Activity implements OnClickListener,
		HttpDataImp {
	private LinearLayout backLayout;
	private TextView title;
	private TextView save;
	private LinearLayout saveLayout;
	private EditText nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The updatenickname layout must provide the nickname EditText and the shared title-bar
		// views.
		setContentView(R.layout.updatenickname);
		init();
	}

	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("更改名字");

		save = (TextView) findViewById(R.id.title_righttextview);
		saveLayout = (LinearLayout) findViewById(R.id.title_rightlayout);
		saveLayout.setVisibility(View.VISIBLE);
		saveLayout.setOnClickListener(this);
		save.setText("保存");

		nickname = (EditText) findViewById(R.id.nickname);
		// The extra key is spelled "ncikname" and callers must use that exact key; getExtras() is
		// null when no bundle was passed.
		String ncikname = this.getIntent().getExtras().getString("ncikname");
		if (ncikname != null && ncikname.length() != 0) {
			nickname.setText(ncikname);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: close with the reverse slide and consume the event so the default handling
		// does not run too.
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
		MobclickAgent.onPageEnd("更改昵称");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("更改昵称");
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
			// Blank or whitespace-only names, such as "  ", show a toast and send nothing.
			if (!TextUtils.isEmpty(nickname.getText().toString())
					&& !nickname.getText().toString().trim().equals("")) {
				updateName();
			} else {
				Toast.makeText(UpdateNickNameActivity.this, "名字不能为空",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改昵称
	 */
	private void updateName() {
		JSONObject params = new JSONObject();
		try {
			params.put("nick_name", nickname.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The server reply is handled by initData on this activity.
		HttpTool.requestData(this, params, Config.UPDATEUSERINFO, this, null);
	}

	@Override
	public void initData(String json) {
		if (json != null) {
			Gson gson = new Gson();
			BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
			if (bean.getCode() == 0) {
				Toast.makeText(UpdateNickNameActivity.this, "保存成功",
						Toast.LENGTH_SHORT).show();
				// The cached bean takes the field's text as it is when the response arrives, then
				// DataTool.saveUser stores it so later screens read the new name.
				User.getInstance().getBean(this)
						.setNick_name(nickname.getText().toString());
				DataTool.saveUser(UpdateNickNameActivity.this);

				// Notify listeners on the default EventBus that user info changed, before this
				// screen finishes.
				EventBus.getDefault().post(
						new UpdateInfoEvent());
				// A second notification, sent through EventUtils with the class name of
				// WoFragment_new.
				EventUtils.postMainMethod(WoFragment_new.class.getName());
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else {
				// For a failure code, the server's message is shown and the screen stays open for
				// another try.
				Toast.makeText(UpdateNickNameActivity.this,
						bean.getMsg() + "", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
