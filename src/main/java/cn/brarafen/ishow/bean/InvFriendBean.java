/*
 * Holds one friend entry as three text fields (nickname, avatar and mobile), each with a plain
 * getter and setter. Nothing is checked, and unset fields stay null.
 */
package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing invitable friend entry.
 */
public class InvFriendBean {

	private String nick_name;
	private String avatar;
	private String mobile;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
