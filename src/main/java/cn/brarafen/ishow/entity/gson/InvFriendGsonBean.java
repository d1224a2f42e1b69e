/*
 * Holds a parsed response whose data payload is an InvFriendListBean, plus BaseGsonBean's
 * inherited fields.
 */
package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.InvFriendListBean;

public class InvFriendGsonBean extends BaseGsonBean{
	private InvFriendListBean data;

	public InvFriendListBean getData() {
		return data;
	}

	public void setData(InvFriendListBean data) {
		this.data = data;
	}
}
