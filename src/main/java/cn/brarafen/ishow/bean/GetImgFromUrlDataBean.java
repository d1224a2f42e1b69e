/*
 * Wraps one list of image items; setList keeps the given reference and getList returns it
 * unchanged.
 */
package cn.brarafen.ishow.bean;

import java.util.List;

public class GetImgFromUrlDataBean {
	private List<GetImgFromUrlItemBean> list;

	public List<GetImgFromUrlItemBean> getList() {
		return list;
	}

	public void setList(List<GetImgFromUrlItemBean> list) {
		this.list = list;
	}
}
