/*
 * Holds one order as a flat set of fields with a getter and setter each and no logic. Because it
 * is Serializable, every field type must be serializable too. The ints and Strings are, and
 * arr_list is declared as ArrayList rather than List so its concrete class is fixed. Its
 * HeGouGiftBean elements must also be serializable, or serialization fails at run time.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stands in for the missing order bean: its goods lines (arr_list), the receiver, the state
 * (e.g. pendingPayment, gathering, received), buyType (3 = group gift) and orderType (8 = grab).
 * Serializable because it travels in Intents.
 */
public class OrderBean implements Serializable {

	private int id;
	private String sn;
	private String status;
	/**
	 * amount and freight hold whole numbers only. This class does no conversion or rounding
	 * between them.
	 */
	private int amount;
	private int freight;
	private String format;
	private String memo;
	private int receiver_id;
	private String consignee;
	private String phone;
	private String address;
	/**
	 * buyType and orderType are bare int codes with no range check. Each reads 0 when it was never
	 * set.
	 */
	private int buyType;
	private int orderType;
	private String reasons;
	private String reasons_image;
	/**
	 * Set by reference. The setter stores the given list itself and the getter returns that same
	 * list, so changes made through either show in the order. It is null until set.
	 */
	private ArrayList<HeGouGiftBean> arr_list;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getFreight() {
		return freight;
	}

	public void setFreight(int freight) {
		this.freight = freight;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getReceiver_id() {
		return receiver_id;
	}

	public void setReceiver_id(int receiver_id) {
		this.receiver_id = receiver_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getBuyType() {
		return buyType;
	}

	public void setBuyType(int buyType) {
		this.buyType = buyType;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getReasons() {
		return reasons;
	}

	public void setReasons(String reasons) {
		this.reasons = reasons;
	}

	public String getReasons_image() {
		return reasons_image;
	}

	public void setReasons_image(String reasons_image) {
		this.reasons_image = reasons_image;
	}

	public ArrayList<HeGouGiftBean> getArr_list() {
		return arr_list;
	}

	public void setArr_list(ArrayList<HeGouGiftBean> arr_list) {
		this.arr_list = arr_list;
	}
}
