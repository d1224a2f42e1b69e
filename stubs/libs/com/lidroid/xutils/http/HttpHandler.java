// Stand-in for xUtils 2's HttpHandler: the handle of a running request; cancel() stops it and
// the callback then gets onCancelled instead of onSuccess/onFailure.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
