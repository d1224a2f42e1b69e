/*
 * Holds one plan entry as four text fields with plain getters and setters. The times stay strings,
 * so nothing here parses them or checks that end_time comes after start_time.
 */
package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing plan entry of a wedding ("yyyy-MM-dd HH:mm" times).
 */
public class PlanListItemBean {

	private String site;
	private String plan;
	private String start_time;
	private String end_time;

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
