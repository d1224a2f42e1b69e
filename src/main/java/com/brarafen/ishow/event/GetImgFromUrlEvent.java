package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event that hands a web address to the get-image-from-url
 * screen, which then loads the images of that page.
 */
public class GetImgFromUrlEvent {
	private String url;

	public GetImgFromUrlEvent(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
