package cn.brarafen.ishow.bean;

import java.util.List;

/**
 * Stands in for the missing page of comments: the comments and the page count.
 */
public class CommentDataBean {

	private int page_count;
	private List<CommentItemBean> list;

	public int getPage_count() {
		return page_count;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

	public List<CommentItemBean> getList() {
		return list;
	}

	public void setList(List<CommentItemBean> list) {
		this.list = list;
	}
}
