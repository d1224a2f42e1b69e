/*
 * Fetches the bank list from the server, shows it, and returns the tapped bank's name to the
 * activity that started this one. onCreate inflates the layout, then init wires the back button
 * and list clicks, and getData sends the request. The response arrives in GetDataImp.initData,
 * which parses it with Gson and installs a BankAdapter on the list. A row tap writes the bank name
 * into the result and finishes.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.BankAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BankInfoGsonBean;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class BankInfoActivity extends BaseActivity implements View.OnClickListener{

	private TextView titleTextView;
	private ListView listView;
	private LinearLayout backLayout;
	private BankAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankinfo_activity);
		init();
		getData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the Umeng page named in onResume, so each pause closes the page that resume opened.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("选择银行");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("选择银行");
	}

	private void init(){

		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);

		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("请选择银行");

		listView = (ListView) findViewById(R.id.bank_info_listView1);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reuses the intent that launched this activity as the result data, so the caller
				// gets back its own extras plus "bank".
				Intent intent = getIntent();
				// Rows exist only once GetDataImp has installed an adapter, so adapter is set
				// whenever a row can be tapped and position indexes its list.
				intent.putExtra("bank", adapter.getListData().get(position).getBank_name());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void getData() {
		JSONObject o = new JSONObject();
		try {
			o.put("", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The response body is handed to GetDataImp.initData.
		HttpTool.requestData(this, o, Config.GETBANKLISTURL,new GetDataImp(), null);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_layout:
			finish();
			break;
		}
	}

	class GetDataImp implements HttpDataImp {

		@Override
		public void initData(String json) {
			if (json != null) {
				Gson gson = new Gson();
				BankInfoGsonBean bean = gson.fromJson(json, BankInfoGsonBean.class);
				// Code 0 with at least one entry fills the list; a non-zero code or an empty list
				// shows the toast instead, and a null body does nothing.
				if (bean.getCode() == 0 && bean.getData().getList().size() > 0) {

					adapter = new BankAdapter(BankInfoActivity.this, bean.getData().getList());
					listView.setAdapter(adapter);
				}else{
					Toast.makeText(BankInfoActivity.this, "暂无更多数据！", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

}
