package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.SearchUserBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a SearchUserBean.
 */
public class SearchUserGsonBean extends BaseGsonBean {
	private SearchUserBean data;

	public SearchUserBean getData() {
		return data;
	}

	public void setData(SearchUserBean data) {
		this.data = data;
	}
}
