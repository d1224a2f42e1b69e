package cn.brarafen.ishow.entity.gson;

import java.util.List;

import cn.brarafen.ishow.bean.MicroShowEditListBean;

/**
 * Stands in for the missing micro-show template reply: data.pages holds the template's pages,
 * each with its elements.
 */
public class MicroShowEditGsonBean extends BaseGsonBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private List<MicroShowEditListBean> pages;

		public List<MicroShowEditListBean> getPages() {
			return pages;
		}

		public void setPages(List<MicroShowEditListBean> pages) {
			this.pages = pages;
		}
	}
}
