/*
 * First step of the region picker. It posts an empty query to GET_DISTRICT and lists the top-level
 * entries. A tap opens GetCityActivity for a result with the chosen entry, and the entry that
 * comes back through that chain is returned to this screen's caller under Config.FROM.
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

import org.json.JSONObject;

public class GetDistrictActivity extends BaseFragmentScrollViewActivity<DistrictBean> implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.lv_district_select)
	private ListView lv_dis;
	DistricAdapter adapter;
	private ArrayList<DistrictBean> districts = new ArrayList<DistrictBean>();
	private static final int PROVICE = 0, CITY = 1;
	String str;
	private DistrictBean districtBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_district_select);
		ViewUtils.inject(this);
		adapter = new DistricAdapter(this, districts, android.R.layout.simple_list_item_1);
		lv_dis.setAdapter(adapter);
		lv_dis.setOnItemClickListener(this);
		getData();
	}

	/**
	 * An empty body sends no parent id or grade, so only the top level of the hierarchy is asked
	 * for.
	 */
	private void getData() {
		JSONObject json = new JSONObject();
		HttpTool.post(this, json, Config.GET_DISTRICT, this, PROVICE, true, R.string.loading, true);
	}

	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		Log.e("DistrictJson", json.toString());
		JSONObject jsonObject = new JSONObject();
		JsonUtils.getReturnCode(json);
		// The reply is appended to the list whatever its return code.
		districts.addAll(this.<DistrictBean> succGetList(json));
		adapter.setmDatas(districts);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e("DistirctId", districts.get(position).getId() + "");
		Intent intent = new Intent(this, GetCityActivity.class);
		intent.putExtra(Config.NAME, districts.get(position));
		// Request code 2. The chosen entry is sent as the parent for GetCityActivity's lookup.
		startActivityForResult(intent, 2);
	}

	class DistricAdapter extends CommonAdapter<DistrictBean> {
		public DistricAdapter(Context context, ArrayList<DistrictBean> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, DistrictBean item, int position, ArrayList<DistrictBean> mDatas) {
			((TextView) helper.getView(android.R.id.text1)).setText(item.getName());
		}
	};

	/**
	 * A RESULT_OK reply with a DistrictBean is passed up under Config.FROM, not Config.NAME, so
	 * the caller must read that key.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				districtBean = (DistrictBean) bundle.getSerializable(Config.NAME);
				if (districtBean != null) {
					Intent intent = new Intent(this, AddGoodAdress.class);
					intent.putExtra(Config.FROM,districtBean);
					setResult(RESULT_OK, intent);
					this.finish();
				}

			}
		}
	}

}
