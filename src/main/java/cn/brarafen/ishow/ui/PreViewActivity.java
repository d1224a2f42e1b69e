/*
 * Shows an HTML preview, passed in the "prehtml" extra, inside a WebView, and lets the user go on
 * to the release screen. onCreate inflates the layout and calls init. init configures the WebView,
 * sends the extra through setWebViewData, which unescapes it with ChangeString, and wires the
 * title bar. The "下一步" action hands the "releaseJson" extra on unchanged to ReleaseActivity.
 * Analytics for the page start in onResume and end in onPause under the same page name.
 */
package cn.brarafen.ishow.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import cn.brarafen.ishow.R;

import com.umeng.analytics.MobclickAgent;

/**
 * @className:PreViewActivity.java
 * @classDescription:WebView预览
 */
public class PreViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static reference that onCreate sets to the most recently created instance.
     */
    public static PreViewActivity activity;

    private WebView webView;//WebView
    private ProgressBar pb;//进度条
    /**
     * Both loadDataWithBaseURL calls use this and encoding, so the first load and every reload
     * share the same type and charset.
     */
    private static final String mimeType = "text/html";
    private static final String encoding = "UTF-8";
    /**
     * 返回
     **/
    private LinearLayout back_layout;
    /**
     * 标题
     **/
    private TextView title;
    private LinearLayout title_rightlayout;
    private TextView title_righttextview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);
        activity = this;
        // init must run after setContentView, because each findViewById in it reads from the
        // inflated preview layout.
        init();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("预览微展示");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("预览微展示");
    }

    private void init() {
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        title.setText("预览");

        webView = (WebView) findViewById(R.id.webView);
        //按系统版本决定是否自动加载图片
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        //使用软件渲染
        if (Build.VERSION.SDK_INT >= 11) {
            // The layer type API exists only from SDK 11, hence the version guard.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //WebView设置，启用javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //设置WebView显示缩放控制按钮
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        int sysVersion = Build.VERSION.SDK_INT;
        //隐藏缩放按钮
        if (sysVersion >= 11) {
            webSettings.setDisplayZoomControls(false);
        } else {
            ZoomButtonsController zbc = new ZoomButtonsController(webView);
            zbc.getZoomControls().setVisibility(View.GONE);
        }

        // The extras and the "prehtml" string are read with no null check, so the launching intent
        // must carry that extra, since ChangeString calls replaceAll on it.
        Bundle preBundle = getIntent().getExtras();
        String previewData = preBundle.getString("prehtml");
        setWebViewData(previewData);
        
        // The right title action is shown only on this screen, and its taps go through onClick.
        title_rightlayout = (LinearLayout) findViewById(R.id.title_rightlayout);
        title_rightlayout.setVisibility(View.VISIBLE);
        title_rightlayout.setOnClickListener(this);

        title_righttextview = (TextView) findViewById(R.id.title_righttextview);
        title_righttextview.setText("下一步");

    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.back_layout:
                finish();
                break;
            // 下一步
            case R.id.title_rightlayout:
                Bundle mbundle = new Bundle();
                // Reads the launching intent again so the payload this screen received is handed
                // on as is.
                mbundle.putString("releaseJson", getIntent().getExtras().getString("releaseJson"));
                startActivity(ReleaseActivity.class, mbundle);
                break;

            default:
                break;
        }
    }

    /**
     * WebView载入数据
     */
    private void setWebViewData(String StringData) {
        // The unescaped markup is what loads first. viewData also widens every img tag, so "<img
        // src=a>" becomes "<img width=100% src=a>".
        String webViewData = ChangeString(StringData);
        final String viewData = webViewData.replace("<img", "<img width=100%");

        pb = (ProgressBar) findViewById(R.id.progress);
        pb.setMax(100);
        webView.loadDataWithBaseURL("", webViewData, mimeType, encoding, "");

        //设置监听
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation, such as tapping a link, and reloads the
                // page from viewData, so the WebView never leaves the preview.
                view.loadDataWithBaseURL("", viewData, mimeType, encoding, "");
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100, matching setMax(100), and the bar is hidden once it
                // reaches 100.
                pb.setProgress(progress);
                if (progress == 100) {
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, progress);
            }
        });

    }


    /**
     * Turns escaped markup back into HTML. "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;"
     * and not "<". Example: "&lt;p&gt;a&amp;b" gives "<p>a&b".
     */
    private String ChangeString(String text) {
        String htmlString = text.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&nbsp;", " ").replaceAll("<br>", "<br>\n").replaceAll("&amp;", "&");
        return htmlString;
    }

}
