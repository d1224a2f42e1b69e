package cn.brarafen.ishow.bean;

import java.util.List;

/**
 * Stands in for the missing page of gifts: the gifts and the page count.
 */
public class GiftDataBean {

	private int page_count;
	private List<GiftDetailBean> list;

	public int getPage_count() {
		return page_count;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

	public List<GiftDetailBean> getList() {
		return list;
	}

	public void setList(List<GiftDetailBean> list) {
		this.list = list;
	}
}
