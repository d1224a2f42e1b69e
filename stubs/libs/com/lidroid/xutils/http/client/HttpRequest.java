// Stand-in for xUtils 2's HttpRequest: only its HttpMethod enum is used (HttpUtils.send sends POST).
package com.lidroid.xutils.http.client;

public class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		POST
	}
}
