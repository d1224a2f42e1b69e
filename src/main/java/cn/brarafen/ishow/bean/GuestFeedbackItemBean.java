/*
 * Holds one reply's name, date and content as three strings with plain getters and setters.
 */
package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing guest reply entry.
 */
public class GuestFeedbackItemBean {

	private String reply_name;
	/**
	 * Stored as a string, so no date format is checked or parsed here.
	 */
	private String reply_date;
	private String reply_content;

	public String getReply_name() {
		return reply_name;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}

	public String getReply_date() {
		return reply_date;
	}

	public void setReply_date(String reply_date) {
		this.reply_date = reply_date;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
}
