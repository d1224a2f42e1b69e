package cn.brarafen.ishow.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import cn.brarafen.ishow.bean.AlipayBean;

/**
 * Alipay payment of an order that ORDERURL returned: the order text goes to the Alipay SDK on a
 * worker thread; its result status 9000 means paid. The result arrives on the main thread: a
 * "支付成功" or "支付失败" toast and, when the context is an AliPay screen, its paySucc() or
 * payfailure().
 */
public class PayUtil {

	/** Implemented by the screens that start an Alipay payment. */
	public interface AliPay {
		public void paySucc();

		public void payfailure();
	}

	private Context context;

	public PayUtil(Context context) {
		this.context = context;
	}

	public void pay(AlipayBean bean) {
		final String orderInfo = "service=\"mobile.securitypay.pay\"&partner=\"YOUR_ALIPAY_PARTNER\""
				+ "&seller_id=\"YOUR_ALIPAY_SELLER\"&out_trade_no=\"" + bean.getOrder_id()
				+ "\"&subject=\"ishow\"&total_fee=\"" + String.format("%.2f", bean.getPay_amount())
				+ "\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean paid = new PayTask((Activity) context).pay(orderInfo, true)
						.contains("resultStatus={9000}");
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, paid ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
						if (context instanceof AliPay) {
							if (paid) {
								((AliPay) context).paySucc();
							} else {
								((AliPay) context).payfailure();
							}
						}
					}
				});
			}
		}).start();
	}
}
