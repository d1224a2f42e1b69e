/*
 * Holds one goods line of an order: ids, name, picture URL, price, quantity, times, status, share
 * counts and the list of buyers. All of it sits behind plain getters and setters with no checks.
 * Serializable lets it be written out with the order that carries it.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Stands in for the missing goods line of an order (arr_list). expireTime is in ms;
 * receiveCount of splitCount shares are paid; comments are the buyers of a group gift.
 * Serializable because it travels inside an OrderBean.
 */
public class HeGouGiftBean implements Serializable {

	private int order_id;
	private int gift_id;
	private int goods_id;
	private String goods_name;
	private String goods_url;
	/**
	 * A float, so prices with cents are stored in binary and may not be exact, and any sum of
	 * price times quantity is left to callers.
	 */
	private float price;
	private int quantity;
	private int create_time;
	private String status;
	private long expireTime;
	/**
	 * splitCount and receiveCount are independent ints, and nothing here stops receiveCount from
	 * exceeding splitCount or going negative.
	 */
	private int splitCount;
	private int receiveCount;
	private int returnId;
	/**
	 * For this object to be written out, the list set here must itself be serializable, as must
	 * each BuyerItemBean in it; a null list writes as null.
	 */
	private List<BuyerItemBean> comments;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_url() {
		return goods_url;
	}

	public void setGoods_url(String goods_url) {
		this.goods_url = goods_url;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getCreate_time() {
		return create_time;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public int getSplitCount() {
		return splitCount;
	}

	public void setSplitCount(int splitCount) {
		this.splitCount = splitCount;
	}

	public int getReceiveCount() {
		return receiveCount;
	}

	public void setReceiveCount(int receiveCount) {
		this.receiveCount = receiveCount;
	}

	public int getReturnId() {
		return returnId;
	}

	public void setReturnId(int returnId) {
		this.returnId = returnId;
	}

	public List<BuyerItemBean> getComments() {
		return comments;
	}

	public void setComments(List<BuyerItemBean> comments) {
		this.comments = comments;
	}
}
