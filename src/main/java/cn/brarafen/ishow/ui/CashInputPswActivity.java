/*
 * Collects a six-digit payment password on a custom keyboard, checks it with the server, then pays
 * in two steps. Completing input or pressing confirm calls getIsPswRightData, and its IsPswRight
 * callback calls toCash once the check passes. toCash creates either a gift order (flag "1") or a
 * cash order, answered by GiveGiftInfoImp or CashImp. Both then call getPayBalanceData, which pays
 * that order from balance with the same password. PayBalanceImp reports success and finishes.
 * isPaying is set when each request is sent and cleared in every callback.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.ChouGiftActivity;
import cn.brarafen.ishow.activity.MakeSureDealActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.entity.gson.GiveGiftGsonBean;
import cn.brarafen.ishow.entity.gson.OrderGsonBean;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.KeyboardUtil;
import cn.brarafen.ishow.util.StringUtils;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码界面（输入）
 */
public class CashInputPswActivity extends BaseActivity implements View.OnClickListener{

	private TextView titleTextView;
	private Button sureButton;
	private Button cancleButton;
	/**
	 * Parsed from the "array" extra in init and sent as arr_list in the balance payment; it stays
	 * null if the extra is missing or invalid.
	 */
	private JSONArray array = null;
	/**
	 * Filled only by the keyboard's finish callback; it starts empty, so confirming before input
	 * shows the length toast.
	 */
	private String psw = "";
	private KeyboardUtil keyBoard;
	private LinearLayout layout_input;
	private boolean isCashPay = false;
	private Goods goods = new Goods();
	/**
	 * The caller must pass it: "1" selects the gift path and any other value the cash path, and
	 * toCash calls equals on it.
	 */
	private String flagString;
	/**
	 * Only getIsPswRightData checks this flag, dropping a second check while one is in flight.
	 */
	private boolean isPaying = false;

	/**
	 * If set, payBeforeSucc is asked after a correct password, and false stops the payment without
	 * a message.
	 */
	public interface PayBefore{
		public boolean payBeforeSucc();
	}
	private PayBefore payBefore;

