/*
 * Holds a parsed response whose data payload is an InvitationBean, plus BaseGsonBean's inherited
 * fields.
 */
package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.InvitationBean;

public class InvitationGsonBean extends BaseGsonBean {
	private InvitationBean data;

	public InvitationBean getData() {
		return data;
	}

	public void setData(InvitationBean data) {
		this.data = data;
	}
	
	
}
