// The missing wallet recharge screen (RedPkgManageActivity and WoBonusFragment open it for a
// result and reload the balance on RESULT_OK). The code names no recharge endpoint, so the
// recharge is made like a cash red packet to oneself, the way PacketActivity and
// CashInputPswActivity pay one: CASHURL (to_uid = my uid, the amount) creates it, ORDERURL makes
// its payment order, and it is paid by Alipay (PayUtil) or WeChat (CREATE_WX_ORDER, then the
// WeChat pay request). Both payment services are stand-ins here and never report paid, so the
// balance does not grow.
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.widget.ActionSheetDialog;

/**
 * 充值
 */
public class RechargePriceActivity extends CashPayActivity {

	private EditText priceEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rechargeprice_activity);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("充值");
		priceEt = (EditText) findViewById(R.id.recharge_price);
		Button saveButton = (Button) findViewById(R.id.recharge_save);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.recharge_save:
			if (verifyPrice(priceEt.getText().toString(), "充值")) {
				new ActionSheetDialog(this).builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("支付宝支付", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										payType = 10;
										createRecharge();
									}
								})
						.addSheetItem("微信支付", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										payType = 40;
										createRecharge();
									}
								}).show();
			}
			break;
		default:
			break;
		}
	}

	private void createRecharge() {
		if (User.getInstance().getBean(this) == null) {
			showToast("请先登录");
			return;
		}
		toCash(User.getInstance().getBean(this).getUid(), priceEt.getText().toString(), "充值",
				"正在生成订单..");
	}

	@Override
	public void paySucc() {
		showToast("充值成功");
		setResult(RESULT_OK);
		finish();
	}
}
