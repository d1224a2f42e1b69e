/*
 * A mutable holder for one wedding invitation: the couple's names, an image, the feast date, hotel
 * and site, and a music URL. Each field is read and written only through its getter/setter pair,
 * and nothing is checked.
 */
package cn.brarafen.ishow.bean;

public class InvitationBean {
	/**
	 * This is the only numeric field, and it defaults to 0 until set. Every other field is a
	 * String that starts as null.
	 */
	private int wedding_id;
	private String groom;
	private String bride;
	private String img;
	/**
	 * The date is kept as plain text exactly as given, with no parsing or format check.
	 */
	private String feast_date;
	private String hotel;
	private String feast_site;
	private String music_url;
	
	
	public int getWedding_id() {
		return wedding_id;
	}
	public void setWedding_id(int wedding_id) {
		this.wedding_id = wedding_id;
	}
	public String getGroom() {
		return groom;
	}
	public void setGroom(String groom) {
		this.groom = groom;
	}
	public String getBride() {
		return bride;
	}
	public void setBride(String bride) {
		this.bride = bride;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getFeast_date() {
		return feast_date;
	}
	public void setFeast_date(String feast_date) {
		this.feast_date = feast_date;
	}
	public String getHotel() {
		return hotel;
	}
	public void setHotel(String hotel) {
		this.hotel = hotel;
	}
	public String getFeast_site() {
		return feast_site;
	}
	public void setFeast_site(String feast_site) {
		this.feast_site = feast_site;
	}
	public String getMusic_url() {
		return music_url;
	}
	public void setMusic_url(String music_url) {
		this.music_url = music_url;
	}
	
	
	
}
