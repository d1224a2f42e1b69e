package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.CheckUpdateBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a CheckUpdateBean.
 */
public class CheckUpdateGsonBean extends BaseGsonBean {
	private CheckUpdateBean data;

	public CheckUpdateBean getData() {
		return data;
	}

	public void setData(CheckUpdateBean data) {
		this.data = data;
	}
}
