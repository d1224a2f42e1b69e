/*
 * Reply model for the bank-branch lookup, with code and msg inherited from BaseGsonBean; the
 * nested DataBean only wraps the list, so callers read it as getData().getList() and should expect
 * null when absent.
 */
package cn.brarafen.ishow.entity.gson;

import java.util.List;

import cn.brarafen.ishow.bean.SmallBankInfoItemBean;

/**
 * Stands in for the missing bank-branch reply: data.list holds the branches.
 */
public class SmallBankInfoGsonBean extends BaseGsonBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private List<SmallBankInfoItemBean> list;

		public List<SmallBankInfoItemBean> getList() {
			return list;
		}

		public void setList(List<SmallBankInfoItemBean> list) {
			this.list = list;
		}
	}
}
