/*
 * Holds one plan item with a getter and setter per field and no logic. It is Serializable, but
 * slideView is transient. A serialized copy therefore carries the plan data and comes back with
 * slideView null, so whoever receives a Plan that way must attach a row view again before using
 * it.
 */
package cn.brarafen.ishow.bean;

import cn.brarafen.ishow.views.SlideView;
import java.io.Serializable;

/**
 * Stands in for the missing wedding plan item. status 0 is not done, 1 done; is_warn 1 means a
 * reminder at warn_time. Serializable because it travels in Intents; the row view is transient.
 */
public class Plan implements Serializable {

	private int id;
	private String name;
	private String category;
	private String site;
	private String plan;
	/**
	 * status and is_warn are plain int flags with no range check. Any value other than 0 or 1 is
	 * stored as given.
	 */
	private int status;
	private String start_time;
	private int is_warn;
	private String warn_time;
	/**
	 * Transient, so serialization skips the view. Without this, serializing a Plan would require
	 * SlideView to be serializable as well.
	 */
	private transient SlideView slideView;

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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public int getIs_warn() {
		return is_warn;
	}

	public void setIs_warn(int is_warn) {
		this.is_warn = is_warn;
	}

	public String getWarn_time() {
		return warn_time;
	}

	public void setWarn_time(String warn_time) {
		this.warn_time = warn_time;
	}

	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}
}
