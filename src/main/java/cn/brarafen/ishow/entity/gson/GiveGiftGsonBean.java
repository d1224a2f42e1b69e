package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.GiveGiftDataBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a GiveGiftDataBean.
 */
public class GiveGiftGsonBean extends BaseGsonBean {
	private GiveGiftDataBean data;

	public GiveGiftDataBean getData() {
		return data;
	}

	public void setData(GiveGiftDataBean data) {
		this.data = data;
	}
}
