package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing bank branch entry.
 */
public class SmallBankInfoItemBean {

	private String sub_bank_name;

	public String getSub_bank_name() {
		return sub_bank_name;
	}

	public void setSub_bank_name(String sub_bank_name) {
		this.sub_bank_name = sub_bank_name;
	}
}
