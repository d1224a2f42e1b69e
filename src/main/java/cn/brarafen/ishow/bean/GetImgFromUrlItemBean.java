package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing entry of the images found on a web page.
 */
public class GetImgFromUrlItemBean {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
