/*
 * Uploads a list of images one at a time and collects their server URLs. upload encodes the first
 * item on a worker thread and posts it through HttpTool with this object as the callback. succ
 * drops that item, records the returned file_url and starts the next upload. Once the list is
 * empty, it dismisses the loading dialog and passes the comma-joined URLs to uploadSucc. Any
 * failure dismisses the dialog and calls uploadFalse, ending the chain. The list passed in is the
 * caller's own and is emptied as uploads succeed.
 */
package cn.brarafen.ishow.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.ImageItem;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.interfaces.HttpOperate;
import cn.brarafen.ishow.interfaces.UploadImageInter;
import cn.brarafen.ishow.views.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步上传图片
 *
 */
public class UploadImagesUtils implements HttpOperate {
	/**
	 * Each returned URL is appended with a trailing comma; nothing here resets it, so it spans the
	 * whole chain.
	 */
	private String urlL = "";
	Context mActivity;
	public List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private boolean canUpload = true;
	UploadImageInter backImgs;
	UploadImageInter uploadImageInter;

	public UploadImagesUtils(Context mActivity, List<ImageItem> mDataList,
			UploadImageInter uploadImageInter) {
		super();
		this.mDataList = mDataList;
		this.mActivity = mActivity;
		this.uploadImageInter = uploadImageInter;
		this.backImgs = uploadImageInter;
	}

	/**
	 * Leaves context, list and callback null; they must be assigned before any upload.
	 */
	public UploadImagesUtils() {
		super();
	}

	public void stopUpload() {
		canUpload = false;
	}

	private DialogInterface.OnCancelListener listener = null;

	public void setListener(DialogInterface.OnCancelListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows a cancellable loading dialog using the listener from setListener, so that must be set
	 * first; then starts the chain.
	 */
	public void uploadImgData() {
		MyDialog.showloadingProcessDialog(mActivity, R.string.uploading, true,
				listener);
		upload();
	}

	public void upload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject mainObject = new JSONObject();
					JSONArray array = new JSONArray();
					JSONObject jsonObject = new JSONObject();
					// An empty list makes get(0) throw, which lands in the failure path below.
					System.out.println("url "+mDataList.get(0).sourcePath);
					// The bitmap is loaded, compressed and Base64-encoded on this worker thread;
					// catching Error also covers running out of memory while decoding.
					jsonObject.put("file_data", ImageBase64.GetImageStr(ImageUtil.compresspic(IshowApplication.getBitmapUtils().getBitmap(mDataList.get(0).sourcePath))));
					jsonObject.put("file_name", new File(mDataList.get(0).sourcePath).getName());
					array.put(jsonObject);
					mainObject.put("list", array);

					HttpTool.post(mActivity, mainObject, Config.UPLOADIMG,
							UploadImagesUtils.this, 1, false, null, true);

				}catch (JSONException e){
					e.printStackTrace();
					postUploadFailure();
				}catch (Exception e) {
					e.printStackTrace();
					postUploadFailure();
				}catch (Error e){
					e.printStackTrace();
					postUploadFailure();
				}
			}
		}).start();
	}

	@Override
	public void succ(String data, int requestCode) {
		System.out.println("upload image "+data);
		if (JsonUtils.getReturnCode(data) == 0) {
			if (!mDataList.isEmpty()) {
				mDataList.remove(0);
			}
			try {
				String url = "";
				JSONObject mainObject = new JSONObject(data);
				JSONObject dataObject = mainObject.getJSONObject("data");
				JSONArray array = dataObject.getJSONArray("list");
				// Only the last file_url in the list is kept, since each request sends a single
				// image.
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					url = obj.getString("file_url");
				}

				urlL += url + ",";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// After stopUpload, a successful response ends the chain quietly: no next upload, no
			// dismissal and no callback.
			if (canUpload) {
				if (mDataList.size() > 0) {
					upload();
				} else {
					MyDialog.dismissDialog();
					// Strips the final comma. Example: responses "a.jpg" then "b.jpg" leave urlL
					// as "a.jpg,b.jpg,", and uploadSucc receives "a.jpg,b.jpg".
					uploadImageInter.uploadSucc(urlL.substring(0, urlL.length() - 1));
				}
			}
		} else {
			falseConnect(data, requestCode);
		}
	}

	/**
	 * Worker-thread failures are posted to the main looper so that falseConnect, which dismisses
	 * the dialog, runs on the UI thread.
	 */
	private void postUploadFailure() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				falseConnect(null, 1);
			}
		});
	}

	@Override
	public void falseConnect(String exception, int requestCode) {
		System.out.println("reason "+exception);
		MyDialog.dismissDialog();
		uploadImageInter.uploadFalse();
	}

	@Override
	public void loadingOperate(long total, long current, boolean isUploading) {

	}

	@Override
	public void httpBefore() {
	}

	@Override
	public void httpAfter() {

	}

}
