package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.ImageTextDataBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a ImageTextDataBean.
 */
public class ImageTextGsonBean extends BaseGsonBean {
	private ImageTextDataBean data;

	public ImageTextDataBean getData() {
		return data;
	}

	public void setData(ImageTextDataBean data) {
		this.data = data;
	}
}
