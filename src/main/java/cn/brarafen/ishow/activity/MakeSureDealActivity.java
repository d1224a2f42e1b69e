/*
 * Hosts MakeSureDealFragment, giving it the Goods extra and the Config.DATA integer, then fetches
 * the address list and hands the first entry to the fragment. Every payment outcome routes to
 * jumpToSucc: activity result 0, EventBus codes, the AliPay callbacks and order cancellation.
 * jumpToSucc uses the fragment's show-address checkbox to pick the next screen.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.DistrictBean;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.MakeSureDealFragment;
import cn.brarafen.ishow.interfaces.CanclePop;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.PayUtil;
import cn.brarafen.ishow.views.MyDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class MakeSureDealActivity extends
		BaseFragmentActivity<DistrictBean, View> implements PayUtil.AliPay,CanclePop {
	private Goods goods;
	MakeSureDealFragment makeSureDealFragment;
	/**
	 * Starts as an empty DistrictBean and is only replaced by a list entry, so it is never null
	 * and the null branch of jumpToSucc is not reached.
	 */
	private DistrictBean address = new DistrictBean();
	private final int CODE_GET_ADDRESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_fragment);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		goods = (Goods) getIntent()
				.getSerializableExtra(Goods.class.getName());
		makeSureDealFragment = new MakeSureDealFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(Config.DATA,
				getIntent().getIntExtra(Config.DATA, 0));
		bundle.putSerializable(Goods.class.getName(), goods);
		
		makeSureDealFragment.setArguments(bundle);
		// On first creation the new fragment is added. After recreation that new instance is
		// dropped for the restored one in the container, and an empty transaction is committed.
		if (savedInstanceState == null)
			ft.add(R.id.fragments, makeSureDealFragment);
		else
			makeSureDealFragment = (MakeSureDealFragment) getSupportFragmentManager().findFragmentById(R.id.fragments);
		ft.commit();
		getAddress();
	}

	private void getAddress() {
		MyDialog.showloadingProcessDialog(this, R.string.loading, true, null);
		JSONObject json = new JSONObject();
		try {
			json.put("pageNo", 1);
			json.put("pageSize", Integer.MAX_VALUE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpTool.post(this, json, Config.GET_ADDRESS, this, CODE_GET_ADDRESS,
				true, R.string.loading, true);
	}

	@Override
	public void succ(String json, int httpCode) {
		System.out.println("json " + json + " httpCode " + httpCode);
		dismissLoadingBar();
		MyDialog.dismissDialog();
		// Responses with a non-zero return code are dropped without a message.
		if (JsonUtils.getReturnCode(json) == 0) {
			if (isRefreshUI) {
				httpComplete(json, httpCode);
			}
		}
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case CODE_GET_ADDRESS:
			ArrayList<DistrictBean> addresses = succGetList(json);
			// only the first address of the list is taken
			if (addresses.size() != 0) {
				address = addresses.get(0);
				// The fragment must already be set here, because the address is pushed straight
				// into it.
				makeSureDealFragment.setAddress(address);
			}

			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK for request 0 counts as paid. Otherwise request 0 counts as unpaid, but only
		// while no EventBus event has been recorded.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				jumpToSucc(true);
				break;
			}
		}else if(!isEventHandl){
			if(requestCode==0){
				jumpToSucc(false);
			}
		}
	}
	
	
	@Override
	public void onEvent(String event) {
		if (MakeSureDealActivity.class.getName().equals(event)) {
			jumpToSucc(false);
		} 
	}

	EventBusEvent event = null;

	public void onEventMainThread(EventBusEvent event) {
		System.out.println("code " + event.obj.toString());
		isEventHandl=true;
		this.event = event;

	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		if (event != null) {
			String code = event.obj.toString();
			// "0" counts as paid, while "-2" and "-1" toast and then count as unpaid. The
			// AddGoodAdress class name fetches the addresses again.
			event = null;
			if (code.equals("0")) {
				jumpToSucc(true);
			} else if (code.equals("-2")) {
				Toast.makeText(this, "已取消支付", Toast.LENGTH_LONG)
						.show();
				jumpToSucc(false);
			} else if (code.equals("-1")) {
				Toast.makeText(this, "支付失败", Toast.LENGTH_LONG)
						.show();
				jumpToSucc(false);
			}else if(AddGoodAdress.class.getName().equals(code)){
				getAddress();
			}else if(MakeSureDealActivity.class.getName().equals(code)){
				showToast("makesuredaelActivity");
			}
		}
	}

	/**
	 * Opens the order-submitted screen, with or without the delivery address.
	 * 
	 * @param isPaySucc
	 */
	public void jumpToSucc(boolean isPaySucc) {
		// A checked box leads to the no-address screen with the goods. Otherwise the address
		// screen opens, and both get the fragment's order number.
		if (makeSureDealFragment.getShowAddress().isChecked()) {
			startActivity(new Intent(this, DealNoAddressCommitSuccActivity.class).putExtra(Config.IS_PAY_SUCC, isPaySucc)
					.putExtra("sn", makeSureDealFragment.getOrderNum()).putExtra(Goods.class.getName(), goods));
		} else {
			if (address != null) {
				startActivity(new Intent(this, DealCommitSuccActivity.class)
						.putExtra(Config.IS_PAY_SUCC, isPaySucc)
						.putExtra(DistrictBean.class.getName(), address)
						.putExtra("sn", makeSureDealFragment.getOrderNum()));
			} else {
				showToast("先选择地址..");
			}
		}

	}
	/**
	 * Failure and cancellation both open the unpaid screen.
	 */
	@Override
	public void payfailure() {
		jumpToSucc(false);
	}

	@Override
	public void paySucc() {
		jumpToSucc(true);
	}

	@Override
	public void cancleOrder() {
		jumpToSucc(false);
	}
}
