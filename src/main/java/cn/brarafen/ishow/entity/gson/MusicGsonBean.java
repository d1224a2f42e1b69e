package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.MusicDataBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a MusicDataBean.
 */
public class MusicGsonBean extends BaseGsonBean {
	private MusicDataBean data;

	public MusicDataBean getData() {
		return data;
	}

	public void setData(MusicDataBean data) {
		this.data = data;
	}
}
