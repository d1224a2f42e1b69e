/*
 * Holds one picture post: ids, author nick_name and head_portrait, cover URL, text, time, counts,
 * three int flags and a CommentDataBean holding a page of comments with its page count. Getters
 * and setters only store and return values, so parsing, counting and the meaning of the flags live
 * in the callers.
 */
package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing picture post (a show) with its author, counts, flags (1 = yes) and
 * its first comments. praise_number and comment_number are text, as the list shows them.
 */
public class ImageTextItemBean {

	/**
	 * id names the post and uid its author; wedding_id and show_type are further ints that read 0
	 * until set.
	 */
	private int id;
	private int uid;
	private int wedding_id;
	private int show_type;
	private String nick_name;
	private String head_portrait;
	private String cover_url;
	private String describes;
	private String time;
	/**
	 * A caller that shows a changed count must parse the text first, and a null or non-numeric
	 * value does not parse as an int, so it must be guarded.
	 */
	private String praise_number;
	private String comment_number;
	/**
	 * An unset flag reads 0, so a post built without it counts as not praised, faved or followed
	 * under the 1 = yes rule.
	 */
	private int is_praise;
	private int is_fav;
	private int is_follow;
	/**
	 * Null until set, so callers must check it before calling getList or getPage_count on it.
	 */
	private CommentDataBean comment_list;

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

	public int getWedding_id() {
		return wedding_id;
	}

	public void setWedding_id(int wedding_id) {
		this.wedding_id = wedding_id;
	}

	public int getShow_type() {
		return show_type;
	}

	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead_portrait() {
		return head_portrait;
	}

	public void setHead_portrait(String head_portrait) {
		this.head_portrait = head_portrait;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPraise_number() {
		return praise_number;
	}

	public void setPraise_number(String praise_number) {
		this.praise_number = praise_number;
	}

	public String getComment_number() {
		return comment_number;
	}

	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public int getIs_fav() {
		return is_fav;
	}

	public void setIs_fav(int is_fav) {
		this.is_fav = is_fav;
	}

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public CommentDataBean getComment_list() {
		return comment_list;
	}

	public void setComment_list(CommentDataBean comment_list) {
		this.comment_list = comment_list;
	}
}
