/*
 * Runs the personal centre screen, showing the user's nickname and avatar plus a second avatar in
 * halfIcon, and opening account screens on tap. getData posts request 1 only while a User bean is
 * stored. succ handles request 1 by saving the user bean, filling the name and avatar, then
 * chaining getOtherInfo as request 2, whose reply is stored in OtherUser and fills halfIcon. If
 * the parsed code of request 1 is non-zero, LoginActivity is started for result, and a RESULT_OK
 * return restarts the chain through onActivityResult. An UpdateInfoEvent reloads the data, and a
 * DeleteHalfEvent resets halfIcon.
 */
package cn.brarafen.ishow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.SelectAddress;
import cn.brarafen.ishow.activity.WoOrderList;
import cn.brarafen.ishow.activity.WoWalletActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.OtherUser;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseFragment;
import cn.brarafen.ishow.bean.OtherUserBean;
import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.OtherUserGsonBean;
import cn.brarafen.ishow.entity.gson.UserGsonBean;
import cn.brarafen.ishow.ui.LoginActivity;
import cn.brarafen.ishow.ui.MyCollectionActivity;
import cn.brarafen.ishow.ui.MyDraftActivity;
import cn.brarafen.ishow.ui.SettingActivity;
import cn.brarafen.ishow.ui.UserInfoActivity;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.widget.CircleImageView;

