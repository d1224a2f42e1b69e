/*
 * Shows the linked partner account held by the OtherUser singleton, or an empty state when none is
 * set. The text of the title's right button doubles as the screen's state: it reads as add when no
 * partner is bound and as unbind when one is. Tapping unbind opens a confirmation dialog. Its
 * positive button sends the delete request, and RefuseImp handles the reply. On success it clears
 * the singleton, switches to the empty state and posts a DeleteHalfEvent.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.OtherUser;
import cn.brarafen.ishow.bean.OtherUserBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.widget.CircleImageView;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.google.gson.Gson;
import com.brarafen.ishow.event.DeleteHalfEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class HalfInfoActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout backLayout;
	private LinearLayout addLayout;
	private LinearLayout halfInfo;
	private TextView title;
	private TextView addTextView;
	private TextView noData;
	private CircleImageView woIcon;
	private TextView nickname;
	private TextView phone;
	private TextView signature;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.halfinfo);
		init();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("另一半账号信息");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("另一半账号信息");
	}

	private void init(){
		backLayout = (LinearLayout)findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		addLayout = (LinearLayout)findViewById(R.id.title_rightlayout);
		addLayout.setVisibility(View.VISIBLE);
		addLayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("另一半账号");
		addTextView = (TextView)findViewById(R.id.title_righttextview);
		halfInfo = (LinearLayout)findViewById(R.id.halfInfo);
		noData = (TextView)findViewById(R.id.noData);
		// The partner is read only here at creation, and the button label chosen below is what
		// onClick later checks.
		OtherUserBean bean=OtherUser.getInstance().getBean();
		if(bean!=null){
			woIcon = (CircleImageView)findViewById(R.id.woIcon);
			// Each field is set only when non-null and non-empty; otherwise the layout's own text
			// or image stays.
			if(bean.getAvatar()!=null&&bean.getAvatar().length()!=0){
				IshowApplication.getmInstance();
				IshowApplication.getBitmapUtils().display(woIcon, bean.getAvatar());
			}
			nickname = (TextView)findViewById(R.id.nickname);
			if(bean.getNick_name()!=null&&bean.getNick_name().length()!=0){
				nickname.setText(bean.getNick_name());
			}
			phone = (TextView)findViewById(R.id.phone);
			if(bean.getPhone()!=null&&bean.getPhone().length()!=0){
				phone.setText(bean.getPhone());
			}
			signature = (TextView)findViewById(R.id.signature);
			if(bean.getSignature()!=null&&bean.getSignature().length()!=0){
				signature.setText(bean.getSignature());
			}
			// This label marks the bound state; onClick compares against the other label to choose
			// between adding and unbinding.
			addTextView.setText("解绑");
		}else{
			addTextView.setText("添加");
			noData.setVisibility(View.VISIBLE);
			halfInfo.setVisibility(View.GONE);
		}
	}
	
	private void getData(){
		JSONObject json = new JSONObject();
		try {
			json.put("", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply goes to RefuseImp.
		HttpTool.requestData(this, json, Config.DELETESPOUSEURL, new RefuseImp(),null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.title_rightlayout:
			// When the label equals the add text no partner is bound, so the add screen opens; any
			// other label leads to the unbind confirmation.
			if(addTextView.getText().toString().equals("添加")){
				startActivity(AddHalfActivity.class, null);
			}else{
				MyAlertDialog myAlertDialog = new MyAlertDialog(this)
				.builder().setTitle("解绑另一半").setMsg("你确定要如此绝情！")
				.setNegativeButton("我再想想", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				myAlertDialog.setPositiveButton("不能忍了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the positive button sends the unbind request.
						getData();//解绑
					}
				});
				myAlertDialog.show();
			}
			break;

		default:
			break;
		}
	}
	
	class RefuseImp implements HttpDataImp{
		@Override
		public void initData(String data) {
			if(data!=null){
				Gson gson = new Gson();
				BaseGsonBean bean = gson.fromJson(data, BaseGsonBean.class);
				// On success the singleton is cleared, and the view switches to the same empty
				// state that init shows when no partner exists. The event is then posted for other
				// subscribers.
				if(bean.getCode()==0){
					OtherUser.getInstance().setBean(null);
					addTextView.setText("添加");
					noData.setVisibility(View.VISIBLE);
					halfInfo.setVisibility(View.GONE);
					EventBus.getDefault().post(new DeleteHalfEvent());
					Toast.makeText(HalfInfoActivity.this, "恭喜您脱离苦海了！", Toast.LENGTH_SHORT).show();
				}else{
					// On failure the server's message is shown. A null response does nothing.
					Toast.makeText(HalfInfoActivity.this, ""+bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			
		}
}
}
