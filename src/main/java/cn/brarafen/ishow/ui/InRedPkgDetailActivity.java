/*
 * Shows an unopened received red packet and opens it when the image is tapped, posting the
 * intent's id to the open-packet URL. A reply with code 0 posts an OpenHongBaoEvent carrying the
 * list position so the list can mark that row. It then forwards id, content and name to
 * RedPkgDetailActivity and finishes, while any other code shows the server msg and keeps this
 * screen.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;

import com.google.gson.Gson;
import com.brarafen.ishow.event.OpenHongBaoEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class InRedPkgDetailActivity extends Activity implements OnClickListener {
	private TextView title;
	private LinearLayout back_layout;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inredpkgdetail_activity);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("红包详情");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("红包详情");
	}

	private void init() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("红包详情");
		imageView = (ImageView) findViewById(R.id.inredpkgdetail_img2);
		// Every tap on the image sends a fresh open request built from the same id extra.
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}
	
	private void getData() {
		JSONObject j = new JSONObject();
		try {
			j.put("id", getIntent().getStringExtra("id"));
		} catch (Exception e) {
		}
		HttpTool.requestData(InRedPkgDetailActivity.this, j, Config.OPENHONGBAOURL,
				new DataImp(), "正在打开红包");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
	
	class DataImp implements HttpDataImp {
		@Override
		public void initData(String data) {
			// A null reply is ignored with no message to the user.
			if (data != null) {
				Gson gson = new Gson();
				BaseGsonBean bean = gson.fromJson(data, BaseGsonBean.class);
				if (bean.getCode() == 0) {
					OpenHongBaoEvent e = new OpenHongBaoEvent();
					// A missing position extra falls back to 0, which would mark the first row of
					// the list.
					e.setAdd(getIntent().getIntExtra("position", 0));
					EventBus.getDefault().post(e);
					Intent i = new Intent(InRedPkgDetailActivity.this,RedPkgDetailActivity.class);
					i.putExtra("id", getIntent().getStringExtra("id"));
					i.putExtra("content", getIntent().getStringExtra("content"));
					i.putExtra("name", getIntent().getStringExtra("name"));
				    startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					// Finishing after startActivity takes this screen off the back stack, so Back
					// from the detail returns to the list.
					finish();
				} else {
					Toast.makeText(InRedPkgDetailActivity.this, "" + bean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
    }
}
