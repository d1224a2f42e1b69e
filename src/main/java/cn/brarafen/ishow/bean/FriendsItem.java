/*
 * Holds one person's uid, nick_name, phone and head_portrait plus two int flags, with plain
 * getters and setters.
 */
package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing friend-search entry.
 */
public class FriendsItem {

	private int uid;
	private String nick_name;
	private String phone;
	private String head_portrait;
	/**
	 * The two flags are ints, not booleans, so an unset flag reads 0 and callers compare against
	 * numbers; nothing here fixes which values mean what.
	 */
	private int is_follow;
	private int is_favor;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHead_portrait() {
		return head_portrait;
	}

	public void setHead_portrait(String head_portrait) {
		this.head_portrait = head_portrait;
	}

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public int getIs_favor() {
		return is_favor;
	}

	public void setIs_favor(int is_favor) {
		this.is_favor = is_favor;
	}
}
