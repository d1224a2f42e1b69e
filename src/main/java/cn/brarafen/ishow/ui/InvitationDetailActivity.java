// The missing screen that a tapped JPush "qing_jian" notification opens (message.JpushReceiver):
// shows the wedding invitation page given by the "url" extra
// (APP_WEB_ROOT/wedding/invitation-detail-<wedding_id>.html) in a WebView.
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.brarafen.ishow.R;

/**
 * 婚礼请柬详情
 */
public class InvitationDetailActivity extends BaseActivity<Object> {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		((TextView) findViewById(R.id.textView1)).setText("婚礼请柬");
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links of the page open in this WebView, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