import com.google.gson.Gson;
import com.brarafen.ishow.event.DeleteHalfEvent;
import com.brarafen.ishow.event.UpdateInfoEvent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class WoFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Root view inflated in onCreateView, and init looks up all children inside it, so init must
	 * run after inflation.
	 */
	private View view;
	private TextView title;
	 /**
	  * halfIcon is filled from the request 2 reply and reset to the default picture by
	  * DeleteHalfEvent.
	  */
	 private CircleImageView halfIcon, woIcon;
	private TextView woName;
	private RelativeLayout myWalletLayout;// 我的钱包
	private RelativeLayout myOrderLayout;// 我的订单
	private RelativeLayout woLayout, halfLayout, friendsLayout,
			settingLayout,draftLayout;
	private RelativeLayout collectLayout;// 我的收藏
	private RelativeLayout addressLayout;// 地址


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Reloads both profiles, because a successful request 1 reply chains request 2.
	 */
	public void onEvent(UpdateInfoEvent event) {
		getData();
	}
	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
	}
	/**
	 * Only the image is reset; the data stored in OtherUser is left as it is.
	 */
	public void onEvent(DeleteHalfEvent event) {
		halfIcon.setImageResource(R.drawable.default_pic);
	}
	/**
	 * The two icons are only looked up, and the click listeners go on the row layouts.
	 */
	private void init() {
		woIcon = (CircleImageView) view.findViewById(R.id.woIcon);
		halfIcon = (CircleImageView) view.findViewById(R.id.halfIcon);

		woName = (TextView) view.findViewById(R.id.woName);
		
		woLayout = (RelativeLayout) view.findViewById(R.id.woLayout);
		woLayout.setOnClickListener(this);

		collectLayout = (RelativeLayout) view.findViewById(R.id.collectLayout);
		collectLayout.setOnClickListener(this);

		settingLayout = (RelativeLayout) view.findViewById(R.id.settingLayout);
		settingLayout.setOnClickListener(this);

		draftLayout = (RelativeLayout) view.findViewById(R.id.draftLayout);
		draftLayout.setOnClickListener(this);

		myOrderLayout = (RelativeLayout) view.findViewById(R.id.order);
		myOrderLayout.setOnClickListener(this);

		myWalletLayout = (RelativeLayout) view.findViewById(R.id.wallet);
		myWalletLayout.setOnClickListener(this);
		addressLayout = (RelativeLayout) view.findViewById(R.id.address);
		addressLayout.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against container without attaching, leaving the attach to the fragment
		// machinery.
		view = inflater.inflate(R.layout.wo, container, false);
		init();
		// init runs first so woName and woIcon exist before any reply writes into them.
		getData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人中心");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人中心");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onClick(View v) {
		// Each tap is ignored unless checkIsLogin returns true, and ids with no case fall through
		// doing nothing.
		if (checkIsLogin())
			switch (v.getId()) {
			case R.id.address:
				//地址管理
				Intent addressIntent = new Intent(getActivity(), SelectAddress.class);
				getActivity().startActivity(addressIntent);
				// Every case starts its screen from the host activity and plays the same
				// slide-in-right, slide-out-left transition.
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;

			case R.id.woLayout:
				// 个人信息
				Intent userInfoIntent = new Intent(getActivity(), UserInfoActivity.class);
				getActivity().startActivity(userInfoIntent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
				
			case R.id.order:
				//我的订单
				Intent orderIntent = new Intent(getActivity(), WoOrderList.class);
				getActivity().startActivity(orderIntent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.wallet:
				//钱包
				Intent walletIntent = new Intent(getActivity(), WoWalletActivity.class);
				getActivity().startActivity(walletIntent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.collectLayout:

				UmUtils.mark(mActivity, R.string.m20504);
				Intent collectIntent = new Intent(getActivity(),
						MyCollectionActivity.class);
				getActivity().startActivity(collectIntent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.draftLayout:
				Intent draftIntent = new Intent(getActivity(),
						MyDraftActivity.class);
				getActivity().startActivity(draftIntent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			case R.id.settingLayout:
				UmUtils.mark(mActivity, R.string.m20505);
				Intent settingIntent = new Intent(getActivity(),
						SettingActivity.class);
				getActivity().startActivity(settingIntent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			
			}
	}

	private void getData() {
		// With no stored user no request is sent, so the screen keeps its layout defaults.
		if (User.getInstance().getBean(mActivity) != null) {
			JSONObject params = new JSONObject();
			// Request code 1 routes the reply to the first case in succ.
			HttpTool.post(getActivity(), params, Config.USERINFOURL, this,
					1, false, null,true);
		}
	}

	private void initInfoData(UserBean bean) {
		// A null or empty nickname is replaced by a prompt asking the user to fill in their
		// profile.
		if (bean.getNick_name() != null && bean.getNick_name().length() != 0) {
			woName.setText(bean.getNick_name());
		}else {
			woName.setText("你还没填写个人资料");
		}
		if (bean.getAvatar() != null && bean.getAvatar().length() != 0) {
			// The avatar URL is kept in Config.avatarString for use elsewhere, and an empty avatar
			// leaves both that value and the icon unchanged.
			Config.avatarString = bean.getAvatar();
			IshowApplication.getmInstance().getBitmapUtils()
					.displayHead(woIcon, bean.getAvatar());
		}
	}

	/**
	 * get the other person's information
	 */
	private void getOtherInfo() {
		JSONObject params = new JSONObject();
		// Request code 2 routes the reply to the second case in succ.
		HttpTool.post(getActivity(), params, Config.GETSPOUSEINFO, this,
				2, false, null,true);
	}

	private void initOtherData(OtherUserBean bean) {
		if (bean.getAvatar() != null && bean.getAvatar().length() != 0) {
			IshowApplication.getmInstance().getBitmapUtils()
					.display(halfIcon, bean.getAvatar());
		}
	}

	@Override
	public void succ(String json, int httpCode) {
		// Loading bar and dialog are closed before any branch, so they close for error replies
		// too.
		dismissLoadingBar();
		MyDialog.dismissDialog();
		switch (httpCode) {
		case 1:
			// Two checks: the return code read from the raw text, then the code of the parsed
			// bean. A non-zero return code shows the reply's message in a toast, while a non-zero
			// parsed code sends the user to log in.
			if (JsonUtils.getReturnCode(json) == 0) {
				Gson gson = new Gson();
				UserGsonBean bean = gson.fromJson(json, UserGsonBean.class);
				if (bean.getCode() == 0) {
					User.getInstance().setBean(mActivity, bean.getData());
					initInfoData(bean.getData());
					// The second profile is requested only after the user's own info succeeds,
					// which fixes the order user first, then other.
					getOtherInfo();
				} else {// 需要重新登陆
					Intent loginIntent = new Intent(getActivity(),
							LoginActivity.class);
					// When login returns RESULT_OK, onActivityResult calls getData and the whole
					// chain starts again.
					startActivityForResult(loginIntent, 1);
				}
			} else {
				showToast(JsonUtils.getReturnMsg(json));

			}

			break;
		case 2:
			// Failures for request 2 are silent, and halfIcon keeps its current image.
			if (JsonUtils.getReturnCode(json) == 0) {
				Gson gson = new Gson();
				OtherUserGsonBean bean = gson.fromJson(json,
						OtherUserGsonBean.class);
				if (bean.getCode() == 0) {
					OtherUser.getInstance().setBean(bean.getData());
					initOtherData(bean.getData());
				}
			}
			break;
		}
	}

	/**
	 * Handles a user-info reply like case 1 of succ, but on a non-zero code it toasts the reply's
	 * message instead of opening login, and a null json does nothing.
	 */
	private class InfoImp implements HttpDataImp {

		@Override
		public void initData(String json) {
			dismissLoadingBar();
			if (json != null) {
				Gson gson = new Gson();
				UserGsonBean bean = gson.fromJson(json, UserGsonBean.class);
				if (bean.getCode() == 0) {
					User.getInstance().setBean(mActivity, bean.getData());
					initInfoData(bean.getData());
				} else {
					Toast.makeText(getActivity(), "" + bean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Handles an other-user reply like case 2 of succ, ignoring null json and non-zero codes.
	 */
	class OtherInfoImp implements HttpDataImp {

		@Override
		public void initData(String json) {
			dismissLoadingBar();
			if (json != null) {
				Gson gson = new Gson();
				OtherUserGsonBean bean = gson.fromJson(json,
						OtherUserGsonBean.class);
				if (bean.getCode() == 0) {
					OtherUser.getInstance().setBean(bean.getData());
					initOtherData(bean.getData());
				}
			}
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any RESULT_OK return, including from LoginActivity,
		// reloads the profile.
		if (resultCode == Activity.RESULT_OK) {

			getData();
		}
	}
}
