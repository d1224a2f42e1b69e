/*
 * Shows one order passed in the launching Intent: consignee, items, summed price and two action
 * buttons whose labels and actions depend on the int extra flag. getData reads the order and flag,
 * fills the views, then setButton labels the buttons, while onClick and makeSure turn taps into
 * HTTP posts, new screens or payment. Each post passes this activity as callback with a request
 * code, and succ hands successful replies to httpComplete. That either closes the screen with
 * RESULT_OK or, for the logistics query, shows the first entry. Payment results come back through
 * paySucc or through an EventBus event read later in eventHandleMethod.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.GoodAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.Logistic;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.interfaces.CanclePop;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.MyPayUtils;
import cn.brarafen.ishow.util.PayUtil;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.views.MyListView;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**我的-订单详情*/
public class WoOrderDetail extends BaseFragmentScrollViewActivity<Logistic> implements
		View.OnClickListener,MyAlertDialog.MyAlerOperates ,PayUtil.AliPay,CanclePop{
	@ViewInject(R.id.btn_1)
	private Button btn_1;
	@ViewInject(R.id.btn_2)
	private Button btn_2;
	@ViewInject(R.id.layout_adress)
	private RelativeLayout layout_adress;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.tvPhone)
	private TextView tvPhone;
	@ViewInject(R.id.tvAdress)
	private TextView tvAdress;
	@ViewInject(R.id.lv_my_order)
	private MyListView lv_my_order;
	@ViewInject(R.id.cb_adress)
	private CheckBox cb_adress;
	@ViewInject(R.id.iv_null_address)
	private ImageView iv_null_address;
	private TextView tvSendWay;
	@ViewInject(R.id.textView1)
	private TextView tv_title;
	@ViewInject(R.id.tv_good_total)
	private TextView tv_total;
	@ViewInject(R.id.tv_orderNum)
	private TextView tvOrderNum;
	/**
	 * Order state chosen by the caller: 1 share, 2 unpaid, 3 shipped, 4 received, 5 evaluated, 6
	 * after-sale. It drives both button labels and click handling, and any other value leaves the
	 * layout's buttons with no click action.
	 */
	private int flag;
	ArrayList<Integer> prices = new ArrayList<Integer>();
	/**
	 * Order on display; its sn identifies the order in every request this screen sends.
	 */
	OrderBean orderBeans;
	private int type = 0;
	/**
	 * Request codes passed to HttpTool.post; succ and httpComplete switch on the same values to
	 * tell replies apart.
	 */
	private static final int HTTP_CANCLE_GOODS = 1;
	private static final int HTTP_RECEIVE_GOODS = 2;
	private static final int HTTP_GET_SEND_WAYS = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);
		intView();
		getData();
	}

	private void intView() {
		// send_way has no annotation, so it is looked up by hand; the logistics reply writes into
		// it.
		tvSendWay = (TextView) findViewById(R.id.send_way);
		cb_adress.setVisibility(View.GONE);
		tv_title.setTextColor(ContextCompat.getColor(this, R.color.c626262));
		tv_title.setText("订单详情");
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
	}

	private void getData() {
		// The caller must put the order under OrderBean's class name; without it orderBeans is
		// null and the log line below throws.
		orderBeans = (OrderBean) getIntent().getSerializableExtra(
				OrderBean.class.getName());
		flag = getIntent().getIntExtra("flag", 0);
		Log.e("tag", orderBeans.toString());
		tvOrderNum.setText("订单编号：" + orderBeans.getSn());
		tvName.setText(orderBeans.getConsignee());
		tvPhone.setText(orderBeans.getPhone());
		tvAdress.setText(orderBeans.getAddress());
		// An address equal to this placeholder text means a friend still has to fill it in. The
		// address block and root_operate are hidden, and the image takes clicks that share the
		// fill-in link instead.
		if("等待好友填写".equals(orderBeans.getAddress())){
			iv_null_address.setVisibility(View.VISIBLE);
			iv_null_address.setOnClickListener(this);
			layout_adress.setVisibility(View.INVISIBLE);
			findViewById(R.id.root_operate).setVisibility(View.INVISIBLE);
		}
		setGoodPrice();
		setButton();
		setOrlist();
	}

	private void setGoodPrice() {
		// Adds each item's price once, with no quantity factor: items at 12.5 and 7.5 sum to 20,
		// passed to formatFloat with 2 and prefixed with ￥. An empty item list gives 0.
		double sum = 0;
		for (int i = 0; i < orderBeans.getArr_list().size(); i++) {
			double price = orderBeans.getArr_list().get(i).getPrice();
			sum += price;
		}
		tv_total.setText("￥"+StringUtils.formatFloat((float) sum, 2));
	}

	private void setOrlist() {
		GoodAdapter adapter = new GoodAdapter(WoOrderDetail.this,
				orderBeans.getArr_list(),orderBeans,R.layout.item_good,flag);
		adapter.setmDatas(orderBeans.getArr_list());
		lv_my_order.setAdapter(adapter);
	}

	private void setButton() {
		switch (flag) {
		case 1:
			btn_1.setVisibility(View.INVISIBLE);
			btn_2.setText("分享好友");
			break;
		case 2:
			btn_1.setVisibility(View.VISIBLE);
			btn_1.setText("取消订单");
			btn_2.setText("　付款　");
			break;
		case 3:
			// Only shipped orders query logistics; the reply fills tvSendWay later, while the
			// buttons are labelled at once.
			getSendInfo();
			btn_1.setVisibility(View.VISIBLE);
			btn_1.setText("查看物流");
			btn_2.setText("确认收货");
			break;
		case 4:
			btn_1.setText("删除订单");
			btn_2.setText("　评价　");
			break;
		case 5:
			btn_1.setText("删除订单");
			btn_2.setText("已经评价");
			break;
		case 6:
			// Received and evaluation statuses both still allow an after-sale request. Any other
			// status means one was already made, so btn_2 loses its listener and taps do nothing.
			if ("received".equals(orderBeans.getStatus())) {// 已收货
				btn_1.setText("删除订单");
				btn_2.setText("申请售后");
			} else {
				if ("evaluation".equals(orderBeans.getStatus())) {// 是否评价
					btn_1.setText("删除订单");
					btn_2.setText("申请售后");
				} else {
					btn_1.setText("删除订单");
					btn_2.setText("已经申请售后");
					btn_2.setOnClickListener(null);
				}
			}
			break;
		}
	}

	private void getSendInfo(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("sn", orderBeans.getSn());
			HttpTool.post(this,obj, Config.QUERY_LOGISTICS, this, HTTP_GET_SEND_WAYS,true,R.string.loading, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			// Flags 2, 4, 5 and 6 ask for confirmation through makeSure, and flag 3 opens the
			// logistics screen with the order.
			switch (flag) {
			case 2:
				MyDialog.showSureDialog(this, this, "是否确定取消订单?");
				break;
			case 3:
				startActivity(new Intent(this, LogisticsMsg.class).putExtra(
						OrderBean.class.getName(), orderBeans));
				break;
			case 4:
				MyDialog.showSureDialog(this, this, "是否确定删除订单?");
				break;
			case 5:
				MyDialog.showSureDialog(this, this, "是否确定删除订单?");
				break;
			case 6:
				MyDialog.showSureDialog(this, this, "是否确定删除订单?");
				break;
			}
			break;
		case R.id.btn_2:
			// Flag 5 has no case here, so an evaluated order's button does nothing; flag 1 only
			// shows a toast.
			switch (flag) {
			case 1:
				showToast("分享好友");
				break;
			case 2:
				pay();
				break;
			case 3:
				receiveGoods();
				break;
			case 4:
				// Request codes 5 and 6 return to onActivityResult, which relabels the buttons
				// after a successful evaluation or after-sale request.
				startActivityForResult(
						new Intent(this, ToEvaluate.class).putExtra(
								OrderBean.class.getName(), orderBeans), 5);
				break;
			case 6:
				startActivityForResult(
						new Intent(this, ApplyForSales.class).putExtra(
								OrderBean.class.getName(), orderBeans)
								.putExtra("flag", 6), 6);
				break;
			}
			break;
		case R.id.iv_null_address://写地址
			// The link appends the order sn and fixed query parameters and uses the first item's
			// goods_url as its image, so the order must hold at least one item.
			ShareUtil.showShare(this, Config.SHARE_TO_WRITE_ADDRESS+orderBeans.getSn()+"&buyType=2&show=noshow", orderBeans.getArr_list().get(0).getGoods_url(), Config.SHARE_TO_WRITE_ADDRESS_TITLE,Config.SHARE_TO_WRITE_ADDRESS_DESC,Wechat.NAME);
			break;
		}
	}

	private void receiveGoods() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("sn", orderBeans.getSn());
			HttpTool.post(this,obj, Config.RECEIVE_GOODS, this, HTTP_RECEIVE_GOODS,true,"确认收货..", true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	private void pay() {
		new MyPayUtils(WoOrderDetail.this,orderBeans,1, 1).pay();
	}

	@Override
	public void cancle() {

	}

	@Override
	public void makeSure() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("sn", orderBeans.getSn());
			// One endpoint serves both actions: flag 2 sends status canceled, and every other flag
			// that reaches this dialog sends delete.
			obj.put("status", flag == 2 ? "canceled" : "delete");
			HttpTool.post(this, obj, Config.CANCLE_OR_DEL_DEAL, this, HTTP_CANCLE_GOODS,true,R.string.deling, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void succ(String json, int httpCode) {
		System.out.println("json "+json+" httpCode "+httpCode);
		// The loading bar and any confirm dialog close on every reply, success or not.
		dismissLoadingBar();
		MyDialog.dismissDialog();
		// Return code 0 is success and reaches httpComplete only while isRefreshUI is set. Other
		// codes toast the server message, except the logistics query, which fails silently and
		// leaves the send-way text as it was.
		if (JsonUtils.getReturnCode(json) == 0) {
			if(isRefreshUI){
				httpComplete(json, httpCode);
			}
		} else if (httpCode != HTTP_GET_SEND_WAYS) {
			showToast(JsonUtils.getReturnMsg(json));
		}
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		// Cancel, delete and receive replies all report RESULT_OK to the caller and close the
		// screen.
		case HTTP_CANCLE_GOODS:
			showToast(JsonUtils.getReturnMsg(json));
			setResult(RESULT_OK);
			finish();
			break;
		case HTTP_RECEIVE_GOODS:
			showToast(JsonUtils.getReturnMsg(json));
			setResult(RESULT_OK);
			finish();
			break;
		case HTTP_GET_SEND_WAYS:
			try {
				JSONObject ret = new JSONObject(json);
				JSONObject data = ret.getJSONObject(Config.DATA);
				// Only the first parsed entry's context is shown; an empty list leaves the text
				// unchanged, and parse errors are only printed.
				ArrayList<Logistic> mDatas = succGetList(data.toString());
				if(mDatas.size() > 0) {
					tvSendWay.setText(mDatas.get(0).getContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		default:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				setResult(RESULT_OK);
				finish();
				break;
			// Shows the labels that flag 5 would give.
			case 5:// 去评价
				btn_1.setText("删除订单");
				btn_2.setText("已经评价");
				break;
			case 6: // 申请售后
				btn_2.setText("申请售后中");
				// Dropping the listener makes further taps do nothing.
				btn_2.setOnClickListener(null);
				break;
			}
		}
	}

	@Override
	public void paySucc() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void payfailure() {
	}

	EventBusEvent event = null;
	/**
	 * Only stores the event and sets isEventHandl; the payment result is acted on later in
	 * eventHandleMethod.
	 */
	public void onEventMainThread (EventBusEvent event){
		System.out.println("code "+event.obj.toString());
		isEventHandl = true;
		this.event = event;
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		if(event != null){
			String code = event.obj.toString();
			// The event is cleared before acting, so each one is handled once. Code 0 finishes
			// with RESULT_OK, -2 and -1 toast a cancelled or failed payment, and any other code is
			// ignored.
			event = null;
			if(code.equals("0")){//成功
				setResult(RESULT_OK);
				finish();
			}else if(code.equals("-2")){//已取消
				Toast.makeText(this, "已取消支付", Toast.LENGTH_LONG).show();
			}else if(code.equals("-1")){//出错
				Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void cancleOrder() {

	}
}
