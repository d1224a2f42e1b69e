/*
 * Trade-success screen for an order with no address yet: it shows the serial and lets the buyer
 * send a WeChat link so the recipient can fill in the address. The back flow matches the address
 * variant. Paid orders go straight to the orders list with DATA 3, others go through ToOrderUtil
 * with 2, and the screen then finishes.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.util.ToOrderUtil;

/**
 * 
 * 类描述：交易成功界面
 */
public class DealNoAddressCommitSuccActivity extends BaseFragmentActivity<Object,View>{

	private Goods goods = null;
	private boolean isPaySucc = false;
	private TextView tvWeixin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_succ2);
		findViewById(R.id.btn_left).setVisibility(View.GONE);
		goods = (Goods) getIntent().getSerializableExtra(Goods.class.getName());
		isPaySucc = getIntent().getBooleanExtra(Config.IS_PAY_SUCC, false);
		((TextView)findViewById(R.id.deal_code)).setText(getIntent().getStringExtra("sn"));
		tvWeixin = (TextView) findViewById(R.id.weixin);
		// The WeChat view is given this activity as its click listener here, so its taps reach
		// onClick.
		tvWeixin.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.weixin:
			// The link is the write-address URL plus the serial with buyType=2 and show=noshow.
			// The picture is the first comma-separated goods image, so the Goods extra must be
			// present.
			ShareUtil.showShare(this, Config.SHARE_TO_WRITE_ADDRESS+getIntent().getStringExtra("sn")+"&buyType=2&show=noshow", 
					goods.img_url.split(",")[0], 
					Config.SHARE_TO_WRITE_ADDRESS_TITLE,Config.SHARE_TO_WRITE_ADDRESS_DESC, Wechat.NAME);
			break;
		case R.id.btn_return:
			onBackPressed();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if(isPaySucc){
			startActivity(new Intent(DealNoAddressCommitSuccActivity.this, AllDealsActivity.class).putExtra(Config.DATA, 3));
		}else{
			new ToOrderUtil(this,AllDealsActivity.class,2);
		}
		finish();
	}
}
