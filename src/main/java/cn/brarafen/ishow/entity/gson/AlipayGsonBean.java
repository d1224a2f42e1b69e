package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.AlipayBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a AlipayBean.
 */
public class AlipayGsonBean extends BaseGsonBean {
	private AlipayBean data;

	public AlipayBean getData() {
		return data;
	}

	public void setData(AlipayBean data) {
		this.data = data;
	}
}
