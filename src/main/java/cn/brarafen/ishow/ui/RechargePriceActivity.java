// The missing wallet recharge screen (RedPkgManageActivity and WoBonusFragment open it for a
// result and reload the balance on RESULT_OK). The code names no recharge endpoint, so the
// recharge is made like a cash red packet to oneself, the way PacketActivity and
// CashInputPswActivity pay one: CASHURL (to_uid = my uid, the amount) creates it, ORDERURL makes
// its payment order, and it is paid by Alipay (PayUtil) or WeChat (CREATE_WX_ORDER, then the
// WeChat pay request). Both payment services are stand-ins here and never report paid, so the
// balance does not grow.
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.AlipayGsonBean;
import cn.brarafen.ishow.entity.gson.OrderGsonBean;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.PayUtil;
import cn.brarafen.ishow.util.VerifyTool;
import cn.brarafen.ishow.widget.ActionSheetDialog;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargePriceActivity extends BaseActivity<Object> implements PayUtil.AliPay {

	private static final int HTTP_WX_ORDER = 11;
	private EditText priceEt;
	/** 10 Alipay, 40 WeChat */
	private int payType = 0;
	private EventBusEvent event = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rechargeprice_activity);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("充值");
		priceEt = (EditText) findViewById(R.id.recharge_price);
		Button saveButton = (Button) findViewById(R.id.recharge_save);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.recharge_save:
			if (verifyPrice()) {
				new ActionSheetDialog(this).builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("支付宝支付", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										payType = 10;
										createRecharge();
									}
								})
						.addSheetItem("微信支付", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										payType = 40;
										createRecharge();
									}
								}).show();
			}
			break;
		default:
			break;
		}
	}

	private boolean verifyPrice() {
		String text = priceEt.getText().toString();
		double price = 0;
		try {
			price = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			price = 0;
		}
		if (price <= 0) {
			showToast("充值金额不能为0或非数字");
			return false;
		}
		if (!VerifyTool.isNumeric(text)) {
			showToast("充值金额只能精确到小数点后两位");
			return false;
		}
		return true;
	}

	private void createRecharge() {
		if (User.getInstance().getBean(this) == null) {
			showToast("请先登录");
			return;
		}
		JSONObject o = new JSONObject();
		try {
			o.put("to_uid", User.getInstance().getBean(this).getUid());
			o.put("amount", priceEt.getText().toString());
			o.put("message", "充值");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, o, Config.CASHURL, new CashImp(), "正在生成订单..");
	}

	class CashImp implements HttpDataImp {
		@Override
		public void initData(String json) {
			if (json == null) {
				return;
			}
			OrderGsonBean bean = new Gson().fromJson(json, OrderGsonBean.class);
			if (bean.getCode() != 0) {
				showToast("" + bean.getMsg());
				return;
			}
			JSONObject o = new JSONObject();
			try {
				o.put("hb_id", bean.getData().getHb_id());
				o.put("pay_way", payType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpTool.requestData(RechargePriceActivity.this, o, Config.ORDERURL, new OrderImp(), null);
		}
	}

	class OrderImp implements HttpDataImp {
		@Override
		public void initData(String json) {
			if (json == null) {
				return;
			}
			AlipayGsonBean bean = new Gson().fromJson(json, AlipayGsonBean.class);
			if (bean.getCode() != 0) {
				showToast("" + bean.getMsg());
			} else if (payType == 10) {
				new PayUtil(RechargePriceActivity.this).pay(bean.getData());
			} else {
				String ip = HttpTool.getIp(RechargePriceActivity.this);
				JSONObject o = new JSONObject();
				try {
					o.put("out_trade_no", bean.getData().getOrder_id());
					o.put("body", "weixin");
					o.put("spbill_create_ip", ip == null ? "127.0.0.1" : ip);
					o.put("total_fee", (int) Math.round(bean.getData().getPay_amount() * 100) + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpTool.post(RechargePriceActivity.this, o, Config.CREATE_WX_ORDER, RechargePriceActivity.this,
						HTTP_WX_ORDER, true, "正在生成订单..", true);
			}
		}
	}

	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		if (httpCode == HTTP_WX_ORDER) {
			try {
				JSONObject result = new JSONObject(json).getJSONObject("result");
				if ("SUCCESS".equals(result.getString("result_code"))) {
					PayReq req = new PayReq();
					req.appId = "YOUR_WECHAT_APP_ID";
					req.partnerId = "YOUR_WECHAT_PARTNER_ID";
					req.prepayId = result.getString("prepay_id");
					req.packageValue = "Sign=WXPay";
					req.nonceStr = String.valueOf(System.nanoTime());
					req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
					IWXAPI api = WXAPIFactory.createWXAPI(this, null);
					api.registerApp(req.appId);
					if (!api.sendReq(req)) {
						Toast.makeText(this, "无法调起微信支付", Toast.LENGTH_SHORT).show();
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			showToast(JsonUtils.getReturnCode(json) == 0 ? "支付失败" : JsonUtils.getReturnMsg(json));
		}
	}

	/**
	 * WeChat payment results ("0" paid, "-2" cancelled, "-1" failed), handled on the next resume.
	 */
	public void onEventMainThread(EventBusEvent event) {
		isEventHandl = true;
		this.event = event;
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		if (event != null) {
			String code = String.valueOf(event.obj);
			event = null;
			if (code.equals("0")) {
				paySucc();
			} else if (code.equals("-2")) {
				showToast("已取消支付");
			} else if (code.equals("-1")) {
				showToast("支付失败");
			}
		}
	}

	@Override
	public void paySucc() {
		showToast("充值成功");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void payfailure() {
	}
}
