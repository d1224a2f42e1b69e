package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing logistics bean: a delivery company (id, company) or a tracking
 * step (time, context).
 */
public class Logistic {

	private long id;
	private String company;
	private String time;
	private String context;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
