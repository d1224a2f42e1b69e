/*
 * Asks the update service whether a newer build exists and offers to download it. check() sends
 * the platform and the current version code as JSON through HttpTool, passing this object as the
 * HttpDataImp callback. initData() then parses the reply with Gson and shows a confirm dialog, a
 * "latest version" toast, or the server's message. Confirming opens a ProgressDialog with the
 * download URL and version code.
 */
package cn.brarafen.ishow.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.entity.gson.CheckUpdateGsonBean;
import cn.brarafen.ishow.util.PhoneInfomation;
import cn.brarafen.ishow.widget.ProgressDialog;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateTool implements HttpDataImp {
	private Context context;

	public CheckUpdateTool(Context context) {
		this.context = context;
	}

	public void check() {
		JSONObject json = new JSONObject();
		try {
			json.put("platform", "android");
			// A JSONException is only printed, so the request is still sent with whatever fields
			// were already set.
			json.put("version_code", PhoneInfomation.getAppVersion());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpTool.requestData(context, json, Config.CHECKUPDATEURL, this,
				"正在检查是否有新版本");
	}

	@Override
	public void initData(String str) {
		// A null reply is dropped without any message to the user.
		if (str != null) {
			Gson gson = new Gson();
			final CheckUpdateGsonBean bean = gson.fromJson(str,
					CheckUpdateGsonBean.class);
			// Code 0 means the check succeeded; any other code shows msg, where + "" turns a null
			// msg into the text "null".
			if (bean.getCode() == 0) {
				if (bean.getData().isNeed_update()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this.context);
					builder.setMessage(bean.getData().getUpdate_remark());
					builder.setTitle("有新版本，是否更新？");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// bean is final so this listener can still read the download
									// URL after initData has returned.
									download(
											bean.getData().getDownload_url(),
											PhoneInfomation.getAppVersion());
								}
							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, bean.getMsg() + "", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void download(String url, int versioncode) {
		ProgressDialog dialog = new ProgressDialog(context, R.style.dialog,
				url, versioncode);
		dialog.show();
	}

}
