/*
 * Holds either a picked district or a shipping address in one class. Each role uses its own subset
 * of the ten fields, and both share id. Getters and setters do no checks, and toString prints
 * every field, with unset ones shown as 0, false or null.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;

/**
 * Stands in for the missing district / shipping-address bean. A district from the picker
 * carries id, name, grade and fullName; a shipping address carries id, area_id, area, consignee,
 * phone, address and is_default. Serializable because it travels in Intents.
 */
public class DistrictBean implements Serializable {

	/**
	 * Shared by both roles, so the kind of record decides what the number identifies.
	 */
	private int id;
	private String name;
	private int grade;
	private String fullName;
	private int area_id;
	private String area;
	private String consignee;
	private String phone;
	private String address;
	/**
	 * Serializable is implemented without a serialVersionUID, so the JVM derives one from the
	 * class's members. Adding or renaming any of them makes copies written by an older build fail
	 * to read back.
	 */
	private boolean is_default;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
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

	public boolean isIs_default() {
		return is_default;
	}

	public void setIs_default(boolean is_default) {
		this.is_default = is_default;
	}

	@Override
	public String toString() {
		return "DistrictBean [id=" + id + ", name=" + name + ", grade=" + grade + ", fullName=" + fullName
				+ ", area_id=" + area_id + ", area=" + area + ", consignee=" + consignee + ", phone=" + phone
				+ ", address=" + address + ", is_default=" + is_default + "]";
	}
}
