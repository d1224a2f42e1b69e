/*
 * A plain holder for three string values (id, wedding id and type), each behind a getter and
 * setter with no validation.
 */
package cn.brarafen.ishow.bean;

public class MessageExt_infoBean {
	private String id;
	/**
	 * This wedding id is held as a String, while InvitationBean stores its wedding_id as an int.
	 */
	private String wedding_id;
	private String type;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getWedding_id() {
		return wedding_id;
	}
	public void setWedding_id(String wedding_id) {
		this.wedding_id = wedding_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
