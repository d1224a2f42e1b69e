package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing bank list entry (one bank of BankInfoActivity).
 */
public class BankInfoItemBean {

	private String bank_name;

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
}
