/*
 * Holds three string values, one per reply kind named in the field comments; the accessors store
 * and return them unchanged, with no parsing into numbers.
 */
package cn.brarafen.ishow.bean;

public class BinKeReplyNumDataBean {
	private String chuxi;// 初席
	private String daiding;// 带定
	private String youshi;// 有事

	public String getChuxi() {
		return chuxi;
	}

	public void setChuxi(String chuxi) {
		this.chuxi = chuxi;
	}

	public String getDaiding() {
		return daiding;
	}

	public void setDaiding(String daiding) {
		this.daiding = daiding;
	}

	public String getYoushi() {
		return youshi;
	}

	public void setYoushi(String youshi) {
		this.youshi = youshi;
	}
}
