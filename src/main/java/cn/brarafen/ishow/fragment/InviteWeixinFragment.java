/*
 * Same flow as the other invite fragments: the layout is inflated and the button is wired once,
 * and later onCreateView calls reuse the cached view. A click builds the invitation link, image
 * and title from the wedding and invitation beans and opens the one-key share panel with QQ, QZone
 * and Sina Weibo removed.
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
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.MyInvitation;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.base.BaseFragment;

/**
 * @function <b>分享到微信 Fragment</b>
 */
@Deprecated
public class InviteWeixinFragment extends BaseFragment<Object, View> {
	private View view;

	private Button shareButton;

	public static InviteWeixinFragment newInstance(int position) {
		InviteWeixinFragment fragment = new InviteWeixinFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On later calls the cached view is detached from its old parent, because a view cannot be
		// added under a second parent. init is skipped, so the listener is set only once.
		if (view != null) {
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup != null)
				viewGroup.removeView(view);
		} else {
			view = inflater.inflate(R.layout.inviteweixin, container, false);
			init();
		}
		return view;
	}

	private void init() {
		shareButton = (Button) view.findViewById(R.id.share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wedding id is taken from MyWedding through mActivity when the button is
				// clicked. For example, id 7 gives APP_WEB_ROOT +
				// "/wedding/invitation-detail-7.html".
				share(getActivity(), Config.APP_WEB_ROOT + "/wedding/invitation-detail-"
						+ MyWedding.getInstance().getBean(mActivity).getId() + ".html", MyInvitation.getInstance().getBean()
						.getImg(), MyInvitation.getInstance().getBean().getGroom() + "和"
						+ MyInvitation.getInstance().getBean().getBride() + "的婚礼邀请", "我们要结婚了，诚挚邀请您的光临");
			}
		});

	}

	private void share(Context context, String urlString, String imgUrlString, String titleString, String contentString) {
		// The panel is rebuilt from scratch on each click, so the hidden platforms and contents do
		// not carry over between shares.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// 隐藏QQ，微博项
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(QZone.NAME);
		oks.addHiddenPlatform(SinaWeibo.NAME);

		// Every text and link field is filled from the four arguments, and the invitation link is
		// reused for the title, URL and site.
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
