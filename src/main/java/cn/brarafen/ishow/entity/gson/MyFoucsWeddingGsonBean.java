package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.WeddingDataBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a WeddingDataBean.
 */
public class MyFoucsWeddingGsonBean extends BaseGsonBean {
	private WeddingDataBean data;

	public WeddingDataBean getData() {
		return data;
	}

	public void setData(WeddingDataBean data) {
		this.data = data;
	}
}
