/*
 * Holds one user entry with a phone, nick name, uid, two int flags and two head image strings, and
 * is marked Serializable.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;

public class Fans implements Serializable {
	private String phone;
	private int is_favor;
	private String nick_name;
	private int uid;
	private int is_follow;
	private String head_img_url;

	private String head_portrait;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public String getHead_img_url() {
		return head_img_url;
	}

	public void setHead_img_url(String head_img_url) {
		this.head_img_url = head_img_url;
	}

	/**
	 * Prints only nick_name, uid, is_follow and head_img_url; phone, is_favor and head_portrait
	 * are left out of the text.
	 */
	@Override
	public String toString() {
		return "Fans [nick_name=" + nick_name + ", uid=" + uid + ", is_follow=" + is_follow + ", head_img_url="
				+ head_img_url + "]";
	}

}
