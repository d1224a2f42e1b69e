/*
 * Shows a group-gift detail screen for a GiftDetailBean passed in the intent: its cover, name,
 * per-share price, reason, funding progress and extra images, plus a list of contributors loaded
 * from the server. onCreate inflates the layout and injects the annotated views. It then calls
 * initViews, which reads the gift and fills the page, and after that initDatas, which posts the
 * buyer request and so needs the gift already set. The HttpTool reply comes back through
 * httpComplete, which parses it and hands the list to a new BuyerAdapter. The share button opens a
 * popup whose WeChat entries route back through onClick into share, which builds the link and
 * calls ShareUtil.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.BuyerAdapter;
import cn.brarafen.ishow.adapter.GridViewAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.BuyerDataBean;
import cn.brarafen.ishow.bean.GiftDetailBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BuyerGsonBean;
import cn.brarafen.ishow.ui.GiftGiveActivity;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.views.MyLinearLayout;
import cn.brarafen.ishow.views.MyListView;
import cn.brarafen.ishow.views.MyPullToRefreshScrollView;
import cn.brarafen.ishow.views.MyTextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ChouingInfoActivity extends
        BaseFragmentScrollViewActivity<GiftDetailBean> implements  AdapterView.OnItemClickListener{
	/**
	 * Request codes passed to HttpTool.post and handed back as httpCode to httpComplete, where
	 * only HTTP_GET_BUYER has a case.
	 */
	private final int GET_GIFT_INFO = 1,HTTP_GET_BUYER = 2;
	@ViewInject(R.id.mg)
	private MyLinearLayout mg;
	private GiftDetailBean gift;
	private BuyerAdapter adapter;
	private MyListView listView;
	private MyPullToRefreshScrollView scrollView;
	private TextView proNumTv;
	private ProgressBar wishPro;
	private GridViewAdapter gvAdapter;
	/**
	 * Holds the gift's comma-separated image string after cleanup; urls keeps the same entries as
	 * a list for the zoom screen.
	 */
	private String url = "";
	@ViewInject(R.id.textView1)
	private TextView tv_title;
	private ArrayList<String> urls = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before ViewUtils.inject, because injection looks up the
		// annotated ids in the inflated layout.
		setContentView(R.layout.activity_chouing_info);
		ViewUtils.inject(this);
		// initViews runs first because it assigns gift, which initDatas reads to build the buyer
		// request.
		initViews();
		initDatas();
	}


	@Override
	protected void initViews() {
		super.initViews();
		tv_title.setText("一起来凑礼");
		proNumTv= (TextView) findViewById(R.id.progress_text);
		wishPro=(ProgressBar) findViewById(R.id.progress);
		scrollView=(MyPullToRefreshScrollView) findViewById(R.id.scroll);
		//隐藏系统默认显示header
		scrollView.getLoadingLayoutProxy().setLoadingDrawable(null);
		scrollView.getLoadingLayoutProxy().setRefreshingLabel(null);
		scrollView.getLoadingLayoutProxy().setPullLabel(null);
		scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(null);
		scrollView.getLoadingLayoutProxy().setReleaseLabel(null);
		scrollView.getLoadingLayoutProxy().setTextTypeface(null);
		
		
		// The gift extra is keyed by the bean's class name and is dereferenced right away, so the
		// starting intent must carry it.
		gift=(GiftDetailBean) getIntent().getSerializableExtra(GiftDetailBean.class.getName());
		if(!StringUtils.isEmpty(gift.getIshow_img())){
			url = gift.getIshow_img();
			// Removes every literal "null" substring before splitting on commas, e.g.
			// "nulla.jpg,b.jpg" becomes "a.jpg,b.jpg".
			url = url.replaceAll("null", "");
			MyLog("urls", url);
			images = url.split(",");
			for (String string : images) {
				MyLog("images", string);
				urls.add(string);
			}
			// Each image gets its own inflated cell, and its index is stored as the view tag so
			// the shared click handler knows which picture was tapped.
			for (int i = 0; i < images.length; i++) {
				View layout1 = LayoutInflater.from(this).inflate(R.layout.item_publish, null);
				ImageView iv1 = (ImageView) layout1.findViewById(R.id.item_grid_image);
				IshowApplication.getBitmapUtils().display(iv1, images[i]);
				mg.addChild(layout1);
				iv1.setTag(i);
				iv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChouingInfoActivity.this, ImageZoomActivity.class);
						intent.putExtra(Config.FROM, TogetherToGift.class.getName());
						intent.putExtra("image_list", urls);
						// Opens the zoom screen on the full urls list at the tapped index, e.g.
						// tapping the second thumbnail passes 1.
						intent.putExtra("current_img_position", (Integer) v.getTag());
						startActivity(intent);
					}
				});
				MyLog("1--i", i+"");
			}
		}
		listView= (MyListView) findViewById(R.id.listview);
		listView.setFocusable(false);
		ImageView rightIv=(ImageView) findViewById(R.id.btn_right);
		rightIv.setImageResource(R.drawable.share_img);
		rightIv.setVisibility(View.VISIBLE);
		MyTextView tv=(MyTextView) findViewById(R.id.reason);
		tv.setText(gift.getExcuse());
		((TextView) findViewById(R.id.gift_name)).setText(gift.getGift_name());
		((TextView) findViewById(R.id.gift_price)).setText("￥"+gift.getSplit_price()+"/份");
		IshowApplication.getBitmapUtils().display(findViewById(R.id.gift_image),gift.getCover_url());
		findViewById(R.id.hegou).setVisibility(View.GONE);
			
		// Integer percent funded, truncated: 3 paid of 8 shares gives 300 / 8 = 37. split_number
		// must be non-zero for this division.
		int progress=gift.getPay_number()*100/gift.getSplit_number();
		proNumTv.setText(progress+"%");
		wishPro.setProgress(progress);
	}
	
	/**
	 * Posts gift_id as JSON to the sender endpoint under HTTP_GET_BUYER and shows the loading
	 * text; the reply arrives in httpComplete.
	 */
	private void getBuyer(int gift_id){
		JSONObject params=new JSONObject();
		try {
			params.put("gift_id",gift_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, params, Config.GIFTSENDERURL, this, HTTP_GET_BUYER, true, R.string.loading, true);
	}

	@Override
	protected void initDatas() {
		super.initDatas();
		getBuyer(gift.getId());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * Requests goods info by goods_id under GET_GIFT_INFO with no loading text; httpComplete has
	 * no case for this code, so its reply falls to default.
	 */
	private void getGiftInfo(){
		JSONObject params=new JSONObject();
		try {
			params.put("id",gift.getGoods_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, params, Config.GETGIFTINFOURL, this, GET_GIFT_INFO, false, null, true);
	}
	
	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case HTTP_GET_BUYER:
			// Parses the whole response with Gson; initBuyer replaces the list adapter each time a
			// reply arrives.
			BuyerGsonBean bean=new Gson().fromJson(json, BuyerGsonBean.class);
			initBuyer(bean.getData());
			break;
		default:
			break;
		}
	}
	/**
	 * Kept as a field so the cancel button can dismiss the popup that the share button opened.
	 */
	PopupWindow sharePopup = null;
	String[] images = null;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right://分享
			// Builds the share sheet with only the two WeChat targets visible; their clicks and
			// cancel come back into this same onClick.
			View shareUi = getLayoutInflater().inflate(R.layout.popup_share, null);
			((TextView) shareUi.findViewById(R.id.tv_share_title)).setText("分享");
			shareUi.findViewById(R.id.qqfriend).setVisibility(View.GONE);
			shareUi.findViewById(R.id.qqzone).setVisibility(View.GONE);
			shareUi.findViewById(R.id.sina_layout).setVisibility(View.GONE);
			shareUi.findViewById(R.id.cancel).setOnClickListener(this);
			shareUi.findViewById(R.id.wechatfs).setOnClickListener(this);
			shareUi.findViewById(R.id.friend_group).setOnClickListener(this);
			sharePopup = MyDialog.showPopup(shareUi, getWindow(), WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, 0.5F);
			sharePopup.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			// Resets window alpha to 1 when the popup closes, so the page is fully opaque again.
			sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp =getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			});
			break;
		case R.id.cancel:
			if (sharePopup != null) {
				sharePopup.dismiss();
			}
			break;
		case R.id.buy:
			// Opens the contribution screen with the gift id and the whole bean, using request
			// code 1.
			startActivityForResult(new Intent(this,GiftGiveActivity.class).
					putExtra("giftId", gift.getId()).
					putExtra(GiftDetailBean.class.getName(), gift)
					, 1);
			break;
		// Any other clicked view, including the two WeChat entries, goes to share, which picks the
		// platform from the view id.
		default://分享
			share(v);
			break;
		}
	}
	private void share(View view) {
		ShareSDK.initSDK(this);
		Platform platform = null;
		switch (view.getId()) {
		case R.id.friend_group:
			platform = ShareSDK.getPlatform(WechatMoments.NAME);
			break;
		case R.id.wechatfs:
			platform = ShareSDK.getPlatform(Wechat.NAME);
			break;
		}
		Random rand = new Random();
		// For a non-negative abs value this gives 5 to 15, e.g. 27 % 11 + 5 = 10, and it is sent
		// as the android query value.
		int android = Math.abs(rand.nextInt()) % 11 + 5;
		// Share link is the web root path with the random value and gift id; the cover, gift name
		// and fixed text go as image, title and content. platform stays null when the view id
		// matched neither WeChat entry.
		ShareUtil.showShare(this, 
				Config.APP_WEB_ROOT + "/gift/share" + "?"
				+ "&android=" + android + "&" + "giftId=" + gift.getId(),
				gift.getCover_url(), gift.getGift_name()
				, "一起为Ta凑份大礼吧", platform);
		System.out.println("http://wap.gift.example/gift/share" + "?"
				+ "&android=" + android + "&" + "giftId=" + gift.getId() + "分享图片Url"+gift.getCover_url()+"礼物名称"+gift.getGift_name()+"分享内容:一起为Ta凑份大礼吧");
	}
	
	/**
	 * Logs the list size and binds a fresh BuyerAdapter; data and its list must be non-null.
	 */
	private void initBuyer(BuyerDataBean data){
		System.out.println("size " + data.getList().size());
		adapter=new BuyerAdapter(this,data.getList());
		listView.setAdapter(adapter);
	}
	

}
