/*
 * Wallet screen with three entries: cash packets, gift packets and packet management. The layout
 * is inflated once and reused when the view is recreated. Click listeners are wired in
 * onActivityCreated, and page time is reported to Umeng analytics between onResume and onPause.
 * The management entry first passes through the gesture-password unlock screen when that lock is
 * switched on.
 */
package cn.brarafen.ishow.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.ui.CashRedPkgActivity;
import cn.brarafen.ishow.ui.GiftRedPkgActivity;
import cn.brarafen.ishow.ui.RedPkgManageActivity;
import cn.brarafen.ishow.ui.UnlockGesturePasswordActivity;
import cn.brarafen.ishow.util.PreferencesUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 钱包
 * 
 * 
 */
public class WalletFragment extends Fragment implements View.OnClickListener {

	private TextView title;
	private TextView cashTextView;
	private TextView giftTextView;
	private TextView manageTextView;
	/**
	 * Root view cached for the fragment's lifetime. onCreateView returns this same instance each
	 * time.
	 */
	private View view;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the cached view exists for the lookups in init.
		init();
	}
	
	private void init() {
		title = (TextView) view.findViewById(R.id.title);
		title.setText("钱包");
		cashTextView = (TextView) view.findViewById(R.id.cash);
		giftTextView = (TextView) view.findViewById(R.id.gift);
		manageTextView = (TextView) view.findViewById(R.id.redpaper);
		cashTextView.setOnClickListener(this);
		giftTextView.setOnClickListener(this);
		manageTextView.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			// A view can have only one parent. Detaching it from the old container keeps the
			// framework from throwing when it attaches the view again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.wallet_fragment, container, false);
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one ended in onPause, or the visit is not paired.
		MobclickAgent.onPageStart("红包");
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("红包");
		MobclickAgent.onPause(getActivity());
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.cash:
			intent = new Intent(getActivity(), CashRedPkgActivity.class);
			getActivity().startActivity(intent);
			// Each entry slides in from the right as the wallet slides out to the left.
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.gift:
			intent = new Intent(getActivity(), GiftRedPkgActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.redpaper:
			// This global flag is set to 1 before either screen opens, and the unlock screen also
			// receives 1 as its extra.
			Config.flag = 1;
			// The unlock is needed only when isUseHandPsw is 1 and isUseHandPswFirst is true; an
			// absent isUseHandPsw reads as -1. Otherwise management opens directly.
			if(PreferencesUtils.getInt(getActivity(),"isUseHandPsw",-1) == 1 && PreferencesUtils.getBoolean(getActivity(),"isUseHandPswFirst")) {
				intent = new Intent(getActivity(), UnlockGesturePasswordActivity.class);
				intent.putExtra("flag", 1);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				intent = new Intent(getActivity(), RedPkgManageActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
		default:
			break;
		}
	}

}
