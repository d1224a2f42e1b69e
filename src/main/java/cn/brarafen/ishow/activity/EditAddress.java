/*
 * Form screen for adding a new shipping address or editing an existing one. After injection,
 * intView sets up the title and save button. getData then switches to edit mode when the intent
 * carries a DistrictBean under Config.NAME. Tapping the district row opens GetDistrictActivity,
 * and the picked DistrictBean returned to onActivityResult replaces districtBean. Saving posts
 * either an ADD or an UPDATE request through HttpTool, and the reply comes back to succ keyed by
 * the request code passed in.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.AddAdress;
import cn.brarafen.ishow.bean.DistrictBean;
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

public class EditAddress extends BaseFragmentScrollViewActivity<DistrictBean> implements View.OnClickListener {

	@ViewInject(R.id.etName)
	private EditText etName;

	@ViewInject(R.id.etPhone)
	private EditText etPhone;

	@ViewInject(R.id.tv_dis)
	private TextView tv_dis;

	@ViewInject(R.id.right_text)
	private TextView tvSave;

	@ViewInject(R.id.etAddress)
	private EditText etDress;

	/**
	 * Request codes handed to HttpTool.post and echoed back as httpCode in succ, so each reply can
	 * be matched to its request.
	 */
	private static final int PROVICE = 0;

	private static final int CITY = 1;

	private static final int ADD = 2;

	private static final int UPDATE = 3;

	@ViewInject(R.id.linear_district)
	private LinearLayout linear_distirct;
	

	private AddAdress addAdress = null;

	/**
	 * Holds the address being edited in edit mode, or the district picked in onActivityResult;
	 * ToServerAddress and upDateAddress both read their ids from it.
	 */
	private DistrictBean districtBean = null;

	private DistrictBean districtBean2;

	@ViewInject(R.id.textView1)
	private TextView tvTitle;

	List<AddAdress> adresList = null;

	String str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_adress);

		ViewUtils.inject(this);

		// intView must run before getData, because getData overwrites the labels intView sets and
		// re-registers the save button after changing its id.
		intView();

		getData();

	}

	private void intView() {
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
		if(getIntent().getExtras() != null){
			districtBean = (DistrictBean) getIntent().getSerializableExtra(Config.NAME);
			// Any bean passed under Config.NAME whose toString is non-empty puts the screen into
			// edit mode.
			if(!StringUtils.isEmpty(districtBean.toString())){
				Log.e("EditextDistrict", districtBean.toString());

				tvTitle.setText("编辑收货地址");
				tvTitle.setVisibility(View.VISIBLE);
				tvSave.setText("更新");
				tvSave.setVisibility(View.VISIBLE);
				// 更换按钮 id，使点击走更新流程
				tvSave.setId(2);
				// The view is looked up again by its new id, so the click listener stays attached
				// to the same button under id 2.
				tvSave = (TextView) findViewById(2);
				tvSave.setOnClickListener(this);

				etName.setText(districtBean.getConsignee());
				etPhone.setText(districtBean.getPhone());
				etDress.setText(districtBean.getAddress());
				tv_dis.setText(districtBean.getArea());
			}
		}

	}

	private void getProvice() {
		JSONObject json = new JSONObject();

		HttpTool.post(this, json, Config.GET_DISTRICT, this, PROVICE, true, R.string.loading, true);
	}

	private void getCity() {
		JSONObject json = new JSONObject();

		try {
			json.put("grade", 0);
			// Sends a fixed query of grade 0 with parent_id 1.
			json.put("parent_id", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpTool.post(this, json, Config.GET_CITY, this, CITY, true, R.string.loading, true);
	}

	/**
	 * Only the UPDATE response reaches the user, as a toast of the raw body. A successful ADD
	 * response refreshes the address list and closes the form. The other codes are only logged.
	 */
	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);

		switch (httpCode) {

		case PROVICE:

			Log.e("districtJSON", json.toString());

			break;

		case CITY:
			Log.e("CityJosn", json.toString());
			break;

		case ADD:

			Log.e("ADDSUCCJOSN", json.toString());
			// A return code of 0 counts as success; any other code leaves the form open with its
			// input intact.
			if (JsonUtils.getReturnCode(json) == 0) {
				EventUtils.postMainMethod(SelectAddress.class.getName());
				this.finish();
			}

			break;
		case UPDATE:
			Log.e("UPDATEjson", json.toString());
			showToast(json.toString());
			break;

		}
	}

	// 验证手机号码
	private boolean validatePhone() {
		boolean bolPhone = false;

		// onClick has already checked for an empty phone field, so in practice this mostly rejects
		// numbers that VerifyTool.isMobileNO does not accept.
		if (!TextUtils.isEmpty(etPhone.getText()) && VerifyTool.isMobileNO(etPhone.getText().toString())) {
			bolPhone = true;
		}

		else {
			Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
		}

		return bolPhone;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_district:
			Intent intent1 =  new Intent(this, GetDistrictActivity.class);
			startActivityForResult(intent1, 1);
			break;
		// This case only matches while the button still has its layout id, that is, in add mode.
		case R.id.right_text:
			// All four fields, including the district text, must be non-empty; the empty check
			// runs before phone format validation, so only one toast appears.
			if (StringUtils.isEmpty(etName.getText().toString()) || StringUtils.isEmpty(etPhone.getText().toString()) || StringUtils.isEmpty(etDress.getText().toString())
					||StringUtils.isEmpty(tv_dis.getText().toString())) {
				showToast("请输入完成地址信息");
			} else {
				if (validatePhone()) {
					// The add request is only sent here. The SelectAddress event and finish()
					// follow once a successful ADD response arrives in succ.
					ToServerAddress();
				}

			}

			break;

		// Matches the id 2 that getData gives the save button in edit mode.
		case 2:

			upDateAddress();

			break;
		}

	}

	private void upDateAddress() {

		JSONObject json = new JSONObject();

		try {

			// Both id and area_id come from districtBean. If a district was picked after opening
			// the editor, they come from the picked bean rather than the original address.
			json.put("id", districtBean.getId());
			json.put("address", etDress.getText().toString());
			json.put("area", tv_dis.getText().toString());
			json.put("area_id", districtBean.getArea_id());
			json.put("consignee", etName.getText().toString());
			// The zip code is always sent as an empty string, both here and in ToServerAddress.
			json.put("zip_code", "");
			json.put("phone", etPhone.getText().toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpTool.post(this, json, Config.UPDATE_ADDRESS, this, UPDATE, true, R.string.loading, true);
	}

	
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

			// The picked district's id is sent as area_id, and its full name as the area text.
			o.put("area_id", districtBean.getId());
			o.put("area", districtBean.getFullName().toString());
			o.put("consignee", etName.getText().toString());
			o.put("phone", etPhone.getText().toString());
			o.put("address", etDress.getText().toString());
			o.put("zip_code", "");

			o.put("is_default", districtBean.isIs_default());

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("post", o.toString());
		Log.e("post", o.toString());
		HttpTool.post(this, o, Config.ADD_ADDRESS, this, ADD, true, R.string.loading, true);
	}

	private void queryAdress() {
		try {
			adresList = db.findAll(AddAdress.class);
			Log.e("adressList", adresList.get(3).toString());

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not on requestCode, so any activity returning RESULT_OK with a
		// DistrictBean under Config.FROM updates the district.
		switch (resultCode) { 
		case RESULT_OK:  
			Bundle bundle = data.getExtras();  
			if (bundle != null) {
				districtBean =  (DistrictBean) bundle.getSerializable(Config.FROM);
				if(districtBean != null){
					// Concatenating with an empty string turns a null full name into the text
					// "null" rather than failing.
					tv_dis.setText(districtBean.getFullName()+"");
					Log.e("add_adress_bean", districtBean.toString());
				}
			}
		break;
		}
	}
}
