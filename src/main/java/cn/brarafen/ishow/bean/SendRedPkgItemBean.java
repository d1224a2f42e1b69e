/*
 * Holds one sent red packet record as four text fields with plain getters and setters and no
 * checks. Unlike a received entry, it has no id and no is_open field.
 */
package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing sent red packet entry.
 */
public class SendRedPkgItemBean {

	private String from_name;
	private String message;
	private String amount;
	private String create_time;

	public String getFrom_name() {
		return from_name;
	}

	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
