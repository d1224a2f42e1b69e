package cn.brarafen.ishow.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.interfaces.HttpOperate;
import cn.brarafen.ishow.util.Md5Tool;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.views.MyDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.json.JSONObject;

/**
 * All server calls. Each is a form POST of data=<json>, dev_username, time=<ms> and
 * sign=Md5(data + device password + time), sent through the application's HttpUtils. Callable
 * from any thread; the dialog and every callback run on the main thread.
 * An HttpOperate gets httpBefore(), loadingOperate(total, current, isUploading), httpAfter() and
 * then exactly one of succ(body, requestCode) for any 2xx reply (whatever its code field) or
 * falseConnect(reason, requestCode) when the request failed. An HttpDataImp gets initData(body),
 * or initData(null) after an err_web toast when the request failed.
 */
public class HttpTool {

	private static final String TAG = "HttpTool";
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static HttpUtils ownHttpUtils;

	/** message is a string resource id for the loading dialog. */
	public static void post(Context context, JSONObject json, String url, Object callback, int requestCode,
			boolean showDialog, int message, boolean cancelable) {
		send(context, json, url, callback, requestCode, showDialog, Integer.valueOf(message), cancelable, false);
	}

	/** A null or empty message shows the default loading text. */
	public static void post(Context context, JSONObject json, String url, Object callback, int requestCode,
			boolean showDialog, String message, boolean cancelable) {
		send(context, json, url, callback, requestCode, showDialog, message, cancelable, false);
	}

	/** A non-null message shows a loading dialog with it. */
	public static void requestData(Context context, JSONObject json, String url, HttpDataImp callback,
			String message) {
		send(context, json, url, callback, 0, message != null, message, true, true);
	}

	/** The reply is HTML, handed over as it is. */
	public static void previewData(Context context, JSONObject json, String url, HttpDataImp callback) {
		send(context, json, url, callback, 0, false, null, true, true);
	}

	/** The reply is HTML, handed over as it is. */
	public static void previewInvData(Context context, JSONObject json, String url, HttpDataImp callback) {
		send(context, json, url, callback, 0, false, null, true, true);
	}

	/** The first IPv4 address that is not loopback, else 127.0.0.1. */
	public static String getIp(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	private static void send(final Context context, final JSONObject json, final String url,
			final Object callback, final int requestCode, final boolean showDialog, final Object message,
			final boolean cancelable, final boolean dataOnly) {
		Runnable start = new Runnable() {
			@Override
			public void run() {
				start(context, json, url, callback, requestCode, showDialog, message, cancelable, dataOnly);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start.run();
		} else {
			MAIN.post(start);
		}
	}

	private static void start(final Context context, JSONObject json, String url, Object callback,
			final int requestCode, boolean showDialog, Object message, boolean cancelable, boolean dataOnly) {
		final HttpOperate operate = !dataOnly && callback instanceof HttpOperate ? (HttpOperate) callback : null;
		final HttpDataImp dataImp = operate == null && callback instanceof HttpDataImp ? (HttpDataImp) callback
				: null;

		Dialog shown = null;
		if (showDialog && context != null) {
			Object text = message == null || "".equals(message) ? Integer.valueOf(R.string.loading) : message;
			MyDialog.showloadingProcessDialog(context, text, cancelable, null);
			shown = MyDialog.mDialog;
		}
		final Dialog dialog = shown;
		if (operate != null) {
			operate.httpBefore();
		}

		Context prefs = context != null ? context : IshowApplication.getmInstance();
		String data = json == null ? "{}" : json.toString();
		String time = System.currentTimeMillis() + "";
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", data);
		params.addBodyParameter("dev_username", devName(prefs));
		params.addBodyParameter("time", time);
		params.addBodyParameter("sign", Md5Tool.Md5(data + devPassword(prefs) + time));

		RequestCallBack<String> back = new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (operate != null) {
					operate.loadingOperate(total, current, isUploading);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				done(dialog, operate);
				String body = responseInfo.result == null ? "" : responseInfo.result;
				if (operate != null) {
					operate.succ(body, requestCode);
				} else if (dataImp != null) {
					dataImp.initData(body);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.w(TAG, "request failed: " + msg);
				done(dialog, operate);
				String reason = context != null ? context.getString(R.string.err_web) : String.valueOf(msg);
				if (operate != null) {
					operate.falseConnect(reason, requestCode);
				} else if (dataImp != null) {
					if (context != null) {
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
					}
					try {
						dataImp.initData(null);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		};
		try {
			httpUtils().send(HttpRequest.HttpMethod.POST, url, params, back);
		} catch (RuntimeException e) {
			e.printStackTrace();
			back.onFailure(new HttpException(e), e.toString());
		}
	}

	/** Closes the dialog this request showed, then tells the caller the request is over. */
	private static void done(Dialog dialog, HttpOperate operate) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (operate != null) {
			operate.httpAfter();
		}
	}

	/** The stored device name (as DEV_INIT's reply saved it), else Config.Dev_NAME. */
	private static String devName(Context context) {
		String name = context == null ? null : PreferencesUtils.getString(context, "dev_username");
		if (name == null) {
			name = Config.Dev_NAME;
		}
		return name == null ? "" : name;
	}

	/** The stored device password (as DEV_INIT's reply saved it), else Config.DEV_PASSWORD. */
	private static String devPassword(Context context) {
		String psw = context == null ? null : PreferencesUtils.getString(context, "dev_password");
		if (psw == null) {
			psw = Config.DEV_PASSWORD;
		}
		return psw == null ? "" : psw;
	}

	private static HttpUtils httpUtils() {
		IshowApplication app = IshowApplication.getmInstance();
		if (app != null && app.getHttpUtils() != null) {
			return app.getHttpUtils();
		}
		if (ownHttpUtils == null) {
			ownHttpUtils = new HttpUtils();
		}
		return ownHttpUtils;
	}
}
