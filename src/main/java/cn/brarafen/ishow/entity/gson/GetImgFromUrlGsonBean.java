package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.GetImgFromUrlDataBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a GetImgFromUrlDataBean.
 */
public class GetImgFromUrlGsonBean extends BaseGsonBean {
	private GetImgFromUrlDataBean data;

	public GetImgFromUrlDataBean getData() {
		return data;
	}

	public void setData(GetImgFromUrlDataBean data) {
		this.data = data;
	}
}
