package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing payment-order bean: the pay id, the arr_list JSON text and the
 * amount that the WeChat order request sends (util.PayUtil gets it for Alipay).
 */
public class AlipayBean {

	private int order_id;
	private String array;
	private double pay_amount;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getArray() {
		return array;
	}

	public void setArray(String array) {
		this.array = array;
	}

	public double getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(double pay_amount) {
		this.pay_amount = pay_amount;
	}
}
