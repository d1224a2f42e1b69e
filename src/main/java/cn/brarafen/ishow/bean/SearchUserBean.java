package cn.brarafen.ishow.bean;

import java.util.List;

/**
 * Stands in for the missing page of users found: the users and the page count.
 */
public class SearchUserBean {

	private int page_count;
	private List<OtherUserBean> list;

	public int getPage_count() {
		return page_count;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

	public List<OtherUserBean> getList() {
		return list;
	}

	public void setList(List<OtherUserBean> list) {
		this.list = list;
	}
}
