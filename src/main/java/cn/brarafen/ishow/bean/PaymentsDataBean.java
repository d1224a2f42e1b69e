package cn.brarafen.ishow.bean;

import java.util.List;

/**
 * Stands in for the missing page of wallet records: the records and the page count.
 */
public class PaymentsDataBean {

	private int page_count;
	private List<PaymentsItemBean> list;

	public int getPage_count() {
		return page_count;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

	public List<PaymentsItemBean> getList() {
		return list;
	}

	public void setList(List<PaymentsItemBean> list) {
		this.list = list;
	}
}
