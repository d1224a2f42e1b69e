// The payment flow that CashRedPkgActivity and RechargePriceActivity share: CASHURL creates the
// cash red packet, ORDERURL its payment order, and it is paid by Alipay (PayUtil) or WeChat
// (CREATE_WX_ORDER, then the WeChat pay request). Both payment services are stand-ins here and
// never report paid.
package cn.brarafen.ishow.ui;

import android.widget.Toast;

import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.AlipayGsonBean;
import cn.brarafen.ishow.entity.gson.OrderGsonBean;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.PayUtil;
import cn.brarafen.ishow.util.VerifyTool;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金红包支付
 */
public abstract class CashPayActivity extends BaseActivity<Object> implements PayUtil.AliPay {

	/**
	 * Request code of the WeChat order call, checked in succ; replies for other codes are left to
	 * BaseActivity.
	 */
	private static final int HTTP_WX_ORDER = 11;
	/** 10 Alipay, 40 WeChat */
	protected int payType = 0;
	/**
	 * Holds the latest payment result between onEventMainThread and eventHandleMethod; a second
	 * result arriving before the resume replaces the first.
	 */
	private EventBusEvent event = null;

	/** The amount typed is above 0 with at most two decimals; what names it in the toasts. */
	protected boolean verifyPrice(String text, String what) {
		// A parse failure counts as 0, so text that is not a number falls into the same toast as
		// zero or a negative amount. A positive value such as "1.234" then goes to the VerifyTool
		// check, whose failure is reported as too many decimals.
		double price = 0;
		try {
			price = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			price = 0;
		}
		if (price <= 0) {
			showToast(what + "金额不能为0或非数字");
			return false;
		}
		if (!VerifyTool.isNumeric(text)) {
			showToast(what + "金额只能精确到小数点后两位");
			return false;
		}
		return true;
	}

	/** Creates the red packet (CASHURL) and pays it by payType; message shows while it is created. */
	protected void toCash(int toUid, String amount, String blessing, String message) {
		// blessing goes out in the "message" field; the message parameter is only the progress
		// text handed to HttpTool.
		JSONObject o = new JSONObject();
		try {
			o.put("to_uid", toUid);
			o.put("amount", amount);
			o.put("message", blessing);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, o, Config.CASHURL, new CashImp(), message);
	}

	/**
	 * First link of the chain: CASHURL reply, then ORDERURL, then OrderImp. payType is read here
	 * when the reply arrives, not when toCash is called, so it must be set before that point.
	 */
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
				// pay_way takes payType's value as it stands when this reply arrives.
				o.put("pay_way", payType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpTool.requestData(CashPayActivity.this, o, Config.ORDERURL, new OrderImp(), null);
		}
	}

	/**
	 * payType 10 goes to Alipay. Any other value, the default 0 included, takes the WeChat path.
	 */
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
				new PayUtil(CashPayActivity.this).pay(bean.getData());
			} else {
				// The loopback address is sent when no device IP can be found.
				String ip = HttpTool.getIp(CashPayActivity.this);
				JSONObject o = new JSONObject();
				try {
					o.put("out_trade_no", bean.getData().getOrder_id());
					o.put("body", "weixin");
					o.put("spbill_create_ip", ip == null ? "127.0.0.1" : ip);
					// Yuan to fen, rounded rather than truncated: 0.29 * 100 is 28.999999999999996
					// in double arithmetic, which a plain cast would make 28, while Math.round
					// gives 29.
					o.put("total_fee", (int) Math.round(bean.getData().getPay_amount() * 100) + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The WeChat order reply arrives in succ under HTTP_WX_ORDER.
				HttpTool.post(CashPayActivity.this, o, Config.CREATE_WX_ORDER, CashPayActivity.this,
						HTTP_WX_ORDER, true, "正在生成订单..", true);
			}
		}
	}

	/**
	 * Only the WeChat order step is handled here; super.succ runs first for every reply.
	 */
	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		if (httpCode == HTTP_WX_ORDER) {
			try {
				// Expects a "result" object carrying result_code and prepay_id. A missing key
				// throws and falls through to the failure toast.
				JSONObject result = new JSONObject(json).getJSONObject("result");
				if ("SUCCESS".equals(result.getString("result_code"))) {
					PayReq req = new PayReq();
					req.appId = "YOUR_WECHAT_APP_ID";
					req.partnerId = "YOUR_WECHAT_PARTNER_ID";
					req.prepayId = result.getString("prepay_id");
					req.packageValue = "Sign=WXPay";
					// The nonce comes from nanoTime and the timestamp is in seconds, as the WeChat
					// pay request expects.
					req.nonceStr = String.valueOf(System.nanoTime());
					req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
					// The app is registered before sendReq. sendReq returns false when the request
					// could not be handed to WeChat.
					IWXAPI api = WXAPIFactory.createWXAPI(this, null);
					api.registerApp(req.appId);
					if (!api.sendReq(req)) {
						Toast.makeText(this, "无法调起微信支付", Toast.LENGTH_SHORT).show();
					}
					// After a sent request the outcome arrives later as an EventBusEvent, so no
					// toast is shown here.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached when result_code is not SUCCESS or parsing threw. A top-level code of 0
			// gives a generic failure toast; any other code shows the server's message.
			showToast(JsonUtils.getReturnCode(json) == 0 ? "支付失败" : JsonUtils.getReturnMsg(json));
		}
	}

	/**
	 * WeChat payment results ("0" paid, "-2" cancelled, "-1" failed), handled on the next resume.
	 */
	public void onEventMainThread(EventBusEvent event) {
		// Delivered on the main thread. It only records the result and raises BaseActivity's
		// isEventHandl flag, so the handling happens in eventHandleMethod.
		isEventHandl = true;
		this.event = event;
	}

	@Override
	protected void eventHandleMethod() {
		// super runs first so BaseActivity's own event handling still happens.
		super.eventHandleMethod();
		if (event != null) {
			// String.valueOf turns a null obj into "null", which matches none of the codes below.
			String code = String.valueOf(event.obj);
			// Cleared before acting, so a later resume cannot call paySucc twice for the same
			// result.
			event = null;
			if (code.equals("0")) {
				// Only "0" counts as paid; any code other than the three listed is ignored
				// silently.
				paySucc();
			} else if (code.equals("-2")) {
				showToast("已取消支付");
			} else if (code.equals("-1")) {
				showToast("支付失败");
			}
		}
	}

	@Override
	public void payfailure() {
	}
}
