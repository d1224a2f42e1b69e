/*
 * Wraps one list of image item beans, stored and returned by reference.
 */
package cn.brarafen.ishow.bean;

import java.util.List;

public class ImageDataBean {
	private List<ImageItemBean> list;

	public List<ImageItemBean> getList() {
		return list;
	}

	public void setList(List<ImageItemBean> list) {
		this.list = list;
	}
}
