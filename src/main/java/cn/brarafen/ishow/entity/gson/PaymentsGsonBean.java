package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.PaymentsDataBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a PaymentsDataBean.
 */
public class PaymentsGsonBean extends BaseGsonBean {
	private PaymentsDataBean data;

	public PaymentsDataBean getData() {
		return data;
	}

	public void setData(PaymentsDataBean data) {
		this.data = data;
	}
}
