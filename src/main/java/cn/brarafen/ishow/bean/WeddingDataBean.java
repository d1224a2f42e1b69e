package cn.brarafen.ishow.bean;

import java.util.List;

/**
 * Stands in for the missing page of weddings: the weddings and the page count.
 */
public class WeddingDataBean {

	private int page_count;
	private List<WeddingItemBean> list;

	public int getPage_count() {
		return page_count;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

	public List<WeddingItemBean> getList() {
		return list;
	}

	public void setList(List<WeddingItemBean> list) {
		this.list = list;
	}
}
