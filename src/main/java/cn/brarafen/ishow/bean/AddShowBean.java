/*
 * Holds the fields of a show being added: music and cover URLs, the wedding it belongs to, a
 * public flag, a description, a longitude and latitude pair, and an ordered list of page beans.
 * Each getter and setter reads or writes one field with no checks, so null strings and a null page
 * list pass through unchanged.
 */
package cn.brarafen.ishow.bean;

import java.util.List;

/**
 * 添加bean
 *
 */
public class AddShowBean {

	private String music_url;
	private int wedding_id;
	/**
	 * Kept as an int rather than a boolean; no range check is applied, so any int is stored as
	 * given.
	 */
	private int is_public;
	private String describes;
	private double longitude;
	private double latitude;
	private String cover_url;
	private List<MicroShowEditListBean> pages;

	public String getMusic_url() {
		return music_url;
	}

	public void setMusic_url(String music_url) {
		this.music_url = music_url;
	}

	public int getWedding_id() {
		return wedding_id;
	}

	public void setWedding_id(int wedding_id) {
		this.wedding_id = wedding_id;
	}

	public int getIs_public() {
		return is_public;
	}

	public void setIs_public(int is_public) {
		this.is_public = is_public;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public List<MicroShowEditListBean> getPages() {
		return pages;
	}

	public void setPages(List<MicroShowEditListBean> pages) {
		this.pages = pages;
	}
}
