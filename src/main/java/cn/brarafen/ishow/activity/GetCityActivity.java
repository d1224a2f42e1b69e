/*
 * Second step of the region picker. It takes a parent DistrictBean under Config.NAME, lists its
 * grade-1 children, and on a tap asks for that city's grade-2 children. If the city has none, the
 * city itself is returned as the result. Otherwise GetCityParkActivity is opened for a result, and
 * the entry it returns is passed straight back to this screen's caller. Both lookups go through
 * GET_CITY and are told apart in succ by their request codes.
 */
package cn.brarafen.ishow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ViewHolder;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.DistrictBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.JsonUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCityActivity extends BaseFragmentScrollViewActivity<DistrictBean>
		implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.lv_district_select)
	private ListView lv_dis;
	DistricAdapter adapter;
	private ArrayList<DistrictBean> districts = new ArrayList<DistrictBean>();
	private ArrayList<DistrictBean> districtsPark = new ArrayList<DistrictBean>();
	private int cityId;
	/**
	 * CITY routes the city-list reply and CITY_PARK routes the per-city lookup in succ.
	 */
	private static final int PROVICE = 0, CITY = 1, CITY_PARK = 2;
	private DistrictBean districtBean = null;
	/**
	 * Remembers the tapped row, because the CITY_PARK reply arrives later and must know which city
	 * was chosen.
	 */
	private int temp = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_district_select);
		ViewUtils.inject(this);
		// The caller must pass a DistrictBean under Config.NAME, because getData reads its id.
		districtBean = (DistrictBean) getIntent().getSerializableExtra(
				Config.NAME);
		Log.e("getIntenDistrictBean", districtBean.toString());
		adapter = new DistricAdapter(this, districts, android.R.layout.simple_list_item_1);
		lv_dis.setAdapter(adapter);
		lv_dis.setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		JSONObject json = new JSONObject();
		try {
			// Grade 1 with the parent's id asks for its cities. getCityPark uses grade 2 with a
			// city's id.
			json.put("grade", 1);
			json.put("parent_id", districtBean.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, json, Config.GET_CITY, this, CITY, true,
				R.string.loading, true);
	}

	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		switch (httpCode) {
		case CITY:
			Log.e("CityJson", json.toString());
			JSONObject jsonObject = new JSONObject();
			// A return code of 0 means success, and the cities are appended to the list the
			// adapter holds.
			if (JsonUtils.getReturnCode(json) == 0) {
				districts.addAll(this.<DistrictBean> succGetList(json));
				adapter.setmDatas(districts);
				adapter.notifyDataSetChanged();
			}
			break;
		case CITY_PARK:
			Log.e("CityJson", json.toString());
			if (JsonUtils.getReturnCode(json) == 0) {
				districtsPark.clear();
				districtsPark.addAll(this.<DistrictBean> succGetList(json));
				// a city without parks is returned directly as the result
				if (districtsPark.size() == 0) {
					Intent intent = new Intent(GetCityActivity.this,
							GetCityActivity.class);
					// The result intent only carries the chosen city back to the caller; it starts
					// no activity.
					intent.putExtra(Config.NAME, districts.get(temp));
					Bundle bundle = new Bundle();
					setResult(RESULT_OK, intent);
					finish();
					return;
				}
				Intent intent = new Intent(GetCityActivity.this,
						GetCityParkActivity.class);
				intent.putExtra(Config.NAME, districts.get(temp));
				// Request code 3. onActivityResult forwards whatever entry comes back.
				startActivityForResult(intent, 3);
			}
			break;
		}
	}

	/**
	 * Saves the row before the lookup so the asynchronous reply can find the city again.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		temp = position;
		getCityPark(position);
	}

	private void getCityPark(int position) {
		JSONObject json = new JSONObject();
		try {
			json.put("grade", 2);
			json.put("parent_id", districts.get(position).getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, json, Config.GET_CITY, this, CITY_PARK, true,
				R.string.loading, true);
	}

	class DistricAdapter extends CommonAdapter<DistrictBean> {
		public DistricAdapter(Context context, ArrayList<DistrictBean> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, DistrictBean item, int position,
				ArrayList<DistrictBean> mDatas) {
			((TextView) helper.getView(android.R.id.text1)).setText(item
					.getName());
		}
	};
	

	/**
	 * Any RESULT_OK reply carrying a DistrictBean under Config.NAME is returned to this screen's
	 * caller under the same key. Both screens then close, so the choice travels up the chain.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				districtBean = (DistrictBean) bundle.getSerializable(Config.NAME);
				if (districtBean != null) {
					Intent intent = new Intent(this, GetDistrictActivity.class);
					intent.putExtra(Config.NAME, districtBean);
					setResult(RESULT_OK, intent);
					this.finish();
				}

			}
		}
	}
}
