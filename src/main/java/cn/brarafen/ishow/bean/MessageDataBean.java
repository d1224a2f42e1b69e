package cn.brarafen.ishow.bean;

import java.util.List;

/**
 * Stands in for the missing page of messages: the messages and the page count.
 */
public class MessageDataBean {

	private int page_count;
	private List<MessageItemBean> list;

	public int getPage_count() {
		return page_count;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

	public List<MessageItemBean> getList() {
		return list;
	}

	public void setList(List<MessageItemBean> list) {
		this.list = list;
	}
}
