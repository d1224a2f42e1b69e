/*
 * Shows one goods item bought in shares and places the order for it. The Goods extra and the share
 * count come from the intent. The address list is fetched, and its first entry fills the address
 * block. The per-share price is shown and sent in the order request. When the server accepts the
 * order, its "sn" is kept in orderNum and the success screen opens. Payment outcomes arrive either
 * as activity result code 0 or as an EventBus event, which is stored and handled later in
 * eventHandleMethod.
 */
package cn.brarafen.ishow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseListViewActivity;
import cn.brarafen.ishow.bean.DistrictBean;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.PayUtil;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.ViewUtils;
import cn.brarafen.ishow.views.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The DistrictBean type argument is what the inherited succGetList parses address responses into.
 */
@SuppressLint("JavascriptInterface")
public class MakeQiangGoodOrder extends BaseListViewActivity<DistrictBean> implements PayUtil.AliPay {
	/**
	 * Stays null until the first fetched address or a picked address is stored here; createOrder
	 * is only reached while it is non-null.
	 */
	private DistrictBean address;
	/**
	 * Replaced in intData by the intent extra, so the intent must carry a Goods, because
	 * initChouViews dereferences it at once.
	 */
	private Goods goods = new Goods();
	
	private TextView nameTv, phoneTv, addressTv, tvLine;
	private View addressRoot, addAddressFrame;
	private EditText edit_msg;
	private TextView chouPrice, goodsName, tvCommit, tvChou_onePrice;
	private ImageView goodsIv;
	private TextView totalPrice;
	private WebView webView;
	private View root_old_price, root_now_price;
	/**
	 * Share count taken from Config.DATA, default 0; it is the divisor in getNumsPrice, where
	 * float division by 0 yields Infinity or NaN instead of throwing.
	 */
	private int splitNumber;

