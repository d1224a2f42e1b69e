package cn.brarafen.ishow.bean;

import java.util.List;

/**
 * Stands in for the missing list of picture posts.
 */
public class ImageTextDataBean {

	private List<ImageTextItemBean> list;

	public List<ImageTextItemBean> getList() {
		return list;
	}

	public void setList(List<ImageTextItemBean> list) {
		this.list = list;
	}
}
