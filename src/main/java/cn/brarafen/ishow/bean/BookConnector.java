package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing phone-book contact (a name and a phone number) that
 * util.AddressBook reads from the phone.
 */
public class BookConnector {

	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
