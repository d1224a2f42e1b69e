/*
 * Confirms the purchase of one goods item and hands the created order to payment. The goods comes
 * from the arguments. A positive Config.DATA value keeps the "no address" checkbox and marks the
 * order as buyType 2; otherwise the checkbox is hidden and an address is required. Tapping commit
 * posts the order, and httpComplete reads the order number from the reply and starts MyPayUtils.
 * The address is picked in another activity and comes back through onActivityResult.
 */
package cn.brarafen.ishow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.AddGoodAdress;
import cn.brarafen.ishow.activity.MakeSureDealActivity;
import cn.brarafen.ishow.activity.SelectAddress;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragment;
import cn.brarafen.ishow.bean.DistrictBean;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.MyPayUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeSureDealFragment extends BaseFragment<Object, View> implements
		CompoundButton.OnCheckedChangeListener {

	private Goods goods = null;
	/**
	 * Delivery address chosen by the user; null means none yet, which blocks commit unless the
	 * checkbox is ticked.
	 */
	private DistrictBean address = null;
	private final int REQUEST_CODE_ADDRESS = 0x3;
	private final int REQUEST_CODE_ORDER = 0x1;
	private TextView addressTv, nameTv, phoneTv, goodsName;
	private View addAddressFrame;

	private EditText edit_msg;

	View root;

	public CheckBox getShowAddress() {
		return showAddress;
	}

	private CheckBox showAddress;
	private TextView singlePrice, chouPrice, totalPrice;
	private ImageView goodsIv;
	private View addressRoot, chouPriceRoot, topGrayLine, addressBottomLine;
	private TextView tvCommit;
	private Bundle bundle;

	public String getOrderNum() {
		return orderNum;
	}

	private String orderNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.activity_makesure_deal, null);
		root.findViewById(R.id.blue_line).setVisibility(View.INVISIBLE);
		chouPriceRoot = root.findViewById(R.id.chou_price_root);
		chouPrice = (TextView) root.findViewById(R.id.chou_price);
		tvCommit = (TextView) root.findViewById(R.id.commit);
		tvCommit.setOnClickListener(this);
		edit_msg = (EditText) root.findViewById(R.id.edit_msg);
		addressBottomLine = root.findViewById(R.id.address_bottom_line);
		root.findViewById(R.id.commit).setOnClickListener(this);

		topGrayLine = root.findViewById(R.id.top_line);
		goodsIv = (ImageView) root.findViewById(R.id.imageview);
		addressRoot = root.findViewById(R.id.address_root);
		addressRoot.setOnClickListener(this);
		showAddress = (CheckBox) root.findViewById(R.id.checkbox_showaddress);
		showAddress.setOnCheckedChangeListener(this);
		singlePrice = (TextView) root.findViewById(R.id.single_price);
		goodsName = (TextView) root.findViewById(R.id.goods_name);
		totalPrice = (TextView) root.findViewById(R.id.all_price);
		nameTv = (TextView) root.findViewById(R.id.name);
		phoneTv = (TextView) root.findViewById(R.id.phone);
		addressTv = (TextView) root.findViewById(R.id.address);
		addAddressFrame = root.findViewById(R.id.tv_address_defalut);

		bundle = getArguments();
		// 获得商品实例
		goods = (Goods) bundle.getSerializable(Goods.class.getName());
		// A missing or non-positive Config.DATA hides the no-address option, so commit then always
		// needs an address.
		if (bundle.getInt(Config.DATA, 0) <= 0) {

			showAddress.setVisibility(View.GONE);
			topGrayLine.setVisibility(View.VISIBLE);
		}
		// Must run after the goods has been read above, since it dereferences goods.
		initSingleViews();
		return root;
	}

	@Override
	public void onClick(View v) {
		System.out.println("id " + v.getId());
		switch (v.getId()) {

		case R.id.commit:
			// A ticked checkbox skips the address requirement; createOrder then sends receiverId
			// 0.
			if (showAddress.isChecked()) {
				createOrder();
			} else {
				if (address != null) {
					createOrder();
				} else {
					showToast("请您先填写地址");
				}
			}
			break;
		case R.id.address_relative_root:
			System.out.println("address_relative_root");
			addAddress();
			break;
		case R.id.address_root:
			System.out.println("address_root");
			addAddress();
			break;
		}
	}

	private void createOrder() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("productId", goods.getId());
			obj.put(
					"receiverId",
					showAddress.isChecked() ? 0 : Long.parseLong(address
							.getId() + ""));
			obj.put("balance", goods.getPrice());
			obj.put("memo", edit_msg.getText().toString());
			// The same Config.DATA flag that hid the checkbox chooses the buy type: 2 when
			// positive, 1 otherwise.
			obj.put("buyType", bundle.getInt(Config.DATA, 0) > 0 ? 2 : 1);
			obj.put("description", "");
			obj.put("imgUrl", "");
			JSONArray array = new JSONArray();
			obj.put("arr_list", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The reply comes back in httpComplete under REQUEST_CODE_ORDER, and a JSON error here
		// still lets the partly built body be posted.
		HttpTool.post(mActivity, obj, Config.CREATE_GIFT_DEAL, this,
				REQUEST_CODE_ORDER, true, R.string.commiting_order, false);

	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case REQUEST_CODE_ORDER:
			JSONObject object;
			try {
				object = new JSONObject(json);
				// The order number is the "sn" field of the reply's data object; getOrderNum stays
				// null until this succeeds.
				orderNum = object.getJSONObject(Config.DATA).getString("sn");
				new MyPayUtils(mActivity, goods, orderNum, new JSONArray(),
						1).pay();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private void addAddress() { // 添加已有地址或者添加新地址
		// With no address yet it opens the add screen; otherwise it opens the selection screen
		// seeded with the current address. Both return under REQUEST_CODE_ADDRESS.
		if (address == null)
			startActivityForResult(
					new Intent(mActivity, AddGoodAdress.class).putExtra(
							Config.FROM,
							MakeSureDealActivity.class.getName()),
					REQUEST_CODE_ADDRESS);
		else
			startActivityForResult(
					new Intent(mActivity, SelectAddress.class).putExtra(
							Config.FROM,
							MakeSureDealActivity.class.getName()).putExtra(
							DistrictBean.class.getName(), address),
					REQUEST_CODE_ADDRESS);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results leave the current address as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADDRESS: // 获取地址实例
				address = (DistrictBean) data
						.getSerializableExtra(DistrictBean.class.getName());
				initAddress(address);
				break;
			}
		}
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	/**
	 * Also fills the address labels, so call it only after onCreateView has created the views.
	 */
	public void setAddress(DistrictBean address) {
		this.address = address;
		initAddress(address);
	}

	public void initChouViews() {
		IshowApplication
				.getBitmapUtils()
				.display(goodsIv, goods.getImg_url().split(",")[0]);
		chouPrice.setText("￥" + goods.cost_price);
		totalPrice.setText(goods.cost_price);
		goodsName.setText(goods.getName());
	}

	public void initSingleViews() {
		IshowApplication
				.getBitmapUtils()
				.display(goodsIv, goods.getImg_url().split(",")[0]);
		goodsName.setText(goods.getName());
		singlePrice.setText("￥" + goods.cost_price);
		totalPrice.setText(goods.cost_price);
		singlePrice.setVisibility(View.VISIBLE);
		// The single-purchase layout shows the single price and hides the chou price row.
		chouPriceRoot.setVisibility(View.GONE);
	}

	private void initAddress(DistrictBean district) {
		// A null address clears the labels and brings back the "add address" prompt.
		if (district != null) {
			nameTv.setText(district.getConsignee());
			phoneTv.setText(district.getPhone());
			addressTv.setText(district.getArea() + district.getAddress());
			addAddressFrame.setVisibility(View.GONE);
		} else {
			nameTv.setText("");
			phoneTv.setText("");
			addressTv.setText("");
			addAddressFrame.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ticking the checkbox hides the address section and its bottom line, matching the commit
		// rule that no address is needed then.
		addressRoot.setVisibility(isChecked ? View.GONE : View.VISIBLE);
		addressBottomLine.setVisibility(isChecked ? View.GONE : View.VISIBLE);
	}
}
