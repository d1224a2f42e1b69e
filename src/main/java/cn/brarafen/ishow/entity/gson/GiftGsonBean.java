package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.GiftDataBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a GiftDataBean.
 */
public class GiftGsonBean extends BaseGsonBean {
	private GiftDataBean data;

	public GiftDataBean getData() {
		return data;
	}

	public void setData(GiftDataBean data) {
		this.data = data;
	}
}
