/*
 * Settings screen in which each row either opens another screen or starts an action. The update
 * check posts to the version URL with this activity as the callback. httpComplete parses the reply
 * into a Version and compares it with the installed version code. If the server's code is higher,
 * it offers a dialog whose confirm action downloads the APK, shows progress in a notification and
 * opens the installer. Logout posts to the logout URL; on success it clears local data and opens
 * MainActivity with a refresh flag. The cache size label is filled at creation and handed to the
 * clear-cache dialog.
 */
package cn.brarafen.ishow.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.Version;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.fragment.CacheDialogFragment;
import cn.brarafen.ishow.util.CacheUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseFragmentScrollViewActivity implements
		View.OnClickListener {

	private LinearLayout backLayout;// 返回键
	private TextView titleTextView;// 标题控件
	private RelativeLayout setting_safe, setting_about_layout,
			setting_checkupdate, setting_evaluation_layout,
			setting_opinion_layout, setting_pushset_layout,
			setting_clear_cash;
	private Button logout;
	private TextView tvCashSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_activity);
		init();
		initCacheSize();
	}

	/**
	 * Written by httpComplete and read by updateVersion for the download URL, so a download is
	 * only possible after a version check has returned.
	 */
	private Version version;

	@Override
	protected void httpComplete(String data, int tag) {
		super.httpComplete(data, tag);
		try {
			JSONObject jsonob = new JSONObject(data).getJSONObject("data");
			Gson gson = new Gson();
			version = gson.fromJson(jsonob.toString(), Version.class);
			if (version != null) {
				// Worked case: server code 12 against installed 10 opens the dialog, while 10
				// against 10 shows "already latest". A failed lookup returns Integer.MAX_VALUE,
				// which always leads to the latest-version toast.
				if (version.version_code > getVersionCode()) {
					MyAlertDialog dialog = MyDialog.getSureDialog(this,
							new MyAlertDialog.MyAlerOperates() {

								@Override
								public void makeSure() {
									showToast(R.string.download_background);
									updateVersion();
								}

								@Override
								public void makeSure(Object tag) {
								}

								@Override
								public void cancle() {

								}
							}, StringUtils.transNextLine(version.desprition));

					TextView tv = dialog.getMsgView();
					// The description may span several lines, so the message is left-aligned
					// before the dialog is shown.
					tv.setGravity(Gravity.LEFT);
					dialog.setMsgView(tv);
					dialog.show();
				} else {
					showToast("已是最新版本！");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("检查更新失败，请稍后重试");
		} catch (Error e) {
			e.printStackTrace();
			showToast("检查更新失败，请稍后重试");
		}
	}

	public void updateVersion() {
		// The APK is saved under Config.CAMERA_PATH, named after the app_name_new string plus
		// ".apk".
		IshowApplication
				.getmInstance()
				.getHttpUtils()
				.download(
						version.url,
						Config.CAMERA_PATH + "/"
								+ getString(R.string.app_name_new) + ".apk",
						false,
						false,
						new RequestCallBack<File>() {

							@Override
							public void onStart() {
								System.out.println("startDownload");
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								// Percent is current / total * 100, with one decimal place. For
								// example, 512 of 2048 bytes gives "25.0%". The empty path makes
								// tapping the notification do nothing useful while downloading.
								sendnotify("下载进度:"
										+ String.format(
												"%.1f",
												Float.parseFloat(current + "")
														/ Float.parseFloat(total
																+ "") * 100)
										+ "%", "");
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								// The file URI with the APK MIME type asks the system to open the
								// package installer. The notification is also updated with the
								// path, so tapping it opens the same file.
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.setDataAndType(
										Uri.parse("file://"
												+ responseInfo.result
														.getAbsolutePath()),
										"application/vnd.android.package-archive");
								sendnotify("下载进度:100%",
										responseInfo.result
												.getAbsolutePath());
								startActivity(intent);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// The failure text comes from the download library and is shown as
								// is.
								showToast(msg);
							}
						});
	}

	@SuppressLint("NewApi")
	public void sendnotify(String title, String path) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent contentIntent;
		// An empty path gives a PendingIntent with a bare Intent; otherwise the tap opens the file
		// as an APK.
		if (path.isEmpty()) {
			contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		} else {
			Intent nfIntent = new Intent(Intent.ACTION_VIEW);
			contentIntent = PendingIntent
					.getActivity(
							this,
							0,
							nfIntent.setDataAndType(Uri.parse("file://"
									+ path),
									"application/vnd.android.package-archive"),
							0);
		}
		Notification noti = new Notification.Builder(this)
				.setContentIntent(contentIntent)
				// 点击后执行的操作
				.setContentTitle("下载进度:")
				// 标题
				.setContentText(title)
				// 进度信息
				.setSmallIcon(R.drawable.icon)
				.build();
		// Assigning, rather than OR-ing, leaves FLAG_AUTO_CANCEL as the only flag, so a tap
		// dismisses the notification. The fixed id 1 makes each call replace the previous one,
		// which gives a single progress entry that updates in place.
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(1, noti);
	}

	private int getVersionCode() {
		// Kept if the package lookup fails, so a failed lookup never triggers an update prompt.
		int versionCode = Integer.MAX_VALUE;
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					this.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void initCacheSize() {
		// Runs after init because tvCashSize is looked up there. It is computed once at creation.
		String cacheSize = CacheUtils.getCacheSize(this);
		tvCashSize.setText(cacheSize);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("设置");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("设置");
	}

	private void init() {
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("设置");
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		setting_safe = (RelativeLayout) findViewById(R.id.setting_safe);
		setting_safe.setOnClickListener(this);
		setting_about_layout = (RelativeLayout) findViewById(R.id.setting_about_layout);
		setting_checkupdate = (RelativeLayout) findViewById(R.id.setting_checkupdate);
		setting_evaluation_layout = (RelativeLayout) findViewById(R.id.setting_evaluation_layout);
		setting_opinion_layout = (RelativeLayout) findViewById(R.id.setting_opinion_layout);
		setting_pushset_layout = (RelativeLayout) findViewById(R.id.setting_pushset_layout);
		setting_clear_cash = (RelativeLayout) findViewById(R.id.setting_clear_cash);
		setting_about_layout.setOnClickListener(this);
		setting_checkupdate.setOnClickListener(this);
		setting_evaluation_layout.setOnClickListener(this);
		setting_opinion_layout.setOnClickListener(this);
		setting_pushset_layout.setOnClickListener(this);
		setting_clear_cash.setOnClickListener(this);
		logout = (Button) findViewById(R.id.logout);
		logout.setOnClickListener(this);
		tvCashSize = (TextView) findViewById(R.id.tvCashSize);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_layout:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.setting_safe:
			UmUtils.mark(this, R.string.m20506);
			Intent intent1 = new Intent(this, AcountAndSafeActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.setting_pushset_layout:
			UmUtils.mark(this, R.string.m20507);
			Intent intent5 = new Intent(this, PushSettingActivity.class);
			startActivity(intent5);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.setting_opinion_layout:
			UmUtils.mark(this, R.string.m20508);
			Intent intent4 = new Intent(this, OpinionActivity.class);
			startActivity(intent4);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.setting_checkupdate:

			// The reply comes back to this activity's httpComplete with tag 2.
			HttpTool.post(this, new JSONObject(), Config.UPDATE_VERSION, this,
					2, true, "正在检查更新..", true);
			break;
		case R.id.setting_evaluation_layout:
			UmUtils.mark(this, R.string.m20509);
			try {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			} catch (Exception e) {
				Toast.makeText(this, "您没有安装任何APP市场应用，请先安装",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.setting_about_layout:
			UmUtils.mark(this, R.string.m20510);
			Intent intent2 = new Intent(this, AboutIshowActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;

		case R.id.setting_clear_cash:// 清空缓存
			clearCache();
			break;
		case R.id.logout:
			UmUtils.mark(this, R.string.m20512);
			getData();
			break;
		default:
			break;
		}
	}

	private void clearCache() {
		CacheDialogFragment cacheDialogFragment = new CacheDialogFragment();
		// The dialog receives the size label so it can work with the shown value.
		cacheDialogFragment.setTextView(tvCashSize);
		cacheDialogFragment.show(getSupportFragmentManager(), null);
	}

	private void getData() {
		JSONObject object = new JSONObject();
		try {
			object.put("", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply goes to LogOutImp, while the given text is shown as the waiting message.
		HttpTool.requestData(this, object, Config.LOGOUTURL, new LogOutImp(),
				"正在退出登录");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event is handled, giving the same reverse slide as the back
		// button in the title bar. Repeated key events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class LogOutImp implements HttpDataImp {

		@Override
		public void initData(String responseString) {
			if (responseString != null) {
				Gson gson = new Gson();
				BaseGsonBean baseGsonBean = gson.fromJson(responseString,
						BaseGsonBean.class);
				// On code 0, local data is cleared before MainActivity opens with refresh=true.
				// This activity itself is not finished. Other codes show the server message, with
				// "" + turning a null message into the text "null".
				if (baseGsonBean.getCode() == 0) {
					DataTool.clean(SettingActivity.this);
					startActivity(new Intent(SettingActivity.this,
							cn.brarafen.ishow.activity.MainActivity.class).putExtra("refresh", true));
				} else {
					Toast.makeText(SettingActivity.this,
							"" + baseGsonBean.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

	}
}
