package cn.brarafen.ishow.entity.gson;

/**
 * Stands in for the missing common part of the server replies: {"code":..,"msg":..}. Code 0 is
 * success; the other wrappers add their data field to it.
 */
public class BaseGsonBean {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
