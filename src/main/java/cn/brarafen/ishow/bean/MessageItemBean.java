/*
 * A mutable record for one message item. It holds text content and a title, sender uid, nickname
 * and avatar, timestamps, a read flag, and several int values such as money and relation status,
 * all exposed through getter/setter pairs. toString prints every field for logging.
 */
package cn.brarafen.ishow.bean;

public class MessageItemBean {

	private String content;
	private String title;
	/**
	 * msg_type is an int while is_read is a String. Each is stored as given, with no range or
	 * format check.
	 */
	private int msg_type;
	/**
	 * The field's spelling is carried into getFrom_avatra and setFrom_avatra, so renaming the
	 * field alone leaves the accessors with the old spelling.
	 */
	private String from_avatra;
	private String from_uid;
	private String create_time;
	/**
	 * msg_id (a String) and message_id (an int) are separate fields. Neither is derived from the
	 * other, and they are set independently.
	 */
	private String msg_id;
	private String is_read;
	private String from_nickname;
	private String msg_time;
	/**
	 * money is a plain int that stays 0 until its setter is called.
	 */
	private int money;
	private int message_id;
	private int relation_status;
	private String img_url;
	public String getContent() {
		return content;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFrom_avatra() {
		return from_avatra;
	}
	public void setFrom_avatra(String from_avatra) {
		this.from_avatra = from_avatra;
	}
	public String getFrom_uid() {
		return from_uid;
	}
	public void setFrom_uid(String from_uid) {
		this.from_uid = from_uid;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}
	public String getIs_read() {
		return is_read;
	}
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
	public String getFrom_nickname() {
		return from_nickname;
	}
	public void setFrom_nickname(String from_nickname) {
		this.from_nickname = from_nickname;
	}
	public int getMessage_id() {
		return message_id;
	}
	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}
	public int getRelation_status() {
		return relation_status;
	}
	public void setRelation_status(int relation_status) {
		this.relation_status = relation_status;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getMsg_time() {
		return msg_time;
	}
	public void setMsg_time(String msg_time) {
		this.msg_time = msg_time;
	}
	
	public int getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}
	/**
	 * Prints all fourteen fields in declaration order. Unset String fields print as null and unset
	 * ints as 0.
	 */
	@Override
	public String toString() {
		return "MessageItemBean [content=" + content + ", title=" + title
				+ ", msg_type=" + msg_type + ", from_avatra=" + from_avatra
				+ ", from_uid=" + from_uid + ", create_time=" + create_time
				+ ", msg_id=" + msg_id + ", is_read=" + is_read
				+ ", from_nickname=" + from_nickname + ", msg_time=" + msg_time
				+ ", money=" + money + ", message_id=" + message_id
				+ ", relation_status=" + relation_status + ", img_url="
				+ img_url + "]";
	}
	
	
	
}
