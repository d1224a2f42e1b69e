package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing reply wrapper of the guest-reply counts: code, msg and data.
 */
public class BinKeReplyNumBaseBean {

	private int code;
	private String msg;
	private BinKeReplyNumDataBean data;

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

	public BinKeReplyNumDataBean getData() {
		return data;
	}

	public void setData(BinKeReplyNumDataBean data) {
		this.data = data;
	}
}
