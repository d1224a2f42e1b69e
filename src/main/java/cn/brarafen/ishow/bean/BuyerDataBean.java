/*
 * Wraps one list of buyer items; setList keeps the given reference and getList returns it.
 */
package cn.brarafen.ishow.bean;

import java.util.List;

public class BuyerDataBean {
	private List<BuyerItemBean> list;

	public List<BuyerItemBean> getList() {
		return list;
	}

	public void setList(List<BuyerItemBean> list) {
		this.list = list;
	}

}
