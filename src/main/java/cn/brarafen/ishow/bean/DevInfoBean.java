/*
 * Holds a device id, username and password as plain strings; the accessors store and return them
 * unchanged, and toString is not overridden.
 */
package cn.brarafen.ishow.bean;

public class DevInfoBean {

	private String dev_id;
	private String dev_username;
	private String dev_password;

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getDev_username() {
		return dev_username;
	}

	public void setDev_username(String dev_username) {
		this.dev_username = dev_username;
	}

	public String getDev_password() {
		return dev_password;
	}

	public void setDev_password(String dev_password) {
		this.dev_password = dev_password;
	}

}
