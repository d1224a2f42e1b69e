/*
 * Shows a joint gift order passed in the intent. It lists the reason text and images, the first
 * gift's per-share price and funding progress, and the buyers taken from that gift's comments. The
 * title-bar button opens a share popup for the two WeChat targets. The buy button starts a payment
 * unless the order type is 8. Payment results arrive as an EventBus event that onEventMainThread
 * stores and eventHandleMethod reads later. A success, or RESULT_OK from a launched activity,
 * posts a pay-success event, sets RESULT_OK and closes the screen.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.BuyerAdapter;
import cn.brarafen.ishow.adapter.GridViewAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.BuyerItemBean;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.interfaces.CanclePop;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.MyPayUtils;
import cn.brarafen.ishow.util.PayUtil;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.views.MyLinearLayout;
import cn.brarafen.ishow.views.MyTextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GivingDealInfoActivity extends BaseFragmentScrollViewActivity<OrderBean> implements AdapterView.OnItemClickListener, PayUtil.AliPay, CanclePop {

	@ViewInject(value = R.id.textView1)
	private TextView tv_title;

	/**
	 * Must arrive as a serializable extra keyed by the OrderBean class name, because initViews
	 * reads it with no fallback.
	 */
	private OrderBean deal;
	/**
	 * The first entry of the order's arr_list, so that list must not be empty.
	 */
	private HeGouGiftBean gift;
	private GridViewAdapter gvAdapter;

	private final int GET_GIFT_INFO = 1;
	private final int HTTP_GET_BUYER = 2;
	private ListView listView;
	private TextView proNumTv;
	private ProgressBar wishPro;
	private String url = "";
	@ViewInject(R.id.mg)
	private MyLinearLayout mg;

	/**
	 * Holds the comma-separated reason image URLs in order, handed to the zoom screen with the
	 * tapped index.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	private BuyerAdapter adapter;
	String[] images = null;
	/**
	 * Kept so that the cancel button and share() can dismiss the popup.
	 */
	PopupWindow sharePopup = null;
	/**
	 * Holds the latest payment event until eventHandleMethod reads it and sets it back to null.
	 */
	EventBusEvent event = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chouing_info);
		// initViews must run first, since it reads the intent and fills every view.
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		super.initViews();
		deal = (OrderBean) getIntent().getSerializableExtra(OrderBean.class.getName());
		listView = (ListView) findViewById(R.id.listview);
		View headView = getLayoutInflater().inflate(R.layout.page_chouing_deal_head,null);
		listView.addHeaderView(headView);
		// For order type 8 the buy button is greyed and gets no listener, so the buy case in
		// onClick never runs for it.
		if (deal.getOrderType() == 8) {
			headView.findViewById(R.id.buy).setBackgroundResource(R.drawable.bg_gray_circle);
		} else {
			headView.findViewById(R.id.buy).setOnClickListener(this);
		}

		// An empty placeholder adapter, replaced by initBuyer at the end of initViews.
		adapter = new BuyerAdapter(this, new ArrayList<BuyerItemBean>());
		listView.setAdapter(adapter);

		// Injection must happen before tv_title and mg are used just below.
		ViewUtils.inject(this);

		tv_title.setText("一起来凑礼");

		proNumTv = (TextView) findViewById(R.id.progress_text);
		wishPro = (ProgressBar) findViewById(R.id.progress);

		gift = deal.getArr_list().get(0);

		if (!StringUtils.isEmpty(deal.getReasons_image())) {
			url = deal.getReasons_image();
			MyLog("urls", url);
			// Example: "a.jpg,b.jpg" gives two thumbnails tagged 0 and 1.
			images = url.split(",");

			for (int i = 0; i < images.length; i++) {
				MyLog("images", images[i]);
				urls.add(images[i]);
			}

			for (int i = 0; i < images.length; i++) {
				View layout1 = LayoutInflater.from(this).inflate(R.layout.item_publish, null);
				ImageView iv1 = (ImageView) layout1.findViewById(R.id.item_grid_image);
				IshowApplication.getBitmapUtils().display(iv1, images[i]);
				mg.addChild(layout1);
				// The tag stores the image index, which the click handler reads back as the zoom
				// start position.
				iv1.setTag(i);
				iv1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GivingDealInfoActivity.this, ImageZoomActivity.class);
						intent.putExtra(Config.FROM, TogetherToGift.class.getName());
						intent.putExtra("image_list", urls);
						intent.putExtra("current_img_position", (Integer) v.getTag());
						startActivity(intent);
					}
				});
				MyLog("1--i", i + "");
			}
		}

		ImageView add = (ImageView) findViewById(R.id.btn_right);
		add.setImageResource(R.drawable.share_img);
		add.setVisibility(View.VISIBLE);
		MyTextView tv = ((MyTextView) findViewById(R.id.reason));
		tv.setText(deal.getReasons());

		((TextView) findViewById(R.id.gift_name)).setText(gift.getGoods_name());
		((TextView) findViewById(R.id.gift_price)).setText("￥" + StringUtils.formatFloat(gift.getPrice() / gift.getSplitCount(), 2) + "/份");
		IshowApplication.getBitmapUtils().display(findViewById(R.id.gift_image), gift.getGoods_url());
		findViewById(R.id.hegou).setVisibility(View.GONE);
		// Integer percentage: 3 of 8 shares gives 300/8 = 37. splitCount must be non-zero, because
		// integer division by zero throws.
		int progress = gift.getReceiveCount() * 100 / gift.getSplitCount();
		proNumTv.setText(progress + "%");
		wishPro.setProgress(progress);

		// The buyer list is built from the gift's comments, which must be non-null since initBuyer
		// calls size().
		initBuyer(gift.getComments());

	}

	@Override
	protected void initDatas() {
		super.initDatas();

	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		// No case does any work yet, so replies are passed to the base class only.
		switch (httpCode) {
		case GET_GIFT_INFO:

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			// Each popup button uses this activity as its listener, so its clicks come back into
			// this same switch.
			View popView = LayoutInflater.from(this).inflate(R.layout.pop_share_wechat, null);

			popView.findViewById(R.id.friend_group).setOnClickListener(this);
			popView.findViewById(R.id.wechatfs).setOnClickListener(this);
			popView.findViewById(R.id.cancel).setOnClickListener(this);

			sharePopup = MyDialog.showPopup(popView, findViewById(R.id.root), getWindow());

			break;

		case R.id.buy:
			new MyPayUtils(this, deal, 1, 1).pay();

			break;
		case R.id.cancel:
			if (sharePopup != null) {
				sharePopup.dismiss();
			}
			break;
		// Every id without its own case, including the two WeChat buttons, goes to share(). An
		// unknown id leaves the platform empty.
		default:
			share(v);
			break;
		}
	}

	private void share(View view) {
		String platform = "";
		String shareTag = "";
		switch (view.getId()) {
		case R.id.friend_group:
			platform = WechatMoments.NAME;
			break;
		case R.id.wechatfs:
			platform = Wechat.NAME;
			break;
		default:
			break;
		}

		String goodUrl = gift.getGoods_url();
		// Uses the first reason image, or an empty string when there is none.
		String resonImage = StringUtils.isEmpty(deal.getReasons_image()) ? "" : deal.getReasons_image().split(",")[0];
		Log.e("buyType", deal.getBuyType() + "");
		Log.e("goodUrl", "goodUrl==" + goodUrl);
		Log.e("resonImage", "resonImage==" + resonImage);
		Log.e("resonString", deal.getReasons());
		// buyType 3 with orderType 8 uses QIANG, buyType 3 with any other order type uses MY_CHOU,
		// and every other buyType uses TA_CHOU.
		if (deal.getBuyType() == 3) {
			if (deal.getOrderType() == 8) {
				shareTag = Config.SHARE_TO_QIANG_DESC;
			} else {
				shareTag = Config.SHARE_TO_MY_CHOU_DESC;
			}
		} else {
			 shareTag = Config.SHARE_TO_TA_CHOU_DESC;
		}
		// The link is SHARE_TO_CHOU_URL followed by the order sn and "&show=no". The image falls
		// back to the goods image when there is no reason image.
		ShareUtil.showShare(this, Config.SHARE_TO_CHOU_URL + deal.getSn() + "&show=no", StringUtils.isEmpty(resonImage) ? goodUrl : resonImage, shareTag, deal.getReasons(), platform);
		if (sharePopup != null) {
			sharePopup.dismiss();
		}
	}

	private void initBuyer(List<BuyerItemBean> data) {
		System.out.println("size " + data.size());
		// Replaces the placeholder adapter set in initViews.
		adapter = new BuyerAdapter(this, data);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK from a launched activity is handled as a finished payment, whatever the
		// request code.
		if (resultCode == RESULT_OK) {
			finishActivity();
		}
	}

	public void finishActivity() {
		// Sends the pay-success event first, then sets RESULT_OK for the caller before closing.
		EventUtils.sendPaySucc();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	
	//获取支付返回码
	public void onEventMainThread(EventBusEvent event){
		System.out.println("code "+event.obj.toString());
		// Only records the event and raises the base-class flag; the result is read later in
		// eventHandleMethod.
		isEventHandl = true;
		this.event = event;
	}
	
	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		if (event!=null) {
			String code = event.obj.toString();
			// Cleared before it is read, so each event is handled at most once.
			event = null;
			// "0" means success, "-2" cancelled and "-1" failed; any other code is ignored without
			// a message.
			if (code.equals("0")) {
				paySucc();
			} else if (code.equals("-2")) {
				showToast("已取消支付");
				
			} else if (code.equals("-1")) {
				showToast("支付失败");
			}
		}
	}

	@Override
	public void paySucc() {
		// Payment success takes the same exit path as a RESULT_OK activity result.
		finishActivity();
	}

	@Override
	public void payfailure() {
		 
	}

	@Override
	public void cancleOrder() {
		
	}

}
