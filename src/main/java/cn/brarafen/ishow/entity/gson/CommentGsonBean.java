package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.CommentDataBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a CommentDataBean.
 */
public class CommentGsonBean extends BaseGsonBean {
	private CommentDataBean data;

	public CommentDataBean getData() {
		return data;
	}

	public void setData(CommentDataBean data) {
		this.data = data;
	}
}
