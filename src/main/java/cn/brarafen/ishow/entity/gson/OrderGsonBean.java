package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.GiveGiftDataBean;

/**
 * Stands in for the missing reply wrapper of a red-packet order: its data carries the new hb_id,
 * which GiveGiftDataBean holds.
 */
public class OrderGsonBean extends BaseGsonBean {
	private GiveGiftDataBean data;

	public GiveGiftDataBean getData() {
		return data;
	}

	public void setData(GiveGiftDataBean data) {
		this.data = data;
	}
}
