// The missing "give this wish" screen, opened for someone else's wish from GiftShowActivity,
// StoryGiftsActivity, EditStoryBeforeActivity, ChouingInfoActivity, WishActivity,
// GiftRedPkgActivity, ShowGiftFragment and FriendGiftFragment with the wish's id under "giftId"
// (an int, or its text). It loads the wish (GETGIFTINFOURL) and who has given so far
// (GIFTSENDERURL), and "送TA" pays one share (the whole wish when it is not split) through
// MyPayUtils with the wish id as the order number: balance, Alipay or WeChat. A payment reported
// done (EventBusEvent "0" or PayUtil.AliPay.paySucc) closes it with RESULT_OK.
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.BuyerAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.bean.GiftDetailBean;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BuyerGsonBean;
import cn.brarafen.ishow.interfaces.CanclePop;
import cn.brarafen.ishow.util.MyPayUtils;
import cn.brarafen.ishow.util.PayUtil;
import cn.brarafen.ishow.util.StringUtils;

import com.google.gson.Gson;
import com.brarafen.ishow.event.AddGiftEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送礼物
 */
public class GiftGiveActivity extends BaseFragmentActivity<GiftDetailBean, View> implements CanclePop, PayUtil.AliPay {

	private final int GET_GIFT_INFO = 1, HTTP_GET_BUYER = 2;
	private int giftId;
	private GiftDetailBean gift;
	private ImageView giftIv;
	private TextView nameTv, priceTv, onePriceTv, descTv, proNumTv;
	private ProgressBar wishPro;
	private ListView buyerList;
	private Button giveBt;
	private EventBusEvent event = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftgive_activity);
		// "giftId" comes as an int from most callers and as text from EditStoryBeforeActivity.
		Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("giftId");
		try {
			giftId = Integer.parseInt(String.valueOf(id));
		} catch (NumberFormatException e) {
			giftId = 0;
		}
		initViews();
		getGiftInfo();
	}

	@Override
	protected void initViews() {
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.title_layout1);
		backLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("送礼物");
		giftIv = (ImageView) findViewById(R.id.giftdetail_imageView);
		nameTv = (TextView) findViewById(R.id.giftdetail_name);
		priceTv = (TextView) findViewById(R.id.giftdetail_price);
		onePriceTv = (TextView) findViewById(R.id.one_price);
		descTv = (TextView) findViewById(R.id.desc);
		proNumTv = (TextView) findViewById(R.id.progress_text);
		wishPro = (ProgressBar) findViewById(R.id.progress);
		buyerList = (ListView) findViewById(R.id.buyer_list);
		giveBt = (Button) findViewById(R.id.give);
		giveBt.setOnClickListener(this);
	}

	private void getGiftInfo() {
		JSONObject o = new JSONObject();
		try {
			o.put("id", giftId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, o, Config.GETGIFTINFOURL, this, GET_GIFT_INFO, true, R.string.loading, true);
	}

	private void getBuyer() {
		JSONObject o = new JSONObject();
		try {
			o.put("gift_id", giftId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, o, Config.GIFTSENDERURL, this, HTTP_GET_BUYER, false, "", true);
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case GET_GIFT_INFO:
			gift = succGetModle(json);
			if (gift != null) {
				showGift();
				getBuyer();
			}
			break;
		case HTTP_GET_BUYER:
			BuyerGsonBean bean = new Gson().fromJson(json, BuyerGsonBean.class);
			if (bean.getData() != null && bean.getData().getList() != null) {
				buyerList.setAdapter(new BuyerAdapter(this, bean.getData().getList()));
			}
			break;
		default:
			break;
		}
	}

	private int getSplit() {
		return gift.getSplit_number() > 0 ? gift.getSplit_number() : 1;
	}

	private void showGift() {
		IshowApplication.getBitmapUtils().display(giftIv, gift.getCover_url());
		nameTv.setText(gift.getGift_name());
		priceTv.setText("¥ " + gift.getGift_price());
		descTv.setText(gift.getGift_describe());
		onePriceTv.setText("¥" + StringUtils.formatFloat((float) (gift.getGift_price() / getSplit()), 2) + "/份");
		int progress = 100 * gift.getPay_number() / getSplit();
		proNumTv.setText(progress + "%");
		wishPro.setProgress(progress);
		if (gift.getPay_number() >= getSplit()) {
			giveBt.setEnabled(false);
			giveBt.setText("已凑齐");
		} else {
			giveBt.setText("送TA");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_layout1:
			finish();
			break;
		case R.id.give:
			if (checkIsLogin()) {
				if (gift == null) {
					showToast(R.string.loading);
				} else {
					pay();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * One share of the wish, paid through the app's payment popup.
	 */
	private void pay() {
		Goods goods = new Goods();
		goods.id = gift.getGoods_id();
		goods.name = gift.getGift_name();
		goods.img_url = gift.getCover_url() == null ? "" : gift.getCover_url();
		goods.price = String.valueOf(gift.getGift_price());
		goods.split_number = getSplit();
		goods.readyPayCount = 1;
		JSONArray array = new JSONArray();
		array.put(MyPayUtils.getArray(goods));
		new MyPayUtils(this, goods, String.valueOf(gift.getId()), array, MyPayUtils.FLAT_GIFT).pay();
	}

	/**
	 * Payment results: "0" paid (balance payment or WeChat), "-2" cancelled, "-1" failed. They are
	 * handled on the next resume.
	 */
	public void onEventMainThread(EventBusEvent event) {
		isEventHandl = true;
		this.event = event;
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		if (event != null) {
			String code = String.valueOf(event.obj);
			event = null;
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
		showToast("送礼成功");
		// The wish lists reload to show the new progress.
		EventBus.getDefault().post(new AddGiftEvent());
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void payfailure() {
	}

	/**
	 * The payment popup was closed without choosing: the wish stays as it is.
	 */
	@Override
	public void cancleOrder() {
	}
}
