package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing uploaded-image entry: the URL the server stored it under.
 */
public class ImageItemBean {

	private String file_url;

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}
}
