package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing entry of the user's collected shows. id and praise_number are
 * held as text, as MyCollectAdapter parses them.
 */
public class CollectItemBean {

	private String id;
	private String describes;
	private String cover_url;
	private String praise_number;
	private String comment_number;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getPraise_number() {
		return praise_number;
	}

	public void setPraise_number(String praise_number) {
		this.praise_number = praise_number;
	}

	public String getComment_number() {
		return comment_number;
	}

	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
	}
}
