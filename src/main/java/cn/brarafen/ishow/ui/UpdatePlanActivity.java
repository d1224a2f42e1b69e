/*
 * Creates a new plan or edits or deletes an existing one, depending on whether a serialized Plan
 * arrives in the "model" extra. init reads the extras, wires the form, and switches the title bar
 * between add mode and update mode, which has a delete action. Saving validates the required
 * fields and posts the form as JSON through HttpTool.post with this activity as callback. It uses
 * request code 1 for add, 0 for update and 2 for delete. Delete first passes through a
 * confirmation dialog whose accept hook is makeSure, and responses arrive in succ or falseConnect.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.Plan;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.DateSetTool;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.views.MyDialog;

import com.brarafen.ishow.event.AddPeopleEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePlanActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private EditText planName, address, psEt;
	private TextView sTime, title, titleRightTextView;
	private LinearLayout back, titleRightLayout;

	private Button save;
	private String addressString, planString, start_timeString;
	private DateSetTool tool;
	private View showTipTime;
	private ToggleButton timeTip;
	private TextView timeTv;
	private int typeId = 0;

	private String fromName;
	private Plan plan = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addplan);
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());

		init();
		// The date tool is built after init, from the saved state. The time view and the reminder
		// view each hand their TextView to it on click.
		tool = new DateSetTool(savedInstanceState, this);
	}

	private void init() {
		// A missing extra gives -1. The value is read again from the same Intent further down,
		// with the same default.
		typeId = getIntent().getIntExtra("typeId", -1);
		fromName = getIntent().getStringExtra(Config.NAME);
      
		psEt = (EditText) findViewById(R.id.et_ps);
		
		back = (LinearLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);

		showTipTime = findViewById(R.id.view_tip_time);
		showTipTime.setOnClickListener(this);

		timeTv = (TextView) findViewById(R.id.tv_time);

		titleRightLayout = (LinearLayout) findViewById(R.id.title_rightlayout);
		titleRightLayout.setVisibility(View.VISIBLE);
		titleRightLayout.setOnClickListener(this);

		timeTip = (ToggleButton) findViewById(R.id.timeTip);
		// The reminder-time row follows the toggle, so the programmatic setChecked in edit mode
		// also reveals it.
		timeTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					showTipTime.setVisibility(View.VISIBLE);
				} else {
					showTipTime.setVisibility(View.GONE);
				}
			}
		});
        save=(Button)findViewById(R.id.save);
        save.setOnClickListener(this);
		planName = (EditText) findViewById(R.id.planName);

		address = (EditText) findViewById(R.id.address);

		sTime = (TextView) findViewById(R.id.time);
		sTime.setOnClickListener(this);

		titleRightTextView = (TextView) findViewById(R.id.title_righttextview);
		Intent it = getIntent();
		plan = (Plan) it.getSerializableExtra("model");
		typeId = it.getIntExtra("typeId", -1);
		// A null plan means add mode: the title-bar text that would act as delete is hidden and
		// never gets a click listener.
		if (plan == null) {
			title.setText("添加计划");
			titleRightTextView.setVisibility(View.GONE);
		} else {
			addressString = plan.getSite();
			planString = plan.getName();
			start_timeString = plan.getStart_time();
			sTime.setText(start_timeString);
			address.setText(addressString);
			planName.setText(planString);
			psEt.setText(plan.getPlan());
			// Only is_warn == 1 restores the reminder; any other value leaves the toggle off and
			// the time row hidden.
			if (plan.getIs_warn() == 1) {
				timeTip.setChecked(true);
				showTipTime.setVisibility(View.VISIBLE);
				timeTv.setText(plan.getWarn_time());
			}
           
			titleRightTextView.setText("删除");
			title.setText("更新计划");
			titleRightTextView.setOnClickListener(this);
		}

	}

	private void upLoadPlanData() {
		JSONObject o = new JSONObject();
		try {
			o.put("name", planName.getText().toString());
			o.put("site", address.getText().toString());
			o.put("start_time", sTime.getText().toString());
			o.put("wedding_id", DataTool.getWeddingId(this));
			o.put("plan", psEt.getText().toString());
			o.put("site", address.getText().toString());
			o.put("start_time", sTime.getText().toString());
			// category counts from the first category name's string id, starting at 1, as in
			// MarryReadyActivity.
			o.put("category", typeId - R.string.plan_dhtq + 1);

			// warn_time is only included when the reminder is on, so switching it off sends
			// is_warn 0 with no time.
			o.put("is_warn", timeTip.isChecked() ? 1 : 0);
			if (timeTip.isChecked()) {
				o.put("warn_time", timeTv.getText().toString());
			}
			if (plan == null) {
				HttpTool.post(this, o, Config.ADDPLANURL, this, 1,true,R.string.adding_plan,false);
			} else {
				// Update mode reuses the same body, adds the existing plan's id, and targets the
				// update URL instead of the add URL.
				o.put("id", plan.getId());
				HttpTool.post(this, o, Config.UPDATEPLANURL, this, 0,true,R.string.updating_plan,false);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过“返回键”关闭活动
	 * 
	 * @param keyCode
	 * @param event
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("更新计划");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("更新计划");
	}

	public void onEvent(AddPeopleEvent event) {

	}

	private void getDelPlanData() {
		JSONObject o = new JSONObject();
		try {
			o.put("id", plan.getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		HttpTool.post(this, o, Config.DELETEPLANURL, this, 2,true,R.string.deling,false);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time:
			tool.show(sTime);
			break;
		case R.id.view_tip_time:
			tool.show(timeTv);
			break;
		case R.id.save:
			// Name, address and start time must be non-empty, while the notes field is optional.
			// An incomplete form shows a short toast and sends nothing.
			if (planName.getText().toString().equals("")
					|| address.getText().toString().equals("")
					|| sTime.getText().toString().equals("")) {
				Toast.makeText(this, "信息填写不完整！", 0).show();
				break;
			}
			upLoadPlanData();
			break;
		case R.id.back_layout:
			finish();
			break;
		case R.id.title_righttextview:
			// Deletion is not sent here; it waits for the dialog's confirmation, which reaches
			// makeSure.
			MyDialog.showSureDialog(this,this,"确定要删除该计划？");
			break;

		}
	}
	@Override
	public void succ(String json,int httpCode) {
		super.succ(json,httpCode);
		MyDialog.dismissDialog();
		// Any Exception or Error thrown while handling the response is printed and swallowed, so
		// it does not crash the activity. The dialog is dismissed first in every case.
		try {
			succCommit(json);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	@Override
	public void falseConnect(String reason,int httpCode) {
		super.falseConnect(reason,httpCode);
		// Network failures show a generic error toast after the base class has handled them.
		showToast(R.string.err_web);
	}
	
	@Override
	public void makeSure() {
		super.makeSure();
		// The delete body holds just the current plan's id. This path is only reachable in update
		// mode, where plan is set.
		getDelPlanData();
	}

}
