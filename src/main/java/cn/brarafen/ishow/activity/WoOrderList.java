/*
 * Lists all of the user's orders. onCreate requests page currPage with status all. succ replaces
 * orderList with the parsed reply and binds a fresh MyOrderListAdapter, and a tap opens
 * WoOrderDetail with that order and a flag derived from its status.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.GoodAdapter;
import cn.brarafen.ishow.adapter.MyOrderListAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.views.MyListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**我的-订单列表*/
public class WoOrderList extends BaseFragmentScrollViewActivity<OrderBean>
        implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.lv_my_order)
    private ListView lv_my_order;
    @ViewInject(R.id.linear_order)
    private LinearLayout linear_order;
    /**
     * Filled from each order-list reply and read by onItemClick, which indexes it with the tapped
     * position.
     */
    private ArrayList<OrderBean> orderList = new ArrayList<OrderBean>();
    @ViewInject(R.id.textView1)
    private TextView tv_title;
    private Button btn_commit;
    @ViewInject(R.id.textView1)
    private TextView title;
    private TextView tv_orderNum;
    private TextView tv_orderStatus;
    private Button btn_detail;
    LinearLayout linear_good_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // item_order_list serves as the whole screen's layout and supplies lv_my_order.
        setContentView(R.layout.item_order_list);
        ViewUtils.inject(this);
        intView();
        getOrderList();
    }

    private void intView() {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("我的订单");
        tv_title.setTextColor(getResources().getColor(R.color.backColor));
    }

    ArrayList<ArrayList<OrderBean>> datasd = new ArrayList<ArrayList<OrderBean>>();
    ArrayList<HeGouGiftBean> hegouBeans = new ArrayList<HeGouGiftBean>();

    private void getOrderList() {
        JSONObject json = new JSONObject();
        try {
            // Status all asks for every state. Page number and size come from currPage and
            // Config.pageSize, and the reply is handled under request code 0.
            json.put("status", "all");
            json.put("pageNo", currPage);
            json.put("pageSize", Config.pageSize);
            HttpTool.post(this, json, Config.GET_ORDER_LIST, this, 0, true, R.string.loading, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void succ(String json, int httpCode) {
        // The base class sees the reply first; this switch then reacts only to code 0.
        super.succ(json, httpCode);
        Log.e("OrderList", json.toString());
        switch (httpCode) {
            case 0:
                // Each reply replaces the list and builds a new adapter, so earlier pages are not
                // kept.
                orderList = succGetOrder(json);

                MyOrderListAdapter adapter = new MyOrderListAdapter(WoOrderList.this, orderList);
                lv_my_order.setAdapter(adapter);
                // The click listener is set only once data arrives, so taps before the first reply
                // do nothing.
                lv_my_order.setOnItemClickListener(this);
                break;
        }
    }


    private void addOrderList(ArrayList<OrderBean> orderList) {
        linear_good_list.removeAllViews();
        for (int i = 0; i < orderList.size(); i++) {
            ArrayList<HeGouGiftBean> hegouBeans = new ArrayList<HeGouGiftBean>();
            hegouBeans.addAll(orderList.get(i).getArr_list());
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.order_good_list, null);
            MyListView lv_order = (MyListView) view.findViewById(R.id.order_good_list);
            GoodAdapter adapter = new GoodAdapter(WoOrderList.this, hegouBeans, orderList.get(i), R.layout.item_good, -1);
            adapter.setmDatas(hegouBeans);
            lv_order.setAdapter(adapter);
            lv_order.setFocusable(true);
            lv_order.setOnItemClickListener(this);
            linear_good_list.addView(view);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes orderList, the same list the adapter was built from. The detail reads
        // the order under its class name and the state as flag, as AllDealsActivity's "all" tab
        // gives it.
        String status = orderList.get(position).getStatus();
        // Example: status received gives flag 4, so the detail shows delete and evaluate.
        // pendingShipment and shipped both give 3, and an unknown status gives 0, which labels no
        // buttons and handles no taps.
        int flag = "pendingPayment".equals(status) ? 2 : "shipped".equals(status) || "pendingShipment".equals(status) ? 3
                : "received".equals(status) ? 4 : "aftersale".equals(status) ? 6 : 0;
        startActivity(new Intent(WoOrderList.this, WoOrderDetail.class).putExtra(OrderBean.class.getName(), orderList.get(position))
                .putExtra("flag", flag));
    }
}
