/*
 * Shows one share button. Clicking it reads the current wedding's id and the invitation's image,
 * groom and bride, builds the invitation page link from them, and opens the ShareSDK one-key share
 * panel. onCreateView inflates the layout only once and keeps it in a field, so init wires the
 * button only on the first creation.
 */
package cn.brarafen.ishow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.MyInvitation;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.base.BaseFragment;

/**
 * @function <b>分享到QQ Fragment</b>
 */
@Deprecated
public class InviteQQFragment extends BaseFragment<Object, View> {
	/**
	 * The root view is kept across onCreateView calls, so the layout and its click listener
	 * survive when the fragment's view is recreated.
	 */
	private View view;

	private Button shareButton;

	public static InviteQQFragment newInstance(int position) {
		InviteQQFragment fragment = new InviteQQFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view may still be attached to its previous container. Android lets a view have
		// only one parent, so it must be detached before it is returned to be added again.
		if (view != null) {
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup != null)
				viewGroup.removeView(view);
		} else {
			view = inflater.inflate(R.layout.inviteqq, container, false);
			init();
		}
		return view;
	}

	private void init() {
		shareButton = (Button) view.findViewById(R.id.share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bean data is read at click time, so the share uses the current invitation.
				// For example, id 42 gives APP_WEB_ROOT + "/wedding/invitation-detail-42.html",
				// and groom A with bride B gives the title "A和B的婚礼邀请".
				share(getActivity(), Config.APP_WEB_ROOT + "/wedding/invitation-detail-"
						+ MyWedding.getInstance().getBean(mActivity).getId() + ".html", MyInvitation.getInstance().getBean()
						.getImg(), MyInvitation.getInstance().getBean().getGroom() + "和"
						+ MyInvitation.getInstance().getBean().getBride() + "的婚礼邀请", "我们要结婚了，诚挚邀请您的光临");
			}
		});

	}

	private void share(Context context, String urlString, String imgUrlString, String titleString, String contentString) {
		ShareSDK.initSDK(context);

		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// 隐藏微信，新浪微博两个分享项
		oks.addHiddenPlatform(Wechat.NAME);
		oks.addHiddenPlatform(WechatMoments.NAME);
		oks.addHiddenPlatform(SinaWeibo.NAME);

		// The same invitation link serves as the title link, the shared URL and the site URL.
		oks.setTitle(titleString);
		oks.setTitleUrl(urlString);
		oks.setText(contentString);
		oks.setImageUrl(imgUrlString);
		oks.setUrl(urlString);

		oks.setComment("");// 我对这条分享的评论
		oks.setSite("艾秀");// QZone分享完之后返回应用时提示框上显示的名称
		oks.setSiteUrl(urlString);

		oks.setUrl(urlString);

		oks.show(context);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
