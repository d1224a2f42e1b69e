/*
 * Holds one wallet record with a getter and setter per field and no logic. opt_type is the only
 * numeric field; amount and balance are kept as text and are never parsed here.
 */
package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing wallet record: opt_type 10 income, 20 expense.
 */
public class PaymentsItemBean {

	/**
	 * Reads 0 when never set, which is neither the income code nor the expense code, so readers
	 * need a fallback branch.
	 */
	private int opt_type;
	private String opt_type_desc;
	private String opt_time;
	private String amount;
	private String balance;

	public int getOpt_type() {
		return opt_type;
	}

	public void setOpt_type(int opt_type) {
		this.opt_type = opt_type;
	}

	public String getOpt_type_desc() {
		return opt_type_desc;
	}

	public void setOpt_type_desc(String opt_type_desc) {
		this.opt_type_desc = opt_type_desc;
	}

	public String getOpt_time() {
		return opt_time;
	}

	public void setOpt_time(String opt_time) {
		this.opt_time = opt_time;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
