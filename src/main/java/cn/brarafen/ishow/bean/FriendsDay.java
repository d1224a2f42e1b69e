/*
 * Holds one contact entry: mobile, image URL, famle, a master name and id, a warning list of
 * NoticType, a uid, a type code and an int array, plus sortLetters and an isChecked flag. It is
 * Serializable, and each accessor reads or writes one field with no checks.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;
import java.util.List;

public class FriendsDay implements Serializable {
	private String mobile;
	private String img_url;
	private String famle;
	private String master_name;
	private long master_id;

	private List<NoticType> warn_list;
	private String sortLetters;
	/**
	 * Exposed as isChecked and setChecked rather than getIsChecked; it starts false.
	 */
	private boolean isChecked;
	/**
	 * uid and master_id are longs here, while Fans keeps uid as an int.
	 */
	private long uid;
	private int type;
	/**
	 * setArr_list stores the caller's array itself, so later edits to that array show through
	 * getArr_list.
	 */
	private int[] arr_list;
	

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getMaster_id() {
		return master_id;
	}

	public void setMaster_id(long master_id) {
		this.master_id = master_id;
	}

	public String getMaster_name() {
		return master_name;
	}

	public void setMaster_name(String master_name) {
		this.master_name = master_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFamle() {
		return famle;
	}

	public void setFamle(String famle) {
		this.famle = famle;
	}

	public List<NoticType> getWarn_list() {
		return warn_list;
	}

	public void setWarn_list(List<NoticType> warn_list) {
		this.warn_list = warn_list;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int[] getArr_list() {
		return arr_list;
	}

	public void setArr_list(int[] arr_list) {
		this.arr_list = arr_list;
	}
}
