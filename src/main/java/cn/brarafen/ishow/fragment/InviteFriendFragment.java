// The missing first tab of InviteFriendsActivity (InvitationTabAdapter): the phone's contacts with
// a tick box each (InviteFriendAdapter). The activity's "邀请" button posts an InviteEvent; the
// ticked contacts then get the wedding invitation link
// (APP_WEB_ROOT/wedding/invitation-detail-<wedding id>.html, as the share tabs send it) by SMS.
package cn.brarafen.ishow.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.InviteFriendAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.base.BaseFragment;
import cn.brarafen.ishow.bean.BookConnector;
import cn.brarafen.ishow.bean.InvFriendBean;
import cn.brarafen.ishow.util.AddressBook;

import com.brarafen.ishow.event.InviteEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请手机联系人
 */
public class InviteFriendFragment extends BaseFragment<Object, View> {

	private View view;
	private InviteFriendAdapter adapter;

	public static InviteFriendFragment newInstance(int position) {
		InviteFriendFragment fragment = new InviteFriendFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.invitefriend_list, container, false);
			ListView listView = (ListView) view.findViewById(R.id.invitefriend_listView);
			List<InvFriendBean> friends = new ArrayList<InvFriendBean>();
			Map<String, String> contacts = new HashMap<String, String>();
			try {
				for (BookConnector c : AddressBook.getPhoneContacts(mActivity)) {
					if (contacts.containsKey(c.getPhone())) {
						continue;
					}
					String name = c.getName() == null ? c.getPhone() : c.getName();
					contacts.put(c.getPhone(), name);
					InvFriendBean friend = new InvFriendBean();
					friend.setNick_name(name);
					friend.setMobile(c.getPhone());
					friends.add(friend);
				}
			} catch (Exception e) {
				// No permission to read the contacts: nobody to list.
				e.printStackTrace();
			}
			adapter = new InviteFriendAdapter(mActivity, friends, contacts);
			listView.setAdapter(adapter);
			if (friends.isEmpty()) {
				showToast("没有可邀请的联系人");
			}
		}
		return view;
	}

	public void onEvent(InviteEvent event) {
		if (adapter == null) {
			return;
		}
		// The adapter records every tap of a box; a box is ticked when it was tapped an odd
		// number of times.
		int[] taps = new int[adapter.getCount()];
		for (Integer position : adapter.getChecks()) {
			taps[position]++;
		}
		StringBuilder phones = new StringBuilder();
		for (int i = 0; i < taps.length; i++) {
			if (taps[i] % 2 == 1) {
				if (phones.length() > 0) {
					phones.append(';');
				}
				phones.append(adapter.getListData().get(i).getMobile());
			}
		}
		if (phones.length() == 0) {
			showToast("请选择要邀请的好友");
			return;
		}
		if (MyWedding.getInstance().getBean(mActivity) == null) {
			showToast("请先创建婚礼");
			return;
		}
		String url = Config.APP_WEB_ROOT + "/wedding/invitation-detail-"
				+ MyWedding.getInstance().getBean(mActivity).getId() + ".html";
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
		intent.putExtra("sms_body", "我们要结婚了，诚挚邀请您的光临：" + url);
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("无法发送短信");
		}
	}
}
