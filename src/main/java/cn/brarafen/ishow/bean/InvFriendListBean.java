/*
 * Wraps one list of InvFriendBean entries, stored and returned by reference.
 */
package cn.brarafen.ishow.bean;

import java.util.List;

public class InvFriendListBean {
	private List<InvFriendBean> list;

	public List<InvFriendBean> getList() {
		return list;
	}

	public void setList(List<InvFriendBean> list) {
		this.list = list;
	}

}
