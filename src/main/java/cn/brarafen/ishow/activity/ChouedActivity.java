/*
 * Lists gifts whose funding is complete and lets the user either ship them to their own address or
 * give one to a friend, on two swipeable pages kept in step with a radio-button header. Each
 * HttpTool.post carries an HTTP_CODE_* tag, and succ branches on that tag to refill lists, rebuild
 * rows or start the next request in a chain. The self page sends every checked gift with the
 * current address in one order. The friend page keeps at most one gift selected (tempPosition) and
 * either turns a form into an address record and then an order, or creates a blank address record,
 * an order for it and a WeChat share link carrying the order id. Fields such as position, address,
 * tempPosition, view_share and order_null_id carry state from click handlers to the later
 * responses.
 */
package cn.brarafen.ishow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ViewPagerAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.DistrictBean;
import cn.brarafen.ishow.bean.GiftDetailBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.WoFragment_new;
import cn.brarafen.ishow.ui.GiftDetailActivity;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.VerifyTool;
import cn.brarafen.ishow.views.MyDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for checkboxes, clicks, the tab RadioGroup and the ViewPager, so every
 * callback passes through the shared handlers below, which branch on view id or on the current
 * page.
 */
public class ChouedActivity extends
		BaseFragmentActivity<DistrictBean, View> implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener {

	/**
	 * The HTTP_CODE_* values are tags handed to HttpTool.post and given back to succ; all eight
	 * are distinct.
	 */
	private final int HTTP_CODE_GET_ADDRESS = 1;
	private final int HTTP_CODE_COMMIT = 2;
	private final int HTTP_CODE_GET_CHOUED_GIFT = 3;
	private final int HTTP_CODE_COMMIT_TA = 4;
	private final int HTTP_CODE_ADD_ADDRESS = 5;
	/**
	 * Activity request code for the address screens; request codes are a separate namespace from
	 * the HTTP tags, so sharing the value 3 with HTTP_CODE_GET_CHOUED_GIFT does not mix them up.
	 */
	private final static int ADDRECODE = 3;
	private CheckBox allSelect, checkBox;
	/**
	 * Index in gifts_ta, and also the view id, of the gift selected on the friend page; reset to 0
	 * whenever that page is rebuilt.
	 */
	private int tempPosition = 0;
	private TextView allNums;
	private LinearLayout giftsRoot ,ta_giftsRoot;;
	/**
	 * Count of checked rows on the self page, recounted from the checkboxes on every change.
	 */
	private int selectNum = 0;
	/**
	 * Shipping address for the self page; null blocks the commit and shows the add-address hint.
	 */
	private DistrictBean address;
	/**
	 * Address list from the last successful fetch; when empty, the address row opens AddGoodAdress
	 * instead of SelectAddress.
	 */
	private ArrayList<DistrictBean> addresses = new ArrayList<DistrictBean>();
	private EditText psEt;
	private TextView nameTv, phoneTv, addressTv , btn_ta_commit;
	/**
	 * Fully paid gifts with is_self 1; initGifts adds one row per entry in list order, so row
	 * index equals list index.
	 */
	private ArrayList<GiftDetailBean> gifts = new ArrayList<GiftDetailBean>();
	private View  noData;
	private ScrollView chou_scroll;
	private View chou_bottom;
	private TextView tv_address_defalut;
	private final int HTTP_CODE_ORDER_ID = 8;
	private final int HTTP_CODE_ADD_ADDRESS_NULL = 7;
	private final int HTTP_CODE_COMMIT_TA_NULL = 9;
	private RadioButton cb_1, cb_2;
	private View rootV;
	private RelativeLayout layout_add_address;
	private int type = 0;
	private View layout_write_adress;
	/**
	 * District returned by GetDistrictActivity; its id and full name go into the friend's address
	 * record.
	 */
	private DistrictBean districtBean = new DistrictBean();
	private EditText et_name, et_phone, et_address;
	private LinearLayout add_friends, add_my, linear_district;
	/**
	 * Recipient details copied from the friend form, handed to the success screen after a friend
	 * order with address.
	 */
	DistrictBean dis_order_succ = new DistrictBean();
	private TextView tv_dis;
	private  ArrayList<GiftDetailBean> gifts_ta= new ArrayList<GiftDetailBean>();
	private View layout_page_title;
	private Button btn_commit;
	/**
	 * Order id of the no-address friend order, embedded in the share link.
	 */
	private int order_null_id;
	/**
	 * Share popup opened by cb_1; closed by cancel, by unchecking cb_1 or after sharing.
	 */
	PopupWindow popupWindow;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_shopmall_version_story);

		ViewUtils.inject(this);
		
		rb_woyao.setText("我想要");
		rb_tayao.setText("送好友");
		
		initViews();
		initDatas();
	}

	/**
	 * Builds both pages: activity_choued ships gifts to the user, choued_gift_to_friends gives one
	 * gift to a friend; their order in views is the page index that position and onPageSelected
	 * rely on.
	 */
	protected void initViews() {
		super.initViews();
		
		iv_history.setVisibility(View.VISIBLE);
		iv_history.setOnClickListener(this);
		views = new ArrayList<View>();
		group.setOnCheckedChangeListener(this);

		view_woyao = LayoutInflater.from(this).inflate(R.layout.activity_choued, null);
		view_tayao = LayoutInflater.from(this).inflate(R.layout.choued_gift_to_friends, null);
		
		views.add(view_woyao);
		views.add(view_tayao);
		
		adapter = new ViewPagerAdapter(views);
		viewpager.setAdapter(adapter);
		// position is still 0 on creation, so the self page shows first.
		viewpager.setCurrentItem(position);
		viewpager.setOnPageChangeListener(this);
		iv_back.setOnClickListener(this);
		
		
		/**
		 * 我要
		 */
		psEt = (EditText) view_woyao.findViewById(R.id.ps);
		allSelect = (CheckBox) view_woyao.findViewById(R.id.cb_all_select);
		allSelect.setOnCheckedChangeListener(this);
		allNums = (TextView) view_woyao.findViewById(R.id.total_nums);
		giftsRoot = (LinearLayout) view_woyao.findViewById(R.id.goods_root);
		nameTv = (TextView) view_woyao.findViewById(R.id.name);
		phoneTv = (TextView) view_woyao.findViewById(R.id.phone);
		addressTv = (TextView) view_woyao.findViewById(R.id.address);
		noData = view_woyao.findViewById(R.id.no_data);
		chou_scroll=(ScrollView) view_woyao.findViewById(R.id.chou_scroll);
		chou_bottom= view_woyao.findViewById(R.id.chou_bottom);
		tv_address_defalut=(TextView) view_woyao.findViewById(R.id.tv_address_defalut);//默认地址的提示
		
		/**
		 * 送好友
		 */
		view_tayao.findViewById(R.id.page_title).setVisibility(View.GONE);
		ta_giftsRoot =  (LinearLayout) view_tayao.findViewById(R.id.goods_root);
		btn_ta_commit =  (TextView) view_tayao.findViewById(R.id.btn_ta_commit);
		btn_ta_commit.setOnClickListener(this);
		cb_1 = (RadioButton) view_tayao.findViewById(R.id.cb_1);// 点击微信分享
		cb_2 = (RadioButton) view_tayao.findViewById(R.id.cb_2);// 点击填写地址
		cb_1.setOnCheckedChangeListener(this);
		cb_2.setOnCheckedChangeListener(this);
		rootV = view_tayao.findViewById(R.id.rootV);
		layout_write_adress = view_tayao.findViewById(R.id.layout_write_adress);// 显示分享单还是写地址单
		layout_add_address = (RelativeLayout) view_tayao.findViewById(R.id.layout_add_address);// 写地址单
		layout_page_title =  view_tayao.findViewById(R.id.layout_page_title);
		layout_page_title.setVisibility(View.GONE);
		btn_commit = (Button) view_tayao.findViewById(R.id.btn_commit);
		btn_commit.setVisibility(View.GONE);
		add_friends = (LinearLayout) view_tayao.findViewById(R.id.add_friends);// 点击提交微信分享单
		add_my = (LinearLayout) view_tayao.findViewById(R.id.add_my);// 点击填写地址单
		add_friends.setOnClickListener(this);
		add_my.setOnClickListener(this);
		et_name = (EditText) view_tayao.findViewById(R.id.etName);
		et_phone = (EditText) view_tayao.findViewById(R.id.etPhone);
		et_address = (EditText) view_tayao.findViewById(R.id.etAddress);
		tv_dis = (TextView) view_tayao.findViewById(R.id.tv_dis);
		linear_district = (LinearLayout) view_tayao.findViewById(R.id.linear_district);
		linear_district.setOnClickListener(this);
	}
	
	
	protected void initDatas() {
		super.initDatas();
		getAddress();
		getGifts();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Because onResume also runs right after onCreate, a first launch on page 0 posts the
		// address request both from initDatas and from here.
		if (position == 1) {
			getGifts();
		}else {
			getAddress();
		}
	}

	/*
	 * 送好友- 展示所有礼物，默认选中第一个
	 */
	private void initTaGift() {
		// giveFCheckBoxs is cleared with the rows so its size stays equal to the number of friend
		// rows, which cb_1 uses to decide whether the share popup opens.
		ta_giftsRoot.removeAllViews();
		giveFCheckBoxs.clear();
		// Must point at a row that exists; row 0 is the one checked below.
		tempPosition = 0;
		for (int i = 0; i < gifts_ta.size(); i++) {
			GiftDetailBean gift = gifts_ta.get(i);
			View item = getLayoutInflater().inflate(R.layout.item_choued_gift,
					null);
			item.setTag(gift);
			item.setOnClickListener(this);
			checkBox = (CheckBox) item.findViewById(R.id.cb_adress);
			// Each gift box's id is its index in gifts_ta, so
			// ta_giftsRoot.getChildAt(tempPosition).findViewById(tempPosition) finds the box of
			// the selected gift. The field checkBox is left pointing at the last box built, and
			// quryOrder() reads its tag.
			checkBox.setId(i);
			checkBox.setTag(gift);
			int id = i;
			// Only row 0 starts checked, matching tempPosition 0.
			checkBox.setChecked(id == 0 ? true : false);
			checkBox.setOnCheckedChangeListener(this);
			IshowApplication.getBitmapUtils().display(item.findViewById(R.id.image),
					gift.getCover_url());
			((TextView) item.findViewById(R.id.goods_name)).setText(gift
					.getGift_name());
			((TextView) item.findViewById(R.id.nums)).setText("x"+gift.getGift_number());
			
			giveFCheckBoxs.add(checkBox);
			ta_giftsRoot.addView(item);
		}
	}
	
	/*
	 * 我要- 没有地址-显示添加地址提醒 没有礼物-显示无数据 有礼物-显示所有礼物
	 */
	private void initGifts() {
		// Rebuilt from scratch each time; the all-select listener is detached while it is cleared
		// so the reset does not run onCheckedChanged.
		giftsRoot.removeAllViews();
		selectNum = 0;
		allNums.setText("共" + selectNum + "件");
		allSelect.setOnCheckedChangeListener(null);
		allSelect.setChecked(false);
		allSelect.setOnCheckedChangeListener(this);
		
		// Only shows the hint; hiding it is left to initAddress.
		if (null == address) {
			tv_address_defalut.setVisibility(View.VISIBLE);
		}
		
		// With an empty list the scroll area and bottom bar are hidden and the empty view shown;
		// the loop below then adds nothing.
		if(gifts.size() == 0){
			chou_scroll.setVisibility(View.GONE);
			chou_bottom.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		}else{
			chou_scroll.setVisibility(View.VISIBLE);
			chou_bottom.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}
		
		for (GiftDetailBean gift : gifts) {
			View item = getLayoutInflater().inflate(R.layout.item_choued_gift,
					null);
			// The row's tag lets the default branch of onClick open the gift detail.
			item.setTag(gift);
			item.setOnClickListener(this);
			CheckBox checkBox = (CheckBox) item.findViewById(R.id.cb_adress);
			checkBox.setTag(gift);
			checkBox.setOnCheckedChangeListener(this);
			IshowApplication.getBitmapUtils().display(item.findViewById(R.id.image),
					gift.getCover_url());
			((TextView) item.findViewById(R.id.goods_name)).setText(gift
					.getGift_name());
			((TextView) item.findViewById(R.id.nums)).setText("x"+gift.getGift_number());
			giftsRoot.addView(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 from the district picker (default branch), 2 from the success screen
		// (same value as HTTP_CODE_COMMIT), ADDRECODE from the address screens. Results other than
		// RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case HTTP_CODE_COMMIT:
				getGifts();
				break;
			case ADDRECODE:
				// The picked address arrives as a Serializable extra keyed by DistrictBean's class
				// name and becomes the current address.
				address = (DistrictBean) data
						.getSerializableExtra(DistrictBean.class.getName());
				initAddress(address);
				break;
			default:
				// District results are read only while page 1 shows; the bean is kept in
				// districtBean and its full name shown in tv_dis.
				if (position == 1) {
					Bundle bundle = data.getExtras();
					if (null != bundle) {
						districtBean = (DistrictBean) bundle
								.getSerializable(Config.FROM);
						if(null != districtBean){
							tv_dis.setText(new StringBuilder(String.valueOf(districtBean.getFullName())).toString());
						}
					}
				}
				break;
			}
		}
	}

	private void getAddress() {
		JSONObject json = new JSONObject();
		try {
			json.put("pageNo", 1);
			// Integer.MAX_VALUE asks for every address in one page, so the search in succ sees the
			// whole list.
			json.put("pageSize", Integer.MAX_VALUE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpTool.post(this, json, Config.GET_ADDRESS, this, HTTP_CODE_GET_ADDRESS, true,
				R.string.loading, true);
	}
	
	private void getGifts() {
		try {
			JSONObject obj = new JSONObject();
			// Only "gathering" orders are requested; succ then keeps just the fully paid ones.
			obj.put("status", "gathering");
			obj.put("pageNo", currPage);
			obj.put("pageSize", Config.pageSize);
			HttpTool.post(this, obj,Config.GET_ORDER_LIST, this,HTTP_CODE_GET_CHOUED_GIFT, true, R.string.loading, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void succ(String json, int httpCode) {
		System.out.println("json " + json + " httpCode " + httpCode);
		// Every response first closes the loading bar and any dialog, whatever its tag.
		dismissLoadingBar();
		MyDialog.dismissDialog();
		switch (httpCode) {
		case HTTP_CODE_GET_ADDRESS: 			// 获取地址code
			if (JsonUtils.getReturnCode(json) == 0) {
				// The first default address becomes the current one. If none is default, the
				// previous address is kept while it is still in the list, and the list is replaced.
				ArrayList<DistrictBean> addresses = succGetList(json);
				if (address != null) {
					boolean kept = false;
					for (DistrictBean a : addresses) {
						// Ids are compared as strings, so the test works for any id type. Example:
						// the previous address id 12 is absent from the new list, so address
						// becomes null and the hint shows unless a default is found below.
						if (String.valueOf(a.getId()).equals(String.valueOf(address.getId()))) {
							kept = true;
						}
					}
					if (!kept) {
						address = null;
						tv_address_defalut.setVisibility(View.VISIBLE);
					}
				}
				// Whenever the list has a default, it replaces any address chosen earlier,
				// including one returned through ADDRECODE.
				for (int i = 0; i < addresses.size(); i++) {
					if (addresses.get(i).isIs_default()) {
						address = addresses.get(i);
						initAddress(address);
						break;
					}
				}
				// The local list shadows the field until here; the field changes only on a zero
				// return code.
				this.addresses = addresses;
			}
			break;
		case HTTP_CODE_COMMIT: 					// 我要
			try {
				//发送主界面的获取订单的消息
				EventUtils.postMainMethod(WoFragment_new.class.getName());
				
				// The order id and current address go to DealCommitSuccActivity; request code 2
				// makes onActivityResult reload the gifts on RESULT_OK.
				String codeId = new JSONObject(json).getJSONObject(Config.DATA).getString("order_id");
				startActivityForResult(new Intent(this, DealCommitSuccActivity.class).putExtra("id", codeId).putExtra(DistrictBean.class.getName(), address), 2);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		case HTTP_CODE_GET_CHOUED_GIFT: 		// 获取礼物code
			Log.e("chouedGoodList", json.toString());
			if (JsonUtils.getReturnCode(json) == 0) {
				try {
					JSONArray array = new JSONObject(json).getJSONObject(Config.DATA).getJSONArray("list");
					Gson gson = new Gson();
					// Both lists are cleared and both pages rebuilt from one response, so neither
					// mixes entries from two loads.
					gifts.clear();
					gifts_ta.clear();
					for(int i =0; i < array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						// Only fully paid gifts can be shipped; ChouingActivity lists the others.
						if (obj.getInt("pay_number") != obj.getInt("split_number"))
							continue;
						// is_self 1 goes to the self page; every other value goes to the friend
						// page.
						int is_self= obj.getInt("is_self");
						if(is_self == 1){
							gifts.add(gson.fromJson(obj.toString(),GiftDetailBean.class));
						}else{
							gifts_ta.add(gson.fromJson(obj.toString(),GiftDetailBean.class));
						}
					}
					initGifts();
					initTaGift();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}else{	//没礼物
				// gifts is not cleared on this path, so the self page is redrawn from its previous
				// contents and the friend page is left as is.
				initGifts();
			}
			break;
		case HTTP_CODE_COMMIT_TA: 				//// 点击送好友+提交订单.需要好友id
			Log.e("toFriendORDRSUCC", json.toString());
			try {
				EventUtils.postMainMethod(WoFragment_new.class.getName());
				String codeId_ta = new JSONObject(json).getJSONObject(Config.DATA).getString("order_id");
				// dis_order_succ was filled in ToServerAddress before the address request, so it
				// carries the form's name, address and area.
				startActivityForResult(new Intent(this, DealCommitSuccActivity.class).putExtra("id", codeId_ta).putExtra(DistrictBean.class.getName(),dis_order_succ), 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HTTP_CODE_ADD_ADDRESS: 		  //// 收货地址code 提交收货信息给后台获取id
			try {
				JSONObject jb = new JSONObject(json.toString());
				// The new address record's id comes back as the integer "data" field and becomes
				// the order's receiver_id.
				int receiver_id = jb.getInt("data");
				Log.e("recivedID", receiver_id + "");
				// The gift is read from the row at tempPosition when this response arrives.
				CheckBox cb =  (CheckBox) ta_giftsRoot.getChildAt(tempPosition).findViewById(tempPosition); //获得是哪个checkbox
				GiftDetailBean giftBean = (GiftDetailBean) cb.getTag();
				FriendsOrderToServer(giftBean, receiver_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Second step of the no-address chain: the blank record's id is used to create the order.
		case HTTP_CODE_ADD_ADDRESS_NULL: 	  //// 生成无地址订单的地址
			CheckBox cb =  (CheckBox) ta_giftsRoot.getChildAt(tempPosition).findViewById(tempPosition); //获得是哪个checkbox
			GiftDetailBean giftBean = (GiftDetailBean) cb.getTag();
			try {
				JSONObject js = new JSONObject(json.toString());
				int receiver_id = js.getInt("data");
				FriendsOrderToServer_null(giftBean, receiver_id);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;

		// Reply to quryOrder; a zero return code starts the blank-address chain.
		case HTTP_CODE_ORDER_ID: 				// 生成无地址订单
			if (JsonUtils.getReturnCode(json) == 0) {
				Log.e("numOrderID", json.toString());  
				craeteNullOrder();
			}
			break;

		case HTTP_CODE_COMMIT_TA_NULL: 			// 送好友(创建订单)
			if (JsonUtils.getReturnCode(json) == 0) {
				try {
					JSONObject obj = new JSONObject(json);
					// Third step: the order id is kept for the link, and share reads view_share,
					// the last view clicked, to choose the WeChat platform.
					order_null_id = obj.getJSONObject(Config.DATA).getInt("order_id");
					share(view_share);
					Log.e("null_id", order_null_id + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts an address record with every field empty and is_default 0, so the server returns a
	 * receiver id for a friend order that the share link later asks the friend to complete.
	 */
	private void craeteNullOrder() {
		JSONObject o = new JSONObject();
		try {
			o.put("are_id", "");
			o.put("area", "");
			o.put("consignee", "");
			o.put("phone", "");
			o.put("address", "");
			o.put("zip_code", "");
			o.put("is_default", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No loading bar here; one is shown at the order step.
		HttpTool.post(this, o, Config.ADD_ADDRESS, this,HTTP_CODE_ADD_ADDRESS_NULL, false, null, false);
	}

	/**
	 * 生成无地址订单
	 * 
	 * @param gift
	 * @param receiver_id
	 */
	private void FriendsOrderToServer_null(GiftDetailBean gift, int receiver_id) {
		// Builds a one-item order: quantity 1, amount equal to the gift price, freight 0, is_self
		// 2 and an empty phone, addressed to the blank record.
		try {
			JSONArray array = new JSONArray();
			JSONObject giftObj = new JSONObject();
			giftObj.put("goods_id", gift.getGoods_id());
			giftObj.put("goods_name", gift.getGift_name());
			giftObj.put("goods_url", gift.getCover_url());
			giftObj.put("gift_id", gift.getId());
			giftObj.put("price", gift.getGift_price());
			giftObj.put("quantity", 1);
			array.put(giftObj);
			JSONObject obj = new JSONObject();
			obj.put("receiver_id", receiver_id);
			obj.put("is_self", 2);
			obj.put("amount", gift.getGift_price());
			obj.put("freight", 0);
			obj.put("phone", "");

			obj.put("format", "");
			obj.put("memo", "");
			obj.put("arr_list", array);
			HttpTool.post(this, obj, Config.CREATE_DEAL, this,
					HTTP_CODE_COMMIT_TA_NULL, true, R.string.commiting, false);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the address row and hides the no-address hint; callers set the address field before
	 * calling.
	 */
	public void initAddress(final DistrictBean address) {
		nameTv.setText(this.address.getConsignee());
		phoneTv.setText(address.getPhone());
		addressTv.setText(new StringBuilder(String.valueOf(address.getArea())).append(address.getAddress()).toString());
		tv_address_defalut.setVisibility(View.GONE);
	}

	/**
	 * Fails with a toast unless et_phone is non-empty and passes VerifyTool.isMobileNO.
	 */
	private boolean validatePhone() {
		if (TextUtils.isEmpty(et_phone.getText())
				|| !VerifyTool.isMobileNO(et_phone.getText().toString())) {
			showToast("请填写正确的手机号码");
			return false;
		}
		return true;
	}


	/**
	 * Last view clicked; share reads its id after the order response arrives to pick moments or
	 * WeChat friends.
	 */
	View view_share;
	private View view_woyao;
	private View view_tayao;
	private View page_title;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Stored before the switch, so any later click replaces it.
		view_share = v;
		switch (v.getId()) {
		case R.id.linear_district:
			Intent intent1 = new Intent(this, GetDistrictActivity.class);
			// Request code 1 falls to the default branch of onActivityResult.
			startActivityForResult(intent1, 1);
			break;
		case R.id.back:
			finish();
			break;
			
		case R.id.commit: //我要  
			// Both checks read state kept elsewhere: address from the address fetch or ADDRECODE
			// result, selectNum from onCheckedChanged.
			if (address == null) {
				showToast("没有收货地址..");
				return;
			}
			if (selectNum == 0) {
				showToast("没有选择礼品..");
				return;
			}
			try {
				double totalPrice = 0;
				JSONArray array = new JSONArray();
				// Row i pairs with gifts.get(i). Example: rows 0 and 2 checked with prices 10.5
				// and 20 give two items and amount 30.5.
				for (int i = 0; i < giftsRoot.getChildCount(); i++) {
					if (((CheckBox) giftsRoot.getChildAt(i).findViewById(R.id.cb_adress)).isChecked()) {
						GiftDetailBean gift = gifts.get(i);
						totalPrice = totalPrice + gift.getGift_price();
						JSONObject giftObj = new JSONObject();
						giftObj.put("goods_id", gift.getGoods_id());
						giftObj.put("goods_name", gift.getGift_name());
						giftObj.put("goods_url", gift.getCover_url());
						giftObj.put("gift_id", gift.getId());
						giftObj.put("price", gift.getGift_price());
						giftObj.put("quantity", 1);
						array.put(giftObj);
					}
				}

				JSONObject obj = new JSONObject();
				// The address id is the receiver_id; phone comes from the address, memo from the
				// note field.
				obj.put("receiver_id", address.getId());
				obj.put("amount",totalPrice);
				obj.put("freight", 0);
				obj.put("phone", address.getPhone());
				obj.put("format", ""); 
				obj.put("memo", psEt.getText().toString());
				obj.put("arr_list", array);
				HttpTool.post(this, obj, Config.CREATE_DEAL, this, HTTP_CODE_COMMIT,
						true, R.string.commiting, false);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}

			break;
		case R.id.history: // 点击历史代收记录
			startActivity(new Intent(this, HistoryActivity.class));
			break;
		case R.id.add_friends: // 填写分享单
			cb_1.setChecked(true);
			cb_2.setChecked(false);
			// Also makes cb_2 unclickable, so from then on it changes only through add_my.
			cb_2.setClickable(false);
			break;
		case R.id.add_my: // 填写地址单
			cb_2.setChecked(true);
			cb_1.setChecked(false);
			// Likewise cb_1 can then change only through add_friends or code.
			cb_1.setClickable(false);
			break;
		case R.id.btn_ta_commit:
			// No friend rows means no fully paid gift for a friend.
			if(ta_giftsRoot.getChildCount() <= 0){
				showToast("木有凑完成礼物心愿单...");
				return;
			}
			
			try {
				// The selected row is found by index, then its box by the id set to that index in
				// initTaGift.
				CheckBox cb =  (CheckBox) ta_giftsRoot.getChildAt(tempPosition).findViewById(tempPosition); //获得是哪个checkbox
				GiftDetailBean tag = (GiftDetailBean) cb.getTag();
				// Unchecking the selected box leaves tempPosition in place with nothing checked,
				// which this catches.
				if(!cb.isChecked()){
					showToast("没有选择礼品..");
					return;
				}
				if(!cb_1.isChecked() && !cb_2.isChecked()){
					showToast("没有收货地址..");
					return;
				}
				// The address path validates the form, then ToServerAddress starts the chain that
				// ends in FriendsOrderToServer.
				if (cb_2.isChecked()) { //写地址单&生成订单
					if (StringUtils.isEmpty(et_name.getText().toString())
							|| StringUtils.isEmpty(et_phone.getText().toString())
							|| StringUtils.isEmpty(et_address.getText().toString())
							|| StringUtils.isEmpty(tv_dis.getText().toString())) {
						showToast("请输入完整信息");
					} else if (validatePhone()) {
						ToServerAddress();
					}
				}
				// The share path only shows a toast here; its order is created from the popup
				// buttons.
				if (cb_1.isChecked()) //点击提交微信分享单
					showToast("送好友提交订单");
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.address_root:
			// With no saved addresses the user adds one, otherwise picks one; both return through
			// ADDRECODE.
			if(addresses == null || addresses.isEmpty()){
				startActivityForResult(new Intent(this, AddGoodAdress.class).putExtra(Config.NAME, ChouedActivity.class.getName()).putExtra(Config.FROM, ChouedActivity.class.getName()), ADDRECODE);
			}else{
				startActivityForResult(new Intent(this, SelectAddress.class).putExtra(Config.FROM, ChouedActivity.class.getName()), ADDRECODE);
			}
			break;
			
		// Both share buttons start the same chain; the platform is decided later from view_share.
		case R.id.friend_group: // 若无地址 生成提交订单并且分享 
			// 分享朋友圈
			craeteNullOrder();// 先创建订单
			break;
		case R.id.wechatfs: 	// 若无地址 生成提交订单并且分享 
			// 微信好友
			craeteNullOrder();// 先创建订单
			break;
		// Unchecking cb_1 re-enters onCheckedChanged, which also dismisses the popup.
		case R.id.cancel: //取消分享
			cb_1.setChecked(false);
			popupWindow.dismiss();
			break;
		default://点击单个礼物的时候，跳到礼物界面
			// Any other clicked view is treated as a gift row, whose tag holds its GiftDetailBean.
			GiftDetailBean gift = (GiftDetailBean) v.getTag();
			startActivity(new Intent(this, GiftDetailActivity.class).putExtra(
					GiftDetailBean.class.getName(), gift));
			break;
		}
	}

	/**
	 * 分享
	 * 
	 * @param v
	 */
	private void share(View v) {
		// p stays null for any view other than the two share buttons; then nothing is shared, but
		// the popup still closes and the event is still posted.
		Platform p =null;

		ShareSDK.initSDK(this);
		
		switch (v.getId()) {
		case R.id.friend_group:// 微信朋友圈
			p = ShareSDK.getPlatform(WechatMoments.NAME);
			break;
		case R.id.wechatfs:// 微信好友
			p = ShareSDK.getPlatform(Wechat.NAME);
			break;
		}

		// Remainder of a random int by 11, plus 5. Example: nextInt gives 38, 38 % 11 = 5, so num3
		// is 10.
		int num3 = 5 + Math.abs(new Random().nextInt()) % 11;
		// The gift name comes from the row selected when sharing runs.
		GiftDetailBean gift = (GiftDetailBean) ta_giftsRoot.getChildAt(tempPosition).findViewById(tempPosition).getTag();

		MyLog("orderId", order_null_id + "____");
		// The link carries num3 and the order id saved from the HTTP_CODE_COMMIT_TA_NULL response.
		String titleUrl = Config.APP_WEB_ROOT +"/receiver/friend/write?"+ "&android="+ num3+ "&orderId=" + order_null_id;
		if (p != null) {
			ShareUtil.showShare(this, titleUrl, Config.ICON_ADDRESS,
					gift.getGift_name(), "你的好友给你买了份礼物，现邀请你填写收货地址", p);
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		//发送主界面的获取订单的消息
		EventUtils.postMainMethod(WoFragment_new.class.getName());
	}
	
	/**
	 * 送好友-填写地址
	 */
	private void ToServerAddress(){
		// Posts the friend form as a new address record; the reply arrives as
		// HTTP_CODE_ADD_ADDRESS.
		JSONObject o = new JSONObject();
		try {
			o.put("area_id", districtBean.getId());
			o.put("area", districtBean.getFullName());
			o.put("consignee", et_name.getText().toString());
			o.put("phone", et_phone.getText().toString());
			o.put("address", et_address.getText().toString());
			o.put("zip_code", "");
			o.put("is_default", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Copied now so the success screen can show the recipient once the order exists.
		dis_order_succ.setConsignee(et_name.getText().toString());
		dis_order_succ.setAddress(et_address.getText().toString());
		dis_order_succ.setArea(districtBean.getFullName());
		HttpTool.post(this, o, Config.ADD_ADDRESS, this,HTTP_CODE_ADD_ADDRESS, false, null, false);
	}

	/**
	 * 送好友-提交有地址订单
	 * @param gift
	 * @param receiver_id
	 */
	private void FriendsOrderToServer(GiftDetailBean gift, int receiver_id) {
		// Same one-item order as the no-address variant, but addressed to the record just created
		// and using the form's phone.
		try {
			JSONArray array = new JSONArray();
			JSONObject giftObj = new JSONObject();
			giftObj.put("goods_id", gift.getGoods_id());
			giftObj.put("goods_name", gift.getGift_name());
			giftObj.put("goods_url", gift.getCover_url());
			giftObj.put("gift_id", gift.getId());
			giftObj.put("price", gift.getGift_price());
			giftObj.put("quantity", 1);
			array.put(giftObj);
			JSONObject obj = new JSONObject();
			obj.put("receiver_id", receiver_id);
			obj.put("is_self", 2);
			obj.put("amount", gift.getGift_price());
			obj.put("freight", 0);
			obj.put("phone", et_phone.getText().toString());
			obj.put("format", "");
			obj.put("memo", "");
			obj.put("arr_list", array);
			HttpTool.post(this, obj, Config.CREATE_DEAL, this,HTTP_CODE_COMMIT_TA, true, R.string.commiting, false);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Events are routed by the page showing, not by which box fired: page 0 keeps the
		// self-page count, page 1 the friend radios and single selection.
		if(position==0){ //我要
			selectNum = 0;
			int allSize = giftsRoot.getChildCount();
			if (buttonView.getId() == R.id.cb_all_select) {
				for (int i = 0; i < allSize; i++) {
					CheckBox cb = ((CheckBox) giftsRoot.getChildAt(i).findViewById(R.id.cb_adress));
					// Listeners are removed while setting each row so each change does not run
					// this method again.
					cb.setOnCheckedChangeListener(null);
					cb.setChecked(buttonView.isChecked());
					cb.setOnCheckedChangeListener(this);
				}
				// Example: three rows with all-select turned on give selectNum 3; turned off, 0.
				selectNum = buttonView.isChecked() ? allSize : 0;
			} else {
				for (int i = 0; i < allSize; i++) {
					CheckBox cb = ((CheckBox) giftsRoot.getChildAt(i).findViewById(R.id.cb_adress));
					if (cb.isChecked()) {
						selectNum++;
					}
				}
			}
			allNums.setText("共" + selectNum + "件");
			// Keeps all-select in step without firing it: one row unchecked turns it off, every
			// row checked turns it on. With no rows both counts are 0, so it is switched on.
			if(allSelect.isChecked()&&selectNum!=allSize){
				allSelect.setOnCheckedChangeListener(null);
				allSelect.setChecked(false);
				allSelect.setOnCheckedChangeListener(this);
			}
			if(!allSelect.isChecked()&&selectNum==allSize){
				allSelect.setOnCheckedChangeListener(null);
				allSelect.setChecked(true);
				allSelect.setOnCheckedChangeListener(this);
			}
		}else{ //送好友
			switch (buttonView.getId()) {
			case R.id.cb_1:// 微信分享
				if (isChecked) {
					cb_2.setChecked(false);

					// The popup opens only when the friend page has gifts; otherwise a toast asks
					// for one.
					if (giveFCheckBoxs.size()>0) {
						View shareUi = getLayoutInflater().inflate(R.layout.popup_share, null);
						LinearLayout layout = (LinearLayout) shareUi.findViewById(R.id.lin1);
						
						((TextView) shareUi.findViewById(R.id.tv_share_title)).setText("分享");
						// Only the WeChat friends button and cancel stay visible and wired;
						// moments is hidden.
						shareUi.findViewById(R.id.qqfriend).setVisibility(View.GONE);
						shareUi.findViewById(R.id.qqzone).setVisibility(View.GONE);
						shareUi.findViewById(R.id.sina_layout).setVisibility(View.GONE);
						shareUi.findViewById(R.id.friend_group).setVisibility(View.GONE);
						shareUi.findViewById(R.id.cancel).setOnClickListener(this);
						shareUi.findViewById(R.id.wechatfs).setOnClickListener(this);
						popupWindow = MyDialog.showPopup(shareUi, getWindow(), -1,-2, 0.5f);
						
						// Anchored to the bottom of the friend page root.
						popupWindow.showAtLocation(rootV, Gravity.BOTTOM, 0, 0);
						popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								// Dismissal from any source unchecks cb_1 and sets the window
								// alpha back to 1.0.
								cb_1.setChecked(false);
								WindowManager.LayoutParams lp = getWindow().getAttributes();
								lp.alpha = 1.0f;
								getWindow().setAttributes(lp);
							}
						});
					}else if(giveFCheckBoxs.size()<=0){
						showToast("请您添加送给好友的礼物");
					}
				} else {
					// Closing the popup here runs the dismiss listener above as well.
					if (giveFCheckBoxs.size()>0) {
						popupWindow.dismiss();
					}
				}
				break;
			case R.id.cb_2: // 填写地址
				if (isChecked) {
					cb_1.setChecked(false);
					// Checking cb_2 unchecks cb_1 and shows the address form; unchecking it hides
					// the form.
					layout_add_address.setVisibility(View.VISIBLE);
					layout_page_title.setVisibility(View.GONE);
				} else {
					layout_add_address.setVisibility(View.GONE);
				}
				break;
			// Friend gift boxes have ids 0..n-1 and land here; the effect is single selection.
			default://送好友--点击单个礼物的时候
				System.out.println("temp position " + tempPosition);
				GiftDetailBean tag = (GiftDetailBean) buttonView.getTag();
				CheckBox cb =  (CheckBox) ta_giftsRoot.getChildAt(tempPosition).findViewById(tempPosition);
				// If the selected box itself changed, tempPosition stays; otherwise the old box is
				// unchecked silently and tempPosition moves. Example: row 0 selected, row 2
				// checked, so row 0 is cleared and tempPosition becomes 2.
				if(tempPosition==buttonView.getId()){
					cb.setOnCheckedChangeListener(this);
				}else{
					cb.setOnCheckedChangeListener(null);
					cb.setChecked(false);
					cb.setOnCheckedChangeListener(this);
					tempPosition = buttonView.getId();
				}

				break;
			}
		}
	}

	/**
	 * 查询无地址订单 orderId
	 */
	private void quryOrder() {
		JSONObject json = new JSONObject();
		// Reads checkBox, the last friend box built, so the query is for the last gift in
		// gifts_ta.
		GiftDetailBean tag = (GiftDetailBean) checkBox.getTag();
		try {
			json.put("gift_id", tag.getId());
			HttpTool.post(this, json, Config.GET_ORDER_ID, this,HTTP_CODE_ORDER_ID, false, null, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		addresses.clear();
		getAddress();
	}

/*-----------------------------我要 送好友--------------表头 滑动--------------------------------------------*/
	private int position = 0;

	/**
	 * rb_tayao is the tab for page 1, rb_woyao below the tab for page 0.
	 */
	@ViewInject(R.id.goods)
	private RadioButton rb_tayao;
	@ViewInject(R.id.back)
	private ImageView iv_back;
	@ViewInject(R.id.group)
	private RadioGroup group;
	@ViewInject(R.id.history)
	private ImageView iv_history;
	@ViewInject(R.id.subject)
	private RadioButton rb_woyao;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	private ArrayList<View> views;
	private ViewPagerAdapter adapter;
	
	/**
	 * Friend-page gift boxes, rebuilt in initTaGift; only its size is read here.
	 */
	ArrayList<CompoundButton> giveFCheckBoxs = new ArrayList<CompoundButton>();
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps tabs to pages: subject is page 0, goods page 1. position changes only here, so
		// swipes reach it through onPageSelected.
		switch (checkedId) {
		case R.id.subject:
			position = 0;
			break;
		case R.id.goods:
			position = 1;
			break;
		}
		viewpager.setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		// Checking the tab runs the RadioGroup listener, which sets position and moves the pager
		// to the page already showing.
		group.check(page == 0 ? R.id.subject : R.id.goods);
	}
}
