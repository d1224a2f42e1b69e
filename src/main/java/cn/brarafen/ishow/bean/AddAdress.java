/*
 * Holds one address record (an int id, three strings and a default flag) behind plain getters and
 * setters, and toString prints every field.
 */
package cn.brarafen.ishow.bean;

/**
 * 本地收货地址 (kept on the phone with xUtils DbUtils; id is the auto-increment primary key)
 *
 */
public class AddAdress {

	/**
	 * An int, so it reads 0 until setId is called.
	 */
	private int id;
	private String getName;
	private String phoneNum;
	private String adress;
	private boolean isDefault;

	public AddAdress() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGetName() {
		return getName;
	}

	public void setGetName(String getName) {
		this.getName = getName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	/**
	 * The flag's getter is isDefault and its setter is setDefault, so bean tools see a property
	 * named default.
	 */
	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	@Override
	public String toString() {
		return "AddAdress [id=" + id + ", getName=" + getName + ", phoneNum=" + phoneNum + ", adress=" + adress
				+ ", isDefault=" + isDefault + "]";
	}
}
