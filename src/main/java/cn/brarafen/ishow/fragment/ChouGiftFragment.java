// The missing first tab of ChouGiftActivity ("求一个物品"): start a group gift (凑礼) of the goods
// for someone else. The form: how many shares the price is split into, the reason (also the share
// text), up to 3 photos (ChooseImageActivity, uploaded by UploadImagesUtils) and the address, or
// "let TA fill in the address" (getShowAddress). "发起凑礼" creates the order (CREATE_GIFT_DEAL,
// buyType 4; 3 in IWantChouFragment) and pays the first share through MyPayUtils; the activity
// reads this form back (getEt_gift_message, getUploadUrl, getAddress) for its success screen.
package cn.brarafen.ishow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.AddGoodAdress;
import cn.brarafen.ishow.activity.ChooseImageActivity;
import cn.brarafen.ishow.activity.ImageZoomActivity;
import cn.brarafen.ishow.activity.MakeSureDealActivity;
import cn.brarafen.ishow.activity.SelectAddress;
import cn.brarafen.ishow.activity.TogetherToGift;
import cn.brarafen.ishow.adapter.ImagePublishAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragment;
import cn.brarafen.ishow.bean.DistrictBean;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.bean.ImageItem;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.interfaces.UploadImageInter;
import cn.brarafen.ishow.util.IntentConstants;
import cn.brarafen.ishow.util.MyPayUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UploadImagesUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮TA凑礼
 */
