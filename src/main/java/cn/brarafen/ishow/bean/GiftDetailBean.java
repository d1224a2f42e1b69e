/*
 * Describes one gift entry tied to a wedding: ids, name, description, cover and photo URLs, price
 * figures, counts, status and type codes, plus a position flag and an excuse text. Every getter
 * and setter reads or writes one field with no checks and no derived values. toString is the only
 * method that does more, writing each field twice along with identity details.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;

public class GiftDetailBean implements Serializable {
	
	private int id;
	private String cover_url;
	private int wedding_id;
	private int is_join_buy;
	/**
	 * now_price, total_price and gift_price are doubles with no relation enforced between them; no
	 * total is computed from a price and a count here.
	 */
	private double now_price;
	private int gift_number;
	private String gift_describe;
	private double total_price;
	private double gift_price;
	private String gift_name;
	/**
	 * Status is a String here, while Goods keeps status as an int.
	 */
	private String status;
	private int type;
	private int is_self;
	/**
	 * Kept as a String, unlike the double prices above; no conversion between them is done here.
	 */
	private String split_price;
	private int pay_number;
	private int split_number;
	/**
	 * Set to 0, the same as the int default, so a gift built without a goods id reads 0.
	 */
	private int goods_id = 0;
	
	
	/**
	 * Accessors for position sit above its field declaration; Java allows this because the order
	 * of field declarations does not matter to instance methods.
	 */
	public boolean isPosition() {
		return position;
	}

	public void setPosition(boolean position) {
		this.position = position;
	}

	private boolean position = false;
	/**
	 * Starts as an empty string rather than null, so getExcuse returns "" until setExcuse is
	 * called; setExcuse(null) can still make it null.
	 */
	private String excuse = "";
	
	private String ishow_img;//照片地址

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public int getWedding_id() {
		return wedding_id;
	}

	public void setWedding_id(int wedding_id) {
		this.wedding_id = wedding_id;
	}

	public int getIs_join_buy() {
		return is_join_buy;
	}

	public void setIs_join_buy(int is_join_buy) {
		this.is_join_buy = is_join_buy;
	}

	public double getNow_price() {
		return now_price;
	}

	public void setNow_price(double now_price) {
		this.now_price = now_price;
	}

	public int getGift_number() {
		return gift_number;
	}

	public void setGift_number(int gift_number) {
		this.gift_number = gift_number;
	}

	public String getGift_describe() {
		return gift_describe;
	}

	public void setGift_describe(String gift_describe) {
		this.gift_describe = gift_describe;
	}

	public double getTotal_price() {
		return total_price;
	}

	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}

	public double getGift_price() {
		return gift_price;
	}

	public void setGift_price(double gift_price) {
		this.gift_price = gift_price;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getSplit_price() {
		return split_price;
	}

	public void setSplit_price(String split_price) {
		this.split_price = split_price;
	}

	public int getPay_number() {
		return pay_number;
	}

	public void setPay_number(int pay_number) {
		this.pay_number = pay_number;
	}

	public int getSplit_number() {
		return split_number;
	}

	public void setSplit_number(int split_number) {
		this.split_number = split_number;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIs_self() {
		return is_self;
	}

	public void setIs_self(int is_self) {
		this.is_self = is_self;
	}

	public String getExcuse() {
		return excuse;
	}

	public void setExcuse(String excuse) {
		this.excuse = excuse;
	}

	public String getIshow_img() {
		return ishow_img;
	}

	public void setIshow_img(String ishow_img) {
		this.ishow_img = ishow_img;
	}

	/**
	 * Writes each field by name, then each getter result again, then getClass, hashCode and
	 * super.toString. hashCode and super.toString come from Object, so they show an identity hash
	 * and the class@hex form and do not call back into this method. For example, id 5 shows up as
	 * both id=5 and getId()=5.
	 */
	@Override
	public String toString() {
		return "GiftDetailBean [id=" + id + ", cover_url=" + cover_url + ", wedding_id=" + wedding_id
				+ ", is_join_buy=" + is_join_buy + ", now_price=" + now_price + ", gift_number=" + gift_number
				+ ", gift_describe=" + gift_describe + ", total_price=" + total_price + ", gift_price=" + gift_price
				+ ", gift_name=" + gift_name + ", status=" + status + ", type=" + type + ", is_self=" + is_self
				+ ", split_price=" + split_price + ", pay_number=" + pay_number + ", split_number=" + split_number
				+ ", goods_id=" + goods_id + ", position=" + position + ", excuse=" + excuse +", ishow_img=" + ishow_img +", isPosition()=" + isPosition() + ", getStatus()=" + getStatus() + ", getId()=" + getId()
				+ ", getCover_url()=" + getCover_url() + ", getWedding_id()=" + getWedding_id() + ", getIs_join_buy()="
				+ getIs_join_buy() + ", getNow_price()=" + getNow_price() + ", getGift_number()=" + getGift_number()
				+ ", getGift_describe()=" + getGift_describe() + ", getTotal_price()=" + getTotal_price()
				+ ", getGift_price()=" + getGift_price() + ", getGift_name()=" + getGift_name() + ", getSplit_price()="
				+ getSplit_price() + ", getPay_number()=" + getPay_number() + ", getSplit_number()="
				+ getSplit_number() + ", getGoods_id()=" + getGoods_id() + ", getType()=" + getType() + ", getIs_self()="
				+ getIs_self() + ", getExcuse()=" + getExcuse() + ", getIshow_img()=" + getIshow_img() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
	}

	
}
