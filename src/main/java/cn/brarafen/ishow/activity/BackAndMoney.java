/*
 * Lists the user's refund and after-sale orders. One request fetches orders with the statuses
 * received, evaluation and aftersale together, using currPage as the page and Integer.MAX_VALUE as
 * the page size. httpComplete parses the reply into allData and rebuilds the adapter. It also
 * looks for a goods item whose status is "passed"; when it finds one, it shows the R.id.root row,
 * which opens WriteBackGoodsInfoActivity for that order. Tapping a list row opens WoOrderDetail
 * with flag 6, and eventHandleMethod clears the lists and fetches again.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.AllDealAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseListViewActivity;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.common.HttpTool;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BackAndMoney extends BaseListViewActivity<OrderBean> implements
		  AdapterView.OnItemClickListener {
	private  static final int REQUEST_CODE = 1;
	private TextView textView1;
    private RelativeLayout toWriteAdress;
	private AllDealAdapter adapter;
	private String tempString;
    private View viewRoot;
    private OrderBean orderBean;
	private ListView lv_sale_after;
	ArrayList<OrderBean> afterDeals = new ArrayList<OrderBean>();
	ArrayList<OrderBean> receivedDelas = new ArrayList<OrderBean>();
	ArrayList<OrderBean> allData = new ArrayList<OrderBean>();
    ArrayList<HeGouGiftBean> hegou = new ArrayList<HeGouGiftBean>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_and_money);
		lv_sale_after = (ListView) findViewById(R.id.lv_after_sale);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setVisibility(View.VISIBLE);
		textView1.setText("退款/售后");
		// adapter is still null here; the working adapter is set in httpComplete once the data
		// arrives.
		lv_sale_after.setAdapter(adapter);
		lv_sale_after.setOnItemClickListener(this);
       	toWriteAdress=(RelativeLayout) findViewById(R.id.root);
		toWriteAdress.setOnClickListener(this);
        viewRoot = findViewById(R.id.view);
		// The three statuses go out as one comma-separated value.
		getData("received,evaluation,aftersale");
	}

	private void getData(String statues) {
		this.tempString = statues;
		JSONObject params = new JSONObject();
        try {
		    params.put("status", statues);
		    params.put("pageNo", currPage);
            params.put("pageSize",Integer.MAX_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.post(this, params, Config.GET_ORDER_LIST,this,1,true,R.string.loading,true);
    }

    @Override
    protected void httpComplete(String json, int httpCode) {
        super.httpComplete(json, httpCode);
        switch (httpCode) {
            case 1:
                // Each reply replaces allData and builds a new adapter over it, so list positions
                // match allData indexes.
                allData = succGetList(json);
                adapter = new AllDealAdapter(this, allData,
                        R.layout.item_deal,6);
                lv_sale_after.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Scans the items in order. The first "passed" item stores its order, shows the
                // R.id.root row, hides viewRoot and leaves the method. Every other item hides the
                // row again. For example, items [shipped, passed] first hide the row, then show it
                // and return. With no items at all, the visibility is left untouched.
                for (OrderBean order : allData) {
                    for (int i = 0; i < order.getArr_list().size(); i++) {
                        if ("passed".equals(order.getArr_list().get(i).getStatus())) {
                            orderBean = order;
                            MyLog("fdasj", "fdasf");
                            viewRoot.setVisibility(View.GONE);
                            toWriteAdress.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            toWriteAdress.setVisibility(View.GONE);
                            viewRoot.setVisibility(View.VISIBLE);
                        }
                    }
                    MyLog("tag", order.toString());
                }
                break;
            case 12:
                allData.clear();
                getData("received,evaluation,aftersale");
                break;
        }
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.root:
			// Passes the order found in the httpComplete scan.
			startActivity(new Intent(BackAndMoney.this,
					WriteBackGoodsInfoActivity.class).putExtra(OrderBean.class.getName(),orderBean));
			break;
		default:
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
            // position indexes allData directly, because the adapter was built from that same
            // list.
            startActivity(new Intent(this, WoOrderDetail.class)
                    .putExtra(OrderBean.class.getName(), allData.get(position))
                    .putExtra("flag",6));

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		receivedDelas.clear();
		afterDeals.clear();
		allData.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getData("received,evaluation,aftersale");

	}

}
