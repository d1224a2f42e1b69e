package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.ImageDataBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a ImageDataBean.
 */
public class ImageGsonBean extends BaseGsonBean {
	private ImageDataBean data;

	public ImageDataBean getData() {
		return data;
	}

	public void setData(ImageDataBean data) {
		this.data = data;
	}
}
