// The missing in-app browser of the image grabber (GetImgFromUrlAcivity opens it with the typed
// "url"): the user browses to the page whose images he wants, and "确定" posts a
// GetImgFromUrlEvent with the page now shown, which makes the grabber load that page's images.
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;

import com.brarafen.ishow.event.GetImgFromUrlEvent;

import de.greenrobot.event.EventBus;

/**
 * 网页浏览（抓取图片）
 */
public class Activity_Circle extends BaseActivity<Object> {
	private WebView webView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("选择网页");
		LinearLayout rightLayout = (LinearLayout) findViewById(R.id.title_rightlayout);
		rightLayout.setVisibility(View.VISIBLE);
		rightLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.title_righttextview)).setText("确定");

		url = getIntent().getStringExtra("url");
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
				// The page the user navigates to is the one whose images are grabbed.
				url = newUrl;
				view.loadUrl(newUrl);
				return true;
			}
		});
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.title_rightlayout:
			String current = webView.getUrl();
			EventBus.getDefault().post(new GetImgFromUrlEvent(current != null ? current : url));
			finish();
			break;
		default:
			break;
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
