// The missing "create my wedding" screen (opened by every checkIsLoginAndCreateWedding, MainActivity,
// MergeWeddingActivity, ShowFragment and MyMarryStoryFragment): wedding name, my role (groom or
// bride) and the wedding day. The code names no "add wedding" endpoint, so the wedding goes to
// UPDATE_MARRY with the fields MyMarryStoryFragment sends and id 0 (a new wedding); then
// MYWEDDINGURL reloads it into MyWedding, AddWeddingEvent tells the wedding lists, and RESULT_OK
// goes back.
package cn.brarafen.ishow.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.MyWeddingGsonBean;
import cn.brarafen.ishow.fragment.MyMarryFragment;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.StringUtils;

import com.google.gson.Gson;
import com.brarafen.ishow.event.AddWeddingEvent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建婚礼
 */
public class AddWeddingActivity extends BaseActivity<Object> {

	/** Camera/crop output of a wedding cover (MyMarryStoryFragment uses it as its image Uri). */
	public static final String PATH = "file://" + Config.CAMERA_PATH + "/addwedding.jpg";

	/**
	 * Request codes passed to HttpTool.post and returned as succ's httpCode. They tell the create
	 * step (1) from the reload step (2).
	 */
	private static final int HTTP_ADD_WEDDING = 1, HTTP_GET_WEDDING = 2;

	private EditText nameEt;
	private RadioButton groomRb, brideRb;
	private TextView dateTv;
	/** yyyy-MM-dd of the chosen day, "" until one is picked */
	private String date = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addwedding_activity);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("创建婚礼");
		nameEt = (EditText) findViewById(R.id.wedding_name);
		groomRb = (RadioButton) findViewById(R.id.role_groom);
		brideRb = (RadioButton) findViewById(R.id.role_bride);
		// Groom is preselected, so the role check in save only fails if both boxes end up
		// unchecked.
		groomRb.setChecked(true);
		// The two roles exclude each other.
		CompoundButton.OnCheckedChangeListener roleListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Only a check acts. Ticking bride sets groom to false; the listener then fires
				// for groom with isChecked false and stops, so the two boxes cannot loop.
				if (isChecked) {
					(button == groomRb ? brideRb : groomRb).setChecked(false);
				}
			}
		};
		groomRb.setOnCheckedChangeListener(roleListener);
		brideRb.setOnCheckedChangeListener(roleListener);
		dateTv = (TextView) findViewById(R.id.wedding_date);
		dateTv.setOnClickListener(this);
		Button save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.wedding_date:
			// The picker opens on today's date.
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months are zero-based, hence month + 1; each part is zero-padded,
					// and Locale.US keeps ASCII digits whatever the device locale.
					date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
					dateTv.setText(date);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.save:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in this order: name, date, login, role. The first one that fails shows its
	 * toast and returns before anything is sent.
	 */
	private void save() {
		// Trimmed, so a name made only of spaces counts as empty.
		String name = nameEt.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			showToast("请填写婚礼名称");
			return;
		}
		if (StringUtils.isEmpty(date)) {
			showToast("请选择婚礼日期");
			return;
		}
		// A null user bean means nobody is logged in, and getUid below needs it.
		if (User.getInstance().getBean(this) == null) {
			showToast("请先登录");
			return;
		}
		if (!groomRb.isChecked() && !brideRb.isChecked()) {
			showToast("请选择您是新郎还是新娘");
			return;
		}
		Object myUid = User.getInstance().getBean(this).getUid();
		JSONObject o = new JSONObject();
		try {
			o.put("name", name);
			// The chosen role decides which of groom_uid and bride_uid carries my uid; the other
			// is 0.
			o.put("groom_uid", groomRb.isChecked() ? myUid : 0);
			o.put("bride_uid", groomRb.isChecked() ? 0 : myUid);
			o.put("description", "");
			o.put("address", "");
			o.put("latitude", "0");
			o.put("longitude", "0");
			// The wedding spans the whole chosen day, from 00:00:00 to 23:59:59.
			o.put("start_time", date + " 00:00:00");
			o.put("end_time", date + " 23:59:59");
			o.put("cover_url", "");
			o.put("id", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply comes back through succ with HTTP_ADD_WEDDING and starts the reload step.
		HttpTool.post(this, o, Config.UPDATE_MARRY, this, HTTP_ADD_WEDDING, true, "正在创建婚礼", false);
	}

	/**
	 * Both steps share this handler. A non-zero code in either step shows the server message and
	 * stops. If the reload fails, the screen stays open after the create call has already
	 * succeeded.
	 */
	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		if (JsonUtils.getReturnCode(json) != 0) {
			showToast(JsonUtils.getReturnMsg(json));
			return;
		}
		switch (httpCode) {
		case HTTP_ADD_WEDDING:
			// An empty JSON body is sent. Its reply returns here as HTTP_GET_WEDDING.
			HttpTool.post(this, new JSONObject(), Config.MYWEDDINGURL, this, HTTP_GET_WEDDING, false, null, false);
			break;
		case HTTP_GET_WEDDING:
			MyWeddingGsonBean bean = new Gson().fromJson(json, MyWeddingGsonBean.class);
			// MyWedding is stored before the events are posted, so subscribers that read MyWedding
			// already see the new wedding.
			MyWedding.getInstance().setBean(this, bean.getData());
			showToast("婚礼创建成功");
			EventBus.getDefault().post(new AddWeddingEvent());
			// The reload signal is the class-name string, matched by whichever page listens under
			// that name.
			EventUtils.postMainMethod(MyMarryFragment.class.getName());
			// RESULT_OK lets callers that used startActivityForResult know a wedding now exists.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
