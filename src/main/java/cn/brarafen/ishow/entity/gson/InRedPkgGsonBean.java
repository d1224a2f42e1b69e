package cn.brarafen.ishow.entity.gson;

import java.util.List;

import cn.brarafen.ishow.bean.InRedPkgListBean;

/**
 * Stands in for the missing received-red-packets reply: data.list holds one page of packets and
 * data.page_count the number of pages, which the caller parses from a string.
 */
public class InRedPkgGsonBean extends BaseGsonBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private List<InRedPkgListBean> list;
		private String page_count;

		public List<InRedPkgListBean> getList() {
			return list;
		}

		public void setList(List<InRedPkgListBean> list) {
			this.list = list;
		}

		public String getPage_count() {
			return page_count;
		}

		public void setPage_count(String page_count) {
			this.page_count = page_count;
		}
	}
}
