package cn.brarafen.ishow.entity.gson;

/**
 * Stands in for the missing balance reply: data.balance is the wallet balance as the text the
 * server sends (shown as is, or parsed as a double).
 */
public class QueryBalanceGsonBean extends BaseGsonBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private String balance;

		public String getBalance() {
			return balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}
	}
}
