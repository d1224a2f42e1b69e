package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.UserBean;

/**
 * Stands in for the missing reply wrapper whose data field carries a UserBean.
 */
public class UserGsonBean extends BaseGsonBean {
	private UserBean data;

	public UserBean getData() {
		return data;
	}

	public void setData(UserBean data) {
		this.data = data;
	}
}
