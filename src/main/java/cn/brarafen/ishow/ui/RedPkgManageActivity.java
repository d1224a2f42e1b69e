/*
 * Red packet wallet hub. On create it fetches the balance from Config.PAYQUERYURL and shows it.
 * Six entries lead to sending, received packets, payment records, payment safety, top-up and
 * withdrawal, and the "更多" menu leads to password management. The balance reply comes back through
 * the base class's httpComplete, keyed by HTTP_DATA. eventHandleMethod and any RESULT_OK from a
 * screen started for a result both call getData again to refresh it.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.QueryBalanceGsonBean;
import cn.brarafen.ishow.widget.ActionSheetDialog;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * @className:RedPkgManageActivity.java
 * @classDescription:红包管理
 */
public class RedPkgManageActivity extends BaseFragmentActivity<Object, View> implements View.OnClickListener {
	
	private LinearLayout moreLayout;
	/** 更多 **/
	private TextView moreTextView;
	/** 标题 **/
	private TextView titleTextView;
	/** 返回 **/
	private LinearLayout backLayout;
	/** 余额 */
	private TextView moneyTextView;
	
	/** 展现余额 */
	private final int HTTP_DATA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redpkgmanage_activity);

		// init must run first because the balance reply writes into moneyTextView, which init
		// looks up.
		init();				
		//获取余额
		getData();
	}

	@Override   
	protected void onPause() {  
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("红包管理");
	}  

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("红包管理");
	}

	private void init(){		
		backLayout = (LinearLayout)findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		
		titleTextView = (TextView)findViewById(R.id.title);
		titleTextView.setText("红包管理");
		
		moneyTextView = (TextView)findViewById(R.id.redpkgmanage_money);
		
		findViewById(R.id.redpkgmanage_textView1).setOnClickListener(this);
		findViewById(R.id.redpkgmanage_textView2).setOnClickListener(this);
		findViewById(R.id.redpkgmanage_textView3).setOnClickListener(this);
		findViewById(R.id.redpkgmanage_textView4).setOnClickListener(this);
		findViewById(R.id.redpkgmanage_textView5).setOnClickListener(this);
		findViewById(R.id.redpkgmanage_textView6).setOnClickListener(this);
		
		moreTextView = (TextView) findViewById(R.id.title_righttextview);
		moreTextView.setBackgroundResource(R.drawable.more_menu_btn);
		moreLayout = (LinearLayout) findViewById(R.id.title_rightlayout);
		moreLayout.setVisibility(View.VISIBLE);
		moreLayout.setOnClickListener(this);
	}
	
	/**
	 * @Description:获取数据
	 */
	private void getData(){
		JSONObject jsonObject = new JSONObject();
		// Posts an empty JSON object, passing this activity and HTTP_DATA so the reply can be
		// matched in httpComplete.
		HttpTool.post(RedPkgManageActivity.this, jsonObject, Config.PAYQUERYURL, RedPkgManageActivity.this, 
				HTTP_DATA, true, R.string.loading, true);
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		Gson gson = new Gson();
		switch (httpCode) {
		case HTTP_DATA:			
			// The balance arrives as a string and is shown exactly as returned.
			QueryBalanceGsonBean bean = gson.fromJson(json, QueryBalanceGsonBean.class);
			System.out.println("set "+bean.getData().getBalance());
			moneyTextView.setText(bean.getData().getBalance());
			break;
		}
	}

	@Override
	protected void eventHandleMethod() {
		// Hook from the base activity; it fetches the balance again.
		super.eventHandleMethod();
		//获取余额
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.redpkgmanage_textView1:
			//发红包
			Intent intent1 = new Intent(RedPkgManageActivity.this, RedPkgSendActivity.class);
			startActivity(intent1);
			break;
		case R.id.redpkgmanage_textView2:
			//收到的红包
			Intent intent2 = new Intent(RedPkgManageActivity.this, InRedPkgActivity.class);
			startActivity(intent2);
			break;
		case R.id.redpkgmanage_textView5:
            //充值
            Intent intent5 = new Intent(RedPkgManageActivity.this,RechargePriceActivity.class);
            // Request code 22; onActivityResult refreshes the balance on RESULT_OK whatever the
            // request code.
            startActivityForResult( intent5, 22);
			break;
		case R.id.redpkgmanage_textView6:
			//提现
			Intent intent6 = new Intent(RedPkgManageActivity.this,ChangeWithdrawalActivity.class);
			startActivity(intent6);
			break;
		case R.id.redpkgmanage_textView3:
			//支付记录
			Intent intent3 = new Intent(RedPkgManageActivity.this,PaymentsActivity.class);
			startActivity(intent3);
			break;
		case R.id.redpkgmanage_textView4:
			//支付安全
			Intent intent4 = new Intent(RedPkgManageActivity.this,PaySafeActivity.class);
			startActivity(intent4);
			break;
			
		case R.id.title_rightlayout:
			// Action sheet with a single item, closed by back or a touch outside.
			new ActionSheetDialog(RedPkgManageActivity.this).builder()
					.setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("密码管理", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
                            Intent intent7 = new Intent(RedPkgManageActivity.this, PswManagerActivity.class);
                            startActivity(intent7);
						}
					}).show();
			break;

		default:
			break;
		}
	}	
	
    /**
     * 返回成功时刷新余额
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any screen started for a result refreshes the
        // balance when it returns RESULT_OK.
        if (Activity.RESULT_OK == resultCode) {
        	getData();
        }

    }
	
	private class DataImp implements HttpDataImp {

		@Override
		public void initData(String json) {
			if (json != null) {
				Gson gson = new Gson();
				QueryBalanceGsonBean bean = gson.fromJson(json, QueryBalanceGsonBean.class);				
				if (bean.getCode()==0) {
					System.out.println("set "+bean.getData().getBalance());
					moneyTextView.setText(bean.getData().getBalance());
				}else {
					Toast.makeText(RedPkgManageActivity.this, "" + bean.getMsg(), Toast.LENGTH_SHORT).show();
				}

			}
		}
	}
}