	public void setPayBefore(PayBefore payBefore) {
		this.payBefore = payBefore;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inputpsw_activity);
		flagString = getIntent().getStringExtra("flag");
		init();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("支付密码");
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("支付密码");
	}
	private void init(){
		try {
			array = new JSONArray(getIntent().getStringExtra("array"));
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		// Price, split_number and id from Goods are used only on the gift path.
		goods = (Goods) getIntent().getSerializableExtra(Goods.class.getName());

		titleTextView = (TextView) findViewById(R.id.txt_title);
		titleTextView.setText("请输入支付密码！");

		sureButton = (Button) findViewById(R.id.btn_pos);
		sureButton.setOnClickListener(this);

		cancleButton = (Button) findViewById(R.id.btn_neg);
		cancleButton.setOnClickListener(this);

		layout_input = (LinearLayout) findViewById(R.id.layout_input);
		// Finishing input starts the check at once, without the confirm button.
		keyBoard = new KeyboardUtil(this, this, layout_input, new KeyboardUtil.InputFinishListener() {
			@Override
			public void inputHasOver(String text) {
				psw = text;
				keyBoard.hideKeyboard();
				getIsPswRightData();
			}
		});
		keyBoard.showKeyboard();
		layout_input.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyBoard.showKeyboard();
				// Returning false lets the touch continue to normal handling after the keyboard is
				// shown.
				return false;
			}
		});
	}


	private void getIsPswRightData(){
		if(isPaying) return;
		isPaying = true;
		JSONObject o = new JSONObject();
		try {
			o.put("passwd", psw);
			o.put("type", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, o, Config.CHECKPSWURL,new IsPswRight(), null);

	}

	private void toCash(){
		JSONObject o = new JSONObject();
		try {
			// The recipient the caller passes (PacketActivity, CashRedPkgActivity), else the user.
			o.put("to_uid", getIntent().getIntExtra("to_uid", User.getInstance().getBean(this).getUid()));
			o.put("message", getIntent().getStringExtra("message"));

			if(flagString.equals("1")){//送礼
				o.put("gift_id", getIntent().getStringExtra("gift_id"));
				int count = getIntent().getIntExtra("pay_count", 1);
				o.put("pay_count", count);
				o.put("count", count);
				// The total is the unit price per split times the count, passed to
				// StringUtils.formatFloat with 2; for example, price "10", split_number 4 and
				// count 3 give 2.5 × 3 = 7.5.
				o.put("price", StringUtils.formatFloat((Float.parseFloat(goods.price) / goods.split_number) * count, 2));
				o.put("sn", getIntent().getStringExtra("gift_id"));

				// This local array builds the gift line item and is not the field later sent by
				// getPayBalanceData.
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("goods_id", goods.id);
				obj.put("price", StringUtils.formatFloat((Float.parseFloat(goods.price) / goods.split_number), 2));
				obj.put("count", count);
				array.put(obj);
				o.put("arr_list", array);
				o.put("message", "");
				isPaying = true;
				HttpTool.requestData(this, o, Config.GIVEGIFTURL,new GiveGiftInfoImp(), null);
			}else{
				o.put("amount", getIntent().getStringExtra("amount"));
				isCashPay = true;
				isPaying = true;
				HttpTool.requestData(this, o, Config.CASHURL,new CashImp(), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * For gifts the id is the pay_id and is sent with type 1; otherwise it is the hb_id, sent with
	 * type 2. The same flag test as in toCash keeps the key matched to the order.
	 */
	private void getPayBalanceData(long hb_id){
		JSONObject o = new JSONObject();
		try {
			if(flagString.equals("1")){
				o.put("pay_id", hb_id);
				o.put("type", 1);
			}else{
				o.put("hb_id", hb_id);
				o.put("type", 2);
			}
			o.put("pay_passwd", psw);
			// Sends the array field read from the intent.
			o.put("arr_list", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		isPaying = true;
		HttpTool.requestData(this, o, Config.PAYBALANCEURL,new PayBalanceImp(), null);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_neg:
			// Posts class-name events so MakeSureDealActivity and ChouGiftActivity run
			// eventHandleMethod on their next resume.
			EventUtils.postMainMethod(MakeSureDealActivity.class.getName());
			EventUtils.postMainMethod(ChouGiftActivity.class.getName());
			finish();
			break;
		case R.id.btn_pos:
			// Checks only the length, not that the characters are digits.
			if(psw.length() != 6){
				Toast.makeText(this, "密码必须为6位数字！", Toast.LENGTH_SHORT).show();
			}else{
				getIsPswRightData();
			}
			break;
		}
	}

	class IsPswRight implements HttpDataImp{

		@Override
		public void initData(String json) {
			System.out.println("json " + json);
			// Cleared before parsing, so a wrong password lets the user retry.
			isPaying = false;
			if(json != null){
				Gson gson = new Gson();
				BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
				if(bean.getCode() == 0){
					if(payBefore == null){
						toCash();
					}else{
						if(payBefore.payBeforeSucc()){
							toCash();
						}
					}
				}else{
					Toast.makeText(CashInputPswActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	class CashImp implements HttpDataImp{

		@Override
		public void initData(String json) {
			Log.e("CashInfosJson", "" + json);
			isPaying = false;
			if(json != null){
				try {
					Gson gson = new Gson();
					OrderGsonBean bean = gson.fromJson(json, OrderGsonBean.class);
					if(bean.getCode() == 0){
						// Pays the order the server just created, identified by its hb_id.
						getPayBalanceData(bean.getData().getHb_id());
					}else{
						Toast.makeText(CashInputPswActivity.this, ""+bean.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}catch (Error e) {
					e.printStackTrace();
				}

			}
		}

	}

	class GiveGiftInfoImp implements HttpDataImp{

		@Override
		public void initData(String json) {
			Log.e("GiveGiftInfos", "" + json);
			isPaying = false;
			if(json != null){
				try {
					Gson gson = new Gson();
					GiveGiftGsonBean bean = gson.fromJson(json, GiveGiftGsonBean.class);
					if(bean.getCode() == 0){
						// pay_id is read from the raw reply under the Config.DATA key rather than
						// from the Gson bean.
						getPayBalanceData(new JSONObject(json).getJSONObject(Config.DATA).getLong("pay_id"));
					}else{
						Toast.makeText(CashInputPswActivity.this, ""+bean.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}catch (Error e) {
					e.printStackTrace();
				}

			}
		}

	}

	class PayBalanceImp implements HttpDataImp{

		@Override
		public void initData(String json) {
			isPaying = false;
			if(json != null){
				Gson gson = new Gson();
				BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
				if(bean.getCode() == 0){
					Toast.makeText(CashInputPswActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Notifies listeners through EventUtils before closing the password screen.
					EventUtils.sendPaySucc();
					finish();
				}else{
					Toast.makeText(CashInputPswActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

}
