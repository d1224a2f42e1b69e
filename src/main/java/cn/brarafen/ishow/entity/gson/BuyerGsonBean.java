package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.BuyerDataBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a BuyerDataBean.
 */
public class BuyerGsonBean extends BaseGsonBean {
	private BuyerDataBean data;

	public BuyerDataBean getData() {
		return data;
	}

	public void setData(BuyerDataBean data) {
		this.data = data;
	}
}
