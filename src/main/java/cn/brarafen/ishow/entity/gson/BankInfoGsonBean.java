package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.BankInfoDataBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a BankInfoDataBean.
 */
public class BankInfoGsonBean extends BaseGsonBean {
	private BankInfoDataBean data;

	public BankInfoDataBean getData() {
		return data;
	}

	public void setData(BankInfoDataBean data) {
		this.data = data;
	}
}
