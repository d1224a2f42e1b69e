package cn.brarafen.ishow.bean;

import java.util.List;

/**
 * Stands in for the missing page of sent red packets: the packets and the page count.
 */
public class SendRedPkgDataBean {

	private int page_count;
	private List<SendRedPkgItemBean> list;

	public int getPage_count() {
		return page_count;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

	public List<SendRedPkgItemBean> getList() {
		return list;
	}

	public void setList(List<SendRedPkgItemBean> list) {
		this.list = list;
	}
}
