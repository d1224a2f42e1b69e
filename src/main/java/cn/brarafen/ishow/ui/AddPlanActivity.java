/*
 * Edits a new plan (name, place, start and end time, optional reminder and participants) and
 * uploads it. Participant text and time changes arrive as EventBus events: the activity registers
 * in onCreate, unregisters in onDestroy, and receives AddPeopleEvent and TimeSetEvent in its
 * onEvent methods. Saving requires the four main fields and sends them with upLoadPlanData. The
 * reply goes to UpLoadPlanImp, which on success schedules a local JPush notification at the
 * reminder time if one was chosen, posts AddPlanEvent and closes the screen.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.DateSetTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.common.TimeSetTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;

import com.google.gson.Gson;
import com.brarafen.ishow.event.AddPeopleEvent;
import com.brarafen.ishow.event.AddPlanEvent;
import com.brarafen.ishow.event.TimeSetEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPlanActivity extends FragmentActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private LinearLayout backLayout;
	private TextView title;
	private EditText planName;
	private EditText address;
	private RelativeLayout startTime;
	private RelativeLayout endTime;
	private TextView sTime;
	private TextView eTime;
	private RelativeLayout person;
	private ToggleButton isallday;
	private ToggleButton timeTip;
	private DateSetTool tool;
	private Button save;
	private TextView timeTipTextView;
	private TextView peopleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addplan);
		EventBus.getDefault().register(this);
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		year = mCalendar.get(Calendar.YEAR);
		month = mCalendar.get(Calendar.MONTH) + 1;
		// 获取当前的日（几号）
		day = mCalendar.get(Calendar.DAY_OF_MONTH);
		// init() must run before TimeSetTool is built, since init is what assigns the eTime view
		// passed to it; the reminder tool is made afterwards, which works because the timeTip
		// listener only uses it once toggled.
		init();
		tool = new DateSetTool(savedInstanceState, AddPlanActivity.this);
		timeSetTool = new TimeSetTool(savedInstanceState,
				AddPlanActivity.this, eTime);
	}

	private TimeSetTool timeSetTool;

	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("编辑计划");
		startTime = (RelativeLayout) findViewById(R.id.startTime);
		endTime = (RelativeLayout) findViewById(R.id.endTime);
		sTime = (TextView) findViewById(R.id.sTime);
		eTime = (TextView) findViewById(R.id.eTime);
		person = (RelativeLayout) findViewById(R.id.person);
		timeTipTextView = (TextView) findViewById(R.id.timeTipTextView);
		peopleTextView = (TextView) findViewById(R.id.peopleTextView);
		isallday = (ToggleButton) findViewById(R.id.isallday);
		// All-day disables the start and end rows, but any times already chosen stay in sTime and
		// eTime and are still sent.
		isallday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					startTime.setEnabled(false);
					endTime.setEnabled(false);
				} else {
					startTime.setEnabled(true);
					endTime.setEnabled(true);
				}

			}
		});
		timeTip = (ToggleButton) findViewById(R.id.timeTip);
		// Checking the reminder opens the picker writing into timeTipTextView; unchecking leaves
		// that text, and whether it is empty is what decides if warn_time is sent and a
		// notification scheduled.
		timeTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tool.show(timeTipTextView);
				}
			}
		});
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		planName = (EditText) findViewById(R.id.planName);
		address = (EditText) findViewById(R.id.address);
	}

	private void upLoadPlanData() {
		JSONObject o = new JSONObject();
		try {
			o.put("wedding_id", DataTool.getWeddingId(this));
			o.put("plan", planName.getText().toString());
			o.put("site", address.getText().toString());
			o.put("start_time", sTime.getText().toString());
			o.put("end_time", eTime.getText().toString());
			// warn_time is sent only when a reminder was picked; join_user is always sent,
			// possibly empty.
			if (!timeTipTextView.getText().toString().equals("")) {
				o.put("warn_time", timeTipTextView.getText().toString());
			}
			o.put("join_user", peopleTextView.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply goes to UpLoadPlanImp rather than to the activity itself.
		HttpTool.requestData(this, o, Config.ADDPLANURL, new UpLoadPlanImp(),
				"正在添加计划");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the slide-out animation and is consumed; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onEvent(AddPeopleEvent event) {
		// Replaces the participant text with whatever the event carries; this string is later sent
		// as join_user.
		peopleTextView.setText(event.getText());
	}

	public void onEvent(TimeSetEvent event) {
		// Runs on each TimeSetEvent and requires start to be strictly before end, so equal times
		// also clear eTime. If either field is empty or not in this pattern, parse throws and
		// nothing changes, e.g. while only the start has been chosen.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		try {
			if (!sdf
					.parse(sTime.getText().toString().trim())
					.before(sdf.parse(eTime.getText().toString().trim()))) {
				// 判断是否开始时间早于结束时间
				Toast.makeText(this, "结束时间不能早于开始时间！", Toast.LENGTH_SHORT)
						.show();
				eTime.setText("");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the bus keeps no reference to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("添加计划");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("添加计划");
	}

	private int year;
	private int month;
	private int day;

	@Override
	public void onRefresh() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// Name, address, start and end are required; reminder and participants may be empty.
			if (planName.getText().toString().equals("")
					|| address.getText().toString().equals("")
					|| sTime.getText().toString().equals("")
					|| eTime.getText().toString().equals("")) {
				Toast.makeText(this, "信息填写不完整！", Toast.LENGTH_SHORT).show();
			} else {
				upLoadPlanData();
			}
			break;
		case R.id.back_layout:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		default:
			break;
		}

	}

	/**
	 * Handles the save reply: code 0 is success, any other code shows the server's message and
	 * keeps the screen open for another try.
	 */
	class UpLoadPlanImp implements HttpDataImp {

		@Override
		public void initData(String json) {
			if (json != null) {
				Gson gson = new Gson();
				BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
				if (bean.getCode() == 0) {
					// A local notification is scheduled only when a reminder time was picked.
					if (timeTipTextView.getText().toString().length() != 0) {
						try {

							JPushLocalNotification ln = new JPushLocalNotification();
							ln.setBuilderId(0L);
							ln.setContent("计划内容:" + planName.getText().toString());
							ln.setTitle("您有一个计划提醒");
							int max = 100;
							int min = 10;
							Random random = new Random();
							// nextInt(100) gives 0..99 and % 91 folds 91..99 back to 0..8, so s
							// falls in 10..100; e.g. 95 gives 95 % 91 + 10 = 14.
							int s = random.nextInt(max) % (max - min + 1) + min;
							ln.setNotificationId(s);
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							// The reminder text must match this pattern; a ParseException skips
							// only the notification, and the success toast, event and finish still
							// follow.
							Date date = simpleDateFormat
									.parse(timeTipTextView.getText().toString());
							ln.setBroadcastTime(date);
							// Extras carry the plan name as a JSON object under the key plan.
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("plan", planName.getText().toString() + "");
							JSONObject jj = new JSONObject(map);
							ln.setExtras(jj.toString());
							JPushInterface.addLocalNotification(
									getApplicationContext(), ln);
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
					Toast.makeText(AddPlanActivity.this, "添加成功",
							Toast.LENGTH_SHORT).show();
					// Subscribers learn a plan was added before this screen closes.
					EventBus.getDefault().post(new AddPlanEvent());
					finish();
				} else {
					Toast.makeText(AddPlanActivity.this,
							"" + bean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}

		}

	};
}
