/*
 * Process-wide holder for one InvitationBean, kept only in memory; the nested holder class creates
 * the single instance on the first getInstance call.
 */
package cn.brarafen.ishow.app;

import cn.brarafen.ishow.bean.InvitationBean;

public class MyInvitation{


	private InvitationBean bean = new InvitationBean();

	private MyInvitation(){

	}

	public InvitationBean getBean() {
		return bean;
	}

	public void setBean(InvitationBean bean) {
		this.bean = bean;
	}


	private static class InvitationHolder{
		private static MyInvitation instance = new MyInvitation();
	}

	public static MyInvitation getInstance() {
		return InvitationHolder.instance;
	}



}
