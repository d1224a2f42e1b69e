/*
 * Holds one string code, written and read through its setter and getter.
 */
package cn.brarafen.ishow.bean;

public class PhoneCodeBean {

	private String PHONE_CODE;

	public String getPHONE_CODE() {
		return PHONE_CODE;
	}

	public void setPHONE_CODE(String pHONE_CODE) {
		PHONE_CODE = pHONE_CODE;
	}
	
	
}
