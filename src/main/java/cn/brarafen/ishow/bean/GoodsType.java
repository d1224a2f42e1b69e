/*
 * Holds one goods category entry as public fields with no accessors; toString prints all eight
 * fields in declaration order.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;

public class GoodsType implements Serializable {

	public int id;

	public int is_favor;
	public int genre;
	public int code;
	public String img_url;
	public String name;
	public String link_url;
	public String describe;

	@Override
	public String toString() {
		return "GoodsType [id=" + id + ", is_favor=" + is_favor + ", genre=" + genre + ", code=" + code + ", img_url="
				+ img_url + ", name=" + name + ", link_url=" + link_url + ", describe=" + describe + "]";
	}

}