	/**
	 * These codes let succ and httpComplete tell responses apart; payment results come back with
	 * request code 0, which none of these use.
	 */
	private final int CODE_GET_ADDRESS = 1,
			REQUEST_CODE_ORDER = 2, REQUEST_CODE_ADDRESS = 3;
	/**
	 * Set from the order response and reused by paySucc, so it is null if payment reports success
	 * before an order was created.
	 */
	String orderNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiang_gou);
		// Views must be bound first, since intData ends in initChouViews, which writes into them.
		intView();
		intData();
	}

	private void intView() {
		nameTv = (TextView) findViewById(R.id.name);
		phoneTv = (TextView) findViewById(R.id.phone);
		addressTv = (TextView) findViewById(R.id.address);
		addAddressFrame = findViewById(R.id.tv_address_defalut);
		addressRoot = findViewById(R.id.address_root);
		addressRoot.setOnClickListener(this);
		goodsIv = (ImageView) findViewById(R.id.imageview);
		chouPrice = (TextView) findViewById(R.id.chou_price);
		goodsName = (TextView) findViewById(R.id.goods_name);
		goodsName.setLines(1);
		totalPrice = (TextView) findViewById(R.id.all_price);
		root_old_price = findViewById(R.id.root_old_price);
		root_now_price = findViewById(R.id.root_now_price);
		tvChou_onePrice = (TextView) findViewById(R.id.tv_chou_price_one);
		tvChou_onePrice.setVisibility(View.VISIBLE);
		edit_msg = (EditText) findViewById(R.id.edit_msg);
		tvLine = (TextView) findViewById(R.id.tv_line);
		tvLine.setVisibility(View.VISIBLE);
		tvCommit = (TextView) findViewById(R.id.commit);
		tvCommit.setOnClickListener(this);
	}

	private void intData() {
		goods = (Goods) getIntent().getSerializableExtra(Goods.class.getName());
		splitNumber = getIntent().getIntExtra(Config.DATA, 0);
		MyLog("splitNumber", "" + splitNumber);
		// The address request is asynchronous, so the goods views are filled before any address
		// arrives.
		getAddress();
		initChouViews();
	}

	private void getAddress() {
		MyDialog.showloadingProcessDialog(this, R.string.loading, true, null);
		JSONObject json = new JSONObject();
		try {
			json.put("pageNo", 1);
			// Integer.MAX_VALUE as page size asks for every address on one page, though only the
			// first is used.
			json.put("pageSize", Integer.MAX_VALUE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpTool.post(this, json, Config.GET_ADDRESS, this, CODE_GET_ADDRESS,
				true, R.string.loading, true);
	}

	/**
	 * With return code 0 the response reaches httpComplete only while the inherited isRefreshUI is
	 * set. Other codes show the server message, except for the address fetch, whose failure stays
	 * silent.
	 */
	@Override
	public void succ(String json, int httpCode) {
		System.out.println("json " + json + " httpCode " + httpCode);
		dismissLoadingBar();
		MyDialog.dismissDialog();
		if (JsonUtils.getReturnCode(json) == 0) {
			if (isRefreshUI) {
				httpComplete(json, httpCode);
			}
		} else {
			if (httpCode != CODE_GET_ADDRESS) {
				showToast(JsonUtils.getReturnMsg(json));
			}

		}
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case CODE_GET_ADDRESS:
			ArrayList<DistrictBean> addresses = succGetList(json);
			// only the first address of the list is taken
			if (addresses.size() != 0) {
				address = addresses.get(0);
				initAddress(address);
			}

			break;

		// 提交订单
		case REQUEST_CODE_ORDER:
			try {
				// The order response holds the order number at data.sn; storing it lets paySucc
				// pass the same number later.
				JSONObject jsonObject = new JSONObject(json)
						.getJSONObject(Config.DATA);
				String sn = jsonObject.getString("sn");
				orderNum = sn;
				// The success screen opens as soon as the order exists, carrying orderType 8 to
				// match the value sent in createOrder.
				startActivity(new Intent(this, DealChouCommitSuccActivity.class)
						.putExtra(DistrictBean.class.getName(), address)
						.putExtra("sn", sn)
						.putExtra(Goods.class.getName(), goods)
						.putExtra("orderType", 8));
			} catch (Exception e) {
					e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * A null address clears all three fields and shows the add-address prompt instead.
	 */
	private void initAddress(DistrictBean a) {
		if (a != null) {
			nameTv.setText(a.getConsignee());
			phoneTv.setText(a.getPhone());
			// Area and street are joined with no separator.
			addressTv.setText(a.getArea() + a.getAddress());
			addAddressFrame.setVisibility(View.GONE);
		} else {
			nameTv.setText("");
			phoneTv.setText("");
			addressTv.setText("");
			addAddressFrame.setVisibility(View.VISIBLE);
		}
	}

	public void initChouViews() {
		// Only the first URL of the comma-separated list is shown, e.g. "a.jpg,b.jpg" gives
		// "a.jpg".
		IshowApplication.getBitmapUtils().display(goodsIv,
				goods.getImg_url().split(",")[0]);
		chouPrice.setText("￥" + goods.cost_price);
		totalPrice.setText(goods.cost_price);
		goodsName.setText(goods.getName());
		root_old_price.setVisibility(View.VISIBLE);
		root_now_price.setVisibility(View.GONE);
		TextView nowPrice = (TextView) findViewById(R.id.price);
		nowPrice.setText("￥" + goods.price);

		TextView oldPrice = (TextView) findViewById(R.id.old_price);
		oldPrice.setText("￥" + goods.cost_price);
		ViewUtils.setMiddleLine(oldPrice);

		// Builds the line from tagged segments. With splitNumber 4 and price "100" it reads 需要凑,
		// 4, 份, then "(￥" plus 25 formatted to two decimals plus "/份)", followed by whatever text
		// the view already held.
		StringBuilder builder = new StringBuilder();
		builder = ViewUtils.appendStr(builder, "overdul_desc", "需要凑");
		builder = ViewUtils.appendStr(builder, "total_num",
				splitNumber + "");
		builder = ViewUtils.appendStr(builder, "overdul_desc", "份");
		builder = ViewUtils.appendStr(
				builder,
				"one_price",
				"(￥" + getNumsPrice() + "/份)"
						+ tvChou_onePrice.getText().toString());
		// The returned view is stored back, keeping the field pointing at the view that shows the
		// styled text.
		tvChou_onePrice = ViewUtils.setColorText(tvChou_onePrice, builder, this);
	}

	/**
	 * Divides the item price by the share count. Each caller parses again, and a non-numeric price
	 * throws NumberFormatException.
	 */
	private String getNumsPrice() {
		float price = Float.parseFloat(goods.price);
		return StringUtils.formatFloat(price / splitNumber, 2);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.commit:
			// Login is checked first through the inherited checkIsLogin; the order is posted only
			// once an address exists.
			if (checkIsLogin()) {
				if (address != null) {
					createOrder();
				} else {
					showToast("请您先填写地址");
				}
			}
			break;
		case R.id.address_root:
			addAddress();
			break;
		// Opens the QIANG_DESC page in the in-app web view.
		case R.id.say_info:
			startActivity(new Intent(this, WebViewActivity.class).putExtra(
					Config.URL, Config.QIANG_DESC));
			break;

		default:
			break;
		}
	}

	/**
	 * The order asks for one unit, and both balance and the item price are the per-share price.
	 * The address id is parsed with Long.parseLong, whose NumberFormatException is not caught by
	 * the JSONException handler.
	 */
	private void createOrder() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("productId", goods.getId());
			obj.put("receiverId",
					Long.parseLong(address.getId() + ""));
			obj.put("balance", getNumsPrice());
			obj.put("memo", edit_msg.getText().toString());
			obj.put("buyType", 3);
			obj.put("orderType", 8);
			obj.put("description", "您好");
			obj.put("imgUrl", "");
			JSONArray array = new JSONArray();
			JSONObject o = new JSONObject();
			o.put("goods_id", goods.id);
			o.put("goods_name", goods.name);
			o.put("goods_url", goods.img_url.split(",")[0]);
			o.put("split_number", splitNumber);
			o.put("price", getNumsPrice());
			o.put("quantity", 1);
			array.put(o);
			obj.put("arr_list", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The response is handled under REQUEST_CODE_ORDER in httpComplete.
		HttpTool.post(this, obj, Config.CREATE_GIFT_DEAL, this,
				REQUEST_CODE_ORDER, true, R.string.commiting_order, false);
	}

	/**
	 * Without an address the user is sent to create one; with one, to pick from the list with the
	 * current one passed along. Both report back under REQUEST_CODE_ADDRESS.
	 */
	private void addAddress() {
		if (address == null) {
			startActivityForResult(
					new Intent(this, AddGoodAdress.class).putExtra(Config.FROM,
							MakeSureDealActivity.class.getName()),
					REQUEST_CODE_ADDRESS);
		} else {
			startActivityForResult(
					new Intent(this, SelectAddress.class).putExtra(Config.FROM,
							MakeSureDealActivity.class.getName()).putExtra(
							DistrictBean.class.getName(), address),
					REQUEST_CODE_ADDRESS);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on; the address branch reads the returned extra, so that result
		// must carry data.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				paySucc();
				break;
			case REQUEST_CODE_ADDRESS:
				address = (DistrictBean) data
						.getSerializableExtra(DistrictBean.class.getName());
				initAddress(address);
				break;
			}
		}

	}

	/**
	 * Holds the last EventBus event until eventHandleMethod consumes it.
	 */
	EventBusEvent event = null;

	/**
	 * Records the event and sets the inherited isEventHandl flag; the work is left to
	 * eventHandleMethod.
	 */
	public void onEventMainThread(EventBusEvent event) {
		System.out.println("code " + event.obj.toString());
		isEventHandl = true;
		this.event = event;
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		if (event != null) {
			String code = event.obj.toString();
			// Cleared before dispatch so one event is handled once; codes other than "0", "-2" and
			// "-1" are ignored.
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
		startActivity(new Intent(this, DealChouCommitSuccActivity.class)
				.putExtra(DistrictBean.class.getName(), address)
				.putExtra("sn", orderNum)
				.putExtra(Goods.class.getName(), goods));
	}

	@Override
	public void payfailure() {
	}
}
