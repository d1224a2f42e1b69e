package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.OtherUserBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a OtherUserBean.
 */
public class OtherUserGsonBean extends BaseGsonBean {
	private OtherUserBean data;

	public OtherUserBean getData() {
		return data;
	}

	public void setData(OtherUserBean data) {
		this.data = data;
	}
}
