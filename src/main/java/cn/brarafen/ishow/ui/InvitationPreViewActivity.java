/*
 * Shows invitation HTML from the "prehtml" intent extra in a WebView and saves the invitation. The
 * HTML is entity-decoded and then loaded. Any link tap reloads the same content, with images
 * widened to full width, instead of navigating. The send button posts the fields of the shared
 * MyInvitation bean. On success it opens InviteFriendsActivity, and on failure it shows the server
 * message. The static activity field exposes the live instance to other code while it exists.
 */
package cn.brarafen.ishow.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.MyInvitation;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class InvitationPreViewActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout back_layout;	
	private WebView webView;
	private static final String encoding = "UTF-8";
	private static final String mimeType = "text/html";
	private TextView title;
	private LinearLayout title_rightlayout;
	private TextView title_righttextview;
	private ProgressBar pb;
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static InvitationPreViewActivity activity;
	
	 @Override
    protected void onCreate(Bundle savedInstanceState) 
	 {
       super.onCreate(savedInstanceState);
       this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
       setContentView(R.layout.preview);
       activity = this;
       init();
	 }
	
	 @Override
		protected void onPause() {
			super.onPause();
		}

		@Override
		protected void onResume() {
			super.onResume();
		}

		@Override
		public void onDestroy() {
			// The field is cleared only if it still points at this instance, so a newer instance
			// is not unset when an older one is destroyed.
			if (activity == this) {
				activity = null;
			}
			super.onDestroy();
		}
	 
	private void init()
	{
		
		back_layout=(LinearLayout)findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		title=(TextView)findViewById(R.id.title);
		title.setText("预览");
		webView=(WebView)findViewById(R.id.webView);
		
		if (android.os.Build.VERSION.SDK_INT >= 19)
		{
			webView.getSettings().setLoadsImagesAutomatically(true);
		}
		else
		{
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		
		if(android.os.Build.VERSION.SDK_INT >= 11){
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }        
		
		//设置WebView属性，能够执行Javascript脚本
		WebSettings webSettings=webView.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		//启用缩放，但隐藏缩放按钮
		webSettings.setBuiltInZoomControls(true);
		// Zoom stays on, but its on-screen buttons are hidden. API 11 and later use
		// setDisplayZoomControls, and older versions hide the controller's views.
		webSettings.setSupportZoom(true);
		int sysVersion = android.os.Build.VERSION.SDK_INT;
		int version = 11;
		if (sysVersion >= version) 
		{
			webSettings.setDisplayZoomControls(false);
		} 
		else 
		{
			ZoomButtonsController zbc = new ZoomButtonsController(webView);
			zbc.getZoomControls().setVisibility(View.GONE);
		}
		
		// This needs the "prehtml" extra that InvitationActivity puts into the intent.
		setWebViewData(getIntent().getExtras().getString("prehtml"));
		
		title_rightlayout=(LinearLayout)findViewById(R.id.title_rightlayout);
		title_rightlayout.setVisibility(View.VISIBLE);
		title_rightlayout.setOnClickListener(this);
		title_righttextview=(TextView)findViewById(R.id.title_righttextview);
		title_righttextview.setText("发送");
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.back_layout:
				InvitationPreViewActivity.this.finish();
				break;
			case R.id.title_rightlayout:
				addInvitation();
				break;
		}
		
	}
	
	private void addInvitation()
	{
		JSONObject params = new JSONObject();
		try {
			// These values come from the shared bean that InvitationActivity filled before opening
			// this screen, including the uploaded image URL and the music URL.
			params.put("wedding_id", MyInvitation.getInstance().getBean().getWedding_id());
			params.put("groom", MyInvitation.getInstance().getBean().getGroom());
			params.put("bride", MyInvitation.getInstance().getBean().getBride());
			params.put("img", MyInvitation.getInstance().getBean().getImg());
			params.put("feast_date", MyInvitation.getInstance().getBean().getFeast_date());
			params.put("hotel", MyInvitation.getInstance().getBean().getHotel());
			params.put("feast_site", MyInvitation.getInstance().getBean().getFeast_site());
			params.put("music_url", MyInvitation.getInstance().getBean().getMusic_url());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpTool.requestData(this, params, Config.ADDINVITATIONURL,
				new AddInvitationImp(), "正在上传请帖信息");
	}
	
	/**
	 * Decodes entities in this order. "&amp;" runs last, so "&amp;lt;" becomes "&lt;", not "<".
	 * The patterns hold no regex metacharacters, so replaceAll matches them literally.
	 */
	private String ChangeString(String data)
    {
        return data.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&nbsp;", " ").replaceAll("<br>","<br>\n").replaceAll("&amp;","&");
    }
	
	private void setWebViewData(String StringData)
	{
		// Both strings are final so that the anonymous WebViewClient can capture viewData.
		final String webViewData=ChangeString(StringData);
	    
	   // Each "<img" gets a width attribute, for example "<img src=a>" becomes "<img width=100%
	   // src=a>". Only reloads after a link tap use this version.
	   final String viewData = webViewData.replace("<img", "<img width=100%");
	    
		pb=(ProgressBar)findViewById(R.id.progress);
		pb.setMax(100);

		// The first load uses webViewData, the decoded HTML without the image width change.
		webView.loadDataWithBaseURL("", webViewData, mimeType, encoding, "");
	    webView.setWebViewClient(new WebViewClient() {
	    			
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
	    	
			// Returning true stops the WebView from opening the URL. Instead the same page is
			// shown again with full-width images.
			view.loadDataWithBaseURL("", viewData, mimeType, encoding, "");
			return true;
		}			                       
	});
	    
	    webView.setWebChromeClient(new WebChromeClient()
	    {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				
					// The progress bar is hidden once loading reaches 100.
					pb.setProgress(progress);
					if (progress == 100)
						pb.setVisibility(View.GONE);
							super.onProgressChanged(view, progress);
			}
	    		
	    });
		
	}
	
	/**
	 * Consumes the back key. A back press without history finishes the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode != KeyEvent.KEYCODE_BACK)
		{
			return super.onKeyDown(keyCode, event);
		}
		if (webView.canGoBack()) 
		{
			webView.goBack();
		} 
		else 
		{
			InvitationPreViewActivity.this.finish();
		}
		return true;
	}
	
	class AddInvitationImp implements HttpDataImp
	{

		@Override
		public void initData(String result) 
		{
			if(result!=null)
			{
				Gson gson=new Gson();
				BaseGsonBean bean=gson.fromJson(result, BaseGsonBean.class);
				// On code 0 InviteFriendsActivity is opened through the base class's
				// startActivity(Class). This screen stays open.
				if(bean.getCode()==0)
				{
					InvitationPreViewActivity.this.startActivity(InviteFriendsActivity.class);
				}
				else
				{
					// Concatenating with "" turns a null message into the text "null" instead of
					// passing null to the toast.
					Toast.makeText(InvitationPreViewActivity.this, ""+bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}		
	}
}
