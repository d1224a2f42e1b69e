/*
 * Holds one received red packet record as plain text fields, each with a getter and setter.
 * Nothing is checked or parsed, and every field stays null until it is set, so callers must handle
 * null.
 */
package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing received red packet entry. is_open "0" means not opened yet.
 */
public class InRedPkgListBean {

	private String id;
	private String from_name;
	private String message;
	private String amount;
	private String create_time;
	/**
	 * Kept as a String, so a reader must compare it with equals and treat null, the unset default,
	 * as a case of its own.
	 */
	private String is_open;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getIs_open() {
		return is_open;
	}

	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}
}
