/*
 * Last step of the region picker. It lists the grade-2 children of the DistrictBean passed under
 * Config.NAME and returns the tapped entry to its caller as RESULT_OK. GetCityActivity opens it
 * only after its own lookup has found at least one such child.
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

public class GetCityParkActivity extends BaseFragmentScrollViewActivity<DistrictBean> implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.lv_district_select)
	private ListView lv_dis;
	DistricAdapter adapter;
	private ArrayList<DistrictBean> districts = new ArrayList<DistrictBean>();
	private int cityId;
	private static final int PROVICE = 0, CITY = 1;
	private DistrictBean districtBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_district_select);
		ViewUtils.inject(this);
		districtBean = (DistrictBean) getIntent().getSerializableExtra(
				Config.NAME);
		Log.e("getIntenDistrictBean", districtBean.toString());
		adapter = new DistricAdapter(this, districts,android.R.layout.simple_list_item_1);
		lv_dis.setAdapter(adapter);
		lv_dis.setOnItemClickListener(this);
		getData();
	}

	/**
	 * Asks GET_CITY for grade 2 under the passed city's id. The reply comes back to succ as CITY.
	 */
	private void getData() {
		JSONObject json = new JSONObject();
		try {
			json.put("grade", 2);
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
		Log.e("CityJson", json.toString());
		JSONObject jsonObject = new JSONObject();
		// Only return code 0 fills the list. The entries are appended, so each reply adds to what
		// is shown.
		if (JsonUtils.getReturnCode(json) == 0) {
			districts.addAll(this.<DistrictBean> succGetList(json));
			int size = districts.size();
			adapter.setmDatas(districts);
			adapter.notifyDataSetChanged();
		}
	}
	
	
	
	class DistricAdapter extends CommonAdapter<DistrictBean>{
		public DistricAdapter(Context context, ArrayList<DistrictBean> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, DistrictBean item, int position,ArrayList<DistrictBean> mDatas) {
			((TextView)helper.getView(android.R.id.text1)).setText(item.getName());
		}
	};

	/**
	 * Sends the tapped entry back under Config.NAME. The intent only carries it to
	 * GetCityActivity.onActivityResult and starts no activity.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("Item_Citypark_JSon", districts.get(position).toString());
		Intent intent = new Intent(this, GetCityActivity.class);
		intent.putExtra(Config.NAME,districts.get(position)); 
		Bundle bundle = new Bundle();
		setResult(RESULT_OK,intent);
		finish();
	}
}
