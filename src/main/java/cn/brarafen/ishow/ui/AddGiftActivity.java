/*
 * Screen for adding a gift to a wish list, or, when launched with a Goods extra, for showing that
 * gift and deleting it. The user picks a cover image, whose results arrive in onActivityResult,
 * and enters a name, a price and a share count; two text watchers keep the share count between 1
 * and price×100 and refresh the per-share price label. Saving checks login and the form fields,
 * then compresses the cover and uploads it as Base64. succ handles the server replies, keyed by
 * request code 1 for deletion and 2 for upload; a successful upload builds a Goods from the form
 * and opens SelectGiftActivity. The field cover_url is the shared state that every image source
 * writes and uploadImage reads.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.ChooseImageActivity;
import cn.brarafen.ishow.activity.GiftShowActivity;
import cn.brarafen.ishow.activity.SelectGiftActivity;
import cn.brarafen.ishow.activity.WishActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.bean.ImageItemBean;
import cn.brarafen.ishow.common.CompressImageTool;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.entity.gson.ImageGsonBean;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.ImageBase64;
import cn.brarafen.ishow.util.ImageUtil;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.VerifyTool;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.widget.ActionSheetDialog;

import com.google.gson.Gson;
import com.brarafen.ishow.event.AddGiftEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物添加
 */
