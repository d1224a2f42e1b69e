/*
 * Same flow as the QQ share fragment: a single cached layout holds a share button whose click
 * builds an invitation link and title from the current wedding and invitation beans. It then opens
 * the one-key share panel with the WeChat, WeChat Moments, QQ and QZone entries removed.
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
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.MyInvitation;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.base.BaseFragment;

/**
 * @function <b>分享到微博 Fragment</b>
 */
@Deprecated
public class InviteWeiboFragment extends BaseFragment<Object, View> {
	private View view;

	private Button shareButton;

	public static InviteWeiboFragment newInstance(int position) {
		InviteWeiboFragment fragment = new InviteWeiboFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only on the first call and reused later. A reused view is first
		// removed from any parent it still has, because a view can belong to only one parent.
		if (view != null) {
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup != null)
				viewGroup.removeView(view);
		} else {
			view = inflater.inflate(R.layout.inviteweibo, container, false);
			init();
		}
		return view;
	}

	private void init() {
		shareButton = (Button) view.findViewById(R.id.share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link ends with the wedding id plus ".html". The title joins the groom and
				// bride names with "和" and appends "的婚礼邀请", so groom A and bride B give
				// "A和B的婚礼邀请".
				share(getActivity(), Config.APP_WEB_ROOT + "/wedding/invitation-detail-"
						+ MyWedding.getInstance().getBean(mActivity).getId() + ".html", MyInvitation.getInstance().getBean()
						.getImg(), MyInvitation.getInstance().getBean().getGroom() + "和"
						+ MyInvitation.getInstance().getBean().getBride() + "的婚礼邀请", "我们要结婚了，诚挚邀请您的光临");
			}
		});

	}

	private void share(Context context, String urlString, String imgUrlString, String titleString, String contentString) {
		// ShareSDK is initialised with the click's context each time, before the OnekeyShare
		// object is built and configured.
		ShareSDK.initSDK(context);

		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// 隐藏微信和QQ分享项
		oks.addHiddenPlatform(Wechat.NAME);
		oks.addHiddenPlatform(WechatMoments.NAME);
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(QZone.NAME);

		oks.setTitle(titleString);
		// The invitation page link is used both as the title link and as the shared URL. The image
		// is passed as a remote URL.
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
