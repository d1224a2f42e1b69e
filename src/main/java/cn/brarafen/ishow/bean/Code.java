/*
 * Holds a single CODE string with a plain getter and setter.
 */
package cn.brarafen.ishow.bean;

public class Code {

	private String CODE;

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String cODE) {
		CODE = cODE;
	}

}
