/*
 * Trade-success screen for a group-gift order. It shows the order serial, shows the consignee and
 * address when an address extra was passed, and lets the user share the order to WeChat. A
 * positive orderType extra selects the fixed description; otherwise the message reason and an
 * optional share image come from extras. Back and the return button open the orders list with DATA
 * 1 and finish.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.DistrictBean;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.util.StringUtils;

/**
 * 
 * 类描述：一起来凑交易成功界面
 */
public class DealChouCommitSuccActivity extends BaseFragmentActivity<Object,View>{

	private String sn = "";
	private Goods goods = null;
	private String msgReson = "";
	private String shareUrl = "";
	private int orderType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_succ);
		findViewById(R.id.btn_left).setVisibility(View.GONE);
		goods = (Goods) getIntent().getSerializableExtra(Goods.class.getName());
		((TextView)findViewById(R.id.deal_code)).setText(sn=getIntent().getStringExtra("sn"));
		DistrictBean address = (DistrictBean) getIntent().getSerializableExtra(DistrictBean.class.getName());
		// Only the sign matters: any positive value is stored as 8, and share just tests orderType
		// > 0.
		if(getIntent().getIntExtra("orderType", 0) > 0){
			orderType = 8;
		}else{
			msgReson = getIntent().getStringExtra("msgReson");
			shareUrl = getIntent().getStringExtra("shareUrl");
			MyLog("reson", msgReson);
			MyLog("shareUrl", shareUrl);
			// goods must be present in this branch, since its img_url is read here and again for
			// the share image.
			MyLog("goodUrl", goods.img_url);
			MyLog("type", getIntent().getIntExtra(Config.FROM, 0)+"");
		}
		if(address != null){
			((TextView)findViewById(R.id.name)).setText(address.getConsignee());
			((TextView)findViewById(R.id.address)).setText("收货地址："+address.getArea()+address.getAddress());
		}else{
			// INVISIBLE rather than GONE keeps the address block's space in the layout.
			findViewById(R.id.root_address).setVisibility(View.INVISIBLE);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return:
			onBackPressed();
			break;
		case R.id.friends_group://点击朋友圈
			share(WechatMoments.NAME);
			break;
			
		case R.id.weixin://点击微信
			share(Wechat.NAME);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		startActivity(new Intent(DealChouCommitSuccActivity.this, AllDealsActivity.class).putExtra(Config.DATA, 1));
		finish();
	}
	
	private void share(String platName){
		if(orderType > 0){
			ShareUtil.showShare(this, Config.SHARE_TO_CHOU_URL+sn+"&show=no", goods.img_url.split(",")[0], 
					Config.SHARE_TO_QIANG_DESC, goods.name, platName);
		}else{
			ShareUtil.showShare(this, Config.SHARE_TO_CHOU_URL+sn+"&show=no", 
					StringUtils.isEmpty(shareUrl)?goods.img_url.split(",")[0]:shareUrl, 
							getIntent().getIntExtra(Config.FROM, 0)==1?Config.SHARE_TO_TA_CHOU_DESC:Config.SHARE_TO_MY_CHOU_DESC, msgReson, platName);
		}
		
	}
}
