package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.GiftDetailBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a GiftDetailBean.
 */
public class GiftDetailGsonBean extends BaseGsonBean {
	private GiftDetailBean data;

	public GiftDetailBean getData() {
		return data;
	}

	public void setData(GiftDetailBean data) {
		this.data = data;
	}
}
