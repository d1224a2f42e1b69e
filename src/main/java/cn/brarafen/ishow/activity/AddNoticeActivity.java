/*
 * Lets the user create or edit an important-day reminder, then sends it to the server as JSON.
 * initViews binds the views and, when a NoticType arrives in the intent, fills them from it so the
 * same screen serves as an edit form. The completion button calls compleNotice, which checks the
 * name and date, builds a comma-separated list of warning dates and posts either an add or an
 * update request. Any finished request, as reported through httpComplete, closes the screen with
 * RESULT_OK so the caller can refresh.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.NoticType;
import cn.brarafen.ishow.common.DateSetTool;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.StringUtils;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.json.JSONObject;

public class AddNoticeActivity extends BaseFragmentActivity<Object, View> implements
		DatePickerDialog.OnDateSetListener, RadioGroup.OnCheckedChangeListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Owner id taken from the intent's Config.ID extra and sent as master_id; it stays 0 if the
	 * extra is absent.
	 */
	private long masterId = 0;
	/**
	 * Each box stands for a reminder that many days before the chosen date (0, 1, 3, 7, 15), as
	 * applied in compleNotice.
	 */
	private CheckBox checkBox0, checkBox1, checkBox3, checkBox7, checkBox15;
	private CheckBox tip;
	private RadioGroup group;
	private TextView tv_birth_date;
	private View tipRoot;
	private DateSetTool tool;
	private NoticType notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_notice);
		// The DateSetTool must exist before initViews, which registers this activity as its date
		// listener.
		tool = new DateSetTool(savedInstanceState, this);
		initViews();
	}

	@Override
	protected void initViews() {

		super.initViews();
		dayNameRoot = findViewById(R.id.day_name_root);
		etDayName = (EditText) findViewById(R.id.day_name);
		masterId = getIntent().getLongExtra(Config.ID, 0);
		notice = (NoticType) getIntent().getSerializableExtra(
				NoticType.class.getName());
		((TextView) findViewById(R.id.textView1)).setText("添加重要日子");

		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(R.string.complete);
		rightText.setOnClickListener(this);
		tipRoot = findViewById(R.id.tip_info);
		checkBox0 = (CheckBox) tipRoot.findViewById(R.id.check0);
		checkBox1 = (CheckBox) tipRoot.findViewById(R.id.check1);
		checkBox3 = (CheckBox) tipRoot.findViewById(R.id.check2);
		checkBox7 = (CheckBox) tipRoot.findViewById(R.id.check3);
		checkBox15 = (CheckBox) tipRoot.findViewById(R.id.check4);
		tip = (CheckBox) findViewById(R.id.tip);
		tip.setOnCheckedChangeListener(this);
		group = (RadioGroup) findViewById(R.id.radio_group);
		// The default is checked before the listener is attached, so this call does not change the
		// day-name row's visibility.
		group.check(R.id.birthday);
		group.setOnCheckedChangeListener(this);
		tv_birth_date = (TextView) findViewById(R.id.date);
		tool.setOnDateSet(this);

		if(notice != null) {
			((RadioButton)group.getChildAt(notice.getType()-1)).setChecked(true);
			if(notice.getType() == 5) {
				etDayName.setText(notice.getWarn_name());
			}
			// start_time is parsed as a long timestamp and shown in yyyy-MM-dd form, the same text
			// format onDateSet produces.
			tv_birth_date.setText(DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(), Long.valueOf(notice.getStart_time())));
			if(notice.getIs_warn() == 1) {
				// The checkbox listener is already set, so this also reveals the reminder options
				// panel.
				tip.setChecked(true);
			}
			checkBox0.setChecked(notice.getWarn_time1() > 0);
			checkBox1.setChecked(notice.getWarn_time2() > 0);
			checkBox3.setChecked(notice.getWarn_time3() > 0);
			checkBox7.setChecked(notice.getWarn_time4() > 0);
			
			checkBox15.setChecked(notice.getWarn_time5() > 0);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.date:
			
			tool.show(tv_birth_date);
			break;
		case R.id.right_text://完成
			compleNotice();
			break;
		}
	}

	/**
	 * Only the "other" type takes its name from the text field. The other four use fixed labels,
	 * so only type 5 can fail the empty-name check.
	 */
	private void compleNotice() {
		int type = 0;
		String name = "";
		String date = tv_birth_date.getText().toString();
		int is_warn = 0;
		switch (group.getCheckedRadioButtonId()) {
		case R.id.birthday:
			type = 1;
			name = "生日";
			break;
		case R.id.marry:
			type = 2;
			name = "结婚";
			break;
		case R.id.manyue:
			type = 3;
			name = "满月";
			break;
		case R.id.biye:
			type = 4;
			name = "毕业";
			break;
		case R.id.other:
			type = 5;
			name = etDayName.getText().toString();
			break;
		}
		if(StringUtils.isEmpty(name)) {
			showToast("请输入日子名称..");
			return ;
		}
		if(StringUtils.isEmpty(date)) {
			showToast(R.string.input_date_please);
			return ;
		}
		
		String warnDate = "";
		if(tip.isChecked()) {
			is_warn = 1;
		}
		// Each addDate call appends one slot ending in a comma, whether or not its box is checked,
		// so the server gets five positional slots. For example, with only the 0-day and 7-day
		// boxes checked and date D, the string becomes "D,,,D-7,," before trimming.
		warnDate = addDate(checkBox0, date, warnDate, 0);
		warnDate = addDate(checkBox1, date, warnDate, 1);
		warnDate = addDate(checkBox3, date, warnDate, 3);
		warnDate = addDate(checkBox7, date, warnDate, 7);
		warnDate = addDate(checkBox15, date, warnDate, 15);
		// Drops the final comma. The string always has at least five characters here, so the
		// substring cannot go out of range.
		warnDate = warnDate.substring(0, warnDate.length()-1);
		try {
			JSONObject json = new JSONObject();
			json.put("master_id", masterId);
			json.put("name", name);
			json.put("type", type);
			json.put("is_warn", is_warn);
			json.put("start_time", date);
			json.put("warn_times", warnDate);
			// A new reminder is added; an existing one is updated by its warn_id, each with its
			// own request code.
			if(notice == null) {
				HttpTool.post(this, json, Config.ADD_WARN_TIME, this, CODE_ADD_NOTICE, true, R.string.saving, true);
			} else {
				json.put("id", notice.getWarn_id());
				HttpTool.post(this, json, Config.UPDATE_WARN_TIME, this, CODE_UPDATE_NOTICE, true, R.string.saving, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	private final int CODE_ADD_NOTICE = 1, CODE_UPDATE_NOTICE = 2;
	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		setResult(RESULT_OK);
		finish();
	}

	private String addDate(CheckBox checkBox, String date, String warnDate,
			int afterDay) {
		// A negative day offset moves the reminder earlier than the event date. An unchecked box
		// still adds an empty slot so positions stay fixed.
		return checkBox.isChecked() ? warnDate
				+ DateUtils.addDay(date, 0 - afterDay) + "," : warnDate + ",";
	}

	private View dayNameRoot;
	private EditText etDayName;

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int monthOfYear, int dayOfMonth) {
		// The picker's month is zero-based, hence the +1. The result has the form year-MM-dd.
		tv_birth_date.setText(year + "-" + formatDate(monthOfYear + 1) + "-"
				+ formatDate(dayOfMonth));
	}

	private String formatDate(int t) {
		// Pads single digits, for example 3 becomes "03" and 12 stays "12".
		return (t < 10 ? "0" + t : t + "");
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The free-text name row is shown only for the "other" type.
		if(checkedId == R.id.other) {
			dayNameRoot.setVisibility(View.VISIBLE);
		} else {
			dayNameRoot.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tip:
			tipRoot.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			break;
		}
	}
}