public class AddGiftActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for onActivityResult; a camera result under 1 is sent on to the crop screen,
     * whose result comes back under 3.
     */
    private static final int TAKE_BIG_PICTURE = 1; // 调用摄像头的请求码
    private static final int CROP_BIG_PICTURE = 3; // 截取图片请求码
    private static final int CHOOSE_BIG_PICTURE = 5;
    /**
     * File URI of the scratch image that the camera and crop steps write to; the CROP and CHOOSE
     * cases decode it, then point cover_url at the same file's plain path.
     */
    private static final String PATH = "file:///" + Config.CAMERA_PATH + "/addgift.jpg";
    private EditText giftNum;
    private EditText giftPrice;
    private EditText giftContent;
    private TextView title;
    private EditText giftName;
    private EditText nums;
    private Goods goods;
    private CheckBox isallbuy;
    private Button save;
    private LinearLayout backLayout;
    /**
     * Counter behind the giftNum field, changed only by the plus and minus buttons; it starts at
     * 0, so the first plus shows 1, and minus never takes it below 1.
     */
    private int num = 0;
    private ImageView giftImage;
    private String imgName;
    private Uri imageUri;
    /**
     * 1 when the join-buy checkbox is checked, else 0; UpdateCheck keeps it in step and saveGift
     * sends it as is_join_buy.
     */
    private int isbuy = 0;
    /**
     * Cover image location: first the URL passed in under Config.URL, then a local path set by
     * whichever image source returned last, then the compressed path written by uploadImage.
     */
    private String cover_url = "";
    /**
     * Wish type picked from the popup, 1 to 5; it is used as an index into the wish_types array
     * and sent as type.
     */
    private int typeNum = 1;
    private TextView typeTv;
    PopupWindow popupWindow;
    private ImageView minus;
    private ImageView plus;
    private TextView numsPrice;
    private boolean isWeb = true;
    private final int CHOOSE_IMAGE_FROM_ACTIVITY = 6; // 从选图页面选择图片的请求码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.addgift);

        init();

    }

    /**
     * 初始化布局
     */
    private void init() {
        // A Goods extra switches the screen into view-and-delete mode below; without it the screen
        // is the add form.
        goods = (Goods) getIntent().getSerializableExtra("goods");
        cover_url = getIntent().getStringExtra(Config.URL);
        nums = ((EditText) findViewById(R.id.nums));
        // Both watchers fire on every edit, including the setText calls the watchers make
        // themselves.
        nums.addTextChangedListener(new NumsWatcher());
        numsPrice = ((TextView) findViewById(R.id.one_price));
        typeTv = ((TextView) findViewById(R.id.type));
        // Camera and crop results are read back from this file URI, not from the result intent.
        imageUri = Uri.parse(PATH);

        backLayout = ((LinearLayout) findViewById(R.id.back_layout));
        backLayout.setOnClickListener(this);

        title = ((TextView) findViewById(R.id.title));
        title.setText("礼物添加");

        giftImage = ((ImageView) findViewById(R.id.giftImage));
        giftImage.setOnClickListener(this);

        minus = ((ImageView) findViewById(R.id.minus));
        minus.setOnClickListener(this);
        giftNum = ((EditText) findViewById(R.id.giftNum));
        plus = ((ImageView) findViewById(R.id.plus));
        plus.setOnClickListener(this);

        isallbuy = ((CheckBox) findViewById(R.id.isallbuy));

        giftPrice = ((EditText) findViewById(R.id.giftPrice));
        giftPrice.addTextChangedListener(new PriceWatcher());
        giftName = ((EditText) findViewById(R.id.giftName));
        isallbuy.setOnCheckedChangeListener(new UpdateCheck());
        // Existing goods: name and price are filled in and locked, the editing rows and the save
        // button are hidden, and the title button becomes Delete; the cover image is disabled too,
        // so no new picture can be picked.
        if (goods != null) {
            giftName.setText(goods.gift_name);
            giftPrice.setText(goods.gift_price + "");
            giftName.setBackgroundColor(getResources().getColor(R.color.transparent));
            giftName.setEnabled(false);
            giftPrice.setEnabled(false);
            findViewById(R.id.giftNumLayout).setVisibility(View.GONE);
            findViewById(R.id.is_buy_together_relative).setVisibility(View.GONE);
            findViewById(R.id.giftPriceLayout).setVisibility(View.GONE);
            findViewById(R.id.giftContent).setVisibility(View.GONE);
            findViewById(R.id.hegou).setVisibility(View.GONE);
            TextView rightBtn = (TextView) findViewById(R.id.title_righttextview);
            rightBtn.setText(R.string.del);
            rightBtn.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title)).setText(goods.gift_name);
            IshowApplication.getBitmapUtils().display(giftImage, goods.cover_url);
            giftImage.setEnabled(false);
        } else {
            // New gift: show the cover URL passed by the caller.
            IshowApplication.getBitmapUtils().display(giftImage, cover_url);

        }
        giftContent = ((EditText) findViewById(R.id.giftContent));
        save = (Button) findViewById(R.id.hegou);
        save.setText(R.string.sure);
        save.setOnClickListener(this);
        // Initial per-share label; after this the two watchers keep it current.
        numsPrice.setText(getNumsPrice());
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the reverse slide animation, the same as the back_layout button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        // Only the back key is consumed; other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 友盟相关
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking; the page name must match the one passed to onPageStart in onResume.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("添加礼品");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("添加礼品");
    }

    /**
     * 执行礼品删除请求
     */
    private void getDelGiftData() {
        // goods is set only when the screen was launched with a Goods extra, the only case in
        // which init shows the delete button.
        JSONObject o = new JSONObject();
        try {
            o.put("id", goods.id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request code 1 routes the reply to the delete branch of succ.
        HttpTool.post(this, o, Config.DELETEGIFTURL, this, 1, true, R.string.deling, false);
    }

    @Override
    public void succ(String json, int httpCode) {
        super.succ(json, httpCode);
        // The return code is checked first; on any nonzero code the server message is shown and
        // neither branch runs.
        if (JsonUtils.getReturnCode(json) == 0) {
            switch (httpCode) {
                // 礼品删除回调
                case 1:
                    succCommit(json);
                    break;
                // 图片上传回调
                case 2:
                    // Upload reply: the form fields plus the first returned file URL become a
                    // Goods with id 0 and one gift, which SelectGiftActivity receives under the
                    // Goods class name.
                    Gson gson = new Gson();
                    ImageGsonBean bean = gson.fromJson(json, ImageGsonBean.class);
                    Goods goods = new Goods();
                    goods.name = giftName.getText().toString();
                    goods.split_number = Integer.parseInt(nums.getText().toString());
                    goods.gift_number = 1;
                    goods.decription = "";
                    goods.gift_price = Float.parseFloat(giftPrice.getText().toString());
                    goods.price = Float.parseFloat(giftPrice.getText().toString()) + "";
                    goods.id = 0;
                    goods.cover_url = bean.getData().getList().get(0).getFile_url();
                    // img_url holds a comma-terminated list, here of one URL.
                    goods.img_url = goods.cover_url + ",";
                    startActivity(new Intent(this, SelectGiftActivity.class).putExtra(Goods.class.getName(), goods));
                default:
                    break;
            }
        } else {
            showToast(JsonUtils.getReturnMsg(json));
        }
    }

    /**
     * Flips the join-buy checkbox while isWeb is false and sets isWeb back to true afterwards; the
     * checkbox listener still runs and updates isbuy.
     */
    private void initIsBuy() {
        isWeb = false;
        isallbuy.setChecked(!isallbuy.isChecked());
        isWeb = true;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // Adds one share; if that goes above price×100, NumsWatcher lowers it again.
                nums.setText(Integer.parseInt(nums.getText().toString()) + 1 + "");
                break;
            // 礼品图片点击事件
            case R.id.giftImage:
                // Two image sources: grabbing from a web page, answered under request code 200, or
                // the in-app picker, answered under CHOOSE_IMAGE_FROM_ACTIVITY.
                new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem(
                                "从网页抓取",
                                ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The old cover is cleared and the default picture shown
                                        // before the web page screen opens, so cancelling there
                                        // leaves no cover and saving then stops at the image
                                        // check.
                                        cover_url = "";
                                        giftImage.setImageResource(R.drawable.big_default_pic);
                                        startActivityForResult(new Intent(AddGiftActivity.this, GetImgFromUrlAcivity.class), 200);
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        startActivityForResult(new Intent(AddGiftActivity.this, ChooseImageActivity.class), CHOOSE_IMAGE_FROM_ACTIVITY);
                                    }
                                }).show();
                break;
            case R.id.minus:
                if (num > 1) {
                    num -= 1;
                    giftNum.setText(num + "");
                }
                break;
            case R.id.plus:
                num += 1;
                giftNum.setText(num + "");
                break;
            case R.id.type_root:
                // Type popup: the first four children of lin1 get tags 1 to 4 and the sina item
                // gets 5, all with this activity as listener, so their clicks reach the default
                // branch and addWish.
                View shareUi = getLayoutInflater().inflate(R.layout.popup_add_wish, null);
                LinearLayout lin1 = (LinearLayout) shareUi.findViewById(R.id.lin1);
                for (int i = 0; i < 4; i++) {
                    lin1.getChildAt(i).setTag(i + 1);
                    lin1.getChildAt(i).setOnClickListener(this);
                }
                shareUi.findViewById(R.id.sina).setTag(5);
                shareUi.findViewById(R.id.sina).setOnClickListener(this);
                shareUi.findViewById(R.id.cancel).setOnClickListener(this);
                // Kept in popupWindow so that cancel and addWish can dismiss it.
                popupWindow = MyDialog.showPopup(shareUi, getWindow(), -1, -2, 0.5f);
                popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.gift_hegou:
                Intent intent = new Intent(this, HeGouTipActivity.class);
                startActivity(intent);
                break;
            case R.id.subtract:
                // Removes one share; a result of 0 is set back to 1 by NumsWatcher.
                nums.setText(Integer.parseInt(nums.getText().toString()) - 1 + "");
                break;
            case R.id.back_layout:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.title_righttextview:
                getDelGiftData();
                break;
            // 礼品保存点击事件
            case R.id.hegou:
                // Login is checked before any field; a user who is not logged in is sent to the
                // login screen and nothing is saved.
                if (!DataTool.isLogin(this)) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                if (verifyGiftNum()) { // 合购数量不能为0或非数字
                    if (verifyGiftPrice()) { // 合购价格不能为0或非数字
                        // A name is demanded only when name and description are both blank, so a
                        // description alone passes this check.
                        if (giftName.getText().toString().trim().equals("") && giftContent.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请填写礼物名称", Toast.LENGTH_SHORT).show();
                        } else if (giftName.getText().toString().trim().length() <= 100) {
                            uploadImage();
                        } else {
                            Toast.makeText(this, "礼品名字太长啦", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.cancel:
                popupWindow.dismiss();
                break;
            default:
                // Any view id not matched above is taken as a type item from the popup, so its tag
                // must hold a number.
                addWish(v);
                break;
        }
    }

    private void addWish(View v) {
        // Tags run from 1 to 5, so wish_types needs at least six entries; entry 0 is never picked
        // here.
        typeNum = Integer.parseInt(v.getTag().toString());
        typeTv.setText(getResources().getStringArray(R.array.wish_types)[typeNum]);
        popupWindow.dismiss();
    }

    /**
     * 验证礼品数量
     */
    private boolean verifyGiftNum() {
        boolean v = false;
        // Empty text fails first, then VerifyTool.isNumeric decides; only giftNum is checked here,
        // not the nums share field.
        if (!giftNum.getText().toString().equals("")) {
            if (VerifyTool.isNumeric(giftNum.getText().toString())) {
                v = true;
            } else {
                Toast.makeText(this, "数量不能为非数字", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "合购数量不能为0或非数字", Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * 验证礼品价格
     */
    private boolean verifyGiftPrice() {
        boolean v = false;
        // parsePrice turns text that does not parse into 0, so text such as abc lands in the
        // zero-or-non-numeric branch; only parseable nonzero values reach isNumeric.
        if (!giftPrice.getText().toString().equals("") && parsePrice(giftPrice.getText().toString()) != 0) {
            if (VerifyTool.isNumeric(giftPrice.getText().toString())) {
                v = true;
            } else {
                Toast.makeText(this, "价格只能精确到小数点后两位", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "礼品价格不能为0或非数字", Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * Returns 0 when the text is not a number, so the caller treats it like a zero price.
     */
    private static double parsePrice(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 上传图片方法
     */
    private void uploadImage() {
        // A cover must have been picked; cover_url is treated as a local file path from here on.
        if (cover_url != null && !cover_url.equals("")) {

            MyDialog.showloadingProcessDialog(this, "正在上传图片..", true, null);
            File file = new File(cover_url);
            // The file name is read before cover_url is replaced by the compressed path, so the
            // upload carries the name of the picked image.
            imgName = file.getName();
            JSONObject o = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            Bitmap bit = IshowApplication.getBitmapUtils()
                    .getBitmap(file.getAbsolutePath());
            // cover_url now points at the compressed copy, whose Base64 text is sent; a later save
            // starts from that path.
            cover_url =ImageUtil.compresspic(bit);

            try {
                o.put("file_data", ImageBase64.GetImageStr(cover_url));
                o.put("file_name", imgName);
                array.put(o);
                // Body shape: an object whose list array holds one entry with file_data and
                // file_name.
                jsonObject.put("list", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Request code 2 routes the reply to the upload branch of succ, which builds the
            // Goods.
            HttpTool.post(this, jsonObject, Config.UPLOADIMG, this, 2, false, "", true);

        } else {
            Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 保存礼品
     */
    private void saveGift(String imgUrl) {
        // Builds the add-gift request from the form; gift_number is fixed at 1 and split_number is
        // sent as the raw text of the nums field.
        JSONObject o = new JSONObject();
        try {
            o.put("wedding_id", User.getInstance().getBean(this));
            o.put("gift_name", giftName.getText().toString());
            o.put("gift_number", 1);
            o.put("gift_describe", giftContent.getText().toString());
            o.put("is_join_buy", isbuy);
            o.put("gift_price", Double.parseDouble(giftPrice.getText().toString()));
            o.put("goods_id", 0);// 普通愿望传入0
            o.put("type", typeNum);
            o.put("cover_url", imgUrl);
            o.put("split_number", nums.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply goes to AddGiftImp, not to succ.
        HttpTool.requestData(this, o, Config.ADDGIFTURL, new AddGiftImp(), "正在添加礼品");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, which leaves cover_url as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_BIG_PICTURE:
                    // The camera photo is cropped in place to 640 by 840 and comes back under
                    // CROP_BIG_PICTURE.
                    cropImageUri(imageUri, 640, 840, CROP_BIG_PICTURE);// 裁剪图片
                    break;
                case CROP_BIG_PICTURE:
                    if (imageUri != null) {
                        // The scratch file is decoded for the preview, then compressed, and
                        // cover_url takes the compressed path.
                        Bitmap bitmap = decodeUriAsBitmap(imageUri);// 解析图片
                        giftImage.setImageBitmap(bitmap);
                        cover_url = Config.CAMERA_PATH + "/addgift.jpg";
                        cover_url = CompressImageTool.compresspic(cover_url);
                    }
                    break;
                case CHOOSE_BIG_PICTURE:
                    if (imageUri != null) {
                        Bitmap bitmap = decodeUriAsBitmap(imageUri);// 解析图片
                        giftImage.setImageBitmap(bitmap);
                        cover_url = Config.CAMERA_PATH + "/addgift.jpg";
                        cover_url = CompressImageTool.compresspic(cover_url);
                    }
                    break;
                case CHOOSE_IMAGE_FROM_ACTIVITY:
                    // The picker returns the chosen path under Config.DATA; it is kept
                    // uncompressed here because uploadImage compresses it.
                    cover_url = data.getStringExtra(Config.DATA);
                    System.out.println("url " + cover_url);
                    IshowApplication.getBitmapUtils().display(giftImage, cover_url);
                    break;
                case 200:
                    // The web-grab screen leaves its image at this fixed path under CAMERA_PATH.
                    cover_url = Config.CAMERA_PATH + "/images/myimg.jpg";
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap takeBitmap = BitmapFactory.decodeFile(cover_url, options);
                        // If decoding the preview runs out of memory, the preview is skipped, but
                        // the file is still compressed and kept as the cover.
                        giftImage.setImageBitmap(takeBitmap);
                    } catch (OutOfMemoryError Error) {
                    }
                    cover_url = CompressImageTool.compresspic(cover_url);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据Uri 解析图片
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        return ImageUtil.decodeUriAsBitmap(this, uri);
    }

    /**
     * 截图图片
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Output goes back to the same URI and return-data is false, so the caller reads the
        // cropped file and not intent data.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * 保存愿望回调
     */
    class AddGiftImp implements HttpDataImp {

        /**
         * Reply to saveGift: on code 0 it shows a toast, posts AddGiftEvent, notifies WishActivity
         * and GiftShowActivity through EventUtils, returns RESULT_OK and closes; otherwise it
         * shows the server message. A null reply is ignored.
         */
        @Override
        public void initData(String json) {
            if (json != null) {
                Gson gson = new Gson();
                BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
                if (bean.getCode() == 0) {
                    Toast.makeText(AddGiftActivity.this, "添加礼品成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new AddGiftEvent());
                    EventUtils.postMainMethod(WishActivity.class.getName());
                    EventUtils.postMainMethod(GiftShowActivity.class.getName());
                    AddGiftActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(AddGiftActivity.this, "" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 回调类
     */
    class UpdateImage implements HttpDataImp {

        /**
         * Builds the same Goods as the upload branch of succ, for replies delivered through
         * HttpDataImp; a null reply or a nonzero code does nothing.
         */
        @Override
        public void initData(String json) {
            if (json != null) {
                Gson gson = new Gson();
                ImageGsonBean bean = gson.fromJson(json, ImageGsonBean.class);
                if (bean.getCode() == 0) {
                    Goods goods = new Goods();
                    goods.name = giftName.getText().toString();
                    goods.split_number = Integer.parseInt(nums.getText().toString());
                    goods.gift_number = 1;
                    goods.decription = "";
                    goods.gift_price = Float.parseFloat(giftPrice.getText().toString());
                    goods.price = Float.parseFloat(giftPrice.getText().toString()) + "";
                    goods.id = 0;
                    goods.cover_url = bean.getData().getList().get(0).getFile_url();
                    goods.img_url = goods.cover_url + ",";

                    startActivity(new Intent(AddGiftActivity.this, SelectGiftActivity.class)
                            .putExtra(Goods.class.getName(), goods));
                }
            }
        }
    }

    private class UpdateCheck implements CompoundButton.OnCheckedChangeListener {

        /**
         * Copies the checkbox state into isbuy as 1 or 0.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                isbuy = 1;
            } else {
                isbuy = 0;
            }
        }

    }

    private class PriceWatcher implements TextWatcher {

        /**
         * A negative price is replaced with 1, which runs this watcher again, and the per-share
         * label is refreshed. Text that does not parse, such as an empty field, throws and is
         * caught, so the label keeps its old value.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                final float price = Float.parseFloat(giftPrice.getText().toString());
                if (price < 0) {
                    giftPrice.setText("1");
                }
                numsPrice.setText(getNumsPrice());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    private class NumsWatcher implements TextWatcher {

        /**
         * Keeps the share count between 1 and price×100, so each share is worth at least 0.01.
         * Example: a price of 0.05 gives maxNum 5, so typing 8 becomes 5; a price of 0.001 gives
         * 0, which Math.max raises to 1.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (StringUtils.isEmpty(nums.getText().toString()) || Integer.parseInt(nums.getText().toString()) < 1) {
                    // Empty input or a count below 1 is replaced with 1; setText runs this watcher
                    // again, and the second pass finds a valid value.
                    nums.setText("1");
                } else {
                    // Any ¥ prefix followed by a space is stripped before the price is parsed.
                    final int maxNum = Math.max(1, (int) (Float.parseFloat(giftPrice.getText().toString().replace("¥ ", "")) * 100));
                    if (Integer.parseInt(nums.getText().toString()) > maxNum) {
                        nums.setText(maxNum + "");
                    } else if (Integer.parseInt(nums.getText().toString()) < 1) {
                        nums.setText("1");
                    }
                }
                numsPrice.setText(getNumsPrice());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    /**
     * Per-share price: total price divided by share count, formatted by StringUtils.formatFloat
     * with 2 as the digit count. Example: a price of 100 and 3 shares give 33.333… before
     * formatting. Both fields must parse; the watchers catch the exception when they do not.
     */
    private String getNumsPrice() {
        final float price = Float.parseFloat(giftPrice.getText().toString());
        return StringUtils.formatFloat(price / Integer.parseInt(nums.getText().toString()), 2);
    }
}
