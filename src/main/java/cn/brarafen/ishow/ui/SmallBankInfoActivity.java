/*
 * Lists the sub-branches of the bank named in the "bank" extra and returns the chosen one to the
 * caller. getData asks for a single page of up to 1000 entries. GetDataImp fills the list, or
 * shows a toast when the list is empty. A click writes the sub-branch name into the result and
 * finishes.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.SmallBankInfoAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.SmallBankInfoGsonBean;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallBankInfoActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout backLayout;
	private TextView titleTextView;
	private ListView listView;
	private SmallBankInfoAdapter  adapter;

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
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("选择支行");
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("选择支行");
	}

	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("请选择支行");
		
		listView=(ListView) findViewById(R.id.bank_info_listView1);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {		
				// The launching intent is reused as the result, so its "bank" extra is overwritten
				// with the chosen sub-branch name.
				Intent intent=getIntent();
				intent.putExtra("bank", adapter.getListData().get(position).getSub_bank_name());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void getData() {
		JSONObject o = new JSONObject();
		try {
			o.put("bank_name", getIntent().getStringExtra("bank"));
			// Page size and number are sent as strings, and only this one page of up to 1000 is
			// ever requested.
			o.put("page_size", "1000");
			o.put("page_no", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, o, Config.GETSUBBANKURL,
				new GetDataImp(), null);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
				SmallBankInfoGsonBean bean = gson.fromJson(json,
						SmallBankInfoGsonBean.class);
				// The adapter is set only for a non-empty list. Otherwise the list stays empty and
				// offers nothing to click.
				if (bean.getData().getList().size()>0) {

					adapter=new SmallBankInfoAdapter(SmallBankInfoActivity.this, bean.getData().getList());
					listView.setAdapter(adapter);
				} else {
					Toast.makeText(SmallBankInfoActivity.this, "暂无更多数据！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
