// The missing "send a cash red packet to one person" screen: to a followed user
// (FoucsFriendsItemActivity: its UserBean under the Fans class name) or to the bride or groom of a wedding
// (MyMarryStoryFragment, extra WeddingItemBean); the wallet's "cash" entry (WalletFragment) opens
// it without a recipient. It follows its sibling PacketActivity: amount and blessing, then the
// balance (PAYQUERYURL) and a choice of payment: balance (ISSETPAYPSWURL -> CashInputPswActivity
// with flag "0", the cash path, or SetPayPswActivity first), Alipay or WeChat (CASHURL creates the
// red packet, ORDERURL its payment order, then PayUtil / CREATE_WX_ORDER). Payments other than
// balance stay unpaid here (the payment services are stand-ins).
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.Fans;
import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.entity.gson.QueryBalanceGsonBean;
import cn.brarafen.ishow.widget.ActionSheetDialog;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 现金红包
 */
public class CashRedPkgActivity extends CashPayActivity {

	private EditText priceEt, blessingEt;
	/** the recipient's uid, -1 until one is known or chosen */
	private int toUid = -1;
	private int groomUid, brideUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.packet);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("红包");
		Button saveButton = (Button) findViewById(R.id.cashredpkg_save);
		saveButton.setOnClickListener(this);
		priceEt = (EditText) findViewById(R.id.cashredpkg_price);
		blessingEt = (EditText) findViewById(R.id.cashredpkg_blessing);
		RadioGroup group = (RadioGroup) findViewById(R.id.cashredpkg_radioGroup);

		UserBean fans = (UserBean) getIntent().getSerializableExtra(Fans.class.getName());
		WeddingItemBean wedding = (WeddingItemBean) getIntent().getSerializableExtra(WeddingItemBean.class.getName());
		if (fans != null) {
			toUid = fans.getUid();
			title.setText("给" + fans.getNick_name() + "发红包");
			group.setVisibility(View.GONE);
		} else if (wedding != null) {
			// As in PacketActivity: a missing party (uid 0) cannot be chosen.
			groomUid = wedding.getGroom_uid();
			brideUid = wedding.getBride_uid();
			if (groomUid <= 0) {
				findViewById(R.id.cashredpkg_man).setVisibility(View.GONE);
			}
			if (brideUid <= 0) {
				findViewById(R.id.cashredpkg_woman).setVisibility(View.GONE);
			}
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup g, int checkedId) {
					if (checkedId == R.id.cashredpkg_man) {
						toUid = groomUid;
					} else if (checkedId == R.id.cashredpkg_woman) {
						toUid = brideUid;
					}
				}
			});
		} else {
			group.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.cashredpkg_save:
			if (toUid <= 0) {
				showToast("请先选择您要送的一方");
			} else if (verifyPrice(priceEt.getText().toString(), "红包")) {
				if (blessingEt.getText().toString().trim().length() == 0) {
					showToast("请填写祝福留言");
				} else {
					HttpTool.requestData(this, new JSONObject(), Config.PAYQUERYURL, new BalanceDataImp(), null);
				}
			}
			break;
		default:
			break;
		}
	}

	class BalanceDataImp implements HttpDataImp {
		@Override
		public void initData(String json) {
			if (json == null) {
				return;
			}
			QueryBalanceGsonBean bean = new Gson().fromJson(json, QueryBalanceGsonBean.class);
			if (bean.getCode() != 0) {
				showToast("" + bean.getMsg());
				return;
			}
			final String balance = bean.getData().getBalance();
			new ActionSheetDialog(CashRedPkgActivity.this).builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("余额支付(帐户余额：" + balance + "元)", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									if (Double.parseDouble(priceEt.getText().toString()) <= Double.parseDouble(balance)) {
										HttpTool.requestData(CashRedPkgActivity.this, new JSONObject(),
												Config.ISSETPAYPSWURL, new IsSetPsw(), null);
									} else {
										showToast("余额不足！");
									}
								}
							})
					.addSheetItem("支付宝支付", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									payType = 10;
									toCash();
								}
							})
					.addSheetItem("微信支付", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									payType = 40;
									toCash();
								}
							}).show();
		}
	}

	/**
	 * Balance payment: the password screens create and pay the red packet (CASHURL, PAYBALANCEURL).
	 */
	class IsSetPsw implements HttpDataImp {
		@Override
		public void initData(String json) {
			if (json == null) {
				return;
			}
			BaseGsonBean bean = new Gson().fromJson(json, BaseGsonBean.class);
			Intent intent = new Intent(CashRedPkgActivity.this,
					bean.getCode() == 0 ? CashInputPswActivity.class : SetPayPswActivity.class);
			intent.putExtra("to_uid", toUid);
			intent.putExtra("amount", priceEt.getText().toString());
			intent.putExtra("message", blessingEt.getText().toString());
			intent.putExtra("flag", "0");
			startActivity(intent);
		}
	}

	private void toCash() {
		toCash(toUid, priceEt.getText().toString(), blessingEt.getText().toString(), null);
	}

	@Override
	public void paySucc() {
		showToast("红包已送出");
		finish();
	}
}
