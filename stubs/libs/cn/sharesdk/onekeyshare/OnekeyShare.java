/*
 * Stand-in for ShareSDK's OnekeyShare (the share sheet). Nothing can be shared from here: it
 * keeps what the app sets and show() only logs it.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what the app sets, and show only logs it, unlike ShareSDK's OnekeyShare, which opens a
 * share menu.
 */
public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private String platform;
	private final List<String> hiddenPlatforms = new ArrayList<String>();

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	public void show(Context context) {
		Log.i("OnekeyShare", "not shared: platform=" + platform + " hidden=" + hiddenPlatforms
				+ " title=" + title + " titleUrl=" + titleUrl + " text=" + text + " imageUrl=" + imageUrl
				+ " url=" + url + " comment=" + comment + " site=" + site + " siteUrl=" + siteUrl);
	}
}
