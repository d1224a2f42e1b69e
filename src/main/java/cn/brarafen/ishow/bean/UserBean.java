/*
 * Holds one user with a getter and setter per field and no logic; being Serializable, all its int
 * and String fields travel with it. Several pairs hold similar data under different keys:
 * nick_name and nickname, mobile and phone, avatar and head_img_url. Nothing here copies one into
 * the other, so a reader must check whichever one the source filled.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;

/**
 * Stands in for the missing user bean: the signed-in user (stored as JSON by app.User) or a
 * user of a follow / fans list. Serializable because it travels in Intents.
 */
public class UserBean implements Serializable {

	private int uid;
	private String loginName;
	private String nick_name;
	/**
	 * A field separate from nick_name. Setting one leaves the other unchanged.
	 */
	private String nickname;
	private String mobile;
	private String phone;
	private String email;
	private String sex;
	private String signature;
	private String address;
	/**
	 * avatar and head_img_url are independent, so either may be null while the other is set.
	 */
	private String avatar;
	private String head_img_url;
	/**
	 * An int flag with no range check. It reads 0 when never set.
	 */
	private int is_follow;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHead_img_url() {
		return head_img_url;
	}

	public void setHead_img_url(String head_img_url) {
		this.head_img_url = head_img_url;
	}

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}
}
