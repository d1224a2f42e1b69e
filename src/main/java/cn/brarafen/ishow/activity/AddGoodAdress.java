/*
 * A form for entering a delivery address (consignee, phone, region and street) and saving it on
 * the server. When opened from SelectAddress or ChouedActivity with a DistrictBean, it switches to
 * edit mode: the fields are filled, a delete button appears and the save text is retargeted to the
 * update request. The region is picked in GetDistrictActivity and comes back through
 * onActivityResult. Each post carries a request code that succ uses to route the reply. A
 * successful add, update or delete posts an EventBusEvent naming this class and finishes, and the
 * add also returns the saved DistrictBean as its result.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.AddAdress;
import cn.brarafen.ishow.bean.DistrictBean;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.VerifyTool;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodAdress extends BaseFragmentScrollViewActivity<AddAdress>
		implements View.OnClickListener {
	// 输入姓名
	@ViewInject(R.id.etName)
	private EditText etName;
	// 手机号
	@ViewInject(R.id.etPhone)
	private EditText etPhone;
	// 填写地址
	@ViewInject(R.id.etAddress)
	private EditText etDress;
	// 选择地区
	@ViewInject(R.id.tv_dis)
	private TextView tv_dis;
	// 保存
	@ViewInject(R.id.right_text)
	private TextView tvSave;

	@ViewInject(R.id.linear_district)
	private LinearLayout linear_distirct;

	@ViewInject(R.id.textView1)
	private TextView tvTitle;

	@ViewInject(R.id.btn_left)
	private ImageView iv_back;

	/**
	 * Request codes sent with HttpTool.post and matched in succ.
	 */
	private static final int PROVICE = 0;
	private static final int CITY = 1;
	private static final int ADD = 2;
	private static final int UPDATE = 3;

	/**
	 * 删除地址
	 */
	private static final int DELECT = 4;
	@ViewInject(R.id.btn_delect)
	private Button btn_delect;
	String str;

	private AddAdress addAdress = null;
	/**
	 * Region picked in GetDistrictActivity. onActivityResult replaces it, and saving reads its id
	 * and full name.
	 */
	private DistrictBean districtBean = new DistrictBean();
	List<AddAdress> adresList = null;

	/**
	 * Address id passed under Config.ID, defaulting to 0. The delete button refuses to remove the
	 * address with this id.
	 */
	private int idSelect = 0;
	/**
	 * The address being edited; it is set only in edit mode.
	 */
	private DistrictBean districtBean2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_adress);
		ViewUtils.inject(this);
		intView();
		getData();
	}

	private void intView() {
		idSelect = getIntent().getIntExtra(Config.ID, 0);
		tvSave.setVisibility(View.VISIBLE);
		tvSave.setText("保存");
		tvSave.setTextColor(getResources().getColor(R.color.green));
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("添加收货地址");
		tvTitle.setTextColor(getResources().getColor(R.color.backColor));
		tvSave.setOnClickListener(this);
		linear_distirct.setOnClickListener(this);
	}

	private void getData() {
		// Edit mode applies only when the screen was opened from one of these two screens.
		if (SelectAddress.class.getName().equals(
				getIntent().getStringExtra(Config.FROM))
				|| ChouedActivity.class.getName().equals(
						getIntent().getStringExtra(Config.FROM))) {

			districtBean2 = (DistrictBean) getIntent().getSerializableExtra(
					Config.NAME);
			// A missing bean, or one whose toString is empty, leaves the form in add mode.
			if (districtBean2 == null
					|| StringUtils.isEmpty(districtBean2.toString())) {
				return;
			}
			Log.e("districtBean2", districtBean2.toString());
			Log.e("districtBean2.getEarid", districtBean2.getArea_id() + "");
			Log.e("districtBean1.getId", districtBean.getId() + "");
			iv_back.setOnClickListener(this);
			tvTitle.setText("编辑收货地址");
			tvTitle.setVisibility(View.VISIBLE);
			tvSave.setText("保存");
			tvSave.setVisibility(View.VISIBLE);
			// Giving the save view id 2 routes its clicks to the update case of onClick instead of
			// the add case under R.id.right_text. findViewById(2) then returns that same view.
			tvSave.setId(2);
			tvSave = (TextView) findViewById(2);
			tvSave.setOnClickListener(this);
			etName.setText(districtBean2.getConsignee());
			etPhone.setText(districtBean2.getPhone());
			etDress.setText(districtBean2.getAddress());
			tv_dis.setText(districtBean2.getArea());
			btn_delect.setVisibility(View.VISIBLE);
			btn_delect.setOnClickListener(this);

		}

	}

	/**
	 * 拿到省
	 */
	private void getProvice() {
		JSONObject json = new JSONObject();
		HttpTool.post(this, json, Config.GET_DISTRICT, this, PROVICE, true,
				R.string.loading, true);
	}

	/**
	 * 拿到市
	 */
	private void getCity() {
		JSONObject json = new JSONObject();
		try {
			json.put("grade", 0);
			json.put("parent_id", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpTool.post(this, json, Config.GET_CITY, this, CITY, true,
				R.string.loading, true);
	}

	private void upDateAddress() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", districtBean2.getId());
			json.put("address", etDress.getText().toString());
			json.put("area", tv_dis.getText().toString());
			// When districtBean's id is 0, the edited address keeps its stored area_id; otherwise
			// the newly picked region's id is sent.
			json.put("area_id", districtBean.getId() == 0 ? districtBean2
					.getArea_id() : districtBean.getId());
			json.put("consignee", etName.getText().toString());
			json.put("zip_code", "");
			json.put("phone", etPhone.getText().toString());
			json.put("is_default", districtBean2.isIs_default());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpTool.post(this, json, Config.UPDATE_ADDRESS, this, UPDATE, true,
				R.string.loading, true);

	}

	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		switch (httpCode) {
		// Region and city replies are only logged.
		case PROVICE:
			Log.e("districtJSON", json.toString());
			break;

		case CITY:
			Log.e("CityJosn", json.toString());
			break;
		case ADD:
			Log.e("ADDSUCCJOSN", json.toString());
			if (JsonUtils.getReturnCode(json) == 0) {
				try {
					Intent data = new Intent();
					// The response's data field holds the new address id.
					districtBean.setId(new JSONObject(json)
							.getInt(Config.DATA));
					districtBean.setArea(districtBean.getFullName());
					districtBean.setConsignee(etName.getText().toString());
					districtBean.setPhone(etPhone.getText().toString());
					districtBean.setAddress(etDress.getText().toString());
					// The returned bean mirrors the form and is marked as default, matching the
					// is_default sent in ToServerAddress.
					districtBean.setIs_default(true);
					data.putExtra(DistrictBean.class.getName(), districtBean);
					EventBusEvent event = new EventBusEvent();
					// Listeners receive this class name as the event object. The same event is
					// sent after update and delete.
					event.obj = AddGoodAdress.class.getName();
					EventUtils.postMainMethod(event);
					// The result must be set before finish for the caller to receive the saved
					// address.
					setResult(RESULT_OK, data);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}

			} else {
				showToast(JsonUtils.getReturnMsg(json));
			}

			break;
		case UPDATE:
			Log.e("UPDATEjson", json.toString());
			if (JsonUtils.getReturnCode(json) == 0) {
				EventBusEvent event = new EventBusEvent();
				event.obj = AddGoodAdress.class.getName();
				EventUtils.postMainMethod(event);
				finish();
			} else {
				showToast(JsonUtils.getReturnMsg(json).toString());
			}
			break;
		case DELECT:
			if (JsonUtils.getReturnCode(json) == 0) {
				EventBusEvent event = new EventBusEvent();
				event.obj = AddGoodAdress.class.getName();
				EventUtils.postMainMethod(event);
				showToast("删除地址成功");
				finish();
			} else {
				showToast(JsonUtils.getReturnMsg(json.toString()));
			}
			break;
		}

	}

	private boolean validatePhone() {
		boolean tag = false;

		// Shows its own toast when the number is empty or fails VerifyTool.isMobileNO, so callers
		// only need to check the returned flag.
		if (!TextUtils.isEmpty(etPhone.getText())
				&& VerifyTool.isMobileNO(etPhone.getText().toString())) {
			tag = true;
		} else {
			Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
		}
		return tag;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 2:
			if (validatePhone()) {
				upDateAddress();
			}
			break;
		case R.id.linear_district:
			Intent intent = new Intent(this, GetDistrictActivity.class);

			startActivityForResult(intent, 1);
			break;
		case R.id.btn_delect:
			// Deletion is refused for the address whose id matches idSelect.
			if (districtBean2.getId() == idSelect) {
				showToast("默认地址暂不可删除..");
			} else {
				delectAddress();
			}
			break;
		case R.id.btn_left:
			finish();

			break;
		case R.id.right_text:

			// All four fields, including the picked region text, must be non-empty before the
			// phone check and the add request.
			if (StringUtils.isEmpty(etName.getText().toString())
					|| StringUtils.isEmpty(etPhone.getText().toString())
					|| StringUtils.isEmpty(etDress.getText().toString())
					|| StringUtils.isEmpty(tv_dis.getText().toString())) {
				showToast("请输入完成地址信息");
			} else {
				if (validatePhone()) {
					ToServerAddress();
				}
			}
			break;

		}
	}

	/**
	 * Saves name, phone and street to the local xUtils database with saveOrUpdate, creating db
	 * first.
	 */
	private void ToLocalAdress() {

		try {
			addAdress = new AddAdress();
			addAdress.setGetName(etName.getText().toString());
			Log.e("1", etName.getText().toString());
			addAdress.setPhoneNum(etPhone.getText().toString());
			addAdress.setAdress(etDress.getText().toString());
			db = DbUtils.create(this);
			db.saveOrUpdate(addAdress);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	private void ToServerAddress() {
		JSONObject o = new JSONObject();
		try {
			// Uses the region returned by onActivityResult; area is that region's full name.
			o.put("area_id", districtBean.getId());
			o.put("area", districtBean.getFullName());
			o.put("consignee", etName.getText().toString());
			o.put("phone", etPhone.getText().toString());
			o.put("address", etDress.getText().toString());
			o.put("zip_code", "");
			o.put("is_default", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpTool.post(this, o, Config.ADD_ADDRESS, this, ADD, true,
				R.string.loading, true);

	}

	private void queryAdress() {
		try {
			// Logs the fourth stored address, so at least four rows must exist.
			adresList = db.findAll(AddAdress.class);
			Log.e("adressList", adresList.get(3).toString());
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	private void delectAddress() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", districtBean2.getId());
		} catch (JSONException e) {

			e.printStackTrace();
		}
		HttpTool.post(this, json, Config.DELLECT_ADDRESS, this, DELECT, true,
				R.string.loading, true);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode, so any child that returns RESULT_OK with
		// extras reaches this branch.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// GetDistrictActivity returns the chosen region under Config.FROM, and it replaces
				// any earlier choice.
				districtBean = (DistrictBean) bundle
						.getSerializable(Config.FROM);
				if (districtBean != null) {
					tv_dis.setText(districtBean.getFullName() + "");
					Log.e("districtBean", districtBean.toString());
				}
			}
			break;

		}
	}
}
