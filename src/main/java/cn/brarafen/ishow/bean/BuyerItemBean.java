package cn.brarafen.ishow.bean;

import java.io.Serializable;

/**
 * Stands in for the missing entry of a group gift's buyers: who paid, their message, when
 * (ms, as text) and how much. Serializable because it travels inside an order.
 */
public class BuyerItemBean implements Serializable {

	private String name;
	private String headImg;
	private String msg;
	private String time;
	private int amount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
