package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.SendRedPkgDataBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a SendRedPkgDataBean.
 */
public class SendPedPkgGsonBean extends BaseGsonBean {
	private SendRedPkgDataBean data;

	public SendRedPkgDataBean getData() {
		return data;
	}

	public void setData(SendRedPkgDataBean data) {
		this.data = data;
	}
}
