package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.GetImgFromUrlAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.GetImgFromUrlGsonBean;
import cn.brarafen.ishow.util.BitmapUtil;
import cn.brarafen.ishow.widget.WaitDialog;

import com.google.gson.Gson;
import com.brarafen.ishow.event.GetImgFromUrlEvent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爬图界面
 */
public class GetImgFromUrlAcivity extends BaseActivity implements
		View.OnClickListener {
	private EditText editText;
	private LinearLayout backLayout;
	private LinearLayout getImgLayout;

	private GridView gridView;

	/**
	 * Null until the first response with a non-empty list; grid taps read the image URL from its
	 * list by position.
	 */
	private GetImgFromUrlAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.getimgfromurl_activity);
		init();

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("网页取图");
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("网页取图");
	}

	/**
	 * The grid changes only if the server returns code 0 and at least one image for this URL.
	 */
	public void onEvent(GetImgFromUrlEvent event) {
		editText.setText(event.getUrl());
		getData(event.getUrl());
	}

	private void init() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		editText = (EditText) findViewById(R.id.getimg_edit1);
		getImgLayout = (LinearLayout) findViewById(R.id.title_rightlayout);

		gridView = (GridView) findViewById(R.id.getimg_gridview);

		backLayout.setOnClickListener(this);
		getImgLayout.setOnClickListener(this);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Touching outside does not dismiss the dialog; it stays until the fetch thread
				// dismisses it.
				final WaitDialog dialog = new WaitDialog(
						GetImgFromUrlAcivity.this, R.style.dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs on the worker thread; only a null result counts as failure. The
						// result intent is this activity's own launch intent, and the bitmap is
						// only checked for null.
						Bitmap bitmap = BitmapUtil.getBitmap(adapter
								.getListData().get(position).getUrl(),
								GetImgFromUrlAcivity.this);// 根据url获取bitmap
						if (bitmap != null) {
							Intent intent = getIntent();
							setResult(RESULT_OK, intent);
							dialog.dismiss();
							GetImgFromUrlAcivity.this.finish();
						} else {
							dialog.dismiss();
							// Toasts need the main thread, so the failure goes through the handler
							// as message 0.
							handler.sendEmptyMessage(0);
						}
					}
				}).start();

			}
		});

	}

	/**
	 * Created without a Looper argument, so it binds to the thread building the activity, the main
	 * thread; only message 0 shows a toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(GetImgFromUrlAcivity.this, "图片地址错误", 0).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.title_rightlayout:
			if (!editText.getText().toString().equals("")
					&& editText.getText().toString()
							.startsWith("http://")
					&& editText.getText().toString().length() > 12) {
				Intent intent = new Intent(this, Activity_Circle.class);
				intent.putExtra("url", editText.getText().toString().trim());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else {
				Toast.makeText(GetImgFromUrlAcivity.this, "请输入正确的网址！", 0).show();
			}
			break;
		default:
			break;
		}

	}

	private void getData(String str) {
		JSONObject json = new JSONObject();

		try {
			json.put("url", str);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// GetDataImp receives this request's response.
		HttpTool.requestData(this, json, Config.GETURLIMGURL,
				new GetDataImp(), null);
	}

	class GetDataImp implements HttpDataImp {

		@Override
		public void initData(String content) {
			// A null response, a non-zero code or an empty list each leave the grid unchanged,
			// with no message.
			if (content != null) {
				Gson gson = new Gson();
				GetImgFromUrlGsonBean bean = gson.fromJson(content,
						GetImgFromUrlGsonBean.class);
				if (bean.getCode() == 0) {
					if (bean.getData().getList().size() > 0) {
						// Each non-empty response replaces the adapter, so the grid shows only the
						// latest URL's images.
						adapter = new GetImgFromUrlAdapter(
								GetImgFromUrlAcivity.this, bean.getData()
										.getList());
						gridView.setAdapter(adapter);
					}
				}
			}

		}

	}
}
