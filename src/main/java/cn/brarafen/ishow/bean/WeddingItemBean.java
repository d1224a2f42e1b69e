/*
 * Holds one wedding with a getter and setter per field and no logic. It is Serializable and every
 * field is an int or a String, so a copy made through serialization carries all of its fields.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;

/**
 * Stands in for the missing wedding bean. Serializable because it travels in Intents and
 * Bundles.
 */
public class WeddingItemBean implements Serializable {

	private int id;
	private String name;
	private String cover_url;
	/**
	 * Both times are plain strings. Nothing here parses them or checks their order.
	 */
	private String start_time;
	private String end_time;
	/**
	 * User ids stored as ints, reading 0 when unset. Nothing ties create_uid to groom_uid or
	 * bride_uid, so the creator may or may not be one of the couple.
	 */
	private int create_uid;
	private int groom_uid;
	/**
	 * Each image URL is paired with a uid but stored separately, so setting a uid does not change
	 * its URL.
	 */
	private String groom_img_url;
	private int bride_uid;
	private String bride_img_url;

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

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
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

	public int getCreate_uid() {
		return create_uid;
	}

	public void setCreate_uid(int create_uid) {
		this.create_uid = create_uid;
	}

	public int getGroom_uid() {
		return groom_uid;
	}

	public void setGroom_uid(int groom_uid) {
		this.groom_uid = groom_uid;
	}

	public String getGroom_img_url() {
		return groom_img_url;
	}

	public void setGroom_img_url(String groom_img_url) {
		this.groom_img_url = groom_img_url;
	}

	public int getBride_uid() {
		return bride_uid;
	}

	public void setBride_uid(int bride_uid) {
		this.bride_uid = bride_uid;
	}

	public String getBride_img_url() {
		return bride_img_url;
	}

	public void setBride_img_url(String bride_img_url) {
		this.bride_img_url = bride_img_url;
	}
}
