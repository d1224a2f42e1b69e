/*
 * Lets the user edit a micro show template and preview it. The template is fetched by the group_id
 * extra and parsed into bean, and each template page becomes one ViewPager page whose image and
 * text elements are scaled from a 320-unit-wide design. Tapping an element records which page,
 * element and view are being edited, and onActivityResult writes the returned text, color or
 * uploaded image URL back into both that view and bean. The preview button serializes bean with
 * the chosen music into a request and opens the preview screen with the response and the same
 * JSON.
 */
package cn.brarafen.ishow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.util.ImageUtil;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.bean.AddShowBean;
import cn.brarafen.ishow.bean.MicroShowEditElementsBean;
import cn.brarafen.ishow.common.CompressImageTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.ImageGsonBean;
import cn.brarafen.ishow.entity.gson.MicroShowEditGsonBean;
import cn.brarafen.ishow.util.ImageBase64;
import cn.brarafen.ishow.util.TextViewVertical;
import cn.brarafen.ishow.widget.ActionSheetDialog;
import cn.brarafen.ishow.widget.ActionSheetDialog.OnSheetItemClickListener;
import cn.brarafen.ishow.widget.ActionSheetDialog.SheetItemColor;
import cn.brarafen.ishow.widget.HorizontalListView;
import cn.brarafen.ishow.widget.HorizontalListViewAdapter;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroShowEditActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static MicroShowEditActivity activity;
	
	/**
	 * Starts at 100 and is replaced by the page count when the template loads, or by 0 when
	 * loading fails. It serves as both the adapter's page count and the offscreen page limit.
	 */
	private static int TOTAL_COUNT = 100;

	/**
	 * Request codes: 1 is camera capture, 3 is crop, and 5 is gallery pick with crop. Codes 2
	 * (text) and 4 (music) are used as literals.
	 */
	private static final int TAKE_BIG_PICTURE = 1;
	private static final int CROP_BIG_PICTURE = 3;
	private static final int CHOOSE_BIG_PICTURE = 5;
	private Uri imageUri;
	/**
	 * The camera output and both crop outputs go to this one file, so each step overwrites the
	 * previous image. cover_url later rebuilds the same path without the file scheme.
	 */
	private static final String PATH = "file:///" + Config.CAMERA_PATH
			+ "/addmicroshow.jpg";

	private HorizontalListView hListView;
	private HorizontalListViewAdapter hListViewAdapter;
	private ImageView preLookImageView;
	private LinearLayout backLayout;
	private TextView titleTextView;
	private LinearLayout titleRightLayout;
	private TextView titleRightTextView;

	private ViewPager viewPager;
	private RelativeLayout viewPagerContainer;
	private float textSize;
	/**
	 * Pager width divided by 320. It converts template coordinates and sizes into pixels.
	 */
	private float widthScal;
	
	private MicroShowEditGsonBean bean;
	private String musicUrl;
	private ImageView add_musicImageView;
	/**
	 * Static and toggled by the title-right button. init resets it to false so it matches the
	 * hidden strip.
	 */
	private static boolean isVisible = false;
	private int select = 0;//viewpager当前Item位置
	/**
	 * Set in instantiateItem to the scaled page size and passed as the crop output size.
	 */
	private float photoWidth;
	private float photoHeight;
	/**
	 * These views are recorded when an element is tapped and updated in onActivityResult once the
	 * result comes back.
	 */
	private ImageView selectImageView;
	private TextView selectTextView;
	private TextViewVertical selectTextViewVertical;
	private int mPosition = -1;//当前编辑元素位置
	private int mPage = 0;//当前编辑文本所在页
	private int flag = 1;//flag等于1是横向文本，flag等于2是纵向文本
	/**
	 * The JSON sent for preview, kept as a string so the preview screen can reuse it.
	 */
	private String releaseJson;

	/**
	 * Local path of the compressed image to upload. It is cleared before each camera or gallery
	 * request.
	 */
	private String cover_url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microshowedit_activity);
		activity = this;
		init();
		getData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("编辑微展示");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("编辑微展示");
	}

	/**
	 * 初始化按钮等控件
	 */
	private void init() {
		// Parsed once and reused as the output target for the camera, the crop and the gallery
		// crop.
		imageUri = Uri.parse(PATH);
		
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("模板编辑");
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		titleRightLayout = (LinearLayout) findViewById(R.id.title_rightlayout);
		titleRightLayout.setVisibility(View.VISIBLE);
		titleRightLayout.setOnClickListener(this);
		titleRightTextView = (TextView) findViewById(R.id.title_righttextview);
		titleRightTextView.setBackgroundResource(R.drawable.microshowdowm);
		
		preLookImageView = (ImageView) findViewById(R.id.micro_prelook);
		add_musicImageView = (ImageView) findViewById(R.id.micro_add_music);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPagerContainer = (RelativeLayout) findViewById(R.id.pager_layout);
		// TOTAL_COUNT is still 100 at this point, so pages within 100 of the current one stay
		// built rather than being destroyed and rebuilt.
		viewPager.setOffscreenPageLimit(TOTAL_COUNT);
		viewPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.page_margin));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		viewPagerContainer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				/*
				 * ViewPager只是分发给左右两个View，中间的Image是没有被分发到
				 * 
				 * 这里手动做一次分发
				 */
				return viewPager.dispatchTouchEvent(event);
			}
		});

		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		hListView.setVisibility(View.GONE);
		// The strip starts hidden, so the shared static flag is reset to match.
		isVisible = false;
		hListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The strip adapter is built from the same pages list as the pager, so a list
				// position maps directly to a page.
				viewPager.setCurrentItem(position);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_BIG_PICTURE:
				// The captured photo is cropped in place, with imageUri as both input and output.
				cropImageUri(imageUri, photoWidth, photoHeight, CROP_BIG_PICTURE);
				break;
			case CROP_BIG_PICTURE:
				if (imageUri != null) {
					// Reads back the cropped file and shows it in the image view whose add icon
					// was tapped.
					Bitmap bitmap = decodeUriAsBitmap(imageUri);
					selectImageView.setImageBitmap(bitmap);
					selectImageView.setScaleType(ScaleType.CENTER_CROP);
					cover_url = Config.CAMERA_PATH + "/addmicroshow.jpg";
					// compresspic returns the path that uploadImage then encodes and sends.
					cover_url = CompressImageTool.compresspic(cover_url);
					uploadImage();
				}
				break;
			// The gallery intent already asked for a crop written to imageUri, so this case goes
			// straight to display and upload without a second crop.
			case CHOOSE_BIG_PICTURE:
				if (imageUri != null) {
					Bitmap bitmap = decodeUriAsBitmap(imageUri);
					selectImageView.setImageBitmap(bitmap);
					selectImageView.setScaleType(ScaleType.CENTER_CROP);
					cover_url = Config.CAMERA_PATH + "/addmicroshow.jpg";
					cover_url = CompressImageTool.compresspic(cover_url);
					uploadImage();
				}
				break;
			// Request code 2 comes from WordsActivity. flag says whether a horizontal (1) or
			// vertical (2) view was tapped. The new text and hex color are written into element
			// mPosition on the page where the text was tapped.
			case 2:
				if(flag==1){
					selectTextView.setText(data.getExtras().getString("textWords"));
					// textColor is used as a color resource id, while textColor16 is the hex
					// string stored in bean. instantiateItem prefixes that hex with "#" when
					// rebuilding.
					selectTextView.setTextColor(getResources().getColor(data.getExtras().getInt("textColor")));
					
					bean.getData().getPages().get(mPage).getElements().get(mPosition).setText(data.getExtras().getString("textWords"));
					bean.getData().getPages().get(mPage).getElements().get(mPosition).setText_color(data.getExtras().getString("textColor16"));
				}else if(flag==2){
					selectTextViewVertical.setText(data.getExtras().getString("textWords"));
					selectTextViewVertical.setTextColor(getResources().getColor(data.getExtras().getInt("textColor")));
					// The vertical text view is redrawn explicitly after its text and color
					// change.
					selectTextViewVertical.invalidate();
					
					bean.getData().getPages().get(mPage).getElements().get(mPosition).setText(data.getExtras().getString("textWords"));
					bean.getData().getPages().get(mPage).getElements().get(mPosition).setText_color(data.getExtras().getString("textColor16"));
				}
				break;
			case 4:
				// Kept until the next preview request, where it becomes the show's music URL.
				musicUrl = data.getExtras().getString("musicUrl");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		JSONObject o = new JSONObject();
		try {
			// Sent as a string. A missing extra becomes "0".
			o.put("group_id", ""
					+ getIntent().getIntExtra("group_id", 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The response is parsed by WeiShowTemplate.initData.
		HttpTool.requestData(this, o, Config.WEISHOWTEMPLATEDETAILURL,
				new WeiShowTemplate(), null);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.title_rightlayout:
			// Toggles the thumbnail strip and swaps the arrow image to match.
			if(isVisible){
				isVisible = false;
				titleRightTextView.setBackgroundResource(R.drawable.microshowdowm);
				hListView.setVisibility(View.GONE);
			}else{
				isVisible = true;
				titleRightTextView.setBackgroundResource(R.drawable.microshowup);
				hListView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.micro_prelook:
			// The preview and music buttons get this listener only after a template loads
			// successfully, so these two cases run only once bean is set.
			uploadShow();
			break;
		case R.id.micro_add_music:
			startActivityForResult(MusicActivity.class, null, 4);
			break;
		default:
			break;
		}
	}
	
	private void uploadImage() {
		// Does nothing when no compressed image path is set.
		if(cover_url!=null&&!cover_url.equals("")){
			JSONObject o = new JSONObject();
			JSONArray array = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			try {
				File file = new File(cover_url);
				o.put("file_data", ImageBase64.GetImageStr(cover_url));
				o.put("file_name", file.getName());
				array.put(o);
				// Body shape is {"list":[{"file_data":<base64>,"file_name":<name>}]}.
				// UpLoadImageImp reads back the first entry of the returned list.
				jsonObject.put("list", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpTool.requestData(this, jsonObject, Config.UPLOADIMG,
					new UpLoadImageImp(), "正在上传图片");
		}
	}
	
	private void uploadShow() {
		if(bean!=null){
			AddShowBean addBean = new AddShowBean();
			addBean.setWedding_id(MyWedding.getInstance().getBean(
					MicroShowEditActivity.this).getId());
			// The cover is the image URL of the first element on the first page.
			addBean.setCover_url(bean.getData().getPages().get(0).getElements().get(0).getImg_url());	
			addBean.setMusic_url(musicUrl);
			// The pages list carries every edited text, color and uploaded image URL written into
			// bean.
			addBean.setPages(bean.getData().getPages());
			Gson gson = new Gson();
			JSONObject o = null;
			try {
				// The same object is serialized twice: once as the request body and once as a
				// string for the preview screen.
				o = new JSONObject(gson.toJson(addBean));
				//预览页发布时使用的内容
				releaseJson = gson.toJson(addBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//请求预览
			int num = Math.abs(new Random().nextInt())%11+5;
			HttpTool.previewData(this, o, Config.PREVIEWSHOWURL+"?android="+num, new PreviewShowImp());
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int mypage) {
			// UpLoadImageImp uses this page index to decide which page receives the uploaded image
			// URL.
			select = mypage;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (viewPagerContainer != null) {
				// The container is redrawn on each scroll step.
				viewPagerContainer.invalidate();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// WeiShowTemplate sets TOTAL_COUNT before creating this adapter, so the count equals
			// the template's page count.
			return TOTAL_COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Example: a 640 px pager gives widthScal 2, a page height of 820 px, and a photoWidth
			// of 640.
			widthScal = viewPager.getWidth()/320f;
			final float height = 410*widthScal;
			final int page = position;
			
			photoWidth = 320*widthScal;
			photoHeight = height;
			
			LayoutParams margin = new LayoutParams(viewPager.getWidth(), (int) height);
			margin.setMargins(getResources().getDimensionPixelSize(R.dimen.pager_margin), 0, getResources().getDimensionPixelSize(R.dimen.pager_margin), 0);
			// Each instantiation resets the pager to full width by scaled height, with
			// pager_margin on both sides.
			viewPager.setLayoutParams(margin);
			
			final RelativeLayout mLayout = new RelativeLayout(MicroShowEditActivity.this);
			for (int i = 0; i < bean.getData().getPages().get(position).getElements().size(); i++) {
				final MicroShowEditElementsBean eBean = bean.getData().getPages().get(position).getElements().get(i);
				// The element's list position is stored so click handlers can report which element
				// to update.
				eBean.setIndex(i);
				if (eBean.getType().equals("image")) {
					// Example with widthScal 2: x = 10 and width 100 give a 20 px left margin and
					// a 200 px wide box.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (eBean.getWidth()*widthScal), (int) (eBean.getHeight()*widthScal));
					params.setMargins((int) (eBean.getX()*widthScal), (int) (eBean.getY()*widthScal), 0, 0);
					final ImageView imageView = new ImageView(MicroShowEditActivity.this);
					imageView.setScaleType(ScaleType.FIT_XY);
					IshowApplication.getBitmapUtils().display(imageView, eBean.getImg_url());
					mLayout.addView(imageView, params);
					
					RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// Places the add icon 100 px left of the image's right edge, along its top. In
					// the example above, that is 20 + 200 - 100 = 120 px.
					addParams.setMargins((int) (eBean.getX()*widthScal)+(int) (eBean.getWidth()*widthScal)-100, (int) (eBean.getY()*widthScal), 0, 0);
					ImageView add = new ImageView(MicroShowEditActivity.this);
					add.setImageResource(R.drawable.micro_add_img);
					mLayout.addView(add, addParams);
					add.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Records the element index and view before the dialog opens, because
							// onActivityResult reads them after the camera or gallery returns.
							mPosition = eBean.getIndex();
							selectImageView = imageView;
							new ActionSheetDialog(MicroShowEditActivity.this).builder()
							.setCancelable(true).setCanceledOnTouchOutside(true)
							.addSheetItem("拍照", SheetItemColor.Blue,
									new OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											// Cleared so uploadImage sends only the image from
											// this new request.
											cover_url = "";
											Intent intent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											intent.putExtra(MediaStore.EXTRA_OUTPUT,
													imageUri);
											startActivityForResult(intent,
													TAKE_BIG_PICTURE);
										}
									})
							.addSheetItem("相册", SheetItemColor.Blue,
									new OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											cover_url = "";
											Intent intent = new Intent(
													Intent.ACTION_GET_CONTENT, null);
											intent.setType("image/*");
											// Requests a 1:1 crop at page size, written to
											// imageUri as JPEG with no bitmap returned in the
											// intent.
											intent.putExtra("crop", "true");
											intent.putExtra("aspectX", 1);
											intent.putExtra("aspectY", 1);
											intent.putExtra("outputX", photoWidth);
											intent.putExtra("outputY", photoHeight);
											intent.putExtra("scale", true);
											intent.putExtra("return-data", false);
											intent.putExtra("output", imageUri);
											intent.putExtra("outputFormat",
													Bitmap.CompressFormat.JPEG.toString());//条件输出格式
											intent.putExtra("noFaceDetection", false);
											startActivityForResult(intent, CHOOSE_BIG_PICTURE);
										}
									}).show();
						}
					});
				} else if (eBean.getType().equals("text")) {
					// Example: font_size 30 with scaledDensity 2 gives 30 / 2 + 0.5 = 15.5,
					// truncated to 15, then times widthScal 2 gives 30.
					textSize = px2sp(MicroShowEditActivity.this, eBean.getFont_size())*widthScal;
					// A text_ori of "1" builds a horizontal TextView. Any other value builds a
					// TextViewVertical.
					if(eBean.getText_ori().equals("1")){//横向
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (eBean.getWidth()*widthScal), (int) (eBean.getHeight()*widthScal));
						// Right and bottom margins fill the rest of the page. Example: a 640 px
						// pager with x = 20 px and width 200 px leaves a 420 px right margin.
						params.setMargins((int) (eBean.getX()*widthScal), (int) (eBean.getY()*widthScal), viewPager.getWidth()-(int) (eBean.getX()*widthScal)-(int) (eBean.getWidth()*widthScal), (int) height-(int) (eBean.getY()*widthScal)-(int) (eBean.getHeight()*widthScal));
						final TextView textView = new TextView(MicroShowEditActivity.this);
						textView.setSingleLine();
						textView.setText(eBean.getText());
						textView.setTextSize(textSize);
						textView.setBackgroundResource(R.drawable.dotted_line);
						
						// An empty color leaves the view's default text color.
						if(!eBean.getText_color().equals("")){
							textView.setTextColor(Color.parseColor("#"+eBean.getText_color()));
						}
						mLayout.addView(textView, params);
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectTextView = textView;
								mPosition = eBean.getIndex();
								// The page and orientation flag tell onActivityResult which bean
								// element and which view the returned text belongs to.
								mPage = page;
								flag = 1;
								Bundle b = new Bundle();
								b.putString("words", eBean.getText());
								startActivityForResult(WordsActivity.class, b, 2);
							}
						});
					}else{//纵向
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (eBean.getWidth()*widthScal), (int) (eBean.getHeight()*widthScal));
						params.setMargins((int) (eBean.getX()*widthScal), (int) (eBean.getY()*widthScal), viewPager.getWidth()-(int) (eBean.getX()*widthScal)-(int) (eBean.getWidth()*widthScal), (int) height-(int) (eBean.getY()*widthScal)-(int) (eBean.getHeight()*widthScal));
						final TextViewVertical textView = new TextViewVertical(MicroShowEditActivity.this, null);
						textView.setText(eBean.getText());
						// The vertical view takes font_size times widthScal directly, without the
						// px2sp conversion.
						textView.setTextSize(eBean.getFont_size()*widthScal);
						textView.setBackgroundResource(R.drawable.dotted_line);
						
						if(!eBean.getText_color().equals("")){
							textView.setTextColor(Color.parseColor("#"+eBean.getText_color()));
						}
						mLayout.addView(textView, params);
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								selectTextViewVertical = textView;
								mPosition = eBean.getIndex();
								mPage = page;
								flag = 2;
								Bundle b = new Bundle();
								b.putString("words", eBean.getText());
								startActivityForResult(WordsActivity.class, b, 2);
							}
						});
					}
				}
			}
			// The page is appended to the container; the pager positions it by its item.
			container.addView(mLayout);
			return mLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);
		}
	}
	
	/**
	 * Divides pixels by scaledDensity and rounds half up by truncating after adding 0.5. Example:
	 * 31 px at density 2 gives 16.
	 */
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity; 
		return (int) (pxValue / fontScale + 0.5f);
	}
	
	private Bitmap decodeUriAsBitmap(Uri uri) {
		return ImageUtil.decodeUriAsBitmap(this, uri);
	}

	/**
	 * 剪裁图片
	 */
	private void cropImageUri(Uri uri, float outputX, float outputY,
			int requestCode) {
		// Crops the image at uri to a 1:1 JPEG at the given size, writes it back to the same uri,
		// and reports under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//条件输出格式
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	
	class WeiShowTemplate implements HttpDataImp {
		@Override
		public void initData(String json) {
			if (json != null) {
				Gson gson = new Gson();
				// A null response leaves bean unset, so the preview and music buttons stay without
				// listeners.
				bean = gson.fromJson(json, MicroShowEditGsonBean.class);
				if (bean.getCode() == 0
						&& bean.getData().getPages().size() > 0) {
					// Set before the adapter is created because getCount and the offscreen limit
					// read it.
					TOTAL_COUNT = bean.getData().getPages().size();
					viewPager.setAdapter(new MyPagerAdapter());
					hListViewAdapter = new HorizontalListViewAdapter(MicroShowEditActivity.this, bean.getData().getPages());
					hListView.setAdapter(hListViewAdapter);
					preLookImageView.setOnClickListener(MicroShowEditActivity.this);
					add_musicImageView.setOnClickListener(MicroShowEditActivity.this);
				} else {
					// On a non-zero code or an empty page list, the server message is shown and
					// the pager gets no adapter.
					TOTAL_COUNT = 0;
					Toast.makeText(MicroShowEditActivity.this, bean.getMsg()+"",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	class UpLoadImageImp implements HttpDataImp{
		@Override
		public void initData(String json) {
			if(json!=null){
				Gson gson = new Gson();
				ImageGsonBean imageBean = gson.fromJson(json, ImageGsonBean.class);
				if (imageBean.getCode() == 0) {
					// Writes the first returned file URL into element mPosition on the currently
					// shown page, so the preview request includes it.
					bean.getData().getPages().get(select).getElements().get(mPosition).setImg_url(imageBean.getData().getList().get(0).getFile_url());
				} else {
					Toast.makeText(MicroShowEditActivity.this, imageBean.getMsg()+"",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	class PreviewShowImp implements HttpDataImp{
		@Override
		public void initData(String json) {
			if (json != null) {
				Bundle b = new Bundle();
				// The raw response is passed as prehtml, along with the JSON that was sent, to
				// PreViewActivity.
				b.putString("prehtml", json);
				b.putString("releaseJson", releaseJson);
				startActivity(PreViewActivity.class, b);
			}
		}
	}

}
