// Stand-in for the Alipay SDK payment behind the app's own PayUtil: billing answers unpaid.
package cn.brarafen.ishow.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.brarafen.ishow.bean.AlipayBean;

/**
 * Stand-in for the Alipay SDK payment: no payment can be made here, so every pay() ends unpaid.
 * The result arrives on the main thread: a "支付失败" toast and, when the context is an AliPay
 * screen, its payfailure().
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
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (context == null) {
					return;
				}
				Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				if (context instanceof AliPay) {
					((AliPay) context).payfailure();
				}
			}
		});
	}
}
