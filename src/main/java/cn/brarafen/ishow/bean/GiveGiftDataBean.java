/*
 * Holds one int hb_id with a plain getter and setter.
 */
package cn.brarafen.ishow.bean;

public class GiveGiftDataBean {
	private int hb_id;

	public int getHb_id() {
		return hb_id;
	}

	public void setHb_id(int hb_id) {
		this.hb_id = hb_id;
	}
}
