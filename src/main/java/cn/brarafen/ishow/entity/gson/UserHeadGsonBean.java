/*
 * Holds a parsed response with a numeric code, a msb string and a UserHeadBean payload; it extends
 * no base class and declares all three fields itself.
 */
package cn.brarafen.ishow.entity.gson;

import cn.brarafen.ishow.bean.UserHeadBean;

public class UserHeadGsonBean {
	private int code;
	private String msb;
	private UserHeadBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsb() {
		return msb;
	}

	public void setMsb(String msb) {
		this.msb = msb;
	}

	public UserHeadBean getData() {
		return data;
	}

	public void setData(UserHeadBean data) {
		this.data = data;
	}

}
