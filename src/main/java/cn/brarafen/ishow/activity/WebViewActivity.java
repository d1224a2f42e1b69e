/*
 * Shows one web page in a WebView with a progress bar and lets the page's script call native
 * actions through a bridge named myjs. onCreate builds the view and loads the URL from the Intent.
 * Link clicks that stay on the start host or the app's web root load in place; other links go to
 * an external viewer. Bridge calls store share data in fields and post messages to the handler,
 * which either closes the screen or opens the WeChat share popup on the main thread. The popup's
 * buttons then read those same fields in onClick.
 */
package cn.brarafen.ishow.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.ui.BaseActivity;
import cn.brarafen.ishow.util.GuideBuy;
import cn.brarafen.ishow.util.IsLocalUrl;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.views.MyDialog;

public class WebViewActivity extends BaseActivity<Object> {
    private WebView webView;
    private ProgressBar progressbar;
    private String url;
    private PopupWindow sharePopup;
    private IsLocalUrl isLocalUrl;
    private String imgUrl;
    private String title;
    private String desc;
    /**
     * Bridge methods are called off the main thread, so they only send a what code here: 1 closes
     * the activity and 2 builds and shows the share popup. The handler binds to the thread that
     * constructs the activity, which is the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    finish();
                    break;
                case 2:

                    View popView = LayoutInflater.from(WebViewActivity.this).inflate(R.layout.pop_share_wechat, null);
                    popView.findViewById(R.id.friend_group).setOnClickListener(WebViewActivity.this);
                    popView.findViewById(R.id.wechatfs).setOnClickListener(WebViewActivity.this);
                    popView.findViewById(R.id.cancel).setOnClickListener(WebViewActivity.this);

                    sharePopup = MyDialog.showPopup(popView, getWindow());
                    // The popup is anchored at the bottom of the window's content view, while the
                    // button path in onClick anchors the same layout to R.id.root.
                    sharePopup.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

                    break;
            }

        }
    };
    /**
     * Set once in onCreate from the Intent. When true, the title bar is hidden and the back key
     * closes the screen instead of stepping back in history.
     */
    private boolean isHidTitle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_web);
        setProgressBarIndeterminate(true);

        progressbar = (ProgressBar) findViewById(R.id.progressBar1);

        findViewById(R.id.textView1).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.textView1)).setText("");

        initWebView();

        // Replacing the default chrome client lets page load progress drive progressbar.
        webView.setWebChromeClient(new WebChromeClient());

        // The assignment inside the condition stores the flag for the back-key listener as well as
        // hiding the title.
        if (isHidTitle = getIntent().getBooleanExtra(Config.HID_TITLE, false)) {
            findViewById(R.id.root_title).setVisibility(View.GONE);
        }
        url = getIntent().getStringExtra("url");
        System.out.println("url::: " + url);
        MyLog("url::", url);
        webView.loadUrl(url);

    }

    public void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // 不支持缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Cache-first loading is used only when the caller asks for it; otherwise the WebView
        // keeps its default cache mode.
        if (getIntent().getBooleanExtra(Config.IS_CACHE, false)) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Exposes this activity's @JavascriptInterface methods to page script as window.myjs,
        // which needs the JavaScript setting enabled above.
        webView.addJavascriptInterface(this, "myjs");
        isLocalUrl = new IsLocalUrl();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MyLog("otherUrl", url);
                // Pages of the starting site or of the app's own web root stay here; others open
                // outside, away from the JS bridge.
                Uri startUri = Uri.parse(getIntent().getStringExtra("url"));
                Uri target = Uri.parse(url);
                // Hosts are compared exactly, so a subdomain of the start host counts as foreign.
                // A missing handler is only logged, and the click is still consumed.
                if (!TextUtils.equals(startUri.getHost(), target.getHost())
                        && !TextUtils.equals(Uri.parse(Config.APP_WEB_ROOT).getHost(), target.getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        Log.e("otherUrl", "no handler for " + url);
                    }
                    return true;
                }
                if (url.lastIndexOf("/") > 0 && url.substring(0, url.lastIndexOf("/")).lastIndexOf("/") >= 0)
                    isLocalUrl.islocalUrl(url.substring(url.substring(0, url.lastIndexOf("/")).lastIndexOf("/"), url.length()));

                // Loading in place and returning true keeps the WebView from also handling the URL
                // itself.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back is consumed only while there is page history; with none, the key falls
                // through and the activity handles it as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
                        && webView.canGoBack()) {// 表示按返回键 时的操作
                    if (isHidTitle) {
                        finish();
                    } else
                        webView.goBack();// 后退
                    return true;// 已处理
                }
                return false;
            }
        });
    }

    /**
     * Handles the title bar buttons and the share popup's buttons, which all register this
     * activity as their listener. The share cases read url, imgUrl, title and desc as share() left
     * them; before any share() call, url is the loaded page and the other three are null.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right:
                View popView = LayoutInflater.from(this).inflate(R.layout.pop_share_wechat, null);
                popView.findViewById(R.id.friend_group).setOnClickListener(this);
                popView.findViewById(R.id.wechatfs).setOnClickListener(this);
                popView.findViewById(R.id.cancel).setOnClickListener(this);
                sharePopup = MyDialog.showPopup(popView, getWindow());
                sharePopup.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
                break;

            // The friends-circle option posts to WeChat Moments and wechatfs sends to a single
            // WeChat chat; both close the popup afterwards.
            case R.id.friend_group:
                ShareUtil.showShare(this, url, imgUrl, title, desc, WechatMoments.NAME);
                if (sharePopup != null)
                    sharePopup.dismiss();
                break;
            case R.id.wechatfs:
                ShareUtil.showShare(this, url, imgUrl, title, desc, Wechat.NAME);
                if (sharePopup != null)
                    sharePopup.dismiss();
                break;
            case R.id.cancel:
                if (sharePopup != null)
                    sharePopup.dismiss();
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is torn down after super.onDestroy: child views are removed, the drawing
        // cache is dropped, and then destroy() is called, after which the view must not be used.
        super.onDestroy();
        // 移除所有视图
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
    }

    /**
     * Drives the progressbar: it is hidden at 100 and shown and updated for any lower value, so
     * each new page load makes it reappear.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
                System.out.println(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Page script calls this as myjs.finishActivity(); finishing goes through the handler so that
     * it runs on the main thread.
     */
    @JavascriptInterface
    public void finishActivity() {
        handler.sendEmptyMessage(1);
    }

    @JavascriptInterface
    public void share(String url, String imgUrl, String title, String desc) {
        System.out.println("url " + url);

        MyLog("sharehHtmlUrl", url);
        if (isLocalUrl.islocalUrlEqual(url)) {
            this.url = url;
            this.imgUrl = imgUrl;
            this.title = title;
            this.desc = desc;
            MyLog("serverImageUrl", imgUrl);
            handler.sendEmptyMessage(2);
        } else {

            String rootUrl = url.substring(0, url.lastIndexOf("/"));
            // lastIndexOf keeps the slash, so for .../img/a.jpg mainUrl is /a.jpg.
            String mainUrl = imgUrl.substring(imgUrl.lastIndexOf("/"), imgUrl.length());
            String LocalimageUrl = rootUrl + mainUrl;
            MyLog("LocalimageUrl", Config.ROOT_IMAGE_PATH + mainUrl);

            // If none of the four keywords matches, this.url keeps the value it held before.
            if (url.contains("mother")) {
                this.url = Config.MOTHRE_URL;

            } else if (url.contains("baby")) {
                this.url = Config.BABY_URL;

            } else if (url.contains("home")) {
                this.url = Config.HOME_URL;

            } else if (url.contains("room")) {
                this.url = Config.ROOM_URL;

            }


            this.imgUrl = Config.ROOT_IMAGE_PATH + mainUrl;
            this.title = title;
            this.desc = desc;
            handler.sendEmptyMessage(2);
        }

    }


    @JavascriptInterface
    public void listItemClick(String type, int id, String url) {
        System.out.println("type " + type);
        System.out.println("id:" + id);
        System.out.println("type:" + type);
        Log.e("id", id + "");
        Log.e("type", type + "");
        if ("mili".equals(type))
            startActivity(new Intent(this, GoodsInfoActivity.class).putExtra(Config.ID, id));

        else if ("jingdong".equals(type))

            GuideBuy.toJd(GuideBuy.TYPE_URL, url);
        else
            GuideBuy.toTaoBaoByUrl(this, url + "");
    }

    @Override
    public void finish() {
        // Clears every view from the window's decor view before finishing. The close button, the
        // bridge's finishActivity and the back key with a hidden title all reach this override.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();


    }
}
