package cn.brarafen.ishow.bean;

import java.util.List;

/**
 * Stands in for the missing page of music: the songs and the page count.
 */
public class MusicDataBean {

	private int page_count;
	private List<MusicItemBean> list;

	public int getPage_count() {
		return page_count;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

	public List<MusicItemBean> getList() {
		return list;
	}

	public void setList(List<MusicItemBean> list) {
		this.list = list;
	}
}
