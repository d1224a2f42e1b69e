// Stands in for the app's missing update dialog: downloads the new package and opens its installer.
package cn.brarafen.ishow.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;

/**
 * Shown, it downloads url to Config.CAMERA_PATH/update_<versioncode>.apk with a progress bar.
 * When the download ends the dialog closes and, if the package is this app signed as installed,
 * the system installer opens it; a failed or foreign download is reported and deleted. Backing
 * out of the dialog stops the download.
 */
public class ProgressDialog extends Dialog {
	private final String url;
	private final int versioncode;
	private final ProgressBar progressBar;
	private final TextView progressText;
	/**
	 * Stays null until the first show starts the download. After that it is never cleared: show
	 * skips a second download, and cancel uses it to stop the transfer.
	 */
	private HttpHandler<File> handler;

	public ProgressDialog(Context context, int theme, String url, int versioncode) {
		super(context, theme);
		this.url = url;
		this.versioncode = versioncode;
		// 20 dp is converted to pixels for the screen's density and truncated, so a density of 2.0
		// gives 40 px of padding on every side.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(0xffffffff);
		TextView title = new TextView(context);
		title.setText("正在下载新版本");
		title.setTextColor(0xff333333);
		root.addView(title);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The maximum of 100 matches the whole-number percent that onLoading computes.
		progressBar.setMax(100);
		root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		progressText = new TextView(context);
		progressText.setText("0%");
		progressText.setTextColor(0xff333333);
		root.addView(progressText);
		setContentView(root);
		// Only outside touches are ignored. The back key still goes through cancel below, which
		// stops the download.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();
		// A dialog shown again after a dismiss only reappears, with no new request.
		if (handler != null) {
			return;
		}
		// The file is named by version code, so versioncode 42 gives update_42.apk under
		// Config.CAMERA_PATH.
		File target = new File(Config.CAMERA_PATH, "update_" + versioncode + ".apk");
		handler = IshowApplication.getmInstance().getHttpUtils().download(url, target.getAbsolutePath(), false, false,
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// The arithmetic is done in long before the int cast, so 1,500,000 of
						// 6,000,000 bytes gives 25. When the size is unknown (total 0 or less),
						// the bar stays at 0.
						int percent = total > 0 ? (int) (current * 100 / total) : 0;
						progressBar.setProgress(percent);
						progressText.setText(percent + "%");
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The dialog closes before the check, so it ends closed whether or not the
						// installer opens.
						dismiss();
						File apk = responseInfo.result;
						// A package with another name or other signatures is deleted and never
						// handed to the installer.
						if (!isThisApp(apk.getAbsolutePath())) {
							apk.delete();
							Toast.makeText(getContext(), "安装包校验失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// ACTION_VIEW with the package-archive MIME type hands the file to the
						// system installer.
						intent.setDataAndType(Uri.parse("file://" + apk.getAbsolutePath()),
								"application/vnd.android.package-archive");
						// This flag lets startActivity succeed even when the dialog's context is
						// not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(intent);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismiss();
						Toast.makeText(getContext(), "下载失败：" + msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void cancel() {
		// When the dialog was never shown there is no download to stop, and only the dialog is
		// cancelled.
		if (handler != null) {
			handler.cancel();
		}
		super.cancel();
	}

	/**
	 * True when the package at apkPath has this app's package name and the installed signatures.
	 */
	private boolean isThisApp(String apkPath) {
		try {
			Context context = getContext();
			PackageManager manager = context.getPackageManager();
			// The archive's package name and signatures are read without installing it.
			PackageInfo archive = manager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			// Unreadable archives, other package names and unsigned archives are all rejected
			// here.
			if (archive == null || !context.getPackageName().equals(archive.packageName)
					|| archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so both the count and the order of the
			// signatures must match.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
