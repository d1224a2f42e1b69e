/*
 * Loads the show_url extra into a WebView with JavaScript enabled and a progress bar, and offers a
 * delete action in the title bar. Delete first asks for confirmation through MyAlertDialog, then
 * sends the id extra to the delete endpoint. DelMicroShowImp closes the screen and posts
 * AddPicEvent on success, or shows the server message on failure. The Back key steps through the
 * page history and only leaves when there is no page to go back to.
 */
package cn.brarafen.ishow.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.google.gson.Gson;
import com.brarafen.ishow.event.AddPicEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MicroShowDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private LinearLayout backLayout;

    private TextView title;

    private LinearLayout titleRightLayout;

    private TextView titleRightTextView;

    private WebView webView;

    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.microshow);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history before leaving the screen. Returning true keeps Back from
        // reaching the default handler; other keys go on to it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    
    @Override
    protected void onPause() {
        // Analytics page timing starts in onResume and ends here under the same page name, so the
        // two strings must match.
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("微展示详情");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("微展示详情");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("微展示详情");
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        pb = (ProgressBar) findViewById(R.id.progress);
        pb.setMax(100);
        // getExtras() is read without a check, so the screen must be started with extras that hold
        // show_url.
        webView.loadUrl(getIntent().getExtras().getString("show_url"));
        // 强制在当前WebView执行
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps each link tap inside this WebView,
                // so it enters the history that onKeyDown walks back through.
                view.loadUrl(url);
                return true;
            }
        });
        // 增加进度条
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                // The bar hides when the first page reaches 100, and nothing makes it visible
                // again, so later navigations show no progress.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        titleRightLayout = (LinearLayout) findViewById(R.id.title_rightlayout);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightLayout.setOnClickListener(this);
        titleRightTextView = (TextView) findViewById(R.id.title_righttextview);
        titleRightTextView.setText("删除");

    }
    
    /**
     * The id extra names the show to delete. This method is reached only from the dialog's confirm
     * button.
     */
    private void delMicroShowData(){
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("id", getIntent().getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.requestData(this,dataObject,
                Config.DELWEISHOW, new DelMicroShowImp(),null);
    }

    /**
     * A null reply leaves the screen open with no message. On a nonzero code the message is joined
     * to "" so that a null msg shows as the text null.
     */
    class DelMicroShowImp implements HttpDataImp{

        @Override
        public void initData(String value) {
            if (value != null) {
                Gson gson = new Gson();
                BaseGsonBean bean = gson
                        .fromJson(value, BaseGsonBean.class);
                if(bean.getCode() == 0){
                    Toast.makeText(
                            MicroShowDetailActivity.this, "删除成功",
                            Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new AddPicEvent());
                    finish();
                }else{
                    Toast.makeText(
                            MicroShowDetailActivity.this, ""+bean.getMsg(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_layout:
            finish();
            break;
        case R.id.title_rightlayout:
            // Deletion waits for the positive button, and the negative listener is empty.
            final MyAlertDialog dialog = new MyAlertDialog(this).builder()
                    .setTitle("警告！").setMsg("确定删除这个展示？")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delMicroShowData();
                }
            });
            dialog.show();
            break;

        default:
            break;
        }

    }
}