public class ChouGiftFragment extends BaseFragment<Object, View> implements UploadImageInter,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * The cap is enforced twice: pickImages refuses to open the chooser once 3 photos are held,
	 * and onActivityResult drops any returned pick that would push the list past 3.
	 */
	private static final int MAX_IMAGE_SIZE = 3;
	/**
	 * REQUEST_CODE_ORDER identifies the HTTP reply in httpComplete; the other three identify the
	 * screens whose results come back through onActivityResult.
	 */
	private final int REQUEST_CODE_ORDER = 1, REQUEST_CODE_ADDRESS = 2, REQUEST_IMAGES = 3, REQUEST_ZOOM = 4;

	private Goods goods;
	/**
	 * Null means no receiver is chosen; commit rejects that unless the friend-fills checkbox is
	 * checked, and createOrder reads address.getId() only when the friend does not fill.
	 */
	private DistrictBean address = null;
	private int position;
	/**
	 * Stays empty when no photos are attached; otherwise it holds the uploader's result until
	 * createOrder sends it as imgUrl.
	 */
	private String uploadUrl = "";
	/**
	 * The adapter is built on this same list, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<ImageItem> images = new ArrayList<ImageItem>();

	private View root, addressRoot, addAddressFrame;
	private TextView nameTv, phoneTv, addressTv, onePriceTv;
	private EditText giftNumEt, et_gift_message;
	private CheckBox showAddress;
	private ImagePublishAdapter imageAdapter;

	/** True in IWantChouFragment: the gift is for me, so my address is required. */
	protected boolean isForMe() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_chou_gift, container, false);
		// The arguments must carry the Goods under its class name; without them getArguments() or
		// goods is null and the lines below throw.
		goods = (Goods) getArguments().getSerializable(Goods.class.getName());

		// Only the first of a comma-separated image list is shown, e.g. "a.jpg,b.jpg" shows a.jpg;
		// a null list shows "".
		IshowApplication.getBitmapUtils().display((ImageView) root.findViewById(R.id.imageview),
				goods.getImg_url() == null ? "" : goods.getImg_url().split(",")[0]);
		((TextView) root.findViewById(R.id.goods_name)).setText(goods.getName());
		((TextView) root.findViewById(R.id.price)).setText("￥" + goods.getPrice());
		onePriceTv = (TextView) root.findViewById(R.id.one_price);
		giftNumEt = (EditText) root.findViewById(R.id.gift_num);
		// Two shares is the smallest split commit accepts, so the form starts valid.
		giftNumEt.setText("2");
		giftNumEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit recomputes the per-share price, so the label always follows the share
				// count.
				showOnePrice();
			}
		});
		// The watcher was attached after the default text was set, so the first price is shown by
		// hand here.
		showOnePrice();
		et_gift_message = (EditText) root.findViewById(R.id.et_gift_message);
		et_gift_message.setHint("说说凑礼的理由吧");

		GridView gridView = (GridView) root.findViewById(R.id.gridview);
		// A transparent selector removes the grid's press highlight.
		gridView.setSelector(new ColorDrawable(0));
		imageAdapter = new ImagePublishAdapter(mActivity, images, 1);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell just past the last photo opens the picker; any other cell opens the
				// zoom view, which returns the remaining photos under REQUEST_ZOOM.
				if (position == images.size()) {
					pickImages();
				} else {
					startActivityForResult(new Intent(mActivity, ImageZoomActivity.class)
							.putExtra(IntentConstants.EXTRA_IMAGE_LIST, images)
							.putExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, position), REQUEST_ZOOM);
				}
			}
		});

		addressRoot = root.findViewById(R.id.address_root);
		addressRoot.setOnClickListener(this);
		nameTv = (TextView) root.findViewById(R.id.name);
		phoneTv = (TextView) root.findViewById(R.id.phone);
		addressTv = (TextView) root.findViewById(R.id.address);
		addAddressFrame = root.findViewById(R.id.tv_address_defalut);
		showAddress = (CheckBox) root.findViewById(R.id.checkbox_showaddress);
		showAddress.setText("让TA填写收货地址");
		showAddress.setOnCheckedChangeListener(this);
		// When the gift is for me my own address is required, so the friend-fills option is
		// hidden.
		showAddress.setVisibility(isForMe() ? View.GONE : View.VISIBLE);
		TextView commitTv = (TextView) root.findViewById(R.id.commit);
		commitTv.setText("发起凑礼");
		commitTv.setOnClickListener(this);
		// setAddress may have run before the views existed and returned early, so the address is
		// drawn again now.
		initAddress();
		return root;
	}

	private int getSplitNumber() {
		try {
			// Empty or non-numeric text gives 0, which showOnePrice and commit both treat as no
			// valid split.
			return Integer.parseInt(giftNumEt.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private float getPrice() {
		try {
			// A null or non-numeric price is caught and counts as 0, which commit then rejects
			// through the per-share minimum.
			return Float.parseFloat(goods.getPrice());
		} catch (Exception e) {
			return 0;
		}
	}

	private void showOnePrice() {
		int n = getSplitNumber();
		// The n > 0 guard also avoids dividing by zero; e.g. price "100" with 4 shares shows 25
		// formatted to 2 decimals followed by "/份".
		onePriceTv.setText(n > 0 ? "￥" + StringUtils.formatFloat(getPrice() / n, 2) + "/份" : "");
	}

	private void pickImages() {
		if (images.size() >= MAX_IMAGE_SIZE) {
			showToast("最多选择" + MAX_IMAGE_SIZE + "张图片");
			return;
		}
		// The chooser is allowed only the free slots, e.g. 1 photo held lets it return at most 2.
		startActivityForResult(new Intent(mActivity, ChooseImageActivity.class)
				.putExtra(Config.FROM, TogetherToGift.class.getName())
				.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, MAX_IMAGE_SIZE - images.size()),
				REQUEST_IMAGES);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_root:
			// With no address yet the add screen opens; otherwise the select screen opens with the
			// current one preselected. Both return a DistrictBean under REQUEST_CODE_ADDRESS.
			if (address == null) {
				startActivityForResult(new Intent(mActivity, AddGoodAdress.class).putExtra(Config.FROM,
						MakeSureDealActivity.class.getName()), REQUEST_CODE_ADDRESS);
			} else {
				startActivityForResult(new Intent(mActivity, SelectAddress.class).putExtra(Config.FROM,
						MakeSureDealActivity.class.getName()).putExtra(DistrictBean.class.getName(), address),
						REQUEST_CODE_ADDRESS);
			}
			break;
		case R.id.commit:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		// Checks run in order (login, shares, per-share amount, reason, address) and the first
		// failure shows its toast and stops.
		if (!checkIsLogin()) {
			return;
		}
		int n = getSplitNumber();
		if (n < 2) {
			showToast("至少分成2份");
			return;
		}
		// E.g. price 0.05 split 10 ways is 0.005 per share and is refused; a price that parsed to
		// 0 is always refused here.
		if (getPrice() / n < 0.01f) {
			showToast("每份金额不能少于0.01元");
			return;
		}
		if (StringUtils.isEmpty(et_gift_message.getText().toString().trim())) {
			showToast("请填写凑礼的理由");
			return;
		}
		// The address may be skipped only when the friend fills it in, which applies only when the
		// gift is not for me.
		if (address == null && !(showAddress.isChecked() && !isForMe())) {
			showToast("请您先填写地址");
			return;
		}
		if (images.isEmpty()) {
			// Clears a result left by an earlier upload so this order sends an empty imgUrl.
			uploadUrl = "";
			createOrder();
		} else {
			// The uploader empties the list it gets, so it gets a copy.
			new UploadImagesUtils(mActivity, new ArrayList<ImageItem>(images), this).uploadImgData();
		}
	}

	@Override
	public void uploadSucc(String urls) {
		uploadUrl = urls;
		// The order is created only after the upload succeeds; on failure only a toast is shown
		// and commit can be tried again.
		createOrder();
	}

	@Override
	public void uploadFalse() {
		showToast("图片上传失败");
	}

	/**
	 * The goods as the order and the payment see it: split into the chosen shares, one share paid
	 * now.
	 */
	private Goods getChouGoods() {
		Goods g = new Goods();
		// A fresh Goods is built so the fragment's own goods keeps its fields; httpComplete
		// rebuilds it from the current form before paying.
		g.id = goods.id;
		g.name = goods.name;
		g.img_url = goods.img_url == null ? "" : goods.img_url;
		g.price = goods.price;
		g.split_number = getSplitNumber();
		g.readyPayCount = 1;
		return g;
	}

	private void createOrder() {
		Goods g = getChouGoods();
		boolean friendFills = !isForMe() && showAddress.isChecked();
		JSONObject obj = new JSONObject();
		try {
			obj.put("productId", goods.getId());
			// 0 marks that the friend will fill the address; otherwise commit has ensured address
			// is set and its id is parsed as a long.
			obj.put("receiverId", friendFills ? 0 : Long.parseLong(address.getId() + ""));
			// The per-share amount, e.g. price 100 split 2 ways sends 50 formatted to 2 decimals.
			obj.put("balance", StringUtils.formatFloat(getPrice() / g.split_number, 2));
			obj.put("memo", et_gift_message.getText().toString());
			// 3 is sent when the gift is for me, 4 when it is for someone else.
			obj.put("buyType", isForMe() ? 3 : 4);
			obj.put("description", et_gift_message.getText().toString());
			obj.put("imgUrl", uploadUrl);
			JSONArray array = new JSONArray();
			array.put(MyPayUtils.getArray(g));
			obj.put("arr_list", array);
		} catch (JSONException e) {
			// A JSONException is only printed; the request below is still sent with whatever
			// fields were put before it.
			e.printStackTrace();
		}
		// The reply comes back to httpComplete tagged with REQUEST_CODE_ORDER, while a progress
		// message shows R.string.commiting_order.
		HttpTool.post(mActivity, obj, Config.CREATE_GIFT_DEAL, this, REQUEST_CODE_ORDER, true,
				R.string.commiting_order, false);
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		// The base class handles the reply first; only the order reply starts a payment here.
		super.httpComplete(json, httpCode);
		if (httpCode == REQUEST_CODE_ORDER) {
			try {
				// The order number comes from data.sn; if it is absent a JSONException is printed
				// and no payment starts.
				String sn = new JSONObject(json).getJSONObject(Config.DATA).getString("sn");
				Goods g = getChouGoods();
				JSONArray array = new JSONArray();
				array.put(MyPayUtils.getArray(g));
				// MyPayUtils keeps sn for ChouGiftActivity's success screen; closing its popup
				// without paying also goes there (ChouGiftActivity.cancleOrder).
				new MyPayUtils(mActivity, g, sn, array, MyPayUtils.FLAT_GIFT).setShowChouDesc(true).pay();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results are ignored, so the form keeps its current photos and
		// address.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_ADDRESS:
			// The returned address replaces the current one; if the extra is absent this becomes
			// null and the row shows the add prompt again.
			address = (DistrictBean) data.getSerializableExtra(DistrictBean.class.getName());
			initAddress();
			break;
		case REQUEST_IMAGES:
			ArrayList<ImageItem> picked = (ArrayList<ImageItem>) data
					.getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
			if (picked != null) {
				for (ImageItem item : picked) {
					if (images.size() < MAX_IMAGE_SIZE) {
						// Picks beyond the cap are dropped without a message.
						images.add(item);
					}
				}
				imageAdapter.notifyDataSetChanged();
			}
			break;
		case REQUEST_ZOOM:
			ArrayList<ImageItem> left = (ArrayList<ImageItem>) data.getSerializableExtra(ImageItem.class.getName());
			if (left != null) {
				// The zoom view returns the photos left after deletions, and that list replaces
				// ours; if the extra is absent the list is kept.
				images.clear();
				images.addAll(left);
				imageAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called by ChouGiftActivity with the default address (size: how many addresses I have).
	 */
	public void setAddress(DistrictBean address, int size) {
		// ChouGiftActivity passes an empty DistrictBean while no default address is known.
		this.address = address != null && address.getConsignee() != null ? address : null;
		// This can run before onCreateView; initAddress then returns early and onCreateView draws
		// the address later.
		initAddress();
	}

	private void initAddress() {
		// Before the view is inflated the text views are null, so drawing waits for onCreateView.
		if (root == null) {
			return;
		}
		if (address != null) {
			nameTv.setText(address.getConsignee());
			phoneTv.setText(address.getPhone());
			// Area and street are joined with no separator between them.
			addressTv.setText(address.getArea() + address.getAddress());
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
		// Checked hides the address row; commit and createOrder read the checkbox itself, not the
		// row's visibility.
		addressRoot.setVisibility(isChecked ? View.GONE : View.VISIBLE);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public DistrictBean getAddress() {
		return address;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public EditText getEt_gift_message() {
		return et_gift_message;
	}

	/**
	 * The activity reads this to tell whether the friend will fill in the address.
	 */
	public CheckBox getShowAddress() {
		return showAddress;
	}
}
