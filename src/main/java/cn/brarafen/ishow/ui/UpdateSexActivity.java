/*
 * Lets the user pick a gender with two radio buttons and save it. The current choice is kept in
 * sex, 0 for the man button and 1 for the woman button. It is set both from the "sex" extra and
 * from the radio listener. Saving sends {"sex": n} through HttpTool.requestData with this activity
 * as the HttpDataImp callback, and initData handles the reply.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class UpdateSexActivity extends BaseActivity implements
		View.OnClickListener,HttpDataImp {
	private LinearLayout backLayout;
	private TextView titleTextView;
	private RadioGroup radioGroup;
	private RadioButton updatesex_man,updatesex_woman;
	private TextView save;
	private LinearLayout saveLayout;
	private int sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatesex_activity);

		init();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("修改性别");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("修改性别");
	}

	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);

		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("修改性别");
		save = (TextView) findViewById(R.id.title_righttextview);
		saveLayout = (LinearLayout) findViewById(R.id.title_rightlayout);
		saveLayout.setVisibility(View.VISIBLE);
		saveLayout.setOnClickListener(this);
		save.setText("保存");
		
		radioGroup = (RadioGroup) findViewById(R.id.updatesex_radioGroup);
		updatesex_man = (RadioButton) findViewById(R.id.updatesex_man);
		updatesex_woman = (RadioButton) findViewById(R.id.updatesex_woman);

		// The listener is attached before the initial setChecked call, so that call also fires it.
		// It writes the same value the code below sets explicitly.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if(checkedId == updatesex_man.getId()){
							sex = 0;
						}else if (checkedId == updatesex_woman.getId()) {
							sex = 1;
						}
					}
				});
		// Only the exact text "男" selects the man button; any other value selects the woman
		// button. The extras bundle and its "sex" string must both be present, since both are
		// dereferenced directly.
		if (this.getIntent().getExtras().getString("sex").equals("男")) {
			updatesex_man.setChecked(true);
			sex = 0;
		} else {
			updatesex_woman.setChecked(true);
			sex = 1;
		}
	}

	private void updateSex() {
		JSONObject o = new JSONObject();
		try {
			o.put("sex", sex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, o, Config.UPDATEUSERINFO, this,null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			this.finish();
			break;
		case R.id.title_rightlayout:
			// No validation is needed, because sex always holds 0 or 1 once init has run.
			updateSex();
			break;
		}
	}

	@Override
	public void initData(String result) {
		// A null result is ignored. On code 0 the cached user's sex becomes the string "0" or "1",
		// is saved locally, and the screen closes; otherwise the server message is shown.
		if (result != null) {
			Gson gson = new Gson();
			BaseGsonBean bean = gson.fromJson(result, BaseGsonBean.class);
			if (bean.getCode() == 0) {
				Toast.makeText(this, "保存成功", 0).show();
				User.getInstance().getBean(this).setSex(sex + "");
				DataTool.saveUser(this);
				this.finish();
				UpdateSexActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			} else {
				Toast.makeText(this, bean.getMsg() + "", 0).show();
			}
		}
	}
}
