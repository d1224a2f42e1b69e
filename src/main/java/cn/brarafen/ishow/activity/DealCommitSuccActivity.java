/*
 * Trade-success screen showing the order serial and the consignee and address from the intent.
 * Back and the return button both leave for the orders list. When IS_PAY_SUCC was true they go
 * there directly with DATA 3; otherwise they go through ToOrderUtil with 2. The screen finishes in
 * either case.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.DistrictBean;
import cn.brarafen.ishow.util.ToOrderUtil;

/**
 * 
 * 类描述：交易成功界面
 */
public class DealCommitSuccActivity extends BaseFragmentActivity<Object,View>{

	private boolean isPaySucc = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_commit_succ);
		findViewById(R.id.btn_left).setVisibility(View.GONE);
		((TextView)findViewById(R.id.deal_code)).setText(getIntent().getStringExtra("sn"));
		// The address extra is read without a null check, so callers must always pass it.
		DistrictBean address = (DistrictBean) getIntent().getSerializableExtra(DistrictBean.class.getName());
		isPaySucc = getIntent().getBooleanExtra(Config.IS_PAY_SUCC, false);
		((TextView)findViewById(R.id.name)).setText(address.getConsignee());
		((TextView)findViewById(R.id.address)).setText("收货地址："+address.getArea()+address.getAddress());
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return:
			onBackPressed();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if(isPaySucc){
			startActivity(new Intent(DealCommitSuccActivity.this, AllDealsActivity.class).putExtra(Config.DATA, 3));
		}else{
			// Constructing ToOrderUtil is the whole call; the instance is not kept.
			new ToOrderUtil(this,AllDealsActivity.class,2);
		}
		finish();
	}
}
