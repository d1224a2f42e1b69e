/*
 * WebView subclass whose three constructors only forward to WebView, so it behaves as a plain
 * WebView.
 */
package cn.brarafen.ishow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewInScrollView extends WebView {
	public WebViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public WebViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public WebViewInScrollView(Context context) {
		super(context);
	}
}
