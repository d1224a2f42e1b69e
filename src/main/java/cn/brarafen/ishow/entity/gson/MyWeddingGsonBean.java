package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.WeddingItemBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a WeddingItemBean.
 */
public class MyWeddingGsonBean extends BaseGsonBean {
	private WeddingItemBean data;

	public WeddingItemBean getData() {
		return data;
	}

	public void setData(WeddingItemBean data) {
		this.data = data;
	}
}
