/*
 * Runs the return-and-refund request form for one order that arrives in the intent. intData adds
 * one row with a CheckBox for each goods item, the reason comes from a popup list, the user types
 * a note, and up to MAX_IMAGE_SIZE images can be attached through the grid. Submitting checks that
 * at least one row is ticked and that the reason and note are filled in. With no images,
 * CommitApplay posts at once; otherwise UploadImagesUtils uploads the images first and its
 * uploadSucc callback stores the URL string and then calls CommitApplay. The server reply under
 * request code 1 posts an event and closes the screen.
 */
package cn.brarafen.ishow.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ImagePublishAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseListViewActivity;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.ImageItem;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.interfaces.UploadImageInter;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UploadImagesUtils;
import cn.brarafen.ishow.util.ViewUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.views.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForSales extends BaseListViewActivity<HeGouGiftBean> implements
		UploadImageInter,CompoundButton.OnCheckedChangeListener {
	/**
	 * Cap on attached images; getAvailableSize subtracts the current count from it to tell the
	 * picker how many more may be added.
	 */
	public static final int MAX_IMAGE_SIZE=3;
	private static final int REQUEST_CODE = 1;
	/**
	 * Stays empty until uploadSucc sets it, so a request with no images sends an empty imageUrl.
	 */
	private String uploadUrl = "";
	/**
	 * The same list object is handed to the adapter, so it must be reassigned through setmDataList
	 * whenever the reference changes.
	 */
	private ArrayList<ImageItem> mDataList = new ArrayList<ImageItem>();
	private ArrayList<ImageItem> phoneItems = new ArrayList<ImageItem>();
	private TextView textView1;
	private OrderBean order;
	/**
	 * Index of the reason CheckBox that is currently ticked in the popup; it starts at 0 and
	 * onCheckedChanged uses it to untick the previous choice.
	 */
	private int position;
	private String[] resons;
	private ImageView ivGood;
	private TextView tvName;
	private TextView tvNums;
	private TextView tvPrice;
	private TextView tvPay;
	private EditText etDetail;
	private Button btn_commit;
	private MyGridView mGridView;
	private ImagePublishAdapter mAdapter;
	private TextView tvReson;
	LinearLayout pop;
	PopupWindow popupWindow;
	private final int REQUEST_ZOOM_IMAGE = 111;
	private CheckBox cb_reson;
    private CheckBox cb;
	int selected;
	/**
	 * Maps row index 0..n-1 to that row's CheckBox; the submit loops call map.get(i) for every i
	 * below map.size(), so the keys must stay contiguous from 0.
	 */
	Map<Integer, Object> map = new HashMap<Integer, Object>();
	private HeGouGiftBean hegou;
	private LinearLayout linear;
	/**
	 * Used both as the permission request code and as the picker's activity request code.
	 */
	private static final int TAKE_PICTURE = 0;
	UploadImagesUtils uploadImagesUtils;

	/**
	 * intView must run before intData, because intData adds rows to the layout that intView looks
	 * up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applay_for_saled);
		intView();
		intPhoneView();
		intData();
	}

	private void intView() {
		resons = getResources().getStringArray(R.array.resons);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setVisibility(View.VISIBLE);
		textView1.setText("提交申请");
		tvReson = (TextView) findViewById(R.id.tv_reson);
		tvReson.setOnClickListener(this);
		etDetail = (EditText) findViewById(R.id.et_detail);
		linear = (LinearLayout) findViewById(R.id.view_root);
		btn_commit = (Button) findViewById(R.id.hegou);
		btn_commit.setText("提交申请");
		btn_commit.setOnClickListener(this);

	}

    private void intPhoneView() {
        mDataList.clear();
        mGridView = (MyGridView) findViewById(R.id.gridview);
        mAdapter = new ImagePublishAdapter(this, mDataList, 2);
        mGridView.setSelector(new ColorDrawable(0));
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果是拍照按钮
                if (position == getDataSize()) {
                    getStorePre();
                } else {
                    //如果不是拍照按钮
                    Intent intent = new Intent(ApplyForSales.this, ImageZoomActivity.class);
                    intent.putExtra("image_list", mDataList);
                    intent.putExtra("current_img_position", position);
                    // The list goes out under two keys; onActivityResult reads the edited list
                    // back under the ImageItem class-name key.
                    startActivityForResult(intent.putExtra(ImageItem.class.getName(), mDataList),REQUEST_ZOOM_IMAGE);
                }
            }
        });
    }

    //选择了手机目录图片之前
    private void getStorePre() {
        // The runtime permission check runs from SDK_INT 23 up. Older levels open the picker
        // directly.
        if (Build.VERSION.SDK_INT >= 23){
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                toImageActivity();
            }else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},TAKE_PICTURE);
            }
        }else {
            toImageActivity();
        }
    }

    private void toImageActivity() {
        // The picker is limited to the remaining slots: with 1 image attached, can_add_image_size
        // is 2.
        startActivityForResult(new Intent(ApplyForSales.this, ChooseImageActivity.class).putExtra(Config.FROM, TogetherToGift.class.getName())
                .putExtra("can_add_image_size", getAvailableSize()), TAKE_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker opens only when the permission was granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            toImageActivity();
        }
    }

	private void intData() {
		order = (OrderBean) getIntent().getSerializableExtra(
				OrderBean.class.getName());
        // The CheckBox is tagged with its bean so that CommitApplay can read goods_id later. The
        // view fields and cb are reassigned on every pass, so after the loop they point at the
        // last row.
        StringBuilder builder = new StringBuilder();
		for (int i = 0; i < order.getArr_list().size(); i++) {
			hegou = order.getArr_list().get(i);
			// A fresh builder for each row keeps the refund text of one row from being appended to
			// the next.
			builder = new StringBuilder();
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_choued_gift, null);
			 cb = (CheckBox) view
					.findViewById(R.id.cb_adress);
            cb.setTag(hegou);
            MyLog("tag",cb.getTag().toString());
			map.put(i, cb);
			ivGood = (ImageView) view.findViewById(R.id.image);
			tvName = (TextView) view.findViewById(R.id.goods_name);
			tvNums = (TextView) view.findViewById(R.id.nums);
			tvPrice = (TextView) view.findViewById(R.id.tv_good_price);
			tvPay = (TextView) view.findViewById(R.id.tv_pay);
			IshowApplication.getBitmapUtils().display(ivGood, hegou.getGoods_url());
			tvName.setText(hegou.getGoods_name());
			tvNums.setText("x" + hegou.getQuantity());
			tvPrice.setText(StringUtils.formatFloat(Float.parseFloat(hegou
					.getPrice() + ""),2));
	        // The refund line repeats the row's own price, with the same two-digit formatting as
	        // tvPrice, and is styled by ViewUtils.setColorText.
	        builder = ViewUtils.appendStr(builder, "overdul_desc", "共退款:");
            builder = ViewUtils.appendStr(builder, "total_num", "￥" + StringUtils.formatFloat(Float.parseFloat(hegou
                    .getPrice() + ""),2));
            tvPay = ViewUtils.setColorText(tvPay, builder, this);
				linear.addView(view);
		}
	}
    //最多选择图片的个数
    private int getAvailableSize() {
        // For example, 3 minus 1 attached gives 2 slots; the clamp turns a list that is already
        // over the cap, such as 4 images, into 0 rather than a negative count.
        int availSize = MAX_IMAGE_SIZE - mDataList.size();
        if (availSize<0){
            availSize = 0;
        }
        return availSize;
    }
    //获取数据长度
    private int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker or zoom view leaves the list as it was.
		if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // The picker returns only the newly chosen images, so they are appended to the
                    // ones already held.
                    phoneItems = (ArrayList<ImageItem>) data.getSerializableExtra("image_list");
                    if (phoneItems != null) {
                        mDataList.addAll(phoneItems);
                        mAdapter.notifyDataSetChanged();
                        for (ImageItem items:mDataList) {
                            MyLog("items",items.sourcePath);
                        }
                    }
                    break;
                case REQUEST_ZOOM_IMAGE:
                    ArrayList<ImageItem> imgs = (ArrayList<ImageItem>) data
                            .getSerializableExtra(ImageItem.class.getName());
                    // The list is swapped only when the count changed, such as 3 images reduced to
                    // 2 in the zoom view; the adapter then gets the new list object.
                    if (imgs.size() != mDataList.size()) {
                        mDataList = imgs;
                        mAdapter.setmDataList(mDataList);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

	}

	/**
	 * Rebuilt on every tap of the reason field. Each row, its text and its CheckBox carry index i
	 * as a tag, and the CheckBox id is set to i, so pop.getChildAt(i).findViewById(i) finds that
	 * CheckBox again. The returned window is kept so that onCheckedChanged can dismiss it.
	 */
	private void intPopView() {
		pop = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.item_resons, null);
		for (int i = 0; i < resons.length; i++) {
            final View view_reson = LayoutInflater.from(this).inflate(
					R.layout.item_resons_text, null);
			view_reson.setOnClickListener(this);
			TextView btn = (TextView) view_reson.findViewById(R.id.reson);
			btn.setText(resons[i]);
			btn.setTag(i);
			view_reson.setTag(i);
			 CheckBox cb_reson = (CheckBox) view_reson
					.findViewById(R.id.cb_reson);
            cb_reson.setId(i);
            cb_reson.setTag(i);
            cb_reson.setOnCheckedChangeListener(this);
			pop.addView(view_reson);
		}
		popupWindow = MyDialog.showPopup(pop, findViewById(R.id.root),
				getWindow());
	}

	@TargetApi(15)
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_reson:
			intPopView();
			break;
		// A tap on a reason row sets the reason text and ticks that row's CheckBox, which in turn
		// runs onCheckedChanged.
		case R.id.item_reson:
			tvReson.setText(resons[(Integer) v.getTag()]
					+ "");
           ((CheckBox) pop.getChildAt((Integer) v.getTag()).findViewById((Integer) v.getTag())).setChecked(true);
			break;
		case R.id.hegou:
			// The count is reset on each press, so earlier presses do not add up.
			selected = 0;
			for (int i = 0; i < map.size(); i++) {
				CheckBox checkBox =  (CheckBox) map.get(i);
				boolean isChecked = checkBox.isChecked();
				if (isChecked) {
					selected++;
				}
			}
			if (selected <= 0) {
				showToast("请选择退货商品");
				return;
			}
			if (StringUtils.isEmpty(tvReson.getText().toString())) {
				showToast("请选择退货原因");
				return;
			}
			if (StringUtils.isEmpty(etDetail.getText().toString())) {
				showToast("请填写退货说明");
				return;
			}
			// With no images the request goes out directly; otherwise it is sent from uploadSucc
			// after the upload.
			if (mDataList.isEmpty()) {
				CommitApplay();
			}else {
				uploadImagesUtils = new UploadImagesUtils(this, mDataList, this);
				uploadImagesUtils.uploadImgData();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CheckBox cb = (CheckBox) pop.getChildAt(position).findViewById(position);
        //避免设置CheckBox的setOnCheckedChangeListener事件    死循环了
		if (position == buttonView.getId()){
            cb.setOnCheckedChangeListener(this);
        }else {
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(false);
            cb.setOnCheckedChangeListener(this);
            position = buttonView.getId();
        }
        tvReson.setText(resons[buttonView.getId()] + "");
        popupWindow.dismiss();
	}

	/**
	 * Builds arr_list with one {goods_id} object for each ticked row, read from the CheckBox tag.
	 * A JSONException is only printed, and the post is still sent.
	 */
	private void CommitApplay() {
		JSONObject params = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			for (int i = 0; i < map.size(); i++) {
				CheckBox checkBox = (CheckBox) map.get(i);
				boolean isChecked = checkBox.isChecked();
				if (isChecked) {
					hegou = (HeGouGiftBean) checkBox.getTag();
					obj = new JSONObject();
					obj.put("goods_id", hegou.getGoods_id());
					array.put(obj);
				}
			}
			params.put("arr_list", array);
			params.put("sn", order.getSn());
			params.put("reasons", tvReson.getText().toString());
			params.put("memo", etDetail.getText().toString());
			params.put("imageUrl", uploadUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request code 1 sends the reply to case 1 of httpComplete.
		HttpTool.post(this, params, Config.APPLAY_SERVICES, this, 1, true,
				R.string.commiting, true);
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case 1:
			// The event is keyed by BackAndMoney's class name. The result -1 equals
			// Activity.RESULT_OK.
			EventUtils.postMainMethod(BackAndMoney.class.getName());
			setResult(-1);
			finish();
			break;
		}
	}

    @Override
    public void uploadSucc(String urls) {
        // Keeps the URL string returned by the uploader so that CommitApplay sends it as imageUrl.
        uploadUrl = urls;
        CommitApplay();
    }
    @Override
    public void uploadFalse() {
	}

}
