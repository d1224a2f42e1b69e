package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing reply data of an avatar upload: the new image URL.
 */
public class UserHeadBean {

	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
