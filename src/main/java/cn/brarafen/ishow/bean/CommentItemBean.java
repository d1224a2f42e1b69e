/*
 * Carries one comment's fields, with ids as ints and names, text, picture and time as strings,
 * through getters and setters that hold no logic of their own.
 */
package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing comment entry. to_uid is 0 when the comment answers nobody.
 */
public class CommentItemBean {

	private int id;
	private int uid;
	private String from_name;
	/**
	 * The reply target is kept both as an id here and as a name in to_name, and the setters do not
	 * keep the two in step, so callers must set both.
	 */
	private int to_uid;
	private String to_name;
	private String comment;
	private String nick_name;
	private String avatra;
	/**
	 * A string, so any date handling is left to the code that reads it.
	 */
	private String create_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getFrom_name() {
		return from_name;
	}

	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}

	public int getTo_uid() {
		return to_uid;
	}

	public void setTo_uid(int to_uid) {
		this.to_uid = to_uid;
	}

	public String getTo_name() {
		return to_name;
	}

	public void setTo_name(String to_name) {
		this.to_name = to_name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAvatra() {
		return avatra;
	}

	public void setAvatra(String avatra) {
		this.avatra = avatra;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
