/*
 * Wraps one list of bank info items; setList keeps the given reference and getList returns it.
 */
package cn.brarafen.ishow.bean;

import java.util.List;

public class BankInfoDataBean {
	private List<BankInfoItemBean> list;

	public List<BankInfoItemBean> getList() {
		return list;
	}

	public void setList(List<BankInfoItemBean> list) {
		this.list = list;
	}
}
