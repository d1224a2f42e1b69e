/*
 * Shows the logistics tracking for an order passed in through the intent. onCreate injects the
 * annotated views with xUtils, binds an adapter over mDatas, then posts the order's sn to
 * QUERY_LOGISTICS. httpComplete reads the data object, turns it into a list with succGetList,
 * hands that list to the adapter and fills in the carrier name and tracking number.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.LogisticAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseListViewActivity;
import cn.brarafen.ishow.bean.Logistic;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.common.HttpTool;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看物流信息
 */

public class LogisticsMsg extends BaseListViewActivity<Logistic> {

	/**
	 * Code sent with the logistics query; httpComplete handles the reply without checking it.
	 */
	private static final int REQUSR_CODE = 1;

	@ViewInject(R.id.lv_logistic)
	private ListView lv_logistic;
	@ViewInject(R.id.tv_company)
	private TextView tvCompany;
	@ViewInject(R.id.sn)
	private TextView tvSn;
	@ViewInject(R.id.textView1)
	private TextView tvTitle;
	private LogisticAdapter adapter;
	private Logistic logistic;
	private OrderBean order;

	private ArrayList<Logistic> mDatas = new ArrayList<Logistic>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistic);
		// Must run before intView, because the @ViewInject fields stay null until injection.
		ViewUtils.inject(this);
		intView();
		getData();
	}

	/**
	 * Fills mDatas with four fixed sample entries and binds a new adapter over them.
	 */
	private void setData() {
		for (int i = 0; i < 4; i++) {
			logistic = new Logistic();
			logistic.setContext("示例省示例市示例路100号 测试用户签收");
			logistic.setTime("2016-03-22 15:37:44");
			mDatas.add(logistic);
		}
		for (Logistic logistic : mDatas) {

		}

		adapter = new LogisticAdapter(this, mDatas, R.layout.item_logistic);
		lv_logistic.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void intView() {
		// The order extra must be present, since getData reads its sn.
		order=(OrderBean)getIntent().getSerializableExtra(OrderBean.class.getName());
		adapter = new LogisticAdapter(this, mDatas, R.layout.item_logistic);
		lv_logistic.setAdapter(adapter);

	}

	private void getData() {
		JSONObject obj=new JSONObject();
		try {
			// The request body carries only the order's sn.
			obj.put("sn", order.getSn());
			HttpTool.post(this, obj, Config.QUERY_LOGISTICS, this, REQUSR_CODE,true,R.string.loading,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		try {
			JSONObject obj=new JSONObject(json).getJSONObject(Config.DATA);
			System.out.println("物流信息》》"+json.toString());
			// mDatas is replaced by a new list, so setmDatas is needed because the adapter still
			// holds the old reference.
			mDatas=succGetList(obj.toString());
			adapter.setmDatas(mDatas);
			adapter.notifyDataSetChanged();
			// A missing company or trackNo key throws after the list has already been updated.
			tvCompany.setText(obj.getString("company"));
			tvSn.setText(obj.getString("trackNo"));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
}
