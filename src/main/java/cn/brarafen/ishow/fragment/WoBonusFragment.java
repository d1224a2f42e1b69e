/*
 * Shows the account balance on the red packet management screen and sends each action button to
 * its own screen. onCreateView binds the views, then posts a balance query with this fragment as
 * the callback. A reply that arrives in httpComplete with code HTTP_DATA is parsed with Gson into
 * bean, and its balance is written into moneyTextView. The balance is fetched again from
 * eventHandleMethod, from bonus_refresh, and when a screen started for result returns RESULT_OK.
 * onResume and onPause pair the analytics page start and end under the same page name.
 */
package cn.brarafen.ishow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragment;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.QueryBalanceGsonBean;
import cn.brarafen.ishow.ui.ChangeWithdrawalActivity;
import cn.brarafen.ishow.ui.InRedPkgActivity;
import cn.brarafen.ishow.ui.PaySafeActivity;
import cn.brarafen.ishow.ui.PaymentsActivity;
import cn.brarafen.ishow.ui.PswManagerActivity;
import cn.brarafen.ishow.ui.RechargePriceActivity;
import cn.brarafen.ishow.ui.RedPkgSendActivity;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.widget.ActionSheetDialog;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class WoBonusFragment extends BaseFragment<Object, View> implements
		View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleTextView;

	private TextView moreTextView;
	private LinearLayout moreLayout;
	/**
	 * Request code passed to HttpTool.post and matched in httpComplete, so this reply is told
	 * apart from other requests.
	 */
	private final int HTTP_DATA = 1;
	private TextView moneyTextView;
	/**
	 * Holds the last parsed balance reply; each new HTTP_DATA reply replaces it.
	 */
	QueryBalanceGsonBean bean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.redpkgmanage_activity, null);
		UmUtils.mark(mActivity, R.string.m20565);
		// Views are bound before the request starts because the reply handler writes into
		// moneyTextView.
		intView(view);
		getData();
		return view;
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		// Reloads the balance whenever the base class runs its event handling.
		getData();
	}

	private void intView(View v) {
		backLayout = (LinearLayout) v.findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		titleTextView = (TextView) v.findViewById(R.id.title);
		titleTextView.setText("红包管理");
		moneyTextView = (TextView) v.findViewById(R.id.redpkgmanage_money);
		// This layout is shared, and its my_bonus_title view is hidden on this screen.
		v.findViewById(R.id.my_bonus_title).setVisibility(View.GONE);
		v.findViewById(R.id.redpkgmanage_textView1).setOnClickListener(this);
		v.findViewById(R.id.redpkgmanage_textView2).setOnClickListener(this);
		v.findViewById(R.id.redpkgmanage_textView3).setOnClickListener(this);
		v.findViewById(R.id.redpkgmanage_textView4).setOnClickListener(this);

		v.findViewById(R.id.redpkgmanage_textView5).setOnClickListener(this);
		v.findViewById(R.id.redpkgmanage_textView6).setOnClickListener(this);
		// The right-hand title slot becomes a "more" menu button whose click opens the action
		// sheet in onClick.
		moreTextView = (TextView) v.findViewById(R.id.title_righttextview);
		moreTextView.setBackgroundResource(R.drawable.more_menu_btn);
		moreLayout = (LinearLayout) v.findViewById(R.id.title_rightlayout);
		moreLayout.setVisibility(View.VISIBLE);
		moreLayout.setOnClickListener(this);
	}

	private void getData() {
		JSONObject params = new JSONObject();
		// The parameter object is empty, so the balance query sends no fields.
		HttpTool.post(mActivity, params, Config.PAYQUERYURL, this, HTTP_DATA,true, R.string.loading,true);
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		Gson gson = new Gson();
		switch (httpCode) {
		case HTTP_DATA:
			Log.e("tag", json.toString());
			// The reply must carry a data object, and the balance string is shown exactly as
			// received, with no number formatting.
			bean = gson.fromJson(json, QueryBalanceGsonBean.class);
			System.out.println("set " + bean.getData().getBalance());
			moneyTextView.setText(bean.getData().getBalance());
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_rightlayout:
			// Action sheet with a single item that opens password management; tapping outside or
			// cancelling just closes it.
			new ActionSheetDialog(mActivity)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("密码管理", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent pswIntent = new Intent(mActivity,
											PswManagerActivity.class);
									startActivity(pswIntent);
								}
							}).show();
			break;
		case R.id.redpkgmanage_textView1:
			UmUtils.mark(mActivity, R.string.m20567);
			Intent sendIntent = new Intent(mActivity, RedPkgSendActivity.class);
			startActivity(sendIntent);
			break;
		case R.id.redpkgmanage_textView2:
			UmUtils.mark(mActivity, R.string.m20566);
			Intent inRedPkgIntent = new Intent(mActivity,
					InRedPkgActivity.class);
			startActivity(inRedPkgIntent);
			break;
		case R.id.redpkgmanage_textView5:
			// 充值
			UmUtils.mark(mActivity, R.string.m20568);
			Intent rechargeIntent = new Intent(getActivity(),
					RechargePriceActivity.class);
			// Started for result with request code 22 so that a successful recharge makes
			// onActivityResult reload the balance.
			startActivityForResult(rechargeIntent, 22);
			break;
		case R.id.redpkgmanage_textView6:
			// 提现
			UmUtils.mark(mActivity, R.string.m20569);

			Intent changeWithdrawalIntent = new Intent(mActivity,
					ChangeWithdrawalActivity.class);
			startActivity(changeWithdrawalIntent);
			break;
		case R.id.redpkgmanage_textView3:
			UmUtils.mark(mActivity, R.string.m20570);
			Intent paymentsIntent = new Intent(mActivity,
					PaymentsActivity.class);
			startActivity(paymentsIntent);
			break;
		case R.id.redpkgmanage_textView4:
			// 安全中心
			UmUtils.mark(mActivity, R.string.m20571);
			Intent paySafeIntent = new Intent(mActivity, PaySafeActivity.class);
			startActivity(paySafeIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any screen started for result that returns RESULT_OK
		// triggers a reload, not just request 22.
		if (resultCode == Activity.RESULT_OK) {
			getData();
		}
	}

	/**
	 * Public refresh entry; the toast is shown right after the request is issued.
	 */
	public void bonus_refresh() {
		getData();
		showToast("刷新完成");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page named in onResume, and the name must match for the pair to
		// close.
		MobclickAgent.onPause(mActivity);
		MobclickAgent.onPageEnd("红包管理");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mActivity);
		MobclickAgent.onPageStart("红包管理");
	}

}
