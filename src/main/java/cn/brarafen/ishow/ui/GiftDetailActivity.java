/*
 * Shows one gift's details, lets the share count for joint buying be changed, and deletes the
 * gift. onCreate runs init, which reads the gift from the launching intent and binds the views,
 * then getGiftInfo posts the first request. Each request passes a code from 1 to 4 that comes back
 * as httpCode to httpComplete, or to falseConnect on failure, which switch on it. Loaded details
 * fill the views and start the buyer-list request, while afterTextChanged clamps the share count
 * and reprices one share. When pay_number is above zero, or the passed gift has type 8,
 * disableChange locks the count and hides the joint-buy controls.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.EditStoryBeforeActivity;
import cn.brarafen.ishow.activity.GiftShowActivity;
import cn.brarafen.ishow.activity.GoodsInfoActivity;
import cn.brarafen.ishow.adapter.BuyerAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.BuyerDataBean;
import cn.brarafen.ishow.bean.GiftDetailBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.entity.gson.BuyerGsonBean;
import cn.brarafen.ishow.entity.gson.GiftDetailGsonBean;
import cn.brarafen.ishow.fragment.WoFragment_new;
import cn.brarafen.ishow.fragment.WoGiftFragment;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.widget.CustomListView;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.google.gson.Gson;
import com.brarafen.ishow.event.AddGiftEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDetailActivity extends  BaseFragmentActivity<GiftDetailBean, View> implements View.OnClickListener, TextWatcher {

	/**
	 * Whether the buyer list is expanded; init starts it collapsed, and the moreLayout case
	 * toggles it together with the arrow icon.
	 */
	private boolean isUp = true;
	private ImageView headImageView, more;
	private TextView giftdetail_name;//标题
	private TextView giftdetail_price;//价格
	private RelativeLayout moreLayout;
	private TextView delTextView;
	private LinearLayout rightLayout;
	private ImageView rightImageView;
	private CustomListView pulltorefesh;
	private LinearLayout personLayout;
	private LinearLayout backLayout;
	private ProgressBar wishPro;
	private TextView proNumTv;
	/**
	 * Request codes 1 to 4 must stay distinct, because httpComplete and falseConnect tell
	 * responses apart only by this number.
	 */
	private final int GET_GIFT_INFO = 1;
	/**
	 * Gift as passed in the intent; it supplies the type check and the fields sent by updateHegou.
	 */
	private GiftDetailBean goods;
	private EditText giftNum;
	private TextView onePrice;
	private View giftPriceLayout;
	private BuyerAdapter adapter;
	/**
	 * Only read by UpdateCheck, which sends nothing while it is false.
	 */
	private boolean isWeb = true;
	private TextView descTv;
	private final int HTTP_HE_GOU =2;
	private final int HTTP_GET_BUYER =3;
	private final int HTTP_DEL_GIFT =4;
	private TextView titleTextView;
	/**
	 * Gift as returned by the server; stays null until the GET_GIFT_INFO response arrives, so
	 * every reader checks or relies on that.
	 */
	private GiftDetailBean giftDetailBean;
	private Button hegouBt;
	private ImageView checkBox;
	/**
	 * Cleared by disableChange; the add and subtract taps do nothing once it is false.
	 */
	private boolean canChangeGiftNums = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.giftdetail_activity);
		// init must run first, because getGiftInfo reads the id from goods, which init takes from
		// the intent.
		init();
		getGiftInfo();
	}
	
	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case GET_GIFT_INFO:
			// Stores the parsed bean, because later clicks and the delete request read it from
			// this field.
			giftDetailBean = succGetModle(json);
			initInfoData(giftDetailBean);
			break;
		case HTTP_HE_GOU:
			// Only return code 0 flips the joint-buy flag between 1 and 0; the server message is
			// shown as a toast either way.
			switch (JsonUtils.getReturnCode(json)) {
			case 0:
				if (giftDetailBean.getIs_join_buy() == 1) {
					giftDetailBean.setIs_join_buy(0);
				} else {
					giftDetailBean.setIs_join_buy(1);
				}
				initCheckBox();
				break;
			default:
				break;
			}
			showToast(JsonUtils.getReturnMsg(json));
			break;
		case HTTP_DEL_GIFT:
			Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
			EventBus.getDefault().post(new AddGiftEvent());
			EventUtils.postMainMethod(WoGiftFragment.class.getName());
			EventUtils.postMainMethod(GiftShowActivity.class.getName());
			EventUtils.postMainMethod(EditStoryBeforeActivity.class.getName());
			// -1 equals Activity.RESULT_OK, so the caller sees a successful result.
			setResult(-1);
			finish();
			break;
		case HTTP_GET_BUYER:
			Gson gson = new Gson();
			BuyerGsonBean bean = gson.fromJson(json, BuyerGsonBean.class);
			initBuyer(bean.getData());
			break;
		default:
			break;
		}
	};

	private void init() {
		UmUtils.mark(this, R.string.m20556);
		findViewById(R.id.title_layout2).setVisibility(View.VISIBLE);
		findViewById(R.id.title_rightimg).setVisibility(View.GONE);
		proNumTv = (TextView) findViewById(R.id.progress_text);
		wishPro = (ProgressBar) findViewById(R.id.progress);
		// The launching intent must carry a GiftDetailBean keyed by that class's name, or the
		// calls on goods below fail.
		goods = (GiftDetailBean) getIntent().getSerializableExtra(
				GiftDetailBean.class.getName());
		onePrice = (TextView) findViewById(R.id.one_price);
		giftPriceLayout = findViewById(R.id.giftPriceLayout);
		giftNum = (EditText)findViewById(R.id.gift_num);
		giftNum.addTextChangedListener(this);
		findViewById(R.id.title_relative).setBackgroundResource(R.color.white);
		hegouBt = (Button) findViewById(R.id.hegou);
		hegouBt.setText("更新合购信息");
		titleTextView = (TextView) findViewById(R.id.title);
		descTv = (TextView) findViewById(R.id.desc);
		pulltorefesh = (CustomListView) findViewById(R.id.pulltorefesh);
		titleTextView.setText("礼物详情");
		titleTextView.setTextColor(getResources().getColor(R.color.c3cc3b8));
		backLayout = (LinearLayout) findViewById(R.id.title_layout1);
		rightLayout = (LinearLayout) findViewById(R.id.title_layout2);
		rightImageView = (ImageView) findViewById(R.id.title_rightimg);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		rightImageView.setVisibility(View.GONE);
		headImageView = (ImageView) findViewById(R.id.giftdetail_imageView);
		more = (ImageView) findViewById(R.id.more);
		personLayout = (LinearLayout) findViewById(R.id.personLayout);
		giftdetail_name = (TextView) findViewById(R.id.giftdetail_name);
		giftdetail_price = (TextView) findViewById(R.id.giftdetail_price);
		delTextView = (TextView) findViewById(R.id.title_right_del);
		delTextView.setVisibility(View.VISIBLE);
		more.setImageResource(R.drawable.more_down);
		// Starts collapsed, so the first tap on moreLayout expands the list.
		isUp = false;
		personLayout.setVisibility(View.GONE);
		pulltorefesh.setVisibility(View.GONE);
		checkBox = (ImageView) findViewById(R.id.cb);
		TextView tv = (TextView) findViewById(R.id.gift_hegou);
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// For type 8 the count is locked before any data loads; with a null bean, disableChange
		// shows 0% progress.
		if (goods.getType() == 8) {
			disableChange(null);
		} 
	}

	public void initCheckBox() {
	}

	private void updateHegou(boolean isEnable) {
		try {
			JSONObject obj = new JSONObject();
			// Fields come from the intent copy in goods; only split_number comes from the edit
			// text. gift_number is always 1 and is_join_buy is always 1.
			obj.put("id", goods.getId());
			obj.put("type", goods.getType());
			obj.put("gift_name", goods.getGift_name());
			obj.put("gift_number", 1);
			obj.put("split_number", giftNum.getText().toString());
			obj.put("gift_describe", goods.getGift_describe());
			obj.put("gift_price", goods.getTotal_price());
			obj.put("cover_url", goods.getCover_url());
			obj.put("is_join_buy", 1);
			// The reply arrives in httpComplete under HTTP_HE_GOU; a failed connection shows the
			// err_web toast in falseConnect.
			HttpTool.post(this, obj, Config.UPDATE_GIFT, this, HTTP_HE_GOU, true, R.string.changeing_state, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void falseConnect(String e, int requerstCode) {
		super.falseConnect(e, requerstCode);
		switch (requerstCode) {
		// Only the joint-buy update gets its own error toast; other codes rely on the base class
		// alone.
		case HTTP_HE_GOU:
			showToast(R.string.err_web);
			break;

		default:
			break;
		}
	}

	private void getGiftInfo() {
		JSONObject o = new JSONObject();
		try {
			// If put fails, the trace is printed and the request is still posted.
			o.put("id", goods.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, o, Config.GETGIFTINFOURL, this, GET_GIFT_INFO, false, null, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add://加
			if (canChangeGiftNums) {
				// setText fires afterTextChanged, which clamps the result; for example,
				// subtracting from 1 gives 0, which is reset to 1.
				giftNum.setText(""+(Integer.parseInt(giftNum.getText().toString())+1));
			}
			break;
		case R.id.gift_hegou://如何合购
			Intent intent = new Intent(this, HeGouTipActivity.class);
			startActivity(intent);
			break;
		case R.id.subtract://减
			if (canChangeGiftNums) {
				giftNum.setText(""+(Integer.parseInt(giftNum.getText().toString())-1));
			}
			break;
		case R.id.goods_info: //单品信息
			UmUtils.mark(this, R.string.m20560);
			// A goods_id of 0 means no linked product, matching initInfoData, which hides this row
			// in that case.
			if (giftDetailBean == null || giftDetailBean.getGoods_id()==0) {
				showToast("不存在该单品");
			} else {
				startActivity(new Intent(this,GoodsInfoActivity.class).putExtra(Config.ID, giftDetailBean.getGoods_id()));
			}
			break;
		case R.id.cb: //合购
			updateHegou(!(giftDetailBean.getIs_join_buy() == 1));
			break;
		case R.id.moreLayout://展开/收起合购列表
			if (isUp) {
				more.setImageResource(R.drawable.more_down);
				isUp = false;
				personLayout.setVisibility(View.GONE);
				pulltorefesh.setVisibility(View.GONE);
			} else {
				more.setImageResource(R.drawable.more_up);
				isUp = true;
				personLayout.setVisibility(View.VISIBLE);
				pulltorefesh.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.hegou: //合购按钮
			UmUtils.mark(this, R.string.m20557);
			if (giftDetailBean != null) {
				updateHegou(!(giftDetailBean.getIs_join_buy() == 1));
			} else {
				showToast(R.string.loading);
			}
			break;
		case R.id.title_layout1: //返回
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.title_layout2: //删除
			// The cancel button only closes the dialog; confirm sends the delete, and
			// getDelGiftData refuses it until details have loaded.
			MyAlertDialog dialog = new MyAlertDialog(this).builder()
			.setTitle("警告！").setMsg("确定删除这个礼品？")
			.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDelGiftData();
				}
			});
			dialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and finishes the screen. Other keys reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Same exit animation as the title back button, so both exits look alike.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//填充控件数据的方法
	private void initInfoData(GiftDetailBean bean) {
		IshowApplication.getBitmapUtils().display(headImageView, bean.getCover_url());
		initCheckBox();
		descTv.setText(bean.getGift_describe());
		giftdetail_name.setText(bean.getGift_name());
		// The price must be set before giftNum below, because the watcher parses this text to get
		// the cap and the unit price.
		giftdetail_price.setText("¥ " + bean.getGift_price()); 
		if (bean.getGoods_id() == 0) {
			findViewById(R.id.goods_info).setVisibility(View.GONE);
		}
		// The placeholder background is shown when goods_id is 0 or below.
		findViewById(R.id.bg_gift).setVisibility(bean.getGoods_id() > 0 ? View.GONE : View.VISIBLE);
		getBuyer(bean.getId());
		// setText fires afterTextChanged, which clamps the value and writes the unit price into
		// onePrice.
		giftNum.setText(""+bean.getSplit_number());
		getNumsPrice();
		if (bean.getPay_number() > 0) {
			disableChange(bean);
		}
	}

	public void disableChange(GiftDetailBean bean) {
		canChangeGiftNums = false;
		hegouBt.setVisibility(View.GONE);
		giftNum.setEnabled(false);
		if (bean == null) {
			proNumTv.setText("0%");
			wishPro.setProgress(0);
		} else {
			// Multiplying before dividing keeps integer precision: 3 paid of 4 gives 300 / 4 =
			// 75%, and 1 of 3 gives 33%.
			int progress = 100 * bean.getPay_number() / bean.getSplit_number();
			proNumTv.setText(progress+"%");
			wishPro.setProgress(progress);
		}
		findViewById(R.id.hegou_root).setVisibility(View.GONE);
	}
	
	private void getBuyer(int gift_id) {
		JSONObject o = new JSONObject();
		try {
			o.put("gift_id", gift_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// An empty progress message is passed, with the same dialog flag as getGiftInfo.
		HttpTool.post(this, o, Config.GIFTSENDERURL, this, HTTP_GET_BUYER, false, "", true);
	}

	private void getDelGiftData() {
		// The id comes from the server copy, so deletion waits for the detail response.
		if (giftDetailBean == null) {
			showToast("网络出错，请重进..");
		} else {
			JSONObject o = new JSONObject();
			try {
				o.put("id", giftDetailBean.getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpTool.post(this, o, Config.DELETEGIFTURL, this, HTTP_DEL_GIFT, true, R.string.operating, true);
		}
	}

	//填充合购列表数据
	private void initBuyer(BuyerDataBean bean) {
		// Once any buyer exists, the checkbox is disabled.
		if (!bean.getList().isEmpty()) {
			checkBox.setEnabled(false);
		}
		adapter = new BuyerAdapter(this, bean.getList());
		pulltorefesh.setAdapter(adapter);
		personLayout.setVisibility(View.VISIBLE);
		pulltorefesh.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The page name must match the one in onResume so the analytics page start and end pair
		// up.
		MobclickAgent.onPageEnd("礼品详情");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("礼品详情");
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			// An empty field is reset to 1; that setText fires this method again, and the second
			// pass finds the value in range.
			if(StringUtils.isEmpty(giftNum.getText().toString())) {
				giftNum.setText("1");
			}
			else {
				// The cap is the price in cents: "¥ 12.5" gives 1250, so entering 2000 becomes
				// 1250 and entering 0 becomes 1.
				int maxNum = (int) (Float.parseFloat(giftdetail_price.getText().toString().replace("¥ ", "")) * 100);
				if (Integer.parseInt(giftNum.getText().toString()) > maxNum) {
					giftNum.setText(""+maxNum);
				}
				else if (Integer.parseInt(giftNum.getText().toString()) < 1) {
					giftNum.setText("1");
				}
			}
			// Non-numeric text throws in parseInt and is caught below, leaving onePrice unchanged.
			onePrice.setText(getNumsPrice());
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private String getNumsPrice() {
		String priceStr = giftdetail_price.getText().toString();
		// substring(1) drops only the "¥", and parseFloat ignores the remaining leading space; "¥
		// 12.5" with a count of 4 yields 12.5 / 4 = 3.125, passed to formatFloat with 2.
		float price = Float.parseFloat(priceStr.substring(1, priceStr.length()));
		return StringUtils.formatFloat(price / Integer.parseInt(giftNum.getText().toString()), 2);
	}


	//礼物详情接口回调(将json_gson解析)
	private class GiftInfoImp implements HttpDataImp {
		/**
		 * Parses the detail response and fills the views on code 0, otherwise toasts the server
		 * message; unlike httpComplete, it does not store the bean in giftDetailBean.
		 */
		@Override
		public void initData(String json) {
			if (json != null) {
				Gson gson = new Gson();
				GiftDetailGsonBean bean = gson.fromJson(json, GiftDetailGsonBean.class);
				if (bean.getCode() == 0) {
					initInfoData(bean.getData());
				} else {
					Toast.makeText(GiftDetailActivity.this, "" + bean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * On code 0 it notifies WoFragment_new, sets RESULT_OK and finishes; other codes only toast
	 * the server message.
	 */
	class DelGiftImp implements HttpDataImp {
		@Override
		public void initData(String json) {
			if (json != null) {
				Gson gson = new Gson();
				BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
				if (bean.getCode() == 0) {
					Toast.makeText(GiftDetailActivity.this, "删除成功！",
							Toast.LENGTH_SHORT).show();
					EventUtils.postMainMethod(WoFragment_new.class.getName());
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(GiftDetailActivity.this, "" + bean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	//合购列表接口回调(将json_gson解析)	
	class BuyerImp implements HttpDataImp {
		/**
		 * Parses the buyer list and fills it on code 0; other codes toast the message.
		 */
		@Override
		public void initData(String json) {
			if (json != null) {
				Gson gson = new Gson();
				BuyerGsonBean bean = gson.fromJson(json, BuyerGsonBean.class);
				if (bean.getCode() == 0) {
					initBuyer(bean.getData());
				} else {
					Toast.makeText(GiftDetailActivity.this, "" + bean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private class UpdateCheck implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			// Sends an update only while isWeb is true and the server details have loaded.
			if (isWeb) {
				if (giftDetailBean != null) {
					updateHegou(isChecked);
				}
			}
		}
	}
}
